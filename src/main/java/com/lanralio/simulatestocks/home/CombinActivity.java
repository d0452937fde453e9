/*
 * Shows one portfolio's details: total assets and return, held stocks priced from live quotes,
 * rebalancing records grouped by date, and a profit trend chart. onCreate reads the strategy id
 * and user id extras, and findView wires the views and tabs and then issues four requests:
 * capital, holdings, rebalancing dates and trend. Each loader picks a strategy, own-account (token
 * header) or other-user endpoint from strategyId, the login state and simUid. The reply handlers
 * parse JSON into fields and lists, and pass values to MyHandler, which updates views on the UI
 * thread. Once holdings arrive, a timer fetches a quote for each holding every ten seconds and
 * posts a recalculation of per-stock profit, totals and position weights.
 */
package com.lanralio.simulatestocks.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.tabbar.TabBar;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.CombinHoldStoAdapter;
import com.lanralio.simulatestocks.adapter.ExpRecordAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.entity.RecordInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.entity.StorageRecord;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.ListUtils;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.view.TrendMarkView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合详情
 */
public class CombinActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {

    private ListView lvHoldSto;
    private ExpandableListView lvExpandRecord;
    private RadioGroup radioGroup;
    private View mViewHoldSto;
    private View mViewRecord;
    private View cursorView;
    private TabBar tabBar;
    private CombinHoldStoAdapter adapterHoldSto;
    private ExpRecordAdapter adapterRecord;
    /**
     * Held positions shown in the first tab; dealJsonData refills this list under its lock and the
     * quote timer task copies it under the same lock from the timer thread.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<>();
    /**
     * One StorageRecord per rebalancing date, in reply order; the expandable list shows each as a
     * group whose children are filled by later per-date requests.
     */
    private ArrayList<StorageRecord> recordDatas = new ArrayList<>();
    /**
     * Parallel to descAry: infoAry[i] is the title of tab i, and descAry[i] is the text on the
     * lock overlay when tab i is chosen while logged out.
     */
    private String[] infoAry = {"持仓股票", "调仓记录"};
    private String[] descAry = {"查看持仓股票", "查看调仓记录"};
    private ArrayList<View> tabViews = new ArrayList<>();
    private int smoothPosition = 0;
    /**
     * Index of the visible tab; the tab bar callback updates it, and onResume and onActivityResult
     * reuse it to re-show the same tab.
     */
    private int curPosition = 0;
    private PullRefreshLayout refreshLayout;
    private PullableScrollView scrollView;
    private RelativeLayout laySearch;
    private RelativeLayout layLock;

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvLogin;
    private TextView tvLockDesc;
    private TextView tvName;
    private TextView tvXValue;
    private TextView tvYValue;
    private TextView tvTotalProfitRate;
    private TextView tvTotalCap;
    private TextView tvTotalStorage;
    private TextView layDefaultChart;
    /**
     * Read from the launching intent; when non-empty, the capital, holdings, record and trend
     * requests go to strategy endpoints and simUid is not used by them.
     */
    private String strategyId;
    /**
     * Account shown when there is no strategy id; if it equals the logged-in user id, own-account
     * endpoints with a token header are used, otherwise it is passed to the other-user endpoints.
     */
    private String simUid;
    private MGLineChart lineChart;
    private IUserNet net;
    private Resources res;
    private IMarketNet marketNet;

