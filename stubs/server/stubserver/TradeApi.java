/*
 * Part of the stand-in server (see StubServer): simulated trading (api.md §1.1, match_id "1") — buy and sell
 * orders (U33, U34), pending orders and their cancelling (U35, U36), holdings (U37), today's and past orders
 * and trades (U38-U41), capital (U42); another user's capital and holdings (U43, U44), trade days and the
 * trades of one day with the position rate before and after each (U45-U48), the equity curves of two accounts
 * (U49; a user against itself is code 701), closed positions (U50, U51), one stock's trade log (U52), the
 * rankings by total, month and week yield (U28), a user's profile with rank (U22), and the strategy ("robot")
 * account (U53-U58). Each user gets an account with 1,000,000.00 yuan the first time it is used (the same
 * initial balance as the strategy account in seed.json). An order is checked against the client's error codes
 * (30107 no code, 30105 bad stock/volume/price or outside the day's limits, 30101 cash, 30102 one stock above
 * 30 % of total assets, 30103 more than can be sold); it fills at once, whole and at the quote price, when its
 * price meets the quote (QuoteApi.price), and otherwise waits, its money or shares frozen, until the quote
 * meets it (checked on each trading request) or it is cancelled. Fees: commission 0.03 % (at least 5 yuan)
 * each way, stamp tax 0.1 % on sells. No T+1 rule, no partial fills, no trading hours; past orders are those
 * placed before today while the stand-in runs. Each account keeps a daily equity curve: the total assets at
 * the end of each day since it was opened (at that moment's quotes), plus today's live value; month and week
 * yields are measured from the close before the month's first day and from the close seven days ago. The
 * strategy account "1" (seed.json "strategies") replays its seeded trades ("strategy_trades", days relative
 * to today, at 10:30 quotes of that day) when the stand-in starts, and does not trade after that.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class TradeApi {

    static final BigDecimal INIT = new BigDecimal("1000000.00");
    private static final ZoneId CN = ZoneId.of("Asia/Shanghai");

    /** 一笔委托 (Order row); it fills whole or not at all. */
    static final class Ord {
        String id, symbol, name, type;
        int qty;
        BigDecimal price, frozen = BigDecimal.ZERO, execPrice = BigDecimal.ZERO, fare = BigDecimal.ZERO, tax = BigDecimal.ZERO;
        long time, execTime;
        /** 0 waiting, 1 traded, 2 cancelled */
        int state;
        /** the stock's share of total assets before and after the fill (0..1) */
        BigDecimal adjustFront = BigDecimal.ZERO, adjustLeft = BigDecimal.ZERO;
    }

    /** 持仓: total cost includes the buy fees. */
    static final class Hold {
        String symbol, name;
        int qty, lastQty;
        BigDecimal cost = BigDecimal.ZERO, lastCostPrice = BigDecimal.ZERO;
        long firstBuy, lastUpdate;
        /** money paid for all buys (with fees) and got from all sells (after fees and tax), and their counts */
        BigDecimal spent = BigDecimal.ZERO, got = BigDecimal.ZERO;
        int buys, sells;
    }

    static final class Account {
        /** sim_uid; name only for the strategy account (a user's comes from Store.users) */
        String uid, name;
        BigDecimal cash = INIT, freeze = BigDecimal.ZERO, yesterday;
        final Map<String, Hold> holds = new LinkedHashMap<>();
        final List<Ord> orders = new ArrayList<>();
        long firstTrade;
        LocalDate day = LocalDate.now(CN);
        /** 每日收盘总资产: the equity curve up to yesterday */
        final TreeMap<LocalDate, BigDecimal> closes = new TreeMap<>();
        /** 清仓记录 (U50 rows), newest first */
        final List<JsonObject> closed = new ArrayList<>();
    }

    private TradeApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Account> accounts = new HashMap<>();
        seedStrategies(st, accounts);
        // 模拟交易：买入、卖出、撤单、持仓、委托与成交、资金
        s.api("/stock/buy", r -> place(st, account(st, accounts, r), r, true));
        s.api("/stock/sell", r -> place(st, account(st, accounts, r), r, false));
        s.api("/stock/entrust_list", r -> orders(account(st, accounts, r), o -> o.state == 0));
        s.api("/stock/clean", r -> cancel(account(st, accounts, r), r));
        s.api("/stock/hold_list", r -> holds(st, account(st, accounts, r)));
        s.api("/search/today_entrust", r -> orders(account(st, accounts, r), o -> today(o.time)));
        s.api("/search/hist_entrust", r -> orders(account(st, accounts, r), o -> !today(o.time)));
        s.api("/search/today_exec", r -> orders(account(st, accounts, r), o -> o.state == 1 && today(o.execTime)));
        s.api("/search/hist_exec", r -> orders(account(st, accounts, r), o -> o.state == 1 && !today(o.execTime)));
        s.api("/search/capital_base", r -> capital(st, account(st, accounts, r)));
        // 他人的资金、持仓、调仓记录、清仓记录；个股交易明细
        s.api("/search/other_capital_base", r -> capital(st, other(st, accounts, r.p("user_id"))));
        s.api("/search/other_hold_list", r -> holds(st, other(st, accounts, r.p("user_id"))));
        s.api("/search/stock_exec_data", r -> execDates(account(st, accounts, r)));
        s.api("/search/other_stock_exec_data", r -> execDates(other(st, accounts, r.p("user_id"))));
        s.api("/search/host_stock_store", r -> records(account(st, accounts, r), r));
        s.api("/search/other_host_stock_store", r -> records(other(st, accounts, r.p("user_id")), r));
        s.api("/search/hist_hold_stock", r -> closed(account(st, accounts, r)));
        s.api("/search/other_hist_hold_stock", r -> closed(other(st, accounts, r.p("user_id"))));
        s.api("/search/stock_exchange_log", r -> exchangeLog(st, account(st, accounts, r), r.need("stock_code", 30107)));
        // 收益走势对比、排行榜、他人主页
        s.api("/search/earning_contrast", r -> trend(st, accounts, other(st, accounts, r.p("other_id")), r.p("owner_id").trim()));
        s.api("/rank/rank_list", r -> rankPage(st, accounts, r));
        s.api("/other/others_homepage", r -> homepage(st, accounts, r));
        // 策略账户
        s.api("/strategy/list_by_strategyId", r -> holds(st, strategy(st, accounts, r)));
        s.api("/strategy/capital_base", r -> capital(st, strategy(st, accounts, r)));
        s.api("/strategy/strategy_info", r -> strategyInfo(st, strategy(st, accounts, r)));
        s.api("/strategy/warehouse_record", r -> execDates(strategy(st, accounts, r)));
        s.api("/strategy/warehouse_record_byday", r -> records(strategy(st, accounts, r), r));
        s.api("/strategy/earning_contrast", r -> trend(st, accounts, strategy(st, accounts, r), r.p("owner_id").trim()));
    }

    /** The requesting user's account (match_id is always "1"). */
    private static Account account(Store st, Map<String, Account> accounts, Req r) {
        return account(st, accounts, UserApi.user(st, r).uid);
    }

    /** An account rolled to today (each past day's close recorded), its waiting orders matched. */
    private static Account account(Store st, Map<String, Account> accounts, String uid) {
        Account a = accounts.computeIfAbsent(uid, k -> new Account());
        a.uid = uid;
        roll(st, a, LocalDate.now(CN));
        for (Ord o : a.orders)
            if (o.state == 0 && meets(o, quote(st, o.symbol)))
                fill(st, a, o, quote(st, o.symbol), System.currentTimeMillis());
        return a;
    }

    /** The account of another user (or of the strategy's sim_uid); 10003 no id, 10001 nobody has it. */
    private static Account other(Store st, Map<String, Account> accounts, String uid) {
        if (uid.trim().isEmpty())
            throw new ApiError(10003);
        if (!st.users.containsKey(uid.trim()) && !accounts.containsKey(uid.trim()))
            throw new ApiError(10001);
        return account(st, accounts, uid.trim());
    }

    /** Records the close of each day from the account's last day up to (not including) the given day. */
    private static void roll(Store st, Account a, LocalDate now) {
        while (a.day.isBefore(now)) {
            BigDecimal close = total(st, a, a.day.plusDays(1).atStartOfDay(CN).toInstant().toEpochMilli() - 1);
            a.closes.put(a.day, close);
            a.yesterday = close;
            for (Hold h : a.holds.values()) {
                h.lastQty = h.qty;
                h.lastCostPrice = costPrice(h);
            }
            a.day = a.day.plusDays(1);
        }
    }

    /** Opens the strategy accounts of seed.json and replays their seeded trades, day by day. */
    private static void seedStrategies(Store st, Map<String, Account> accounts) {
        LocalDate today = LocalDate.now(CN);
        for (JsonElement e : st.seedArray("strategies")) {
            JsonObject s = e.getAsJsonObject();
            Account a = new Account();
            a.uid = s.get("sim_uid").getAsString();
            a.name = s.get("nick_name").getAsString();
            accounts.put(a.uid, a);
            for (JsonElement te : st.seedArray("strategy_trades")) {
                JsonObject t = te.getAsJsonObject();
                if (!t.get("strategy_id").getAsString().equals(s.get("strategy_id").getAsString()))
                    continue;
                LocalDate day = today.plusDays(t.get("day").getAsInt());
                if (a.orders.isEmpty())
                    a.day = day;
                roll(st, a, day);
                long ms = day.atTime(10, 30).atZone(CN).toInstant().toEpochMilli();
                String symbol = t.get("symbol").getAsString();
                Ord o = newOrd(st, symbol, t.get("type").getAsString(), t.get("qty").getAsInt(), quote(st, symbol, ms), ms);
                a.orders.add(o);
                fill(st, a, o, o.price, ms);
            }
            roll(st, a, today);
        }
    }

    /** The strategy account of the request's strategyId; 10003 when missing or unknown. */
    private static Account strategy(Store st, Map<String, Account> accounts, Req r) {
        JsonObject s = Store.find(st.seedArray("strategies"), "strategy_id", r.need("strategyId", 10003));
        if (s == null)
            throw new ApiError(10003);
        return account(st, accounts, s.get("sim_uid").getAsString());
    }

    /** The stock's current price from the quote hosts' stand-in. */
    static BigDecimal quote(Store st, String symbol) {
        return quote(st, symbol, System.currentTimeMillis());
    }

    /** The price the stock had (or will have) at that moment. */
    static BigDecimal quote(Store st, String symbol, long ms) {
        return BigDecimal.valueOf(QuoteApi.price(st, symbol, ms)).setScale(2, RoundingMode.HALF_UP);
    }

    private static boolean meets(Ord o, BigDecimal quote) {
        return o.type.equals("buy") ? o.price.compareTo(quote) >= 0 : o.price.compareTo(quote) <= 0;
    }

    private static BigDecimal fare(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.0003")).max(new BigDecimal("5")).setScale(2, RoundingMode.HALF_UP);
    }

    private static Object place(Store st, Account a, Req r, boolean buy) {
        String symbol = r.need("stock_code", 30107);
        JsonObject stock = Store.find(st.seedArray("stocks"), "symbol", symbol);
        int qty;
        BigDecimal price;
        try {
            qty = Integer.parseInt(r.need("volume", 10003).trim());
            price = new BigDecimal(r.need("price", 10003));
        } catch (NumberFormatException e) {
            throw new ApiError(30105);
        }
        if (stock == null || qty <= 0 || qty % 100 != 0 || price.signum() <= 0 || price.stripTrailingZeros().scale() > 2)
            throw new ApiError(30105);
        // 涨跌停：昨收 ±10%
        BigDecimal prev = new BigDecimal(stock.get("prev_close").getAsString());
        if (price.compareTo(prev.multiply(new BigDecimal("1.1")).setScale(2, RoundingMode.HALF_UP)) > 0
                || price.compareTo(prev.multiply(new BigDecimal("0.9")).setScale(2, RoundingMode.HALF_UP)) < 0)
            throw new ApiError(30105);
        Hold h = a.holds.get(symbol);
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty)), frozen = BigDecimal.ZERO;
        if (buy) {
            BigDecimal need = amount.add(fare(amount));
            if (need.compareTo(a.cash) > 0)
                throw new ApiError(30101);
            // 单只股票持仓（含未成交买单）不超过总资产的 30%
            int after = (h == null ? 0 : h.qty) + qty;
            for (Ord p : a.orders)
                if (p.state == 0 && p.type.equals("buy") && p.symbol.equals(symbol))
                    after += p.qty;
            if (price.multiply(BigDecimal.valueOf(after)).compareTo(total(st, a).multiply(new BigDecimal("0.3"))) > 0)
                throw new ApiError(30102);
            frozen = need;
            a.cash = a.cash.subtract(need);
            a.freeze = a.freeze.add(need);
        } else if (qty > available(a, h)) {
            throw new ApiError(30103);
        }
        Ord o = newOrd(st, symbol, buy ? "buy" : "sell", qty, price, System.currentTimeMillis());
        o.frozen = frozen;
        a.orders.add(o);
        BigDecimal quote = quote(st, symbol);
        if (meets(o, quote))
            fill(st, a, o, quote, System.currentTimeMillis());
        return null;
    }

    private static Ord newOrd(Store st, String symbol, String type, int qty, BigDecimal price, long ms) {
        Ord o = new Ord();
        o.id = String.valueOf(st.nextId());
        o.symbol = symbol;
        o.name = Store.find(st.seedArray("stocks"), "symbol", symbol).get("name").getAsString();
        o.type = type;
        o.qty = qty;
        o.price = price;
        o.time = ms / 1000;
        return o;
    }

    /** Shares of a holding not yet promised to a waiting sell order. */
    private static int available(Account a, Hold h) {
        if (h == null)
            return 0;
        int n = h.qty;
        for (Ord p : a.orders)
            if (p.state == 0 && p.type.equals("sell") && p.symbol.equals(h.symbol))
                n -= p.qty;
        return n;
    }

    /** 成交：the whole order at the quote price, at that moment (ms); a holding sold to zero becomes a closed row. */
    private static void fill(Store st, Account a, Ord o, BigDecimal quote, long ms) {
        BigDecimal amount = quote.multiply(BigDecimal.valueOf(o.qty));
        o.adjustFront = share(st, a, o.symbol, ms);
        o.state = 1;
        o.execPrice = quote;
        o.execTime = ms / 1000;
        o.fare = fare(amount);
        if (a.firstTrade == 0)
            a.firstTrade = o.execTime;
        Hold h = a.holds.get(o.symbol);
        if (o.type.equals("buy")) {
            a.freeze = a.freeze.subtract(o.frozen);
            a.cash = a.cash.add(o.frozen).subtract(amount).subtract(o.fare);
            if (h == null) {
                h = new Hold();
                h.symbol = o.symbol;
                h.name = o.name;
                h.firstBuy = o.execTime;
                a.holds.put(o.symbol, h);
            }
            h.qty += o.qty;
            h.cost = h.cost.add(amount).add(o.fare);
            h.spent = h.spent.add(amount).add(o.fare);
            h.buys++;
        } else {
            o.tax = amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP);
            a.cash = a.cash.add(amount).subtract(o.fare).subtract(o.tax);
            h.cost = h.cost.subtract(h.cost.multiply(BigDecimal.valueOf(o.qty)).divide(BigDecimal.valueOf(h.qty), 2, RoundingMode.HALF_UP));
            h.qty -= o.qty;
            h.got = h.got.add(amount).subtract(o.fare).subtract(o.tax);
            h.sells++;
            if (h.qty == 0) {
                a.holds.remove(o.symbol);
                // 清仓：profit = all sells' money − all buys' money; action_num buys, business_num all trades
                JsonObject c = new JsonObject();
                c.addProperty("id", st.nextId());
                c.addProperty("sim_uid", a.uid);
                c.addProperty("match_id", "1");
                c.addProperty("stock_code", h.symbol);
                c.addProperty("stock_name", h.name);
                c.addProperty("profit", h.got.subtract(h.spent).setScale(2, RoundingMode.HALF_UP).toPlainString());
                c.addProperty("action_num", h.buys);
                c.addProperty("business_num", h.buys + h.sells);
                c.addProperty("first_buy_date", h.firstBuy);
                c.addProperty("last_sell_date", o.execTime);
                c.addProperty("host_day", (o.execTime - h.firstBuy) / 86400);
                a.closed.add(0, c);
            }
        }
        h.lastUpdate = o.execTime;
        o.adjustLeft = share(st, a, o.symbol, ms);
    }

    /** The stock's share of the account's total assets at that moment (0..1). */
    private static BigDecimal share(Store st, Account a, String symbol, long ms) {
        Hold h = a.holds.get(symbol);
        return h == null ? BigDecimal.ZERO : quote(st, symbol, ms).multiply(BigDecimal.valueOf(h.qty))
                .divide(total(st, a, ms), 4, RoundingMode.HALF_UP);
    }

    /** U36: cancels a waiting order of the user; its frozen money comes back. 30105 no such waiting order. */
    private static Object cancel(Account a, Req r) {
        String id = r.need("order_id", 10003);
        for (Ord o : a.orders)
            if (o.id.equals(id) && o.state == 0) {
                o.state = 2;
                a.freeze = a.freeze.subtract(o.frozen);
                a.cash = a.cash.add(o.frozen);
                return null;
            }
        throw new ApiError(30105);
    }

    private static boolean today(long epochS) {
        return java.time.Instant.ofEpochSecond(epochS).atZone(CN).toLocalDate().equals(LocalDate.now(CN));
    }

    /** Order rows, newest first. */
    private static JsonArray orders(Account a, java.util.function.Predicate<Ord> which) {
        JsonArray out = new JsonArray();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Ord o = a.orders.get(i);
            if (!which.test(o))
                continue;
            JsonObject j = new JsonObject();
            j.addProperty("order_id", o.id);
            j.addProperty("order_time", o.time);
            j.addProperty("stock_code", o.symbol);
            j.addProperty("stock_name", o.name);
            j.addProperty("trade_type", o.type);
            j.addProperty("order_qty", o.qty);
            j.addProperty("order_price", o.price.toPlainString());
            j.addProperty("exec_qty", o.state == 1 ? o.qty : 0);
            j.addProperty("exec_price", o.execPrice.toPlainString());
            j.addProperty("cancel_qty", o.state == 2 ? o.qty : 0);
            j.addProperty("cancel_order_id", o.state == 2 ? o.id : "");
            j.addProperty("stap_tax", o.tax.toPlainString());
            j.addProperty("fare", o.fare.toPlainString());
            j.addProperty("total_balance", (o.state == 1 ? o.execPrice : o.price).multiply(BigDecimal.valueOf(o.qty)).setScale(2, RoundingMode.HALF_UP).toPlainString());
            j.addProperty("deal_flag", o.state == 0 ? "0" : "2");
            j.addProperty("cancel_flag", o.state == 2 ? "1" : "0");
            j.addProperty("exec_time", o.execTime);
            j.addProperty("trade_date", o.execTime);
            out.add(j);
        }
        return out;
    }

    private static BigDecimal costPrice(Hold h) {
        return h.qty == 0 ? BigDecimal.ZERO : h.cost.divide(BigDecimal.valueOf(h.qty), 2, RoundingMode.HALF_UP);
    }

    /** U37: holdings with profit at the current quote. */
    private static JsonArray holds(Store st, Account a) {
        JsonArray out = new JsonArray();
        for (Hold h : a.holds.values()) {
            BigDecimal profit = quote(st, h.symbol).multiply(BigDecimal.valueOf(h.qty)).subtract(h.cost).setScale(2, RoundingMode.HALF_UP);
            JsonObject j = new JsonObject();
            j.addProperty("stock_code", h.symbol);
            j.addProperty("stock_name", h.name);
            j.addProperty("total_qty", h.qty);
            j.addProperty("current_qty", available(a, h));
            j.addProperty("cost_price", costPrice(h).toPlainString());
            j.addProperty("profit", profit.toPlainString());
            j.addProperty("profit_rate", h.cost.signum() == 0 ? "0" : profit.divide(h.cost, 4, RoundingMode.HALF_UP).toPlainString());
            j.addProperty("first_buy_date", h.firstBuy);
            j.addProperty("last_update_date", h.lastUpdate);
            j.addProperty("last_total_qty", h.lastQty);
            j.addProperty("last_cost_price", h.lastCostPrice.toPlainString());
            out.add(j);
        }
        return out;
    }

    /** Cash, frozen money and holdings at the current quotes. */
    private static BigDecimal total(Store st, Account a) {
        return total(st, a, System.currentTimeMillis());
    }

    /** Cash, frozen money and holdings at the quotes of that moment (ms). */
    private static BigDecimal total(Store st, Account a, long ms) {
        BigDecimal t = a.cash.add(a.freeze);
        for (Hold h : a.holds.values())
            t = t.add(quote(st, h.symbol, ms).multiply(BigDecimal.valueOf(h.qty)));
        return t;
    }

    /** The last close before that day, or the initial balance if the account had none yet. */
    private static BigDecimal base(Account a, LocalDate day) {
        Map.Entry<LocalDate, BigDecimal> e = a.closes.lowerEntry(day);
        return e == null ? INIT : e.getValue();
    }

    private static BigDecimal monthBase(Account a) {
        return base(a, LocalDate.now(CN).withDayOfMonth(1));
    }

    private static BigDecimal weekBase(Account a) {
        return base(a, LocalDate.now(CN).minusDays(6));
    }

    /** The user's nick name (else mobile), or the strategy's name. */
    private static String name(Store st, Account a) {
        User u = st.users.get(a.uid);
        return u == null ? a.name : u.nick.isEmpty() ? u.mobile : u.nick;
    }

    private static String rate(BigDecimal gain, BigDecimal base) {
        return gain.divide(base, 4, RoundingMode.HALF_UP).toPlainString();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** U42 Cap; yesterday_total is empty on the account's first day (the client then uses init_balance). */
    private static JsonObject capital(Store st, Account a) {
        BigDecimal total = total(st, a);
        JsonObject j = new JsonObject();
        j.addProperty("init_balance", INIT.toPlainString());
        j.addProperty("current_balance", money(a.cash));
        j.addProperty("freeze", money(a.freeze));
        j.addProperty("yesterday_total", a.yesterday == null ? "" : money(a.yesterday));
        j.addProperty("month_yield", rate(total.subtract(monthBase(a)), monthBase(a)));
        j.addProperty("total_yield", rate(total.subtract(INIT), INIT));
        j.addProperty("first_trade_time", a.firstTrade);
        j.addProperty("last_month_total_assets", money(monthBase(a)));
        j.addProperty("last_week_total_assets", money(weekBase(a)));
        JsonObject base = new JsonObject();
        base.addProperty("nick_name", name(st, a));
        j.add("baseinfo", base);
        return j;
    }

    private static String dayOf(long epochS) {
        return java.time.Instant.ofEpochSecond(epochS).atZone(CN).toLocalDate().toString();
    }

    /** U45/U46/U56 ExecDates: the days with trades, newest first. */
    private static JsonArray execDates(Account a) {
        JsonArray out = new JsonArray();
        List<String> days = new ArrayList<>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Ord o = a.orders.get(i);
            if (o.state == 1 && !days.contains(dayOf(o.execTime))) {
                days.add(dayOf(o.execTime));
                JsonObject j = new JsonObject();
                j.addProperty("datetime", dayOf(o.execTime));
                out.add(j);
            }
        }
        return out;
    }

    /** U47/U48/U57 [Rec]: the trades of the day in "data", newest first. */
    private static JsonArray records(Account a, Req r) {
        String day = r.need("data", 10003);
        JsonArray out = new JsonArray();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Ord o = a.orders.get(i);
            if (o.state != 1 || !dayOf(o.execTime).equals(day))
                continue;
            JsonObject j = new JsonObject();
            j.addProperty("stock_code", o.symbol);
            j.addProperty("stock_name", o.name);
            j.addProperty("exec_price", o.execPrice.toPlainString());
            j.addProperty("exec_qty", o.qty);
            j.addProperty("trade_type", o.type);
            j.addProperty("adjust_front", o.adjustFront.toPlainString());
            j.addProperty("adjust_left", o.adjustLeft.toPlainString());
            j.addProperty("datetime", day);
            j.addProperty("exec_time", o.execTime);
            out.add(j);
        }
        return out;
    }

    /** U50/U51: closed positions, newest first. */
    private static JsonArray closed(Account a) {
        JsonArray out = new JsonArray();
        a.closed.forEach(out::add);
        return out;
    }

    /** U52: the holding (if any) and every trade of one stock, newest first. */
    private static JsonObject exchangeLog(Store st, Account a, String symbol) {
        Hold h = a.holds.get(symbol);
        JsonObject stock = Store.find(st.seedArray("stocks"), "symbol", symbol);
        JsonObject j = new JsonObject();
        j.addProperty("stock_name", h != null ? h.name : stock != null ? stock.get("name").getAsString() : "");
        j.addProperty("first_buy_date", h == null ? 0 : h.firstBuy);
        j.addProperty("cost_price", h == null ? "0" : costPrice(h).toPlainString());
        j.addProperty("total_qty", h == null ? 0 : h.qty);
        JsonArray log = new JsonArray();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Ord o = a.orders.get(i);
            if (o.state != 1 || !o.symbol.equals(symbol))
                continue;
            JsonObject l = new JsonObject();
            l.addProperty("stock_code", o.symbol);
            l.addProperty("stock_name", o.name);
            l.addProperty("trade_type", o.type);
            l.addProperty("exec_qty", o.qty);
            l.addProperty("exec_price", o.execPrice.toPlainString());
            l.addProperty("total_balance", money(o.execPrice.multiply(BigDecimal.valueOf(o.qty))));
            l.addProperty("trade_date", o.execTime);
            log.add(l);
        }
        j.add("exchange_log", log);
        return j;
    }

    /**
     * U49/U58 Trend: the daily total assets of the account and, if owner_id is given, of that user's, over the
     * same days (from the earlier account's first close to today's live value). 701 when both are the same.
     */
    private static JsonArray trend(Store st, Map<String, Account> accounts, Account a, String ownerId) {
        if (ownerId.equals(a.uid))
            throw new ApiError(701);
        List<Account> list = new ArrayList<>();
        list.add(a);
        if (!ownerId.isEmpty())
            list.add(other(st, accounts, ownerId));
        LocalDate today = LocalDate.now(CN), from = today;
        for (Account x : list)
            if (!x.closes.isEmpty() && x.closes.firstKey().isBefore(from))
                from = x.closes.firstKey();
        JsonArray out = new JsonArray();
        for (Account x : list) {
            JsonArray data = new JsonArray();
            for (LocalDate d = from; !d.isAfter(today); d = d.plusDays(1)) {
                JsonArray p = new JsonArray();
                p.add(d.atTime(12, 0).atZone(CN).toInstant().toEpochMilli());
                p.add(money(d.equals(today) ? total(st, x) : base(x, d.plusDays(1))));
                data.add(p);
            }
            JsonObject series = new JsonObject();
            series.addProperty("name", name(st, x));
            series.add("data", data);
            out.add(series);
        }
        return out;
    }

    /** All users' accounts by yield over the rank_type's period (total | month | week), best first. */
    private static List<Object[]> ranking(Store st, Map<String, Account> accounts, String type) {
        List<Object[]> rows = new ArrayList<>();
        for (User u : st.users.values()) {
            Account a = account(st, accounts, u.uid);
            BigDecimal base = type.equals("month") ? monthBase(a) : type.equals("week") ? weekBase(a) : INIT;
            BigDecimal earnings = total(st, a).subtract(base);
            rows.add(new Object[]{u, earnings, earnings.divide(base, 8, RoundingMode.HALF_UP)});
        }
        rows.sort((x, y) -> ((BigDecimal) y[2]).compareTo((BigDecimal) x[2]));
        return rows;
    }

    /** U28 RankPage, 10 rows a page. */
    private static JsonObject rankPage(Store st, Map<String, Account> accounts, Req r) {
        List<Object[]> rows = ranking(st, accounts, r.p("rank_type"));
        int page = r.intParam("page", 1), size = 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            User u = (User) rows.get(i)[0];
            JsonObject j = new JsonObject();
            j.addProperty("sim_uid", u.uid);
            j.addProperty("earnings", money((BigDecimal) rows.get(i)[1]));
            j.addProperty("yield", ((BigDecimal) rows.get(i)[2]).setScale(4, RoundingMode.HALF_UP).toPlainString());
            j.addProperty("ranking", i + 1);
            j.addProperty("nick_name", u.nick);
            j.addProperty("user_image_path", u.image);
            j.addProperty("mobile", u.mobile);
            list.add(j);
        }
        JsonObject j = new JsonObject();
        j.addProperty("total", rows.size());
        j.addProperty("totalPage", (rows.size() + size - 1) / size);
        j.add("list", list);
        return j;
    }

    /** U22: a user's profile with total yield and rank; 10003 no ownerId, 10001 no such user. */
    private static JsonObject homepage(Store st, Map<String, Account> accounts, Req r) {
        User u = st.users.get(r.need("ownerId", 10003));
        if (u == null)
            throw new ApiError(10001);
        List<Object[]> rows = ranking(st, accounts, "total");
        JsonObject j = new JsonObject();
        j.addProperty("nick_name", u.nick);
        j.addProperty("mobile", u.mobile);
        j.addProperty("signature", u.signature);
        j.addProperty("user_image_path", u.image);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i)[0] == u) {
                j.addProperty("total_yield_ranking", i + 1);
                j.addProperty("total_yield", ((BigDecimal) rows.get(i)[2]).setScale(4, RoundingMode.HALF_UP).toPlainString());
            }
        return j;
    }

    /** U55: the strategy's id, account, name, creation day (seed) and the time of its live value (now). */
    private static JsonObject strategyInfo(Store st, Account a) {
        JsonObject s = Store.find(st.seedArray("strategies"), "sim_uid", a.uid);
        JsonObject j = new JsonObject();
        j.addProperty("strategy_id", s.get("strategy_id").getAsString());
        j.addProperty("sim_uid", a.uid);
        j.addProperty("nick_name", a.name);
        j.addProperty("create_time", LocalDate.parse(s.get("create_time").getAsString()).atStartOfDay(CN).toEpochSecond());
        j.addProperty("update_time", System.currentTimeMillis() / 1000);
        return j;
    }
}
