/*
 * Shows the wallet screen: a header with back and a bill-records button, the stored balance, and
 * links to the deposit and withdrawal screens. The balance label is filled in onResume rather than
 * onCreate, so each return from another wallet screen shows whatever balance SharedKit holds at
 * that moment. All clicks go to onClick, which picks the target by view id.
 */
package com.lanralio.simulatestocks.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBack;
	private TextView tvTitle;

	private RelativeLayout laySearch;
	private TextView btnHandle;

	private RelativeLayout layExplain;
	private TextView tvMoneyBalance;
	private TextView tvDeposit;
	private TextView tvExtract;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);

		findView();
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout and a missing
	 * view would throw on the later setVisibility or setText calls.
	 */
	private void findView() {
		// 头部
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		btnHandle = (TextView) findViewById(R.id.btn_handle);

		// 中间
		layExplain = (RelativeLayout) findViewById(R.id.lay_explain);
		tvMoneyBalance = (TextView) findViewById(R.id.tv_money_balance);
		tvDeposit = (TextView) findViewById(R.id.tv_deposit);
		tvExtract = (TextView) findViewById(R.id.tv_extract);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("我的钱包");
		laySearch.setVisibility(View.GONE);

		btnHandle.setText("账单记录");
		btnHandle.setVisibility(View.VISIBLE);
		// The activity is the single listener for all five clickable views; onClick tells them
		// apart by id.
		btnHandle.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		layExplain.setOnClickListener(this);
		tvDeposit.setOnClickListener(this);
		tvExtract.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a balance saved through SharedKit elsewhere, such as by
		// WalletOpResultActivity after a payment check, shows up here without a network call.
		tvMoneyBalance.setText("¥"
				+ StringUtil.formatValue(SharedKit.getUserBalance(this),
						"#0.00"));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each navigation case starts its screen with a plain Intent and no extras and keeps this
		// activity on the stack; only the back case finishes it.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_handle:
			intent = new Intent(this, CheckRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_deposit:// 去充值
			intent = new Intent(this, DepositWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_extract:// 去提现
			intent = new Intent(this, ExtractWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_explain:
			break;
		}
	}

}
