/*
 * Shows the user's subscribed combinations in one pull-to-refresh list. onCreate sets the layout,
 * and findView wires the header, the list and the adapter, then starts getSubscribeCombList right
 * away. That method shows a progress dialog, adds the token header and requests the list. A reply
 * with code 20000 goes to dealCombDatas, which turns each JSON row into a CombinationInfo, appends
 * it to infos and notifies the adapter. The dialog field is shared by the request and its
 * callbacks, and it is dismissed and cleared on each outcome. The header button opens
 * CombinationActivity.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我订阅的组合列表
 * 
 */
public class MySubscribeActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private TextView tvBack, tvTitle, btnOperate;
    private RelativeLayout laySearch, layoutNull;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private SubscriptionAdapter adapter;
    /**
     * This is the list instance passed to the adapter in findView, and dealCombDatas appends rows
     * to it in place.
     */
    private ArrayList<CombinationInfo> infos = new ArrayList<CombinationInfo>();
    private ImageView imgNull;
    private TextView tvNullDesc;
    private ICombNet net;
    /**
     * Holds a dialog only while a request is in flight; both callbacks dismiss it and set it back
     * to null, so later null checks skip a second dismiss.
     */
    private ProBarDialog dialog;

    private LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_common_withhead);
        mInflater = getLayoutInflater();
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        btnOperate = (TextView) findViewById(R.id.btn_handle);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (PullableListView) findViewById(R.id.listview);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        imgNull = (ImageView) findViewById(R.id.img_null);
        tvNullDesc = (TextView) findViewById(R.id.tv_mark_desc);

        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is enabled for this list; paging is off.
        listView.setLoadMoreEnable(false);
        listView.setRefreshEnable(true);

        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        tvTitle.setText("我订阅的");
        laySearch.setVisibility(View.GONE);
        btnOperate.setText("我创建的");
        btnOperate.setVisibility(View.VISIBLE);
        btnOperate.setOnClickListener(this);
        
        adapter = new SubscriptionAdapter(this, listView, infos, 1);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(this);
        
        // The first load is started from findView, so it runs once for each onCreate.
        getSubscribeCombList();
    }
    
    /** 获取我订阅的组合列表 */
    private void getSubscribeCombList() {
        // Fetched lazily from the Config factory on the first call, then reused for later calls.
        if(net == null)
            net = Config.getInstance().getNetFactoryControl().getCombNet();

        dialog = new ProBarDialog(MySubscribeActivity.this, R.style.DialogTheme);
        dialog.setDealMessage("数据加载中...");
        dialog.show();

        // The token header is put on the shared HTTP client before the request is sent, so the
        // call carries the current login.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getMySubscribeCombList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure the dialog is closed, and nothing in infos changes.
                showToast(400);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                System.out.println("getMySubscribeCombList获取我订阅的组合列表================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getMySubscribeCombList获取我订阅的组合列表================访问成功：" + responseString);
                try {
                    JSONObject jobResult = new JSONObject(responseString);
                    // Only code 20000 leads to parsing. Codes 10010, 10011 and 10012 clear the
                    // stored login. Any other code leaves the list unchanged and shows no message.
                    if (jobResult.optInt("code") == 20000) {
                        JSONArray jayResultData = jobResult.optJSONArray("data");
                        dealCombDatas(jayResultData);
                    } else {
                        int code = jobResult.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) { // 登录失效，清除登录信息
                            SharedKit.clearLogin(MySubscribeActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                } finally {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });

    }
    
    /** 解析组合列表数据并刷新列表 */
    private void dealCombDatas(JSONArray jayResultData) {
        // A null or empty array adds nothing and skips the adapter notification. Existing entries
        // are kept, and new rows are appended after them.
        if(jayResultData != null && jayResultData.length() > 0) {
            for(int i = 0; i < jayResultData.length(); i ++) {
                // If an element is not a JSON object, jobRow is null and the next call throws. The
                // exception reaches the generic catch in onSuccess, so rows already appended stay
                // in infos but the adapter is not notified.
                JSONObject jobRow = jayResultData.optJSONObject(i);
                CombinationInfo combInfo = new CombinationInfo();
                combInfo.setSgId(jobRow.optString("sg_id"));
                combInfo.setSgName(jobRow.optString("sg_name"));
                combInfo.setIaId(jobRow.optString("ia_id"));
                combInfo.setTargetYield(StringUtil.dealNullStr(jobRow.optString("target_yield"), "2"));
                combInfo.setEndYield(StringUtil.dealNullStr(jobRow.optString("end_yield"), "-1"));
                combInfo.setStartTime(jobRow.optString("start_time"));
                combInfo.setEndTime(jobRow.optString("end_time"));
                combInfo.setRunStatus(jobRow.optString("run_status"));
                // optInt falls back to 0 when the key is missing or not numeric.
                combInfo.setProfitStatus(jobRow.optInt("profit_status", 0)); //目标盈利或防止亏损
                combInfo.setOverTime(jobRow.optString("over_time")); //完成时间
                combInfo.setRunningTime(StringUtil.dealNullStr(jobRow.optString("runing_time"), "0"));
                combInfo.setTotalYield(jobRow.optString("total_yield"));
                combInfo.setInitCapital(jobRow.optString("init_balance"));
                combInfo.setYield(jobRow.optString("yield")); //当前收益率
                
                // When ia_info is present, its ia_id overwrites the row-level value set above. The
                // photo URL is built by prefixing user_image_path with a fixed host.
                JSONObject jobInfo = jobRow.optJSONObject("ia_info");
                if(jobInfo != null) {
                    combInfo.setIaId(jobInfo.optString("ia_id"));
                    combInfo.setIaName(jobInfo.optString("ia_name"));
                    combInfo.setOrganization(jobInfo.optString("organization"));
                    combInfo.setUserPhotoUrl("http://files.example" + jobInfo.optString("user_image_path"));
                    combInfo.setCertifyName(jobInfo.optString("certification_name"));
                    combInfo.setTags(jobInfo.optString("tags"));
                    combInfo.setSignature(jobInfo.optString("signature"));
                    combInfo.setSimUid(jobInfo.optString("sim_uid"));
                    combInfo.setYearYield(jobInfo.optString("year_yield"));
                    combInfo.setSgSuccess(jobInfo.optInt("sg_success"));
                    combInfo.setSgFailure(jobInfo.optInt("sg_failure"));
                }
                
                // The style names are joined with commas and no trailing comma, so ["a","b","c"]
                // becomes "a,b,c". A missing or empty array gives "".
                JSONArray jaySgStyle = jobRow.optJSONArray("style");
                String sgStyle = "";
                if(jaySgStyle != null && jaySgStyle.length() > 0) {
                    for(int k = 0; k < jaySgStyle.length(); k ++) {
                        if(k == jaySgStyle.length() - 1) {
                            sgStyle = sgStyle + jaySgStyle.optString(k);
                        } else {
                            sgStyle = sgStyle + jaySgStyle.optString(k) + ",";
                        }
                    }
                }
                combInfo.setSgStyleNames(sgStyle);
                
                infos.add(combInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both the load-more and refresh states of the single layout with the same status; it
     * does nothing if the layout is null.
     */
    private void refreshFinish(int status) {
        if(refreshLayout != null) {
            refreshLayout.loadmoreFinish(status);
            refreshLayout.refreshFinish(status);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: //返回
                finish();
                break;
            // Opens the created-combinations screen without finishing this one, so pressing back
            // returns here.
            case R.id.btn_handle: //我创建的
                Intent intent = new Intent(this, CombinationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullToRefreshLayout) {
        
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
}
