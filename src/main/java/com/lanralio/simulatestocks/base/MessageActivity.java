package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.MessageAdapter;
import com.lanralio.simulatestocks.entity.MessageInfo;
import com.lanralio.simulatestocks.home.RankExplainActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one page of the user's messages. Pull-to-refresh and load-more are both switched off, and
 * pageIndex never changes here, so only page 1 with 10 rows is ever requested.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {

	private TextView tvBack, tvTitle;
	private RelativeLayout laySearch;
	private PullRefreshLayout refreshLayout;
	private PullableListView listView;

	private ArrayList<MessageInfo> msgList = new ArrayList<MessageInfo>();
	private MessageAdapter adapter;
	private IUserNet net;

	/**
	 * pageIndex counts from 1. totalPage is recomputed from the server's "total" after every
	 * successful response.
	 */
	private int pageIndex = 1, pageSize = 10, total = 0, totalPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_message);
		listView = (PullableListView) findViewById(R.id.lv_message);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("消息");
		laySearch.setVisibility(View.GONE);
		tvBack.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setRefreshEnable(false);
		listView.setLoadMoreEnable(false);

		adapter = new MessageAdapter(this, listView, msgList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		getNewsList();
	}

	private void getNewsList() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token header is added before the request is sent, so the request carries the login
		// token.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getNewsList(pageIndex, pageSize, new TextHttpResponseHandler(
				"UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("getNewsList=============访问成功："
						+ responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					int res = json.optInt("code");
					// Only code 20000 leads to parsing. Any other code is turned into a toast text
					// by StringUtil.
					if (res == 20000) {
						JSONObject obj = json.optJSONObject("data");
						dealJSONMessage(obj);
					} else {
						showToast(StringUtil.toastMessage(json.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast("网络错误：" + responseString);
				System.out.println("getNewsList=============网络错误："
						+ responseString);
			}

		});
	}

	/**
	 * Appends rows to msgList without clearing it, then updates the paging state. A null object
	 * (no "data") leaves the list and the counters untouched.
	 */
	private void dealJSONMessage(JSONObject object) throws JSONException {
		if (object != null) {
			total = object.optInt("total");
			JSONArray rowArray = object.getJSONArray("rows");
			if (rowArray != null && rowArray.length() > 0) {
				for (int i = 0; i < rowArray.length(); i++) {
					JSONObject obj = rowArray.optJSONObject(i);
					MessageInfo info = new MessageInfo();
					// Missing ids default to "0", need_push to "N" and news_type to "system".
					info.setMsgId(StringUtil.dealNullStr(
							obj.optString("msg_id"), "0"));
					info.setContent(StringUtil
							.dealNullStr(obj.optString("content")));

					// seconds from the server, stored as milliseconds
					String createTime = StringUtil.dealNullStr(obj
							.optString("createtime"));
					// An empty time stays empty instead of becoming "0"; an unparsable one becomes
					// "0". For example, "1500000000" becomes "1500000000000".
					if (!TextUtils.isEmpty(createTime)) {
						createTime = ""
								+ (StringUtil.parseLong(createTime, 0L) * 1000L);
					}
					info.setCreateTime(createTime);

					info.setNeedPush(StringUtil.dealNullStr(
							obj.optString("need_push"), "N"));
					info.setNewsId(StringUtil.dealNullStr(
							obj.optString("news_id"), "0"));
					info.setNewsType(StringUtil.dealNullStr(
							obj.optString("news_type"), "system"));
					String sendTime = StringUtil.dealNullStr(obj
							.optString("sendtime"));
					if (!TextUtils.isEmpty(sendTime)) {
						sendTime = ""
								+ (StringUtil.parseLong(sendTime, 0L) * 1000L);
					}
					info.setSendTime(sendTime);
					info.setTitle(StringUtil.dealNullStr(obj.optString("title")));
					info.setToUid(StringUtil.dealNullStr(
							obj.optString("to_uid"), "0"));
					msgList.add(info);
				}
			}

			// The adapter is notified even when the page held no rows.
			adapter.notifyDataSetChanged();
			// Ceiling division: total 25 with pageSize 10 gives 3 pages, and total 20 gives 2.
			// Total 0 gives 0 pages, so pageIndex 1 >= 0 keeps load-more off.
			if (total % pageSize == 0) {
				totalPage = total / pageSize;
			} else {
				totalPage = total / pageSize + 1;
			}
			if (pageIndex >= totalPage) {
				listView.setLoadMoreEnable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.lay_exclarm: {
			Intent intent = new Intent(this, RankExplainActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh(PullRefreshLayout view) {

	}

	@Override
	public void onLoadMore(PullRefreshLayout view) {

	}

}
