/*
 * Shows the stored user's current portfolio combination, the list of past combinations and the
 * adviser's record, and keeps the combination's day and total returns updated from live quotes.
 * findView builds the views and then sends three independent requests: the current combination,
 * the history list and the adviser info. Each request fills fields and views when its reply
 * arrives. When a current combination arrives, its capital and its holdings are requested. The
 * holdings reply starts a Timer that requests a quote for each holding every 10 seconds and queues
 * a profit recalculation on MyHandler. Lifecycle callbacks flip isGetting to pause polling, and
 * onDestroy cancels the timers.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的组合---创建的、订阅的
 *
 */
public class CombinationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	//顶部布局
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private TextView btnOperate;
	//持仓布局--组合相关布局
	private TextView tvCombName;	//组合名称
	private TextView tvRunStatus;	//运行状态
	private TextView tvRunDay;	//运行天数
	private TextView tvDayRate;
	private ProgressBar progressBar;
	private TextView tvDayProfit;
	private TextView tvTotalProfit;
	//投资建议
	private TextView td1,td2,td3,td4;
	//投顾信息
	private TextView th1,th2,th3;
	private ListView listView;
	private Button btnCreate;	//创建组合
	private RelativeLayout layCreateCombin;	//没有组合时显示/创建组合布局
	private LinearLayout layCurCombin;
	private CombinationAdapter adapter;
	/**
	 * Backing list handed to CombinationAdapter. dealHistryCombDatas clears and refills this same
	 * instance, so the adapter's reference stays valid, and onItemClick indexes into it.
	 */
	private ArrayList<CombinationInfo> histryCombs = new ArrayList<CombinationInfo>();

	private LayoutInflater mInflater;
	private Resources res;
	private CombinationInfo mInfo;
	/**
	 * Rebuilt by dealSgHoldStorage. It is iterated on the Timer thread to send quote requests and
	 * on the main thread by the CACULAR_PROFIT case.
	 */
	private ArrayList<StockInfo> sgHoldList = new ArrayList<StockInfo>();	//个股数据
	private InterestInfo inverstInfo;
	/**
	 * Gate checked on every timer tick. onPause and onStop set it false, so ticks still fire but
	 * send nothing. onResume and each getMarketIndex call set it true again.
	 */
	private boolean isGetting = true;
	/**
	 * Polling timers keyed by type; only "sgHoldList" is used. getMarketIndex replaces and cancels
	 * an older entry, and onDestroy cancels every timer left here.
	 */
	private Hashtable<String, Timer> map = new Hashtable<String, Timer>();
	/**
	 * The three balance strings are set only by the getSgCapital reply. They stay null until then,
	 * and CACULAR_PROFIT does nothing while initBalance or yestTotalCap is null.
	 */
	private String initBalance;	//初始资金
	private String useableBalance;	//可用资金
	private String yestTotalCap;	//昨日总资产
	/**
	 * Usable balance plus the market value of all holdings, recomputed on each CACULAR_PROFIT
	 * message.
	 */
	private float curTotalCap = 0;	//实时总资产
	private IMarketNet marketNet;
	private ICombNet net;
	/**
	 * Message codes for MyHandler. FINISH_ACTIVITY doubles as the request code for the creation
	 * screen and is matched in onActivityResult.
	 */
	private static final int STOCK_PARINFO = 321;	//个股详情
	private static final int FINISH_ACTIVITY = 1000;
	private static final int CACULAR_PROFIT = 500;	//计算收益率
	private static final int NOTIFY = 341;
	private static final int NOTIFY_CHECK = 342;
	private static final int SUCCESS = 200;
	private static final int ERROR = 400;
	private static final int INIT_CAP = 501;	//初始化账户资金
	private ProBarDialog dialog;
	/**
	 * Created during field initialisation, while the activity is built on the main thread, so the
	 * Handler binds to the main looper. handleMessage therefore runs on the UI thread and may
	 * update views, which the Timer thread must not do.
	 */
	private MyHandler mHandler = new MyHandler();	//使用Handler

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combination);
		mInflater = getLayoutInflater();
		res = getResources();

		// findView also sends the network requests, so every load happens once per onCreate.
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		btnOperate = (TextView) findViewById(R.id.btn_handle);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("我创建的");
		laySearch.setVisibility(View.GONE);
		btnOperate.setText("我订阅的");
		btnOperate.setEnabled(true);
		btnOperate.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.lv_combiantion);
		// The adapter shares histryCombs by reference, so notifyDataSetChanged after a refill is
		// enough to redraw the list.
		adapter = new CombinationAdapter(this, listView, histryCombs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);	//设置监听器

		// The header must be inflated before the requests below, because their callbacks write
		// into the header's TextViews and layouts.
		addHeadView();

		tvBack.setOnClickListener(this);
		btnOperate.setOnClickListener(this);
		//获取当前创建的组合数据
		getCurrentComb();
		//获取历史组合列表
		getHistryCombList();
		//获取投顾信息
		getInverstInfo();
	}

	/**
	 * 列表添加头布局
	 */
	private void addHeadView(){
		View headView = mInflater.inflate(R.layout.layout_head_combination, null);
		tvCombName = (TextView) headView.findViewById(R.id.tv_comb_name);	//组合名称
		tvRunStatus = (TextView) headView.findViewById(R.id.tv_runstatus);	//运行状态
		tvRunDay = (TextView) headView.findViewById(R.id.tv_runday);	//第几天
		tvDayRate = (TextView) headView.findViewById(R.id.tv_runday_rate);	//天数/总天数
		progressBar = (ProgressBar) headView.findViewById(R.id.progressbar);
		tvDayProfit = (TextView) headView.findViewById(R.id.tv_day_profit);	//今日收益
		tvTotalProfit = (TextView) headView.findViewById(R.id.tv_totalprofit);	//累计收益
		td1 = (TextView) headView.findViewById(R.id.td_1);
		td2 = (TextView) headView.findViewById(R.id.td_2);
		td3 = (TextView) headView.findViewById(R.id.td_3);
		td4 = (TextView) headView.findViewById(R.id.td_4);
		// 投顾信息
		th1 = (TextView) headView.findViewById(R.id.th_1);
		th2 = (TextView) headView.findViewById(R.id.th_2);
		th3 = (TextView) headView.findViewById(R.id.th_3);
		layCreateCombin = (RelativeLayout) headView.findViewById(R.id.lay_combin_null);
		btnCreate = (Button) headView.findViewById(R.id.btn_create);
		layCurCombin = (LinearLayout) headView.findViewById(R.id.lay_cur_combin);
		
		btnCreate.setOnClickListener(this);
		layCurCombin.setOnClickListener(this);
		
		// Passing false for isSelectable stops the header from reaching onItemClick, but it still
		// counts in list positions.
		listView.addHeaderView(headView, null, false);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tiaoc:
			//点击调仓
			Intent intent = new Intent(this,
					AdjustStorageActivity.class);
			startActivity(intent);
			break;
		case  R.id.tv_back:
			finish();
			break;
		case  R.id.btn_handle:
			//跳转到我订阅的产品
			Intent subscribe = new Intent(this, MySubscribeActivity.class);
			startActivity(subscribe);
			break;
		case R.id.lay_cur_combin:
			//跳转到当前组合数据详情
			if(mInfo != null){
				Intent mCombain = new Intent(this, CombDetailActivity.class);
				mCombain.putExtra("sgID", mInfo.getSgId());
				mCombain.putExtra("iaId", mInfo.getIaId());
				startActivity(mCombain);
			}
			break;
		case  R.id.btn_create:
			//跳转-创建组合
			Intent combfirst = new Intent(this, CombFirstActivity.class);
			// Started for a result so that a successful creation can close this screen through
			// onActivityResult.
			startActivityForResult(combfirst, FINISH_ACTIVITY);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to FINISH_ACTIVITY finishes this screen; any other result leaves
		// it open.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case FINISH_ACTIVITY:
				//创建组合后关闭当前页面
				finish();
				break;
			}
		}
	}
	
	/**
	 * 获取投顾信息
	 */
	private void getInverstInfo(){
		if(net == null){
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		// The token header is added again before each request, as every fetch method here does.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getInverstInfo(SharedKit.getIaId(this), new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getInverstInfo投顾信息================访问成功："+responseString);
				JSONObject response,data;
				try {
					response = new JSONObject(responseString);
					// Only a code of 20000 is parsed. For other codes, 10010, 10011 and 10012
					// clear the stored login through SharedKit, and any other code is ignored
					// silently.
					if(response.optInt("code") == 20000){
						data = response.optJSONObject("data");
						inverstInfo = new InterestInfo();
						inverstInfo.setIaName(data.optString("ia_name"));
						inverstInfo.setOrganizationName(StringUtil.dealNullStr(data.optString("organization")));
						inverstInfo.setPhotoUrl("http://files.example" + data.optString("user_image_path"));
						inverstInfo.setCertifyName(data.optString("certification_name"));
						inverstInfo.setTags(StringUtil.dealNullStr(data.optString("tags")));
						inverstInfo.setSignature(StringUtil.dealNullStr(data.optString("signature")));
						inverstInfo.setSimUid(data.optString("sim_uid"));
						inverstInfo.setYearYield(StringUtil.dealNullStr(data.optString("year_yield"), "0"));
						inverstInfo.setSgSuccess(data.optInt("sg_success",0));
						inverstInfo.setSgFailure(data.optInt("sg_failure",0));
						
						//设置界面数据
						setIaInfoToView();
					}else{
						int code = response.optInt("code");
						if(code == 10010 || code == 10011 || code == 10012){
							SharedKit.clearLogin(CombinationActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				}catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getInverstInfo投顾信息================网络错误："+responseString);
			}
		});
	}
	
	/**
	 * 设置投顾信息界面数据
	 */
	private void setIaInfoToView(){
		if(inverstInfo != null){
			//年化收益
			if(!TextUtils.isEmpty(inverstInfo.getYearYield())){
				// A leading minus with no other '-' picks green. For example, "-3.20" is green
				// while "3.20" is red.
				if(inverstInfo.getYearYield().lastIndexOf("-") == 0){
					th1.setTextColor(res.getColor(R.color.green));
				}else{
					th1.setTextColor(res.getColor(R.color.text_red));
				}
				th1.setText(StringUtil.formatValue(inverstInfo.getYearYield(), "#0.00") + "%");
			}else{
				th1.setText("---");
			}
			//盈利率
			if(inverstInfo.getSgSuccess() == 0){
				th2.setText("0.00%");
			}else{
				// The float cast avoids integer division. With 3 successes and 1 failure, 3/4f =
				// 0.75, which formats as "75.00%"; integer division would give 0.
				th2.setText(StringUtil.formatValue(inverstInfo.getSgSuccess() / (float)(inverstInfo.getSgSuccess()
						+ inverstInfo.getSgFailure()), "#0.00%"));
			}
			//盈利次数/总次数
			th3.setText(inverstInfo.getSgSuccess() + "/" + (inverstInfo.getSgSuccess() + inverstInfo.getSgFailure()));
		}
	}

	/**
	 * 获取历史组合列表
	 */
	private void getHistryCombList(){
		if(net == null){
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		// The history is looked up by the stored adviser id rather than the user id. Failures here
		// are only logged; no toast is shown.
		net.getHistryCombList(SharedKit.getIaId(this), new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getHistryCombList获取历史组合列表================访问成功："+responseString);
				JSONObject response;
				JSONArray datas;
				try {
					response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						datas = response.optJSONArray("data");
						dealHistryCombDatas(datas);
					}else{
						int code = response.optInt("code");
						if(code == 10010 || code == 10011 || code == 10012){
							SharedKit.clearLogin(CombinationActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getHistryCombList获取历史组合列表================网络错误："+responseString);
			}
		});
	
	}
	
	/**
	 * 处理历史组合数据
	 * @param datas
	 */
	private void dealHistryCombDatas(JSONArray datas){
		// The list is cleared before parsing so that a reload replaces the old rows instead of
		// appending to them.
		histryCombs.clear();
		if(datas != null && datas.length() > 0){
			for(int i = 0; i < datas.length(); i++){
				JSONObject job = datas.optJSONObject(i);
				CombinationInfo info = new CombinationInfo();
				info.setSgId(job.optString("sg_id"));
				info.setSgName(job.optString("sg_name"));
				info.setIaId(job.optString("ia_id"));
				info.setTargetYield(job.optString("target_yield"));
				info.setEndYield(job.optString("end_yield"));
				info.setStartTime(job.optString("start_time"));
				info.setEndTime(job.optString("end_time"));
				info.setRunStatus(job.optString("run_status"));
				info.setProfitStatus(job.optInt("profit_status",0));
				info.setOverTime(job.optString("over_time"));
				info.setRunningTime(job.optString("runing_time"));
				info.setIsFree(job.optString("is_free"));
				info.setSubscribeFee(job.optString("subscibe_fee"));
				info.setTotalYield(job.optString("total_yield"));
				info.setYield(job.optString("yield"));
				info.setSubscribeNum(job.optInt("subscibe_num",0));
				histryCombs.add(info);
			}
			// The adapter is told to redraw only inside the non-empty branch.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取当前创建的组合一条数据
	 */
	private void getCurrentComb(){
		if(net == null){
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		// Only this request shows a progress dialog. Both callbacks dismiss it and null the field,
		// so a second dismiss is skipped.
		dialog = new ProBarDialog(this, R.style.DialogTheme);
		dialog.setDealMessage("数据加载中...");
		dialog.show();
		
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getCurrentComb(SharedKit.getUserId(this), new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCurrentComb================访问成功："+responseString);
				JSONObject response, data;
				try {
					response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						data = response.optJSONObject("data");
						// A successful reply with no data object means there is no current
						// combination, so the create-combination block replaces the details block.
						if(data == null){	//data为空,显示创建组合
							layCurCombin.setVisibility(View.GONE);
							layCreateCombin.setVisibility(View.VISIBLE);
						}else{	//显示组合数据
							dealCurrentCombData(data);
							layCurCombin.setVisibility(View.VISIBLE);
							layCreateCombin.setVisibility(View.GONE);
						}
					}else{
						int code = response.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){
							SharedKit.clearLogin(CombinationActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				}catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				}finally{
					if(dialog != null){
						dialog.dismiss();
						dialog = null;
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ERROR);
				System.out.println("getCurrentComb================网络错误："+responseString);
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
	
	/**
	 * 处理当前组合数据
	 * @param data
	 */
	private void dealCurrentCombData(JSONObject data){
		// A fresh object replaces any earlier one. Setting mInfo enables the header click and
		// supplies sgId to the follow-up capital and holdings requests.
		mInfo = new CombinationInfo();
		mInfo.setSgId(data.optString("sg_id"));
		mInfo.setSgName(data.optString("sg_name"));
		mInfo.setSgType(data.optString("sg_type"));
		mInfo.setSimUid(data.optString("sim_uid"));
		mInfo.setIaId(data.optString("ia_id"));
		mInfo.setInitCapital(data.optString("init_capital"));
		mInfo.setSgIdea(data.optString("sg_idea"));
		mInfo.setSgStyleIds(data.optString("sg_style_id"));
		mInfo.setRunningTime(data.optString("runing_time"));
		mInfo.setStartTime(data.optString("start_time"));
		mInfo.setEndTime(data.optString("end_time"));
		mInfo.setTargetYield(data.optString("target_yield"));
		mInfo.setEndYield(data.optString("end_yield"));
		mInfo.setIsFree(data.optString("is_free"));
		mInfo.setSubscribeFee(data.optString("subscibe_fee"));
		mInfo.setRunStatus(data.optString("run_status"));
		mInfo.setProfitStatus(data.optInt("profit_status",0));
		mInfo.setOverTime(data.optString("over_time"));
		mInfo.setRemainDay(data.optInt("reality_runing_day",0));
		mInfo.setSubscribeNum(data.optInt("subscibe_num",0));
		mInfo.setHuShen(data.optString("hushen"));
		//设置数据到界面
		setSgDataToView();
	}
	
	/**
	 * 设置当前组合数据到界面
	 */
	private void setSgDataToView(){
		//组合名称
		tvCombName.setText(StringUtil.dealNullStr(mInfo.getSgName()));
		//是否已经开始
		boolean isAfterToday = DateUtil.isStartToDay(
				DateUtils.parsePatternYear("yyyy-MM-dd", mInfo.getStartTime()),
				DateUtils.parsePatternMonth("yyyy-MM-dd", mInfo.getStartTime()),
				DateUtils.parsePatternDay("yyyy-MM-dd", mInfo.getStartTime()));
		boolean isEndToday = DateUtil.isEndToDay(
				DateUtils.parsePatternYear("yyyy-MM-dd", mInfo.getEndTime()),
				DateUtils.parsePatternMonth("yyyy-MM-dd", mInfo.getEndTime()),
				DateUtils.parsePatternDay("yyyy-MM-dd", mInfo.getEndTime()));
		//是否结束
		if(isAfterToday){
			if(!isEndToday){
				//组合运行结束
				tvRunStatus.setText("已结束");
				tvRunStatus.setTextColor(res.getColor(R.color.more_color));
				tvRunStatus.setBackgroundResource(R.drawable.shape_gray_rect);
				tvRunDay.setText("组合运行已结束");
				// When ended, the text reads running time over running time, and the bar is set to
				// max and progress from the same value, so it shows full.
				tvDayRate.setText(mInfo.getRunningTime() + "/" + mInfo.getRunningTime());
				//设置最大值
				progressBar.setMax(StringUtil.parseInt(mInfo.getRunningTime(), 100));
				progressBar.setProgress(StringUtil.parseInt(mInfo.getRunningTime(), 100));
			}else{
				//组合运行中
				tvRunStatus.setText("运行中");
				tvRunStatus.setTextColor(res.getColor(R.color.tab_selected));
				tvRunStatus.setBackgroundResource(R.drawable.shape_blue_radius);
				// Days elapsed from the start date to today, in yyyy-MM-dd form, drive both the
				// label and the bar progress against the running time.
				int runDay = DateUtils.daysBetween("yyyy-MM-dd", mInfo.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
				tvRunDay.setText("已运行" + runDay + "天");
				tvDayRate.setText(runDay +"/" + mInfo.getRunningTime());
				//设置运行天数进度
				progressBar.setMax(StringUtil.parseInt(mInfo.getRunningTime(), 100));
				progressBar.setProgress(runDay);
			}
		}else{
			//组合尚未运行
			tvRunStatus.setText("未开始");
			tvRunStatus.setTextColor(res.getColor(R.color.more_color));
			tvRunStatus.setBackgroundResource(R.drawable.shape_gray_rect);
			// The argument order is reversed compared with the running case: here the count is
			// from today to the start date.
			int distanceDay = DateUtils.daysBetween("yyyy-MM-dd",
					DateUtils.getCurrentTime("yyyy-MM-dd"), mInfo.getStartTime());
			tvRunDay.setText("距离运行还有"+ distanceDay +"天");
			tvDayRate.setText("－" + "/" + mInfo.getRunningTime());
			//设置运行天数进度
			progressBar.setMax(StringUtil.parseInt(mInfo.getRunningTime(), 100));
			progressBar.setProgress(0);
		}
		//投资建议
		td1.setText(StringUtil.formatValue(mInfo.getTargetYield(), "#0.00") +"%");
		td2.setText(StringUtil.formatValue(mInfo.getEndYield(), "#0.00") + "%");
		if(!TextUtils.isEmpty(mInfo.getHuShen())){
			td4.setText(StringUtil.formatValue(mInfo.getHuShen(), "#0.00") +"%");
		}else{
			td4.setText("---");
		}
		td3.setText(mInfo.getSubscribeNum() + "人");
		//获取账户资金、持仓数据
		getSgCapital();
		getCurrentHoldStorage();
	}
	
	/**
	 * 获取当前组合资产信息
	 */
	private void getSgCapital(){
		if(net == null){
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getCombCapital(mInfo.getSgId(), new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCombCapital当前组合资产信息================访问成功："+responseString);
				JSONObject response, job;
				try {
					response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						job = response.optJSONObject("data");
						//组合初始化资金
						initBalance = StringUtil.dealNullStr(job.optString("init_balance"), "0.00");
						//组合可用资金
						useableBalance = StringUtil.dealNullStr(job.optString("usable_balance"), "0.00");
						//组合总资产
						yestTotalCap = StringUtil.dealNullStr(job.optString("total_asset"), "0.00");
					}else{
						int code = response.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){
							SharedKit.clearLogin(CombinationActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				}catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ERROR);
				System.out.println("getCombCapital当前组合资产信息================网络错误："+responseString);
			}
		});
	}
	
	/**
	 * 获取组合的当前持仓
	 */
	private void getCurrentHoldStorage(){
		if(net == null){
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getCombHoldStorage(mInfo.getSgId(), new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCombHoldStorage当前组合持仓================访问成功："+responseString);
				JSONObject response;
				JSONArray datas;
				try {
					response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){	//请求成功
						//持仓数据列表
						datas = response.optJSONArray("data");
						dealSgHoldStorage(datas);
					}else{
						int code = response.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){
							SharedKit.clearLogin(CombinationActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				}catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ERROR);
				System.out.println("getCombHoldStorage当前组合持仓================网络错误："+responseString);
			}
		});
	}
	
	/**
	 * 持仓数据
	 * @param datas
	 */
	private void dealSgHoldStorage(JSONArray datas){
		// The list is cleared first, so an empty or missing data array leaves no holdings from a
		// previous load.
		if(sgHoldList != null){
			sgHoldList.clear();
		}
		if(datas != null && datas.length() > 0){
			for(int i = 0; i < datas.length(); i++){
				JSONObject job = datas.optJSONObject(i);
				StockInfo info = new StockInfo();
				info.setId(job.optString("id"));	//id
				info.setSymbol(job.optString("stock_code"));	//股票代码
				info.setStockName(job.optString("stock_name"));	//股票名称
				info.setUserHoldCount(job.optString("hold_quantity"));	//持仓数量
				info.setInusedCount(job.optString("usable_quantity"));	//可用数量
				info.setUserBuyPrice(job.optString("cost_price"));	//成本价
				info.setYestBuyPrice(job.optString("spot_price"));	//昨日现价
				sgHoldList.add(info);
			}
			// Polling starts only when at least one holding was parsed; an empty reply starts no
			// timer.
			getMarketIndex(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming re-enables the polling ticks that onPause disabled. The timer itself was never
		// stopped.
		isGetting = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ticks continue while the screen is in the background but send no requests.
		isGetting = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isGetting = false;
	}

	@Override
	protected void onDestroy() {
		// Every timer is cancelled before the map is cleared, so no tick can post to MyHandler
		// after destruction.
		for(Timer timer : map.values()){
			timer.cancel();
		}
		map.clear();
		super.onDestroy();
	}

	/**
	 * 获取行情数据============================
	 */
	private void getMarketIndex(final int type){
		// A reply that comes after the screen was left starts no timer, as nothing would cancel it.
		if (isFinishing()) {
			return;
		}
		if(marketNet == null){
			marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
		}
		// Each call creates a new Timer with its own thread. The map below keeps one live timer
		// per type.
		Timer mTimer = new Timer();
		isGetting = true;
		// Zero delay and a 10000 ms period mean the first round of quotes is requested at once,
		// then every 10 seconds.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Each tick runs on the Timer thread, so it only sends requests and messages and
				// leaves view work to MyHandler.
				if(isGetting){
					switch (type) {
					case 0:	//当前持仓
						for(int i = 0; i < sgHoldList.size(); i++){
							getStocksInfo(sgHoldList.get(i),type);
						}
						// The recalculation is queued right after the requests are sent, without
						// waiting for their replies. The totals use whatever trade prices the
						// holdings hold when the message is handled.
						mHandler.sendEmptyMessage(CACULAR_PROFIT);
						break;
					default:
						break;
					}
				}
			}
		}, 0, 10000);
		//替换并取消同类型的旧定时器
		switch (type) {
		case 0:	//当前持仓
			// Cancelling the replaced timer keeps a single poll loop per key, even if holdings are
			// loaded more than once.
			if(map.get("sgHoldList") != null){
				Timer timer = map.get("sgHoldList");
				timer.cancel();
			}
			map.put("sgHoldList", mTimer);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取个股详情数据
	 * @param info  股票信息
	 * @param type  数据类型
	 */
	private void getStocksInfo(final StockInfo info, final int type) {
		// The quote reply is decoded as GBK, unlike the UTF-8 used by the combination requests.
		marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Empty replies are only logged, so that holding simply keeps its previous values.
				if(!TextUtils.isEmpty(responseString)){
					Message msg = mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					// The type and the StockInfo travel in the bundle so that the main-thread
					// handler knows which holding the raw text belongs to.
					bundle.putSerializable("stockInfo", info);
					msg.setData(bundle);
					msg.what = STOCK_PARINFO;
					msg.obj = responseString;
					mHandler.sendMessage(msg);
				}else{
					LogUtils.e("响应数据为空：getStocksParInfo()");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.e("网络错误：getStocksParInfo()");
			}
		});
	}
	
	/**
	 * 处理个股数据
	 * @param jsonStr
	 */
	private void dealStocks(String jsonStr, StockInfo stockInfo, int type) {
		try {
			// Takes the text between the first and last double quote and splits it on '~'. For
			// example, `x="a~b~c";` yields ["a","b","c"].
			String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\"")).split("~");
			// At least 48 fields are required for the reads below, which go up to index 47. Index
			// 48 is read only when the array is longer.
			if(ary != null && ary.length >= 48){
				stockInfo.setStockCode(ary[2]);	//股票代码
				stockInfo.setStockName(ary[1]);	//股票名称
				stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));	//当前价格
				stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));
				stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));
				stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));	//买一
				stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));	//卖一
				stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));	//昨收
				stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));	//今开
				stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));	//最高
				stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));	//最低
				stockInfo.setTradeVolume(ary[36]);	//成交量
				stockInfo.setTradeAmount(ary[37]);	//成交额
				stockInfo.setTradeTime(ary[30]);	//成交时间
				stockInfo.setPer(StringUtil.dealNullStr(ary[39],"---"));	//动态市盈率
				stockInfo.setPb(ary[46]);	//市净率
				stockInfo.setTotalCap(ary[45]);	//总市值
				stockInfo.setCirculateCap(ary[44]);	//流通市值
				stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));	//换手率
				stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));	//振幅
				//委比   委差
				String commission = ary.length > 48 ? StringUtil.dealNullStr(ary[48]) : "";
				String diffCommission =StringUtil.dealNullStr(ary[47]);
				switch (type) {
				case 0://持仓列表
					//用户持仓数、用户交易均价
					float userPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);	//成本价
					float userStock = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0);	//持仓
					float tradePrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);	//当前价
					// Profit is (current price − cost) × quantity. For example, a cost of 8.00, a
					// price of 10.00 and 100 shares give (10 − 8) × 100 = 200.
					float holdRate = (tradePrice - userPrice) * userStock;
					stockInfo.setUserProfit(StringUtil.formatValue(holdRate, "#0.00"));	//盈亏
					// A zero cost shows "---" instead of dividing by zero. Otherwise 200 / (8 ×
					// 100) = 0.25 formats as "25.00%".
					if(userPrice == 0){
						stockInfo.setUserProfitRate("---");
					}else{
						stockInfo.setUserProfitRate(StringUtil.formatValue(holdRate/(userPrice * userStock), "#0.00%"));	//盈亏率
					}
					break;
				default:
					break;
				}
			}else{
				LogUtils.e("个股详情数据为空！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//跳转到组合详情（position包含头布局）
		position -= listView.getHeaderViewsCount();
		Intent intent = new Intent(this, CombDetailActivity.class);
		intent.putExtra("sgID", histryCombs.get(position).getSgId());
		intent.putExtra("iaId", histryCombs.get(position).getIaId());
		startActivity(intent);
	}
	
	/**
	 * A non-static inner class, so it reads and writes the activity's fields and views directly on
	 * the main thread.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOCK_PARINFO:
				String strStocksParInfo = (String) msg.obj;
				System.out.println("个股详情：" + strStocksParInfo);
				Bundle bundle = msg.getData();
				StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
				int type = bundle.getInt("type");
				// The raw quote text is parsed on the main thread, because dealStocks is called
				// from here rather than from the HTTP callback.
				dealStocks(strStocksParInfo, stock, type);
				break;
			case CACULAR_PROFIT://计算盈亏
				float userHoldCount;	//持仓总数
				float curPrice;	//现价
				float yestPrice;	//昨收
				float marketValue = 0;	//市值
				// Skips the calculation until getSgCapital has filled the balances.
				if(initBalance == null || yestTotalCap == null){
					break;
				}
				for(StockInfo info:sgHoldList){
					userHoldCount = StringUtil.parseFloat(info.getUserHoldCount(), 0) ;
					curPrice = StringUtil.parseFloat(info.getTradePrice(), 0);	//现价
					yestPrice = StringUtil.parseFloat(info.getSettlementPrice(), 0);	//昨收
					marketValue += curPrice * userHoldCount;
				}
				// Example: a usable balance of 5000 plus 100 shares at 10.00 (market value 1000)
				// gives a current total of 6000.
				curTotalCap = StringUtil.parseFloat(useableBalance, 0)
						+ marketValue ;
				//今日收益率=（实时总资产-昨日总资产）/昨日总资产
				float dayProfit = curTotalCap - StringUtil.parseFloat(yestTotalCap, 0);
				// Continuing the example, with a previous total of 5800 the day return is (6000 −
				// 5800) / 5800 ≈ 0.03448, which formats as "3.45%".
				String strDayProfit = StringUtil.formatValue(dayProfit/StringUtil.parseFloat(yestTotalCap, 0), "#0.00%");
				//累计收益率 = （实时总资产-初始化资金）/初始化资金
				String strTotalProfit = StringUtil.formatValue((curTotalCap - StringUtil.parseFloat(initBalance, 0))
						/StringUtil.parseFloat(initBalance, 0), "#0.00%");
				//设置字体颜色
				if(strDayProfit.lastIndexOf("-") == 0){
					tvDayProfit.setTextColor(res.getColor(R.color.green));
				}else{
					tvDayProfit.setTextColor(res.getColor(R.color.text_red));
				}
				//累计
				if(strTotalProfit.lastIndexOf("-") == 0){
					tvTotalProfit.setTextColor(res.getColor(R.color.green));
				}else{
					tvTotalProfit.setTextColor(res.getColor(R.color.text_red));
				}
				//设置数字
				tvDayProfit.setText(strDayProfit);
				tvTotalProfit.setText(strTotalProfit);
				break;
			case SUCCESS:
				// SUCCESS and ERROR messages expect msg.obj to hold the toast text as a String.
				showToast((String) msg.obj);
				break;
			case ERROR:
				showToast((String) msg.obj);
				break;
			}
		}
	}
}
