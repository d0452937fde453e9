/*
 * Shows one held stock's trade history together with a live quote and profit figures. onCreate
 * reads the stockCode extra and binds the views, then getTradeRecords loads the holding summary
 * and exchange log. On success it stores the cost price and quantity and calls getMarketIndex,
 * which starts a timer that polls the quote every 10 seconds. Each reply is passed through
 * MyHandler to the UI thread, where dealStocks parses it and combines it with the stored buyPrice
 * and holdCount. The single timer is kept in map under "holdInfo", and onDestroy stops it and
 * drops queued messages.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.TransParAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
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
 * 交易记录及市场行情界面
 */
public class TransParActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener {

    /**
     * Used as Message.what codes in MyHandler, whose SUCCESS and ERROR branches toast the String
     * in msg.obj.
     */
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    /**
     * Message.what for a quote reply on its way from the HTTP callback to dealStocks.
     */
    private static final int STOCK_PARINFO = 0x141;

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvHoldStage;//持有天数
    private TextView tvHoldProfit;//持有收益
    private TextView tvProfitRate;//收益率
    private TextView tvIndexing;//股票指数
    private PullableListView lvTrans;//交易记录的显示列表
    private PullRefreshLayout refreshLayout;
    private RelativeLayout laySearch;
    private Resources res;
    private TransParAdapter adapter;

    /**
     * Set from the "stockCode" extra in onCreate and sent with both the trade-log and quote
     * requests; the extra may be absent, so uses go through TextUtils.isEmpty.
     */
    private String symbol = "";
    //个股单个交易记录集合
    private ArrayList<StockTradeRecord> records = new ArrayList<StockTradeRecord>();
    /**
     * Set true when a timer starts and false in onDestroy, so a tick that runs after destroy skips
     * the request.
     */
    private boolean isGetting = true;
    /**
     * Cost price and quantity from the last trade-log reply; dealStocks reads both for every
     * quote, so profit stays 0 until the first reply arrives.
     */
    private float buyPrice;//买入价
    private int holdCount;//持有数量

    private IUserNet net;
    private IMarketNet marketNet;//市场行情相关的接口

    /**
     * Only the key "holdInfo" is used; it holds the one live polling timer, so getMarketIndex can
     * cancel the old one and onDestroy can stop it.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();

    //线程消息处理
    private MyHandler mHandler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocksdetail);

        res = getResources();
        // May be null when the extra is missing.
        symbol = getIntent().getStringExtra("stockCode");

        findView();
    }

    private void findView() {
        tvHoldStage = (TextView) findViewById(R.id.tv_holdstage);
        tvHoldProfit = (TextView) findViewById(R.id.tv_holdprofit);
        tvProfitRate = (TextView) findViewById(R.id.tv_holdrate);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_transpar);
        lvTrans = (PullableListView) findViewById(R.id.lv_transhistry);

        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvIndexing = (TextView) findViewById(R.id.tv_indexing);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);

        tvTitle.setText("股票名称");
        tvIndexing.setTextColor(res.getColor(R.color.white));
        tvIndexing.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);
        // Until a quote arrives, the indicator shows the code with its first two characters
        // removed; dealStocks returns to this text when a quote has no change rate.
        if (!TextUtils.isEmpty(symbol)) {
            tvIndexing.setText(symbol.substring(2));
        }

        refreshLayout.setOnRefreshListener(this);
        // Load-more is off, which is why onLoadMore is empty; only pull-down refresh calls
        // getTradeRecords again.
        lvTrans.setLoadMoreEnable(false);
        lvTrans.setRefreshEnable(true);
        adapter = new TransParAdapter(this, lvTrans, records);
        lvTrans.setAdapter(adapter);

        getTradeRecords();
    }

    /**
     * Ends both the refresh and load-more animations with the same result code: 0 after a good
     * reply, 1 on any failure path.
     */
    private void refreshFinsh(int result) {
        refreshLayout.refreshFinish(result);
        refreshLayout.loadmoreFinish(result);
    }

