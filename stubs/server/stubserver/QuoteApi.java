/*
 * Part of the stand-in server (see StubServer): the third-party quote hosts the app reads (api.md §5) —
 * hq.sinajs.cn (index snapshot, full line with five levels, the two-line index page, hot industries),
 * vip.stock.finance.sina.com.cn (market-centre lists with paging and sorting), qt.gtimg.cn (the "~" line)
 * and https gupiao.baidu.com (K-line and intraday JSON). Every quote comes from the stand-in's own table
 * (seed.json "stocks", "indices", "industries"); the price moves by the stand-in's own rule, a deterministic
 * function of the symbol and the 5-second tick, kept within ±9.5% of the previous close, so polling shows
 * change and every format shows the same price at the same moment. It has no real market data, no trading
 * calendar (K-line dates are plain weekdays/weeks/months back from today) and no depth beyond the five levels.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves quote responses for four third-party hosts, each registered by host name to its own
 * handler. Each handler pulls symbols from the request path or parameters and builds one Quote per
 * symbol for the current 5-second tick through quote(). quote() reads the seed row, sets the open
 * from the tick at China midnight and the price from at(), and derives high, low and volume from
 * those. The handlers then format the same Quote as Sina text lines, market-centre JSON, Tencent
 * "~" fields or Baidu timeline and K-line JSON. The only shared state is the Store's seed arrays,
 * which the handlers only read.
 */
public class QuoteApi {

    private static final Charset GBK = Charset.forName("GBK");
    private static final long TICK_MS = 5000;
    private static final TimeZone CN = TimeZone.getTimeZone("Asia/Shanghai");

    static void register(StubServer s) {
        Store store = s.store;
        s.route("hq.sinajs.cn", null, r -> sina(store, r));
        s.route("vip.stock.finance.sina.com.cn", null, r -> marketCenter(store, r));
        s.route("qt.gtimg.cn", null, r -> tencent(store, r));
        s.route("gupiao.baidu.com", null, r -> baidu(store, r));
    }

    // ---------------------------------------------------------------- the stand-in's market

    /** One quote at one tick, every number every format needs. */
    static final class Quote {
        String symbol, code, name;
        double prev, price, open, high, low;
        long volume; // shares
        double amount; // yuan
        boolean index;

        double change() {
            return round2(price - prev);
        }

        double percent() {
            return round2((price - prev) * 100 / prev);
        }
    }

    /** The price the stand-in showed (or will show) at that moment (ms since 1970), -1 if the symbol is unknown. */
    public static double price(Store store, String symbol, long millis) {
        Quote q = quote(store, symbol, millis / TICK_MS);
        return q == null ? -1 : q.price;
    }

    static long tick() {
        return System.currentTimeMillis() / TICK_MS;
    }

    /** The row of stocks or indices with this symbol (sh600000), or null. */
    static JsonObject row(Store store, String symbol) {
        JsonObject o = Store.find(store.seedArray("stocks"), "symbol", symbol);
        return o != null ? o : Store.find(store.seedArray("indices"), "symbol", symbol);
    }

    /** The rule: prev close × (1 + a slow and a fast wave of the tick, phased by the symbol), within ±9.5%. */
    static double at(double prev, String symbol, long tick) {
        // Unlike the real hosts, which relay exchange trades, the price here is computed from the
        // symbol's hash and the tick alone. The slow wave has amplitude 8% and the fast wave 1%,
        // so the price stays within 9% of the previous close before rounding.
        int h = symbol.hashCode();
        double slow = Math.sin((h & 0xff) + tick * 0.013), fast = Math.sin(((h >> 8) & 0xff) + tick * 0.3);
        return round2(prev * (1 + 0.08 * slow + 0.01 * fast));
    }

    static Quote quote(Store store, String symbol, long tick) {
        JsonObject o = row(store, symbol);
        if (o == null)
            return null;
        Quote q = new Quote();
        q.symbol = symbol;
        q.code = o.get("code").getAsString();
        q.name = o.get("name").getAsString();
        q.index = Store.find(store.seedArray("indices"), "symbol", symbol) != null;
        q.prev = Double.parseDouble(o.get("prev_close").getAsString());
        long day = dayStart(tick);
        q.open = at(q.prev, symbol, day);
        q.price = at(q.prev, symbol, tick);
        double hi = q.prev * 1.1, lo = q.prev * 0.9;
        q.high = round2(Math.min(hi, Math.max(q.open, q.price) * 1.004));
        q.low = round2(Math.max(lo, Math.min(q.open, q.price) * 0.996));
        long base = 200000 + (Math.abs(symbol.hashCode()) % 900) * 10000L;
        // Volume grows by a fixed 1700 shares per tick from a base taken from the symbol's hash,
        // times 1000 for indices, rather than following real trades. 17280 is the number of
        // 5-second ticks in a day.
        q.volume = (base + (tick - day) % 17280 * 1700) * (q.index ? 1000 : 1) / 100 * 100;
        q.amount = Math.round(q.volume * (q.open + q.price) / 2);
        return q;
    }

