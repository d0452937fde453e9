/*
 * Lets the user request a withdrawal from the locally stored balance to one of two channels, and
 * links to the withdrawal record list. findView shows the stored balance. The channel row opens a
 * popup dialog with two radio buttons, and their clicks set payWay. Submit checks the entered
 * amount against the balance and the chosen channel's bind status, and only then does extractMoney
 * post the request. On a success code the screen opens WalletOpStepActivity with the amount and
 * the new record id, starts a balance refresh and finishes. Every click, including those on the
 * popup's radio buttons, goes through the one onClick switch.
 */
package com.lanralio.simulatestocks.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.PopDialog;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现钱包页面
 */
public class ExtractWalletActivity extends BaseActivity implements View.OnClickListener {

    /****
     * View
     */
    private TextView tvBack,tvTitle;
    private RelativeLayout laySearch;
    private TextView btnOperatePattern,btnHandle;//提现方式选择按钮,操作记录按钮
    private TextView tvUseableBalance;//可用余额
    private EditAbleDelete etInputMoney;//提现金额输入框
    private Button btnSubmit;//提现按钮


    /***
     * Data
     */
    private float useableBalance = 0.0f;//用户当前账户可用余额
    /**
     * Holds the current channel. It starts as "wechatpay", only the radio-button clicks change it,
     * and it is sent with the request.
     */
    private String payWay = "wechatpay";//提现渠道：支付宝:alipay 微信:wechatpay


    /**
     * A new dialog is created for each submission and set to null once dismissed.
     */
    private ProBarDialog dialog;
    private ICombNet net;
    /**
     * Set in onCreate before findView and used each time the channel popup is built.
     */
    private LayoutInflater inflater;
    //弹出的动态选择框
    private PopDialog popDialog;
    /**
     * Reassigned each time the popup is inflated, so they always point at the buttons of the
     * latest popup.
     */
    private RadioButton tvWeixin,tvZfb;//单选按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_wallet);
        inflater = getLayoutInflater();
        findView();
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
        tvTitle.setText("提现");
        laySearch.setVisibility(View.GONE);

        btnHandle.setText("提现记录");
        btnHandle.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        btnHandle.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnOperatePattern.setOnClickListener(this);

