/*
 * Part of the stand-in server (see StubServer): the app's own-API market texts — express news by date, 10 a
 * page (M2 /other/gssd), a stock's F10 overview with its ten largest holders (M3 /search/stock_baseinfo), and a
 * stock's news and announcements, 10 a page (U27 /search/stock_news, U26 /search/stock_announcement), all
 * asked for by the 6-digit code. Texts come from seed.json ("express", "f10", "stock_news",
 * "stock_announcements"; the last two are templates filled with the stock's name); the F10 figures (shares,
 * EPS, PE, PB, profit, holdings) are worked out from the quote rule of QuoteApi, so they agree with the quotes.
 * An empty code answers 30107, a code not in seed.json "stocks" 30602. There are no real company data, no
 * detail pages for the news (the app opens them in a WebView on another host) and no search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

final class MarketApi {

    private static final int PAGE = 10;
    private static final TimeZone CN = TimeZone.getTimeZone("Asia/Shanghai");

    private MarketApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.api("/other/gssd", r -> express(st, r));
        s.api("/search/stock_baseinfo", r -> baseInfo(st, stock(st, r)));
        s.api("/search/stock_news", r -> texts(st, stock(st, r), "stock_news", 1, r));
        s.api("/search/stock_announcement", r -> texts(st, stock(st, r), "stock_announcements", 2, r));
    }

    /** The seeded stock whose 6-digit code the request sends. */
    private static JsonObject stock(Store st, StubServer.Req r) {
        JsonObject o = Store.find(st.seedArray("stocks"), "code", r.need("stock_code", 30107));
        if (o == null)
            throw new StubServer.ApiError(30602);
        return o;
    }

    /** M2: one page of the express news, newest first, as {total, totalPage, list: {"yyyy-MM-dd": [...]}}. */
    private static JsonObject express(Store st, StubServer.Req r) {
        JsonArray all = st.seedArray("express");
        int page = r.intParam("page", 1);
        JsonObject list = new JsonObject();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            JsonObject e = all.get(i).getAsJsonObject();
            String date = e.get("date").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.add("createTime", e.get("time"));
            item.addProperty("createDate", date);
            item.add("content", e.get("content"));
            if (!list.has(date))
                list.add(date, new JsonArray());
            list.getAsJsonArray(date).add(item);
        }
        return page(all.size(), list);
    }

    private static JsonObject page(int total, JsonElement list) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("totalPage", (total + PAGE - 1) / PAGE);
        o.add("list", list);
        return o;
    }

    /** U26/U27: the templates filled with the stock's name, one a day back from today, 10 a page; ids code*100+kind*50+n. */
    private static JsonObject texts(Store st, JsonObject stock, String key, int kind, StubServer.Req r) {
        JsonArray all = st.seedArray(key);
        String code = stock.get("code").getAsString(), name = stock.get("name").getAsString();
        int page = r.intParam("page", 1);
        long day = startOfToday() / 1000;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            JsonObject t = all.get(i).getAsJsonObject();
            int id = Integer.parseInt(code) * 100 + kind * 50 + i + 1;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("title", String.format(t.get("title").getAsString(), name));
            o.addProperty("content", String.format(t.get("content").getAsString(), name));
            o.addProperty("createtime", day - i * 86400L + (8 * 60 + 30) * 60);
            o.addProperty("source_url", kind == 1 ? "http://app.sample.example/news/detail/" + id : "");
            o.addProperty("source_file", kind == 2 ? "/announcement/" + code + "_" + id + ".pdf" : "");
            list.add(o);
        }
        return page(all.size(), list);
    }

    /** M3: the seeded company facts plus figures from the quote rule, and the ten holders, largest first. */
    private static JsonObject baseInfo(Store st, JsonObject stock) {
        JsonObject f10 = st.seed.getAsJsonObject("f10");
        String code = stock.get("code").getAsString(), symbol = stock.get("symbol").getAsString();
        JsonObject company = Store.find(f10.getAsJsonArray("companies"), "code", code);
        QuoteApi.Quote q = QuoteApi.quote(st, symbol, QuoteApi.tick());
        double shares = QuoteApi.shares(q), pe = QuoteApi.pe(q), eps = q.price / pe;
        long holders = company.get("nshld").getAsLong();
        JsonObject o = new JsonObject();
        for (String k : new String[]{"company_name", "law_person", "listing_date", "register_capital", "sectors", "nshld"})
            o.add(k, company.get(k));
        String industry = "";
        for (JsonElement e : st.seedArray("industries"))
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("symbols"))
                if (m.getAsString().equals(symbol))
                    industry = e.getAsJsonObject().get("name").getAsString();
        o.addProperty("main_business", industry);
        o.addProperty("eps", QuoteApi.f3(eps));
        o.addProperty("net_profit", QuoteApi.f2(eps * shares));
        o.addProperty("gross_revenue", QuoteApi.f2(eps * shares * (3 + Math.abs(symbol.hashCode()) % 5)));
        o.addProperty("pe_ratio", QuoteApi.f2(pe));
        o.addProperty("pb_ratio", QuoteApi.f2(QuoteApi.pb(q)));
        o.addProperty("general_capital", Math.round(shares));
        o.addProperty("circulation_stock", Math.round(shares * 0.8));
        o.addProperty("capita_holdings", Math.round(shares / holders));
        JsonArray ten = new JsonArray();
        JsonArray names = f10.getAsJsonArray("holders");
        double rate = 8 + Math.abs(symbol.hashCode()) % 25;
        long reported = lastQuarterEnd() / 1000;
        for (int i = 0; i < names.size(); i++, rate *= 0.62) {
            JsonObject h = new JsonObject();
            h.addProperty("id", i + 1);
            h.addProperty("stock_code", code);
            h.add("hloder_name", names.get(i));
            h.addProperty("shares", Math.round(shares * rate / 100));
            h.addProperty("hlod_change", i == names.size() - 1 ? "新进" : i % 3 == 1 ? "增持" : i % 3 == 2 ? "减持" : "不变");
            h.addProperty("hlod_rate", String.format(Locale.US, "%.2f", rate));
            h.addProperty("last_update_date", reported);
            ten.add(h);
        }
        o.add("ten_holders", ten);
        return o;
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance(CN);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 00:00 (China) of the last day of the latest quarter that has ended. */
    private static long lastQuarterEnd() {
        Calendar c = Calendar.getInstance(CN);
        c.setTimeInMillis(startOfToday());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTimeInMillis();
    }
}