    /** The tick of today's 00:00 in China. */
    static long dayStart(long tick) {
        long ms = tick * TICK_MS + CN.getOffset(tick * TICK_MS);
        return (ms - ms % 86400000L - CN.getOffset(tick * TICK_MS)) / TICK_MS;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String f2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String f3(double v) {
        return String.format(Locale.US, "%.3f", v);
    }

    static StubServer.Raw text(String body) {
        return new StubServer.Raw(200, "application/javascript; charset=GBK", body.getBytes(GBK));
    }

    static StubServer.Raw json(JsonElement e, Charset cs) {
        return new StubServer.Raw(200, "application/json; charset=" + cs.name(), e.toString().getBytes(cs));
    }

    // ---------------------------------------------------------------- hq.sinajs.cn (S1-S4)

    /** The path holds the query ("/rn=…&list=a,b"); one line per listed code, "" for an unknown one. */
    static Object sina(Store store, StubServer.Req r) {
        String path = java.net.URLDecoder.decode(r.path, StandardCharsets.UTF_8);
        String list = path.replaceFirst("^.*list=", "").replaceFirst("&.*$", "");
        if (list.equals("sinaindustry_up"))
            return text("var S_Finance_bankuai_sinaindustry_up = " + industries(store, tick()) + ";");
        long tick = tick();
        StringBuilder sb = new StringBuilder();
        for (String code : list.split(",")) {
            boolean simple = code.startsWith("s_");
            Quote q = quote(store, simple ? code.substring(2) : code, tick);
            if (sb.length() > 0)
                sb.append('\n');
            sb.append("var hq_str_").append(code).append("=\"");
            if (q != null)
                sb.append(simple ? simpleLine(q) : fullLine(q, tick));
            sb.append("\";");
        }
        return text(sb.toString());
    }

    /** name,level,change,change %,volume (lots),amount (万元) */
    static String simpleLine(Quote q) {
        return q.name + "," + f3(q.price) + "," + f3(q.change()) + "," + f2(q.percent()) + ","
                + q.volume / 100 + "," + Math.round(q.amount / 10000);
    }

    /** name,open,prev close,price,high,low,bid,ask,volume,amount,5×(bid vol,bid),5×(ask vol,ask),date,time,00 */
    static String fullLine(Quote q, long tick) {
        StringBuilder sb = new StringBuilder(q.name);
        for (double v : new double[]{q.open, q.prev, q.price, q.high, q.low, bid(q, 1), ask(q, 1)})
            sb.append(',').append(f3(v));
        sb.append(',').append(q.volume).append(',').append(f3(q.amount));
        for (int i = 1; i <= 5; i++)
            sb.append(',').append(levelVolume(q, i, tick)).append(',').append(f3(bid(q, i)));
        for (int i = 1; i <= 5; i++)
            sb.append(',').append(levelVolume(q, i + 5, tick)).append(',').append(f3(ask(q, i)));
        Date d = new Date(tick * TICK_MS);
        return sb.append(',').append(fmt("yyyy-MM-dd", d)).append(',').append(fmt("HH:mm:ss", d)).append(",00").toString();
    }

    static double bid(Quote q, int level) {
        return q.index ? 0 : round2(q.price - 0.01 * level);
    }

    static double ask(Quote q, int level) {
        return q.index ? 0 : round2(q.price + 0.01 * level);
    }

    /** Shares waiting at a level: whole lots, from the symbol, the level and the tick. */
    static long levelVolume(Quote q, int level, long tick) {
        return q.index ? 0 : (1 + Math.abs((q.symbol.hashCode() + level * 31 + tick * 7) % 400)) * 100;
    }

    static String fmt(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(CN);
        return f.format(d);
    }

    /**
     * Hot industries (S4), strongest first: "node,name,rising,flat,falling,avg change %,leader symbol,
     * leader change,leader name,leader change %,leader price,leader change,leader name".
     */
    static String industries(Store store, long tick) {
        List<String[]> rows = new ArrayList<>();
        List<Double> avg = new ArrayList<>();
        for (JsonElement e : store.seedArray("industries")) {
            JsonObject ind = e.getAsJsonObject();
            List<Quote> qs = members(store, ind, tick);
            int up = 0, flat = 0, down = 0;
            double sum = 0;
            Quote lead = null;
            for (Quote q : qs) {
                double c = q.change();
                if (c > 0) up++;
                else if (c < 0) down++;
                else flat++;
                sum += q.percent();
                if (lead == null || q.percent() > lead.percent())
                    lead = q;
            }
            if (lead == null)
                continue;
            double a = sum / qs.size();
            avg.add(a);
            rows.add(new String[]{ind.get("node").getAsString(), ind.get("name").getAsString(), "" + up, "" + flat, "" + down,
                    f3(a), lead.symbol, f2(lead.change()), lead.name, f2(lead.percent()), f2(lead.price), f2(lead.change()), lead.name});
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++)
            order.add(i);
        order.sort(Comparator.comparing((Integer i) -> avg.get(i)).reversed());
        JsonArray a = new JsonArray();
        for (int i : order)
            a.add(String.join(",", rows.get(i)));
        return a.toString();
    }

    static List<Quote> members(Store store, JsonObject industry, long tick) {
        List<Quote> qs = new ArrayList<>();
        for (JsonElement s : industry.getAsJsonArray("symbols")) {
            Quote q = quote(store, s.getAsString(), tick);
            if (q != null)
                qs.add(q);
        }
        return qs;
    }

    // ---------------------------------------------------------------- vip.stock.finance.sina.com.cn (S5)

    /** Market_Center.getHQNodeData: node hs_a (all stocks) or an industry node; sort, asc, page, num (last value wins). */
    static Object marketCenter(Store store, StubServer.Req r) {
        if (!r.path.endsWith("Market_Center.getHQNodeData"))
            return new StubServer.Raw(404, "text/plain", new byte[0]);
        long tick = tick();
        String node = r.p("node");
        List<Quote> qs = new ArrayList<>();
        JsonObject ind = Store.find(store.seedArray("industries"), "node", node);
        if (ind != null)
            qs = members(store, ind, tick);
        else if (node.equals("hs_a"))
            for (JsonElement e : store.seedArray("stocks"))
                qs.add(quote(store, e.getAsJsonObject().get("symbol").getAsString(), tick));
        String sort = r.p("sort");
        Comparator<Quote> by = sort.equals("symbol") ? Comparator.comparing((Quote q) -> q.symbol)
                : sort.equals("trade") ? Comparator.comparingDouble((Quote q) -> q.price)
                : sort.equals("pricechange") ? Comparator.comparingDouble(Quote::change)
                : Comparator.comparingDouble(Quote::percent);
        qs.sort(r.p("asc").equals("0") ? by.reversed() : by);
        int page = r.intParam("page", 1), num = r.intParam("num", 40);
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(qs.size(), page * num); i++) {
            Quote q = qs.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("symbol", q.symbol);
            o.addProperty("code", q.code);
            o.addProperty("name", q.name);
            o.addProperty("trade", f3(q.price));
            o.addProperty("pricechange", f3(q.change()));
            o.addProperty("changepercent", f3(q.percent()));
            o.addProperty("buy", f3(bid(q, 1)));
            o.addProperty("sell", f3(ask(q, 1)));
            o.addProperty("settlement", f3(q.prev));
            o.addProperty("open", f3(q.open));
            o.addProperty("high", f3(q.high));
            o.addProperty("low", f3(q.low));
            o.addProperty("volume", q.volume);
            o.addProperty("amount", Math.round(q.amount));
            o.addProperty("ticktime", fmt("HH:mm:ss", new Date(tick * TICK_MS)));
            o.addProperty("per", f3(pe(q)));
            o.addProperty("pb", f3(pb(q)));
            o.addProperty("mktcap", f3(shares(q) * q.price / 10000));
            o.addProperty("nmc", f3(shares(q) * 0.8 * q.price / 10000));
            o.addProperty("turnoverratio", f3(turnover(q)));
            o.addProperty("amplitude", f2(amplitude(q)));
            a.add(o);
        }
        return json(a, GBK);
    }

