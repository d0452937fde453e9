/*
 * Shows one stock's detail screen: findView binds the views, then a Timer fetches the quote and
 * the five-level order book every 5 seconds and posts each non-empty response to mHandler, which
 * parses it into the shared stockInfo and fills the header and order-book cells. The chart tab bar
 * swaps five layouts and loads time-line or K-line data on demand. The info tab bar swaps news,
 * overview and announcements, whose paged requests share one pull-to-refresh scroll view keyed by
 * curPosition. Watchlist buttons update the server and OptionDbDao, and buy and sell open
 * TransationActivity. Requests are made only while isGetting is true, between onResume and
 * onPause.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.tabbar.TabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.StocksGaikAdapter;
import com.lanralio.simulatestocks.adapter.StocksNewsAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.entity.StockHolder;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.entity.StockNotice;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.KLineUtil;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.util.TimeLineUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股详情界面，包括走势图、K线、盘口、资料等；
 *
 */
public class StocksParActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullRefreshLayout.OnRefreshListener {

    /**
     * Header views. tvHeadIndexing first shows the code minus its first two characters and, once a
     * quote is parsed, the full symbol. After findView, exactly one of tvAddOptional and
     * tvDeleteOptional is visible, and every later toggle swaps them as a pair.
     */
    private TextView tvBack, tvTitle, tvHeadIndexing, tvAddOptional, tvDeleteOptional;
    private RelativeLayout laySearch, layBuy, laySell;
    /**
     * Cells of the five-level order book: the digit is the row, BP and BAm are the buy price and
     * amount, and SP and SAm are the sell price and amount. Buy row N holds buy level N, while
     * sell row N holds sell level 6 minus N, because initFiveDataToView fills the sell side in
     * reverse.
     */
    private TextView td1BP, td1BAm, td1SP, td1SAm, td2BP, td2BAm, td2SP,
            td2SAm, td3BP, td3BAm, td3SP, td3SAm, td4BP, td4BAm, td4SP,
            td4SAm, td5BP, td5BAm, td5SP, td5SAm;

    /**
     * Shared by every info tab: onRefresh and onLoadMore act on the tab stored in curPosition, and
     * load-more is switched on or off per tab from that tab's page counters.
     */
    private PullRefreshLayout refreshLayout;
    private PullableScrollView scrollView;

    private TextView tvCurPrice;     //当前价格
    private TextView tvIncreasePoint;//涨跌点数
    private TextView tvIncreaseRate; //涨跌幅
    private TextView tvTodayIndex;   //今开
    private TextView tvYestIndex;    //昨收
    private TextView tvTurnover;     //成交额
    private TextView tvExchangeRate; //换手率
    private TextView tvHighestIndex; //最高
    private TextView tvTransVolum;   //成交量
    private TextView tvLowestIndex;  //最低
    private TextView tvTotalValue;   //总市值
    private TextView tvAmplitum;     //振幅
    private TextView tvPERatio;      //市盈率

    private RadioGroup rgChartNavBar;
    private RadioGroup rgInfoNavBar;
    private View cursorChart;
    private View cursorInfo;
    private LinearLayout layFiveRange;
    private LinearLayout layTimeLine;
    private LinearLayout layDKline;
    private LinearLayout layWKline;
    private LinearLayout layMKline;
    /**
     * Each helper draws into its own container and fetches its data the first time its chart tab
     * is selected. Their touch listeners pause pull-to-refresh while a value is being inspected.
     */
    private TimeLineUtil timeLineUtil;
    private KLineUtil dkUtil, wkUtil, mkUtil;

    private TabBar tabBarChart;
    private TabBar tabBarInfo;

    /**
     * Created lazily by the first method that needs them. Every request method repeats the null
     * check, so the order of the first calls does not matter.
     */
    private IUserNet net;
    private IMarketNet marketNet;
    private Resources res;
    /**
     * Full code as passed in the Intent. Header, news, announcement and overview requests drop its
     * first two characters with substring(2), while quote, order-book and local watchlist lookups
     * use it whole, so it must have at least two characters.
     */
    private String stockCode;       //股票代码
    private String stockName;       //股票名称
    /**
     * Rows for the top-holder list. adapterGaik keeps this same instance, so dealGaikInfo clears
     * and refills it rather than replacing it.
     */
    private ArrayList<StockHolder> holders = new ArrayList<StockHolder>();  //十大股东
    /**
     * Shared by the quote and order-book parsers, which each create it if the Intent supplied none
     * and then overwrite only their own fields, so the two responses may arrive in either order.
     */
    private StockInfo stockInfo = null;
    private boolean isAddOptional = true;   //判断是否是添加自选，不是就是删除自选
    /**
     * Page counters start at 1. onLoadMore increments them before the request, and the failure
     * handlers step them back.
     */
    private int noticePage = 1;
    private int newsPage = 1;
    /**
     * Total pages from the last response, or 0 when the field is absent. Load-more is enabled only
     * while the matching page number is below it.
     */
    private int noticePageSize = 1;
    private int newsPageSize = 1;
    /**
     * Backing lists of adapterGonggao and adapterNews. Each page is appended to them, and a
     * pull-to-refresh clears them.
     */
    private ArrayList<StockNotice> noticeList = new ArrayList<StockNotice>();
    private ArrayList<StockNotice> newsList = new ArrayList<StockNotice>();
    /**
     * Only the first list load, news or announcements alike, scrolls to the top. Later loads
     * return to the position saved in smoothPosition.
     */
    private boolean isFirstCome = true;
    /**
     * Polling timer and its task, recreated together by getMarketIndex; onDestroy cancels the
     * timer.
     */
    private Timer stockTimer;
    private TimerTask STimerTask;
    /**
     * Read by the timer thread on each tick. While it is false, the tick skips both requests
     * without stopping the timer.
     */
    private boolean isGetting = true;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * Looper and the parsing and view updates it triggers run there.
     */
    private MyHandler mHandler = new MyHandler();

    /**
     * Dispatches on msg.what. SUCCESS and ERROR show msg.obj as a toast, while STOCK_PARINFO and
     * STOCK_FIVERANGE pass the raw response text to dealStocks and dealFiveRange; other codes are
     * ignored. Every case casts obj to String, so senders must put a String there.
     */
    private class MyHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS: //成功操作
                    String strSuccess = (String) msg.obj;
                    showToast(strSuccess);
                    break;
                case ERROR: //异常错误
                    String strError = (String) msg.obj;
                    showToast(strError);
                    break;
                case STOCK_PARINFO:
                    String strStocksParInfo = (String) msg.obj;
                    dealStocks(strStocksParInfo);
                    break;
                case STOCK_FIVERANGE:
                    String strFiveRange = (String) msg.obj;
                    dealFiveRange(strFiveRange);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Panels of the info area. Of these, only layGaik is switched by the info tabs, together with
     * the news and announcement lists.
     */
    private LinearLayout layGaik;    //个股概况界面
    private LinearLayout layYuce;    //预测界面
    private ListView lvXinw, lvGaik, lvGonggao;
    private StocksNewsAdapter adapterNews, adapterGonggao;
    private StocksGaikAdapter adapterGaik;
    /**
     * Overview cells, filled by dealGaikInfo from the overview response.
     */
    private TextView tvCompName;
    private TextView tvArea;
    private TextView tvRepresentMan;
    private TextView tvOnMarketDate;
    private TextView tvRegistCapital;
    private TextView tvOperation;
    private TextView tvIndustry;
    private TextView tvPerShareProfit;
    private TextView tvPerPrice;
    private TextView tvBusinessIncome;
    private TextView tvRetaineProfits;
    private TextView tvPEProfit;
    private TextView tvPBProfit;
    private TextView tvTotalCapital;
    private TextView tvCircleStock;
    private TextView tvHolderNum;
    private TextView tvPerCapital;
    private TextView tvTomorrowForecast;
    private TextView tvFutureForeCaset;