    /**
     * 获取个股交易记录
     */
    private void getTradeRecords() {
        // The network object is fetched once and reused on every refresh.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added before each request.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getExchangeLog("1", symbol, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String data, Throwable throwable) {
                showToast(ERROR);
                refreshFinsh(1);
                System.out.println("getExchangeLog=============网络错误：" + data);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                System.out.println("getExchangeLog================访问成功：" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only code 20000 counts as success; any other code is toasted, and 10010,
                    // 10011 and 10012 also clear the stored login through SharedKit.clearLogin.
                    if (object.optInt("code") == 20000) {
                        JSONObject job = object.optJSONObject("data");
                        tvTitle.setText(StringUtil.dealNullStr(job.optString("stock_name"), "股票名称"));

                        // first_buy_date comes in seconds and is scaled to milliseconds, with 0 as
                        // the parse fallback. Integer division floors the elapsed time to whole
                        // days, so 90,000,000 ms (25 hours) shows "1天".
                        long time = StringUtil.parseLong(job.optString("first_buy_date"), 0) * 1000;
                        int day = (int) ((System.currentTimeMillis() - time) / 1000 / 60 / 60 / 24);
                        tvHoldStage.setText(StringUtil.dealNullStr("" + day) + "天");

                        // The cost price is formatted to two decimals before being parsed back, so
                        // profits use the rounded price.
                        buyPrice = StringUtil.parseFloat(
                                StringUtil.formatValue(job.optString("cost_price"), "#0.00"), 0);
                        holdCount = StringUtil.parseInt(job.optString("total_qty"), 0);
                        //获取详情数据
                        getMarketIndex();

                        JSONArray jay = job.optJSONArray("exchange_log");
                        dealExchangeLog(jay);
                        refreshFinsh(0);
                    } else {
                        refreshFinsh(1);
                        int code = object.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(TransParActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                    refreshFinsh(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                    refreshFinsh(1);
                }
            }
        });
    }

