/*
 * Shows an investment advisor's home page: profile, past portfolios in a list, and the portfolio
 * now open, with live returns for that open portfolio. onCreate reads the advisor id and user id
 * from the Intent, builds the list and its header, and fires the network requests; each reply
 * fills shared fields and views on its own schedule. Once the open portfolio's holdings arrive, a
 * Timer polls a quote for each stock every 10 seconds. Quote replies go through MyHandler, which
 * parses them and recomputes the day and total return from the capital figures fetched beside
 * them. The lifecycle methods gate the polling with isGetting, and onDestroy cancels the timers
 * and pending messages.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.common_library.view.MultiLineRadioGroup;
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
import com.lanralio.simulatestocks.util.JSMobileConfig;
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
 * @describe 投顾主页
 */
public class IversterHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Handler message codes. SUCCESS and ERROR show msg.obj as a toast; ERROR is also passed as an
	 * int to showToast in the network failure callbacks.
	 */
	private static final int SUCCESS = 200;
	private static final int ERROR = 400;
	/**行情*/
	private static final int STOCK_PARINFO = 321;
	private static final int FINISH_ACTIVITY = 100;
	private static final int NOTIFY = 341;
	private static final int NOTIFY_CHECK = 342;
	private static final int INIT_CAP = 501;
	/**
	 * Posted after each polling tick to recompute the open portfolio's day and total return from
	 * the stored quotes and capital.
	 */
	private static final int CACULAR_PROFIT = 500;
	
	private LayoutInflater mInflater;
	private ListView listView;
	
	private InterestInfo mInfo;
	private ProgressBar progressBar;
	
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	
	private ImageView imgPhoto;	//头像
	private TextView tvUserName; //投顾名称
	private TextView tvLevel;	//等级
	private TextView tvCertifyInfo;	//认证信息
	private TextView tvIntro;	//介绍
	private TextView th1;	//年华收益
	private TextView th2;	//成功率
	private TextView th3;//成功场次
	private MultiLineRadioGroup group;	//风格
	
	private RelativeLayout layCombNull;	//暂无数据
	private LinearLayout layCurCombin;	//当前组合
	private TextView tvCombName;	//组合名称
	private TextView tvRunStatus;	//运行状态
	private TextView tvRunDay;	//运行天数
	private TextView tvDayRate;	//进度
	private TextView tvTotalProfit;	//总收益
	private TextView tvDayProfit;	//当日收益
	
	private TextView td1; //预期收益
	private TextView td2; //成功收益
	private TextView td3; //订阅人数
	private TextView td4;	//沪深300
	
	private CombinationAdapter adapter;
	private RelativeLayout layShare;
	
	/**
	 * Owned by the adapter as well, so it is cleared and refilled in place rather than replaced,
	 * and the adapter is then notified.
	 */
	private ArrayList<CombinationInfo> histryCombs = new ArrayList<>();
	/**
	 * Filled by dealSgHoldStorage on the main thread, then walked by the timer thread on each tick
	 * and by the CACULAR_PROFIT handler.
	 */
	private ArrayList<StockInfo> sgHoldList = new ArrayList<>();	//当前组合持仓
	private IMarketNet marketNet;
	private ICombNet net;
	/**
	 * Gate for polling ticks: set in onResume and getMarketIndex, cleared in onPause and onStop. A
	 * cleared flag makes ticks do nothing, but the timer keeps running.
	 */
	private boolean isGetting = true;
	/**
	 * Polling timers by key; only "sgHoldList" is used. A new timer replaces and cancels the old
	 * one under the same key, and onDestroy cancels them all.
	 */
	private Hashtable<String, Timer> map = new Hashtable<>();
	private ProBarDialog dialog;
	/**
	 * Created with the activity, so it handles messages on the main thread; the timer and network
	 * callbacks use it to reach the views.
	 */
	private MyHandler mHandler = new MyHandler();
	/**
	 * These three capital values stay null until the getSgCapital reply arrives; CACULAR_PROFIT
	 * shows nothing while yestTotalCap or initBalance is null.
	 */
	private String yestTotalCap;
	private String useableBalance;
	private String initBalance;
	private Resources res;
	
	private String iaId; //投顾id
	private String simUid;	//投顾用户id
	private CombinationInfo combInfo;
	
	/**
	 * The advisor id comes under the extra key "iaID" and the user id under "simUid"; either may
	 * be missing, and findView checks each on its own.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combination);
		res = getResources();
		mInflater = getLayoutInflater();
		//获取数据
		iaId = getIntent().getStringExtra("iaID");
		simUid = getIntent().getStringExtra("simUid");
		//初始化视图
		findView();
	}
	
	//初始化视图
	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		layShare = (RelativeLayout) findViewById(R.id.lay_share);
		
		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("投顾主页");
		laySearch.setVisibility(View.GONE);
		layShare.setVisibility(View.VISIBLE);
		
		listView = (ListView) findViewById(R.id.lv_combiantion);
		adapter = new CombinationAdapter(this, listView, histryCombs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addHeadView();
		
		tvBack.setOnClickListener(this);
		layShare.setOnClickListener(this);
		if(!TextUtils.isEmpty(iaId)){
			//获取投顾信息
			getInverstInfo();
			//获取历史组合列表
			getHistryCombList();
		}else{
			showToast("缺少投顾id标识，无法获取投顾信息");
		}
		if(!TextUtils.isEmpty(simUid)){
			//获取未关闭组合
			getCurrentComb();
		}
	}
			
	//添加头布局
	private void addHeadView() {
		View headView = mInflater.inflate(R.layout.layout_head_combhome, null);
		imgPhoto = (ImageView) headView.findViewById(R.id.img_photo);
		group = (MultiLineRadioGroup) headView.findViewById(R.id.group_style);
		layCurCombin = (LinearLayout) headView.findViewById(R.id.lay_cur_combin);
		layCombNull = (RelativeLayout) headView.findViewById(R.id.lay_comb_null);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressbar);
		
		tvUserName = (TextView) headView.findViewById(R.id.tv_user_name);
		tvLevel = (TextView) headView.findViewById(R.id.tv_inverst_level);
		tvCertifyInfo = (TextView) headView.findViewById(R.id.tv_certify_type);
		tvIntro = (TextView) headView.findViewById(R.id.tv_intro);
		
		tvCombName = (TextView) headView.findViewById(R.id.tv_comb_name);
		tvRunStatus = (TextView) headView.findViewById(R.id.tv_runstatus);
		tvRunDay = (TextView) headView.findViewById(R.id.tv_runday);
		tvDayRate = (TextView) headView.findViewById(R.id.tv_runday_rate);
		tvTotalProfit = (TextView) headView.findViewById(R.id.tv_totalprofit);
		tvDayProfit = (TextView) headView.findViewById(R.id.tv_day_profit);
		
		td1 = (TextView) headView.findViewById(R.id.td_1);
		td2 = (TextView) headView.findViewById(R.id.td_2);
		td3 = (TextView) headView.findViewById(R.id.td_3);
		td4 = (TextView) headView.findViewById(R.id.td_4);
		
		th1 = (TextView) headView.findViewById(R.id.th_1);
		th2 = (TextView) headView.findViewById(R.id.th_2);
		th3 = (TextView) headView.findViewById(R.id.th_3);
		
		listView.addHeaderView(headView,null,false);
		layCurCombin.setOnClickListener(this);	//设置当前组合点击事件
	}

	//获取历史组合列表
	private void getHistryCombList() {
		if(net == null)
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		net.getHistryCombList(iaId, new TextHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getHistryCombList获取历史组合列表================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getHistryCombList获取历史组合列表================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						JSONArray datas = response.optJSONArray("data");
						dealHistryCombDatas(datas);
					}else{
						int code = response.optInt("code");
						if(code == 10010 || code == 10011 || code == 10012){		//登录信息过期
							SharedKit.clearLogin(IversterHomeActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	//解析历史组合数据
	private void dealHistryCombDatas(JSONArray datas) {
		histryCombs.clear();
		if(datas != null && datas.length() > 0){
			for(int i=0; i<datas.length(); i++){
				// A non-object element gives null here; the resulting exception is caught in
				// onSuccess, and the list keeps the entries added before it.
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
				// Missing numeric fields default to 0 here and for subscibe_num.
				info.setProfitStatus(job.optInt("profit_status",0));
				info.setOverTime(job.optString("over_time"));
				info.setRunningTime(job.optString("runing_time"));
				info.setIsFree(job.optString("is_free"));
				info.setSubscribeFee(StringUtil.dealNullStr(job.optString("subscibe_fee")));
				info.setTotalYield(job.optString("total_yield"));
				info.setYield(StringUtil.dealNullStr(job.optString("yield")));
				info.setSubscribeNum(job.optInt("subscibe_num",0));
				histryCombs.add(info);
			}
			adapter.notifyDataSetChanged();
		}
	}

	//获取投顾信息
	private void getInverstInfo() {
		if(net == null)
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		dialog = new ProBarDialog(this, R.style.DialogTheme);
		dialog.setDealMessage("数据加载中...");
		dialog.show();
		net.getInverstInfo(iaId, new TextHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ERROR);
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				System.out.println("getInverstInfo投顾信息================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getInverstInfo投顾信息================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						JSONObject data = response.optJSONObject("data");
						mInfo = new InterestInfo();
						mInfo.setIaName(data.optString("ia_name"));
						mInfo.setOrganizationName(StringUtil.dealNullStr(data.optString("organization")));
						// The photo URL is a fixed host prefix plus the relative image path from
						// the reply.
						mInfo.setPhotoUrl("http://files.simstocks.example" + data.optString("user_image_path"));
						mInfo.setCertifyName(data.optString("certification_name"));
						mInfo.setTags(StringUtil.dealNullStr(data.optString("tags")));
						mInfo.setSignature(StringUtil.dealNullStr(data.optString("signature")));
						mInfo.setSimUid(data.optString("sim_uid"));
						
						mInfo.setYearYield(StringUtil.dealNullStr(data.optString("year_yield"),"0"));
						mInfo.setSgSuccess(data.optInt("sg_success",0));
						mInfo.setSgFailure(data.optInt("sg_failure",0));
						setIaInfoToView();
					}else{
						int code = response.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){		//登录信息过期
							SharedKit.clearLogin(IversterHomeActivity.this);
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
		});
	}

	//设置投顾信息到视图
	private void setIaInfoToView() {
		if(mInfo != null){
			tvUserName.setText(mInfo.getIaName());
			if(!TextUtils.isEmpty(mInfo.getCertifyName())){
				tvCertifyInfo.setText(mInfo.getCertifyName());
			}else{
				tvCertifyInfo.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mInfo.getOrganizationName())){
				tvLevel.setText(mInfo.getOrganizationName());
			}else{
				tvLevel.setVisibility(View.GONE);
			}
			//年华收益
			if(!TextUtils.isEmpty(mInfo.getYearYield())){
				// The test is true only when the last '-' is the first character. For example
				// "-1.5" gives 0 and shows green, while "2.3" gives -1 and shows red.
				if(mInfo.getYearYield().lastIndexOf("-") == 0){
					th1.setTextColor(res.getColor(R.color.green));
				}else{
					th1.setTextColor(res.getColor(R.color.text_red));
				}
				th1.setText(StringUtil.formatValue(mInfo.getYearYield(), "#0.00")+"%");
			}else{
				th1.setText("---");
			}
			//成功率
			if(mInfo.getSgSuccess() == 0){
				th2.setText("0.00%");
			}else{
				// The float cast keeps the division from truncating. For example 3 successes and 1
				// failure give 0.75, shown as "75.00%".
				th2.setText(StringUtil.formatValue((float) mInfo.getSgSuccess()/(mInfo.getSgSuccess()+mInfo.getSgFailure()), "#0.00%"));
			}
			// Shows successes over total, for example "3/4".
			th3.setText(mInfo.getSgSuccess() + "/" + (mInfo.getSgSuccess()+mInfo.getSgFailure()));
			//加载头像
			mInfo.setFlag(false);
			ImageLoader.getInstance().displayImage(mInfo.getPhotoUrl(), imgPhoto, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					imgPhoto.setImageResource(R.mipmap.head_test);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(!mInfo.isFlag()){
						setResource2ImageView(imgPhoto, mInfo);
						mInfo.setFlag(true);
					}else{
						imgPhoto.setImageResource(R.mipmap.head_test);
					}
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					mInfo.setFlag(true);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			//投资风格
			group.removeAllViews();
			if(!TextUtils.isEmpty(mInfo.getTags())){
				System.out.println("投资风格全部 ++++++++++ "+mInfo.getTags());
				String[] ary = mInfo.getTags().split(",");
				int length = 0;
				if(ary.length > 3){
					length = 3;
				}else{
					length = ary.length;
				}
				for(int k=0; k<length; k++){
					group.append(ary[k]);
					System.out.println("投资风格 =========== "+ ary[k]);
				}
			}
			//签名
			if(!TextUtils.isEmpty(mInfo.getSignature())){
				tvIntro.setText(mInfo.getSignature());
			}else{
				tvIntro.setText("---");
			}
		}
	}

	//获取未关闭组合
	private void getCurrentComb() {
		if(net == null)
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		// The token header is added only when the page belongs to the logged-in user.
		if(simUid.equals(SharedKit.getUserId(this))){	//用户为用户本人时，增加头部
			HttpClientContext.getInstance().addTokenHeader(this);
		}
		net.getCurrentComb(simUid, new TextHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getCurrentComb获取未关闭的组合================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCurrentComb获取未关闭的组合================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						JSONObject data = response.optJSONObject("data");
						if(data == null){
							layCurCombin.setVisibility(View.GONE);
							layCombNull.setVisibility(View.VISIBLE);
						}else{
							dealCurrentCombData(data);
							layCurCombin.setVisibility(View.VISIBLE);
							layCombNull.setVisibility(View.GONE);
						}
					}else{
						int code = response.optInt("code");
						if(code == 10010 || code == 10011 || code == 10012){		//登录信息过期
							SharedKit.clearLogin(IversterHomeActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
		});
	}

	//解析当前组合数据
	private void dealCurrentCombData(JSONObject data) {
		combInfo = new CombinationInfo();
		combInfo.setSgId(data.optString("sg_id"));
		combInfo.setSgName(data.optString("sg_name"));
		combInfo.setSgType(data.optString("sg_type"));
		combInfo.setSimUid(data.optString("sim_uid"));
		combInfo.setIaId(data.optString("ia_id"));
		combInfo.setInitCapital(data.optString("init_capital"));
		combInfo.setSgIdea(data.optString("sg_idea"));
		combInfo.setSgStyleIds(data.optString("sg_style_id"));
		combInfo.setRunningTime(data.optString("runing_time"));
		combInfo.setStartTime(data.optString("start_time"));
		combInfo.setEndTime(data.optString("end_time"));
		combInfo.setTargetYield(data.optString("target_yield"));
		combInfo.setEndYield(data.optString("end_yield"));
		combInfo.setIsFree(data.optString("is_free"));
		combInfo.setSubscribeFee(data.optString("subscibe_fee"));
		combInfo.setRunStatus(data.optString("run_status"));
		combInfo.setProfitStatus(data.optInt("profit_status", 0));
		combInfo.setOverTime(data.optString("over_time"));
		combInfo.setRemainDay(data.optInt("reality_runing_day", 0));
		combInfo.setSubscribeNum(data.optInt("subscibe_num", 0));
		combInfo.setHuShen(data.optString("hushen"));
		setSgDataToView();
	}

	//设置当前组合信息到视图
	@SuppressWarnings("deprecation")
	private void setSgDataToView() {
		tvCombName.setText(StringUtil.dealNullStr(combInfo.getSgName()));
		//获取有关系统时间的当前时间
		boolean isAfterToday = DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd", combInfo.getStartTime()),
																DateUtils.parsePatternMonth("yyyy-MM-dd", combInfo.getStartTime()), 
																DateUtils.parsePatternDay("yyyy-MM-dd", combInfo.getStartTime())
																);
		//---已结束的组合---
		boolean isEndToday = DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd", combInfo.getEndTime()),
															DateUtils.parsePatternMonth("yyyy-MM-dd", combInfo.getEndTime()), 
															DateUtils.parsePatternDay("yyyy-MM-dd", combInfo.getEndTime())
															);
		if(isAfterToday){
			//大于今天
			if(!isEndToday){
				//非组合有效期
				tvRunStatus.setText("已结束");
				tvRunStatus.setTextColor(res.getColor(R.color.more_color));
				tvRunStatus.setBackgroundResource(R.drawable.shape_gray_rect);
				tvRunDay.setText("组合运行已结束");
				tvDayRate.setText(combInfo.getRunningTime()+"/"+combInfo.getRunningTime());
				//设置进度
				progressBar.setMax(StringUtil.parseInt(combInfo.getRunningTime(),100));
				progressBar.setProgress(StringUtil.parseInt(combInfo.getRunningTime(),100));
			}else{
				//组合有效期
				tvRunStatus.setText("运行中");
				tvRunStatus.setTextColor(res.getColor(R.color.tab_selected));
				tvRunStatus.setBackgroundResource(R.drawable.shape_blue_radius);
				// For example, if daysBetween gives 5 and running time is "20", the views show
				// "已运行5天" and "5/20", and the bar has max 20 and progress 5.
				int runDay = DateUtils.daysBetween("yyyy-MM-dd" ,combInfo.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
				tvRunDay.setText("已运行"+runDay+"天");
				tvDayRate.setText(runDay+"/"+combInfo.getRunningTime());
				//设置进度
				progressBar.setMax(StringUtil.parseInt(combInfo.getRunningTime(),100));
				progressBar.setProgress(runDay);
			}
		}else{
			tvRunStatus.setText("未开始");
			tvRunStatus.setTextColor(res.getColor(R.color.more_color));
			tvRunStatus.setBackgroundResource(R.drawable.shape_gray_rect);
			//小于今天，即当前日期
			int distanceDay = DateUtils.daysBetween("yyyy-MM-dd" ,DateUtils.getCurrentTime("yyyy-MM-dd"), combInfo.getStartTime());
			tvRunDay.setText("距离运行还有"+distanceDay+"天");
			tvDayRate.setText("－/"+combInfo.getRunningTime());
			//设置进度
			progressBar.setMax(StringUtil.parseInt(combInfo.getRunningTime(),100));
			progressBar.setProgress(0);
		}
		//td数据设置
		td1.setText(StringUtil.formatValue(combInfo.getTargetYield(), "#0.00") +"%");
		td2.setText(StringUtil.formatValue(combInfo.getEndYield(), "#0.00")+"%");
		if(!TextUtils.isEmpty(combInfo.getHuShen())){
			td4.setText(StringUtil.formatValue(combInfo.getHuShen(), "#0.00")+"%");
		}else{
			td4.setText("---");
		}
		td3.setText(combInfo.getSubscribeNum()+"人");
		
		//设置总收益，当日收益
		getSgCapital();
		//设置持仓信息--行情
		getCurrentHoldStorage();
	}

	//获取当前组合资产信息
	private void getSgCapital() {
		if(net == null)
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getCombCapital(combInfo.getSgId(), new TextHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getCombCapital当前组合资产信息================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCombCapital当前组合资产信息================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						JSONObject job = response.optJSONObject("data");
						//初始资金
						initBalance = StringUtil.dealNullStr(job.optString("init_balance"),"0.00");
						//可用资金
						useableBalance = StringUtil.dealNullStr(job.optString("usable_balance"),"0.00");
						//昨日资产
						yestTotalCap = StringUtil.dealNullStr(job.optString("total_asset"),"0.00");
					}else{
						int code = response.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){		//登录信息过期
							SharedKit.clearLogin(IversterHomeActivity.this);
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
		});
	}

	//获取当期组合持仓
	private void getCurrentHoldStorage() {
		if(net == null)
			net = Config.getInstance().getNetFactoryControl().getCombNet();
		if(combInfo.getSimUid().equals(SharedKit.getUserId(this))){	//用户为用户本人时，增加头部
			HttpClientContext.getInstance().addTokenHeader(this);
		}
		net.getCombHoldStorage(combInfo.getSgId(), new TextHttpResponseHandler("UTF-8"){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ERROR);
				System.out.println("getCombHoldStorage当前组合持仓================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getCombHoldStorage当前组合持仓================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if(response.optInt("code") == 20000){
						JSONArray datas = response.optJSONArray("data");
						dealSgHoldStorage(datas);
					}else{
						int code = response.optInt("code");
						showToast(code);
						if(code == 10010 || code == 10011 || code == 10012){		//登录信息过期
							SharedKit.clearLogin(IversterHomeActivity.this);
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
		});
	}

	//解析组合持仓数据--行情
	private void dealSgHoldStorage(JSONArray datas) {
		if(sgHoldList != null)
			sgHoldList.clear();
		if(datas != null && datas.length()>0){
			for(int i=0; i<datas.length(); i++){
				JSONObject job = datas.optJSONObject(i);
				StockInfo info = new StockInfo();
				info.setId(job.optString("id"));
				info.setSymbol(job.optString("stock_code"));
				info.setStockName(job.optString("stock_name"));
				info.setUserHoldCount(job.optString("hold_quantity"));
				info.setInusedCount(job.optString("usable_quantity"));
				info.setUserBuyPrice(job.optString("cost_price"));
				info.setYestBuyPrice(job.optString("spot_price"));
				sgHoldList.add(info);
			}
			getMarketIndex(0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isGetting = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isGetting = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isGetting = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(Timer timer : map.values()){
			timer.cancel();
		}
		map.clear();
		mHandler.removeCallbacksAndMessages(null);
	}
	
	//获取行情
	//type=0持仓
	private void getMarketIndex(final int type){
		// A reply that comes after the screen was left starts no timer, as nothing would cancel it.
		if (isFinishing()) {
			return;
		}
		if(marketNet == null)
			marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
		Timer mTimer = new Timer();
		isGetting = true;
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(isGetting){
					switch (type) {
					case 0:
						// Each tick sends one quote request per holding. CACULAR_PROFIT is posted
						// right after the requests go out, without waiting for their replies.
						for(int i=0; i<sgHoldList.size(); i++){
							getStocksInfo(sgHoldList.get(i), type);
						}
						mHandler.sendEmptyMessage(CACULAR_PROFIT);
						break;
					default:
						break;
					}
				}
			}
		}, 0, 10000);
		// The new timer is stored under the key after the previous one, if any, is cancelled, so
		// at most one polling timer per key stays live.
		switch (type) {
		case 0:
			if(map.get("sgHoldList") != null){
				Timer timer = map.get("sgHoldList");
				timer.cancel();
			}
			map.put("sgHoldList", mTimer);
			break;
		}
	}
	
	//获取个股详情行情数据
	private void getStocksInfo(final StockInfo info,final int type){
		marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.e("网络错误：getStocksParInfo()");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(!TextUtils.isEmpty(responseString)){
					Message msg = mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putInt("type", type);
					bundle.putSerializable("stockInfo", info);
					msg.setData(bundle);
					msg.what = STOCK_PARINFO;
					msg.obj = responseString;
					mHandler.sendMessage(msg);
				}else{
					LogUtils.e("响应数据为空：getStocksParInfo()");
				}
			}
		});
	}
	
	//解析个股详情
	private void dealStocks(String jsonStr,StockInfo stockInfo,int type){
		try {
			jsonStr = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\""));
			String[] ary = jsonStr.split("~");
			if (null != ary && ary.length >= 48 ) {
				stockInfo.setStockCode(ary[2]);
				stockInfo.setStockName(ary[1]);
				stockInfo.setTradePrice(StringUtils.formatValue(ary[3],"#0.00"));	// 成交均价
				stockInfo.setPriceChange(StringUtils.formatValue(ary[31],"#0.00"));	// 涨跌额
				stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32],"#0.00"));	// 涨跌幅
				stockInfo.setPriceBuy(StringUtils.formatValue(ary[9],"#0.00"));	// 买一
				stockInfo.setPriceSell(StringUtils.formatValue(ary[19],"#0.00"));// 卖一
				stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4],"#0.00"));// 昨收
				stockInfo.setOpenPrice(StringUtils.formatValue(ary[5],"#0.00"));//今开
				stockInfo.setHighPrice(StringUtils.formatValue(ary[33],"#0.00"));	// 最高价
				stockInfo.setLowPrice(StringUtils.formatValue(ary[34],"#0.00"));	 // 最低价
				stockInfo.setTradeVolume(ary[36]);	//成交量
				stockInfo.setTradeAmount(ary[37]);	//成交额
				stockInfo.setTradeTime(ary[30]);
				stockInfo.setPer(StringUtil.dealNullStr(ary[39],"---"));// 动态市盈率
				stockInfo.setPb(ary[46]);// 市净率
				stockInfo.setTotalCap(ary[45]);// 总市值
				stockInfo.setCirculateCap(ary[44]);// 流通市值
				stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38],"#0.00")); // 换手率
				stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));	//振幅
				StringUtil.dealNullStr(ary.length > 48 ? ary[48] : "");	// 涨停价格
				StringUtil.dealNullStr(ary[47]);	// 跌停价格
				
				switch (type) {
				case 0:
					// For type 0, profit is (price − cost) × quantity. For example, cost 10,
					// quantity 100 and price 12 give 200.00, and the rate 200/(10×100) shows as
					// "20.00%". A cost of 0 shows "---" for the rate.
					float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0);
					float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0); 
					float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0);	//当前价
					//计算持仓收益
					float profit = (curPrice - buyPrice) * holdCount;
					stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));	//设置盈亏
					//计算收益比
					if(buyPrice == 0){
						stockInfo.setUserProfitRate("---");
					}else{
						stockInfo.setUserProfitRate(StringUtil.formatValue(profit /(buyPrice * holdCount),"#0.00%"));	//设置收益率
					}
					break;
				}

			}else{
				LogUtils.e("个股详情数据为空！");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//用于处理handler数据
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			case SUCCESS:
				showToast((String)msg.obj);
				break;
			case ERROR:
				showToast((String)msg.obj);
				break;
			case STOCK_PARINFO:
				String strStocksParInfo = (String) msg.obj;
				System.out.println("个股详情：" + strStocksParInfo);
				bundle = msg.getData();
				StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
				int type = bundle.getInt("type");
				dealStocks(strStocksParInfo, stock, type);
				break;
			// Market value is the sum of price × quantity, and current assets are that plus usable
			// cash. For example, 12000 + 5000 = 17000; with a prior-day total of 16000 the day
			// return is 1000/16000 = "6.25%", and with starting capital 15000 the total return is
			// 2000/15000 = "13.33%".
			case CACULAR_PROFIT:
				//计算持仓盈亏
				float totalMvalue = 0;	//总市值
				float curTotalCap = 0;	//当前总资产
				float curProfit = 0;	//当日盈亏
				String strDayProfit = "";	//当日收益
				String strTotalProfit = "";	//总收益
				for(StockInfo info: sgHoldList){
					float holdCount = StringUtil.parseFloat(info.getUserHoldCount(), 0); 
					float curPrice = StringUtil.parseFloat(info.getTradePrice(), 0);	//当前价
					float yestPrice = StringUtil.parseFloat(info.getSettlementPrice(), 0);	//昨日收市价
					totalMvalue += curPrice * holdCount;
				}
				if(yestTotalCap == null || initBalance == null){
					break;
				}
				//当前总资产
				curTotalCap = totalMvalue + StringUtil.parseFloat(useableBalance, 0);
				//当日盈亏 = （当前总资产 - 昨日总资产）/昨日资产
				curProfit = curTotalCap 
						- StringUtil.parseFloat(yestTotalCap, 0);
				strDayProfit = StringUtil.formatValue(curProfit / StringUtil.parseFloat(yestTotalCap, 0), "#0.00%");
				//总收益 = （总资产 - 初始资金）/初始资金
				strTotalProfit = StringUtil.formatValue((curTotalCap
												- StringUtil.parseFloat(initBalance, 0)
												) / StringUtil.parseFloat(initBalance, 0), "#0.00%");
				//设置显示颜色
				if(strDayProfit.lastIndexOf("-") == 0){
					tvDayProfit.setTextColor(res.getColor(R.color.green));
				}else{
					tvDayProfit.setTextColor(res.getColor(R.color.text_red));
				}
				if(strTotalProfit.lastIndexOf("-") == 0){
					tvTotalProfit.setTextColor(res.getColor(R.color.green));
				}else{
					tvTotalProfit.setTextColor(res.getColor(R.color.text_red));
				}
				tvDayProfit.setText(strDayProfit);
				tvTotalProfit.setText(strTotalProfit);
				break;
			}
		}
	}
	
	//设置头像
	private void setResource2ImageView(final ImageView imgPhoto, InterestInfo info) {
		ImageLoader.getInstance().displayImage(info.getPhotoUrl(), imgPhoto, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	/**
	 * Share needs mInfo from the profile reply and builds its text from the advisor name and
	 * yearly yield. The portfolio panel opens the detail page with "sgID" and "iaId" once combInfo
	 * exists.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.lay_share:	//分享
			if(mInfo != null){
				JSMobileConfig share = new JSMobileConfig(this);
				share.shareContext(
						"http://share.simstocks.example/ia/detail/" + iaId, 
						"快来跟投顾员 " + mInfo.getIaName() + " 一起赚钱吧！", 
						"投顾员 " + mInfo.getIaName() + " 的历史组合累计收益率达到 " + StringUtil.formatValue(mInfo.getYearYield(), "#0.00") + "%，年华收益率达到 " + StringUtil.formatValue(mInfo.getYearYield(), "#0.00") + "%，快来看看吧~");
			}else{
				showToast("信息不全，无法分享");
			}
			break;
		case R.id.lay_cur_combin:	//打开当前组合
			if(combInfo != null){
				Intent intent = new Intent(this,CombDetailActivity.class);
				intent.putExtra("sgID", combInfo.getSgId());
				intent.putExtra("iaId", combInfo.getIaId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * No request codes are handled yet, so RESULT_OK results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			default:
				break;
			}
		}
	}

	/**
	 * The list positions count the header, so one header makes position 1 map to histryCombs index
	 * 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		//position包含头布局，需减去头布局数量
		int index = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(this,CombDetailActivity.class);
		intent.putExtra("sgID", histryCombs.get(index).getSgId());
		intent.putExtra("iaId", histryCombs.get(index).getIaId());
		startActivity(intent);
	}
}
