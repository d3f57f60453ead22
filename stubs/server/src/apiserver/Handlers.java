// Stand-in API server written for this app (com.prirebex.imoney), for the tests and the start command:
// endpoints for accounts, lookup lists, home content, projects and funds, resumes, activities, comments
// and nearby lists. Every reply is computed from the store and the request.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.noToken;
import static apiserver.ApiServer.ok;
import static apiserver.Store.now;
import static apiserver.Store.rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

class Handlers {

    static final int PAGE = 10;

    static final List<String> USERINFO = Arrays.asList("id", "userid", "name", "username", "disable_name",
            "headpic", "channel_id", "credit", "hangyefenglei2", "mobile", "user_type", "shenfenzhengfileurl",
            "shenfenzhengaudit", "yingyezhizhaofileurl", "yingyezhizhaoaudit", "nianxian", "gangwei", "juli",
            "lng", "lat");
    static final List<String> USER_EXTRA = Arrays.asList("sex", "hangyefenglei1", "CA_NO", "ca_type");
    static final List<String> PROJECT_FIELDS = Arrays.asList("mingcheng", "hangyefenglei1", "hangyefenglei2",
            "diyu1", "diyu2", "dizhi", "beizhu", "rongzijine", "zongzichan", "zhuyingyewushouru", "zichanfuzhailv",
            "jinglirun", "rongzileixing", "zengxingfangshi", "gongsileixing", "xiangmuzhuangtai", "zhuangtai",
            "shifougongkai", "is_openaddress", "x", "y");
    static final List<String> FUND_FIELDS = Arrays.asList("mingcheng", "zhiwei1", "zhiwei2", "lianxifangshi",
            "hangyefenglei1", "hangyefenglei2", "danbijine", "shenfenzheng", "zijinchengben", "zijinjieshao",
            "hezuoyaoqiu", "qitaxinxi", "zhuangtai", "x", "y");
    static final List<String> RESUME_FIELDS = Arrays.asList("name", "sex", "dob", "xueli", "dizhi", "mobile",
            "hangye", "hangyefenglei1", "hangyefenglei2", "xinzi", "zhiwei", "gangwei", "shangbandizhi",
            "muqianzhuangtai", "ziwojieshao", "nianxian");
    static final List<String> AMOUNTS = Arrays.asList("rongzijine", "zongzichan", "zhuyingyewushouru", "jinglirun",
            "danbijine");

    static void register(Map<String, ApiServer.Route> r) {
        // accounts and profile
        r.put("register/send_roundstr", Handlers::sendCode);
        r.put("register/regist_user", Handlers::register);
        r.put("login/userlogin", Handlers::login);
        r.put("users/reset_password", Handlers::resetPassword);
        r.put("my/savePersonalInfo", Handlers::savePersonalInfo);
        r.put("my/uploadHeadPic", Handlers::uploadHeadPic);
        r.put("register/update_UseridChannelid", Handlers::updatePush);
        r.put("my/update_UserXY", Handlers::updateLocation);
        r.put("users/modify_mobile", Handlers::modifyMobile);
        r.put("users/modify_password", Handlers::modifyPassword);
        r.put("users/submit_suggestion", Handlers::suggestion);
        // lookup lists
        r.put("project/list_hangye", q -> ok(levels(q.store.hangye, q)));
        r.put("project/list_zhiwei", q -> ok(levels(q.store.zhiwei, q)));
        r.put("common/list_province", q -> ok(q.store.provinces));
        r.put("project/list_diyu", Handlers::diyu);
        r.put("project/list_rongzileixing", q -> ok(q.store.rongzileixing));
        r.put("project/list_zengxingfangshi", q -> ok(q.store.zengxingfangshi));
        r.put("project/list_gongsileixing", q -> ok(q.store.gongsileixing));
        r.put("common/list_gangwei", q -> ok(q.store.gangwei));
        // home content
        r.put("company/list_company", q -> ok(q.store.partners));
        r.put("xinwen/list_xinwen", q -> articles(q, q.store.news, "xinwen"));
        r.put("xinwen/info_xinwen", q -> article(q, q.store.news, "xinwen"));
        r.put("guojiazhengce/list_guojiazhengce", q -> articles(q, q.store.policies, "zhengce"));
        r.put("guojiazhengce/header_guojiazhengce", q -> article(q, q.store.policies, "zhengce"));
        r.put("users/about_us", q -> ok(rec("qiyejianjie", q.store.baseUrl + "static/page/about/1.html")));
        r.put("users/hezuohuoban", q -> ok(q.store.hezuohuoban));
        r.put("users/guwentuandui", q -> ok(q.store.guwentuandui));
        // projects and funds
        r.put("project/list_project", Handlers::projectList);
        r.put("money/list_money", Handlers::moneyList);
        r.put("project/detail_project", Handlers::projectDetail);
        r.put("money/detail_money", Handlers::moneyDetail);
        r.put("money/zhichiAndFandui", Handlers::vote);
        r.put("project/edit_project", q -> publish(q, q.store.projects, "projectid", PROJECT_FIELDS));
        r.put("money/edit_money", q -> publish(q, q.store.funds, "moneyid", FUND_FIELDS));
        r.put("project/showMap_projectAndMoney", Handlers::map);
        r.put("my/list_project", q -> mine(q, q.store.projects));
        r.put("my/list_money", q -> mine(q, q.store.funds));
        // resumes
        r.put("resume/resumeList", Handlers::resumeList);
        r.put("my/myResumesInfo", Handlers::myResume);
        r.put("resume/saveMyInfo", Handlers::saveResume);
        r.put("resume/uploadpicture", Handlers::uploadResumePicture);
        // activities
        r.put("activity/listActivity", Handlers::activityList);
        r.put("activity/header_activity", Handlers::activityDetail);
        r.put("activity/signActivity", Handlers::signActivity);
        r.put("my/listActivity", Handlers::myActivities);
        // comments
        r.put("comment/addComment", Handlers::addComment);
        r.put("comment/listComment", Handlers::listComments);
        r.put("comment/delComment", Handlers::deleteComment);
        // nearby people
        r.put("my/nearby_user", Handlers::nearbyUserMap);
        r.put("my/nearby_userDetail", Handlers::nearbyUserList);
    }

