/*
 * Shows a two-tab screen for subscribed portfolios, with an all tab and a trade tab. Each tab is a
 * page holding a pull-to-refresh list and a hidden empty-state layout. onCreate sets mInflater
 * before findView, because findView calls addTabs, which inflates both pages with it. addTabs also
 * builds one radio button per tab title and hands the radio group, ViewPager and pager adapter to
 * MActivityTabBar. getEnTrustList fetches the entrust list over the user network interface, and
 * dealEntrustDatas parses each returned entry into a StockInfo.
 */
package com.lanralio.simulatestocks.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.lanralio.simulatestocks.adapter.MessageCommonAdapter;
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
 * @Description: 订阅组合界面的显示 两个分组（全部、交易）
 */

public class SubscribeMessageActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private TextView tvBack;
    private TextView tvTitle;
    private Button btnOperate;
    private RelativeLayout laySearch;
    private View cursorView; // 标签下面的游标
    private RadioGroup radioGroup;

    /**
     * Tab titles; their order fixes the page order, the button order and the ids 301 + index that
     * both the buttons and the tab entries use.
     */
    private String[] ary = {"全部", "交易"};
    private ArrayList<View> viewList = new ArrayList<>();
    private FXPagerAdapter mPagerAdapter;
    private MActivityTabBar tabBar;
    private ViewPager viewPager;
    private LayoutInflater mInflater;

    private PullRefreshLayout mRefreshLayoutSuball; // 全部下拉刷新布局
    private RelativeLayout layoutNullSuball; // 全部网络异常或者为空显示的布局
    private LinearLayout layNullSuball; // 全部为空显示的布局
    private PullableListView mlvSuball; // 全部
    private TextView tvMarkDescall; // 标题内容
    private Button btnSuball; // 跳转按钮
    private PullRefreshLayout mRefreshLayoutSubtrade; // 交易下拉刷新布局
    private RelativeLayout layoutNullSubtrade; // 交易网络异常或者为空显示的布局
    private LinearLayout layNullSubtrade; // 交易为空显示的布局
    private PullableListView mlvSubtrade; // 交易
    private TextView tvMarkDesctrade; // 标题内容
    private Button btnSubtrade; // 跳转按钮
    private MessageCommonAdapter adapterSuball;
    private MessageCommonAdapter adapterSubtrade;

    private IUserNet net;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation);
        mInflater = getLayoutInflater();
        findView();
    }

    /**
     * @Description: 初始化界面
     */
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        btnOperate = (Button) findViewById(R.id.btn_operate);
        cursorView = findViewById(R.id.cursor_view);
        radioGroup = (RadioGroup) findViewById(R.id.tabbar);
        viewPager = (ViewPager) findViewById(R.id.vp_tab);

        radioGroup.setBackgroundResource(R.color.white);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        tvTitle.setText("订阅组合");
        laySearch.setVisibility(View.GONE);

        addTabs();
    }

    /**
     * @Description: 添加标签栏
     */
    private void addTabs() {
        // Emptying the list first leaves the two pages added below as its only entries, with the
        // all page at index 0 and the trade page at index 1.
        if (viewList == null) {
            viewList = new ArrayList<View>();
        } else {
            viewList.clear();
        }

        addSuballTabView();
        addSubtradeTabView();

        for (int i = 0; i < ary.length; i++) {
            // Inflated with attachToRoot false, so the button is added only once, by addView
            // below, with its own layout params.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tabbar_center, radioGroup, false);
            radioButton.setText(ary[i]);
            // Ids are set by hand to 301 and 302 so the loop below can register the same ids with
            // the tab bar.
            radioButton.setId(301 + i);
            // Weight 1 on each button lets the two tabs share the group's space equally.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            radioGroup.addView(radioButton, params);

        }

        mPagerAdapter = new FXPagerAdapter(viewList);

        // MActivityTabBar receives the tab count together with the radio group, pager and adapter
        // built above.
        tabBar = new MActivityTabBar(this, ary.length, radioGroup, viewPager, mPagerAdapter);

        for (int i = 0; i < ary.length; i++) {
            // Registers each tab with the same 301 + i id and title as its radio button, in the
            // same order, passing null as the third argument.
            tabBar.addTabIntent(301 + i, ary[i], null);
        }
        // 对导航栏的样式添加动画
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBar.setCursorView(cursorView);
        // 10 dp is converted to pixels for the current screen density before being passed to
        // setMarWidth.
        tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
        tabBar.setSelectedItem(0);

        // The listener does no work of its own and returns true for every position.
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tar, int position) {

                return true;
            }
        });
    }

    /**
     * @Description: 加载完毕
     */
    private void refreshFinish(PullRefreshLayout view, int successType) {
        // Ends both load-more and refresh with the same result code, so the caller need not know
        // which gesture started the load; a null layout is ignored.
        if (view != null) {
            view.loadmoreFinish(successType);
            view.refreshFinish(successType);
        }
    }

    /**
     * @Description: 请求委托查询
     */
    private void getEnTrustList(final String operStatus) {
        // The user network interface is fetched once from Config and reused for later calls.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added to the shared client before every request, not only the first.
        HttpClientContext.getInstance().addTokenHeader(this);
        // The first argument is passed as "1". operStatus is forwarded to the request and, on
        // success, to dealEntrustDatas. Response bodies are decoded as UTF-8.
        net.getEntrustList("1", operStatus, new TextHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network failures show the toast for 400 through the int overload and log the raw
                // body.
                showToast(400);
                System.out.println("getEntrustList==================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getEntrustList===============访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // Only code 20000 counts as success; StringUtil.toastMessage turns any other
                    // code into a message.
                    if (response.optInt("code") == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealEntrustDatas(datas, operStatus);
                    } else {// 错误提示
                        showToast(StringUtil.toastMessage(response.optInt("code")));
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

    /**
     * @Description: 处理委托的网络数据
     */
    private void dealEntrustDatas(JSONArray datas, String operStatus) {
        // A missing or empty data array leaves everything untouched.
        if (datas == null || datas.length() <= 0) {
            return;
        }

        for (int i = 0; i < datas.length(); i++) {
            // Each element is read into a fresh StockInfo; missing keys come back from optString
            // as empty strings.
            JSONObject job = datas.optJSONObject(i);
            StockInfo info = new StockInfo();
            info.setOrderId(job.optString("order_id"));
            info.setOrderTime(job.optString("order_time"));

            info.setSymbol(job.optString("stock_code"));
            info.setStockName(job.optString("stock_name"));
            info.setTradeType(job.optString("trade_type"));

            // The ordered, executed and cancelled quantities are formatted with the pattern "#0",
            // and the price, stamp tax and fee fields with "#0.00". total_balance, the times and
            // the flags are copied as received.
            info.setOrderCount(StringUtil.formatValue(job.optString("order_qty"), "#0"));
            info.setOrderPrice(StringUtil.formatValue(job.optString("order_price"), "#0.00"));
            info.setTradeVolume(StringUtil.formatValue(job.optString("exec_qty"), "#0"));
            info.setUserBuyPrice(StringUtil.formatValue(job.optString("exec_price"), "#0.00"));
            info.setTradeAmount(job.optString("total_balance"));
            info.setExcTime(job.optString("exec_time"));
            info.setOrderCancelCount(StringUtil.formatValue(job.optString("cancel_qty"), "#0"));

            info.setOrderCancelId(job.optString("cancel_order_id"));
            info.setStapTax(StringUtil.formatValue(job.optString("stap_tax"), "#0.00"));
            info.setFare(StringUtil.formatValue(job.optString("fare"), "#0.00"));
            info.setDealFlag(job.optString("deal_flag"));
            info.setCancelFlag(job.optString("cancel_flag"));
        }
    }

    /**
     * @Description: 添加全部视图
     */
    private void addSuballTabView() {
        // Each page is inflated from its own layout and appended to viewList, so the call order in
        // addTabs decides its position.
        View view = mInflater.inflate(R.layout.listview_subscribe_all, null);
        mRefreshLayoutSuball = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_suball);
        mlvSuball = (PullableListView) view.findViewById(R.id.lv_subscribe_all);
        layoutNullSuball = (RelativeLayout) view.findViewById(R.id.layout_null_suball);
        layNullSuball = (LinearLayout) view.findViewById(R.id.lay_null_suball);
        tvMarkDescall = (TextView) view.findViewById(R.id.tv_mark_descall);
        btnSuball = (Button) view.findViewById(R.id.btn_suball);
        layoutNullSuball.setVisibility(View.GONE);// 默认隐藏
        btnSuball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置监听
        mRefreshLayoutSuball.setOnRefreshListener(this);

        // 设置listview
        mlvSuball.setRefreshEnable(false);
        mlvSuball.setLoadMoreEnable(false);

        viewList.add(view);
    }

    /**
     * @Description: 添加交易视图
     */
    private void addSubtradeTabView() {
        // Mirrors addSuballTabView with the trade layout and ids, and must run after it so that
        // the trade page comes second.
        View view = mInflater.inflate(R.layout.listview_subscribe_trade, null);
        mRefreshLayoutSubtrade = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_subtrade);
        mlvSubtrade = (PullableListView) view.findViewById(R.id.lv_subscribe_trade);
        layoutNullSubtrade = (RelativeLayout) view.findViewById(R.id.layout_null_subtrade);
        layNullSubtrade = (LinearLayout) view.findViewById(R.id.lay_null_subtrade);
        tvMarkDesctrade = (TextView) view.findViewById(R.id.tv_mark_desctrade);
        btnSubtrade = (Button) view.findViewById(R.id.btn_subtrade);
        layoutNullSubtrade.setVisibility(View.GONE);// 默认隐藏
        btnSubtrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置监听
        mRefreshLayoutSubtrade.setOnRefreshListener(this);

        // 设置listview
        mlvSubtrade.setRefreshEnable(false);
        mlvSubtrade.setLoadMoreEnable(false);
        viewList.add(view);
    }

    /**
     * @Description: 设置监听
     */
    @Override
    public void onClick(View v) {
        // Only the back arrow is given this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullToRefreshLayout) {
        // Both pages share this callback and are told apart by their layout ids.
        switch (pullToRefreshLayout.getId()) {
            case R.id.refresh_layout_suball://全部
                break;
            case R.id.refresh_layout_subtrade://交易
                break;
        }
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {
        switch (pullToRefreshLayout.getId()) {
            case R.id.refresh_layout_suball:

                break;
            case R.id.refresh_layout_subtrade:

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_subscribe_all:


                break;
            case R.id.lv_subscribe_trade:


                break;
        }
    }
}
