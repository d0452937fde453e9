/*
 * Shows one paged list of messages, picked by the "message_type" extra: type 0 loads system
 * messages, type 1 loads combination messages, and any other type loads nothing. Both request
 * paths send the same page parameters and pass the JSON reply to dealMessageDatas. That method
 * appends rows to the shared msgList, which the adapter displays, and turns load-more on or off
 * from the reported total. Pull-to-refresh resets the page index and clears the list. Load-more
 * moves the page index forward, and a failed request moves it back.
 */
package com.lanralio.simulatestocks.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.MessageCommonAdapter;
import com.lanralio.simulatestocks.entity.MessageInfo;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息页面
 */
public class SystemMessageActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,PullRefreshLayout.OnRefreshListener {
	/**
	 * Made visible in findView; tapping it finishes the activity through onClick.
	 */
	private TextView tvBack;

	/**
	 * Text is set in findView from msgType.
	 */
	private TextView tvTitle;

	/**
	 * Always hidden on this page.
	 */
	private RelativeLayout laySearch;
	
	private RelativeLayout layoutNull;
	
	private LinearLayout layNull;

	/**
	 * 无新闻列表页面的描述内容
	 */
	private TextView tvMarkDesc;
	
	/**
	 * 无新闻列表页面的功能按钮
	 */
	private Button btnMessage;
	
	/**
	 * 刷新控件
	 */
	private PullRefreshLayout refreshLayout;
	
	/**
	 * 自定义列表控件
	 */
	private PullableListView listView;
	
	/**
	 * Holds the same msgList instance, so anything added to or cleared from msgList shows after
	 * notifyDataSetChanged.
	 */
	private MessageCommonAdapter adapter;
	
	/**
	 * Created on the first request by either list method and reused after that.
	 */
	private IUserNet net;

	/**
	 * 消息类型
	 */
	private int msgType=0;
	
	/**
	 * 消息列表
	 */
	private ArrayList<MessageInfo> msgList=new ArrayList<MessageInfo>();
	
	/**
	 * 当前的页面索引
	 */
    private int pageIndex=1;
    
    /**
     * 每页的总条数
     */
    private int pageSize=10;
    
    /**
     * 总的条数
     */
    private int total=0;
    
