// Stand-in API server written for this app (com.prirebex.imoney), for the tests and the start command:
// endpoints for chat messages, conversations, friends and blacklist, and a user's public page.
package apiserver;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.noToken;
import static apiserver.ApiServer.ok;
import static apiserver.Store.now;
import static apiserver.Store.rec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ChatHandlers {

    static final int MSG_PAGE = 20;

    static void register(Map<String, ApiServer.Route> r) {
        r.put("message/send_message", ChatHandlers::send);
        r.put("message/list_dialog", ChatHandlers::dialogs);
        r.put("message/update_msgStatus", ChatHandlers::dialogs);
        r.put("message/get_unReadMsg", ChatHandlers::roomMessages);
        r.put("message/get_messageInfo", ChatHandlers::messageInfo);
        r.put("message/list_myFriend", ChatHandlers::friends);
        r.put("message/change_friend", q -> relate(q, q.s("type")));
        r.put("message/add_myFriend", q -> relate(q, "1"));
        r.put("users/users_publish", ChatHandlers::userPage);
    }

    /** "a:b" with the smaller user id first, or null when it is not two integers. */
    static String room(String a, String b) {
        try {
            int x = Integer.parseInt(a), y = Integer.parseInt(b);
            return Math.min(x, y) + ":" + Math.max(x, y);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Map<String, Object> message(Store st, Map<String, String> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.put("src_userinfo", Handlers.simpleUser(st.user(m.get("src_user_id"))));
        v.put("dst_userinfo", Handlers.simpleUser(st.user(m.get("dst_user_id"))));
        return v;
    }

    static Map<String, Object> send(ApiServer.Req q) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        Map<String, String> dst = q.store.user(q.s("dst_user_id"));
        if (dst == null || dst == me) {
            return fail("接收人不存在");
        }
        if (q.store.relation(dst.get("id"), me.get("id")).equals("3")) {
            return fail("对方已将您加入黑名单，消息发送失败");
        }
        String type = q.s("file_type").isEmpty() ? "text" : q.s("file_type");
        String fileurl = q.files.containsKey("uploadfile")
                ? q.store.saveFile(q.fileNames.get("uploadfile"), q.files.get("uploadfile")) : "";
        Map<String, String> m = rec("msg_id", String.valueOf(Store.nextId(q.store.messages)),
                "room", room(me.get("id"), dst.get("id")), "src_user_id", me.get("id"), "dst_user_id", dst.get("id"),
                "msg_type", type, "msg", type.equals("text") ? q.s("title") : "", "fileurl", fileurl,
                "spantime", q.s("spantime"), "flag", "0", "create_time", now());
        q.store.messages.put(Integer.valueOf(m.get("msg_id")), m);
        if (q.store.relation(me.get("id"), dst.get("id")).isEmpty()) {
            q.store.setRelation(me.get("id"), dst.get("id"), "1");
        }
        if (q.store.relation(dst.get("id"), me.get("id")).isEmpty()) {
            q.store.setRelation(dst.get("id"), me.get("id"), "1");
        }
        return ok("发送成功", message(q.store, m));
    }

    /** One entry per conversation of mine, latest first; with last_msg_id, marks that pair read first. */
    static Map<String, Object> dialogs(ApiServer.Req q) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        String myId = me.get("id");
        if (!q.s("last_msg_id").isEmpty()) {
            String pair = room(q.s("src_user_id"), q.s("dst_user_id"));
            Double last = Handlers.num(q.s("last_msg_id"));
            for (Map<String, String> m : q.store.messages.values()) {
                if (m.get("room").equals(pair) && m.get("dst_user_id").equals(myId) && last != null
                        && Integer.parseInt(m.get("msg_id")) <= last) {
                    m.put("flag", "1");
                }
            }
        }
        Map<String, Map<String, Object>> rooms = new LinkedHashMap<>();
        for (Map<String, String> m : q.store.messages.descendingMap().values()) {
            boolean mine = m.get("src_user_id").equals(myId);
            if (!mine && !m.get("dst_user_id").equals(myId)) {
                continue;
            }
            String other = mine ? m.get("dst_user_id") : m.get("src_user_id");
            Map<String, Object> d = rooms.get(m.get("room"));
            if (d == null) {
                Map<String, String> u = q.store.user(other);
                d = new LinkedHashMap<>();
                d.put("room", m.get("room"));
                d.put("src_user_id", other);
                d.put("src_user_name", u == null ? "" : Handlers.displayName(u));
                d.put("src_user_headpic", u == null ? "" : u.get("headpic"));
                d.put("src_user_msgCount", 0);
                d.put("create_time", m.get("create_time"));
                d.put("last_msg", m.get("msg"));
                d.put("last_msgtype", m.get("msg_type"));
                rooms.put(m.get("room"), d);
            }
            if (!mine && m.get("flag").equals("0")) {
                d.put("src_user_msgCount", (Integer) d.get("src_user_msgCount") + 1);
            }
        }
        return ok(new ArrayList<>(rooms.values()));
    }

    /** Up to 20 messages of the room older than msg_id ("0" = newest), oldest first; mine become read. */
    static Map<String, Object> roomMessages(ApiServer.Req q) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        String[] ab = q.s("room").split(":");
        String room = ab.length == 2 ? room(ab[0], ab[1]) : null;
        if (room == null || !(ab[0].equals(me.get("id")) || ab[1].equals(me.get("id")))) {
            return fail("会话不存在");
        }
        Double before = Handlers.num(q.s("msg_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> m : q.store.messages.descendingMap().values()) {
            if (out.size() < MSG_PAGE && m.get("room").equals(room)
                    && (before == null || before <= 0 || Integer.parseInt(m.get("msg_id")) < before)) {
                if (m.get("dst_user_id").equals(me.get("id"))) {
                    m.put("flag", "1");
                }
                out.add(0, message(q.store, m));
            }
        }
        return ok(out);
    }

    static Map<String, Object> messageInfo(ApiServer.Req q) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        Map<String, String> m = Handlers.byId(q.store.messages, q.s("msg_id"));
        if (m == null || !(m.get("src_user_id").equals(me.get("id")) || m.get("dst_user_id").equals(me.get("id")))) {
            return fail("消息不存在");
        }
        return ok(message(q.store, m));
    }

    static Map<String, Object> friends(ApiServer.Req q) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : q.store.users.values()) {
            String type = q.store.relation(me.get("id"), u.get("id"));
            if (!type.isEmpty()) {
                out.add(rec("friend_id", u.get("id"), "friend_name", Handlers.displayName(u),
                        "headpic", u.get("headpic"), "friend_type", type));
            }
        }
        return ok(out);
    }

    static Map<String, Object> relate(ApiServer.Req q, String type) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        Map<String, String> friend = q.store.user(q.s("friend_id"));
        if (friend == null || friend == me || !type.matches("[123]")) {
            return fail("操作失败");
        }
        q.store.setRelation(me.get("id"), friend.get("id"), type);
        return ok("操作成功", null);
    }

    /** A user's page: userinfo, my relation to them, their projects, funds and resume. */
    static Map<String, Object> userPage(ApiServer.Req q) {
        Map<String, String> me = q.me();
        if (me == null) {
            return noToken();
        }
        Map<String, String> u = q.store.user(q.s("userid"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Map<String, Object>> projects = new ArrayList<>();
        for (Map<String, String> p : q.store.projects.descendingMap().values()) {
            if (p.get("userid").equals(u.get("id"))) {
                projects.add(Handlers.project(q.store, p));
            }
        }
        List<Map<String, Object>> funds = new ArrayList<>();
        for (Map<String, String> f : q.store.funds.descendingMap().values()) {
            if (f.get("userid").equals(u.get("id"))) {
                funds.add(Handlers.fund(q.store, f));
            }
        }
        List<Map<String, Object>> resumes = new ArrayList<>();
        Map<String, String> r = q.store.resumeOf(u.get("id"));
        if (r != null && !r.get("name").isEmpty()) {
            resumes.add(Handlers.resume(r));
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("userinfo", Handlers.userInfo(q.store, u));
        v.put("friend_type", q.store.relation(me.get("id"), u.get("id")));
        v.put("projectlist", projects);
        v.put("moneylist", funds);
        v.put("resumelist", resumes);
        return ok(v);
    }
}
