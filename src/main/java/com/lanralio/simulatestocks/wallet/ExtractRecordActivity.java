/*
 * Loads the user's withdrawal records into a list and opens a detail screen for the tapped record.
 * onCreate sets the layout, then findView wires the views, builds an ExtractRecordAdapter over the
 * infos list, shows a progress dialog and sends one request. The response handler parses each
 * record into infos and tells the adapter to redraw. The activity and adapter share the same infos
 * list, so a row's position is also its index in that list.
 */
package com.lanralio.simulatestocks.wallet;

import android.content.Intent;
import android.os.Bundle;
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
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.orderform.ExtractDetailActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录页面
 */
public class ExtractRecordActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

    /****
     * View
     */
    private TextView tvBack,tvTitle;
    private RelativeLayout laySearch;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private RelativeLayout layoutNull;
    private LinearLayout layNull;
    private ImageView imgNull;
    private TextView tvNullDesc;

    /***
     * Data
     */
    private ArrayList<ExtractInfo> infos = new ArrayList<>();
    /**
     * Reads from the same infos list object, so adding to infos and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private ExtractRecordAdapter adapter;

    /**
     * Both response paths dismiss this dialog and set it to null, so whichever path runs second
     * skips the dismiss.
     */
    private ProBarDialog dialog;
    private ICombNet net;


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
        listView  = (PullableListView) findViewById(R.id.listview);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        layNull = (LinearLayout) findViewById(R.id.lay_null);
        imgNull = (ImageView) findViewById(R.id.img_null);
        tvNullDesc = (TextView) findViewById(R.id.tv_mark_desc);

        refreshLayout.setOnRefreshListener(this);
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("提现记录");
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        // The list view is passed in so a tap on a row's inner layout can be forwarded back here
        // as an item click.
        adapter = new ExtractRecordAdapter(this,listView,infos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        //加载对话框
        dialog = new ProBarDialog(this,R.style.DialogTheme);
        // Shown before the request starts and closed in the response handler, however the request
        // ends.
        dialog.setDealMessage("数据加载中...");
        dialog.show();//加载对话框
        getExtractRecords();//获取提现记录
    }

    //获取提现记录
    private void getExtractRecords(){
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // The token header must be on the shared HTTP client before the request goes out.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getExtractList(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A transport failure calls the integer form of showToast with 400 and closes the
                // dialog. Nothing is added to the list.
                showToast(400);
                if (dialog != null){//销毁对话框
                    dialog.dismiss();
                    dialog = null;
                }
                System.out.println("getExtractList获取提现列表================网络错误："+s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getExtractList获取提现列表================访问成功："+s);
                try {
                    JSONObject json = new JSONObject(s);
                    // Only code 20000 leads to parsing the data object. Any other code is passed
                    // to showToast(int).
                    if (json.optInt("code") == 20000) {//请求成功
                        JSONObject jsonData = json.optJSONObject("data");
                        dealExtractRecords(jsonData);
                    }else {
                        int code = json.optInt("code");
                        showToast(code);
                        // These three codes also clear the saved login through SharedKit.
                        if (code == 10010 || code == 10011 || code == 10012){
                            SharedKit.clearLogin(ExtractRecordActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows a format error. Any other exception, such as one thrown
                    // while reading a record, shows a generic error.
                    e.printStackTrace();
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("异常错误");
                }finally {
                    // Runs after success, error codes and caught exceptions alike, so the dialog
                    // is closed once a response arrives.
                    if (dialog != null){//销毁对话框
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }
        });
    }

    /**
     * Appends every record in data.list to infos without clearing it first.
     */
    private void dealExtractRecords(JSONObject jsonObject){
        if (jsonObject != null){
            int pageCount = jsonObject.optInt("total_page");//总页码数
            JSONArray jArray = jsonObject.optJSONArray("list");//提现记录列表
            // A missing data object, or an absent or empty list array, leaves infos and the
            // adapter untouched.
            if (jArray != null && jArray.length()>0){//有记录
                for (int i = 0; i < jArray.length(); i++) {//加入提现列表集合
                    // optJSONObject returns null for an entry that is not an object. The optString
                    // call below would then throw, and the generic catch in onSuccess turns that
                    // into an error toast.
                    JSONObject orderObject = jArray.optJSONObject(i);
                    ExtractInfo extractInfo = new ExtractInfo();
                    // Each field is read with optString, so a missing key becomes an empty string
                    // rather than an exception.
                    extractInfo.setId(orderObject.optString("id"));
                    extractInfo.setAmount(orderObject.optString("amount"));
                    extractInfo.setChannel(orderObject.optString("channel"));
                    extractInfo.setCreateTime(orderObject.optString("create_time"));
                    extractInfo.setStatus(orderObject.optString("status"));
                    infos.add(extractInfo);
                }
                adapter.notifyDataSetChanged();//刷新数据
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back://返回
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

    //查看提现详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ExtractRecordActivity.this, ExtractDetailActivity.class);
        // The position indexes infos directly because the adapter builds its rows from this same
        // list in order. The record id travels to the detail screen as the extractId extra.
        intent.putExtra("extractId", infos.get(position).getId());
        startActivity(intent);
    }

}