    static double pe(Quote q) {
        return round2(q.price / (0.2 + Math.abs(q.symbol.hashCode()) % 30 / 10.0));
    }

    static double pb(Quote q) {
        return round2(q.price / (2 + Math.abs(q.symbol.hashCode()) % 20));
    }

    /** Total shares: two hundred times the day's starting volume. */
    static double shares(Quote q) {
        return (200000 + (Math.abs(q.symbol.hashCode()) % 900) * 10000L) * 200.0;
    }

    static double turnover(Quote q) {
        return round2(q.volume * 100 / (shares(q) * 0.8));
    }

    static double amplitude(Quote q) {
        return round2((q.high - q.low) * 100 / q.prev);
    }

    // ---------------------------------------------------------------- qt.gtimg.cn (S6)

    /** "/q=sh600000[,sz000001]": one v_ line each with 52 non-empty "~" fields. */
    static Object tencent(Store store, StubServer.Req r) {
        String list = java.net.URLDecoder.decode(r.path, StandardCharsets.UTF_8).replaceFirst("^.*q=", "").replaceFirst("&.*$", "");
        long tick = tick();
        StringBuilder sb = new StringBuilder();
        for (String code : list.split(",")) {
            Quote q = quote(store, code, tick);
            if (q == null) {
                sb.append("v_pv_none_match=\"1\";\n");
                continue;
            }
            List<String> f = new ArrayList<>();
            f.add(q.symbol.startsWith("sh") ? "1" : "51");
            f.add(q.name);
            f.add(q.code);
            f.add(f2(q.price));
            f.add(f2(q.prev));
            f.add(f2(q.open));
            f.add("" + q.volume / 100);
            f.add("" + q.volume / 200);
            f.add("" + (q.volume / 100 - q.volume / 200));
            for (int i = 1; i <= 5; i++) { // 9..18
                f.add(f2(bid(q, i)));
                f.add("" + levelVolume(q, i, tick) / 100);
            }
            for (int i = 1; i <= 5; i++) { // 19..28
                f.add(f2(ask(q, i)));
                f.add("" + levelVolume(q, i + 5, tick) / 100);
            }
            Date d = new Date(tick * TICK_MS);
            f.add(fmt("HH:mm:ss", d) + "/" + f2(q.price) + "/100/S/" + Math.round(q.price * 100) + "/1"); // 29
            f.add(fmt("yyyyMMddHHmmss", d)); // 30
            f.add(f2(q.change()));
            f.add(f2(q.percent()));
            f.add(f2(q.high));
            f.add(f2(q.low));
            f.add(f2(q.price) + "/" + q.volume / 100 + "/" + Math.round(q.amount)); // 35
            f.add("" + q.volume / 100);
            f.add("" + Math.round(q.amount / 10000));
            f.add(f2(turnover(q)));
            f.add(f2(pe(q)));
            f.add("0"); // 40
            f.add(f2(q.high));
            f.add(f2(q.low));
            f.add(f2(amplitude(q)));
            f.add(f2(shares(q) * 0.8 * q.price / 1e8));
            f.add(f2(shares(q) * q.price / 1e8));
            f.add(f2(pb(q)));
            f.add(f2(round2(q.prev * 1.1)));
            f.add(f2(round2(q.prev * 0.9)));
            // The volume ratio is fixed at 1.00 here, where the real feed reports a ratio that
            // changes with trading.
            f.add("1.00"); // 49 volume ratio
            f.add(f2(q.open)); // 50
            f.add(f2(round2((q.open + q.price) / 2))); // 51 average price
            sb.append("v_").append(code).append("=\"").append(String.join("~", f)).append("\";\n");
        }
        return text(sb.toString());
    }

