/*
 * Shows one withdrawal record, fetched from the server by the id passed in the launching intent.
 * onCreate reads the id, then findView wires the views and starts getExtractDetails only when the
 * id is non-empty. The request shows a progress dialog and sends the token header. On success it
 * hands the data object to dealExtractDetail, which fills the text fields and, for a finished
 * withdrawal, appends a result row to the step layout through addEndStatusView. The dialog field
 * is shared by the request and its callbacks, which dismiss it and clear it.
 */
package com.lanralio.simulatestocks.orderform;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现明细
 */
public class ExtractDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvBack;
	private RelativeLayout laySearch;
	private TextView tvTitle;
	private LayoutInflater mInflater;

	private TextView tvDateTime;
	private TextView tvPayMoney;
	private TextView tvPayType;
	private TextView tvHandleTime;
	private TextView tvOrderNumber;
	private TextView tvStartTime;

	private LinearLayout layStep;

	/**
	 * Set once in onCreate from the intent extra "extractId"; null when the caller omitted it.
	 */
	private String extractId;

	private ICombNet net;
	/**
	 * Holds a dialog only while a request is pending; the callbacks set it back to null after
	 * dismissing it.
	 */
	private ProBarDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_detail);
		mInflater = getLayoutInflater();

		extractId = getIntent().getStringExtra("extractId");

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
		tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		tvPayType = (TextView) findViewById(R.id.tv_pay_type);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);

		layStep = (LinearLayout) findViewById(R.id.lay_step);
		tvStartTime = (TextView) findViewById(R.id.tv_start_datetime);
		tvHandleTime = (TextView) findViewById(R.id.tv_underway_datetime);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("提现详情");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);
		// Without an id no request is sent, so the fields keep their layout values and only a
		// toast is shown.
		if (!TextUtils.isEmpty(extractId)) {
			getExtractDetails();
		} else {
			showToast("缺少参数");
		}
	}

	/**
	 * 获取提现详情
	 */
	private void getExtractDetails() {
		// The network client is created lazily and reused for later calls.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		dialog = new ProBarDialog(this, R.style.DialogTheme);
		dialog.setDealMessage("数据加载中...");
		dialog.show();
		// Runs before the request so the header is already in place when getExtractDetails sends
		// it.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getExtractDetails(extractId, new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On network failure the numeric showToast overload gets 400. The dialog is closed
				// here because the finally block below only covers onSuccess.
				showToast(400);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				System.out
						.println("getExtractDetails获取提现详情================网络错误："
								+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out
						.println("getExtractDetails获取提现详情================访问成功："
								+ responseString);

				try {
					JSONObject response = new JSONObject(responseString);
					// Only code 20000 counts as success; a missing code reads as 0 through optInt
					// and goes to the error branch.
					if (response.optInt("code") == 20000) {
						JSONObject data = response.optJSONObject("data");
						dealExtractDetail(data);

					} else {
						int code = response.optInt("code");
						showToast(code);
						// token errors: clear the saved login
						if (code == 10010
								|| code == 10011
								|| code == 10012) {
							SharedKit.clearLogin(ExtractDetailActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				} finally {
					// Runs after success, after any server error code and after any parse failure,
					// so the dialog is closed once a response arrives.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}

			}

		});
	}

	/**
	 * 处理服务器返回数据
	 * 
	 * @param data
	 */
	private void dealExtractDetail(JSONObject data) {
		// A response without a data object leaves every field as laid out.
		if (data != null) {

			// The channel is matched case-insensitively; any other channel leaves the pay type
			// text unchanged.
			if ("alipay".equalsIgnoreCase(data.optString("channel"))) {
				tvPayType.setText("支付宝");
			} else if ("wechatpay".equalsIgnoreCase(data.optString("channel"))) {
				tvPayType.setText("微信");
			}

			String amount = data.optString("amount");
			// The amount string is formatted with pattern #0.00 and wrapped in a currency sign and
			// a unit; a missing amount shows ---.
			if (!TextUtils.isEmpty(amount)) {
				tvPayMoney.setText("¥"
						+ StringUtil.formatValue(amount, "#0.00") + "元");
			} else {
				tvPayMoney.setText("---");
			}

			String createTime = data.optString("create_time");

			String handleTime = data.optString("handle_time");
			String finishTime = data.optString("finish_time");
			String status = data.optString("status");

			// optString turns a JSON null into the text "null", so both the empty string and that
			// text count as no time.
			if (!TextUtils.isEmpty(createTime)
					&& !"null".equalsIgnoreCase(createTime)) {
				tvDateTime.setText(createTime);

				// The full time goes to the header field, while the step row gets the same time
				// parsed as yyyy-MM-dd HH:mm:ss and shown without the year.
				tvStartTime.setText(DateUtil.changeDateToTPattern(createTime,
						"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss"));
			} else {
				tvDateTime.setText("---");
				tvStartTime.setText("");
			}

			if (!TextUtils.isEmpty(handleTime)
					&& !"null".equalsIgnoreCase(handleTime)) {
				tvHandleTime.setText(DateUtil.changeDateToTPattern(handleTime,
						"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss"));
			} else {
				tvHandleTime.setText("");
			}

			// Only status Y or N adds a result row; any other status adds none.
			if ("Y".equalsIgnoreCase(status)) {// 提现成功
				addEndStatusView(finishTime, true);
			} else if ("N".equalsIgnoreCase(status)) {// 提现失败
				addEndStatusView(finishTime, false);
			}
		}
	}

	/**
	 * 添加处理结束后的view
	 * 
	 * @param finishTime
	 *            完成时间
	 * @param isSuccess
	 *            是否成功
	 */
	private void addEndStatusView(String finishTime, boolean isSuccess) {
		// Each call inflates a new row and appends it to layStep; the success flag picks both the
		// text and the icon.
		View view = mInflater.inflate(R.layout.item_extract_stepover, null);
		TextView tvOverDesc = (TextView) view.findViewById(R.id.tv_over_desc);
		TextView tvOverTime = (TextView) view.findViewById(R.id.tv_over_datetime);
		ImageView imgOver = (ImageView) view.findViewById(R.id.img_over);
		if (isSuccess) {
			tvOverDesc.setText("提现成功");
			imgOver.setImageResource(R.mipmap.icon_order_stepover_checked);
		} else {
			tvOverDesc.setText("提现失败");
			imgOver.setImageResource(R.mipmap.icon_order_stepover_fail);
		}
		// Same empty-or-"null" check as the other times; an absent finish time leaves the row's
		// time blank.
		if (!TextUtils.isEmpty(finishTime)
				&& !"null".equalsIgnoreCase(finishTime)) {
			tvOverTime.setText(DateUtil.changeDateToTPattern(finishTime,
					"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss"));
		} else {
			tvOverTime.setText("");
		}
		layStep.addView(view);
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

}