    /**
     * 总共的页数
     */
    private int totalPage=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// If the extra is missing, the type is 0 and the system message list is loaded.
		msgType=getIntent().getIntExtra("message_type", 0);
		findView();
	}
	
	private void findView(){
		tvBack=(TextView) findViewById(R.id.tv_back);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		laySearch=(RelativeLayout) findViewById(R.id.lay_search);
		layoutNull=(RelativeLayout) findViewById(R.id.layout_null_active);
		layNull=(LinearLayout) findViewById(R.id.lay_null_active);
		tvMarkDesc=(TextView) findViewById(R.id.tv_mark_descactive);
		btnMessage=(Button) findViewById(R.id.btn_message);
		refreshLayout=(PullRefreshLayout) findViewById(R.id.refresh_layout_message);
		listView=(PullableListView) findViewById(R.id.lv_message);
		
		tvBack.setVisibility(View.VISIBLE);
		// Only type 2 keeps btnMessage visible; types 1 and 0 (and any other value) hide it.
		if(msgType == 2){
			tvTitle.setText("活动信息");
		}else if(msgType==1){
			tvTitle.setText("订阅组合");
			btnMessage.setVisibility(View.GONE);
		}else{
			tvTitle.setText("系统消息");
			btnMessage.setVisibility(View.GONE);
		}
		laySearch.setVisibility(View.GONE);
		
		tvBack.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		listView.setRefreshEnable(true);
		// Starts off; dealMessageDatas turns load-more on once the reply shows more than one page.
		listView.setLoadMoreEnable(false);
		
		adapter=new MessageCommonAdapter(this,listView,msgList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Asks for page 1 right away, since pageIndex starts at 1.
		getNewsList();
	}
	
	private void getNewsList(){
		switch (msgType) {
		case 0:
			getSystemNewsList();
			break;
		case 1:
			getCombNewsList();
			break;
		default:
			// No list is served for the active messages (type 2), so a pull ends at once.
			refreshFinish(0);
			break;
		}
	}
	
	private void getSystemNewsList(){
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// Adds the token header to the shared client before every request.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getSystemNewsList(pageIndex,pageSize,new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getSystemNewsList=============访问成功："+responseString);
				// Starts as failure (1) and becomes 0 only after data is parsed, so bad codes and
				// exceptions both end the refresh as failed. Codes 10010, 10011 and 10012 also
				// clear the stored login.
				int result = 1;
				try {
					JSONObject job = new JSONObject(responseString);
					if (job.optInt("code") == 20000) {
						JSONObject data=job.optJSONObject("data");
						dealMessageDatas(data);
						result = 0;
					} else {
						int code=job.optInt("code");
						if(code==10010 || code==10011 || code==10012){
							SharedKit.clearLogin(SystemMessageActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				} finally {
					// A page that did not load is asked for again by the next load-more.
					if(result != 0 && pageIndex>1){
						pageIndex--;
					}
					refreshFinish(result);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				// A network failure rolls the page back in the same way as a bad reply and ends
				// the refresh with state 1.
				showToast(400);
				if(pageIndex>1){
					pageIndex--;
				}
				refreshFinish(1);
				System.out.println("getSystemNewsList=============网络错误："+responseString);
			}
		});
	}
	
	/**
	 * 处理消息数据
	 * @param data 接口返回的data对象
	 * @throws JSONException
	 */
	private void dealMessageDatas(JSONObject data) throws JSONException{
		// When data is null, the list and paging stay unchanged, but the caller still counts the
		// reply as a success.
		if(data!=null){
			total=data.optInt("total");
			JSONArray jay=data.optJSONArray("rows");
			if(jay!=null && jay.length()>0){
				// Rows are appended, not replaced. Pages build up through load-more, and only
				// onRefresh empties the list.
				for(int i=0;i<jay.length();i++){
					JSONObject job=jay.optJSONObject(i);
					MessageInfo info=new MessageInfo();
					info.setNewsId(job.optString("news_id"));
					info.setNewsType(job.optString("news_type"));
					// Title and content go through StringUtil.dealNullStr with a default text; the
					// other fields are stored as optString returns them.
					info.setTitle(StringUtil.dealNullStr(job.optString("title"),"系统消息"));
					info.setContent(StringUtil.dealNullStr(job.optString("content"),"欢迎来到【智能炒股】，这里有丰富的组合类型供您选择，让天下没有难炒的股票！"));
					info.setFromUid(job.optString("from_uid"));
					info.setToUid(job.optString("to_uid"));
					info.setMoudle(job.optString("moudle"));
					info.setMoudleId(job.optString("moudle_id"));
					info.setCreateTime(job.optString("createtime"));
					msgList.add(info);
				}
			}
			adapter.notifyDataSetChanged();
			// This is ceiling division. For example, total 25 with pageSize 10 gives 25/10+1 = 3
			// pages, total 20 gives 2, and total 0 gives 0.
			if((total%pageSize)==0){
				totalPage=total/pageSize;
			}else{
				totalPage=total/pageSize+1;
			}
			// With 3 pages, load-more stays on at pages 1 and 2 and turns off at page 3. With 0
			// pages it is off.
			listView.setLoadMoreEnable(pageIndex < totalPage);
		}
	}
	
	private void getCombNewsList(){
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		// Same handling as getSystemNewsList, but this calls the combination endpoint. Replies are
		// parsed by the shared dealMessageDatas.
		net.getCombNewsList(pageIndex,pageSize,new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCombNewsList=============访问成功："+responseString);
				int result = 1;
				try {
					JSONObject job = new JSONObject(responseString);
					if (job.optInt("code") == 20000) {
						JSONObject data=job.optJSONObject("data");
						dealMessageDatas(data);
						result = 0;
					} else {
						int code=job.optInt("code");
						if(code==10010 || code==10011 || code==10012){
							SharedKit.clearLogin(SystemMessageActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				} finally {
					// A page that did not load is asked for again by the next load-more.
					if(result != 0 && pageIndex>1){
						pageIndex--;
					}
					refreshFinish(result);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				showToast(400);
				if(pageIndex>1){
					pageIndex--;
				}
				refreshFinish(1);
				System.out.println("getCombNewsList=============网络错误："+responseString);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled; every other view id is ignored.
		int tag = view.getId();
		switch (tag) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * 刷新完成
	 */
	private void refreshFinish(int state){
		// Both finish calls run on each result, because one helper ends either a pull-down or a
		// load-more. The null check skips them if the layout was not found.
		if(refreshLayout!=null){
			refreshLayout.refreshFinish(state);
			refreshLayout.loadmoreFinish(state);
		}
	}
	
	@Override
	public void onRefresh(PullRefreshLayout pullToRefreshLayout) {
		// Resets to page 1 and clears the list before the request, so the reply is not added after
		// stale rows.
		pageIndex=1;
		msgList.clear();
		adapter.notifyDataSetChanged();
		getNewsList();
	}

	@Override
	public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {
		// Moves the page forward before the request; both success-with-failure and network-failure
		// handlers move it back if loading fails.
		pageIndex++;
		getNewsList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
}
