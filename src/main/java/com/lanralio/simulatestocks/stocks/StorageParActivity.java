/*
 * Shows the positions of one simulated-trading account and keeps their prices, profits and
 * position shares updated while the screen is open. onCreate reads the account id, findView builds
 * the list and footer, and getHoldStockList fetches the holdings, whose reply handler fills
 * holdStocks through dealJsonData. dealJsonData then starts a timer via getMarketIndex that
 * requests a quote for each held stock every 10 seconds. Each quote reply goes through mHandler to
 * dealStocks, and a CACULAR_PROFIT message recomputes each stock's share of total capital and the
 * footer total. holdStocks is shared between the UI thread and the timer thread, and onPause and
 * onResume toggle isGetting so ticks are skipped while the screen is hidden.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.StorageParAdapter;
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

public class StorageParActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch;

    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private StorageParAdapter adapter;

    private TextView tvTotalStorage;

    private IUserNet net;
    private IMarketNet marketNet;
    /**
     * Default account id, overwritten in onCreate by the "simUid" extra; it decides between the
     * own-account and other-account requests.
     */
    private String simUid = "25";

    /**
     * Backing list of the adapter; clearing, adding and copying are synchronized on the list
     * itself because the timer thread takes copies of it.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<>();

    /**
     * Message codes for mHandler: SUCCESS and ERROR carry toast text in obj, and STOCK_PARINFO
     * carries the raw quote text in obj and the stock and type in the data bundle.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    private static final int STOCK_PARINFO = 321;// 个股详情
    private static final int STOCK_FIVERANGE = 322;// 个股五档
    private static final int NOTIFY = 341;// 刷新列表
    private static final int CACULAR_PROFIT = 500;

    /**
     * Handles the holdings reply. refreshFinish gets 0 only when the code is 20000 and the data
     * was processed, and 1 on a network failure, any other code or a parse error, so the pull
     * indicator always ends.
     */
    private TextHttpResponseHandler holdResponseHandler = new TextHttpResponseHandler(
            "UTF-8") {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(ERROR);
            refreshLayout.refreshFinish(1);
            System.out.println("getHolderStockList==========网络错误："
                    + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getHolderStockList==========访问成功："
                    + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                // Any code other than 20000 is turned into toast text by StringUtil.toastMessage.
                if (response.optInt("code") == 20000) {
                    JSONArray datas = response.optJSONArray("data");
                    dealJsonData(datas);
                    refreshLayout.refreshFinish(0);
                } else {
                    refreshLayout.refreshFinish(1);
                    showToast(StringUtil.toastMessage(response.optInt("code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                refreshLayout.refreshFinish(1);
                showToast("数据格式错误");
            } catch (Exception e) {
                e.printStackTrace();
                refreshLayout.refreshFinish(1);
                showToast("异常错误");
            }
        }
    };

    /**
     * Read by the timer task on its own thread; false makes a tick skip its quote requests without
     * cancelling the timer.
     */
    private boolean isGetting = true;
    /**
     * Holds the running quote timer under the key "holdInfo", so a new timer can cancel the
     * previous one and onDestroy can stop the last one.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();
    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there and may update views.
     */
    private MyHandler mHandler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storagepar);
        simUid = getIntent().getStringExtra("simUid");

        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("仓位详情");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_storagepar);
        listView = (PullableListView) findViewById(R.id.lv_storagepar);

        refreshLayout.setOnRefreshListener(this);
        listView.setLoadMoreEnable(false);
        listView.setRefreshEnable(true);

        // The footer shows the total position share and a link to the adjustment records. It is
        // added as not selectable, so item clicks come only from stock rows.
        View footerView = (View) getLayoutInflater().inflate(
                R.layout.footer_storagepar, null);
        tvTotalStorage = (TextView) footerView.findViewById(R.id.tv_totalstorage);
        TextView tvCheckNotes = (TextView) footerView.findViewById(R.id.tv_checknotes);
        tvCheckNotes.setOnClickListener(this);
        listView.addFooterView(footerView, null, false);

        adapter = new StorageParAdapter(this, listView, holdStocks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        getHoldStockList();
    }

    /**
     * The own-account request with a token header is used only when someone is logged in and
     * simUid equals the stored user id. Otherwise the holdings of simUid are requested through the
     * other-account call.
     */
    private void getHoldStockList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        if (SharedKit.isLogin(this) && simUid.equals(SharedKit.getUserId(this))) {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getHolderStockList("1", holdResponseHandler);
        } else {
            net.getOtherHoldStocks("1", simUid, holdResponseHandler);
        }
    }

    /**
     * Rebuilds holdStocks from the reply array, then starts quote polling for the new list.
     */
    private void dealJsonData(JSONArray datas) {
        synchronized (holdStocks) {
            // Clearing and notifying first empties the screen at once. A reply with no data
            // therefore shows an empty list and returns before any new timer is started.
            holdStocks.clear();
        }
        adapter.notifyDataSetChanged();
        if (datas == null || datas.length() <= 0) {
            return;
        }
        for (int i = 0; i < datas.length(); i++) {
            JSONObject job = datas.optJSONObject(i);
            StockInfo info = new StockInfo();
            info.setSymbol(job.optString("stock_code"));
            info.setStockName(job.optString("stock_name"));
            // current_qty falls back to "0" before it is formatted as a whole number. cost_price
            // keeps two decimals for the profit math in dealStocks.
            info.setUserHoldCount(StringUtil.dealNullStr((job.optString("total_qty"))));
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
        adapter.notifyDataSetChanged();
        // Type 0 is the only type that the timer task and dealStocks act on, and the null stock is
        // not read for it.
        getMarketIndex(null, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the quote requests of later ticks while the screen is hidden; the timer itself
        // keeps running until onDestroy.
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
        // Cancelling here stops the 10-second ticks once the screen is gone.
        if (map.get("holdInfo") != null) {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
    }

    /**
     * Starts a timer that fires at once and then every 10 seconds. For type 0, each tick requests
     * a quote for every held stock and then posts CACULAR_PROFIT, and the new timer cancels and
     * replaces any earlier one stored under "holdInfo".
     */
    private void getMarketIndex(final StockInfo info, final int type) {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl()
                    .getMarketNet();
        }

        Timer mTimer = new Timer();
        // Sets the flag so the new timer's ticks run; a later onPause clears it again.
        isGetting = true;
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (isGetting) {
                    switch (type) {
                        case 0:
                            // Works on a snapshot taken under the lock, so a refresh that clears
                            // holdStocks on the UI thread cannot change the list during the loop.
                            ArrayList<StockInfo> copy;
                            synchronized (holdStocks) {
                                copy = new ArrayList<StockInfo>(holdStocks);
                            }
                            for (int i = 0; i < copy.size(); i++) {
                                getStocksInfo(copy.get(i), type);
                            }
                            mHandler.sendEmptyMessage(CACULAR_PROFIT);
                            break;
                        default:
                            break;
                    }
                }
            }

        }, 0, 10000);// 每间隔10s

        switch (type) {
            case 0:
                if (map.get("holdInfo") != null) {
                    Timer timer = map.get("holdInfo");
                    timer.cancel();
                }
                map.put("holdInfo", mTimer);
                break;
            default:
                break;
        }
    }

    /**
     * Requests one stock's quote and decodes the reply as GBK. A non-empty reply goes to mHandler
     * with the stock and type, so parsing happens on the main thread, while failures and empty
     * replies are only logged.
     */
    private void getStocksInfo(final StockInfo info, final int type) {
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler(
                "GBK") {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes holdStocks directly; the only footer was added as not selectable.
        Intent intent = new Intent(StorageParActivity.this, StocksParActivity.class);
        intent.putExtra("stockInfo", holdStocks.get(position));
        intent.putExtra("stockCode", holdStocks.get(position).getSymbol());
        intent.putExtra("stockName", holdStocks.get(position).getStockName());
        startActivity(intent);
    }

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
                // Quote reply: the text in obj is parsed into the stock carried in the bundle.
                case STOCK_PARINFO:
                    String strStocksParInfo = (String) msg.obj;
                    System.out.println("个股详情：" + strStocksParInfo);
                    Bundle bundle = msg.getData();
                    StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
                    int type = bundle.getInt("type");
                    dealStocks(strStocksParInfo, stock, type);
                    break;
                case CACULAR_PROFIT:
                    // totalCap = frozen + usable capital + sum(holdCount × trade price). Example:
                    // 1000 shares at 10.00 with 90000 usable and none frozen gives totalCap 100000,
                    // and 10.00% for both that stock and the footer total.
                    float totalCap = 0, marketValue = 0;
                    for (StockInfo stockInfo : holdStocks) {
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);
                        marketValue += holdCount * curPrice;
                    }
                    // Frozen and usable capital are read from SharedKit, not from any reply on
                    // this screen.
                    totalCap += SharedKit.getFreezeCapital(StorageParActivity.this)
                            + SharedKit.getUseableCapital(StorageParActivity.this) + marketValue;
                    // Every stock's share uses the same totalCap, so the stock shares add up to
                    // this footer total apart from rounding.
                    float totalShipSpace = marketValue / totalCap;
                    for (StockInfo stockInfo : holdStocks) {
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);
                        stockInfo.setShipSpace(StringUtil.formatValue((holdCount * curPrice / totalCap), "#0.00%"));
                    }
                    adapter.notifyDataSetChanged();
                    tvTotalStorage.setText(StringUtil.formatValue(totalShipSpace, "#0.00%"));
                    break;
                case NOTIFY:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the reply text between its first and last double quote and splits it on "~". At least
     * 48 fields are required, and each field is copied into the stock by its position. For
     * example, a reply like x="a~b~c"; yields three fields, which is too few, so only an error is
     * logged. Any exception, such as from a missing quote mark, is printed and leaves the setters
     * that already ran in effect.
     */
    private void dealStocks(String jsonStr, StockInfo stockInfo, int type) {
        try {
            String dataStr = jsonStr.substring(jsonStr.indexOf("\"") + 1,
                    jsonStr.lastIndexOf("\""));
            String[] ary = dataStr.split("~");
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

                stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));
                stockInfo.setPb(ary[46]);
                stockInfo.setTotalCap(ary[45]);
                stockInfo.setCirculateCap(ary[44]);
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));

                switch (type) {
                    case 0:
                        // Example: a cost of 8.00, 1000 held and a price of 10.00 give a profit of
                        // 2000.00 and a rate of 2000 / (8.00 × 1000) = 25.00%. A zero cost price
                        // shows "---" so the rate never divides by zero.
                        float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);
                        float profit = (curPrice - buyPrice) * holdCount;

                        stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));
                        if (buyPrice == 0) {
                            stockInfo.setUserProfitRate("---");
                        } else {
                            stockInfo.setUserProfitRate(StringUtil.formatValue((profit / (buyPrice * holdCount)), "#0.00%"));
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

    @Override
    public void onClick(View view) {
        // tv_back closes the screen; tv_checknotes, the footer link, opens the adjustment records
        // for the same simUid.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_checknotes:
                Intent intent = new Intent(StorageParActivity.this, StorageRecordActivity.class);
                intent.putExtra("simUid", simUid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Pull-to-refresh fetches the holdings again; when the reply has data, this also replaces the
     * quote timer.
     */
    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        getHoldStockList();
    }

    /**
     * Load-more is disabled on the list in findView, and this callback does nothing.
     */
    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {

    }
}
