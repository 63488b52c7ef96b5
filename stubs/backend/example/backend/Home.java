/* Stands in for the app's backend, which can't be had here: the home paths (articles, search, the circle feed, SMS, courses). */
package example.backend;

import static example.backend.BackendServer.o;
import static example.backend.Users.views;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import example.backend.BackendServer.Fail;
import example.backend.BackendServer.Handler;
import example.backend.BackendServer.Req;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Home {
    static final String BASE_LINK = "http://app.webapp.example/h5";

    static void register(Map<String, Handler> t, Db db) {
        // v100
        t.put("/home/v100/articleList", r -> {
            long me = r.me().getLongValue("userId"), item = r.l("itemId", 0), sort = r.l("sortId", 0);
            List<JSONObject> l = Db.where(db.articles, a -> a.getIntValue("reviewStatus") == 1 && (item == 0 || a.getJSONArray("categoryIds").contains(item)));
            if ("最热".equals(db.sorts.getOrDefault(sort, o()).getString("sortName"))) {
                l.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("readNumber") + 10 * Db.count(db.collects, 1, a.getLongValue("articleId"))).reversed());
            }
            return o("articleList", r.page(views(l, a -> db.articleView(a, me))));
        });
        t.put("/home/v100/getArticleById", r -> {
            JSONObject me = r.me(), a = Db.get(db.articles, r.l("articleId"), "文章");
            long author = a.getLongValue("userId");
            if (a.getIntValue("reviewStatus") != 1 && author != me.getLongValue("userId")) {
                throw new Fail("文章审核中 (article under review)");
            }
            a.put("readNumber", a.getIntValue("readNumber") + 1);
            db.visit(author, me, 1, a.getString("articleTitle"));
            long id = a.getLongValue("articleId");
            List<JSONObject> more = Db.where(db.articles, x -> x.getIntValue("reviewStatus") == 1 && x.getLongValue("articleId") != id
                    && x.getJSONArray("categoryIds").stream().anyMatch(c -> a.getJSONArray("categoryIds").contains(c) && !c.equals(first(db))));
            return o("article", db.articleView(a, me.getLongValue("userId")),
                    "articleList", views(more.subList(0, Math.min(5, more.size())), x -> db.articleView(x, me.getLongValue("userId"))));
        });
        t.put("/home/v100/getArticleReminder", r -> {
            JSONObject a = Db.get(db.articles, r.l("articleId"), "文章");
            Users.checkOwner(r, a);
            String[][] texts = {{"审核中", "文章正在审核", "审核通过后将展示在首页"}, {"审核通过", "文章已发布", "文章已展示在首页"},
                    {"审核未通过", "文章不符合发布规范", a.getString("reviewRemark") == null ? "请修改后重新提交" : a.getString("reviewRemark")}};
            String[] x = texts[Math.min(2, a.getIntValue("reviewStatus"))];
            a.put("reviewRead", a.getIntValue("reviewStatus") != 0);
            return o("reminderBean", o("title", x[0], "subtitle", x[1], "content", x[2]));
        });
        t.put("/home/v100/getSortList", r -> o("sortList", new ArrayList<>(db.sorts.values())));
        t.put("/home/v100/getTagList", r -> {
            JSONObject me = r.me();
            List<Long> mine = new ArrayList<>();
            for (String id : me.getString("channelIds") != null ? me.getString("channelIds").split(",") : new String[0]) {
                mine.add(Long.parseLong(id));
            }
            if (me.getString("channelIds") == null) {
                db.channels.keySet().stream().limit(4).forEach(mine::add);
            }
            JSONArray my = new JSONArray(), more = new JSONArray();
            mine.forEach(id -> my.add(db.channels.get(id)));
            db.channels.forEach((id, c) -> {
                if (!mine.contains(id)) {
                    more.add(c);
                }
            });
            return o("myTagList", my, "moreTagList", more);
        });
        t.put("/home/v100/editTag", r -> {
            JSONObject me = r.me();
            List<String> ids = new ArrayList<>();
            for (String id : r.s("categoryIds").split(",")) {
                String x = String.valueOf(Db.get(db.channels, Long.parseLong(id.trim()), "频道").getLongValue("categoryId"));
                if (!ids.contains(x)) {
                    ids.add(x);
                }
            }
            me.put("channelIds", String.join(",", ids));
            return o();
        });
        t.put("/home/v100/articleLinkNotes", r -> o("notes", "1. 复制微信公众号文章链接；\n2. 粘贴到输入框；\n3. 点击导入，文章会出现在“我的发布”中。"));
        t.put("/home/v100/addArticleByUrl", r -> {
            JSONObject me = r.me();
            URI uri;
            try {
                uri = URI.create(r.s("url"));
            } catch (IllegalArgumentException e) {
                uri = null;
            }
            if (uri == null || uri.getHost() == null || !String.valueOf(uri.getScheme()).startsWith("http")) {
                return o("linkModel", o("articleId", "", "message", "链接格式不正确 (not a web link)"));
            }
            String last = uri.getPath() == null ? "" : uri.getPath().replaceAll(".*/", "");
            JSONObject a = db.add(db.articles, "articleId", o("userId", me.get("userId"), "articleTitle", last.isEmpty() ? uri.getHost() : last,
                    "articleContent", "", "articleUrl", uri.toString(), "imageUrls", "[]", "categoryIds", new JSONArray(), "reviewStatus", 1, "readNumber", 0));
            return o("linkModel", o("articleId", a.get("articleId"), "message", "导入成功"));
        });
        t.put("/home/v100/getArticleItem", r -> o("itemList", new ArrayList<>(db.imageTypes.values())));
        t.put("/home/v100/getItemImageList", r -> {
            long item = r.l("itemId");
            return o("imageList", r.page(Db.inOrder(db.images, i -> i.getLongValue("categoryId") == item)));
        });
        t.put("/home/v100/search", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("targetType", 1);
            String kw = r.s("keyword");
            db.searches.merge(type + ":" + kw, 1, Integer::sum);
            if (type == 2) {
                return o("friendsCircleList", r.page(views(Db.where(db.posts, p -> p.getString("contentText").contains(kw)), p -> db.postView(p, me))));
            }
            return o("articleList", r.page(views(Db.where(db.articles, a -> a.getIntValue("reviewStatus") == 1
                    && (a.getString("articleTitle").contains(kw) || a.getString("articleContent").contains(kw))), a -> db.articleView(a, me))));
        });
        t.put("/home/v100/searchImageList", r -> {
            String kw = r.s("keyword");
            return o("imageList", r.page(Db.where(db.images, i -> i.getString("name").contains(kw)
                    || db.imageTypes.get(i.getLongValue("categoryId")).getString("categoryName").contains(kw))));
        });
        t.put("/home/v100/popularsearch", r -> {
            String prefix = r.i("targetType", 1) + ":";
            List<Map.Entry<String, Integer>> top = new ArrayList<>(db.searches.entrySet());
            top.removeIf(e -> !e.getKey().startsWith(prefix));
            top.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            JSONArray l = new JSONArray();
            for (int i = 0; i < Math.min(8, top.size()); i++) {
                l.add(o("searchContent", top.get(i).getKey().substring(prefix.length()), "popular", i < 3));
            }
            return o("popularSearch", l);
        });
        t.put("/home/v100/userSupport", r -> {
            db.likes.add(key(r, db));
            return o("likeNumber", Db.count(db.likes, r.i("targetType", 2), r.l("targetId")));
        });
        t.put("/home/v100/userCollection", r -> {
            String key = key(r, db);
            if (r.i("status", 1) == 1) {
                db.collects.add(key);
            } else {
                db.collects.remove(key);
            }
            return o("collectionNumber", Db.count(db.collects, r.i("targetType", 2), r.l("targetId")));
        });
        t.put("/home/V100/addShare", r -> {
            key(r, db);
            JSONObject row = r.i("targetType", 2) == 2 ? db.posts.get(r.l("targetId")) : db.articles.get(r.l("targetId"));
            row.put("shareNumber", row.getIntValue("shareNumber") + 1);
            return o("shareNumber", row.getIntValue("shareNumber"));
        });
        t.put("/home/v100/delFriendsCircle", r -> {
            JSONObject p = Db.get(db.posts, r.l("circleId"), "动态");
            Users.checkOwner(r, p);
            db.posts.remove(p.getLongValue("circleId"));
            return o();
        });
        t.put("/home/v100/getConfig", r -> o("config", o("baseUrl", "http://app.webapp.example/useTutorial?courseId=", "baseLink", BASE_LINK,
                "formPreview", BASE_LINK + "/formPreview", "weixin", "ixdenix_service")));

        // v101
        t.put("/home/v101/getFriendsCircleList", r -> {
            long me = r.me().getLongValue("userId"), cat = r.l("categoryId", 0);
            int type = r.i("type", 2);
            return o("friendsCircleList", r.page(views(Db.where(db.posts, p -> {
                long author = p.getLongValue("userId");
                return type == 1 ? db.follows.containsKey(me + ">" + author) : type == 3 ? author == me : cat == 0 || p.getJSONArray("categoryIds").contains(cat);
            }), p -> db.postView(p, me))));
        });
        t.put("/home/v101/getSMSTemplateList", r -> o("templateBeans", r.page(Db.inOrder(db.templates, x -> true))));
        t.put("/home/v101/sendSMS", r -> {
            JSONObject me = r.me();
            JSONArray to = r.arr("memberListStr");
            String msg = r.s("message");
            if (to.isEmpty()) {
                throw new Fail("请选择收信人 (no recipients)");
            }
            int per = (msg.length() + 69) / 70, need = per * to.size();
            if (need > me.getIntValue("messageCount")) {
                throw new Fail("短信条数不足 (not enough SMS left)");
            }
            me.put("messageCount", me.getIntValue("messageCount") - need);
            for (Object m : to) {
                db.add(db.sms, "smsId", o("userId", me.get("userId"), "memberTel", ((JSONObject) m).get("memberTel"), "message", msg));
            }
            return o("messageCount", me.getIntValue("messageCount"));
        });
        t.put("/home/v101/getBusinessMember", r -> {
            long me = r.me().getLongValue("userId");
            TreeMap<String, JSONArray> groups = new TreeMap<>();
            for (JSONObject m : Db.where(db.members, m -> m.getLongValue("ownerId") == me)) {
                groups.computeIfAbsent(m.getString("firstSpell"), k -> new JSONArray()).add(o("memberId", m.get("memberId"),
                        "memberName", m.get("memberName"), "memberTel", m.get("memberTel"), "firstSpell", m.get("firstSpell")));
            }
            JSONArray l = new JSONArray();
            groups.forEach((k, v) -> l.add(o("firstSpell", k, "memberList", v)));
            return o("businessMember", l);
        });
        t.put("/home/v101/getCourseList", r -> {
            int type = r.i("courseType", 1);
            return o("baseUrl", "http://app.webapp.example/useTutorial?courseId=", "courseList", r.page(Db.inOrder(db.courses, c -> c.getIntValue("courseType") == type)));
        });

        // v105
        t.put("/home/v105/friendsCircle/categoryList", r -> o("categoryBeans", new ArrayList<>(db.topics.values())));
        t.put("/home/v105/addFriendsCircle", r -> {
            JSONObject me = r.me();
            JSONArray images = r.arr("imageUrls"), cats = r.arr("categoryList");
            String text = r.s("circleContent", "");
            if (text.isEmpty() && images.isEmpty()) {
                throw new Fail("请输入内容或选择图片 (empty post)");
            }
            if (cats.isEmpty() || cats.size() > 3) {
                throw new Fail("请选择1-3个话题 (choose 1-3 topics)");
            }
            JSONArray ids = new JSONArray();
            for (Object c : cats) {
                ids.add(Db.get(db.topics, Long.parseLong(String.valueOf(c)), "话题").getLongValue("categoryId"));
            }
            return o("circleId", db.add(db.posts, "circleId", o("userId", me.get("userId"), "contentText", text, "imageUrls", images.toJSONString(),
                    "categoryIds", ids, "shareNumber", 0)).get("circleId"));
        });
    }

    /** The first channel (推荐, "recommended"), which every article carries. */
    static Long first(Db db) {
        return db.channels.keySet().iterator().next();
    }

    /** "userId:targetType:targetId" for a like or collection, checking that the target exists. */
    static String key(Req r, Db db) {
        int type = r.i("targetType", 2);
        long id = r.l("targetId");
        Db.get(type == 2 ? db.posts : db.articles, id, type == 2 ? "动态" : "文章");
        return r.me().getLongValue("userId") + ":" + type + ":" + id;
    }

    /** The page behind an article's articleUrl. */
    static String articlePage(Db db, Req r) {
        JSONObject a = Db.get(db.articles, r.l("articleId"), "文章");
        String esc = a.getString("articleContent").replace("&", "&amp;").replace("<", "&lt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + a.getString("articleTitle").replace("<", "&lt;") + "</title></head><body><h1>"
                + a.getString("articleTitle").replace("<", "&lt;") + "</h1><p>" + esc + "</p></body></html>";
    }
}
