/*
 * Shows a simulated trading account's profit analysis: it fetches the account's capital and held
 * stocks, then polls each holding's quote every 10000 ms and recomputes daily, monthly and total
 * returns plus a position pie chart. Separately it fetches strategy info, whose sim_uid drives a
 * trend request drawn as a multi-line chart. The capital reply stores cash and baseline figures
 * through SharedKit, and the CACULAR_PROFIT case of mHandler reads them back, so the rates depend
 * on that reply having arrived. holdStocks is shared between the timer thread and the reply that
 * fills it, guarded by the activity's monitor, and the timer thread reaches the views only through
 * mHandler. Pull-to-refresh reruns both request chains.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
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

/***
 * 收益分析   界面
 */
public class AnalyzeProfitActivity extends BaseActivity implements
		View.OnClickListener, PullRefreshLayout.OnRefreshListener {
	/**
	 * Message codes for mHandler; ERROR is also handed to showToast directly when the holdings
	 * request fails.
	 */
	private final static int STOCK_PARINFO = 321;// 个股详情
	private final static int CACULAR_PROFIT = 500;// 测算当日收益率
	private final static int SUCCESS = 200;
	private final static int ERROR = 400;
	/**
	 * Intent extra key read in onCreate to pick the account whose figures are shown.
	 */
	public static final String SIM_UID = "simUid";// 模拟用户id
	private RelativeLayout layShare;
	private TextView layDefaultChart;
	private RelativeLayout laySearch;
	private PullRefreshLayout refreshLayout;
	private PullableScrollView scrollView;
	private TextView tvStorageAnalyze;
	private TextView tvStorageShip;
	private TextView tvDate;
	private TextView tvTotalProfitRate;
	private TextView tvCurProfit;
	private TextView tvMonthProfit;
	/**
	 * Account whose capital and holdings are requested; onCreate replaces it with the intent
	 * extra, or with "25" when the extra is empty or the text null.
	 */
	private String simUid = "25";// 模拟用户id
	/**
	 * Total assets at the end of last month and last week, filled by the capital reply and used as
	 * baselines in CACULAR_PROFIT; a value of 0 makes the monthly rate show ---.
	 */
	private float lastMonthCap = 0;
	private float lastWeekCap = 0;
	/**
	 * Created lazily in getMarketIndex before the first timer tick, which getStocksInfo depends on
	 * since it does not create it.
	 */
	private IMarketNet marketNet;
	/**
	 * Shared by the capital, holdings, strategy and trend requests; each of those methods creates
	 * it on first use.
	 */
	private IUserNet net;
	// 图表控件
	private MGLineChart lineChart;
	private TextView tvName;// 点击项：名称
	private TextView tvXValue;// 点击项：X轴值
	private TextView tvYValue;// 点击项：Y轴值
	private TextView tvTitle;
	private TextView tvBack;
	/**
	 * Used for colour lookups in the handler and chart setup; it is set before findView starts any
	 * request.
	 */
	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyzeprofit);
		// A missing extra yields null here, which the check below replaces.
		simUid = getIntent().getStringExtra(SIM_UID);// 模拟用户id
		if (TextUtils.isEmpty(simUid) || "null".equalsIgnoreCase(simUid)) {
			simUid = "25";
		}
		res = getResources();
		// findView also starts the strategy and capital requests, so res and simUid must already
		// be set.
		findView();
	}

	/**
	 * 初始化控件信息
	 */
	private void findView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvXValue = (TextView) findViewById(R.id.tv_xvalue);
		tvYValue = (TextView) findViewById(R.id.tv_yvalue);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		layDefaultChart = (TextView) findViewById(R.id.lay_default_chart);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		layShare = (RelativeLayout) findViewById(R.id.lay_share);
		tvBack.setVisibility(View.VISIBLE);
		laySearch.setVisibility(View.GONE);
		tvTitle.setText("收益分析");
		tvBack.setOnClickListener(this);
		layShare.setOnClickListener(this);
		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_analyze);
		scrollView = (PullableScrollView) findViewById(R.id.scrollview_content_analyze);
		tvDate = (TextView) findViewById(R.id.tv_transdate);
		tvTotalProfitRate = (TextView) findViewById(R.id.tv_profitrate);
		tvCurProfit = (TextView) findViewById(R.id.tv_curprofit);
		tvMonthProfit = (TextView) findViewById(R.id.tv_monthprofit);
		tvStorageAnalyze = (TextView) findViewById(R.id.tv_storageanalyze);
		tvStorageShip = (TextView) findViewById(R.id.tv_storageship);
		lineChart = (MGLineChart) findViewById(R.id.line_chart_analyze);
		lineChart.setNoDataText("暂无数据");
		// Selecting a point copies its series label, X label and value into the three text views,
		// and stops the scroll view from taking over the gesture.
		lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			public void onValueSelected(Entry entry, int dataSetIndex,
					Highlight highlight) {
				// The highlight's x index is used as a label position in xValues; the value is
				// taken from the selected entry.
				int x = highlight.getXIndex();
				LineDataSet lineDataSet = (LineDataSet) lineDatas
						.get(dataSetIndex);
				String name = lineDataSet.getLabel();
				// Each entry's x index stays below the first series' point count, and addXValues
				// adds one label per point, so this lookup stays in range.
				String xVal = xValues.get(x);
				System.out.println("名称：" + name + ", X轴值：" + xVal + ", Y轴值："
						+ entry.getVal());
				tvName.setText(name);
				tvXValue.setText(xVal);
				tvYValue.setText(entry.getVal() + "");
				lineChart.setHighlightValue(highlight);
				// 解决scrollview和chart的滑动事件冲突的问题（当用户在chart上点击并滑动时候，scrolliew就不能允许刷新，并且也不能滑动了）
				scrollView.setRefreshEnable(false);
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onNothingSelected() {
				// Clearing the selection gives scrolling and pull-to-refresh back to the scroll
				// view.
				scrollView.setRefreshEnable(true);
				scrollView.requestDisallowInterceptTouchEvent(false);
			}
		});
		// Returning false lets the chart still receive every event; the listener only re-enables
		// pull-to-refresh when the finger lifts, undoing what a selection turned off.
		lineChart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				case MotionEvent.ACTION_UP:
					scrollView.setRefreshEnable(true);
					break;
				}
				return false;
			}
		});
		pieChart = (PieChart) findViewById(R.id.pie_chart_analyze);

		// Only pull-down refresh is used; load-more is turned off, matching the empty onLoadMore.
		refreshLayout.setOnRefreshListener(this);
		scrollView.setRefreshEnable(true);
		scrollView.setLoadMoreEnable(false);
		scrollView.smoothScrollTo(0, 0);

		tvStorageAnalyze.setOnClickListener(this);
		tvStorageShip.setOnClickListener(this);

		// The trend chain and the capital chain run independently; neither waits for the other.
		getStrategyInfo();
		cacularCapital();
	}

	/**
	 * 测算收益率
	 */
	private void cacularCapital() {
		// Both replies are needed before CACULAR_PROFIT gives real rates: the capital reply stores
		// cash and baselines in SharedKit, and the holdings reply fills holdStocks and starts the
		// price timer.
		getUserCapital();
		getHoldStockList();
	}

	/**
	 * 刷新动画处理
	 * 
	 * @param success
	 */
	private void refreshFinish(int success) {
		// 0 marks success and 1 failure, as passed by the holdings handler; both the refresh and
		// the load-more animations are stopped.
		refreshLayout.refreshFinish(success);
		refreshLayout.loadmoreFinish(success);
	}

	/**
	 * 用户资金信息
	 */
	private void getUserCapital() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token-bearing own-account endpoint is used only when logged in as simUid; any other
		// viewer, or a logged-out one, gets the other-user endpoint.
		if (SharedKit.isLogin(this) && simUid.equals(SharedKit.getUserId(this))) {
			HttpClientContext.getInstance().addTokenHeader(this);
			net.getUserCapital("1", capitalResponseHandler);
		} else {
			net.getOtherCapital("1", simUid, capitalResponseHandler);
		}
	}

	/**
	 * Stores capital figures for CACULAR_PROFIT to read; a network failure is only logged and
	 * triggers no recalculation.
	 */
	private TextHttpResponseHandler capitalResponseHandler = new TextHttpResponseHandler(
			"UTF-8") {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			System.out.println("getUserCapital=============网络错误："
					+ responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			System.out.println("getUserCapital================访问成功："
					+ responseString);
			try {
				JSONObject response = new JSONObject(responseString);
				// 20000 is the only code treated as success.
				if (response.optInt("code") == 20000) {
					JSONObject job = response.optJSONObject("data");
					String initBalance = job.optString("init_balance");// 初始资金
					String useableBalance = job.optString("current_balance");// 可用资金
					String yestTotalCap = job.optString("yesterday_total");// 昨日总资金
					String freezeCap = job.optString("freeze");// 冻结资金
					String monthProfit = job.optString("month_yield");
					String totalProfit = job.optString("total_yield");
					String firstTrade = job.optString("first_trade_time");
					// Missing or unparsable totals fall back to the 0 passed in, which
					// CACULAR_PROFIT displays as ---.
					lastMonthCap = StringUtil.parseFloat(
							job.optString("last_month_total_assets"), 0);
					lastWeekCap = StringUtil.parseFloat(
							job.optString("last_week_total_assets"), 0);
					// Without a yesterday figure the initial balance is used, so the daily rate is
					// then measured from the starting capital.
					if (TextUtils.isEmpty(yestTotalCap)
							|| "null".equalsIgnoreCase(yestTotalCap)) {
						yestTotalCap = initBalance;
					}
					// These four values are persisted rather than kept in fields; CACULAR_PROFIT
					// reads them back from SharedKit on every tick.
					SharedKit.saveInitCapital(AnalyzeProfitActivity.this,
							StringUtil.parseFloat(initBalance, 0));
					SharedKit.saveUseableCapital(AnalyzeProfitActivity.this,
							StringUtil.parseFloat(useableBalance, 0));
					SharedKit.saveYestCapital(AnalyzeProfitActivity.this,
							StringUtil.parseFloat(yestTotalCap, 0));
					SharedKit.saveFreezeCapital(AnalyzeProfitActivity.this,
							StringUtil.parseFloat(freezeCap, 0));
					// first_trade_time is treated as seconds and multiplied to milliseconds before
					// formatting, so 60 becomes 60000; a missing value parses to 0.
					long time = StringUtil.parseLong(firstTrade, 0) * 1000;
					// 刷新初次交易时间
					tvDate.setText("初次交易："
							+ DateUtils.parseStrTime(time + "", "yyyy-MM-dd"));
				} else {
					int code = response.optInt("code");
					showToast(code);
					// Codes 10010 to 10012 mean the login expired, so the stored login is cleared and
					// both requests go out once more through the other-user endpoints.
					if ((code == 10010 || code == 10011 || code == 10012) && SharedKit.isLogin(AnalyzeProfitActivity.this)) {// 登录失效
						// Clearing the login first makes both isLogin checks fail, so the retry
						// takes the other-user branch, and a second such code falls to the else
						// branch instead of retrying again.
						SharedKit.clearLogin(AnalyzeProfitActivity.this);
						cacularCapital();
					} else {
						// 获取用户资金信息失败，仍重新测算收益
						mHandler.sendEmptyMessage(CACULAR_PROFIT);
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

	/**
	 * 用户持仓股票列表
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
	 * Holdings of the shown account; rebuilt by dealJsonData and read by the timer task and
	 * CACULAR_PROFIT.
	 */
	private ArrayList<StockInfo> holdStocks = new ArrayList<StockInfo>();
	/**
	 * Ends the pull-to-refresh animation on every path; it is the only handler that does, so the
	 * spinner waits on the holdings reply.
	 */
	private TextHttpResponseHandler holdResponseHandler = new TextHttpResponseHandler(
			"UTF-8") {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			showToast(ERROR);
			refreshFinish(1);
			System.out.println("getHolderStockList==========网络错误："
					+ responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			System.out
					.println("getHolderStockList==========访问成功：" + responseString);
			try {
				JSONObject response = new JSONObject(responseString);
				if (response.optInt("code") == 20000) {
					JSONArray datas = response.optJSONArray("data");
					// dealJsonData also restarts the quote timer when the reply has holdings.
					dealJsonData(datas);// 结果封装到集合中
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
	 * 持仓股票数据封装
	 * 
	 * @param datas
	 */
	private synchronized void dealJsonData(JSONArray datas) {
		// Synchronized on the activity, the same lock the timer task takes when copying
		// holdStocks, so a tick never copies a half-rebuilt list. The list is cleared before the
		// empty check, so an empty reply leaves no holdings and starts no timer, while a timer
		// already running keeps firing with an empty copy.
		if (holdStocks != null) {
			holdStocks.clear();
		}
		if (datas == null || datas.length() <= 0) {
			return;
		}
		for (int i = 0; i < datas.length(); i++) {
			JSONObject job = datas.optJSONObject(i);
			StockInfo info = new StockInfo();
			info.setSymbol(job.optString("stock_code"));
			info.setStockName(job.optString("stock_name"));
			info.setUserHoldCount(StringUtil.dealNullStr(job
					.optString("total_qty")));// 持股数量
			// current_qty goes through dealNullStr with "0" and is then formatted with the
			// whole-number pattern #0.
			info.setInusedCount(StringUtil.formatValue(
					StringUtil.dealNullStr(job.optString("current_qty"), "0"),
					"#0"));// 可用数量
			info.setUserBuyPrice(StringUtil.formatValue(
					job.optString("cost_price"), "#0.00"));// 成本价
			info.setUserProfit(StringUtil.dealNullStr(job.optString("profit")));
			info.setUserProfitRate(StringUtil.dealNullStr(job
					.optString("profit_rate")));
			info.setFirstBuyTime(job.optString("first_buy_date"));
			info.setLastUpdateTime(job.optString("last_update_date"));
			holdStocks.add(info);
		}
		// info is null because type 0 polls the whole holdStocks list rather than one stock.
		getMarketIndex(null, 0);// 定时获取持仓股行情
	}

	/**
	 * 个股行情刷新参数
	 */
	private boolean isGetting = true;
	/**
	 * Set in onDestroy so replies arriving afterwards start no new timer.
	 */
	private boolean destroyed = false;
	/**
	 * Timers by purpose key; only "holdInfo" is used, letting each new timer cancel its
	 * predecessor and onDestroy cancel the last one.
	 */
	private Hashtable<String, java.util.Timer> map = new Hashtable<String, java.util.Timer>();
	/**
	 * Created with the activity on the main thread, so its messages run on the main looper and may
	 * touch views; the timer thread and the quote replies post here.
	 */
	private MyHandler mHandler = new MyHandler();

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
			// The raw quote text arrives in obj, and the StockInfo and type in the data bundle, as
			// built by getStocksInfo.
			case STOCK_PARINFO:
				String strStocksParInfo = (String) msg.obj;
				System.out.println("个股详情：" + strStocksParInfo);
				Bundle bundle = msg.getData();
				StockInfo stock = (StockInfo) bundle
						.getSerializable("stockInfo");
				int type = bundle.getInt("type");
				dealStocks(strStocksParInfo, stock, type);
				break;
			case CACULAR_PROFIT:// 测算当日收益率和总收益率
				float totalCap = 0;
				float marketValue = 0;// 总市值
				// Market value sums current price times held quantity; a price that fails to parse
				// counts as 0.
				for (StockInfo info : holdStocks) {
					float holdCount = StringUtil.parseFloat(
							info.getUserHoldCount(), 0);// 持股数量
					float curPrice = StringUtil.parseFloat(info.getTradePrice(),
							0);// 当前交易价格
					float lastPrice = StringUtil.parseFloat(
							info.getSettlementPrice(), 0);// 昨日收盘价
					marketValue += (curPrice * holdCount);
				}
				// Total assets are frozen cash plus usable cash plus market value; for example
				// frozen 1000, usable 4000 and 100 shares at 10.00 give 1000 + 4000 + 1000 = 6000.
				totalCap += (SharedKit.getFreezeCapital(AnalyzeProfitActivity.this)
						+ SharedKit.getUseableCapital(AnalyzeProfitActivity.this) + marketValue);
				// 当日收益率 = （当前总资产 - 昨日总资产） / 昨日总资产
				float curProfit = (totalCap - SharedKit.getYestCapital(AnalyzeProfitActivity.this));
				float curProfitRate = curProfit
						/ SharedKit.getYestCapital(AnalyzeProfitActivity.this);
				System.out.println("今日收益curProfit = " + curProfit
						+ ", 今日收益率curProfitRate = " + curProfitRate);
				// With yesterday's total at 5000, the example gives 1000 / 5000 = 20.00%; a zero
				// yesterday total shows --- instead of a rate.
				tvCurProfit.setText(SharedKit.getYestCapital(AnalyzeProfitActivity.this) == 0 ? "---" : StringUtil.formatValue(curProfitRate,
						"#0.00%"));
				// Only a negative rate turns green, so a zero rate is shown in red.
				if (curProfitRate < 0) {// 负数为绿色、正数为红色
					tvCurProfit.setTextColor(res.getColor(R.color.green));
				} else {
					tvCurProfit.setTextColor(res.getColor(R.color.text_red));
				}
				// 本月收益率 = (本月总资产 - 上月总资产) / 上月总资产
				float monthProfit = totalCap
						- lastMonthCap;
				// 最近7天收益 = （当前总资产 - 上周总资产）/上周总资产
				float weekProfit = totalCap - lastWeekCap;
				// 总收益 = （当前总资产 - 初始总资产） / 初始总资产
				float totalProfit = totalCap - SharedKit.getInitCapital(AnalyzeProfitActivity.this);
				// The monthly and total colours follow the signs of the differences, which match
				// the rates' signs whenever the baselines are positive.
				if (monthProfit < 0) {
					tvMonthProfit.setTextColor(res.getColor(R.color.green));
				} else {
					tvMonthProfit.setTextColor(res.getColor(R.color.text_red));
				}
				if (totalProfit < 0) {
					tvTotalProfitRate
							.setTextColor(res.getColor(R.color.green));
				} else {
					tvTotalProfitRate.setTextColor(res
							.getColor(R.color.text_red));
				}
				// Each rate divides by its own baseline, and a zero baseline shows --- instead;
				// with lastMonthCap at 5500 the example gives 500 / 5500 = 9.09%.
				tvMonthProfit.setText(lastMonthCap == 0 ? "---" : StringUtil.formatValue(monthProfit
						/ lastMonthCap, "#0.00%"));
				tvTotalProfitRate.setText(SharedKit.getInitCapital(AnalyzeProfitActivity.this) == 0 ? "---" :
						StringUtil.formatValue(totalProfit
								/ SharedKit.getInitCapital(AnalyzeProfitActivity.this),
						"#0.00%"));
				// 仓位占比
				/**
				 * 仓位占比 = 股票总价值 / （股票总价值 + 现金）
				 */
				if (totalCap == 0) {
					// With no assets at all the position shares cannot be computed, so the pie
					// keeps its previous data.
					break;
				}
				// The three pie lists are rebuilt together, so their indexes stay aligned: one
				// entry per holding, then one for cash.
				xPies.clear();
				colorList.clear();
				yValues.clear();
				// Share of assets held in stocks; the example gives 1000 / 6000 = 16.67%, leaving
				// 83.33% as cash.
				float totalShipSpace = (marketValue/ totalCap);
				for (int k = 0; k < holdStocks.size(); k++) {
					StockInfo holdStock = holdStocks.get(k);
					float holdCount = StringUtil.parseFloat(
							holdStock.getUserHoldCount(), 0);// 持股数量
					float curPrice = StringUtil.parseFloat(
							holdStock.getTradePrice(), 0);// 当前交易价格
					float shipSpace = curPrice * holdCount / totalCap;
					holdStock.setShipSpace(StringUtil.formatValue(shipSpace,
							"#0.00%"));
					xPies.add(holdStock.getStockName() + " / "
							+ holdStock.getShipSpace());
					// colors holds eight resource ids, so a ninth holding reuses the first colour.
					colorList.add(res.getColor(colors[k
							% colors.length]));
					yValues.add(new Entry(shipSpace, k));
				}
				// Cash takes whatever share the holdings leave, so the slices add up to 1 apart
				// from float rounding.
				float otherShip = 1f - totalShipSpace;
				xPies.add("现金 / " + StringUtil.formatValue(otherShip, "#0.00%"));
				colorList.add(res.getColor(colors[holdStocks
						.size() % colors.length]));
				// The cash entry takes the next x index after the holdings.
				yValues.add(new Entry(otherShip, holdStocks.size()));
				tvStorageShip.setText(StringUtil.formatValue(totalShipSpace,
						"#0.00%"));
				showPieChart();// 展示饼图
				break;
			}
		}
	}

	/**
	 * 每10秒获取一次持仓股票的行情数据并测算收益
	 */
	private void getMarketIndex(final StockInfo info, final int type) {
		// A reply that comes after the screen was left starts no timer, as nothing would cancel it.
		if (isFinishing()) {
			return;
		}
		if (destroyed) {
			return;
		}
		if (marketNet == null) {
			marketNet = Config.getInstance().getNetFactoryControl()
					.getMarketNet();
		}
		// Each call creates a fresh Timer whose task runs at once and then every 10000 ms on the
		// timer's own thread; the previous holdings timer is cancelled below.
		Timer mTimer = new Timer();
		isGetting = true;
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// While paused the task still fires but does nothing; onResume lets the next tick
				// do its work again.
				if (!isGetting) {
					return;
				}
				switch (type) {
				case 0:
					ArrayList<StockInfo> copy;
					// Copying under the activity lock keeps dealJsonData from clearing the list
					// mid-loop; the copy holds the same StockInfo objects, not new ones.
					synchronized (AnalyzeProfitActivity.this) {
						copy = new ArrayList<StockInfo>(holdStocks);
					}
					for (int k = 0; k < copy.size(); k++) {
						// These requests are asynchronous, and the profit message below is posted
						// without waiting for their replies.
						getStocksInfo(copy.get(k), type);
					}
					mHandler.sendEmptyMessage(CACULAR_PROFIT);
					break;
				}
			}
		}, 0, 10000);
		String key = "";
		switch (type) {
		case 0:// 持仓股信息获取
			key = "holdInfo";
			// Cancelling the prior timer before storing the new one keeps at most one holdings
			// timer alive.
			if (map.get(key) != null) {
				java.util.Timer timer = map.get(key);
				System.out.println("timer对象 = " + timer + ", type = " + type);
				timer.cancel();
			}
			map.put(key, mTimer);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer keeps its schedule; only its work is skipped while paused.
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
		// Set before the timer is cancelled, so a holdings reply arriving later is turned away by
		// getMarketIndex.
		destroyed = true;
		String key = "";
		key = "holdInfo";
		if (map.get(key) != null) {
			java.util.Timer timer = map.get(key);
			timer.cancel();
		}
	}

	/**
	 * Replies are decoded as GBK, and a non-empty body is passed to mHandler as STOCK_PARINFO so
	 * dealStocks runs on the main looper.
	 */
	private void getStocksInfo(final StockInfo info, final int type) {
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
						// An empty body is only logged, leaving the stock's previous quote fields
						// in place.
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

	/**
	 * Pie chart inputs filled by CACULAR_PROFIT; colorList and xPies run in step with the entries'
	 * x indexes in yValues, and addChartLineYData declares its own local list of the same name,
	 * leaving this one untouched.
	 */
	private ArrayList<Integer> colorList = new ArrayList<Integer>();
	private ArrayList<Entry> yValues = new ArrayList<Entry>();
	private ArrayList<String> xPies = new ArrayList<String>();
	private PieChart pieChart;
	private PieData mPieData;

	/**
	 * 仓位占比饼图展示
	 */
	private void showPieChart() {
		// Called on each tick that has assets, so the whole pie is reconfigured and given a new
		// data object every time.
		pieChart.setHoleRadius(30);
		pieChart.setTransparentCircleRadius(30);

		pieChart.setDescription("");
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);

		pieChart.setRotationAngle(0);

		pieChart.setRotationEnabled(false);
		pieChart.setUsePercentValues(true);
		pieChart.setCenterText("");
		pieChart.setNoDataTextDescription("暂无仓位数据");

		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(1f);
		pieDataSet.setColors(colorList);
		// Slice values are not drawn; the percentages appear instead in the legend labels built
		// into xPies.
		pieDataSet.setDrawValues(false);

		mPieData = new PieData(xPies, pieDataSet);
		pieChart.setData(mPieData);

		Legend mLegend = pieChart.getLegend();
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setWordWrapEnabled(true);
		mLegend.setXEntrySpace(16f);
		mLegend.setYEntrySpace(5f);

		pieChart.invalidate();
		pieChart.notifyDataSetChanged();
	}

	/**
	 * 个股详情
	 * 
	 * @param jsonStr
	 * @param stockInfo
	 * @param type
	 */
	private void dealStocks(String jsonStr, StockInfo stockInfo, int type) {
		// The reply carries one quoted string of fields separated by "~"; the text between the
		// first and last double quote is split, and at least 48 fields are required because
		// indexes up to 46 are read below.
		try {
			String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1,
					jsonStr.lastIndexOf("\"")).split("~");
			if (ary == null || ary.length < 48) {
				LogUtils.e("个股详情数据为空！");
				return;
			}
			stockInfo.setStockCode(ary[2]);
			stockInfo.setStockName(ary[1]);// 中文名称
			stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));// 当前价
			stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));// 涨跌
			stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32],
					"#0.00"));// 涨跌幅(百分比)
			stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));// 买一报价
			stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));// 卖一报价
			stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4],
					"#0.00"));// 昨收
			stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));// 今开
			stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));// 最高
			stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));// 最低
			stockInfo.setTradeVolume(ary[36]);// 成交量
			stockInfo.setTradeAmount(ary[37]);// 成交额
			stockInfo.setTradeTime(ary[30]);// 时间
			stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---"));
			stockInfo.setPb(ary[46]);
			stockInfo.setTotalCap(ary[45]);// 总市值
			stockInfo.setCirculateCap(ary[44]);// 流通市值
			stockInfo.setTurnoverRate(StringUtils
					.formatValue(ary[38], "#0.00"));// 换手率
			stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));// 振幅
			// Type 0 also recomputes the holding's profit from its cost price: cost 8.00, price
			// 10.00 and 100 shares give (10 - 8) × 100 = 200, and 200 / (8 × 100) = 25.00%.
			switch (type) {
			case 0:// 用户持仓股票信息
				float buyPrice = StringUtil.parseFloat(
						stockInfo.getUserBuyPrice(), 0);
				float holdCount = StringUtil.parseFloat(
						stockInfo.getUserHoldCount(), 0);
				float curPrice = StringUtil.parseFloat(
						stockInfo.getTradePrice(), 0);
				float profit = (curPrice - buyPrice) * holdCount;// 持仓利润
				stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));// 持仓盈亏
				// A zero cost price shows --- instead of dividing by it.
				if (buyPrice == 0) {
					stockInfo.setUserProfitRate("---");
				} else {
					stockInfo.setUserProfitRate(StringUtil.formatValue(profit
							/ (buyPrice * holdCount), "#0.00%"));// 盈亏百分比
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 图表控件
	ArrayList<ILineDataSet> lineDatas = new ArrayList<ILineDataSet>();
	/**
	 * One label per point of the first trend series, while lineDatas holds one set per non-empty
	 * series in reply order; the selection listener and the marker both read them.
	 */
	private ArrayList<String> xValues = new ArrayList<String>();
	private LineData mLineData;
	/**
	 * Colour resource ids shared by the line chart and the pie chart, picked by index modulo the
	 * array length.
	 */
	private int[] colors = { R.color.tab_selected, R.color.green, R.color.orange,
			R.color.chart_color1, R.color.chart_color2, R.color.chart_color3,
			R.color.chart_color4, R.color.chart_color5 };
	/**
	 * Y range across every series' points, which showChart pads to set the left axis limits.
	 */
	private float maxValue = 0;// Y轴最大值
	private float minValue = 0;// Y轴最小值

	/**
	 * 获取策略信息
	 */
	private void getStrategyInfo() {
		// The strategy request sends no user id, and its reply's sim_uid picks whose trend is
		// drawn, independent of this screen's simUid.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		net.getStrategyInfo("1", new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				System.out.println("getStrategyInfo===================网络错误："
						+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("getStrategyInfo==================访问成功："
						+ responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						JSONObject data = response.optJSONObject("data");
						String sim_uid = StringUtil.dealNullStr(
								data.optString("sim_uid"), "4");
						// 获取走势图
						getTrendChart(sim_uid);
					} else {
						showToast(StringUtil.toastMessage(response
								.optInt("code")));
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
	 * 获取走势图
	 * 
	 * @param simUid
	 *            模拟用户id
	 */
	private void getTrendChart(String simUid) {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// addTokenHeader is called unconditionally here, unlike the capital and holdings requests,
		// and the logged-in user id is sent along with sim_uid.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getProfitTrend("1", simUid, SharedKit.getUserId(this),
				new TextHttpResponseHandler("UTF-8") {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						System.out
								.println("getProfitTrend===================网络错误："
										+ responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						System.out
								.println("getProfitTrend=================访问成功："
										+ responseString);
						try {
							JSONObject response = new JSONObject(responseString);
							if (response.optInt("code") == 20000) {
								JSONArray data = response.optJSONArray("data");
								dealCharDatas(data);// 图表数据处理
							} else {
								showToast(StringUtil.toastMessage(response
										.optInt("code")));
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
	 * Longest series length seen; showChart hides the placeholder view only when some series has
	 * at least two points.
	 */
	private int maxChartCount = 0;

	/**
	 * 图表数据处理
	 * 
	 * @param data
	 */
	private void dealCharDatas(JSONArray data) {
		// An empty reply leaves the previous chart untouched.
		if (data == null || data.length() <= 0) {
			return;
		}
		if (lineDatas == null) {
			lineDatas = new ArrayList<ILineDataSet>();
		}
		lineDatas.clear();
		if (xValues == null) {
			xValues = new ArrayList<String>();
		}
		xValues.clear();

		// 添加x轴坐标值
		JSONArray xDatas = data.optJSONObject(0).optJSONArray("data");
		// Labels come only from the first series, whose length also caps every other series in
		// addChartLineYData; each point is an array whose element 0 is a time and element 1 an
		// amount.
		addXValues(xDatas);// 添加坐标值
		// 添加y轴坐标值
		int size = 0;
		if (xDatas != null && xDatas.length() > 0) {
			size = xDatas.length();
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject job = data.optJSONObject(i);
			if (job == null) {
				continue;
			}
			String name = StringUtil.dealNullStr(job.optString("name"));
			JSONArray jay = job.optJSONArray("data");
			// i is the series' position in the reply, which picks its colour.
			addChartLineYData(name, jay, i, size);// Y轴线增加
		}
		mLineData = new LineData(xValues, lineDatas);
		// The marker gets the same lists the selection listener reads.
		lineChart.setMarker(
				new TrendMarkView(this, R.layout.dialog_markview, lineChart,
						R.color.text_title), lineDatas, xValues);
		showChart();// 展示走势图
	}

	/**
	 * 展示走势图
	 */
	private void showChart() {
		// 不绘制边框
		lineChart.setDrawBorders(false);
		// 无数据时提示
		lineChart.setDescription("");
		lineChart.setNoDataTextDescription("暂无走势数据");
		lineChart.setNoDataText("暂无数据");
		// 是 否绘制背景颜色。
		// 如果为true，
		// 绘制图表的背景。
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x70FFFFFF);
		// 是否可以触摸
		lineChart.setTouchEnabled(true);
		// 是否可以拖拽
		lineChart.setDragEnabled(true);
		// 是否可以缩放,x和y轴, 默认是true
		lineChart.setScaleEnabled(false);
		// 如果禁用,扩展可以在x轴和y轴分别完成
		lineChart.setPinchZoom(false);// 缩放功能
		// 设置背景
		lineChart.setBackgroundColor(android.graphics.Color.WHITE);

		XAxis xAxis = lineChart.getXAxis();// 获取X轴
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 让X轴显示在底部

		YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
		yAxis.setTextColor(res.getColor(R.color.text_title));
		// The axis is padded by a tenth of the range on each side: max 120 and min 100 give a step
		// of 2 and an axis from 98 to 122.
		float avgValue = (float) (maxValue - minValue) / 10;
		yAxis.setAxisMinValue(minValue - avgValue);
		yAxis.setAxisMaxValue(maxValue + avgValue);
		// 设置Y轴上的标签数量
		yAxis.setLabelCount(5, true);

		YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
		// The right axis keeps its line but draws no labels.
		yAxisR.setLabelCount(0, true);// 右边的y轴不画标签
		yAxisR.setDrawLabels(false);

		// 设置一个表数据
		lineChart.setData(mLineData);
		// The placeholder view stays visible unless some series has two or more points.
		if (maxChartCount >= 2) {
			layDefaultChart.setVisibility(View.GONE);
		} else {
			layDefaultChart.setVisibility(View.VISIBLE);
		}
		// 获取标签实例
		Legend mLegend = lineChart.getLegend();
		// 设置样式，默认为SQUARE（方框），除开SQUARE，LINE（直线），CIRCLE（圆圈）
		mLegend.setForm(Legend.LegendForm.LINE);
		// 显示在图表下方（靠左显示）
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		mLegend.setFormSize(14f);// 图例图形大小
		mLegend.setWordWrapEnabled(true);
		// 标签之间的x轴距离 和 Y轴距离
		mLegend.setXEntrySpace(36f);
		mLegend.setYEntrySpace(5f);
		mLegend.setTextColor(res.getColor(R.color.tab_normal));
		
		//是否应用动画
		lineChart.animateX(1000);
		// 刷新界面
		lineChart.invalidate();
		lineChart.notifyDataSetChanged();
	}

	/**
	 * 添加x轴坐标值
	 * 
	 * @param data
	 */
	private void addXValues(JSONArray data) {
		if (data == null || data.length() <= 0) {
			return;
		}
		for (int k = 0; k < data.length(); k++) {
			JSONArray xData = data.optJSONArray(k);
			// A missing or empty point still adds an empty label, keeping labels aligned with
			// point indexes.
			if (xData == null || xData.length() <= 0) {
				xValues.add("");
				continue;
			}
			// Element 0 is turned into yyyy-MM-dd text by DateUtils.parseStrTime.
			String time = xData.optString(0);
			time = DateUtils.parseStrTime(time, "yyyy-MM-dd");
			xValues.add(time);
		}
	}

	/**
	 * 添加y轴坐标值
	 * 
	 * @param name
	 * @param jay
	 * @param position
	 * @param size
	 */
	private void addChartLineYData(String name, JSONArray jay, int position,
			int size) {
		// A series with no points adds no data set, so later series shift down one index in
		// lineDatas, while still taking their colour from their reply position.
		if (jay == null || jay.length() <= 0) {
			return;
		}
		if (jay.length() > maxChartCount) {
			maxChartCount = jay.length();
		}
		// size is capped to this series' length; 30 labels and a 20-point series give 20 entries.
		if (jay.length() < size) {
			size = jay.length();
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < size; i++) {
			JSONArray ary = jay.optJSONArray(i);
			// Malformed points are skipped but the index still advances, so the remaining entries
			// keep their label positions and leave a gap.
			if (ary == null || ary.length() <= 1) {
				continue;
			}
			float value = StringUtil.parseFloat(ary.optString(1), 0);// 金额
			// The first point seeds the range only while both bounds are still 0; after that the
			// bounds only widen.
			if (i == 0 && maxValue == 0 && minValue == 0) {
				maxValue = value;
				minValue = value;
			}
			if (value > maxValue) {
				maxValue = value;
			}
			if (value < minValue) {
				minValue = value;
			}
			yValues.add(new Entry(value, i));
		}
		LineDataSet lineDataSet = new LineDataSet(yValues, name);
		lineDataSet.setCircleSize(1f);
		lineDataSet.setLineWidth(2);// 单位dp
		// Line and highlight colours come from position modulo eight, while the value text uses
		// only the first three colours, though values are not drawn.
		lineDataSet.setColor(res.getColor(colors[position % colors.length]));
		// 设置圆点的颜色
		lineDataSet.setCircleColor(0xFFFFFFFF);
		lineDataSet
				.setHighLightColor(res.getColor(colors[position % colors.length]));
		lineDataSet.setValueTextColor(res.getColor(colors[position % 3]));
		lineDataSet.setHighlightLineWidth(0.7f);
		lineDataSet.setDrawValues(false);
		lineDataSet.setHighlightEnabled(true);
		lineDataSet.setDrawHighlightIndicators(true);
		lineDatas.add(lineDataSet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_storageanalyze:// 仓位分析
			Intent intent = new Intent(this, AnalyzeStorageActivity.class);
			// Passes simUid under the key "simUid", the same text as SIM_UID.
			intent.putExtra("simUid", simUid);
			startActivity(intent);
			break;
		case R.id.tv_storageship:// 仓位占比饼图分析
			Intent intent2 = new Intent(this, StorageParActivity.class);
			intent2.putExtra("simUid", simUid);
			startActivity(intent2);
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh(PullRefreshLayout pullRefreshLayout) {
		// Refresh reruns both chains; the spinner stops when the holdings reply arrives.
		getStrategyInfo();// 获取策略信息
		cacularCapital();// 重新测算收益率
	}

	/**
	 * Load-more is turned off in findView, so this is left empty.
	 */
	@Override
	public void onLoadMore(PullRefreshLayout pullRefreshLayout) {

	}

}
