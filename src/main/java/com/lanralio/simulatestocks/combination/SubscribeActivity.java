/*
 * Two-tab screen of the user's subscriptions: an unfinished tab and a finished tab. Each tab is a
 * pull-to-refresh list with an empty-state panel. onCreate calls findView, which sets up the
 * header and then calls addTabs. addTabs inflates both pages into viewList, unfinished first, and
 * adds one radio button per entry in ary. It then binds the buttons and pages through
 * FXPagerAdapter and MActivityTabBar, starting on the first tab. Both refresh layouts and both
 * lists report to this activity, which tells them apart by view id. getEnTrustList requests an
 * entrust list and passes the rows to dealEntrustDatas, which maps each one to a StockInfo.
 */
package com.lanralio.simulatestocks.combination;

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

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.FXPagerAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.MActivityTabBar;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我订阅的
 * 
 */
public class SubscribeActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private TextView tvBack, tvTitle, btnOperate;
    private RelativeLayout laySearch;
    private MActivityTabBar tabBar;
    private PullRefreshLayout mLayUnClosed, mLayCompleted;
    private View cursorView;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * The tab titles. Index i must match page i in viewList, so addTabs adds the unfinished page
     * first. The length sets how many buttons and tab intents are created.
     */
    private String[] ary = { "未结束", "已结束" };
    private FXPagerAdapter mPagerAdapter;
    /**
     * Pages for the ViewPager, filled by the two add methods in the order they are called.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private PullableListView mLvCompleted, mLvUnClosed;
    private RelativeLayout layoutNullCompleted, layoutNullUnClosed;
    private ArrayList<StockInfo> todayExecStocks = new ArrayList<StockInfo>();
    private ArrayList<StockInfo> todayEctrustStocks = new ArrayList<StockInfo>();
    private SubscriptionAdapter adapterCompleted, adapterUnClosed;
    private TextView tvNullDescCompleted, tvNullDescUnClosed;
    private LinearLayout layNullMarkCompleted, layNullMarkUnClosed;
    private IUserNet net;

    private LayoutInflater mInflater;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation);
        mInflater = getLayoutInflater();
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        btnOperate = (TextView) findViewById(R.id.btn_handle);

        cursorView = findViewById(R.id.cursor_view);
        radioGroup = (RadioGroup) findViewById(R.id.tabbar);
        viewPager = (ViewPager) findViewById(R.id.vp_tab);

        radioGroup.setBackgroundResource(R.color.white);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        tvTitle.setText("我订阅的");
        laySearch.setVisibility(View.GONE);
        btnOperate.setText("我创建的");
        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setOnClickListener(this);

        addTabs();
    }

    private void addTabs() {
        if (viewList == null) {
            viewList = new ArrayList<View>();
        }
        // Cleared before the pages are added, so viewList holds exactly the two pages built here.
        viewList.clear();
        // 未结束
        addUnClosedTabView();
        // 已结束
        addCompletedTabView();

        int itemSize = ary.length;
        RadioButton tvTab;
        for (int i = 0; i < itemSize; i++) {
            // Inflated against radioGroup without attaching, so the item layout resolves against
            // its parent. Each button is then added below with a weight of 1, which makes the
            // buttons share the bar width equally.
            tvTab = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tabbar_center, radioGroup, false);
            tvTab.setText(ary[i]);
            // The id is the same base plus index that addTabIntent uses below, so the tab bar can
            // match each button to its tab. Both loops must keep the same base.
            tvTab.setId(251 + i);
            radioGroup.addView(tvTab, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        mPagerAdapter = new FXPagerAdapter(viewList);
        // Created only after both the pages and the buttons exist, with ary.length as the tab
        // count so it matches both.
        tabBar = new MActivityTabBar(this, ary.length, radioGroup, viewPager, mPagerAdapter);

        for (int i = 0; i < itemSize; i++) {
            tabBar.addTabIntent(251 + i, ary[i], null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBar.setCursorView(cursorView);
        // The cursor margin is given as 10 dp, converted to pixels for this screen's density.
        tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
        // Opens on index 0, the unfinished tab.
        tabBar.setSelectedItem(0);
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

            @Override
            public boolean onTarItemSelected(ITabBar view, int tabIndex) {
                return true;
            }
        });
    }
    
    /**
     * Ends both the load-more and refresh states on whichever tab's layout is passed; a null
     * layout is ignored.
     */
    private void refreshFinish(PullRefreshLayout pullToRefreshLayout, int status) {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.loadmoreFinish(status);
            pullToRefreshLayout.refreshFinish(status);
        }
    }

    /**
     * 获取委托成交列表
     * 
     * @param stageTime 平台阶段时间，透传
     */
    private void getEnTrustList(final String stageTime) {
        // Fetched lazily from the Config factory on the first call, then reused.
        if (net == null)
            net = Config.getInstance().getNetFactoryControl().getUserNet();

        HttpClientContext.getInstance().addTokenHeader(this);
        // The token header is added first so the request carries the current login. stageTime is
        // passed unchanged to both the request and dealEntrustDatas.
        net.getEntrustList("1", stageTime, new TextHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure this only shows a toast and logs; this request has no dialog to
                // dismiss.
                showToast(400);
                System.out.println("getEntrustList==================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getEntrustList===============访问成功：" + responseString);
                try {
                    JSONObject jObj = new JSONObject(responseString);
                    // Code 20000 goes on to parsing. Any other code is turned into toast text by
                    // StringUtil.toastMessage.
                    if (jObj.optInt("code") == 20000) {
                        JSONArray jay_Data = jObj.optJSONArray("data");
                        dealEntrustDatas(jay_Data, stageTime);
                    } else {
                        showToast(StringUtil.toastMessage(jObj.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    private void dealEntrustDatas(JSONArray jay_Data, String stageTime) {
        // A null or empty array is skipped with no further work.
        if (jay_Data != null && jay_Data.length() > 0) {
            for (int i = 0; i < jay_Data.length(); i++) {
                JSONObject jObj = jay_Data.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setOrderId(jObj.optString("order_id"));
                info.setOrderTime(jObj.optString("order_time"));
                info.setSymbol(jObj.optString("stock_code"));
                info.setStockName(jObj.optString("stock_name"));
                info.setTradeType(jObj.optString("trade_type"));
                // Quantities use the pattern "#0" and prices, tax and fare use "#0.00". Amount and
                // time fields are stored as received.
                info.setOrderCount(StringUtil.formatValue(jObj.optString("order_qty"), "#0"));
                info.setOrderPrice(StringUtil.formatValue(jObj.optString("order_price"), "#0.00"));
                info.setTradeVolume(StringUtil.formatValue(jObj.optString("exec_qty"), "#0"));
                info.setUserBuyPrice(StringUtil.formatValue(jObj.optString("exec_price"), "#0.00"));
                info.setTradeAmount(jObj.optString("total_balance"));
                info.setExcTime(jObj.optString("exec_time"));
                info.setOrderCancelCount(StringUtil.formatValue(jObj.optString("cancel_qty"), "#0"));
                info.setOrderCancelId(jObj.optString("cancel_order_id"));
                info.setStapTax(StringUtil.formatValue(jObj.optString("stap_tax"), "#0.00")); //印花税
                info.setFare(StringUtil.formatValue(jObj.optString("fare"), "#0.00")); //手续费
                info.setDealFlag(jObj.optString("deal_flag")); // 1已成交， 0未成交
                info.setCancelFlag(jObj.optString("cancel_flag")); // 1已撤单， 0未撤单
            }
        }
    }
    
    private void addUnClosedTabView() {
        // Inflated with no parent; the pager adapter attaches the page later.
        View view = mInflater.inflate(R.layout.activity_subscribe_unclosed, null);
        mLayUnClosed = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_unclosed);
        mLvUnClosed = (PullableListView) view.findViewById(R.id.lv_subscribe_unclosed);
        layoutNullUnClosed = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkUnClosed = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        // These lookups run on the page view, not the activity, so views with the same id in the
        // other page do not clash.
        tvNullDescUnClosed = (TextView) view.findViewById(R.id.tv_mark_desc);

        // The empty panel starts hidden.
        layoutNullUnClosed.setVisibility(View.GONE);
        
        // Tapping the empty mark hides the panel and calls onRefresh with this tab's layout, the
        // same path a pull gesture takes.
        layNullMarkUnClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNullUnClosed.setVisibility(View.GONE);
                onRefresh(mLayUnClosed);
            }
        });
        
        // Both tabs' layouts share this listener, so onRefresh decides which tab to act on from
        // the layout's id.
        mLayUnClosed.setOnRefreshListener(this);
        mLvUnClosed.setRefreshEnable(true);
        mLvUnClosed.setLoadMoreEnable(false);
        
        // The adapter starts with no list.
        adapterUnClosed = new SubscriptionAdapter(this, mLvUnClosed, null, 1);
        mLvUnClosed.setAdapter(adapterUnClosed);
        
        // Both lists share this item listener, and onItemClick branches on the parent list's id.
        mLvUnClosed.setOnItemClickListener(this);
        
        // Its position in viewList depends on the call order in addTabs, which has to match the
        // order of the ary titles.
        viewList.add(view);
    }

    private void addCompletedTabView() {
        // Built the same way as the unfinished page, with its own layout, ids, adapter and empty
        // panel.
        View view = mInflater.inflate(R.layout.activity_subscribe_completed, null);
        mLayCompleted = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_completed);
        mLvCompleted = (PullableListView) view.findViewById(R.id.lv_subscribe_completed);
        layoutNullCompleted = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkCompleted = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescCompleted = (TextView) view.findViewById(R.id.tv_mark_desc);

        // The empty panel starts hidden, as on the other tab.
        layoutNullCompleted.setVisibility(View.GONE);
        
        // Tapping the empty mark hides this panel and refreshes this tab's layout through
        // onRefresh.
        layNullMarkCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNullCompleted.setVisibility(View.GONE);
                onRefresh(mLayCompleted);
            }
        });
        
        // This tab shares the same refresh listener as the other tab, and onRefresh tells them
        // apart by layout id.
        mLayCompleted.setOnRefreshListener(this);
        mLvCompleted.setRefreshEnable(true);
        mLvCompleted.setLoadMoreEnable(false);
        
        adapterCompleted = new SubscriptionAdapter(this, mLvCompleted, null, 1);
        mLvCompleted.setAdapter(adapterCompleted);
        
        mLvCompleted.setOnItemClickListener(this);
        
        // Added second, so it is page 1, matching the second title in ary.
        viewList.add(view);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: //返回
                finish();
                break;
            // Opens the created-combinations screen without finishing this one, so pressing back
            // returns here.
            case R.id.btn_handle: //我创建的
                Intent intent = new Intent(this, CombinationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullToRefreshLayout) {
        // The cases are the two refresh layout ids from the page layouts.
        switch(pullToRefreshLayout.getId()) {
            case R.id.refresh_layout_unclosed: //未结束
                
                break;
            case R.id.refresh_layout_completed: //已结束
                
                break;
        }
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {
        switch(pullToRefreshLayout.getId()){
            case R.id.lv_subscribe_unclosed: // 未结束
            

                break;
            case R.id.lv_subscribe_completed: // 已结束
                
                break;
        }
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cases are the two list ids, one for each tab.
        switch(parent.getId()){
            case R.id.lv_subscribe_unclosed:
                
                break;
            case R.id.lv_subscribe_completed:
                
                break;
        }
    }

}
