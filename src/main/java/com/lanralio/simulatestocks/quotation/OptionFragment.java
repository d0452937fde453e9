/*
 * Shows the logged-in user's watch list of stocks and keeps their quotes refreshed. When the view
 * is created, the fragment registers a receiver for refresh, login and logout broadcasts, binds an
 * adapter to the shared stockInfos list, and requests the watch list from the user service. A
 * non-empty reply rebuilds stockInfos and starts a timer that requests a quote for each row every
 * 5 seconds. Each quote reply goes through a Handler to dealStocks, which writes it into the row
 * at the recorded index. The isGetting flag, set by resume, pause, hide and destroy, decides
 * whether a timer tick sends requests, and a long press opens an overlay whose buttons delete or
 * reorder a row and then reload the list.
 */
package com.lanralio.simulatestocks.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.swipeview.SwipeLayout;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.OptionAdapter;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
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

public class OptionFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Held weakly, and every UI, toast and network-context call goes through get(), so these calls
     * assume the activity is still attached.
     */
    private WeakReference<BaseFragmentActivity> weakReference;
    /**
     * Weak handle to this fragment, passed to the adapter in findView.
     */
    private WeakReference<OptionFragment> weak;
    /**
     * Created lazily by whichever of getOptionalStocks, orderStock or dealOptional runs first.
     */
    private IUserNet net;

    private MyBroadcastReceive myReceive;
    /**
     * The receiver clears the list for all three actions and reloads it for the first two.
     */
    public static final String OPTION_STOCK = "com.lanralio.simulatestocks.stock.option";//自选股更新
    public static final String LOGIN_IN = "com.lanralio.simulatestocks.stock.login_in";//登录
    public static final String LOGIN_OUT = "com.lanralio.simulatestocks.stock.login_out";//退出

    private ImageView imgAddOptional;
    private View view;
    private LayoutInflater mInflater;
    private Resources res;
    private ListView listView;
    private LinearLayout layNull;
    private OptionAdapter adapter;
    private ArrayList<StockInfo> stockInfos = new ArrayList<>();
    private IMarketNet marketNet;
    /**
     * Written on the main thread and read on the Timer thread; when false, the timer keeps running
     * but its ticks send no requests.
     */
    private boolean isGetting = true;//定时是否停止
    /**
     * Holds at most one timer under the key "optionInfo", so scheduling a new quote timer replaces
     * and cancels the old one.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();
    private static final int ERROR = 0x190;
    private static final int NOTIFY = 0x155;
    private static final int SUCCESS = 0xc8;
    private static final int STOCK_PARINFO = 0x141;
    /**
     * Quote callbacks post here so that dealStocks and adapter updates run on the thread this
     * handler was created on.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * While true, a failed watch-list request logs the error but shows no toast.
     */
    private boolean isFirst = true;//第一次不提示
    private LinearLayout layOperate;
    private Button btnDelete;
    private Button btnStick;
    private Button btnZhidi;
    private RelativeLayout layout;
    private DbUtils db;
    /**
     * Row index saved by the last long press; the overlay buttons act on stockInfos.get(position),
     * so it must still be in range when a button is tapped.
     */
    private int position = 0;
    /**
     * Filled by getLocationOnScreen as x then y; only the y value is used to place the overlay.
     */
    private int[] location = new int[2];
    private int screenWidth;//屏幕宽度
    private int viewWidth;
    private int viewHeight;
    private int opWidth;
    private int opHeight;
    private RelativeLayout.LayoutParams params;
    /**
     * Once true, showPopWindow places the overlay at once from the sizes measured on the first
     * layout pass instead of waiting for the listener.
     */
    private boolean flag = false;//是否仅第一次排列

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<>(this);
        // The cast requires the host activity to be a BaseFragmentActivity; every later
        // weakReference.get() call depends on it.
        weakReference = new WeakReference<>((BaseFragmentActivity) weak.get().getActivity());
        db = DbUtils.create(weakReference.get());

        view = inflater.inflate(R.layout.fragment_option, container, false);
        mInflater = weakReference.get().getLayoutInflater();
        res = weakReference.get().getResources();

        // If the view is recreated, the receiver from the earlier view is unregistered before a
        // new one is registered, so broadcasts are not handled twice.
        if (myReceive != null) {
            weakReference.get().unregisterReceiver(myReceive);
        }
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OPTION_STOCK);
        filter.addAction(LOGIN_IN);
        filter.addAction(LOGIN_OUT);
        weakReference.get().registerReceiver(myReceive, filter);

        // findView binds the adapter and sends the first watch-list request, so it must run after
        // inflation and receiver setup.
        findView();
        return view;
    }

    /**
     * 广播接受类
     */
    private class MyBroadcastReceive extends BroadcastReceiver {

        /**
         * The three actions differ only in whether a reload follows the clear; after logout the
         * list stays empty. Clearing under the stockInfos lock matches the lock the timer thread
         * holds while it copies the list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(OPTION_STOCK)) {//刷新自选股
                synchronized (stockInfos) {
                    stockInfos.clear();
                }
                // Notifying right after the clear keeps the ListView from drawing rows whose data
                // is gone while the reload is pending.
                adapter.notifyDataSetChanged();
                getOptionalStocks();
            } else if (action.equalsIgnoreCase(LOGIN_IN)) {//登录成功
                synchronized (stockInfos) {
                    stockInfos.clear();
                }
                adapter.notifyDataSetChanged();
                getOptionalStocks();
            } else if (action.equalsIgnoreCase(LOGIN_OUT)) {//退出登录
                synchronized (stockInfos) {
                    stockInfos.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void findView() {
        listView = (ListView) view.findViewById(R.id.lv_option);
        layNull = (LinearLayout) view.findViewById(R.id.lay_null);
        imgAddOptional = (ImageView) view.findViewById(R.id.img_addoptional);
        layOperate = (LinearLayout) view.findViewById(R.id.lay_operate);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        btnStick = (Button) view.findViewById(R.id.btn_stick);
        btnZhidi = (Button) view.findViewById(R.id.btn_zhidi);
        layout = (RelativeLayout) view.findViewById(R.id.layout);

        // The overlay stays hidden until a long press, and tapping its background hides it again
        // in onClick.
        layout.setVisibility(View.GONE);
        layout.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnStick.setOnClickListener(this);
        btnZhidi.setOnClickListener(this);

        // The adapter gets the same stockInfos instance, so in-place edits by dealJsonData and
        // dealStocks show up after notifyDataSetChanged.
        adapter = new OptionAdapter(weakReference.get(), listView, stockInfos, weak.get());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        getOptionalStocks();
    }

    /**
     * 查询自选股列表
     */
    private void getOptionalStocks() {
        // The empty-state view is hidden while the request is pending; dealJsonData shows it again
        // only if the reply has no rows.
        layNull.setVisibility(View.GONE);
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added before each user-service request in this class.
        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        net.getOptionalList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (!isFirst)
                    weakReference.get().showToast(ERROR);
                System.out.println("getOptionalList===============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getOptionalList===============访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    // Only code 20000 counts as success, and other codes are turned into a message
                    // by StringUtil.toastMessage. A missing "data" array gives null, which
                    // dealJsonData treats as an empty list.
                    if (response.optInt("code") == 20000) {//成功
                        JSONArray datas = response.optJSONArray("data");
                        dealJsonData(datas);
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
     * 处理自选股数据
     *
     * @param datas json数据
     */
    private void dealJsonData(JSONArray datas) {
        // Rebuilds stockInfos from the reply. Fields are read with optString, so a missing key
        // does not throw. For example, a two-entry array yields two rows, notifies the adapter,
        // hides the empty view and starts quote polling.
        if (stockInfos == null)
            stockInfos = new ArrayList<>();
        synchronized (stockInfos) {
            stockInfos.clear();
        }
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));//股票代码
                info.setStockName(job.optString("stock_name"));//股票名称
                info.setOrderOptionalTime(job.optString("sort_order"));//排序标记
                info.setAddOptionalTime(job.optString("create_time"));//添加时间
                // Rows are added under the same lock the timer thread uses, so a tick copies
                // either the old list or a partly built one, never a list in the middle of an add.
                synchronized (stockInfos) {
                    stockInfos.add(info);
                }
            }
            adapter.notifyDataSetChanged();
            layNull.setVisibility(View.GONE);
            // Polling starts only when rows exist, and each non-empty reload schedules a fresh
            // timer and cancels the previous one.
            getMarketIndex();
        } else {
            // For an empty reply no new timer is started, and an earlier timer keeps ticking over
            // an empty copy, so it sends nothing.
            adapter.notifyDataSetChanged();
            layNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Only re-enables ticks; a timer must already have been scheduled by getMarketIndex for
        // anything to be fetched.
        super.onResume();
        isGetting = true;
    }

    /**
     * 定时获取自选股行情
     */
    private void getMarketIndex() {
        if (marketNet == null)
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        Timer mTimer = new Timer();
        isGetting = true;
        // The first tick runs right away and later ones every 5000 ms on the Timer's own thread.
        // The list is copied under the lock so a main-thread clear cannot disturb the loop. For
        // three rows, each tick sends three requests tagged with indexes 0, 1 and 2, which name
        // the rows the replies will fill.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting) {
                    ArrayList<StockInfo> stocks;
                    synchronized (stockInfos) {
                        stocks = new ArrayList<StockInfo>(stockInfos);
                    }
                    for (int i = 0; i < stocks.size(); i++) {
                        getStocksInfo(stocks.get(i).getSymbol(), i);
                    }
                }
            }
        }, 0, 5000);

        // If the fragment is already hidden, ticks are switched off until onHiddenChanged(false)
        // turns them back on.
        if (isHidden())
            isGetting = false;

        // Cancelling the stored timer before storing the new one leaves a single polling loop per
        // fragment.
        if (map.get("optionInfo") != null) {
            Timer timer = map.get("optionInfo");
            timer.cancel();
        }
        map.put("optionInfo", mTimer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isGetting = false;
        if (map.get("optionInfo") != null) {
            Timer timer = map.get("optionInfo");
            timer.cancel();
        }
        weakReference.get().unregisterReceiver(myReceive);
    }

    /**
     * STOCK_PARINFO messages carry the reply text in obj and the row index under the "position"
     * key of the data bundle. SUCCESS and ERROR expect a String in obj for the toast.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    weakReference.get().showToast((String) msg.obj);
                    break;
                case ERROR:
                    weakReference.get().showToast((String) msg.obj);
                    break;
                case NOTIFY:
                    adapter.notifyDataSetChanged();
                    break;
                case STOCK_PARINFO:
                    String strStocksParInfo = (String) msg.obj;
                    System.out.println("个股详情：" + strStocksParInfo);
                    // This local shadows the long-press field; it holds the row index from the
                    // timer's copy.
                    int position = msg.getData().getInt("position");
                    dealStocks(strStocksParInfo, position);
                    break;
            }
        }
    }

    /**
     * 获取个股详情
     *
     * @param stockSymbol 股票代码
     */
    private void getStocksInfo(final String stockSymbol, final int position) {
        // Replies are decoded as GBK. The callbacks only forward the text, and parsing happens in
        // dealStocks on the handler's thread. Failures and empty replies are logged without a
        // toast.
        marketNet.getStocksParInfo(stockSymbol, new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    msg.setData(bundle);
                    msg.what = STOCK_PARINFO;
                    msg.obj = s;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }
        });
    }

    /**
     * Takes the text between the first and last double quote and splits it on '~'. At least 48
     * fields are required before any index up to 46 is read. For example, a="f0~f1~f2" slices to
     * f0~f1~f2 and splits into three fields, which fails the check and is logged.
     */
    private void dealStocks(String jsonStr, int position) {
        try {
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\""))
                    .split("~");
            if (ary != null && ary.length >= 48) {
                // The list may have been cleared or reloaded between the tick and the reply, so a
                // reply whose index is past the current size is dropped.
                if (stockInfos != null && position <= stockInfos.size() - 1) {
                    StockInfo stockInfo = stockInfos.get(position);
                    stockInfo.setStockCode(ary[2]);//股票代码
                    stockInfo.setStockName(ary[1]);//股票名称
                    // Prices and rates go through formatValue with the "#0.00" pattern, while
                    // volume, amount, time and the market-cap fields are stored as received.
                    stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));//当前价
                    stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));//涨跌值
                    stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));//涨跌幅
                    stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));//买入价  9-19
                    stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));//卖出价
                    stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));//昨收价
                    stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));//开盘价
                    stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));//最高价
                    stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));//最低价
                    stockInfo.setTradeVolume(ary[36]);//成交股数
                    stockInfo.setTradeAmount(ary[37]); //成交金额
                    stockInfo.setTradeTime(ary[30]);//交易时间
                    stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));//动态市盈率
                    stockInfo.setPb(ary[46]);//市净率
                    stockInfo.setTotalCap(ary[45]);//总市值
                    stockInfo.setCirculateCap(ary[44]);//流通市值
                    stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));//换手率
                    stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));//振幅
                    adapter.notifyDataSetChanged();
                }
            } else {
                LogUtils.e("个股详情数据为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isGetting = false;
            layout.setVisibility(View.GONE);
            layout.requestLayout();
        } else {
            if (SharedKit.isLogin(weakReference.get())) {
                isGetting = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetting = false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SwipeLayout swipeLayout;
        swipeLayout = (SwipeLayout) listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (swipeLayout != null && swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {

        }
        Intent intent = new Intent(weakReference.get(), StocksParActivity.class);
        intent.putExtra("stockInfo", stockInfos.get(i));
        intent.putExtra("stockCode", stockInfos.get(i).getSymbol());
        intent.putExtra("stockName", stockInfos.get(i).getStockName());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        position = i;
        showPopWindow(adapterView.getChildAt(i - adapterView.getFirstVisiblePosition()));
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout:
                layout.setVisibility(View.GONE);
                break;
            case R.id.btn_delete:
                if (Config.getInstance().isLoginOperate(weakReference.get())) {
                    StockInfo info = stockInfos.get(position);
                    dealOptional(info, "del");
                }
                break;
            case R.id.btn_stick:
                if (Config.getInstance().isLoginOperate(weakReference.get())) {
                    orderStock(stockInfos.get(position), "up");
                }
                break;
            case R.id.btn_zhidi:
                if (Config.getInstance().isLoginOperate(weakReference.get())) {
                    orderStock(stockInfos.get(position), "down");
                }
                break;
        }
    }

    /**
     * 显示pop框
     */
    private void showPopWindow(final View view) {
        layout.setVisibility(View.VISIBLE);
        layout.requestLayout();
        view.getLocationOnScreen(location);
        screenWidth = DensityUtils.getScreenWidth(weakReference.get());
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ViewTreeObserver vto2 = view.getViewTreeObserver();
        // Sizes are only known after layout, so the first call measures the bar and the row in a
        // global layout listener. That listener does its work only while flag is false.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!flag) {
                    viewWidth = layOperate.getWidth();
                    viewHeight = layOperate.getHeight();
                    opWidth = view.getWidth();
                    opHeight = view.getHeight();
                    int left = (screenWidth / 2 - viewWidth / 2);
                    int top = location[1] - opHeight - viewHeight;
                    params.setMargins(left, top, 0, 0);
                    layOperate.setLayoutParams(params);
                    layOperate.requestLayout();
                    flag = true;
                }
            }
        });
        // On later calls the cached sizes are reused with the new row's y, so the bar moves
        // without waiting for another layout pass.
        if (flag) {
            int left = (screenWidth / 2 - viewWidth / 2);
            int top = location[1] - opHeight - viewHeight;
            params.setMargins(left, top, 0, 0);
            layOperate.setLayoutParams(params);
            layOperate.requestLayout();
        }
    }

    /**
     * 置顶置底
     */
    public void orderStock(final StockInfo info, final String orderType) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        net.orderOptionalStock(info.getSymbol(), orderType, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                weakReference.get().showToast("网络错误");
                System.out.println("网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println(orderType + "访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    if (response.optInt("code") == 20000) {
                        if ("up".equals(orderType)) {
                            weakReference.get().showToast("置顶成功");
                        } else if ("down".equals(orderType)) {
                            weakReference.get().showToast("置底成功");
                        }
                        layout.setVisibility(View.GONE);
                        getOptionalStocks();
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
     * 添加/删除自选股
     */
    public void dealOptional(final StockInfo stockInfo, final String dealType) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        net.operateOptional(stockInfo.getStockName(), stockInfo.getSymbol(), dealType, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                weakReference.get().showToast("网络错误");
                System.out.println("operateOptional网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("operateOptional访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    if (response.optInt("code") == 20000) {
                        if ("add".equals(dealType)) {
                            weakReference.get().showToast("添加自选成功");
                        } else if ("del".equals(dealType)) {
                            weakReference.get().showToast("删除自选成功");
                            db.delete(OptionStock.class, WhereBuilder.b("symbol", "=", stockInfo.getSymbol()));
                        }
                        layout.setVisibility(View.GONE);
                        getOptionalStocks();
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
}