    /**
     * Titles of the chart tabs. The array length fixes the tab count at five and the radio ids 261
     * to 265 assigned in addTabs.
     */
    private String[] charts = new String[]{"分时图", "5档", "日K", "周K", "月K"};
    /**
     * Titles of the info tabs. Their order must match infoViews and the indexes used by
     * changeInfoView, onRefresh and onLoadMore: 0 news, 1 overview, 2 announcements.
     */
    private String[] infoAry = new String[]{"新闻", "概况", "公告"};
    private ArrayList<View> infoViews = new ArrayList<View>();
    /**
     * Scroll offset captured before a list is updated, so that dealNoticeDatas can scroll back to
     * it once rows are added.
     */
    private int smoothPosition = 0;  //平滑滚动到底部/顶部
    private int[] location = new int[2];
    /**
     * Index of the visible info tab. changeInfoView sets it, and onRefresh and onLoadMore read it.
     */
    private int curPosition = 0;  //当前资料内容所在界面位置
    /**
     * Set when the overview request succeeds, so revisiting the tab does not fetch it again.
     * onRefresh clears it to force a reload.
     */
    private boolean gkFlag = false; //概况数据接口是否访问成功了

    /**
     * What codes for toast messages in MyHandler. They share one switch with the two data codes
     * below, so all four must stay distinct.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String STOCK_INFO = "stockInfo";   //个股概要信息
    public static final String STOCK_CODE = "stockCode";   //个股代码
    public static final String STOCK_NAME = "stockName";  //个股名称

    /**
     * What codes posted by the two polling requests.
     */
    private static final int STOCK_PARINFO = 321;
    private static final int STOCK_FIVERANGE = 322;
    /**
     * Holdings cached by dealJsonData. While this list is empty, a sell click fetches the holdings
     * first.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<StockInfo>();  //持仓股票

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockspar);

        // The extras are read before findView, because findView uses stockCode and stockName to
        // fill the header and starts polling with stockCode.
        stockInfo = (StockInfo) getIntent().getSerializableExtra(STOCK_INFO);
        stockCode = getIntent().getStringExtra(STOCK_CODE);
        stockName = getIntent().getStringExtra(STOCK_NAME);
        res = getResources();

        findView();

    }

    /**
     * Binds the header and quote views, sets the watchlist buttons, builds the chart and info
     * panels, and ends by starting the polling timer. It runs once, from onCreate.
     */
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHeadIndexing = (TextView) findViewById(R.id.tv_indexing);
        tvAddOptional = (TextView) findViewById(R.id.tv_addoptional);
        tvDeleteOptional = (TextView) findViewById(R.id.tv_deleteoptional);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layBuy = (RelativeLayout) findViewById(R.id.lay_buy);
        laySell = (RelativeLayout) findViewById(R.id.lay_sell);

        // The shared title bar is reused here with the back button, code label and add button
        // shown and the search box hidden.
        tvBack.setVisibility(View.VISIBLE);
        tvHeadIndexing.setVisibility(View.VISIBLE);
        tvHeadIndexing.setTextColor(getResources().getColor(R.color.white));
        tvAddOptional.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        tvAddOptional.setOnClickListener(this);
        tvDeleteOptional.setOnClickListener(this);

