/*
 * Shows the screen after an order has been paid. onCreate reads the pay method and order id from
 * the launching intent and then builds the views; findView labels the pay method and, only when an
 * order id is present, asks the server to validate the payment and fills in the amount. The two
 * buttons and the hardware back key return RESULT_OK with the pay method, but the title-bar back
 * text just closes the screen.
 */
package com.lanralio.simulatestocks.orderform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付成功
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle, btnOperate, tvBack;
	private RelativeLayout laySearch;
	private LayoutInflater mInflater;

	private TextView tvPayMoney, tvPayType;
	private Button btnCheckOrder, btnComplete;

	private ICombNet net;
	private String payWay = null;
	private String orderId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		mInflater = getLayoutInflater();

		// Either extra may be null when the caller omits it. Both must be read before findView,
		// which uses them to label the pay type and to decide whether to validate.
		payWay = getIntent().getStringExtra("payWay");
		orderId = getIntent().getStringExtra("orderId");

		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnOperate = (TextView) findViewById(R.id.btn_handle);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		tvPayType = (TextView) findViewById(R.id.tv_pay_way);
		btnCheckOrder = (Button) findViewById(R.id.btn_check_order);
		btnComplete = (Button) findViewById(R.id.btn_complete);

		btnOperate.setText("完成");
		btnOperate.setVisibility(View.GONE);
		tvTitle.setText("订单支付成功");
		laySearch.setVisibility(View.GONE);

		// A null or unrecognised pay method leaves the pay-type text as the layout defines it.
		if ("alipay".equals(payWay)) {
			tvPayType.setText("支付宝支付");
		} else if ("wechatpay".equals(payWay)) {
			tvPayType.setText("微信支付");
		} else if ("balance".equals(payWay)) {
			tvPayType.setText("余额支付");
		}

		tvBack.setOnClickListener(this);
		btnCheckOrder.setOnClickListener(this);
		btnComplete.setOnClickListener(this);

		// Without an order id no request is sent, and the amount keeps its layout text.
		if (!TextUtils.isEmpty(orderId)) {
			validatePay();
		}
	}

	/**
	 * 验证支付结果
	 */
	private void validatePay() {
		// The network object is created on first use and then reused.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		// The token header is added before the request is sent.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.validatePayResult(orderId, new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("validatePayResult验证支付结果================访问成功：" + responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					// 20000 is the success code. Only the amount is displayed; the time and status
					// values are read and ignored.
					if (json.optInt("code") == 20000) {
						JSONObject jsonData = json.optJSONObject("data");
						if (jsonData != null) {
							String amount = jsonData.optString("amount");// 支付金额
							jsonData.optString("create_time");// 创建时间
							jsonData.optString("pay_status");
							if (!TextUtils.isEmpty(amount)) {
								// The amount gets a "¥" prefix and is formatted with the pattern
								// #0.00, which gives two decimals.
								tvPayMoney.setText("¥" + StringUtil.formatValue(amount, "#0.00"));
							}
						}
					} else {
						int errorId = json.optInt("code");
						showToast(errorId);
						// These three codes also clear the stored login after the toast is shown.
						if (errorId == 10010 || errorId == 10011 || errorId == 10012) {
							SharedKit.clearLogin(PayResultActivity.this);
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

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Every transport failure shows the message for code 400, whatever the real
				// status.
				showToast(400);
				System.out.println("validatePayResult验证支付结果================网络错误：" + responseString);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No result is set here, so the caller gets the default result rather than RESULT_OK.
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_check_order:
		// btn_handle is hidden in findView but is still routed like the two visible buttons.
		case R.id.btn_handle:
		case R.id.btn_complete:
			Intent intent = new Intent();
			intent.putExtra("payWay", payWay);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns the same result as the buttons, unlike the title-bar back
		// text. Returning true consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("payWay", payWay);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
