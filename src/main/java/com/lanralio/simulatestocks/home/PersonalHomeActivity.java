/*
 * Shows a simulated trading portfolio page for one of three owners: a strategy (when a strategy id
 * extra is given), the signed-in user's own account, or another user's account. The page holds a
 * capital summary, up to five holdings, the two latest trade records and a profit trend chart.
 * onCreate reads the two intent extras, binds the views and starts separate requests for capital,
 * holdings, trade dates, the trend and, outside strategy mode, the owner's profile; each request
 * picks its endpoint by the same three-way test. Capital and quote replies are passed as Messages
 * to MyHandler, which keeps the capital floats and rewrites totals. Once holdings arrive, a Timer
 * polls a quote for each held stock every ten seconds; it pauses with the activity, is cancelled
 * in onDestroy, and ends each tick with a CACULAR_PROFIT message.
 */
package com.lanralio.simulatestocks.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.AdjustCombRecordAdapter;
import com.lanralio.simulatestocks.adapter.CombinHoldStoAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.entity.CombRecordInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.entity.StorageRecord;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.stocks.PesonerHoldProfitActivity;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.stocks.StorageRecordActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.view.TrendMarkView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页（别人的和自己的）
 */
public class PersonalHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {


    /**
     * Message codes switched on by MyHandler: CACULAR_PROFIT recomputes totals from holdStocks,
     * INIT_CAP carries the capital Bundle, STOCK_PARINFO carries one raw quote reply.
     */
    private static final int CACULAR_PROFIT = 500;
    private static final int ERROR = 400; // 错误信息
    private static final int INIT_CAP = 501;
    private static final int SUCCESS = 200;
    private static final int NOTIFY = 341; // 通知消息
    private static final int STOCK_PARINFO = 321;
    /**
     * Created lazily by whichever request method runs first, so the loaders can be called in any
     * order.
     */
    private IUserNet net;
    private IMarketNet marketNet;
    private Resources res;

    /**
     * Overwritten in onCreate from the intent extras. TextUtils.isEmpty treats a null strategyId
     * like an empty one, so a missing extra falls through to the user branches.
     */
    private String simUid="";
    private String strategyId="";
    /**
     * Intent extra keys read in onCreate; SIM_UID is also passed on to the more-records and
     * more-holdings screens in onClick.
     */
    public static final String SIM_UID = "simUid";
    public static final String STRATEGY_ID = "strategyId";
    /**
     * Request code for the login screen started from onClick; the result returns through
     * onActivityResult.
     */
    public static final int LOGIN_CODE = 1001;
    private PullableScrollView scrollView; // 可滚动
    private PullRefreshLayout refreshLayout; // 可刷新
    private TextView tvNullRecord;
    private TextView tvNullHold;
    private CombinHoldStoAdapter adapterHoldSto;
    private AdjustCombRecordAdapter adapterRecord;
    /**
     * Backing list of adapterRecord; dealRecord keeps it to at most two trade records, gathered
     * across dates if needed.
     */
    private ArrayList<CombRecordInfo> records=new ArrayList<>();
    /**
     * Backing list of adapterHoldSto, also copied from the Timer thread, so clearing and adding
     * happen under its own lock.
     */
    private ArrayList<StockInfo> holdStocks=new ArrayList<>();
    /**
     * One entry per trade date in server order; mPosition indexes into it while records are
     * gathered.
     */
    private ArrayList<StorageRecord> recordDatas=new ArrayList<>();