    /**
     * 解析交易记录
     */
    private void dealExchangeLog(JSONArray jay) {
        // Clears old rows first, so a reply with a null or empty exchange_log leaves the list
        // empty rather than stale; notifyDataSetChanged is still called at the end.
        if (records != null) records.clear();
        if (jay != null && jay.length() > 0) {
            for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.optJSONObject(i);
                StockTradeRecord record = new StockTradeRecord();
                // Every field is stored as display text: quantity as a whole number, price and
                // balance to two decimals with "0" when missing, and the trade_date seconds turned
                // into milliseconds and shown as yyyy/MM/dd.
                record.setSymbol(job.optString("stock_code"));
                record.setStockName(job.optString("stock_name"));
                record.setTradeType(job.optString("trade_type"));
                record.setTradeCount(StringUtil.formatValue(job.optString("exec_qty"), "#0"));
                record.setTradePrice(StringUtil.formatValue(
                        StringUtil.dealNullStr(job.optString("exec_price"), "0"),
                        "#0.00"));
                record.setTotalBalance(StringUtil.formatValue(
                        StringUtil.dealNullStr(job.optString("total_balance"), "0"),
                        "#0.00"));
                record.setTradeDate(DateUtils.parseStrTime(
                        "" + StringUtil.parseLong(job.optString("trade_date"), 0) * 1000, "yyyy/MM/dd"));
                records.add(record);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取个股指数信息
     */
    private void getMarketIndex() {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        if (marketNet == null)
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        // Delay 0 and period 10000 ms: the first quote is fetched at once, then every 10 seconds
        // on the timer's own thread.
        Timer mTimer = new Timer();
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting)
                    getStocksInfo();
            }
        }, 0L, 10000L);
        // The new timer is scheduled before the old one is cancelled, and put then replaces the
        // map entry, so one timer is left running.
        if (map.get("holdInfo") != null) {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
        map.put("holdInfo", mTimer);
    }

    /**
     * 获取个股信息
     */
    private void getStocksInfo() {
        // The quote reply is decoded as GBK, unlike the UTF-8 trade log. Replies arrive off the UI
        // thread, so a non-empty body is sent as a STOCK_PARINFO message and an empty one is only
        // logged.
        marketNet.getStocksParInfo(symbol, new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int i, Header[] headers, String data, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String data) {
                if (!TextUtils.isEmpty(data)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = STOCK_PARINFO;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }
        });
    }

    /**
     * 解析个股详情信息数据
     */
    private void dealStocks(String data) {
        try {
            // Keeps the text between the first and last double quote and splits it on "~"; the
            // length check of 48 covers the highest index read, 32.
            String[] ary = data.substring(data.indexOf("\"") + 1, data.lastIndexOf("\"")).split("~");
            if (ary != null && ary.length >= 48) {
                float curPrice = StringUtil.parseFloat(StringUtils.formatValue(ary[3], "#0.00"), 0);//当前价格
                String priceRate = StringUtils.formatValue(ary[32], "#0.00");
                if (!TextUtils.isEmpty(priceRate)) {
                    // A change rate containing "-" is drawn green and any other rate red; "3.21"
                    // shows as the price followed by "3.21%".
                    if (priceRate.contains("-"))
                        tvIndexing.setTextColor(res.getColor(R.color.green));
                    else
                        tvIndexing.setTextColor(res.getColor(R.color.text_red));
                    tvIndexing.setText(curPrice + "   " + priceRate + "%");
                } else {
                    tvIndexing.setTextColor(res.getColor(R.color.white));
                    tvIndexing.setText(symbol.substring(2));
                }

                // Example: buyPrice 10.00, holdCount 200, curPrice 10.50 gives profit 100 and cost
                // 2000, so profitRate is 0.05, shown with the #0.00% pattern. With cost 0 the rate
                // is set to 0, which avoids NaN or Infinity when nothing is held.
                float profit = (curPrice - buyPrice) * holdCount;
                float cost = buyPrice * holdCount;
                float profitRate = cost != 0 ? profit / cost : 0;
                // A profit of exactly 0 takes the red branch.
                if (profit < 0) {
                    tvHoldProfit.setTextColor(res.getColor(R.color.green));
                    tvProfitRate.setTextColor(res.getColor(R.color.green));
                } else {
                    tvHoldProfit.setTextColor(res.getColor(R.color.text_red));
                    tvProfitRate.setTextColor(res.getColor(R.color.text_red));
                }
                tvHoldProfit.setText(StringUtil.formatValue(profit, "#0.00"));
                tvProfitRate.setText(StringUtil.formatValue(profitRate, "#0.00%"));

            } else {
                LogUtils.e("个股详情数据为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this listener.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        getTradeRecords();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the timer is cancelled, so a run already under way skips its
        // request. Removing handler messages next keeps a queued quote from reaching dealStocks
        // after the views are gone.
        isGetting = false;
        Timer timer = map.get("holdInfo");
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
    }

    /**
     * 定义个股单条交易记录对象
     */
    public class StockTradeRecord {
        String symbol;//股代
        String stockName;//股名
        String tradeType;//交易类型
        String tradeCount;//交易个数
        String tradePrice;//交易价格
        String totalBalance;//账户余额
        String tradeDate;//交易时间

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getTradeCount() {
            return tradeCount;
        }

        public void setTradeCount(String tradeCount) {
            this.tradeCount = tradeCount;
        }

        public String getTradePrice() {
            return tradePrice;
        }

        public void setTradePrice(String tradePrice) {
            this.tradePrice = tradePrice;
        }

        public String getTotalBalance() {
            return totalBalance;
        }

        public void setTotalBalance(String totalBalance) {
            this.totalBalance = totalBalance;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }
    }

    private class MyHandler extends Handler {
        public MyHandler() {
        }

        /**
         * Each case casts msg.obj to String, so senders must put a String there.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOCK_PARINFO:
                    String str = (String) msg.obj;
                    dealStocks(str);
                    break;
                case SUCCESS:
                    String message = (String) msg.obj;
                    showToast(message);
                    break;
                case ERROR:
                    String messageError = (String) msg.obj;
                    showToast(messageError);
                    break;
            }
        }
    }

}
