/*
 * Shows a paged list of activities fetched from the market network service and opens the tapped
 * item's link in WebActivity. pageActive is the page to request: it starts at 1, a pull-to-refresh
 * resets it to 1 and empties dataList, and a load-more increments it before fetching. Each
 * successful fetch appends parsed ActiveInfo items to dataList, the list the adapter displays, and
 * turns off load-more once the last page is reached. Every failed fetch goes through
 * refreshFinish(1), which rolls back a load-more page increment.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.StocksActiveAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.entity.ActiveInfo;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActiveActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;

    /**
     * Shared with the adapter, which is notified after each change; items build up across pages
     * until a refresh clears them.
     */
    private ArrayList<ActiveInfo> dataList = new ArrayList<>();
    private StocksActiveAdapter adapter;

    /**
     * Page index requested by getActivities; dealActiveData compares it with totalPage to stop
     * load-more.
     */
    private int pageActive = 1;
    private int total = 0;
    private int totalPage =1;

    private IMarketNet marketNet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_active);
        listView = (PullableListView) findViewById(R.id.lv_active);

        refreshLayout.setOnRefreshListener(this);

        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(true);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        tvTitle.setText("活动");
        laySearch.setVisibility(View.GONE);

        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();

        adapter = new StocksActiveAdapter(this, listView, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Loads page 1 as soon as the views are bound.
        getActivities();
    }

    /**
     * 获取活动列表
     */
    private void getActivities() {
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        // Each outcome below ends in refreshFinish, passing 0 only after a response with code
        // 20000 has been handled.
        marketNet.getActiveList(pageActive, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast(400);
                refreshFinish(1);
                System.out.println("getActiveList=============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getActiveList================访问成功：" + s);

                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        // If an item makes dealActiveData throw, the generic catch shows an error
                        // and refreshFinish(1) rolls the page back.
                        dealActiveData(data);
                        refreshFinish(0);
                    } else {
                        refreshFinish(1);
                        showToast(StringUtil.toastMessage(code));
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
        });
    }

    /**
     * 处理活动列表数据
     * @param data
     */
    private void dealActiveData(JSONObject data) {
        // A null data object leaves both the list and the load-more state unchanged.
        if (data != null) {
            total = data.optInt("total");
            totalPage = data.optInt("totalPage");

            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                for (int j = 0; j < list.length(); j++) {
                    // optJSONObject gives null for an element that is not an object; the next line
                    // then throws, and onSuccess catches it.
                    JSONObject job = list.optJSONObject(j);
                    ActiveInfo info = new ActiveInfo();
                    info.setId(job.optString("id"));
                    info.setActiveName(StringUtil.dealNullStr(job.optString("activity_name"), "---"));
                    // The picture URL is a fixed host prefix joined to the returned path.
                    info.setActivePic("http://files.example" + StringUtil.dealNullStr(job.optString("activity_picture")));
                    info.setLinkUrl(StringUtil.dealNullStr(job.optString("activity_h5_url")));
                    info.setStatus(job.optInt("status"));
                    // createtime is parsed as a long, with 0 passed as the fallback, then
                    // multiplied by 1000 and stored as a string, so "1500" becomes "1500000".
                    info.setCreateTime(StringUtil.parseLong(job.optString("createtime"), 0) * 1000 + "");
                    dataList.add(info);
                }
                // The adapter is notified only when this page added items.
                adapter.notifyDataSetChanged();
                listView.requestLayout();
            }

            // Reaching or passing totalPage stops load-more. For example, with totalPage 3 it
            // is disabled after page 3 arrives.
            if (pageActive >= totalPage) {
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
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Resetting to page 1 and clearing the list before the fetch leaves the list empty until
        // the fresh page arrives.
        pageActive = 1;
        if (dataList != null) {
            dataList.clear();
        }

        adapter.notifyDataSetChanged();

        // Re-enabled because an earlier fetch may have turned it off on reaching totalPage.
        listView.setLoadMoreEnable(true);
        getActivities();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // Incremented before the request, and refreshFinish(1) undoes it on failure. For example,
        // going from page 2 to 3 and failing returns to 2.
        pageActive++;

        getActivities();
    }

    private void refreshFinish(int result) {
        // Page 1 is never decremented, so a failed first load or refresh stays on page 1.
        if (result == 1 && pageActive > 1) {
            pageActive--;
        }
        // Both finish calls are made, whichever gesture started the fetch.
        refreshLayout.refreshFinish(result);
        refreshLayout.loadmoreFinish(result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "活动详情");
        // position indexes dataList directly, the same list the adapter shows.
        intent.putExtra("url", dataList.get(position).getLinkUrl());
        startActivity(intent);
    }
}
