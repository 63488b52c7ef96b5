/* Stands in for the app's backend, which can't be had here: its in-memory state, seed data and the views shared by the handlers. */
package example.backend;

import static example.backend.BackendServer.copy;
import static example.backend.BackendServer.o;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Db {
    static final String FILES = "http://file-server.example:7010/files/";
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /** A 1x1 PNG, the bytes behind every seeded picture. */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    public long seq;
    public final long now = System.currentTimeMillis();
    public final Map<Long, JSONObject> users = new LinkedHashMap<>(), articles = new LinkedHashMap<>(), posts = new LinkedHashMap<>(),
            channels = new LinkedHashMap<>(), sorts = new LinkedHashMap<>(), topics = new LinkedHashMap<>(), forms = new LinkedHashMap<>(),
            formData = new LinkedHashMap<>(), visitors = new LinkedHashMap<>(), members = new LinkedHashMap<>(), notes = new LinkedHashMap<>(),
            enterprises = new LinkedHashMap<>(), industries = new LinkedHashMap<>(), demands = new LinkedHashMap<>(), markTypes = new LinkedHashMap<>(),
            brands = new LinkedHashMap<>(), activities = new LinkedHashMap<>(), plays = new LinkedHashMap<>(), bossActivities = new LinkedHashMap<>(),
            goods = new LinkedHashMap<>(), items = new LinkedHashMap<>(), courses = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
            groups = new LinkedHashMap<>(), income = new LinkedHashMap<>(), withdrawals = new LinkedHashMap<>(), templates = new LinkedHashMap<>(),
            imageTypes = new LinkedHashMap<>(), images = new LinkedHashMap<>(), prospects = new LinkedHashMap<>(), stock = new LinkedHashMap<>(),
            regions = new LinkedHashMap<>(), feedbacks = new LinkedHashMap<>(), sms = new LinkedHashMap<>(), fieldTypes = new LinkedHashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** The latest published app release (codeVersion = Android versionCode). */
    public final JSONObject release = o("codeVersion", "1", "version", "1.0.0", "versionDescription", "首个版本", "apkUrl", FILES + "app-1.0.0.apk");
    /** "userId:targetType:targetId" */
    public final Set<String> likes = new HashSet<>(), collects = new HashSet<>();
    /** "follower>followed" → time */
    public final Map<String, Long> follows = new LinkedHashMap<>();
    /** "userId:enterpriseId" → markId */
    public final Map<String, Long> marks = new HashMap<>();
    /** "targetType:keyword" → times searched */
    public final Map<String, Integer> searches = new LinkedHashMap<>();

    Db() {
        seed();
    }

    public long next() {
        return ++seq;
    }

    /** Adds a row under a new id (idKey), stamping createTime when the row has none. */
    public JSONObject add(Map<Long, JSONObject> table, String idKey, JSONObject row) {
        long id = row.containsKey(idKey) ? row.getLongValue(idKey) : next();
        row.put(idKey, id);
        row.putIfAbsent("createTime", System.currentTimeMillis());
        table.put(id, row);
        return row;
    }

    static JSONObject get(Map<Long, JSONObject> table, long id, String what) {
        JSONObject row = table.get(id);
        if (row == null) {
            throw new BackendServer.Fail(what + "不存在 (not found): " + id);
        }
        return row;
    }

    /** Matching rows, newest first. */
    public static List<JSONObject> where(Map<Long, JSONObject> table, Predicate<JSONObject> test) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject row : table.values()) {
            if (test.test(row)) {
                l.add(0, row);
            }
        }
        return l;
    }

    /** Matching rows in the order they were added (catalogues). */
    public static List<JSONObject> inOrder(Map<Long, JSONObject> table, Predicate<JSONObject> test) {
        List<JSONObject> l = where(table, test);
        java.util.Collections.reverse(l);
        return l;
    }

    public JSONObject user(long id) {
        return get(users, id, "用户");
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("userAccount"))) {
                return u;
            }
        }
        return null;
    }

    /** A new account: an ordinary user, no membership, no verification. */
    public JSONObject newUser(String phone, String name, String head) {
        return add(users, "userId", o("userAccount", phone, "businessName", name, "type", 2, "userHeadPortraitURL", head, "userIdentification", 0,
                "vipEndTime", 0, "pioneerType", 0, "regionId", 0, "referrerId", 0, "messageCount", 0, "stockNumber", 0, "couponNumber", 0));
    }

    String store(String name, byte[] data) {
        String key = next() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, data);
        return FILES + key;
    }

    /** 0 none, 1 a follows b, 2 b follows a, 3 both. */
    public int followStatus(long a, long b) {
        return (follows.containsKey(a + ">" + b) ? 1 : 0) + (follows.containsKey(b + ">" + a) ? 2 : 0);
    }

    public int fans(long u) {
        return (int) follows.keySet().stream().filter(k -> k.endsWith(">" + u)).count();
    }

    public int following(long u) {
        return (int) follows.keySet().stream().filter(k -> k.startsWith(u + ">")).count();
    }

    static int count(Set<String> set, int targetType, long id) {
        return (int) set.stream().filter(k -> k.endsWith(":" + targetType + ":" + id)).count();
    }

    JSONObject userView(JSONObject u) {
        JSONObject v = copy(u, "userPassword");
        v.put("identificationStatus", u.getIntValue("userIdentification") == 2 ? 1 : 0);
        v.put("userName", u.getString("businessName"));
        return v;
    }

    /** A circle post as the viewer sees it (Friends bean). */
    JSONObject postView(JSONObject p, long viewer) {
        JSONObject a = user(p.getLongValue("userId")), v = copy(p, "categoryIds");
        long id = p.getLongValue("circleId");
        v.put("userName", a.getString("businessName"));
        v.put("userHeadPortrait", a.getString("userHeadPortraitURL"));
        v.put("circleType", a.getIntValue("type"));
        v.put("identificationStatus", a.getIntValue("userIdentification") == 2 ? 1 : 0);
        v.put("likeStatus", likes.contains(viewer + ":2:" + id) ? 1 : 0);
        v.put("likeNumber", count(likes, 2, id));
        v.put("collectionStatus", collects.contains(viewer + ":2:" + id) ? 1 : 0);
        v.put("collectionNumber", count(collects, 2, id));
        v.put("followedStatus", followStatus(viewer, a.getLongValue("userId")));
        v.put("mine", viewer == a.getLongValue("userId"));
        return v;
    }

    /** An article as the viewer sees it (Article bean). */
    JSONObject articleView(JSONObject art, long viewer) {
        JSONObject v = copy(art, "categoryIds");
        JSONArray list = new JSONArray();
        for (Object c : art.getJSONArray("categoryIds")) {
            JSONObject ch = channels.get(((Number) c).longValue());
            if (ch != null) {
                list.add(o("categoryName", ch.getString("categoryName")));
            }
        }
        v.put("list", list);
        v.put("collectionType", collects.contains(viewer + ":1:" + art.getLongValue("articleId")) ? 1 : 0);
        v.put("collectionNumber", count(collects, 1, art.getLongValue("articleId")));
        v.put("imageType", art.getString("articleImageURL") == null ? 0 : 1);
        v.put("baseLink", Home.BASE_LINK);
        v.put("userName", user(art.getLongValue("userId")).getString("businessName"));
        return v;
    }

    /** Adds a message-centre entry for owner (type 1 visitors, 2 referrals, 3 fans). */
    void notify(long owner, int type, JSONObject who, int notificationType, String title) {
        add(notes, "notificationId", o("ownerId", owner, "type", type, "userId", who.get("userId"), "userName", who.get("businessName"),
                "userHeadPortraitURL", who.get("userHeadPortraitURL"), "notificationType", notificationType, "notificationTitle", title, "readStatus", 0));
    }

    /** An app user looked at owner's article (targetType 1) or home page (2). */
    void visit(long owner, JSONObject who, int targetType, String articleTitle) {
        if (owner == who.getLongValue("userId")) {
            return;
        }
        add(visitors, "visitId", o("ownerId", owner, "name", who.get("businessName"), "userHeadURL", who.get("userHeadPortraitURL"), "visitorType", 1,
                "userId", who.get("userId"), "read_status", 0, "targetType", targetType, "articleTitle", articleTitle));
        notify(owner, 1, who, targetType == 1 ? 3 : 9, targetType == 1 ? articleTitle : "访问了你的主页");
    }

    static JSONArray arr(Object... x) {
        return new JSONArray(new ArrayList<>(List.of(x)));
    }

    static String img(String name) {
        return FILES + name + ".png";
    }

    private JSONObject user(String phone, String name, int type, Object... more) {
        JSONObject u = add(users, "userId", o("userAccount", phone, "userPassword", "123456", "businessName", name, "type", type,
                "userHeadPortraitURL", img("head" + (seq + 1)), "userIdentification", 2, "businessLocation", "广东省深圳市南山区",
                "businessDetailedLocation", "科技园", "businessWeixin", "wx" + phone, "vipEndTime", 0, "pioneerType", 0, "regionId", 0,
                "referrerId", 0, "messageCount", 20, "stockNumber", 0, "couponNumber", 0, "createTime", now - 30 * DAY + seq * HOUR));
        u.putAll(o(more));
        return u;
    }

    private void seed() {
        for (String n : new String[]{"head1", "head2", "head3", "head4", "head5", "a1", "a2", "a3", "a4", "a5", "p1", "p2", "p3", "g1", "g2", "g3", "g4",
                "c1", "c2", "act1", "act2", "poster", "qr"}) {
            files.put(n + ".png", PNG);
        }
        long u1 = user("13800000000", "示范商户", 2).getLongValue("userId");
        long u2 = user("13900000001", "官方小助手", 1, "userAccount", "13900000001").getLongValue("userId");
        long u3 = user("13900000002", "张三", 2, "referrerId", u1, "vipEndTime", now + 200 * DAY).getLongValue("userId");
        long u4 = user("13900000003", "李四", 2, "referrerId", u1, "pioneerType", 2, "regionId", 11).getLongValue("userId");
        long u5 = user("13900000004", "王五", 2, "referrerId", u4, "pioneerType", 4, "regionId", 111, "vipEndTime", now + 100 * DAY).getLongValue("userId");
        users.get(u1).putAll(o("name", "示范", "IDCard", "440300199001011234", "IDCardFrontUrl", img("p1"), "IDCardTailsUrl", img("p2"),
                "businessLicenseUrl", img("p3"), "businessQRCodeUrl", img("qr")));
        follows.put(u1 + ">" + u2, now - 5 * DAY);
        follows.put(u3 + ">" + u1, now - 4 * DAY);
        follows.put(u1 + ">" + u3, now - 3 * DAY);
        follows.put(u4 + ">" + u1, now - 2 * DAY);

        for (String[] c : new String[][]{{"推荐"}, {"营销"}, {"管理"}, {"创业"}, {"生活"}}) {
            add(channels, "categoryId", o("categoryName", c[0], "parentId", 0));
        }
        add(sorts, "sortId", o("sortName", "最新"));
        add(sorts, "sortId", o("sortName", "最热"));
        long ch = channels.keySet().iterator().next();
        Object[][] arts = {{u2, "门店引流的五个方法", ch + 1}, {u2, "如何做好社群营销", ch + 1}, {u2, "小团队的管理之道", ch + 2},
                {u2, "第一次创业要注意什么", ch + 3}, {u1, "本店新品上市", ch + 4}, {u1, "周末优惠活动", ch + 1}};
        for (int i = 0; i < arts.length; i++) {
            JSONObject a = add(articles, "articleId", o("userId", arts[i][0], "articleTitle", arts[i][1], "articleContent", arts[i][1] + "：正文内容。",
                    "articleImageURL", img("a" + (i % 5 + 1)), "imageUrls", "[]", "categoryIds", arr(ch, arts[i][2]),
                    "reviewStatus", i == 5 ? 2 : 1, "readNumber", 10 * i, "createTime", now - (10 - i) * DAY));
            a.put("articleUrl", "http://file-server.example:7010/h5/article?articleId=" + a.get("articleId"));
        }
        for (String t : new String[]{"日常", "好物", "干货"}) {
            add(topics, "categoryId", o("categoryName", t));
        }
        long t1 = topics.keySet().iterator().next();
        Object[][] ps = {{u2, "欢迎来到商家圈，分享你的经营心得。", t1 + 2}, {u3, "今天店里到了一批新货。", t1 + 1}, {u1, "周末活动开始报名啦！", t1},
                {u4, "分享一个提升复购的小技巧：会员日。", t1 + 2}};
        for (int i = 0; i < ps.length; i++) {
            add(posts, "circleId", o("userId", ps[i][0], "contentText", ps[i][1], "imageUrls", "[\"" + img("p" + (i % 3 + 1)) + "\"]",
                    "categoryIds", arr(ps[i][2]), "shareNumber", i, "createTime", now - (8 - i) * DAY));
        }
        likes.add(u3 + ":2:" + posts.keySet().iterator().next());
        collects.add(u1 + ":2:" + posts.keySet().iterator().next());

        long f = add(forms, "formId", o("userId", u1, "formName", "客户登记表", "formNotes", "请填写您的联系方式", "createTime", now - 20 * DAY,
                "categoryBeanList", "[{\"categoryName\":\"姓名\",\"fieldType\":1,\"isRequired\":1,\"optionText\":\"\"},"
                        + "{\"categoryName\":\"电话\",\"fieldType\":2,\"isRequired\":1,\"optionText\":\"\"}]")).getLongValue("formId");
        String[][] leads = {{"赵六", "13700000001", "男"}, {"钱七", "13700000002", "女"}, {"孙八", "13700000003", "男"}};
        for (int i = 0; i < leads.length; i++) {
            add(formData, "formDataId", o("formId", f, "articleTitle", "周末优惠活动", "userName", leads[i][0], "userHeadURL", img("head3"),
                    "userTel", leads[i][1], "userAge", 30 + i, "userSex", leads[i][2], "dealtStatus", i == 0 ? 1 : 0, "createTime", now - (5 - i) * DAY,
                    "formDataBeans", arr(o("fieldType", 1, "categoryName", "姓名", "categoryValue", leads[i][0], "optionList", new JSONArray()),
                            o("fieldType", 2, "categoryName", "电话", "categoryValue", leads[i][1], "optionList", new JSONArray()))));
        }
        for (int i = 0; i < 3; i++) {
            JSONObject who = users.get(new long[]{u3, u4, u5}[i]);
            add(visitors, "visitId", o("ownerId", u1, "name", who.get("businessName"), "userHeadURL", who.get("userHeadPortraitURL"), "visitorType", i == 2 ? 2 : 1,
                    "userId", who.get("userId"), "read_status", i == 0 ? 1 : 0, "targetType", i == 1 ? 2 : 1, "articleTitle", "本店新品上市", "createTime", now - (3 - i) * HOUR));
            add(members, "memberId", o("ownerId", u1, "memberName", leads[i][0], "memberTel", leads[i][1], "firstSpell", new String[]{"Z", "Q", "S"}[i],
                    "readMsg", i == 0 ? 1 : 0, "openMsg", 1, "createTime", now - (4 - i) * DAY));
        }
        notify(u1, 1, users.get(u3), 3, "本店新品上市");
        notify(u1, 2, users.get(u4), 5, "查看了VIP会员链接");
        notify(u1, 3, users.get(u3), 4, "关注了你");

        for (String n : new String[]{"餐饮", "教育", "美业", "零售"}) {
            add(industries, "industryId", o("industryName", n));
        }
        String[][] ds = {{"1", "找客户"}, {"1", "找合作"}, {"2", "找工作"}, {"2", "找资源"}, {"3", "老板"}, {"3", "销售"}, {"3", "创业者"}};
        for (String[] d : ds) {
            add(demands, "demandId", o("demandType", Integer.parseInt(d[0]), "demand", d[1]));
        }
        for (String n : new String[]{"意向客户", "已联系", "已成交"}) {
            add(markTypes, "markId", o("markName", n));
        }
        for (String n : new String[]{"示范品牌", "好味道", "优学堂"}) {
            add(brands, "brandId", o("brandName", n));
        }
        long i1 = industries.keySet().iterator().next(), d1 = demands.keySet().iterator().next(), b1 = brands.keySet().iterator().next();
        Object[][] es = {{u1, 1, "示范商户有限公司", i1 + 3, d1, b1, "440300"}, {u1, 2, "示范", i1 + 3, d1 + 4, b1, "440300"},
                {u2, 1, "官方平台", i1 + 1, d1 + 1, b1 + 2, "110000"}, {u3, 2, "张三", i1, d1 + 5, b1 + 1, "440100"}, {u4, 1, "李四餐饮店", i1, d1, b1 + 1, "440100"}};
        for (Object[] e : es) {
            JSONObject u = users.get((Long) e[0]);
            add(enterprises, "enterpriseId", o("userId", e[0], "enterpriseType", e[1], "enterpriseName", e[2], "userName", u.get("businessName"),
                    "userPosition", (int) e[1] == 1 ? "总经理" : "店长", "logoUrl", img("g1"), "enterpriseTel", u.get("userAccount"), "enterpriseWeixin", u.get("businessWeixin"),
                    "enterpriseUrl", "", "enterpriseAddress", "深圳市南山区科技园", "enterpriseScope", "零售、餐饮", "qRCodeUrl", img("qr"), "cityId", e[6],
                    "location", o("address", "深圳市南山区科技园", "city", "深圳市", "province", "广东省", "latitude", "22.54", "longitude", "113.95"),
                    "perfectStatus", true, "industryIds", arr(e[3]), "demandIds", arr(e[4]), "brandIds", arr(e[5])));
        }
        marks.put(u1 + ":" + (enterprises.keySet().iterator().next() + 3), markTypes.keySet().iterator().next());

        long vip = add(goods, "goodsId", o("goodsType", 1, "goodsName", "VIP会员", "goodsSubtitle", "解锁全部营销工具", "goodsImage", img("g1"), "goodsPrice", 365.0,
                "vip_image", img("g2"))).getLongValue("goodsId");
        long pioneer = add(goods, "goodsId", o("goodsType", 2, "goodsName", "推广大使", "goodsSubtitle", "推广赚收益", "goodsImage", img("g2"), "goodsPrice", 999.0,
                "pioneer_image", img("g3"))).getLongValue("goodsId");
        add(items, "itemId", o("goodsId", vip, "term", 365, "price", 365.0, "recommend", true, "vip_image", img("g2")));
        add(items, "itemId", o("goodsId", vip, "term", 30, "price", 49.0, "recommend", false, "vip_image", img("g2")));
        add(items, "itemId", o("goodsId", pioneer, "term", 365, "price", 999.0, "recommend", true, "pioneer_image", img("g3")));
        String[] cn = {"门店营销实战课", "社群运营入门", "短视频带货技巧"};
        long[] course = new long[cn.length];
        for (int i = 0; i < cn.length; i++) {
            course[i] = add(goods, "goodsId", o("goodsType", 3, "goodsName", cn[i], "goodsSubtitle", "共12节", "goodsImage", img("g" + (i + 2)), "goodsPrice", 99.0 + 100 * i,
                    "assemblePrice", 49.0 + 50 * i, "assembleStatus", 1, "delStatus", 0, "introduction", cn[i] + "：课程介绍。",
                    "goodsLink", "http://app.webapp.example/course?goodsId=" + (seq + 1), "bannerUrl", img("g4"), "bannerStatus", i < 2 ? 1 : 0, "bannerOrderNumber", i)).getLongValue("goodsId");
        }
        add(orders, "orderId", o("userId", u1, "goodsId", course[0], "payType", 2, "purchaseType", 1, "amount", 99.0, "paid", true, "createTime", now - 6 * DAY));
        long g = add(groups, "groupId", o("goodsId", course[1], "userIds", arr(u1, u3, u4), "endTime", now + DAY)).getLongValue("groupId");
        for (long u : new long[]{u1, u3, u4}) {
            add(orders, "orderId", o("userId", u, "goodsId", course[1], "payType", 2, "purchaseType", 2, "amount", 99.0, "paid", true, "groupId", g));
        }
        for (int t = 1; t <= 3; t++) {
            for (int i = 1; i <= 2; i++) {
                add(courses, "courseId", o("courseType", t, "title", new String[]{"使用教程", "活动文案", "销售话术"}[t - 1] + " " + i, "imageUrl", img("c" + i),
                        "createTime", now - (7 - t - i) * DAY));
            }
        }

        long a1 = add(activities, "activityId", o("userId", u1, "activityTitle", "幸运大转盘", "activityDesc", "转一转，赢好礼", "activityThumbnail", img("act1"),
                "startTime", now - 3 * DAY, "endTime", now + 7 * DAY, "ended", false, "allBrowse", 120, "toDayBrowse", 15)).getLongValue("activityId");
        add(activities, "activityId", o("userId", u1, "activityTitle", "开业抽奖", "activityDesc", "开业大吉", "activityThumbnail", img("act2"),
                "startTime", now - 30 * DAY, "endTime", now - 20 * DAY, "ended", false, "allBrowse", 300, "toDayBrowse", 0));
        String[][] players = {{"小明", "13600000001", "一等奖", "蓝牙耳机"}, {"小红", "13600000002", "", ""}, {"小明", "13600000001", "", ""}, {"小刚", "13600000003", "二等奖", "保温杯"}};
        for (int i = 0; i < players.length; i++) {
            boolean win = !players[i][2].isEmpty();
            add(plays, "participateId", o("activityId", a1, "userId", 900 + players[i][1].charAt(10) - '0', "userNickName", players[i][0], "userAccount", players[i][1],
                    "userHeadPortraitURL", img("head4"), "createTime", now - (4 - i) * HOUR, "prizeName", win ? players[i][2] : null, "prizeGoodsName", win ? players[i][3] : null,
                    "prizeRange", win ? "到店领取" : null, "startTime", now - DAY, "endTime", now + 30 * DAY, "checkCode", win ? String.valueOf(100000 + i * 7919) : null,
                    "prizeCheck", 0, "targetId", 900 + players[i][1].charAt(10) - '0'));
        }
        bossActivities.put(300002L, o("activityId", 300002, "activityTitle", "免费短信", "activityDesc", "给会员群发短信", "activityThumbnail", img("act1"),
                "participateNum", 1280, "activityButton", "去发送"));
        bossActivities.put(300003L, o("activityId", 300003, "activityTitle", "幸运大转盘", "activityDesc", "创建抽奖活动", "activityThumbnail", img("act2"),
                "participateNum", 860, "activityButton", "去创建"));

        JSONObject s3 = users.get(u3), s4 = users.get(u4);
        add(income, "incomeId", o("ownerId", u1, "changeType", 1, "type", 1, "changeMoney", 100.0, "userTel", s3.get("userAccount"), "createTime", now - 6 * DAY,
                "userInfo", o("userHeadPortraitURL", s3.get("userHeadPortraitURL"), "userNickName", s3.get("businessName"))));
        add(income, "incomeId", o("ownerId", u1, "changeType", 5, "type", 1, "changeMoney", 50.0, "userTel", s4.get("userAccount"), "createTime", now - 3 * DAY,
                "userInfo", o("userHeadPortraitURL", s4.get("userHeadPortraitURL"), "userNickName", s4.get("businessName")), "goodsInfo", o("goodsName", cn[0])));
        add(income, "incomeId", o("ownerId", u1, "changeType", 2, "type", 2, "changeMoney", 20.0, "userTel", s4.get("userAccount"), "createTime", now - DAY,
                "userInfo", o("userHeadPortraitURL", s4.get("userHeadPortraitURL"), "userNickName", s4.get("businessName"))));
        add(withdrawals, "withdrawalId", o("userId", u1, "transferType", 1, "amount", 30.0, "account", "13800000000", "userName", "示范",
                "dealStatus", 2, "transferStatus", 1, "remark", "已到账", "createTime", now - 2 * DAY));
        for (String t : new String[]{"亲爱的会员，本周末全场八折，欢迎光临！", "新品到店，会员专享优惠，详询门店。", "感谢您的支持，生日当月到店有惊喜！"}) {
            add(templates, "templateId", o("templateContent", t));
        }
        for (String t : new String[]{"节日", "美食", "商务"}) {
            long it = add(imageTypes, "categoryId", o("categoryName", t)).getLongValue("categoryId");
            for (int i = 1; i <= 3; i++) {
                add(images, "imageId", o("categoryId", it, "name", t + i, "imageUrl", img("a" + i)));
            }
        }
        String[][] fields = {{"1", "姓名", "请输入姓名"}, {"2", "手机号", "请输入手机号"}, {"3", "微信号", "请输入微信号"}, {"4", "邮箱", "请输入邮箱"},
                {"5", "性别", "请选择性别"}, {"6", "年龄", "请输入年龄"}, {"8", "单行文本", "请输入"}, {"9", "多行文本", "请输入"}, {"10", "单选", "请选择"},
                {"11", "多选", "请选择"}, {"12", "日期", "请选择日期"}};
        for (String[] x : fields) {
            add(fieldTypes, "categoryId", o("fieldType", Integer.parseInt(x[0]), "fieldTitle", x[1], "categoryName", x[1],
                    "isRequired", x[0].equals("1") || x[0].equals("2") ? 1 : 0, "fieldReminder", x[2]));
        }
        for (String k : new String[]{"1:营销", "1:创业", "1:管理", "2:好物", "2:干货"}) {
            searches.put(k, 5);
        }
        add(prospects, "prospectId", o("ownerId", u1, "headImgurl", img("head5"), "wxNickName", "微信用户A", "subscribe", 1, "browseCount", 3, "createTime", now - DAY));
        add(prospects, "prospectId", o("ownerId", u1, "headImgurl", img("head4"), "wxNickName", "微信用户B", "subscribe", 2, "browseCount", 1, "createTime", now - HOUR));
        add(regions, "regionId", o("regionId", 1, "parentId", 0, "regionName", "华南区", "count", 10));
        add(regions, "regionId", o("regionId", 11, "parentId", 1, "regionName", "广东省", "count", 5));
        add(regions, "regionId", o("regionId", 12, "parentId", 1, "regionName", "广西壮族自治区", "count", 5));
        add(regions, "regionId", o("regionId", 111, "parentId", 11, "regionName", "深圳市", "count", 3));
        add(stock, "stockId", o("ownerId", u4, "userHeadPortraitURL", users.get(u5).get("userHeadPortraitURL"), "pioneerType", 4, "userName", "王五",
                "regionName", "深圳市", "consumeNumber", 1, "createTime", now - DAY));
        users.get(u4).put("stockNumber", 9);
    }
}
