/*
 * Runs the home tab of a stock-simulation app. It inflates one pull-to-refresh scroll page and
 * binds index tiles, several lists and a multi-series trend chart to it. Each load or refresh
 * sends a batch of independent HTTP requests, and their JSON callbacks fill shared lists and
 * notify the matching adapters. Quote polling runs on java.util.Timer tasks that only issue
 * requests and post codes to MyHandler, which applies index quotes, per-stock quotes and return
 * figures on its looper. Timers are kept by purpose in a map so a new one cancels the old, and the
 * shared isGetting flag lets each tick do work only while the page is showing.
 */
package com.lanralio.simulatestocks.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.ExpressHomeAdapter;
import com.lanralio.simulatestocks.adapter.HomeHighestProfitAdapter;
import com.lanralio.simulatestocks.adapter.HomeInverstAdapter;
import com.lanralio.simulatestocks.adapter.HomeRecomdCombAdapter;
import com.lanralio.simulatestocks.adapter.ProfitChartsAdapter;
import com.lanralio.simulatestocks.base.MessageHomeActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.combination.CombDetailActivity;
import com.lanralio.simulatestocks.combination.IversterHomeActivity;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.entity.ExpressGroup;
import com.lanralio.simulatestocks.entity.ExpressInfo;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.entity.RankUserInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.home.CompareProfitActivity;
import com.lanralio.simulatestocks.home.ExpressActivity;
import com.lanralio.simulatestocks.home.PersonalHomeActivity;
import com.lanralio.simulatestocks.home.RankListActivity;
import com.lanralio.simulatestocks.interest.InverstListActivity;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.quotation.MarketIndexActviity;
import com.lanralio.simulatestocks.stocks.SimulateStocksActivity;
import com.lanralio.simulatestocks.user.UserActiveActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.view.TrendMarkView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and pull-refresh listener, so onClick and onItemClick tell
 * their sources apart only by view id and every bound widget passes `this`.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {
    private View view;

    /**
     * SUCCESS and ERROR double as handler codes whose msg.obj is a toast string, and ERROR is also
     * handed straight to showToast by the hold-list failure callbacks.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    /**
     * Broadcast actions the receiver registered in onCreateView listens for; MyBroadcastReceive
     * compares them case-insensitively, so senders must use these exact strings apart from letter
     * case.
     */
    public static final String NEW_MESSAGE = "com.lanralio.simulatestocks.fragment.home.new_message";
    public static final String OPEN_MESSAGE = "com.lanralio.simulatestocks.fragment.home.open_message";
    /**
     * Handler codes for the three index quotes; each carries the text between the first and last
     * double quote of the response, which MyHandler splits on commas.
     */
    private static final int SZZZ = 311;
    private static final int HS300 = 312;
    private static final int SZCZ = 313;
    private static final int MESSAGE_NEW = 331;
    /**
     * Handler code for one stock quote: msg.obj holds the raw response, and the Bundle holds the
     * StockInfo it belongs to and the polling type that decides the profit step in dealStocks.
     */
    private static final int STOCK_PARINFO = 321;
    /**
     * CACULAR_PROFIT recomputes the strategy return from holdStocks, CACULAR_PROFIT_COMB
     * recomputes the combination return from sgHoldList, and INIT_CAP tags the capital Bundle
     * built by getUserCapital.
     */
    private static final int CACULAR_PROFIT = 500;
    private static final int INIT_CAP = 501;
    private static final int CACULAR_PROFIT_COMB = 502;

    /**
     * Host activity reference set in onCreateView; toasts, broadcasts, receiver registration and
     * every Intent context go through its get().
     */
    private WeakReference<MainActivity> weakReference;
    /**
     * Points at this fragment; onCreateView reads getActivity through it, and MyHandler drops
     * every message while either reference is still null, that is, before onCreateView has run.
     */
    private WeakReference<HomeFragment> weak;
    private Resources res;
    private MyBroadcastReceive myReceive;

    private RelativeLayout layMsg, laySearch;
    private TextView tvTitle;
    private ImageView imgMsg;

    private TextView tvCharts, tvOpenAccount, layDefaultChart;
    private LinearLayout layCombin;
    private ListView lvCharts;//收益排行
    private TextView tvOptional;//自选股
    private TextView tvActive;//活动

    private PullRefreshLayout refreshLayout;
    private PullableScrollView scrollView;

    private LinearLayout layHS300, laySZZS, layZXZH;
    private TextView td1, td2, td3, td4, td5, td6, td7, td8, td9;

    private TextView tvMoreExpress;
    private TextView tvExpressDate;
    private ListView lvExpress;//sim实况

    private TextView tvStrategyName;//策略名称
    private ListView lvRecomdComb;//推荐组合
    private TextView tvCombMark;//推荐组合标识
    private ListView lvHighestProfit;//收益最高组合
    private TextView tvMorehighestProfit;//查看更多收益最高组合
    private ListView lvExcellentInverst;//优秀投顾
    private TextView tvMoreExcellentInverst;//查看更多优秀投顾
    private TextView tvMoreRank;//排行榜更多

    private MGLineChart lineChart;

    //模拟收益（我的组合）相关值
    private TextView tvTotalProfitRate, tvDescDate;//总收益，创建日期
    private ArrayList<RankUserInfo> rankList = new ArrayList<>();
    private ProfitChartsAdapter adapterProfit;
    /**
     * Sent as the "sgID" extra when the combination card is tapped; getStrategyInfo replaces it
     * with the server's strategy_id and falls back to "1" when that field is blank.
     */
    private String strategyId = "1";//默认策略id
    private String simUid;
    private ArrayList<CombinationInfo> recomdCombs = new ArrayList<>();//推荐组合
    private HomeRecomdCombAdapter adapterRecomdComb;

    /**
     * Combination id passed to getCombInfo, getSgCapital and getCombHoldStorage, so the return
     * label on the card always describes this combination.
     */
    private String sgId = "1";


    private IUserNet net;
    private IMarketNet marketNet;
    private ICombNet combNet;

    private int mRunStatus = -1;
    /**
     * Holdings of the sgId combination. dealSgHoldStorage rebuilds it under the fragment's monitor
     * and the type-3 timer copies it under that same monitor, because the timer reads it off the
     * main thread.
     */
    private ArrayList<StockInfo> sgHoldList = new ArrayList<>();

    /**
     * These three stay null until getSgCapital succeeds; CACULAR_PROFIT_COMB returns early while
     * initBalance or yestTotalCap is null, so the card shows no figure before the capital arrives.
     */
    private String initBalance;//初始本金
    private String useableBalance;//可用余额
    private String yestTotalCap;//昨日总资产
    private ArrayList<CombinationInfo> profitCombList = new ArrayList<>();
    private HomeHighestProfitAdapter adapterHighestProfit;


    private ArrayList<InterestInfo> inverstList = new ArrayList<>();
    private HomeInverstAdapter adapterInverst;

    /**
     * Strategy holdings filled by dealJsonData; the type-2 timer fetches a quote for each one and
     * CACULAR_PROFIT reads their trade prices.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<>();
    private CombinationInfo mInfo;//组合信息

    /**
     * Shared callback for getHoldStockList. Code 20000 rebuilds holdStocks and ends the refresh
     * animation with 0; any other code, a JSON error, another exception or a network failure ends
     * it with 1 and shows a toast.
     */
    private TextHttpResponseHandler holdResponseHandler = new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            weakReference.get().showToast(ERROR);
            refreshFinish(1);
            System.out.println("getStrategyHolds==========网络错误：" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStrategyHolds==========访问成功：" + responseString);
            try {
                final JSONObject response = new JSONObject(responseString);
                if (response.optInt("code") == 20000) {

                    JSONArray datas = response.optJSONArray("data");
                    dealJsonData(datas);

                    refreshFinish(0);
                } else {
                    refreshFinish(1);
                    weakReference.get().showToast(StringUtil.toastMessage(response.optInt("code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                weakReference.get().showToast("数据格式错误");
                refreshFinish(1);
            } catch (Exception e) {
                e.printStackTrace();
                weakReference.get().showToast("异常错误");
                refreshFinish(1);
            }
        }
    };

    //SIM实况
    private ArrayList<ExpressGroup> expDatas = new ArrayList<>();
    /**
     * Flat list behind adapterExpress, while expDatas holds the same rows grouped by date key;
     * both only grow while parsing, and onRefresh is where they are emptied.
     */
    private ArrayList<ExpressInfo> expList = new ArrayList<>();//sim实况 数据椅
    private int expTotal = 0, expTotalPage = 1, page = 1, pageRank = 1;

    private ExpressHomeAdapter adapterExpress;

    /**
     * Gate shared by every polling timer: ticks keep firing but do nothing while it is false.
     * onPause and hiding clear it; getMarketIndex and showing set it again.
     */
    private boolean isGetting = true;
    /**
     * Timers keyed "marketIndex", "robotInfo", "strategyInfo" and "combHold"; getMarketIndex
     * cancels the timer stored under a key before storing its replacement, so each key has at most
     * one live entry.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();
    /**
     * Inputs to CACULAR_PROFIT: starting capital, available cash, yesterday's total and frozen
     * funds, all in the same currency unit as price times quantity.
     */
    private float initCapital = 0, avaliableCapital = 0, yestCapital = 0;
    private float freezCapital = 0;

    /**
     * Built when the fragment object is constructed; a no-argument Handler binds to the looper of
     * the constructing thread, which is the thread whose views handleMessage then touches.
     */
    private MyHandler mHandler = new MyHandler();

    /**
     * Applies every posted result on the handler's looper: index tiles, stock quote parsing, the
     * new-message icon, toasts and both return calculations. Timer threads and HTTP callbacks hand
     * work here through message codes instead of touching the views themselves.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive before onCreateView has set both references, since every
            // case reads views or the host activity.
            if (weak == null || weakReference == null) {
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    String strResult = (String) msg.obj;
                    weakReference.get().showToast(strResult);
                    break;

                case MESSAGE_NEW:
                    // Marks the message icon as unread and then sends the same Intent twice, once
                    // per action, so both listening screens get the news.
                    imgMsg.setImageResource(R.mipmap.icon_message_sel);

                    Intent intent = new Intent();
                    intent.setAction("com.lanralio.simulatestocks.stock.new_message");
                    weakReference.get().sendBroadcast(intent);
                    intent.setAction("com.lanralio.simulatestocks.fragment.quotation.new_message");
                    weakReference.get().sendBroadcast(intent);
                    break;

                // msg.obj is the comma-separated field list. Fewer than five fields is ignored;
                // otherwise field 1 is shown, and field 2 containing "-" turns the tile green,
                // else red. Example "a,3050.1,-12.3,-0.4,x" sets td1 "3050.10", td2 "-12.30", td3
                // "-0.40%" and a green background.
                case SZZZ: {
                    String strSZZZ = (String) msg.obj;
                    String[] ary = strSZZZ.split(",");
                    if (ary == null || ary.length <= 4)
                        break;
                    td1.setText(StringUtils.formatValue(ary[1], "#0.00"));
                    if (ary[2].contains("-")) {
                        laySZZS.setBackgroundResource(R.color.green);
                    } else {
                        laySZZS.setBackgroundResource(R.color.text_red);
                    }
                    td2.setText(StringUtils.formatValue(ary[2], "#0.00"));
                    td3.setText(StringUtils.formatValue(ary[3], "#0.00") + "%");
                    break;
                }

                // Same parse as SZZZ, but writes td4 to td6 and colours layHS300.
                case HS300: {
                    String strHS300 = (String) msg.obj;
                    String[] aryHS = strHS300.split(",");
                    if (aryHS == null || aryHS.length <= 4)
                        break;
                    td4.setText(StringUtils.formatValue(aryHS[1], "#0.00"));
                    if (aryHS[2].contains("-")) {
                        layHS300.setBackgroundResource(R.color.green);
                    } else {
                        layHS300.setBackgroundResource(R.color.text_red);
                    }
                    td5.setText(StringUtils.formatValue(aryHS[2], "#0.00"));
                    td6.setText(StringUtils.formatValue(aryHS[3], "#0.00") + "%");
                    break;
                }

                // Same parse again, writing td7 to td9 and colouring layZXZH.
                case SZCZ: {
                    String strSZCZ = (String) msg.obj;
                    String[] arySZ = strSZCZ.split(",");
                    if (arySZ == null || arySZ.length <= 4)
                        break;
                    td7.setText(StringUtils.formatValue(arySZ[1], "#0.00"));
                    if (arySZ[2].contains("-")) {
                        layZXZH.setBackgroundResource(R.color.green);
                    } else {
                        layZXZH.setBackgroundResource(R.color.text_red);
                    }
                    td8.setText(StringUtils.formatValue(arySZ[2], "#0.00"));
                    td9.setText(StringUtils.formatValue(arySZ[3], "#0.00") + "%");
                    break;
                }

                // Hands the raw quote text, its StockInfo and the polling type from getStocksInfo
                // to dealStocks, which fills market fields and, for types 1 and 2, profit fields.
                case STOCK_PARINFO: {
                    String strStocksParInfo = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
                    int type = bundle.getInt("type");
                    dealStocks(strStocksParInfo, stock, type);
                    break;
                }

                // Shows whatever string a sender put in msg.obj as a toast.
                case ERROR:
                    String errorResult = (String) msg.obj;
                    weakReference.get().showToast(errorResult);
                    break;

                // Market value is the sum of price times quantity; current capital adds frozen and
                // available cash. Total return = (current − initial) / initial, green when
                // negative. Example: initial 100000, available 20000, frozen 0, one holding of
                // 1000 at 85.00 gives market 85000, current 105000 and "5.00%" in red.
                case CACULAR_PROFIT: {
                    float curCapital = 0;
                    float profitToday = 0;
                    float marketValue = 0;
                    // The type-2 timer posts CACULAR_PROFIT right after it issues the quote
                    // requests, not after they answer, so this pass reads whatever trade price
                    // each holding carries at that moment; the next 5-second tick picks up newer
                    // quotes.
                    for (StockInfo holdStock : holdStocks) {
                        float holdCount = StringUtil.parseFloat(holdStock.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(holdStock.getTradePrice(), 0);
                        float yestBalance = StringUtil.parseFloat(holdStock.getSettlementPrice(), 0);

                        marketValue += curPrice * holdCount;
                    }

                    curCapital += freezCapital + avaliableCapital + marketValue;
                    profitToday = curCapital - yestCapital;

                    float curProfitRate = profitToday / yestCapital;

                    float totalProfit = curCapital - initCapital;
                    float totalProfitRate = totalProfit / initCapital;

                    if (totalProfit < 0) {
                        tvTotalProfitRate.setTextColor(res.getColor(R.color.green));
                    } else {
                        tvTotalProfitRate.setTextColor(res.getColor(R.color.text_red));
                    }
                    tvTotalProfitRate.setText(StringUtil.formatValue(totalProfitRate, "#0.00%"));

                    //计算持仓比例
                    float marketValueRatio = marketValue / curCapital;
                    // Sets each holding's share of current capital. In the example above, 85000 /
                    // 105000 gives "80.95%".
                    for (StockInfo holdStock : holdStocks) {
                        float holdCount = StringUtil.parseFloat(holdStock.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(holdStock.getTradePrice(), 0);
                        float shipSpace = curPrice * holdCount / curCapital;
                        holdStock.setShipSpace(StringUtil.formatValue(shipSpace, "#0.00%"));
                    }
                    break;
                }

                // Capital strings parse to 0 when unreadable. Current capital = usable balance +
                // market value; total return = (current − initial) / initial. Example: initial
                // "100000.00", usable "30000.00" and 500 shares at 140.00 give 100000, so the
                // label reads "0.00%".
                case CACULAR_PROFIT_COMB: {
                    if (initBalance == null || yestTotalCap == null) {
                        break;
                    }
                    float curCapitalComb = 0;
                    float marketValueComb = 0;
                    for (StockInfo info : sgHoldList) {
                        float holdCount = StringUtil.parseFloat(info.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(info.getTradePrice(), 0);
                        float yestBalance = StringUtil.parseFloat(info.getSettlementPrice(), 0);

                        marketValueComb += curPrice * holdCount;
                    }

                    curCapitalComb += StringUtil.parseFloat(useableBalance, 0) + marketValueComb;
                    float profitTodayComb = curCapitalComb - StringUtil.parseFloat(yestTotalCap, 0);

                    float curProfitRateComb = profitTodayComb / StringUtil.parseFloat(yestTotalCap, 0);

                    String strRateComb = StringUtil.formatValue(curProfitRateComb, "#0.00%");


                    //总收益率
                    float totalProfitComb = (curCapitalComb - StringUtil.parseFloat(initBalance, 0)) / StringUtil.parseFloat(initBalance, 0);
                    String mTotalProfit = StringUtil.formatValue(totalProfitComb, "#0.00%");
                    // Colour is chosen from the formatted text: a minus sign at position 0 means a
                    // loss. "-1.25%" yields index 0 and green; "0.00%" has no minus, yields -1 and
                    // red.
                    int index = mTotalProfit.lastIndexOf("-");
                    if (index == 0) {
                        tvTotalProfitRate.setTextColor(res.getColor(R.color.green));
                    } else {
                        tvTotalProfitRate.setTextColor(res.getColor(R.color.text_red));
                    }
                    tvTotalProfitRate.setText(mTotalProfit);
                    break;
                }
            }
        }
    }

    private LineData mLineData;
    private TextView tvBack;


    /**
     * Length of the longest series seen by addChartLineYData. dealCharDatas does not reset it, so
     * it keeps the largest value across refreshes; showChart hides the placeholder once it reaches
     * 2.
     */
    private int maxChartCount = 0;
    /**
     * Chart series in the same order dealCharDatas hands them to LineData, which lets the
     * selection listener index it with dataSetIndex.
     */
    ArrayList<ILineDataSet> lineDatas = new ArrayList<>();
    private ArrayList<String> xValues = new ArrayList<>();

    /**
     * Value range across all series of the current chart; dealCharDatas resets both to 0,
     * addChartLineYData widens them, and showChart pads the y axis from them.
     */
    private float maxValue = 0;
    private float minValue = 0;

    /**
     * Line colours by series position; addChartLineYData indexes with position % 3, so series 3
     * reuses series 0's colour and later entries are not reached.
     */
    private int[] colors = new int[]{R.color.tab_selected, R.color.green, R.color.orange,
            R.color.chart_color1, R.color.chart_color2, R.color.chart_color3, R.color.chart_color4,
            R.color.chart_color5};

    /**
     * Creates the weak references before anything that uses them, inflates the page and registers
     * the message receiver, then findView binds the views and starts the first data load. The
     * returned view is the root every findViewById reads from.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<>(this);
        weakReference = new WeakReference<>((MainActivity) weak.get().getActivity());
        view = inflater.inflate(R.layout.fragment_home, container, false);
        res = getResources();
        // A fragment object can outlive its view and run onCreateView again; unregistering the old
        // receiver first keeps a single live registration.
        if (myReceive != null) {
            weakReference.get().unregisterReceiver(myReceive);
        }
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NEW_MESSAGE);
        filter.addAction(OPEN_MESSAGE);

        weakReference.get().registerReceiver(myReceive, filter);

        findView();
        return view;
    }

    /**
     * Binds every view, attaches listeners and creates the five list adapters over the fragment's
     * lists. The data load runs last, so every adapter exists before a callback tries to notify
     * it.
     */
    private void findView() {
        tvBack = (TextView) view.findViewById(R.id.tv_back);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        layMsg = (RelativeLayout) view.findViewById(R.id.lay_msg);
        laySearch = (RelativeLayout) view.findViewById(R.id.lay_search);
        imgMsg = (ImageView) view.findViewById(R.id.img_msg);
        tvCharts = (TextView) view.findViewById(R.id.tv_charts);
        tvOpenAccount = (TextView) view.findViewById(R.id.tv_open_account);
        layDefaultChart = (TextView) view.findViewById(R.id.lay_default_chart);
        /*
        * 滚动部分
        * */
        tvActive = (TextView) view.findViewById(R.id.tv_active);
        tvOptional = (TextView) view.findViewById(R.id.tv_optional);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_home);
        scrollView = (PullableScrollView) view.findViewById(R.id.scrollview_content_home);

        //收益排行
        lvCharts = (ListView) view.findViewById(R.id.lv_home_charts);
        lvExpress = (ListView) view.findViewById(R.id.lv_home_express);
        lvRecomdComb = (ListView) view.findViewById(R.id.lv_home_combin);
        lvHighestProfit = (ListView) view.findViewById(R.id.lv_home_highprofit);
        lvExcellentInverst = (ListView) view.findViewById(R.id.lv_home_excellent);
        tvMorehighestProfit = (TextView) view.findViewById(R.id.tv_more_hightprofit);
        tvMoreExcellentInverst = (TextView) view.findViewById(R.id.tv_more_excellent);
        tvMoreRank = (TextView) view.findViewById(R.id.tv_more_rank);
        tvCombMark = (TextView) view.findViewById(R.id.tv_comb_mark);

        lineChart = (MGLineChart) view.findViewById(R.id.line_chart_home);
        // Text the chart shows while it has no data, before the trend request answers or when it
        // returns nothing.
        lineChart.setNoDataText("暂无数据");


        // While a point is highlighted, pull-to-refresh is turned off and the parent is asked not
        // to intercept touches, so dragging along the chart moves the highlight instead of
        // scrolling or refreshing. onNothingSelected undoes both.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // h.getXIndex() indexes xValues when it is in range. The selected entry is e
                // itself.
                int x = h.getXIndex();
                // dataSetIndex counts series in the order they were added to lineDatas, so the
                // cast and lookup match the series the chart reports.
                LineDataSet lineDataSet = (LineDataSet) lineDatas.get(dataSetIndex);
                String name = lineDataSet.getLabel();
                String xVal = (x >= 0 && x < xValues.size()) ? xValues.get(x) : "";
                System.out.println("名称：" + name + ", X轴值：" + xVal + ", Y轴值：" + e.getVal());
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


        // Turns refresh back on when the finger lifts, even if a point stays highlighted. It
        // returns false so the chart still gets the event for its own drag and highlight handling.
        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        scrollView.setRefreshEnable(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        layHS300 = (LinearLayout) view.findViewById(R.id.lay_hus);
        laySZZS = (LinearLayout) view.findViewById(R.id.lay_szzs);
        layZXZH = (LinearLayout) view.findViewById(R.id.lay_szcz);

        td1 = (TextView) view.findViewById(R.id.td_1);
        td2 = (TextView) view.findViewById(R.id.td_2);
        td3 = (TextView) view.findViewById(R.id.td_3);

        td4 = (TextView) view.findViewById(R.id.td_4);
        td5 = (TextView) view.findViewById(R.id.td_5);
        td6 = (TextView) view.findViewById(R.id.td_6);

        td7 = (TextView) view.findViewById(R.id.td_7);
        td8 = (TextView) view.findViewById(R.id.td_8);
        td9 = (TextView) view.findViewById(R.id.td_9);

        //sim实况
        tvMoreExpress = (TextView) view.findViewById(R.id.tv_more_express);
        tvExpressDate = (TextView) view.findViewById(R.id.tv_express_date);

        //sim组合展示
        layCombin = (LinearLayout) view.findViewById(R.id.lay_combin);
        //总收益率
        tvTotalProfitRate = (TextView) view.findViewById(R.id.tv_total_profitrate);
        tvDescDate = (TextView) view.findViewById(R.id.tv_combinmsg);
        tvStrategyName = (TextView) view.findViewById(R.id.tv_strategy_name);

        tvTitle.setText("首页");
        layMsg.setVisibility(View.VISIBLE);
        // MainActivity.hasNewMsg is a static flag shared across screens; it picks the initial icon
        // here and again each time the tab is shown.
        if (MainActivity.hasNewMsg) {
            imgMsg.setImageResource(R.mipmap.icon_message_sel);
        } else {
            imgMsg.setImageResource(R.mipmap.icon_message_nomal);
        }

        layCombin.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; onLoadMore is empty, so paging past the first page does
        // not happen on this screen.
        scrollView.setLoadMoreEnable(false);
        scrollView.setRefreshEnable(true);

        // Starts at the top; each list parser scrolls back to (0,0) after new rows change the
        // height.
        scrollView.smoothScrollTo(0, 0);

        layZXZH.setOnClickListener(this);
        laySZZS.setOnClickListener(this);
        layHS300.setOnClickListener(this);
        laySearch.setOnClickListener(this);
        layMsg.setOnClickListener(this);
        tvOpenAccount.setOnClickListener(this);
        tvCharts.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        tvOptional.setOnClickListener(this);
        tvMoreExpress.setOnClickListener(this);
        tvMorehighestProfit.setOnClickListener(this);
        tvMoreExcellentInverst.setOnClickListener(this);
        tvMoreRank.setOnClickListener(this);

        //收益排行
        adapterProfit = new ProfitChartsAdapter(weakReference.get(), lvCharts, rankList, 1);
        lvCharts.setAdapter(adapterProfit);
        lvCharts.setOnItemClickListener(this);


        //SIM实况列表
        adapterExpress = new ExpressHomeAdapter(weakReference.get(), lvExpress, expList);
        lvExpress.setAdapter(adapterExpress);
        lvExpress.setOnItemClickListener(this);

        //推荐组合
        adapterRecomdComb = new HomeRecomdCombAdapter(weakReference.get(), lvRecomdComb, recomdCombs);
        lvRecomdComb.setAdapter(adapterRecomdComb);
        lvRecomdComb.setOnItemClickListener(this);

        //收益最高组合
        adapterHighestProfit = new HomeHighestProfitAdapter(weakReference.get(), lvHighestProfit, profitCombList);
        lvHighestProfit.setAdapter(adapterHighestProfit);
        lvHighestProfit.setOnItemClickListener(this);

        //优秀投顾
        adapterInverst = new HomeInverstAdapter(weakReference.get(), lvExcellentInverst, inverstList);
        lvExcellentInverst.setAdapter(adapterInverst);
        lvExcellentInverst.setOnItemClickListener(this);

        // The first load runs here rather than in onResume, so returning to the tab resumes
        // polling but does not reload the lists.
        refreshInterfData();
    }

    /**
     * Sends nine requests: chart, express, recommended, advisers, highest-profit, the three
     * combination requests and the rank list. Callbacks can arrive in any order, and each writes
     * only its own list. Only the combination holdings callback ends the refresh animation.
     */
    private void refreshInterfData() {
        //获取走势图表
        getTrendChart("1");

        //获取SIM实况
        getExpressList();

        //推荐组合
        getRecomdCombList();
        //获取优秀投顾
        getInverstList();

        //获取收益最高组合
        getCombList();

        //单独计算组合收益率
        cacularProfit();

        //收益排行
        getProfitRankList();
    }

    /*
    * 单独计算收益率
    * */
    private void cacularProfit() {
        //获取组合信息
        getCombInfo();
        //获取组合资产信息
        getSgCapital();
        //获取当前组合持仓信息
        getCombHoldStorage();
    }

    /**
     * Lazily gets the combination network client, then fetches details for sgId. Code 20000 goes
     * to dealCombInfoData; codes 10010, 10011 and 10012 clear the stored login; network failures
     * are only logged.
     */
    private void getCombInfo() {
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        combNet.getCombinaDetail(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getCombinaDetail获取组合详情================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getCombinaDetail获取组合详情================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealCombInfoData(data);
                    } else {
                        code = response.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /*
    * 处理组合信息数据
    * */
    private void dealCombInfoData(JSONObject data) {
        // A null data object leaves mInfo and the card untouched. Otherwise a new CombinationInfo
        // replaces the old one, using dealNullStr defaults for missing fields: target yield "2",
        // end yield "-1", running time "0".
        if (data != null) {
            mInfo = new CombinationInfo();

            mInfo.setSgId(data.optString("sg_id"));//组合id
            mInfo.setSgName(data.optString("sg_name"));//组合名称
            mInfo.setSgType(data.optString("sg_type"));//组合类型

            mInfo.setSimUid(StringUtil.dealNullStr(data.optString("sim_uid")));
            mInfo.setIaId(data.optString("ia_id"));

            mInfo.setInitCapital(data.optString("init_capital"));//初始本金
            mInfo.setSgIdea(data.optString("sg_idea"));//组合描述
            mInfo.setSgStyleIds(data.optString("sg_style_id"));
            mInfo.setRunningTime(StringUtil.dealNullStr(data.optString("runing_time"), "0"));//运行时间
            mInfo.setStartTime(data.optString("start_time"));//开始时间，yyyy-MM-dd
            mInfo.setEndTime(data.optString("end_time"));//结束时间，yyyy-MM-dd


            mInfo.setTargetYield(StringUtil.dealNullStr(data.optString("target_yield"), "2"));//目标收益
            mInfo.setEndYield(StringUtil.dealNullStr(data.optString("end_yield"), "-1"));//中止收益

            mInfo.setIsFree(data.optString("is_free"));//是否收费，1：免费，2：收费
            mInfo.setSubscribeFee(StringUtil.dealNullStr(data.optString("subscibe_fee"), "0.00"));//购买费用
            mInfo.setSubscribeNum(data.optInt("subscibe_num"));//购买数量
            mInfo.setSubscribed(data.optBoolean("is_subscibe"));//是否购买

            mInfo.setRunStatus(data.optString("run_status"));//运行状态，T：未运行，R：运行中，E：已结束
            mInfo.setProfitStatus(data.optInt("profit_status"));//收益状态，0：已满，1：未满，2：未赢利，3：亏损100%
            mInfo.setOverTime(data.optString("over_time"));//到目标时间

            // reality_runing_day parses to 0 when absent or not a number.
            mInfo.setRemainDay(StringUtil.parseInt(StringUtil.dealNullStr(data.optString("reality_runing_day")), 0));//剩余天
            mInfo.setIaName(data.optString("ia_name"));//创建者
            mInfo.setHuShen(data.optString("hushen"));//沪深

            // Updates the card as soon as details arrive; this does not wait for the capital or
            // holdings requests.
            setCombDetailToView();
        }
    }

    /**
     * Run status "E" shows the start time with an ended label, "T" a waiting label, and any other
     * status counts days from the start time to today using DateUtils.daysBetween with the
     * yyyy-MM-dd pattern.
     */
    private void setCombDetailToView() {
        if (mInfo != null) {
            tvStrategyName.setText(mInfo.getSgName());
            if ("E".equalsIgnoreCase(mInfo.getRunStatus())) {
                tvDescDate.setText(mInfo.getStartTime() + "开始 | 运行已结束");
            } else if ("T".equalsIgnoreCase(mInfo.getRunStatus())) {
                tvDescDate.setText(mInfo.getStartTime() + "开始 | 待运行");
            } else {
                int runDay = DateUtils.daysBetween("yyyy-MM-dd", mInfo.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
                tvDescDate.setText(mInfo.getStartTime() + "开始 | 已运行" + runDay + "天");
            }
        }
    }

    /*
    * 获取组合资产信息
    * */
    private void getSgCapital() {
        // Stores the combination's starting, usable and total balances as strings, each defaulting
        // to "0.00", for CACULAR_PROFIT_COMB. A missing data object makes job null, which the
        // general catch turns into the "异常错误" toast.
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        combNet.getCombCapital(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getCombCapital当前组合资产信息================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getCombCapital当前组合资产信息================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject job = response.optJSONObject("data");

                        initBalance = StringUtil.dealNullStr(job.optString("init_balance"), "0.00");
                        useableBalance = StringUtil.dealNullStr(job.optString("usable_balance"), "0.00");
                        yestTotalCap = StringUtil.dealNullStr(job.optString("total_asset"), "0.00");
                    } else {
                        code = response.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /*
    * 获取当前组合持仓
    * */
    private void getCombHoldStorage() {
        // Fetches the sgId holdings. Code 20000 rebuilds sgHoldList and starts type-3 polling;
        // other codes show a toast, and 10010-10012 also clear the login. This is the request
        // whose outcome ends the refresh animation.
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        combNet.getCombHoldStorage(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                weakReference.get().showToast(ERROR);
                refreshFinish(1);
                System.out.println("getCombHoldStorage当前组合持仓================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getCombHoldStorage当前组合持仓================访问成功：" + responseString);
                // Set only after the holdings have been parsed, so the finally block reports 0
                // just for a fully handled response and 1 for an error code or a thrown exception,
                // ending the refresh exactly once either way.
                boolean ok = false;
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {

                        JSONArray datas = response.optJSONArray("data");

                        dealSgHoldStorage(datas);
                        ok = true;
                    } else {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                } finally {
                    refreshFinish(ok ? 0 : 1);
                }
            }
        });
    }

    /**
     * Synchronized on the fragment, the same monitor the type-3 timer holds while copying, so a
     * tick never copies a half-built list. Empty data clears the holdings without starting a
     * timer, and an existing "combHold" timer keeps ticking over the empty list.
     */
    private synchronized void dealSgHoldStorage(JSONArray datas) {
        if (sgHoldList != null) {
            sgHoldList.clear();
        }
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();

                info.setId(job.optString("id"));//持仓id
                info.setSymbol(job.optString("stock_code"));//个股代码
                info.setStockName(job.optString("stock_name"));//个股名称

                info.setUserHoldCount(job.optString("hold_quantity"));//持股数量
                info.setInusedCount(job.optString("usable_quantity"));//可用数量
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));//成本价

                info.setYestBuyPrice(job.optString("spot_price"));//实时价

                sgHoldList.add(info);
            }
            //获取个股实时数据
            getMarketIndex(3);
        }
    }

    /**
     * Requests the combination list with fixed arguments, including run status "R" and
     * "total_asset", for the highest-profit section. Success goes to dealCombDatas, and error
     * codes show a toast.
     */
    private void getCombList() {
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        combNet.getCombList("", "", "", "R", "total_asset", "1", "3", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getCombList获取组合列表================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getCombList获取收益最高组合列表================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject data = response.optJSONObject("data");

                        dealCombDatas(data);

                    } else {
                        code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * A null data object changes nothing; otherwise the list is cleared and rebuilt from "rows".
     * The adapter is notified and the page scrolled to top only when at least one row arrived.
     */
    private void dealCombDatas(JSONObject data) {
        if (data != null) {
            profitCombList.clear();// a refresh replaces the rows
            JSONArray rows = data.optJSONArray("rows");
            if (rows != null && rows.length() > 0) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject jobRow = rows.optJSONObject(i);

                    CombinationInfo combInfo = new CombinationInfo();

                    combInfo.setSgId(jobRow.optString("sg_id"));//组合id
                    combInfo.setSgName(jobRow.optString("sg_name"));//组合名称
                    combInfo.setIaId(jobRow.optString("ia_id"));//投顾id
                    combInfo.setTargetYield(StringUtil.dealNullStr(jobRow.optString("target_yield"), "2"));//目标收益
                    combInfo.setEndYield(StringUtil.dealNullStr(jobRow.optString("end_yield"), "-1"));//中止收益

                    combInfo.setStartTime(jobRow.optString("start_time"));//开始时间
                    combInfo.setRunningTime(StringUtil.dealNullStr(jobRow.optString("runing_time"), "0"));//运行天数
                    // End date is the start date plus the running days via
                    // DateUtils.addDayToNewDate. Example: running time "30" gives a date 30 days
                    // after start_time. A running time that does not parse adds 0 days.
                    if (!TextUtils.isEmpty(combInfo.getStartTime()) && !TextUtils.isEmpty(combInfo.getRunningTime())) {
                        combInfo.setEndTime(DateUtils.addDayToNewDate("yyyy-MM-dd", combInfo.getStartTime(),
                                StringUtil.parseInt(combInfo.getRunningTime(), 0)));//结束日期
                    }

                    combInfo.setSgStyleIds(jobRow.optString("sg_style_id"));
                    combInfo.setIsFree(jobRow.optString("is_free"));
                    combInfo.setSubscribeFee(StringUtil.dealNullStr(jobRow.optString("subscibe_fee"), "0"));//费用
                    combInfo.setSubscribed(jobRow.optBoolean("is_subscibe"));
                    combInfo.setTotalYield(jobRow.optString("total_yield"));//目标盈亏率
                    combInfo.setYield(jobRow.optString("yield"));//实时盈亏率

                    // When the nested adviser object is present, its ia_id replaces the top-level
                    // one set above, and its profile fields fill the rest.
                    JSONObject iaInfo = jobRow.optJSONObject("ia_info");
                    if (iaInfo != null) {
                        combInfo.setIaId(iaInfo.optString("ia_id"));//投顾id
                        combInfo.setIaName(iaInfo.optString("ia_name"));//投顾名称
                        combInfo.setOrganization(StringUtil.dealNullStr(iaInfo.optString("organization")));//机构名称
                        // Avatar link is a fixed file host followed by user_image_path; a missing
                        // path makes optString return an empty string, leaving only the host.
                        combInfo.setUserPhotoUrl("http://files.simstocks.example" + iaInfo.optString("user_image_path"));//投顾头像
                        combInfo.setCertifyName(iaInfo.optString("certification_name"));//认证
                        combInfo.setTags(StringUtil.dealNullStr(iaInfo.optString("tags")));//标签
                        combInfo.setSignature(StringUtil.dealNullStr(iaInfo.optString("signature")));//签名

                        combInfo.setSimUid(iaInfo.optString("sim_uid"));
                        combInfo.setYearYield(StringUtil.dealNullStr(iaInfo.optString("year_yield"), "0"));//投顾年化收益
                        combInfo.setSgSuccess(iaInfo.optInt("sg_success"));//投顾成功数
                        combInfo.setSgFailure(iaInfo.optInt("sg_failure"));//投顾失败数
                    }

                    // Joins style names with commas and no trailing separator: ["a","b","c"] gives
                    // "a,b,c". A missing or empty array gives "".
                    JSONArray jayStyles = jobRow.optJSONArray("style");
                    String styleNames = "";
                    if (jayStyles != null && jayStyles.length() > 0) {
                        for (int k = 0; k < jayStyles.length(); k++) {
                            if (k == jayStyles.length() - 1) {
                                styleNames += jayStyles.optString(k);
                            } else {
                                styleNames += jayStyles.optString(k) + ",";
                            }
                        }
                    }

                    combInfo.setSgStyleNames(styleNames);
                    profitCombList.add(combInfo);
                }

                adapterHighestProfit.notifyDataSetChanged();
                scrollView.requestLayout();
                scrollView.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * Fetches the first page of ten advisers with the "year_yield" argument. Failures and parse
     * errors are only logged, so this section shows no toast.
     */
    private void getInverstList() {
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        combNet.getInverstList("year_yield", 1, 10, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getInverstList优秀投顾列表================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getInverstList优秀投顾列表================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject data = response.optJSONObject("data");

                        dealInverstDatas(data);
                    } else {
                        code = response.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the adviser list and rebuilds it from "list"; sg_success and sg_failure default to 0.
     * The adapter is notified only when the list is non-empty.
     */
    private void dealInverstDatas(JSONObject data) {
        inverstList.clear();
        int total = data.optInt("total");
        int totalPage = data.optInt("totalPage");

        JSONArray list = data.optJSONArray("list");
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject job = list.optJSONObject(i);
                InterestInfo info = new InterestInfo();
                info.setIaId(job.optString("ia_id"));
                info.setIaName(job.optString("ia_name"));
                info.setOrganizationName(StringUtil.dealNullStr(job.optString("organization")));//机构
                info.setTags(StringUtil.dealNullStr(job.optString("tags")));
                info.setSimUid(job.optString("sim_uid"));
                info.setPhotoUrl("http://files.simstocks.example" + job.optString("user_image_path"));
                info.setYearYield(StringUtil.dealNullStr(job.optString("year_yield"), "0"));//投顾年化收益
                info.setSgSuccess(job.optInt("sg_success", 0));//投顾成功组合数
                info.setSgFailure(job.optInt("sg_failure", 0));//投顾失败组合数
                inverstList.add(info);

            }
            adapterInverst.notifyDataSetChanged();
            scrollView.requestLayout();
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Fetches recommended combinations. Code 20000 goes to dealRecomdCombDatas; any other code
     * becomes a toast through StringUtil.toastMessage.
     */
    private void getRecomdCombList() {
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        combNet.getRecomdCombs(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getRecomdCombs推荐组合===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getRecomdCombs推荐组合==================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealRecomdCombDatas(datas);
                    } else {
                        weakReference.get().showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * Notifies once right after clearing and again after filling, so an empty or missing array
     * still leaves the list visibly empty.
     */
    private void dealRecomdCombDatas(JSONArray datas) {
        recomdCombs.clear();
        adapterRecomdComb.notifyDataSetChanged();
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                CombinationInfo info = new CombinationInfo();

                info.setSgId(job.optString("sg_id"));
                info.setSgName(job.optString("sg_name"));
                // A missing target yield becomes "0.00" before formatting, so the row always shows
                // two decimals, e.g. "5" becomes "5.00".
                info.setTargetYield(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("target_yield"), "0.00"), "#0.00"));
                info.setRunningTime(job.optString("runing_time"));
                info.setStartTime(job.optString("start_time"));
                info.setEndTime(job.optString("end_time"));
                info.setSgStyleIds(job.optString("tag_id"));
                info.setTotalYield(job.optString("total_yield"));//总收益
                info.setInitCapital(job.optString("init_balance"));//初始资金
                info.setYield(job.optString("yield"));//收益率

                // Joins tag names with commas and no trailing comma: ["x","y"] gives "x,y".
                String tags = "";
                JSONArray jay = job.optJSONArray("tag_name");
                if (jay != null) {
                    for (int k = 0; k < jay.length(); k++) {
                        if (k < jay.length() - 1) {
                            tags += jay.optString(k) + ",";
                        } else {
                            tags += jay.optString(k);
                        }
                    }
                }
                info.setTags(tags);
                recomdCombs.add(info);
            }
        }
        adapterRecomdComb.notifyDataSetChanged();
        scrollView.requestLayout();
        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * Loads strategy "1", then updates strategyId, simUid, the card title and the running-time
     * label. create_time is read as seconds and scaled to milliseconds before taking the
     * difference from now.
     */
    private void getStrategyInfo() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getStrategyInfo("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getStrategyInfo组合策略基本信息===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStrategyInfo组合策略基本信息==================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject job = response.optJSONObject("data");

                        // Returns before touching any field when there is no data or no
                        // strategy_id, so the defaults stay in place.
                        if (job == null || TextUtils.isEmpty(StringUtil.dealNullStr(job.optString("strategy_id")))) {
                            return;
                        }
                        strategyId = StringUtil.dealNullStr(job.optString("strategy_id"), "1");
                        simUid = StringUtil.dealNullStr(job.optString("sim_uid"), "4");
                        tvStrategyName.setText(StringUtil.dealNullStr(job.optString("nick_name")));
                        long createTime = StringUtil.parseLong(job.optString("create_time"), 0) * 1000;
                        //获取当前时间
                        long dayTime = System.currentTimeMillis() - createTime;

                        // Whole days elapsed. Zero days switches to whole hours: created 5 hours
                        // ago shows 5 hours. Otherwise any leftover hours round the day count up:
                        // 30 hours gives 1 day with 6 left, shown as 2 days. Exactly 48 hours
                        // leaves 0 and stays 2 days.
                        int day = (int) (dayTime / 1000 / 60 / 60 / 24);
                        if (day == 0) {
                            day = (int) (dayTime / 1000 / 60 / 60);
                            System.out.println("创建=============时间：" + createTime + ", dayTime：" + dayTime + ", day：" + day);
                            tvDescDate.setText(DateUtils.parseStrTime(createTime + "", "yyyy-MM-dd") + "创建 | 已运行" + day + "小时");
                        } else {
                            double hour = dayTime / 1000.0 / 60.0 / 60.0 % 24;
                            if (hour > 0) {
                                day += 1;
                            }
                            System.out.println("创建=============时间：" + createTime + ", dayTime：" + dayTime + ", day：" + day + ", hour：" + hour);
                            tvDescDate.setText(DateUtils.parseStrTime(createTime + "", "yyyy-MM-dd") + "创建 | 已运行" + day + "天");

                        }
                    } else {
                        weakReference.get().showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /*
    * 获取策略资金信息
    * */
    private void getUserCapital() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getStrategyCapital("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println(ERROR);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStrategyCapital==================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject job = response.optJSONObject("data");
                        String initBalance = job.optString("init_balance");
                        String useableBalance = job.optString("current_balance");
                        String yestTotalCap = job.optString("yesterday_total");
                        String freezeCap = job.optString("freeze");

                        Bundle bundle = new Bundle();
                        bundle.putString("initBalance", StringUtil.dealNullStr(initBalance, "0.00"));
                        bundle.putString("useableBalance", StringUtil.dealNullStr(useableBalance, "0.00"));
                        if (TextUtils.isEmpty(yestTotalCap) || "null".equalsIgnoreCase(yestTotalCap)) {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(initBalance, "0.00"));
                        } else {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(yestTotalCap, "0.00"));
                        }
                        bundle.putString("freezeCap", StringUtil.dealNullStr(freezeCap, "0.00"));

                        Message msg = mHandler.obtainMessage();
                        msg.what = INIT_CAP;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);


                    } else {
                        weakReference.get().showToast(StringUtil.toastMessage(response.optInt("code")));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });

    }

    /**
     * Uses the shared holdResponseHandler for strategy "1"; success ends in dealJsonData and
     * type-2 polling.
     */
    private void getHoldStockList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getStrategyHolds("1", holdResponseHandler);
    }


    /**
     * Replaces holdStocks with the parsed rows; current_qty is formatted as a whole number.
     * Polling for these stocks starts only when at least one row arrived.
     */
    private void dealJsonData(JSONArray datas) {
        holdStocks.clear();
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));//代码
                info.setStockName(job.optString("stock_name"));//名称
                info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty")));//持股数量
                info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0"));//可用数量

                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));//买价
                info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));//已实现盈亏
                info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate")));//盈亏比例

                info.setFirstBuyTime(job.optString("first_buy_date"));//首买日期
                info.setLastUpdateTime(job.optString("last_update_date"));//最后持仓更新时间
                holdStocks.add(info);
            }
            getMarketIndex(2);
        }
    }


    /**
     * Starts index polling on every resume; getMarketIndex cancels the previous "marketIndex"
     * timer, so repeated resumes leave one index timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMarketIndex(0);
    }

    /**
     * Hiding clears the shared gate, so every polling timer idles. Showing sets it again and syncs
     * the message icon with MainActivity.hasNewMsg, which may have changed while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isGetting = false;
        } else {
            isGetting = true;
            if (MainActivity.hasNewMsg) {
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            } else {
                imgMsg.setImageResource(R.mipmap.icon_message_nomal);
            }
        }
    }

    /**
     * Schedules a fresh timer that runs now and then every 5000 ms on its own thread. Type 0
     * fetches the three indices, type 2 the holdStocks quotes and type 3 the sgHoldList quotes,
     * each followed by its return calculation. The timer is then stored under its type's key,
     * cancelling the one it replaces.
     */
    private void getMarketIndex(final int type) {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }

        Timer mTimer = new Timer();
        // Setting the shared flag here also wakes timers of other types that pause or hiding had
        // idled.
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting) {
                    switch (type) {
                        case 0:
                            getSZZZ();
                            getHS300();
                            getSZCZ();
                            break;
                        case 2://只获取个股实时数据
                            for (int i = 0; i < holdStocks.size(); i++) {
                                getStocksInfo(holdStocks.get(i), type);
                            }
                            mHandler.sendEmptyMessage(CACULAR_PROFIT);
                            break;
                        case 3:
                            // Copies the holdings under the same monitor dealSgHoldStorage uses,
                            // then works on the copy, so a rebuild on the main thread cannot
                            // change the list mid-loop.
                            ArrayList<StockInfo> copy;
                            synchronized (HomeFragment.this) {
                                copy = new ArrayList<StockInfo>(sgHoldList);
                            }
                            for (int i = 0; i < copy.size(); i++) {
                                getStocksInfo(copy.get(i), type);
                            }
                            mHandler.sendEmptyMessage(CACULAR_PROFIT_COMB);
                            break;
                    }
                }
            }
        }, 0, 5000);
        // The first tick may already have run with the flag set, but if the page is hidden later
        // ticks are gated off until it is shown again.
        if (isHidden()) {
            isGetting = false;
        }
        // Type 1 has no branch in the timer task, so its timer only ticks, but it is still stored
        // under "robotInfo" so a later type-1 call would cancel it.
        switch (type) {
            case 0:
                if (map.get("marketIndex") != null) {
                    Timer timer = map.get("marketIndex");
                    timer.cancel();
                }
                map.put("marketIndex", mTimer);
                break;
            case 1:
                if (map.get("robotInfo") != null) {
                    Timer timer = map.get("robotInfo");
                    timer.cancel();
                }
                map.put("robotInfo", mTimer);
                break;
            case 2:
                if (map.get("strategyInfo") != null) {
                    Timer timer = map.get("strategyInfo");
                    timer.cancel();
                }
                map.put("strategyInfo", mTimer);
                break;
            case 3:
                if (map.get("combHold") != null) {
                    Timer timer = map.get("combHold");
                    timer.cancel();
                }
                map.put("combHold", mTimer);
                break;
        }

    }

    /**
     * Cancels the timers stored under "marketIndex", "robotInfo" and "combHold" and removes the receiver
     * registered in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map.get("marketIndex") != null) {
            map.get("marketIndex").cancel();
        }
        if (map.get("robotInfo") != null) {
            map.get("robotInfo").cancel();
        }
        if (map.get("combHold") != null) {
            map.get("combHold").cancel();
        }

        weakReference.get().unregisterReceiver(myReceive);
    }

    /**
     * Timers keep firing after pause but skip their work, until onResume calls getMarketIndex or
     * the tab is shown again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGetting = false;
    }

    /**
     * Decodes the quote response as GBK and posts it with the StockInfo and polling type; empty
     * bodies are logged and dropped, so the stock keeps its last values.
     */
    private void getStocksInfo(final StockInfo info, final int type) {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }

        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：" + "getStocksParInfo()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (TextUtils.isEmpty(responseString)) {
                    LogUtils.e("响应数据为空：" + "getStocksParInfo()");
                    return;
                }
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putSerializable("stockInfo", info);
                msg.setData(bundle);
                msg.what = STOCK_PARINFO;
                msg.obj = responseString;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Takes the text between the first and last double quote and splits it on "~"; fewer than 48
     * fields is logged and skipped. With no quote at all both indexes are -1, substring throws,
     * and the catch only prints the trace.
     */
    private void dealStocks(String jsonStr, StockInfo stockInfo, int type) {
        try {
            int begin = jsonStr.indexOf("\"");
            int end = jsonStr.lastIndexOf("\"");
            String strMessage = jsonStr.substring(begin + 1, end);

            String[] ary = strMessage.split("~");
            if (ary != null && ary.length >= 48) {
                stockInfo.setStockCode(ary[2]);//个股代码
                stockInfo.setStockName(ary[1]);//个股名字
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));//当前价格
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));//涨跌
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));//涨跌幅%

                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));//买一的价格
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));//卖一的价格

                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));//昨日收盘价
                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));//今日开盘价
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));//最高价
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));//最低价

                stockInfo.setTradeVolume(ary[36]);//成交量
                stockInfo.setTradeAmount(ary[37]);//成交额
                stockInfo.setTradeTime(ary[30]);//交易时间

                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));//和盈利相比
                stockInfo.setPb(ary[46]);//和净值相比
                stockInfo.setTotalCap(ary[45]);//总市值
                stockInfo.setCirculateCap(ary[44]);//流通市值
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));//换手率
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));//振幅

                // Types 1 and 2 compute profit = (current − cost) × quantity and rate = profit /
                // (cost × quantity). Example: cost 10.00, 200 shares, price 11.50 gives "300.00"
                // and "15.00%". A zero cost shows "---" instead of dividing. Type 3 updates only
                // the market fields.
                switch (type) {
                    case 1:
                        float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);


                        float profit = (curPrice - buyPrice) * holdCount;
                        stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));
                        if (buyPrice == 0) {
                            stockInfo.setUserProfitRate("---");
                        } else {
                            stockInfo.setUserProfitRate(StringUtil.formatValue(profit / (buyPrice * holdCount), "#0.00%"));
                        }
                        break;
                    case 2:
                        float buy_price = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);
                        float hold_count = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);
                        float cur_price = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);


                        float subProfit = (cur_price - buy_price) * hold_count;
                        stockInfo.setUserProfit(StringUtil.formatValue(subProfit, "#0.00"));
                        if (buy_price == 0) {
                            stockInfo.setUserProfitRate("---");
                        } else {
                            stockInfo.setUserProfitRate(StringUtil.formatValue(subProfit / (buy_price * hold_count), "#0.00%"));
                        }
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
     * A new Message is made on each call, since a Message sent to a handler cannot be sent again;
     * every timer tick therefore gets its own.
     */
    private void getSZZZ() {
        final Message msg = new Message();
        marketNet.getSZZZ(new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Needs two distinct quote marks, otherwise the substring below would be empty or
                // reversed. Example: `v="a,b,c"` yields "a,b,c".
                if (TextUtils.isEmpty(s) || s.indexOf("\"") >= s.lastIndexOf("\"")) {
                    return;// no quoted field list to read
                }
                msg.what = SZZZ;
                int begin = s.indexOf("\"");
                int end = s.lastIndexOf("\"");
                String result = s.substring(begin + 1, end);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("网络错误：" + "getSZZS");
            }
        });
    }

    /**
     * Same extraction as getSZZZ, posted with the HS300 code.
     */
    private void getHS300() {
        final Message msg = new Message();
        marketNet.getHS300(new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (TextUtils.isEmpty(s) || s.indexOf("\"") >= s.lastIndexOf("\"")) {
                    return;// no quoted field list to read
                }
                msg.what = HS300;
                int begin = s.indexOf("\"");
                int end = s.lastIndexOf("\"");
                String result = s.substring(begin + 1, end);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("网络错误：" + "getSZZS");
            }
        });
    }

    /**
     * Same extraction as getSZZZ, posted with the SZCZ code.
     */
    private void getSZCZ() {
        final Message msg = new Message();
        marketNet.getSZCZ(new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (TextUtils.isEmpty(s) || s.indexOf("\"") >= s.lastIndexOf("\"")) {
                    return;// no quoted field list to read
                }
                msg.what = SZCZ;
                int begin = s.indexOf("\"");
                int end = s.lastIndexOf("\"");
                String result = s.substring(begin + 1, end);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("网络错误：" + "getSZZS");
            }
        });
    }

    /**
     * Ends both the refresh and the load-more state with one result code; callers pass 0 on
     * success and 1 on failure.
     */
    private void refreshFinish(int success) {
        refreshLayout.refreshFinish(success);
        refreshLayout.loadmoreFinish(success);
    }


    /**
     * Adds the token header to the shared HTTP client before the request, then asks for the series
     * id given in the parameter, which hides the simUid field, together with the stored user id.
     */
    private void getTrendChart(String simUid) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        net.getStrategyTrend(simUid, SharedKit.getUserId(weakReference.get()), new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getProfitTrend===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getProfitTrend=================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONArray data = response.optJSONArray("data");
                        dealCharDatas(data);
                    } else {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * Expects an array of series objects, each with "name" and "data" holding [time, value] pairs.
     * It resets the range, rebuilds the x labels and series, then creates LineData, sets the
     * marker and draws. Empty or missing data returns after the reset and leaves the previous
     * chart as drawn.
     */
    private void dealCharDatas(JSONArray data) {
        maxValue = 0;
        minValue = 0;
        if (data == null || data.length() <= 0) {
            return;
        }

        if (lineDatas == null) {
            lineDatas = new ArrayList<>();
        }
        lineDatas.clear();
        if (xValues == null) {
            xValues = new ArrayList<>();
        }
        xValues.clear();

        //X轴数据
        JSONArray xDatas = data.optJSONObject(0).optJSONArray("data");

        addXValues(xDatas);

        //Y轴数据
        int size = 0;
        if (xDatas != null && xDatas.length() > 0) {
            size = xDatas.length();
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject job = data.optJSONObject(i);
            if (job == null) {
                continue;
            }
            addChartLineYData(StringUtil.dealNullStr(job.optString("name")), job.optJSONArray("data"), i, size);
        }

        // The marker gets the same series list and labels as the chart, so it can show every
        // series' value at the highlighted x.
        mLineData = new LineData(xValues, lineDatas);
        lineChart.setMarker(new TrendMarkView(weakReference.get(), R.layout.dialog_markview, lineChart, R.color.text_title), lineDatas,
                xValues);

        showChart();

    }

    /**
     * Styles the chart and axes, then pads the left axis by a tenth of the data range on each
     * side. Example: min 0.95 and max 1.15 give padding 0.02 and an axis from 0.93 to 1.17. A flat
     * range adds no padding.
     */
    private void showChart() {
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");// 设置描述
        lineChart.setNoDataTextDescription("暂无走势数据");
        lineChart.setDrawGridBackground(false); // 是否显示表格颜色
        // ANDing with 0x70FFFFFF keeps the RGB bits and limits the alpha byte to 0x70, giving
        // opaque white a partial transparency.
        lineChart.setGridBackgroundColor(res.getColor(R.color.white) & 0x70FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.setDragEnabled(true);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(res.getColor(R.color.white));// 设置背景
        lineChart.setDescriptionColor(Color.YELLOW);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(res.getColor(R.color.tab_normal));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置X轴的位置

        YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yAxis.setTextColor(res.getColor(R.color.tab_normal)); //坐标轴标签颜色

        yAxis.setLabelCount(5, true);
        float avgValue = (maxValue - minValue) / 10;

        yAxis.setAxisMinValue(minValue - avgValue);
        yAxis.setAxisMaxValue(maxValue + avgValue);
        //设置右边的y轴数据
        YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        // The right axis draws no labels, so only the left axis shows the padded value range.
        yAxisR.setLabelCount(0, true);
        yAxisR.setDrawLabels(false);

        lineChart.setData(mLineData);


        // The placeholder view stays visible until some series has had at least two points.
        if (maxChartCount >= 2) {
            layDefaultChart.setVisibility(View.GONE);
        } else {
            layDefaultChart.setVisibility(View.VISIBLE);
        }

        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);// 设置显示的图形
        mLegend.setTextColor(res.getColor(R.color.tab_normal));
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        mLegend.setFormSize(14);
        mLegend.setWordWrapEnabled(true);

        mLegend.setXEntrySpace(36);
        mLegend.setYEntrySpace(5);

        lineChart.animateX(500);
        lineChart.invalidate();
        lineChart.notifyDataSetChanged();
    }

    /**
     * Each point is an array whose element 0 is a time, formatted as yyyy-MM-dd for the label.
     * Null or empty points add an empty label, so xValues keeps one label per point.
     */
    private void addXValues(JSONArray data) {
        if (data != null && data.length() > 0) {
            for (int k = 0; k < data.length(); k++) {
                JSONArray xData = data.optJSONArray(k);
                if (xData == null || xData.length() <= 0) {
                    xValues.add("");
                    continue;
                }
                xValues.add(DateUtils.parseStrTime(xData.optString(0), "yyyy-MM-dd"));
            }
        }
    }

    /**
     * Builds one series from at most size points. Malformed points are skipped but keep their
     * index i as the x position, so gaps do not shift later points. Values that do not parse
     * become 0.
     */
    private void addChartLineYData(String name, JSONArray jay, int position, int size) {
        if (jay == null || jay.length() <= 0) {
            return;
        }
        if (jay.length() > maxChartCount) {
            maxChartCount = jay.length();
        }
        int start = 0;

        if (jay.length() < size) {
            size = jay.length();
        }

        ArrayList<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i < start) {
                continue;
            }
            JSONArray ary = jay.optJSONArray(i - start);
            if (ary == null || ary.length() <= 1) {
                continue;
            }
            float value = StringUtil.parseFloat(ary.optString(1), 0);
            // Seeds the range from the first point only while both bounds are still 0, so a series
            // lying wholly above or below zero does not keep 0 as a bound. Example: 1.02, 0.98,
            // 1.10 give max 1.10 and min 0.98.
            if (i == 0 && maxValue == 0f && minValue == 0f) {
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

        LineDataSet lineDataSet = new LineDataSet(yValues, name);
        lineDataSet.setCircleSize(1f);
        lineDataSet.setLineWidth(2f);
        // Colour, highlight and value-text colour all come from position % 3, so series 0 and 3
        // share a colour.
        lineDataSet.setColor(res.getColor(colors[position % 3]));
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setHighLightColor(res.getColor(colors[position % 3]));
        lineDataSet.setHighlightLineWidth(0.70f);
        lineDataSet.setDrawValues(false);
        // 设置是否可以高亮表现
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setDrawHighlightIndicators(true);

        lineDataSet.setValueTextColor(res.getColor(colors[position % 3]));
        lineDatas.add(lineDataSet);
    }

    /**
     * Fetches the express feed for the current page; success goes to dealExpressDatas, which
     * merges the rows into existing date groups.
     */
    private void getExpressList() {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        marketNet.getStockExpress(page, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getStockExpress=========网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStockExpress===================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");

                        dealExpressDatas(data);
                    } else {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * Stores the counts, then for each date key in "list" either adds the rows to the group with
     * that key or appends a new group. The header date comes from the first group, converted from
     * yyyy-MM-dd to MM月dd日, e.g. "2x-05-07" style input gives "05月07日".
     */
    private void dealExpressDatas(JSONObject data) {
        expTotal = data.optInt("total");
        expTotalPage = data.optInt("totalPage");

        JSONObject list = data.optJSONObject("list");
        if (list != null) {
            Iterator iterator = list.keys();
            List<String> keys = new ArrayList<>();
            while (iterator.hasNext()) {
                keys.add(iterator.next().toString());
            }
            for (String key : keys) {
                JSONArray jay = list.optJSONArray(key);
                // Scans the groups: a matching key takes the rows and stops the scan; reaching the
                // last group without a match appends a new group. A duplicate key therefore adds
                // to its existing group rather than creating a second one.
                if (expDatas != null && expDatas.size() > 0) {
                    for (int i = 0; i < expDatas.size(); i++) {
                        if (key.equals(expDatas.get(i).getDateKey())) {
                            ExpressGroup group = expDatas.get(i);
                            if (jay != null && jay.length() > 0) {
                                dealExpressParDatas(jay, group);
                            } else {
                                adapterExpress.notifyDataSetChanged();
                            }
                            break;
                        } else if (i == expDatas.size() - 1) {
                            ExpressGroup group = new ExpressGroup();
                            group.setDateKey(key);
                            expDatas.add(group);
                            if (jay != null && jay.length() > 0) {
                                dealExpressParDatas(jay, group);
                            } else {
                                adapterExpress.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                } else {
                    ExpressGroup group = new ExpressGroup();
                    group.setDateKey(key);
                    expDatas.add(group);
                    if (jay != null && jay.length() > 0) {
                        dealExpressParDatas(jay, group);
                    } else {
                        adapterExpress.notifyDataSetChanged();
                    }
                }
            }
            if (expDatas != null && expDatas.size() > 0) {
                String date = expDatas.get(0).getDateKey();
                tvExpressDate.setText(DateUtils.changeDateToTPattern(date, "yyyy-MM-dd", "MM月dd日"));
            }
            scrollView.requestLayout();
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Each row goes both into its date group and into the flat expList behind the adapter, so the
     * two stay in step as long as both are cleared together.
     */
    private void dealExpressParDatas(JSONArray jay, ExpressGroup group) {
        if (jay == null || jay.length() <= 0 || group == null) {
            return;
        }
        for (int i = 0; i < jay.length(); i++) {
            JSONObject job = jay.optJSONObject(i);

            ExpressInfo info = new ExpressInfo();

            info.setExpId(job.optString("id"));
            info.setCreateTime(job.optString("createTime"));
            info.setCreateDate(job.optString("createDate"));
            info.setContent(job.optString("content"));

            group.addExpress(info);
            expList.add(info);
        }
        adapterExpress.notifyDataSetChanged();
    }

    /**
     * Fetches one page of the total-return ranking; the parser appends to rankList.
     */
    private void getProfitRankList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getTotalRankList("1", pageRank, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getTotalRankList=========网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getTotalRankList===================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealRankDatas(data);
                    } else {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            //清除登录信息
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * Appends rows without clearing, which is why onRefresh empties rankList before reloading.
     * Yield is formatted as a percentage, so 0.1234 shows "12.34%". A missing mobile shows "---".
     */
    private void dealRankDatas(JSONObject data) {
        if (data != null) {
            int total = data.optInt("total");
            int totalPage = data.optInt("totalPage");
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject job = list.optJSONObject(i);
                    RankUserInfo info = new RankUserInfo();
                    info.setSimUid(job.optString("sim_uid"));
                    info.setTotalProfit(StringUtil.formatValue(job.optString("earnings"), "#0.00"));//总收益
                    info.setTotalProfitRate(StringUtil.formatValue(job.optString("yield"), "#0.00%"));//收益率
                    info.setRankMark(job.optString("ranking"));//排名
                    info.setNickName(StringUtil.dealNullStr(job.optString("nick_name")));//用户名称

                    info.setPhotoUrl("http://files.simstocks.example" + job.optString("user_image_path"));//头像

                    info.setMobile(StringUtil.dealNullStr(job.optString("mobile"), "---"));//手机号

                    rankList.add(info);
                }
            }
            adapterProfit.notifyDataSetChanged();
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Optional stocks, rankings and messages go through Config.isLoginOperate, which decides
     * whether the Intent is started. Other targets start directly; each index tile passes its
     * fixed display name and code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_combin://组合策略
                if (!TextUtils.isEmpty(strategyId)) {
                    Intent intent = new Intent(weakReference.get(), CombDetailActivity.class);
                    intent.putExtra("sgID", strategyId);
                    startActivity(intent);
                } else {
                    weakReference.get().showToast("组合策略id不能为空");
                }
                break;
            case R.id.tv_optional:
                Intent intent = new Intent(weakReference.get(), SimulateStocksActivity.class);
                Config.getInstance().isLoginOperate(weakReference.get(), intent, 0);
                break;

            case R.id.tv_charts://排行榜
                intent = new Intent(weakReference.get(), RankListActivity.class);
                Config.getInstance().isLoginOperate(weakReference.get(), intent, 0);
                break;
            case R.id.lay_msg:
                intent = new Intent(weakReference.get(), MessageHomeActivity.class);
                // The unread icon and the shared flag are cleared only when isLoginOperate returns
                // true, so a refused open leaves the unread state as it was.
                if (Config.getInstance().isLoginOperate(weakReference.get(), intent, 0)) {
                    imgMsg.setImageResource(R.mipmap.icon_message_nomal);
                    MainActivity.hasNewMsg = false;
                }
                break;
            case R.id.lay_search:
                intent = new Intent(weakReference.get(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_open_account:
                intent = new Intent(weakReference.get(), InverstListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_active:
                intent = new Intent(weakReference.get(), UserActiveActivity.class);
                startActivity(intent);
                break;

            case R.id.lay_szzs:
                intent = new Intent(weakReference.get(), MarketIndexActviity.class);
                intent.putExtra("marketName", "上证指数");
                intent.putExtra("stockCode", "sh000001");
                startActivity(intent);
                break;

            case R.id.lay_szcz:
                intent = new Intent(weakReference.get(), MarketIndexActviity.class);
                intent.putExtra("marketName", "深证成指");
                intent.putExtra("stockCode", "sz399001");
                startActivity(intent);
                break;

            case R.id.lay_hus:
                intent = new Intent(weakReference.get(), MarketIndexActviity.class);
                intent.putExtra("marketName", "创业板指");
                intent.putExtra("stockCode", "sz399006");
                startActivity(intent);
                break;

            case R.id.tv_more_express:
                intent = new Intent(weakReference.get(), ExpressActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_more_excellent:
                intent = new Intent(weakReference.get(), InverstListActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_more_rank:
                intent = new Intent(weakReference.get(), RankListActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_compare:
                intent = new Intent(weakReference.get(), CompareProfitActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The position i indexes the list behind the tapped ListView, so each list must match its
     * adapter's rows. Any express row opens the full express screen, and the adviser screen is
     * started for a result with request code 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_home_express://实况列表
                //跳转至列表
                Intent intent = new Intent(weakReference.get(), ExpressActivity.class);
                startActivity(intent);
                break;

            case R.id.lv_home_combin:
                intent = new Intent(weakReference.get(), CombDetailActivity.class);
                intent.putExtra("sgID", recomdCombs.get(i).getSgId());
                intent.putExtra("iaId", recomdCombs.get(i).getIaId());
                startActivity(intent);
                break;

            case R.id.lv_home_highprofit://收益最高组合
                intent = new Intent(weakReference.get(), CombDetailActivity.class);
                intent.putExtra("sgID", profitCombList.get(i).getSgId());
                intent.putExtra("iaId", profitCombList.get(i).getIaId());
                startActivity(intent);
                break;

            case R.id.lv_home_excellent://投顾
                intent = new Intent(weakReference.get(), IversterHomeActivity.class);
                intent.putExtra("iaID", inverstList.get(i).getIaId());
                intent.putExtra("simUid", inverstList.get(i).getSimUid());
                startActivityForResult(intent, 0);
                break;

            case R.id.lv_home_charts://收益排行
                intent = new Intent(weakReference.get(), PersonalHomeActivity.class);
                intent.putExtra("simUid", rankList.get(i).getSimUid());

                startActivity(intent);
                break;
        }
    }


    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
    }

    /**
     * Empties the three lists whose parsers only append; the others clear themselves when their
     * responses arrive. Then every request is sent again.
     */
    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        if (expDatas != null) {
            expDatas.clear();
        }
        if (expList != null) {
            expList.clear();
        }
        if (rankList != null) {
            rankList.clear();
        }
        refreshInterfData();
    }


    /**
     * Registered in onCreateView for the two message actions; it only switches the icon between
     * unread and read and does not touch MainActivity.hasNewMsg.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(NEW_MESSAGE)) {
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            } else if (action.equalsIgnoreCase(OPEN_MESSAGE)) {
                imgMsg.setImageResource(R.mipmap.icon_message_nomal);
            }
        }
    }


}
