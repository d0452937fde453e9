/*
 * Shows a deposit detail screen. onCreate inflates the layout and calls findView, which looks up
 * the header and detail text views, shows the back button, sets the title and hides the search
 * bar. Only the back button gets a click listener, and onClick closes the screen for it.
 */
package com.lanralio.simulatestocks.orderform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

public class DepositDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvBack;
	private RelativeLayout laySearch;
	private TextView tvTitle;
	private LayoutInflater mInflater;

	private TextView tvOrderNumber;
	private TextView tvPayMoney;
	private TextView tvPayType;
	private TextView tvDateTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_detail);
		mInflater = getLayoutInflater();
		findView();
	}

	/**
	 * find views from layout
	 */
	private void findView() {

		// Every lookup must run after setContentView, or findViewById returns null and the casts
		// and setters below fail.
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		tvPayType = (TextView) findViewById(R.id.tv_pay_type);
		tvDateTime = (TextView) findViewById(R.id.tv_date_time);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("充值详情");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any other id falls through to the default case and does nothing.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}

}
