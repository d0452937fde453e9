/*
 * Part of the stand-in server (see StubServer): simulated trading (api.md §1.1, match_id "1") — buy and sell
 * orders (U33, U34), pending orders and their cancelling (U35, U36), holdings (U37), today's and past orders
 * and trades (U38-U41), capital (U42). Each user gets an account with 1,000,000.00 yuan the first time it is
 * used (the same initial balance as the strategy account in seed.json). An order is checked against the
 * client's error codes (30107 no code, 30105 bad stock/volume/price or outside the day's limits, 30101 cash,
 * 30102 one stock above 30 % of total assets, 30103 more than can be sold); it fills at once, whole and at the
 * quote price, when its price meets the quote (QuoteApi.price), and otherwise waits, its money or shares
 * frozen, until the quote meets it (checked on each trading request) or it is cancelled. Fees: commission
 * 0.03 % (at least 5 yuan) each way, stamp tax 0.1 % on sells. No T+1 rule, no partial fills, no trading
 * hours; past orders are those placed before today while the stand-in runs. Rankings, analysis and the
 * strategy account are not here.
 */
package stubserver;

import com.google.gson.JsonArray;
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
    }

    /** 持仓: total cost includes the buy fees. */
    static final class Hold {
        String symbol, name;
        int qty, lastQty;
        BigDecimal cost = BigDecimal.ZERO, lastCostPrice = BigDecimal.ZERO;
        long firstBuy, lastUpdate;
    }

    static final class Account {
        BigDecimal cash = INIT, freeze = BigDecimal.ZERO, yesterday, monthStart = INIT;
        final Map<String, Hold> holds = new LinkedHashMap<>();
        final List<Ord> orders = new ArrayList<>();
        long firstTrade;
        LocalDate day = LocalDate.now(CN);
    }

    private TradeApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        Map<String, Account> accounts = new HashMap<>();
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
        s.api("/search/capital_base", r -> {
            User u = UserApi.user(st, r);
            return capital(st, u, account(st, accounts, r));
        });
    }

    /** The requesting user's account (match_id is always "1"), rolled to today, its waiting orders matched. */
    private static Account account(Store st, Map<String, Account> accounts, Req r) {
        Account a = accounts.computeIfAbsent(UserApi.user(st, r).uid, k -> new Account());
        LocalDate now = LocalDate.now(CN);
        if (!now.equals(a.day)) {
            BigDecimal total = total(st, a);
            a.yesterday = total;
            if (now.getMonthValue() != a.day.getMonthValue() || now.getYear() != a.day.getYear())
                a.monthStart = total;
            for (Hold h : a.holds.values()) {
                h.lastQty = h.qty;
                h.lastCostPrice = costPrice(h);
            }
            a.day = now;
        }
        for (Ord o : a.orders)
            if (o.state == 0 && meets(o, quote(st, o.symbol)))
                fill(a, o, quote(st, o.symbol));
        return a;
    }

    /** The stock's current price from the quote hosts' stand-in. */
    static BigDecimal quote(Store st, String symbol) {
        return BigDecimal.valueOf(QuoteApi.price(st, symbol)).setScale(2, RoundingMode.HALF_UP);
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
        Ord o = new Ord();
        BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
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
            o.frozen = need;
            a.cash = a.cash.subtract(need);
            a.freeze = a.freeze.add(need);
        } else if (qty > available(a, h)) {
            throw new ApiError(30103);
        }
        o.id = String.valueOf(st.nextId());
        o.symbol = symbol;
        o.name = stock.get("name").getAsString();
        o.type = buy ? "buy" : "sell";
        o.qty = qty;
        o.price = price;
        o.time = System.currentTimeMillis() / 1000;
        a.orders.add(o);
        BigDecimal quote = quote(st, symbol);
        if (meets(o, quote))
            fill(a, o, quote);
        return null;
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

    /** 成交：the whole order at the quote price. */
    private static void fill(Account a, Ord o, BigDecimal quote) {
        BigDecimal amount = quote.multiply(BigDecimal.valueOf(o.qty));
        o.state = 1;
        o.execPrice = quote;
        o.execTime = System.currentTimeMillis() / 1000;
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
        } else {
            o.tax = amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP);
            a.cash = a.cash.add(amount).subtract(o.fare).subtract(o.tax);
            h.cost = h.cost.subtract(h.cost.multiply(BigDecimal.valueOf(o.qty)).divide(BigDecimal.valueOf(h.qty), 2, RoundingMode.HALF_UP));
            h.qty -= o.qty;
            if (h.qty == 0)
                a.holds.remove(o.symbol);
        }
        h.lastUpdate = o.execTime;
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
        BigDecimal t = a.cash.add(a.freeze);
        for (Hold h : a.holds.values())
            t = t.add(quote(st, h.symbol).multiply(BigDecimal.valueOf(h.qty)));
        return t;
    }

    /** U42 Cap; yesterday_total is empty on the account's first day (the client then uses init_balance). */
    private static JsonObject capital(Store st, User u, Account a) {
        BigDecimal total = total(st, a);
        JsonObject j = new JsonObject();
        j.addProperty("init_balance", INIT.toPlainString());
        j.addProperty("current_balance", a.cash.setScale(2, RoundingMode.HALF_UP).toPlainString());
        j.addProperty("freeze", a.freeze.setScale(2, RoundingMode.HALF_UP).toPlainString());
        j.addProperty("yesterday_total", a.yesterday == null ? "" : a.yesterday.setScale(2, RoundingMode.HALF_UP).toPlainString());
        j.addProperty("month_yield", total.subtract(a.monthStart).divide(a.monthStart, 4, RoundingMode.HALF_UP).toPlainString());
        j.addProperty("total_yield", total.subtract(INIT).divide(INIT, 4, RoundingMode.HALF_UP).toPlainString());
        j.addProperty("first_trade_time", a.firstTrade);
        JsonObject base = new JsonObject();
        base.addProperty("nick_name", u.nick.isEmpty() ? u.mobile : u.nick);
        j.add("baseinfo", base);
        return j;
    }
}
