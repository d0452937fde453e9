/*
 * Shows a screen explaining the ranking: it inflates its layout, sets the title text in code, and
 * shows a back view that closes the activity.
 */
package com.lanralio.simulatestocks.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

/**
 * 排行榜说明
 */
public class RankExplainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_explain);
        // Must run after setContentView, since findViewById searches the inflated layout and finds
        // nothing before it exists.
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // The back view is made visible explicitly, whatever its default visibility in the layout.
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("排行榜说明");
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_back is handled here. Clicks from any other view fall through the switch and do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
