/*
 * Drives the simulated stock trading home screen: a list header with the user card, a capital
 * summary and a module grid, above a paged ranking list of active users. When the user is logged
 * in, cacularCapital fetches capital and holdings. Capital is saved to SharedKit through the
 * INIT_CAP message. Holdings start a 5-second timer that requests a quote for each held stock,
 * parses it into that StockInfo through STOCK_PARINFO, and posts CACULAR_PROFIT to recompute the
 * totals shown. MyHandler is where network callbacks and the timer thread hand work back to the
 * views, and isGetting switches the timer's polling on and off.
 */
package com.lanralio.simulatestocks.stocks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.ProfitRankAdapter;
import com.lanralio.simulatestocks.adapter.StocksModAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.MessageHomeActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.entity.RankUserInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.home.RankListActivity;
import com.lanralio.simulatestocks.module.Module;
import com.lanralio.simulatestocks.module.ModuleConfig;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.user.PersonalProfitActivity;
import com.lanralio.simulatestocks.user.UserInfoActivity;
import com.lanralio.simulatestocks.util.Config;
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
 * Acts as the click listener for header views, the pull-refresh listener and the item listener for
 * both the ranking list and the module grid; onItemClick tells the two apart by view id.
 */
public class SimulateStocksActivity extends BaseActivity implements View.OnClickListener,
		PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private TextView tvBack, tvTitle, tvMoreRank;// 更多排行
	private RelativeLayout laySearch;
	/** 主页 Listview ------------------ */
	private PullRefreshLayout mRefreshLayout;
	private PullableListView lvActive;
	private ProfitRankAdapter activeAdapter;// 当日活跃用户盈利排行榜 Adapter
	private TextView tvCurProfit, tvProfitRate, tvTotalAssets, tvAvailableFunds, tvTotalProfit, tvMarketValues; // 盈亏，资产，
	private GridView gridView;
	private StocksModAdapter moduleAdapter;
	private ArrayList<Module> modules;
	private LinearLayout layUser;
	private ImageView imgPhoto;
	private TextView tvUserName, tvInverstLevel, tvIntro;
	
	/**
	 * Grows by one appended page per successful ranking response and is emptied only by
	 * initActiveDatas or onRefresh; the adapter holds this same list, so it must not be replaced.
	 */
	private ArrayList<RankUserInfo> rankList = new ArrayList<RankUserInfo>();
	/**
	 * Shared between parsing on the callback side and the timer thread; clearing, adding and
	 * copying all lock on the list itself.
	 */
	private ArrayList<StockInfo> holdStocks = new ArrayList<StockInfo>();
	
	private IUserNet net;
	/**
	 * Incremented before a load-more request and decremented again if that request fails, so it
	 * names the last page asked for.
	 */
	private int pageRank = 1;// 当前当日活跃用户排行榜的页数
	
	/**
	 * Broadcast action this screen registers for; receiving it reruns cacularCapital.
	 */
	public static final String CACULAR_CAPITAL = "com.lanralio.simulatestocks.stock.StocksFragment";
	public static final String NEW_MESSAGE = "com.lanralio.simulatestocks.stock.new_message"; 
	/**
	 * What codes for MyHandler; STOCK_PARINFO, CACULAR_PROFIT and INIT_CAP are the ones this class
	 * itself posts.
	 */
	private static final int SUCCESS = 200;
	private static final int ERROR = 400;
	private static final int STOCK_PARINFO = 321;
	private static final int CACULAR_PROFIT = 500;
	private static final int INIT_CAP = 501;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_stockshome);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		myReceive = new MyBroadcastReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CACULAR_CAPITAL);
		registerReceiver(myReceive, filter);
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setVisibility(View.VISIBLE);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText("模拟炒股");
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		laySearch.setOnClickListener(this);
		
		mRefreshLayout = (PullRefreshLayout) this.findViewById(R.id.refresh_layout_stocks);
		lvActive = (PullableListView) this.findViewById(R.id.lv_active);
		mRefreshLayout.setOnRefreshListener(this);
		lvActive.setLoadMoreEnable(true);
		lvActive.setRefreshEnable(true);
		lvActive.setOnItemClickListener(this);
		// Must run before the grid setup below, because gridView only exists inside the inflated
		// header.
		addHeadView();
		if (modules == null) {
			modules = new ArrayList<Module>();
		}
		// Cleared before filling so a repeated findView does not duplicate the module
		// configuration.
		modules.clear();
		modules.addAll(ModuleConfig.getInstance().getStocksrModules());
		moduleAdapter = new StocksModAdapter(this, gridView, modules);
		gridView.setAdapter(moduleAdapter);
		setUserDataToView();
		// Sets the list adapter after the header was added and requests the first ranking page.
		initActiveDatas();
	}
	
	/**
	 * 添加ListView头布局
	 */
	private void addHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_stock_headview, null);
		tvCurProfit = (TextView) headView.findViewById(R.id.tv_currentprofit);
		tvProfitRate = (TextView) headView.findViewById(R.id.tv_profitrate);
		tvTotalAssets = (TextView) headView.findViewById(R.id.tv_totalassets);
		tvAvailableFunds = (TextView) headView.findViewById(R.id.tv_availablefund);
		tvTotalProfit = (TextView) headView.findViewById(R.id.tv_totalprofit);
		tvMarketValues = (TextView) headView.findViewById(R.id.tv_marketvalue);
		gridView = (GridView) headView.findViewById(R.id.gridview_module_stocks);
		layUser = (LinearLayout) headView.findViewById(R.id.lay_user);
		imgPhoto = (ImageView) headView.findViewById(R.id.img_userphoto);
		tvUserName = (TextView) headView.findViewById(R.id.tv_username);
		tvIntro = (TextView) headView.findViewById(R.id.tv_intro);
		tvInverstLevel = (TextView) headView.findViewById(R.id.tv_inverst_level);
		tvMoreRank = (TextView) headView.findViewById(R.id.tv_more_rank);
		tvCurProfit.setOnClickListener(this);
		layUser.setOnClickListener(this);
		tvMoreRank.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// Added as non-selectable; it still counts as a list position, which onItemClick
		// subtracts.
		lvActive.addHeaderView(headView, null, false);
	}

	private void setUserDataToView() {
		tvUserName.setText(SharedKit.getUserName(this));
		String strIntro = SharedKit.getUserIntro(this);
		tvIntro.setVisibility(View.VISIBLE);
		// An empty stored intro shows the placeholder text instead of a blank line.
		if (!TextUtils.isEmpty(strIntro)) {
			tvIntro.setText(strIntro);
		} else {
			tvIntro.setText("暂无简介");
		}
		// A failed or cancelled load falls back to the bundled head image; success and start leave
		// the image to the loader.
		ImageLoader.getInstance().displayImage(SharedKit.getPhotoUrl(this), imgPhoto, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}
		});
		tvInverstLevel.setVisibility(View.VISIBLE);
		tvInverstLevel.setText("金牌投顾");
	}

	/**
	 * 刷新界面数据
	 */
	private void refreshInterfData() {
		// Used by pull-to-refresh: recomputes capital and reloads the ranking page held in
		// pageRank.
		cacularCapital();
		getProfitRankList();
	}

	private void cacularCapital() {
		// Logged in: shows "---" until CACULAR_PROFIT fills in the numbers. Logged out: resets
		// every field and clears isGetting, so a running timer stops polling.
		if (SharedKit.isLogin(this)) {
			tvCurProfit.setText("---"); // 当前盈利
			getUserCapital();// 资产
			getHoldStockList(); // 持仓	
		} else {
			this.isGetting = false;
			tvCurProfit.setText("立即登录");
			tvCurProfit.setTextColor(getResources().getColor(R.color.text_title));
			tvAvailableFunds.setText("---");// 初始保证金
			tvTotalProfit.setText("---"); // 总盈利
			tvTotalAssets.setText("---");// 总资产
			tvProfitRate.setText(""); // 百分比利率
			tvMarketValues.setText("---"); // 股票市值
		}
		
	}

	private void initActiveDatas() {
		if (rankList == null) {
			rankList = new ArrayList<RankUserInfo>();
		}
		rankList.clear();
		// The adapter keeps a reference to rankList, so later appends only need
		// notifyDataSetChanged.
		activeAdapter = new ProfitRankAdapter(this, lvActive, rankList, 1);
		lvActive.setAdapter(activeAdapter);
		lvActive.setOnItemClickListener(this);
		getProfitRankList(); // 向服务器请求 当日活跃用户盈利排行榜数据
	}

	/**
	 * 请求当日活跃用户盈利排行榜
	 */
	private void getProfitRankList() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// Requests page pageRank; a successful reply is appended to rankList instead of replacing
		// it.
		net.getTotalRankList("1", pageRank, new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getTotalRankList===================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					// Code 20000 counts as success; any other code is toasted, and 10010, 10011 or
					// 10012 also clear the stored login.
					if (response.optInt("code") == 20000) {
						JSONObject data = response.optJSONObject("data");
						dealRankDatas(data);
						// refreshFinish is given 0 on success and 1 on every failure path below.
						refreshFinish(0);
					} else {
						refreshFinish(1);
						int code = response.optInt("code");
						showToast(code);
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(SimulateStocksActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					refreshFinish(1);
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					refreshFinish(1);
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getTotalRankList=========网络错误：" + responseString);
				refreshFinish(1);
				// Rolls back a failed load-more so the next attempt asks for the same page; page 1
				// is never decremented.
				if (pageRank > 1) {
					pageRank--;
				}
			}

		});
	}

	/**
	 * 分析 排行 数据
	 */
	private void dealRankDatas(JSONObject data) {
		// A null data object changes nothing, including the load-more state.
		if (data != null) {
			int totalPage = data.optInt("totalPage");
			JSONArray list = data.optJSONArray("list");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject job = list.optJSONObject(i);
					RankUserInfo info = new RankUserInfo();
					info.setSimUid(job.optString("sim_uid"));
					// Earnings and yield are formatted here, so the adapter receives display
					// strings.
					info.setTotalProfit(StringUtil.formatValue(job.optString("earnings"), "#0.00"));// 总盈利
					info.setTotalProfitRate(StringUtil.formatValue(job.optString("yield"), "#0.00%"));// 总盈利率
					info.setRankMark(job.optString("ranking"));
					info.setNickName(StringUtil.dealNullStr(job.optString("nick_name")));
					// The photo URL is a fixed host prefix joined with the returned image path.
					info.setPhotoUrl("http://files.example" + job.optString("user_image_path"));
					info.setMobile(StringUtil.dealNullStr(job.optString("mobile"), "---"));
					rankList.add(info);
				}
				activeAdapter.notifyDataSetChanged();
			}
			
			// For example, with pageRank 2 and totalPage 2, load-more turns off; with pageRank 1
			// it stays on.
			if (pageRank < totalPage) {
				lvActive.setLoadMoreEnable(true);
			} else {
				lvActive.setLoadMoreEnable(false);
			}
		}
	}

	/**
	 * 刷新加载完成
	 */
	private void refreshFinish(int success) {
		// Both finish calls are made because one callback ends either a pull-down refresh or a
		// load-more.
		mRefreshLayout.refreshFinish(success);
		mRefreshLayout.loadmoreFinish(success);
	}

	/**
	 * 获取用户 资产；接口：getUserCapital
	 */
	private void getUserCapital() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token header is added before each user-specific request.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getUserCapital("1", new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getUserCapital================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						JSONObject job = response.optJSONObject("data");
						String initBalance = job.optString("init_balance"); // 初始保证金
						String useableBalance = job.optString("current_balance"); // 当前可用资金
						String yestTotalCap = job.optString("yesterday_total"); // 昨日总保证金
						String freezeCap = job.optString("freeze"); // 交易时被冻结的资金
						String monthYield = job.optString("month_yield");// 月盈利率
						String totalYield = job.optString("total_yield");// 总盈利率
						String firstTradeTime = job.optString("first_trade_time");// 第一次交易时间
						Bundle bundle = new Bundle();
						bundle.putString("initBalance", StringUtil.dealNullStr(initBalance, "0.00"));
						bundle.putString("useableBalance", StringUtil.dealNullStr(useableBalance, "0.00"));
						// 如果昨日总保证金为空，则默认为初始保证金
						if (!TextUtils.isEmpty(yestTotalCap) && !"null".equalsIgnoreCase(yestTotalCap)) {
							bundle.putString("yestTotalCap", StringUtil.dealNullStr(yestTotalCap, "0.00"));
						} else {
							bundle.putString("yestTotalCap", StringUtil.dealNullStr(initBalance, "0.00"));
						}
						bundle.putString("freezeCap", StringUtil.dealNullStr(freezeCap, "0.00"));
						bundle.putString("monthYield", StringUtil.dealNullStr(monthYield, "0.00"));
						bundle.putString("totalYield", StringUtil.dealNullStr(totalYield, "0.00"));

						// Hands the values to mHandler, which saves them to SharedKit and updates
						// the views.
						Message msg = mHandler.obtainMessage();
						msg.what = INIT_CAP;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						int code = response.optInt("code");
						showToast(code);
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(SimulateStocksActivity.this);
						}
						// Reruns cacularCapital after an error code; when the login was just
						// cleared, this shows the logged-out fields.
						cacularCapital();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure is only logged; the fields keep their current text.
				System.out.println("getUserCapital=============网络错误：" + responseString);
			}
		});
	}

	/**
	 * 获取用户 持仓列表；接口：getHolderStockList
	 */
	private void getHoldStockList() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getHolderStockList("1", new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getHolderStockList===============访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						JSONArray datas = response.optJSONArray("data");
						dealJsonData(datas);
					} else {
						int code = response.optInt("code");
						showToast(code);
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(SimulateStocksActivity.this);
						}
						cacularCapital();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.out.println("getHolderStockList===============网络错误：" + responseString);
			}
		});
	}

	/**
	 * 分析用户持仓数据; 开启定时器 getMarketIndex()获取持仓股票当前价
	 */
	private void dealJsonData(JSONArray datas) {
		// Cleared even when the reply is empty, so a running timer then computes with no holdings
		// and a market value of 0.
		synchronized (holdStocks) {
			holdStocks.clear();
		}
		if (datas != null && datas.length() > 0) {
			for (int i = 0; i < datas.length(); i++) {
				JSONObject job = datas.optJSONObject(i);
				StockInfo info = new StockInfo();
				info.setSymbol(job.optString("stock_code"));
				info.setStockName(job.optString("stock_name"));
				info.setUserHoldCount(StringUtil.dealNullStr(job.optString("total_qty"))); // 总股数
				info.setInusedCount(StringUtil.formatValue(StringUtil.dealNullStr(job.optString("current_qty"), "0"), "#0")); // 可用股数
				info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"), "#0.00")); // 成本价
																									// 2位精度
				info.setUserProfit(StringUtil.dealNullStr(job.optString("profit"))); // 总盈亏
				info.setUserProfitRate(StringUtil.dealNullStr(job.optString("profit_rate"))); // 总盈利率
				info.setFirstBuyTime(job.optString("first_buy_date")); // 第一次 交易时间
				info.setLastUpdateTime(job.optString("last_update_date")); // 最后一次更新时间
				synchronized (holdStocks) {
					holdStocks.add(info);
				}
			}
			// A timer is started only when at least one holding was parsed; each call replaces any
			// earlier timer.
			getMarketIndex(); // 定时器 获取每只持仓股票当前价
		}
	}

	private MyHandler mHandler = new MyHandler();;

	/**
	 * Created as a field initialiser with no Looper argument, so it handles messages on the thread
	 * that built the activity, where views may be touched.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				showToast((String) msg.obj);
				break;
			case ERROR:
				showToast((String) msg.obj);
				break;
			case CACULAR_PROFIT:
				// Example: 100 shares at a trade price of 12.50 give a market value of 1250. With
				// 1000 frozen and 50000 usable, the total is 52250. Against a yesterday total of
				// 52000, the current profit is 250 and the rate is 0.48%. Against an initial
				// capital of 50000, the total profit is 2250.
				float marketValue = 0.0f;// 股票数量 ： 当前市值
				for (StockInfo info : holdStocks) {
					// Holdings whose quote has not arrived yet parse to 0 and add nothing to the
					// market value.
					float holdCount = StringUtil.parseFloat(info.getUserHoldCount(), 0.0f);// 股票股数
					float curPrice = StringUtil.parseFloat(info.getTradePrice(), 0.0f);
					float settleCurPrice = StringUtil.parseFloat(info.getSettlementPrice(), 0.0f);
					marketValue += curPrice * holdCount;
				}

				float sum = 0.0f; //总资产
				sum += SharedKit.getFreezeCapital(SimulateStocksActivity.this)
						+ SharedKit.getUseableCapital(SimulateStocksActivity.this) + marketValue;
				float curProfit = sum - SharedKit.getYestCapital(SimulateStocksActivity.this); // 当前盈利
				// Divides by yesterday's total. When it is 0 this float division gives Infinity or
				// NaN rather than throwing, so the rate is then shown as "---".
				float curProfitRate = (curProfit / SharedKit.getYestCapital(SimulateStocksActivity.this));// 当前盈利率
				float totalProfit = sum - SharedKit.getInitCapital(SimulateStocksActivity.this); // 总盈利
				
				System.out.println("==================== 冻结资产 = "+SharedKit.getFreezeCapital(SimulateStocksActivity.this)+", 股票市值 = "+marketValue+", 可用资产 = "+SharedKit.getUseableCapital(SimulateStocksActivity.this)+", 昨收总资产 = "+SharedKit.getYestCapital(SimulateStocksActivity.this));
				// A loss shows in green; zero or a gain shows in red.
				if (curProfit < 0) {
					tvCurProfit.setTextColor(getResources().getColor(R.color.green));
					tvProfitRate.setTextColor(getResources().getColor(R.color.green));
				} else {
					tvCurProfit.setTextColor(getResources().getColor(R.color.text_red));
					tvProfitRate.setTextColor(getResources().getColor(R.color.text_red));
				}

				tvCurProfit.setText(StringUtil.formatValue(curProfit, ",##0.00"));
				tvProfitRate.setText(SharedKit.getYestCapital(SimulateStocksActivity.this) == 0 ? "---" : StringUtil.formatValue(curProfitRate, "#0.00%"));
				tvTotalAssets.setText(StringUtil.formatValue(sum, ",##0.00"));
				tvAvailableFunds.setText(StringUtil.formatValue(SharedKit.getUseableCapital(SimulateStocksActivity.this), ",##0.00"));
				tvTotalProfit.setText(StringUtil.formatValue(totalProfit, ",##0.00"));
				tvMarketValues.setText(StringUtil.formatValue(marketValue, ",##0.00"));
				break;
			// Stores the four capital values as floats, with 0 for anything unparsable, so
			// CACULAR_PROFIT can read them back later.
			case INIT_CAP: // 保存用户资产
				Bundle b = msg.getData();
				String initBalance = b.getString("initBalance", "");
				String useableBalance = b.getString("useableBalance");
				String yestTotalCap = b.getString("yestTotalCap");
				String freezeCap = b.getString("freezeCap");
				
				SharedKit.saveInitCapital(SimulateStocksActivity.this, StringUtil.parseFloat(initBalance, 0.0f));
				SharedKit.saveUseableCapital(SimulateStocksActivity.this, StringUtil.parseFloat(useableBalance, 0.0f));
				SharedKit.saveYestCapital(SimulateStocksActivity.this, StringUtil.parseFloat(yestTotalCap, 0.0f));
				SharedKit.saveFreezeCapital(SimulateStocksActivity.this, StringUtil.parseFloat(freezeCap, 0.0f));
				System.out.println("==========  昨日清算后的总资产 =============== " + StringUtil.parseFloat(yestTotalCap, 0.0f));
				// Until the first CACULAR_PROFIT arrives, total assets shows the initial capital
				// rather than a computed sum.
				tvTotalAssets.setText(StringUtil.formatValue("" + SharedKit.getInitCapital(SimulateStocksActivity.this), "#0.00"));
				tvAvailableFunds.setText(StringUtil.formatValue("" + SharedKit.getUseableCapital(SimulateStocksActivity.this), "#0.00"));
				break;
			// The StockInfo comes back from the bundle and is filled in place by dealStocks;
			// totals wait for the next CACULAR_PROFIT.
			case STOCK_PARINFO:
				String strStocksParInfo = (String) msg.obj;
				Bundle bundle = msg.getData();
				StockInfo stock = (StockInfo) bundle.getSerializable("stockInfo");
				dealStocks(strStocksParInfo, stock);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the timer's polling while the screen is hidden; the timer itself keeps running.
		this.isGetting = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling resumes, and cacularCapital refetches capital and holdings, which schedules a
		// new timer.
		this.isGetting = true;
		cacularCapital();
	}
	
	private IMarketNet marketNet;
	private boolean isGetting = true;
	private Hashtable<String, Timer> map = new Hashtable<String, Timer>();

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isGetting = false;
		 // Cancels the one stored quote timer; without this, it would keep posting to a destroyed
		 // screen.
		 if (map.get("holdInfo") != null) {
	        	Timer timer = map.get("holdInfo");
	   	        	timer.cancel();
	        }
		 unregisterReceiver(myReceive);
	}

	/**
	 * 获取当前值
	 */
	private void getMarketIndex() {
		// A reply that comes after the screen was left starts no timer, as nothing would cancel it.
		if (isFinishing()) {
			return;
		}
		if (marketNet == null) {
			marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
		}
		// Each call creates a fresh Timer thread; the previous one is cancelled below.
		Timer mTimer = new Timer();
		isGetting = true;
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Checked on every tick, so isGetting pauses and resumes polling without
				// rescheduling.
				if (isGetting) {
					ArrayList<StockInfo> copy;
					// Iterates over a copy taken under the lock, so a concurrent dealJsonData
					// cannot change the list mid-loop.
					synchronized (holdStocks) {
						copy = new ArrayList<StockInfo>(holdStocks);
					}
					for (int i = 0; i < copy.size(); i++) {
						getStocksInfo(copy.get(i));
					}
					// Posted once per tick after the requests are issued; it uses whatever trade
					// prices the StockInfo objects hold at that moment.
					mHandler.sendEmptyMessage(CACULAR_PROFIT);
				}
			}
		}, 0, 5000);
		// The old timer is cancelled only after the new one is scheduled, so the map holds at most
		// one live timer under "holdInfo".
		if (map.get("holdInfo") != null) {
        	Timer timer = map.get("holdInfo");
   	        	timer.cancel();
        }
		map.put("holdInfo", mTimer);
	}

	/**
	 * 获取持仓股票当前价
	 */
	private void getStocksInfo(final StockInfo info) {
		// The quote response is decoded as GBK, unlike the UTF-8 user endpoints.
		marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// An empty body is only logged and leaves that stock's fields unchanged.
				if (!TextUtils.isEmpty(responseString)) {
					Message msg = mHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("stockInfo", info);
					msg.setData(bundle);
					msg.what = STOCK_PARINFO;
					msg.obj = responseString; // 单只股票的 详情
					mHandler.sendMessage(msg);
				} else {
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
	 * 原始数据 responseString， 把 单只 股票信息 干出来。 计算 当前盈亏在 CACULAR_PROFIT 消息处理中统一了。
	 */
	private void dealStocks(String jsonStr, StockInfo stockInfo) {
		try {
			// Keeps the text between the first and last double quote. With no quote, this becomes
			// substring(0, -1), which throws and is caught below.
			String substring = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\""));
			String[] ary = substring.split("~");
			// Fewer than 48 "~"-separated fields leaves the StockInfo untouched. Otherwise, each
			// setter reads a fixed field position.
			if (ary != null && ary.length >= 48) {
				stockInfo.setStockCode(ary[2]);
				stockInfo.setStockName(ary[1]);
				stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));
				stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));
				stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));
				stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));
				stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));
				stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));// 昨收
				stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));
				stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));
				stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));
				stockInfo.setTradeVolume(ary[36]); // 成交手数
				stockInfo.setTradeAmount(ary[37]); // 成交金额
				stockInfo.setTradeTime(ary[30]);
				stockInfo.setPer(StringUtil.dealNullStr(ary[39], "---")); // 动态市盈率
				stockInfo.setPb(ary[46]); // 市净率
				stockInfo.setTotalCap(ary[45]);
				stockInfo.setCirculateCap(ary[44]);
				stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38], "#0.00"));
				stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43])); // 振幅
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.lay_user:
			// Logged-out users go straight to login; logged-in users pass the intent through
			// Config.isLoginOperate.
			if (!SharedKit.isLogin(this)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, UserInfoActivity.class);
				Config.getInstance().isLoginOperate(this, intent, 0);
			}
			break;
		case R.id.lay_msg:
			Intent intent = new Intent(this, MessageHomeActivity.class);
			if (Config.getInstance().isLoginOperate(this, intent, 0)) {
			}
			break;
		case R.id.lay_search:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_currentprofit:
			// The profit header acts as a login shortcut only while logged out.
			if (!SharedKit.isLogin(this)) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.tv_more_rank:
			Intent rankIntent = new Intent(this, RankListActivity.class);
			startActivity(rankIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		switch (adapterView.getId()) {
		case R.id.lv_active:
			// 列表位置包含头布局，需减去头布局数量
			Intent profitInfoIntent = new Intent(this, PersonalProfitActivity.class);
			// Example: with one header, tapping list position 3 opens the rank entry at index 2.
			profitInfoIntent.putExtra("simUid", rankList.get(i - lvActive.getHeaderViewsCount()).getSimUid());
			startActivity(profitInfoIntent);
			break;

		case R.id.gridview_module_stocks:
			// The grid position indexes modules directly, since the grid has no header; the
			// module's activity gets its tab name and the current user id.
			Intent tradeHomeIntent = new Intent(this, modules.get(i).getActivity());
			tradeHomeIntent.putExtra("tabName", modules.get(i).getName());
			tradeHomeIntent.putExtra("simUid", SharedKit.getUserId(this));
			Config.getInstance().isLoginOperate(this, tradeHomeIntent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullRefreshLayout pullRefreshLayout) {
		// A pull-down clears the shown ranking and starts again from page 1.
		if (rankList != null) {
			rankList.clear();
			activeAdapter.notifyDataSetChanged();
		}
		pageRank = 1;
		refreshInterfData();
	}

	@Override
	public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
		// Requests the next page; onFailure undoes this increment if the request fails.
		pageRank += 1;
		getProfitRankList();
	}
	
	private MyBroadcastReceive myReceive;
	
	private class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only CACULAR_CAPITAL is in the registered filter, so this branch is the one that
			// acts.
			if (action.equalsIgnoreCase(CACULAR_CAPITAL)) {
				cacularCapital();
			} else if (action.equalsIgnoreCase(NEW_MESSAGE)) {
				
			}
			
			
		}
		
	}
	
}
