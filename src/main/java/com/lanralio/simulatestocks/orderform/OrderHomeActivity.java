/*
 * Shows the order list as a single pull-to-refresh list loaded page by page from the server.
 * findView sets up the views, shares orderInfos with an OrderFormAdapter and starts the first
 * getOrderList request. A refresh resets to page 1 and clears the list, while load-more advances
 * pageIndex. dealOrderDatas appends each page's parsed orders and switches between the list and
 * the empty-state panel. A request sequence number lets only the newest request's data reach the
 * list. Tapping an order opens OrderDetailActivity, and an OK result from it reloads the list.
 */
package com.lanralio.simulatestocks.orderform;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.OrderInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHomeActivity extends BaseActivity implements View.OnClickListener,
        PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Request code for OrderDetailActivity; onActivityResult reloads only for this code.
     */
    private static final int FINISH_ACTIVITY = 1000;

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private OrderFormAdapter adapter;
    private RelativeLayout layoutNull;
    private LinearLayout layNull;
    private ImageView imgNull;
    private TextView tvNullDesc;

    private ICombNet net;
    private ProBarDialog dialog;
    /**
     * The same list object the adapter reads; every change to it here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
    /**
     * 1-based page requested next; incremented by onLoadMore and reset to 1 by onRefresh.
     */
    private int pageIndex = 1;
    /**
     * Counts requests. Each response compares its own seq to this value, so a reply overtaken by a
     * newer request neither appends rows nor rolls back pageIndex.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_common_withhead);

        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (PullableListView) findViewById(R.id.listview);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        layNull = (LinearLayout) findViewById(R.id.lay_null);
        imgNull = (ImageView) findViewById(R.id.img_null);
        tvNullDesc = (TextView) findViewById(R.id.tv_mark_desc);

        refreshLayout.setOnRefreshListener(this);
        listView.setRefreshEnable(true);
        // Load-more starts off and is enabled once the server reports further pages.
        listView.setLoadMoreEnable(false);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("我的订单");
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        // Tapping the empty-state panel reloads from page 1.
        layNull.setOnClickListener(this);

        adapter = new OrderFormAdapter(this, listView, orderInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The first load runs after the adapter is attached, so parsed rows have a list to appear
        // in.
        getOrderList();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.lay_null:
                this.onRefresh(refreshLayout);
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes orderInfos directly, matching the adapter rows that share this list.
        // Rows without an order id open nothing.
        String orderid = orderInfos.get(position).getOrderId();
        if (!TextUtils.isEmpty(orderid)) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderId", orderid);
            // The id travels as the "orderId" extra, and FINISH_ACTIVITY lets onActivityResult
            // recognise this return.
            this.startActivityForResult(intent, FINISH_ACTIVITY);
        }
    }

    public void onRefresh(PullRefreshLayout refreshLayout) {
        // Load-more stays off until the reply's total_page turns it back on. The list is cleared
        // and redrawn empty before the request so old rows do not linger.
        pageIndex = 1;
        listView.setLoadMoreEnable(false);
        orderInfos.clear();
        adapter.notifyDataSetChanged();
        getOrderList();
    }

    public void onLoadMore(PullRefreshLayout refreshLayout) {
        // Advanced before the request. If that request fails while still the newest, onFailure
        // steps it back, e.g. from 2 to 1, so the next load-more asks for page 2 again.
        pageIndex++;
        getOrderList();
    }

    /**
     * Ends both refresh and load-more states, since either gesture may have started the request. 1
     * is passed after a network failure and 0 after any received response.
     */
    private void refreshFinish(int status) {
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(status);
            refreshLayout.loadmoreFinish(status);
        }
    }

    /**
     * 获取订单列表
     *
     */
    private void getOrderList() {
        // The network client is fetched on the first request and reused afterwards.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // The progress dialog appears only while the empty-state panel is on screen; both
        // callbacks dismiss it and clear the field.
        if (layoutNull.isShown()) {
            dialog = new ProBarDialog(this, R.style.DialogTheme);
            dialog.setDealMessage("数据加载中...");
            dialog.show();
        }

        // The token header is added before every request.
        HttpClientContext.getInstance().addTokenHeader(this);
        // Captured per request so the callbacks can tell whether a newer request has started
        // since.
        final int seq = ++requestSeq;
        net.getOrderList(pageIndex, new TextHttpResponseHandler("UTF-8") {

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {
                showToast(400);
                // Only the newest request undoes the page step, and never below page 1.
                if (seq == requestSeq && pageIndex > 1) {
                    pageIndex--;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                refreshFinish(1);

                System.out.println("getOrderList获取订单列表================网络错误：" + error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("getOrderList获取订单列表================访问成功：" + response);
                try {
                    JSONObject jso = new JSONObject(response);
                    int status = jso.optInt("code");// 状态码【20000代表成功】
                    if (status == 20000) {
                        // 订单列表
                        JSONObject joj = jso.optJSONObject("data");
                        // Data from a superseded request is dropped even on success.
                        if (seq == requestSeq) {
                            dealOrderDatas(joj);
                        }
                    } else {
                        int code = jso.optInt("code");
                        showToast(code);

                        // These three codes also clear the stored login through SharedKit after
                        // the toast.
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(OrderHomeActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                } finally {
                    // Runs after success, server error codes and parse errors alike, so the
                    // refresh indicator and the dialog close in each case.
                    refreshFinish(0);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });
    }

    /**
     * 订单列表数据处理
     *
     * @param data
     */
    private void dealOrderDatas(JSONObject data) {
        if (data != null) {
            int total_page = data.optInt("total_page");// 总页数
            // For example, page 1 of 3 keeps load-more on and page 3 of 3 turns it off. A missing
            // total_page reads as 0 and turns it off.
            listView.setLoadMoreEnable(pageIndex < total_page);
            JSONArray jay = data.optJSONArray("list");
            // Rows are appended, so pages build up in request order. An empty or missing list adds
            // nothing and skips the redraw.
            if (jay != null && jay.length() > 0) {
                for (int i = 0; i < jay.length(); i++) {
                    JSONObject job = jay.optJSONObject(i);
                    OrderInfo info = new OrderInfo();
                    info.setOrderId(job.optString("order_id")); // 订单标识
                    info.setAmount(job.optString("amount")); // 金额
                    info.setAction(job.optInt("action")); // 行为标识
                    info.setSubject(job.optString("subject")); // 交易标题
                    info.setPayTime(job.optString("pay_time")); // 支付时间
                    info.setCreateTime(job.optString("create_time")); // 订单创建时间
                    orderInfos.add(info);
                }
                adapter.notifyDataSetChanged();
            }

            // Visibility depends on the whole accumulated list, so an empty later page still
            // leaves earlier rows shown.
            if (orderInfos.size() <= 0) {
                refreshLayout.setVisibility(View.GONE);
                layoutNull.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                layoutNull.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED when the user backs out, leaves the list
        // untouched.
        if (resultCode == RESULT_OK) { // 返回正确结果码
            // 订单详情页返回后刷新列表
            switch (requestCode) {
            case FINISH_ACTIVITY:
                this.onRefresh(refreshLayout);
                break;
            }
        }
    }

}
