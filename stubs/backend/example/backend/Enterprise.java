/* Stands in for the app's backend, which can't be had here: the enterprise paths (the B2B directory of company and personal cards). */
package example.backend;

import static example.backend.BackendServer.copy;
import static example.backend.BackendServer.o;
import static example.backend.Users.views;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import example.backend.BackendServer.Fail;
import example.backend.BackendServer.Handler;
import example.backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Enterprise {

    static void register(Map<String, Handler> t, Db db) {
        t.put("/enterprise/v109/filterEnterprise", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("enterpriseType", 1);
            String city = r.s("cityId", "000000").replaceAll("(00)+$", "");
            List<Long> ind = ids(r.arr("industries"), "industryId"), dem = ids(r.arr("demands"), "demandId");
            return o("enterpriseList", r.page(views(Db.where(db.enterprises, e -> e.getBooleanValue("perfectStatus") && e.getIntValue("enterpriseType") == type
                    && e.getString("cityId").startsWith(city) && any(e.getJSONArray("industryIds"), ind) && any(e.getJSONArray("demandIds"), dem)), e -> view(db, e, me))));
        });
        t.put("/enterprise/v109/getUserEnterpriseInfo", r -> {
            long me = r.me().getLongValue("userId");
            return o("enterpriseInfo", view(db, myCard(db, me, 1), me), "individualInfo", view(db, myCard(db, me, 2), me));
        });
        t.put("/enterprise/v109/updateEnterpriseInfo", r -> {
            JSONObject e = card(r, db);
            Users.checkOwner(r, e);
            int type = e.getIntValue("enterpriseType");
            if (r.i("enterpriseType", type) != type) {
                throw new Fail("名片类型不符 (wrong card type)");
            }
            for (String k : new String[]{"userName", "enterpriseTel"}) {
                e.put(k, r.s(k));
            }
            for (String k : new String[]{"enterpriseWeixin", "enterpriseAddress", "enterpriseScope"}) {
                e.put(k, r.s(k, ""));
            }
            for (String k : type == 1 ? new String[]{"enterpriseName", "userPosition"} : new String[0]) {
                e.put(k, r.s(k));
            }
            for (String k : type == 1 ? new String[]{"qRCodeUrl", "enterpriseUrl", "logoUrl"} : new String[]{"qRCodeUrl"}) {
                e.put(k, r.s(k, e.getString(k)));
            }
            if (type == 2) {
                e.put("enterpriseName", e.getString("userName"));
            }
            if (r.p.containsKey("location")) {
                JSONObject loc = JSON.parseObject(r.s("location"));
                e.put("location", loc);
                String code = loc.getString("addressCode");
                if (code != null && code.length() == 6) {
                    e.put("cityId", code.substring(0, 4) + "00");
                }
            }
            e.put("perfectStatus", true);
            return o();
        });
        t.put("/enterprise/v109/getIndustryList", r -> {
            JSONArray mine = r.p.containsKey("enterpriseId") ? card(r, db).getJSONArray("industryIds") : new JSONArray();
            return o("industryList", views(new ArrayList<>(db.industries.values()), i -> chosen(i, mine, "industryId")));
        });
        t.put("/enterprise/v109/getDemandList", r -> {
            int type = r.i("demandType", 1);
            JSONArray mine = r.p.containsKey("enterpriseId") ? card(r, db).getJSONArray("demandIds") : new JSONArray();
            List<JSONObject> l = new ArrayList<>(db.demands.values());
            l.removeIf(d -> d.getIntValue("demandType") != type);
            return o("demandList", views(l, d -> chosen(d, mine, "demandId")));
        });
        t.put("/enterprise/v109/getMarkList", r -> o("markList", new ArrayList<>(db.markTypes.values())));
        t.put("/enterprise/v109/addEnterpriseMark", r -> {
            long me = r.me().getLongValue("userId"), e = card(r, db).getLongValue("enterpriseId"), mark = r.l("markId", 0);
            if (mark == 0) {
                db.marks.remove(me + ":" + e);
            } else {
                db.marks.put(me + ":" + e, Db.get(db.markTypes, mark, "标记").getLongValue("markId"));
            }
            return o();
        });
        t.put("/enterprise/v109/getEnterpriseById", r -> o("enterpriseInfo", view(db, card(r, db), r.me().getLongValue("userId"))));
        t.put("/enterprise/v109/getUserMarkList", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("enterpriseType", 0);
            List<Long> wanted = ids(r.arr("marks"), "markId");
            return o("userMarkList", r.page(views(Db.where(db.enterprises, e -> {
                Long mark = db.marks.get(me + ":" + e.getLongValue("enterpriseId"));
                return mark != null && (type == 0 || e.getIntValue("enterpriseType") == type) && (wanted.isEmpty() || wanted.contains(mark));
            }), e -> view(db, e, me))));
        });
        t.put("/enterprise/v109/addDemand", r -> {
            JSONObject e = card(r, db);
            int type = r.i("demandType", 1);
            JSONArray keep = new JSONArray();
            for (Object id : e.getJSONArray("demandIds")) {
                if (db.demands.get((Long) id).getIntValue("demandType") != type) {
                    keep.add(id);
                }
            }
            for (Long id : ids(r.arr("demands"), "demandId")) {
                if (Db.get(db.demands, id, "需求").getIntValue("demandType") != type) {
                    throw new Fail("需求类型不符 (wrong demand type)");
                }
                keep.add(id);
            }
            e.put("demandIds", keep);
            return o();
        });
        t.put("/enterprise/v109/addIndustry", r -> {
            JSONObject e = card(r, db);
            List<Long> l = ids(r.arr("industries"), "industryId");
            l.forEach(id -> Db.get(db.industries, id, "行业"));
            e.put("industryIds", new JSONArray(new ArrayList<>(l)));
            return o();
        });
        t.put("/enterprise/v109/searchBrandList", r -> {
            String kw = r.s("keyWord", "");
            return o("brandList", r.page(Db.inOrder(db.brands, b -> b.getString("brandName").contains(kw))));
        });
        t.put("/enterprise/v109/createBrand", r -> {
            JSONObject e = card(r, db);
            String name = r.s("brandName");
            JSONObject b = Db.where(db.brands, x -> x.getString("brandName").equals(name)).stream().findFirst()
                    .orElseGet(() -> db.add(db.brands, "brandId", o("brandName", name)));
            if (!e.getJSONArray("brandIds").contains(b.getLong("brandId"))) {
                e.getJSONArray("brandIds").add(b.getLong("brandId"));
            }
            return o("brand", b);
        });
        t.put("/enterprise/v109/addBrand", r -> {
            JSONObject e = card(r, db);
            for (Long id : ids(r.arr("brands"), "brandId")) {
                Db.get(db.brands, id, "品牌");
                if (!e.getJSONArray("brandIds").contains(id)) {
                    e.getJSONArray("brandIds").add(id);
                }
            }
            return o();
        });
        t.put("/enterprise/v109/delEnterpriseBrand", r -> {
            card(r, db).getJSONArray("brandIds").remove(Long.valueOf(r.l("brandId")));
            return o();
        });
    }

    /** The user's company (1) or personal (2) card, created empty on first use. */
    static JSONObject myCard(Db db, long user, int type) {
        return Db.where(db.enterprises, e -> e.getLongValue("userId") == user && e.getIntValue("enterpriseType") == type).stream().findFirst()
                .orElseGet(() -> db.add(db.enterprises, "enterpriseId", o("userId", user, "enterpriseType", type, "perfectStatus", false, "cityId", "", "logoUrl", "",
                        "location", o(), "industryIds", Db.arr(), "demandIds", Db.arr(), "brandIds", Db.arr())));
    }

    static JSONObject card(Req r, Db db) {
        return Db.get(db.enterprises, r.l("enterpriseId"), "名片");
    }

    /** A card as the viewer sees it (EnterpriseInfo bean). */
    static JSONObject view(Db db, JSONObject e, long viewer) {
        JSONObject v = copy(e, "industryIds", "demandIds", "brandIds");
        JSONArray identities = new JSONArray(), needs = new JSONArray(), brands = new JSONArray(), industries = new JSONArray();
        for (Object id : e.getJSONArray("demandIds")) {
            JSONObject d = db.demands.get((Long) id);
            (d.getIntValue("demandType") == 3 ? identities : needs).add(d);
        }
        e.getJSONArray("brandIds").forEach(id -> brands.add(db.brands.get((Long) id)));
        e.getJSONArray("industryIds").forEach(id -> industries.add(db.industries.get((Long) id)));
        Long mark = db.marks.get(viewer + ":" + e.getLongValue("enterpriseId"));
        v.putAll(o("identityList", identities, "demandList", needs, "brandList", brands, "industryList", industries,
                "markStatus", mark != null, "mark", mark == null ? null : db.markTypes.get(mark)));
        return v;
    }

    static JSONObject chosen(JSONObject row, JSONArray mine, String idKey) {
        JSONObject v = copy(row);
        v.put("choosed", mine.contains(row.getLong(idKey)));
        return v;
    }

    static List<Long> ids(JSONArray arr, String key) {
        List<Long> l = new ArrayList<>();
        for (Object x : arr) {
            l.add(x instanceof JSONObject ? ((JSONObject) x).getLong(key) : Long.valueOf(String.valueOf(x)));
        }
        return l;
    }

    static boolean any(JSONArray have, List<Long> wanted) {
        return wanted.isEmpty() || wanted.stream().anyMatch(have::contains);
    }
}