    /**
     * Intent extra keys read in onCreate; callers put the strategy id or the account's user id
     * under these names.
     */
    public static final String STRATEGY_ID = "strategyId";
    public static final String SIM_UID = "simUid";
    /**
     * Request code for the login screen; onActivityResult reacts to RESULT_OK by re-running
     * changeInfoView so the lock overlay is re-evaluated after a login.
     */
    public static final int LOGIN_CODE = 1001;
    private static final int NOTIFY = 341;
    /**
     * What values MyHandler switches on: SUCCESS and ERROR show msg.obj as a toast, CACULAR_PROFIT
     * recomputes totals, INIT_CAP stores capital, STOCK_PARINFO applies a quote.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    private static final int CACULAR_PROFIT = 500;
    private static final int INIT_CAP = 501;
    private static final int STOCK_PARINFO = 321;

    /**
     * Handles the rebalancing-date list: on code 20000 it rebuilds recordDatas with one record per
     * returned datetime, resizes the list, then issues a per-date request for each record; other
     * codes become a toast message.
     */
    private TextHttpResponseHandler dateResponseHandler = new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(ERROR);
            System.out.println("getStockExecDate============网络错误：" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStockExecDate============访问成功：" + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                int code = response.optInt("code");
                switch (code) {
                    case 20000:
                        JSONArray datas = response.optJSONArray("data");
                        if (recordDatas == null) {
                            recordDatas = new ArrayList<>();
                        }
                        // Clearing before adding makes a repeated reply replace the date groups
                        // rather than append to them.
                        recordDatas.clear();
                        if (datas != null && datas.length() > 0) {
                            for (int k = 0; k < datas.length(); k++) {
                                StorageRecord record = new StorageRecord();
                                record.setDate(datas.optJSONObject(k).optString("datetime"));
                                recordDatas.add(record);
                            }
                        }
                        // The adapter and list height are refreshed before the per-date requests
                        // go out, so the date groups appear at once, still without children.
                        adapterRecord.notifyDataSetChanged();
                        ListUtils.setListViewHeightBasedOnChildren(lvExpandRecord);
                        scrollView.requestLayout();
                        // Each record gets its own request and RecordResponseHandler, so replies
                        // may return in any order and still fill the group they were asked for.
                        for (int k = 0; k < recordDatas.size(); k++) {
                            getStoreListByDate(recordDatas.get(k));
                        }
                        // The page is scrolled back to the top once the per-date requests are
                        // issued.
                        scrollView.smoothScrollTo(0, 0);
                        break;
                    default:
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Parses the capital reply into strings and sends them to MyHandler as an INIT_CAP message,
     * where they become the float fields used by the profit calculation; a network failure is
     * printed and nothing else.
     */
    private TextHttpResponseHandler capitalResponseHandler = new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println(ERROR);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStrategyCapital==================访问成功：" + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                int code = response.optInt("code");
                switch (code) {
                    case 20000:
                        JSONObject job = response.optJSONObject("data");
                        String nickName = StringUtil.dealNullStr(job.optJSONObject("baseinfo").optString("nick_name"));
                        String createTime = StringUtil.dealNullStr(job.optString("first_trade_time"));
                        String initBalance = job.optString("init_balance");
                        String useableBalance = job.optString("current_balance");
                        String yestTotalCap = job.optString("yesterday_total");
                        String freezeCap = job.optString("freeze");
                        Bundle bundle = new Bundle();
                        // Each balance string is passed through dealNullStr with 0.00 given as its
                        // default before going into the bundle.
                        bundle.putString("initBalance", StringUtil.dealNullStr(initBalance, "0.00"));
                        bundle.putString("useableBalance", StringUtil.dealNullStr(useableBalance, "0.00"));
                        // When the server sends no previous-day total (empty or the text null),
                        // the initial balance is used for it instead, so the daily profit basis
                        // becomes the starting capital.
                        if (TextUtils.isEmpty(yestTotalCap) || "null".equalsIgnoreCase(yestTotalCap)) {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(initBalance, "0.00"));
                        } else {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(yestTotalCap, "0.00"));
                        }
                        bundle.putString("freezeCap", StringUtil.dealNullStr(freezeCap, "0.00"));
                        bundle.putString("nickName", nickName);
                        bundle.putString("createTime", createTime);
                        // The values are posted to mHandler rather than applied here, so the
                        // capital fields and title are updated inside handleMessage.
                        Message msg = mHandler.obtainMessage();
                        msg.what = INIT_CAP;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        break;
                    default:
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Holdings reply: code 20000 passes the data array to dealJsonData, which rebuilds holdStocks
     * and starts the quote timer; other codes become a toast.
     */
    private TextHttpResponseHandler holdResponseHandler = new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(ERROR);
            System.out.println("getStrategyHolds==========网络错误：" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStrategyHolds==========访问成功：" + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                int code = response.optInt("code");
                switch (code) {
                    case 20000:
                        JSONArray datas = response.optJSONArray("data");
                        dealJsonData(datas);
                        break;
                    default:
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Gate for the quote timer task: onPause clears it so ticks do no work while paused; onResume
     * sets it again, and so does getMarketIndex when it starts a timer.
     */
    private boolean isGetting = true;
    /**
     * Timers by purpose; the key holdInfo holds the current holdings quote timer, which
     * getMarketIndex replaces and onDestroy cancels.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();
    /**
     * Capital figures filled in the INIT_CAP branch; while initCapital is still 0 the
     * CACULAR_PROFIT branch skips its calculation.
     */
    private float initCapital = 0;
    private float avaliableCapital = 0;
    private float yestCapital = 0;
    private float freezCapital = 0;
    /**
     * Created with the activity on the UI thread, so messages posted from reply handlers and from
     * the timer thread are handled there.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Trend reply: code 20000 hands the series array to dealCharDatas; other codes are shown as a
     * toast, and 10010, 10011 and 10012 also clear the stored login through SharedKit.
     */
    private TextHttpResponseHandler chartResponseHandler = new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println("getProfitTrend===================网络错误：" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getProfitTrend=================访问成功：" + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                int code = response.optInt("code");
                switch (code) {
                    case 20000:
                        JSONArray data = response.optJSONArray("data");
                        dealCharDatas(data);
                        break;
                    default:
                        code = response.optInt("code");
                        showToast(code);
                        switch (code) {
                            case 10010:
                            case 10011:
                            case 10012:
                                SharedKit.clearLogin(CombinActivity.this);
                                break;
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Length of the longest series seen by addChartLineYData; showChart shows the default chart
     * text while this is below 2.
     */
    private int maxChartCount = 0;
    /**
     * Chart series in the order of the reply's array, and the x labels they share; the selection
     * listener indexes lineDatas by data set index and xValues by x index.
     */
    ArrayList<ILineDataSet> lineDatas = new ArrayList<>();
    private ArrayList<String> xValues = new ArrayList<>();
    /**
     * Range of the plotted y values, used by showChart to pad the left axis.
     */
    private float maxValue = 0;
    private float minValue = 0;
    private LineData mLineData;
    /**
     * Line colors; addChartLineYData picks colors[position % 3], so series 0, 1, 2 and 3 get
     * entries 0, 1, 2 and 0 again.
     */
    private int[] colors = {R.color.tab_selected, R.color.green, R.color.orange,
            R.color.chart_color1,
            R.color.chart_color2,
            R.color.chart_color3,
            R.color.chart_color4,
            R.color.chart_color5,
    };

    /**
     * Reads the strategy id and user id extras before findView, because findView ends by issuing
     * the requests that depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combin);
        res = getResources();
        simUid = getIntent().getStringExtra(SIM_UID);
        strategyId = getIntent().getStringExtra(STRATEGY_ID);
        findView();

    }

    /**
     * Binds views, sets up chart touch handling, the pull-to-refresh scroll view and the tabs,
     * then starts loading; findTabView runs before cacualProfit so the adapters exist when replies
     * arrive.
     */
    private void findView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvXValue = (TextView) findViewById(R.id.tv_xvalue);
        tvYValue = (TextView) findViewById(R.id.tv_yvalue);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layDefaultChart = (TextView) findViewById(R.id.lay_default_chart);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        tvTotalProfitRate = (TextView) findViewById(R.id.tv_total_profitrate);
        tvTotalCap = (TextView) findViewById(R.id.tv_total_capital);
        tvTotalStorage = (TextView) findViewById(R.id.tv_total_storage);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvLockDesc = (TextView) findViewById(R.id.tv_lock_desc);
        layLock = (RelativeLayout) findViewById(R.id.lay_lock);
        lineChart = (MGLineChart) findViewById(R.id.line_chart_combin);
        lineChart.setNoDataText("暂无数据");
        // Selecting a point fills the name, x and y labels, highlights it, and takes the gesture
        // from the refresh scroll view so dragging along the chart neither scrolls nor refreshes
        // the page.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                // The selected entry is shown directly. Its x index equals its row position, which
                // also indexes the x labels.
                int xIndex = h.getXIndex();
                LineDataSet lineDataSet = (LineDataSet) lineDatas.get(dataSetIndex);
                String name = lineDataSet.getLabel();
                String xVal = xValues.get(xIndex);
                System.out.println("名称：" + name + ", X轴值：" + xVal + ", Y轴值：" + entry.getVal());
                tvName.setText(name);
                tvXValue.setText(xVal);
                tvYValue.setText("" + entry.getVal());
                lineChart.setHighlightValue(h);
                scrollView.setRefreshEnable(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onNothingSelected() {
                scrollView.setRefreshEnable(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });
        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    // Lifting the finger re-enables refresh even if a value is still highlighted.
                    case MotionEvent.ACTION_UP:
                        scrollView.setRefreshEnable(true);
                        break;
                }
                // Returning false leaves the event to the chart's own touch handling.
                return false;
            }
        });
        cursorView = findViewById(R.id.cursor_view);
        radioGroup = (RadioGroup) findViewById(R.id.tabbar);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_combin);
        scrollView = (PullableScrollView) findViewById(R.id.scrollview_content_combin);
        // Load-more is turned off and pull-to-refresh on; pulls are reported to this activity's
        // onRefresh.
        refreshLayout.setOnRefreshListener(this);
        scrollView.setLoadMoreEnable(false);
        scrollView.setRefreshEnable(true);
        scrollView.smoothScrollTo(0, 0);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("组合名称");
        laySearch.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        findTabView();
        cacualProfit();
    }

    /**
     * Each call here issues one request; results are applied by the handlers as they arrive, and
     * the totals are computed on a quote timer tick once capital is known.
     */
    private void cacualProfit() {
        getUserCapital();
        getHoldStockList();
        getExecDates();
        getTrendChart();

    }

    /**
     * 获取组合信息
     */
    private void getStrategyInfo() {
        // Fetches the portfolio info and writes its update time to tvDesc; the user net is created
        // lazily as in the other loaders. update_time is in seconds, multiplied by 1000 before
        // formatting, with 0 used when it can't be parsed.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getStrategyInfo("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getStrategyInfo===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStrategyInfo==================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    switch (code) {
                        case 20000:
                            JSONObject data = response.optJSONObject("data");
                            long updateTime = StringUtil.parseLong(data.optString("update_time"), 0) * 1000;
                            tvDesc.setText("收益更新时间：" + DateUtils.parseStrTime(updateTime + "", "yyyy-MM-dd HH:mm:ss"));
                            break;
                        default:
                            showToast(StringUtil.toastMessage(response.optInt("code")));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化tabView
     */
    private void findTabView() {
        // The page list is rebuilt so tabViews index 0 is the holdings page and index 1 the record
        // page, matching infoAry and descAry.
        if (tabViews != null) {
            tabViews.clear();
        }
        mViewHoldSto = (LinearLayout) findViewById(R.id.lay_holdsto);
        lvHoldSto = (ListView) findViewById(R.id.lv_holdstorage);
        // The loaders later change holdStocks and recordDatas in place and call
        // notifyDataSetChanged on these adapters instead of creating new ones.
        adapterHoldSto = new CombinHoldStoAdapter(this, lvHoldSto, holdStocks);
        lvHoldSto.setAdapter(adapterHoldSto);
        lvHoldSto.setOnItemClickListener(this);

        mViewRecord = (LinearLayout) findViewById(R.id.lay_record);
        lvExpandRecord = (ExpandableListView) findViewById(R.id.lv_exprecord);
        lvExpandRecord.setGroupIndicator(null);
        adapterRecord = new ExpRecordAdapter(this, recordDatas);
        lvExpandRecord.setAdapter(adapterRecord);
        lvExpandRecord.setOnItemClickListener(this);
        // The list height is recomputed through ListUtils here and after each expand, collapse and
        // data change, so the page length follows the list's content.
        ListUtils.setListViewHeightBasedOnChildren(lvExpandRecord);
        lvExpandRecord.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                ListUtils.setExpandedListViewHeightBasedOnChildren(lvExpandRecord, groupPosition);
                ListUtils.setListViewHeightBasedOnChildren(lvExpandRecord);
            }
        });
        lvExpandRecord.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ListUtils.setCollapseListViewHeightBasedOnChildren(lvExpandRecord, groupPosition);
                ListUtils.setListViewHeightBasedOnChildren(lvExpandRecord);
            }
        });
        // Group clicks are handled here and true is returned so the default toggle doesn't also
        // run; a collapsed group whose date has no records yet stays collapsed, and expansion is
        // done without animation.
        lvExpandRecord.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    if (recordDatas.get(groupPosition).getRecords().size() > 0) {
                        expandableListView.expandGroup(groupPosition, false);
                    }
                }
                return true;
            }
        });
        tabViews.add(mViewHoldSto);
        tabViews.add(mViewRecord);
        addTabs();
    }

    /**
     * Radio children get ids 121 and 122 so the same ids can be registered with the tab bar; the i
     * + 121 expression in both loops must stay in step.
     */
    private void addTabs() {
        for (int i = 0; i < infoAry.length; i++) {
            radioGroup.getChildAt(i).setId(i + 121);
        }
        // The tab bar reports the new index through viewChanged, which records it in curPosition
        // and shows the matching page.
        tabBar = new TabBar(radioGroup, infoAry.length) {
            @Override
            protected void viewChanged(int nextViewIndex) {
                curPosition = nextViewIndex;
                changeInfoView(nextViewIndex);
            }
        };
        for (int i = 0; i < infoAry.length; i++) {
            tabBar.addTabIntent(i + 121, infoAry[i], null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
        tabBar.setCursorView(cursorView);
        // The holdings tab is selected first.
        tabBar.setSelectedItem(0);
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tabbar, int index) {
                // On a tab selection the scroll view is told to scroll to its current offset, so
                // the page keeps its position.
                scrollView.smoothScrollTo(0, scrollView.getScrollY());
                return true;
            }
        });

    }

    /**
     * Shows the page for viewIndex and hides the other, but for a logged-in user only; otherwise
     * the lock overlay with descAry[viewIndex] is shown instead. Indexes at or beyond
     * tabViews.size() change nothing. Example: index 1 while logged out hides both pages and shows
     * the record-tab lock text.
     */
    private void changeInfoView(int viewIndex) {
        if (viewIndex < tabViews.size()) {
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setVisibility(View.GONE);
                if (i == viewIndex) {
                    if (SharedKit.isLogin(this)) {
                        layLock.setVisibility(View.GONE);
                        tabViews.get(i).setVisibility(View.VISIBLE);
                        tabViews.get(i).requestLayout();
                        scrollView.requestLayout();
                    } else {
                        layLock.setVisibility(View.VISIBLE);
                        tvLockDesc.setText(descAry[viewIndex]);
                    }
                }

            }
        }
    }

    /**
     * 获取调仓日期
     */
    private void getExecDates() {
        // Loads rebalancing dates through one of three routes: strategy records when a strategy id
        // was passed, own records with a token header when the logged-in user is simUid, or
        // another user's records by simUid. Replies go to dateResponseHandler.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (!TextUtils.isEmpty(strategyId)) {
            net.getStrategyRecordDate(strategyId, dateResponseHandler);
        } else {
            if (SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)) {
                HttpClientContext.getInstance().addTokenHeader(this);
                net.getStockExecDate("1", dateResponseHandler);
            } else {
                net.getOtherExecDate("1", simUid, dateResponseHandler);
            }
        }
    }

    /**
     * 通过具体日期获取调仓信息
     */
    private void getStoreListByDate(StorageRecord record) {
        // Fetches the records for one date through the same three routes as getExecDates; the new
        // RecordResponseHandler carries the record so the reply is added to that date's group.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (!TextUtils.isEmpty(strategyId)) {
            net.getStrategyRecord(strategyId, record.getDate(), new RecordResponseHandler(record));
        } else {
            // 用户本人通过token方式获取，其他用户手动传参
            if (SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)) {
                HttpClientContext.getInstance().addTokenHeader(this);
                net.getStoreListByDate("1", record.getDate(), new RecordResponseHandler(record));
            } else {
                net.getOtherStoreListByDate("1", record.getDate(), simUid, new RecordResponseHandler(record));
            }
        }
    }

    /**
     * 处理调仓数据
     *
     * @param datas   指定记录的JSON数据
     * @param record  指定日期的调仓记录
     */
    private void dealRecord(JSONArray datas, StorageRecord record) {
        // Turns each row into a RecordInfo and appends it to the date's record; an empty or
        // missing array leaves the group and the list as they are. exec_price falls back to "0"
        // before formatting to two decimals, and exec_qty is formatted as a whole number.
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                RecordInfo info = new RecordInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                info.setExecPrice(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("exec_price"), "0"), "#0.00"));
                info.setExecCount(StringUtil.formatValue(job.optString("exec_qty"), "#0"));
                info.setTradeType(job.optString("trade_type"));
                info.setAdjustFront(job.optString("adjust_front"));
                info.setAdjustLast(job.optString("adjust_left"));
                info.setDateTime(job.optString("datetime"));
                info.setExecTime(job.optString("exec_time"));
                record.addRecord(info);
            }
            // Whichever date's reply arrives, group 0 is the one expanded; the list height is then
            // recomputed and the page scrolled to the top.
            if (recordDatas != null && recordDatas.size() > 0) {
                lvExpandRecord.expandGroup(0);
            }
            adapterRecord.notifyDataSetChanged();
            ListUtils.setListViewHeightBasedOnChildren(lvExpandRecord);
            scrollView.requestLayout();
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * 获取用户动态信息，可用资金、冻结资金、第一次交易日、初始资金、当前资产等
     */
    private void getUserCapital() {
        // Requests capital through the same three routes; capitalResponseHandler turns the reply
        // into an INIT_CAP message.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (!TextUtils.isEmpty(strategyId)) {
            net.getStrategyCapital(strategyId, capitalResponseHandler);
        } else {
            if (SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)) {
                HttpClientContext.getInstance().addTokenHeader(this);
                net.getUserCapital("1", capitalResponseHandler);
            } else {
                net.getOtherCapital("1", simUid, capitalResponseHandler);
            }
        }
    }

    /**
     * 获取用户持仓信息
     */
    private void getHoldStockList() {
        // Requests held stocks through the same three routes; holdResponseHandler passes the rows
        // to dealJsonData.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (!TextUtils.isEmpty(strategyId)) {
            net.getStrategyHolds(strategyId, holdResponseHandler);
        } else {
            if (SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)) {
                HttpClientContext.getInstance().addTokenHeader(this);
                net.getHolderStockList("1", holdResponseHandler);
            } else {
                net.getOtherHoldStocks("1", simUid, holdResponseHandler);
            }
        }

    }

    /**
     * 处理持仓信息
     */
    private void dealJsonData(JSONArray datas) {
        // holdStocks is cleared and filled under its own lock because the quote timer task copies
        // it from the timer thread.
        synchronized (holdStocks) {
            holdStocks.clear();
        }
        // With no rows the list stays empty and no quote timer is started; otherwise each row
        // becomes a StockInfo.
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty")));
                // current_qty falls back to "0" and is shown without decimals; cost_price is
                // formatted to two decimals. The server's profit and profit rate stay until a
                // quote recomputes them in dealStocks.
                info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0"));
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));
                info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));
                info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate")));
                info.setFirstBuyTime(job.optString("first_buy_date"));
                info.setLastUpdateTime(job.optString("last_update_date"));
                synchronized (holdStocks) {
                    holdStocks.add(info);
                }
            }
            adapterHoldSto.notifyDataSetChanged();
            // After the adapter refresh, the call below starts the repeating quote fetch; type 0
            // selects the holdings branch in the timer task and in dealStocks.
            scrollView.smoothScrollTo(0, 0);
            // 开始获取行情信息
            getMarketIndex(null, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks stop doing work while paused; the timer keeps running until it is replaced or
        // onDestroy cancels it.
        isGetting = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-enables the quote ticks and re-applies the login check to the current tab,
        // so a login made elsewhere unlocks the page.
        isGetting = true;
        changeInfoView(curPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the holdings quote timer so its thread ends with the activity.
        if (map.get("holdInfo") != null) {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
    }

    /**
     * Starts a Timer that runs at once and then every 10 seconds; for type 0 each tick copies
     * holdStocks, requests a quote for each copied stock and posts CACULAR_PROFIT. The previous
     * holdInfo timer is cancelled and the new one stored, so map keeps at most one holdings timer.
     */
    private void getMarketIndex(final StockInfo info, final int type) {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        Timer mTimer = new Timer();
        // Starting a timer re-enables ticks even if isGetting had been cleared.
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting) {
                    switch (type) {
                        case 0:
                            ArrayList<StockInfo> copy;
                            // The copy is taken under the lock so the loop doesn't see
                            // dealJsonData clearing or adding entries mid-iteration.
                            synchronized (holdStocks) {
                                copy = new ArrayList<StockInfo>(holdStocks);
                            }
                            for (int i = 0; i < copy.size(); i++) {
                                getStocksInfo(copy.get(i), type);
                            }
                            // The recalculation is posted right after the quote requests are
                            // issued and does not wait for this tick's replies; it uses the trade
                            // prices the holdings carry at that moment.
                            mHandler.sendEmptyMessage(CACULAR_PROFIT);
                            break;
                    }
                }
            }
        }, 0, 10000);
        switch (type) {
            case 0:
                if (map.get("holdInfo") != null) {
                    Timer timer = map.get("holdInfo");
                    timer.cancel();
                }
                map.put("holdInfo", mTimer);
                break;
        }
    }

    /**
     * 获取个股盘口以及盘手动态情况等数据信息
     */
    private void getStocksInfo(final StockInfo info, final int type) {
        // Requests one stock's quote, decoding the text as GBK; a non-empty reply is posted to
        // MyHandler as STOCK_PARINFO with the stock and type in the bundle and the raw text in
        // msg.obj, while failures and empty replies are only logged.
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putSerializable("stockInfo", info);
                    msg.setData(bundle);
                    msg.what = STOCK_PARINFO;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }
        });
    }

    /**
     * Runs on the UI thread that created it, applying capital values, quote results and
     * recalculated totals to views.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    showToast((String) msg.obj);
                    break;
                case ERROR:
                    showToast((String) msg.obj);
                    break;
                case CACULAR_PROFIT:
                    // Totals need the initial capital; until INIT_CAP has set a non-zero
                    // initCapital the message is ignored.
                    if (initCapital == 0) {
                        break;
                    }
                    float totalCap = 0;
                    float marketValue = 0;
                    // Market value sums trade price times held quantity, with unparsable values
                    // read as 0.
                    for (StockInfo holdStock : holdStocks) {
                        float holdCount = StringUtil.parseFloat(holdStock.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(holdStock.getTradePrice(), 0);
                        float settlPrice = StringUtil.parseFloat(holdStock.getSettlementPrice(), 0);
                        marketValue += curPrice * holdCount;
                    }
                    // Example: frozen 1,000, available 20,000 and one holding of 100 shares at
                    // 50.00 give market value 5,000 and total 26,000; with initial capital 20,000
                    // the total profit is 6,000 and the rate 30.00%.
                    totalCap += freezCapital + avaliableCapital + marketValue;
                    float curProfit = totalCap - yestCapital;
                    float yestProfitRate = curProfit / yestCapital;
                    float totalProfit = totalCap - initCapital;
                    float totalProfitRate = totalProfit / initCapital;
                    tvTotalProfitRate.setText(StringUtil.formatValue(totalProfitRate, "#0.00%"));
                    tvTotalCap.setText(StringUtil.formatValue(totalCap, ",##0.00"));
                    // Position share is market value over total assets; in the example 5,000 /
                    // 26,000 shows 19.23%, and each stock's share below is its own value over the
                    // same total.
                    float totalShipSpace = marketValue / totalCap;
                    for (StockInfo holdStock : holdStocks) {
                        float holdCount = StringUtil.parseFloat(holdStock.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(holdStock.getTradePrice(), 0);
                        float shipSpace = (curPrice * holdCount) / totalCap;
                        holdStock.setShipSpace(StringUtil.formatValue(shipSpace, "#0.00%"));
                    }
                    adapterHoldSto.notifyDataSetChanged();
                    tvTotalStorage.setText(StringUtil.formatValue(totalShipSpace, "#0.00%"));
                    break;

                // Stores the capital strings as floats, 0 when unparsable, and sets the title to
                // the nickname when one was sent. The description shows the device's current time
                // as the update time.
                case INIT_CAP:
                    Bundle bundle = msg.getData();
                    String initBalance = bundle.getString("initBalance", "");
                    String useableBalance = bundle.getString("useableBalance");
                    String yestTotalCap = bundle.getString("yestTotalCap");
                    String freezeCap = bundle.getString("freezeCap");
                    String nickName = bundle.getString("nickName");
                    String createTime = bundle.getString("createTime");
                    initCapital = StringUtil.parseFloat(initBalance, 0);
                    avaliableCapital = StringUtil.parseFloat(useableBalance, 0);
                    yestCapital = StringUtil.parseFloat(yestTotalCap, 0);
                    freezCapital = StringUtil.parseFloat(freezeCap, 0);
                    long time = StringUtil.parseLong(createTime, 0) * 1000;
                    int days = (int) ((System.currentTimeMillis() - time) / 1000 / 60 / 60 / 24);
                    tvDesc.setText("收益更新时间：" + DateUtils.parseStrTime(System.currentTimeMillis() + "", "yyyy-MM-dd HH:mm:ss"));
                    if (!TextUtils.isEmpty(nickName)) {
                        tvTitle.setText(nickName);
                    }
                    break;
                // Applies a quote reply to the StockInfo carried in the bundle.
                case STOCK_PARINFO:
                    String strStocksParInfo = (String) msg.obj;
                    Bundle bundle2 = msg.getData();
                    StockInfo stock = (StockInfo) bundle2.getSerializable("stockInfo");
                    int type = bundle2.getInt("type");
                    dealStocks(strStocksParInfo, stock, type);
                    break;
            }
        }
    }

    /**
     * Takes the text between the first and last double quote, splits it on ~ and copies positions
     * into the stock through the named setters; fewer than 48 fields only logs an error, and any
     * parse exception is caught and printed.
     */
    private void dealStocks(String jsonStr, StockInfo stockInfo, int type) {
        try {
            // Example: for text v="p0~p1~p2"; the array is p0, p1, p2; only replies with at least
            // 48 such fields are applied.
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\"")).split("~");
            if (ary != null && ary.length >= 48) {
                stockInfo.setStockCode(ary[2]);
                stockInfo.setStockName(ary[1]);
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));
                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));
                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));
                stockInfo.setTradeVolume(ary[36]);
                stockInfo.setTradeAmount(ary[37]);
                stockInfo.setTradeTime(ary[30]);
                // The P/E value gets --- as its default through dealNullStr.
                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));
                stockInfo.setPb(ary[46]);
                stockInfo.setTotalCap(ary[45]);
                stockInfo.setCirculateCap(ary[44]);
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));
                switch (type) {
                    case 0:
                        float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);
                        // For holdings, profit is (trade price − cost price) × quantity and the
                        // rate divides it by cost × quantity. Example: cost 10.00, 200 shares and
                        // price 12.50 give profit 500.00 and rate 500 / 2,000 = 25.00%.
                        float profit = (curPrice - buyPrice) * holdCount;
                        // A trade price of 0 shows 0.00 and 0.00% instead of a computed profit.
                        if (curPrice == 0) {
                            stockInfo.setUserProfit("0.00");
                            stockInfo.setUserProfitRate("0.00%");
                        } else {
                            stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));
                            stockInfo.setUserProfitRate(StringUtil.formatValue(profit / (buyPrice * holdCount), "#0.00%"));
                        }
                        adapterHoldSto.notifyDataSetChanged();
                        break;
                }
            } else {
                LogUtils.e("个股详情数据为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取组合收益走势图
     */
    private void getTrendChart() {
        // Requests the trend with a token header and the logged-in user id on both routes: by
        // strategy id when present, otherwise by simUid.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (!TextUtils.isEmpty(strategyId)) {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getStrategyTrend(strategyId, SharedKit.getUserId(this), chartResponseHandler);
        } else {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getProfitTrend("1", simUid, SharedKit.getUserId(this), chartResponseHandler);
        }
    }

    /**
     * Rebuilds the x labels from the first series' rows and adds one line per series; size is the
     * first series' row count and bounds how many points each line uses. An empty or missing array
     * changes nothing.
     */
    private void dealCharDatas(JSONArray data) {
        // 曲线进行处理
        if (data != null && data.length() > 0) {
            // 画图
            if (lineDatas == null) {
                lineDatas = new ArrayList<>();
            }
            lineDatas.clear();
            if (xValues == null) {
                xValues = new ArrayList<>();
            }
            xValues.clear();
            // Example: if the first series has 30 rows and a second has 40, both lines draw at
            // most 30 points; a second series of 20 rows draws 20.
            JSONArray xDatas = data.optJSONObject(0).optJSONArray("data");
            addXValues(xDatas);
            int size = 0;
            if (xDatas != null && xDatas.length() > 0) {
                size = xDatas.length();
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject job = data.optJSONObject(i);
                if (job != null) {
                    addChartLineYData(StringUtil.dealNullStr(job.optString("name")), job.optJSONArray("data"), i, size);
                }
            }
            mLineData = new LineData(xValues, lineDatas);
            lineChart.setMarker(new TrendMarkView(this, R.layout.dialog_markview, lineChart, R.color.text_title), lineDatas, xValues);
            showChart();
        }
    }

    /**
     * Applies chart styling, pads the left axis by a tenth of the value range on both sides and
     * sets mLineData; it relies on dealCharDatas having filled maxValue, minValue and mLineData
     * first.
     */
    private void showChart() {
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("暂无走势数据");
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70FFFFFF);
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(true);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(Color.WHITE);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yAxis.setTextColor(res.getColor(R.color.text_title));
        // Example: values between 0.2 and 1.2 give a padding of 0.1 and an axis from 0.1 to 1.3
        // with five labels.
        float avgValue = (maxValue - minValue) / 10;
        yAxis.setAxisMinValue(minValue - avgValue);
        yAxis.setAxisMaxValue(maxValue + avgValue);
        yAxis.setLabelCount(5, true);
        YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        // The right axis draws no labels, so values are read from the left axis.
        yAxisR.setLabelCount(0, true);
        yAxisR.setDrawLabels(false);
        lineChart.setData(mLineData);
        // The default text covers the chart until some series has at least two points, since a
        // single point draws no line.
        if (maxChartCount >= 2) {
            layDefaultChart.setVisibility(View.GONE);
        } else {
            layDefaultChart.setVisibility(View.VISIBLE);
        }
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        // 图例显示的位置
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setFormSize(14f); // 图例大小
        mLegend.setWordWrapEnabled(true);
        mLegend.setXEntrySpace(36);
        mLegend.setYEntrySpace(5);
        mLegend.setTextColor(res.getColor(R.color.tab_normal));
        lineChart.animateX(1000); // 设置动画的持续时长
        lineChart.invalidate(); // 绘制图表
        lineChart.notifyDataSetChanged();
    }


    // x轴值处理
    private void addXValues(JSONArray data) {
        // Adds one label per row of the first series, taken from the row's first element and
        // formatted as yyyy-MM-dd by DateUtils.
        if (data != null && data.length() > 0) {
            for (int k = 0; k < data.length(); k++) {
                JSONArray xData = data.optJSONArray(k);
                if (xData != null && xData.length() > 0) {
                    // Rows that are empty or not arrays add an empty label, so labels stay
                    // aligned with row positions.
                    xValues.add(DateUtils.parseStrTime(xData.optString(0), "yyyy-MM-dd"));
                } else {
                    xValues.add("");
                }
            }
        }
    }

    /**
     * y轴值处理
     */
    private void addChartLineYData(String name, JSONArray jay, int position, int size) {
        // Builds one LineDataSet from rows of the form [x, value]; rows with fewer than two
        // elements are skipped, and each point keeps its row index as x so it lines up with the
        // labels. An empty or missing array adds no line.
        if (jay != null && jay.length() > 0) {
            if (jay.length() > maxChartCount) {
                maxChartCount = jay.length();
            }
            // size is lowered to this series' length so indexing stays within the array.
            if (jay.length() < size) {
                size = jay.length();
            }
            ArrayList<Entry> yValues = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONArray ary = jay.optJSONArray(i);
                if (ary != null && ary.length() > 1) {
                    float value = StringUtil.parseFloat(ary.optString(1), 0);
                    // The range starts from the first value while both bounds are still 0; later
                    // values widen it. Example: values 1.5, 0.8 and 2.1 give min 0.8 and max 2.1.
                    if (i == 0 && maxValue == 0 && minValue == 0) {
                        maxValue = value;
                        minValue = value;
                    }
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    if (value < minValue) {
                        minValue = value;
                    }
                    yValues.add(new Entry(value, i));
                }
            }
            LineDataSet lineDataSet = new LineDataSet(yValues, name);
            lineDataSet.setCircleSize(1f);
            lineDataSet.setLineWidth(2f);
            // Line, highlight and value text share the color chosen by position % 3.
            lineDataSet.setColor(res.getColor(colors[position % 3]));
            lineDataSet.setCircleColor(Color.WHITE);
            lineDataSet.setHighLightColor(res.getColor(colors[position % 3]));
            lineDataSet.setValueTextColor(res.getColor(colors[position % 3]));

            lineDataSet.setHighlightLineWidth(0.7f);
            lineDataSet.setDrawValues(false);// 折线上的值
            lineDataSet.setHighlightEnabled(true);// 是否高亮显示
            lineDataSet.setDrawHighlightIndicators(true); // 高亮的标示
            lineDatas.add(lineDataSet);
        }
    }


    @Override
    public void onClick(View view) {
        // The login text opens LoginActivity for a result, the search bar opens SearchActivity,
        // and back closes this screen.
        switch (view.getId()) {
            case R.id.tv_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, LOGIN_CODE);
                break;
            case R.id.lay_search:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clicks on the holdings list are the ones acted on: the chosen StockInfo and its symbol
        // and name go to StocksParActivity.
        switch (adapterView.getId()) {
            case R.id.lv_holdstorage:
                Intent intent = new Intent(this, StocksParActivity.class);
                intent.putExtra("stockInfo", holdStocks.get(position));
                intent.putExtra("stockCode", holdStocks.get(position).getSymbol());
                intent.putExtra("stockName", holdStocks.get(position).getStockName());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a started screen, such as a completed login, re-runs changeInfoView so
        // the current tab's lock is re-evaluated.
        switch (resultCode) {
            case RESULT_OK:
                changeInfoView(curPosition);
                break;
        }
    }

    /**
     * Response handler bound to one StorageRecord, so a per-date reply is added to the date it was
     * requested for; code 20000 passes the data to dealRecord, other codes become a toast.
     */
    private class RecordResponseHandler extends TextHttpResponseHandler {
        private StorageRecord record;

        public RecordResponseHandler(final StorageRecord record) {
            this.record = record;
            // Replies are decoded as UTF-8, like the other handlers here.
            setCharset("UTF-8");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println("getStoreListByDate================网络错误：" + responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStoreListByDate==================访问成功：" + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                int code = response.optInt("code");
                switch (code) {
                    case 20000:
                        JSONArray datas = response.optJSONArray("data");
                        dealRecord(datas, record);
                        break;
                    default:
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
