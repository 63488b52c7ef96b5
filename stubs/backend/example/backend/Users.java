/* Stands in for the app's backend, which can't be had here: the userLogin and user paths (accounts, forms, fans, income, messages). */
package example.backend;

import static example.backend.BackendServer.copy;
import static example.backend.BackendServer.o;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import example.backend.BackendServer.Fail;
import example.backend.BackendServer.Handler;
import example.backend.BackendServer.Part;
import example.backend.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Users {
    static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> t, Db db) {
        // userLogin
        t.put("/userLogin/v100/upload", r -> {
            List<Part> f = r.files("file");
            if (f.isEmpty()) {
                throw new Fail("请选择图片 (no file)");
            }
            return o("url", db.store(f.get(0).filename(), f.get(0).data()));
        });
        t.put("/userLogin/uploadList", r -> {
            JSONArray list = new JSONArray();
            for (Part f : r.files("fileList")) {
                list.add(db.store(f.filename(), f.data()));
            }
            if (list.isEmpty()) {
                throw new Fail("请选择图片 (no file)");
            }
            return o("list", list);
        });
        t.put("/userLogin/v100/verificationCode", r -> {
            db.codes.put(phone(r, "userAccount"), String.format("%06d", RANDOM.nextInt(1_000_000)));
            return o();
        });
        t.put("/userLogin/v100/forgetpwd", r -> {
            String phone = phone(r, "userAccount");
            JSONObject u = db.userByPhone(phone);
            if (u == null) {
                throw new Fail("该手机号未注册 (unknown phone)");
            }
            checkCode(db, phone, r.s("userNoteMsg"));
            u.put("userPassword", password(r, "userPassword"));
            return o();
        });
        t.put("/userLogin/v100/login", r -> {
            JSONObject u = db.userByPhone(phone(r, "userAccount"));
            if (u == null || !r.s("userPassword").equals(u.getString("userPassword"))) {
                throw new Fail("账号或密码错误 (wrong phone or password)");
            }
            return o("userInfo", db.userView(u));
        });
        t.put("/userLogin/v100/codeLogin", r -> {
            String phone = phone(r, "userAccount");
            checkCode(db, phone, r.s("userNoteMsg"));
            JSONObject u = db.userByPhone(phone);
            boolean newer = u == null;
            if (newer) {
                u = db.newUser(phone, "用户" + phone.substring(7), Db.img("head5"));
            }
            return o("userInfo", db.userView(u), "isNewer", newer);
        });
        t.put("/userLogin/v100/thirdLogin", r -> {
            String union = r.s("unionid", r.s("openid"));
            JSONObject u = Db.where(db.users, x -> union.equals(x.getString("unionid"))).stream().findFirst().orElse(null);
            if (u == null) {
                u = db.newUser(null, r.s("nickName", "微信用户"), r.s("headImgUrl", Db.img("head5")));
                u.putAll(o("unionid", union, "openid", r.s("openid", union), "loginType", r.i("loginType", 4), "gender", r.s("gender", "")));
            }
            return o("userInfo", db.userView(u));
        });
        t.put("/userLogin/v100/checkTel", r -> {
            JSONObject u = db.userByPhone(phone(r, "userAccount"));
            if (u != null && u.getString("unionid") != null) {
                throw new Fail("该手机号已绑定其他微信 (phone already bound to WeChat)");
            }
            return o();
        });
        t.put("/userLogin/v100/bindTel", r -> {
            JSONObject wx = r.me();
            String phone = phone(r, "userAccount");
            if (wx.getString("unionid") == null) {
                throw new Fail("该账号不是微信账号 (not a WeChat account)");
            }
            JSONObject owner = db.userByPhone(phone);
            if (owner != null && owner.getString("unionid") != null) {
                throw new Fail("该手机号已绑定其他微信 (phone already bound to WeChat)");
            }
            checkCode(db, phone, r.s("userNoteMsg"));
            if (owner == null) {
                wx.put("userAccount", phone);
                return o("userInfo", db.userView(wx));
            }
            owner.putAll(o("unionid", wx.get("unionid"), "openid", wx.get("openid")));
            db.users.remove(wx.getLongValue("userId"));
            return o("userInfo", db.userView(owner));
        });
        t.put("/userLogin/v100/bindingAuroral", r -> {
            r.me().put("pushAlias", r.s("alias"));
            return o();
        });
        t.put("/userLogin/v100/logout", r -> {
            r.me().put("logoutTime", System.currentTimeMillis());
            return o();
        });
        t.put("/userLogin/v100/add/basicInformation", r -> {
            JSONObject u = r.me();
            for (String k : new String[]{"businessName", "businessLocation"}) {
                u.put(k, r.s(k));
            }
            for (String k : new String[]{"businessDetailedLocation", "businessWeixin", "businessQRCodeUrl", "businessLongitude", "businessLatitude"}) {
                u.put(k, r.s(k, u.getString(k)));
            }
            return o();
        });
        t.put("/userLogin/v100/add/authenticationInformation", r -> {
            JSONObject u = r.me();
            if (!r.s("IDCard").matches("\\d{17}[\\dXx]")) {
                throw new Fail("身份证号格式不正确 (bad ID number)");
            }
            for (String k : new String[]{"name", "IDCard", "IDCardFrontUrl", "IDCardTailsUrl", "businessLicenseUrl"}) {
                u.put(k, r.s(k));
            }
            u.put("userIdentification", 1);
            return o();
        });

        // user v100
        t.put("/user/v100/updateTel", r -> {
            JSONObject u = r.me();
            String tel = phone(r, "newTel");
            if (!r.s("userAccount").equals(u.getString("userAccount"))) {
                throw new Fail("原手机号不正确 (old phone does not match)");
            }
            if (db.userByPhone(tel) != null) {
                throw new Fail("该手机号已被绑定 (phone already used)");
            }
            checkCode(db, tel, r.s("userNoteMsg"));
            u.put("userAccount", tel);
            return o();
        });
        t.put("/user/v100/businessReview", r -> {
            JSONObject u = r.me();
            String[][] texts = {{"未认证", "您还没有提交认证资料", "请提交实名和营业执照信息"}, {"审核中", "资料已提交", "我们会在1-3个工作日内完成审核"},
                    {"认证通过", "恭喜您", "您的认证已通过"}, {"认证未通过", "资料不符合要求", u.getString("reviewRemark") == null ? "请重新提交清晰的证件照片" : u.getString("reviewRemark")}};
            String[] x = texts[Math.min(3, u.getIntValue("userIdentification"))];
            return o("reviewBean", o("title", x[0], "subtitle", x[1], "content", x[2]));
        });
        t.put("/user/v100/getMemberInfo", r -> memberInfo(db, r.me()));
        t.put("/user/v100/getUserInfo", r -> o("userInfo", db.userView(r.me())));
        t.put("/user/v100/updateUserInfo", r -> {
            JSONObject u = r.me();
            u.put("businessName", r.s("businessName"));
            u.put("userHeadPortraitURL", r.s("userHeadPortraitURL", u.getString("userHeadPortraitURL")));
            return o();
        });
        t.put("/user/v100/userArticleList", r -> {
            long me = r.me().getLongValue("userId");
            int status = r.i("reviewStatus", -1);
            List<JSONObject> l = Db.where(db.articles, a -> a.getLongValue("userId") == me && (status < 0 || a.getIntValue("reviewStatus") == status));
            JSONArray page = r.page(views(l, a -> db.articleView(a, me)));
            l.forEach(a -> a.put("reviewRead", a.getIntValue("reviewStatus") != 0));
            return o("articleList", page);
        });
        t.put("/user/v100/getUserPublish", r -> {
            long me = r.me().getLongValue("userId");
            return o("reviewNumber", o("passReviewNumber", Db.where(db.articles, a -> a.getLongValue("userId") == me && a.getIntValue("reviewStatus") == 1).size(),
                    "unPassReviewNumber", Db.where(db.articles, a -> a.getLongValue("userId") == me && a.getIntValue("reviewStatus") == 2).size()));
        });
        t.put("/user/v100/delArticle", r -> {
            JSONObject a = Db.get(db.articles, r.l("articleId"), "文章");
            if (a.getLongValue("userId") != r.me().getLongValue("userId")) {
                throw new Fail("只能删除自己的文章 (not your article)");
            }
            db.articles.remove(a.getLongValue("articleId"));
            return o();
        });
        t.put("/user/v100/myCollectionList", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("targetType", 2);
            List<JSONObject> l = new ArrayList<>();
            for (String k : db.collects) {
                String[] p = k.split(":");
                if (Long.parseLong(p[0]) == me && Integer.parseInt(p[1]) == type) {
                    JSONObject row = (type == 2 ? db.posts : db.articles).get(Long.parseLong(p[2]));
                    if (row != null) {
                        l.add(type == 2 ? db.postView(row, me) : db.articleView(row, me));
                    }
                }
            }
            l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            return o("list", r.page(l));
        });
        t.put("/user/v100/updateForm", r -> {
            JSONObject f = Db.get(db.forms, r.l("formId"), "表单");
            checkOwner(r, f);
            putForm(r, f);
            return o();
        });
        t.put("/user/v100/getCustomerInfo", r -> {
            long me = r.me().getLongValue("userId");
            JSONArray beans = new JSONArray();
            Db.where(db.users, u -> u.getLongValue("userId") != me).stream().limit(10)
                    .forEach(u -> beans.add(o("nickName", u.get("businessName"), "headImgurl", u.get("userHeadPortraitURL"))));
            return o("customerInfo", o("customerIntroduce", "添加客服微信，获取一对一营销指导", "qRCodeUrl", Db.img("qr"), "customerWeixin", "ixdenix_service"),
                    "beans", beans);
        });
        t.put("/user/v100/addUserLocation", r -> {
            JSONObject u = r.me(), loc = o();
            for (String k : new String[]{"address", "aOIName", "addressCode", "city", "cityCode", "country", "district", "latitude", "longitude",
                    "number", "pOIName", "province", "street"}) {
                loc.put(k, r.s(k, ""));
            }
            boolean modify = !loc.equals(u.get("location"));
            u.put("location", loc);
            return o("isModify", modify);
        });
        t.put("/user/v100/saveActiveTime", r -> {
            JSONObject u = r.me();
            long s = r.l("activeTime");
            if (s < 0 || s > 60) {
                throw new Fail("活跃时长无效 (activeTime must be 0-60)");
            }
            u.put("activeSeconds", u.getLongValue("activeSeconds") + s);
            return o();
        });
        t.put("/user/v100/feedBack", r -> {
            String content = r.s("content");
            if (content.length() < 5) {
                throw new Fail("反馈内容至少5个字 (feedback too short)");
            }
            db.add(db.feedbacks, "feedbackId", o("userId", r.me().get("userId"), "content", content, "phone", r.s("phone", "")));
            return o();
        });
        t.put("/user/v100/version/information", r -> o("versionBean", copy(db.release)));

        // user v101
        t.put("/user/v101/addForm", r -> {
            JSONObject f = o("userId", r.me().getLongValue("userId"));
            putForm(r, f);
            return o("formId", db.add(db.forms, "formId", f).get("formId"));
        });
        t.put("/user/v101/formFieldList", r -> o("fieldList", new ArrayList<>(db.fieldTypes.values())));
        t.put("/user/v101/formCategoryList", r -> o("categoryList", views(new ArrayList<>(db.fieldTypes.values()),
                f -> o("categoryId", f.get("categoryId"), "categoryName", f.get("categoryName"), "fieldType", f.get("fieldType")))));
        t.put("/user/v101/formList", r -> {
            long me = r.me().getLongValue("userId");
            return o("formList", r.page(views(Db.where(db.forms, f -> f.getLongValue("userId") == me), f -> formView(db, f))));
        });
        t.put("/user/v101/dealtForm", r -> {
            JSONObject d = Db.get(db.formData, r.l("formDataId"), "表单数据");
            JSONObject f = Db.get(db.forms, d.getLongValue("formId"), "表单");
            checkOwner(r, f);
            d.put("dealtStatus", 1);
            return counts(db, f.getLongValue("formId"));
        });
        t.put("/user/v101/downloadExcel", r -> {
            JSONObject f = Db.get(db.forms, r.l("formId"), "表单");
            StringBuilder csv = new StringBuilder("\uFEFF提交时间,姓名,电话,状态");
            JSONArray fields = JSON.parseArray(f.getString("categoryBeanList"));
            for (int i = 0; i < fields.size(); i++) {
                csv.append(',').append(fields.getJSONObject(i).getString("categoryName"));
            }
            for (JSONObject d : Db.where(db.formData, d -> d.getLongValue("formId") == f.getLongValue("formId"))) {
                csv.append('\n').append(Instant.ofEpochMilli(d.getLongValue("createTime"))).append(',').append(d.getString("userName")).append(',')
                        .append(d.getString("userTel")).append(',').append(d.getIntValue("dealtStatus") == 1 ? "已处理" : "未处理");
                for (int i = 0; i < fields.size(); i++) {
                    String value = "";
                    for (Object fd : d.getJSONArray("formDataBeans")) {
                        if (fields.getJSONObject(i).getString("categoryName").equals(((JSONObject) fd).getString("categoryName"))) {
                            value = ((JSONObject) fd).getString("categoryValue");
                        }
                    }
                    csv.append(',').append(value.replace(',', ' '));
                }
            }
            return o("url", db.store("form_" + f.get("formId") + ".csv", csv.toString().getBytes(StandardCharsets.UTF_8)));
        });
        t.put("/user/v101/followList", r -> {
            long me = r.me().getLongValue("userId");
            boolean fans = r.i("type", 1) == 1;
            List<JSONObject> l = new ArrayList<>();
            for (Map.Entry<String, Long> e : db.follows.entrySet()) {
                String[] p = e.getKey().split(">");
                long follower = Long.parseLong(p[0]), followed = Long.parseLong(p[1]), other = fans ? follower : followed;
                if ((fans ? followed : follower) == me) {
                    JSONObject u = db.user(other);
                    l.add(0, o("userId", follower, "followedUserId", followed, "userName", u.get("businessName"), "userHeadPortraitURL", u.get("userHeadPortraitURL"),
                            "createTime", e.getValue(), "followedStatus", db.followStatus(me, other), "followedType", u.get("type")));
                }
            }
            return o(fans ? "fansList" : "followedList", r.page(l));
        });
        t.put("/user/v101/userFollow", r -> {
            JSONObject me = r.me();
            long a = me.getLongValue("userId"), b = db.user(r.l("followedUserId")).getLongValue("userId");
            if (a == b) {
                throw new Fail("不能关注自己 (cannot follow yourself)");
            }
            if (db.follows.remove(a + ">" + b) == null) {
                db.follows.put(a + ">" + b, System.currentTimeMillis());
                db.notify(b, 3, me, 4, "关注了你");
            }
            return o("followedStatus", db.followStatus(a, b));
        });
        t.put("/user/v101/userHome", r -> {
            JSONObject me = r.me(), u = db.user(r.l("authorId"));
            db.visit(u.getLongValue("userId"), me, 2, null);
            return o("userInfo", userHome(db, u, me.getLongValue("userId")));
        });
        t.put("/user/v101/userHomeList", r -> {
            long me = r.me().getLongValue("userId"), author = db.user(r.l("authorId")).getLongValue("userId");
            List<JSONObject> l = views(Db.where(db.posts, p -> p.getLongValue("userId") == author), p -> db.postView(p, me));
            l.addAll(views(Db.where(db.articles, a -> a.getLongValue("userId") == author && a.getIntValue("reviewStatus") == 1), a -> db.articleView(a, me)));
            l.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
            return o("beanList", r.page(l));
        });

        // user v103 / v104: income, wallet, prospects
        t.put("/user/v103/president/statistics", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("type", 1);
            List<JSONObject> rows = Db.where(db.income, i -> i.getLongValue("ownerId") == me && (type != 3 || i.getIntValue("changeType") == 1));
            JSONObject out = o("info", byDay(r.page(rows), "balanceList", null), "pageBean", r.pageBean);
            if (type == 3) {
                out.put("count", o("changeMoney", sum(rows, "changeMoney"), "number", rows.size()));
            } else {
                out.put("money", sum(rows, "changeMoney"));
            }
            return out;
        });
        t.put("/user/v103/spreadAngel/statistics", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("type", 1);
            if (type == 3) {
                List<JSONObject> team = views(Db.where(db.users, u -> u.getLongValue("referrerId") == me), u -> o("spreadType",
                        u.getIntValue("pioneerType") == 4 ? 2 : 1, "userTel", u.get("userAccount"), "createTime", u.get("createTime")));
                return o("count", team.size(), "info", r.page(team), "pageBean", r.pageBean);
            }
            long month = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<JSONObject> rows = Db.where(db.income, i -> i.getLongValue("ownerId") == me && (type != 2 || i.getLongValue("createTime") >= month));
            JSONObject out = o("info", byDay(r.page(rows), "balanceList", null), "pageBean", r.pageBean);
            out.put(type == 2 ? "count" : "money", type == 2 ? o("changeMoney", sum(rows, "changeMoney")) : sum(rows, "changeMoney"));
            return out;
        });
        t.put("/user/v103/userAccountInfo", r -> {
            JSONObject u = r.me();
            long me = u.getLongValue("userId");
            List<JSONObject> direct = Db.where(db.users, x -> x.getLongValue("referrerId") == me);
            int team = direct.size();
            for (JSONObject d : direct) {
                team += Db.where(db.users, x -> x.getLongValue("referrerId") == d.getLongValue("userId")).size();
            }
            // the card's second figure: stock for presidents, this month's income for ambassadors (pioneerType 4); direct = direct-referral income
            long month = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<JSONObject> mine = Db.where(db.income, i -> i.getLongValue("ownerId") == me);
            double thisMonth = sum(mine.stream().filter(i -> i.getLongValue("createTime") >= month).toList(), "changeMoney");
            return o("balanceCount", balance(db, me), "incomeCount", sum(mine, "changeMoney"),
                    "stockNumber", u.getIntValue("pioneerType") == 4 ? thisMonth : u.getIntValue("stockNumber"),
                    "directCount", sum(mine.stream().filter(i -> i.getIntValue("changeType") == 1).toList(), "changeMoney"), "teamCount", team);
        });
        t.put("/user/v104/getUnpaidList", r -> {
            long me = r.me().getLongValue("userId");
            List<JSONObject> l = Db.where(db.prospects, p -> p.getLongValue("ownerId") == me);
            return o("count", l.size(), "userList", r.page(l));
        });

        // user v106: messages, withdrawals, visitors, members
        t.put("/user/v106/userNotification", r -> {
            long me = r.me().getLongValue("userId");
            JSONObject out = o();
            String[] names = {"newVisitor", "newSpread", "newFans"};
            for (int type = 1; type <= 3; type++) {
                int ty = type;
                List<JSONObject> unread = Db.where(db.notes, n -> n.getLongValue("ownerId") == me && n.getIntValue("type") == ty && n.getIntValue("readStatus") == 0);
                JSONArray latest = new JSONArray();
                for (JSONObject n : Db.where(db.notes, n -> n.getLongValue("ownerId") == me && n.getIntValue("type") == ty)) {
                    if (latest.size() < 3) {
                        latest.add(o("userName", n.get("userName"), "notificationType", n.get("notificationType"), "createTime", n.get("createTime")));
                    }
                }
                out.put(names[type - 1], o(names[type - 1] + "Number", unread.size(), names[type - 1], latest));
            }
            return out;
        });
        t.put("/user/v106/getNotificationList", r -> {
            long me = r.me().getLongValue("userId");
            int type = r.i("type", 1);
            List<JSONObject> l = Db.where(db.notes, n -> n.getLongValue("ownerId") == me && n.getIntValue("type") == type);
            JSONArray page = r.page(l);
            for (JSONObject n : l) {
                n.put("readStatus", 1);
            }
            return o("notificationList", page);
        });
        t.put("/user/v106/userWithdrawal", r -> {
            long me = r.me().getLongValue("userId");
            double amount;
            try {
                amount = Double.parseDouble(r.s("amount"));
            } catch (NumberFormatException e) {
                throw new Fail("金额格式不正确 (bad amount)");
            }
            if (amount <= 0) {
                throw new Fail("提现金额必须大于0 (amount must be positive)");
            }
            if (amount > balance(db, me) + 1e-9) {
                throw new Fail("余额不足 (insufficient balance)");
            }
            db.add(db.withdrawals, "withdrawalId", o("userId", me, "transferType", r.i("transferType", 1), "amount", Math.round(amount * 100) / 100.0,
                    "account", r.s("account"), "userName", r.s("userName"), "dealStatus", 1, "transferStatus", 0, "remark", "处理中"));
            return o("balanceCount", balance(db, me));
        });
        t.put("/user/v106/getUserWithdrawalList", r -> {
            long me = r.me().getLongValue("userId");
            return o("withdrawalList", r.page(Db.where(db.withdrawals, w -> w.getLongValue("userId") == me)));
        });
        t.put("/user/v106/getVisitorMemTableNum", r -> {
            long me = r.me().getLongValue("userId");
            List<JSONObject> v = Db.where(db.visitors, x -> x.getLongValue("ownerId") == me), m = Db.where(db.members, x -> x.getLongValue("ownerId") == me);
            List<JSONObject> leads = myLeads(db, me);
            return o("visitorNumber", v.size(), "newVisitorNumber", v.stream().filter(x -> x.getIntValue("read_status") == 0).count(),
                    "formDataNumber", leads.size(), "unDealtFormDataNumber", leads.stream().filter(x -> x.getIntValue("dealtStatus") == 0).count(),
                    "memList", m.size(), "unMemList", m.stream().filter(x -> x.getIntValue("readMsg") == 0).count());
        });
        t.put("/user/v106/getVisitorList", r -> {
            long me = r.me().getLongValue("userId");
            return o("visitorList", r.page(Db.where(db.visitors, v -> v.getLongValue("ownerId") == me)));
        });
        t.put("/user/v106/updateVisitorStatus", r -> {
            Db.get(db.visitors, r.l("visitId"), "访客记录").put("read_status", r.i("readMsg", 1));
            return o();
        });
        t.put("/user/v106/getVisitorMemList", r -> {
            long me = r.me().getLongValue("userId");
            return o("visitorList", r.page(Db.where(db.members, m -> m.getLongValue("ownerId") == me)));
        });
        t.put("/user/v106/updateMemStatus", r -> {
            Db.get(db.members, r.l("memberId"), "会员").put("readMsg", r.i("readMsg", 1));
            return o();
        });

        // user v107: leads, invited friends
        t.put("/user/v107/getFormData", r -> {
            long me = r.me().getLongValue("userId");
            return o("formDataList", r.page(views(myLeads(db, me), d -> leadView(db, d))));
        });
        t.put("/user/v107/getUserFormData", r -> {
            long form = Db.get(db.forms, r.l("formId"), "表单").getLongValue("formId");
            int status = r.i("dealtStatus", -1);
            JSONObject out = counts(db, form);
            out.put("formData", r.page(views(Db.where(db.formData, d -> d.getLongValue("formId") == form
                    && (status < 0 || d.getIntValue("dealtStatus") == status)), d -> leadView(db, d))));
            return out;
        });
        t.put("/user/v107/getUserFriendsList", r -> {
            long me = r.me().getLongValue("userId");
            List<JSONObject> invited = Db.where(db.users, u -> u.getLongValue("referrerId") == me);
            JSONArray page = r.page(views(invited, u -> o("userId", u.get("userId"), "userName", u.get("businessName"),
                    "userHeadURL", u.get("userHeadPortraitURL"), "createTime", u.get("createTime"), "readStatus", u.getIntValue("referralRead"))));
            invited.forEach(u -> u.put("referralRead", 1));
            return o("friendsList", page);
        });
        t.put("/user/v107/getUserFriendsNumber", r -> {
            long me = r.me().getLongValue("userId");
            boolean unread = r.i("readStatus", -1) == 0;
            return o("friendsNumber", Db.where(db.users, u -> u.getLongValue("referrerId") == me && (!unread || u.getIntValue("referralRead") == 0)).size());
        });
        t.put("/user/v107/getUserNumber", r -> {
            long me = r.me().getLongValue("userId");
            return o("unDealtFormNumber", myLeads(db, me).stream().filter(x -> x.getIntValue("dealtStatus") == 0).count(),
                    "userPublishNumber", Db.where(db.articles, a -> a.getLongValue("userId") == me && a.getIntValue("reviewStatus") != 0
                            && !a.getBooleanValue("reviewRead")).size(),
                    "msgHintNumber", Db.where(db.notes, n -> n.getLongValue("ownerId") == me && n.getIntValue("readStatus") == 0).size());
        });
        t.put("/user/v107/getUserArticleData", r -> {
            long me = r.me().getLongValue("userId");
            return o("visitorNumber", Db.where(db.visitors, x -> x.getLongValue("ownerId") == me).size(), "fansNumber", db.fans(me),
                    "followNumber", db.following(me), "memberNumber", Db.where(db.members, x -> x.getLongValue("ownerId") == me).size());
        });
        t.put("/user/v107/getSpreadAppImage", r -> o("spreadAppImage", Db.img("poster")));

        // user v108: stock and team
        t.put("/user/v108/getStockData", r -> {
            JSONObject u = r.me();
            List<JSONObject> rows = Db.where(db.stock, s -> s.getLongValue("ownerId") == u.getLongValue("userId"));
            return o("stockNumber", u.getIntValue("stockNumber"), "stockDataList", byDay(r.page(rows), "stockDataList", "consumeNumber"));
        });
        t.put("/user/v108/getRegionInfo", r -> {
            long region = r.l("regionId");
            return o("regionList", views(Db.inOrder(db.regions, g -> g.getLongValue("parentId") == region), g -> {
                List<JSONObject> in = Db.where(db.users, u -> u.getLongValue("regionId") == g.getLongValue("regionId") && u.getIntValue("pioneerType") > 0);
                JSONArray presidents = new JSONArray();
                in.stream().filter(u -> u.getIntValue("pioneerType") < 4).forEach(u -> presidents.add(o("userName", u.get("businessName"))));
                return o("regionId", g.get("regionId"), "regionName", g.get("regionName"), "number", in.size(), "count", g.get("count"), "pioneers", presidents);
            }));
        });
        t.put("/user/v108/getPioneerList", r -> {
            long region = r.l("regionId");
            return o("pioneerList", views(Db.inOrder(db.users, u -> u.getLongValue("regionId") == region && u.getIntValue("pioneerType") == 4),
                    u -> o("userId", u.get("userId"), "userName", u.get("businessName"),
                            "teamCount", Db.where(db.users, x -> x.getLongValue("referrerId") == u.getLongValue("userId")).size())));
        });
        t.put("/user/v108/getSpreadList", r -> {
            long uId = r.l("uId"), now = System.currentTimeMillis();
            return o("spreadList", views(Db.where(db.users, u -> u.getLongValue("referrerId") == uId && u.getLongValue("vipEndTime") > now),
                    u -> o("userName", u.get("businessName"))));
        });
    }

    static String phone(Req r, String k) {
        String p = r.s(k);
        if (!p.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确 (bad phone number)");
        }
        return p;
    }

    static String password(Req r, String k) {
        String p = r.s(k);
        if (p.length() < 6) {
            throw new Fail("密码至少6位 (password too short)");
        }
        return p;
    }

    /** Checks and uses up the SMS code last sent to phone. */
    static void checkCode(Db db, String phone, String code) {
        if (!code.equals(db.codes.get(phone))) {
            throw new Fail("验证码错误 (wrong SMS code)");
        }
        db.codes.remove(phone);
    }

    static void checkOwner(Req r, JSONObject row) {
        if (r.p.containsKey("userId") && row.getLongValue("userId") != r.me().getLongValue("userId")) {
            throw new Fail("无权操作 (not yours)");
        }
    }

    static void putForm(Req r, JSONObject f) {
        f.put("formName", r.s("formName"));
        f.put("formNotes", r.s("formNotes", ""));
        JSONArray fields = r.arr("categoryBeanList");
        for (Long id : Enterprise.ids(r.arr("categoryList"), "categoryId")) {
            JSONObject ft = Db.get(r.db.fieldTypes, id, "字段");
            fields.add(o("categoryName", ft.get("categoryName"), "fieldType", ft.get("fieldType"), "isRequired", ft.get("isRequired"), "optionText", ""));
        }
        if (fields.isEmpty()) {
            throw new Fail("请至少添加一个字段 (no fields)");
        }
        f.put("categoryBeanList", fields.toJSONString());
    }

    static List<JSONObject> myLeads(Db db, long me) {
        return Db.where(db.formData, d -> db.forms.containsKey(d.getLongValue("formId")) && db.forms.get(d.getLongValue("formId")).getLongValue("userId") == me);
    }

    static JSONObject formView(Db db, JSONObject f) {
        JSONObject v = copy(f);
        v.put("unDealtNumber", counts(db, f.getLongValue("formId")).get("unDealtNumber"));
        return v;
    }

    static JSONObject leadView(Db db, JSONObject d) {
        JSONObject v = copy(d);
        v.put("formName", db.forms.get(d.getLongValue("formId")).get("formName"));
        return v;
    }

    static JSONObject counts(Db db, long formId) {
        List<JSONObject> all = Db.where(db.formData, d -> d.getLongValue("formId") == formId);
        long dealt = all.stream().filter(d -> d.getIntValue("dealtStatus") == 1).count();
        return o("allNumber", all.size(), "unDealtNumber", all.size() - dealt, "dealtNumber", dealt);
    }

    static JSONObject userHome(Db db, JSONObject u, long viewer) {
        long id = u.getLongValue("userId");
        return o("userId", id, "userName", u.get("businessName"), "type", u.get("type"), "identificationStatus", u.getIntValue("userIdentification") == 2 ? 1 : 0,
                "weixinNumber", u.get("businessWeixin"), "followedStatus", db.followStatus(viewer, id), "userHeadPortraitURL", u.get("userHeadPortraitURL"),
                "fansNumber", db.fans(id), "followedNumber", db.following(id));
    }

    /** Membership state: messageCount for the SMS tool, plus the vip / pioneer / experience blocks of the "my" page. */
    static JSONObject memberInfo(Db db, JSONObject u) {
        long now = System.currentTimeMillis();
        int pioneer = u.getIntValue("pioneerType");
        JSONObject region = db.regions.get(u.getLongValue("regionId"));
        return o("memberInfo", o("messageCount", u.getIntValue("messageCount")),
                "vipInfo", o("valid", u.getLongValue("vipEndTime") > now, "memberInfo", o("endTime", u.getLongValue("vipEndTime"))),
                "pioneerInfo", o("valid", pioneer > 0, "memberInfo", o("pioneerType", pioneer > 0 ? pioneer : -1, "regionId", u.getLongValue("regionId"),
                        "regionName", region == null ? "" : region.get("regionName"), "couponNumber", u.getIntValue("couponNumber"))),
                "experienceInfo", o("valid", u.getLongValue("experienceEndTime") > now));
    }

    static double balance(Db db, long user) {
        double in = sum(Db.where(db.income, i -> i.getLongValue("ownerId") == user), "changeMoney");
        double out = sum(Db.where(db.withdrawals, w -> w.getLongValue("userId") == user && w.getIntValue("dealStatus") != 3), "amount");
        return Math.round((in - out) * 100) / 100.0;
    }

    static double sum(List<JSONObject> rows, String k) {
        return Math.round(rows.stream().mapToDouble(x -> x.getDoubleValue(k)).sum() * 100) / 100.0;
    }

    /** Groups a page of rows by day: [{time, listKey: [...], page, (sumKey)}]. */
    static JSONArray byDay(JSONArray rows, String listKey, String sumKey) {
        Map<Long, JSONObject> days = new LinkedHashMap<>();
        for (Object x : rows) {
            JSONObject row = (JSONObject) x;
            long day = LocalDate.ofInstant(Instant.ofEpochMilli(row.getLongValue("createTime")), ZoneId.systemDefault())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            JSONObject d = days.computeIfAbsent(day, k -> o("time", k, listKey, new JSONArray(), "page", row.get("page")));
            row.put("time", day);
            d.getJSONArray(listKey).add(row);
            if (sumKey != null) {
                d.put(sumKey, d.getIntValue(sumKey) + row.getIntValue(sumKey));
            }
        }
        return new JSONArray(new ArrayList<>(days.values()));
    }

    static List<JSONObject> views(List<JSONObject> rows, java.util.function.Function<JSONObject, JSONObject> view) {
        List<JSONObject> l = new ArrayList<>();
        rows.forEach(x -> l.add(view.apply(x)));
        return l;
    }
}
