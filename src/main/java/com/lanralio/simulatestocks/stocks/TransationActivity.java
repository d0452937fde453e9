/*
 * Drives a simulated stock-trading screen with five swipeable pages: holdings, buy, sell, order
 * cancelling and query links. The pages are built in code and bound to a radio-button tab bar.
 * Account, holding and order data come from IUserNet requests whose JSON replies fill holdStocks
 * and revokeStocks. Quotes and five-level order books come from IMarketNet requests fired by
 * Timers that repeat every ten seconds and are kept in map, so a new timer for the same purpose
 * cancels the old one. Replies and timer work reach the views through MyHandler, which caches
 * capital in SharedKit and recomputes profit; the buy and sell forms check price, lot size and
 * limits against the latest quote before a confirmation dialog sends the order.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.common_library.util.SoftWareUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.FXPagerAdapter;
import com.lanralio.simulatestocks.adapter.StocksStorageAdapter;
import com.lanralio.simulatestocks.adapter.TransCheckAdapter;
import com.lanralio.simulatestocks.adapter.WeituoAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.MActivityTabBar;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;
import com.lanralio.simulatestocks.dialog.TradeStockDialog;
import com.lanralio.simulatestocks.entity.NetStock;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.NetStockDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：交易主界面
 */
public class TransationActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * These three actions are the ones MyBroadcastReceive listens for. A buy or sell broadcast is
     * expected to carry STOCK_SYMBOL and STOCK_NAME extras, and the symbol is shown without its
     * first two characters, so it needs at least two. HOLD_STOCK is received but its branch does
     * nothing.
     */
    public static final String BUY_STOCK = "com.lanralio.simulatestocks.stock.trade.buy";  //买入股票的广播
    public static final String HOLD_STOCK = "com.lanralio.simulatestocks.stock.trade.hold";  //持仓
    public static final String SELL_STOCK = "com.lanralio.simulatestocks.stock.trade.sell";  //卖出股票的广播
    public static final String STOCK_NAME = "stockName"; //股票名称的key
    public static final String STOCK_SYMBOL = "symbol"; //股票代码的key

    /**
     * Extra read from every received broadcast into incomePosition; any value other than -1 makes
     * Back return to the holdings page instead of closing the screen.
     */
    public static final String INCOME_POSITION = "income_position";

    /**
     * These two values also serve as getMarketIndex types 0 and 1, and as the panel selector
     * passed to getFiveRange, where 0 fills the buy page's order book and 1 fills the sell page's.
     */
    private static final int FIVE_BUY = 0;  //获取买五档
    private static final int FIVE_SELL = 1;  //获取卖五档

    /**
     * The codes from here down are MyHandler message ids. SUCCESS and ERROR show msg.obj as a
     * toast, NOTIFY only refreshes the holdings adapter, and the others are described where they
     * are handled.
     */
    private static final int NOTIFY = 341;
    private static final int CACULAR_PROFIT = 500;   //计算收益
    private static final int INIT_CAP = 501;
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    private static final int STOCK_PARINFO = 321;  //个股基本信息数据获取
    private static final int STOCK_FIVERANGE = 322;  //买卖五档数据获取
    private static final int NOTIFY_CHECK = 342;

    /**
     * Static so that code outside this activity can read it; it is set true in onCreate and
     * onResume and false in onDestroy.
     */
    public static boolean runFlag = false; //程序是否在执行的标识
    private MyBroadcastReceive myReceive;

    private TextView tvBack; //返回按钮
    private TextView tvTitle;
    private RelativeLayout laySearch; //查询布局入口
    private View cursorView;

    private FXPagerAdapter mPagerAdapter;
    private TextView tvCurProfit; //当日收益
    private TextView tvTotalProfit; //总收益
    private TextView tvAvailableFunds; //可用资金
    private TextView tvTotalAssets;  //总资产

    //买入
    private EditText etStockName;
    private EditText etStocksPrice;
    private Button btnReduce;
    private Button btnAdd;
    private EditText etBuyNum;
    private Button btnBuy;  //买入
    private TextView tvLimitUp; //涨停价格
    private TextView tvLimitDown; //跌停价格
    private TextView tvTotalCount; //合计
    private Button downCountMr; //手动减少委托数量
    private Button upCountMr; //手动增加委托数量
    private Button btnSelAll; //全仓交易
    private TextView tfrPrice1;
    private TextView tfrPrice2;
    private TextView tfrPrice3;
    private TextView tfrPrice4;
    private TextView tfrPrice5;
    private TextView tfrPrice6;
    private TextView tfrPrice7;
    private TextView tfrPrice8;
    private TextView tfrPrice9;
    private TextView tfrPrice10;

    private TextView tfrCount1;
    private TextView tfrCount2;
    private TextView tfrCount3;
    private TextView tfrCount4;
    private TextView tfrCount5;
    private TextView tfrCount6;
    private TextView tfrCount7;
    private TextView tfrCount8;
    private TextView tfrCount9;
    private TextView tfrCount10;

    /**
     * Holds the full symbol of the stock on the buy form, while the form text shows it without its
     * first two characters followed by the name.
     */
    private String buyStockCode;
    private String buyStockName;
    private ListView lvCheckMr;
    private TransCheckAdapter adapterCheckMr;
    private TextView tvCanBuy; //可买
    private TextView tvCanSell; //可卖
    private RadioGroup radioGroup;
    /**
     * The most recent lookup thread; getCacheNetStocks only applies results from the thread that
     * is still stored here.
     */
    private MyThread mThread;

    //卖出
    private EditText etSellNum;
    private Button btnSell; //卖出
    private TextView etStockNameMc;
    private EditText etStocksPriceMc;
    private Button btnReduceMc;
    private Button btnAddMc;
    private TextView tvLimitUpMc; //涨停价格
    private TextView tvLimitDownMc; //跌停价格
    private TextView tvTotalCountMc; //合计
    private Button  downCountMc; //手动减少委托数量
    private Button upCountMc; //手动增加委托数量
    private Button btnSelAllMc; //全仓交易
    private TextView tfcPrice1;
    private TextView tfcPrice2;
    private TextView tfcPrice3;
    private TextView tfcPrice4;
    private TextView tfcPrice5;
    private TextView tfcPrice6;
    private TextView tfcPrice7;
    private TextView tfcPrice8;
    private TextView tfcPrice9;
    private TextView tfcPrice10;

    private TextView tfcCount1;
    private TextView tfcCount2;
    private TextView tfcCount3;
    private TextView tfcCount4;
    private TextView tfcCount5;
    private TextView tfcCount6;
    private TextView tfcCount7;
    private TextView tfcCount8;
    private TextView tfcCount9;
    private TextView tfcCount10;

    private PullableListView lvStorage;
    private ListView lvCheckMc;
    private TransCheckAdapter adapterCheckMc;
    private String sellStockCode;
    private String sellStockName;

    private TextView tvCurDeal; //当日成交
    private TextView tvCurWeituo; //当日委托
    private TextView tvHistryDeal; //历史成交
    private TextView tvHistryWeituo; //历史委托

    /**
     * The order of these labels fixes the page order, the radio button ids 201 to 205, and the
     * indexes used by curPosition, onResume, selectItem and the tab listener, where 3 is the
     * cancel page.
     */
    private String[] ary = {"持仓", "买入", "卖出", "撤单", "查询"};
    private ArrayList<View> viewList = new ArrayList<>(); //用于存放页内容的view
    private ViewPager viewPager;

    private PullRefreshLayout mRefreshLayoutStorage;
    private PullRefreshLayout mRefreshLayoutMaichu;
    private PullRefreshLayout mRefreshLayoutMairu;
    private PullRefreshLayout mRefreshLayoutWeituo;
    private PullableListView mLvWeituo;
    private RelativeLayout layoutNull;
    private LinearLayout layNullMark;
    private TextView tvMarkDesc;
    private IUserNet net;
    private IMarketNet marketNet;
    /**
     * One list shared by the holdings, buy and sell adapters and read by the timer thread;
     * clearing, adding and the timer's copy all lock on the list itself.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<>();
    private StocksStorageAdapter adapterStorage;
    private PullableListView lvMaichu;
    private StocksStorageAdapter adapterMaichu;
    /**
     * Suggestion rows shared by both dropdown adapters; showCheckLv clears it and each finished
     * lookup appends to it.
     */
    private ArrayList<NetStock> stockList = new ArrayList<>();
    private PullableListView lvMairu;
    private StocksStorageAdapter adapterMairu;
    /**
     * Upper limits used by the count steppers, the select-all buttons and the submit checks;
     * orders that succeed subtract their count locally until the next reload.
     */
    private int canSellCount = 0;
    private int canBuyCount = 0;
    private WeituoAdapter adapterWeituo;
    /**
     * While false the timer tasks return at once without requesting anything; onPause clears it
     * and both onResume and getMarketIndex set it again.
     */
    private boolean isGetting = true;
    /**
     * Holds at most one live timer per key: holdInfo, buyFive, sellFive, buyInfo and sellInfo,
     * matching getMarketIndex types 0 to 4.
     */
    private Hashtable<String,Timer> map = new Hashtable<>();
    /**
     * Best bid and ask from the latest order-book reply for each form; they are cleared when a new
     * stock is chosen, and an empty or zero value blocks submitting.
     */
    private String mMrPriceBuy1;  //买入买一价
    private String mMrPriceSell1;  //买入卖一价
    private String mMcPriceBuy1;  //卖出买一价
    private String mMcPriceSell1;  //卖出卖一价

    /**
     * Filled by dealEntrustDatas; dealDataFlag turns true once any such reply has been handled,
     * even an empty one.
     */
    private ArrayList<StockInfo> todayDealDatas = new ArrayList<>();
    private boolean dealDataFlag = false;

    //用户资产信息
    private float curTotalCap = 0f;  //当前总资产

    private MActivityTabBar tabBar;
    /**
     * Empty or "0" means no quote has arrived since the stock was chosen; the next quote then
     * fills the price box, and the submit checks refuse a zero value.
     */
    private String mBuyPrice;  //单股买入价
    private String mSellPrice;  //单股卖出价
    private String mTradePriceMr; //买入交易价
    private String mTradePriceMc; //卖出交易价
    /**
     * All four stay 0 until a quote arrives; with a 0 upper limit the add stepper disables itself
     * and submit rejects every positive price as above the limit.
     */
    private float limitUpMr = 0f;  //买入涨停价
    private float limitDownMr = 0f; //买入跌停价
    private float limitUpMc = 0f; //卖出涨停价
    private float limitDownMc = 0f; //卖出跌停价
    private LayoutInflater mInflater;
    /**
     * Built when the activity is constructed, so it handles messages on the UI thread; network
     * replies and timer ticks reach the views only through it.
     */
    private MyHandler mHandler = new MyHandler();

    private String tabName;
    private ArrayList<StockInfo> revokeStocks = new ArrayList<>();
    private Resources res;
    /**
     * Set from the INCOME_POSITION extra of every received broadcast and read by onKeyDown.
     */
    private int incomePosition = -1;

    /**
     * Last tab index reported by the tab listener; onResume uses it to pick what to reload and
     * starts from the holdings page.
     */
    private int curPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transation);

        // The receiver is registered here and unregistered in onDestroy, so broadcasts are handled
        // for the whole life of the screen, including while it is paused.
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BUY_STOCK);
        filter.addAction(SELL_STOCK);
        filter.addAction(HOLD_STOCK);
        this.registerReceiver(myReceive, filter);
        runFlag = true;

        mInflater = getLayoutInflater();
        // The tabName extra chooses the starting page by matching one of the labels in ary; no
        // match leaves the tab bar's default.
        tabName = getIntent().getStringExtra("tabName");
        res = getResources();
        // Only builds the pages; account data is first loaded by onResume, which runs after this.
        findView();


    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        cursorView = findViewById(R.id.cursor_view);
        radioGroup = (RadioGroup) findViewById(R.id.tabbar);
        viewPager = (ViewPager) findViewById(R.id.vp_tab);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        tvTitle.setText("交易区");
        laySearch.setOnClickListener(this);

        // Needs radioGroup, viewPager and cursorView found above, because the tab bar binds all
        // three.
        addTabs();

    }

    /**
     * Reload used by the holdings, buy and sell pages. When logged in it fires three independent
     * requests whose replies may come back in any order, and only the holdings reply ends the
     * given pull-to-refresh layout.
     */
    private void cacularCapital(PullRefreshLayout pullRefreshLayout) {
        if(SharedKit.isLogin(this)) {
            getUserCapital();
            getHoldStockList(pullRefreshLayout);
            getRevokeStocks();
        }else {
            // When logged out the four capital fields show dashes, while the lists keep whatever
            // they held.
            tvCurProfit.setText("---");
            tvAvailableFunds.setText("---");
            tvTotalProfit.setText("---");
            tvTotalAssets.setText("---");
        }
    }

    /**
     * Requests the account's capital figures and hands them to INIT_CAP; the request needs the
     * login token header added below.
     */
    private void getUserCapital() {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // Each user request adds the token header just before it is sent.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getUserCapital("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // A code of 20000 is treated as success; any other code is turned into a
                    // message by StringUtil.toastMessage and no figures change.
                    if (response.optInt("code") == 20000) {
                        JSONObject job = response.optJSONObject("data");

                        String initBalance = job.optString("init_balance");  //初始化金额
                        String useableBalance = job.optString("current_balance"); //可用余额

                        String yestTotalCap = job.optString("yesterday_total");//昨日总资产
                        String freezeCap = job.optString("freeze");  //冻结资金

                        Bundle bundle = new Bundle();
                        // Every figure passes through dealNullStr with "0.00" as the fallback, so
                        // INIT_CAP always finds all four keys.
                        bundle.putString("initBalance", StringUtil.dealNullStr(initBalance, "0.00"));
                        bundle.putString("useableBalance", StringUtil.dealNullStr(useableBalance, "0.00"));
                        // When yesterday's total is missing or the text "null", the initial
                        // balance stands in; for example an account started with 100000 and no
                        // yesterday figure is measured against 100000 for its day profit.
                        if(!TextUtils.isEmpty(yestTotalCap) && !"null".equalsIgnoreCase(yestTotalCap)) {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(yestTotalCap, "0.00"));
                        }else {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(initBalance, "0.00"));
                        }
                        bundle.putString("freezeCap", StringUtil.dealNullStr(freezeCap, "0.00"));

                        // The figures go to INIT_CAP rather than to the views here, so SharedKit
                        // and the header are updated in one place.
                        Message msg = mHandler.obtainMessage();
                        msg.what = INIT_CAP;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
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
     * 关联导航条按钮和viewPager两者之间参数的对应关系
     */
    private void addTabs() {

        // Clearing first keeps pages from being added twice; the add methods below append to this
        // list.
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.clear();

        // These five calls must stay in the order of ary, because page i of the pager is matched
        // to tab label i.
        addStorageTabView();
        addMairuTabView(); //买入
        addMaichuTabView(); //卖出
        addWeituoTabView();
        addSearchTabView();

        //创建底部导航
        for (int i = 0; i < ary.length; i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tabbar_center, radioGroup, false);
            radioButton.setText(ary[i]);
            // Ids start at 201, and the same ids are passed to addTabIntent below, so the button
            // and the tab entry refer to each other.
            radioButton.setId(i + 201);

            // Weight 1 on every button gives the five tabs equal width.
            RadioGroup.LayoutParams layoutParams = new RadioGroup
                    .LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1);
            radioGroup.addView(radioButton, layoutParams);
        }

        mPagerAdapter = new FXPagerAdapter(viewList);

        tabBar = new MActivityTabBar(this, ary.length, radioGroup, viewPager, mPagerAdapter);

        // 显示所有的tab 并设置对应的intent
        for (int i = 0; i < ary.length; i++) {
            tabBar.addTabIntent(i + 201, ary[i], null);
        }
        //设置tab切换动画
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);

        //设置每个Item与左右屏幕距离
        tabBar.setMarWidth(DensityUtils.dp2px(this, 10));

        //设置游标
        tabBar.setCursorView(cursorView);

        //Activity传递过来,选择当前所在界面
        for (int i = 0; i < ary.length; i++) {
            if (ary[i].equals(tabName)) {
                tabBar.setSelectedItem(i);
                break;
            }
        }

        // The listener records the chosen tab for onResume and returns true to accept the switch.
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tabbar, int index) {

                curPosition = index;

                // The cancel page fetches pending orders only while its list is empty, so newer
                // orders appear after a pull-to-refresh, an order or onResume.
                if (index == 3) {  //点击撤单模块发起请求
                    if(revokeStocks == null || revokeStocks.size() <= 0) {
                        if(revokeStocks == null) {
                            revokeStocks = new ArrayList<>();
                        }
                        getRevokeStocks();
                    }

                }

                return true;
            }
        });

    }

    /**
     * 选项切换方法
     */
    public void selectItem(int position) {
        // Out-of-range positions are ignored; the broadcast receiver calls this with 1 and 2.
        if ((position >= 0 && position < ary.length)) {
            tabBar.setSelectedItem(position);
        }
    }

    /**
     * ================================持仓=====================================
     */

    private void addStorageTabView() {

        // The holdings page is a list whose non-selectable header carries the four capital
        // figures.
        View view = mInflater.inflate(
                R.layout.activity_holdstorage,
                null);

        View headView = mInflater.inflate(
                R.layout.head_holdstorage,
                null);

        tvCurProfit = (TextView) headView.findViewById(R.id.tv_currentprofit);
        tvTotalProfit = (TextView) headView.findViewById(R.id.tv_totalprofit);
        tvAvailableFunds = (TextView) headView.findViewById(R.id.tv_availablefund);
        tvTotalAssets = (TextView) headView.findViewById(R.id.tv_totalassets);

        // Total profit shows dashes until the first CACULAR_PROFIT fills it.
        tvTotalProfit.setText("---");

        mRefreshLayoutStorage = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_storage);
        lvStorage = (PullableListView) view.findViewById(R.id.lv_storage);
        mRefreshLayoutStorage.setOnRefreshListener(TransationActivity.this);
        // Only pull-to-refresh is used; load-more is switched off on every list page.
        lvStorage.setRefreshEnable(true);
        lvStorage.setLoadMoreEnable(false);
        lvStorage.addHeaderView(headView, null, false);

        // The holdings, buy and sell lists all show the same holdStocks list, with modes 0, 1 and
        // 2 passed to StocksStorageAdapter.
        adapterStorage = new StocksStorageAdapter(TransationActivity.this, lvStorage, holdStocks, 0);
        lvStorage.setAdapter(adapterStorage);
        lvStorage.setOnItemClickListener(TransationActivity.this);

        viewList.add(view);

    }

    //刷新操作停止状态
    private void refreshFinish(PullRefreshLayout refreshLayout, int success) {
        // Ends both the refresh and the load-more state; callers pass 0 when the request worked
        // and 1 when it did not.
        refreshLayout.refreshFinish(success);
        refreshLayout.loadmoreFinish(success);
    }

    /**
     * 获取用户持股列表
     */
    private void getHoldStockList(final PullRefreshLayout refreshLayout) {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        // Loads the user's holdings, rebuilds holdStocks from them and ends the given refresh
        // layout with the outcome.
        net.getHolderStockList("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                refreshFinish(refreshLayout, 1);

                System.out.println("getHolderStockList===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getHolderStockList=====================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        // The parsed rows replace holdStocks before the refresh layout is ended.
                        dealJsonData(datas);
                        refreshFinish(refreshLayout, 0);
                    } else {
                        refreshFinish(refreshLayout, 1);
                        int code = response.optInt("code");
                        showToast(code);
                        // These three reply codes clear the saved login, so later reloads show the
                        // logged-out dashes.
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(TransationActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                    refreshFinish(refreshLayout, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                    refreshFinish(refreshLayout, 1);
                }
            }
        });
    }

    /**
     * 初始化每个个股的信息
     * @param datas
     */
    private void dealJsonData(JSONArray datas) {

        // Cleared under the list's lock because the holdings timer copies the list under the same
        // lock on its own thread.
        synchronized (holdStocks) {
            holdStocks.clear();
        }

        // A null or empty array leaves holdStocks empty and starts no new polling, while an
        // earlier holdings timer keeps running over the now empty list.
        if(datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);

                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty")));  //持仓数量
                // Available count is formatted as a whole number with "0" when missing; the sell
                // form reads it as the can-sell figure.
                info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0"));  //可用数量
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));  //持仓成本
                info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));  //盈亏
                info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate")));  //盈亏率
                info.setFirstBuyTime(job.optString("first_buy_date"));
                info.setLastUpdateTime(job.optString("last_update_date"));
                info.setYestHoldCount(StringUtil.dealNullStr(job.optString("last_total_qty"), "0")); //昨日持股
                info.setYestBuyPrice(StringUtil.dealNullStr(job.optString("last_cost_price"), "0"));  //昨日个股买价
                // The sell panel's 可卖 follows its stock's holding, also when the holdings come
                // after the stock was picked.
                if (info.getSymbol().equals(sellStockCode)) {
                    canSellCount = StringUtil.parseInt(info.getInusedCount(), 0);
                    tvCanSell.setText("可卖 " + canSellCount);
                }

                synchronized (holdStocks) {
                    holdStocks.add(info);
                }
            }

            // Type 0 needs no single stock, so null is passed; each holdings reload replaces the
            // holdInfo timer with a fresh one that fires at once.
            getMarketIndex(null, FIVE_BUY);  //获取用户持股价格
        }
        // All three adapters share holdStocks, so each must be told the list changed.
        adapterStorage.notifyDataSetChanged();
        adapterMairu.notifyDataSetChanged();
        adapterMaichu.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Timers stay scheduled while paused, but their ticks return early until isGetting is set
        // again.
        isGetting = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isGetting = true;
        runFlag = true;

        // Reloads the page last chosen; the query page has no data of its own and reloads nothing.
        switch (curPosition) {
            case 0:
                cacularCapital(mRefreshLayoutStorage);
                break;
            case 1:
                cacularCapital(mRefreshLayoutMairu);
                break;
            case 2:
                cacularCapital(mRefreshLayoutMaichu);
                break;
            case 3:
                getRevokeStocks();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate.
        this.unregisterReceiver(myReceive);
        // Each of the five possible timers is cancelled so no tick keeps requesting after the
        // screen is gone.
        if (map.get("holdInfo") != null) {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
        if (map.get("buyFive") != null) {
            Timer timer = map.get("buyFive");
            timer.cancel();
        }
        if (map.get("sellFive") != null) {
            Timer timer = map.get("sellFive");
            timer.cancel();
        }
        if (map.get("buyInfo") != null) {
            Timer timer = map.get("buyInfo");
            timer.cancel();
        }
        if (map.get("sellInfo") != null) {
            Timer timer = map.get("sellInfo");
            timer.cancel();
        }
        runFlag = false;
    }

    private void getMarketIndex(final StockInfo info, final int type) {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        if(marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }

        // Every call creates a new Timer whose task runs on the timer's own thread, first at once
        // and then every 10000 ms.
        Timer mTimer = new Timer();
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!isGetting)  return;

                // Types map as follows: 0 quotes every holding, 1 polls the buy page's order book,
                // 2 the sell page's order book, 3 the buy stock's quote and 4 the sell stock's
                // quote.
                switch (type) {
                    case FIVE_BUY:
                        ArrayList<StockInfo> copy;
                        // Iterating a copy lets the UI thread clear and refill holdStocks while
                        // the requests are being sent.
                        synchronized (holdStocks) {
                            copy = new ArrayList<StockInfo>(holdStocks);
                        }
                        for (int i = 0; i < copy.size(); i++) {
                            getStocksInfo(copy.get(i), type);
                        }
                        // Queued right after the requests are sent, so the profit pass runs before
                        // these replies arrive and uses the prices already held.
                        mHandler.sendEmptyMessage(CACULAR_PROFIT);
                        break;
                    case FIVE_SELL:
                        // Type 1 asks with panel selector FIVE_BUY, so its reply fills the buy
                        // page's order book; type 2 below fills the sell page's.
                        getFiveRange(info, FIVE_BUY);
                        break;
                    case 2:
                        getFiveRange(info, FIVE_SELL);
                        break;
                    case 3:
                        getStocksInfo(info, type);
                        break;
                    case 4:
                        getStocksInfo(info, type);
                        break;
                }
            }
        }, 0, 10000);

        // The new timer is stored under its purpose's key after cancelling the one already there,
        // so choosing another stock on the buy page stops the previous buyInfo timer.
        switch (type) {
            case 0:
                if (map.get("holdInfo") != null) {
                    Timer timer = map.get("holdInfo");
                    System.out.println("timer对象 = " + timer + ", type = " + type);
                    timer.cancel();
                }
                map.put("holdInfo", mTimer);
                break;
            case 1:
                if (map.get("buyFive") != null) {
                    Timer timer = map.get("buyFive");
                    System.out.println("timer对象 = " + timer + ", type = " + type);
                    timer.cancel();
                }
                map.put("buyFive", mTimer);
                break;
            case 2:
                if (map.get("sellFive") != null) {
                    Timer timer = map.get("sellFive");
                    System.out.println("timer对象 = " + timer + ", type = " + type);
                    timer.cancel();
                }
                map.put("sellFive", mTimer);
                break;
            case 3:
                if (map.get("buyInfo") != null) {
                    Timer timer = map.get("buyInfo");
                    System.out.println("timer对象 = " + timer + ", type = " + type);
                    timer.cancel();
                }
                map.put("buyInfo", mTimer);
                break;
            case 4:
                if (map.get("sellInfo") != null) {
                    Timer timer = map.get("sellInfo");
                    System.out.println("timer对象 = " + timer + ", type = " + type);
                    timer.cancel();
                }
                map.put("sellInfo", mTimer);
                break;
        }
    }

    /**
     * 获取市场行情（买入或卖出的实时数据）
     */
    private void getStocksInfo(final StockInfo info, final int type) {
        // The quote reply is read as GBK text and sent raw to STOCK_PARINFO with the type and the
        // StockInfo it belongs to; a failure or empty reply is only logged and the next tick asks
        // again.
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(!TextUtils.isEmpty(responseString)) {

                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putSerializable("stockInfo", info);

                    msg.setData(bundle);
                    msg.what = STOCK_PARINFO;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                }else {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }
        });
    }

    private void getEnTrustList() {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        // Asks for the list filtered by "today_exec" and stores the rows through dealEntrustDatas.
        net.getEntrustList("1", "today_exec", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("getEntrustList===============网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getEntrustList=================访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealEntrustDatas(datas);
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

    private void dealEntrustDatas(JSONArray datas) {
        // The flag is set for every handled reply, even an empty one.
        dealDataFlag = true;
        // A null or empty array leaves the rows from any earlier reply in place, because the clear
        // below only runs when data is present.
        if(datas != null && datas.length() > 0) {
            if(todayDealDatas == null) {
                todayDealDatas = new ArrayList<>();
            }
            todayDealDatas.clear();
            StockInfo info = null;
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                info = new StockInfo();

                //委托编号
                info.setOrderId(job.optString("order_id"));
                //委托日期
                info.setOrderTime(job.optString("order_time"));
                //委托代码
                info.setSymbol(job.optString("stock_code"));
                //委托股名
                info.setStockName(job.optString("stock_name"));
                //交易类别
                info.setTradeType(job.optString("trade_type"));
                //委托数量
                info.setOrderCount(StringUtil.formatValue(job.optString("order_qty"),"#0"));
                //委托价格
                info.setOrderPrice(StringUtil.formatValue(job.optString("order_price"),"#0.00"));

                //成交数量
                info.setTradePrice(StringUtil.formatValue(job.optString("exec_qty"),"#0"));
                //撤单数量
                info.setOrderCancelCount(StringUtil.formatValue(job.optString("cancel_qty"),"#0"));
                //撤单委托编号
                info.setOrderCancelId(job.optString("cancel_order_id"));
                //成交价格
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("exec_price"),"#0.00"));
                //印花税
                info.setStapTax(StringUtil.formatValue(job.optString("stap_tax"),"#0.00"));
                //过户费
                info.setFare(StringUtil.formatValue(job.optString("fare"),"#0.00"));

                //发生金额
                info.setOrderCap(job.optString("total_balance"));
                //成交标志
                info.setDealFlag(job.optString("deal_flag"));
                //成交时间
                info.setExcTime(job.optString("exec_time"));
                //允许撤单标志
                info.setCancelFlag(job.optString("cancel_flag"));

                todayDealDatas.add(info);
            }
        }
    }

    /**
     * 获取个股净询基本信息
     * @param jsonStr
     * @param stockInfo
     * @param type
     */
    private void dealStocks(String jsonStr, final StockInfo stockInfo, int type) {
        try{
            // The quote is the text between the first and last double quote, split on '~'; fields
            // are read by position below, so their order must match the reply.
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\"")).split("~");
            // At least 48 fields are required; a shorter reply is logged and changes nothing.
            if (ary != null && ary.length >= 48) {
                //股票代码
                stockInfo.setStockCode(ary[2]);
                //股票名称
                stockInfo.setStockName(ary[1]);
                //成交价
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));
                //涨跌额
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));
                //涨跌幅
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));
                //买一
                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));
                //卖一价
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));
                //昨收
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));
                //开盘
                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));
                //最高
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));
                //最低
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));
                //成交量
                stockInfo.setTradeVolume(ary[36]);
                //成交额
                stockInfo.setTradeAmount(ary[37]);
                //交易日期
                stockInfo.setTradeTime(ary[30]);
                //市盈率
                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));
                //市净率
                stockInfo.setPb(ary[46]);
                //总市值
                stockInfo.setTotalCap(ary[45]);
                //流通市值
                stockInfo.setCirculateCap(ary[44]);
                //换手率
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));
                //振幅
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));

                // Field 48 is read only when present; with exactly 48 fields the limit-down text
                // is empty, while field 47 always supplies the limit-up text.
                String diet = ary.length > 48 ? StringUtil.dealNullStr(ary[48]) : "";
                String zhangt = StringUtil.dealNullStr(ary[47]);

                // Type 0 comes from the holdings timer, 3 from the buy quote timer and 4 from the
                // sell quote timer; types 1 and 2 never reach this method.
                switch (type) {
                    case 0:
                        float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);

                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);

                        // For example a cost of 10.00, 200 shares and a price of 10.50 give
                        // 100.00, and the rate below is 100 / 2000 = 5.00%.
                        float profit = (curPrice - buyPrice) * holdCount;  //持仓盈亏
                        // Without a trade price the holding shows zero profit rather than a loss
                        // computed against a price of zero.
                        if (curPrice == 0) {
                            stockInfo.setUserProfit("0.00");
                            stockInfo.setUserProfitRate("0.00%");
                        } else {
                            stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));
                            stockInfo.setUserProfitRate(StringUtil.formatValue(profit / (buyPrice * holdCount), "#0.00%"));
                        }

                        // The three lists share holdStocks, so all three are refreshed.
                        adapterStorage.notifyDataSetChanged();
                        adapterMairu.notifyDataSetChanged();
                        adapterMaichu.notifyDataSetChanged();
                        break;
                    case 3:  //买入信息获取
                        // The price box is filled only while no quote has been taken since the
                        // stock was chosen, so later ticks do not overwrite a price the user
                        // typed.
                        if (TextUtils.isEmpty(mBuyPrice) || "0".equals(mBuyPrice) || "0.00".equals(mBuyPrice)) {
                            mBuyPrice = stockInfo.getTradePrice();
                            mTradePriceMr = mBuyPrice;
                            etStocksPrice.setText(mBuyPrice);
                        }

                        // The limits shown here also bound the price steppers and the submit
                        // checks on the buy form.
                        limitUpMr = StringUtil.parseFloat(StringUtil.formatValue(zhangt, "#0.00"), 0f);
                        limitDownMr = StringUtil.parseFloat(StringUtil.formatValue(diet, "#0.00"), 0f);

                        tvLimitUp.setText("涨停 " + limitUpMr);
                        tvLimitDown.setText("跌停 " + limitDownMr);

                        // Each quote reply restarts the buy page's order-book timer, so the order
                        // book follows the stock of the latest quote.
                        getMarketIndex(stockInfo, FIVE_SELL);
                        break;
                    case 4:  //卖出信息获取
                        if (TextUtils.isEmpty(mSellPrice) || "0".equals(mSellPrice) || "0.00".equals(mSellPrice)) {
                            mSellPrice = stockInfo.getTradePrice();
                            mTradePriceMc = mSellPrice;
                            etStocksPriceMc.setText(mSellPrice);
                        }
                        //涨停价
                        limitUpMc = StringUtil.parseFloat(StringUtil.formatValue(zhangt, "#0.00"), 0f);
                        //跌停价
                        limitDownMc = StringUtil.parseFloat(StringUtil.formatValue(diet, "#0.00"), 0f);

                        tvLimitUpMc.setText("涨停 "+limitUpMc);
                        tvLimitDownMc.setText("跌停 "+limitDownMc);

                        // Type 2 starts the sell page's order-book timer, keyed sellFive.
                        getMarketIndex(stockInfo, 2);
                        break;
                }
            } else {
                LogUtils.e("个股详情数据为空！");
            }
        }catch (Exception e) {
            // Any parse failure, such as a field that cannot be read, is printed and otherwise
            // ignored, leaving the form as it was.
            e.printStackTrace();
        }

    }

    /**
     * ===================================买入=====================================
     */
    private void addMairuTabView() {
        View view = mInflater.inflate(
                R.layout.activity_mairu,
                null);

        View headView = mInflater.inflate(
                R.layout.head_mairu,
                null);

        // The buy form and its ten-row order book sit in the header of a list that shows the
        // holdings below it.
        RelativeLayout layEdit = (RelativeLayout) headView.findViewById(R.id.lay_editmr);
        tvLimitDown = (TextView) headView.findViewById(R.id.tv_limitdown_mr);
        tvLimitUp = (TextView) headView.findViewById(R.id.tv_limitup_mr);
        tvCanBuy = (TextView) headView.findViewById(R.id.tv_canbuycount_mr);
        tvTotalCount = (TextView) headView.findViewById(R.id.tv_totalcount_mr);

        etStockName = (EditText) headView.findViewById(R.id.et_stocks_mr);
        etStocksPrice = (EditText) headView.findViewById(R.id.et_price_mr);
        etBuyNum = (EditText) headView.findViewById(R.id.et_count_mr);
        btnReduce = (Button) headView.findViewById(R.id.btn_reduce_mr);
        btnAdd = (Button) headView.findViewById(R.id.btn_add_mr);
        downCountMr = (Button) headView.findViewById(R.id.reduce_count_mr);
        upCountMr = (Button) headView.findViewById(R.id.add_count_mr);
        btnSelAll = (Button) headView.findViewById(R.id.btn_selall_mr);
        btnBuy = (Button) headView.findViewById(R.id.btn_buying_mr);

        // Rows 1 to 5 show the asks from fifth best down to best, and rows 6 to 10 the bids from
        // best down to fifth, as initFiveDataToView fills them.
        tfrPrice1 = (TextView) headView.findViewById(R.id.tfr_price_1);
        tfrPrice2 = (TextView) headView.findViewById(R.id.tfr_price_2);
        tfrPrice3 = (TextView) headView.findViewById(R.id.tfr_price_3);
        tfrPrice4 = (TextView) headView.findViewById(R.id.tfr_price_4);
        tfrPrice5 = (TextView) headView.findViewById(R.id.tfr_price_5);
        tfrPrice6 = (TextView) headView.findViewById(R.id.tfr_price_6);
        tfrPrice7 = (TextView) headView.findViewById(R.id.tfr_price_7);
        tfrPrice8 = (TextView) headView.findViewById(R.id.tfr_price_8);
        tfrPrice9 = (TextView) headView.findViewById(R.id.tfr_price_9);
        tfrPrice10 = (TextView) headView.findViewById(R.id.tfr_price_10);

        tfrCount1 = (TextView) headView.findViewById(R.id.tfr_count_1);
        tfrCount2 = (TextView) headView.findViewById(R.id.tfr_count_2);
        tfrCount3 = (TextView) headView.findViewById(R.id.tfr_count_3);
        tfrCount4 = (TextView) headView.findViewById(R.id.tfr_count_4);
        tfrCount5 = (TextView) headView.findViewById(R.id.tfr_count_5);
        tfrCount6 = (TextView) headView.findViewById(R.id.tfr_count_6);
        tfrCount7 = (TextView) headView.findViewById(R.id.tfr_count_7);
        tfrCount8 = (TextView) headView.findViewById(R.id.tfr_count_8);
        tfrCount9 = (TextView) headView.findViewById(R.id.tfr_count_9);
        tfrCount10 = (TextView) headView.findViewById(R.id.tfr_count_10);

        // The suggestion dropdown inside the header shares stockList with the sell page's
        // dropdown.
        lvCheckMr = (ListView) headView.findViewById(R.id.lv_checkmr);
        adapterCheckMr = new TransCheckAdapter(this, lvCheckMr, stockList);
        lvCheckMr.setAdapter(adapterCheckMr);
        lvCheckMr.setOnItemClickListener(this);

        // Typing in the stock field starts a database lookup through CodeWatcher with type 1.
        etStockName.addTextChangedListener(new CodeWatcher(etStockName, 1));
        etStockName.setOnClickListener(this);
        etStockName.setFocusableInTouchMode(true);

        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnSelAll.setOnClickListener(this);
        btnBuy.setOnClickListener(this);

        tvLimitUp.setOnClickListener(this);
        tvLimitDown.setOnClickListener(this);

        downCountMr.setOnClickListener(this);
        upCountMr.setOnClickListener(this);

        // Price changes recompute the can-buy count and the total; count changes only recompute
        // the total.
        etStocksPrice.addTextChangedListener(new PriceBuyWatcher());
        etBuyNum.addTextChangedListener(new CountWatcher(1));

        // Focus moves to layEdit so that none of the three fields starts out focused.
        etStockName.clearFocus();
        etStocksPrice.clearFocus();
        etBuyNum.clearFocus();
        layEdit.requestFocus();

        mRefreshLayoutMairu = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_mairu);
        lvMairu = (PullableListView) view.findViewById(R.id.lv_mairu);
        mRefreshLayoutMairu.setOnRefreshListener(this);
        lvMairu.setRefreshEnable(true);
        lvMairu.setLoadMoreEnable(false);
        // The header is added as not selectable, so taps on the form do not arrive as list item
        // clicks.
        lvMairu.addHeaderView(headView, null, false);

        adapterMairu = new StocksStorageAdapter(TransationActivity.this, lvMairu, holdStocks, 1);
        lvMairu.setAdapter(adapterMairu);
        lvMairu.setOnItemClickListener(this);

        // The Done key hides the keyboard and the dropdown and consumes the event; other actions
        // pass through.
        etStockName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etStockName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean hideFlag = false;
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    //隐藏输入法
                    SoftWareUtils.collapseSoftInputMethod(TransationActivity.this);
                    /**
                     * 隐藏下拉项
                     */
                    lvCheckMr.setVisibility(View.GONE);
                    etStockName.clearFocus();
                    hideFlag = true;
                }
                return hideFlag;
            }
        });

        // On focus, a field showing "code name" is replaced by the bare code from buyStockCode so
        // it can be edited; the cursor goes to its end, which is the symbol length minus two.
        etStockName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(etStockName.getText().toString().trim().contains(" ")) {
                        etStockName.setText(buyStockCode.substring(2));
                        etStockName.setSelection(buyStockCode.length() - 2);
                    }
                }
            }
        });

        viewList.add(view);

    }

    /**
     * =====================================卖出========================================
     */
    private void addMaichuTabView() {
        View view = mInflater.inflate(
                R.layout.activity_maichu,
                null);
        View headView = mInflater.inflate(
                R.layout.head_maichu,
                null);

        // The sell form mirrors the buy form, but its stock field is a plain TextView, so the
        // stock is chosen only from the holdings list below or by a sell broadcast.
        RelativeLayout layEdit = (RelativeLayout) headView.findViewById(R.id.lay_editmc);
        tvLimitDownMc = (TextView) headView.findViewById(R.id.tv_limitdown_mc);
        tvLimitUpMc = (TextView) headView.findViewById(R.id.tv_limitup_mc);
        tvCanSell = (TextView) headView.findViewById(R.id.tv_canbuycount_mc);
        tvTotalCountMc = (TextView) headView.findViewById(R.id.tv_totalcount_mc);

        etStockNameMc = (TextView) headView.findViewById(R.id.et_stocks_mc);
        etStocksPriceMc = (EditText) headView.findViewById(R.id.et_price_mc);
        etSellNum = (EditText) headView.findViewById(R.id.et_count_mc);
        btnReduceMc = (Button) headView.findViewById(R.id.btn_reduce_mc);
        btnAddMc = (Button) headView.findViewById(R.id.btn_add_mc);
        downCountMc = (Button) headView.findViewById(R.id.reduce_count_mc);
        upCountMc = (Button) headView.findViewById(R.id.add_count_mc);
        btnSelAllMc = (Button) headView.findViewById(R.id.btn_selall_mc);
        btnSell = (Button) headView.findViewById(R.id.btn_buying_mc);

        tfcPrice1 = (TextView) headView.findViewById(R.id.tfc_price_1);
        tfcPrice2 = (TextView) headView.findViewById(R.id.tfc_price_2);
        tfcPrice3 = (TextView) headView.findViewById(R.id.tfc_price_3);
        tfcPrice4 = (TextView) headView.findViewById(R.id.tfc_price_4);
        tfcPrice5 = (TextView) headView.findViewById(R.id.tfc_price_5);
        tfcPrice6 = (TextView) headView.findViewById(R.id.tfc_price_6);
        tfcPrice7 = (TextView) headView.findViewById(R.id.tfc_price_7);
        tfcPrice8 = (TextView) headView.findViewById(R.id.tfc_price_8);
        tfcPrice9 = (TextView) headView.findViewById(R.id.tfc_price_9);
        tfcPrice10 = (TextView) headView.findViewById(R.id.tfc_price_10);

        tfcCount1 = (TextView) headView.findViewById(R.id.tfc_count_1);
        tfcCount2 = (TextView) headView.findViewById(R.id.tfc_count_2);
        tfcCount3 = (TextView) headView.findViewById(R.id.tfc_count_3);
        tfcCount4 = (TextView) headView.findViewById(R.id.tfc_count_4);
        tfcCount5 = (TextView) headView.findViewById(R.id.tfc_count_5);
        tfcCount6 = (TextView) headView.findViewById(R.id.tfc_count_6);
        tfcCount7 = (TextView) headView.findViewById(R.id.tfc_count_7);
        tfcCount8 = (TextView) headView.findViewById(R.id.tfc_count_8);
        tfcCount9 = (TextView) headView.findViewById(R.id.tfc_count_9);
        tfcCount10 = (TextView) headView.findViewById(R.id.tfc_count_10);

        lvCheckMc = (ListView) headView.findViewById(R.id.lv_checkmc);
        adapterCheckMc = new TransCheckAdapter(this, lvCheckMc, stockList);
        lvCheckMc.setAdapter(adapterCheckMc);
        lvCheckMc.setOnItemClickListener(this);

        btnReduceMc.setOnClickListener(this);
        btnAddMc.setOnClickListener(this);
        btnSelAllMc.setOnClickListener(this);
        btnSell.setOnClickListener(this);

        tvLimitUpMc.setOnClickListener(this);
        tvLimitDownMc.setOnClickListener(this);

        downCountMc.setOnClickListener(this);
        upCountMc.setOnClickListener(this);

        etStocksPriceMc.addTextChangedListener(new PriceSellWatcher());
        // CountWatcher type 0 keeps the sell total current; there is no code lookup on this page.
        etSellNum.addTextChangedListener(new CountWatcher(0));

        etStocksPriceMc.clearFocus();
        etSellNum.clearFocus();
        layEdit.requestFocus();

        mRefreshLayoutMaichu = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_maichu);
        lvMaichu = (PullableListView) view.findViewById(R.id.lv_maichu);
        mRefreshLayoutMaichu.setOnRefreshListener(this);
        lvMaichu.setRefreshEnable(true);
        lvMaichu.setLoadMoreEnable(false);
        lvMaichu.addHeaderView(headView, null, false);

        // Mode 2 of the shared holdings list; a tap on a row fills the sell form in onItemClick.
        adapterMaichu = new StocksStorageAdapter(TransationActivity.this, lvMaichu, holdStocks, 2);
        lvMaichu.setAdapter(adapterMaichu);
        lvMaichu.setOnItemClickListener(TransationActivity.this);

        viewList.add(view);

    }

    /**
     * ===================================委托=====================================
     */

    private void addWeituoTabView() {
        View view = mInflater.inflate(
                R.layout.activity_weituo,
                null);

        mRefreshLayoutWeituo = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_weituo);
        mLvWeituo = (PullableListView) view.findViewById(R.id.lv_weituo);
        // layoutNull is the empty state, hidden until a load returns no orders; tapping
        // lay_null_mark hides it and reloads.
        layoutNull = (RelativeLayout) view.findViewById(R.id.layout_null);
        layNullMark = (LinearLayout) view.findViewById(R.id.lay_null_mark);
        tvMarkDesc = (TextView) view.findViewById(R.id.tv_mark_desc);

        layNullMark.setOnClickListener(this);

        layoutNull.setVisibility(View.GONE);
        mRefreshLayoutWeituo.setOnRefreshListener(this);
        mLvWeituo.setRefreshEnable(true);
        mLvWeituo.setLoadMoreEnable(false);

        // The adapter keeps the revokeStocks list itself, so dealRevokeDatas refills that list in
        // place rather than replacing it.
        adapterWeituo = new WeituoAdapter(TransationActivity.this, mLvWeituo, revokeStocks);
        mLvWeituo.setAdapter(adapterWeituo);
        mLvWeituo.setOnItemClickListener(TransationActivity.this);

        viewList.add(view);
    }

    /**
     * 获取委托股票列表
     */
    private void getRevokeStocks() {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        // Loads the pending orders that can be cancelled and always ends the cancel page's refresh
        // layout, also when called from an order or a capital reload.
        net.revokeStockList("1", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                refreshFinish(mRefreshLayoutWeituo, 1);
                System.out.println("网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealRevokeDatas(datas);

                        refreshFinish(mRefreshLayoutWeituo, 0);
                    } else {
                        refreshFinish(mRefreshLayoutWeituo, 1);
                        int code = response.optInt("code");
                        showToast(code);
                        // These three reply codes clear the saved login, as in getHoldStockList.
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(TransationActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                    refreshFinish(mRefreshLayoutWeituo, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                    refreshFinish(mRefreshLayoutWeituo, 1);
                }
            }
        });
    }

    private void dealRevokeDatas(JSONArray datas) {
        // Cleared in place so the adapter keeps seeing the same list; a null array leaves it
        // empty.
        revokeStocks.clear();
        if(datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                //委托编号
                info.setOrderId(job.optString("order_id"));
                //委托日期
                info.setOrderTime(job.optString("order_time"));
                //委托代码
                info.setSymbol(job.optString("stock_code"));
                //委托股名
                info.setStockName(job.optString("stock_name"));
                //交易类别
                info.setTradeType(job.optString("trade_type"));
                //委托数量
                info.setOrderCount(StringUtil.formatValue(job.optString("order_qty"),"#0"));
                //委托价格
                info.setOrderPrice(StringUtil.formatValue(job.optString("order_price"),"#0.00"));

                //成交数量
                info.setTradePrice(StringUtil.formatValue(job.optString("exec_qty"),"#0"));
                //撤单数量
                info.setOrderCancelCount(StringUtil.formatValue(job.optString("cancel_qty"),"#0"));
                //撤单委托编号
                info.setOrderCancelId(job.optString("cancel_order_id"));
                //成交价格
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("exec_price"),"#0.00"));
                //印花税
                info.setStapTax(StringUtil.formatValue(job.optString("stap_tax"),"#0.00"));
                //过户费
                info.setFare(StringUtil.formatValue(job.optString("fare"),"#0.00"));

                //发生金额
                info.setOrderCap(job.optString("total_balance"));
                //成交标志
                info.setDealFlag(job.optString("deal_flag"));

                revokeStocks.add(info);
            }
        }
        adapterWeituo.notifyDataSetChanged();

        // Zero rows shows the empty state, otherwise it is hidden.
        if(revokeStocks != null && revokeStocks.size() == 0) {
            layoutNull.setVisibility(View.VISIBLE);
        }else{
            layoutNull.setVisibility(View.GONE);
        }
    }
    /**
     * ==================================查询========================================
     */
    private void addSearchTabView() {
        View view = mInflater.inflate(
                R.layout.activity_trans_search,
                null);
        // Each of the four entries opens StocksSearchActivity with a tab name chosen in onClick.
        tvCurDeal = (TextView) view.findViewById(R.id.tv_curdeal);
        tvCurWeituo = (TextView) view.findViewById(R.id.tv_curweituo);
        tvHistryDeal = (TextView) view.findViewById(R.id.tv_histrydeal);
        tvHistryWeituo = (TextView) view.findViewById(R.id.tv_histryweituo);

        tvCurDeal.setOnClickListener(this);
        tvCurWeituo.setOnClickListener(this);
        tvHistryDeal.setOnClickListener(this);
        tvHistryWeituo.setOnClickListener(this);

        viewList.add(view);
    }

    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // One dispatcher for every clickable view of all five pages, chosen by view id.
        switch (view.getId()) {
            case R.id.tv_curdeal:
                Intent intent = new Intent(this, StocksSearchActivity.class);
                // The tab name tells the search screen which of its pages to open.
                intent.putExtra("tabName", "当日成交");
                startActivity(intent);
                break;
            case R.id.tv_curweituo:
                intent = new Intent(this, StocksSearchActivity.class);
                intent.putExtra("tabName", "当日委托");
                startActivity(intent);
                break;
            case R.id.tv_histrydeal:
                intent = new Intent(this, StocksSearchActivity.class);
                intent.putExtra("tabName", "历史成交");
                startActivity(intent);
                break;
            case R.id.tv_histryweituo:
                intent = new Intent(this, StocksSearchActivity.class);
                intent.putExtra("tabName", "历史委托");
                startActivity(intent);
                break;
            case R.id.lay_search:  //查询界面
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
            // Lowers the sell price by 0.01 while it is above the lower limit; at or below it the
            // minus button is disabled instead. An empty box counts as 0.
            case R.id.btn_reduce_mc:
                String strPrice = etStocksPriceMc.getText().toString().trim();
                BigDecimal price = new BigDecimal(0);
                if (!TextUtils.isEmpty(strPrice)) {
                    price = new BigDecimal(strPrice);
                }
                if (price.floatValue() > limitDownMc) {
                    btnAddMc.setEnabled(true);
                    // new BigDecimal(0.01f) is slightly below 0.01, so 10.00 becomes
                    // 9.9900000002..., and the scale-2 division with rounding mode 4
                    // (ROUND_HALF_UP) brings it back to 9.99.
                    price = price.subtract(new BigDecimal(0.01f));
                    etStocksPriceMc.setText(StringUtils.formatValue(price.divide(new BigDecimal(1), 2, 4).floatValue(), "#0.00"));
                } else {
                    // The button is only disabled here and re-enabled by the opposite stepper, so
                    // it stays off until the price moves up.
                    btnReduceMc.setEnabled(false);
                }
                break;
            case R.id.btn_add_mc:
                strPrice = etStocksPriceMc.getText().toString().trim();
                price = new BigDecimal(0);
                if (!TextUtils.isEmpty(strPrice)) {
                    price = new BigDecimal(strPrice);
                }
                // Mirrors the minus step; before a quote the upper limit is 0, so the first tap
                // disables the plus button.
                if (price.floatValue() < limitUpMc) {
                    btnReduceMc.setEnabled(true);
                    price = price.add(new BigDecimal(0.01f));
                    etStocksPriceMc.setText(StringUtils.formatValue(price.divide(new BigDecimal(1), 2, 4).floatValue(), "#0.00"));
                } else {
                    btnAddMc.setEnabled(false);
                }

                break;
            case R.id.tv_limitdown_mc:
                // The limit views read like "跌停 9.50", so the second space-separated token is the
                // price copied into the box.
                String[] aryDownMc = tvLimitDownMc.getText().toString().trim().split(" ");
                if (aryDownMc != null && aryDownMc.length >= 2 && !aryDownMc[1].equals("---")) {
                    etStocksPriceMc.setText(aryDownMc[1]);
                }
                break;
            case R.id.tv_limitup_mc:
                String[] aryUpMc = tvLimitUpMc.getText().toString().trim().split(" ");
                if (aryUpMc != null && aryUpMc.length >= 2 && !aryUpMc[1].equals("---")) {
                    etStocksPriceMc.setText(aryUpMc[1]);
                }
                break;
            // Steps the sell count down to the lower hundred: 350 gives 200, 300 gives 200, below
            // 100 gives 0, and a count above canSellCount snaps to canSellCount.
            case R.id.reduce_count_mc:
                String strSDCount = etSellNum.getText().toString().trim();
                int sd_count = StringUtil.parseInt(strSDCount, 0);
                if (sd_count <= 0) {
                    etSellNum.setText("0");
                    downCountMc.setEnabled(false);
                } else if (sd_count < 100) {
                    etSellNum.setText("0");
                } else if (sd_count > canSellCount) {
                    etSellNum.setText("" + canSellCount);
                } else {
                    etSellNum.setText("" + (sd_count / 100 - 1) * 100);
                }

                upCountMc.setEnabled(true);
                break;
            case R.id.add_count_mc:
                String strSUCount = etSellNum.getText().toString().trim();
                int su_count = StringUtil.parseInt(strSUCount, 0);

                // Steps up to the next hundred, for example 250 to 300 and 300 to 400; at or above
                // canSellCount it snaps to canSellCount and disables the plus button.
                if (su_count >= canSellCount) {
                    etSellNum.setText("" + canSellCount);
                    upCountMc.setEnabled(false);
                } else {
                    etSellNum.setText("" + (su_count / 100 + 1) * 100);
                }
                downCountMc.setEnabled(true);
                break;
            // Sets the whole can-sell count, which need not be a multiple of 100 and then fails
            // the lot check on submit.
            case R.id.btn_selall_mc:
                etSellNum.setText("" + canSellCount);
                break;

            case R.id.btn_buying_mc:
                final String strPriceMc = etStocksPriceMc.getText().toString().trim();
                final String strCountMc = etSellNum.getText().toString().trim();
                // The code, name, price and count must be present and not the text "null" before
                // any other check runs.
                if (TextUtils.isEmpty(sellStockCode) || TextUtils.isEmpty(strPriceMc)
                        || TextUtils.isEmpty(strCountMc) || TextUtils.isEmpty(sellStockName)
                        || "null".equalsIgnoreCase(sellStockCode) || "null".equalsIgnoreCase(sellStockName)
                        || "null".equalsIgnoreCase(strPriceMc) || "null".equalsIgnoreCase(strCountMc)) {
                    showToast("股票代码、价格或数量均不能为空");
                    return;
                }

                // mSellPrice is nonzero only after a quote has filled it, so selling is blocked
                // until the chosen stock's quote arrives.
                if (TextUtils.isEmpty(mSellPrice) || "null".equalsIgnoreCase(mSellPrice) || StringUtil.parseFloat(mSellPrice, 0) == 0) {
                    showToast(531);

                    return;
                }

                if(StringUtil.parseFloat(strPriceMc, 0) <= 0) {
                    showToast("单股单价不能小于0");
                    return;
                }
                // Unreadable counts become 0 and are caught by the zero check below.
                int countMc = StringUtil.parseInt(strCountMc, 0);
                if (countMc > canSellCount) {
                    showToast("委托数量不可超过可卖数量");
                    return;
                }

                if(countMc == 0) {
                    showToast(524);
                    return;
                }
                // Orders must be whole lots of 100, so 250 is refused while 300 passes.
                if(countMc % 100 != 0) {
                    showToast(524);
                    return;
                }
                if(StringUtil.parseFloat(strPriceMc, 0) <= 0f) {
                    btnAddMc.setEnabled(true);
                }
                // The price must lie within the limits from the latest quote; both limits are
                // inclusive.
                if(StringUtil.parseFloat(strPriceMc, 0f) > limitUpMc) {
                    showToast("卖出价格不能大于涨停价");
                    return;
                }
                if(StringUtil.parseFloat(strPriceMc, 0f) < limitDownMc) {
                    showToast("卖出价格不能小于跌停价");
                    return;
                }

                // An empty or zero best bid, including the cleared state before the order book
                // arrives, refuses the sale.
                if(StringUtil.parseFloat(mMcPriceBuy1, 0) == 0) {
                    showToast("当前股票已跌停，不能卖出");
                    return;
                }
                if(StringUtil.parseFloat(mMcPriceSell1, 0) == 0) {
                    showToast("当前股票已涨停，不能卖出");
                    return;
                }

                // The last argument tells the dialog this is a sale (0); the buy path passes 1.
                TradeStockDialog dialogMc = new TradeStockDialog(this, R.style.DialogTheme);
                dialogMc.setDatas(sellStockCode, sellStockName, strPriceMc, strCountMc, 0);
                dialogMc.setDialogListener(new TradeStockDialog.DialogCalbackListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        // The order is sent only when the user confirms; cancel does nothing.
                        sellStock(sellStockCode, strPriceMc, strCountMc);
                    }
                });
                dialogMc.show();

                break;
            // Tapping the field that shows "code name" swaps in the bare code, as the focus
            // listener does.
            case R.id.et_stocks_mr:
                if(etStockName.getText().toString().trim().contains(" ")) {
                    etStockName.setText(buyStockCode.substring(2));
                    etStockName.setSelection(buyStockCode.length() - 2);
                }
                break;
            case R.id.btn_reduce_mr:
                strPrice = etStocksPrice.getText().toString().trim();
                price = new BigDecimal(0);
                if (!TextUtils.isEmpty(strPrice)) {
                    price = new BigDecimal(strPrice);
                }
                // Mirrors the sell minus step, bounded by the buy page's lower limit.
                if (price.floatValue() > limitDownMr) {
                    btnAdd.setEnabled(true);
                    price = price.subtract(new BigDecimal(0.01f));
                    etStocksPrice.setText(StringUtils.formatValue(price.divide(new BigDecimal(1), 2, 4).floatValue(), "#0.00"));


                } else {
                    btnReduce.setEnabled(false);
                }
                break;
            case R.id.btn_add_mr:
                strPrice = etStocksPrice.getText().toString().trim();
                price = new BigDecimal(0);
                if (!TextUtils.isEmpty(strPrice)) {
                    price = new BigDecimal(strPrice);
                }
                if (price.floatValue() < limitUpMr) {
                    btnReduce.setEnabled(true);
                    price = price.add(new BigDecimal(0.01f));
                    etStocksPrice.setText(StringUtils.formatValue(price.divide(new BigDecimal(1), 2, 4).floatValue(), "#0.00"));
                } else {
                    btnAdd.setEnabled(false);
                }
                break;
            case R.id.tv_limitdown_mr:
                String[] aryDownMr = tvLimitDown.getText().toString().trim().split(" ");
                if (aryDownMr != null && aryDownMr.length >= 2 && !aryDownMr[1].equals("---")) {
                    etStocksPrice.setText(aryDownMr[1]);
                }
                break;
            case R.id.tv_limitup_mr:
                String[] aryUpMr = tvLimitUp.getText().toString().trim().split(" ");
                if (aryUpMr != null && aryUpMr.length >= 2 && !aryUpMr[1].equals("---")) {
                    etStocksPrice.setText(aryUpMr[1]);
                }
                break;
            // Steps the buy count down to the lower hundred, for example 450 to 300; unlike the
            // sell stepper it has no upper clamp.
            case R.id.reduce_count_mr:
                String strBDCount = etBuyNum.getText().toString().trim();
                int bd_count = StringUtil.parseInt(strBDCount, 0);
                if (bd_count <= 0) {
                    etBuyNum.setText("0");
                    downCountMr.setEnabled(false);
                } else if (bd_count < 100) {
                    etBuyNum.setText("0");
                } else {
                    etBuyNum.setText("" + (bd_count / 100 - 1) * 100);
                }
                upCountMr.setEnabled(true);
                break;
            case R.id.add_count_mr:
                String strBUCount = etBuyNum.getText().toString().trim();
                int bu_count = StringUtil.parseInt(strBUCount, 0);

                // Steps up to the next hundred until reaching canBuyCount, which then replaces the
                // text and disables the plus button.
                if (bu_count >= canBuyCount) {
                    etBuyNum.setText("" + canBuyCount);
                    upCountMr.setEnabled(false);
                } else {
                    etBuyNum.setText("" + (bu_count / 100 + 1) * 100);
                }
                downCountMr.setEnabled(true);
                break;
            case R.id.btn_selall_mr:
                etBuyNum.setText("" + canBuyCount);
                break;
            // Runs the same checks as the sell path in the same order, against the buy form's
            // fields, limits and best bid and ask.
            case R.id.btn_buying_mr:
                final String strPriceMr = etStocksPrice.getText().toString().trim();
                final String strCountMr = etBuyNum.getText().toString().trim();

                if (TextUtils.isEmpty(buyStockCode) || TextUtils.isEmpty(strPriceMr)
                        || TextUtils.isEmpty(strCountMr) || TextUtils.isEmpty(buyStockName)
                        || "null".equalsIgnoreCase(buyStockCode) || "null".equalsIgnoreCase(buyStockName)
                        || "null".equalsIgnoreCase(strPriceMr) || "null".equalsIgnoreCase(strCountMr)) {
                    showToast("股票代码、价格或数量均不能为空");
                    return;
                }
                // mBuyPrice is nonzero only after the chosen stock's quote has arrived.
                if (TextUtils.isEmpty(mBuyPrice) || "null".equalsIgnoreCase(mBuyPrice) || StringUtil.parseFloat(mBuyPrice, 0) == 0) {
                    showToast(522);

                    return;
                }
                if(StringUtil.parseFloat(strPriceMr, 0) <= 0) {
                    showToast("单股单价不能小于0");
                    return;
                }

                int countMr = StringUtil.parseInt(strCountMr, 0);
                if (countMr > canBuyCount) {
                    showToast("委托数量不可超过可买数量");
                    return;
                }

                if(countMr == 0) {
                    showToast(524);
                    return;
                }
                if(countMr % 100 != 0) {
                    showToast(524);
                    return;
                }
                // The price is parsed once here and reused for both limit checks.
                float price1 = StringUtil.parseFloat(strPriceMr,0f);
                if(price1 <= 0f) {
                    btnAdd.setEnabled(true);
                }
                if(price1 > limitUpMr) {
                    showToast("购买价格不能大于涨停价");
                    return;
                }
                if(price1 < limitDownMr) {
                    showToast("购买价格不能小于跌停价");
                    return;
                }

                if(StringUtil.parseFloat(mMrPriceBuy1, 0) == 0) {
                    showToast("当前股票已跌停，不能买入");
                    return;
                }
                if(StringUtil.parseFloat(mMrPriceSell1, 0) == 0) {
                    showToast("当前股票已涨停，不能买入");
                    return;
                }
                // The dialog is told this is a purchase (1); confirming sends buyStock.
                TradeStockDialog dialog = new TradeStockDialog(this, R.style.DialogTheme);
                dialog.setDatas(buyStockCode, buyStockName, strPriceMr, strCountMr, 1);
                dialog.setDialogListener(new TradeStockDialog.DialogCalbackListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        buyStock(buyStockCode, strPriceMr, strCountMr);
                    }
                });
                dialog.show();

                break;
            // Hides the empty state before reloading so the list can show again if orders come
            // back.
            case R.id.lay_null_mark:
                layoutNull.setVisibility(View.GONE);
                onRefresh(mRefreshLayoutWeituo);
                break;
        }
    }

    /**
     * 买入
     *
     * @param symbol 股票代码
     * @param price 股票价格
     * @param count 股票数量
     */
    private void buyStock(String symbol, String price, final String count) {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        // Sends the current buyStockCode and buyStockName fields together with the given price and
        // count.
        net.buyStock("1", buyStockCode, buyStockName, count, price, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("buyStock===============网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("buyStock===============访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        showToast(525);
                        //更新可买股票数量
                        canBuyCount = canBuyCount - StringUtil.parseInt(count, 0);
                        tvCanBuy.setText("可买 " + canBuyCount);
                        /**
                         * 获取委托列表并刷新资产
                         */
                        getRevokeStocks();
                        cacularCapital(mRefreshLayoutMairu);
                    } else {
                        int code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(TransationActivity.this);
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
     * 卖出股票
     * @param symbol
     * @param price
     * @param count
     */
    private void sellStock(String symbol, String price, final String count) {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        HttpClientContext.getInstance().addTokenHeader(this);
        // Sends the current sellStockCode and sellStockName fields together with the given price
        // and count.
        net.sellStock("1", sellStockCode, sellStockName, count, price, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("sellStock=============网络错误："+responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("sellStock=============访问成功："+responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        showToast(525);
                        //更新可卖股票数量
                        canSellCount = canSellCount - StringUtil.parseInt(count, 0);
                        tvCanSell.setText("可卖 "+canSellCount);
                        /**
                         * 获取委托列表并刷新资产
                         */
                        getRevokeStocks();
                        cacularCapital(mRefreshLayoutMaichu);
                    } else {
                        int code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(TransationActivity.this);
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

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // The layout id decides which reload runs; the three list pages reload capital, holdings
        // and orders, the cancel page only its orders.
        switch (pullRefreshLayout.getId()) {
            case R.id.refresh_layout_storage:
                cacularCapital(mRefreshLayoutStorage);
                break;
            case R.id.refresh_layout_maichu:
                cacularCapital(mRefreshLayoutMaichu);
                break;
            case R.id.refresh_layout_mairu:
                cacularCapital(mRefreshLayoutMairu);
                break;
            case R.id.refresh_layout_weituo:
                getRevokeStocks();
                break;
        }
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // Load-more is disabled on every list, so no case does anything.
        switch (pullRefreshLayout.getId()) {
            case R.id.refresh_layout_storage:
                break;
            case R.id.refresh_layout_maichu:
                break;
            case R.id.refresh_layout_mairu:
                break;
            case R.id.refresh_layout_weituo:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // The list id tells which of the four lists was tapped.
        switch (adapterView.getId()) {
            case R.id.lv_maichu:
                StockInfo stock = holdStocks.get(position);
                sellStockCode = stock.getSymbol();
                sellStockName = stock.getStockName();

                if(TextUtils.isEmpty(sellStockCode) || "null".equalsIgnoreCase(sellStockName)) {
                    // When the name is the text "null" only the code is shown; otherwise "code
                    // name".
                    etStockNameMc.setText(sellStockCode.substring(2));
                }else {
                    etStockNameMc.setText(sellStockCode.substring(2) + " " + sellStockName);
                }
                // The box starts at the price the holding last had, until the new quote arrives.
                etStocksPriceMc.setText(stock.getTradePrice());
                etStockNameMc.clearFocus();
                etSellNum.setText("0");
                // Can-sell is rebuilt from the first holding with the same symbol; a stock not
                // held gives 0.
                canSellCount = 0;
                StockInfo hsk;
                for(int k = 0;k<holdStocks.size();k++) {
                    hsk = holdStocks.get(k);
                    if(hsk.getSymbol().equals(sellStockCode)) {
                        canSellCount += StringUtil.parseInt(hsk.getInusedCount(), 0);
                        break;
                    }
                }
                tvCanSell.setText("可卖 "+canSellCount);

                // Setting "0" lets the next quote fill the price box and keeps submitting blocked
                // until then.
                mSellPrice = "0";
                mTradePriceMc = stock.getTradePrice();
                // Starts the sell quote timer for this stock, replacing any earlier one.
                getMarketIndex(stock, 4);
                // Clearing after the timer starts is safe because replies are handled by mHandler
                // on this thread only after this method returns.
                mMcPriceBuy1 = "";
                mMcPriceSell1 = "";
                break;
            case R.id.lv_mairu:
                // Picks a held stock for buying; the flow mirrors the sell case above but does not
                // touch canBuyCount, which the price watcher recomputes.
                StockInfo info = holdStocks.get(position);
                buyStockCode = info.getSymbol();
                buyStockName = info.getStockName();
                etStockName.setText(buyStockCode.substring(2) + " " + buyStockName);
                etStocksPrice.setText(info.getTradePrice());
                etStockName.clearFocus();
                etBuyNum.setText("0");

                mBuyPrice = "0";
                mTradePriceMr = info.getTradePrice();
                getMarketIndex(info, 3);
                mMrPriceBuy1 = "";
                mMrPriceSell1 = "";

                lvCheckMr.setVisibility(View.GONE);
                break;
            case R.id.lv_weituo:

                // Cancelling an order needs confirmation in a dialog; only confirm sends
                // revokeStock for the tapped row.
                LoginOutDialog dialog = new LoginOutDialog(this, R.style.DialogTheme);
                dialog.setContentShow(true);
                dialog.setBtnConfColor(R.color.text_red);
                dialog.setPositText("取消", "撤销", "是否撤销?", "撤销后，该笔订单将不会成交。");
                dialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        revokeStock(position);
                    }
                });
                dialog.show();

                break;
            // A suggestion is turned into a new StockInfo carrying only its symbol, name and code;
            // the quote fills in the rest.
            case R.id.lv_checkmr:
                NetStock stockMr = stockList.get(position);
                buyStockCode = stockMr.getSymbol();
                buyStockName = stockMr.getStockName();
                if(!TextUtils.isEmpty(buyStockName) && !"null".equalsIgnoreCase(buyStockName)) {
                    etStockName.setText(buyStockCode.substring(2) + " " + buyStockName);
                }else {
                    etStockName.setText(buyStockCode.substring(2));
                }
                etStockName.clearFocus();
                etBuyNum.setText("0");
                lvCheckMr.setVisibility(View.GONE);

                StockInfo infoMr = new StockInfo();
                infoMr.setSymbol(stockMr.getSymbol());
                infoMr.setStockName(stockMr.getStockName());
                infoMr.setStockCode(stockMr.getStockCode());

                mBuyPrice = "0";
                getMarketIndex(infoMr, 3);
                mMrPriceBuy1 = "";
                mMrPriceSell1 = "";

                break;
        }
    }

    /**
     * 撤销委托
     * @param position
     */
    private void revokeStock(final int position) {
        if(net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        // The order id is read from the row at position when the request is sent.
        net.revokeStock("1", revokeStocks.get(position).getOrderId(), new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.optInt("code") == 20000) {
                        // After a successful cancel the local row is removed, and the capital,
                        // which the cancel unfreezes, is fetched again.
                        revokeStocks.remove(position);
                        adapterWeituo.notifyDataSetChanged();
                        getUserCapital();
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
     * 获取买卖五档数据接口调用
     */
    private void getFiveRange(final StockInfo info, final int type) {
        // The order book reply is read as GBK text and sent raw to STOCK_FIVERANGE; type is only
        // carried along to pick the panel.
        marketNet.getFiveRange(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getFiveRange()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if(!TextUtils.isEmpty(responseString)) {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info",info);
                    bundle.putInt("type",type);
                    msg.setData(bundle);
                    msg.what = STOCK_FIVERANGE;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                }else {
                    LogUtils.e("响应数据为空：getFiveRange()");
                }
            }
        });
    }

    /**
     * 买卖五档信息处理
     * @param jsonStr
     * @param stockInfo
     * @param type
     */
    private void dealFiveRange(String jsonStr, StockInfo stockInfo, int type) {

        try {
            // The text between the first and last double quote is split on commas and read by
            // position.
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\"")).split(",");
            if (ary != null && ary.length > 0) {
                //股票名称
                stockInfo.setStockName(ary[0]);
                // Fields 10 to 29 alternate amount and price, bids 1 to 5 then asks 1 to 5. A
                // reply with fewer than 30 fields throws here, the catch swallows it, and the
                // panel is not updated.
                stockInfo.setAmoutBuy1(ary[10]);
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

                initFiveDataToView(stockInfo, type);
            } else {
                LogUtils.e("买卖五档数据为空");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 买卖五档数据设置到view上
     *
     * @param stockInfo
     * @param type
     */
    private void initFiveDataToView(StockInfo stockInfo, int type) {
        // Type 0 fills the buy page and type 1 the sell page; anything else is ignored.
        if (type == 0) {
            if (stockInfo != null) {

                // The best bid and ask are kept for the submit checks that refuse a trade when
                // either is zero.
                mMrPriceBuy1 = stockInfo.getPriceBuy1();
                mMrPriceSell1 = stockInfo.getPriceSell1();

                // Bids fill rows 6 to 10 from best down, while asks fill rows 5 up to 1 from best
                // up.
                compareData(stockInfo.getPriceBuy1(), tfrPrice6, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy1(), tfrCount6);
                compareData(stockInfo.getPriceBuy2(), tfrPrice7, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy2(), tfrCount7);
                compareData(stockInfo.getPriceBuy3(), tfrPrice8, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy3(), tfrCount8);
                compareData(stockInfo.getPriceBuy4(), tfrPrice9, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy4(), tfrCount9);
                compareData(stockInfo.getPriceBuy5(), tfrPrice10, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy5(), tfrCount10);

                compareData(stockInfo.getPriceSell1(), tfrPrice5, stockInfo);
                setAmountDate(stockInfo.getAmoutSell1(), tfrCount5);
                compareData(stockInfo.getPriceSell2(), tfrPrice4, stockInfo);
                setAmountDate(stockInfo.getAmoutSell2(), tfrCount4);
                compareData(stockInfo.getPriceSell3(), tfrPrice3, stockInfo);
                setAmountDate(stockInfo.getAmoutSell3(), tfrCount3);
                compareData(stockInfo.getPriceSell4(), tfrPrice2, stockInfo);
                setAmountDate(stockInfo.getAmoutSell4(), tfrCount2);
                compareData(stockInfo.getPriceSell5(), tfrPrice1, stockInfo);
                setAmountDate(stockInfo.getAmoutSell5(), tfrCount1);
            }
        } else if (type == 1) {
            if (stockInfo != null) {
                mMcPriceBuy1 = stockInfo.getPriceBuy1();
                mMcPriceSell1 = stockInfo.getPriceSell1();
                compareData(stockInfo.getPriceBuy1(), tfcPrice6, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy1(), tfcCount6);
                compareData(stockInfo.getPriceBuy2(), tfcPrice7, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy2(), tfcCount7);
                compareData(stockInfo.getPriceBuy3(), tfcPrice8, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy3(), tfcCount8);
                compareData(stockInfo.getPriceBuy4(), tfcPrice9, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy4(), tfcCount9);
                compareData(stockInfo.getPriceBuy5(), tfcPrice10, stockInfo);
                setAmountDate(stockInfo.getAmoutBuy5(), tfcCount10);

                compareData(stockInfo.getPriceSell1(), tfcPrice5, stockInfo);
                setAmountDate(stockInfo.getAmoutSell1(), tfcCount5);
                compareData(stockInfo.getPriceSell2(), tfcPrice4, stockInfo);
                setAmountDate(stockInfo.getAmoutSell2(), tfcCount4);
                compareData(stockInfo.getPriceSell3(), tfcPrice3, stockInfo);
                setAmountDate(stockInfo.getAmoutSell3(), tfcCount3);
                compareData(stockInfo.getPriceSell4(), tfcPrice2, stockInfo);
                setAmountDate(stockInfo.getAmoutSell4(), tfcCount2);
                compareData(stockInfo.getPriceSell5(), tfcPrice1, stockInfo);
                setAmountDate(stockInfo.getAmoutSell5(), tfcCount1);
            }
        }
    }

    /**
     * 价格与开盘价比较并设置显示颜色
     *
     * @param data
     * @param tv
     * @param stockInfo
     */
    private void compareData(String data, TextView tv, StockInfo stockInfo) {
        // Colors a price against the day's open: with an open of 10.00, 10.05 turns red, 9.98
        // green and 10.00 the title color.
        float openPrice = StringUtil.parseFloat(stockInfo.getOpenPrice(), 0f);
        float price = StringUtil.parseFloat(data, 0f);
        // A zero or unreadable price shows dashes and keeps its old color.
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
     * 以手为单位显示数量
     * @param data
     * @param tv
     */
    private void setAmountDate(String data, TextView tv) {
        // An amount that formats to "0.00" shows dashes; others are shown in lots of 100 shares.
        String temp = StringUtil.formatValue(data, "#0.00");
        if("0.00".equals(temp)) {
            tv.setText("---");
        }else {
            float num = StringUtil.parseFloat(data, 0)/100f;
            // For example 2,500,000 shares are 25000 lots and show "2.50万", while 35000 shares
            // show 350.
            if(num >= 10000) {
                tv.setText(StringUtil.formatValue(num/10000,"#0.00")+"万");
            }else {
                tv.setText(StringUtil.formatValue(num, "#0"));
            }
        }
    }

    /**
     * Shows a focusable full-width popup at the bottom of the window, anchored on view.
     */
    private void showPopWindCheck(View view) {
        View pop = mInflater.inflate(R.layout.layout_checkstocks, null);
        ListView mlvCheck = (ListView) pop.findViewById(R.id.lv_checkstocks);
        TransCheckAdapter adapter = new TransCheckAdapter(this, mlvCheck, null);
        mlvCheck.setAdapter(adapter);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 从数据库中获取股票关键字匹配的数据
     * @param code
     */
    private void getCacheNetStocks(String code, final int type) {
        // Runs on MyThread. Matches are appended to the shared stockList on the main thread, and
        // only by the latest lookup. The adapter is then refreshed through NOTIFY_CHECK, with the
        // type boxed in msg.obj.
        try {
            // The calling thread is kept so that the posted block can compare it with mThread once
            // the query is done.
            final Thread search = Thread.currentThread();
            final List<NetStock> result = NetStockDbDao.getInstance(this).selectAllByCode(code);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (search == mThread) {
                        stockList.addAll(result);
                        Message msg = mHandler.obtainMessage();
                        msg.obj = type;
                        msg.what = NOTIFY_CHECK;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCheckLv(int type) {
        String strCode = null;
        // Only types 1 and 0 read a field; the list is emptied and its dropdown refreshed before
        // the lookup, so old suggestions vanish at once.
        if (type == 1) {
            strCode = etStockName.getText().toString().trim();
            stockList.clear();
            adapterCheckMr.notifyDataSetChanged();
        } else if(type == 0) {
            strCode = etStockNameMc.getText().toString().trim();
            stockList.clear();
            adapterCheckMc.notifyDataSetChanged();
        }
        // The previous thread is interrupted and forgotten, so its results are dropped by the
        // mThread check when they arrive.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        mThread = new MyThread(strCode, type);
        mThread.start();
    }

    ////////////////////////////////////Listener///////////////////////////////////////////////////////
    private class CodeWatcher implements TextWatcher {
        /**
         * temp holds the text seen in beforeTextChanged; the selection fields are recorded but not
         * used.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private EditText etCode;
        private int type = 1;

        public CodeWatcher(EditText etCode, int type) {
            this.etCode = etCode;
            this.type = type;

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = etCode.getSelectionStart();
            editEnd = etCode.getSelectionEnd();
            int tempLength = temp.length();

            // A non-empty field shows the dropdown and starts a lookup; an empty one hides it.
            if (tempLength > 0) {
                if (type == 1) {
                    lvCheckMr.setVisibility(View.VISIBLE);
                } else if(type == 0) {
                    lvCheckMc.setVisibility(View.VISIBLE);
                }
                try {
                    // The last character is read before the lookup, so an empty field makes
                    // substring throw and the catch skips the lookup.
                    String temp = editable.toString();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char c = tem.toCharArray()[0];

                    showCheckLv(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (type == 1) {
                    lvCheckMr.setVisibility(View.GONE);
                } else if(type == 0) {
                    lvCheckMc.setVisibility(View.GONE);
                }
            }
        }
    }

    class CountWatcher implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        private int type;

        public CountWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
        }

        /**
         * Recomputes the total for the form named by type; for example 300 shares at 12.35 give
         * 3705.00, and a zero price or count shows 0.00.
         */
        @Override
        public void afterTextChanged(Editable editable) {

            if(type == 1) {

                float price = StringUtil.parseFloat(etStocksPrice.getText().toString().trim(), 0f);
                long count = StringUtil.parseLong(etBuyNum.getText().toString().trim(), 0l);
                if (price != 0 && count != 0) {
                    tvTotalCount.setText("合计 " + StringUtil.formatValue(count * price, "#0.00"));
                }else{
                    tvTotalCount.setText("合计 0.00");
                }
            }else {
                float price = StringUtil.parseFloat(etStocksPriceMc.getText().toString().trim(),0f);
                long count = StringUtil.parseLong(etSellNum.getText().toString().trim(),0l);
                if(price != 0 && count != 0) {
                    tvTotalCountMc.setText("合计 "+StringUtil.formatValue(count * price, "#0.00"));
                }else {
                    tvTotalCountMc.setText("合计 0.00");
                }
            }
        }
    }

    class PriceSellWatcher implements TextWatcher {
        private CharSequence temp;
        private int editStart ;
        private int editEnd ;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            // More than two decimals are cut back to two, for example "12.345" to "12.34"; setText
            // triggers this watcher again with the shorter text.
            if (charSequence.toString().contains(".")) {
                if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                    charSequence = charSequence.toString().subSequence(0,
                            charSequence.toString().indexOf(".") + 3);
                    etStocksPriceMc.setText(charSequence);
                    etStocksPriceMc.setSelection(charSequence.length());
                }
            }

            // A lone "." becomes "0." with the cursor after it.
            if (charSequence.toString().trim().substring(0).equals(".")) {
                charSequence = "0" + charSequence;
                etStocksPriceMc.setText(charSequence);
                etStocksPriceMc.setSelection(2);
            }
            // A leading 0 not followed by a dot is reduced to "0", for example "05" to "0".
            if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                if (!charSequence.toString().substring(1, 2).equals(".")) {
                    etStocksPriceMc.setText(charSequence.subSequence(0, 1));
                    etStocksPriceMc.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editStart = etStocksPriceMc.getSelectionStart();
            editEnd = etStocksPriceMc.getSelectionEnd();
            // A value above 999.99, such as typing "1000", loses the character before the cursor,
            // giving "100".
            if (temp.length() > 3) {
                float value = Float.parseFloat(temp.toString());
                if (value > 999.99f) {

                    editable.delete(editStart-1, editEnd);
                    int tempSelection = editEnd;
                    etStocksPriceMc.setText(editable);
                    etStocksPriceMc.setSelection(tempSelection);

                }
            }

            //计算合计
            long count = StringUtil.parseLong(etSellNum.getText().toString().trim(),0l);
            float price = StringUtil.parseFloat(etStocksPriceMc.getText().toString().trim(),0f);
            if(count != 0 && price > 0) {
                tvTotalCountMc.setText("合计 "+StringUtil.formatValue(count * price, "#0.00"));
            }else {
                tvTotalCountMc.setText("合计 0.00");
            }
        }
    }

    class PriceBuyWatcher implements TextWatcher {
        private CharSequence temp;
        private int editStart ;
        private int editEnd ;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            if (charSequence.toString().contains(".")) {
                if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                    charSequence = charSequence.toString().subSequence(0,
                            charSequence.toString().indexOf(".") + 3);
                    etStocksPrice.setText(charSequence);
                    etStocksPrice.setSelection(charSequence.length());
                }
            }

            if (charSequence.toString().trim().substring(0).equals(".")) {
                charSequence = "0" + charSequence;
                etStocksPrice.setText(charSequence);
                etStocksPrice.setSelection(2);
            }
            if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                if (!charSequence.toString().substring(1, 2).equals(".")) {
                    etStocksPrice.setText(charSequence.subSequence(0, 1));
                    etStocksPrice.setSelection(1);
                    return;
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The same input rules as PriceSellWatcher apply; after them this watcher also
            // recomputes the can-buy count.
            editStart = etStocksPrice.getSelectionStart();
            editEnd = etStocksPrice.getSelectionEnd();
            if (temp.length() > 3) {
                float value = Float.parseFloat(temp.toString());
                if (value > 999.99f) {

                    editable.delete(editStart-1, editEnd);
                    int tempSelection = editEnd;
                    etStocksPrice.setText(editable);
                    etStocksPrice.setSelection(tempSelection);

                }
            }

            // 计算价格
            float price = StringUtil.parseFloat(etStocksPrice.getText().toString().trim(), 0f);
            // A zero or negative price re-enables the plus stepper so the price can be raised
            // again.
            if(price <= 0) {
                btnAdd.setEnabled(true);
            }

            //获取可买数量
            canBuyCount = 0;
            // The cap is 30% of the current total in whole lots: a total of 100000 at 12.50 gives
            // 30000 / 12.5 = 2400 shares.
            int fullCount = 0;  //用于获取当前用户最大可购买数量
            if(price > 0) {
                fullCount = ((int)(curTotalCap * 0.3/price/100)) * 100;
            }

            // When usable cash exceeds 30% of the total the cap above applies; otherwise usable
            // cash sets the count, for example 20000 at 12.50 gives 1600.
            if(SharedKit.getUseableCapital(TransationActivity.this) > curTotalCap * 0.3) {
                if(price > 0) {
                    /**
                     * 单项股票可买总资金采用总资金的30%
                     */
                    canBuyCount = ((int) (curTotalCap * 0.3 / price / 100)) * 100;
                }
            }else {
                canBuyCount = ((int)(SharedKit.getUseableCapital(TransationActivity.this) / price / 100)) * 100;
            }


            //已持有及已委托买入的股票数
            int holdCount = 0;
            int revokCount = 0;

            // Shares already held in this stock and shares in pending buy orders for it both count
            // against the 30% cap.
            for(int holdIndex = 0;holdIndex < holdStocks.size();holdIndex++) {  //持仓数量
                StockInfo info = holdStocks.get(holdIndex);
                if(info.getSymbol().equals(buyStockCode)) {
                    holdCount += StringUtil.parseInt(info.getUserHoldCount(), 0);
                }
            }
            for(int revokeIndex =0;revokeIndex<revokeStocks.size();revokeIndex++) {  //委托买入数量
                StockInfo info = revokeStocks.get(revokeIndex);
                if(info.getSymbol().equals(buyStockCode) && info.getTradeType().equals("buy")) {
                    revokCount += StringUtil.parseInt(info.getOrderCount(), 0);
                }
            }


            // For example a cap of 2400 with 1000 held and 500 pending leaves 900, which replaces
            // a larger can-buy count; a result at or below zero leaves nothing to buy.
            int restCount = fullCount - holdCount - revokCount;
            if(canBuyCount > restCount) {
                if(restCount > 0) {
                    canBuyCount = restCount;
                }else {
                    canBuyCount = 0;
                }
            }

            tvCanBuy.setText("可买 " + canBuyCount);

            // The total is refreshed here because a new price changes it even when the count does
            // not.
            long count = StringUtil.parseLong(etBuyNum.getText().toString().trim(), 0l);
            if (count != 0) {
                tvTotalCount.setText("合计 " + StringUtil.formatValue(count * price, "#0.00"));
            } else {
                tvTotalCount.setText("合计 0.00");
            }
        }
    }

    ///////////////////////广播接收//////////////////////////////////////////////
    private class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every broadcast overwrites incomePosition, with -1 when the extra is missing.
            incomePosition = intent.getIntExtra(INCOME_POSITION, -1);
            // A buy broadcast switches to the buy tab, fills the target from the extras and starts
            // quote polling. As with a picked row, the new quote fills the price. The cleared best
            // bid and ask block buying until five-level data arrives.
            if(action.equalsIgnoreCase(BUY_STOCK)) {
                selectItem(1);
                etBuyNum.setText("0");
                buyStockCode = intent.getStringExtra(STOCK_SYMBOL);
                buyStockName =intent.getStringExtra(STOCK_NAME);
                // The extras must supply a symbol of at least two characters, since the form shows
                // it without the first two.
                etStockName.setText(buyStockCode.substring(2) + " " + buyStockName);

                lvCheckMr.setVisibility(View.GONE);

                StockInfo infoMr = new StockInfo();
                infoMr.setSymbol(buyStockCode);
                mBuyPrice = "0";
                getMarketIndex(infoMr, 3);
                mMrPriceBuy1 = "";
                mMrPriceSell1 = "";

            }else if(action.equalsIgnoreCase(SELL_STOCK)) {
                // Switches to the sell page and fills its stock from the extras in the same way as
                // the buy branch.
                selectItem(2);
                etSellNum.setText("0");
                sellStockCode = intent.getStringExtra(STOCK_SYMBOL);
                sellStockName =intent.getStringExtra(STOCK_NAME);

                etStockNameMc.setText(sellStockCode.substring(2) + " " + sellStockName);

                lvCheckMc.setVisibility(View.GONE);

                // Can-sell is taken from the first holding with this symbol; when none matches,
                // the previous canSellCount and its text stay as they were.
                for(int i=0;i<holdStocks.size();i++) {
                    if(holdStocks.get(i).getSymbol().equals(sellStockCode)) {
                        canSellCount = StringUtil.parseInt(holdStocks.get(i).getInusedCount(), 0);
                        tvCanSell.setText("可卖 "+canSellCount);
                        break;
                    }
                }
                StockInfo infoMr = new StockInfo();
                infoMr.setSymbol(sellStockCode);
                // Setting "0" lets the next quote fill the sell price; the best bid and ask are
                // cleared so selling stays blocked until the order book arrives.
                mSellPrice = "0";
                getMarketIndex(infoMr, 4);

                mMcPriceBuy1 = "";
                mMcPriceSell1 = "";

            }else if(action.equalsIgnoreCase(HOLD_STOCK)) {

            }

        }
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Runs on the UI thread, so every view change from replies and timer ticks happens
            // here.
            switch (msg.what) {
                case SUCCESS:
                    showToast((String) msg.obj);
                    break;
                case INIT_CAP:
                    Bundle b = msg.getData();

                    String initBalance = b.getString("initBalance","");  //初始化金额
                    String useableBalance = b.getString("useableBalance");  //可用余额
                    String yestTotalCap = b.getString("yestTotalCap");  //昨日总资产
                    String freezeCap = b.getString("freezeCap");  //冻结资金

                    // The four figures are stored in SharedKit, where CACULAR_PROFIT and
                    // PriceBuyWatcher read them later.
                    SharedKit.saveInitCapital(TransationActivity.this, StringUtil.parseFloat(initBalance, 0));
                    SharedKit.saveUseableCapital(TransationActivity.this, StringUtil.parseFloat(useableBalance, 0));
                    SharedKit.saveYestCapital(TransationActivity.this, StringUtil.parseFloat(yestTotalCap, 0));
                    SharedKit.saveFreezeCapital(TransationActivity.this, StringUtil.parseFloat(freezeCap, 0));

                    //设置昨日资金
                    curTotalCap = StringUtil.parseFloat(StringUtil.formatValue(SharedKit.getYestCapital(TransationActivity.this)+"", "#0.00"), 0f);

                    // Total assets shows the initial capital until a profit pass replaces it with
                    // the live total.
                    tvTotalAssets.setText(StringUtil.formatValue(SharedKit.getInitCapital(TransationActivity.this)+"", "#0.00"));
                    tvAvailableFunds.setText(StringUtil.formatValue(SharedKit.getUseableCapital(TransationActivity.this)+"", "#0.00"));

                    break;
                case CACULAR_PROFIT: //计算收益
                    // Sums the market value of all holdings and works out each holding's day
                    // profit, then the account's day and total profit.
                    float totalCap = 0f;
                    float marketValue = 0f;
                    for(StockInfo holdStock : holdStocks) {
                        float holdCount = StringUtil.parseFloat(holdStock.getUserHoldCount(), 0);  //总持股
                        float buyPrice = StringUtil.parseFloat(holdStock.getUserBuyPrice(), 0);
                        float curPrice = StringUtil.parseFloat(holdStock.getTradePrice(), 0);
                        float yestPrice = StringUtil.parseFloat(holdStock.getSettlementPrice(), 0);  //昨天的收盘价
                        // A holding without a trade price is valued at yesterday's close.
                        if(curPrice == 0) {
                            curPrice = yestPrice;
                        }
                        //计算当日盈亏
                        float yestCount = StringUtil.parseFloat(holdStock.getYestHoldCount(), 0);
                        float yestBuyPrice = StringUtil.parseFloat(holdStock.getYestBuyPrice(), 0);

                        // Day profit is today's holding profit minus yesterday's: yesterday 100
                        // shares bought at 9 closing at 10 give 100, today 100 at 9 priced 10.50
                        // give 150, so the day profit is 50.
                        float yestProfit = (yestPrice - yestBuyPrice) * yestCount; //昨日持仓盈亏
                        float todayProfit = (curPrice - buyPrice) * holdCount;
                        float todayTotalProfit = todayProfit - yestProfit;  //当日盈亏
                        holdStock.setTodayProfit(StringUtil.formatValue(todayTotalProfit, "#0.00"));
                        // The rate divides by today's market value less the day profit, for
                        // example 50 / (1050 - 50) = 5.00%.
                        holdStock.setTodayProfitRate(StringUtil.formatValue(todayTotalProfit/ (curPrice * holdCount - todayTotalProfit), "#0.00%"));

                        marketValue += curPrice * holdCount;  //总市值
                    }

                    adapterStorage.notifyDataSetChanged();
                    adapterMairu.notifyDataSetChanged();
                    adapterMaichu.notifyDataSetChanged();

                    // Total assets are frozen plus usable cash plus market value: 0 + 50000 +
                    // 52500 = 102500, which against 100000 yesterday and at start gives 2500 for
                    // both day and total profit.
                    totalCap += (SharedKit.getFreezeCapital(TransationActivity.this) + SharedKit.getUseableCapital(TransationActivity.this) + marketValue);

                    float curProfit = totalCap - SharedKit.getYestCapital(TransationActivity.this);  //当日盈亏

                    float profitRate = (curProfit) / SharedKit.getYestCapital(TransationActivity.this); //当日盈亏率

                    float totalProfit = totalCap - SharedKit.getInitCapital(TransationActivity.this);   //总盈亏

                    // The live total replaces yesterday's figure as the base for the 30% buy cap.
                    curTotalCap = totalCap;


                    // A loss shows green and a gain or zero shows red, separately for the day and
                    // total figures.
                    if(curProfit < 0) {
                        tvCurProfit.setTextColor(getResources().getColor(R.color.green));
                    }else {
                        tvCurProfit.setTextColor(getResources().getColor(R.color.text_red));
                    }
                    if(totalProfit < 0) {
                        tvTotalProfit.setTextColor(getResources().getColor(R.color.green));
                    }else {
                        tvTotalProfit.setTextColor(getResources().getColor(R.color.text_red));
                    }

                    // Amounts are shown with thousands separators and two decimals.
                    tvCurProfit.setText(StringUtil.formatValue(curProfit, ",##0.00"));
                    tvTotalAssets.setText(StringUtil.formatValue(totalCap, ",##0.00"));
                    tvAvailableFunds.setText(StringUtil.formatValue(SharedKit.getUseableCapital(TransationActivity.this), ",##0.00"));
                    tvTotalProfit.setText(StringUtil.formatValue(totalProfit, ",##0.00"));

                   break;
                case NOTIFY_CHECK:
                    // getCacheNetStocks boxes the form type into msg.obj, so it is unboxed here to
                    // pick the dropdown.
                    int checkType = (Integer) msg.obj;

                    if(checkType == 1) {
                        adapterCheckMr.notifyDataSetChanged();
                    } else if(checkType == 0){
                        adapterCheckMc.notifyDataSetChanged();
                    }

                    break;
                case NOTIFY:
                    adapterStorage.notifyDataSetChanged();
                    break;
                case STOCK_PARINFO:
                    // The quote text and its StockInfo and type come from getStocksInfo;
                    // dealStocks then updates the page for that type.
                    String strStocksParInfo = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
                    int type = bundle.getInt("type");
                    dealStocks(strStocksParInfo, stock, type);
                    break;
                case STOCK_FIVERANGE:
                    // The order book text and its StockInfo and panel type come from getFiveRange.
                    String strFiveRange = (String) msg.obj;
                    StockInfo info = (StockInfo) msg.getData().getSerializable("info");
                    int dealType = msg.getData().getInt("type");
                    dealFiveRange(strFiveRange,info,dealType);
                    break;
                case ERROR:
                    showToast((String) msg.obj);
                    break;
            }

        }
    }

    /**
     * Runs one suggestion lookup off the UI thread for the code and form type it was built with.
     */
    private class MyThread extends Thread {
        private String strCode;
        private int type = 0;

        /**
         * The empty constructor leaves strCode null and type 0.
         */
        public MyThread() {
        }

        public MyThread(String strCode, int type) {
            this.strCode = strCode;
            this.type = type;
        }

        @Override
        public void run() {
            getCacheNetStocks(strCode, type);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the holdings page when another page is showing and a broadcast has set
        // incomePosition; otherwise it closes the screen, and other keys go to the default
        // handling.
        boolean flag = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(tabBar.getLastSelectedIndex() != 0 && incomePosition != -1) {
                tabBar.setSelectedItem(0);
            }else {
                finish();
            }
        }else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
