/*
 * Shows a two-tab list of advisers fetched from the network. The first tab is sorted by annual
 * yield ("year_yield") and the second by combination success rate ("sg_success"). onCreate builds
 * both pull-to-refresh pages, wires them to a tab bar and requests page 1 of the first tab. Tab
 * switches, pull-to-refresh and load-more all change the shared tabIndex, mOrderIndex and per-tab
 * page map, then call getInverstList, whose callback parses the JSON into profitList or susList
 * and enables load-more while pages remain. Tapping a row opens IversterHomeActivity for that
 * adviser.
 */
package com.lanralio.simulatestocks.interest;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.FXPagerAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.MActivityTabBar;
import com.lanralio.simulatestocks.combination.IversterHomeActivity;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InverstListActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

	// ---------控件--------------
	private TextView tvBack,tvTitle;
	private RelativeLayout laySearch;

	
	// 选项卡
	private RadioGroup radioGroup;
	private View cursorView;
	private ViewPager viewPager;

	// viewpager
	private FXPagerAdapter mPagerAdapter;
	private Resources res;
	private LayoutInflater mInflater;
	private ArrayList<View> viewList = new ArrayList<View>();

	//收益率teb页
	private PullRefreshLayout mRefreshLayoutProfit;
	private PullableListView mLvProfit;
	private RelativeLayout layoutNullProfit;
	private LinearLayout layNullMarkProfit;
	private TextView tvNullDescProfit;
	private InverstListAdapter adapterProfit;


	//成功率tab页
	private PullRefreshLayout mRefreshLayoutComb;
	private PullableListView mLvComb;
	private RelativeLayout layoutNullComb;
	private LinearLayout layNullMarkComb;
	private TextView tvNullDescComb;
	private InverstListAdapter adapterComb;

	private ICombNet net;//投顾列表网络接口

	private MActivityTabBar tabBar;

	/**
	 * Sort key sent with each request; the tab listener keeps it in step with tabIndex, and it
	 * starts on the yield sort because tab 0 is selected first.
	 */
	private String mOrderIndex = "year_yield";
	/**
	 * Tab titles; their order fixes tab index 0 as yield and 1 as success rate, matching the page
	 * order in viewList.
	 */
	private String[] ary = {"年化收益率降序","组合成功率降序"};
	private ArrayList<InterestInfo> profitList = new ArrayList<InterestInfo>();
	private ArrayList<InterestInfo> susList = new ArrayList<InterestInfo>();

	/**
	 * Index of the selected tab; it also decides which list and page counter a request and its
	 * parsed response use.
	 */
	private int tabIndex=0;
	private int pageSize = 10;
	/**
	 * Current 1-based page for each tab index, set to 1 for both tabs before the first request.
	 */
	private HashMap<Integer,Integer> map = new HashMap<Integer,Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transation);
		mInflater = getLayoutInflater();
		res = getResources();
		// Must run after setContentView, since it looks up views in that layout and then starts
		// the first fetch.
		findView();
	}
	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);

		cursorView = findViewById(R.id.cursor_view);
		radioGroup = (RadioGroup) findViewById(R.id.tabbar);
		viewPager = (ViewPager) findViewById(R.id.vp_tab);
		radioGroup.setBackgroundResource(R.color.white);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("投顾列表");
		laySearch.setVisibility(View.GONE);
		tvBack.setOnClickListener(this);

		// The tabs and list pages must exist before initMapPageData and getInverstList, because
		// the response handler writes to the adapters and list views created here.
		addTabs();

		initMapPageData();

		getInverstList();

	}
	/**
	 * ==================================== 添加标签 ====================================
	 */
	@SuppressWarnings("deprecation")
	private void addTabs() {
		if(viewList == null){
			viewList = new ArrayList<View>();
		}
		// Page views are added in tab order, so clearing first keeps index 0 as the yield page if
		// this runs again.
		viewList.clear();

		addUnClosedTabView();
		addCompletedTabView();

		// A thin vertical divider, placed between the two tab buttons.
		TextView tvLine = new TextView(this);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dp2px(this, 1), RadioGroup.LayoutParams.FILL_PARENT);
		params.setMargins(0, DensityUtils.dp2px(this, 10), 0, DensityUtils.dp2px(this, 10));
		tvLine.setLayoutParams(params);
		tvLine.setBackgroundResource(R.color.line);

		//选项卡id从571开始
		for (int i = 0; i < ary.length; i++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_tabbar_center, radioGroup, false);
			radioButton.setText(ary[i]);
			// Button ids start at 571, and addTabIntent below registers the same ids, so ids 571
			// and 572 map to tab indexes 0 and 1.
			radioButton.setId(i+571);
			radioGroup.addView(radioButton, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT, 1.0f));
			if(i == 0){
				radioGroup.addView(tvLine);
			}
		}
		mPagerAdapter = new FXPagerAdapter(viewList);
		tabBar = new MActivityTabBar(this, ary.length, radioGroup, viewPager, mPagerAdapter);
		for(int i=0;i<ary.length;i++){
			tabBar.addTabIntent(i+571,ary[i],null);
		}
		tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
		tabBar.setCursorView(cursorView);
		tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
		tabBar.setSelectedItem(0);
		tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
			@Override
			public boolean onTarItemSelected(ITabBar tabbar, int i) {
				tabIndex =i;
				if(i==0){
					mOrderIndex="year_yield";
					if(profitList.size()<=0){
						getInverstList();
					}
				}else if(i==1){
					mOrderIndex="sg_success";
					if(susList.size()<=0){
						getInverstList();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Ends both the refresh and the load-more indicator, since the caller does not track which one
	 * started the request; callers pass state 0 on success and 1 on failure.
	 */
	private void refreshFinish(PullRefreshLayout refreshLayout,int state){
		if(refreshLayout != null){
			refreshLayout.loadmoreFinish(state);
			refreshLayout.refreshFinish(state);
		}
	}

	/**
	 * ==================================== 收益率-标签 ====================================
	 */
	@SuppressWarnings("deprecation")
	private void addUnClosedTabView(){
		View view = mInflater.inflate(R.layout.activity_subscribe_unclosed, null);

		mRefreshLayoutProfit = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_unclosed);
		mLvProfit = (PullableListView) view.findViewById(R.id.lv_subscribe_unclosed);
		layoutNullProfit = (RelativeLayout) view.findViewById(R.id.layout_null);
		layNullMarkProfit = (LinearLayout) view.findViewById(R.id.lay_null_mark);
		tvNullDescProfit = (TextView) view.findViewById(R.id.tv_mark_desc);

		layoutNullProfit.setVisibility(View.GONE);
		// Tapping the empty-state mark hides it and reloads this tab from page 1.
		layNullMarkProfit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutNullProfit.setVisibility(View.GONE);
				onRefresh(mRefreshLayoutProfit);
			}
		});
		mRefreshLayoutProfit.setOnRefreshListener(this);
		//设置是否可以下拉刷新
		mLvProfit.setRefreshEnable(true);
		//设置是否加载更多
		mLvProfit.setLoadMoreEnable(false);
		
		adapterProfit = new InverstListAdapter(this, mLvProfit, profitList);
		mLvProfit.setAdapter(adapterProfit);
		
		mLvProfit.setOnItemClickListener(this);
		
		// Added first, so it is page 0 of the pager.
		viewList.add(view);
	}
	/**
	 * ==================================== 成功率-标签 ====================================
	 */
	@SuppressWarnings("deprecation")
	private void addCompletedTabView(){
		View view = mInflater.inflate(R.layout.activity_subscribe_completed, null);

		mRefreshLayoutComb = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_completed);
		mLvComb = (PullableListView) view.findViewById(R.id.lv_subscribe_completed);
		layoutNullComb = (RelativeLayout) view.findViewById(R.id.layout_null);
		layNullMarkComb = (LinearLayout) view.findViewById(R.id.lay_null_mark);
		tvNullDescComb = (TextView) view.findViewById(R.id.tv_mark_desc);

		layoutNullComb.setVisibility(View.GONE);
		layNullMarkComb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutNullComb.setVisibility(View.GONE);
				onRefresh(mRefreshLayoutComb);
			}
		});
		mRefreshLayoutComb.setOnRefreshListener(this);
		//设置是否可以下拉刷新
		mLvComb.setRefreshEnable(true);
		//设置是否加载更多
		mLvComb.setLoadMoreEnable(false);
		
		adapterComb = new InverstListAdapter(this, mLvComb, susList);
		mLvComb.setAdapter(adapterComb);
		
		mLvComb.setOnItemClickListener(this);
		
		// Added second, so it is page 1, matching tab index 1.
		viewList.add(view);
	}

	/**
	 * 分页
	 */
	private void initMapPageData(){
		map.put(0, 1);
		map.put(1, 1);
	}

	/**
	 * 获取投顾列表
	 */
	private void getInverstList() {
		if(net == null){
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		String sort = mOrderIndex;
		// Page and tab are captured at request time, so the callbacks still know which tab asked
		// even if the user switches tabs before the response arrives.
		final int page = map.get(tabIndex);
		final int reqTab = tabIndex;
		net.getInverstList(sort,page,pageSize, new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getInverstList投顾列表================访问成功："+responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					// Only code 20000 counts as success. Any other code is shown as a toast, and
					// codes 10010, 10011 and 10012 also clear the saved login.
					if (json.optInt("code") == 20000) {//响应成功
						JSONObject json2 = json.optJSONObject("data");
						int cur = tabIndex;
						// dealInverstDatas picks its list by tabIndex, so tabIndex is set to the
						// requesting tab for the call and restored afterwards. For example, a page
						// for tab 0 arriving while tab 1 is shown still goes into profitList.
						tabIndex = reqTab;
						try {
							dealInverstDatas(json2);
						} finally {
							tabIndex = cur;
						}
					}else{//响应失败
						int code = json.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){
							SharedKit.clearLogin(InverstListActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}finally{
					if(reqTab == 0){
						refreshFinish(mRefreshLayoutProfit, 0);
					}else{
						refreshFinish(mRefreshLayoutComb, 0);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);
				System.out.println("getInverstList投顾列表================网络错误："+responseString);
				// Undoes the increment from onLoadMore so the same page is asked for again. For
				// example, load more moves tab 0 from page 2 to 3, the request fails, and the
				// counter returns to 2. The rollback is skipped when the counter has changed
				// since, such as a refresh resetting it to 1, and page 1 is never lowered.
				if(page > 1 && map.get(reqTab) == page){
					map.put(reqTab, page - 1);
				}
				if(reqTab == 0){
					refreshFinish(mRefreshLayoutProfit, 1);
				}else{
					refreshFinish(mRefreshLayoutComb, 1);
				}
			}
		});
	}
	private void dealInverstDatas(JSONObject json2){
		json2.optInt("total");//总数
		int totalPage = json2.optInt("totalPage");//总页数
		JSONArray ary = json2.optJSONArray("list");
		// Rows are appended, not replaced, so pages build up; onRefresh clears the list before
		// asking for page 1 again.
		if(ary!=null&&ary.length()>0){
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.optJSONObject(i);
				InterestInfo info = new InterestInfo();
				info.setIaId(obj.optString("ia_id"));
				info.setIaName(obj.optString("ia_name"));
				info.setOrganizationName(StringUtil.dealNullStr(obj.optString("organization")));
				info.setTags(StringUtil.dealNullStr(obj.optString("tags")));
				info.setSimUid(obj.optString("sim_uid"));
				info.setPhotoUrl("http://files.example"+obj.optString("user_image_path"));
				info.setYearYield(StringUtil.dealNullStr(obj.optString("year_yield"),"0"));
				// Counts default to 0 when absent, which the adapter shows as 0.00% and 0/0.
				info.setSgSuccess(obj.optInt("sg_success",0));
				info.setSgFailure(obj.optInt("sg_failure",0));

				if(tabIndex == 0){
					profitList.add(info);
				}else{
					susList.add(info);
				}
			}
		}

		if(tabIndex == 0){
			adapterProfit.notifyDataSetChanged();
			// Load more stays available while the current page is below totalPage. For example,
			// page 1 of 3 enables it, page 3 of 3 disables it, and a missing totalPage reads as 0
			// and disables it.
			if(map.get(tabIndex)< totalPage){
				mLvProfit.setLoadMoreEnable(true);
			}else{
				mLvProfit.setLoadMoreEnable(false);
			}
			
		}else{
			adapterComb.notifyDataSetChanged();
			if(map.get(tabIndex)< totalPage){
				mLvComb.setLoadMoreEnable(true);
			}else{
				mLvComb.setLoadMoreEnable(false);
			}
		}
		
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh(PullRefreshLayout pullRefreshLayout) {
		// The layout id picks which list to empty, but the page reset and request below use
		// tabIndex.
		switch (pullRefreshLayout.getId()) {
		case R.id.refresh_layout_completed:
			susList.clear();
			adapterComb.notifyDataSetChanged();
			mLvComb.setLoadMoreEnable(false);
			break;
		case R.id.refresh_layout_unclosed:
			profitList.clear();
			adapterProfit.notifyDataSetChanged();
			mLvProfit.setLoadMoreEnable(false);
			break;

		default:
			break;
		}
		// Pulling down restarts the current tab at page 1.
		map.put(tabIndex, 1);
		getInverstList();
	}
	@Override
	public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
		int page = map.get(tabIndex);
		// The counter is advanced before the request; onFailure moves it back if the request
		// fails.
		map.put(tabIndex,++page);
		getInverstList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
		// The list's id decides which backing list the position indexes into; the adapter's row
		// click handler also arrives here through performItemClick.
		switch (parent.getId()) {
		case R.id.lv_subscribe_unclosed:
			Intent intent = new Intent(this, IversterHomeActivity.class);
			intent.putExtra("iaID", profitList.get(position).getIaId());
			intent.putExtra("simUid", profitList.get(position).getSimUid());
			// Passes the row's adviser id and "sim_uid" value under the keys "iaID" and "simUid",
			// with request code 0.
			startActivityForResult(intent, 0);
			break;
		case R.id.lv_subscribe_completed:
			intent = new Intent(this, IversterHomeActivity.class);
			intent.putExtra("iaID", susList.get(position).getIaId());
			intent.putExtra("simUid", susList.get(position).getSimUid());
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
		
	}
}
