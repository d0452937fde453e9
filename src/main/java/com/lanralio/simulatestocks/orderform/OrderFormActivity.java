/*
 * Shows a two-tab order screen: a title bar with a back button above a ViewPager, where each
 * pull-to-refresh list page is paired with a radio-button tab labelled from ary. onCreate inflates
 * the layout and calls findView. findView sets up the title bar and then calls addTabs, which
 * builds both pages into viewList, creates one radio button per label and hands the group, pager
 * and FXPagerAdapter to MActivityTabBar. Each page's adapter is built with no data, so both lists
 * start with zero rows. Row clicks on either page go to onItemClick, and the empty-state taps
 * route into onRefresh.
 */
package com.lanralio.simulatestocks.orderform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.FXPagerAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.MActivityTabBar;

import java.util.ArrayList;

public class OrderFormActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Tab labels. Their order must match the order in which pages are added to viewList, and
     * ary.length sets both the number of radio buttons and the tab count given to MActivityTabBar.
     */
    private String[] ary = { "全部", "待支付"};
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * Pager pages, one per tab, filled in tab order by addTabs and passed to FXPagerAdapter.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    /** 游标 */
    private View cursorView;
    /** tab 切换相关 */
    private FXPagerAdapter mPagerAdapter;
    private MActivityTabBar tabBar;
    /** view视图 */
    private LayoutInflater mInflater;

    /** 全部 */
    private PullRefreshLayout mRefreshLayoutAll;
    private PullableListView mLvAll;
    private OrderFormAdapter adapterAll;
    private RelativeLayout layoutNullAll;
    private LinearLayout layNullMarkAll;
    private TextView tvNullDescAll;

    /** 待支付 */
    private PullRefreshLayout mRefreshLayoutPay;
    private PullableListView mLvPay;
    private OrderFormAdapter adapterPay;
    private RelativeLayout layoutNullPay;
    private LinearLayout layNullMarkPay;
    private TextView tvNullDescPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation);

        // Set before findView because the page builders inflate through mInflater; calling
        // findView first would reach a null inflater.
        mInflater = this.getLayoutInflater();
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        cursorView = (View) findViewById(R.id.cursor_view);
        radioGroup = (RadioGroup) findViewById(R.id.tabbar);
        viewPager = (ViewPager) findViewById(R.id.vp_tab);
        radioGroup.setBackgroundResource(R.color.white);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("我的订单");
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);

        addTabs();
    }

    private void addTabs() {
        if (viewList == null) {
            viewList = new ArrayList<View>();
        }
        // Cleared before refilling so that a repeated call does not append duplicate pages after
        // the old ones.
        viewList.clear();

        // 添加两个view
        addUnClosedTabView();
        addCompletedTabView();

        // 设置文字
        for (int i = 0; i < ary.length; i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tabbar_center, radioGroup,
                    false);
            rb.setText(ary[i]);
            // The two labels get ids 571 and 572. addTabIntent below must register the same ids so
            // the tab bar can map a checked button back to its tab.
            rb.setId(571 + i);
            radioGroup.addView(rb, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        mPagerAdapter = new FXPagerAdapter(viewList);
        tabBar = new MActivityTabBar(this, ary.length, radioGroup, viewPager, mPagerAdapter);
        for (int i = 0; i < ary.length; i++) {
            tabBar.addTabIntent(571 + i, ary[i], null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBar.setCursorView(cursorView);
        tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
        // Starts on the first tab, the "all" page.
        tabBar.setSelectedItem(0);

        // The listener ignores the tab id and returns true for every selection.
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

            @Override
            public boolean onTarItemSelected(ITabBar tabbar, int id) {
                return true;
            }
        });
    }

    private void refreshFinish(PullRefreshLayout refreshLayout, int status) {
        if (refreshLayout != null) {
            refreshLayout.loadmoreFinish(status);
            refreshLayout.refreshFinish(status);
        }
    }

    private void addUnClosedTabView() {
        // Inflated with a null parent because FXPagerAdapter holds it as a page. Its child ids are
        // looked up on this view, not on the activity, because both pages reuse ids such as
        // layout_null and tv_mark_desc.
        View view = (View) mInflater.inflate(R.layout.activity_subscribe_unclosed, null);

        mRefreshLayoutAll = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_unclosed);
        mLvAll = (PullableListView) view.findViewById(R.id.lv_subscribe_unclosed);
        layoutNullAll = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkAll = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescAll = (TextView) view.findViewById(R.id.tv_mark_desc);

        // The empty-state panel starts hidden. Tapping its mark hides it again and passes this
        // page's refresh layout to onRefresh.
        layoutNullAll.setVisibility(View.GONE);
        layNullMarkAll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                layoutNullAll.setVisibility(View.GONE);
                OrderFormActivity.this.onRefresh(mRefreshLayoutAll);
            }
        });
        // Both pages share this activity as refresh listener, so onRefresh receives the specific
        // layout that fired.
        mRefreshLayoutAll.setOnRefreshListener(this);
        mLvAll.setRefreshEnable(true);
        // Only pull-to-refresh is enabled; load-more stays off for this page.
        mLvAll.setLoadMoreEnable(false);
        // Built with null data, so getCount returns 0 and the list shows no rows.
        adapterAll = new OrderFormAdapter(this, mLvAll, null);
        mLvAll.setAdapter(adapterAll);
        mLvAll.setOnItemClickListener(this);

        viewList.add(view);
    }

    private void addCompletedTabView() {
        // Built the same way as the first page but from the completed-layout ids; this view
        // becomes pager index 1, the pending-payment tab.
        View view = (View) mInflater.inflate(R.layout.activity_subscribe_completed, null);

        mRefreshLayoutPay = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_completed);
        mLvPay = (PullableListView) view.findViewById(R.id.lv_subscribe_completed);
        layoutNullPay = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkPay = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescPay = (TextView) view.findViewById(R.id.tv_mark_desc);

        layoutNullPay.setVisibility(View.GONE);
        layNullMarkPay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                layoutNullPay.setVisibility(View.GONE);
                OrderFormActivity.this.onRefresh(mRefreshLayoutPay);
            }
        });
        mRefreshLayoutPay.setOnRefreshListener(this);
        mLvPay.setRefreshEnable(true);
        mLvPay.setLoadMoreEnable(false);
        adapterPay = new OrderFormAdapter(this, mLvPay, null);
        mLvPay.setAdapter(adapterPay);
        mLvPay.setOnItemClickListener(this);

        viewList.add(view);
    }

    /**
     * Only the back button is registered with this listener, and it closes the activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    public void onRefresh(PullRefreshLayout refreshLayout) {
        switch (refreshLayout.getId()) {
            default:
                break;
        }
    }

    public void onLoadMore(PullRefreshLayout refreshLayout) {
        switch (refreshLayout.getId()) {
            default:
                break;
        }
    }

    /**
     * Branches on the list's view id. Both pages open OrderDetailActivity with request code 0 and
     * no extras, so the tapped position is not passed on.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_subscribe_completed:
                Intent performanceHistory = new Intent(this, OrderDetailActivity.class);
                this.startActivityForResult(performanceHistory, 0);
                break;
            case R.id.lv_subscribe_unclosed:// 订阅未平仓
                Intent unclosedPerformanceHistory = new Intent(this, OrderDetailActivity.class);
                this.startActivityForResult(unclosedPerformanceHistory, 0);
                break;

            default:
                break;
        }
    }
}
