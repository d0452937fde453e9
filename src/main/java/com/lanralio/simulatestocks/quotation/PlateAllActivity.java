/*
 * Shows all boards in a list that refreshes every five seconds while the screen is resumed, and
 * opens PlateActivity for a tapped board. onResume starts a Timer whose task calls getHotPlate on
 * a background thread. The GBK-decoded response is cut down to its JSON array and posted to
 * mHandler, which runs dealPlates on the main thread. dealPlates rebuilds plateDatas from
 * comma-separated strings and notifies PlateAllAdapter, and onPause clears isGetting so that the
 * next tick cancels the timer.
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
import com.lanralio.simulatestocks.adapter.PlateAllAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.PlateInfo;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 全部板块列表
 * 
 */
public class PlateAllActivity extends BaseActivity implements
		View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;

	// 下拉控件
	private PullRefreshLayout refreshLayout;
	private PullableListView listView;
	private PlateAllAdapter adapter;
	private ImageView imgNull;
	private TextView tvNull;
	private LinearLayout layNull;

	/**
	 * Passed to PlateAllAdapter in findView; dealPlates clears and refills this list in place and
	 * then notifies the adapter.
	 */
	private ArrayList<PlateInfo> plateDatas = new ArrayList<PlateInfo>();

	private IMarketNet marketNet; // 网络接口
	// 请求的时间间隔
	private static final int STOCKS_TIME = 5000;
	// 网络请求定时器
	private Timer stockTimer;
	private TimerTask STimerTask;
	/**
	 * Only onResume and onPause change this flag, so polling runs for as long as the screen stays
	 * resumed.
	 */
	private boolean isGetting = true;

	// 请求标识
	private static final int HOT_PLATE = 0x13c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plateall);

		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		tvBack.setVisibility(View.VISIBLE);
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);

		tvTitle.setText("全部板块");

		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_plateall);
		listView = (PullableListView) findViewById(R.id.lv_plateall);
		layNull = (LinearLayout) findViewById(R.id.lay_null);
		imgNull = (ImageView) findViewById(R.id.img_null);
		tvNull = (TextView) findViewById(R.id.tv_null);

		refreshLayout.setOnRefreshListener(this);
		listView.setLoadMoreEnable(false);
		listView.setRefreshEnable(false);

		adapter = new PlateAllAdapter(this, listView, plateDatas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set before the timer starts, because its first tick runs at once and would cancel the
		// timer if the flag were still false from onPause.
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

		// Any timer and task from an earlier resume are cancelled first, so only one polling
		// thread runs.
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
				if (isGetting) {
					getHotPlate();
				} else {
					if (stockTimer != null) {
						stockTimer.cancel();
						stockTimer = null;
					}
				}
			}
		};
		// The first request fires immediately and then every 5000 ms on the timer's thread.
		stockTimer.schedule(STimerTask, 0, STOCKS_TIME);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer stops at its next tick rather than right away, and a response already in
		// flight can still arrive.
		isGetting = false;
	}

	/**
	 * 请求热门板块
	 */
	private void getHotPlate() {

		// Each request gets its own Message, which its success callback fills in and sends.
		final Message msg = new Message();

		// The response body is decoded as GBK before it is trimmed.
		marketNet.getHotPlate(new TextHttpResponseHandler("GBK") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				LogUtils.e("网络错误：getIncreasePlate()");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (!TextUtils.isEmpty(response)) {
					// 截取响应中的 JSON 数组部分
					msg.what = HOT_PLATE;
					// Keeps only the text from the first '[' through the last ']'. Example:
					// "x=[1,2];" becomes "[1,2]". A body without '[' is logged and skipped.
					if (response.indexOf("[") < 0) {
						LogUtils.e("响应数据格式错误：getIncreasePlate()");
						return;
					}
					msg.obj = response.substring(response.indexOf("["),
							response.lastIndexOf("]") + 1);
					mHandler.sendMessage(msg);
				} else {
					LogUtils.e("响应数据为空：getIncreasePlate()");
				}
			}
		});
	}

	/**
	 * 解析板块数据
	 * 
	 * @param response
	 */
	private void dealPlates(String response) {

		try {

			// Expects a JSON array whose elements are strings; if parsing fails, the exception is
			// printed and the previous rows stay.
			JSONArray jay = new JSONArray(response);

			if (jay != null && jay.length() > 0) {

				if (plateDatas == null) {
					plateDatas = new ArrayList<PlateInfo>();
				}

				// Cleared only after a non-empty array is parsed, so an empty response keeps the
				// last rows on screen, while a full one replaces every row.
				plateDatas.clear();

				String[] ary;

				for (int i = 0; i < jay.length(); i++) {

					// Each element is one board as comma-separated text, and index 0 becomes the
					// symbol, 1 the name and 5 the formatted board rate.
					ary = jay.optString(i).split(",");

					// Rows with fewer than 13 fields are skipped, and fields past index 12 are
					// ignored.
					if (ary != null && ary.length >= 13) {
						PlateInfo info = new PlateInfo();
						info.setPlateSymbol(ary[0]);
						info.setPlateName(ary[1]);
						info.setAttr1(ary[2]);
						info.setAttr2(ary[3]);
						info.setAttr3(ary[4]);
						info.setPlateRate(StringUtils.formatValue(ary[5],
								"#0.00"));
						info.setAttr4(ary[6]);
						info.setAttr5(ary[7]);
						info.setMarkStockName(ary[8]);
						info.setStockRate(ary[9]);
						info.setStockPrice(ary[10]);
						info.setPirceChanged(ary[11]);
						info.setMarkStockName(ary[12]);
						plateDatas.add(info);
					}
				}

				adapter.notifyDataSetChanged();

			} else {
				LogUtils.e("热门板块数据为空！");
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

		// 去板块个股列表
		Intent intent = new Intent(this, PlateActivity.class);
		// State 0 makes PlateActivity request the stocks of the board whose symbol is passed here
		// and use its name as the title.
		intent.putExtra(PlateActivity.STATE, 0);
		intent.putExtra(PlateActivity.PLATE_NAME, plateDatas.get(position)
				.getPlateName());
		intent.putExtra(PlateActivity.PLATE_SYMBOL, plateDatas.get(position)
				.getPlateSymbol());
		startActivity(intent);
	}

	/**
	 * Built with the activity on the main thread and no Looper argument, so dealPlates and the
	 * adapter update run on the main thread.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Receives the already-trimmed array text from getHotPlate.
			case HOT_PLATE:
				String strHot = (String) msg.obj;
				dealPlates(strHot);
				break;

			default:
				break;
			}
		}
	}

	private MyHandler mHandler = new MyHandler();
}
