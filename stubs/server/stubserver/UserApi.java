/*
 * Part of the stand-in server (see StubServer): the app's own-API endpoints for the user's jobs — stock list
 * (first run), update check and package download, SMS code, register, login, profile, password, feedback,
 * avatar upload, Alipay/WeChat binding, messages, risk questionnaire, adviser application and its status,
 * wallet balance, activities, the watch-list (add, list, delete, pin to the top or move to the bottom). Rules
 * follow the client's calls and its error-code tables (util/StringUtil.toastMessage, base/BaseActivity.showToast).
 * No real SMS, Alipay or WeChat is involved.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

final class UserApi {

    private UserApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        // 首次启动：股票列表
        s.api("/search/stock_list", r -> stockList(st));
        // 版本更新与安装包
        s.api("/other/check_app_version", r -> checkVersion(st, r));
        JsonObject v = st.seed.getAsJsonObject("app_version");
        s.route(StubServer.API_HOST, "/download/" + v.get("file").getAsString(), r -> new Raw(200,
                "application/vnd.android.package-archive", apk(v)));
        // 注册、登录、找回密码
        s.api("/user/sendcode", r -> st.newCode(mobile(r)));
        s.api("/user/register", r -> register(st, r));
        s.api("/user/login", r -> login(st, r));
        s.api("/user/reset_pass", r -> resetPass(st, r));
        // 个人资料
        s.api("/user/info", r -> info(user(st, r)));
        s.api("/user/edit_info", r -> editInfo(user(st, r), r));
        s.api("/user/edit_pass", r -> editPass(user(st, r), r));
        s.api("/user/feedback", r -> feedback(st, user(st, r), r));
        s.api("/user/upload_head_pic", r -> {
            User u = user(st, r);
            return u.image = upload(st, u, r, "head");
        });
        s.api("/user/user_identification", r -> tags(user(st, r)));
        // 支付宝、微信绑定
        s.api("/user/user_oauth_ali", r -> "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                + "&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT"
                + "&target_id=" + user(st, r).uid + "_" + System.currentTimeMillis());
        s.api("/user/user_bind", r -> bind(user(st, r), r.p("type"), r.need("open_id", 10003)));
        s.api("/user/user_bind_clean", r -> bind(user(st, r), r.p("type"), ""));
        s.api("/user/user_bind_status", r -> bindStatus(user(st, r)));
        // 消息
        s.api("/news/list", r -> news(st, user(st, r), null, r));
        s.api("/news/system_list", r -> news(st, user(st, r), "system", r));
        s.api("/news/group_list", r -> news(st, user(st, r), "group", r));
        // 风险测评
        s.api("/other/questionnaire", r -> {
            user(st, r);
            return st.seed.get("questionnaire");
        });
        s.api("/other/questionnaire_result", r -> questionnaireResult(st, user(st, r), r));
        // 投顾入驻
        s.api("/ia/certification_list", r -> {
            user(st, r);
            return st.seedArray("certifications");
        });
        s.api("/ia/upload_identification_photo", r -> upload(st, user(st, r), r, "identification"));
        s.api("/ia/ia_apply", r -> iaApply(st, user(st, r), r));
        s.api("/ia/ia_check_status", r -> iaStatus(user(st, r)));
        // 钱包余额、活动
        s.api("/account/get_balance", r -> balance(user(st, r)));
        s.api("/other/activity_list", r -> activities(st, r));
        // 自选股
        s.api("/optional/add", r -> addOptional(st, user(st, r), r));
        s.api("/optional/list", r -> optionalList(user(st, r)));
        s.api("/optional/del", r -> {
            User u = user(st, r);
            u.optional.remove(optional(u, r));
            return null;
        });
        s.api("/optional/order", r -> orderOptional(st, user(st, r), r));
    }

    /** The user of the request's "authorization: Bearer <token>"; 10010 none, 10011 malformed, 10012 unknown. */
    static User user(Store st, Req r) {
        String h = r.header("authorization");
        if (h == null || h.trim().isEmpty())
            throw new ApiError(10010);
        if (!h.startsWith("Bearer"))
            throw new ApiError(10011);
        String token = h.substring(6).trim();
        if (token.isEmpty())
            throw new ApiError(10010);
        String uid = st.tokens.get(token);
        if (uid == null)
            throw new ApiError(10012);
        return st.users.get(uid);
    }

    private static String mobile(Req r) {
        String m = r.need("mobile", 30013);
        if (!m.matches("1\\d{10}"))
            throw new ApiError(30014);
        return m;
    }

    private static JsonArray stockList(Store st) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seedArray("stocks")) {
            JsonObject s = e.getAsJsonObject(), row = new JsonObject();
            row.add("stock_code", s.get("code"));
            row.add("stockCode", s.get("symbol"));
            row.add("stock_name", s.get("name"));
            row.add("cn_spell", s.get("spell"));
            out.add(row);
        }
        return out;
    }

    private static Object checkVersion(Store st, Req r) {
        JsonObject v = st.seed.getAsJsonObject("app_version");
        if (!r.p("platform").equals(v.get("platform").getAsString()) || compare(v.get("version").getAsString(), r.p("version")) <= 0)
            return "OK";
        JsonObject o = new JsonObject();
        o.add("version", v.get("version"));
        o.add("force_update", v.get("force_update"));
        o.addProperty("update_url", "http://" + StubServer.API_HOST + "/download/" + v.get("file").getAsString());
        o.add("message", v.get("message"));
        return o;
    }

    /** Compares dotted version numbers: "1.10" > "1.9" > "1". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** The update package: an archive naming the version it stands for. */
    private static byte[] apk(JsonObject v) throws Exception {
        // The download body is a zip with one text entry naming the version, not an installable
        // Android package as its content type and a real update download would give, so the app
        // cannot install it.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("simulatestocks " + v.get("version").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }

    private static String register(Store st, Req r) {
        String mobile = r.need("user_name", 10005), pass = r.need("user_pass", 10006), again = r.need("re_user_pass", 10033);
        if (!pass.equals(again))
            throw new ApiError(30010);
        if (st.byMobile(mobile) != null)
            throw new ApiError(10007);
        User u = st.addUser(mobile, pass);
        st.message(u, "system", "welcome", "", "");
        return st.newToken(u);
    }

    private static String login(Store st, Req r) {
        String name = r.need("user_name", 10005), pass = r.need("user_pass", 10006);
        User u = st.byMobile(name);
        if (u == null)
            throw new ApiError(10001);
        if (!u.pass.equals(pass))
            throw new ApiError(10002);
        return st.newToken(u);
    }

    /** Checks the SMS code last sent to the mobile, then sets the new password; the code is used up. */
    private static Object resetPass(Store st, Req r) {
        String mobile = mobile(r), code = r.need("verifyCode", 30015);
        if (!code.equals(st.codes.get(mobile)))
            throw new ApiError(30016);
        String pass = r.need("pass", 10006), again = r.need("repass", 30006);
        if (!pass.equals(again))
            throw new ApiError(30010);
        User u = st.byMobile(mobile);
        if (u == null)
            throw new ApiError(10001);
        st.codes.remove(mobile);
        u.pass = pass;
        return null;
    }

    private static JsonObject info(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("sim_uid", u.uid);
        o.addProperty("nick_name", u.nick);
        o.addProperty("mobile", u.mobile);
        o.addProperty("signature", u.signature);
        o.addProperty("user_image_path", u.image);
        o.addProperty("is_ia", u.iaStatus == 1 ? 1 : 0);
        o.addProperty("ia_status", u.iaStatus);
        o.addProperty("disagree_desc", u.disagree);
        o.add("indentification", tags(u));
        if (u.questionnaire != null)
            o.add("questionnaire", u.questionnaire);
        return o;
    }

    private static JsonArray tags(User u) {
        JsonArray a = new JsonArray();
        u.tags.forEach(a::add);
        return a;
    }

    private static Object editInfo(User u, Req r) {
        String key = r.need("param_key", 30007), value = r.p("param_value").trim();
        if (key.equals("nick_name")) {
            if (value.isEmpty())
                throw new ApiError(30008);
            u.nick = value;
        } else if (key.equals("signature")) {
            u.signature = value;
        } else {
            throw new ApiError(30009);
        }
        return null;
    }

    private static Object editPass(User u, Req r) {
        String old = r.need("old_pass", 10006), pass = r.need("new_pass", 10006);
        if (!u.pass.equals(old))
            throw new ApiError(10002);
        u.pass = pass;
        return null;
    }

    private static Object feedback(Store st, User u, Req r) {
        JsonObject f = new JsonObject();
        f.addProperty("sim_uid", u.uid);
        f.addProperty("content", r.need("content", 30011));
        f.addProperty("name", r.p("name"));
        f.addProperty("tel", r.p("tel"));
        f.addProperty("createtime", System.currentTimeMillis() / 1000);
        st.feedback.add(f);
        return null;
    }

    /** Keeps the multipart "file" and returns its path on the image hosts. */
    private static String upload(Store st, User u, Req r, String folder) {
        byte[] b = r.files.get("file");
        if (b == null || b.length == 0)
            throw new ApiError(30005);
        String path = "/upload/" + folder + "/" + u.uid + "_" + st.nextId() + ".jpg";
        st.images.put(path, b);
        return path;
    }

    private static Object bind(User u, String type, String openId) {
        if (type.equals("ali"))
            u.ali = openId;
        else if (type.equals("wx"))
            u.wx = openId;
        else
            throw new ApiError(30009);
        return null;
    }

    private static JsonObject bindStatus(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("ali", !u.ali.isEmpty());
        o.addProperty("wx", !u.wx.isEmpty());
        return o;
    }

    /** The user's news rows of one type (all types when null), newest first, paged by page/psize. */
    private static JsonObject news(Store st, User u, String type, Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : st.messages)
            if (m.get("to_uid").getAsString().equals(u.uid) && (type == null || m.get("news_type").getAsString().equals(type)))
                mine.add(0, m);
        int page = r.intParam("page", 1), size = r.intParam("psize", 10);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
            rows.add(mine.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total", mine.size());
        o.add("rows", rows);
        return o;
    }

    /**
     * result = the option letters of each question joined by "-" (e.g. "A-BD-C"). The score is worked out
     * from the questionnaire's option scores (not taken from total_score); the risk type is the first
     * whose max_score it does not exceed.
     */
    private static JsonObject questionnaireResult(Store st, User u, Req r) {
        JsonArray questions = st.seed.getAsJsonObject("questionnaire").getAsJsonArray("question_list");
        String[] answers = r.need("result", 30701).split("-");
        if (answers.length != questions.size())
            throw new ApiError(30701);
        int score = 0;
        for (int i = 0; i < answers.length; i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            JsonArray options = q.getAsJsonArray("options");
            if (answers[i].isEmpty() || (!q.get("multi").getAsBoolean() && answers[i].length() > 1))
                throw new ApiError(30701);
            for (char c : answers[i].toCharArray()) {
                if (c < 'A' || c - 'A' >= options.size())
                    throw new ApiError(30701);
                score += options.get(c - 'A').getAsJsonObject().get("score").getAsInt();
            }
        }
        JsonObject type = null;
        for (JsonElement e : st.seedArray("risk_types"))
            if (type == null && score <= e.getAsJsonObject().get("max_score").getAsInt())
                type = e.getAsJsonObject();
        u.questionnaire = new JsonObject();
        u.questionnaire.addProperty("options", r.p("result"));
        u.questionnaire.addProperty("total_score", score);
        u.questionnaire.add("user_type", type.get("type"));
        JsonObject o = new JsonObject();
        o.add("type", type.get("type"));
        o.add("description", type.get("description"));
        o.add("list", type.get("list"));
        return o;
    }

    private static final String[] APPLY_KEYS = {"ia_name", "idCardNo", "sex", "organization", "certification_id",
            "certificationNo", "position_id", "province", "city", "identification_photo", "tags", "intro", "employ_time", "mobile"};

    private static Object iaApply(Store st, User u, Req r) {
        if (u.iaStatus == 0)
            throw new ApiError(30805);
        if (u.iaStatus == 1)
            throw new ApiError(30803);
        for (String k : APPLY_KEYS)
            if (!k.equals("intro"))
                r.need(k, 30801);
        JsonObject cert = Store.find(st.seedArray("certifications"), "certification_id", r.p("certification_id"));
        if (cert == null || Store.find(cert.getAsJsonArray("position"), "position_id", r.p("position_id")) == null
                || !st.images.containsKey(r.p("identification_photo")) || !r.p("sex").matches("[MW]"))
            throw new ApiError(30802);
        u.iaApply = new JsonObject();
        for (String k : APPLY_KEYS)
            u.iaApply.addProperty(k, r.p(k));
        if (u.iaId.isEmpty())
            u.iaId = String.valueOf(st.nextId());
        u.iaStatus = 0;
        u.disagree = "";
        return null;
    }

    private static JsonObject iaStatus(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("ia_status", u.iaStatus);
        o.addProperty("ia_id", u.iaId);
        o.addProperty("disagree_desc", u.disagree);
        return o;
    }

    /** The review step: only an application under review can be approved or rejected; the user gets a message. */
    static boolean review(Store st, User u, boolean approve, String reason) {
        if (u == null || u.iaStatus != 0)
            return false;
        u.iaStatus = approve ? 1 : 2;
        u.disagree = approve ? "" : reason;
        // 客户端只打开 moudle_id 为 0 的 "ia" 消息（MessageCommonAdapter、PushDialogActivity）
        st.message(u, "system", approve ? "ia_approved" : "ia_rejected", "ia", "0", reason);
        return true;
    }

    /** C27: two callers read data.usable_money, two read a top-level usable_money object, so both are sent. */
    private static Raw balance(User u) {
        JsonObject money = new JsonObject();
        money.addProperty("usable_money", u.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject o = new JsonObject();
        o.addProperty("code", 20000);
        o.add("data", money);
        o.add("usable_money", money.deepCopy());
        return Raw.json(o);
    }

    /** U30: adds a known stock (by symbol) to the user's watch-list; 30107 no code, 30602 unknown stock, 30601 already there. */
    private static Object addOptional(Store st, User u, Req r) {
        String symbol = r.need("stock_code", 30107);
        JsonObject stock = Store.find(st.seedArray("stocks"), "symbol", symbol);
        if (stock == null)
            throw new ApiError(30602);
        for (JsonObject o : u.optional)
            if (o.get("stock_code").getAsString().equals(symbol))
                throw new ApiError(30601);
        JsonObject row = new JsonObject();
        row.addProperty("stock_code", symbol);
        row.add("stock_name", stock.get("name"));
        row.addProperty("sort_order", st.nextId());
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        u.optional.add(row);
        return null;
    }

    /** The user's watch-list row of the request's stock_code (symbol); 30107 no code, 30603 not in the list. */
    private static JsonObject optional(User u, Req r) {
        String symbol = r.need("stock_code", 30107);
        for (JsonObject o : u.optional)
            if (o.get("stock_code").getAsString().equals(symbol))
                return o;
        throw new ApiError(30603);
    }

    /** U32: sort_type "up" pins the stock to the top (above every other row), "down" moves it to the bottom. */
    private static Object orderOptional(Store st, User u, Req r) {
        JsonObject row = optional(u, r);
        String type = r.need("sort_type", 10003);
        if (!type.equals("up") && !type.equals("down"))
            throw new ApiError(10003);
        int order = type.equals("up") ? st.nextId() : row.get("sort_order").getAsInt();
        if (type.equals("down"))
            for (JsonObject o : u.optional)
                if (o != row)
                    order = Math.min(order, o.get("sort_order").getAsInt() - 1);
        row.addProperty("sort_order", order);
        return null;
    }

    /** U29: the user's watch-list, highest sort_order (newest or pinned) first. */
    private static JsonArray optionalList(User u) {
        List<JsonObject> rows = new ArrayList<>(u.optional);
        rows.sort((a, b) -> Integer.compare(b.get("sort_order").getAsInt(), a.get("sort_order").getAsInt()));
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** Activities not hidden (status 0), newest first, 10 a page. */
    private static JsonObject activities(Store st, Req r) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : st.seedArray("activities"))
            if (e.getAsJsonObject().get("status").getAsInt() != 0)
                shown.add(0, e.getAsJsonObject());
        int page = r.intParam("page", 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(shown.size(), page * 10); i++)
            list.add(shown.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total", shown.size());
        o.addProperty("totalPage", (shown.size() + 9) / 10);
        o.add("list", list);
        return o;
    }
}
