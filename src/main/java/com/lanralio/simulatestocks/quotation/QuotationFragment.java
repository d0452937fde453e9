/*
 * Shows a market-quotation screen with three index panels, a grid of hot plates and two short
 * stock lists for the day's risers and fallers, and keeps them current by polling. getMarketIndex
 * starts a java.util.Timer that, every five seconds while isGetting is true, fires six requests
 * through IMarketNet. Each response callback trims the body and hands it in a Message to
 * MyHandler, which parses it and writes to the text views or to the lists behind the adapters.
 * Lifecycle callbacks only flip isGetting, while the single live timer is kept in map and
 * cancelled when replaced or on destroy. Taps open detail activities with the tapped row's data.
 */
package com.lanralio.simulatestocks.quotation;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.QuotatHotAdapter;
import com.lanralio.simulatestocks.adapter.QuotationAdapter;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.entity.PlateInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.Config;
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
 * 行情行报界面
 */
public class QuotationFragment extends Fragment implements PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Message codes for MyHandler: 311 to 316 tag which request a body came from, while SUCCESS
     * and ERROR carry text that is shown as a toast through the host activity.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    private static final int SZZZ = 311;  //上证指数内容
    private static final int HS300 = 312;  //沪深300以及创业板
    private static final int SZCZ = 313;  //深圳成指
    private static final int INCREASE_PLATE = 314;  //每日涨幅板块
    private static final int DROP_PLATE = 315;   //每日跌幅板块
    private static final int HOT_PLATE = 316;    //热门板块
    /**
     * Root inflated in onCreateView; findView looks every widget up inside it, so it must be
     * assigned before findView runs.
     */
    private View view;
    /**
     * Cached in onCreateView and used by MyHandler to fetch the red and green text colours.
     */
    private Resources res;
    /**
     * Fetched from Config on the first getMarketIndex call and then reused by all six request
     * methods.
     */
    private IMarketNet marketNet;  //大盘指数

    private GridView mGridView;
    private ListView lvIncrease, lvDrop;

    private PullRefreshLayout mRefreshLayout; //下拉刷新
    private PullableScrollView mRefreshScrollView;

    /**
     * These exact list objects are handed to the three adapters in findView; the deal methods
     * clear and refill them, so the adapters see new rows after notifyDataSetChanged.
     */
    private ArrayList<PlateInfo> plateDatas = new ArrayList<>();
    private ArrayList<StockInfo> increaseDatas = new ArrayList<>();
    private ArrayList<StockInfo> dropDatas = new ArrayList<>();
    private QuotatHotAdapter adapterHot;
    private QuotationAdapter adapterIncrease;  //行情涨幅
    private QuotationAdapter adapterDrop; //行情跌幅

    /**
     * td1 to td3 show the SZZZ message, td4 to td6 the HS300 message and td7 to td9 the SZCZ
     * message; in each group the first holds the value with an arrow icon, the second the change
     * and the third the percentage.
     */
    private TextView td1, td2, td3, td4, td5, td6, td7, td8, td9, tvMoreHot, tvMoreIncrease, tvMoreDrop;
    private LinearLayout layHS300, laySZZS, layZXZH; //创业板指、上证指数、深证成指

    /**
     * Read by the timer task on every tick; when false the tick sends nothing, so pausing or
     * hiding stops network traffic without cancelling the timer.
     */
    private boolean isGetting = true;  //数据是否自动刷新
    /**
     * Holds at most one polling timer, under the key quotationStock, so the next getMarketIndex
     * call can find and cancel the previous one.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();
    /**
     * Passed unchanged to the rise and fall requests, so each poll asks for page 1 with 10 rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; network callbacks and refreshFinish route their UI work
     * through it.
     */
    private MyHandler mHandler = new MyHandler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both weak references must exist before any message arrives, since MyHandler drops
        // messages while either is null. The cast requires the host activity to be a
        // BaseFragmentActivity, which then serves as the Context for adapters, intents and toasts.
        weak = new WeakReference<>(this);
        weakReference = new WeakReference<BaseFragmentActivity>((BaseFragmentActivity) (weak.get().getActivity()));
        view = inflater.inflate(R.layout.fragment_stocks_quotations, container, false);
        res = getResources();
        // findView reads the view assigned above and builds the adapters from weakReference, so it
        // has to come after both.
        findView();
        return view;
    }

    /**
     * Looks up the widgets, registers this fragment as click, item-click and refresh listener, and
     * attaches adapters that wrap the shared data lists.
     */
    private void findView() {
        layHS300 = (LinearLayout) view.findViewById(R.id.lay_hus);
        laySZZS = (LinearLayout) view.findViewById(R.id.lay_szzs);
        layZXZH = (LinearLayout) view.findViewById(R.id.lay_szcz);

        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_quotation);  //PullRefreshLayout
        mRefreshScrollView = (PullableScrollView) view.findViewById(R.id.scrollview_content_quotation);  //可刷新的ScrollView
        td1 = (TextView) view.findViewById(R.id.td_1);
        td2 = (TextView) view.findViewById(R.id.td_2);
        td3 = (TextView) view.findViewById(R.id.td_3);
        td4 = (TextView) view.findViewById(R.id.td_4);
        td5 = (TextView) view.findViewById(R.id.td_5);
        td6 = (TextView) view.findViewById(R.id.td_6);
        td7 = (TextView) view.findViewById(R.id.td_7);
        td8 = (TextView) view.findViewById(R.id.td_8);
        td9 = (TextView) view.findViewById(R.id.td_9);
        tvMoreHot = (TextView) view.findViewById(R.id.tv_more_hot);
        tvMoreIncrease = (TextView) view.findViewById(R.id.tv_more_increase);
        tvMoreDrop = (TextView) view.findViewById(R.id.tv_more_drop);

        mGridView = (GridView) view.findViewById(R.id.gridview_plate_quotation);  //热门板块GridView
        lvIncrease = (ListView) view.findViewById(R.id.lv_increase);  //每日涨幅板块
        lvDrop = (ListView) view.findViewById(R.id.lv_drop);  //每日跌幅板块

        layHS300.setOnClickListener(this);
        laySZZS.setOnClickListener(this);
        layZXZH.setOnClickListener(this);
        tvMoreHot.setOnClickListener(this);
        tvMoreIncrease.setOnClickListener(this);
        tvMoreDrop.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);  //设置下拉、上拉刷新监听
        mRefreshScrollView.setRefreshEnable(true);  //允许下拉刷新
        mRefreshScrollView.setLoadMoreEnable(false);//不允许加载更多
        mRefreshScrollView.smoothScrollTo(0, 0);  //滚动到头部

        mGridView.setOnItemClickListener(this);
        lvIncrease.setOnItemClickListener(this);
        lvDrop.setOnItemClickListener(this);

        // Each adapter receives the field's list object itself; if a deal method replaced a list
        // instead of clearing it, this adapter would keep showing the old rows.
        adapterHot = new QuotatHotAdapter(weakReference.get(), mGridView, plateDatas);
        mGridView.setAdapter(adapterHot);
        adapterIncrease = new QuotationAdapter(weakReference.get(), lvIncrease, increaseDatas);
        lvIncrease.setAdapter(adapterIncrease);
        adapterDrop = new QuotationAdapter(weakReference.get(), lvDrop, dropDatas);
        lvDrop.setAdapter(adapterDrop);
    }

    @Override
    public void onResume() {
        // Each resume starts a fresh polling timer; getMarketIndex cancels the one stored by the
        // previous resume or pull.
        super.onResume();
        isGetting = true;  //允许显示数据
        getMarketIndex();  //获取大盘指数
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only gates the ticks; the timer keeps running while the fragment is hidden and sends
        // requests again as soon as it is shown.
        if (hidden) {
            isGetting = false;  //不显示数据
        } else {
            isGetting = true;   //显示数据
        }
    }

    /**
     * Called both from onResume and from a pull-to-refresh, and each call replaces the stored
     * polling timer.
     */
    private void getMarketIndex() {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }

        // Timer.schedule with a period runs the first tick at once, on the timer's own background
        // thread, and each later tick 5000 ms after the previous one actually ran.
        Timer mTimer = new Timer();
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // All six requests go out together on a tick; their responses arrive independently
                // and each one updates only its own part of the screen.
                if (isGetting) {
                    getSZZZ();  //上证指数
                    getHS300();   //沪深300
                    getSZCZ();   //深圳成指
                    getHotPlate();  //热门板块
                    getIncreasePlate(); //每日涨幅
                    getDropPlate();  //每日跌幅
                }
            }
        }, 0, 5000);  //五秒刷新一次

        // When the fragment resumes while hidden, the flag forced on above is cleared again, so
        // the new timer stays idle until onHiddenChanged shows the fragment.
        if (isHidden()) {
            isGetting = false;
        }
        // The earlier timer is cancelled and the new one stored, so repeated resumes or pulls
        // leave only the new timer polling.
        if (map.get("quotationStock") != null) {
            Timer timer = map.get("quotationStock");
            timer.cancel();
        }
        map.put("quotationStock", mTimer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is not cancelled here; its ticks just send nothing until onResume replaces it
        // with a new one.
        isGetting = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the stored timer stops any further ticks once the fragment is destroyed.
        isGetting = false;
        if (map.get("quotationStock") != null) {
            Timer timer = map.get("quotationStock");
            timer.cancel();
        }
    }

    /*********************************************************************************************************************
     * 板块数据
     * **********************************************************************************************************************
     */

    /**
     * 获取热门板块
     */
    private void getHotPlate() {
        // A new Message per request, because Android refuses to send a Message object that is
        // already queued or in use.
        final Message msg = new Message();
        marketNet.getHotPlate(new TextHttpResponseHandler("GBK") {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the hot-plate path ends the pull-to-refresh animation; each failure branch
                // here reports code 1.
                refreshFinish(1);  //刷新失败
                LogUtils.e("网络错误：getIncreasePlate()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    msg.what = HOT_PLATE;
                    // Only the text from the first "[" to the last "]", both included, is kept, so
                    // whatever wraps the JSON array is dropped. For example, abc([1,2]); becomes
                    // [1,2]. A body without "[" is logged and ends the refresh as failed.
                    if (responseString.indexOf("[") < 0) {
                        refreshFinish(1);  //刷新失败
                        LogUtils.e("响应数据格式错误：getIncreasePlate()");
                        return;
                    }
                    msg.obj = responseString.substring(responseString.indexOf("["), responseString.lastIndexOf("]") + 1);  //截取固定字串
                    mHandler.sendMessage(msg);
                } else {
                    refreshFinish(1);  //刷新失败
                    LogUtils.e("响应数据为空：getIncreasePlate()");
                }
            }
        });
    }

    /**
     * 获取每日涨幅板块
     */
    private void getIncreasePlate() {
        // Neither outcome here touches the refresh layout, and the whole body is passed on
        // untrimmed because dealStocks parses it directly as a JSON array.
        final Message msg = new Message();
        marketNet.getIncreasePlate(pageIndex, pageSize, new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getIncreasePlate()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    msg.what = INCREASE_PLATE;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getIncreasePlate()");
                }
            }
        });
    }

    /**
     * 获取每日跌幅
     */
    private void getDropPlate() {
        final Message msg = new Message();
        // Same flow as getIncreasePlate, but tagged DROP_PLATE so MyHandler stores the rows in
        // dropDatas.
        marketNet.getDropPlate(pageIndex, pageSize, new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getDropPlate()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    msg.what = DROP_PLATE;
                    msg.obj = responseString;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getDropPlate()");
                }
            }
        });

    }

    /**
     * 获取上证指数
     */
    private void getSZZZ() {
        final Message msg = new Message();

        marketNet.getSZZZ(new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getSZZS");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body with exactly one double quote also returns here, since the first and last
                // quote index are then equal.
                if (TextUtils.isEmpty(responseString) || responseString.indexOf("\"") >= responseString.lastIndexOf("\"")) {
                    return;// no quoted field list to read
                }
                msg.what = SZZZ;
                // Keeps only the text strictly between the first and last double quote; for
                // example x="a,1,2,3,4"; gives a,1,2,3,4, which MyHandler splits on commas.
                msg.obj = responseString.substring(responseString.indexOf("\"") + 1, responseString.lastIndexOf("\""));
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取HS300
     */
    private void getHS300() {
        final Message msg = new Message();

        // Same quote slicing as getSZZZ; the result is tagged HS300 and ends up in td4 to td6.
        marketNet.getHS300(new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getSZZS");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (TextUtils.isEmpty(responseString) || responseString.indexOf("\"") >= responseString.lastIndexOf("\"")) {
                    return;// no quoted field list to read
                }
                msg.what = HS300;
                msg.obj = responseString.substring(responseString.indexOf("\"") + 1, responseString.lastIndexOf("\""));
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取SZCZ
     */
    private void getSZCZ() {
        final Message msg = new Message();

        // Same quote slicing as getSZZZ; the result is tagged SZCZ and ends up in td7 to td9.
        marketNet.getSZCZ(new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getSZZS");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (TextUtils.isEmpty(responseString) || responseString.indexOf("\"") >= responseString.lastIndexOf("\"")) {
                    return;// no quoted field list to read
                }
                msg.what = SZCZ;
                msg.obj = responseString.substring(responseString.indexOf("\"") + 1, responseString.lastIndexOf("\""));
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 处理板块数据
     *
     * @param jsonStr
     */
    private void dealPlates(String jsonStr) {
        try {
            // Success is reported before parsing, so the pull-to-refresh indicator stops even when
            // the body then fails to parse.
            refreshFinish(0);
            JSONArray jay = new JSONArray(jsonStr);
            if (jay != null && jay.length() > 0) {
                if (plateDatas == null) {
                    plateDatas = new ArrayList<>();
                }
                // Cleared in place so the adapter created in findView keeps reading this list; old
                // rows are dropped only when a non-empty array arrives.
                plateDatas.clear();

                for (int i = 0; i < jay.length(); i++) {
                    // Each array element is one comma-separated string; an element with fewer than
                    // 13 fields is skipped, since indexes 0 to 12 are all read below.
                    String[] ary = jay.optString(i).split(",");

                    if (ary != null && ary.length >= 13) {
                        PlateInfo info = new PlateInfo();
                        info.setPlateSymbol(ary[0]);  //板块代码
                        info.setPlateName(ary[1]);  //板块名称
                        info.setAttr1(ary[2]);   //板块上涨家数
                        info.setAttr2(ary[3]); //板块平盘家数
                        info.setAttr3(ary[4]);  //板块下跌家数
                        // The average rate is passed through StringUtils.formatValue with the
                        // pattern #0.00 before storing.
                        info.setPlateRate(StringUtils.formatValue(ary[5], "#0.00"));  //板块平均涨幅
                        info.setAttr4(ary[6]);  //领涨股代码
                        info.setAttr5(ary[7]);  //领涨股涨幅
                        info.setMarkStockName(ary[8]);  //领涨股名称
                        info.setStockRate(ary[9]);   //领涨股涨幅
                        info.setStockPrice(ary[10]);   //领涨股现价
                        info.setPirceChanged(ary[11]);
                        info.setMarkStockName(ary[12]);
                        plateDatas.add(info);
                    }
                }

                // Notified once after the whole array is read, so the grid redraws a single time
                // per response.
                adapterHot.notifyDataSetChanged();

            } else {
                LogUtils.e("热门板块数据为空！");
            }
        } catch (JSONException e) {
            // Exceptions are only printed; the next five-second tick brings a fresh body to try
            // again.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理涨跌幅板块
     *
     * @param jsonStr
     * @param type：1：涨幅板块  -1：跌幅板块
     */
    private void dealStocks(String jsonStr, int type) {
        try {
            JSONArray response = new JSONArray(jsonStr);
            if (response != null && response.length() > 0) {
                // type picks the target list: 1 clears increaseDatas, -1 clears dropDatas; any
                // other value clears nothing and every row parsed below is discarded.
                if (type == 1) {
                    if (increaseDatas == null) {
                        increaseDatas = new ArrayList<>();
                    }
                    increaseDatas.clear();
                } else if (type == -1) {
                    if (dropDatas == null) {
                        dropDatas = new ArrayList<>();
                    }
                    dropDatas.clear();
                }
                for (int i = 0; i < response.length(); i++) {
                    // Each element is a JSON object with named keys; optString returns an empty
                    // string for a missing key, so absent fields become empty text rather than
                    // failing.
                    JSONObject job = response.optJSONObject(i);
                    StockInfo info = new StockInfo();
                    info.setSymbol(job.optString("symbol")); //sh600000/sz000001
                    info.setStockCode(job.optString("code"));  //000430
                    info.setStockName(job.optString("name"));  //股票名称
                    // Prices, change and rate go through StringUtils.formatValue with the pattern
                    // #0.00, while volume, amount, ratios and caps are stored as received.
                    info.setTradePrice(StringUtils.formatValue(job.optString("trade"), "#0.00"));  //最新成交价-8.69
                    info.setPriceChange(StringUtils.formatValue(job.optString("pricechange"), "#0.00")); //涨跌额-0.120
                    info.setPriceChangeRate(StringUtils.formatValue(job.optString("changepercent"), "#0.00"));  //涨跌幅-1.360
                    info.setPriceBuy(StringUtils.formatValue(job.optString("buy"), "#0.00"));  //买入价-8.690
                    info.setPriceSell(StringUtils.formatValue(job.optString("sell"), "#0.00"));  //卖出价-8.700
                    info.setSettlementPrice(StringUtils.formatValue(job.optString("settlement"), "#0.00"));  //昨日收盘价-8.810
                    info.setOpenPrice(StringUtils.formatValue(job.optString("open"), "#0.00"));  //开盘价-8.820
                    info.setHighPrice(StringUtils.formatValue(job.optString("high"), "#0.00"));  //最高价-8.860
                    info.setLowPrice(StringUtils.formatValue(job.optString("low"), "#0.00"));  //最低价-8.840
                    info.setTradeVolume(job.optString("volume")); //成交量-12915560
                    info.setTradeAmount(job.optString("amount")); //成交金额-112993681.938

                    info.setTradeTime(job.optString("ticktime")); //成交时间15:00:00
                    info.setPer(job.optString("per")); //市盈率(动)-8.74
                    info.setPb(job.optString("pb"));//市净率-3.80
                    info.setTotalCap(job.optString("mktcap")); //总市值-101986.812400
                    info.setCirculateCap(job.optString("nmc")); //流通市值-101986.812400
                    info.setTurnoverRate(job.optString("turnoverratio")); //换手率-1.12040
                    info.setAmplitude(StringUtil.dealNullStr(job.optString("amplitude"))); //振幅

                    if (type == 1) {
                        increaseDatas.add(info);
                    } else if (type == -1) {
                        dropDatas.add(info);
                    }
                }

                // The adapter matching type is notified and its list asked to lay out again for
                // the new rows.
                if (type == 1) {
                    adapterIncrease.notifyDataSetChanged();
                    lvIncrease.requestLayout();
                } else if (type == -1) {
                    adapterDrop.notifyDataSetChanged();
                    lvDrop.requestLayout();
                }

            } else {
                LogUtils.e("涨幅板或跌幅板数据为空！");
            }
        } catch (JSONException e) {
            // Exceptions are only printed; the list is refilled on the next tick.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type: 0:成功   1：失败
     */
    private void refreshFinish(final int type) {
        // The hot-plate callbacks run on the polling thread, so the layout is told on the main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.refreshFinish(type);
                mRefreshLayout.loadmoreFinish(type);
            }
        });
    }

    /**
     * item的点击事情
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The parent view's id tells the grid and the two lists apart, and position is used as the
        // index into the data list behind that view.
        switch (adapterView.getId()) {
            case R.id.gridview_plate_quotation:
                Intent intent = new Intent(weakReference.get(), PlateActivity.class);
                // state 0 opens PlateActivity for one plate; the more links pass 1 and -1, the
                // same rise and fall codes dealStocks uses.
                intent.putExtra("state", 0);
                intent.putExtra("plateName", plateDatas.get(position).getPlateName());
                intent.putExtra("plateSymbol", plateDatas.get(position).getPlateSymbol());
                startActivity(intent);
                break;
            case R.id.lv_increase:  // 涨幅item的点击事件
                Intent intentStock = new Intent(weakReference.get(), StocksParActivity.class);
                // The whole StockInfo goes as an extra, which requires it to be Serializable or
                // Parcelable, together with its symbol and name.
                intentStock.putExtra("stockInfo", increaseDatas.get(position));
                intentStock.putExtra("stockCode", increaseDatas.get(position).getSymbol());
                intentStock.putExtra("stockName", increaseDatas.get(position).getStockName());
                startActivity(intentStock);
                break;
            case R.id.lv_drop:    // 跌幅item的点击事件
                Intent intentStock2 = new Intent(weakReference.get(), StocksParActivity.class);
                // Same extras as the rise list, taken from dropDatas.
                intentStock2.putExtra("stockInfo", dropDatas.get(position));
                intentStock2.putExtra("stockCode", dropDatas.get(position).getSymbol());
                intentStock2.putExtra("stockName", dropDatas.get(position).getStockName());
                startActivity(intentStock2);
                break;
        }
    }

    /**
     * 行情界面中各种事件的点击事件---大盘指数item的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each index panel opens MarketIndexActviity with a display name and a fixed code;
        // layHS300 opens the 创业板指 entry with sz399006.
        switch (view.getId()) {

            case R.id.lay_hus:   //创业板指的点击事件
                Intent intent = new Intent(weakReference.get(), MarketIndexActviity.class);
                intent.putExtra("marketName", "创业板指");
                intent.putExtra("stockCode", "sz399006");
                startActivity(intent);
                break;
            case R.id.lay_szzs://上证指数item的点击事件

                Intent intentSZZS = new Intent(weakReference.get(), MarketIndexActviity.class);
                intentSZZS.putExtra("marketName", "上证指数");
                intentSZZS.putExtra("stockCode", "sh000001");
                startActivity(intentSZZS);
                break;
            case R.id.lay_szcz://深圳成指item的点击事件
                Intent intentZXZH = new Intent(weakReference.get(), MarketIndexActviity.class);
                intentZXZH.putExtra("marketName", "深证成指");
                intentZXZH.putExtra("stockCode", "sz399001");
                startActivity(intentZXZH);
                break;
            case R.id.tv_more_hot://热门板块更多的点击事件
                // The more links open list screens without row data; only the rise and fall links
                // pass a state.
                Intent PlateAllIntent = new Intent(weakReference.get(), PlateAllActivity.class);
                startActivity(PlateAllIntent);
                break;
            case R.id.tv_more_increase:  //更多item中每日涨幅的点击事件
                Intent intentHot = new Intent(weakReference.get(), PlateActivity.class);
                intentHot.putExtra("state", 1);
                startActivity(intentHot);
                break;
            case R.id.tv_more_drop://更多item中每日跌幅的点击事件
                Intent intent2 = new Intent(weakReference.get(), PlateActivity.class);
                intent2.putExtra("state", -1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @param pullRefreshLayout
     */
    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // 刷新数据
        getMarketIndex();
    }

    /**
     * 加载更多
     *
     * @param pullRefreshLayout void
     */
    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
    }

    /**
     * Set in onCreateView; MyHandler ignores every message until both are set, and weakReference
     * supplies the Context for adapters, intents and toasts.
     */
    private WeakReference<QuotationFragment> weak;
    private WeakReference<BaseFragmentActivity> weakReference;

    /**
     * Runs on the looper it was created with, so view updates from network callbacks happen here;
     * every case reads msg.obj as a String.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (weak == null || weakReference == null) {
                return;  // 弱引用的使用
            }

            switch (msg.what) {
                case SZZZ:  //上证指数
                    // Fields come from the quote slice made in getSZZZ; more than four are
                    // required, and index 1 goes to td1, index 2 to td2 and index 3 to td3 with a
                    // percent sign.
                    String[] ary = ((String) msg.obj).split(",");
                    if (ary != null && ary.length > 4) {
                        td1.setText(StringUtils.formatValue(ary[1], "#0.00"));
                        // A minus sign anywhere in the change field picks green text and the drop
                        // icon, otherwise red text and the rise icon; for example -5.30 turns all
                        // three green, while 0.00 turns them red.
                        if (ary[2].contains("-")) {
                            td1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qt_drop, 0, 0, 0);
                            td1.setTextColor(res.getColor(R.color.green));
                            td2.setTextColor(res.getColor(R.color.green));
                            td3.setTextColor(res.getColor(R.color.green));
                        } else {
                            td1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qt_increase, 0, 0, 0);
                            td1.setTextColor(res.getColor(R.color.text_red));
                            td2.setTextColor(res.getColor(R.color.text_red));
                            td3.setTextColor(res.getColor(R.color.text_red));
                        }
                        td2.setText(StringUtils.formatValue(ary[2], "#0.00"));
                        td3.setText(StringUtils.formatValue(ary[3], "#0.00") + "%");
                    }
                    break;
                case HS300:
                    // Same parsing and colouring as the SZZZ case, written to td4 to td6.
                    String[] aryHS = ((String) msg.obj).split(",");
                    if (aryHS != null && aryHS.length > 4) {
                        td4.setText(StringUtils.formatValue(aryHS[1], "#0.00"));
                        if (aryHS[2].contains("-")) {
                            td4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qt_drop, 0, 0, 0);
                            td4.setTextColor(res.getColor(R.color.green));
                            td5.setTextColor(res.getColor(R.color.green));
                            td6.setTextColor(res.getColor(R.color.green));
                        } else {
                            td4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qt_increase, 0, 0, 0);
                            td4.setTextColor(res.getColor(R.color.text_red));
                            td5.setTextColor(res.getColor(R.color.text_red));
                            td6.setTextColor(res.getColor(R.color.text_red));
                        }
                        td5.setText(StringUtils.formatValue(aryHS[2], "#0.00"));
                        td6.setText(StringUtils.formatValue(aryHS[3], "#0.00") + "%");
                    }
                    break;
                case SZCZ:
                    // Same parsing and colouring as the SZZZ case, written to td7 to td9.
                    String[] arySZ = ((String) msg.obj).split(",");
                    if (arySZ != null && arySZ.length > 4) {
                        td7.setText(StringUtils.formatValue(arySZ[1], "#0.00"));
                        if (arySZ[2].contains("-")) {
                            td7.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qt_drop, 0, 0, 0);
                            td7.setTextColor(res.getColor(R.color.green));
                            td8.setTextColor(res.getColor(R.color.green));
                            td9.setTextColor(res.getColor(R.color.green));
                        } else {
                            td7.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_qt_increase, 0, 0, 0);
                            td7.setTextColor(res.getColor(R.color.text_red));
                            td8.setTextColor(res.getColor(R.color.text_red));
                            td9.setTextColor(res.getColor(R.color.text_red));
                        }
                        td8.setText(StringUtils.formatValue(arySZ[2], "#0.00"));
                        td9.setText(StringUtils.formatValue(arySZ[3], "#0.00") + "%");
                    }
                    break;
                case HOT_PLATE: //热门板块
                    // JSON parsing and the adapter update for all three list messages run here, on
                    // the handler's thread.
                    String strHot = (String) msg.obj;
                    dealPlates(strHot);
                    break;
                case INCREASE_PLATE: //每日涨幅板块
                    String strIncrease = (String) msg.obj;
                    dealStocks(strIncrease, 1);
                    break;
                case DROP_PLATE:  //每日跌幅
                    String strDrop = (String) msg.obj;
                    dealStocks(strDrop, -1);
                    break;
                case SUCCESS:
                    // Shows msg.obj as a toast through the host activity; ERROR below does the
                    // same.
                    weakReference.get().showToast((String) msg.obj);
                    break;
                case ERROR:
                    weakReference.get().showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