        // An empty code leaves the title and label blank until the first quote fills them.
        // substring(2) needs at least two characters.
        if (!TextUtils.isEmpty(stockCode)) {
            tvTitle.setText(stockName);
            tvHeadIndexing.setText(stockCode.substring(2));
        }

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_stockspar);
        scrollView = (PullableScrollView) findViewById(R.id.scrollview_content_stockspar);
        // Pull-to-refresh stays on. Load-more starts off and is enabled later only for a paged tab
        // that has more pages.
        refreshLayout.setOnRefreshListener(this);
        scrollView.setLoadMoreEnable(false);
        scrollView.setRefreshEnable(true);

        tvCurPrice = (TextView) findViewById(R.id.tv_stock_index);
        tvIncreasePoint = (TextView) findViewById(R.id.tv_increase_point);
        tvIncreaseRate = (TextView) findViewById(R.id.tv_increase_rate);
        tvTodayIndex = (TextView) findViewById(R.id.tv_cur_index);
        tvYestIndex = (TextView) findViewById(R.id.tv_yest_index);
        tvTurnover = (TextView) findViewById(R.id.tv_turnover);
        tvExchangeRate = (TextView) findViewById(R.id.tv_exchange_rate);
        tvHighestIndex = (TextView) findViewById(R.id.tv_highest_index);
        tvTransVolum = (TextView) findViewById(R.id.tv_transvolum);
        tvLowestIndex = (TextView) findViewById(R.id.tv_lowest_index);
        tvTotalValue = (TextView) findViewById(R.id.tv_totalvalue);
        tvAmplitum = (TextView) findViewById(R.id.tv_amplitum);
        tvPERatio = (TextView) findViewById(R.id.tv_peratio);

        rgChartNavBar = (RadioGroup) findViewById(R.id.rg_marketindex);
        rgInfoNavBar = (RadioGroup) findViewById(R.id.rg_stockinfo);
        cursorChart = findViewById(R.id.cursor_indexview);
        cursorInfo = findViewById(R.id.cursor_infoview);

        layBuy.setOnClickListener(this);
        laySell.setOnClickListener(this);

        //如果用户已经登录则检查是否添加过自选
        if (SharedKit.isLogin(this)) {
            OptionStock stock;
            try {
                // For a logged-in user, the local watchlist table decides which button shows: a
                // row for this code shows delete, and no row or any exception shows add.
                // Logged-out users always see add.
                stock = OptionDbDao.getInstance(this).selectBySymbol(stockCode);
                if (stock != null) {
                    tvAddOptional.setVisibility(View.GONE);
                    tvDeleteOptional.setVisibility(View.VISIBLE);
                } else {
                    tvAddOptional.setVisibility(View.VISIBLE);
                    tvDeleteOptional.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvAddOptional.setVisibility(View.VISIBLE);
                tvDeleteOptional.setVisibility(View.GONE);
            }
        } else {
            tvAddOptional.setVisibility(View.VISIBLE);
            tvDeleteOptional.setVisibility(View.GONE);
        }

        // The chart layouts and helpers are created before findInfoView, whose addTabs registers
        // tab callbacks that use them.
        find5RangeView();
        findTimeLine();
        findDKlineView();
        findWKlineView();
        findMKlineView();
        findInfoView();

        // Starts the 5-second polling; the first request goes out at once.
        getMarketIndex();  //加载数据

    }

    //查找五档界面的控件
    private void find5RangeView() {
        // Looks up the order-book container and its twenty cells, which initFiveDataToView writes
        // into.
        layFiveRange = (LinearLayout) findViewById(R.id.lay_5d);
        td1BP = (TextView) findViewById(R.id.td_1_bp);
        td1BAm = (TextView) findViewById(R.id.td_1_bam);
        td1SP = (TextView) findViewById(R.id.td_1_sp);
        td1SAm = (TextView) findViewById(R.id.td_1_sam);
        td2BP = (TextView) findViewById(R.id.td_2_bp);
        td2BAm = (TextView) findViewById(R.id.td_2_bam);
        td2SP = (TextView) findViewById(R.id.td_2_sp);
        td2SAm = (TextView) findViewById(R.id.td_2_sam);
        td3BP = (TextView) findViewById(R.id.td_3_bp);
        td3BAm = (TextView) findViewById(R.id.td_3_bam);
        td3SP = (TextView) findViewById(R.id.td_3_sp);
        td3SAm = (TextView) findViewById(R.id.td_3_sam);
        td4BP = (TextView) findViewById(R.id.td_4_bp);
        td4BAm = (TextView) findViewById(R.id.td_4_bam);
        td4SP = (TextView) findViewById(R.id.td_4_sp);
        td4SAm = (TextView) findViewById(R.id.td_4_sam);
        td5BP = (TextView) findViewById(R.id.td_5_bp);
        td5BAm = (TextView) findViewById(R.id.td_5_bam);
        td5SP = (TextView) findViewById(R.id.td_5_sp);
        td5SAm = (TextView) findViewById(R.id.td_5_sam);
    }

    /**
     * While a value is selected on the time-line chart, pull-to-refresh is disabled and the scroll
     * view and its parents are asked not to intercept the gesture, so dragging across the chart
     * neither scrolls nor refreshes the page. Deselecting restores both; lifting the finger
     * re-enables refresh only.
     */
    private void findTimeLine() {
        layTimeLine = (LinearLayout) findViewById(R.id.lay_timeline);
        timeLineUtil = new TimeLineUtil(this, layTimeLine);
        timeLineUtil.setOnTouchValueListener(new TimeLineUtil.OnTLTouchValueListener() {
            @Override
            public void onValueSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onNothingSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchUp() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
            }
        });
    }

    /**
     * Applies the same touch handling as findTimeLine to the day K-line helper, which draws into
     * layDKline.
     */
    private void findDKlineView() {
        layDKline = (LinearLayout) findViewById(R.id.lay_dkline);
        dkUtil = new KLineUtil(this, layDKline);

        dkUtil.setOnTouchValueListener(new KLineUtil.OnKLTouchValueListener() {
            @Override
            public void onValueSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onNothingSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchUp() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
            }
        });
    }

    /**
     * Week K-line panel with the same listener as the day chart. Its data is fetched only when tab
     * 3 is first selected.
     */
    private void findWKlineView() {
        layWKline = (LinearLayout) findViewById(R.id.lay_wkline);
        wkUtil = new KLineUtil(this, layWKline);
        wkUtil.setOnTouchValueListener(new KLineUtil.OnKLTouchValueListener() {
            @Override
            public void onValueSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onNothingSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchUp() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
            }
        });
    }

    /**
     * Month K-line panel, fetched with the "stockmonthbar" type the first time tab 4 is selected.
     * Its listener matches the other charts.
     */
    private void findMKlineView() {
        layMKline = (LinearLayout) findViewById(R.id.lay_mkline);
        mkUtil = new KLineUtil(this, layMKline);
        mkUtil.setOnTouchValueListener(new KLineUtil.OnKLTouchValueListener() {
            @Override
            public void onValueSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onNothingSelected() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onTouchUp() { //在时间线上操作业务逻辑
                scrollView.setRefreshEnable(true);
            }
        });
    }

    /**
     * Ends both the refresh and the load-more states, because a request may have been started by
     * either gesture. Callers pass 0 after a successful response and 1 otherwise.
     */
    private void refreshFinish(int flag){
        refreshLayout.refreshFinish(flag);
        refreshLayout.loadmoreFinish(flag);
    }

    /**
     * 获取个股公告
     */
    private void getGongGaoList() {
        // Requests one page of announcements using the code minus its first two characters and
        // noticePage. The success path appends rows through dealNoticeDatas with type 0, and every
        // outcome ends the refresh state.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        net.getGongGaoList(stockCode.substring(2), noticePage, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                refreshFinish(1);
                // A failed load-more steps the page back, so the next attempt asks for the same
                // page. Page 1 is never lowered.
                if (noticePage > 1) {
                    noticePage--;
                }
                LogUtils.e("getGongGaoList==================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getGongGaoList=================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // Only code 20000 counts as success. Any other code is turned into a toast
                    // text by StringUtil.toastMessage.
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealNoticeDatas(data, 0);
                        refreshFinish(0);
                    } else {
                        refreshFinish(1);
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON lands here and, like any other exception while
                    // handling the page, still ends the refresh.
                    e.printStackTrace();
                    showToast("数据格式错误");
                    refreshFinish(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                    refreshFinish(1);
                }
            }
        });
    }

    /**
     * 处理公告和新闻数据
     *
     * @param data 接口返回的数据
     * @param type 0 公告，其他 新闻
     */
    private void dealNoticeDatas(JSONObject data, int type) {
        // Appends the parsed rows to noticeList for type 0 or to newsList for any other type. It
        // then reads totalPage to decide whether load-more stays on, redraws the list and restores
        // the scroll position. Because rows are appended, callers must clear the list before
        // reloading page 1.
        JSONObject job;
        // A missing or empty list adds nothing, but totalPage is still read and the list is still
        // redrawn.
        JSONArray jay = data.optJSONArray("list");
        // Saved before notifyDataSetChanged changes the content height, so the page can return to
        // where the user was.
        smoothPosition = scrollView.getScrollY();

        if (jay != null && jay.length() > 0) {
            for (int i = 0; i < jay.length(); i++) {
                job = jay.optJSONObject(i);
                StockNotice notice = new StockNotice();
                notice.setNoticeId(job.optString("id"));
                // Each entry carries the full stock code, not the shortened one sent in the
                // request.
                notice.setStockCode(stockCode);
                notice.setTitle(job.optString("title"));
                notice.setContent(job.optString("content"));
                notice.setCreateTime(job.optString("createtime"));
                notice.setSourceUrl(job.optString("source_url"));
                notice.setSourceFile(job.optString("source_file"));
                if (type == 0) {
                    noticeList.add(notice);
                } else {
                    newsList.add(notice);
                }
            }
        }
        if (type == 0) {
            // Example: noticePage 2 with totalPage 3 keeps load-more on, while page 3 of 3 turns
            // it off. A missing totalPage reads as 0, which also turns it off.
            noticePageSize = data.optInt("totalPage");
            if (noticePage >= noticePageSize) {
                scrollView.setLoadMoreEnable(false);
            } else {
                scrollView.setLoadMoreEnable(true);
            }
            // requestLayout makes the list, which is nested in the scroll view, measure again for
            // the new rows.
            adapterGonggao.notifyDataSetChanged();
            lvGonggao.requestLayout();
        } else {
            newsPageSize = data.optInt("totalPage");
            if (newsPage >= newsPageSize) {
                scrollView.setLoadMoreEnable(false);
            } else {
                scrollView.setLoadMoreEnable(true);
            }
            adapterNews.notifyDataSetChanged();
            lvXinw.requestLayout();
        }
        // isFirstCome is shared by both list types, so only the first load of either one scrolls
        // to the top.
        if (isFirstCome) {
            scrollView.smoothScrollTo(0, 0);
            isFirstCome = false;
        } else {
            scrollView.smoothScrollTo(0, smoothPosition);
        }
    }

    /**
     * 获取个股新闻列表
     */
    private void getStockNewsList() {
        // Same flow as getGongGaoList for the news tab, using newsPage and calling dealNoticeDatas
        // with type 1.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        net.getStockNewsList(stockCode.substring(2), newsPage, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("getStockNewsList==================网络错误：" + responseString);
                // Undoes the load-more increment so the same news page is requested next time;
                // page 1 stays at 1.
                if (newsPage > 1) {
                    newsPage--;
                }
                refreshFinish(1);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStockNewsList=================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealNoticeDatas(data, 1);
                        refreshFinish(0);
                    } else {
                        refreshFinish(1);
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                    refreshFinish(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                    refreshFinish(1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the gate. The timer is not cancelled on pause, so requests resume at the next
        // 5-second tick.
        isGetting = true;
    }

    /**
     * 定时获取个股行情和买卖五档数据
     **/
    private void getMarketIndex() {
        // Replaces any running timer and task with new ones, so a repeated call does not leave two
        // pollers running. isGetting is set true here so that the first tick issues requests.
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        if (stockTimer != null) {
            stockTimer.cancel();
            stockTimer = null;
        }
        if (STimerTask != null) {
            STimerTask.cancel();
            STimerTask = null;
        }
        stockTimer = new Timer();
        isGetting = true;
        STimerTask = new TimerTask() {  // 创建一个线程类继承TimerTask
            public void run() {//实现线程run方法
                // Each tick runs on the Timer's own thread and only starts the two asynchronous
                // requests. Parsing happens later through mHandler.
                if (isGetting) {
                    // The two requests are independent; their responses may arrive in either
                    // order, and both update stockInfo.
                    getStocksInfo();
                    getFiveRange();
                }
            }
        };
        // With delay 0 and period 5000 ms, the first tick runs immediately and later ones follow
        // about every 5 seconds. schedule uses fixed-delay timing, so a late tick shifts the ones
        // after it.
        stockTimer.schedule(STimerTask, 0, 5000); //使用schedule方法执行定时器
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only closes the gate. The timer keeps ticking in the background but issues no requests
        // until onResume.
        isGetting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer discards its scheduled task, so no further requests start after the
        // activity is destroyed.
        if (stockTimer != null) {
            stockTimer.cancel();
            stockTimer = null;
        }
    }

    /**
     * 获取买卖五档实时信息
     **/
    private void getFiveRange() {
        // A new Message is created per call, since one Message cannot be queued twice. The order
        // book is requested with the full code and decoded as GBK.
        final Message msg = new Message();
        marketNet.getFiveRange(stockCode, new TextHttpResponseHandler("GBK") {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures are only logged, so the cells keep the last values shown.
                        LogUtils.e("网络错误：getFiveRange()");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Empty bodies are logged and dropped rather than posted, so dealFiveRange
                        // never receives an empty string.
                        if (!TextUtils.isEmpty(responseString)) {
                            msg.what = STOCK_FIVERANGE;
                            msg.obj = responseString;
                            mHandler.sendMessage(msg);
                        } else {
                            LogUtils.e("响应数据为空：getFiveRange()");
                        }
                    }
                }
        );
    }

    /**
     * 获取个股基本信息
     **/
    private void getStocksInfo() {
        // Fetches the quote text for the full code, decoded as GBK, and posts it to mHandler as
        // STOCK_PARINFO. As in getFiveRange, failures and empty bodies are only logged.
        final Message msg = new Message();
        marketNet.getStocksParInfo(stockCode, new TextHttpResponseHandler("GBK") {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LogUtils.e("网络错误：getStocksParInfo()");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (!TextUtils.isEmpty(responseString)) {
                            msg.what = STOCK_PARINFO;
                            msg.obj = responseString;
                            mHandler.sendMessage(msg);
                        } else {
                            LogUtils.e("响应数据为空：getStocksParInfo()");
                        }
                    }
                }
        );
    }

    /**
     * 处理买卖盘口数据
     **/
    private void dealFiveRange(String jsonStr) {
        // Parses the order-book response and refreshes the cells. Any exception is printed, and
        // the display stays unchanged because initFiveDataToView runs only after every field has
        // been read.
        try {
            // Keeps the text between the first and last double quote: for a body like v="a,b,c";
            // the substring is a,b,c. A body without quotes makes substring throw, which the catch
            // below handles.
            String substring = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\""));
            // Fields are comma-separated. Field 0 is the name, 10 to 19 hold the buy amount and
            // price pairs for levels 1 to 5, and 20 to 29 hold the sell pairs, so at least 30
            // fields are needed or an index throws.
            String[] ary = substring.split(",");
            if (ary != null && ary.length > 0) {
                if (stockInfo == null) {
                    stockInfo = new StockInfo();
                }
                stockInfo.setSymbol(stockCode);
                stockInfo.setStockName(ary[0]);

                stockInfo.setAmoutBuy1(ary[10]);
                // Prices are normalised to two decimals. Amounts are kept raw and scaled later by
                // setAmountDate.
                stockInfo.setPriceBuy1(StringUtil.formatValue(ary[11], "#0.00"));
                stockInfo.setAmoutBuy2(ary[12]);
                stockInfo.setPriceBuy2(StringUtil.formatValue(ary[13], "#0.00"));
                stockInfo.setAmoutBuy3(ary[14]);
                stockInfo.setPriceBuy3(StringUtil.formatValue(ary[15], "#0.00"));
                stockInfo.setAmoutBuy4(ary[16]);
                stockInfo.setPriceBuy4(StringUtil.formatValue(ary[17], "#0.00"));
                stockInfo.setAmoutBuy5(ary[18]);
                stockInfo.setPriceBuy5(StringUtil.formatValue(ary[19], "#0.00"));

                stockInfo.setAmoutSell1(ary[20]);
                stockInfo.setPriceSell1(StringUtil.formatValue(ary[21], "#0.00"));
                stockInfo.setAmoutSell2(ary[22]);
                stockInfo.setPriceSell2(StringUtil.formatValue(ary[23], "#0.00"));
                stockInfo.setAmoutSell3(ary[24]);
                stockInfo.setPriceSell3(StringUtil.formatValue(ary[25], "#0.00"));
                stockInfo.setAmoutSell4(ary[26]);
                stockInfo.setPriceSell4(StringUtil.formatValue(ary[27], "#0.00"));
                stockInfo.setAmoutSell5(ary[28]);
                stockInfo.setPriceSell5(StringUtil.formatValue(ary[29], "#0.00"));

                initFiveDataToView();

            } else {
                LogUtils.e("买卖五档数据为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将五档数据填充到界面
     **/
    private void initFiveDataToView() {
        // Writes the five buy and five sell levels into the cells; nothing is written until
        // stockInfo exists.
        if (stockInfo != null) {
            compareData(stockInfo.getPriceBuy1(), td1BP);
            setAmountDate(stockInfo.getAmoutBuy1(), td1BAm);
            compareData(stockInfo.getPriceBuy2(), td2BP);
            setAmountDate(stockInfo.getAmoutBuy2(), td2BAm);
            compareData(stockInfo.getPriceBuy3(), td3BP);
            setAmountDate(stockInfo.getAmoutBuy3(), td3BAm);
            compareData(stockInfo.getPriceBuy4(), td4BP);
            setAmountDate(stockInfo.getAmoutBuy4(), td4BAm);
            compareData(stockInfo.getPriceBuy5(), td5BP);
            setAmountDate(stockInfo.getAmoutBuy5(), td5BAm);

            // Sell levels are written in reverse: sell 1 goes to row 5 and sell 5 goes to row 1.
            compareData(stockInfo.getPriceSell1(), td5SP);
            setAmountDate(stockInfo.getAmoutSell1(), td5SAm);
            compareData(stockInfo.getPriceSell2(), td4SP);
            setAmountDate(stockInfo.getAmoutSell2(), td4SAm);
            compareData(stockInfo.getPriceSell3(), td3SP);
            setAmountDate(stockInfo.getAmoutSell3(), td3SAm);
            compareData(stockInfo.getPriceSell4(), td2SP);
            setAmountDate(stockInfo.getAmoutSell4(), td2SAm);
            compareData(stockInfo.getPriceSell5(), td1SP);
            setAmountDate(stockInfo.getAmoutSell5(), td1SAm);

        }
    }

    /**
     * 比较买卖盘口数据的涨跌状态
     **/
    private void compareData(String data, TextView tv) {
        // Colours an order-book price against today's open: higher is red, lower is green and
        // equal uses the title colour. Example: with an open of 10.00, 10.05 shows red and 9.98
        // shows green. A price that parses to 0 shows --- and keeps its previous colour.
        float openPrice = StringUtil.parseFloat(stockInfo.getOpenPrice(), 0);
        float price = StringUtil.parseFloat(data, 0);
        if (price == 0) {
            tv.setText("---");
        } else {
            if (price > openPrice) {
                tv.setTextColor(res.getColor(R.color.text_red));
            } else if (price < openPrice) {
                tv.setTextColor(res.getColor(R.color.green));
            } else {
                tv.setTextColor(res.getColor(R.color.text_title));
            }
            tv.setText(data);
        }
    }

    /**
     * 设置盘口数量值
     **/
    private void setAmountDate(String data, TextView tv) {
        // A value that formats to 0.00 shows ---. Otherwise the raw amount is divided by 100 and
        // shown as a whole number, or in 万 with two decimals from 10000 up. Example: 56700 becomes
        // 567, and 1234500 becomes 12345, shown as 1.23万.
        if ("0.00".equals(StringUtil.formatValue(data, "#0.00"))) {
            tv.setText("---");
        } else {
            float num = StringUtil.parseFloat(data, 0) / 100;
            if (num >= 10000) {
                tv.setText(StringUtil.formatValue(num / 10000, "#0.00") + "万");
            } else {
                tv.setText(StringUtil.formatValue(num, "#0"));
            }
        }
    }

    /**
     * 处理获取到的个股概要信息
     **/
    private void dealStocks(String jsonStr) {
        // Parses the quote response, whose fields sit between the first and last double quote and
        // are separated by ~. Fewer than 48 fields are logged and ignored, and any exception
        // leaves the display as it was.
        try {
            String substring = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\""));
            String[] ary = substring.split("~");
            if (ary != null && ary.length >= 48) {
                if (stockInfo == null) {
                    stockInfo = new StockInfo();
                }
                // Positions read below: 1 name, 2 code, 3 current price, 4 previous close, 5 open,
                // 31 and 32 change and change rate, 33 and 34 high and low, 36 volume, 37 amount,
                // 38 turnover rate, 39 P/E, 43 amplitude, 44 and 45 circulating and total value,
                // 46 P/B.
                stockInfo.setSymbol(stockCode);
                // The symbol keeps the code as passed in, which the header, watchlist and sell
                // paths use. The stock code comes from the response instead.
                stockInfo.setStockCode(ary[2]);
                stockInfo.setStockName(ary[1]);
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));  //当前价
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00")); //涨跌点数
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));
                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));    //当前买入价
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));  //昨收

                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));
                stockInfo.setTradeVolume(ary[36]);       //成交量
                stockInfo.setTradeAmount(ary[37]);    //成交额
                stockInfo.setTradeTime(ary[30]);
                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---")); //市盈率
                stockInfo.setPb(ary[46]);
                stockInfo.setTotalCap(ary[45]);           //总市值(亿)
                stockInfo.setCirculateCap(ary[44]);      //流通市值
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00")); //换手率

                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));

                initDataToView();

            } else {
                LogUtils.e("个股详情数据为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将个股信息填充到界面数据
     **/
    private void initDataToView() {
        // Fills the header and quote grid from stockInfo; it is called after each successful quote
        // parse.
        if (stockInfo != null) {
            tvTitle.setText(stockInfo.getStockName());
            // Replaces the shortened code set in findView with the full symbol.
            tvHeadIndexing.setText(stockInfo.getSymbol());

            // The colour follows the text of the change rate: a minus sign gives green and
            // anything else gives red. An empty rate leaves the price untouched.
            if (!TextUtils.isEmpty(stockInfo.getPriceChangeRate()) && !"0.00".equals(TextUtils.isEmpty(stockInfo.getPriceChangeRate()))) {
                if (stockInfo.getPriceChangeRate().contains("-")) {
                    tvCurPrice.setTextColor(res.getColor(R.color.green));
                } else {
                    tvCurPrice.setTextColor(res.getColor(R.color.text_red));
                }
                tvCurPrice.setText(stockInfo.getTradePrice());
            }

            if (!TextUtils.isEmpty(stockInfo.getPriceChangeRate()) && !"0.00".equals(TextUtils.isEmpty(stockInfo.getPriceChangeRate()))) {
                if (stockInfo.getPriceChangeRate().contains("-")) {
                    tvIncreaseRate.setTextColor(res.getColor(R.color.green));
                    tvIncreaseRate.setText(stockInfo.getPriceChangeRate() + "%");
                } else {
                    tvIncreaseRate.setTextColor(res.getColor(R.color.text_red));
                    // Positive rates gain a plus sign, so 1.25 shows as +1.25%, while -0.80 shows
                    // as -0.80%.
                    tvIncreaseRate.setText("+" + stockInfo.getPriceChangeRate() + "%");
                }
            }

            // The point change is coloured by its own sign, independently of the rate.
            if (!TextUtils.isEmpty(stockInfo.getPriceChange()) && !"0.00".equals(TextUtils.isEmpty(stockInfo.getPriceChange()))) {
                if (stockInfo.getPriceChange().contains("-")) {
                    tvIncreasePoint.setTextColor(res.getColor(R.color.green));
                } else {
                    tvIncreasePoint.setTextColor(res.getColor(R.color.text_red));
                }
                tvIncreasePoint.setText(stockInfo.getPriceChange());
            }

            tvTodayIndex.setText(stockInfo.getOpenPrice());
            tvYestIndex.setText(stockInfo.getSettlementPrice());
            // Volume is shown in units of 万: 2345678 becomes 234.57万.
            float tradeTurnover = StringUtil.parseFloat(stockInfo.getTradeVolume(), 0) / 10000;
            tvTransVolum.setText(StringUtil.formatValue(tradeTurnover, "#0.00") + "万");  //单位（万）
            tvExchangeRate.setText(StringUtil.formatValue(stockInfo.getTurnoverRate(), "#0.00") + "%");

            tvHighestIndex.setText(stockInfo.getHighPrice());
            // The amount switches from 万 to 亿 at 10000: 123456 shows as 12.35亿, and 8500 shows as
            // 8500.00万.
            float tradeVolum = StringUtil.parseFloat(stockInfo.getTradeAmount(), 0);
            if (tradeVolum >= 10000) {
                tvTurnover.setText(StringUtil.formatValue(tradeVolum / 10000, "#0.00") + "亿");  //单位（亿）
            } else {
                tvTurnover.setText(StringUtil.formatValue(tradeVolum, "#0.00") + "万");
            }

            tvLowestIndex.setText(stockInfo.getLowPrice());
            // Total value is shown as received, with 亿 appended.
            tvTotalValue.setText(StringUtil.formatValue(stockInfo.getTotalCap(), "#0.00") + "亿");

            tvAmplitum.setText(StringUtil.formatValue(stockInfo.getAmplitude(), "#0.00") + "%");

            tvPERatio.setText(StringUtil.formatValue(stockInfo.getPer(), "#0.00"));

        }

    }

    /**
     * 查找资料界面的各控件
     **/
    private void findInfoView() {
        // Binds the overview, news and announcement views, wires the three list adapters and their
        // click handling, records the tab panels in order, and then builds both tab bars.
        if (infoViews == null) {
            infoViews = new ArrayList<View>();
        }
        // Cleared so that a repeated call does not add the panels twice and shift the indexes.
        infoViews.clear();

        layGaik = (LinearLayout) findViewById(R.id.lay_gaik);
        tvCompName = (TextView) findViewById(R.id.td_info_1);
        tvArea = (TextView) findViewById(R.id.td_info_2);
        tvRepresentMan = (TextView) findViewById(R.id.td_info_3);
        tvOnMarketDate = (TextView) findViewById(R.id.td_info_4);
        tvRegistCapital = (TextView) findViewById(R.id.td_info_5);
        tvOperation = (TextView) findViewById(R.id.td_info_6);
        tvIndustry = (TextView) findViewById(R.id.td_info_7);
        tvPerShareProfit = (TextView) findViewById(R.id.td_finance_1);
        tvPerPrice = (TextView) findViewById(R.id.td_finance_2);
        tvBusinessIncome = (TextView) findViewById(R.id.td_finance_3);
        tvRetaineProfits = (TextView) findViewById(R.id.td_finance_4);
        tvPEProfit = (TextView) findViewById(R.id.td_finance_5);
        tvPBProfit = (TextView) findViewById(R.id.td_finance_6);
        tvTotalCapital = (TextView) findViewById(R.id.td_holder_1);
        tvCircleStock = (TextView) findViewById(R.id.td_holder_2);
        tvHolderNum = (TextView) findViewById(R.id.td_holder_3);
        tvPerCapital = (TextView) findViewById(R.id.td_holder_4);

        lvGaik = (ListView) findViewById(R.id.lv_gaik);
        // Each adapter wraps the field list itself, so later appends followed by
        // notifyDataSetChanged show up without resetting the adapter.
        adapterGaik = new StocksGaikAdapter(this, lvGaik, holders);
        lvGaik.setAdapter(adapterGaik);
        lvGaik.setOnItemClickListener(this);

        lvXinw = (ListView) findViewById(R.id.lv_xinw);
        adapterNews = new StocksNewsAdapter(this, lvXinw, newsList);
        lvXinw.setAdapter(adapterNews);
        lvXinw.setOnItemClickListener(this);

        lvGonggao = (ListView) findViewById(R.id.lv_gonggao);
        adapterGonggao = new StocksNewsAdapter(this, lvGonggao, noticeList);
        lvGonggao.setAdapter(adapterGonggao);
        lvGonggao.setOnItemClickListener(this);

        layYuce = (LinearLayout) findViewById(R.id.lay_yuce);
        tvTomorrowForecast = (TextView) findViewById(R.id.tv_tomorrow_forecast);
        tvFutureForeCaset = (TextView) findViewById(R.id.tv_future_forecast);

        // The add order defines the tab index: 0 news, 1 overview, 2 announcements. layYuce is not
        // added, so the tabs never change its visibility.
        infoViews.add(lvXinw);
        infoViews.add(layGaik);
        infoViews.add(lvGonggao);

        addTabs();
    }

    /**
     * 添加导航切换界面
     **/
    private void addTabs() {
        // The ids 261 + i are passed again to addTabIntent, so the bar can match a checked child
        // to its index. The radio group needs at least five children, or getChildAt returns null.
        for (int i = 0; i < charts.length; i++) {
            rgChartNavBar.getChildAt(i).setId(i + 261);
        }
        tabBarChart = new TabBar(rgChartNavBar, charts.length) {
            @Override
            protected void viewChanged(int nextViewIndex) {
                // Hides all five chart layouts and shows the one for the index, so exactly one is
                // visible: 0 order book, 1 time line, 2 day, 3 week, 4 month. An index outside 0
                // to 4 leaves all of them hidden.
                layFiveRange.setVisibility(View.GONE);
                layTimeLine.setVisibility(View.GONE);
                layDKline.setVisibility(View.GONE);
                layWKline.setVisibility(View.GONE);
                layMKline.setVisibility(View.GONE);
                if (nextViewIndex == 0) {
                    layFiveRange.setVisibility(View.VISIBLE);
                } else if (nextViewIndex == 1) {
                    layTimeLine.setVisibility(View.VISIBLE);
                } else if (nextViewIndex == 2) {
                    layDKline.setVisibility(View.VISIBLE);
                } else if (nextViewIndex == 3) {
                    layWKline.setVisibility(View.VISIBLE);
                } else if (nextViewIndex == 4) {
                    layMKline.setVisibility(View.VISIBLE);
                }
            }
        };
        for (int i = 0; i < charts.length; i++) {
            tabBarChart.addTabIntent(i + 261, charts[i], null);
        }
        tabBarChart.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBarChart.setMarWidth(DensityUtils.dp2px(this, 10));
        tabBarChart.setCursorView(cursorChart);
        tabBarChart.setSelectedItem(0);
        tabBarChart.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

            @Override
            public boolean onTarItemSelected(ITabBar tiv, int index) {
                // Chart data loads on demand: a helper is asked only when it reports no data, so
                // switching back does not fetch again. Index 0 starts no request because the timer
                // already refreshes the order book.
                switch (index) {
                    case 1:
                        if (timeLineUtil.isNullData()) {
                            timeLineUtil.getMinutesData(stockCode);
                        }
                        break;
                    case 2:
                        if (dkUtil.isNullData()) {
                            dkUtil.getKLineDatas(stockCode, "stockdaybar");
                        }
                        break;
                    case 3:
                        if (wkUtil.isNullData()) {
                            wkUtil.getKLineDatas(stockCode, "stockweekbar");
                        }
                        break;
                    case 4:
                        if (mkUtil.isNullData()) {
                            mkUtil.getKLineDatas(stockCode, "stockmonthbar");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        for (int i = 0; i < infoAry.length; i++) {
            // Info tab ids 271 to 273 are distinct from the chart ids, so the two bars do not
            // clash.
            rgInfoNavBar.getChildAt(i).setId(i + 271);
        }
        tabBarInfo = new TabBar(rgInfoNavBar, infoAry.length) {
            @Override
            protected void viewChanged(int nextViewIndex) {
                // Panel switching and the first fetch for a tab happen in changeInfoView.
                changeInfoView(nextViewIndex);
            }
        };

        for (int i = 0; i < infoAry.length; i++) {
            tabBarInfo.addTabIntent(i + 271, infoAry[i], null);
        }
        tabBarInfo.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBarInfo.setCursorView(cursorInfo);
        tabBarInfo.setMarWidth(DensityUtils.dp2px(this, 10));
        tabBarInfo.setSelectedItem(0);
        tabBarInfo.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tiv, int index) {
                scrollView.smoothScrollTo(0, scrollView.getScrollY());
                return true;
            }
        });
        // Starts the page at the top once both bars are built.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 切换资料界面内容
     **/
    private void changeInfoView(int viewIndex) {
        // Remembers the tab for refresh and load-more, shows its panel and hides the others, sets
        // load-more for that tab, and loads data the first time the tab is opened.
        curPosition = viewIndex;
        // An index past the panel list only updates curPosition.
        if (viewIndex < infoViews.size()) {
            for (int i = 0; i < infoViews.size(); i++) {
                infoViews.get(i).setVisibility(View.GONE);
                if (i == viewIndex) {
                    infoViews.get(i).setVisibility(View.VISIBLE);
                    infoViews.get(i).requestLayout();
                }
            }

            switch (viewIndex) {
                case 0:
                    // Load-more follows the saved page state: news page 1 of 3 enables it, and 3
                    // of 3 disables it. An empty list fetches page 1.
                    scrollView.setLoadMoreEnable(newsPage < newsPageSize);
                    if (newsList != null && newsList.size() <= 0) {
                        newsPage = 1;
                        getStockNewsList();
                    }
                    break;
                case 1:
                    // The overview is not paged, so load-more is off. It is fetched each time the
                    // tab is opened until one request has succeeded.
                    scrollView.setLoadMoreEnable(false);
                    if (!gkFlag) {
                        getStockParInfo();
                    }
                    break;
                case 2:
                    scrollView.setLoadMoreEnable(noticePage < noticePageSize);
                    if (noticeList != null && noticeList.size() <= 0) {
                        noticePage = 1;
                        getGongGaoList();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Back closes the screen. The watchlist and trade buttons act only when
        // Config.isLoginOperate returns true.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_addoptional: //添加自选
                if (Config.getInstance().isLoginOperate(this)) {
                    // dealOptional reads the name and symbol from stockInfo, so it relies on the
                    // Intent or a parsed quote having supplied stockInfo.
                    dealOptional("add");
                }
                break;
            case R.id.tv_deleteoptional: //删除自选
                if (Config.getInstance().isLoginOperate(this)) {
                    dealOptional("del");
                }
                break;
            case R.id.lay_buy:
                // The trade screen intent is handed to isLoginOperate with 0. When that returns
                // true, a broadcast carrying the code and name is sent 500 ms later through a new
                // Handler.
                intent = new Intent(this,TransationActivity.class);
                intent.putExtra("tabName","买入");
                intent.putExtra("symbol",stockCode);
                intent.putExtra("stockName",stockName);
                if (Config.getInstance().isLoginOperate(this, intent,0)){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intt = new Intent();
                            intt.setAction("com.lanralio.simulatestocks.stock.trade.buy");
                            intt.putExtra("symbol",stockCode);
                            intt.putExtra("stockName",stockName);
                            sendBroadcast(intt);
                        }
                    }, 500);
                }
                break;
            case R.id.lay_sell:
                if(Config.getInstance().isLoginOperate(this)){
                    // With cached holdings, the loop opens the sell screen at the first matching
                    // symbol and stops. The not-in-holdings toast fires only when the last entry
                    // fails to match. With no cache, the holdings are fetched, and dealJsonData
                    // repeats this check.
                    if(holdStocks != null && holdStocks.size() > 0){
                        for (int i = 0; i < holdStocks.size(); i++) {
                            StockInfo info = holdStocks.get(i);
                            // The match uses stockInfo's symbol, which the quote parser sets to
                            // stockCode.
                            if (info.getSymbol().equals(stockInfo.getSymbol())) {
                                intent = new Intent(this,TransationActivity.class);
                                intent.putExtra("tabName","卖出");
                                intent.putExtra("symbol",stockInfo.getSymbol());
                                intent.putExtra("stockName",stockInfo.getStockName());
                                if (Config.getInstance().isLoginOperate(this, intent,0)){
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The broadcast uses stockCode and stockName from the
                                            // Intent, while the screen intent above took its
                                            // values from stockInfo.
                                            Intent intt = new Intent();
                                            intt.setAction("com.lanralio.simulatestocks.stock.trade.sell");
                                            intt.putExtra("symbol",stockCode);
                                            intt.putExtra("stockName",stockName);
                                            sendBroadcast(intt);
                                        }
                                    }, 500);
                                }
                                break;
                            } else {
                                if (i == holdStocks.size() - 1) {
                                    showToast("该股不在持仓列表中，不能卖出");
                                }
                            }
                        }
                    }else{
                        getHoldStockList();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取自选股列表
     **/
    private void getOptionalStocks() {
        // Requests the user's watchlist with the token header attached. Only a non-20000 code or
        // an exception produces visible output.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);

        net.getOptionalList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(ERROR);
                System.out.println("getOptionalList==============网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getOptionalList==============访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") != 20000) {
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
     * 设置自选股顶部或底部
     *
     * @param orderType 排序状态
     */
    private void orderStock(final String orderType) {
        // Sends a reorder request for the current symbol. After code 20000, "up" shows the delete
        // button and "down" shows the add button.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added to the shared client before each authenticated request.
        HttpClientContext.getInstance().addTokenHeader(this);

        net.orderOptionalStock(stockInfo.getSymbol(), orderType, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(ERROR);
                System.out.println("orderOptionalStock==============网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println(orderType + "==============访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        if ("up".equals(orderType)) {
                            showToast("置顶成功");
                            tvAddOptional.setVisibility(View.GONE);
                            tvDeleteOptional.setVisibility(View.VISIBLE);
                        } else if ("down".equals(orderType)) {
                            showToast("置底成功");
                            tvAddOptional.setVisibility(View.VISIBLE);
                            tvDeleteOptional.setVisibility(View.GONE);
                        }
                    } else {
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
     * 添加/删除自选股
     *
     * @param dealType "add" 添加，"del" 删除
     */
    private void dealOptional(final String dealType) {
        // Adds or removes the stock on the server. After code 20000, it mirrors the change in the
        // local watchlist table, swaps the visible button, and sends a broadcast with no extras.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);

        net.operateOptional(stockInfo.getStockName(), stockInfo.getSymbol(), dealType,
                new TextHttpResponseHandler("UTF-8") {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        showToast(ERROR);
                        System.out.println("getOptionalList=================网络错误：" + responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        System.out.println("getOptionalList===============访问成功：" + responseString);
                        try {
                            JSONObject response = new JSONObject(responseString);
                            if (response.optInt("code") == 20000) {
                                if ("add".equals(dealType)) {
                                    showToast("添加自选成功");
                                    tvAddOptional.setVisibility(View.GONE);
                                    tvDeleteOptional.setVisibility(View.VISIBLE);

                                    OptionStock stock = new OptionStock();
                                    // The local row id is the symbol without its first two
                                    // characters, parsed as an int, with 1 if parsing fails. Both
                                    // timestamps are the current time in milliseconds, as a
                                    // string.
                                    stock.setId(StringUtil.parseInt(stockInfo.getSymbol().substring(2),1));
                                    stock.setUserId(SharedKit.getUserId(StocksParActivity.this));
                                    stock.setSymbol(stockInfo.getSymbol());
                                    stock.setStockName(stockInfo.getStockName());
                                    String time = System.currentTimeMillis()+"";
                                    stock.setCreateTime(time);
                                    stock.setSortTime(time);
                                    OptionDbDao.getInstance(StocksParActivity.this)
                                            .insertOptionStock(stock);

                                } else if ("del".equals(dealType)) {
                                    showToast("删除自选成功");
                                    tvAddOptional.setVisibility(View.VISIBLE);
                                    tvDeleteOptional.setVisibility(View.GONE);

                                    // Removal is by the full symbol, matching the lookup done in
                                    // findView.
                                    OptionDbDao.getInstance(StocksParActivity.this)
                                            .deleteModel(stockInfo.getSymbol());
                                }
                                Intent intent = new Intent();
                                intent.setAction("com.lanralio.simulatestocks.stock.option");
                                sendBroadcast(intent);
                            } else {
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
     * 获取个股概况信息
     */
    private void getStockParInfo() {
        // Fetches the overview for the code minus its first two characters. Success sets gkFlag
        // before parsing, so a parse problem still counts as loaded, and every outcome ends the
        // refresh state.
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }

        marketNet.getStockGaik(stockCode.substring(2), new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(ERROR);
                refreshFinish(1);
                System.out.println("getStockGaik==============网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStockGaik=================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        gkFlag = true;
                        dealGaikInfo(data);
                        refreshFinish(0);
                    } else {
                        refreshFinish(1);
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                    refreshFinish(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                    refreshFinish(1);
                }
            }
        });
    }

    private void dealGaikInfo(JSONObject data) {
        // Fills the overview grid and rebuilds the top-holder list; a null data object changes
        // nothing.
        if (data != null) {
            tvCompName.setText(StringUtil.dealNullStr(data.optString("company_name"), "---")); //公司名称
            // Area and per-share net assets are shown as --- here, whatever the response holds.
            tvArea.setText("---"); //所属地域
            tvRepresentMan.setText(StringUtil.dealNullStr(data.optString("law_person"), "---")); //法人代表
            tvOnMarketDate.setText(StringUtil.dealNullStr(data.optString("listing_date"), "---")); //上市时间
            // The pattern ,##0.00 adds grouping, so 1234567.891 shows as 1,234,567.89.
            tvRegistCapital.setText(StringUtil.formatValue(data.optString("register_capital"), ",##0.00")); //注册资本
            tvOperation.setText(StringUtil.dealNullStr(data.optString("sectors"), "---")); //经营范围
            tvIndustry.setText(StringUtil.dealNullStr(data.optString("main_business"), "---")); //所属行业

            tvPerShareProfit.setText(StringUtil.formatValue(data.optString("eps"), "#0.00")); //每股收益
            tvPerPrice.setText("---"); //每股净资产
            tvBusinessIncome.setText(StringUtil.formatValue(data.optString("gross_revenue"), ",##0.00")); //营业收入
            tvRetaineProfits.setText(StringUtil.formatValue(data.optString("net_profit"), ",##0.00")); //净利润
            tvPEProfit.setText(StringUtil.formatValue(data.optString("pe_ratio"), "#0.00")); //PE 市盈率
            tvPBProfit.setText(StringUtil.formatValue(data.optString("pb_ratio"), "#0.00")); //PB 市净率

            tvTotalCapital.setText(StringUtil.formatValue(data.optString("general_capital"), "#0")); //总股本
            tvCircleStock.setText(StringUtil.formatValue(data.optString("circulation_stock"), "#0")); //流通股本
            tvHolderNum.setText(StringUtil.formatValue(data.optString("nshld"), "#0")); //股东总数
            tvPerCapital.setText(StringUtil.formatValue(data.optString("capita_holdings"), "#0")); //人均持股

            //十大股东列表，不是用户自己的持仓
            JSONObject job;
            JSONArray jay = data.optJSONArray("ten_holders");

            if (holders == null) {
                holders = new ArrayList<StockHolder>();
            }
            // Cleared and refilled in place because adapterGaik holds this list instance.
            holders.clear();

            if (jay != null && jay.length() > 0) {
                for (int i = 0; i < jay.length(); i++) {
                    job = jay.optJSONObject(i);
                    StockHolder holder = new StockHolder();
                    holder.setId(job.optString("id"));
                    holder.setStockCode(job.optString("stock_code"));
                    holder.setHolderName(job.optString("hloder_name"));
                    holder.setShares(StringUtil.formatValue(job.optString("shares"), ",##0.00"));
                    holder.setHoldChange(job.optString("hlod_change"));
                    holder.setHoldRate(StringUtil.formatValue(job.optString("hlod_rate"), "#0.00"));
                    // last_update_date is read as seconds and stored as milliseconds text, so 90
                    // becomes 90000. A missing value gives 0.
                    holder.setUpdateDate((StringUtil.parseLong(job.optString("last_update_date"), 0) * 1000) + "");
                    holders.add(holder);
                }
            }
            adapterGaik.notifyDataSetChanged();
        }

    }

    /**
     * 获取持仓股票列表
     **/
    private void getHoldStockList() {
        // Fetches the holdings list with the token header. On code 20000, dealJsonData rebuilds
        // holdStocks and continues the sell check. Other codes are shown as toasts, and 10010,
        // 10011 and 10012 also clear the saved login.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);

        net.getHolderStockList("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getHolderStockList===============网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getHolderStockList===============访问成功：" + responseString);

                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealJsonData(datas);
                    } else {
                        int code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(StocksParActivity.this);
                        }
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
     * 处理持仓股票数据
     **/
    private void dealJsonData(JSONArray datas) {
        // Rebuilds holdStocks from the response and then runs the same match as the sell click.
        if (holders != null) {
            holdStocks.clear();
        }
        if (datas != null && datas.length() > 0) {
            JSONObject job;
            for (int i = 0; i < datas.length(); i++) {
                job = datas.optJSONObject(i);

                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty")));
                // A missing current quantity is treated as 0 and shown without decimals.
                info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0"));
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));
                info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));
                info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate")));
                info.setFirstBuyTime(job.optString("first_buy_date"));  //首次买入时间
                info.setLastUpdateTime(job.optString("last_update_date"));

                holdStocks.add(info);
            }
            // Same first-match search as onClick: a match opens the sell screen, and the refusal
            // toast appears only after the last entry fails.
            if(holdStocks != null && holdStocks.size() > 0){
                for (int i = 0; i < holdStocks.size(); i++) {
                    StockInfo info = holdStocks.get(i);
                    if(info.getSymbol().equals(stockInfo.getSymbol())){
                        Intent intent = new Intent(this,TransationActivity.class);
                        intent.putExtra("tabName","卖出");
                        intent.putExtra("symbol",stockInfo.getSymbol());
                        intent.putExtra("stockName",stockInfo.getStockName());
                        if (Config.getInstance().isLoginOperate(this, intent,0)){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intt = new Intent();
                                    intt.setAction("com.lanralio.simulatestocks.stock.trade.sell");
                                    intt.putExtra("symbol",stockCode);
                                    intt.putExtra("stockName",stockName);
                                    sendBroadcast(intt);
                                    // Unlike the click path, this path also closes the detail
                                    // screen when the delayed broadcast fires.
                                    finish();
                                }
                            }, 500);
                        }
                        break;
                    }else{
                        if(i == holdStocks.size() - 1){
                            showToast("该股不在持仓列表中，不能卖出");
                        }
                    }
                }
            }
        }else{
            // An empty or missing array means no holdings, so the sell is refused.
            showToast("该股不在持仓列表中，不能卖出");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // News and announcement rows open WebActivity with a title and a detail address built from
        // the row's id. position indexes the list behind the clicked ListView, and clicks on
        // top-holder rows do nothing.
        switch (parent.getId()) {
            case R.id.lv_xinw:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "新闻详情");
                intent.putExtra("url", "http://app.sample.example/news/detail/" + newsList.get(position).getNoticeId());
                startActivity(intent);
                break;
            case R.id.lv_gonggao:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "公告详情");
                intent.putExtra("url", "http://app.sample.example/announcement/detail/" + noticeList.get(position).getNoticeId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Reloads the visible info tab from scratch. For news or announcements, the list is
        // cleared and redrawn empty, and its page is reset to 1 and fetched again; the overview
        // clears gkFlag and fetches again. The page then scrolls to the top.
        switch (curPosition) {
            case 0:
                newsList.clear();
                adapterNews.notifyDataSetChanged();
                lvXinw.requestLayout();
                newsPage = 1;
                getStockNewsList();
                break;
            case 1:
                gkFlag = false;
                getStockParInfo();
                break;
            case 2:
                noticeList.clear();
                adapterGonggao.notifyDataSetChanged();
                lvGonggao.requestLayout();
                noticePage = 1;
                getGongGaoList();
                break;
            default:
                break;
        }
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // Requests the next page for the news or announcement tab; the failure handlers undo the
        // increment. The overview tab has no pages, and load-more is switched off there.
        switch (curPosition) {
            case 0:
                newsPage++;
                getStockNewsList();
                break;
            case 2:
                noticePage++;
                getGongGaoList();
                break;
            default:
                break;
        }
    }
}
