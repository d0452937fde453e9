/*
 * Shows the outcome of a wallet payment identified by the orderId and payWay intent extras.
 * onCreate reads both extras before findView, which binds the views and ends by calling
 * validatePay. That request checks the order with the server and, on a 20000 response with data,
 * fills in the amount, payment method, time and status. It then chains getUserBalance, which
 * stores the new usable balance in SharedKit. Both requests share the lazily created net field and
 * re-add the token header before sending.
 */
package com.lanralio.simulatestocks.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
 * 支付结果页
 */
public class WalletOpResultActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys; callers starting this screen put the order id and the payment method
	 * under these names.
	 */
	public static final String ORDER_ID = "orderId";
	public static final String PAY_WAY = "payWay";

	private TextView tvTitle;

	private RelativeLayout laySearch;
	private TextView btnHandle;

	private ImageView imgSuccessMark;
	private TextView tvSuccessDesc;
	private TextView tvOperateType;
	private TextView tvOperateMoney;
	private TextView tvDateTime;

	private ICombNet net;

	private String orderId;
	private String payWay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_result);

		// Read before findView because validatePay, started at the end of findView, uses orderId
		// straight away; a missing extra leaves the field null.
		orderId = getIntent().getStringExtra(ORDER_ID);
		payWay = getIntent().getStringExtra(PAY_WAY);

		findView();
	}

	private void findView() {
		// 头部
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		btnHandle = (TextView) findViewById(R.id.btn_handle);

		imgSuccessMark = (ImageView) findViewById(R.id.img_success_mark);
		tvSuccessDesc = (TextView) findViewById(R.id.tv_desc);
		tvOperateType = (TextView) findViewById(R.id.tv_type);
		tvOperateMoney = (TextView) findViewById(R.id.tv_money_number);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);

		tvTitle.setText("结果详情");
		laySearch.setVisibility(View.GONE);
		btnHandle.setText("完成");
		btnHandle.setVisibility(View.VISIBLE);

		btnHandle.setOnClickListener(this);

		// The request starts only after every view is bound, because its callback writes into
		// them.
		validatePay();
	}

	/**
	 * 验证支付结果
	 */
	private void validatePay() {
		// Created on first use and kept, so whichever of the two requests runs first creates the
		// instance the other reuses.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.validatePayResult(orderId, new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("validatePayResult验证支付结果================访问成功："
						+ responseString);
				try {
					JSONObject joRoot = new JSONObject(responseString);
					int codeResult = joRoot.optInt("code");
					// 20000 is the only code treated as success; every other code takes the error
					// branch.
					if (codeResult == 20000) {// 验证支付成功
						JSONObject joData = joRoot.optJSONObject("data");
						if (null != joData) {
							String amount = joData.optString("amount");
							String createTime = joData.optString("create_time");
							String payStatus = joData.optString("pay_status");

							if (!TextUtils.isEmpty(amount)) {
								tvOperateMoney.setText("¥"
										+ StringUtil
												.formatValue(amount, "#0.00"));
							}
							// The method label comes from the intent extra, not from the response;
							// an unknown or null payWay leaves the layout's own text in place.
							if ("alipay".equals(payWay)) {
								tvOperateType.setText("支付宝支付");
							} else if ("wechatpay".equals(payWay)) {
								tvOperateType.setText("微信支付");
							} else if ("balance".equals(payWay)) {
								tvOperateType.setText("余额支付");
							}
							if (!TextUtils.isEmpty(createTime)) {
								tvDateTime.setText(createTime);
							}
							// Only a case-insensitive "Y" counts as success; any other value,
							// including the empty string optString returns when pay_status is
							// absent, shows failure.
							if ("Y".equalsIgnoreCase(payStatus)) {
								tvSuccessDesc.setText("支付成功");
							} else {
								tvSuccessDesc.setText("支付失败");
							}

							// The balance refresh runs only after a 20000 response that carries a
							// data object, so a failed check leaves the stored balance unchanged.
							getUserBalance();
						}
					} else {// 验证支付失败
						int errCode = joRoot.optInt("code");
						// Every non-20000 code shows a toast; codes 10010, 10011 and 10012 also
						// clear the stored login.
						showToast(errCode);
						if(errCode == 10010
								|| errCode == 10011
								|| errCode == 10012){
							SharedKit.clearLogin(WalletOpResultActivity.this);
						}
					}
				} catch (JSONException e) {
					// JSONException covers a body that is not valid JSON; the general catch also
					// covers failures while updating the views.
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Any request failure shows the toast for code 400, whatever statusCode the server
				// actually returned.
				showToast(400);
				System.out.println("validatePayResult验证支付结果================网络错误："
						+ responseString);
			}
		});
	}

	/**
	 * 获取用户余额
	 */
	private void getUserBalance() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getUserBalance(new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out
						.println("getUserBalance获取用户余额================访问成功："
								+ responseString);
				try {
					JSONObject joRoot = new JSONObject(responseString);
					int codeResult = joRoot.optInt("code");
					// On success, usable_money is formatted with the pattern "#0.00" and saved,
					// and MyWalletActivity shows it on its next onResume; this screen does not
					// display it.
					if (codeResult == 20000) {
						JSONObject joData = joRoot.optJSONObject("data");
						if (null != joData) {
							String useableMoney = joData
									.optString("usable_money");
							SharedKit.saveUserBalance(
									WalletOpResultActivity.this,
									StringUtil.formatValue(useableMoney,
											"#0.00"));
						}
					} else {
						int errCode = joRoot.optInt("code");
						// These are the same login-clearing codes as in validatePay, but no toast
						// is shown here, so the user does not see a failed balance refresh.
						if (errCode == 10010
								|| errCode == 10011
								|| errCode == 10012) {
							SharedKit
									.clearLogin(WalletOpResultActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failures are only logged, and the stored balance keeps its previous value.
				System.out
						.println("getUserBalance获取用户余额================网络错误："
								+ responseString);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_handle:
			finish();
			break;
		}
	}

}