        //设置可用余额
        useableBalance = StringUtil.parseFloat(SharedKit.getUserBalance(ExtractWalletActivity.this), 0.0f);
        // The balance shown here, and used for the submit check, is the saved value parsed with 0
        // as the fallback argument.
        tvUseableBalance.setText("当前余额：¥"+
                StringUtil.formatValue(useableBalance,"#0.00") + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operate_pattern://操作方式
                // A fresh popup view is inflated on every open, so the checked radio button
                // matches payWay at that moment.
                View popView1 = inflater.inflate(R.layout.popwindow_wallet_tixian, null);
                tvWeixin = (RadioButton) popView1.findViewById(R.id.tv_alipay_wechat);
                tvZfb = (RadioButton) popView1.findViewById(R.id.tv_alipay_zfb);
                if (payWay.equals("alipay")){
                    tvZfb.setChecked(true);
                }else if (payWay.equals("wechatpay")){
                    tvWeixin.setChecked(true);
                }
                // Radio clicks come back into this same onClick under their own ids.
                tvWeixin.setOnClickListener(this);
                tvZfb.setOnClickListener(this);
                popDialog = new PopDialog(this, R.style.DialogTheme, popView1);
                Window window1 = popDialog.getWindow();
                WindowManager.LayoutParams wl1 = window1.getAttributes();
                wl1.x = 0;
                wl1.y = getWindowManager().getDefaultDisplay().getHeight();
                wl1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                popDialog.onWindowAttributesChanged(wl1);
                popDialog.show();
                break;
            case R.id.btn_submit://提现操作
                String strAmount = etInputMoney.getText().toString().trim();

                if (!TextUtils.isEmpty(strAmount)){//输入不为空
                    // Text that does not parse becomes 0 through the fallback argument, so it gets
                    // the same prompt as a zero or negative amount.
                    float inPutAmount = StringUtil.parseFloat(strAmount,0.0f);
                    if (inPutAmount <= 0){//金额须大于0
                        showToast("请输入提现金额");
                        break;
                    }
                    // The amount must be strictly below the balance. With a balance of 100.00,
                    // entering 100 is rejected and 99.99 passes.
                    if (useableBalance > inPutAmount){//输入金额小于账户可用余额
                        // Each channel also needs its bind flag from SharedKit. For an unbound
                        // channel the user sees a prompt and nothing is sent.
                        if (payWay.equals("alipay")){
                            if (SharedKit.getAlipayBindStatus(ExtractWalletActivity.this)){//绑定支付宝
                                // The float is sent in Java's string form, so entering 50 sends
                                // "50.0".
                                extractMoney(""+inPutAmount);
                            }else{
                                showToast("未绑定支付宝，请到用户中心进行绑定");
                            }
                        }else if (payWay.equals("wechatpay")){
                            if (SharedKit.getWXBindStatus(ExtractWalletActivity.this)){//已绑定微信
                                extractMoney(""+inPutAmount);
                            }else{
                                showToast("未绑定微信，请到用户中心进行绑定");
                            }
                        }

                    }else{
                        showToast("提现金额不能大于账户余额");
                    }
                }else{
                    showToast("请输入提现金额");
                }
                break;
            case R.id.tv_alipay_wechat://微信选择
                btnOperatePattern.setText("提现到微信");
                btnOperatePattern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wallet_wechat, 0, R.mipmap.icon_arrow_right_blue,  0);
                payWay = "wechatpay";
                // popDialog was set when the popup holding these buttons was built.
                popDialog.dismiss();
                break;
            case R.id.tv_alipay_zfb://支付宝选择
                btnOperatePattern.setText("提现到支付宝");
                btnOperatePattern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wallet_zfb, 0, R.mipmap.icon_arrow_right_blue,  0);
                payWay = "alipay";
                popDialog.dismiss();
                break;
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.btn_handle://提现记录
                Intent intent = new Intent(ExtractWalletActivity.this, ExtractRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    //提现申请
    private void extractMoney(final String amount){
        // The network facade is fetched lazily from the Config singleton, and getUserBalance
        // reuses it.
        if (net == null){
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        dialog = new ProBarDialog(this,R.style.DialogTheme);
        dialog.setDealMessage("正在提交中...");
        dialog.show();
        // The token header is added before each request.
        HttpClientContext.getInstance().addTokenHeader(this);
        // Sends the amount string and the current payWay. The response body is decoded as UTF-8.
        net.extractApply(amount, payWay, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A transport failure calls showToast(400) and closes the dialog, leaving the
                // screen open for another try.
                showToast(400);
                if (dialog != null){//销毁对话框
                    dialog.dismiss();
                    dialog = null;
                }
                System.out.println("extractApply提现申请================网络错误："+s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("extractApply提现申请================访问成功："+s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Only code 20000 counts as success. The data field is read as the new
                    // record's id string.
                    if (json.optInt("code") == 20000) {//创建成功
                        showToast("提现成功");
                        String extractId = json.optString("data");//提现记录ID
                        // The next screen gets the same amount string that was sent, plus that id.
                        Intent intent = new Intent(ExtractWalletActivity.this, WalletOpStepActivity.class);
                        intent.putExtra("amount",amount);
                        intent.putExtra("extractId",extractId);
                        startActivity(intent);
                        // The balance request starts before finish. Its callback saves the
                        // returned balance through SharedKit.
                        getUserBalance();//再次获取用户余额并本地存储
                        finish();
                    }else {
                        // For any other code the screen stays open and the code is passed to
                        // showToast(int).
                        int code = json.optInt("code");
                        showToast(code);
                        // These three codes also clear the saved login.
                        if (code == 10010 || code == 10011 || code == 10012){
                            SharedKit.clearLogin(ExtractWalletActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                }finally {
                    // Runs for every response, so the dialog is closed even when an exception is
                    // caught.
                    if (dialog != null){//销毁对话框
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });
    }

    //获取用户余额
    private void getUserBalance(){
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        // Failures and error codes here show nothing to the user. A failure is only logged.
        net.getUserBalance(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getUserBalance获取用户余额================网络错误："+s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getUserBalance获取用户余额================访问成功："+s);
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") == 20000) {//请求成功
                        JSONObject jsonData = json.optJSONObject("data");
                        // A missing data object leaves the stored balance as it was.
                        if (jsonData != null) {//有数据
                            String money = jsonData.optString("usable_money");//用户余额
                            // Saved already formatted to two decimals, the form that findView
                            // parses back on the next open.
                            SharedKit.saveUserBalance(ExtractWalletActivity.this, StringUtil.formatValue(money,"#0.00"));
                            // 更新用户余额
                            tvUseableBalance.setText("¥"+ StringUtil.formatValue(money,"#0.00"));
                        }
                    }else {
                        int code = json.optInt("code");
                        // The same three codes clear the saved login. Other error codes are
                        // ignored.
                        if (code == 10010 || code == 10011 || code == 10012){
                            SharedKit.clearLogin(ExtractWalletActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
