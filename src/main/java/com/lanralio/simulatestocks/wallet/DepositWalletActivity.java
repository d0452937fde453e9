/*
 * Tops up the account balance in three steps. It validates the typed amount, asks the server to
 * create a recharge order, then asks the server for payment data for that order using the chosen
 * method. It hands that data to the WeChat SDK or to Alipay's PayTask. Results come back two ways:
 * as broadcasts carrying the three PAY_ actions, or as an Alipay result map posted from a worker
 * thread to MyHandler. The request callbacks, the receiver and the handler all share the orderId,
 * payWay and amount fields.
 */
package com.lanralio.simulatestocks.wallet;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.PopDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.orderform.PayResultActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.FloatWatcher;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值
 */
public class DepositWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * MyHandler uses this Message.what tag to recognise the Alipay result posted by
     * payOrderToPayServer.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The receiver listens for these actions from onCreate to onDestroy. The success action opens
     * the result screen; fail and cancel only show a toast.
     */
    public static final String PAY_SUCCESS = "com.lanralio.simulatestocks.depositwallet.wxpay.success"; //支付成功
    public static final String PAY_FAIL = "com.lanralio.simulatestocks.depositwallet.wxpay.error"; //支付失败
    public static final String PAY_CANCEL = "com.lanralio.simulatestocks.depositwallet.wxpay.cancel"; //取消支付

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private TextView tvUseableBalance;
    private TextView btnHandle;
    private EditAbleDelete etInputMoney;
    private Button btnSubmit;
    private TextView btnOperatePattern;

    //支付方式布局
    private LayoutInflater inflater;
    private RadioButton tvWeixin;
    private RadioButton tvZfb;
    private PopDialog popDialog;

    /**
     * Defaults to WeChat and changes only when an option in the popup is tapped. The same value is
     * sent to the server in payOrder and decides how the payment data in its reply is read.
     */
    private String payWay = "wechatpay";   //alipay(支付宝)  wechatpay(微信)
    private float useableBalance = 0.00f; //可用余额
    /**
     * Set from the create-order reply and overwritten by the pay-order reply. The result screens
     * receive whatever it holds when the payment outcome arrives.
     */
    private String orderId; //订单号
    /**
     * Holds the trimmed text of the amount field at submit time. It is sent to the server as a
     * string and passed unchanged to PayResultActivity.
     */
    private String amount;  //充值金额

    private IWXAPI wxApi;
    private MyBroadcastReceive myReceive;

    private ICombNet net;

    /**
     * The handler is built during field initialisation on the main thread, so it is bound to that
     * thread's looper. handleMessage therefore runs on the main thread even though the Alipay call
     * runs on a worker thread.
     */
    private MyHandler mHandler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_wallet);
        inflater = getLayoutInflater();

        //向微信注册appid
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The WeChat API must be registered with the app id before sendReq is used in
        // payOrderToServer.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_SUCCESS);
        filter.addAction(PAY_FAIL);
        filter.addAction(PAY_CANCEL);
        // From API 33 a receiver registered at runtime can be marked not exported, so broadcasts
        // from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceive, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceive, filter);
        }
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Without it, the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(myReceive);
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        btnHandle = (TextView) findViewById(R.id.btn_handle);
        btnOperatePattern = (TextView) findViewById(R.id.tv_operate_pattern);
        tvUseableBalance = (TextView) findViewById(R.id.tv_userable_balance);
        etInputMoney = (EditAbleDelete) findViewById(R.id.et_money);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("充值");
        laySearch.setVisibility(View.GONE);
        btnHandle.setText("说明");
        btnHandle.setVisibility(View.VISIBLE);

        // Makes the method label and icon match the default payWay before the user picks anything
        // in the popup.
        if (payWay.equals("alipay")) {
            btnOperatePattern.setText("支付宝支付");
            btnOperatePattern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wallet_zfb, 0, R.mipmap.icon_arrow_right_blue, 0);
        } else if (payWay.equals("wechatpay")) {
            btnOperatePattern.setText("微信支付");
            btnOperatePattern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wallet_wechat, 0, R.mipmap.icon_arrow_right_blue, 0);
        }

        tvBack.setOnClickListener(this);
        btnHandle.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnOperatePattern.setOnClickListener(this);

        etInputMoney.addTextChangedListener(new FloatWatcher(etInputMoney));

        useableBalance = StringUtil.parseFloat(SharedKit.getUserBalance(this), 0.00f);
        tvUseableBalance.setText("当前余额：" + "\u00A5" + StringUtil.formatValue(useableBalance, "#0.00") + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operate_pattern:  //支付方式
                // The popup view is inflated again on every tap, so tvWeixin, tvZfb and popDialog
                // always point to the latest popup. The current payWay pre-checks one of its
                // buttons.
                View popView = inflater.inflate(R.layout.popwindow_wallet_chongz, null);
                tvWeixin = (RadioButton) popView.findViewById(R.id.tv_alipay_wechat);
                tvZfb = (RadioButton) popView.findViewById(R.id.tv_alipay_zfb);
                if (payWay.equals("alipay")) {
                    tvZfb.setChecked(true);
                } else if (payWay.equals("wechatpay")) {
                    tvWeixin.setChecked(true);
                }

                // The radio buttons route back into this same onClick. Their ids then set the
                // method and dismiss the popup.
                tvWeixin.setOnClickListener(this);
                tvZfb.setOnClickListener(this);

                // 全屏显示，底部弹出
                popDialog = new PopDialog(this, R.style.DialogTheme, popView);
                Window dialogWindow = popDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.x = 0; // 新位置X坐标
                lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                // Applies the position and size set above to the dialog's window before it is
                // shown.
                popDialog.onWindowAttributesChanged(lp);
                popDialog.show();
                break;
            case R.id.btn_submit:  //提交充值
                // The text is trimmed before the checks, so an entry of only spaces counts as
                // empty and gets the enter-amount toast.
                amount = etInputMoney.getText().toString().trim();
                if (!TextUtils.isEmpty(amount)) {
                    float money = StringUtil.parseFloat(amount, 0.00f);
                    //如果最开始的是点
                    if (amount.contains(".")) {
                        // Only a dot in the very first position is rejected here. For ".5",
                        // lastIndexOf gives 0 and the submission stops, while "0.5" goes on to the
                        // value check.
                        int index = amount.lastIndexOf(".");
                        if (index == 0) {
                            showToast("请输入正确的充值金额");
                            break;
                        }
                    }
                    // Any text that parses to 0 or less, such as "0.00", is refused. Anything
                    // above 0 starts the order: "12.50" parses to 12.5 and the original string
                    // "12.50" is sent.
                    if (money <= 0)
                        showToast("请输入正确的充值金额");
                    else
                        createDepositOrder(amount);
                } else {
                    showToast("请输入充值金额");
                }
                break;
            case R.id.tv_alipay_wechat:  //微信方式充值
                btnOperatePattern.setText("微信支付");
                btnOperatePattern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wallet_wechat, 0, R.mipmap.icon_arrow_right_blue, 0);
                payWay = "wechatpay";
                // popDialog is the dialog created by the last tap on the method row, which is the
                // only place these buttons get this listener.
                popDialog.dismiss();
                break;
            case R.id.tv_alipay_zfb:  //支付宝充值
                btnOperatePattern.setText("支付宝支付");
                btnOperatePattern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wallet_zfb, 0, R.mipmap.icon_arrow_right_blue, 0);
                payWay = "alipay";
                popDialog.dismiss();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 创建充值订单
     */
    private void createDepositOrder(final String amount) {
        // The network object is created on first use and then shared with payOrderToServer.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // The token header is added before each of the two requests, not just once.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.createRechargeOrder(amount, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("createRechargeOrder创建充值订单================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("createRechargeOrder创建充值订单================访问成功：" + responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    // Only code 20000 counts as success. Any other code is passed to showToast as
                    // an int.
                    if (json.optInt("code") == 20000) {
                        JSONObject jsonData = json.optJSONObject("data");
                        // A success reply without a data object shows nothing and ends the flow
                        // there.
                        if (jsonData != null) {
                            orderId = jsonData.optString("order_id");
                            if (!TextUtils.isEmpty(orderId)) {
                                // The second request reads the orderId stored just above, so it
                                // starts only when that id is non-empty.
                                payOrderToServer();
                            } else {
                                showToast("创建订单失败");
                            }
                        }
                    } else {
                        int code = json.optInt("code");
                        showToast(code);
                        //登录失效时清除登录信息
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(DepositWalletActivity.this);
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
     * 向服务端申请第三方支付信息
     */
    private void payOrderToServer() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        net.payOrder(orderId, payWay, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("payOrder支付生成orderInfo================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("payOrder支付生成orderInfo================访问成功：" + responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("code") == 20000) {
                        JSONObject jsonData = json.optJSONObject("data");
                        // orderId is replaced by the id in this reply, and that is the id the
                        // result screen later receives.
                        orderId = jsonData.optString("order_id"); //订单号
                        // The payment_code value is read but not kept.
                        jsonData.optString("payment_code");
                        boolean pay_status = jsonData.optBoolean("pay_status"); //为true时订单已支付完成
                        // While the order is still unpaid, pay_order_data is read according to the
                        // method: as an object of request fields for WeChat, or as a plain string
                        // for Alipay.
                        if (!pay_status) {
                            //微信方式充值
                            if (payWay.equals("wechatpay")) {
                                JSONObject jobPayData = jsonData.optJSONObject("pay_order_data");
                                if (jobPayData != null) {
                                    // Each PayReq field is copied from the key of the same name in
                                    // pay_order_data; optString gives an empty string for a
                                    // missing key. sendReq then hands the request to WeChat, and
                                    // the outcome is expected back as one of the PAY_ broadcasts.
                                    PayReq request = new PayReq();
                                    request.appId = jobPayData.optString("appid");
                                    request.nonceStr = jobPayData.optString("noncestr");
                                    request.packageValue = jobPayData.optString("package");
                                    request.partnerId = jobPayData.optString("partnerid");
                                    request.prepayId = jobPayData.optString("prepayid");
                                    request.sign = jobPayData.optString("sign");
                                    request.timeStamp = jobPayData.optString("timestamp");
                                    wxApi.sendReq(request);
                                }
                            }
                            //支付宝方式充值，获得后台返回的orderInfo
                            else if (payWay.equals("alipay")) {
                                // If the Alipay order string is empty, the flow stops without a
                                // toast.
                                String orderInfo = jsonData.optString("pay_order_data");
                                if (!TextUtils.isEmpty(orderInfo)) {
                                    payOrderToPayServer(orderInfo);
                                }
                            }
                        } else {
                            // The order is already paid, so the third-party step is skipped and
                            // PayResultActivity opens with the method and the amount that was
                            // entered.
                            showToast("支付成功");
                            Intent intent = new Intent(DepositWalletActivity.this, PayResultActivity.class);
                            intent.putExtra("payWay", payWay);
                            intent.putExtra("amount", amount);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        int code = json.optInt("code");
                        showToast(code);
                        //登录失效时清除登录信息
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(DepositWalletActivity.this);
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
     * 调用支付宝，支付
     */
    private void payOrderToPayServer(final String orderInfo) {
        // The payment call runs off the main thread. Its result map is sent back through mHandler,
        // whose handleMessage runs on the main thread where activities can be started.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DepositWalletActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // orderId is added to the result map under its own key before the map is logged
                // and posted.
                result.put("orderId", orderId);
                System.out.println("订单支付信息返回数据===============" + result.toString());
                Message msg = new Message();
                // MyHandler acts only on this tag. A message with any other what value is ignored.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Filter matching means the action is one of the three registered ones. It is compared
            // to each, ignoring case.
            String intentAction = intent.getAction();
            if (intentAction.equalsIgnoreCase(PAY_SUCCESS)) {
                // Success opens WalletOpResultActivity with the current orderId and payWay, then
                // closes this screen. Fail and cancel leave the user here to try again.
                Intent in = new Intent(DepositWalletActivity.this, WalletOpResultActivity.class);
                in.putExtra("orderId", orderId);
                in.putExtra("payWay", payWay);
                startActivity(in);
                finish();
            } else if (intentAction.equalsIgnoreCase(PAY_FAIL)) {
                showToast("支付失败");
            } else if (intentAction.equalsIgnoreCase(PAY_CANCEL)) {
                showToast("取消支付");
            }
        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast matches the map that payOrderToPayServer puts in msg.obj. PayResult
                    // wraps that map, and getResultStatus supplies the status compared below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(DepositWalletActivity.this, WalletOpResultActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("payWay", payWay);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any status other than 9000 gives the same failure toast and keeps this
                        // screen open.
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
