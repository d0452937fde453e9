/*
 * Shows an account's position-adjustment history, grouped by date, in an expandable list.
 * getExecDates fetches the dates, and its reply handler rebuilds dataList with one empty
 * StorageRecord per date. It then requests each date's records, each through its own
 * RecordResponseHandler bound to that group. Those replies fill the groups through dealRecord in
 * whatever order they arrive, and tapping a record opens that stock's detail screen.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.AdjustStocksRecordAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.RecordInfo;
import com.lanralio.simulatestocks.entity.StorageRecord;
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

public class StorageRecordActivity extends BaseActivity implements
        View.OnClickListener, PullRefreshLayout.OnRefreshListener {
    private TextView tvBack, tvTitle;
    private RelativeLayout laySearch;

    private TextView tvMarkWeek;
    private ExpandableListView lvExpRecord;
    private AdjustStocksRecordAdapter adapter;

    private IUserNet net;
    /**
     * Groups backing the adapter; their child records are filled in later by dealRecord.
     */
    private ArrayList<StorageRecord> dataList = new ArrayList<StorageRecord>();// 组页面数据源
    /**
     * Default account id, replaced in onCreate by the "simUid" extra.
     */
    private String simUid = "25";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storagerecord);
        simUid = getIntent().getStringExtra("simUid");
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("调仓记录");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);

        tvMarkWeek = (TextView) findViewById(R.id.tv_markweek);
        lvExpRecord = (ExpandableListView) findViewById(R.id.lv_exprecord);
        // Passing null hides the built-in expand arrow of each group.
        lvExpRecord.setGroupIndicator(null);

        adapter = new AdjustStocksRecordAdapter(this, dataList);
        lvExpRecord.setAdapter(adapter);
        lvExpRecord
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    // Finds the tapped record through its group and child positions in dataList,
                    // and returns true so the list treats the click as handled.
                    @Override
                    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                        RecordInfo info = dataList.get(groupPosition)
                                .getRecords().get(childPosition);
                        Intent intent = new Intent(StorageRecordActivity.this, StocksParActivity.class);
                        intent.putExtra("stockCode", info.getSymbol());
                        intent.putExtra("stockName", info.getStockName());
                        startActivity(intent);
                        return true;
                    }
                });

        getExecDates();
    }

    /**
     * The own-account request with a token header is used only when someone is logged in and
     * simUid matches the stored user id; otherwise the dates of simUid are requested.
     */
    private void getExecDates() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl()
                    .getUserNet();
        }
        if (SharedKit.isLogin(this) && simUid.equals(SharedKit.getUserId(this))) {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getStockExecDate("1", dateResponseHandler);
        } else {
            net.getOtherExecDate("1", simUid, dateResponseHandler);
        }
    }

    /**
     * Requests one date's records; the new handler keeps that record, so the reply fills that
     * group and no other.
     */
    private void getStoreListByDate(StorageRecord record) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl()
                    .getUserNet();
        }
        if (SharedKit.isLogin(this) && simUid.equals(SharedKit.getUserId(this))) {
            HttpClientContext.getInstance().addTokenHeader(this);
            net.getStoreListByDate("1", record.getDate(), new RecordResponseHandler(record));
        } else {
            net.getOtherStoreListByDate("1", record.getDate(), simUid, new RecordResponseHandler(record));
        }
    }

    /**
     * Handles the date list; a network failure or a code other than 20000 only shows a toast and
     * leaves dataList unchanged.
     */
    private TextHttpResponseHandler dateResponseHandler = new TextHttpResponseHandler(
            "UTF-8") {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(400);
            System.out.println("getStockExecDate============网络错误："
                    + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStockExecDate============访问成功："
                    + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                if (response.optInt("code") == 20000) {
                    JSONArray datas = response.optJSONArray("data");
                    if (dataList == null) {
                        dataList = new ArrayList<StorageRecord>();
                    }
                    // Clearing and refilling in place keeps the list object the adapter was built
                    // with.
                    dataList.clear();
                    if (datas != null && datas.length() > 0) {
                        for (int k = 0; k < datas.length(); k++) {
                            StorageRecord record = new StorageRecord();
                            record.setDate(datas.optJSONObject(k).optString(
                                    "datetime"));
                            dataList.add(record);
                        }
                    }
                    adapter.notifyDataSetChanged();


                    // Starts one request per date, so groups stay empty until their own replies
                    // arrive. Group 0 is expanded only when at least one date came back.
                    for (int k = 0; k < dataList.size(); k++) {
                        getStoreListByDate(dataList.get(k));
                    }
                    if (dataList != null && dataList.size() > 0) {
                        lvExpRecord.expandGroup(0);
                    }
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

    /**
     * Ties a records reply to the StorageRecord of its date; the charset is set to UTF-8 in the
     * constructor.
     */
    private class RecordResponseHandler extends TextHttpResponseHandler {
        private StorageRecord record;

        public RecordResponseHandler(StorageRecord record) {
            this.record = record;
            setCharset("UTF-8");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast(400);
            System.out.println("getStoreListByDate================网络错误："
                    + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            System.out.println("getStoreListByDate==================访问成功："
                    + responseString);
            try {
                JSONObject response = new JSONObject(responseString);
                if (response.optInt("code") == 20000) {
                    JSONArray datas = response.optJSONArray("data");
                    dealRecord(datas, record);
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
    }

    /**
     * Appends one RecordInfo per array entry to the given group. A missing or empty array leaves
     * the group without children and skips the notify.
     */
    private void dealRecord(JSONArray datas, StorageRecord record) {
        if (datas == null || datas.length() <= 0) {
            return;
        }
        for (int i = 0; i < datas.length(); i++) {
            JSONObject job = datas.optJSONObject(i);
            RecordInfo info = new RecordInfo();
            info.setSymbol(job.optString("stock_code"));
            info.setStockName(job.optString("stock_name"));
            // exec_price gets "0" as its fallback before two-decimal formatting, while exec_qty is
            // formatted as a whole number with no fallback.
            info.setExecPrice(StringUtil.formatValue((StringUtil.dealNullStr(
                    job.optString("exec_price"), "0")), "#0.00"));
            info.setExecCount(StringUtil.formatValue(job
                    .optString("exec_qty"), "#0"));
            info.setTradeType(job.optString("trade_type"));
            info.setAdjustFront(job.optString("adjust_front"));
            // The "adjust_left" field is stored through setAdjustLast.
            info.setAdjustLast(job.optString("adjust_left"));
            info.setDateTime(job.optString("datetime"));
            info.setExecTime(job.optString("exec_time"));

            record.addRecord(info);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Only tv_back is given this listener, so every click that reaches here closes the screen.
        finish();
    }

    /**
     * No pull-to-refresh layout is set up in findView, and this callback does nothing.
     */
    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {

    }
}
