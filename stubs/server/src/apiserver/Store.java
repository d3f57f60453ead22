// Stand-in API server written for this app (com.prirebex.imoney), for the tests and the start command:
// the in-memory store of the server, filled from the seed file apiserver/seed.json on the class path.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All server data. Every record is a flat map of string fields named as the API's JSON keys, kept
 * in a concurrent collection (tables keyed by numeric id, ascending). The server changes the store
 * while holding its monitor; the methods below take it too.
 */
public class Store {

    public final String baseUrl;

    // accounts
    public final ConcurrentSkipListMap<Integer, Map<String, String>> users = new ConcurrentSkipListMap<>();
    /** token -> user id */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** mobile -> last sms code sent */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    // user content
    public final ConcurrentSkipListMap<Integer, Map<String, String>> projects = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<Integer, Map<String, String>> funds = new ConcurrentSkipListMap<>();
    /** {userid, moneyid, type} */
    public final List<Map<String, String>> votes = new CopyOnWriteArrayList<>();
    public final ConcurrentSkipListMap<Integer, Map<String, String>> comments = new ConcurrentSkipListMap<>();
    /** {activityid, userid, createtime} */
    public final List<Map<String, String>> signups = new CopyOnWriteArrayList<>();
    public final ConcurrentSkipListMap<Integer, Map<String, String>> resumes = new ConcurrentSkipListMap<>();
    /** "userid:friend_id" -> friend_type ("1" friend, "2" guest, "3" blacklisted) */
    public final Map<String, String> relations = new ConcurrentHashMap<>();
    /** msg_id -> message; its room is "min:max" of the two user ids */
    public final ConcurrentSkipListMap<Integer, Map<String, String>> messages = new ConcurrentSkipListMap<>();
    /** {id, userid, content, contact, createtime} */
    public final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<>();
    /** uploaded file name (last segment of its URL) -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    // seeded reference lists and editorial content
    public final List<Map<String, String>> hangye = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> provinces = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> cities = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> zhiwei = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> gangwei = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> rongzileixing = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> zengxingfangshi = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> gongsileixing = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> partners = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> hezuohuoban = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> guwentuandui = new CopyOnWriteArrayList<>();
    public final ConcurrentSkipListMap<Integer, Map<String, String>> news = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<Integer, Map<String, String>> policies = new ConcurrentSkipListMap<>();
    /** activity "photos" is a comma-separated list of URLs */
    public final ConcurrentSkipListMap<Integer, Map<String, String>> activities = new ConcurrentSkipListMap<>();
    /** page path under static/page/ (e.g. "xinwen/1.html") -> HTML */
    public final Map<String, String> pages = new ConcurrentHashMap<>();

    private final Random random = new Random();

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    // ---- simple methods for the server and for tests ----

