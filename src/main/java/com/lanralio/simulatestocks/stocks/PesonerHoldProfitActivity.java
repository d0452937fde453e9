/*
 * Shows the current holdings of one simulated-trading user and keeps their market figures updated
 * while the screen is open. Creating the screen resolves the user id and calls cacularCapital,
 * which requests the account's capital and its holdings list, using token-backed own-account
 * endpoints only when the logged-in user is the one shown. Capital figures go to SharedKit and to
 * the last-month and last-week fields. Parsed holdings fill holdStocks, which the adapter
 * displays, and then start a repeating Timer that requests a quote for each holding. Replies reach
 * MyHandler, which recomputes per-stock profit and each position's share of total assets.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.CombinHoldStoAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人持仓页
 */
public class PesonerHoldProfitActivity extends BaseActivity implements
        View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    
    /**
     * simUid：模拟交易用户的id
     */
    public static final String SIM_UID = "simUid";
    /**
     * User whose holdings are shown; onCreate overwrites it from the SIM_UID extra and falls back
     * to "25" when the extra is empty or the text "null".
     */
    private String simUid = "25";
    private static final int ERROR = 400;           //错误提示
    private static final int SUCCESS = 200;         //成功提示
    /**
     * The STOCK_PARINFO and CACULAR_PROFIT codes pass work from network and timer callbacks to
     * MyHandler, where the adapter is refreshed.
     */
    private static final int STOCK_PARINFO = 321;   //个股详情
    private static final int CACULAR_PROFIT = 500;  //计算收益
    
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private CombinHoldStoAdapter adapter;
    private LayoutInflater mInflater;
    private Resources res;
    
    /**
     * Read from the capital reply and only used to compute differences against the current total
     * in MyHandler; 0 when the reply value is missing or unparseable.
     */
    private float lastMonthCap = 0;                 //上月资产
    private float lastWeekCap = 0;                  //上周资产
    
    private RelativeLayout layoutNull;              //无持仓股布局
    private TextView tvNullDesc;                    //无持仓一股描述
    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * timer and network callbacks post to it.
     */
    private MyHandler mHandler = new MyHandler();
    
    // 用户net接口
    private IUserNet net;
    // 行情net接口
    private IMarketNet marketNet;
    /**
     * Holds the single active quote timer under the key "holdInfo", so a new timer can cancel the
     * previous one and onDestroy can cancel the last.
     */
    private Hashtable<String, Timer> map = new Hashtable<String, Timer>();
    
    /**
     * 获取用戶資產信息后台返回处理
     */
    private TextHttpResponseHandler capitalResponseHandler = new TextHttpResponseHandler(
            "UTF-8") {
        
        // A network failure here is only logged; SharedKit keeps whatever capital values it
        // already had, and those feed the CACULAR_PROFIT totals.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            System.out.println("getUserCapital获取个人资产信息"
                    + "=============网络错误：" + responseString);
            
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                String responseString) {
            System.out.println("getUserCapital获取个人资产信息"
                    + "================访问成功：" + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                // Only code 20000 counts as success; any other code goes to the error branch
                // below.
                if (response.optInt("code") == 20000) {
                    JSONObject job = response.optJSONObject("data");
                    String initBalance = job.optString("init_balance");
                    String useableBalance = job.optString("current_balance");
                    String yestTotalCap = job.optString("yesterday_total");
                    String freezeCap = job.optString("freeze");
                    job.optString("month_yield");
                    job.optString("total_yield");
                    job.optString("first_trade_time");
                    // A value that cannot be parsed becomes 0F, so a later difference such as
                    // totalCap minus lastMonthCap then equals the whole current total.
                    lastMonthCap = StringUtil.parseFloat(
                            job.optString("last_month_total_assets"), 0F);
                    lastWeekCap = StringUtil.parseFloat(
                            job.optString("last_week_total_assets"), 0F);
                    
                    // When there is no previous-day total, the initial balance stands in, so the
                    // daily profit is measured against the starting capital.
                    if (TextUtils.isEmpty(yestTotalCap)
                            || "null".equalsIgnoreCase(yestTotalCap)) {
                        yestTotalCap = initBalance;
                    }
                    // These stored values are read back in MyHandler: freeze and usable capital
                    // form part of the total assets, yesterday's capital is the base for daily
                    // profit, and initial capital is the base for overall gain.
                    SharedKit.saveInitCapital(PesonerHoldProfitActivity.this,
                            StringUtil.parseFloat(initBalance, 0F));
                    SharedKit.saveUseableCapital(
                            PesonerHoldProfitActivity.this,
                            StringUtil.parseFloat(useableBalance, 0F));
                    SharedKit.saveYestCapital(PesonerHoldProfitActivity.this,
                            StringUtil.parseFloat(yestTotalCap, 0F));
                    SharedKit.saveFreezeCapital(PesonerHoldProfitActivity.this,
                            StringUtil.parseFloat(freezeCap, 0F));
                    
                } else {
                    int code = response.optInt("code");
                    showToast(code);
                    // 登录失效类错误码，清除登录状态, then ask once more through the other-user endpoints
                    if ((code == 10010
                            || code == 10011
                            || code == 10012) && SharedKit.isLogin(PesonerHoldProfitActivity.this)) {
                        // Login is cleared before the retry, so if the other-user request also
                        // fails with one of these codes, isLogin is false and no further retry
                        // follows.
                        SharedKit.clearLogin(PesonerHoldProfitActivity.this);
                        cacularCapital();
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
    };
    
    private ArrayList<StockInfo> holdStocks = new ArrayList<StockInfo>();
    /**
     * 获取已购买股票信息后台返回处理
     */
    private TextHttpResponseHandler holdResponseHandler = new TextHttpResponseHandler(
            "UTF-8") {
        
        // Every failure path ends the pull-to-refresh state with 1 so the refresh indicator stops
        // even when no data arrives.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
            showToast(ERROR);
            refreshFinish(1);
            System.out.println("getHolderStockList" + "==========网络错误："
                    + responseString);
            
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                String responseString) {
            System.out.println("getHolderStockList" + "==========访问成功："
                    + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                // On success the list is rebuilt and the refresh ends with 0; the quote timer is
                // started from inside dealJsonData only when the list is non-empty.
                if (response.optInt("code") == 20000) {
                    JSONArray datas = response.optJSONArray("data");
                    dealJsonData(datas);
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
    };
    
    /**
     * Gate checked by the timer task on each tick: onPause sets it false so ticks do nothing,
     * while onResume and getMarketIndex set it true.
     */
    private boolean isGetting = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_common_withhead);
        // getStringExtra gives null when the extra is absent; the check below treats that, an
        // empty string and the text "null" alike.
        simUid = getIntent().getStringExtra(SIM_UID);
        if (TextUtils.isEmpty(simUid) || "null".equalsIgnoreCase(simUid)) {
            simUid = "25";
        }
        mInflater = getLayoutInflater();
        res = getResources();
        findView();
        
    }
    
    // 实例化控件
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        tvNullDesc = (TextView) findViewById(R.id.tv_mark_desc);
        
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (PullableListView) findViewById(R.id.listview);
        // The header is added before setAdapter, and passing false for isSelectable keeps it from
        // reacting to taps as a list item.
        View headView = mInflater.inflate(R.layout.head_personal_storage, null);
        listView.addHeaderView(headView, null, false);
        
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled; onLoadMore is left empty because load-more is switched
        // off here.
        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(false);
        
        tvBack.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);
        tvTitle.setText("当前持仓");
        tvBack.setOnClickListener(this);
        // The adapter receives the same holdStocks list, so clearing or filling that list followed
        // by notifyDataSetChanged is how the screen changes.
        adapter = new CombinHoldStoAdapter(this, listView, holdStocks);
        listView.setAdapter(adapter);
        // The first load runs from findView, after every view and the adapter exist, because the
        // response handlers use refreshLayout and adapter.
        cacularCapital();
        
    }
    
    // 计算个人资产
    private void cacularCapital() {
        // The two requests are issued one after the other and their replies are handled
        // separately; profit totals read the stored capital values at the time each CACULAR_PROFIT
        // message is handled.
        getUserCapital();
        getHoldStockList();
        
    }
    
    /**
     * 刷新完成操作
     * 
     * @param success
     *            = 0：成功，=1：失败
     */
    private void refreshFinish(int success) {
        // Both refresh and load-more states are finished with the same code (0 success, 1
        // failure), so neither indicator is left running.
        refreshLayout.refreshFinish(success);
        refreshLayout.loadmoreFinish(success);
    }
    
    /**
     * 获取个人、他人资产
     */
    private void getUserCapital() {
        // The user net interface is fetched once and reused by both request methods.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The own-account endpoint with a token header is used only when someone is logged in and
        // simUid matches their id; otherwise the public endpoint for another user is called with
        // simUid.
        if (SharedKit.isLogin(this)
                && simUid.equals(SharedKit.getUserId(this))) {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getUserCapital("1", capitalResponseHandler);
        } else {
            net.getOtherCapital("1", simUid, capitalResponseHandler);
        }
    }
    
    /**
     * 获取个人已持仓股
     */
    private void getHoldStockList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (SharedKit.isLogin(this)
                && simUid.equals(SharedKit.getUserId(this))) {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getHolderStockList("1", holdResponseHandler);
        } else {
            net.getOtherHoldStocks("1", simUid, holdResponseHandler);
        }
    }
    
    // 解析Json私有持仓数据
    private void dealJsonData(JSONArray datas) {
        // The list is cleared under its lock because the timer thread copies it under the same
        // lock; the adapter is told at once so it never shows stale rows.
        if (holdStocks != null) {
            synchronized (holdStocks) {
                holdStocks.clear();
            }
            adapter.notifyDataSetChanged();
        }
        // A null or empty array leaves the list empty and starts no quote timer, so an account
        // with no holdings never polls for quotes.
        if (null != datas && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                // Quantities are normalised with dealNullStr, current quantity defaults to "0" and
                // is formatted as a whole number, and cost price gets two decimals; dealStocks
                // later parses these strings back to floats.
                info.setUserHoldCount(StringUtil.dealNullStr(job
                        .optString("total_qty")));
                info.setInusedCount(StringUtil.formatValue(
                        StringUtil.dealNullStr(
                                job.optString("current_qty"), "0"), "#0"));
                info.setUserBuyPrice(StringUtil.formatValue(
                        job.optString("cost_price"), "#0.00"));
                
                info.setUserProfit(StringUtil.dealNullStr(job
                        .optString("profit")));
                info.setUserProfitRate(StringUtil.dealNullStr(job
                        .optString("profit_rate")));
                info.setFirstBuyTime(job.optString("first_buy_date"));
                info.setLastUpdateTime(job.optString("last_update_date"));
                // Each add is locked separately, so the timer thread taking a copy sees either a
                // partly or fully built list, never one in mid-modification.
                synchronized (holdStocks) {
                    holdStocks.add(info);
                }
                
            }
            // Called once after the whole list is built; passing null and type 0 starts a timer
            // that polls every holding.
            getMarketIndex(null, 0);
        }
    }
    
    // 定时刷新持仓股行情，每10秒一次
    private void getMarketIndex(StockInfo info, final int type) {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl()
                    .getMarketNet();
        }
        // A new Timer is created on each call; the block further down cancels the one stored under
        // "holdInfo" and keeps this one instead.
        Timer mTimer = new Timer();
        isGetting = true;
        // Runs on the Timer's own thread immediately and then every 10000 ms; UI work is handed to
        // mHandler rather than done here.
        mTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                if (isGetting) {
                    switch (type) {
                    case 0:
                        // The list is copied under the lock so the quote requests are issued
                        // without holding it while dealJsonData may be rebuilding the list.
                        ArrayList<StockInfo> copy;
                        synchronized (holdStocks) {
                            copy = new ArrayList<StockInfo>(holdStocks);
                        }
                        for (int i = 0; i < copy.size(); i++) {
                            getStocksInfo(copy.get(i), type);
                        }
                        // Sent once per tick right after the quote requests are issued, so the
                        // totals use the prices already stored on the items at that moment.
                        mHandler.sendEmptyMessage(CACULAR_PROFIT);
                        break;
                    
                    default:
                        break;
                    }
                }
            }
        }, 0L, 10000L);
        
        // Only type 0 keeps its timer in the map; a timer started with another type would be
        // stored nowhere.
        switch (type) {
        case 0:
            if (map.get("holdInfo") != null) {
                Timer timer = map.get("holdInfo");
                System.out.println("timer对象 = " + timer + ", type = " + type);
                timer.cancel();
            }
            map.put("holdInfo", mTimer);
            break;
        
        default:
            break;
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The timer keeps firing while paused; only the isGetting check skips the work on each
        // tick.
        isGetting = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isGetting = true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the stored timer stops further ticks after the screen is destroyed.
        if (map.get("holdInfo") != null) {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
    }
    
    // 获取个股详情数据
    private void getStocksInfo(final StockInfo info, final int type) {
        // The quote reply is decoded as GBK, unlike the UTF-8 used for the account requests.
        marketNet.getStocksParInfo(info.getSymbol(),
                new TextHttpResponseHandler("GBK") {
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        LogUtils.e("网络错误：getStocksParInfo()");
                        
                    }
                    
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        // An empty reply sends nothing, so that stock's price fields keep their
                        // previous values.
                        if (!TextUtils.isEmpty(responseString)) {
                            Message msg = mHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", type);
                            // The stock and type travel in the message so that dealStocks, run
                            // through mHandler, writes the quote into this StockInfo.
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
    
    // 解析个股数据
    private void dealStocks(String jsonStr, StockInfo stockInfo, final int type) {
        try {
            // The payload is taken between the first and last double quote and split on "~"; a
            // reply with no quote gives indexes that make substring throw, which the catch below
            // absorbs.
            String strData = jsonStr.substring(jsonStr.indexOf("\"") + 1,
                    jsonStr.lastIndexOf("\""));
            String[] ary = strData.split("~");
            // Fewer than 48 fields means the highest index read, 46, might be missing, so the item
            // is left unchanged and an error is logged.
            if (ary != null && ary.length >= 48) {
                stockInfo.setStockCode(ary[2]);
                stockInfo.setStockName(ary[1]);
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3],
                        "#0.00"));
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31],
                        "#0.00"));
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32],
                        "#0.00"));
                stockInfo.setPriceBuy(StringUtils
                        .formatValue(ary[9], "#0.00"));
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19],
                        "#0.00"));
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4],
                        "#0.00"));
                stockInfo.setOpenPrice(StringUtils
                        .formatValue(ary[5], "#0.00"));
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33],
                        "#0.00"));
                stockInfo.setLowPrice(StringUtils
                        .formatValue(ary[34], "#0.00"));
                stockInfo.setTradeVolume(ary[36]);
                stockInfo.setTradeAmount(ary[37]);
                stockInfo.setTradeTime(ary[30]);
                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));// 市盈率(動)
                stockInfo.setPb(ary[46]);// 市净率
                stockInfo.setTotalCap(ary[45]);// 总市值
                stockInfo.setCirculateCap(ary[44]);// 流通市值
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38],
                        "#0.00"));
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));
                
                // Type 0 recomputes the holder's profit from cost price, quantity and the new
                // trade price.
                switch (type) {
                case 0:
                    float buyPrice = StringUtil.parseFloat(
                            stockInfo.getUserBuyPrice(), 0F);
                    float holdCount = StringUtil.parseFloat(
                            stockInfo.getUserHoldCount(), 0F);
                    float curPrice = StringUtil.parseFloat(
                            stockInfo.getTradePrice(), 0F);
                    // Example: cost 10.00, 100 shares, current 12.50 gives profit (12.50 - 10.00)
                    // * 100 = 250.00, and the rate below 250 / (10.00 * 100) = 0.25, shown as
                    // "25.00%".
                    float profit = (curPrice - buyPrice) * holdCount;
                    // A current price of 0 is treated as having no quote, and the profit shows as
                    // zero rather than as a full loss of the cost.
                    if (curPrice == 0F) {
                        stockInfo.setUserProfit("0.00");
                        stockInfo.setUserProfitRate("0.00%");
                    } else {
                        stockInfo.setUserProfit(StringUtil.formatValue(profit,
                                "#0.00"));// 个人购买该股总盈亏
                        // 个人购买总盈亏比率 = 总盈亏 /（买入价格 * 购买数量）
                        stockInfo.setUserProfitRate(StringUtil.formatValue(
                                (profit / (buyPrice * holdCount)), "#0.00%"));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                
                default:
                    break;
                }
                
            } else {
                LogUtils.e("个股详情数据为空！");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's thread, so the adapter and views are touched only from here or
            // from the network reply handlers.
            switch (msg.what) {
            case SUCCESS:
                showToast((String) msg.obj);
                break;
            case ERROR:
                showToast((String) msg.obj);
                break;
            case STOCK_PARINFO:
                String strStocksParInfo = (String) msg.obj;
                System.out.println("个股详情：" + strStocksParInfo);
                Bundle bundle = msg.getData();
                StockInfo stock = (StockInfo) bundle
                        .getSerializable("stockInfo");
                int type = bundle.getInt("type");
                dealStocks(strStocksParInfo, stock, type);
                break;
            // Total assets are frozen plus usable capital from SharedKit plus the market value of
            // every holding at its latest trade price.
            case CACULAR_PROFIT:
                float totalCap = 0F;// 总资产
                float marketValue = 0F;// 总市值
                for (StockInfo info : holdStocks) {
                    float holdCount = StringUtil.parseFloat(
                            info.getUserHoldCount(), 0F);
                    float curPrice = StringUtil.parseFloat(
                            info.getTradePrice(), 0F);
                    StringUtil.parseFloat(info.getSettlementPrice(), 0F);
                    marketValue += curPrice * holdCount;
                }
                // Example: frozen 0, usable 5000, one holding of 100 shares at 12.50 gives market
                // value 1250 and total 6250.
                totalCap += SharedKit.getFreezeCapital(PesonerHoldProfitActivity.this)
                        + SharedKit.getUseableCapital(PesonerHoldProfitActivity.this)
                        + marketValue;// 冻结资金+可用资金+总市值
                // Daily profit and rate are measured against yesterday's stored total; with
                // yesterday at 6000 and total 6250 they come to 250 and about 0.0417.
                float curProfit = totalCap - SharedKit.getYestCapital(PesonerHoldProfitActivity.this);
                float profitRate = curProfit / SharedKit.getYestCapital(PesonerHoldProfitActivity.this);
                float diffLastMonth = totalCap - lastMonthCap;
                float diffLastWeek = totalCap - lastWeekCap;
                float diffInit = totalCap - SharedKit.getInitCapital(PesonerHoldProfitActivity.this);
                float marketRatio = marketValue / totalCap;// 仓位
                
                // 计算持仓比
                for (int k = 0; k < holdStocks.size(); k++) {
                    StockInfo holdStock = holdStocks.get(k);
                    float holdCount = StringUtil.parseFloat(
                            holdStock.getUserHoldCount(), 0F);
                    float curPrice = StringUtil.parseFloat(
                            holdStock.getTradePrice(), 0F);
                    // Each position's share of total assets; in the example above 12.50 * 100 /
                    // 6250 = 0.2, shown as "20.00%".
                    float shipSpace = curPrice * holdCount / totalCap;
                    holdStock.setShipSpace(StringUtil.formatValue(shipSpace,
                            "#0.00%"));
                    
                }
                // The adapter is refreshed once after all shares are set rather than once per
                // item.
                adapter.notifyDataSetChanged();
                break;
            
            default:
                break;
            }
        }
        
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_back:
            // Leaving the screen goes through finish, so onPause and onDestroy stop and cancel the
            // quote timer.
            finish();
            break;
        
        default:
            break;
        }
    }
    
    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        
        // A pull reloads capital and holdings, and a non-empty holdings reply starts a fresh quote
        // timer that replaces the stored one.
        cacularCapital();
    }
    
    /**
     * Left empty since load-more is disabled in findView.
     */
    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        
    }
    
}
