/*
 * Shows a simulated user's historical profit for each stock, with the summed total above the list.
 * onCreate reads the user id from the intent, and findView wires the views and immediately
 * requests the data. The request goes to one of two endpoints depending on whether the viewer is
 * that same logged-in user, and both share one response handler. On success the handler rebuilds
 * the list, writes the total and gives the adapter the largest absolute profit. Pull-to-refresh
 * and load-more are switched off, and their callbacks do nothing.
 */
package com.lanralio.simulatestocks.stocks;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.AnalyzeProfitAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.HistStockProfit;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票历史收益页面
 */
public class AnalyzeStorageActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {

	private PullRefreshLayout refreshLayout;
	private PullableListView listView;
	private AnalyzeProfitAdapter adapter;

	private RelativeLayout laySearch;

	/**
	 * The same list instance is handed to the adapter in findView and refilled in
	 * dealStockProfitDatas.
	 */
	private ArrayList<HistStockProfit> dataList = new ArrayList<>();
	private IUserNet net;
	private String simUid = "";// 模拟人id


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_analyze);

		// This id decides which endpoint getHistStockProfit calls.
		simUid = getIntent().getStringExtra("simUid");

		findView();

	}

	private TextView tvTitle, tvBack;
	private TextView tvHistryProfit;

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("历史收益分析");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);

		tvHistryProfit = (TextView) findViewById(R.id.tv_histryprofit);
		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_hist);
		listView = (PullableListView) findViewById(R.id.lv_analyze_storage);

		refreshLayout.setOnRefreshListener(this);
		listView.setLoadMoreEnable(false);
		listView.setRefreshEnable(false);

		adapter = new AnalyzeProfitAdapter(AnalyzeStorageActivity.this, listView, dataList);
		listView.setAdapter(adapter);

		// The request runs from inside findView, so it needs the layout and simUid to be set
		// before findView is called.
		getHistStockProfit();
	}

	/**
	 * Both request paths share this handler, which decodes response bodies as UTF-8.
	 */
	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler("UTF-8") {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			showToast(400);
			System.out.println("getHistHoldStock=======网络错误：" + responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			System.out.println("getHistHoldStock============访问成功：" + responseString);
			try {
				JSONObject response = new JSONObject(responseString);
				// Only code 20000 counts as success; any other code is turned into a toast message
				// through StringUtil.
				if (response.optInt("code") == 20000) {
					JSONArray data = response.optJSONArray("data");
					dealStockProfitDatas(data);
				} else {
					showToast(StringUtil.toastMessage(response.optInt("code")));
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

	private void getHistStockProfit() {
		// The network interface is fetched from Config on the first call and reused after that.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}

		// For example, if the logged-in id is "42" and simUid is "42", the token header is
		// attached and the viewer's own history is requested; otherwise simUid is sent to the
		// other-user endpoint without a token.
		if (SharedKit.isLogin(AnalyzeStorageActivity.this) && SharedKit.getUserId(AnalyzeStorageActivity.this).equals(simUid)) {
			// 查看自己
			HttpClientContext.getInstance().addTokenHeader(AnalyzeStorageActivity.this);
			net.getHistHoldStock("1", responseHandler);
		} else {
			//查看他人
			net.getOtherHistProfit("1", simUid, responseHandler);
		}

	}

	/**
	 * 处理返回的股票历史收益数据
	 * 
	 * @param data
	 */
	private void dealStockProfitDatas(JSONArray data) {
		if (dataList == null)
			dataList = new ArrayList<HistStockProfit>();
		// The list is emptied and the view refreshed first, so a null or empty array leaves an
		// empty list, although the total text is not changed.
		dataList.clear();
		adapter.notifyDataSetChanged();
		if (data != null && data.length() > 0) {
			JSONObject job;
			HistStockProfit info;
			// For example, profits of "12.5", "-30" and "8" give cap 30 and countCap -9.5.
			float cap = 0;// 获取收益中绝对值大的那个
			float countCap = 0;
			for (int j = 0; j < data.length(); j++) {
				job = data.optJSONObject(j);
				info = new HistStockProfit();
				info.setId(job.optString("id"));
				info.setSimUid(job.optString("sim_uid"));
				info.setMatchId(job.optString("match_id"));
				info.setStockCode(job.optString("stock_code"));
				info.setStockName(job.optString("stock_name"));
				String strProfit = StringUtil.formatValue(job.optString("profit"), "#0.00");

				// Text that cannot be parsed counts as 0, both toward the cap and toward the
				// total.
				float length = StringUtil.parseFloat(strProfit, 0);
				if (Math.abs(length) > cap) {
					cap = Math.abs(length);
				}
				countCap += length;

				info.setProfit(strProfit);
				info.setActionNum(job.optString("action_num"));
				info.setBusinessNum(job.optString("business_num"));
				info.setFirstBuyDate(job.optString("first_buy_date"));
				info.setLastSellDate(job.optString("last_sell_date"));
				info.setHostDay(job.optString("host_day"));

				dataList.add(info);
			}
			// The float sum is shown through plain string concatenation, not with the "#0.00"
			// pattern.
			tvHistryProfit.setText(countCap + "");
			adapter.notifyDataChanged(cap);
		}
	}

	@Override
	public void onClick(View v) {
		// Only tvBack registers this listener, so every click closes the page.
		finish();
	}

	@Override
	public void onRefresh(PullRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {

	}

}