    // ---------------------------------------------------------------- gupiao.baidu.com (S7, S8)

    static Object baidu(Store store, StubServer.Req r) {
        String kind = r.path.replaceFirst("^/api/stocks/", "");
        long tick = tick();
        Quote q = quote(store, r.p("stock_code"), tick);
        JsonObject o = new JsonObject();
        if (q == null || !(kind.equals("stocktimeline") || kind.matches("stock(day|week|month)bar"))) {
            o.addProperty("errorNo", 1);
            o.addProperty("errorMsg", "ERROR");
            return json(o, StandardCharsets.UTF_8);
        }
        o.addProperty("errorNo", 0);
        o.addProperty("errorMsg", "SUCCESS");
        if (kind.equals("stocktimeline"))
            o.add("timeLine", timeLine(q, tick));
        else
            o.add("mashData", kLine(q, kind, r.intParam("count", 160)));
        return json(o, StandardCharsets.UTF_8);
    }

    /**
     * 257 minute points of today (9:15-9:29 auction, 9:30-11:30, 13:00-15:00) running from the open to the
     * current price, so the last point is the price every other format shows.
     */
    static JsonArray timeLine(Quote q, long tick) {
        List<String> times = new ArrayList<>();
        for (int m = 9 * 60 + 15; m <= 11 * 60 + 30; m++)
            times.add(String.format(Locale.US, "%02d%02d00000", m / 60, m % 60));
        for (int m = 13 * 60; m <= 15 * 60; m++)
            times.add(String.format(Locale.US, "%02d%02d00000", m / 60, m % 60));
        String date = fmt("yyyyMMdd", new Date(tick * TICK_MS));
        JsonArray a = new JsonArray();
        int n = times.size();
        double sum = 0, amount = 0;
        for (int i = 0; i < n; i++) {
            double t = i / (double) (n - 1);
            double p = round2(q.open + (q.price - q.open) * t + q.prev * 0.006 * Math.sin(i * 0.21) * Math.sin(Math.PI * t));
            long vol = q.volume / n / 100 * 100;
            sum += p;
            amount += p * vol;
            JsonObject o = new JsonObject();
            o.addProperty("date", date);
            o.addProperty("time", times.get(i));
            o.addProperty("price", p);
            o.addProperty("volume", vol);
            o.addProperty("avgPrice", round2(sum / (i + 1)));
            o.addProperty("ccl", 0);
            o.addProperty("netChangeRatio", round2((p - q.prev) * 100 / q.prev));
            o.addProperty("preClose", q.prev);
            o.addProperty("amount", Math.round(amount));
            a.add(o);
        }
        return a;
    }

