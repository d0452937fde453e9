/*
 * Shows account income and expense records in a pull-to-refresh list under a header with a back
 * button. findView runs after the layout is inflated: it wires the refresh layout, the list, the
 * adapter and the click listeners, and turns off refresh and load-more on the list itself. Tapping
 * any row opens CheckDetailActivity.
 */
package com.lanralio.simulatestocks.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;

/**
 * 查看账户收支记录
 */
public class CheckRecordActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;

    private PullRefreshLayout refreshLayout;
    private PullableListView listView;

    /**
     * These empty-state views are looked up with the rest, but this class never changes their
     * visibility.
     */
    private RelativeLayout layoutNull;
    private LinearLayout layNull;
    private ImageView imgNull;
    private TextView tvNullDesc;

    private CheckRecordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_common_withhead);
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (PullableListView) findViewById(R.id.listview);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        layNull = (LinearLayout) findViewById(R.id.lay_null);
        imgNull = (ImageView) findViewById(R.id.img_null);
        tvNullDesc = (TextView) findViewById(R.id.tv_mark_desc);

        refreshLayout.setOnRefreshListener(this);
        // The refresh listener is registered on the layout, while refresh and load-more are
        // switched off on the list. Both calls are needed to change how the pull gestures behave.
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("账单记录");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);

        // The adapter gets this activity, the list view and null as its third argument. What rows
        // it produces is decided inside CheckRecordAdapter.
        adapter = new CheckRecordAdapter(this, listView, null);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view uses this click listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent carries no extras, so position and id are not passed on and every row opens
        // the same detail screen.
        Intent intent = new Intent(this, CheckDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {

    }
}
