package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.combination.CombDetailActivity;
import com.lanralio.simulatestocks.interest.ExamResultActivity;
import com.lanralio.simulatestocks.interest.InterestActivity;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog-style screen for a push message. "type" picks the layout, and "extras" holds JSON that
 * names what the confirm button opens.
 */
public class PushDialogActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvPrompt, btnConfirm, btnCancel;
	private TextView tvMsg;
	private LinearLayout layButton;
	private IUserNet net;

	private int type = 1;
	private String strMsg, extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_push);
		// A missing "type" defaults to 1. Any value other than 0 or 1 leaves the prompt text and
		// the button row as they are in the layout.
		type = getIntent().getIntExtra("type", 1);
		strMsg = getIntent().getStringExtra("message");
		extras = getIntent().getStringExtra("extras");
		findView();
	}

	private void findView() {
		btnConfirm = (TextView) findViewById(R.id.btn_confirm);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
		layButton = (LinearLayout) findViewById(R.id.lay_btn);

		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		if (type == 1) {
			tvPrompt.setText("消息提醒");
			layButton.setVisibility(View.VISIBLE);
		} else if (type == 0) {
			tvPrompt.setText("通知提醒");
			layButton.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(strMsg)) {
			tvMsg.setText(strMsg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			checkDetail();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Reads "moudle" (the key spelled as it stands) and "id" from extras. "ia" needs id 0 and a
	 * logged-in user; "group" needs a positive id, which is passed on as the string extra "sgID".
	 * Other modules do nothing, and malformed extras are swallowed by the catch blocks. The dialog
	 * finishes on every path.
	 */
	private void checkDetail() {
		try {
			JSONObject json = new JSONObject(extras);
			if (json != null) {
				String moudle = json.optString("moudle");
				int id = json.optInt("id");
				if ("ia".equalsIgnoreCase(moudle)) {
					if (id != 0) {
						showToast("参数错误，无法查看详情");
					} else {
						if (Config.getInstance().isLoginOperate(this)) {
							checkIaStatus();
						}
					}
				} else if ("group".equalsIgnoreCase(moudle)) {
					if (id > 0) {// 组合id
						Intent intent = new Intent(this,
								CombDetailActivity.class);
						intent.putExtra("sgID", "" + id);
						startActivity(intent);
					} else {
						showToast("参数错误，无法查看详情");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finish();
		}
	}

	private void checkIaStatus() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.checkIaStatus(new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("checkIaStatus=============访问成功："
						+ responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					int res = json.optInt("code");
					if (res == 20000) {
						JSONObject obj = json.optJSONObject("data");
						if (obj != null) {
							// Status, id and the disagreement text are all saved to SharedKit
							// before navigation.
							int iaStatus = obj.optInt("ia_status");
							String iaID = obj.optString("ia_id");
							String strReson = obj.optString("disagree_desc");
							SharedKit.saveIaStatus(PushDialogActivity.this,
									iaStatus);
							SharedKit.saveIaId(PushDialogActivity.this, iaID);
							SharedKit.saveErrorIaMsg(PushDialogActivity.this,
									strReson);
							toIntentTarget(iaStatus, strReson);
						}
					} else {
						int code = json.optInt("code");
						// 登陆过期或者重复登录
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(PushDialogActivity.this);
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
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// showToast is given a numeric code here, not a text.
				showToast(400);
				System.out.println("checkIaStatus=============网络错误："
						+ responseString);
			}

		});
	}

	/**
	 * Status -1 opens InterestActivity. Every status other than -1, 0 and 2 takes the final branch
	 * with success true. Only status 2 passes the reason, under the key "reson".
	 */
	private void toIntentTarget(int iaStatus, String strReson) {
		Intent intent = null;
		if (iaStatus == -1) {// 未填写过风险测评
			intent = new Intent(this, InterestActivity.class);
		} else if (iaStatus == 0) {// 申请成功，但还未审核
			intent = new Intent(this, ExamResultActivity.class);
			intent.putExtra("status", iaStatus);
			intent.putExtra("success", true);
		} else if (iaStatus == 2) {// 审核失败，修改
			intent = new Intent(this, ExamResultActivity.class);
			intent.putExtra("status", iaStatus);
			intent.putExtra("reson", strReson);
			intent.putExtra("success", false);
		} else {// 审核成功
			intent = new Intent(this, ExamResultActivity.class);
			intent.putExtra("status", iaStatus);
			intent.putExtra("success", true);
		}
		startActivity(intent);
	}

}
