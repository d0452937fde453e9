/*
 * Shows one order, fetched from the server by the id in the launching intent. onCreate reads the
 * id and calls findView, which wires the views and immediately calls getOrderInfo.
 * dealOrderInfoData copies a successful response field by field into the shared OrderInfo, and
 * setDataToView then renders that object, so the view code reads only from info and not from the
 * JSON. No progress dialog is shown for this request.
 */
package com.lanralio.simulatestocks.orderform;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.OrderInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvBack;
	private RelativeLayout laySearch;
	private TextView tvTitle;
	private LayoutInflater mInflater;

	private TextView tvOrderNumber;// 订单编号
	private TextView tvOrderType;// 类型
	private TextView tvCombName;// 组合名称
	private TextView tvInverstName;// 投顾名称
	private TextView tvRunDay;// 运行日期
	private TextView tvPayMoney;// 支付金额
	private TextView tvPayType;// 支付方式
	private TextView tvDateTime;// 下单时间
	private TextView btnDelete;// 删除订单

	/**
	 * Created once and overwritten on every successful load; setDataToView reads only from it.
	 */
	private OrderInfo info = new OrderInfo();
	private ICombNet net;

	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mInflater = getLayoutInflater();

		// Null when the caller sent no "orderId" extra; unlike the withdrawal screen, the request
		// is sent regardless.
		orderId = getIntent().getStringExtra("orderId");

		findView();
	}

	/**
	 * find views from layout
	 */
	private void findView() {

		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		tvOrderType = (TextView) findViewById(R.id.tv_order_type);
		tvCombName = (TextView) findViewById(R.id.tv_comb_name);
		tvInverstName = (TextView) findViewById(R.id.tv_inverst_name);
		tvRunDay = (TextView) findViewById(R.id.tv_run_date);
		tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		tvPayType = (TextView) findViewById(R.id.tv_pay_type);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);
		btnDelete = (TextView) findViewById(R.id.btn_delete);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("订单详情");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);
		// These three views are registered with this listener, but onClick only acts on the back
		// button, so taps on them reach the default case.
		tvCombName.setOnClickListener(this);
		tvInverstName.setOnClickListener(this);
		btnDelete.setOnClickListener(this);

		getOrderInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取订单详情
	 */
	private void getOrderInfo() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		// Adds the token header before the request goes out; with no dialog shown, failures are
		// reported only by toast.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getOrderInfo(orderId, new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(400);
				System.out
						.println("getOrderInfo获取订单详情================网络错误："
								+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out
						.println("getOrderInfo获取订单详情================访问成功："
								+ responseString);

				try {
					JSONObject response = new JSONObject(responseString);
					// Only code 20000 is success; codes 10010, 10011 or 10012 also clear the saved
					// login after the toast.
					if (response.optInt("code") == 20000) {
						JSONObject data = response.optJSONObject("data");
						dealOrderInfoData(data);

					} else {
						int code = response.optInt("code");
						showToast(code);
						// token errors: clear the saved login
						if (code == 10010
								|| code == 10011
								|| code == 10012) {
							SharedKit.clearLogin(OrderDetailActivity.this);
						}
					}
				} catch (JSONException e) {
					// Unlike onFailure, a parse or runtime error on a received body shows a text
					// toast rather than a numeric code.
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
	 * 处理服务器返回数据
	 * 
	 * @param data
	 */
	private void dealOrderInfoData(JSONObject data) {
		// A null data object skips both the copy and the render, so the views keep their layout
		// text.
		if (data != null) {
			info.setOrderId(data.optString("order_id"));
			info.setAmount(data.optString("amount"));
			// optInt yields 0 when action is missing or not a number, and setDataToView shows that
			// as ---.
			info.setAction(data.optInt("action"));
			info.setSubject(data.optString("subject"));
			info.setPayTime(data.optString("pay_time"));
			info.setCreateTime(data.optString("create_time"));
			info.setSgName(data.optString("sg_name"));
			info.setPaymentCode(data.optString("payment_code"));

			setDataToView();
		}
	}

	/**
	 * 数据显示到view
	 */
	private void setDataToView() {
		// 编号
		if (!TextUtils.isEmpty(info.getOrderId())) {
			tvOrderNumber.setText(info.getOrderId());
		} else {
			tvOrderNumber.setText("---");
		}
		// 类型 1.充值，2.订阅组合
		if (info.getAction() == 2) {
			tvOrderType.setText("订阅组合");
		} else if (info.getAction() == 1) {
			tvOrderType.setText("充值");
		} else {
			tvOrderType.setText("---");
		}
		// 金额
		if (!TextUtils.isEmpty(info.getAmount())) {
			// Unlike the withdrawal screen, the formatted amount gets no unit suffix.
			tvPayMoney.setText("¥"
					+ StringUtil.formatValue(info.getAmount(), "#0.00"));
		} else {
			tvPayMoney.setText("---");
		}
		// The name is set as is with no empty check, so a missing sg_name leaves the view empty.
		// The pay type that follows is fixed text and does not depend on payment_code.
		tvCombName.setText(info.getSgName());
		// 支付方式
		tvPayType.setText("支付宝支付");
		// 创建日期
		if (!TextUtils.isEmpty(info.getCreateTime())) {
			// Only an empty create_time falls back to ---; otherwise the time is shown exactly as
			// the server sent it.
			tvDateTime.setText(info.getCreateTime());
		} else {
			tvDateTime.setText("---");
		}
	}
}
