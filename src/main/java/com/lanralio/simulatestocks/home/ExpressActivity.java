/*
 * Shows paged market bulletins grouped by date in an expandable list with pull-to-refresh and
 * load-more. findView gives the adapter expDatas, stops groups from collapsing and requests page
 * 1. getExpressList fetches the current page and shows a progress dialog only on its first call.
 * dealExpressDatas merges each date key of the response into the group with that key, or into a
 * new group appended at the end, then re-expands every group. Refresh resets to page 1 and clears
 * the groups; load-more raises page before the request, and every failure path lowers it again.
 */
package com.lanralio.simulatestocks.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableExpandableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.ExpressAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.ExpressGroup;
import com.lanralio.simulatestocks.entity.ExpressInfo;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股市快报
 */

public class ExpressActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener {
private TextView tvBack,tvTitle;
private RelativeLayout laySearch;
private PullRefreshLayout refreshLayout;
private PullableExpandableListView lvExpress;
private ProBarDialog dialog;

private ExpressAdapter adapter;
/**
 * Created lazily on the first getExpressList call.
 */
private IMarketNet marketNet;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        findView();
    }

    private void findView() {
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        laySearch = (RelativeLayout)findViewById(R.id.lay_search);
        refreshLayout = (PullRefreshLayout)findViewById(R.id.refresh_layout_express);
        lvExpress = (PullableExpandableListView)findViewById(R.id.lv_express);

        refreshLayout.setOnRefreshListener(this);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("股市快报");
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);

        lvExpress.setGroupIndicator(null);
        // expDatas is set by its field initializer before onCreate runs, so it is non-null here;
        // this class changes that list in place and calls notifyDataSetChanged after each change.
        adapter = new ExpressAdapter(this,expDatas);
        lvExpress.setAdapter(adapter);
        //设置group默认展开
        for (int i = 0; i < expDatas.size(); i++) {
            // The list is still empty at this point, so nothing expands; the same loop runs again
            // after each response is merged.
            lvExpress.expandGroup(i);
        }
        lvExpress.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                // Returning true consumes the click, so a group can never be collapsed.
                return true;
            }
        });

        getExpressList();

    }

    /**
     * page is the 1-based page last requested; expTotal is only assigned, never read.
     */
    private int page = 1,expTotal=0;
    private int expTotalPage = 1;
    private ArrayList<ExpressGroup> expDatas = new ArrayList<>();
    /**
     * Only the first request shows the dialog; refreshes and load-more rely on the pull layout's
     * own indicator.
     */
    private boolean firstComming = true;
    private void getExpressList(){
        if(marketNet == null){
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        if(firstComming){
            dialog = new ProBarDialog(this,R.style.DialogTheme);
            dialog.setDealMessage("正在加载...");
            dialog.show();
            firstComming = false;
        }
        marketNet.getStockExpress(page, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("getStockExpress=========网络错误："+responseString);
                // Undoes the increment made by onLoadMore so a retry asks for the same page; page
                // never drops below 1.
                if(page>1) page--;
                // 1 is passed to the layout on failure and 0 on success.
                endRefresh(1);
                if(dialog!=null){
                    dialog.dismiss();
                    dialog=null;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getStockExpress===================访问成功："+responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    if(response.optInt("code") == 20000){
                        JSONObject data = response.optJSONObject("data");
                        dealExpressDatas(data);
                    }else{
                        showToast(StringUtil.toastMessage(response.optInt("code")));
                        // A non-success code also rolls the page back, though the refresh is still
                        // ended with 0 below.
                        if(page>1) page--;
                    }
                    if(dialog!=null){
                        dialog.dismiss();
                        dialog=null;
                    }
                    endRefresh(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                    if(page>1) page--;
                    endRefresh(1);
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("异常错误");
                    if(page>1) page--;
                    endRefresh(1);
                }finally {
                    // Runs on every path, including both catch blocks, so the dialog is gone
                    // whatever happened.
                    if(dialog!=null){
                        dialog.dismiss();
                        dialog=null;
                    }
                }
            }
        });
    }

    /**
     * Ends both gestures, since the same request serves pull-to-refresh and load-more.
     */
    private void endRefresh(int result) {
        refreshLayout.refreshFinish(result);
        refreshLayout.loadmoreFinish(result);
    }

    /**
     * optInt gives 0 for a missing "totalPage", and then page >= 0 is true, so load-more is
     * switched off.
     */
    private void dealExpressDatas(JSONObject data) {
        expTotal = data.optInt("total");
        expTotalPage = data.optInt("totalPage");
        JSONObject list = data.optJSONObject("list");
        if(list!=null){
            Iterator iterator = list.keys();
            // Keys are copied out before any group is built, and are visited in the iterator's
            // order.
            List<String> keys = new ArrayList<String>();
            while (iterator.hasNext()){
                keys.add(iterator.next().toString());
            }
            for(String key:keys){
                JSONArray jay = list.optJSONArray(key);
                if(expDatas!=null &&expDatas.size()>0){
                    //遍历集合，判断是否有相同的key，有：在key对应的group中添加itemdatas；2.没有：再new ExpressGroup()，添加到集合中，
                    for(int i=0;i<expDatas.size();i++){
                        if(key.equals(expDatas.get(i).getDateKey())){
                            ExpressGroup group = expDatas.get(i);
                            if(jay!=null&&jay.length()>0){
                                dealExpressParDatas(jay,group);
                                // Each break is needed, because appending grows the list and the
                                // loop would otherwise reach the group it just added.
                                break;
                            }else{
                                // An empty array for a key only refreshes the adapter; the group
                                // keeps its earlier items.
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }else{
                            if(i==expDatas.size()-1){
                                ExpressGroup group = new ExpressGroup();
                                group.setDateKey(key);
                                expDatas.add(group);
                                if(jay!=null&&jay.length()>0){
                                    dealExpressParDatas(jay,group);
                                    break;
                                }else{
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }else{//原集合中没有数据，直接添加，无需判断
                    // With no groups yet, each key becomes a new group without any search.
                    ExpressGroup group = new ExpressGroup();
                    group.setDateKey(key);
                    expDatas.add(group);
                    if(jay!=null&&jay.length()>0){
                        dealExpressParDatas(jay,group);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Expands every group, including ones added by this response.
            for (int i = 0; i < expDatas.size(); i++) {
                lvExpress.expandGroup(i);
            }
        }
        // Once the last page has been loaded, load-more is disabled until onRefresh turns it on
        // again.
        if(page>=expTotalPage){
            lvExpress.setLoadMoreEnable(false);
        }
    }
    //处理每个group的子项，添加
    private void dealExpressParDatas(JSONArray jay, ExpressGroup group) {
        // Items are appended in array order without checking ids, so an item returned twice
        // appears twice in its group.
        if(jay!=null&&jay.length()>0&&group!=null){
            for(int i=0;i<jay.length();i++){
                JSONObject job = jay.optJSONObject(i);
                ExpressInfo info = new ExpressInfo();
                info.setExpId(job.optString("id"));
                info.setCreateTime(job.optString("createTime"));
                info.setCreateDate(job.optString("createDate"));
                info.setContent(job.optString("content"));
                group.addExpress(info);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Restarts at page 1 and empties the groups before the request, so the new first page does
        // not merge into old data.
        page = 1;
        if(expDatas!=null){
            expDatas.clear();
            adapter.notifyDataSetChanged();
        }
        lvExpress.setLoadMoreEnable(true);
        getExpressList();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // page is raised before the request; the failure paths in getExpressList step it back.
        page++;
        getExpressList();
    }
}
