/*
 * Shows a preview of a portfolio subscription order built from intent extras, then submits it.
 * onCreate reads the ids, names, run length and fee; findView wires the views and setDataToView
 * formats them. Submitting calls createBuyCombOrder, which asks the server to create the order and
 * on success opens OrderPayActivity with the new order id, amount and time under FINISH_ACTIVITY.
 * When payment comes back with RESULT_OK and data, this screen passes payWay on to its own caller
 * and closes. Tapping the adviser name opens IversterHomeActivity.
 */
package com.lanralio.simulatestocks.orderform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.combination.IversterHomeActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅组合订单预览界面
 */
public class OrderPreviewActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch;//标题搜索布局

    private TextView tvOrderType, tvInverstName, tvCombName, tvRunDay;//订单类型、投顾名称、组合名称，运行时间
    private TextView tvOrderMoney, tvPayMoney;//订阅价格,合计支付
    private TextView btnSubmit;//提交订单

    private ICombNet net;
    private LayoutInflater mInflater;

    //组合预览数据
    private String sgId;//组合ID
    private String sgName;//组合名称
    private String iaId;//投顾ID
    private String iaName;//投顾名称
    private String simUid;//模拟炒股用户ID
    private String runningTime;//运行时间
    private String subscribeFee;//订阅价格

    /**
     * Request code for OrderPayActivity; onActivityResult only reacts to this code.
     */
    private static final int FINISH_ACTIVITY = 1000;//订单支付结束


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_preview);
        mInflater = getLayoutInflater();

        // The extra key is "sgID", unlike the "iaId" key below; the caller must use exactly these
        // spellings.
        sgId = getIntent().getStringExtra("sgID");
        sgName = getIntent().getStringExtra("sgName");
        iaId = getIntent().getStringExtra("iaId");
        iaName = getIntent().getStringExtra("iaName");
        simUid = getIntent().getStringExtra("simUid");
        runningTime = getIntent().getStringExtra("runningTime");
        subscribeFee = getIntent().getStringExtra("subscribeFee");

        // Runs after all extras are read, because setDataToView uses them.
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);

        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvCombName = (TextView) findViewById(R.id.tv_comb_name);
        tvInverstName = (TextView) findViewById(R.id.tv_inverst_name);
        tvRunDay = (TextView) findViewById(R.id.tv_run_date);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("订单预览");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        tvCombName.setOnClickListener(this);
        tvInverstName.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        setDataToView();
    }

    private void setDataToView() {
        // The order type label is only set when a portfolio id exists; otherwise the layout text
        // stays.
        if (!TextUtils.isEmpty(sgId)) {
            tvOrderType.setText("订阅组合");
        }
        // Missing names keep the layout text, except the adviser name, which falls back to a
        // generic label.
        if (!TextUtils.isEmpty(sgName)) {
            tvCombName.setText(sgName);
        }
        if (!TextUtils.isEmpty(iaName)) {
            tvInverstName.setText(iaName);
        } else {
            tvInverstName.setText("投顾用户");
        }
        // Known day counts "15", "30", "60", "90" and "180" get readable labels; any other value
        // leaves tvRunDay unchanged.
        if ("15".equals(runningTime)) {
            tvRunDay.setText("半个月（15天）");
        } else if ("30".equals(runningTime)) {
            tvRunDay.setText("1个月（30天）");
        } else if ("60".equals(runningTime)) {
            tvRunDay.setText("2个月（60天）");
        } else if ("90".equals(runningTime)) {
            tvRunDay.setText("3个月（90天）");
        } else if ("180".equals(runningTime)) {
            tvRunDay.setText("6个月（180天）");
        }

        // Price and total are the same fee formatted to two decimals, e.g. "99" shows as "¥99.00".
        tvOrderMoney.setText("¥" + StringUtil.formatValue(subscribeFee, "#0.00"));
        tvPayMoney.setText("¥" + StringUtil.formatValue(subscribeFee, "#0.00"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit://提交订单
                // Without a portfolio id the submit tap is ignored with no message.
                if (!TextUtils.isEmpty(sgId)) {
                    createBuyCombOrder();
                }
                break;
            case R.id.tv_inverst_name://投顾详情
                // Both adviser id and user id are needed to open the adviser page; otherwise the
                // tap does nothing.
                if (!TextUtils.isEmpty(iaId) && !TextUtils.isEmpty(simUid)) {
                    Intent intent = new Intent(OrderPreviewActivity.this, IversterHomeActivity.class);//投顾详情界面
                    intent.putExtra("iaID", iaId);
                    intent.putExtra("simUid", simUid);
                    startActivity(intent);
                }
                break;
            case R.id.tv_back://返回上一界面
                finish();
                break;
        }
    }

    private void createBuyCombOrder() {
        // The network object is fetched once and reused for later submits.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // The login token header is added before the request so the server can identify the user.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.createBuyCombOrder(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("createBuyCombOrder创建购买组合订单================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("createBuyCombOrder创建购买组合订单================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    // 20000 is the server's success code; other codes are shown to the user below.
                    if (code == 20000) {//成功
                        JSONObject data = response.optJSONObject("data");
                        // A success reply without a data object is dropped silently.
                        if (data != null) {
                            String orderId = data.optString("order_id");
                            String amount = data.optString("amount");//订单支付金额
                            String orderTime = data.optString("order_time");//下单时间

                            // An order id is required to pay; amount and time are passed on even
                            // if empty, and the pay screen shows an empty time as "---".
                            if (!TextUtils.isEmpty(orderId)) {
                                Intent intent = new Intent(OrderPreviewActivity.this, OrderPayActivity.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("amount", amount);
                                intent.putExtra("orderTime", orderTime);
                                startActivityForResult(intent, FINISH_ACTIVITY);
                            } else {
                                showToast("创建订单失败");
                            }
                        }
                    } else {//失败
                        code = response.optInt("code");
                        showToast(code);
                        // These three codes mean the login has expired, so stored login data is
                        // cleared.
                        if (code == 10010 || code == 10011 || code == 10012) {//服务器统一返回用户需要重新登录的异常
                            SharedKit.clearLogin(OrderPreviewActivity.this);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FINISH_ACTIVITY://订单支付成功 -- 返回上一界面
                    // OrderPayActivity always sets a result intent, but a null one would leave
                    // this screen open.
                    if (data != null) {
                        Intent intent = new Intent();
                        // Forwards the method the pay screen reported, not any local value.
                        intent.putExtra("payWay", data.getStringExtra("payWay"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

}
