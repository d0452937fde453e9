/*
 * Lets the user edit the position percentages of the combination whose id arrives as the "sgID"
 * extra, then submits the changes. On start, getCurCombShip loads the current holdings into two
 * separate copies: oldStocks is the server baseline, and holdStocks is the list the adapter shows
 * and edits. changeStorage, deleteHoldStock and searched additions keep changeStocks as the set of
 * stocks that differ from the baseline, and they recompute the total and the five-stock cap. On
 * confirm, getOptions turns changeStocks into a JSON array and tags each entry as a buy or a sell.
 * A quote is then fetched for every changed stock, and dealStocks checks each reply on the main
 * thread. submitData runs only after every stock has passed, and it finishes the activity with
 * RESULT_OK.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.NetStock;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：调仓|更改持仓列表
 */
public class AdjustStorageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ERROR is passed to showToast(int) when a request fails, and it is also a case label in
     * MyHandler.
     */
    private static final int ERROR = 400;
    private static final int SUCCESS = 200;

    /**
     * Only SEARCH_STOCK and STOCK_PARINFO are used in the shown code: one is the request code for
     * SearchActivity, the other is the message type that carries a quote reply to MyHandler.
     */
    private static final int COMBIN_STYLE = 1002;
    private static final int STOCK_PARINFO = 321;
    private static final int FINISH_ACTIVITY = 1000;
    private static final int SEARCH_STOCK = 1001;

    /**
     * Views are bound in findView; res supplies the colours used to restyle btnAddStock.
     */
    private TextView tvBack, tvTitle, tvPrompt, tvStorage;
    private LayoutInflater mInflater;
    private RelativeLayout laySearch, layNull;
    private LinearLayout layData;
    private ListView listView;
    private Button btnSubmit, btnAddStock;
    private ImageView imgAdd;
    private AdjustStorageAdapter adapter;

    /**
     * Combination id from the launching intent, sent with both the holdings request and the
     * adjustment request.
     */
    private String sgId;

    /**
     * Editable holdings shown by the adapter; its entries are copies, so edits never change the
     * oldStocks baseline.
     */
    private ArrayList<StockInfo> holdStocks = new ArrayList<>();
    /**
     * Stocks whose position differs from the baseline, including newly added ones; getOptions
     * builds the payload from these and sets their trade type.
     */
    private ArrayList<StockInfo> changeStocks = new ArrayList<>();
    /**
     * Baseline positions as loaded from the server, used to decide whether an edit is a change, a
     * buy or a sell.
     */
    private ArrayList<StockInfo> oldStocks = new ArrayList<>();
    private MyHandler mHandler = new MyHandler();
    /**
     * False when the server reports is_now_change, which blocks submitting and adding stocks.
     */
    public boolean canChange = true;
    private Resources res;
    private int canSubmit = 1;          // 1: 能提交；0：不能提交
    /**
     * Number of changed stocks whose quote passed the checks in the current submit attempt;
     * submitting happens when it reaches changeStocks.size().
     */
    private int totalSubmit = 0;
    /**
     * Cleared by the first failed quote check, which stops the fetch loop and makes later replies
     * silent for that attempt.
     */
    private boolean submitFlag = true;

    private ICombNet net;
    private ProBarDialog dialog;
    private IMarketNet marketNet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_storage);

        // May be null if the extra is missing; it is used as is in every request.
        sgId = getIntent().getStringExtra("sgID");

        mInflater = getLayoutInflater();
        res = getResources();

        findView();
    }

    /**
     * 设置资源id
     */
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layNull = (RelativeLayout) findViewById(R.id.lay_null);
        layData = (LinearLayout) findViewById(R.id.lay_data);
        tvStorage = (TextView) findViewById(R.id.tv_storage);
        btnAddStock = (Button) findViewById(R.id.btn_add_stock);
        listView = (ListView) findViewById(R.id.lv_ship_storage);
        imgAdd = (ImageView) findViewById(R.id.img_add_stock);
        btnSubmit = (Button) findViewById(R.id.btn_operate);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("股票仓位");
        laySearch.setVisibility(View.GONE);
        btnSubmit.setText("提交");
        btnSubmit.setEnabled(false);
        btnSubmit.setVisibility(View.VISIBLE);

        tvBack.setOnClickListener(this);
        btnAddStock.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        adapter = new AdjustStorageAdapter(this, listView, holdStocks);
        listView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, because dealCombShipList notifies it.
        getCurCombShip();           // 获取当前持仓股票数据
    }

    /**
     * 根据组合id请求并获取当前组合持仓股票列表
     */
    private void getCurCombShip() {
        // The network interface is created lazily and reused for later requests.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        dialog = new ProBarDialog(AdjustStorageActivity.this, R.style.DialogTheme);
        dialog.setDealMessage("数据加载中...");
        dialog.show();

        // The token header is added before each request so that the call is authenticated.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getCombHoldStorageRate(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("getCombHoldStorageRate================访问成功：" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Code 20000 is the success branch; any other code is shown through
                    // showToast(int), and codes 10010, 10011 and 10012 also clear the stored
                    // login.
                    if (jo.optInt("code") == 20000) {
                        JSONObject jobData = jo.optJSONObject("data");
                        // The flag is inverted: is_now_change true means editing is disabled and
                        // the prompt is shown.
                        canChange = jobData.optBoolean("is_now_change") ? false : true;
                        JSONArray jArray = jobData.optJSONArray("lists");

                        if (canChange) {
                            tvPrompt.setVisibility(View.GONE);
                            btnSubmit.setEnabled(true);
                            btnAddStock.setEnabled(true);
                            btnAddStock.setTextColor(res.getColor(R.color.tab_selected));
                            btnAddStock.setBackgroundResource(R.color.white);
                        } else {
                            tvPrompt.setVisibility(View.VISIBLE);
                            btnSubmit.setEnabled(false);
                            btnAddStock.setEnabled(false);
                            btnAddStock.setTextColor(res.getColor(R.color.more_color));
                            btnAddStock.setBackgroundResource(R.color.line);
                        }
                        // Called after the button state is set, because dealCombShipList applies
                        // the five-stock cap only when canChange is true.
                        dealCombShipList(jArray);
                    } else {
                        int code = jo.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(AdjustStorageActivity.this);
                        }
                    }
                    // The progress dialog is dismissed on every path: success, error code, parse
                    // failure and network failure.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("异常错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showToast(ERROR);
                System.out.println("getCombHoldStorageRate================网络错误：" + response);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 解析JSONArray 展示持仓列表
     */
    private void dealCombShipList(JSONArray arr) {
        // Both lists are cleared and the adapter notified first, so an empty or null array leaves
        // an empty list and shows the empty layout.
        oldStocks.clear();
        holdStocks.clear();
        adapter.notifyDataSetChanged();
        if (arr != null && arr.length() > 0) {
            float totalShip = 0;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.optJSONObject(i);
                StockInfo temp = new StockInfo();
                temp.setSymbol(jo.optString("stock_code"));
                temp.setStockName(jo.optString("stock_name"));
                // Server rates are fractions that become percentages, so a rate of 0.25 is stored
                // as shipSpace "25.0" and adds 25 to the total.
                float rate = StringUtil.parseFloat(StringUtil.formatValue(jo.optString("rate"), "#0.00"), 0) * 100;
                temp.setShipSpace(rate + "");
                totalShip += rate;
                oldStocks.add(temp);

                // A separate copy goes into holdStocks so that edits in the list leave the
                // oldStocks baseline untouched.
                StockInfo sign = new StockInfo();
                sign.setSymbol(temp.getSymbol());
                sign.setStockName(temp.getStockName());
                sign.setShipSpace(temp.getShipSpace());
                holdStocks.add(sign);
            }
            // Shows the sum of the loaded positions, for example 25 + 40 shown as "65.00%".
            tvStorage.setText(StringUtil.formatValue(totalShip, "#0.00") + "%");

            if (canChange) {
                checkCanAddStock();         // 判断持仓股票数是否>=5
            }
            adapter.notifyDataSetChanged();
            layNull.setVisibility(View.GONE);
            layData.setVisibility(View.VISIBLE);
        } else {
            layNull.setVisibility(View.VISIBLE);
            layData.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the JSON built by getOptions; it is reached only from dealStocks once every changed
     * stock has passed its quote check.
     */
    private void submitData(final String options) {
        if (net != null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        dialog = new ProBarDialog(AdjustStorageActivity.this, R.style.DialogTheme);
        dialog.setDealMessage("数据提交中...");
        dialog.show();

        HttpClientContext.getInstance().addTokenHeader(this);
        net.adjustStorage(sgId, options, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("adjustStorage================访问成功：" + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.optInt("code") == 20000) {
                        showToast("调仓成功");
                        // On success the caller receives RESULT_OK and this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        int code = jo.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(AdjustStorageActivity.this);
                        }
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("异常错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                showToast(ERROR);
                System.out.println("adjustStorage================网络错误：" + response);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 封装调仓json数据
     */
    private String getOptions() {
        // Walks changeStocks against oldStocks and emits {stock_code, space_rate} only for real
        // changes, setting each StockInfo's trade type for the later quote checks.
        JSONArray jay = new JSONArray();
        try {
            // Reset on every call; a new stock left at 0 sets it to 0, which onClick treats as a
            // blocking error.
            canSubmit = 1;
            for (int i = 0; i < changeStocks.size(); i++) {
                StockInfo hold = changeStocks.get(i);
                float hd = StringUtil.parseFloat(hold.getShipSpace(), 0);
                // With a baseline, each changed stock is matched by symbol; reaching the last
                // baseline entry without a match means the stock is new.
                if (oldStocks.size() > 0) {
                    for (int k = 0; k < oldStocks.size(); k++) {
                        StockInfo old = oldStocks.get(k);
                        float od = StringUtil.parseFloat(old.getShipSpace(), 0);
                        if (hold.getSymbol().equals(old.getSymbol())) {
                            // Example: baseline A at 20 and edited A at 30 gives od < hd, so A is
                            // marked "buy" with space_rate "30". A equal value emits nothing, and
                            // a lower value is marked "sell".
                            if (od != hd) {
                                JSONObject jo = new JSONObject();
                                jo.put("stock_code", hold.getSymbol());
                                jo.put("space_rate", hold.getShipSpace());
                                if (od < hd) {
                                    hold.setTradeType("buy");
                                } else {
                                    hold.setTradeType("sell");
                                }
                                jay.put(jo);
                            }
                            break;
                        } else {
                            // Example: new stock B at 10 with baseline [A] fails the match at the
                            // last index k, so it is emitted as a buy. New stock C at 0 sets
                            // canSubmit to 0 and is left out.
                            if (k == oldStocks.size() - 1) {
                                if (hd == 0) {
                                    canSubmit = 0;
                                } else {
                                    JSONObject jo = new JSONObject();
                                    jo.put("stock_code", hold.getSymbol());
                                    jo.put("space_rate", hold.getShipSpace());
                                    hold.setTradeType("buy");
                                    jay.put(jo);
                                }
                            }
                        }
                    }
                } else {
                    // With no baseline every changed stock is new, and the same zero rule and buy
                    // rule apply.
                    if (hd == 0) {
                        canSubmit = 0;
                    } else {
                        JSONObject jo = new JSONObject();
                        jo.put("stock_code", hold.getSymbol());
                        jo.put("space_rate", hold.getShipSpace());
                        hold.setTradeType("buy");
                        jay.put(jo);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The return in finally hands back whatever entries were added before any exception.
            // An empty change list gives "[]", which is not empty text and so reaches the
            // "提交数据不能为空" branch in onClick.
            return jay.toString();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_add_stock:
            case R.id.img_add_stock:
                // The add button can be re-enabled by checkCanAddStock, so canChange is checked
                // again here.
                if (canChange) {            // 仓位调整结束后才能进入添加界面
                    Intent intent = new Intent(AdjustStorageActivity.this, SearchActivity.class);
                    // searchType 1 is passed to SearchActivity; the chosen stock comes back in
                    // onActivityResult under SEARCH_STOCK.
                    intent.putExtra("searchType", 1);
                    startActivityForResult(intent, SEARCH_STOCK);
                } else {
                    showToast("仓位调整未执行，无法添加股票");
                }
                break;
            case R.id.btn_operate:            // 更新仓位信息
                LoginOutDialog currDialog = new LoginOutDialog(this, R.style.DialogTheme);
                currDialog.setNegtiveBtnColorId(R.color.tab_selected);
                currDialog.setPositText("取消", "确定", "确定完成本次调仓？");
                currDialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        // Order matters: checkSubmit rejects a total above 100, and only then does
                        // getOptions build the payload and set the trade types that dealStocks
                        // reads.
                        if (checkSubmit()) {
                            final String options = getOptions();
                            if (TextUtils.isEmpty(options)) {
                                showToast("不能提交空数据");
                            } else {
                                try {
                                    JSONArray jArray = new JSONArray(options);
                                    System.out.println("提交仓位变更数据 ===== " + options);
                                    System.out.println("仓位变更json数据 ===== " + jArray.toString());

                                    // Each attempt resets the pass counter and the stop flag
                                    // before fetching quotes.
                                    if (canSubmit == 1 && jArray != null && jArray.length() > 0) {
                                        totalSubmit = 0;
                                        submitFlag = true;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // One quote request is made per changed stock,
                                                // including stocks that produced no JSON entry, and
                                                // the loop skips the rest once submitFlag is
                                                // cleared.
                                                for (int i = 0; i < changeStocks.size(); i++) {
                                                    if (submitFlag) {
                                                        getStocksInfo(changeStocks.get(i), options);
                                                    }
                                                }
                                            }
                                        }).start();
                                    } else if (canSubmit == 0) {
                                        showToast("新增股票仓位不能为0");
                                    } else {
                                        showToast("提交数据不能为空");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                currDialog.show();
                break;
        }
    }

    /**
     * 获取股票行情，用于判断股票是否停牌、涨跌停
     */
    private void getStocksInfo(final StockInfo info, final String options) {
        // The market interface is created lazily like net; the quote reply is decoded as GBK.
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    // The reply, the stock and the options travel in one Message so that
                    // dealStocks runs on the handler's thread with everything it needs.
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("options", options);
                    bundle.putSerializable("stockInfo", info);
                    msg.setData(bundle);
                    msg.what = STOCK_PARINFO;
                    msg.obj = s;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
                // The guard makes only the first failure toast; later failures of the same attempt
                // stay silent. Both run on the main thread, as dealStocks does.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (submitFlag) {
                            submitFlag = false;
                            showToast("获取股票信息失败，提交失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 筛选停牌、涨跌停的股票，全部通过后提交调仓
     */
    private void dealStocks(String strStocksParInfo, StockInfo stockInfo, String options) {
        try {
            // The quote body is taken between the first and last double quote and split on "~".
            // With no quote at all, substring(0, -1) throws, and the catch reports a parse
            // failure.
            int pos1 = strStocksParInfo.indexOf("\"");
            int pos2 = strStocksParInfo.lastIndexOf("\"");
            strStocksParInfo = strStocksParInfo.substring(pos1 + 1, pos2);
            String[] datas = strStocksParInfo.split("~");

            // More than 48 fields are needed so that indices 47 and 48 exist; a shorter reply or
            // an earlier failure goes to the else branch.
            if (datas != null && datas.length > 48 && submitFlag && stockInfo != null) {
                float openPrice = StringUtil.parseFloat(StringUtil.dealNullStr(StringUtils.formatValue(datas[5], "#0.00"), "0.00"), 0);
                float tradePrice = StringUtil.parseFloat(StringUtil.dealNullStr(StringUtils.formatValue(datas[3], "#0.00"), "0.00"), 0);
                float diet = StringUtil.parseFloat(StringUtil.dealNullStr(StringUtil.dealNullStr(datas[48], "#0.00"), "0.00"), 0);
                float zhangt = StringUtil.parseFloat(StringUtil.dealNullStr(StringUtil.dealNullStr(datas[47], "#0.00"), "0.00"), 0);

                // A zero tradePrice or openPrice is reported as suspended. A "buy" fails when
                // tradePrice reaches zhangt, and a "sell" fails when tradePrice is at or below
                // diet. Each failure clears submitFlag.
                if (tradePrice == 0 || openPrice == 0) {
                    submitFlag = false;
                    // The message shows the symbol without its first two characters.
                    showToast("股票 " + stockInfo.getStockName() + " " + stockInfo.getSymbol().substring(2) + " 已停牌，调仓失败");
                } else if ("buy".equals(stockInfo.getTradeType()) && tradePrice >= zhangt) {
                    submitFlag = false;
                    showToast("股票 " + stockInfo.getStockName() + " " + stockInfo.getSymbol().substring(2) + " 已涨停，不能买入");
                } else if ("sell".equals(stockInfo.getTradeType()) && tradePrice <= diet) {
                    submitFlag = false;
                    showToast("股票 " + stockInfo.getStockName() + " " + stockInfo.getSymbol().substring(2) + " 已跌停，不能卖出");
                } else {
                    // Example: with three changed stocks, submitData runs when the third passing
                    // reply arrives; any earlier failure stops the count from mattering.
                    totalSubmit++;
                    if (totalSubmit == changeStocks.size()) {
                        submitData(options);
                    }
                }
            } else {
                // Only the first failure of an attempt shows a toast, because the flag is cleared.
                if (submitFlag) {
                    submitFlag = false;
                    showToast("个股详情数据为空，提交失败");
                    LogUtils.e("个股详情数据为空！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (submitFlag) {
                submitFlag = false;
                showToast("数据解析异常，提交失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are emptied and dropped when the activity is destroyed.
        if (holdStocks != null) {
            holdStocks.clear();
            holdStocks = null;
        }
        if (oldStocks != null) {
            oldStocks.clear();
            oldStocks = null;
        }
        if (changeStocks != null) {
            changeStocks.clear();
            changeStocks = null;
        }
        if (holdStocks != null) {
            holdStocks.clear();
            holdStocks = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEARCH_STOCK:        // 搜索界面返回的股票数据
                    if (data != null) {
                        NetStock stock = (NetStock) data.getSerializableExtra("resultStock");
                        if (stock != null) {
                            // The loop runs one past the end: a symbol match stops it with a
                            // duplicate toast, and reaching i == size means the stock is new. For
                            // example, with two holdings and a new symbol, the stock is appended
                            // at i = 2.
                            for (int i = 0; i <= holdStocks.size(); i++) {
                                if (i == holdStocks.size()) {
                                    layData.setVisibility(View.VISIBLE);
                                    layNull.setVisibility(View.GONE);
                                    StockInfo temp = new StockInfo();
                                    temp.setSymbol(stock.getSymbol());
                                    temp.setStockCode(stock.getStockCode());
                                    temp.setStockName(stock.getStockName());
                                    // A new stock starts at 0.00, so getOptions blocks submitting
                                    // until the user gives it a position.
                                    temp.setShipSpace("0.00");

                                    holdStocks.add(temp);
                                    // 更改股票仓位列表
                                    changeStorage(temp);
                                    btnSubmit.setEnabled(true);     // 按钮可点击
                                    adapter.notifyDataSetChanged();
                                    break;
                                } else if (stock.getSymbol().equals(holdStocks.get(i).getSymbol())) {
                                    showToast("该股票已存在持仓列表中，不能添加");
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 描述：操作仓位列表
     */
    public void changeStorage(StockInfo temp) {
        // If the stock is in the baseline, it is kept in changeStocks only when its value differs;
        // otherwise it counts as new and is always added.
        if (oldStocks != null && oldStocks.size() > 0) {
            for (int i = 0; i < oldStocks.size(); i++) {
                StockInfo info = oldStocks.get(i);
                if (info.getSymbol().equals(temp.getSymbol())) {
                    float os = StringUtil.parseFloat(info.getShipSpace(), 0);       // 之前股票仓位
                    float ne = StringUtil.parseFloat(temp.getShipSpace(), 0);       // 当前股票仓位
                    if (os == ne) {
                        removeChange(temp);                 // 仓位不变保持不动
                    } else {
                        addChange(temp);                    // 仓位变更，添加至提交列表
                    }
                    break;
                } else if (i == oldStocks.size() - 1) {
                    addChange(temp);
                }
            }
        } else {
            addChange(temp);        // 新增股票数据至提交列表
        }

        // The displayed total and the add-button state are refreshed after every edit.
        cacularStorage();
        checkCanAddStock();
    }

    /**
     * Marks a removed baseline stock as a change with its current value, or drops a stock that was
     * not in the baseline from changeStocks, and then removes the row if position is within range.
     */
    public void deleteHoldStock(int position, StockInfo temp) {
        if (oldStocks != null && oldStocks.size() > 0) {
            for (int i = 0; i < oldStocks.size(); i++) {
                StockInfo info = oldStocks.get(i);
                if (info.getSymbol().equals(temp.getSymbol())) {
                    addChange(temp);
                    break;
                } else if (i == oldStocks.size() - 1) {
                    removeChange(temp);
                }
            }
        } else {
            removeChange(temp);
        }

        if (position < holdStocks.size()) {
            holdStocks.remove(position);
            adapter.notifyDataSetChanged();
        }

        cacularStorage();
        checkCanAddStock();
    }

    /**
     * 描述：添加提交的股票仓位数据
     */
    private void addChange(StockInfo temp) {
        // This is an upsert by symbol: a match updates shipSpace, and no match by the last index
        // appends a copy, so changeStocks holds each symbol at most once.
        if (changeStocks.size() > 0) {
            for (int i = 0; i < changeStocks.size(); i++) {
                StockInfo info = changeStocks.get(i);
                if (info.getSymbol().equals(temp.getSymbol())) {
                    info.setShipSpace(temp.getShipSpace());     // 仓位更改，修改change仓位列表
                    break;
                } else if (i == changeStocks.size() - 1) {
                    StockInfo change = new StockInfo();
                    change.setSymbol(temp.getSymbol());
                    change.setStockCode(temp.getStockCode());
                    change.setStockName(temp.getStockName());
                    change.setShipSpace(temp.getShipSpace());
                    changeStocks.add(change);
                }
            }
        } else {
            StockInfo change = new StockInfo();
            change.setSymbol(temp.getSymbol());
            change.setStockCode(temp.getStockCode());
            change.setStockName(temp.getStockName());
            change.setShipSpace(temp.getShipSpace());
            changeStocks.add(change);
        }
    }

    /**
     * 描述：删除提交的股票仓位数据
     */
    private void removeChange(StockInfo temp) {
        // Removes the first entry with the same symbol, if any; an absent symbol leaves the list
        // unchanged.
        if (changeStocks != null && changeStocks.size() > 0) {
            for (int i = 0; i < changeStocks.size(); i++) {
                StockInfo info = changeStocks.get(i);
                if (info.getSymbol().equals(temp.getSymbol())) {
                    changeStocks.remove(i);
                    System.out.println("删除后的提交数据长度为=====" + changeStocks.size());
                    break;
                }
            }
        }
    }

    /**
     * 描述：判断可否添加股票
     */
    private void checkCanAddStock() {
        // Caps the holdings at five: five or more disables and greys the add button, and fewer
        // restores it.
        if (holdStocks.size() >= 5) {
            btnAddStock.setEnabled(false);
            btnAddStock.setTextColor(res.getColor(R.color.more_color));
            btnAddStock.setBackgroundResource(R.color.line);
        } else {
            btnAddStock.setEnabled(true);
            btnAddStock.setTextColor(res.getColor(R.color.tab_selected));
            btnAddStock.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 计算股票仓位总和
     */
    public boolean cacularStorage() {
        // Sums every holding after two-decimal formatting and updates the total label; for
        // example, 60 + 45 shows "105.00%" and returns false.
        float total = 0;
        boolean canAddFlag = true;
        if (holdStocks != null && holdStocks.size() > 0) {
            for (int i = 0; i < holdStocks.size(); i++) {
                StockInfo info = holdStocks.get(i);
                float ship = StringUtil.parseFloat(StringUtil.formatValue(info.getShipSpace(), "#0.00"), 0);
                total += ship;
            }
            // Only a total above 100 blocks submitting; exactly 100.00 passes. An empty list
            // returns true and shows a total of 0.
            if (total > 100) {
                canAddFlag = false;
            }
        }
        tvStorage.setText(StringUtil.formatValue(total, "#0.00") + "%");
        return canAddFlag;
    }

    /**
     * 描述：提交之前对数据进行处理
     */
    private boolean checkSubmit() {
        // Shows a toast and returns false when the total exceeds 100, which stops the confirm flow
        // before any payload is built.
        boolean flag = true;
        if (!cacularStorage()) {
            showToast("总仓位不能超过100%");
            flag = false;
        }
        return flag;
    }

    /**
     * The handler is created with the activity, so handleMessage, and with it dealStocks, runs on
     * the main looper even when a quote reply is sent from another thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            StockInfo stockInfo;
            String strStocksParInfo;
            String options;

            switch (msg.what) {
                case STOCK_PARINFO:
                    strStocksParInfo = (String) msg.obj;
                    bundle = msg.getData();
                    stockInfo = (StockInfo) bundle.getSerializable("stockInfo");
                    options = bundle.getString("options");

                    dealStocks(strStocksParInfo, stockInfo, options);
                    break;
                // SUCCESS and ERROR show msg.obj as text; in the shown code only STOCK_PARINFO
                // messages are sent.
                case SUCCESS:
                    showToast((String) msg.obj);
                    break;
                case ERROR:
                    showToast((String) msg.obj);
                    break;
            }
        }
    }
}
