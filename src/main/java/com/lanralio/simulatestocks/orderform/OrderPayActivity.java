/*
 * Lets the user pick how to pay an existing order, then carries the payment through the server and
 * the chosen payment SDK. onCreate reads the order id, amount and time from the launching intent,
 * registers a receiver for WeChat result broadcasts and sets up the WeChat API; findView fills the
 * screen and keeps the chosen method in payWay. Pressing pay calls payOrderToServer, whose reply
 * either marks the order paid or carries data to launch WeChat or Alipay. Alipay results return
 * through MyHandler and WeChat results through MyBroadcastReceive, and each success path opens
 * PayResultActivity under FINISH_ACTIVITY. When that returns RESULT_OK, this screen returns
 * RESULT_OK with payWay to its caller.
 */
package com.lanralio.simulatestocks.orderform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.wallet.PayResult;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择界面
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch;//标题搜索布局

    private TextView tvPayPrompt;
    private TextView tvOrderMoney;//用户支付金额
    private TextView tvOrderNumber;//订单编号
    private TextView tvOrderTime;//下单时间
    private TextView btnCancel, btnPay;//取消，支付

    private RadioGroup radioGroup;//支付方式
    private RadioButton tvBalance;//余额支付

    private ICombNet net;
    private LayoutInflater mInflater;
    private MyBroadcastReceive myReceive;//用户微信支付结果广播接收回调

    private String orderId;
    private String amount;
    private String orderTime;
    /**
     * Sent to the server as the payment method and used to branch on its reply; it starts as
     * "wechatpay", which is also the radio listener's fallback, so it stays "wechatpay" until the
     * user checks another option.
     */
    private String payWay = "wechatpay";

    /**
     * Both amounts are parsed with 0 passed as the default, and onClick compares them to refuse
     * balance payment locally.
     */
    private float useableBalance = 0;//余额
    private float orderMoney = 0;//支付金额

    /**
     * Actions that MyBroadcastReceive listens for; whatever reports the WeChat result must
     * broadcast exactly these strings.
     */
    public static final String PAY_SUCCESS = "com.lanralio.simulatestocks.orderpay.wxpay.success";
    public static final String PAY_FAIL = "com.lanralio.simulatestocks.orderpay.wxpay.error";
    public static final String PAY_CANCEL = "com.lanralio.simulatestocks.orderpay.wxpay.cancel";

    /**
     * One request code for all three launches of PayResultActivity; onActivityResult only reacts
     * to this code.
     */
    private static final int FINISH_ACTIVITY = 1000;//结束下单界面  支付结束

    private IWXAPI wxApi;
    /**
     * msg.what tag that marks a Message carrying an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付

    /**
     * Built during construction on the main thread, so handleMessage runs there and may update the
     * UI and start activities.
     */
    private MyHandler mHandler = new MyHandler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        mInflater = getLayoutInflater();

        orderId = getIntent().getStringExtra("orderId");
        amount = getIntent().getStringExtra("amount");//订单支付金额
        orderTime = getIntent().getStringExtra("orderTime");//下单时间

        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // unregister call fails.
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_SUCCESS);
        filter.addAction(PAY_FAIL);
        filter.addAction(PAY_CANCEL);
        // From API 33 on, the receiver is registered as not exported, so it only gets broadcasts
        // sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceive, filter, Context.RECEIVER_NOT_EXPORTED);//注册微信支付结果广播
        } else {
            registerReceiver(myReceive, filter);//注册微信支付结果广播
        }

        // The API must be created and registered before payOrderToServer calls sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Runs after the extras are read, because findView formats amount, orderTime and orderId.
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops WeChat broadcasts from reaching a destroyed activity.
        unregisterReceiver(myReceive);
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);

        tvPayPrompt = (TextView) findViewById(R.id.tv_pay_prompt);
        tvOrderMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvOrderTime = (TextView) findViewById(R.id.tv_date_time);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnPay = (TextView) findViewById(R.id.btn_pay);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        tvBalance = (RadioButton) findViewById(R.id.tv_balance);


        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("在线支付");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        // Kept as a number for the balance check, e.g. "12.5" gives 12.5; the label shows the same
        // string formatted to two decimals, "¥12.50".
        orderMoney = StringUtil.parseFloat(amount, 0f);
        tvOrderMoney.setText("¥" + StringUtil.formatValue(amount, "#0.00"));
        if (!TextUtils.isEmpty(orderTime)) {
            tvOrderTime.setText(orderTime);
        } else {
            tvOrderTime.setText("---");
        }
        if (!TextUtils.isEmpty(orderId)) {
            tvOrderNumber.setText(orderId);
        } else {
            tvOrderNumber.setText("---");
        }

        // Maps the checked button id to the server's method string; any unknown id falls back to
        // "wechatpay".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.tv_balance) {//余额支付
                    payWay = "balance";
                } else if (checkedId == R.id.tv_alipay_zfb) {//支付宝支付
                    payWay = "alipay";
                } else if (checkedId == R.id.tv_alipay_wechat) {//微信支付
                    payWay = "wechatpay";
                } else {
                    payWay = "wechatpay";
                }
            }
        });

        // The balance comes from locally stored user data, not from the server, so it can lag
        // behind the real account.
        useableBalance = StringUtil.parseFloat(SharedKit.getUserBalance(OrderPayActivity.this), 0f);
        tvBalance.setText("余额：¥" + StringUtil.formatValue(useableBalance, "#0.00"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel://取消支付  返回下单界面
                finish();
                break;
            case R.id.btn_pay://确定支付
                // Without an order id there is nothing to pay, so no request is sent.
                if (TextUtils.isEmpty(orderId)) {
                    showToast("订单编号为空，无法支付");
                    return;
                }
                if (payWay == "balance") {
                    // For balance payment, a balance of 10.00 against an order of 12.50 shows a
                    // toast and stops before any request.
                    if (useableBalance < orderMoney) {
                        showToast("余额不足，请选择其他支付方式");
                        return;
                    }
                }
                payOrderToServer();//生成预支付订单信息
                break;
            case R.id.tv_back://取消支付  返回下单界面
                finish();
                break;
        }
    }


    private void payOrderToServer() {
        // The network object is fetched once and reused on later taps.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // The login token header is added before each request so the server can identify the user.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.payOrder(orderId, payWay, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure is reported to the user as code 400.
                showToast(400);
                System.out.println("payOrder支付生成orderInfo================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("payOrder支付生成orderInfo================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    // 20000 is the server's success code; any other code goes to the else branch
                    // below.
                    if (code == 20000) {//成功
                        JSONObject data = response.optJSONObject("data");
                        // The server's order_id replaces the local one, and the result intents
                        // sent later carry this value.
                        orderId = data.optString("order_id");
                        String payment_code = data.optString("payment_code");
                        boolean payStatus;
                        // For balance payment the boolean is read from pay_order_data; for the
                        // other methods it is read from pay_status, because pay_order_data then
                        // holds SDK data (an object for WeChat, a string for Alipay).
                        if (payWay.equals("balance"))
                            payStatus = data.optBoolean("pay_order_data");
                        else
                            payStatus = data.optBoolean("pay_status");

                        // false means the client still has to launch an SDK; true means the server
                        // already finished the payment.
                        if (!payStatus) {
                            if (payWay.equals("wechatpay")) {//微信支付  根据预付订单信息调起微信
                                JSONObject wxJob = data.optJSONObject("pay_order_data");
                                // If the WeChat data is missing, nothing happens and the user gets
                                // no message.
                                if (wxJob != null) {
                                    PayReq request = new PayReq();
                                    request.appId = wxJob.optString("appid");
                                    request.nonceStr = wxJob.optString("noncestr");
                                    request.packageValue = wxJob.optString("package");
                                    request.partnerId = wxJob.optString("partnerid");
                                    request.prepayId = wxJob.optString("prepayid");
                                    request.sign = wxJob.optString("sign");
                                    request.timeStamp = wxJob.optString("timestamp");
                                    // Only hands the request to WeChat; the outcome arrives later
                                    // as one of the three broadcasts.
                                    wxApi.sendReq(request);
                                }
                            } else if (payWay.equals("alipay")) {//支付宝支付
                                String pay_order_data = data.optString("pay_order_data");
                                if (!TextUtils.isEmpty(pay_order_data)) {
                                    // An empty Alipay order string is skipped without a message.
                                    payOrderToPayServer(pay_order_data);
                                }
                            } else if (payWay.equals("alipay")) {

                            }
                        } else {//支付成功
                            showToast("支付成功");
                            Intent intent = new Intent(OrderPayActivity.this, PayResultActivity.class);
                            intent.putExtra("payWay", payWay);
                            intent.putExtra("orderId", orderId);
                            startActivityForResult(intent, FINISH_ACTIVITY);
                        }
                    } else {//失败
                        code = response.optInt("code");
                        showToast(code);
                        // These three codes mean the login has expired, so stored login data is
                        // cleared.
                        if (code == 10010 || code == 10011 || code == 10012) {//服务器统一返回用户需要重新登录的异常
                            SharedKit.clearLogin(OrderPayActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void payOrderToPayServer(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the main
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The order id is added so the logged result can be matched to its order.
                result.put("orderId", orderId);
                System.out.println("订单支付信息返回数据===============" + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back to the main thread through mHandler, tagged with
                // SDK_PAY_FLAG.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is always the Map built in payOrderToPayServer, since that is the
                    // only sender of SDK_PAY_FLAG.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(OrderPayActivity.this, PayResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("payWay", payWay);
                        startActivityForResult(intent, FINISH_ACTIVITY);
                    } else {
                        // Any status other than "9000", including a user cancel, is reported as a
                        // failure.
                        showToast("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from PayResultActivity closes this screen; any other return
        // keeps the user here so they can retry.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FINISH_ACTIVITY://订单支付成功 -- 返回上一界面
                    Intent intent = new Intent();
                    // The caller learns which method was used.
                    intent.putExtra("payWay", payWay);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * 微信支付回调接收广播
     */
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only lets in the three actions, and each is matched without regard to
            // case.
            String action = intent.getAction();
            if (action.equalsIgnoreCase(PAY_SUCCESS)) {//支付成功
                Intent intt = new Intent(OrderPayActivity.this, PayResultActivity.class);
                intt.putExtra("orderId", orderId);
                intt.putExtra("payWay", payWay);
                startActivityForResult(intt, FINISH_ACTIVITY);
            } else if (action.equalsIgnoreCase(PAY_FAIL)) {//支付失败
                showToast("支付失败");
            } else if (action.equalsIgnoreCase(PAY_CANCEL)) {//取消支付
                showToast("取消支付");
            }
        }
    }


}
