/* Stands in for the app's backend, which can't be had here: the goods, activities and pay paths (store, orders, lucky-draw campaigns).
   No payment provider is reachable, so orders are created unpaid and stay so. */
package example.backend;

import static example.backend.BackendServer.copy;
import static example.backend.BackendServer.o;
import static example.backend.Users.views;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import example.backend.BackendServer.Fail;
import example.backend.BackendServer.Handler;
import example.backend.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shop {
    static final String PARTNER = "1900000109", APP_KEY = "ixdenix-backend-stand-in";

    static void register(Map<String, Handler> t, Db db) {
        // goods
        t.put("/goods/v102/memberHome_APP", r -> o("goods", views(Db.where(db.goods, g -> g.getIntValue("goodsType") <= 2), g -> {
            JSONObject v = copy(g);
            v.put("goodsItemBeanList", Db.where(db.items, i -> i.getLongValue("goodsId") == g.getLongValue("goodsId")));
            return v;
        })));
        t.put("/goods/v102/openMember_APP", r -> {
            JSONObject me = r.me(), item = Db.get(db.items, r.l("itemId"), "会员套餐");
            return pay(db, db.add(db.orders, "orderId", o("userId", me.get("userId"), "goodsId", item.get("goodsId"), "itemId", item.get("itemId"),
                    "payType", r.i("payType", 2), "purchaseType", 1, "amount", item.get("price"), "paid", false)));
        });
        t.put("/goods/v105/getGoodsInfo", r -> {
            long me = r.me().getLongValue("userId");
            JSONObject g = Db.get(db.goods, r.l("goodsId"), "商品"), v = copy(g);
            v.put("purchased", !paid(db, me, g.getLongValue("goodsId"), 0).isEmpty());
            v.put("assemble", !paid(db, me, g.getLongValue("goodsId"), 2).isEmpty());
            return o("goodsInfo", v);
        });
        t.put("/goods/v105/getOpenGroupInfo_APP", r -> {
            long me = r.me().getLongValue("userId"), goods = Db.get(db.goods, r.l("goodsId"), "商品").getLongValue("goodsId");
            List<JSONObject> mine = Db.where(db.groups, g -> g.getLongValue("goodsId") == goods && g.getJSONArray("userIds").contains(me));
            JSONArray users = new JSONArray();
            if (mine.isEmpty()) {
                return o("openGroupInfo", o("success", false, "surplusTime", 0), "spellGroupUserList", users);
            }
            JSONObject g = mine.get(0);
            // the other members: the app puts the caller first itself
            g.getJSONArray("userIds").stream().filter(u -> (Long) u != me)
                    .forEach(u -> users.add(o("userId", u, "userHeadPortraitURL", db.user((Long) u).get("userHeadPortraitURL"))));
            return o("openGroupInfo", o("success", g.getJSONArray("userIds").size() >= 5, "surplusTime", Math.max(0, g.getLongValue("endTime") - System.currentTimeMillis())),
                    "spellGroupUserList", users);
        });
        t.put("/goods/v105/shopping_APP", r -> {
            long me = r.me().getLongValue("userId");
            JSONObject g = Db.get(db.goods, r.l("goodsId"), "商品");
            int type = r.i("purchaseType", 1);
            if (g.getIntValue("delStatus") == 1) {
                throw new Fail("商品已下架 (off sale)");
            }
            if (!paid(db, me, g.getLongValue("goodsId"), 0).isEmpty()) {
                throw new Fail("您已购买过该课程 (already bought)");
            }
            if (type == 2 && g.getIntValue("assembleStatus") != 1) {
                throw new Fail("该课程不支持拼团 (no group buy)");
            }
            return pay(db, db.add(db.orders, "orderId", o("userId", me, "goodsId", g.get("goodsId"), "payType", r.i("payType", 2),
                    "purchaseType", type, "amount", g.get(type == 2 ? "assemblePrice" : "goodsPrice"), "paid", false)));
        });
        t.put("/goods/v105/getUserShopCartList", r -> {
            long me = r.me().getLongValue("userId");
            return o("shopCartList", r.page(Db.where(db.goods, g -> g.getIntValue("goodsType") == 3 && !paid(db, me, g.getLongValue("goodsId"), 0).isEmpty())));
        });

        t.put("/goods/v105/getGoodsList", r -> o("goodsList", r.page(Db.where(db.goods, g -> g.getIntValue("goodsType") == 3 && g.getIntValue("delStatus") == 0))));
        t.put("/goods/v105/getBannerList", r -> {
            List<JSONObject> l = Db.where(db.goods, g -> g.getIntValue("bannerStatus") == 1 && g.getIntValue("delStatus") == 0);
            l.sort(Comparator.comparingInt(g -> g.getIntValue("bannerOrderNumber")));
            return o("bannerList", views(l, g -> o("bannerUrl", g.get("bannerUrl"), "goodsId", g.get("goodsId"))));
        });

        // activities
        t.put("/activities/v108/Api_1018_getStoreActivity", r -> {
            long me = r.me().getLongValue("userId");
            return o("activitiesList", r.page(views(Db.where(db.activities, a -> a.getLongValue("userId") == me), a -> activity(db, a))));
        });
        t.put("/activities/v108/Api_1001_addActivity", r -> {
            JSONObject a = db.add(db.activities, "activityId", o("userId", r.me().getLongValue("userId"), "activityTitle", r.s("activityTitle"),
                    "activityDesc", r.s("activityDesc", ""), "activityThumbnail", Db.img("act1"), "startTime", r.l("startTime"), "endTime", r.l("endTime"),
                    "ended", false, "allBrowse", 0, "toDayBrowse", 0, "prizeRange", r.s("prizeRange", ""), "prizeList", JSONArray.parseArray(r.s("prizeList", "[]"))));
            return o("activityId", a.getLongValue("activityId"));
        });
        t.put("/activities/v108/Api_1019_getBossActivity", r -> o("bossActivitiesBeans", new ArrayList<>(db.bossActivities.values())));
        t.put("/activities/v108/Api_1014_getActivitiesDate", r -> o("activitiesWin", activity(db, Db.get(db.activities, r.l("activityId"), "活动"))));
        t.put("/activities/v108/Api_1016_activitiesUserList", r -> {
            long a = Db.get(db.activities, r.l("activityId"), "活动").getLongValue("activityId");
            return o("activitiesUserList", r.page(new ArrayList<>(players(db, a).values())));
        });
        t.put("/activities/v108/Api_1010_activitiesParticipateWin", r -> {
            long a = Db.get(db.activities, r.l("activityId"), "活动").getLongValue("activityId");
            return o("activitiesWinList", r.page(views(Db.where(db.plays, p -> p.getLongValue("activityId") == a && p.get("prizeName") != null), p -> win(p))));
        });
        t.put("/activities/v108/Api_1004_updateActivitieStauts", r -> {
            JSONObject a = Db.get(db.activities, r.l("activityId"), "活动");
            Users.checkOwner(r, a);
            a.put("ended", true);
            a.put("endTime", Math.min(a.getLongValue("endTime"), System.currentTimeMillis()));
            return o();
        });
        t.put("/activities/v108/Api_1013_getNotWinDetails", r -> {
            JSONObject p = players(db, Db.get(db.activities, r.l("activityId"), "活动").getLongValue("activityId")).get(r.l("targetId"));
            if (p == null) {
                throw new Fail("参与记录不存在 (no such participant)");
            }
            return o("activitiesWin", p);
        });
        t.put("/activities/v108/Api_1011_getWinDetails", r -> o("activitiesWin", win(prize(db, r))));
        t.put("/activities/v108/openCodeAndCheck", r -> o("activitiesWin", win(checked(db, r))));
        t.put("/activities/v108/Api_1005_updateCheck", r -> {
            JSONObject p = checked(db, r);
            JSONObject a = db.activities.get(p.getLongValue("activityId"));
            if (a.getLongValue("userId") != r.me().getLongValue("userId")) {
                throw new Fail("只能核销本店活动的奖品 (not your campaign)");
            }
            if (p.getLongValue("targetId") != r.l("targetId", p.getLongValue("targetId"))) {
                throw new Fail("中奖人不符 (wrong winner)");
            }
            if (p.getIntValue("prizeCheck") != 0 || p.getLongValue("endTime") < System.currentTimeMillis()) {
                throw new Fail(p.getIntValue("prizeCheck") == 1 ? "奖品已核销 (already redeemed)" : "奖品已过期 (expired)");
            }
            p.put("prizeCheck", 1);
            p.put("checkTime", System.currentTimeMillis());
            return o("msg", "核销成功");
        });

        // pay
        t.put("/pay/v100/order", r -> pay(db, db.add(db.orders, "orderId", o("userId", r.l("userId", 0), "payType", r.i("payType", 1),
                "purchaseType", 1, "amount", 0.01, "paid", false))));
    }

    /** Paid orders of user for goods (purchaseType 0 = any). */
    static List<JSONObject> paid(Db db, long user, long goods, int purchaseType) {
        return Db.where(db.orders, o -> o.getBooleanValue("paid") && o.getLongValue("userId") == user && o.getLongValue("goodsId") == goods
                && (purchaseType == 0 || o.getIntValue("purchaseType") == purchaseType));
    }

    /** The pay request for an (unpaid) order: WeChat PayReq fields, and an Alipay order string. */
    static JSONObject pay(Db db, JSONObject order) throws Exception {
        // The prepay id is made up locally from the order id and creation time. A real WeChat APP
        // payment uses a prepay id issued by WeChat Pay's unified-order API, so no real payment
        // can start from this one.
        String prepay = "wx" + order.get("orderId") + "_" + order.get("createTime"), nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed string leaves out appid, which WeChat Pay's APP payment signature includes
        // alongside these fields.
        String plain = "noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + APP_KEY;
        String sign = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)));
        // For Alipay, orderInfo carries only the trade number, the amount and this MD5 sign. A
        // real Alipay app order string holds the app id and business content and is signed with
        // RSA or RSA2, so the real SDK's payV2 would not start a payment from it.
        return o("orderId", order.get("orderId"), "amount", order.get("amount"), "partnerid", PARTNER, "prepayid", prepay, "noncestr", nonce,
                "timestamp", ts, "package", "Sign=WXPay", "sign", sign,
                "orderInfo", "out_trade_no=" + order.get("orderId") + "&total_amount=" + order.get("amount") + "&sign=" + sign);
    }

    static JSONObject activity(Db db, JSONObject a) {
        long id = a.getLongValue("activityId"), now = System.currentTimeMillis();
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JSONObject> all = Db.where(db.plays, p -> p.getLongValue("activityId") == id);
        List<JSONObject> todays = Db.where(db.plays, p -> p.getLongValue("activityId") == id && p.getLongValue("createTime") >= today);
        JSONObject v = copy(a, "ended");
        v.put("activityStauts", a.getBooleanValue("ended") || a.getLongValue("endTime") < now ? 3 : a.getLongValue("startTime") > now ? 1 : 2);
        v.put("allparticipate", all.stream().map(p -> p.get("userId")).distinct().count());
        v.put("toDayParticipate", todays.stream().map(p -> p.get("userId")).distinct().count());
        v.put("allWin", all.stream().filter(p -> p.get("prizeName") != null).count());
        v.put("toDayWin", todays.stream().filter(p -> p.get("prizeName") != null).count());
        return v;
    }

    /** The campaign's players (ActivitiesUser): one per user, with how often they played. */
    static Map<Long, JSONObject> players(Db db, long activity) {
        Map<Long, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject p : Db.where(db.plays, p -> p.getLongValue("activityId") == activity)) {
            JSONObject u = m.computeIfAbsent(p.getLongValue("userId"), k -> o("userId", k, "userHeadPortraitURL", p.get("userHeadPortraitURL"),
                    "userNickName", p.get("userNickName"), "userAccount", p.get("userAccount"), "createTime", p.get("createTime"), "userCount", 0));
            u.put("userCount", u.getIntValue("userCount") + 1);
            u.put("participateNum", u.get("userCount"));
        }
        return m;
    }

    static JSONObject prize(Db db, Req r) {
        JSONObject p = Db.get(db.plays, r.l("participateId"), "中奖记录");
        if (p.get("prizeName") == null) {
            throw new Fail("该记录未中奖 (not a winning entry)");
        }
        return p;
    }

    static JSONObject checked(Db db, Req r) {
        JSONObject p = prize(db, r);
        if (!r.s("checkCode").equals(p.getString("checkCode"))) {
            throw new Fail("核销码错误 (wrong code)");
        }
        return p;
    }

    static JSONObject win(JSONObject p) {
        JSONObject v = copy(p);
        if (v.getIntValue("prizeCheck") == 0 && v.getLongValue("endTime") < System.currentTimeMillis()) {
            v.put("prizeCheck", 2);
        }
        return v;
    }
}