    public synchronized Map<String, String> userByMobile(String mobile) {
        for (Map<String, String> u : users.values()) {
            if (u.get("mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Map<String, String> userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(Integer.valueOf(id));
    }

    public Map<String, String> user(String id) {
        try {
            return users.get(Integer.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Creates a person user with an empty profile. */
    public synchronized Map<String, String> addUser(String mobile, String password) {
        Map<String, String> u = rec("id", String.valueOf(nextId(users)), "mobile", mobile, "password", hash(password),
                "name", "", "username", "", "disable_name", "0", "disable_mobile", "1", "sex", "", "user_type", "1",
                "hangyefenglei1", "", "hangyefenglei2", "", "CA_NO", "", "ca_type", "", "headpic", "",
                "shenfenzhengfileurl", "", "shenfenzhengaudit", "0", "yingyezhizhaofileurl", "",
                "yingyezhizhaoaudit", "0", "credit", "0", "lng", "", "lat", "", "push_user_id", "", "channel_id", "",
                "devicetype", "", "created", now());
        u.put("userid", u.get("id"));
        users.put(Integer.valueOf(u.get("id")), u);
        return u;
    }

    public synchronized void setPassword(Map<String, String> user, String password) {
        user.put("password", hash(password));
    }

    public boolean checkPassword(Map<String, String> user, String password) {
        return user.get("password").equals(hash(password));
    }

    /** Issues a new token for the user and returns it. */
    public synchronized String newToken(String userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, userId);
        return t;
    }

    public synchronized void revokeTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    /** Generates a 4-6 digit code (no leading zero) for the mobile, stores and returns it. */
    public synchronized int newSmsCode(String mobile) {
        int digits = 4 + random.nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        int code = low + random.nextInt(low * 9);
        smsCodes.put(mobile, String.valueOf(code));
        return code;
    }

    /** Whether the code is the last one sent to this mobile. */
    public boolean checkSmsCode(String mobile, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    public synchronized Map<String, String> resumeOf(String userId) {
        for (Map<String, String> r : resumes.values()) {
            if (r.get("userid").equals(userId)) {
                return r;
            }
        }
        return null;
    }

    /** The relation type userid -> friendId, or "" when there is none. */
    public String relation(String userId, String friendId) {
        String t = relations.get(userId + ":" + friendId);
        return t == null ? "" : t;
    }

    public synchronized void setRelation(String userId, String friendId, String type) {
        relations.put(userId + ":" + friendId, type);
    }

    public synchronized boolean isSignedUp(String activityId, String userId) {
        for (Map<String, String> s : signups) {
            if (s.get("activityid").equals(activityId) && s.get("userid").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** Stores uploaded bytes and returns their absolute URL. */
    public synchronized String saveFile(String fileName, byte[] bytes) {
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "");
        }
        String name = "u" + (files.size() + 1) + ext;
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    /** Bytes of a stored or seeded file, or null. */
    public byte[] file(String name) {
        byte[] b = files.get(name);
        if (b == null && name.matches("[A-Za-z0-9_.-]+")) {
            try (InputStream in = Store.class.getResourceAsStream("/apiserver/files/" + name)) {
                b = in == null ? null : in.readAllBytes();
            } catch (Exception e) {
                b = null;
            }
        }
        return b;
    }

    // ---- helpers ----

    public static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    public static int nextId(ConcurrentSkipListMap<Integer, ?> table) {
        return table.isEmpty() ? 1 : table.lastKey() + 1;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(
                    (password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed ----

    private void seed() {
        JsonObject s;
        try (InputStream in = Store.class.getResourceAsStream("/apiserver/seed.json")) {
            s = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("apiserver/seed.json not readable", e);
        }
        fill(s, "hangye", hangye);
        fill(s, "provinces", provinces);
        fill(s, "cities", cities);
        fill(s, "zhiwei", zhiwei);
        fill(s, "gangwei", gangwei);
        fill(s, "rongzileixing", rongzileixing);
        fill(s, "zengxingfangshi", zengxingfangshi);
        fill(s, "gongsileixing", gongsileixing);
        fill(s, "hezuohuoban", hezuohuoban);
        fill(s, "guwentuandui", guwentuandui);
        for (Map<String, String> u : list(s, "users")) {
            Map<String, String> n = addUser(u.remove("mobile"), u.remove("password"));
            n.putAll(u);
        }
        for (Map<String, String> p : list(s, "partners")) {
            partners.add(withPage("partner", p));
        }
        table(s, "news", news, "xinwen");
        table(s, "policies", policies, "zhengce");
        table(s, "activities", activities, "huodong");
        table(s, "projects", projects, null);
        table(s, "funds", funds, null);
        table(s, "resumes", resumes, null);
        table(s, "comments", comments, null);
        for (Map<String, String> a : list(s, "signups")) {
            signups.add(a);
        }
        JsonObject about = s.getAsJsonObject("about");
        pages.put("about/1.html", html(about.get("title").getAsString(), about.get("body").getAsString()));
    }

    private void fill(JsonObject s, String key, List<Map<String, String>> into) {
        into.addAll(list(s, key));
    }

    private void table(JsonObject s, String key, ConcurrentSkipListMap<Integer, Map<String, String>> into,
            String pageType) {
        for (Map<String, String> r : list(s, key)) {
            into.put(Integer.valueOf(r.get("id")), pageType == null ? r : withPage(pageType, r));
        }
    }

    /** Moves the record's "body" into a served HTML page and points its weburl there. */
    private Map<String, String> withPage(String type, Map<String, String> r) {
        String path = type + "/" + r.get("id") + ".html";
        pages.put(path, html(r.get("title"), r.remove("body")));
        r.put("weburl", baseUrl + "static/page/" + path);
        return r;
    }

    static String html(String title, String body) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h2>").append(esc(title)).append("</h2>");
        for (String para : (body == null ? "" : body).split("\n")) {
            sb.append("<p>").append(esc(para)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Seed records as string maps; "files/..." values become absolute URLs, arrays comma lists. */
    private List<Map<String, String>> list(JsonObject s, String key) {
        List<Map<String, String>> out = new ArrayList<>();
        JsonArray arr = s.getAsJsonArray(key);
        if (arr == null) {
            return out;
        }
        for (JsonElement e : arr) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonArray()) {
                    List<String> parts = new ArrayList<>();
                    for (JsonElement p : f.getValue().getAsJsonArray()) {
                        parts.add(abs(p.getAsString()));
                    }
                    m.put(f.getKey(), String.join(",", parts));
                } else {
                    m.put(f.getKey(), abs(f.getValue().getAsString()));
                }
            }
            out.add(m);
        }
        return out;
    }

    private String abs(String v) {
        return v.startsWith("files/") ? baseUrl + v : v;
    }
}
