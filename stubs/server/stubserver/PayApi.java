/*
 * Part of the stand-in server (see StubServer): the app's payment endpoints for the wallet top-up — create a
 * top-up order (C21), ask to pay it with Alipay or WeChat Pay (C23), verify it (C24). An order stays unpaid:
 * pay_order only returns what the payment SDK needs (an Alipay order string, WeChat PayReq fields), both
 * computed from the order and signed with a key made at start (a digest, not Alipay's RSA or a real WeChat
 * merchant key). Nothing here marks an order paid or raises a balance; only paid(), the payment provider's
 * notify (StubServer.notifyPaidForTest, called by tests alone), does. Payment from the balance is not here.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import stubserver.Store.Order;
import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class PayApi {

    /** The WeChat app id the app registers (wallet/DepositWalletActivity.java), the stand-in's merchant ids. */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_PARTNER_ID = "1900000109", ALI_APP_ID = "2016000000000001";

    private PayApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        String key = st.hex(16);
        // 充值订单、支付、支付结果校验
        s.api("/payment/recharge", r -> recharge(st, UserApi.user(st, r), r));
        s.api("/payment/pay_order", r -> payOrder(st, key, order(st, UserApi.user(st, r), r), r));
        s.api("/payment/verify_order", r -> verify(order(st, UserApi.user(st, r), r)));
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
        Order o = new Order();
        o.createTime = System.currentTimeMillis();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime)) + String.format("%04d", st.nextId());
        o.uid = u.uid;
        o.action = 1;
        o.subject = "余额充值";
        o.amount = amount.setScale(2, RoundingMode.UNNECESSARY);
        st.orders.put(o.id, o);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        return data;
    }

    /** The user's order named by order_id; 10003 none sent, 40300 no such order of this user. */
    private static Order order(Store st, User u, Req r) {
        Order o = st.orders.get(r.need("order_id", 10003));
        if (o == null || !o.uid.equals(u.uid))
            throw new ApiError(40300);
        return o;
    }

    /** C23: what the payment SDK needs; the order stays unpaid. A paid order answers pay_status true. 40303 other ways. */
    private static JsonObject payOrder(Store st, String key, Order o, Req r) throws Exception {
        String code = r.p("payment_code");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.id);
        data.addProperty("pay_status", o.payTime != 0);
        if (o.payTime != 0) {
            data.addProperty("payment_code", o.paymentCode);
            return data;
        }
        String amount = o.amount.toPlainString();
        long now = System.currentTimeMillis();
        if (code.equals("alipay")) {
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
        data.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.createTime)));
        data.addProperty("pay_status", o.payTime != 0 ? "Y" : "N");
        return data;
    }

    /**
     * The payment provider's notify: the order was paid by the way the user asked for it. Marks it paid once and,
     * for a top-up, raises the user's balance by its amount. False when there is no such unpaid order or it was
     * never sent to Alipay/WeChat Pay.
     */
    static boolean paid(Store st, String orderId) {
        Order o = st.orders.get(orderId);
        if (o == null || o.payTime != 0 || o.paymentCode.isEmpty())
            return false;
        o.payTime = System.currentTimeMillis();
        if (o.action == 1) {
            User u = st.users.get(o.uid);
            u.balance = u.balance.add(o.amount);
        }
        return true;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
