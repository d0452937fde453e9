/*
 * A stock home screen: a header with the logged-in user's capital figures, a grid of modules, and
 * a paged activity list that supports pull-to-refresh and load-more. onCreateView registers a
 * broadcast receiver, builds the views and loads the first activity page. onResume, un-hiding and
 * the capital broadcast call cacularCapital, which fetches capital (stored into SharedKit through
 * mHandler) and the held-stock list. A filled holding list starts a 5-second timer that requests a
 * quote per stock; mHandler parses each quote into its StockInfo and recomputes profit. The timer
 * thread shares isGetting and the synchronized holdStocks list, and the live timer sits in map
 * under "holdInfo".
 */
package com.lanralio.simulatestocks.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.StocksActiveAdapter;
import com.lanralio.simulatestocks.adapter.StocksModAdapter;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.MessageHomeActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.entity.ActiveInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.module.Module;
import com.lanralio.simulatestocks.module.ModuleConfig;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, item-click and click listener; the item-click and click handlers tell
 * sources apart by view id, so the list and the module grid share one onItemClick.
 */
public class StocksFragment extends Fragment implements PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Self reference, only used in onCreateView to reach the host activity.
     */
    private WeakReference<StocksFragment> weak;
    /**
     * Host activity, used as Context, for toasts and for receiver registration; every callback
     * dereferences it with get().
     */
    private WeakReference<MainActivity> weakReference;
    /**
     * Created lazily from Config's net factory on first use and reused for activity pages and
     * stock quotes.
     */
    private IMarketNet marketNet;
    /**
     * Created lazily by whichever of getUserCapital or getHoldStockList runs first, then shared by
     * both.
     */
    private IUserNet net;
    private View view;
    private PullableListView lvActive;
    private StocksActiveAdapter activeAdapter;
    /**
     * Backing list of activityAdapter; onRefresh clears it and each successful page appends to it.
     */
    private ArrayList<ActiveInfo> dataList;
    private PullRefreshLayout mRefreshLayout;
    private RelativeLayout laySearch, layMsg;
    private TextView tvTitle, tvCurProfit, tvProfitRate, tvTotalAssets, tvAvailableFunds, tvTotalProfit, tvMarketValues;
    private ImageView imgMsg;
    private GridView gridView;
    private StocksModAdapter moduleAdapter;
    /**
     * Module entries from ModuleConfig; a grid position indexes this list directly in onItemClick.
     */
    private ArrayList<Module> modules;
    /**
     * Held stocks from the latest holdings response; dealJsonData fills it and the timer thread
     * copies it, so its clear, add and copy are done under its own lock.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<>();

    /**
     * One-based page of the activity list last requested; onLoadMore increments it before the
     * request, failures step it back, onRefresh resets it to 1.
     */
    private int pageActive = 1;
    /**
     * Counts from the last page response; totalPage decides when load-more is switched off.
     */
    private int total = 0, totalPage = 1;
    /**
     * Gate read by the timer task on each tick; pause, hide, destroy and the logged-out header set
     * it false, while onResume and getMarketIndex set it true.
     */
    private boolean isGetting = true;
    /**
     * what-codes for mHandler; SUCCESS and ERROR show msg.obj as a toast, the rest are handled
     * case by case below.
     */
    private static final int ERROR = 400, SUCCESS = 200, INIT_CAP = 501, CACULAR_PROFIT = 500, STOCK_PARINFO = 321, MESSAGE_NEW=331;
    private MyBroadcastReceive myReceive;
    /**
     * Broadcast action that switches the message icon to its marked image.
     */
    public static final String NEW_MESSAGE = "com.lanralio.simulatestocks.stock.new_message";
    /**
     * Broadcast action that makes this screen refetch capital and holdings through cacularCapital.
     */
    public static final String CACULAR_CAPITAL = "com.lanralio.simulatestocks.stock.StocksFragment";

    /**
     * Only the key "holdInfo" is used; it holds the current quote-polling timer so a new one can
     * cancel the old and onDestroy can cancel the last.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        weak = new WeakReference<>(this);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        weakReference = new WeakReference<>((MainActivity) weak.get().getActivity());
        view = inflater.inflate(R.layout.fragment_stockshome, container, false);

        // 注册广播通知股票大厅重新计算资产
        if (myReceive != null)
        {
            // When the view is recreated for the same fragment instance, the earlier receiver is
            // removed first so only one stays registered.
            weakReference.get().unregisterReceiver(myReceive);
        }
        // One receiver handles both actions; onReceive tells them apart.
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CACULAR_CAPITAL);
        filter.addAction(NEW_MESSAGE);
        weakReference.get().registerReceiver(myReceive, filter);

        // Must run after view is inflated, since every lookup goes through it.
        findView();
        return view;
    }

    /**
     * Wires views and listeners, fills the module grid and starts the first activity load;
     * addHeadView has to come before the grid adapter is set because gridView lives in the header
     * layout.
     */
    private void findView()
    {
        laySearch = (RelativeLayout) view.findViewById(R.id.lay_search);//搜索布局
        laySearch.setOnClickListener(this);

        layMsg = (RelativeLayout) view.findViewById(R.id.lay_msg);//消息列表布局
        layMsg.setVisibility(View.VISIBLE);
        layMsg.setOnClickListener(this);

        imgMsg = (ImageView) view.findViewById(R.id.img_msg);//消息标记布局

        tvTitle = (TextView) view.findViewById(R.id.tv_title);//头部标题

        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_stocks);

        lvActive = (PullableListView) view.findViewById(R.id.lv_active);
        mRefreshLayout.setOnRefreshListener(this);

        // Both gestures are enabled up front; dealActiveData turns load-more off on the last page
        // and onRefresh turns it back on.
        lvActive.setLoadMoreEnable(true);
        lvActive.setRefreshEnable(true);
        lvActive.setOnItemClickListener(this);

        // The header is added before initActiveDatas sets the list adapter; on older platform
        // versions ListView rejects headers added after setAdapter.
        addHeadView();

        if (modules == null)
        {
            modules = new ArrayList<>();
        }
        // Clearing before refilling keeps a recreated view from showing each module twice.
        modules.clear();
        modules.addAll(ModuleConfig.getInstance().getStocksrModules());

        moduleAdapter = new StocksModAdapter(weakReference.get(), gridView, modules);
        gridView.setAdapter(moduleAdapter);

        // Requests the current pageActive, which is 1 on the first creation.
        initActiveDatas();
    }

    /**
     * Inflated without a parent, then added as a non-selectable list header with no data object,
     * so it scrolls together with the activity list.
     */
    private void addHeadView()
    {
        View headView = LayoutInflater.from(weakReference.get()).inflate(R.layout.layout_stock_headview, null);

        tvCurProfit = (TextView) headView.findViewById(R.id.tv_currentprofit);
        tvProfitRate = (TextView) headView.findViewById(R.id.tv_profitrate);
        tvTotalAssets = (TextView) headView.findViewById(R.id.tv_totalassets);
        tvAvailableFunds = (TextView) headView.findViewById(R.id.tv_availablefund);
        tvTotalProfit = (TextView) headView.findViewById(R.id.tv_totalprofit);
        tvMarketValues = (TextView) headView.findViewById(R.id.tv_marketvalue);
        gridView = (GridView) headView.findViewById(R.id.gridview_module_stocks);
        // Used as the login entry while logged out; onClick ignores it when logged in.
        tvCurProfit.setOnClickListener(this);

        // Shares onItemClick with the activity list; the grid's id selects its branch.
        gridView.setOnItemClickListener(this);

        lvActive.addHeaderView(headView, null, false);
    }

    /**
     * 刷新当前页面的数据（股票大厅）
     */
    private void refreshInterfData()
    {
        // Header first, then activities; onRefresh resets pageActive before calling this, so page
        // 1 is fetched.
        cacularCapital();
        getActivities();
    }

    /**
     * 登陆后计算资产（昨日总资产，可用资金，冻结资金，总盈亏，现有股票列表）
     */
    private void cacularCapital()
    {
        // Logged in: shows a placeholder and fires two independent requests, whose results arrive
        // later through mHandler (INIT_CAP) and through the holdings timer (CACULAR_PROFIT).
        if (SharedKit.isLogin(weakReference.get()))
        {
            tvCurProfit.setText("---");
            getUserCapital();   // 重新请求用户总资产和股票冻结资产的数据计算资产
            getHoldStockList();
        }
        else
        {
            // Logged out: stops any polling ticks and resets every header figure, turning
            // tvCurProfit into the login prompt.
            isGetting = false;
            tvCurProfit.setText("立即登录");
            tvCurProfit.setTextColor(getResources().getColor(R.color.text_title));
            tvAvailableFunds.setText("---");
            tvTotalProfit.setText("---");
            tvTotalAssets.setText("---");
            tvProfitRate.setText("");
            tvMarketValues.setText("---");
        }
    }

    /**
     * Resets the list and attaches a fresh adapter before the first request, so the page that
     * arrives has an empty list to append to.
     */
    private void initActiveDatas()
    {
        if (dataList == null)
            dataList = new ArrayList<>();
        dataList.clear();

        activeAdapter = new StocksActiveAdapter(weakReference.get(), lvActive, dataList);
        lvActive.setAdapter(activeAdapter);

        getActivities();
    }

    /**
     * 获取活动信息列表
     */
    private void getActivities()
    {
        // Lazy creation, shared with getMarketIndex, which checks the same field.
        if (marketNet == null)
        {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        // Asks for pageActive; the body is decoded as UTF-8 and handled on the callback thread of
        // the response handler.
        marketNet.getActiveList(pageActive, new TextHttpResponseHandler("UTF-8")
        {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
            {
                // Shows a toast for the ERROR code and ends both indicators with 1, whichever
                // gesture started the request.
                weakReference.get().showToast(ERROR);
                refreshFinish(1);
                // A failed load-more gives its page back so the next load-more asks for it again.
                if (pageActive > 1)
                {
                    pageActive--;
                }
                System.out.println("getActiveList=============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s)
            {
                System.out.println("getActiveList================访问成功：" + s);
                try
                {
                    JSONObject response = new JSONObject(s);
                    // Only code 20000 counts as success; any other code fails the gesture, steps
                    // the page back and shows that code as a toast.
                    if (response.optInt("code") == 20000)
                    {
                        JSONObject data = response.optJSONObject("data");
                        dealActiveData(data);
                        // Indicators end only after the rows are appended and the adapter
                        // notified.
                        refreshFinish(0);
                    }
                    else
                    {
                        refreshFinish(1);
                        if (pageActive > 1)
                        {
                            pageActive--;
                        }
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        // These three codes clear the stored login, so later isLogin checks report
                        // logged out.
                        if (code == 10010 || code == 10011 || code == 10012)
                        {
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A body that is not JSON only ends the indicators with 1 and shows a
                    // format-error toast.
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                    refreshFinish(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                    refreshFinish(1);
                }
            }
        });
    }

    /**
     * Ends both refresh and load-more, because one request callback serves either gesture; callers
     * pass 0 after a parsed success and 1 otherwise.
     */
    private void refreshFinish(int code)
    {
        mRefreshLayout.refreshFinish(code);
        mRefreshLayout.loadmoreFinish(code);
    }

    /**
     * Appends rather than replaces, relying on onRefresh to clear first; a null data object
     * changes nothing, not even the load-more state.
     */
    private void dealActiveData(JSONObject data)
    {
        if (data != null)
        {
            total = data.optInt("total");
            totalPage = data.optInt("totalPage");
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0)
            {
                // Each row becomes one ActiveInfo; notify and relayout happen once after the loop
                // rather than per row.
                for (int i = 0; i < list.length(); i++)
                {
                    JSONObject job = list.optJSONObject(i);
                    ActiveInfo info = new ActiveInfo();
                    info.setId(job.optString("id"));
                    // A missing name falls back to "---", the default handed to
                    // StringUtil.dealNullStr.
                    info.setActiveName(StringUtil.dealNullStr(job.optString("activity_name"), "---"));
                    // The picture path from the response is appended to a fixed host prefix to
                    // form a full image address.
                    info.setActivePic("http://files.demo-host.example" + StringUtil.dealNullStr(job.optString("activity_picture")));
                    info.setLinkUrl(StringUtil.dealNullStr(job.optString("activity_h5_url")));
                    info.setStatus(job.optInt("status"));
                    // createtime is read as seconds and multiplied by 1000 for milliseconds, e.g.
                    // "1500000000" becomes "1500000000000"; an unparseable value uses the default
                    // 0 and yields "0".
                    info.setCreateTime(StringUtil.parseLong(job.optString("createtime"), 0) * 1000 + "");
                    dataList.add(info);
                }
                activeAdapter.notifyDataSetChanged();
                // Requested after notify so the header plus the grown list are measured again.
                lvActive.requestLayout();
            }

            // Load-more turns off once the page just loaded reaches or passes the reported last
            // page. A missing totalPage reads as 0, so load-more turns off after the first page.
            if (pageActive >= totalPage)
            {
                // Example: totalPage 3 with pageActive 3 turns load-more off; onRefresh is the
                // only place that turns it back on.
                lvActive.setLoadMoreEnable(false);
            }
        }
    }

    /**
     * 获取用户总资产
     */
    private void getUserCapital()
    {
        if (net == null)
        {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        // Adds the stored token to the shared HTTP client before each call; getHoldStockList does
        // the same.
        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        // Success packs the capital strings into a Bundle for INIT_CAP; failure only logs, leaving
        // the header on its placeholders.
        net.getUserCapital("1", new TextHttpResponseHandler("UTF-8")
        {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
            {
                System.out.println("getUserCapital=============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s)
            {
                System.out.println("getUserCapital================访问成功：" + s);
                try
                {
                    JSONObject response = new JSONObject(s);
                    if (response.optInt("code") == 20000)
                    {
                        JSONObject job = response.optJSONObject("data");
                        // optString returns "" for a missing key; dealNullStr below supplies
                        // "0.00" as the fallback for each figure.
                        String initBalance = job.optString("init_balance");// 初始资金
                        String useableBalance = job.optString("current_balance");// 可用资金
                        String yestTotalCap = job.optString("yesterday_total");//昨日总资产
                        String freezeCap = job.optString("freeze");//当前冻结资产
                        String monthYield = job.optString("month_yield");//本月收益
                        String totalYield = job.optString("total_yield");//总收益
                        String firstBuyTime = job.optString("first_trade_time");//首次买入时间

                        Bundle bundle = new Bundle();
                        bundle.putString("initBalance", StringUtil.dealNullStr(initBalance, "0.00"));
                        bundle.putString("useableBalance", StringUtil.dealNullStr(useableBalance, "0.00"));

                        // 昨日总资产为空时使用初始资金
                        if (TextUtils.isEmpty(yestTotalCap) || "null".equalsIgnoreCase(yestTotalCap))
                        {
                            // For a JSON null, optString gives the text "null", hence the second
                            // check; e.g. an account with no yesterday figure uses its initial
                            // balance as yesterday's total.
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(initBalance, "0.00"));
                        }
                        else
                        {
                            bundle.putString("yestTotalCap", StringUtil.dealNullStr(yestTotalCap, "0.00"));
                        }

                        bundle.putString("freezeCap", StringUtil.dealNullStr(freezeCap, "0.00"));
                        bundle.putString("monthYield", StringUtil.dealNullStr(monthYield, "0.00"));
                        bundle.putString("totalYield", StringUtil.dealNullStr(totalYield, "0.00"));

                        // Posting to mHandler makes the SharedKit writes and header updates run on
                        // the looper thread mHandler was created on.
                        Message msg = mHandler.obtainMessage();
                        msg.what = INIT_CAP;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                    else
                    {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012)
                        {
                            SharedKit.clearLogin(weakReference.get());
                        }

                        // Re-runs the header refresh only when SharedKit.isLogin is false after the
                        // clear above, so the header shows the logged-out state.
                        if (!SharedKit.isLogin(weakReference.get()))
                        {
                            cacularCapital();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * 获取用户持仓股票列表
     */
    private void getHoldStockList()
    {
        if (net == null)
        {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        // Same token, error and logout handling as getUserCapital; success hands the data array to
        // dealJsonData.
        net.getHolderStockList("1", new TextHttpResponseHandler("UTF-8")
        {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
            {
                System.out.println("getHolderStockList===============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s)
            {
                System.out.println("getHolderStockList===============访问成功：" + s);
                try
                {
                    JSONObject response = new JSONObject(s);
                    if (response.optInt("code") == 20000)
                    {
                        JSONArray datas = response.optJSONArray("data");
                        dealJsonData(datas);
                    }
                    else
                    {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012)
                        {
                            SharedKit.clearLogin(weakReference.get());
                        }

                        // Resets the header to its logged-out state once the codes above have
                        // cleared the login.
                        if (!SharedKit.isLogin(weakReference.get()))
                        {
                            cacularCapital();
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * Clears first, so an empty or missing array leaves no holdings and starts no new timer; a
     * timer already running keeps ticking on the empty list.
     */
    private void dealJsonData(JSONArray datas)
    {
        synchronized (holdStocks)
        {
            holdStocks.clear();
        }
        if (datas != null && datas.length() > 0)
        {
            for (int i = 0; i < datas.length(); i++)
            {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                // total_qty is the share count CACULAR_PROFIT multiplies by the current price.
                info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty")));// 持有股票总数量
                // Missing current_qty falls back to "0" and is formatted as a whole number.
                info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0"));// 冻结数量
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));//用户成本价格
                info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));//用户盈亏金额
                info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate")));//用户盈亏率
                info.setFirstBuyTime(job.optString("first_buy_date"));
                info.setLastUpdateTime(job.optString("last_update_date"));
                // Each add takes the lock separately, matching the copy taken by the timer task.
                synchronized (holdStocks)
                {
                    holdStocks.add(info);
                }
            }

            // Polling begins only after the list is filled, so the first tick already has every
            // held stock.
            getMarketIndex();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ticks stop, but the timer stays scheduled until it is replaced or the fragment is
        // destroyed.
        isGetting = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isGetting = true;
        // Refetching holdings ends in getMarketIndex, which replaces the timer and re-arms
        // polling.
        cacularCapital();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden)
        {
            // Only ticks stop; showing again goes through cacularCapital, which restarts polling
            // when logged in.
            isGetting = false;
        }
        else
        {
            cacularCapital();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isGetting = false;
        // Cancels the live polling timer so it stops posting to mHandler after destruction.
        if (map.get("holdInfo") != null)
        {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }

        // Pairs with the registration in onCreateView.
        weakReference.get().unregisterReceiver(myReceive);
    }

    /**
     * 获取当日行情数据 以计算用户资产盈亏
     */
    private void getMarketIndex()
    {
        if (marketNet == null)
        {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }

        // A new timer per call; schedule with delay 0 and period 5000 runs the first tick at once,
        // then every 5 seconds with fixed delay.
        Timer mTimer = new Timer();
        isGetting = true;
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isGetting)
                {
                    ArrayList<StockInfo> stocks;
                    synchronized (holdStocks)
                    {
                        // The copy lets the loop run without holding the lock while dealJsonData
                        // may clear or refill the list.
                        stocks = new ArrayList<StockInfo>(holdStocks);
                    }
                    for (int i = 0; i < stocks.size(); i++)
                    {
                        // Each call only sends a request; the quotes arrive later as STOCK_PARINFO
                        // messages.
                        getStocksInfo(stocks.get(i));
                    }
                    // Posted in the same tick as the requests, so it can be handled before those
                    // responses, using prices parsed in earlier ticks.
                    mHandler.sendEmptyMessage(CACULAR_PROFIT);
                }
            }
        }, 0, 5000);

        // Polling is armed above, then disarmed if the fragment is currently hidden;
        // onHiddenChanged(false) re-arms it through cacularCapital.
        if (isHidden())
        {
            isGetting = false;
        }

        // Cancelling the previous timer keeps one polling timer per fragment; e.g. two onResume
        // calls leave only the second timer alive.
        if (map.get("holdInfo") != null)
        {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
        map.put("holdInfo", mTimer);
    }

    private void getStocksInfo(final StockInfo info)
    {
        // Quote bodies are decoded as GBK; a non-empty body is posted with the StockInfo it
        // belongs to.
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK")
        {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
            {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s)
            {
                if (!TextUtils.isEmpty(s))
                {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    // The StockInfo travels in the message bundle, and the raw text travels in
                    // msg.obj.
                    bundle.putSerializable("stockInfo", info);
                    msg.setData(bundle);
                    msg.what = STOCK_PARINFO;
                    msg.obj = s;
                    mHandler.sendMessage(msg);
                }
                else
                {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }
        });
    }

    /**
     * Keeps the text between the first and last double quote and splits it on "~"; e.g. x="a~b~c"
     * gives three fields, fewer than 48, so nothing is set. Any exception, such as a body without
     * quotes, is printed and ignored.
     */
    private void dealStocks(String jsonStr, StockInfo stockInfo)
    {
        try
        {
            int start = jsonStr.indexOf("\"");
            int end = jsonStr.lastIndexOf("\"");
            jsonStr = jsonStr.substring(start + 1, end);
            String[] ary = jsonStr.split("~");
            // Fields are read by fixed positions up to 46, so fewer than 48 fields leaves the
            // StockInfo unchanged.
            if (ary != null && 48 <= ary.length)
            {
                stockInfo.setStockCode(ary[2]);
                stockInfo.setStockName(ary[1]);
                // The price fields are formatted to two decimals.
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));//当前价
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));//涨跌额
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));
                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));// 买一价
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));// 卖一价
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));// 昨收
                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));// 今开
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));
                stockInfo.setTradeVolume(ary[36]);//成交量
                stockInfo.setTradeAmount(ary[37]);//成交额
                stockInfo.setTradeTime(ary[30]);//成交时间
                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));//动态市盈率
                stockInfo.setPb(ary[46]);//市净率
                stockInfo.setTotalCap(ary[45]);//总市值
                stockInfo.setCirculateCap(ary[44]);//流通市值
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));//换手率
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));//振幅
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the fragment; every view update in this screen goes
     * through it.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SUCCESS://提示/Toast消息
                    weakReference.get().showToast((String) msg.obj);
                    break;
                case ERROR://提示错误信息
                    weakReference.get().showToast((String) msg.obj);
                    break;
                case STOCK_PARINFO:
                    String strStocksParInfo = (String) msg.obj;
                    Bundle bundle = msg.getData();

                    StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
                    // Fills the StockInfo taken from the bundle, whose prices the next
                    // CACULAR_PROFIT reads.
                    dealStocks(strStocksParInfo, stock);
                    break;
                case CACULAR_PROFIT:
                    // A stored yesterday capital of 0 skips the whole update, which also keeps the
                    // rate below from dividing by zero.
                    if (SharedKit.getYestCapital(weakReference.get()) == 0)
                    {
                        break;
                    }
                    // Total = usable + frozen + sum of count × price; e.g. usable 50000, frozen
                    // 1000 and 200 shares at 25.00 give market value 5000 and total 56000.
                    float totalCap = 0;
                    float marketValue = 0;// 股票总市值
                    for (StockInfo info : holdStocks)
                    {
                        float holdCount = StringUtil.parseFloat(info.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(info.getTradePrice(), 0);
                        float yestPrice = StringUtil.parseFloat(info.getSettlementPrice(), 0);
                        marketValue += (holdCount * curPrice);// 股票总市值
                    }
                    float freezeCapital = SharedKit.getFreezeCapital(weakReference.get());
                    totalCap = SharedKit.getUseableCapital(weakReference.get()) + freezeCapital + marketValue;

                    // With yesterday's total at 55000, that example gives profit 1000 and rate
                    // 1000 / 55000 ≈ 0.0182; an initial capital of 60000 gives a total profit of
                    // -4000.
                    float curProfit = totalCap - SharedKit.getYestCapital(weakReference.get());//当前盈亏
                    float curProfitRate = curProfit / SharedKit.getYestCapital(weakReference.get());//当前盈亏率

                    float totalProfit = totalCap - SharedKit.getInitCapital(weakReference.get());//总盈亏
                    System.out.println("==================== 冻结资产 = " + SharedKit.getFreezeCapital(weakReference.get()) + ", 股票市值 = " + marketValue + ", 可用资产 = " + SharedKit.getUseableCapital(weakReference.get()) + ", 昨收总资产 = " + SharedKit.getYestCapital(weakReference.get()));

                    // Losses are shown in green, while zero and gains are shown in red.
                    if (curProfit < 0)
                    {
                        tvCurProfit.setTextColor(getResources().getColor(R.color.green));
                        tvProfitRate.setTextColor(getResources().getColor(R.color.green));
                    }
                    else
                    {
                        tvCurProfit.setTextColor(getResources().getColor(R.color.text_red));
                        tvProfitRate.setTextColor(getResources().getColor(R.color.text_red));
                    }
                    tvCurProfit.setText(StringUtil.formatValue(curProfit, ",##0.00"));
                    tvProfitRate.setText(StringUtil.formatValue(curProfitRate, "#0.00%"));
                    tvTotalAssets.setText(StringUtil.formatValue(totalCap, ",##0.00"));
                    tvAvailableFunds.setText(StringUtil.formatValue(SharedKit.getUseableCapital(weakReference.get()), ",##0.00"));
                    tvTotalProfit.setText(StringUtil.formatValue(totalProfit, ",##0.00"));
                    tvMarketValues.setText(StringUtil.formatValue(marketValue, ",##0.00"));
                    break;
                case INIT_CAP:
                    Bundle b = msg.getData();
                    // Unparseable strings become 0 before saving; CACULAR_PROFIT later reads these
                    // saved values back.
                    String initBalance = b.getString("initBalance", "");// 初始资金
                    String useableBalance = b.getString("useableBalance");// 可用资金
                    String yestTotalCap = b.getString("yestTotalCap");//昨日总资产
                    String freezeCap = b.getString("freezeCap");//当前冻结资产
                    SharedKit.saveInitCapital(weakReference.get(), StringUtil.parseFloat(initBalance, 0));// 初始资金
                    SharedKit.saveUseableCapital(weakReference.get(), StringUtil.parseFloat(useableBalance, 0));// 可用资金
                    SharedKit.saveYestCapital(weakReference.get(), StringUtil.parseFloat(yestTotalCap, 0));// 昨日总资产
                    SharedKit.saveFreezeCapital(weakReference.get(), StringUtil.parseFloat(freezeCap, 0));// 当前冻结资产
                    System.out.println("==========  昨日清算后的总资产 =============== " + StringUtil.parseFloat(yestTotalCap, 0));
                    // Until the first CACULAR_PROFIT runs, total assets shows the initial capital.
                    tvTotalAssets.setText(StringUtil.formatValue(SharedKit.getInitCapital(weakReference.get()) + "", "#0.00"));
                    tvAvailableFunds.setText(StringUtil.formatValue(SharedKit.getUseableCapital(weakReference.get()) + "", "#0.00"));
                    break;
                case MESSAGE_NEW:
                    imgMsg.setImageResource(R.mipmap.icon_message_sel);
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout)
    {
        if (dataList != null)
            dataList.clear();
        // Notified right after clearing so the old rows disappear before the new page arrives.
        activeAdapter.notifyDataSetChanged();
        lvActive.setLoadMoreEnable(true);
        // Reset before refreshInterfData so getActivities requests page 1.
        pageActive = 1;
        refreshInterfData();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout)
    {
        // Incremented before the request; every failure path in getActivities that steps it back
        // makes the next load-more retry the same page.
        ++pageActive;
        getActivities();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        switch (adapterView.getId())
        {
            case R.id.lv_active:
                Intent intent = new Intent(weakReference.get(), WebActivity.class);
                intent.putExtra("title", "活动详情");
                // Opens the link of the tapped activity in WebActivity with a fixed title.
                intent.putExtra("url", dataList.get(i).getLinkUrl());
                startActivity(intent);
                break;
            case R.id.gridview_module_stocks:
                // The module at the tapped grid position supplies the activity class and tab name;
                // the intent is handed to Config.isLoginOperate rather than started directly.
                Intent intent2 = new Intent(weakReference.get(), modules.get(i).getActivity());
                intent2.putExtra("tabName", modules.get(i).getName());
                intent2.putExtra("simUid", SharedKit.getUserId(weakReference.get()));
                Config.getInstance().isLoginOperate(weakReference.get(), intent2, 0);
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = null;
        switch (view.getId())
        {
            case R.id.lay_msg: // 跳转至消息列表
                intent = new Intent(weakReference.get(), MessageHomeActivity.class);
                // The marked icon is reset to normal only when isLoginOperate returns true.
                if (Config.getInstance().isLoginOperate(weakReference.get(), intent, 0))
                {
                    imgMsg.setImageResource(R.mipmap.icon_message_nomal);
                }
                break;
            case R.id.lay_search:
                intent = new Intent(weakReference.get(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_currentprofit://立即登录
                // Only while logged out does the header figure open the login screen; taps while
                // logged in do nothing.
                if (!SharedKit.isLogin(weakReference.get()))
                {
                    intent = new Intent(weakReference.get(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    // 广播接收者 获取最新的资产数据
    private class MyBroadcastReceive extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A receiver registered without a handler runs on the main thread, so it can touch
            // views directly; actions are matched ignoring case.
            String action = intent.getAction();
            if (action.equalsIgnoreCase(CACULAR_CAPITAL))
            {
                cacularCapital();
            }
            else if (action.equalsIgnoreCase(NEW_MESSAGE))
            {
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            }
        }
    }
}
