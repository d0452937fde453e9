/*
 * Shows the user's watch list of stocks and keeps its quotes updated. A load asks the user service
 * for the list of symbols and fills stockInfos, then starts a timer that requests a quote for
 * every symbol every 5 seconds. Each quote reply goes through MyHandler to dealStocks, which
 * updates the matching list entry and refreshes the adapter. The isGetting flag, set and cleared
 * by the lifecycle and hidden-state callbacks, pauses the requests without stopping the timer. A
 * long press opens an overlay with delete, move-to-top and move-to-bottom buttons, and each of
 * these calls reloads the list when it succeeds; a broadcast receiver also clears or reloads the
 * list on watch-list, login and logout actions.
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
import android.widget.RelativeLayout;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.ZixuanAdapter;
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

/**
 * 自选股列表
 */
public class ZiXuanFragment extends Fragment implements PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * MyHandler uses these as message codes and shows a String sent with either as a toast; ERROR
     * is also passed straight to showToast when a load fails after a pull refresh.
     */
    private static final int ERROR = 400;
    private static final int SUCCESS = 200;

    /**
     * onCreateView registers these action strings, and MyBroadcastReceive compares each incoming
     * action with them, ignoring case.
     */
    public static final String OPTION_STOCK = "com.lanralio.simulatestocks.stock.option";//添加或删除自选股票广播
    public static final String LOGIN_IN = "com.lanralio.simulatestocks.stock.login_in";//登录广播
    public static final String LOGIN_OUT = "com.lanralio.simulatestocks.stock.login_out";//退出登录广播

    // 刷新列表
    private static final int NOTIFY = 341;
    /**
     * Marks a handler message that carries one raw quote reply in obj and the row index in its
     * Bundle; a NOTIFY message only refreshes the adapter.
     */
    private static final int STOCK_PARINFO = 321;
    //装取自选股票数据的集合
    private ArrayList<StockInfo> stockInfos = new ArrayList<StockInfo>();
    /**
     * The timer thread reads this on every tick, and while it is false the tick sends no requests.
     * The timer keeps running, so setting it true again resumes polling within 5 seconds.
     */
    private boolean isGetting = true;//个股详情是否正常获取
    /**
     * Holds the one live polling timer under the key "optionInfo". A new list load cancels the
     * timer stored here before storing its own, and onDestroy cancels the last one.
     */
    private Hashtable<String, Timer> map = new Hashtable<String, Timer>();
    private ZixuanAdapter adapter;
    /**
     * Quote replies are posted here, so dealStocks and the adapter refresh run on the thread whose
     * looper this Handler was bound to when the fragment was built.
     */
    private MyHandler mHandler = new MyHandler();

    private LayoutInflater mInflater;
    private View view;
    private Resources res;
    private DbUtils db;
    private WeakReference<ZiXuanFragment> weak;
    private WeakReference<BaseFragmentActivity> weakReference;
    private MyBroadcastReceive myReceive;

    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private LinearLayout layNull;
    private ImageView imgAddOptional;//跳转到股票列表的按钮
    private LinearLayout layOperate;//操作置顶置底条目
    private Button btnDelete, btnStick, btnZhidi;//删除、置顶、置底按钮
    private RelativeLayout layout;//主布局，显示时，点击消失

    private IMarketNet marketNet;
    private IUserNet net;
    private boolean isFirst = true;//是否第一次获取数据
    /**
     * Set by a long press and read by the overlay buttons, so each button acts on the row that was
     * long-pressed last.
     */
    private int position = 0;//当前点击条目的位置
    private RelativeLayout.LayoutParams params;
    private int screenWidth;
    private int viewWidth;
    private int viewHeight;
    private int opWidth;
    private int opHeight;
    /**
     * The on-screen top-left corner of the long-pressed row, filled by getLocationOnScreen; index
     * 1 is the y coordinate that showPopWindow uses.
     */
    private int[] location = new int[2];
    /**
     * Stays false until the first layout pass after the overlay is shown has measured the bar and
     * the row. From then on showPopWindow places the bar at once with the stored sizes.
     */
    private boolean flag = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<ZiXuanFragment>(this);
        // All later access to the activity goes through weakReference.get(): toasts, the receiver,
        // the database and login checks.
        weakReference = new WeakReference<BaseFragmentActivity>((BaseFragmentActivity) weak.get().getActivity());
        // This database is used only when a delete succeeds, to remove the local OptionStock rows
        // for that symbol.
        db = DbUtils.create(weakReference.get());

        view = inflater.inflate(R.layout.fragment_zixuan, container, false);
        mInflater = weakReference.get().getLayoutInflater();
        res = weakReference.get().getResources();

        // If an earlier view creation left a receiver registered, it is unregistered before a new
        // one is made, so a rebuilt view does not end up with two receivers.
        if (myReceive != null) {
            weakReference.get().unregisterReceiver(myReceive);
        }
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OPTION_STOCK);//添加或删除自选股票
        filter.addAction(LOGIN_IN);//登录
        filter.addAction(LOGIN_OUT);//退出登录
        weakReference.get().registerReceiver(myReceive, filter);

        // findView ends by starting the first list load, so the receiver is already listening when
        // that request is sent.
        findView();

        return view;
    }

    private void findView() {
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_zixuan);
        listView = (PullableListView) view.findViewById(R.id.lv_zixuan);
        layNull = (LinearLayout) view.findViewById(R.id.lay_null);
        imgAddOptional = (ImageView) view.findViewById(R.id.img_addoptional);
        layOperate = (LinearLayout) view.findViewById(R.id.lay_operate);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);
        btnStick = (Button) view.findViewById(R.id.btn_stick);
        btnZhidi = (Button) view.findViewById(R.id.btn_zhidi);

        layout = (RelativeLayout) view.findViewById(R.id.layout);
        // The overlay starts hidden. Tapping its background reaches the R.id.layout case in
        // onClick, which hides it again.
        layout.setVisibility(View.GONE);
        layout.setOnClickListener(this);

        btnDelete.setOnClickListener(this);
        btnStick.setOnClickListener(this);
        btnZhidi.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);

        // Only pull-down refresh is on, and onLoadMore does nothing.
        listView.setLoadMoreEnable(false);
        listView.setRefreshEnable(true);
        // The adapter gets the same stockInfos list that dealJsonData refills and dealStocks edits
        // in place, so notifyDataSetChanged alone is enough to show their changes.
        adapter = new ZixuanAdapter(weakReference.get(), listView, stockInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        getOptionalStocks();
    }

    /**
     * 获取自选列表
     */
    private void getOptionalStocks() {
        // Hides the empty-list hint while the request runs; dealJsonData shows it again if the
        // reply has no items.
        layNull.setVisibility(View.GONE);//让数据缺失提示语不显示
        // The user-service client is fetched from the factory the first time it is needed, and
        // orderStock and dealOptional reuse it.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added before each user-service call, here and in orderStock and
        // dealOptional.
        HttpClientContext.getInstance().addTokenHeader(weakReference.get());
        net.getOptionalList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Only onRefresh clears isFirst. Until the user has pulled to refresh once, a
                // failed load gives no toast, even when a broadcast or a button started it.
                if (!isFirst) {//不是第一次获取时提示网络错误
                    weakReference.get().showToast(ERROR);
                }
                // Every failure path passes 1 to refreshFinish, and 0 is passed only after the
                // data has been handled.
                refreshFinish(1);
                System.out.println("getOptionalList===============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getOptionalList===============访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    // Only a code of 20000 is taken as success; StringUtil.toastMessage turns any
                    // other code into the toast text.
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
                    refreshFinish(1);
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshFinish(1);
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * 处理获取到的自选股数据
     *
     * @param datas
     */
    private void dealJsonData(JSONArray datas) {
        // The list is cleared and refilled in place, never replaced, because the adapter and the
        // timer hold this same reference.
        if (stockInfos == null) {
            stockInfos = new ArrayList<>();
        }
        // Each change takes the lock that the timer thread uses for its snapshot. Every add locks
        // on its own, so a snapshot can see a partly filled list.
        synchronized (stockInfos) {
            stockInfos.clear();
        }
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));//股票代码
                info.setStockName(job.optString("stock_name"));//股票名称
                info.setOrderOptionalTime(job.optString("sort_order"));//排序时间
                info.setAddOptionalTime(job.optString("create_time"));//添加自选时间
                synchronized (stockInfos) {
                    stockInfos.add(info);
                }
            }
            // When the list is not empty, a new timer is started to replace the old one. When it
            // is empty, the old timer stays in place but its ticks copy an empty list and send
            // nothing.
            adapter.notifyDataSetChanged();
            layNull.setVisibility(View.GONE);
            getMarketIndex();
        } else {
            adapter.notifyDataSetChanged();
            layNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns polling back on when the fragment resumes; onPause turns it off.
        isGetting = true;
    }

    /**
     * 启动定时器每隔5s获取自选股行情
     */
    private void getMarketIndex() {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        // The Timer runs on its own background thread. The first tick has no delay and the rest
        // follow every 5000 ms (1000 * 5).
        Timer mTimer = new Timer();
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting) {
                    ArrayList<StockInfo> stocks;
                    synchronized (stockInfos) {
                        // The list is copied under the lock so the tick can send its requests
                        // without holding the lock. Each request carries its index in this copy,
                        // and dealStocks checks that index against the live list when the reply
                        // arrives.
                        stocks = new ArrayList<StockInfo>(stockInfos);
                    }
                    for (int i = 0; i < stocks.size(); i++) {
                        getStocksInfo(stocks.get(i).getSymbol(), i);
                    }
                }
            }
        }, 0, 1000 * 5);
        // If the fragment is hidden when a list loads, polling starts paused; onHiddenChanged
        // turns it on again once the fragment is shown and the user is logged in.
        if (isHidden()) {
            isGetting = false;
        }

        // Cancelling the stored timer before putting the new one keeps only the newest timer
        // polling.
        if (map.get("optionInfo") != null) {
            Timer timer = map.get("optionInfo");
            timer.cancel();
        }
        map.put("optionInfo", mTimer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the polling flag, cancels the stored timer and unregisters the receiver that
        // onCreateView registered.
        isGetting = false;
        if (map.get("optionInfo") != null) {
            Timer timer = map.get("optionInfo");
            timer.cancel();
        }

        weakReference.get().unregisterReceiver(myReceive);
    }

    private void getStocksInfo(String stockSymbol, final int position) {
        // The reply is decoded as GBK. A non-empty body goes to mHandler with the row index; an
        // empty or failed reply is only logged, and the row keeps its last values.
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
     * 处理个股行情数据
     *
     * @param jsonStr
     * @param position 当前股票集合中的位置
     */
    private void dealStocks(String jsonStr, int position) {
        try {
            // Takes the text between the first and the last double quote and splits it on "~"; for
            // x="a~b~c"; this gives ["a", "b", "c"]. A body without a quote makes substring throw,
            // and the catch below handles it.
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\""))
                    .split("~");
            // The highest index read below is 46, so requiring at least 48 fields keeps every read
            // in bounds.
            if (ary == null || ary.length < 48) {
                LogUtils.e("个股详情数据为空！");
                return;
            }
            // The index comes from the snapshot taken when the request was sent. If the list has
            // since been cleared or shortened below that index, the reply is dropped.
            if (stockInfos == null || position > stockInfos.size() - 1) {
                return;
            }
            StockInfo stockInfo = stockInfos.get(position);
            // The list reply set the symbol and it is left alone; the stock code and the name are
            // taken from the quote, and the quote's name replaces the one from the list.
            stockInfo.setStockCode(ary[2]);//股票代码
            stockInfo.setStockName(ary[1]);//股票名称
            // Price fields are formatted to two decimals with "#0.00". Volume, amount, time, pb
            // and the two cap values are stored exactly as received, and per falls back to "---"
            // through dealNullStr.
            stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));//现价
            stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));//涨跌值
            stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));//涨跌幅
            stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));//买价
            stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));//卖价
            stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));//昨收
            stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));//今开
            stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));//最高
            stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));//最低
            stockInfo.setTradeVolume(ary[36]);//总成交量
            stockInfo.setTradeAmount(ary[37]);//总成交额
            stockInfo.setTradeTime(ary[30]);//行情时间戳
            stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));//动态市盈率
            stockInfo.setPb(ary[46]);//市净率
            stockInfo.setTotalCap(ary[45]);//总市值
            stockInfo.setCirculateCap(ary[44]);//流通市值
            stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));//换手率
            stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));//振幅

            // Only MyHandler calls this method, so the refresh runs on the handler's thread.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面显示或隐藏时执行此方法
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment pauses polling and closes the overlay. Showing it resumes polling
        // only when SharedKit reports a logged-in user; otherwise polling stays paused.
        if (hidden) {//隐藏
            isGetting = false;
            layout.setVisibility(View.GONE);//让删除布局不显示
            layout.requestLayout();
        } else {
            if (SharedKit.isLogin(weakReference.get()))
                isGetting = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetting = false;
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // After a pull refresh, a failed load shows a network-error toast.
        isFirst = false;
        getOptionalStocks();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row index i is used directly on stockInfos. The whole StockInfo is passed to
        // StocksParActivity, together with its symbol and name.
        Intent intent = new Intent(weakReference.get(), StocksParActivity.class);
        intent.putExtra("stockInfo", stockInfos.get(i));
        intent.putExtra("stockCode", stockInfos.get(i).getSymbol());
        intent.putExtra("stockName", stockInfos.get(i).getStockName());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the row for the overlay buttons. Returning true consumes the long press, so
        // onItemClick does not also fire.
        position = i;

        showPopWindow(view);
        return true;
    }

    /**
     * 单击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete://删除自选股
                // Each action button calls the server only when isLoginOperate returns true;
                // otherwise nothing more happens here.
                if (Config.getInstance().isLoginOperate(weakReference.get())) {
                    StockInfo info = stockInfos.get(position);
                    // "del" takes the branch in dealOptional that also deletes the local database
                    // rows.
                    dealOptional(info, "del");
                }
                break;
            case R.id.layout:
                layout.setVisibility(View.GONE);
                break;
            case R.id.btn_stick://置顶
                if (Config.getInstance().isLoginOperate(weakReference.get())) {
                    // "up" and "down" are the two values orderStock checks when it picks the
                    // success toast.
                    orderStock(stockInfos.get(position), "up");
                }
                break;
            case R.id.btn_zhidi://置底
                if (Config.getInstance().isLoginOperate(weakReference.get())) {
                    orderStock(stockInfos.get(position), "down");
                }
                break;
        }
    }

    private void showPopWindow(final View view) {
        layout.setVisibility(View.VISIBLE);
        layout.requestLayout();
        // Shows the overlay first so it gets laid out, then reads the pressed row's position on
        // screen.
        view.getLocationOnScreen(location);//获取view左上角坐标
        screenWidth = DensityUtils.getScreenWidth(weakReference.get());
        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                /*获取这个 view 对象的宽高，需要获取 view 对象的 ViewTreeObserver，
				 * 然后添加一个 OnGlobalLayoutListener() 对象，调用 onGlobalLayout() 这个方法，
				 * 这样就可以获取这个 View 视图的宽高了
				 * */
        ViewTreeObserver vto2 = view.getViewTreeObserver();
        // Each call adds another listener. On the first layout pass, the first one measures the
        // bar and the row, places the bar and sets flag; once flag is set, later passes find
        // nothing left to do.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!flag) {
                    viewWidth = layOperate.getWidth();
                    viewHeight = layOperate.getHeight();
                    opWidth = view.getWidth();
                    opHeight = view.getHeight();
                    // Centres the bar across the screen; for a screen width of 1080 and a bar
                    // width of 400, left = 540 - 200 = 340.
                    int left = screenWidth / 2 - viewWidth / 2;//距离屏幕左端距离
                    // Puts the bar above the pressed row; for a row top of 600, a row height of
                    // 150 and a bar height of 120, top = 600 - 150 - 120 = 330.
                    int top = location[1] - opHeight - viewHeight;//距离屏幕上端距离
                    params.setMargins(left, top, 0, 0);
						  /*修改 layOperate 在父容器当中的位置
						   * 设置完 LayoutParams 后要调用 layOperate.setLayoutParams(params)
						   * 才可以修改成功，不然修改无效
						   * */

                    layOperate.setLayoutParams(params);
                    layOperate.requestLayout();
                    flag = true;
                }
            }
        });
        // On every long press after the first measurement, the bar is placed at once with the
        // stored sizes and the new row position, without waiting for a layout pass.
        if (flag) {
            int left = screenWidth / 2 - viewWidth / 2;//距离屏幕左端距离
            int top = location[1] - opHeight - viewHeight;//距离屏幕上端距离
            params.setMargins(left, top, 0, 0);
						  /*修改 layOperate 在父容器当中的位置
						   * 设置完 LayoutParams 后要调用 layOperate.setLayoutParams(params)
						   * 才可以修改成功，不然修改无效
						   * */

            layOperate.setLayoutParams(params);
            layOperate.requestLayout();
        }
    }

    /**
     * 对自选股票置顶或置底操作
     *
     * @param info
     * @param orderType
     */
    private void orderStock(StockInfo info, final String orderType) {
        // Sends the symbol and orderType. On code 20000 it shows a toast, hides the overlay and
        // reloads the list to show the new order; a failure only shows a toast and leaves the list
        // unchanged.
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
                        // An orderType other than "up" or "down" gets no toast, but the overlay is
                        // still hidden and the list reloaded.
                        if ("up".equals(orderType)) {
                            weakReference.get().showToast("置顶成功");
                        } else if ("down".equals(orderType)) {
                            weakReference.get().showToast("置底成功");
                        }
                        layout.setVisibility(View.GONE);
                        getOptionalStocks();//刷新数据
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
     * 添加或删除自选股票
     *
     * @param stockInfo
     * @param dealType
     */
    private void dealOptional(final StockInfo stockInfo, final String dealType) {
        // Sends the name, the symbol and dealType ("add" or "del"). On success both types show a
        // toast, hide the overlay and reload the list; a delete also removes the local OptionStock
        // rows whose symbol matches.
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
                            // If this delete throws, the generic catch below shows an error toast
                            // after the success toast, and the overlay is neither hidden nor the
                            // list reloaded.
                            db.delete(OptionStock.class, WhereBuilder.b("symbol", "=", stockInfo.getSymbol()));
                        }
                        layout.setVisibility(View.GONE);
                        getOptionalStocks();//刷新数据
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
     * Ends both the refresh and the load-more state with the same result code.
     */
    private void refreshFinish(int resultCode) {
        refreshLayout.refreshFinish(resultCode);
        refreshLayout.loadmoreFinish(resultCode);
    }

    /**
     * 广播
     */
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A watch-list change and a login both clear the list at once, so old rows vanish
            // before the reload arrives. Logout only clears it; the running timer then ticks over
            // an empty list and sends no requests.
            if (action.equalsIgnoreCase(OPTION_STOCK)) {//添加或删除自选股票
                synchronized (stockInfos) {
                    stockInfos.clear();
                }
                adapter.notifyDataSetChanged();
                getOptionalStocks();
            } else if (action.equalsIgnoreCase(LOGIN_IN)) {//登录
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

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message is dispatched by its what code. The SUCCESS and ERROR cases expect a
            // String in obj and show it as a toast.
            String strStocksParInfo;
            switch (msg.what) {
                case NOTIFY:
                    adapter.notifyDataSetChanged();
                    break;
                case STOCK_PARINFO:
                    strStocksParInfo = (String) msg.obj;
                    System.out.println("个股详情：" + strStocksParInfo);
                    // This index was taken from the snapshot in getStocksInfo; dealStocks checks
                    // it against the current list size before writing.
                    int position = msg.getData().getInt("position");
                    dealStocks(strStocksParInfo, position);
                    break;
                case SUCCESS:
                    weakReference.get().showToast((String) msg.obj);
                    break;
                case ERROR:
                    weakReference.get().showToast((String) msg.obj);
                    break;
            }
        }
    }
}
