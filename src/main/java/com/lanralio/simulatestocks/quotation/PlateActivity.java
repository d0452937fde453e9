/*
 * Shows the stocks of one board, or a gainers or losers ranking, picked by the state extra, and
 * keeps the list current by polling. onResume starts a java.util.Timer whose task runs on a
 * background thread every five seconds and sends the request that matches state through
 * IMarketNet. A non-empty response body is posted as a Message to mHandler, which parses it on the
 * main thread in dealStocks. dealStocks merges the JSON rows into stockInfos by stock code, puts
 * them in response order, trims extra rows and notifies PlateAdapter. Polling stops once isGetting
 * is false, which both onPause and a successful parse cause, and tapping a row opens
 * StocksParActivity for that stock.
 */
package com.lanralio.simulatestocks.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.PlateAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.Config;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 板块个股列表
 * 
 */
public class PlateActivity extends BaseActivity implements View.OnClickListener,
		PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	// 列表类型：0 板块个股，1 涨幅榜，-1 跌幅榜
	public static final String STATE = "state";
	public static final String PLATE_NAME = "plateName";
	public static final String PLATE_SYMBOL = "plateSymbol";

	/**
	 * Read from the STATE extra in onCreate and defaults to 0; it chooses the title texts in
	 * findView and the request the timer task sends. Any value other than 0, 1 or -1 leaves the
	 * title unset and makes the task send nothing.
	 */
	private int state = 0;

	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private TextView tvPlatType;

	// 下拉控件
	private PullRefreshLayout refreshLayout;
	private PullableListView listView;
	private PlateAdapter adapter;
	private ImageView imgNull;
	private TextView tvNull;
	private LinearLayout layNull;

	/**
	 * Passed to PlateAdapter in findView; dealStocks edits this list in place and then calls
	 * notifyDataSetChanged, and onItemClick indexes it by row position.
	 */
	private ArrayList<StockInfo> stockInfos = new ArrayList<StockInfo>();

	private IMarketNet marketNet; // 网络接口
	// 请求的时间间隔
	private static final int STOCKS_TIME = 5000;
	// 网络请求定时器
	private Timer stockTimer;
	private TimerTask STimerTask;
	/**
	 * Read on the timer thread and written on the main thread: onResume sets it true, while
	 * onPause and a successful dealStocks set it false. A tick that finds it false cancels the
	 * timer instead of requesting.
	 */
	private boolean isGetting = true;

	private String plateName; // 板块名称
	private String plateSymbol; // 板块代码

	// 请求标识
	private static final int PLATE_STOCKS = 0x142;
	private static final int INCREASE_PLATE = 0x141;

	/**
	 * Every request sends page 1 with page size 100, and nothing in this class changes either
	 * value.
	 */
	private int pageIndex = 1;
	private int pageSize = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plate);

		// Missing extras give state 0 and a null name and symbol, and with state 0 that null
		// symbol is what getPlateStocks sends.
		state = getIntent().getIntExtra(STATE, 0);
		plateName = getIntent().getStringExtra(PLATE_NAME);
		plateSymbol = getIntent().getStringExtra(PLATE_SYMBOL);

		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		tvPlatType = (TextView) findViewById(R.id.tv_plate_type);

		tvBack.setVisibility(View.VISIBLE);
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);

		if (state == 0) {
			tvTitle.setText(plateName);
			tvPlatType.setText("涨跌幅");
		} else if (state == 1) {
			tvTitle.setText("涨幅榜");
			tvPlatType.setText("涨幅");
		} else if (state == -1) {
			tvTitle.setText("跌幅榜");
			tvPlatType.setText("跌幅");
		}

		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_plate);
		listView = (PullableListView) findViewById(R.id.lv_plate);
		layNull = (LinearLayout) findViewById(R.id.lay_null);
		imgNull = (ImageView) findViewById(R.id.img_null);
		tvNull = (TextView) findViewById(R.id.tv_null);

		refreshLayout.setOnRefreshListener(this);
		// Both pull gestures are turned off on the list, so onRefresh and onLoadMore are left
		// empty and new data comes only from the timer.
		listView.setLoadMoreEnable(false);
		listView.setRefreshEnable(false);

		adapter = new PlateAdapter(this, listView, stockInfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must be set before getMarketIndex, because the first tick runs at once, and a false left
		// by onPause or dealStocks would cancel the new timer on that tick.
		isGetting = true;
		getMarketIndex();
	}

	/**
	 * 初始化定时请求数据的定时器
	 */
	private void getMarketIndex() {
		if (marketNet == null)
			marketNet = Config.getInstance().getNetFactoryControl()
					.getMarketNet();

		// Cancelling any timer and task left from an earlier resume keeps at most one polling
		// thread per activity.
		if (stockTimer != null) {
			stockTimer.cancel();
			stockTimer = null;
		}
		if (STimerTask != null) {
			STimerTask.cancel();
			STimerTask = null;
		}

		// 定时循环获取数据
		stockTimer = new Timer();
		STimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, so this only starts the request; parsing
				// and list changes go through mHandler.
				if (isGetting) {
					if (state == 1) {
						getIncreasePlate();
					} else if (state == -1) {
						getDropPlate();
					} else if (state == 0) {
						getPlateStocks();
					}
				} else {
					if (stockTimer != null) {
						stockTimer.cancel();
						stockTimer = null;
					}
				}
			}
		};
		// A delay of 0 and a period of 5000 ms mean the first request fires at once and then every
		// five seconds until a tick sees isGetting false.
		stockTimer.schedule(STimerTask, 0, STOCKS_TIME);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer is not cancelled here; it stops at its next tick, and a request already in
		// flight can still deliver its response afterwards.
		isGetting = false;
	}

	/**
	 * 请求板块个股
	 */
	private void getPlateStocks() {

		// Each request gets its own Message, which its success callback fills in and sends.
		final Message msg = new Message();

		marketNet.getPlateStocks(pageIndex, pageSize, plateSymbol,
				new TextHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						LogUtils.e("网络错误：getPlateStocks()");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						// An empty body is logged and dropped, so the list stays as it was.
						if (!TextUtils.isEmpty(response)) {
							msg.what = PLATE_STOCKS;
							msg.obj = response;
							mHandler.sendMessage(msg);
						} else {
							LogUtils.e("响应数据为空：getPlateStocks()");
						}
					}
				});
	}

	/**
	 * 请求涨幅板
	 */
	private void getIncreasePlate() {

		final Message msg = new Message();

		marketNet.getIncreasePlate(pageIndex, pageSize,
				new TextHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						LogUtils.e("网络错误：getIncreasePlate()");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						if (!TextUtils.isEmpty(response)) {
							msg.what = INCREASE_PLATE;
							msg.obj = response;
							mHandler.sendMessage(msg);
						} else {
							LogUtils.e("响应数据为空：getIncreasePlate()");
						}
					}
				});
	}

	/**
	 * 请求跌幅板
	 */
	private void getDropPlate() {

		final Message msg = new Message();

		marketNet.getDropPlate(pageIndex, pageSize,
				new TextHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						LogUtils.e("网络错误：getDropPlate()");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						if (!TextUtils.isEmpty(response)) {
							// The losers response uses the same INCREASE_PLATE code as the gainers
							// request, since the handler sends both to dealStocks.
							msg.what = INCREASE_PLATE;
							msg.obj = response;
							mHandler.sendMessage(msg);
						} else {
							LogUtils.e("响应数据为空：getDropPlate()");
						}
					}
				});
	}

	/**
	 * 处理股票数据
	 * 
	 * @param stockData
	 */
	private void dealStocks(String  stockData) {

		try {

			// Expects a top-level JSON array of stock objects; text that is not an array throws
			// here, the exception is printed, and the list is left unchanged.
			JSONArray jay = new JSONArray(stockData);

			if (jay != null && jay.length() > 0) {

				if (stockInfos == null) {
					stockInfos = new ArrayList<StockInfo>();
				}
				for (int i = 0; i < jay.length(); i++) {

					JSONObject job = jay.optJSONObject(i);

					StockInfo info = new StockInfo();

					// optString returns an empty string for a missing key, so absent fields become
					// empty text rather than null.
					info.setSymbol(job.optString("symbol"));
					info.setStockCode(job.optString("code"));
					info.setStockName(job.optString("name"));
					info.setTradePrice(StringUtils.formatValue(
							job.optString("trade"), "#0.00"));
					info.setPriceChange(StringUtils.formatValue(
							job.optString("pricechange"), "#0.00"));
					info.setPriceChangeRate(StringUtils.formatValue(
							job.optString("changepercent"), "#0.00"));
					info.setPriceBuy(StringUtils.formatValue(
							job.optString("buy"), "#0.00"));
					info.setPriceSell(StringUtils.formatValue(
							job.optString("sell"), "#0.00"));
					info.setSettlementPrice(StringUtils.formatValue(
							job.optString("settlement"), "#0.00"));
					info.setOpenPrice(StringUtils.formatValue(
							job.optString("open"), "#0.00"));
					info.setHighPrice(StringUtils.formatValue(
							job.optString("high"), "#0.00"));
					info.setLowPrice(StringUtils.formatValue(
							job.optString("low"), "#0.00"));
					info.setTradeVolume(job.optString("volume"));
					info.setTradeAmount(job.optString("amount"));
					info.setTradeTime(job.optString("ticktime"));
					info.setPer(job.optString("per"));
					info.setPb(job.optString("pb"));
					info.setTotalCap(job.optString("mktcap"));
					info.setCirculateCap(job.optString("nmc"));
					info.setTurnoverRate(job.optString("turnoverratio"));

					// Entries are matched by stock code. A match is updated and moved to its
					// response index i; an unmatched row is inserted at its response index i.
					if (stockInfos.size() > 0) {
						for (int j = 0; j < stockInfos.size(); j++) {

							StockInfo stock = stockInfos.get(j);

							if (stock.getStockCode().equals(
									info.getStockCode())) {

								stock.setSymbol(info.getSymbol());
								stock.setStockName(info.getStockName());
								stock.setTradePrice(info.getTradePrice());
								stock.setPriceChange(info.getPriceChange());
								stock.setPriceChangeRate(info
										.getPriceChangeRate());
								stock.setPriceBuy(info.getPriceBuy());
								stock.setPriceSell(info.getPriceSell());
								stock.setSettlementPrice(info
										.getSettlementPrice());
								stock.setOpenPrice(info.getOpenPrice());
								stock.setHighPrice(info.getHighPrice());
								stock.setLowPrice(info.getLowPrice());
								stock.setTradeVolume(info.getTradeVolume());
								stock.setTradeAmount(info.getTradeAmount());
								stock.setTradeTime(info.getTradeTime());
								stock.setPer(info.getPer());
								stock.setPb(info.getPb());
								stock.setTotalCap(info.getTotalCap());
								stock.setCirculateCap(info.getCirculateCap());
								stock.setTurnoverRate(info.getTurnoverRate());

								// Example: the list is [A,B,C] and the response is [C,A]. At i=0,
								// C is found at j=2, removed and reinserted at 0, giving [C,A,B];
								// at i=1, A is already at index 1 and stays.
								if (j > i) {
									stockInfos.remove(j);
									stockInfos.add(i, stock);
								}

								break;
							}

							// Reached only when the last existing entry did not match, so a new
							// code is inserted at i, and the break keeps the loop from reaching
							// the row it just added.
							if (j == stockInfos.size() - 1) {
								stockInfos.add(i, info);
								break;
							}
						}
					} else {
						// On an empty list i equals the current size at each step, so the rows
						// keep response order.
						stockInfos.add(i, info);
					}

					// After the last row is merged, entries beyond the response length are
					// dropped; in the example, [C,A,B] becomes [C,A]. k never increments, so index
					// k is removed until the size equals jay.length().
					if (i == jay.length() - 1
							&& jay.length() < stockInfos.size()) {
						for (int k = jay.length(); k < stockInfos.size();) {
							stockInfos.remove(k);
						}
					}
				}

				// The next timer tick sees false and cancels the timer, so polling ends after the
				// first parsed non-empty response until the next onResume.
				isGetting = false;

				adapter.notifyDataSetChanged();

			} else {
				// An empty array leaves both the list and isGetting unchanged, so polling goes on.
				LogUtils.e("涨幅板或跌幅板数据为空！");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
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
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		// 去股票交易界面
		Intent intent = new Intent(this, StocksParActivity.class);
		// position indexes stockInfos directly, so it relies on the adapter showing rows in list
		// order; the stock's symbol, not its code, is sent as stockCode.
		intent.putExtra("stockInfo", stockInfos.get(position));
		intent.putExtra("stockCode", stockInfos.get(position).getSymbol());
		intent.putExtra("stockName", stockInfos.get(position).getStockName());
		startActivity(intent);
	}

	// 获取数据标识
	private static final int ERROR = 400;
	private static final int SUCCESS = 200;

	/**
	 * Built with the activity on the main thread and no Looper argument, so handleMessage, and
	 * with it dealStocks and the adapter update, runs on the main thread.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				showToast((String) msg.obj);
				break;

			case SUCCESS:
				showToast((String) msg.obj);
				break;

			// Both gainers and losers responses arrive under this code.
			case INCREASE_PLATE:
				String strIncrease = (String) msg.obj;
				dealStocks(strIncrease);
				break;

			case PLATE_STOCKS:
				String strPlateStocks = (String) msg.obj;
				dealStocks(strPlateStocks);
				break;

			default:
				break;
			}
		}
	}

	private MyHandler mHandler = new MyHandler();
}
