/*
 * Confirms a submitted withdrawal using only the amount and extractId intent extras, with no
 * network calls. The screen shows the formatted amount. From there the user can either finish or
 * open the withdrawal detail for the same extractId.
 */
package com.lanralio.simulatestocks.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.orderform.ExtractDetailActivity;
import com.lanralio.simulatestocks.util.StringUtil;

/**
 * 提现申请结果页
 */
public class WalletOpStepActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle;

	private RelativeLayout laySearch;
	private TextView btnHandle;

	private TextView tvMoney;
	private TextView tvCheckDetail;

	private String amount;
	private String extractId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_opstep);

		amount = getIntent().getStringExtra("amount");
		extractId = getIntent().getStringExtra("extractId");

		findView();

	}

	private void findView() {
		// 头部
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		btnHandle = (TextView) findViewById(R.id.btn_handle);

		// 中间
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvCheckDetail = (TextView) findViewById(R.id.tv_check_detail);

		tvTitle.setText("结果详情");
		laySearch.setVisibility(View.GONE);
		btnHandle.setText("完成");
		btnHandle.setVisibility(View.VISIBLE);

		// A missing amount goes through dealNullStr with "0" as the fallback before it is
		// formatted with the pattern "#0.00".
		tvMoney.setText(StringUtil.formatValue(StringUtil.dealNullStr(amount, "0"), "#0.00"));

		btnHandle.setOnClickListener(this);
		tvCheckDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_handle:
			finish();
			break;
		case R.id.tv_check_detail:// 查看详情
			intent = new Intent(this, ExtractDetailActivity.class);
			// The id is forwarded under the same "extractId" key it arrived with. The finish call
			// that follows means pressing back on the detail screen skips this result screen.
			intent.putExtra("extractId", extractId);
			startActivity(intent);

			finish();
			break;
		}
	}

}
