/*
 * Shows one market index, titled from the intent. While the screen is resumed, a timer fetches the
 * real-time quote every 5 seconds and hands each non-empty response to a Handler; the handler
 * parses the response's two quoted, comma-separated lines into the header and detail cells. Four
 * tabs switch between a minute chart and daily, weekly and monthly K-line charts. Each chart has
 * its own layout and util object and loads its data the first time its tab is chosen while it is
 * still empty. While a chart value is selected, the chart's touch listener stops the scroll view
 * from refreshing or intercepting the touch, so dragging across the chart is not taken over by
 * scrolling.
 */
package com.lanralio.simulatestocks.quotation;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.tabbar.TabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.KLineUtil;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.util.TimeLineUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 大盘指数行情
 */
public class MarketIndexActviity extends BaseActivity implements PullRefreshLayout.OnRefreshListener,
		View.OnClickListener {

	private PullRefreshLayout refreshLayout;
	private PullableScrollView scrollView;
	private TextView tvBack, tvTitle, tvIndexing;
	private RelativeLayout laySearch;
	private TabBar tabBar;
	private RadioGroup radioGroup;
	private LinearLayout layTimeLine, layDKline, layWKline, layMKline;
	private View cursorView;
	/**
	 * The order of these labels fixes the tab index, 0 to 3, that viewChanged and the selection
	 * listener switch on.
	 */
	private String[] ary = new String[] { "分时图", "日K", "周K", "月K" };
	private TimeLineUtil timeLineUtil;
	private KLineUtil dkUtil, wkUtil, mkUtil;

	private TextView th1, th2, th3, td1, td2, td3, td4, td5, td6, td7, td8;

	private Resources res;
	private IMarketNet marketNet;
	private TimerTask STimerTask;
	private Timer stockTimer;
	private static final int SUCCESS = 200;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs on the main thread.
	 */
	private MyHandler mHandler = new MyHandler();

	/**
	 * onCreate overwrites this default with the intent extra, which is null when the extra is
	 * absent.
	 */
	private String marketName = "深证成指";// 大盘指数名称
	private String stockCode;
	/**
	 * The timer thread reads this flag. onResume sets it and onPause clears it.
	 */
	private boolean isGetting = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketindex);
		res = getResources();

		marketName = getIntent().getStringExtra("marketName");
		stockCode = getIntent().getStringExtra("stockCode");

		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvIndexing = (TextView) findViewById(R.id.tv_indexing);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText(marketName);
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);

		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_marketindex);
		scrollView = (PullableScrollView) findViewById(R.id.scrollview_content_marketindex);

		refreshLayout.setOnRefreshListener(this);

		scrollView.setLoadMoreEnable(false);
		scrollView.setRefreshEnable(false);
		scrollView.smoothScrollTo(0, 0);

		th1 = (TextView) findViewById(R.id.th_1);
		th2 = (TextView) findViewById(R.id.th_2);
		th3 = (TextView) findViewById(R.id.th_3);
		td1 = (TextView) findViewById(R.id.td_1);
		td2 = (TextView) findViewById(R.id.td_2);
		td3 = (TextView) findViewById(R.id.td_3);
		td4 = (TextView) findViewById(R.id.td_4);
		td5 = (TextView) findViewById(R.id.td_5);
		td6 = (TextView) findViewById(R.id.td_6);
		td7 = (TextView) findViewById(R.id.td_7);
		td8 = (TextView) findViewById(R.id.td_8);

		radioGroup = (RadioGroup) findViewById(R.id.rg_marketindex);
		cursorView = (View) findViewById(R.id.cursor_view);

		findTimeLine();
		findDKlineView();
		findWKlineView();
		findMKlineView();
		// Tab 0 is selected first, so the minute data is fetched here rather than through the
		// selection listener.
		timeLineUtil.getMinutesData(stockCode);

		addTabs();
	}

	private void findTimeLine() {
		layTimeLine = (LinearLayout) findViewById(R.id.lay_timeline);
		timeLineUtil = new TimeLineUtil(this, layTimeLine);
		// While a value is selected, the scroll view may neither pull-refresh nor intercept
		// touches. Lifting the finger re-enables refresh, but interception is restored only by
		// onNothingSelected.
		timeLineUtil.setOnTouchValueListener(new TimeLineUtil.OnTLTouchValueListener() {

			@Override
			public void onValueSelected() {
				scrollView.setRefreshEnable(false);
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onNothingSelected() {
				scrollView.setRefreshEnable(true);
				scrollView.requestDisallowInterceptTouchEvent(false);
			}

			@Override
			public void onTouchUp() {
				scrollView.setRefreshEnable(true);
			}
		});
	}

	private void findDKlineView() {
		layDKline = (LinearLayout) findViewById(R.id.lay_dkline);
		dkUtil = new KLineUtil(this, layDKline);
		// Same touch handling as the minute chart, applied to the daily K-line.
		dkUtil.setOnTouchValueListener(new KLineUtil.OnKLTouchValueListener() {

			@Override
			public void onValueSelected() {
				scrollView.setRefreshEnable(false);
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onNothingSelected() {
				scrollView.setRefreshEnable(true);
				scrollView.requestDisallowInterceptTouchEvent(false);
			}

			@Override
			public void onTouchUp() {
				scrollView.setRefreshEnable(true);
			}
		});
	}

	private void findWKlineView() {
		layWKline = (LinearLayout) findViewById(R.id.lay_wkline);
		wkUtil = new KLineUtil(this, layWKline);
		// Same touch handling, applied to the weekly K-line.
		wkUtil.setOnTouchValueListener(new KLineUtil.OnKLTouchValueListener() {

			@Override
			public void onValueSelected() {
				scrollView.setRefreshEnable(false);
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onNothingSelected() {
				scrollView.setRefreshEnable(true);
				scrollView.requestDisallowInterceptTouchEvent(false);
			}

			@Override
			public void onTouchUp() {
				scrollView.setRefreshEnable(true);
			}
		});
	}

	private void findMKlineView() {
		layMKline = (LinearLayout) findViewById(R.id.lay_mkline);
		mkUtil = new KLineUtil(this, layMKline);
		// Same touch handling, applied to the monthly K-line.
		mkUtil.setOnTouchValueListener(new KLineUtil.OnKLTouchValueListener() {

			@Override
			public void onValueSelected() {
				scrollView.setRefreshEnable(false);
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onNothingSelected() {
				scrollView.setRefreshEnable(true);
				scrollView.requestDisallowInterceptTouchEvent(false);
			}

			@Override
			public void onTouchUp() {
				scrollView.setRefreshEnable(true);
			}
		});
	}

	/** ********************************** tab list相关 ************************************* */

	private void addTabs() {
		// 每个单选按钮的id与下面addTabIntent使用的id一致
		for (int i = 0; i < ary.length; i++) {
			// The radio group needs at least four children; the children receive ids 311 to 314 in
			// order.
			radioGroup.getChildAt(i).setId(i + 311);
		}
		tabBar = new TabBar(radioGroup, ary.length) {// 创建TabBar

			@Override
			protected void viewChanged(int nextViewIndex) {
				// All four charts are hidden first, so exactly one is visible for an index from 0
				// to 3 and none for any other index.
				layTimeLine.setVisibility(View.GONE);
				layDKline.setVisibility(View.GONE);
				layWKline.setVisibility(View.GONE);
				layMKline.setVisibility(View.GONE);
				switch (nextViewIndex) {
				case 0:
					layTimeLine.setVisibility(View.VISIBLE);
					break;
				case 1:
					layDKline.setVisibility(View.VISIBLE);
					break;
				case 2:
					layWKline.setVisibility(View.VISIBLE);
					break;
				case 3:
					layMKline.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};

		for (int i = 0; i < ary.length; i++) {
			tabBar.addTabIntent(i + 311, ary[i], null);
		}
		tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
		tabBar.setCursorView(cursorView);
		tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
		// The selection listener is registered only after this call, so this initial selection is
		// not handled by it.
		tabBar.setSelectedItem(0);
		tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

			@Override
			public boolean onTarItemSelected(ITabBar tabbar, int index) {
				switch (index) {
				case 0:
					// Data is fetched only while the util reports none, so returning to a tab does
					// not refetch. Each K-line util gets a different bar type key.
					if (timeLineUtil.isNullData()) {
						timeLineUtil.getMinutesData(stockCode);
					}
					break;
				case 1:
					if (dkUtil.isNullData()) {
						dkUtil.getKLineDatas(stockCode, "stockdaybar");
					}
					break;
				case 2:
					if (wkUtil.isNullData()) {
						wkUtil.getKLineDatas(stockCode, "stockweekbar");
					}
					break;
				case 3:
					if (mkUtil.isNullData()) {
						mkUtil.getKLineDatas(stockCode, "stockmonthbar");
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before polling restarts, or the new timer's first tick would cancel it
		// straight away.
		isGetting = true;
		getMarketIndex();
	}

	/**
	 * 获取实时的大盘指数
	 */
	private void getMarketIndex() {
		if (marketNet == null) {
			marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
		}
		// Any earlier timer is cancelled, so resuming again does not leave two timers polling.
		if (stockTimer != null) {
			stockTimer.cancel();
		}
		// The task captures this local timer, so it cancels its own timer even after stockTimer is
		// replaced.
		final Timer timer = new Timer();
		stockTimer = timer;
		STimerTask = new TimerTask() {

			@Override
			public void run() {
				if (isGetting) {
					getPlatterIndex();
				} else {
					timer.cancel();
				}
			}
		};
		// The first fetch runs immediately and then repeats every 5000 ms.
		stockTimer.schedule(STimerTask, 0, 5000);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The timer is not cancelled here; its next tick, up to 5 s later, sees the flag and
		// cancels it. A request already sent can still update the views after this.
		isGetting = false;
	}

	/**
	 * 获取大盘指数
	 */
	private void getPlatterIndex() {
		// A new Message is created for each request, because a Message can be sent only once.
		final Message msg = new Message();
		// The quote response body is decoded as GBK.
		marketNet.getPlatterIndex(stockCode, new TextHttpResponseHandler("GBK") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An empty body is only logged, so the views keep their previous values.
				if (!TextUtils.isEmpty(responseString)) {
					msg.what = SUCCESS;
					msg.obj = responseString;
					mHandler.sendMessage(msg);
				} else {
					LogUtils.e("响应数据为空：getPlatterIndex()");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.e("网络错误：getPlatterIndex()");
			}
		});
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				String strPlatter = (String) msg.obj;
				dealPlatterIndex(strPlatter);
				break;
			}
		}
	}

	/**
	 * Everything runs inside one try block, so a missing field throws and is caught. Any views not
	 * yet updated keep their old text.
	 */
	private void dealPlatterIndex(String jsonStr) {
		try {
			LogUtils.d("大盘指数原始数据" + jsonStr);
			String[] ary = jsonStr.split("\n");
			if (ary != null && ary.length > 1) {
				LogUtils.e("大盘指数数组长度：" + ary.length);
				LogUtils.e("ary[0]数据为：" + ary[0]);
				LogUtils.e("ary[1]数据为：" + ary[1]);
				// The text between the first and last double quote is split on commas. Fields 1 to
				// 3 are used, so a shorter array throws and skips the rest of the parse.
				String[] indexAry = ary[1].substring(ary[1].indexOf("\"") + 1, ary[1].lastIndexOf("\"")).split(",");
				if (indexAry != null && indexAry.length > 0) {
					// A "-" anywhere in field 3 turns the three header cells green; otherwise they
					// are red.
					if (indexAry[3].contains("-")) {
						th1.setTextColor(res.getColor(R.color.green));
						th2.setTextColor(res.getColor(R.color.green));
						th3.setTextColor(res.getColor(R.color.green));
					} else {
						th1.setTextColor(res.getColor(R.color.text_red));
						th2.setTextColor(res.getColor(R.color.text_red));
						th3.setTextColor(res.getColor(R.color.text_red));
					}
					// Values that format to "0.00" are shown as "---". Field 2 is written to both
					// th2 and td5.
					if ("0.00".equals(StringUtil.formatValue(indexAry[1], "#0.00"))) {
						th1.setText("---");
					} else {
						th1.setText(StringUtil.formatValue(indexAry[1], "#0.00"));
					}
					if ("0.00".equals(StringUtil.formatValue(indexAry[2], "#0.00"))) {
						th2.setText("---");
						td5.setText("---");
					} else {
						th2.setText(StringUtil.formatValue(indexAry[2], "#0.00"));
						td5.setText(StringUtil.formatValue(indexAry[2], "#0.00"));
					}
					if ("0.00".equals(StringUtil.formatValue(indexAry[3], "#0.00"))) {
						th3.setText("---");
					} else {
						// Field 3 is shown with a "%" suffix.
						th3.setText(StringUtil.formatValue(indexAry[3], "#0.00") + "%");
					}
				} else {
					LogUtils.e("indexAry数组数据为空！");
				}
				String[] infoAry = ary[0].substring(ary[0].indexOf("\"") + 1, ary[0].lastIndexOf("\"")).split(",");
				if (infoAry != null && infoAry.length > 0) {
					td1.setText(StringUtil.formatValue(infoAry[1], "#0.00"));
					td2.setText(StringUtil.formatValue(infoAry[2], "#0.00"));
					td3.setText(StringUtil.formatValue(infoAry[4], "#0.00"));
					td4.setText(StringUtil.formatValue(infoAry[5], "#0.00"));
					// Text that cannot be parsed counts as 0.
					float num = StringUtil.parseFloat(infoAry[8], 0f);
					// Large values are scaled. For example, 250000000 becomes "2.50亿", 35000
					// becomes "3.50万", and anything below 10000 shows the raw field text.
					if (num >= 100000000) {
						td7.setText(StringUtil.formatValue(num / 100000000, "#0.00") + "亿");
					} else if (num >= 10000) {
						td7.setText(StringUtil.formatValue(num / 10000, "#0.00") + "万");
					} else {
						td7.setText(infoAry[8]);
					}
					num = StringUtil.parseFloat(infoAry[9], 0f);
					if (num >= 100000000) {
						td8.setText(StringUtil.formatValue(num / 100000000, "#0.00") + "亿");
					} else if (num >= 10000) {
						td8.setText(StringUtil.formatValue(num / 10000, "#0.00") + "万");
					} else {
						td8.setText(infoAry[9]);
					}

					// td6 is (field 4 − field 5) / field 1, formatted as a percent. For example,
					// (10.5 − 10.0) / 10.2 ≈ 0.049 gives "4.90%".
					float high = StringUtil.parseFloat(infoAry[4], 0f);
					float low = StringUtil.parseFloat(infoAry[5], 0f);
					float cur = StringUtil.parseFloat(infoAry[1], 0f);
					float k = (high - low) / cur;
					td6.setText(StringUtil.formatValue("" + k, "#0.00%"));
				} else {
					LogUtils.e("infoAry数组数据为空！");
				}

			} else {
				LogUtils.e("大盘指数数据为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*********************************** 数据获取刷新 ************************************/

	@Override
	public void onRefresh(PullRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * Both refresh callbacks are empty, so a pull on the scroll view loads nothing; polling alone
	 * updates the quote.
	 */
	@Override
	public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing the activity triggers onPause, which stops the polling.
		case R.id.tv_back:
			finish();
			break;
		}
	}

}
