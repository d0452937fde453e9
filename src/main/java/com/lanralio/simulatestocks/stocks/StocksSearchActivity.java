/*
 * Shows four pull-to-refresh lists of stock records (today's executions, today's orders, past
 * executions and past orders) as pages of a ViewPager driven by a radio-group tab bar. onCreate
 * binds the header and builds every page, then the tab named by the "tabName" intent extra is
 * selected and loaded. Every load goes through getEnTrustList, which sends a stageTime key to the
 * user network service. On a reply with code 20000 it hands the "data" array to dealEntrustDatas
 * to refill that tab's list, adapter and empty view, then ends the pull indicator. The same four
 * keys pick the list, layout and adapter in every dispatch, and tapping a row opens
 * StocksParActivity with that row's StockInfo.
 */
package com.lanralio.simulatestocks.stocks;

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
import com.lanralio.simulatestocks.adapter.StocksSearchAdapter;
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
 * Acts as its own click, refresh and row-click listener; each callback dispatches on the view id
 * of its source to one of the four tabs.
 */
public class StocksSearchActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private View cursorView;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private MActivityTabBar tabBar;
    private LayoutInflater mInflater;
    /**
     * Tab titles in page order; index i here must match the page added i-th to viewList in addTabs
     * and the index tested in the selection listener, so reordering one needs the others reordered
     * too.
     */
    private String[] ary = new String[]{"当日成交", "当日委托", "历史成交", "历史委托"};
    private ArrayList<View> viewList = new ArrayList<>();
    private FXPagerAdapter mPagerAdapter;

    private PullRefreshLayout mLayCurDeal;//当日成交
    private PullableListView mLvCurDeal;
    private RelativeLayout layoutNullCurDeal;//无数据提示
    private LinearLayout layNullMarkCurDeal;
    private TextView tvNullDescCurDeal;

    private PullRefreshLayout mLayCurWeituo;//当日委托
    private PullableListView mLvCurWeituo;
    private RelativeLayout layoutNullCurWeit;//无数据提示
    private LinearLayout layNullMarkCurWeit;
    private TextView tvNullDescCurWeit;

    private PullRefreshLayout mLayHistryDeal;//历史成交
    private PullableListView mLvHistryDeal;
    private RelativeLayout layoutNullHistDeal;//无数据提示
    private LinearLayout layNullMarkHistDeal;
    private TextView tvNullDescHistDeal;

    private PullRefreshLayout mLayHistryWeituo;//历史委托
    private PullableListView mLvHistryWeituo;
    private RelativeLayout layoutNullHistWeit;//无数据提示
    private LinearLayout layNullMarkHistWeit;
    private TextView tvNullDescHistWeit;

    private StocksSearchAdapter adapterCurDeal;
    private StocksSearchAdapter adapterCurWeituo;
    private StocksSearchAdapter adapterHistryDeal;
    private StocksSearchAdapter adapterHistryWeituo;

    /**
     * Each list is created once here and handed to its tab's adapter in the add...TabView methods;
     * dealEntrustDatas refills the same instance with clear and add, and its null guards never
     * fire because these initializers run first.
     */
    private ArrayList<StockInfo> todayExecStocks = new ArrayList<>();//当日成交
    private ArrayList<StockInfo> todayEctrustStocks = new ArrayList<>();//当日委托
    private ArrayList<StockInfo> histryExecStocks = new ArrayList<>();//历史成交
    private ArrayList<StockInfo> histryEctrustStocks = new ArrayList<>();//历史委托

    /**
     * 网络相关
     */
    private IUserNet net;

    /**
     * Title of the tab to open first, read from the launching intent; null or a title not in ary
     * leaves addTabs with no initial selection and no request.
     */
    private String tabName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation);
        mInflater = getLayoutInflater();
        tabName = getIntent().getStringExtra("tabName");//跳进来时候，选中某一个tab
        // findView must run after setContentView and after mInflater and tabName are set, because
        // addTabs uses all three.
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
        tvBack.setOnClickListener(this);
        tvTitle.setText("查询");
        // The search box of the shared header layout is hidden on this screen.
        laySearch.setVisibility(View.GONE);
        addTabs();
    }

    private void addTabs() {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        // viewList is emptied first so the pager adapter gets exactly four pages in the order of
        // ary.
        viewList.clear();
        // Pages are added in the order 当日成交, 当日委托, 历史成交, 历史委托, matching ary; these calls also bind
        // the refresh layouts that getEnTrustList later finishes, so they must come before any
        // request.
        addCurDealTabView();
        addCurWeituoTabView();
        addHistryDealTabView();
        addHistryWeituoTabView();
        for (int i = 0; i < ary.length; i++) {
            RadioButton radio = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tabbar_center, radioGroup, false);
            radio.setText(ary[i]);
            // Button ids start at 251, so the tab with index i has id 251 + i; for example 历史成交 at
            // index 2 gets 253, and addTabIntent below registers the same ids.
            radio.setId(i + 251);
            radioGroup.addView(radio, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0F));
        }
        mPagerAdapter = new FXPagerAdapter(viewList);
        // The tab bar links the radio group, the pager and its adapter, so it is built only after
        // all four pages exist.
        tabBar = new MActivityTabBar(this, ary.length, radioGroup, viewPager, mPagerAdapter);
        for (int i = 0; i < ary.length; i++) {
            tabBar.addTabIntent(i + 251, ary[i], null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBar.setCursorView(cursorView);
        tabBar.setMarWidth(DensityUtils.dp2px(this, 10));

        // Selects the tab whose title equals tabName and loads its data. The selection listener is
        // attached only after this loop, so the first load is requested here directly; with
        // tabName "历史委托", i is 3 and hist_entrust is fetched.
        for (int i = 0; i < ary.length; i++) {
            if (ary[i].equals(tabName)) {
                tabBar.setSelectedItem(i);
                if (i == 1) {
                    getEnTrustList("today_entrust");
                } else if (i == 3) {
                    getEnTrustList("hist_entrust");
                } else if (i == 0) {
                    getEnTrustList("today_exec");
                } else if (i == 2) {
                    getEnTrustList("hist_exec");
                }
                break;
            }
        }
        // When a tab is picked, its data is fetched only if its list is still empty; a tab that
        // already has rows keeps them until the user pulls to refresh. tabtag is compared with the
        // indexes 0 to 3 of ary.
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tabbar, int tabtag) {
                if (tabtag == 1 && (todayEctrustStocks == null || todayEctrustStocks.size() <= 0)) {//当日委托
                    getEnTrustList("today_entrust");
                } else if (tabtag == 3 && (histryEctrustStocks == null || histryEctrustStocks.size() <= 0)) {//历史委托
                    getEnTrustList("hist_entrust");
                } else if (tabtag == 0 && (todayExecStocks == null || todayExecStocks.size() <= 0)) {//当日成交
                    getEnTrustList("today_exec");
                } else if (tabtag == 2 && (histryExecStocks == null || histryExecStocks.size() <= 0)) {//历史成交
                    getEnTrustList("hist_exec");
                }
                // Returns true for every tab, whether or not a request was started.
                return true;
            }
        });
    }

    /**
     * Ends both the pull-down and the load-more indicator of a tab with the same mode;
     * getEnTrustList passes 0 after a reply with code 20000 and 1 on every failure path. The null
     * check skips a layout that is not bound.
     */
    private void refreshFinish(PullRefreshLayout refreshLayout, int mode) {
        if (refreshLayout != null) {
            refreshLayout.loadmoreFinish(mode);
            refreshLayout.refreshFinish(mode);
        }
    }

    /**
     * stageTime picks both the server query and the tab that receives the result; a value other
     * than the four keys still sends the request, but no list, adapter or indicator is touched
     * afterwards.
     */
    private void getEnTrustList(final String stageTime) {//stageTime-当日委托-today_entrust;历史委托-hist_entrust;当日成交-today_exec;历史成交-hist_exec
        // The network service is looked up on first use and kept in the field for later calls.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added again before each request.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getEntrustList("1", stageTime,
                new TextHttpResponseHandler("UTF-8") {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String badJsonStr, Throwable e) {
                        // A transport or HTTP failure shows a toast and ends that tab's refresh
                        // with mode 1; the list and its empty view stay as they were.
                        showToast(400);

                        if ("today_entrust".equals(stageTime)) {
                            refreshFinish(mLayCurWeituo, 1);
                        } else if ("hist_entrust".equals(stageTime)) {
                            refreshFinish(mLayHistryWeituo, 1);
                        } else if ("today_exec".equals(stageTime)) {
                            refreshFinish(mLayCurDeal, 1);
                        } else if ("hist_exec".equals(stageTime)) {
                            refreshFinish(mLayHistryDeal, 1);
                        }
                        System.out.println("getEntrustList==================网络错误：" + badJsonStr);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseJsonStr) {
                        System.out.println("getEntrustList===============访问成功：" + responseJsonStr);
                        try {
                            JSONObject joLogIn = new JSONObject(responseJsonStr);
                            // optInt yields 0 when code is missing, so such a reply takes the
                            // error branch; only 20000 leads to a list update.
                            int code = joLogIn.optInt("code");
                            if (code == 20000) {
                                // A missing or non-array data field gives null, which
                                // dealEntrustDatas treats as keeping the current rows while still
                                // refreshing the empty view.
                                JSONArray datas = joLogIn.optJSONArray("data");
                                // The list is refilled before the indicator is finished, so the
                                // new rows are already in the adapter when the pull header closes.
                                dealEntrustDatas(datas, stageTime);
                                if ("today_entrust".equals(stageTime)) {
                                    refreshFinish(mLayCurWeituo, 0);
                                } else if ("hist_entrust".equals(stageTime)) {
                                    refreshFinish(mLayHistryWeituo, 0);
                                } else if ("today_exec".equals(stageTime)) {
                                    refreshFinish(mLayCurDeal, 0);
                                } else if ("hist_exec".equals(stageTime)) {
                                    refreshFinish(mLayHistryDeal, 0);
                                }
                            } else {
                                if ("today_entrust".equals(stageTime)) {
                                    refreshFinish(mLayCurWeituo, 1);
                                } else if ("hist_entrust".equals(stageTime)) {
                                    refreshFinish(mLayHistryWeituo, 1);
                                } else if ("today_exec".equals(stageTime)) {
                                    refreshFinish(mLayCurDeal, 1);
                                } else if ("hist_exec".equals(stageTime)) {
                                    refreshFinish(mLayHistryDeal, 1);
                                }
                                // The toast text is looked up from the server code by
                                // StringUtil.toastMessage.
                                showToast(StringUtil.toastMessage(code));
                            }
                        } catch (JSONException e) {
                            // Reached when the body cannot be parsed as a JSON object; the tab's
                            // refresh ends with mode 1 and its list is kept.
                            e.printStackTrace();
                            showToast("数据格式错误");
                            if ("today_entrust".equals(stageTime)) {
                                refreshFinish(mLayCurWeituo, 1);
                            } else if ("hist_entrust".equals(stageTime)) {
                                refreshFinish(mLayHistryWeituo, 1);
                            } else if ("today_exec".equals(stageTime)) {
                                refreshFinish(mLayCurDeal, 1);
                            } else if ("hist_exec".equals(stageTime)) {
                                refreshFinish(mLayHistryDeal, 1);
                            }
                        } catch (Exception e) {
                            // Any other exception lands here, including one thrown from
                            // dealEntrustDatas while rows are being built, with the same toast and
                            // mode 1 finish.
                            e.printStackTrace();
                            showToast("异常错误");
                            if ("today_entrust".equals(stageTime)) {
                                refreshFinish(mLayCurWeituo, 1);
                            } else if ("hist_entrust".equals(stageTime)) {
                                refreshFinish(mLayHistryWeituo, 1);
                            } else if ("today_exec".equals(stageTime)) {
                                refreshFinish(mLayCurDeal, 1);
                            } else if ("hist_exec".equals(stageTime)) {
                                refreshFinish(mLayHistryDeal, 1);
                            }
                        }
                    }
                });
    }

    /**
     * Fills the list for stageTime from the array, then updates that tab's adapter and empty view.
     * A null array leaves the current rows untouched, so the empty view then appears only if the
     * list was already empty. An empty array clears the list.
     */
    private void dealEntrustDatas(JSONArray joLogin, String stageTime) {
        // Only a non-null array clears and refills the target list; the adapter and empty-view
        // update further down run in both cases.
        if (joLogin != null) {
            if ("today_entrust".equals(stageTime)) {//当日委托
                if (todayEctrustStocks == null) {
                    todayEctrustStocks = new ArrayList<>();
                }
                todayEctrustStocks.clear();
            } else if ("hist_entrust".equals(stageTime)) {//历史委托
                if (histryEctrustStocks == null) {
                    histryEctrustStocks = new ArrayList<>();
                }
                histryEctrustStocks.clear();
            } else if ("today_exec".equals(stageTime)) {//当日成交
                if (todayExecStocks == null) {
                    todayExecStocks = new ArrayList<>();
                }
                todayExecStocks.clear();
            } else if ("hist_exec".equals(stageTime)) {//历史成交
                if (histryExecStocks == null) {
                    histryExecStocks = new ArrayList<>();
                }
                histryExecStocks.clear();
            }

            // Each element becomes one StockInfo in array order. An element that is not a JSON
            // object gives null from optJSONObject, and the exception that follows reaches the
            // generic catch in getEnTrustList before any adapter below is notified.
            for (int i = 0; i < joLogin.length(); i++) {
                JSONObject job = joLogin.optJSONObject(i);

                StockInfo info = new StockInfo();
                // optString turns a missing key into an empty string, so absent fields give empty
                // values rather than errors.
                info.setOrderId(job.optString("order_id"));
                info.setOrderTime(job.optString("order_time"));
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                info.setTradeType(job.optString("trade_type"));
                // Quantities go through the pattern "#0" and prices, tax and fare through "#0.00";
                // ids, times, names, flags and total_balance are stored as received.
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
                // For past executions the execution time is overwritten with trade_date, so that
                // tab shows the trade date instead of exec_time.
                if ("hist_exec".equals(stageTime)) {
                    info.setExcTime(job.optString("trade_date"));
                }

                // The same key chain as the clearing step picks the list, so each row goes into
                // the list that was just cleared.
                if ("today_entrust".equals(stageTime)) {//当日委托
                    todayEctrustStocks.add(info);
                } else if ("hist_entrust".equals(stageTime)) {//历史委托
                    histryEctrustStocks.add(info);
                } else if ("today_exec".equals(stageTime)) {//当日成交
                    todayExecStocks.add(info);
                } else if ("hist_exec".equals(stageTime)) {//历史成交
                    histryExecStocks.add(info);
                }
            }
        }

        // After the adapter is notified, the empty view is shown only when the list has no rows:
        // an empty data array makes it visible, while three parsed rows hide it.
        if ("today_entrust".equals(stageTime)) {//当日委托
            adapterCurWeituo.notifyDataSetChanged();
            if (todayEctrustStocks.size() == 0) {
                layoutNullCurWeit.setVisibility(View.VISIBLE);
            } else {
                layoutNullCurWeit.setVisibility(View.GONE);
            }
        } else if ("hist_entrust".equals(stageTime)) {//历史委托
            adapterHistryWeituo.notifyDataSetChanged();
            if (histryEctrustStocks.size() == 0) {
                layoutNullHistWeit.setVisibility(View.VISIBLE);
            } else {
                layoutNullHistWeit.setVisibility(View.GONE);
            }
        } else if ("today_exec".equals(stageTime)) {//当日成交
            adapterCurDeal.notifyDataSetChanged();
            if (todayExecStocks.size() == 0) {
                layoutNullCurDeal.setVisibility(View.VISIBLE);
            } else {
                layoutNullCurDeal.setVisibility(View.GONE);
            }
        } else if ("hist_exec".equals(stageTime)) {//历史成交
            adapterHistryDeal.notifyDataSetChanged();
            if (histryExecStocks.size() == 0) {
                layoutNullHistDeal.setVisibility(View.VISIBLE);
            } else {
                layoutNullHistDeal.setVisibility(View.GONE);
            }
        }
    }

    //当日成交
    private void addCurDealTabView() {
        // The empty-view ids such as layout_null are looked up inside this page's own view because
        // all four page layouts use the same ids.
        View view = mInflater.inflate(R.layout.activity_curdeal, null);
        mLayCurDeal = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_curdeal);
        mLvCurDeal = (PullableListView) view.findViewById(R.id.lv_curdeal);
        layoutNullCurDeal = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkCurDeal = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescCurDeal = (TextView) view.findViewById(R.id.tv_mark_desc);
        layoutNullCurDeal.setVisibility(View.GONE);
        // Tapping the empty hint hides it and reloads this tab through onRefresh, which maps this
        // layout's id back to today_exec.
        layNullMarkCurDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNullCurDeal.setVisibility(View.GONE);
                onRefresh(mLayCurDeal);
            }
        });
        mLayCurDeal.setOnRefreshListener(this);

        // Pull-down refresh stays on and load-more is off for this list, which fits the empty
        // onLoadMore.
        mLvCurDeal.setRefreshEnable(true);
        mLvCurDeal.setLoadMoreEnable(false);
        // The adapter receives todayExecStocks, the list dealEntrustDatas refills for today_exec;
        // the last argument is 1 here, 0 for both order tabs and 2 for past executions.
        adapterCurDeal = new StocksSearchAdapter(this, mLvCurDeal, todayExecStocks, 1);
        mLvCurDeal.setAdapter(adapterCurDeal);
        mLvCurDeal.setOnItemClickListener(this);
        // Added first, so this page sits at index 0, the position of 当日成交 in ary.
        viewList.add(view);
    }

    //当日委托
    private void addCurWeituoTabView() {
        View view = mInflater.inflate(R.layout.activity_curweituo, null);
        mLayCurWeituo = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_curweituo);
        mLvCurWeituo = (PullableListView) view.findViewById(R.id.lv_curweituo);
        layoutNullCurWeit = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkCurWeit = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescCurWeit = (TextView) view.findViewById(R.id.tv_mark_desc);
        layoutNullCurWeit.setVisibility(View.GONE);
        // Same hint-and-reload wiring as the first page; onRefresh maps this layout to
        // today_entrust.
        layNullMarkCurWeit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNullCurWeit.setVisibility(View.GONE);
                onRefresh(mLayCurWeituo);
            }
        });
        mLayCurWeituo.setOnRefreshListener(this);

        mLvCurWeituo.setRefreshEnable(true);
        mLvCurWeituo.setLoadMoreEnable(false);
        // Bound to todayEctrustStocks, the list refilled for today_entrust.
        adapterCurWeituo = new StocksSearchAdapter(this, mLvCurWeituo, todayEctrustStocks, 0);
        mLvCurWeituo.setAdapter(adapterCurWeituo);
        mLvCurWeituo.setOnItemClickListener(this);
        // Added second, at index 1, the position of 当日委托 in ary.
        viewList.add(view);
    }

    //历史成交
    private void addHistryDealTabView() {
        View view = mInflater.inflate(R.layout.activity_histrydeal, null);
        mLayHistryDeal = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_histrydeal);
        mLvHistryDeal = (PullableListView) view.findViewById(R.id.lv_histrydeal);
        layoutNullHistDeal = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkHistDeal = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescHistDeal = (TextView) view.findViewById(R.id.tv_mark_desc);
        layoutNullHistDeal.setVisibility(View.GONE);
        // Tapping the hint reloads this tab; onRefresh maps this layout to hist_exec.
        layNullMarkHistDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNullHistDeal.setVisibility(View.GONE);
                onRefresh(mLayHistryDeal);
            }
        });
        mLayHistryDeal.setOnRefreshListener(this);

        mLvHistryDeal.setRefreshEnable(true);
        mLvHistryDeal.setLoadMoreEnable(false);
        // Bound to histryExecStocks, the list refilled for hist_exec, whose rows carry trade_date
        // as their execution time.
        adapterHistryDeal = new StocksSearchAdapter(this, mLvHistryDeal, histryExecStocks, 2);
        mLvHistryDeal.setAdapter(adapterHistryDeal);
        mLvHistryDeal.setOnItemClickListener(this);
        // Added third, at index 2, the position of 历史成交 in ary.
        viewList.add(view);
    }

    //历史委托
    private void addHistryWeituoTabView() {
        View view = mInflater.inflate(R.layout.activity_histryweituo, null);
        mLayHistryWeituo = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_histryweituo);
        mLvHistryWeituo = (PullableListView) view.findViewById(R.id.lv_histryweituo);

        layoutNullHistWeit = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMarkHistWeit = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvNullDescHistWeit = (TextView) view.findViewById(R.id.tv_mark_desc);
        layoutNullHistWeit.setVisibility(View.GONE);
        // Tapping the hint reloads this tab; onRefresh maps this layout to hist_entrust.
        layNullMarkHistWeit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutNullHistWeit.setVisibility(View.GONE);
                onRefresh(mLayHistryWeituo);
            }
        });
        mLayHistryWeituo.setOnRefreshListener(this);

        mLvHistryWeituo.setRefreshEnable(true);
        mLvHistryWeituo.setLoadMoreEnable(false);
        // Bound to histryEctrustStocks, the list refilled for hist_entrust, with the same last
        // argument 0 as the today orders tab.
        adapterHistryWeituo = new StocksSearchAdapter(this, mLvHistryWeituo, histryEctrustStocks, 0);
        mLvHistryWeituo.setAdapter(adapterHistryWeituo);
        mLvHistryWeituo.setOnItemClickListener(this);
        // Added last, at index 3, the position of 历史委托 in ary.
        viewList.add(view);
    }

    @Override
    public void onClick(View v) {
        // tv_back is the only view given this listener in findView, and a tap on it closes the
        // screen.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout refreshLayout) {
        // Maps each refresh layout id back to its stageTime key; the empty-hint taps call this
        // too, so a pull and a hint tap send the same request for a tab.
        switch (refreshLayout.getId()) {
            case R.id.refresh_layout_curdeal://当日成交
                getEnTrustList("today_exec");
                break;
            case R.id.refresh_layout_curweituo://当日委托
                getEnTrustList("today_entrust");
                break;
            case R.id.refresh_layout_histrydeal://历史成交
                getEnTrustList("hist_exec");
                break;
            case R.id.refresh_layout_histryweituo://历史委托
                getEnTrustList("hist_entrust");
                break;
        }
    }

    @Override
    public void onLoadMore(PullRefreshLayout refreshLayout) {
        // Each list turns load-more off in its setup, and the switch has no cases, so a call does
        // nothing.
        switch (refreshLayout.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the tab's list directly, so it relies on that list holding the same
        // rows in the same order as its adapter; the whole StockInfo is sent as "stockInfo", and
        // its symbol and name are also sent alone as "stockCode" and "stockName".
        switch (parent.getId()) {
            case R.id.lv_curdeal://当日成交
                // putExtra accepts the StockInfo object only because StockInfo is Serializable or
                // Parcelable.
                Intent curDeal = new Intent(this, StocksParActivity.class);
                curDeal.putExtra("stockInfo", todayExecStocks.get(position));
                curDeal.putExtra("stockCode", todayExecStocks.get(position).getSymbol());
                curDeal.putExtra("stockName", todayExecStocks.get(position).getStockName());
                startActivity(curDeal);
                break;
            case R.id.lv_curweituo://当日委托
                Intent curWeituo = new Intent(this, StocksParActivity.class);
                curWeituo.putExtra("stockInfo", todayEctrustStocks.get(position));
                curWeituo.putExtra("stockCode", todayEctrustStocks.get(position).getSymbol());
                curWeituo.putExtra("stockName", todayEctrustStocks.get(position).getStockName());
                startActivity(curWeituo);
                break;
            case R.id.lv_histrydeal://历史成交
                Intent histryDeal = new Intent(this, StocksParActivity.class);
                histryDeal.putExtra("stockInfo", histryExecStocks.get(position));
                histryDeal.putExtra("stockCode", histryExecStocks.get(position).getSymbol());
                histryDeal.putExtra("stockName", histryExecStocks.get(position).getStockName());
                startActivity(histryDeal);
                break;
            case R.id.lv_histryweituo://历史委托
                Intent histryWeituo = new Intent(this, StocksParActivity.class);
                histryWeituo.putExtra("stockInfo", histryEctrustStocks.get(position));
                histryWeituo.putExtra("stockCode", histryEctrustStocks.get(position).getSymbol());
                histryWeituo.putExtra("stockName", histryEctrustStocks.get(position).getStockName());
                startActivity(histryWeituo);
                break;
        }
    }
}
