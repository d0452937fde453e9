/*
 * Part of the stand-in server (see StubServer): the combination (组合) endpoints of api.md §3.1 — styles (C1),
 * an adviser's open combination (C2), name check (C3), creation (C4), detail, records, holdings, assets and
 * daily assets (C7-C9, C11, C13), the adviser list and page (C10, C12, C18), the combination market (C14),
 * home's recommended combinations (C16), free subscriptions (C17) and my subscriptions (C19). Advisers (each a
 * user who can log in) and their combinations come from seed.json; the status T/R/E follows the dates. Prices are
 * QuoteApi's. Adjustments, paid subscriptions and historical holdings are not served.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** One simulated combination of an adviser. */
    static final class Comb {
        String sgId, uid, iaId, name, idea, styles, free, fee;
        LocalDate start;
        int days, target, endYield, seededSubscribers;
        BigDecimal usable = INIT;
        /** symbol → {qty, cost}; empty once ended */
        final Map<String, String[]> holds = new LinkedHashMap<>();
        final Set<String> subscribers = new LinkedHashSet<>();
    }

    private final Store st;
    private final Map<String, Comb> combs = new LinkedHashMap<>();
    /** Combination ids count from 1: home's highest-profit card asks for sg_id 1 (HomeFragment). */
    private int nextSg = 1;

    private CombApi(Store st) {
        this.st = st;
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
    }

    // ---------------------------------------------------------------- seed and state

    private void seed() {
        LocalDate today = today();
        for (JsonElement e : st.seedArray("advisers")) {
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
                if (o.has("holdings"))
                    for (JsonElement he : o.getAsJsonArray("holdings")) {
                        JsonObject h = he.getAsJsonObject();
                        String qty = h.get("qty").getAsString(), cost = h.get("cost").getAsString();
                        c.holds.put(h.get("symbol").getAsString(), new String[]{qty, cost});
                        c.usable = c.usable.subtract(new BigDecimal(cost).multiply(new BigDecimal(qty)));
                    }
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
        double p = QuoteApi.price(st, symbol);
        return p < 0 ? BigDecimal.ZERO : BigDecimal.valueOf(p);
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

    /** C8: the buys that opened the seeded holdings (later adjustments are not served). */
    private JsonObject records(Comb c, Req r) {
        JsonArray all = new JsonArray();
        int id = 1;
        for (Map.Entry<String, String[]> h : c.holds.entrySet()) {
            JsonObject s = Store.find(st.seedArray("stocks"), "symbol", h.getKey());
            BigDecimal qty = new BigDecimal(h.getValue()[0]), cost = new BigDecimal(h.getValue()[1]);
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("sg_id", Integer.parseInt(c.sgId));
            o.addProperty("quantity", qty.intValue());
            o.addProperty("entrust_id", c.sgId + "-" + id);
            o.addProperty("stock_code", h.getKey());
            o.addProperty("stock_name", s == null ? h.getKey() : s.get("name").getAsString());
            o.addProperty("trade_type", "B");
            o.addProperty("exec_price", cost.toPlainString());
            o.addProperty("spto_price", price(h.getKey()).toPlainString());
            o.addProperty("cost_price", cost.toPlainString());
            o.addProperty("adjust_front", "0");
            o.addProperty("adjust_left", cost.multiply(qty).divide(INIT, 4, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("yiled", "0");
            o.addProperty("yiled_rate", "0");
            o.addProperty("contribute_rate", "0");
            o.addProperty("exec_time", c.start.toString() + " 09:30:00");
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
            JsonObject s = Store.find(st.seedArray("stocks"), "symbol", h.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("stock_code", h.getKey());
            o.addProperty("stock_name", s == null ? h.getKey() : s.get("name").getAsString());
            o.addProperty("hold_quantity", h.getValue()[0]);
            o.addProperty("usable_quantity", h.getValue()[0]);
            o.addProperty("cost_price", h.getValue()[1]);
            o.addProperty("spot_price", price(h.getKey()).toPlainString());
            a.add(o);
        }
        return a;
    }

    private JsonObject asset(Comb c) {
        JsonObject o = new JsonObject();
        o.addProperty("init_balance", INIT.toPlainString());
        o.addProperty("usable_balance", c.usable.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("total_asset", total(c).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    /** C13: the yield at the start and now (no daily history is kept). */
    private JsonArray trend(Comb c) {
        JsonArray data = new JsonArray();
        LocalDate end = "T".equals(status(c)) ? c.start : c.start.plusDays(runDays(c));
        for (Object[] p : new Object[][]{{c.start, BigDecimal.ZERO}, {end, yieldOf(c)}}) {
            JsonArray point = new JsonArray();
            point.add(((LocalDate) p[0]).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            point.add((BigDecimal) p[1]);
            data.add(point);
        }
        JsonObject s = new JsonObject();
        s.addProperty("name", c.name);
        s.add("data", data);
        JsonArray a = new JsonArray();
        a.add(s);
        return a;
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