    /** count bars newest first; the newest closes at the current price, the one before at the previous close. */
    static JsonArray kLine(Quote q, String kind, int count) {
        int field = kind.contains("day") ? Calendar.DAY_OF_MONTH : kind.contains("week") ? Calendar.WEEK_OF_YEAR : Calendar.MONTH;
        double[] close = new double[count + 20];
        int n = close.length;
        close[n - 1] = q.price;
        if (n > 1)
            close[n - 2] = q.prev;
        for (int i = n - 3; i >= 0; i--)
            close[i] = round2(close[i + 1] * (1 + 0.03 * Math.sin((q.symbol.hashCode() & 0xff) + i * 0.9 + field)));
        Calendar c = Calendar.getInstance(CN);
        List<String> dates = new ArrayList<>();
        while (dates.size() < count) {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            if (field != Calendar.DAY_OF_MONTH || (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY))
                dates.add(fmt("yyyyMMdd", c.getTime()));
            c.add(field, -1);
        }
        JsonArray a = new JsonArray();
        for (int k = 0; k < count; k++) {
            int i = n - 1 - k;
            double pre = close[i - 1], cl = close[i];
            double open = i == n - 1 ? q.open : round2((pre + cl) / 2);
            long vol = q.volume / 100 * (1 + Math.abs((q.symbol.hashCode() + i) % 5));
            JsonObject kl = new JsonObject();
            kl.addProperty("open", open);
            kl.addProperty("high", i == n - 1 ? q.high : round2(Math.max(open, cl) * 1.01));
            kl.addProperty("low", i == n - 1 ? q.low : round2(Math.min(open, cl) * 0.99));
            kl.addProperty("close", cl);
            kl.addProperty("volume", vol);
            kl.addProperty("amount", Math.round(vol * 100 * cl));
            kl.addProperty("ccl", 0);
            kl.addProperty("preClose", pre);
            kl.addProperty("netChangeRatio", round2((cl - pre) * 100 / pre));
            JsonObject row = new JsonObject();
            row.addProperty("date", dates.get(k));
            row.add("kline", kl);
            for (int len : new int[]{5, 10, 20}) {
                JsonObject ma = new JsonObject();
                double s = 0;
                for (int j = 0; j < len; j++)
                    s += close[i - j];
                ma.addProperty("avgPrice", round2(s / len));
                ma.addProperty("volume", vol);
                row.add("ma" + len, ma);
            }
            a.add(row);
        }
        return a;
    }
}