    // ---- views ----

    static String displayName(Map<String, String> u) {
        String n = u.get("name").isEmpty() || "1".equals(u.get("disable_name")) ? u.get("username") : u.get("name");
        return n.isEmpty() ? u.get("mobile") : n;
    }

    static Map<String, Object> userInfo(Store st, Map<String, String> u) {
        Map<String, Object> v = new LinkedHashMap<>();
        Map<String, String> resume = st.resumeOf(u.get("id"));
        for (String k : USERINFO) {
            String val = u.get(k);
            if (val == null && resume != null && (k.equals("nianxian") || k.equals("gangwei"))) {
                val = resume.get(k);
            }
            v.put(k, val == null ? "" : val);
        }
        return v;
    }

    /** login/register data: UserInfo keys plus token, sex, hangyefenglei1, CA_NO, ca_type. */
    static Map<String, Object> loginUser(Store st, Map<String, String> u, String token) {
        Map<String, Object> v = userInfo(st, u);
        for (String k : USER_EXTRA) {
            v.put(k, u.get(k));
        }
        v.put("token", token);
        return v;
    }

    static Map<String, Object> simpleUser(Map<String, String> u) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : Arrays.asList("id", "userid", "name", "username", "headpic")) {
            v.put(k, u == null ? "" : u.get(k));
        }
        return v;
    }

    static Map<String, Object> userInfoOf(Store st, String userId) {
        Map<String, String> u = st.user(userId);
        return u == null ? simpleUser(null) : userInfo(st, u);
    }

    static List<Map<String, Object>> commentsOf(Store st, String type, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : st.comments.descendingMap().values()) {
            if (c.get("articletype").equals(type) && c.get("articleid").equals(id)) {
                out.add(comment(st, c));
            }
        }
        return out;
    }

    static Map<String, Object> comment(Store st, Map<String, String> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.put("userinfo", userInfoOf(st, c.get("userid")));
        return v;
    }

    static Map<String, Object> project(Store st, Map<String, String> p) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        v.put("commentcount", String.valueOf(commentsOf(st, "xiangmu", p.get("id")).size()));
        v.put("userinfo", userInfoOf(st, p.get("userid")));
        return v;
    }

    static Map<String, Object> fund(Store st, Map<String, String> f) {
        Map<String, Object> v = new LinkedHashMap<>(f);
        Map<String, String> u = st.user(f.get("userid"));
        v.put("username", u == null ? "" : displayName(u));
        v.put("userinfo", userInfoOf(st, f.get("userid")));
        return v;
    }

    static Map<String, Object> resume(Map<String, String> r) {
        Map<String, Object> v = new LinkedHashMap<>(r);
        v.put("fileurl", r.get("header"));
        return v;
    }

    static Map<String, Object> activity(Store st, Map<String, String> a, boolean full) {
        Map<String, Object> v = new LinkedHashMap<>(a);
        List<Map<String, String>> photos = new ArrayList<>();
        for (String url : a.getOrDefault("photos", "").split(",")) {
            if (!url.isEmpty()) {
                photos.add(rec("fileurl", url));
            }
        }
        v.put("photos", photos);
        List<String> ids = new ArrayList<>();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, String> s : st.signups) {
            if (s.get("activityid").equals(a.get("id"))) {
                ids.add(s.get("userid"));
                users.add(userInfoOf(st, s.get("userid")));
            }
        }
        v.put("hadSign", String.valueOf(ids.size()));
        if (full) {
            Map<String, Object> signuser = new LinkedHashMap<>();
            signuser.put("id", a.get("id"));
            signuser.put("sign_userid", String.join(",", ids));
            signuser.put("userinfo", users);
            v.put("signuser", signuser);
            v.put("comment", commentsOf(st, "huodong", a.get("id")));
        }
        return v;
    }

    // ---- helpers ----

    static boolean none(String filter) {
        return filter.isEmpty() || filter.equals("全选");
    }

    static int lastId(ApiServer.Req q) {
        try {
            return Integer.parseInt(q.s("lastid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Rows newest first (id DESC), those with id < lastid when lastid > 0, one page. */
    static <T> List<T> page(ConcurrentSkipListMap<Integer, Map<String, String>> table, int lastId,
            java.util.function.Predicate<Map<String, String>> keep,
            java.util.function.Function<Map<String, String>, T> view) {
        List<T> out = new ArrayList<>();
        Collection<Map<String, String>> rows = (lastId > 0 ? table.headMap(lastId) : table).descendingMap().values();
        for (Map<String, String> row : rows) {
            if (out.size() < PAGE && keep.test(row)) {
                out.add(view.apply(row));
            }
        }
        return out;
    }

    /** A yuan amount as an integer string ("1500000.0" -> "1500000"); unreadable -> "0". */
    static String amount(String v) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(v)));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    static Double num(String v) {
        try {
            return v == null || v.isEmpty() ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in metres, or null when a coordinate is missing. */
    static Double distance(String lat1, String lng1, String lat2, String lng2) {
        Double a = num(lat1), b = num(lng1), c = num(lat2), d = num(lng2);
        if (a == null || b == null || c == null || d == null) {
            return null;
        }
        double dLat = Math.toRadians(c - a), dLng = Math.toRadians(d - b);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double radius(ApiServer.Req q) {
        Double j = num(q.s("juli"));
        return j == null ? 50000 : j;
    }

    // ---- accounts and profile ----

    static Map<String, Object> sendCode(ApiServer.Req q) {
        int code = q.store.newSmsCode(q.s("mobile"));
        System.out.println("apiserver: sms code for " + q.s("mobile") + " is " + code);
        return ok("验证码已发送", code);
    }

    static Map<String, Object> register(ApiServer.Req q) {
        if (q.s("mobile").isEmpty()) {
            return fail("请输入手机号");
        }
        if (q.store.userByMobile(q.s("mobile")) != null) {
            return fail("该手机号已注册");
        }
        if (!q.store.checkSmsCode(q.s("mobile"), q.s("roundstr"))) {
            return fail("验证码不正确");
        }
        Map<String, String> u = q.store.addUser(q.s("mobile"), q.s("password"));
        return ok("注册成功", loginUser(q.store, u, q.store.newToken(u.get("id"))));
    }

    static Map<String, Object> login(ApiServer.Req q) {
        Map<String, String> u = q.store.userByMobile(q.s("mobile"));
        if (u == null || !q.store.checkPassword(u, q.s("password"))) {
            return fail("手机号或密码错误");
        }
        return ok("登录成功", loginUser(q.store, u, q.store.newToken(u.get("id"))));
    }

    static Map<String, Object> resetPassword(ApiServer.Req q) {
        Map<String, String> u = q.store.userByMobile(q.s("mobile"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!q.store.checkSmsCode(q.s("mobile"), q.s("roundstr"))) {
            return fail("验证码不正确");
        }
        q.store.setPassword(u, q.s("newpassword"));
        q.store.revokeTokens(u.get("id"));
        return ok("密码重置成功", null);
    }

    static Map<String, Object> savePersonalInfo(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        for (String k : Arrays.asList("user_type", "name", "disable_name", "username", "hangyefenglei1",
                "hangyefenglei2", "CA_NO", "ca_type", "disable_mobile", "sex")) {
            if (q.p.containsKey(k)) {
                u.put(k, q.s(k));
            }
        }
        if (!u.get("CA_NO").isEmpty()) {
            u.put("2".equals(u.get("user_type")) ? "yingyezhizhaoaudit" : "shenfenzhengaudit", "1");
        }
        return ok("保存成功", loginUser(q.store, u, q.s("token")));
    }

    static Map<String, Object> uploadHeadPic(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        if (!q.files.containsKey("uploadfile")) {
            return fail("请选择图片");
        }
        String url = q.store.saveFile(q.fileNames.get("uploadfile"), q.files.get("uploadfile"));
        String type = q.s("filetype");
        u.put(type.equals("shenfenzheng") ? "shenfenzhengfileurl"
                : type.equals("yingyezhizhao") ? "yingyezhizhaofileurl" : "headpic", url);
        return ok("上传成功", url);
    }

    static Map<String, Object> updatePush(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        u.put("push_user_id", q.s("user_id"));
        u.put("channel_id", q.s("channel_id"));
        u.put("devicetype", q.s("devicetype"));
        return updateLocation(q);
    }

    static Map<String, Object> updateLocation(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        if (num(q.s("x")) != null && num(q.s("y")) != null) {
            u.put("lng", q.s("x"));
            u.put("lat", q.s("y"));
            u.put("loc_time", now());
        }
        return ok(null);
    }

    static Map<String, Object> modifyMobile(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Map<String, String> other = q.store.userByMobile(q.s("mobile"));
        if (q.s("mobile").isEmpty() || (other != null && other != u)) {
            return fail("该手机号已被使用");
        }
        if (!q.store.checkPassword(u, q.s("password"))) {
            return fail("登陆密码有误");
        }
        if (!q.store.checkSmsCode(q.s("mobile"), q.s("roundstr"))) {
            return fail("验证码有误");
        }
        u.put("mobile", q.s("mobile"));
        q.store.revokeTokens(u.get("id"));
        return ok("修改成功", null);
    }

    static Map<String, Object> modifyPassword(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        if (!q.store.checkPassword(u, q.s("oldpassword"))) {
            return fail("原密码错误");
        }
        q.store.setPassword(u, q.s("newpassword"));
        q.store.revokeTokens(u.get("id"));
        return ok("修改成功", null);
    }

    static Map<String, Object> suggestion(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        q.store.suggestions.add(rec("id", String.valueOf(q.store.suggestions.size() + 1), "userid", u.get("id"),
                "content", q.s("content"), "contact", q.s("contact"), "createtime", now()));
        return ok("提交成功，感谢您的反馈", null);
    }

    // ---- lookup lists ----

    /** level 2: the children of parentid; otherwise level 1. */
    static List<Map<String, String>> levels(List<Map<String, String>> all, ApiServer.Req q) {
        List<Map<String, String>> out = new ArrayList<>();
        boolean second = q.s("level").equals("2");
        for (Map<String, String> e : all) {
            if (second ? e.get("hid").equals(q.s("parentid")) : e.get("level").equals("1")) {
                out.add(e);
            }
        }
        return out;
    }

    static Map<String, Object> diyu(ApiServer.Req q) {
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> p : q.store.provinces) {
            all.add(rec("id", p.get("id"), "hid", "0", "name", p.get("name"), "level", "1"));
        }
        for (Map<String, String> c : q.store.cities) {
            all.add(rec("id", c.get("id"), "hid", c.get("hid"), "name", c.get("name"), "level", "2"));
        }
        return ok(levels(all, q));
    }

    // ---- home content ----

    static Map<String, Object> articles(ApiServer.Req q, ConcurrentSkipListMap<Integer, Map<String, String>> table,
            String type) {
        Map<String, Object> reply = ok(page(table, lastId(q), r -> true, r -> article(q.store, r, type, false)));
        List<Map<String, String>> banners = new ArrayList<>();
        for (Map<String, String> a : table.descendingMap().values()) {
            if (!a.getOrDefault("jiaodiantu", "").isEmpty()) {
                banners.add(rec("id", a.get("id"), "title", a.get("title"), "jiaodiantu", a.get("jiaodiantu"),
                        "weburl", a.get("weburl"), "createtime", a.get("createtime"), "from", a.get("from")));
            }
        }
        reply.put("jiaodian", banners);
        return reply;
    }

    static Map<String, Object> article(Store st, Map<String, String> a, String type, boolean full) {
        Map<String, Object> v = new LinkedHashMap<>(a);
        List<Map<String, Object>> cs = commentsOf(st, type, a.get("id"));
        v.put("commentCount", String.valueOf(cs.size()));
        if (full) {
            v.put("comment", cs);
        }
        return v;
    }

    static Map<String, Object> article(ApiServer.Req q, ConcurrentSkipListMap<Integer, Map<String, String>> table,
            String type) {
        Map<String, String> a = byId(table, q.s("id"));
        return a == null ? fail("内容不存在") : ok(article(q.store, a, type, true));
    }

    static Map<String, String> byId(ConcurrentSkipListMap<Integer, Map<String, String>> table, String id) {
        try {
            return table.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- projects and funds ----

    static boolean inRange(String value, String min, String max) {
        Double lo = num(min), hi = num(max), v = num(value);
        if (lo != null && hi != null && lo > hi) {
            Double t = lo;
            lo = hi;
            hi = t;
        }
        return (lo == null || (v != null && v >= lo)) && (hi == null || (v != null && v <= hi));
    }

    static Map<String, Object> projectList(ApiServer.Req q) {
        String ind = q.s("hangyefenglei2"), region = q.s("diyu2");
        return ok(page(q.store.projects, lastId(q), p -> (none(ind) || ind.equals(p.get("hangyefenglei2")))
                && (none(region) || region.equals(p.get("diyu2")) || region.equals(p.get("diyu1")))
                && inRange(p.get("rongzijine"), q.s("zuidijine"), q.s("zuigaojine")),
                p -> project(q.store, p)));
    }

    static Map<String, Object> moneyList(ApiServer.Req q) {
        String ind = q.s("hangyefenglei2");
        return ok(page(q.store.funds, lastId(q), f -> (none(ind) || ind.equals(f.get("hangyefenglei2")))
                && inRange(f.get("danbijine"), q.s("zuidijine"), q.s("zuigaojine")),
                f -> fund(q.store, f)));
    }

    static Map<String, Object> projectDetail(ApiServer.Req q) {
        Map<String, String> p = byId(q.store.projects, q.s("projectid"));
        if (p == null) {
            return fail("项目不存在");
        }
        Map<String, Object> v = project(q.store, p);
        v.put("commentlist", commentsOf(q.store, "xiangmu", p.get("id")));
        return ok(v);
    }

    static Map<String, Object> moneyDetail(ApiServer.Req q) {
        Map<String, String> f = byId(q.store.funds, q.s("moneyid"));
        return f == null ? fail("资金不存在") : ok(fund(q.store, f));
    }

    static Map<String, Object> vote(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Map<String, String> f = byId(q.store.funds, q.s("id"));
        if (f == null) {
            return fail("资金不存在");
        }
        for (Map<String, String> v : q.store.votes) {
            if (v.get("userid").equals(u.get("id")) && v.get("moneyid").equals(f.get("id"))) {
                return fail("已投过票");
            }
        }
        String key = q.s("type").equals("2") ? "fandui" : "zhichi";
        f.put(key, String.valueOf(Integer.parseInt(f.get(key)) + 1));
        q.store.votes.add(rec("userid", u.get("id"), "moneyid", f.get("id"), "type", q.s("type")));
        return ok("投票成功", null);
    }

    /** Creates (id "" or <= 0) or updates (the owner's positive id) a project or fund. */
    static Map<String, Object> publish(ApiServer.Req q, ConcurrentSkipListMap<Integer, Map<String, String>> table,
            String idKey, List<String> fields) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Double id = num(q.s(idKey));
        Map<String, String> row;
        if (id == null || id <= 0) {
            row = rec("id", String.valueOf(Store.nextId(table)), "userid", u.get("id"), "createtime", now());
            if (table == q.store.funds) {
                row.put("zhichi", "0");
                row.put("fandui", "0");
            }
        } else {
            row = table.get(id.intValue());
            if (row == null) {
                return fail("内容不存在");
            }
            if (!row.get("userid").equals(u.get("id"))) {
                return fail("无权修改");
            }
        }
        for (String k : fields) {
            if (q.p.containsKey(k) || !row.containsKey(k)) {
                row.put(k, AMOUNTS.contains(k) ? amount(q.s(k)) : q.s(k));
            }
        }
        if (table == q.store.funds && row.get("zhiwei2").isEmpty()) {
            row.put("zhiwei2", row.get("zhiwei1"));
        }
        table.put(Integer.valueOf(row.get("id")), row);
        return ok("发布成功", rec("id", row.get("id")));
    }

    static Map<String, Object> mine(ApiServer.Req q, ConcurrentSkipListMap<Integer, Map<String, String>> table) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> row : table.descendingMap().values()) {
            if (row.get("userid").equals(u.get("id"))) {
                out.add(table == q.store.funds ? fund(q.store, row) : project(q.store, row));
            }
        }
        return ok(out);
    }

    static Map<String, Object> map(ApiServer.Req q) {
        List<Map<String, String>> out = new ArrayList<>();
        double r = radius(q);
        for (String type : new String[] {"1", "2"}) {
            for (Map<String, String> row : (type.equals("1") ? q.store.projects : q.store.funds).values()) {
                Double d = distance(q.s("lat"), q.s("lng"), row.get("y"), row.get("x"));
                if (d != null && d <= r && out.size() < 200) {
                    out.add(rec("id", row.get("id"), "type", type, "lat", row.get("y"), "lng", row.get("x"),
                            "name", row.get("mingcheng")));
                }
            }
        }
        return ok(out);
    }

    // ---- resumes ----

    static Map<String, Object> resumeList(ApiServer.Req q) {
        String ind = q.s("hangyefenglei2"), region = q.s("diyu2"), job = q.s("gangwei");
        return ok(page(q.store.resumes, lastId(q), r -> !r.get("name").isEmpty()
                && (none(ind) || ind.equals(r.get("hangyefenglei2")))
                && (none(region) || r.get("shangbandizhi").contains(region) || r.get("dizhi").contains(region))
                && (none(job) || job.equals(r.get("gangwei")) || job.equals(r.get("zhiwei"))),
                Handlers::resume));
    }

    static Map<String, Object> myResume(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Map<String, String> r = q.store.resumeOf(u.get("id"));
        return ok(r == null ? null : resume(r));
    }

    static Map<String, String> ensureResume(Store st, Map<String, String> u) {
        Map<String, String> r = st.resumeOf(u.get("id"));
        if (r == null) {
            r = rec("id", String.valueOf(Store.nextId(st.resumes)), "userid", u.get("id"), "header", "");
            for (String k : RESUME_FIELDS) {
                r.put(k, "");
            }
            st.resumes.put(Integer.valueOf(r.get("id")), r);
        }
        return r;
    }

    static Map<String, Object> saveResume(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Map<String, String> r = ensureResume(q.store, u);
        for (String k : RESUME_FIELDS) {
            if (q.p.containsKey(k)) {
                r.put(k, q.s(k));
            }
        }
        r.put("credit", u.get("credit"));
        r.put("updated", now());
        return ok("保存成功", resume(r));
    }

    static Map<String, Object> uploadResumePicture(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        if (!q.files.containsKey("uploadfile")) {
            return fail("请选择图片");
        }
        String url = q.store.saveFile(q.fileNames.get("uploadfile"), q.files.get("uploadfile"));
        ensureResume(q.store, u).put("header", url);
        return ok("上传成功", url);
    }

    // ---- activities ----

    static Map<String, Object> activityList(ApiServer.Req q) {
        return ok(page(q.store.activities, lastId(q), a -> true, a -> activity(q.store, a, false)));
    }

    static Map<String, Object> activityDetail(ApiServer.Req q) {
        Map<String, String> a = byId(q.store.activities, q.s("id"));
        return a == null ? fail("活动不存在") : ok(activity(q.store, a, true));
    }

    static Map<String, Object> signActivity(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Map<String, String> a = byId(q.store.activities, q.s("id"));
        if (a == null) {
            return fail("活动不存在");
        }
        if (!"报名中".equals(a.get("zhuangtai"))) {
            return fail("报名已结束");
        }
        boolean signed = q.store.isSignedUp(a.get("id"), u.get("id"));
        if (q.s("type").equals("2")) {
            if (!signed) {
                return fail("您还未报名");
            }
            q.store.signups.removeIf(s -> s.get("activityid").equals(a.get("id"))
                    && s.get("userid").equals(u.get("id")));
            return ok("已取消报名", null);
        }
        if (signed) {
            return fail("您已报名");
        }
        Double limit = num(a.get("renshu"));
        long had = q.store.signups.stream().filter(s -> s.get("activityid").equals(a.get("id"))).count();
        if (limit != null && had >= limit) {
            return fail("报名人数已满");
        }
        q.store.signups.add(rec("activityid", a.get("id"), "userid", u.get("id"), "createtime", now()));
        return ok("报名成功", null);
    }

    static Map<String, Object> myActivities(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> a : q.store.activities.descendingMap().values()) {
            if (q.store.isSignedUp(a.get("id"), u.get("id"))) {
                out.add(activity(q.store, a, false));
            }
        }
        return ok(out);
    }

    // ---- comments ----

    static Map<String, Object> addComment(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        String type = q.s("articletype");
        ConcurrentSkipListMap<Integer, Map<String, String>> table = type.equals("xinwen") ? q.store.news
                : type.equals("zhengce") ? q.store.policies : type.equals("xiangmu") ? q.store.projects
                : type.equals("huodong") ? q.store.activities : null;
        if (table == null || byId(table, q.s("articleid")) == null) {
            return fail("评论的内容不存在");
        }
        if (q.s("content").isEmpty()) {
            return fail("请输入评论内容");
        }
        Map<String, String> c = rec("id", String.valueOf(Store.nextId(q.store.comments)), "userid", u.get("id"),
                "articleid", q.s("articleid"), "articletype", type, "content", q.s("content"),
                "last_username", q.s("last_username"), "re_content", q.s("re_content"), "createtime", now());
        q.store.comments.put(Integer.valueOf(c.get("id")), c);
        return ok("评论成功", comment(q.store, c));
    }

    static Map<String, Object> listComments(ApiServer.Req q) {
        return ok(page(q.store.comments, lastId(q), c -> c.get("articletype").equals(q.s("articletype"))
                && c.get("articleid").equals(q.s("articleid")), c -> comment(q.store, c)));
    }

    static Map<String, Object> deleteComment(ApiServer.Req q) {
        Map<String, String> u = q.me();
        if (u == null) {
            return noToken();
        }
        Map<String, String> c = byId(q.store.comments, q.s("id"));
        if (c == null) {
            return fail("评论不存在");
        }
        if (!c.get("userid").equals(u.get("id"))) {
            return fail("只能删除自己的评论");
        }
        q.store.comments.remove(Integer.valueOf(c.get("id")));
        return ok("删除成功", null);
    }

    // ---- nearby people ----

    /** Users with a position within juli metres of lat/lng (not me), nearest first, juli in km. */
    static List<Map<String, Object>> nearby(ApiServer.Req q) {
        Map<String, String> me = q.me();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> u : q.store.users.values()) {
            Double d = distance(q.s("lat"), q.s("lng"), u.get("lat"), u.get("lng"));
            if (d != null && d <= radius(q) && u != me
                    && (q.s("hangyefenglei2").isEmpty() || q.s("hangyefenglei2").equals(u.get("hangyefenglei2")))) {
                Map<String, Object> v = userInfo(q.store, u);
                v.put("juli", String.format("%.1f", d / 1000));
                v.put("_d", d);
                out.add(v);
            }
        }
        out.sort(Comparator.comparingDouble(v -> (Double) v.get("_d")));
        for (Map<String, Object> v : out) {
            v.remove("_d");
        }
        return out;
    }

    static Map<String, Object> nearbyUserMap(ApiServer.Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : nearby(q)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", u.get("id"));
            item.put("lat", u.get("lat"));
            item.put("lng", u.get("lng"));
            item.put("userinfo", u);
            out.add(item);
        }
        return ok(out);
    }

    static Map<String, Object> nearbyUserList(ApiServer.Req q) {
        List<Map<String, Object>> all = nearby(q);
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).get("id").equals(q.s("lastid"))) {
                from = i + 1;
            }
        }
        return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE))));
    }
}