    /**
     * Fills recordDatas from the "datetime" of each item and starts the record chain at the first
     * date. Only code 20000 counts as success; any other code becomes a toast through
     * StringUtil.toastMessage.
     */
    private TextHttpResponseHandler dateResponseHandler=new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(ERROR);
            System.out.println("getStockExecDate获取调仓日期============网络错误："+responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStockExecDate获取调仓日期============访问成功："+responseString);
            try {
                JSONObject response=new JSONObject(responseString);
                if(response.optInt("code")==20000){
                    JSONArray datas=response.optJSONArray("data");

                    if(recordDatas==null){
                        recordDatas=new ArrayList<>();
                    }
                    // Cleared on every reply so a second load replaces the dates instead of
                    // appending to them.
                    recordDatas.clear();

                    if(datas!=null && datas.length() > 0){
                        for (int k=0;k<datas.length();k++){
                            StorageRecord record=new StorageRecord();
                            record.setDate(datas.optJSONObject(k).optString("datetime"));
                            recordDatas.add(record);
                        }
                    }
                    adapterRecord.notifyDataSetChanged();
                    scrollView.requestLayout();
                    // Resetting to 0 makes dealRecord clear records when the first date's reply
                    // returns, so the chain starts fresh.
                    mPosition=0;
                    // With no dates no record request is sent, and records keeps whatever it held
                    // before.
                    if(recordDatas.size()>mPosition){
                        getStoreListByDate(recordDatas.get(mPosition));
                    }
                    scrollView.smoothScrollTo(0,0);
                }else{
                    showToast(StringUtil.toastMessage(response.optInt("code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            }catch (Exception e){
                e.printStackTrace();
                showToast("异常错误");
            }
        }
    };

    /**
     * The three-way choice shared by all loaders. A non-empty strategyId wins. Otherwise, if
     * logged in with a stored user id equal to simUid, the token header is added and the
     * own-account call is used. Any other case fetches another user's data by simUid.
     */
    private void getExecDates() {
        if(net==null){
            net=Config.getInstance().getNetFactoryControl().getUserNet();
        }

        if(!TextUtils.isEmpty(strategyId)){
            net.getStrategyRecordDate(strategyId,dateResponseHandler);
        }else if(SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)) {     // 登录了，且查看自己的
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getStockExecDate("1",dateResponseHandler);
        }else{// 查看别人的
            net.getOtherExecDate("1",simUid,dateResponseHandler);
        }
    }
    /**
     * Index in recordDatas of the date whose records are being fetched; dealRecord advances it
     * when one date yields fewer than two records.
     */
    private int mPosition=0;
    /**
     * Uses the same branch order as getExecDates. Each call builds its own RecordResponseHandler
     * so the reply stays paired with the date it asked for.
     */
    private void getStoreListByDate(StorageRecord record) {
        if(net==null){
            net=Config.getInstance().getNetFactoryControl().getUserNet();
        }

        if(!TextUtils.isEmpty(strategyId)){
            net.getStrategyRecord(strategyId,record.getDate(),new RecordResponseHandler(record));
        }else if(SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)){     // 登录了，且查看自己的
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getStoreListByDate("1",record.getDate(),new RecordResponseHandler(record));
        }else{
            net.getOtherStoreListByDate("1",record.getDate(),simUid,new RecordResponseHandler(record));
        }
    }

    /**
     * Per-request handler that keeps the date record it was created for and passes the reply's
     * "data" array to dealRecord.
     */
    private class RecordResponseHandler extends TextHttpResponseHandler {

        private StorageRecord record;

        public RecordResponseHandler(StorageRecord record){
            this.record=record;
            // Decodes the reply as UTF-8, matching the handlers built with the charset
            // constructor.
            setCharset("UTF-8");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Failures are only logged, so a broken step in the date chain leaves records with
            // what was already gathered.
            System.out.println("getStoreListByDate获取调仓记录================网络错误："+responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStoreListByDate获取调仓记录==================访问成功："+responseString);
            try {
                JSONObject response=new JSONObject(responseString);
                if (response.optInt("code")==20000){
                    JSONArray datas = response.optJSONArray("data");
                    dealRecord(datas,record);
                } else {
                    showToast(StringUtil.toastMessage(response.optInt("code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the trade list for adapterRecord, capped at two entries across dates. Example: the
     * first date returns one record and the second returns three. The reply for mPosition 0 clears
     * the list and adds one record; because that is fewer than two, mPosition becomes 1 and date
     * two is requested. Its reply does not clear, adds one record and stops at two.
     */
    private void dealRecord(JSONArray datas,StorageRecord record) {

        // Only the first date's reply clears; replies for later dates in the chain append.
        if(mPosition == 0){
            records.clear();
        }

        // A null or empty array skips the whole block, including the step to the next date, so the
        // chain stops at a date with no records.
        if(datas != null && datas.length() > 0){
            for (int i=0;i<datas.length();i++){
                JSONObject job=datas.optJSONObject(i);
                CombRecordInfo info=new CombRecordInfo();
                info.setStockCode(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                // exec_qty is formatted to a whole-number string and then parsed, with 0 as the
                // fallback; a missing exec_price becomes "0" before two-decimal formatting.
                info.setHoldCount(StringUtil.parseInt(StringUtil.formatValue(job.optString("exec_qty"),"#0"),0));
                info.setExecPrice(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("exec_price"),"0"),"#0.00"));
                info.setTradeType(job.optString("trade_type"));
                info.setAdjustFront(job.optString("adjust_front"));
                info.setAdjestAfter(job.optString("adjust_left"));
                // exec_time is read as seconds and scaled to milliseconds before formatting;
                // optLong gives 0 when the key is absent.
                long time=job.optLong("exec_time")*1000;
                info.setExecTime(DateUtil.parseStrTime(time+"","yyyy-MM-dd HH:mm:ss"));
                records.add(info);
                // Breaking mid-array keeps at most two records in total, even when one date has
                // more.
                if(records.size()==2){
                    break;
                }
            }

            // 不足两条时继续取下一个调仓日期的记录
            if(records.size() < 2 && recordDatas.size() > mPosition + 1){
                // Requests are chained one at a time: the next date is fetched only after this
                // reply has been processed.
                mPosition++;
                getStoreListByDate(recordDatas.get(mPosition));
            }


            // Refreshing after each reply lets the first record show before the chained reply for
            // the next date arrives.
            adapterRecord.notifyDataSetChanged();
            scrollView.requestLayout();
            scrollView.smoothScrollTo(0,0);
        }
    }

    /**
     * Turns the capital reply into a Bundle of strings and posts it as INIT_CAP, so the capital
     * float fields are written only inside MyHandler.
     */
    private TextHttpResponseHandler capitalResponseHandler=new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println(ERROR);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStrategyCapital==================访问成功："+responseString);
            try {
                JSONObject response=new JSONObject(responseString);
                if(response.optInt("code")==20000){
                    JSONObject job=response.optJSONObject("data");
                    // nick_name is read from the nested "baseinfo" object; first_trade_time stays
                    // a seconds string until INIT_CAP converts it.
                    String nickName= StringUtil.dealNullStr(job.optJSONObject("baseinfo").optString("nick_name"));
                    String createTime=StringUtil.dealNullStr(job.optString("first_trade_time"));

                    String initBalance=job.optString("init_balance"); //初始金额
                    String useableBalance=job.optString("current_balance"); //可用金额
                    String yestTotalCap=job.optString("yesterday_total"); //昨日总资产
                    String freezeCap=job.optString("freeze"); //冻结金

                    Bundle bundle=new Bundle();
                    bundle.putString("initBalance",StringUtil.dealNullStr(initBalance,"0.00"));
                    bundle.putString("useableBalance",StringUtil.dealNullStr(useableBalance,"0.00"));
                    // An empty or literal "null" yesterday total falls back to the initial
                    // balance, so on the first day the daily figure is measured against the
                    // starting capital.
                    if(TextUtils.isEmpty(yestTotalCap) || "null".equalsIgnoreCase(yestTotalCap)){
                        bundle.putString("yestTotalCap",StringUtil.dealNullStr(initBalance,"0.00"));
                    } else {
                        bundle.putString("yestTotalCap", StringUtil.dealNullStr(yestTotalCap, "0.00"));
                    }
                    bundle.putString("freezeCap",StringUtil.dealNullStr(freezeCap,"0.00"));
                    bundle.putString("nickName",nickName);
                    bundle.putString("createTime",createTime);

                    // obtainMessage takes a pooled Message already targeted at mHandler.
                    Message msg=mHandler.obtainMessage();
                    msg.what=INIT_CAP;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);

                }else{
                    showToast(StringUtil.toastMessage(response.optInt("code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes the holdings array to dealJsonData on code 20000; any other code becomes a toast.
     */
    private TextHttpResponseHandler holdResponseHandler=new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(ERROR);
            System.out.println("getStrategyHolds==========网络错误："+responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStrategyHolds==========访问成功："+responseString);
            try {
                JSONObject response=new JSONObject(responseString);
                if(response.optInt("code")==20000){
                    JSONArray datas = response.optJSONArray("data");
                    dealJsonData(datas);
                }else{
                    showToast(StringUtil.toastMessage(response.optInt("code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Read by every Timer tick: while false, ticks still fire but send no quote requests. onPause
     * clears it; onResume and getMarketIndex set it.
     */
    private boolean isGetting=true;
    /**
     * Only the key "holdInfo" is used; it keeps the current quote Timer so that Timer can be
     * cancelled when replaced or in onDestroy.
     */
    private Hashtable<String, Timer> map = new Hashtable<>();
    private TextView tvIntro;
    private TextView tvYValue;
    private ImageView imgRankMark;
    private ImageView imgPhoto;
    private TextView tvUserName;
    private TextView tvTotalProfitRate;
    private TextView tvTotalCap;
    private TextView tvDesc;
    private TextView tvMoreRecord;
    private TextView tvMoreHold;
    private TextView tvHoldStockTitle;
    private RelativeLayout laySearch;
    private ListView lvHoldStock;
    private ListView lvRecord;
    /**
     * Capital figures parsed in INIT_CAP. initCapital stays 0 until that message arrives, which
     * CACULAR_PROFIT checks before doing anything.
     */
    private float initCapital=0;
    private float avaliableCapital=0;
    private float yestCapital=0;
    private float freezCapital=0;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs
     * messages on the main looper and can update views for Timer and network callbacks.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case STOCK_PARINFO: // 更新个股行情
                    // msg.obj is the raw quote text; the Bundle carries the StockInfo to update
                    // and the type, which is 0 for holdings.
                    String strStocksParInfo= (String) msg.obj;

                    Bundle bundle=msg.getData();
                    StockInfo stock= (StockInfo) bundle.getSerializable("stockInfo");
                    int type=bundle.getInt("type");
                    dealStocks(strStocksParInfo,stock,type);
                    break;
                case SUCCESS:
                    showToast((String)msg.obj);
                    break;
                case ERROR:
                    showToast((String)msg.obj);
                    break;

                case CACULAR_PROFIT: // 计算盈亏，显示到界面
                    // Skips until INIT_CAP has set the initial balance, which also keeps
                    // incomeSumRate from dividing by zero.
                    if(initCapital==0){
                        break;
                    }
                    // Each holding adds current price times quantity. Quote replies arrive later
                    // through STOCK_PARINFO, so this sum uses whatever prices are stored when the
                    // message runs.
                    float marketCap=0; //组合总市值

                    for (StockInfo holdStock: holdStocks){
                        float stockCount=StringUtil.parseFloat(holdStock.getUserHoldCount(),0);
                        float curPrice=StringUtil.parseFloat(holdStock.getTradePrice(),0);
                        float yestPrice=StringUtil.parseFloat(holdStock.getSettlementPrice(),0);
                        marketCap+=curPrice*stockCount;
                    }

                    float countCap=0; //(组合总资产 = 冻结金额 + 可用金额 + 总市值)
                    // Example: freeze 0, available 50000 and market value 60000 give 110000. With
                    // an initial 100000, the cumulative return is 10000/100000, shown as "10.00%",
                    // and the total position 60000/110000 shows "54.55%".
                    countCap+=freezCapital+avaliableCapital+marketCap;
                    float incomeCap=countCap-yestCapital; //(当日收益 = 总资产 - 昨日总资产)
                    float incomeRate=incomeCap/yestCapital; //(当日收益率=当日收益 / 昨日总资产)
                    float incomeSumCap=countCap-initCapital;   //(累计盈亏 = 总资产 - 期初金额)
                    float incomeSumRate=incomeSumCap/initCapital; //(累计收益率=累计盈亏 / 期初金额)
                    tvTotalProfitRate.setText(StringUtil.formatValue(incomeSumRate,"#0.00%"));
                    tvTotalCap.setText(StringUtil.formatValue(countCap,",##0.00"));

                    float buyCap=marketCap;
                    float storeRate=buyCap/countCap;  //总仓位

                    //更新仓位
                    for (StockInfo holdStock: holdStocks){
                        float stockCount=StringUtil.parseFloat(holdStock.getUserHoldCount(),0);
                        float curPrice=StringUtil.parseFloat(holdStock.getTradePrice(),0);
                        float t= curPrice*stockCount /countCap;
                        holdStock.setShipSpace(StringUtil.formatValue(t,"#0.00%"));
                    }
                    adapterHoldSto.notifyDataSetChanged();

                    tvTotalStorage.setText(StringUtil.formatValue(storeRate,"#0.00%"));

                    break;
                // Moves the capital Bundle from capitalResponseHandler into the float fields used
                // by CACULAR_PROFIT, with 0 passed as the parse fallback.
                case INIT_CAP:
                    Bundle b=msg.getData();
                    String initBalance=b.getString("initBalance","");
                    String useableBalance=b.getString("useableBalance");
                    String yestTotalCap=b.getString("yestTotalCap");
                    String freezeCap=b.getString("freezeCap");
                    String nickName=b.getString("nickName");
                    String createTime=b.getString("createTime");

                    initCapital=StringUtil.parseFloat(initBalance ,0);
                    avaliableCapital=StringUtil.parseFloat(useableBalance ,0);
                    yestCapital= StringUtil.parseFloat(yestTotalCap,0);
                    freezCapital= StringUtil.parseFloat(freezeCap,0);

                    // first_trade_time arrives in seconds; day is the whole number of days elapsed
                    // since then.
                    long time= StringUtil.parseLong(createTime,0)*1000;
                    int day= (int) ((System.currentTimeMillis()-time)/1000/60/60/24);

                    // Shows the device's current time at this update, not a time from the server.
                    tvDesc.setText("收益更新时间："+DateUtils.parseStrTime(System.currentTimeMillis()+"","yyyy-MM-dd HH:mm:ss"));

                    // Only a non-empty nickname replaces the placeholder title set in findView.
                    if(!TextUtils.isEmpty(nickName)){
                        tvTitle.setText(nickName);
                    }
                    break;
            }
        }
    }
    private MyHandler mHandler=new MyHandler();
    /**
     * 持仓返回结果处理
     *
     * @param datas
     */
    private void dealJsonData(JSONArray datas) {
        // Clearing under the lock keeps a Timer tick from copying a half-cleared list.
        synchronized (holdStocks) {
            holdStocks.clear();
        }

        // With a null or empty array only the title changes to zero, and no quote Timer is started
        // for this load.
        if (datas != null && datas.length() > 0) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                // Each StockInfo starts with quantities, cost and server profit; prices and live
                // profit are filled in later by dealStocks from quotes.
                StockInfo info = new StockInfo();
                info.setSymbol(job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                //持仓总数
                info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty")));
                //可用数量
                info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0"));
                //成本价
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00"));
                //盈亏
                info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));
                //盈亏率
                info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate")));
                //首次买入时间
                info.setFirstBuyTime(job.optString("first_buy_date"));
                //最近更新时间
                info.setLastUpdateTime(job.optString("last_update_date"));

                synchronized (holdStocks) {
                    holdStocks.add(info);
                }

                // Keeps at most five rows, while the title still shows the full count from
                // datas.length().
                if (holdStocks.size() >= 5) { // 显示前5条数据
                    break;
                }
            }
            adapterHoldSto.notifyDataSetChanged();

            tvHoldStockTitle.setText("当前持仓（" + datas.length() + "）");
            // Example: eight holdings show five rows, the title reads 8, and the more link is
            // visible.
            if (datas.length() > 5) { // 超过5条数据，显示更多持仓
                tvMoreHold.setVisibility(View.VISIBLE);
            } else {
                tvMoreHold.setVisibility(View.GONE);
            }
            scrollView.smoothScrollTo(0,0);
            // Starts or restarts the ten-second quote polling for the holdings just loaded; info
            // is null because type 0 reads holdStocks instead.
            getMarketIndex(null, 0);

        } else {
            // 条目为0
            tvHoldStockTitle.setText("当前持仓（0）");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticks keep firing while the activity is paused but skip their requests; onResume sets
        // the flag back.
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
        // Stops the polling Timer's thread when the activity is destroyed.
        if (map.get("holdInfo") != null) {
            Timer timer = map.get("holdInfo");
            timer.cancel();
        }
    }

    /**
     * Schedules a Timer that fires at once and then every 10 000 ms. Only type 0 is handled: it
     * requests quotes for every held stock and then posts CACULAR_PROFIT.
     */
    private void getMarketIndex(final StockInfo info, final int type) {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        Timer mTimer = new Timer();
        // Re-enables ticks for the newly scheduled Timer.
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting) {
                    switch (type) {
                        case 0:
                            ArrayList<StockInfo> copy;
                            // Copies under the lock so dealJsonData can clear and refill
                            // holdStocks on the main thread while the tick iterates.
                            synchronized (holdStocks) {
                                copy = new ArrayList<StockInfo>(holdStocks);
                            }
                            for (int i = 0; i < copy.size(); i++) {
                                // Each call only sends a request; the quote comes back later as
                                // STOCK_PARINFO.
                                getStocksInfo(copy.get(i), type);
                            }

                            // Posted right after the requests are sent, so the totals use prices
                            // from replies already handled, which on later ticks are mostly the
                            // previous round's.
                            mHandler.sendEmptyMessage(CACULAR_PROFIT);
                            break;
                    }
                }
            }
        }, 0, 10 * 1000);

        switch (type) {
            case 0:
                // Cancels the Timer from an earlier load before storing the new one, so only one
                // polling Timer stays registered.
                if (map.get("holdInfo") != null) {
                    Timer timer = map.get("holdInfo");
                    timer.cancel();
                }
                map.put("holdInfo", mTimer);
                break;
        }


    }

    private void getStocksInfo(final StockInfo info, final int type) {
        // Requests one quote by symbol and decodes it as GBK. A non-empty reply is posted with its
        // StockInfo and type as STOCK_PARINFO, so parsing and view updates run in MyHandler.
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putSerializable("stockInfo",info);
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

    private void dealStocks(String jsonStr, StockInfo stockInfo, int type) {
        try {
            // The payload sits between the first and last double quote, with fields separated by
            // "~". For a reply like v="a~b~c"; the substring is a~b~c, and split gives three
            // fields.
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\"")).split("~");
            // Requires at least 48 fields so every index read below, up to 46, exists; shorter
            // replies are only logged.
            if (ary != null && ary.length >= 48) {
                stockInfo.setStockCode(ary[2]);    // 股票代码
                stockInfo.setStockName(ary[1]);     // 股票名称

                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));   // 当前价格
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));    // 涨跌
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));    // 涨跌幅
                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));    // 买入
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00")); // 卖出
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00")); // 昨收
                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));   // 今开
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00")); // 最高
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));   // 最低
                stockInfo.setTradeVolume(ary[36]); // 成交量
                stockInfo.setTradeAmount(ary[37]); // 成交额
                stockInfo.setTradeTime(ary[30]);    // 交易时间
                stockInfo.setPer(StringUtil.dealNullStr(ary[39],"---"));    // 市盈率
                stockInfo.setPb(ary[46]);    // 市净率
                stockInfo.setTotalCap(ary[45]);  // 总市值
                stockInfo.setCirculateCap(ary[44]); // 流通市值
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));   // 换手率
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));  // 振幅

                // Type 0 recomputes profit from the stored cost price: buying at 10.00, holding
                // 100 and trading at 11.00 gives cost 1000.00, profit 100.00 and rate "10.00%".
                switch (type) {
                    case 0:
                        float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0); // 买入价
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0); // 持仓
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0); // 现价
                        float cost = buyPrice * holdCount; // 成本
                        float profit = (curPrice - buyPrice) * holdCount; // 盈亏

                        stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));
                        // A zero cost price shows "---" rather than dividing by a zero cost.
                        if(buyPrice == 0){
                            stockInfo.setUserProfitRate("---");
                        }else{
                            stockInfo.setUserProfitRate(StringUtil.formatValue(profit / cost, "#0.00%"));
                        }

                        adapterHoldSto.notifyDataSetChanged();
                        break;


                }
            } else {
                LogUtils.e("个股详情数据为空！");
            }
        } catch (Exception e) {
            // Any parse failure, such as a reply without quotes making substring throw, is printed
            // and the quote is dropped.
            e.printStackTrace();
        }
    }

    private TextView tvName;
    private TextView tvXValue;
    private TextView tvTitle;
    private TextView tvBack;

    //组合收益
    private TextView tvTotalStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_home);

        res = getResources();

        // The extras must be read before findView, because findView ends by starting the loads
        // that branch on them.
        simUid=getIntent().getStringExtra(SIM_UID);
        strategyId=getIntent().getStringExtra(STRATEGY_ID);

        findView();
    }

    private void findView() {
        // Binds views, sets up chart touch handling and the list adapters, then starts every load
        // through cacualProfit.
        tvName = (TextView) findViewById(R.id.tv_name);
        tvXValue = (TextView) findViewById(R.id.tv_xvalue);
        tvYValue = (TextView) findViewById(R.id.tv_yvalue);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        layDefaultChart = (TextView) findViewById(R.id.lay_default_chart);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        tvTotalProfitRate = (TextView) findViewById(R.id.tv_total_profitrate);
        tvTotalCap = (TextView) findViewById(R.id.tv_total_capital);
        tvTotalStorage = (TextView) findViewById(R.id.tv_total_storage);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        layUser = (LinearLayout) findViewById(R.id.lay_user);
        tvUserName = (TextView) findViewById(R.id.tv_username);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tvRankNum = (TextView) findViewById(R.id.tv_rank_num);
        tvMoreRecord = (TextView) findViewById(R.id.tv_more_record);
        tvMoreHold = (TextView) findViewById(R.id.tv_more_hold);
        tvHoldStockTitle = (TextView) findViewById(R.id.tv_holdstock_title);
        tvNullRecord = (TextView) findViewById(R.id.tv_null_record);
        tvNullHold = (TextView) findViewById(R.id.tv_null_hold);
        lvRecord = (ListView) findViewById(R.id.lv_record);
        lvHoldStock = (ListView) findViewById(R.id.lv_holdstorage);
        imgRankMark = (ImageView) findViewById(R.id.img_rank_mark);
        imgPhoto = (ImageView) findViewById(R.id.img_userphoto);

        lineChart = (MGLineChart) findViewById(R.id.line_chart_combin);
        lineChart.setNoDataText("暂无数据");

        // The highlight's x index is used into xValues. The value shown is the selected entry
        // itself.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                // The highlight's x index selects the date label; the entry itself supplies the
                // shown value.
                int x=h.getXIndex();
                // dataSetIndex selects the series from lineDatas, the same list handed to LineData
                // and the marker.
                LineDataSet lineDataSet= (LineDataSet) lineDatas.get(dataSetIndex);
                String name=lineDataSet.getLabel();
                String xVal=xValues.get(x);


                System.out.println("名称："+name+", X轴值："+xVal+", Y轴值："+e.getVal());

                tvName.setText(name);
                tvXValue.setText(xVal);
                tvYValue.setText(""+e.getVal());

                lineChart.setHighlightValue(h);

                // While a point is selected, pull-to-refresh is off and parents are asked not to
                // intercept, so dragging the highlight is not taken as a scroll.
                scrollView.setRefreshEnable(false);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onNothingSelected() {
                scrollView.setRefreshEnable(true);
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });
        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Lifting the finger turns pull-to-refresh back on; onNothingSelected restores
                // interception.
                switch (motionEvent.getActionMasked()){
                    case MotionEvent.ACTION_UP:
                        scrollView.setRefreshEnable(true);
                        break;
                }
                // Returning false leaves the event to the chart's own gesture handling.
                return false;
            }
        });

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_personal_home);
        scrollView = (PullableScrollView) findViewById(R.id.scrollview_personal_home);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; load-more stays off.
        scrollView.setLoadMoreEnable(false);
        scrollView.setRefreshEnable(true);

        scrollView.smoothScrollTo(0,0);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("组合名称");
        laySearch.setOnClickListener(this);
        // The search area is hidden on this page, though it still has a click listener.
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        tvMoreHold.setOnClickListener(this);
        tvMoreRecord.setOnClickListener(this);

        // The adapters wrap the records and holdStocks lists themselves, so handlers refresh them
        // with notifyDataSetChanged instead of creating new adapters.
        adapterRecord = new AdjustCombRecordAdapter(this, lvRecord, records);
        lvRecord.setAdapter(adapterRecord);
        adapterHoldSto = new CombinHoldStoAdapter(this, lvHoldStock, holdStocks);
        lvHoldStock.setAdapter(adapterHoldSto);
        lvHoldStock.setOnItemClickListener(this);

        // Must run last so every view and adapter the replies touch already exists.
        cacualProfit();
    }

    /**
     * 加载资金、持仓、调仓记录和收益走势
     */
    private void cacualProfit() {
        // These requests run independently and their replies may arrive in any order, which is why
        // CACULAR_PROFIT waits for initCapital.
        getUserCapital();
        getHoldStockList();
        getExecDates();

        getTrendChart();
        // Strategy pages hide the user block and skip the profile request.
        if(!TextUtils.isEmpty(strategyId)){
            layUser.setVisibility(View.GONE);
        }else{
            getUserProfitInfo();
        }

    }

    /**
     * 获取其他用户的相关信息
     */
    private void getUserProfitInfo() {
        if(net==null){
            net=Config.getInstance().getNetFactoryControl().getUserNet();
        }

        // Always queried by simUid, with no token header added here.
        net.getOhersInfo(simUid,new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getOhersInfo获取用户基本信息排名信息=========网络错误："+responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getOhersInfo获取用户基本信息排名信息===================访问成功："+responseString);
                try {
                    JSONObject response=new JSONObject(responseString);
                    if(response.optInt("code")==20000){
                        JSONObject data=response.optJSONObject("data");
                        if(data!=null){
                            String nickName=StringUtil.dealNullStr(data.optString("nick_name"));
                            // An empty nickname falls back to the mobile field, then to "---".
                            if(!TextUtils.isEmpty(nickName)){
                                tvUserName.setText(nickName);
                            }else{
                                tvUserName.setText(StringUtil.dealNullStr(data.optString("mobile"),"---"));
                            }

                            String strIntro=StringUtil.dealNullStr(data.optString("signature"),"");
                            if(!TextUtils.isEmpty(strIntro)){
                                tvIntro.setText("简介："+strIntro);
                            }else{
                                tvIntro.setText("暂无简介");
                            }

                            // Ranks 1 to 3 get their own icons; anything else, including the 0
                            // optInt returns for a missing key, gets the common icon.
                            int rank=data.optInt("total_yield_ranking");
                            if(rank == 1){
                                imgRankMark.setImageResource(R.mipmap.icon_rank_first);
                            }else if(rank == 2){
                                imgRankMark.setImageResource(R.mipmap.icon_rank_second);
                            }else if(rank == 3){
                                imgRankMark.setImageResource(R.mipmap.icon_rank_third);
                            }else{
                                imgRankMark.setImageResource(R.mipmap.icon_rank_common);
                            }
                            tvRankNum.setText("第" + rank + "名");

                            // The image path from the reply is appended to a fixed host prefix.
                            setUrl2ImageView(imgPhoto,"http://files.example"+data.optString("user_image_path"));
                        }
                    }else{
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    private void setUrl2ImageView(ImageView imgPhoto, String photoUrl) {
        // Loads asynchronously; failure or cancellation puts the head_test placeholder in place,
        // while success leaves the loader's bitmap shown.
        ImageLoader.getInstance().displayImage(photoUrl, imgPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imgPhoto.setImageResource(R.mipmap.head_test);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                imgPhoto.setImageResource(R.mipmap.head_test);
            }
        });
    }

    /**
     * 获取资金信息
     */
    private void getUserCapital() {
        if(net==null){
            net=Config.getInstance().getNetFactoryControl().getUserNet();
        }

        // Uses the same three-way choice as the other loaders, and every branch shares
        // capitalResponseHandler.
        if(!TextUtils.isEmpty(strategyId)){
            net.getStrategyCapital(strategyId,capitalResponseHandler);
        }else if(SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)){    // 查看自己的,且已登录
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getUserCapital("1",capitalResponseHandler);
        } else{     // 查看其他人的
            net.getOtherCapital("1",simUid,capitalResponseHandler);
        }
    }

    private void getHoldStockList() {
        if(net==null){
            net=Config.getInstance().getNetFactoryControl().getUserNet();
        }

        // Uses the same branch order; every branch reports to holdResponseHandler, which limits
        // the list to five.
        if(!TextUtils.isEmpty(strategyId)){
            net.getStrategyHolds(strategyId, holdResponseHandler);
        }else if(SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)){    // 查看自己的
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getHolderStockList("1", holdResponseHandler);
        }else {     // 查看其他人的
            net.getOtherHoldStocks("1", simUid, holdResponseHandler);
        }
    }

    private TextHttpResponseHandler chartResponseHandler=new TextHttpResponseHandler("UTF-8") {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            System.out.println("getProfitTrend===================网络错误："+responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getProfitTrend=================访问成功："+responseString);
            try {
                JSONObject response=new JSONObject(responseString);
                if(response.optInt("code")==20000){
                    JSONArray data=response.optJSONArray("data");
                    dealCharDatas(data);
                }else{
                    int code=response.optInt("code");
                    showToast(code);
                    // Besides the toast, these three codes clear the saved login.
                    if (code == 10010 || code == 10011 || code == 10012) {
                        SharedKit.clearLogin(PersonalHomeActivity.this);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("数据格式错误");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取曲线走势
     */
    private void getTrendChart() {
        if(net==null){
            net=Config.getInstance().getNetFactoryControl().getUserNet();
        }

        // Both branches add the token header and pass the stored user id; the strategy branch
        // identifies the data by strategyId, the other by simUid.
        if(!TextUtils.isEmpty(strategyId)){
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getStrategyTrend(strategyId, SharedKit.getUserId(this),chartResponseHandler);
        }else {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getProfitTrend("1", simUid, SharedKit.getUserId(this), chartResponseHandler);
        }
    }

    /**
     * Builds the chart from an array of series objects, each with a "name" and a "data" array of
     * [time, value] pairs. The x labels come from the first series only, and each series is cut to
     * that length. An empty reply leaves the current chart untouched.
     */
    private void dealCharDatas(JSONArray data) {
        if(data != null && data.length() > 0){
            if(lineDatas == null){
                lineDatas= new ArrayList<>();
            }
            // Cleared so a reload replaces the lines instead of stacking new ones beside the old.
            lineDatas.clear();
            if(xValues == null){
                xValues=new ArrayList<>();
            }
            xValues.clear();

            JSONArray xDatas=data.optJSONObject(0).optJSONArray("data");
            addXValues(xDatas);

            // If the first series has no points, size stays 0 and every series becomes an empty
            // line.
            int size=0;
            if(xDatas != null && xDatas.length() > 0){
                size=xDatas.length();
            }

            for (int i=0;i<data.length();i++){
                JSONObject job=data.optJSONObject(i);
                if(job != null){
                    addChartLineYData(StringUtil.dealNullStr(job.optString("name")),job.optJSONArray("data"),i,size);
                }
            }
            mLineData=new LineData(xValues,lineDatas);
            // The marker receives the same lineDatas and xValues so its popup can look up series
            // and label by index.
            lineChart.setMarker(new TrendMarkView(this, R.layout.dialog_markview, lineChart,R.color.text_title), lineDatas,xValues);
            showChart();
        }
    }


    private MGLineChart lineChart; // 曲线走势图
    private LineData mLineData; // 曲线数据源

    private void showChart() {
        lineChart.setDrawBorders(false);

        lineChart.setDescription("");// 数据描述
        // 如果没有数据的时候，会显示这个，类似于ListView的EmptyView
        lineChart.setNoDataTextDescription("暂无走势数据");

        lineChart.setNoDataText("暂无数据");

        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(Color.WHITE & 0x70FFFFFF); // 表格的颜色，设置一个透明度

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true); // 可拖曳
        lineChart.setScaleEnabled(false); // 不可缩放
        lineChart.setPinchZoom(false);
        // set an alternative background color
        lineChart.setBackgroundColor(Color.WHITE);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);

        yAxis.setTextColor(res.getColor(R.color.text_title));
        // Pads the Y range by a tenth of the spread on each side: min 0.9 and max 1.9 give a
        // spread of 1.0 and an axis from 0.8 to 2.0. dealCharDatas does not reset maxValue or
        // minValue between loads.
        float avgValue=(maxValue-minValue) / 10;
        yAxis.setAxisMinValue(minValue-avgValue);
        yAxis.setAxisMaxValue(maxValue+avgValue);
        // Forces five evenly spaced labels across the padded range.
        yAxis.setLabelCount(5, true);
        YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        // Y轴显示的label数
        yAxisR.setLabelCount(0, true);
        // The right axis draws no labels, so only the left axis shows values.
        yAxisR.setDrawLabels(false);

        lineChart.setData(mLineData);

        // The placeholder is hidden only when some series has at least two points.
        if(maxChartCount>=2){
            layDefaultChart.setVisibility(View.GONE);
        }else{
            layDefaultChart.setVisibility(View.VISIBLE);
        }

        Legend mLegend = lineChart.getLegend(); // 设置比例块

        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setFormSize(14f);
        mLegend.setWordWrapEnabled(true);
        mLegend.setXEntrySpace(36f);
        mLegend.setYEntrySpace(5f);
        mLegend.setTextColor(res.getColor(R.color.tab_normal));
        // 改变曲线图的动画效果
        lineChart.animateX(1000);

        lineChart.invalidate();
        // Called after setData so the chart recomputes its bounds from the new lines.
        lineChart.notifyDataSetChanged();
    }

    private LinearLayout layUser;

    private TextView layDefaultChart;
    private TextView tvRankNum;


    ArrayList<ILineDataSet> lineDatas=new ArrayList<>();
    private ArrayList<String> xValues=new ArrayList<>();
    /**
     * Running extremes over every series, seeded from a series' first point while both are still
     * 0.
     */
    private float maxValue=0;
    private float minValue=0;
    /**
     * Length of the longest series seen; it decides whether the placeholder shows.
     */
    private int maxChartCount=0;

    private void addXValues(JSONArray data){
        // Adds one label per point, formatting element 0 as yyyy-MM-dd; a missing pair adds "" so
        // label i stays aligned with entry i.
        if(data!=null && data.length()>0){
            for (int k=0;k<data.length();k++){
                JSONArray xData=data.optJSONArray(k);
                if(xData!=null && xData.length()>0){
                    xValues.add(DateUtils.parseStrTime(xData.optString(0), "yyyy-MM-dd")); // 年月日 格式化日期
                }else{
                    xValues.add("");
                }
            }
        }

    }

    private void addChartLineYData(String name, JSONArray yArray, int position, int size){
        // Adds one line whose entries sit at x index i, lining up with xValues. Empty series add
        // nothing.
        if(yArray!=null && yArray.length()>0){
            if(yArray.length() > maxChartCount){
                maxChartCount=yArray.length();
            }
            // size drops to this series' length when it is shorter: 30 labels with 20 points give
            // 20 entries, and a 40-point series is cut to 30.
            if(yArray.length() < size){
                size=yArray.length();
            }
            ArrayList<Entry> yValues=new ArrayList<>();
            for (int i=0;i<size;i++){
                JSONArray pair=yArray.optJSONArray(i);
                // A pair without a value is skipped, leaving no entry at that index.
                if(pair!=null && pair.length() > 1){
                    float value= StringUtil.parseFloat(pair.optString(1),0);

                    if(i==0 && maxValue==0 && minValue==0){
                        maxValue=value;
                        minValue=value;
                    }

                    if(value>maxValue){
                        maxValue=value;
                    }
                    if(value<minValue){
                        minValue=value;
                    }
                    yValues.add(new Entry(value,i));
                }
            }

            LineDataSet lineDataSet=new LineDataSet(yValues,name);


            lineDataSet.setCircleSize(1f);
            lineDataSet.setLineWidth(2f);
            // position % 3 picks among the first three colors, so a fourth series reuses the first
            // color.
            lineDataSet.setColor(res.getColor(colors[position % 3]));

            lineDataSet.setCircleColor(Color.WHITE);
            lineDataSet.setHighLightColor(res.getColor(colors[position % 3])); // 高亮的线的颜色
            lineDataSet.setValueTextColor(res.getColor(colors[position % 3]));

            lineDataSet.setHighlightLineWidth(0.7f);
            lineDataSet.setDrawValues(false);
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setDrawHighlightIndicators(true);
            lineDatas.add(lineDataSet);
        }
    }


    /**
     * Color resource ids resolved through res; addChartLineYData reads indexes 0 to 2.
     */
    private int[] colors={
            R.color.tab_selected,
            R.color.green,
            R.color.orange,
            R.color.chart_color1,
            R.color.chart_color2,
            R.color.chart_color3,
            R.color.chart_color4,
            R.color.chart_color5
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_record:  // 更多调仓记录
                Intent intent = new Intent(this, StorageRecordActivity.class);
                // Both detail screens receive only simUid, not strategyId.
                intent.putExtra(SIM_UID,simUid);
                startActivity(intent);
                break;
            case R.id.tv_more_hold: // 更多持仓
                Intent i=new Intent(this, PesonerHoldProfitActivity.class);
                i.putExtra(SIM_UID,simUid);
                startActivity(i);
                break;

            case R.id.tv_login:
                Intent lIntent = new Intent(this, LoginActivity.class);
                // The login result returns to onActivityResult tagged with LOGIN_CODE.
                startActivityForResult(lIntent, LOGIN_CODE);
                break;

            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()){
            case R.id.lv_holdstorage: //进入个股详情
                Intent holdIntent = new Intent(this,StocksParActivity.class);
                // position indexes holdStocks directly because that list backs the adapter. The
                // StockInfo is sent as an extra together with its symbol and name.
                holdIntent.putExtra("stockInfo",holdStocks.get(position));
                holdIntent.putExtra("stockCode",holdStocks.get(position).getSymbol());
                holdIntent.putExtra("stockName", holdStocks.get(position).getStockName());
                startActivity(holdIntent);
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
