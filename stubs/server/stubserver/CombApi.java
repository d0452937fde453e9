/*
 * Part of the stand-in server (see StubServer): the combination (组合) endpoints of api.md §3.1 — styles (C1),
 * an adviser's open combination (C2), name check (C3), creation (C4), adjustments and current positions (C5, C6),
 * detail, records, holdings, assets and daily assets (C7-C9, C11, C13), the adviser list and page (C10, C12, C18),
 * the combination market (C14), historical holdings (C15), home's recommended combinations (C16), free
 * subscriptions (C17; for a paid one it only confirms what the payment did), my subscriptions (C19) and the income analysis (C20). Advisers (each a user who can log in)
 * and their combinations come from seed.json; the status T/R/E follows the dates. Prices are QuoteApi's: an
 * adjustment trades at once at the quote's price in lots of 100 (so none is ever pending), and the daily assets
 * are the cash and quantities held at each day's 15:00 valued at that moment's prices (a seeded ended combination
 * holds only its final cash from its start). An adjustment sends the subscribers a group message. Paid
 * subscriptions are PayApi's (through paidComb).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class CombApi {

    private static final BigDecimal INIT = new BigDecimal("1000000.00");
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    /** The cash and quantities (symbol → qty) from a moment (ms) on. */
    static final class Snap {
        long time;
        BigDecimal usable;
        final Map<String, BigDecimal> qty = new LinkedHashMap<>();
    }

    /** One simulated combination of an adviser. */
    static final class Comb {
        String sgId, uid, iaId, name, idea, styles, free, fee;
        LocalDate start;
        int days, target, endYield, seededSubscribers;
        BigDecimal usable = INIT;
        /** symbol → {qty, cost}; empty once ended */
        final Map<String, String[]> holds = new LinkedHashMap<>();
        final Set<String> subscribers = new LinkedHashSet<>();
        /** the trades of its adjustments (AdjRec rows without spto_price), oldest first */
        final List<JsonObject> trades = new ArrayList<>();
        /** after the opening buys and after each adjustment, oldest first; INIT cash before the first */
        final List<Snap> snaps = new ArrayList<>();
    }

    private final Store st;
    private final Map<String, Comb> combs = new LinkedHashMap<>();
    /** Combination ids count from 1: home's highest-profit card asks for sg_id 1 (HomeFragment). */
    private int nextSg = 1;

    private CombApi(Store st) {
        this.st = st;
        OF.put(st, this);
    }

    /** Hook for PayApi's paid subscriptions (C22, C23, paid orders): each server's CombApi, by its store. */
    private static final Map<Store, CombApi> OF = new java.util.WeakHashMap<>();

    /**
     * For PayApi: combination sgId as its detail (C7) seen by u, or null when there is none; with subscribe,
     * u first becomes a subscriber as C17 makes one (u's order for its fee was paid).
     */
    static JsonObject paidComb(Store st, String sgId, User u, boolean subscribe) {
        CombApi c = OF.get(st);
        Comb comb = c == null || sgId == null ? null : c.combs.get(sgId);
        if (comb == null)
            return null;
        if (subscribe && comb.subscribers.add(u.uid) && !u.tags.contains("group_" + sgId))
            u.tags.add("group_" + sgId);
        return c.detail(comb, u);
    }

    static void register(StubServer s) {
        CombApi c = new CombApi(s.store);
        c.seed();
        Store st = s.store;
        s.api("/ia/sp_group_style", r -> st.seedArray("comb_styles"));
        s.api("/ia/not_colse_group", r -> c.open(r));
        s.api("/ia/check_name", r -> c.checkName(UserApi.user(st, r), r.p("sg_name").trim()));
        s.api("/ia/create_group", r -> c.create(UserApi.user(st, r), r));
        s.api("/ia/sp_baseinfo", r -> c.detail(c.comb(r), c.viewer(r)));
        s.api("/ia/sp_stock_adjust_record", r -> c.records(c.comb(r), r));
        s.api("/ia/sp_group_stock", r -> c.holdings(c.comb(r)));
        s.api("/ia/sp_group_asset", r -> c.asset(c.comb(r)));
        s.api("/ia/group_daily_asset", r -> c.trend(c.comb(r)));
        s.api("/ia/ia_list", r -> c.iaList(r));
        s.api("/ia/ia_info", r -> c.ia(c.adviser(r.p("ia_id"))));
        s.api("/ia/history_group_list", r -> c.history(r.p("ia_id"), c.viewer(r)));
        s.api("/ia/group_list", r -> c.list(r, c.viewer(r)));
        s.api("/ia/recommend_group", r -> c.recommend());
        s.api("/ia/group_subscibe", r -> c.subscribe(UserApi.user(st, r), c.comb(r), r));
        s.api("/ia/my_subscibe_group", r -> c.mine(UserApi.user(st, r)));
        s.api("/ia/sp_group_change", r -> c.change(UserApi.user(st, r), c.comb(r), r));
        s.api("/ia/sp_group_space", r -> c.space(UserApi.user(st, r), c.comb(r)));
        s.api("/ia/group_hist_stock", r -> c.histStocks(c.comb(r)));
        s.api("/ia/group_income_analysis", r -> c.analysis(c.comb(r)));
    }

    // ---------------------------------------------------------------- seed and state

    private void seed() {
        LocalDate today = today();
        JsonArray advisers = st.seedArray("advisers").deepCopy();
        advisers.addAll(st.seedArray("list_advisers"));// more advisers with ended combinations, so the lists page
        for (JsonElement e : advisers) {
            JsonObject a = e.getAsJsonObject();
            User u = st.addUser(a.get("mobile").getAsString(), a.get("pass").getAsString());
            u.nick = a.get("ia_name").getAsString();
            u.signature = a.get("signature").getAsString();
            u.iaStatus = 1;
            u.iaId = String.valueOf(st.nextId());
            u.iaApply = new JsonObject();
            for (String k : new String[]{"ia_name", "organization", "certification_name", "tags"})
                u.iaApply.addProperty(k, a.get(k).getAsString());
            u.iaApply.addProperty("intro", u.signature);
            for (JsonElement ce : a.getAsJsonArray("combinations")) {
                JsonObject o = ce.getAsJsonObject();
                Comb c = newComb(u, o.get("sg_name").getAsString(), o.get("sg_idea").getAsString(),
                        o.get("sg_style_id").getAsString(), today.plusDays(o.get("start").getAsInt()),
                        o.get("runing_time").getAsInt(), o.get("target_yield").getAsInt(), o.get("end_yield").getAsInt(),
                        o.get("is_free").getAsString(), o.get("subscibe_fee").getAsString());
                c.seededSubscribers = o.get("subscribers").getAsInt();
                if (o.has("final_asset"))
                    c.usable = new BigDecimal(o.get("final_asset").getAsString());
                long open = at(c.start, 9, 30);
                if (o.has("holdings"))
                    for (JsonElement he : o.getAsJsonArray("holdings")) {
                        JsonObject h = he.getAsJsonObject();
                        String qty = h.get("qty").getAsString(), cost = h.get("cost").getAsString();
                        c.holds.put(h.get("symbol").getAsString(), new String[]{qty, cost});
                        c.usable = c.usable.subtract(new BigDecimal(cost).multiply(new BigDecimal(qty)));
                        BigDecimal left = new BigDecimal(cost).multiply(new BigDecimal(qty)).divide(INIT, 4, RoundingMode.HALF_UP);
                        trade(c, h.get("symbol").getAsString(), "buy", new BigDecimal(qty), new BigDecimal(cost),
                                new BigDecimal(cost), BigDecimal.ZERO, left, BigDecimal.ZERO, open);
                    }
                snap(c, open);
            }
        }
    }

    private Comb newComb(User u, String name, String idea, String styles, LocalDate start, int days, int target,
                         int endYield, String free, String fee) {
        Comb c = new Comb();
        c.sgId = String.valueOf(nextSg++);
        c.uid = u.uid;
        c.iaId = u.iaId;
        c.name = name;
        c.idea = idea;
        c.styles = styles;
        c.start = start;
        c.days = days;
        c.target = target;
        c.endYield = endYield;
        c.free = free;
        c.fee = fee;
        combs.put(c.sgId, c);
        return c;
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    /** T before its start date, E after its last day, R in between. */
    private static String status(Comb c) {
        LocalDate t = today();
        if (t.isBefore(c.start))
            return "T";
        return t.isAfter(c.start.plusDays(c.days)) ? "E" : "R";
    }

    private static int runDays(Comb c) {
        long d = ChronoUnit.DAYS.between(c.start, today());
        return (int) Math.max(0, Math.min(d, c.days));
    }

    private BigDecimal price(String symbol) {
        return price(symbol, System.currentTimeMillis());
    }

    private BigDecimal price(String symbol, long millis) {
        double p = QuoteApi.price(st, symbol, millis);
        return p < 0 ? BigDecimal.ZERO : BigDecimal.valueOf(p);
    }

    private static long at(LocalDate d, int hour, int minute) {
        return d.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private String stockName(String symbol) {
        JsonObject s = Store.find(st.seedArray("stocks"), "symbol", symbol);
        return s == null ? symbol : s.get("name").getAsString();
    }

    /** Keeps the combination's cash and quantities from this moment on. */
    private void snap(Comb c, long time) {
        Snap s = new Snap();
        s.time = time;
        s.usable = c.usable;
        for (Map.Entry<String, String[]> h : c.holds.entrySet())
            s.qty.put(h.getKey(), new BigDecimal(h.getValue()[0]));
        c.snaps.add(s);
    }

    /** The total assets at that moment: the cash and quantities held then at that moment's prices. */
    private BigDecimal assetAt(Comb c, long millis) {
        Snap s = null;
        for (Snap x : c.snaps)
            if (x.time <= millis)
                s = x;
        if (s == null)
            return INIT;
        BigDecimal t = s.usable;
        for (Map.Entry<String, BigDecimal> q : s.qty.entrySet())
            t = t.add(price(q.getKey(), millis).multiply(q.getValue()));
        return t;
    }

    /** The total assets at that day's close (15:00), or now while today's has not come. */
    private BigDecimal closeOf(Comb c, LocalDate d) {
        return assetAt(c, Math.min(at(d, 15, 0), System.currentTimeMillis()));
    }

    /** Today while running, the last day once ended, the start day before it. */
    private static LocalDate lastDay(Comb c) {
        return c.start.plusDays(runDays(c));
    }

    private static BigDecimal percentOf(BigDecimal asset) {
        return asset.subtract(INIT).multiply(HUNDRED).divide(INIT, 2, RoundingMode.HALF_UP);
    }

    private BigDecimal total(Comb c) {
        BigDecimal t = c.usable;
        for (Map.Entry<String, String[]> h : c.holds.entrySet())
            t = t.add(price(h.getKey()).multiply(new BigDecimal(h.getValue()[0])));
        return t;
    }

    /** Total yield in percent. */
    private BigDecimal yieldOf(Comb c) {
        return total(c).subtract(INIT).multiply(BigDecimal.valueOf(100)).divide(INIT, 2, RoundingMode.HALF_UP);
    }

    /** For an ended combination: 1 target reached, 3 stop-loss line reached, 2 otherwise; 0 while open. */
    private int profitStatus(Comb c) {
        if (!"E".equals(status(c)))
            return 0;
        BigDecimal y = yieldOf(c);
        return y.compareTo(BigDecimal.valueOf(c.target)) >= 0 ? 1 : y.compareTo(BigDecimal.valueOf(c.endYield)) <= 0 ? 3 : 2;
    }

    private int subscribers(Comb c) {
        return c.seededSubscribers + c.subscribers.size();
    }

    private User viewer(Req r) {
        String h = r.header("authorization");
        String uid = h == null || !h.startsWith("Bearer") ? null : st.tokens.get(h.substring(6).trim());
        return uid == null ? null : st.users.get(uid);
    }

    private Comb comb(Req r) {
        Comb c = combs.get(r.need("sg_id", 40200));
        if (c == null)
            throw new ApiError(30903);
        return c;
    }

    private User adviser(String iaId) {
        for (User u : st.users.values())
            if (u.iaStatus == 1 && u.iaId.equals(iaId))
                return u;
        throw new ApiError(10003);
    }

    private List<Comb> combsOf(String uid) {
        List<Comb> l = new ArrayList<>();
        for (Comb c : combs.values())
            if (c.uid.equals(uid))
                l.add(c);
        return l;
    }

    private Comb openOf(String uid) {
        for (Comb c : combsOf(uid))
            if (!"E".equals(status(c)))
                return c;
        return null;
    }

    // ---------------------------------------------------------------- advisers

    private int[] wins(User u) {
        int[] w = new int[2];
        for (Comb c : combsOf(u.uid))
            if ("E".equals(status(c)))
                w[yieldOf(c).signum() > 0 ? 0 : 1]++;
        return w;
    }

    /** Yield of the ended combinations per year of their running days, in percent. */
    private BigDecimal yearYield(User u) {
        BigDecimal sum = BigDecimal.ZERO;
        int days = 0;
        for (Comb c : combsOf(u.uid))
            if ("E".equals(status(c))) {
                sum = sum.add(yieldOf(c));
                days += c.days;
            }
        return days == 0 ? BigDecimal.ZERO.setScale(2) : sum.multiply(BigDecimal.valueOf(365)).divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP);
    }

    private JsonObject ia(User u) {
        JsonObject o = new JsonObject();
        JsonObject a = u.iaApply == null ? new JsonObject() : u.iaApply;
        o.addProperty("ia_id", u.iaId);
        o.addProperty("ia_name", a.has("ia_name") ? a.get("ia_name").getAsString() : u.nick);
        o.addProperty("organization", a.has("organization") ? a.get("organization").getAsString() : "");
        o.addProperty("user_image_path", u.image);
        String cert = a.has("certification_name") ? a.get("certification_name").getAsString() : "";
        if (cert.isEmpty() && a.has("certification_id")) {
            JsonObject cj = Store.find(st.seedArray("certifications"), "certification_id", a.get("certification_id").getAsString());
            cert = cj == null ? "" : cj.get("certification_name").getAsString();
        }
        o.addProperty("certification_name", cert);
        o.addProperty("tags", a.has("tags") ? a.get("tags").getAsString() : "");
        o.addProperty("signature", u.signature);
        o.addProperty("sim_uid", u.uid);
        o.addProperty("year_yield", yearYield(u).toPlainString());
        int[] w = wins(u);
        o.addProperty("sg_success", w[0]);
        o.addProperty("sg_failure", w[1]);
        return o;
    }

    /** C10: advisers by year_yield or sg_success (highest first), paged. */
    private JsonObject iaList(Req r) {
        List<User> l = new ArrayList<>();
        for (User u : st.users.values())
            if (u.iaStatus == 1)
                l.add(u);
        Comparator<User> by = "sg_success".equals(r.p("orderIndex"))
                ? Comparator.comparingInt(u -> wins(u)[0]) : Comparator.comparing(this::yearYield);
        l.sort(by.reversed());
        JsonArray rows = new JsonArray();
        int psize = r.intParam("psize", 10), page = r.intParam("page", 1);
        for (int i = (page - 1) * psize; i < Math.min(l.size(), page * psize); i++)
            rows.add(ia(l.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("total", l.size());
        o.addProperty("totalPage", (l.size() + psize - 1) / psize);
        o.add("list", rows);
        return o;
    }

    // ---------------------------------------------------------------- combinations

    private JsonObject detail(Comb c, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("sg_id", c.sgId);
        o.addProperty("sg_name", c.name);
        o.addProperty("sg_type", "1");
        o.addProperty("sim_uid", c.uid);
        o.addProperty("ia_id", c.iaId);
        User u = st.users.get(c.uid);
        o.addProperty("ia_name", u.iaApply != null && u.iaApply.has("ia_name") ? u.iaApply.get("ia_name").getAsString() : u.nick);
        o.addProperty("init_capital", INIT.toPlainString());
        o.addProperty("init_balance", INIT.toPlainString());
        o.addProperty("sg_idea", c.idea);
        o.addProperty("sg_style_id", c.styles);
        o.addProperty("runing_time", c.days);
        o.addProperty("start_time", c.start.toString());
        o.addProperty("end_time", c.start.plusDays(c.days).toString());
        o.addProperty("target_yield", c.target);
        o.addProperty("end_yield", c.endYield);
        o.addProperty("is_free", c.free);
        o.addProperty("subscibe_fee", c.fee);
        o.addProperty("subscibe_num", subscribers(c));
        o.addProperty("subscibes_num", subscribers(c));
        o.addProperty("is_subscibe", viewer != null && c.subscribers.contains(viewer.uid));
        String status = status(c);
        o.addProperty("run_status", status);
        o.addProperty("profit_status", profitStatus(c));
        o.addProperty("over_time", "E".equals(status) ? c.start.plusDays(c.days).toString() : "");
        o.addProperty("reality_runing_day", runDays(c));
        o.addProperty("real_run_time", runDays(c));
        o.addProperty("total_yield", yieldOf(c).toPlainString());
        o.addProperty("yield", yieldOf(c).toPlainString());
        return o;
    }

    /** A list row: the detail plus its style names and adviser. */
    private JsonObject row(Comb c, User viewer) {
        JsonObject o = detail(c, viewer);
        JsonArray names = new JsonArray();
        for (String id : c.styles.split(",")) {
            JsonObject s = Store.find(st.seedArray("comb_styles"), "style_id", id.trim());
            if (s != null)
                names.add(s.get("style_name").getAsString());
        }
        o.add("style", names);
        o.add("tag_name", names);
        o.add("ia_info", ia(st.users.get(c.uid)));
        return o;
    }

    /** C2: the combination of the user with this sim_uid that has not ended; no data when there is none. */
    private Object open(Req r) {
        Comb c = openOf(r.p("sim_uid"));
        return c == null ? null : detail(c, viewer(r));
    }

    private Object checkName(User u, String name) {
        if (name.isEmpty())
            throw new ApiError(10003);
        for (Comb c : combs.values())
            if (c.name.equals(name))
                throw new ApiError(30902);
        return null;
    }

    /** C4: an approved adviser with no open combination creates one (is_free 1 = free). */
    private Object create(User u, Req r) {
        if (u.iaStatus != 1 || !u.iaId.equals(r.p("ia_id")))
            throw new ApiError(30904);
        if (openOf(u.uid) != null)
            throw new ApiError(30906);
        String name = r.need("sg_name", 10003);
        checkName(u, name);
        LocalDate start;
        int days, target, endYield;
        try {
            String[] d = r.need("start_time", 10003).split("-");
            start = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
            days = Integer.parseInt(r.need("runing_time", 10003));
            target = Integer.parseInt(r.need("target_yield", 10003));
            endYield = Integer.parseInt(r.need("end_yield", 10003));
        } catch (RuntimeException e) {
            if (e instanceof ApiError)
                throw e;
            throw new ApiError(30901);
        }
        if (start.isBefore(today()) || days <= 0 || target <= 0 || endYield >= 0)
            throw new ApiError(30901);
        boolean free = "1".equals(r.p("is_free"));
        String fee = free ? "0" : r.need("subscibe_fee", 10003);
        if (!free && !fee.matches("\\d+(\\.\\d{1,2})?"))
            throw new ApiError(30901);
        newComb(u, name, r.need("sg_idea", 10003), r.need("sg_style_id", 10003), start, days, target, endYield,
                free ? "Y" : "N", fee);
        return null;
    }

    /** Records one trade of an adjustment (an AdjRec row; the current price is added when listed). */
    private void trade(Comb c, String symbol, String type, BigDecimal qty, BigDecimal price, BigDecimal cost,
                       BigDecimal front, BigDecimal left, BigDecimal yiled, long time) {
        int id = c.trades.size() + 1;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("sg_id", Integer.parseInt(c.sgId));
        o.addProperty("quantity", qty.intValue());
        o.addProperty("entrust_id", c.sgId + "-" + id);
        o.addProperty("stock_code", symbol);
        o.addProperty("stock_name", stockName(symbol));
        o.addProperty("trade_type", type);
        o.addProperty("exec_price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("cost_price", cost.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("adjust_front", front.toPlainString());
        o.addProperty("adjust_left", left.toPlainString());
        o.addProperty("yiled", yiled.setScale(2, RoundingMode.HALF_UP).toPlainString());
        BigDecimal paid = cost.multiply(qty);
        o.addProperty("yiled_rate", "sell".equals(type) && paid.signum() > 0
                ? yiled.divide(paid, 4, RoundingMode.HALF_UP).toPlainString() : "0");
        o.addProperty("contribute_rate", yiled.divide(INIT, 4, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("exec_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time)));
        c.trades.add(o);
    }

    /** C8: the trades of the adjustments (the opening buys included), latest first, with the current price. */
    private JsonObject records(Comb c, Req r) {
        JsonArray all = new JsonArray();
        for (int i = c.trades.size() - 1; i >= 0; i--) {
            JsonObject o = c.trades.get(i).deepCopy();
            o.addProperty("spto_price", price(o.get("stock_code").getAsString()).toPlainString());
            all.add(o);
        }
        int psize = r.intParam("psize", 10), page = r.intParam("page", 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * psize; i < Math.min(all.size(), page * psize); i++)
            rows.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("totalPage", (all.size() + psize - 1) / psize);
        o.add("list", rows);
        return o;
    }

    private JsonArray holdings(Comb c) {
        JsonArray a = new JsonArray();
        int id = 1;
        for (Map.Entry<String, String[]> h : c.holds.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("stock_code", h.getKey());
            o.addProperty("stock_name", stockName(h.getKey()));
            o.addProperty("hold_quantity", h.getValue()[0]);
            o.addProperty("usable_quantity", h.getValue()[0]);
            o.addProperty("cost_price", h.getValue()[1]);
            o.addProperty("spot_price", price(h.getKey()).toPlainString());
            a.add(o);
        }
        return a;
    }

    /** C11: total_asset is the assets at the last close before today (the client's day profit is measured from it). */
    private JsonObject asset(Comb c) {
        LocalDate y = today().minusDays(1);
        BigDecimal last = y.isBefore(c.start) ? INIT : closeOf(c, y.isAfter(lastDay(c)) ? lastDay(c) : y);
        JsonObject o = new JsonObject();
        o.addProperty("init_balance", INIT.toPlainString());
        o.addProperty("usable_balance", c.usable.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("total_asset", last.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    /** C13: the yield in percent, 0 on the start day, then at each day's close up to today (now) or the last day. */
    private JsonArray trend(Comb c) {
        JsonArray data = new JsonArray();
        data.add(point(c.start, BigDecimal.ZERO));
        LocalDate last = lastDay(c);
        LocalDate d = last.equals(c.start) && "R".equals(status(c)) ? c.start : c.start.plusDays(1);
        for (; !d.isAfter(last); d = d.plusDays(1))
            data.add(point(d, percentOf(closeOf(c, d))));
        JsonObject s = new JsonObject();
        s.addProperty("name", c.name);
        s.add("data", data);
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
    }

    private static JsonArray point(LocalDate d, BigDecimal value) {
        JsonArray point = new JsonArray();
        point.add(d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        point.add(value);
        return point;
    }

    /** C6 (the owner's): each holding's share of the total assets now (0..1); adjustments never wait. */
    private JsonObject space(User u, Comb c) {
        if (!c.uid.equals(u.uid))
            throw new ApiError(30904);
        BigDecimal total = total(c);
        JsonArray l = new JsonArray();
        for (Map.Entry<String, String[]> h : c.holds.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("stock_code", h.getKey());
            o.addProperty("stock_name", stockName(h.getKey()));
            o.addProperty("rate", price(h.getKey()).multiply(new BigDecimal(h.getValue()[0])).divide(total, 4, RoundingMode.HALF_UP).toPlainString());
            l.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_now_change", false);
        o.add("lists", l);
        return o;
    }

    /**
     * C5: the owner of a running combination sets target positions (percent of its total assets) for some stocks.
     * Each moves at once to the whole lots (100 shares) that fit at the quote's price, sells first, buys within
     * the cash; a target of 0 sells all. Refused: not the owner 30904, ended 30909; not yet running, an unknown or
     * suspended stock, a buy at limit up or a sell at limit down, or nothing to trade 30905; a bad list, a target
     * outside 0-100, targets over 100% in all or more than 5 stocks held 30907.
     */
    private Object change(User u, Comb c, Req r) {
        if (!c.uid.equals(u.uid))
            throw new ApiError(30904);
        if ("E".equals(status(c)))
            throw new ApiError(30909);
        if ("T".equals(status(c)))
            throw new ApiError(30905);
        Map<String, BigDecimal> target = new LinkedHashMap<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.need("options", 10003)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                target.put(o.get("stock_code").getAsString(), new BigDecimal(o.get("space_rate").getAsString().trim()));
            }
        } catch (RuntimeException e) {
            if (e instanceof ApiError)
                throw e;
            throw new ApiError(30907);
        }
        BigDecimal sum = BigDecimal.ZERO;
        Set<String> held = new LinkedHashSet<>(c.holds.keySet());
        for (Map.Entry<String, BigDecimal> t : target.entrySet()) {
            if (t.getValue().signum() < 0 || t.getValue().compareTo(HUNDRED) > 0)
                throw new ApiError(30907);
            sum = sum.add(t.getValue());
            if (t.getValue().signum() > 0)
                held.add(t.getKey());
            else
                held.remove(t.getKey());
        }
        if (target.isEmpty() || sum.compareTo(HUNDRED) > 0 || held.size() > 5)
            throw new ApiError(30907);
        long now = System.currentTimeMillis(), tick = QuoteApi.tick();
        BigDecimal total = total(c);
        Map<String, BigDecimal[]> moves = new LinkedHashMap<>();// symbol → {price, qty before, qty after}
        for (Map.Entry<String, BigDecimal> t : target.entrySet()) {
            QuoteApi.Quote q = Store.find(st.seedArray("stocks"), "symbol", t.getKey()) == null ? null : QuoteApi.quote(st, t.getKey(), tick);
            if (q == null || q.price == 0 || q.open == 0)
                throw new ApiError(30905);
            BigDecimal p = BigDecimal.valueOf(q.price);
            BigDecimal before = c.holds.containsKey(t.getKey()) ? new BigDecimal(c.holds.get(t.getKey())[0]) : BigDecimal.ZERO;
            BigDecimal after = total.multiply(t.getValue()).divide(HUNDRED.multiply(p).multiply(HUNDRED), 0, RoundingMode.DOWN).multiply(HUNDRED);
            int dir = after.compareTo(before);
            if (dir > 0 && q.price >= QuoteApi.round2(q.prev * 1.1) || dir < 0 && q.price <= QuoteApi.round2(q.prev * 0.9))
                throw new ApiError(30905);
            if (dir != 0)
                moves.put(t.getKey(), new BigDecimal[]{p, before, after});
        }
        StringBuilder told = new StringBuilder();
        for (int pass = 0; pass < 2; pass++)// sells, then buys
            for (Map.Entry<String, BigDecimal[]> m : moves.entrySet()) {
                BigDecimal p = m.getValue()[0], before = m.getValue()[1], after = m.getValue()[2];
                boolean buy = after.compareTo(before) > 0;
                if (buy != (pass == 1))
                    continue;
                String sym = m.getKey();
                BigDecimal cost = c.holds.containsKey(sym) ? new BigDecimal(c.holds.get(sym)[1]) : BigDecimal.ZERO;
                BigDecimal qty = after.subtract(before).abs(), yiled = BigDecimal.ZERO;
                if (buy) {
                    while (qty.signum() > 0 && p.multiply(qty).compareTo(c.usable) > 0)
                        qty = qty.subtract(HUNDRED);
                    if (qty.signum() <= 0)
                        continue;
                    after = before.add(qty);
                    cost = cost.multiply(before).add(p.multiply(qty)).divide(after, 4, RoundingMode.HALF_UP);
                    c.usable = c.usable.subtract(p.multiply(qty));
                } else {
                    yiled = p.subtract(cost).multiply(qty);
                    c.usable = c.usable.add(p.multiply(qty));
                }
                if (after.signum() == 0)
                    c.holds.remove(sym);
                else
                    c.holds.put(sym, new String[]{after.toPlainString(), cost.toPlainString()});
                trade(c, sym, buy ? "buy" : "sell", qty, p, cost, p.multiply(before).divide(total, 4, RoundingMode.HALF_UP),
                        p.multiply(after).divide(total, 4, RoundingMode.HALF_UP), yiled, now);
                told.append(told.length() == 0 ? "" : "，").append(buy ? "买入" : "卖出").append(stockName(sym))
                        .append(qty.toPlainString()).append("股");
            }
        if (told.length() == 0)
            throw new ApiError(30905);
        snap(c, now);
        for (String uid : c.subscribers)
            st.message(st.users.get(uid), "group", "group_trade", "group", c.sgId, c.name, told.toString());
        return null;
    }

    /** Each stock it has held: bought, sold and its market value now give its yield; its share of the assets now. */
    private JsonArray histStocks(Comb c) {
        Map<String, BigDecimal[]> by = new LinkedHashMap<>();// symbol → {bought, sold}
        for (JsonObject t : c.trades) {
            BigDecimal[] v = by.computeIfAbsent(t.get("stock_code").getAsString(), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            int i = "buy".equals(t.get("trade_type").getAsString()) ? 0 : 1;
            v[i] = v[i].add(new BigDecimal(t.get("exec_price").getAsString()).multiply(BigDecimal.valueOf(t.get("quantity").getAsInt())));
        }
        BigDecimal total = total(c);
        JsonArray a = new JsonArray();
        int id = 1;
        for (Map.Entry<String, BigDecimal[]> e : by.entrySet()) {
            String[] h = c.holds.get(e.getKey());
            BigDecimal value = h == null ? BigDecimal.ZERO : price(e.getKey()).multiply(new BigDecimal(h[0]));
            BigDecimal yiled = value.add(e.getValue()[1]).subtract(e.getValue()[0]);
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("stock_code", e.getKey());
            o.addProperty("stock_name", stockName(e.getKey()));
            o.addProperty("yiled", yiled.setScale(2, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("yiled_rate", yiled.divide(e.getValue()[0], 4, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("total_space_rate", value.divide(total, 4, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("total_market_value", value.setScale(2, RoundingMode.HALF_UP).toPlainString());
            a.add(o);
        }
        return a;
    }

    /** C20: total_yield is the profit in yuan (the client divides it by the total assets); the counts come from the trades and the daily closes. */
    private JsonObject analysis(Comb c) {
        BigDecimal total = total(c), value = total.subtract(c.usable);
        int profits = 0, losses = 0, emptyDays = 0, holdDays = 0;
        for (JsonObject t : c.trades)
            if ("sell".equals(t.get("trade_type").getAsString())) {
                int sign = new BigDecimal(t.get("yiled").getAsString()).signum();
                profits += sign > 0 ? 1 : 0;
                losses += sign < 0 ? 1 : 0;
            }
        if (!"T".equals(status(c)))
            for (LocalDate d = c.start; !d.isAfter(lastDay(c)); d = d.plusDays(1)) {
                Snap s = null;
                for (Snap x : c.snaps)
                    if (x.time <= Math.min(at(d, 15, 0), System.currentTimeMillis()))
                        s = x;
                if (s == null || s.qty.isEmpty())
                    emptyDays++;
                else
                    holdDays++;
            }
        JsonObject o = new JsonObject();
        o.addProperty("total_yield", total.subtract(INIT).setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("init_balance", INIT.toPlainString());
        o.addProperty("total_asset", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("usable_balance", c.usable.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("market_value", value.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("clearance_num", histStocks(c).size() - c.holds.size());
        o.addProperty("profit_time_num", profits);
        o.addProperty("loss_time_num", losses);
        o.addProperty("position_num", c.holds.size());
        o.addProperty("positions_empty_day", emptyDays);
        o.addProperty("positions_hold_day", holdDays);
        return o;
    }

    /** C18: the adviser's ended combinations, latest first. */
    private JsonArray history(String iaId, User viewer) {
        JsonArray a = new JsonArray();
        List<Comb> l = combsOf(adviser(iaId).uid);
        l.sort(Comparator.comparing((Comb c) -> c.start).reversed());
        for (Comb c : l)
            if ("E".equals(status(c)))
                a.add(detail(c, viewer));
        return a;
    }

    /** C14: filtered by status, running time, price and styles (any of them), sorted, 10 a page. */
    private JsonObject list(Req r, User viewer) {
        String status = r.p("run_status"), time = r.p("runing_time"), free = r.p("is_free"), styles = r.p("sg_style_id");
        List<Comb> l = new ArrayList<>();
        for (Comb c : combs.values()) {
            if (!status.isEmpty() && !status.equals(status(c)) || !time.isEmpty() && !time.equals(String.valueOf(c.days))
                    || !free.isEmpty() && !free.equals(c.free))
                continue;
            boolean style = styles.isEmpty();
            for (String s : styles.split(","))
                style |= !s.trim().isEmpty() && ("," + c.styles + ",").contains("," + s.trim() + ",");
            if (style)
                l.add(c);
        }
        Comparator<Comb> by;
        switch (r.p("orderIndex")) {
            case "target_yield": by = Comparator.comparingInt((Comb c) -> c.target).reversed(); break;
            case "subscibes_num": by = Comparator.comparingInt(this::subscribers).reversed(); break;
            case "success_lv": by = Comparator.comparingDouble((Comb c) -> {
                int[] w = wins(st.users.get(c.uid));
                return w[0] + w[1] == 0 ? 0 : w[0] / (double) (w[0] + w[1]);
            }).reversed(); break;
            case "real_run_time": by = Comparator.comparingInt(CombApi::runDays); break;
            default: by = Comparator.comparing(this::yieldOf).reversed(); break;
        }
        l.sort(by);
        int psize = r.intParam("psize", 10), page = r.intParam("page", 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * psize; i < Math.min(l.size(), page * psize); i++)
            rows.add(row(l.get(i), viewer));
        JsonObject o = new JsonObject();
        o.addProperty("total", l.size());
        o.add("rows", rows);
        return o;
    }

    /** C16: the running combinations with the most subscribers (at most 3). */
    private JsonArray recommend() {
        List<Comb> l = new ArrayList<>();
        for (Comb c : combs.values())
            if ("R".equals(status(c)))
                l.add(c);
        l.sort(Comparator.comparingInt(this::subscribers).reversed());
        JsonArray a = new JsonArray();
        for (Comb c : l.subList(0, Math.min(3, l.size()))) {
            JsonObject o = row(c, null);
            o.addProperty("tag_id", c.styles);
            a.add(o);
        }
        return a;
    }

    /** C17: free combinations only (a paid one goes through an order); not one's own, not an ended one. */
    private Object subscribe(User u, Comb c, Req r) {
        if ("E".equals(status(c)))
            throw new ApiError(30909);
        // 收费组合：付款到账时已订阅（PayApi.paid），客户端付款后再报一次订阅
        if (!"Y".equals(c.free) && c.subscribers.contains(u.uid) && !c.uid.equals(u.uid))
            return null;
        if (!"Y".equals(c.free) || c.uid.equals(u.uid) || c.subscribers.contains(u.uid))
            throw new ApiError(30908);
        c.subscribers.add(u.uid);
        if (!u.tags.contains("group_" + c.sgId))
            u.tags.add("group_" + c.sgId);
        return null;
    }

    private JsonArray mine(User u) {
        JsonArray a = new JsonArray();
        for (Comb c : combs.values())
            if (c.subscribers.contains(u.uid))
                a.add(row(c, u));
        return a;
    }
}
