/*
 * Part of the stand-in server (see StubServer): its state, in memory only, seeded from seed.json (stocks,
 * the strategy account, the adviser certification catalogue, the risk questionnaire, the app's current
 * version, activities, message texts) and the image files beside it. Users, tokens, SMS codes, messages,
 * feedback, payment orders and uploaded images are added while it runs and are lost when it stops.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** One registered user of the app. */
    public static final class User {
        public String uid, mobile, pass, nick = "", signature = "", image = "";
        /** Push tags ("indentification"). */
        public final List<String> tags = new ArrayList<>();
        /** Risk questionnaire result: options, total_score, user_type; null until taken. */
        public JsonObject questionnaire;
        /** Bound Alipay / WeChat open ids, "" when not bound. */
        public String ali = "", wx = "";
        /** Adviser application: -1 none, 0 under review, 1 approved, 2 rejected. */
        public int iaStatus = -1;
        public String iaId = "", disagree = "";
        public JsonObject iaApply;
        /** Wallet balance (yuan). */
        public BigDecimal balance = BigDecimal.ZERO;
        /** Watch-list (自选股) rows: stock_code (symbol), stock_name, sort_order, create_time. */
        public final List<JsonObject> optional = new ArrayList<>();
    }

    /** A payment order (C21 top-up); kept unpaid until the payment provider reports it paid. */
    public static final class Order {
        public String id, uid, subject;
        /** 1 top-up (充值), 2 subscription. */
        public int action;
        public BigDecimal amount;
        public long createTime;
        /** The way the user last asked to pay it (alipay | wechatpay), and the payment time; 0 = unpaid. */
        public String paymentCode = "";
        public long payTime;
    }

    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** token → uid */
    public final Map<String, String> tokens = new HashMap<>();
    /** mobile → last SMS code sent */
    public final Map<String, String> codes = new HashMap<>();
    /** image path → bytes, served on every files.*.example host */
    public final Map<String, byte[]> images = new HashMap<>();
    /** news rows (system and group messages), oldest first */
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    /** order id → order */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 1001, nextId = 1;

    Store(JsonObject seed) {
        this.seed = seed;
    }

    static Store load(File data, File files) throws Exception {
        Store s = new Store(StubServer.readJson(data));
        if (files.isDirectory())
            try (var walk = Files.walk(files.toPath())) {
                for (var p : (Iterable<java.nio.file.Path>) walk::iterator)
                    if (Files.isRegularFile(p))
                        s.images.put("/" + files.toPath().relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
            }
        return s;
    }

    public JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    public User byMobile(String mobile) {
        for (User u : users.values())
            if (u.mobile.equals(mobile))
                return u;
        return null;
    }

    public User addUser(String mobile, String pass) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.mobile = mobile;
        u.pass = pass;
        users.put(u.uid, u);
        return u;
    }

    /** A new login token for the user. */
    public String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.uid);
        return t;
    }

    public String newCode(String mobile) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, c);
        return c;
    }

    /** For tests: the SMS a user would read on that phone, i.e. the last code sent to it (null if none). */
    public synchronized String smsCodeFor(String mobile) {
        return codes.get(mobile);
    }

    public int nextId() {
        return nextId++;
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Adds a news row for a user from a seed text ("messages" → key), with %s replaced by args. */
    public JsonObject message(User to, String type, String textKey, String module, String moduleId, Object... args) {
        JsonObject text = seed.getAsJsonObject("messages").getAsJsonObject(textKey);
        JsonObject m = new JsonObject();
        int id = nextId();
        long now = System.currentTimeMillis() / 1000;
        m.addProperty("msg_id", id);
        m.addProperty("news_id", id);
        m.addProperty("news_type", type);
        m.addProperty("title", text.get("title").getAsString());
        m.addProperty("content", String.format(text.get("content").getAsString(), args));
        m.addProperty("from_uid", "0");
        m.addProperty("to_uid", to.uid);
        m.addProperty("moudle", module);
        m.addProperty("moudle_id", moduleId);
        m.addProperty("createtime", now);
        m.addProperty("sendtime", now);
        m.addProperty("need_push", "N");
        messages.add(m);
        return m;
    }

    /** The seed object of a JSON array whose key field has this value, or null. */
    public static JsonObject find(JsonArray a, String key, String value) {
        if (a != null)
            for (JsonElement e : a)
                if (e.getAsJsonObject().get(key).getAsString().equals(value))
                    return e.getAsJsonObject();
        return null;
    }
}
