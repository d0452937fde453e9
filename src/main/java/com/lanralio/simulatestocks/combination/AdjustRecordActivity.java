/*
 * Shows a paged list of adjustment records for the combination whose id arrives in the "sgID"
 * intent extra. findView wires the views and adapter, then getAdjustStorageRecord requests one
 * page using pageIndex and pageSize. On success the "data" object goes to dealCombStorageRecord,
 * which fills the shared records list that the adapter displays. Pull-to-refresh resets to page 1,
 * load-more advances pageIndex before requesting, and a failed request steps it back; load-more is
 * switched on only while the current page is below the server's totalPage.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.AdjustCombRecordAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.CombRecordInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 调仓记录
 */
public class AdjustRecordActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener{

    private static final int FINISH_ACTIVITY = 1000;
    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch, layoutNull;
    private ImageView imgNull;
    private TextView tvNullDesc;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private AdjustCombRecordAdapter adapter;
    private LayoutInflater mInflater;
    private ICombNet net;
    private String sgId;
    /**
     * Same list instance is handed to the adapter, so it must be mutated in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private ArrayList<CombRecordInfo> records = new ArrayList<>();

    /**
     * Pages are 1-based; pageIndex is the page of the next or in-flight request, and every request
     * asks for pageSize records.
     */
    private int pageIndex = 1, pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_common_withhead);
        mInflater = getLayoutInflater();
        // May be null if the caller omits the extra; it is passed as-is to every request.
        sgId = getIntent().getStringExtra("sgID");
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        imgNull = (ImageView) findViewById(R.id.img_null);
        tvNullDesc = (TextView) findViewById(R.id.tv_mark_desc);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (PullableListView) findViewById(R.id.listview);
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("调仓记录");
        laySearch.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        // Load-more stays off until a response shows more pages exist.
        listView.setLoadMoreEnable(false);
        listView.setRefreshEnable(true);
        adapter = new AdjustCombRecordAdapter(this,listView,records);
        listView.setAdapter(adapter);
        tvBack.setOnClickListener(this);
        // First page is loaded as soon as the views are ready.
        getAdjustStorageRecord();
    }

    /**
     * 获取调仓记录
     */
    private void getAdjustStorageRecord() {
        // Network interface is created lazily on the first request and reused for later pages.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getCombStorageRecord(sgId, pageSize, pageIndex,new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast(400);
                System.out.println("getCombStorageRecord================网络错误："+s);
                // Undo the increment from onLoadMore so the next load-more asks for the same page
                // again, e.g. a failure while fetching page 3 leaves pageIndex at 2; page 1 is
                // never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // Failure ends the refresh indicator with 1, success with 0.
                refreshLayout.refreshFinish(1);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombStorageRecord================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    // Only code 20000 is treated as success; any other code is shown as a toast.
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealCombStorageRecord(data);
                    } else {
                        int code = response.optInt("code");
                        showToast(code);
                        // These three codes additionally wipe the stored login through SharedKit.
                        if(code == 10010 || code == 10011 || code == 10012){
                            SharedKit.clearLogin(AdjustRecordActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                } finally {
                    // In finally so the refresh indicator is ended even when parsing throws.
                    refreshLayout.refreshFinish(0);
                }
            }
        });

    }

    /**
     * Converts each entry of the "list" array into a CombRecordInfo and appends it to records;
     * fields missing from the JSON become 0 or empty strings through the opt getters.
     */
    private void dealCombStorageRecord(JSONObject data){
        // keep earlier pages when loading more
        if (pageIndex == 1) {
            records.clear();
            // Notify right after clearing so the list shows the empty state even if the response
            // holds no rows.
            adapter.notifyDataSetChanged();
        }
        if (data != null) {
            data.optInt("total"); // 总记录数
            int totalPage = data.optInt("totalPage"); //总页数
            JSONArray list = data.optJSONArray("list"); // 仓位列表
            // An empty or missing list leaves the load-more state as it was.
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject job = list.optJSONObject(i);
                    CombRecordInfo info = new CombRecordInfo();
                    info.setId(job.optInt("id"));
                    info.setSgId(job.optInt("sg_id"));
                    info.setHoldCount(job.optInt("quantity"));
                    info.setEnTrustId(job.optString("entrust_id"));
                    info.setStockCode(job.optString("stock_code"));
                    info.setStockName(job.optString("stock_name"));
                    info.setTradeType(job.optString("trade_type"));
                    info.setExecPrice(job.optString("exec_price"));
                    info.setSptoPrice(job.optString("spto_price"));
                    info.setCostPrice(job.optString("cost_price"));
                    info.setAdjustFront(job.optString("adjust_front"));
                    info.setAdjestAfter(job.optString("adjust_left"));
                    info.setYiled(job.optString("yiled"));
                    info.setYiledRate(job.optString("yiled_rate"));
                    info.setContributeRate(job.optString("contribute_rate"));
                    info.setExecTime(job.optString("exec_time"));
                    records.add(info);
                }
                adapter.notifyDataSetChanged();

                // Example: totalPage 3 with pageIndex 1 or 2 keeps load-more on; at pageIndex 3 it
                // is turned off.
                if (pageIndex < totalPage) {
                    listView.setLoadMoreEnable(true);
                } else {
                    listView.setLoadMoreEnable(false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Going back to page 1 makes dealCombStorageRecord clear the old rows when the response
        // arrives.
        pageIndex = 1;
        // Off until the refreshed first page reports more pages.
        listView.setLoadMoreEnable(false);
        getAdjustStorageRecord();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // Incremented before the request so the response handler sees the page it asked for;
        // onFailure reverses this.
        pageIndex ++ ;
        getAdjustStorageRecord();
    }
}
