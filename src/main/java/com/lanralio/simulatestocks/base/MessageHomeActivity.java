package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.util.StringUtil;

/**
 * Lists the message categories. Badge counts and the latest previews are read from static fields
 * on MainActivity, once in onCreate.
 */
public class MessageHomeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvBack, tvTitle;
	private RelativeLayout laySearch, laySystemMsg, layCombMsg, layActiveMsg;

	private TextView tvSystemMark, tvSystemTime, tvSystemDesc;
	private TextView tvCombMark, tvCombTime, tvCombDesc;
	private TextView tvActiveMark, tvActiveTime, tvActiveDesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_home);
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		laySystemMsg = (RelativeLayout) findViewById(R.id.lay_system_msg);
		layCombMsg = (RelativeLayout) findViewById(R.id.lay_combin_msg);
		layActiveMsg = (RelativeLayout) findViewById(R.id.lay_active_msg);

		tvSystemMark = (TextView) findViewById(R.id.tv_system_mark);
		tvSystemTime = (TextView) findViewById(R.id.tv_system_time);
		tvSystemDesc = (TextView) findViewById(R.id.tv_system_desc);
		tvCombMark = (TextView) findViewById(R.id.tv_comb_mark);
		tvCombTime = (TextView) findViewById(R.id.tv_comb_time);
		tvCombDesc = (TextView) findViewById(R.id.tv_comb_desc);
		tvActiveMark = (TextView) findViewById(R.id.tv_active_mark);
		tvActiveTime = (TextView) findViewById(R.id.tv_active_time);
		tvActiveDesc = (TextView) findViewById(R.id.tv_active_desc);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("消息");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);
		laySystemMsg.setOnClickListener(this);
		layCombMsg.setOnClickListener(this);
		layActiveMsg.setOnClickListener(this);

		setDataToView();
	}

	/**
	 * A count of 0 or less hides the badge instead of showing "0".
	 */
	private void setDataToView() {
		if (MainActivity.combNewsCount > 0) {
			tvCombMark.setVisibility(View.VISIBLE);
			tvCombMark.setText("" + MainActivity.combNewsCount);
		} else {
			tvCombMark.setVisibility(View.GONE);
		}
		if (MainActivity.systemNewsCount > 0) {
			tvSystemMark.setVisibility(View.VISIBLE);
			tvSystemMark.setText("" + MainActivity.systemNewsCount);
		} else {
			tvSystemMark.setVisibility(View.GONE);
		}
		if (MainActivity.sysMsgInfo != null) {
			// Empty content leaves the description text that the layout already holds.
			if (!TextUtils.isEmpty(MainActivity.sysMsgInfo.getContent())) {
				tvSystemDesc.setText(MainActivity.sysMsgInfo.getContent());
			}
			// createTime is treated as seconds here. For example, "1500000000" becomes
			// 1500000000000 ms before it is formatted as "MM-dd HH:mm"; unparsable text becomes 0.
			if (!TextUtils.isEmpty(MainActivity.sysMsgInfo.getCreateTime())) {
				long time = StringUtil.parseLong(
						MainActivity.sysMsgInfo.getCreateTime(), 0L) * 1000L;
				tvSystemTime.setText(DateUtils.parseStrTime("" + time,
						"MM-dd HH:mm"));
			} else {
				tvSystemTime.setText("");
			}
		}
		if (MainActivity.combMsgInfo != null
				&& !TextUtils.isEmpty(MainActivity.combMsgInfo.getContent())) {
			tvCombDesc.setText(MainActivity.combMsgInfo.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		// Opening a category resets its static counter to 0, so the badge stays hidden when this
		// screen is built again. message_type is 0, 1 or 2 for the system, combination and active
		// rows. The active row has no counter to reset.
		switch (v.getId()) {
		case R.id.lay_system_msg:
			tvSystemMark.setVisibility(View.GONE);
			MainActivity.systemNewsCount = 0;
			Intent intentSys = new Intent(this, SystemMessageActivity.class);
			intentSys.putExtra("message_type", 0);
			startActivity(intentSys);
			break;
		case R.id.lay_combin_msg:
			tvCombMark.setVisibility(View.GONE);
			MainActivity.combNewsCount = 0;
			Intent intentComb = new Intent(this, SystemMessageActivity.class);
			intentComb.putExtra("message_type", 1);
			startActivity(intentComb);
			break;
		case R.id.lay_active_msg:
			Intent intentEnt = new Intent(this, SystemMessageActivity.class);
			intentEnt.putExtra("message_type", 2);
			startActivity(intentEnt);
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
