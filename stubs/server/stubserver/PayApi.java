/*
 * Part of the stand-in server (see StubServer): the app's payment and wallet endpoints — create a top-up order
 * (C21) or an order for a paid combination's fee (C22), ask to pay an order (C23) with Alipay, WeChat Pay or the
 * balance, verify it (C24), the user's orders and an order's details (C25, C26), withdrawals to the bound Alipay
 * or WeChat account with their list and details (C28-C30). For Alipay and WeChat an order stays unpaid:
 * pay_order only returns what the payment SDK needs (an Alipay order string, WeChat PayReq fields), both computed
 * from the order and signed with a key made at start (a digest, not Alipay's RSA or a real WeChat merchant key).
 * Only paid(), the payment provider's notify (StubServer.notifyPaidForTest, called by tests alone), marks such an
 * order paid; a top-up then raises the balance, a subscription order subscribes the user (CombApi.paidComb).
 * The balance pays an order at once when it is enough (40310 when not); it grows only by paid top-ups (and a
 * failed withdrawal's amount coming back).
 * A withdrawal takes its amount off the balance and stays "E" (处理中) until the provider reports the transfer
 * (paid() with its id): "Y" when that channel is still bound, else "N" and the amount goes back. No money moves.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.Store.Order;
import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class PayApi {

    /** The WeChat app id the app registers (wallet/DepositWalletActivity.java), the stand-in's merchant ids. */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_PARTNER_ID = "1900000109", ALI_APP_ID = "2016000000000001";

    /** A withdrawal (提现): status E processing, Y paid out, N failed (amount returned). */
    static final class Withdrawal {
        String id, uid, channel, status = "E";
        BigDecimal amount;
        long createTime, handleTime, finishTime;
    }

    /** The combination (sg_id) each subscription order is for; each server's withdrawals, oldest first. */
    private static final Map<Order, String> COMB_OF = new WeakHashMap<>();
    private static final Map<Store, List<Withdrawal>> WITHDRAWALS = new WeakHashMap<>();

    private PayApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        String key = st.hex(16);
        WITHDRAWALS.put(st, new ArrayList<>());
        // 充值订单、订阅订单、支付、支付结果校验、订单列表与详情
        s.api("/payment/recharge", r -> recharge(st, UserApi.user(st, r), r));
        s.api("/payment/purchase_subscibe", r -> purchase(st, UserApi.user(st, r), r));
        s.api("/payment/pay_order", r -> payOrder(st, key, order(st, UserApi.user(st, r), r), r));
        s.api("/payment/verify_order", r -> verify(order(st, UserApi.user(st, r), r)));
        s.api("/payment/order_list", r -> orderList(st, UserApi.user(st, r), r));
        s.api("/payment/order_details", r -> orderDetails(st, order(st, UserApi.user(st, r), r)));
        // 提现、提现记录与详情
        s.api("/account/withdraw", r -> withdraw(st, UserApi.user(st, r), r));
        s.api("/account/withdraw_list", r -> withdrawList(st, UserApi.user(st, r)));
        s.api("/account/withdraw_details", r -> withdrawDetails(st, UserApi.user(st, r), r));
    }

    private static Order newOrder(Store st, User u, int action, String subject, BigDecimal amount) {
        Order o = new Order();
        o.createTime = System.currentTimeMillis();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + String.format("%04d", st.nextId());
        o.uid = u.uid;
        o.action = action;
        o.subject = subject;
        o.amount = amount;
        st.orders.put(o.id, o);
        return o;
    }

    /** C21: a new unpaid top-up order; 10003 no amount, 40100 not a positive amount with at most 2 decimals. */
    private static JsonObject recharge(Store st, User u, Req r) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.need("amount", 10003));
        } catch (NumberFormatException e) {
            throw new ApiError(40100);
        }
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2)
            throw new ApiError(40100);
        Order o = newOrder(st, u, 1, "余额充值", amount.setScale(2, RoundingMode.UNNECESSARY));
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        return data;
    }

    /**
     * The combination of a subscription order as its detail for the user; 40212 none, 40213 a free one, 30909
     * ended, 30908 the user's own or already subscribed.
     */
    private static JsonObject subscribable(Store st, User u, String sgId) {
        JsonObject c = CombApi.paidComb(st, sgId, u, false);
        if (c == null)
            throw new ApiError(40212);
        if ("Y".equals(c.get("is_free").getAsString()))
            throw new ApiError(40213);
        if ("E".equals(c.get("run_status").getAsString()))
            throw new ApiError(30909);
        if (c.get("sim_uid").getAsString().equals(u.uid) || c.get("is_subscibe").getAsBoolean())
            throw new ApiError(30908);
        return c;
    }

    /** C22: a new unpaid order for a paid combination's fee; 40200 no sg_id, see subscribable. */
    private static JsonObject purchase(Store st, User u, Req r) {
        String sgId = r.need("sg_id", 40200);
        JsonObject c = subscribable(st, u, sgId);
        Order o = newOrder(st, u, 2, "订阅组合：" + c.get("sg_name").getAsString(),
                new BigDecimal(c.get("subscibe_fee").getAsString()).setScale(2, RoundingMode.HALF_UP));
        COMB_OF.put(o, sgId);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("amount", o.amount.toPlainString());
        data.addProperty("order_time", time(o.createTime));
        return data;
    }

    /** The user's order named by order_id; 10003 none sent, 40300 no such order of this user. */
    private static Order order(Store st, User u, Req r) {
        Order o = st.orders.get(r.need("order_id", 10003));
        if (o == null || !o.uid.equals(u.uid))
            throw new ApiError(40300);
        return o;
    }

    /**
     * C23: an unpaid order is paid from the balance at once (40304 a top-up, 40310 too little), or gets what the
     * payment SDK needs and stays unpaid. A paid order answers pay_status true. 40303 other ways, or a
     * subscription the user already has (see subscribable).
     */
    private static JsonObject payOrder(Store st, String key, Order o, Req r) throws Exception {
        String code = r.p("payment_code");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("pay_status", o.payTime != 0);
        if (o.payTime != 0) {
            data.addProperty("payment_code", o.paymentCode);
            // 余额支付时客户端把 pay_order_data 当作已支付标志
            if (code.equals("balance"))
                data.addProperty("pay_order_data", true);
            return data;
        }
        User u = st.users.get(o.uid);
        if (o.action == 2)
            try {
                subscribable(st, u, COMB_OF.get(o));
            } catch (ApiError e) {
                throw new ApiError(e.code == 30908 ? 40303 : e.code);
            }
        String amount = o.amount.toPlainString();
        long now = System.currentTimeMillis();
        if (code.equals("balance")) {
            if (o.action == 1)
                throw new ApiError(40304);
            if (u.balance.compareTo(o.amount) < 0)
                throw new ApiError(40310);
            u.balance = u.balance.subtract(o.amount);
            o.paymentCode = code;
            settle(st, o);
            data.addProperty("pay_status", true);
            data.addProperty("pay_order_data", true);
        } else if (code.equals("alipay")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.id);
            biz.addProperty("total_amount", amount);
            biz.addProperty("subject", o.subject);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            biz.addProperty("timeout_express", "30m");
            String unsigned = "app_id=" + ALI_APP_ID + "&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&notify_url=" + enc("http://" + StubServer.API + "/payment/notify")
                    + "&sign_type=RSA2&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)))
                    + "&version=1.0";
            String sign = Base64.getEncoder().encodeToString(digest("SHA-256", unsigned + "&key=" + key));
            data.addProperty("pay_order_data", unsigned + "&sign=" + enc(sign));
        } else if (code.equals("wechatpay")) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", WX_APP_ID);
            req.addProperty("noncestr", st.hex(16));
            req.addProperty("package", "Sign=WXPay");
            req.addProperty("partnerid", WX_PARTNER_ID);
            req.addProperty("prepayid", "wx" + o.id + st.hex(4));
            req.addProperty("timestamp", String.valueOf(now / 1000));
            // 微信签名：参数按键名排序拼接，加上 key 后 MD5 大写
            StringBuilder text = new StringBuilder();
            for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
                text.append(k).append('=').append(req.get(k).getAsString()).append('&');
            StringBuilder sign = new StringBuilder();
            for (byte b : digest("MD5", text + "key=" + key))
                sign.append(String.format("%02X", b));
            req.addProperty("sign", sign.toString());
            data.add("pay_order_data", req);
        } else {
            throw new ApiError(40303);
        }
        o.paymentCode = code;
        data.addProperty("payment_code", code);
        return data;
    }

    /** C24: amount, create_time (display text), pay_status "Y" paid / "N" not. */
    private static JsonObject verify(Order o) {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("amount", o.amount.toPlainString());
        data.addProperty("create_time", time(o.createTime));
        data.addProperty("pay_status", o.payTime != 0 ? "Y" : "N");
        return data;
    }

    /** C25: the user's orders, newest first, 10 a page. */
    private static JsonObject orderList(Store st, User u, Req r) {
        List<Order> mine = new ArrayList<>();
        for (Order o : st.orders.values())
            if (o.uid.equals(u.uid))
                mine.add(0, o);
        int page = r.intParam("page", 1);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++)
            rows.add(orderRow(mine.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("total_page", (mine.size() + 9) / 10);
        data.add("list", rows);
        return data;
    }

    private static JsonObject orderRow(Order o) {
        JsonObject row = new JsonObject();
        row.addProperty("order_id", o.id);
        row.addProperty("amount", o.amount.toPlainString());
        row.addProperty("action", o.action);
        row.addProperty("subject", o.subject);
        row.addProperty("pay_time", time(o.payTime));
        row.addProperty("create_time", time(o.createTime));
        return row;
    }

    /** C26: a list row plus the combination's name (subscriptions) and the way it was (last asked to be) paid. */
    private static JsonObject orderDetails(Store st, Order o) {
        JsonObject data = orderRow(o);
        JsonObject c = o.action == 2 ? CombApi.paidComb(st, COMB_OF.get(o), st.users.get(o.uid), false) : null;
        data.addProperty("sg_name", c == null ? "" : c.get("sg_name").getAsString());
        data.addProperty("payment_code", o.paymentCode);
        return data;
    }

    /** Marks an order paid: a top-up raises the balance, a subscription order subscribes its user. */
    private static void settle(Store st, Order o) {
        o.payTime = System.currentTimeMillis();
        User u = st.users.get(o.uid);
        if (o.action == 1)
            u.balance = u.balance.add(o.amount);
        else if (o.action == 2)
            CombApi.paidComb(st, COMB_OF.get(o), u, true);
    }

    /**
     * The payment provider's notify. For an unpaid order sent to Alipay/WeChat Pay: it was paid that way (settle).
     * For a withdrawal being processed: the transfer is done, "Y", or "N" with the amount back when that channel
     * is no longer bound. False when there is no such order or withdrawal waiting.
     */
    static boolean paid(Store st, String orderId) {
        Order o = st.orders.get(orderId);
        if (o != null && o.payTime == 0 && !o.paymentCode.isEmpty()) {
            settle(st, o);
            return true;
        }
        for (Withdrawal w : WITHDRAWALS.get(st))
            if (w.id.equals(orderId) && w.status.equals("E")) {
                User u = st.users.get(w.uid);
                w.finishTime = System.currentTimeMillis();
                w.status = (w.channel.equals("alipay") ? u.ali : u.wx).isEmpty() ? "N" : "Y";
                if (w.status.equals("N"))
                    u.balance = u.balance.add(w.amount);
                return true;
            }
        return false;
    }

    /** C28: takes the amount off the balance; 10003 no amount or channel, 40100 not a positive amount, 40310 too little. */
    private static String withdraw(Store st, User u, Req r) {
        String channel = r.need("channel", 10003);
        if (!channel.equals("alipay") && !channel.equals("wechatpay"))
            throw new ApiError(10003);
        BigDecimal amount;
        try {
            // 客户端发送 float 的文本，如 "100.0"
            amount = new BigDecimal(r.need("amount", 10003)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new ApiError(40100);
        }
        if (amount.signum() <= 0)
            throw new ApiError(40100);
        if (u.balance.compareTo(amount) < 0)
            throw new ApiError(40310);
        u.balance = u.balance.subtract(amount);
        Withdrawal w = new Withdrawal();
        w.id = String.valueOf(st.nextId());
        w.uid = u.uid;
        w.channel = channel;
        w.amount = amount;
        w.createTime = w.handleTime = System.currentTimeMillis();
        WITHDRAWALS.get(st).add(w);
        return w.id;
    }

    /** C29: the user's withdrawals, newest first (one page). */
    private static JsonObject withdrawList(Store st, User u) {
        JsonArray rows = new JsonArray();
        List<Withdrawal> all = WITHDRAWALS.get(st);
        for (int i = all.size() - 1; i >= 0; i--) {
            Withdrawal w = all.get(i);
            if (w.uid.equals(u.uid)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", w.id);
                row.addProperty("amount", w.amount.toPlainString());
                row.addProperty("channel", w.channel);
                row.addProperty("create_time", time(w.createTime));
                row.addProperty("status", w.status);
                rows.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_page", 1);
        data.add("list", rows);
        return data;
    }

    /** C30: one withdrawal of the user; 10003 no id, 40300 no such withdrawal of this user. */
    private static JsonObject withdrawDetails(Store st, User u, Req r) {
        String id = r.need("id", 10003);
        for (Withdrawal w : WITHDRAWALS.get(st))
            if (w.id.equals(id) && w.uid.equals(u.uid)) {
                JsonObject data = new JsonObject();
                data.addProperty("channel", w.channel);
                data.addProperty("amount", w.amount.toPlainString());
                data.addProperty("create_time", time(w.createTime));
                data.addProperty("handle_time", time(w.handleTime));
                data.addProperty("finish_time", time(w.finishTime));
                data.addProperty("status", w.status);
                return data;
            }
        throw new ApiError(40300);
    }

    /** yyyy-MM-dd HH:mm:ss, "" for 0 (not yet). */
    private static String time(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
