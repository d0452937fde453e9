/*
 * Shows the detail screen for one account record. After the layout is set, it looks up the header
 * and detail text views, shows the back button with the bill-record title and hides the search
 * area. Tapping back finishes the activity.
 */
package com.lanralio.simulatestocks.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

/**
 * 查看账户记录详情
 */
public class CheckDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private TextView tvTradeMoney;
    private TextView tvTradeType;
    private TextView tvDateTime;
    private TextView tvOrderNumber;
    private TextView tvMoneyBalance;
    private TextView tvDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_detail);
        // This must run after setContentView, because the lookups search the layout that call just
        // set. Before it, they would find nothing.
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        tvTradeMoney = (TextView) findViewById(R.id.tv_trade_money);
        tvTradeType = (TextView) findViewById(R.id.tv_trade_type);
        tvDateTime = (TextView) findViewById(R.id.tv_date_time);
        tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        tvMoneyBalance = (TextView) findViewById(R.id.tv_money_balance);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        // The header views belong to the inflated layout, so this screen sets their visibility and
        // title itself.
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("账单记录");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so any other id falls to the
        // default case and does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
