/*
 * Shows two swipeable pages for the item named by the "sgID" extra: a profit page with summary
 * figures and a multi-line trend chart, and a list of past holdings, each filled from ICombNet
 * requests. onCreate reads the extras, findView sets up the header, and addTabs builds both pages
 * and the radio-button tab bar, then fetches data for the opening tab; later tab switches and
 * pull-to-refresh call the same fetch methods. Each response handler reads a JSON envelope whose
 * code 20000 means success and hands the data to a deal method that fills views, the list or the
 * chart fields; the profit and history handlers also end their page's refresh. Chart state
 * (lineDatas, xValues, the Y range and maxChartCount) is rebuilt by dealCharDatas and
 * addChartLineYData before showChart applies it, while histryStocks is the list handed to
 * adapterHold.
 */
package com.lanralio.simulatestocks.combination;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.refreshview.PullableScrollView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.FXPagerAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.base.MActivityTabBar;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.view.TrendMarkView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the refresh listener for the pull layouts and
 * the item listener for the lists it builds, so each handler dispatches on the view id.
 */
public class CombLinkActivity extends BaseActivity implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{
	private TextView tvBack;
	private TextView tvTitle;
	private RelativeLayout laySearch;
	private RadioGroup radioGroup;
	private View cursorView;
	private ViewPager viewPager;
	private MActivityTabBar tabBar;
	private LayoutInflater mInflater;
	private Resources res;
	
	/**用来显示默认的图表样式*/
	private TextView layDefaultChart;
	/**
	 * Page to open first, read from the "tabIndex" extra with 0 as default and updated on each tab
	 * selection; 0 is the profit page and 1 the history list, matching the order pages enter
	 * viewList.
	 */
	private int tabIndex = 0;
	private String sgId;
	/**
	 * Tab titles; the array length sets how many radio buttons and tab bar entries addTabs
	 * creates, and title i must match page i in viewList.
	 */
	private String[] ary = new String[] {"收益状况", "历史持仓"};
	/**
	 * Pages in tab order, handed to FXPagerAdapter; addTabs clears it before the page builders
	 * append to it.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private PullRefreshLayout mLayHold;
	private PullableListView mLvHold;
	private RelativeLayout layoutNullHold;
	private LinearLayout layNullMarkHold;
	private TextView tvNullDescHold;
	private PullRefreshLayout mLayAnalyze;
	private PullableListView mLvAnalyze;
	private RelativeLayout layoutNullAnalyze;
	private LinearLayout layNullMarkAnalyze;
	private TextView tvNullDescAnalyze;
	
	/**@注释 page控 */
	private FXPagerAdapter mPagerAdapter;

	private CombLinkAdapter adapterHold;
	private CombLinkAdapter adapterAnalyze;

	/**
	 * Pull layout of the profit page; getCombProfitStatus ends its refresh, getTrendChart does not
	 * touch it.
	 */
	private PullRefreshLayout mLayProfit;

	/**
	 * Scroll view that holds the chart; its pull refresh is switched by the chart's selection and
	 * touch listeners so that drags on the chart are not read as pulls.
	 */
	private PullableScrollView mScrollviewProfit;
	private TextView td1;
	private TextView td2;
	private TextView td3;
	private TextView td4;
	private TextView td5;
	private TextView td6;
	private TextView td7;
	
	/**组合收益状况的网络获取*/
	private ICombNet net;

	/**图表*/
	private MGLineChart lineChart;
	/**图表数据存储*/
	private LineData mLineData;
	/**用于显示最多的图表属性个数*/
	private int maxChartCount = 0;
	/**@注释 存储走势线  */
	ArrayList<ILineDataSet> lineDatas = new ArrayList<ILineDataSet>();
	/**@注释 走势图标X轴坐标值 */
	private ArrayList<String> xValues = new ArrayList<String>();
	/**图表坐标最大值的百分比*/
	private float maxValue = 0f;
	/**
	 * With maxValue, the lowest and highest Y value over all trend lines; both are reset to 0 at
	 * the start of dealCharDatas and used by showChart for the axis range.
	 */
	private float minValue = 0f;

	/**@注释 颜色值 */
	private int[] colors = new int[] { R.color.tab_selected,
			R.color.green , R.color.orange, R.color.chart_color1,
			R.color.chart_color2, R.color.chart_color3, R.color.chart_color4,
			R.color.chart_color5 };

	//历史持仓数据存储
	private ArrayList<StockInfo> histryStocks = new ArrayList<StockInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView must come before findView, and mInflater and res must be set before it,
		// because addTabs inflates the pages and the deal methods read colors.
		setContentView(R.layout.activity_transation);
		mInflater = getLayoutInflater();
		res = getResources();
		tabIndex = getIntent().getIntExtra("tabIndex", 0);
		sgId = getIntent().getStringExtra("sgID");
		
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
		tvBack.setOnClickListener(this);
		tvTitle.setText("组合相关");
		laySearch.setVisibility(View.GONE);

		addTabs();
	}

	private void addTabs() {
		if (viewList == null)viewList = new ArrayList<View>();
		viewList.clear();
		
		// The order of these two calls fixes page positions: the profit page becomes position 0
		// and the history list position 1.
		addUnClosedTabView();
		addHistryHoldTabView();

		// 导航条初始化
		for (int i = 0; i < ary.length; i++) {
			// Buttons get ids 251 and 252 (251 + i); the same ids are registered through
			// addTabIntent below, linking each button to its page, and the weight 1.0 splits the
			// bar evenly.
			RadioButton radioButton = (RadioButton) LayoutInflater.from(
					this).inflate(R.layout.item_tabbar_center, radioGroup,
					false);
			radioButton.setText(ary[i]);
			radioButton.setId(251 + i);
			radioGroup.addView(radioButton, new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT, 1.0f));
		}

		// page初始化
		mPagerAdapter = new FXPagerAdapter(viewList);
		tabBar = new MActivityTabBar(this, ary.length, radioGroup,
				viewPager, mPagerAdapter);
		for (int i = 0; i < ary.length; i++) {
			tabBar.addTabIntent(251 + i, ary[i], null);
		}
		tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
		tabBar.setCursorView(cursorView);
		// Cursor margin of 10 dp, converted to pixels for this screen.
		tabBar.setMarWidth(DensityUtils.dp2px(this, 10));
		tabBar.setSelectedItem(tabIndex);
		tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
			@Override
			public boolean onTarItemSelected(ITabBar tabbar, int position) {
				tabIndex = position;
				// Returning to the profit tab always reloads chart and figures; the history tab
				// fetches only while histryStocks is empty, so a filled list is reused until a
				// pull refresh.
				if (position == 0) {
					getTrendChart();
					getCombProfitStatus();
				} else if (histryStocks.size() <= 0) {
					getHistryStocks();
				}
				return true;
			}
		});
		// Fetches the data for the opening tab directly once the tab bar is set up.
		switch (tabIndex) {
		case 0:
			getTrendChart();
			getCombProfitStatus();
			break;
		case 1:
			getHistryStocks();
			break;

		default:
			break;
		}
	}
	
	/**获取组合收益状况*/
	private void getCombProfitStatus(){
		// The network object is created on first use and then shared by all three request methods.
		if (net == null)net = Config.getInstance().getNetFactoryControl().getCombNet();
		net.getCombProfitStatus(sgId, new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("getCombProfitStatus获取组合收益状况================访问成功："+arg2);
				// status stays 1 unless the data was handled; the finally block passes it to
				// refreshFinish, so the spinner ends with 0 on success and 1 on an error code or
				// exception.
				int status = 1;
				try {
					JSONObject jo = new JSONObject(arg2);
					
					// Code 20000 marks success; any other code is shown as a toast, and 10010,
					// 10011 or 10012 also clear the stored login.
					if (jo.optInt("code") == 20000) {
						JSONObject data = jo.optJSONObject("data");
						// dealCombProfitData returns at once for a missing data object, yet status
						// still becomes 0.
						dealCombProfitData(data);
						status = 0;
					}else{
						int code = jo.optInt("code");
						showToast(code);
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(CombLinkActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				}catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				}finally{
					refreshFinish(mLayProfit, status);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A network failure is reported with code 400 and ends the refresh with status 1.
				showToast(400);
				refreshFinish(mLayProfit, 1);
				System.out.println("getCombProfitStatus获取组合收益状况================网络错误："+arg2);
			}
		});
	}
	
	private void dealCombProfitData(JSONObject data) {
		if (data == null)return;
		// Each field falls back to "0" through dealNullStr before the empty checks below.
		String total_yield = StringUtil.dealNullStr(data.optString("total_yield"), "0");
		String init_balance = StringUtil.dealNullStr(data.optString("init_balance"), "0");
		String total_asset = StringUtil.dealNullStr(data.optString("total_asset"), "0");
		String usable_balance = StringUtil.dealNullStr(data.optString("usable_balance"), "0");
		String market_value = StringUtil.dealNullStr(data.optString("market_value"), "0");
		String clearance_num = StringUtil.dealNullStr(data.optString("clearance_num"), "0");
		String profit_time_num = StringUtil.dealNullStr(data.optString("profit_time_num"), "0");
		String loss_time_num = StringUtil.dealNullStr(data.optString("loss_time_num"), "0");
		String position_num = StringUtil.dealNullStr(data.optString("position_num"), "0");
		String positions_empty_day = StringUtil.dealNullStr(data.optString("positions_empty_day"), "0");
		String positions_hold_day = StringUtil.dealNullStr(data.optString("positions_hold_day"), "0");
		if (!TextUtils.isEmpty(total_yield) && !TextUtils.isEmpty(total_asset)) {
			// lastIndexOf("-") == 0 holds only when the last minus sign is the first character, so
			// "-12.5" is shown green and "12.5" red.
			if(total_yield.lastIndexOf("-") == 0){
				td1.setTextColor(res.getColor(R.color.green));
			} else {
				td1.setTextColor(res.getColor(R.color.text_red));
			}
			// Yield rate is total_yield over total_asset, e.g. 5000 / 105000 = 0.0476, shown as
			// "4.76%"; this is float division, so an asset of 0 gives Infinity or NaN instead of
			// throwing.
			td1.setText(StringUtil.formatValue(StringUtil.parseFloat(total_yield, 0) / StringUtil.parseFloat(total_asset, 0), "#0.00%"));
		} else {
			td1.setText("---");
		}
		if (!TextUtils.isEmpty(total_asset)) {
			// td2 shows total asset and td4 usable balance, both with the "#0,000.00" pattern.
			td2.setText(StringUtil.formatValue(total_asset, "#0,000.00"));
		} else {
			td2.setText("---");
		}
		if (!TextUtils.isEmpty(usable_balance)) {
			td4.setText(StringUtil.formatValue(usable_balance, "#0,000.00"));
		} else {
			td4.setText("---");
		}
		if (!TextUtils.isEmpty(market_value) && !TextUtils.isEmpty(total_asset)) {
			// Share of assets held in the market, e.g. market_value 42000 over total_asset 105000
			// = 0.4, shown as "40.00%".
			td3.setText(StringUtil.formatValue(StringUtil.parseFloat(market_value, 0) / StringUtil.parseFloat(total_asset, 0), "#0.00%"));
		} else {
			td3.setText("---");
		}
	}

	/**获取组合历史持仓*/
	private void getHistryStocks(){
		if(net == null)net = Config.getInstance().getNetFactoryControl().getCombNet();
		// Sends the fixed arguments 1 and 10; each reply replaces the list rather than adding to
		// it.
		net.getCombHistryStocks(sgId, 1, 10, new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("getCombHistryStocks组合历史持仓================访问成功："+arg2);
				int status = 1;
				try {
					JSONObject jo = new JSONObject(arg2);
					
					// Same envelope handling as getCombProfitStatus; the outcome ends mLayHold's
					// refresh.
					if (jo.optInt("code") == 20000) {
						JSONArray ary = jo.optJSONArray("data");
						dealHistryHoldStocks(ary);
						status = 0;
					}else{
						int code = jo.optInt("code");
						showToast(code);
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(CombLinkActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				}catch(Exception e){
					e.printStackTrace();
					showToast("异常错误");
				}finally{
					refreshFinish(mLayHold, status);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				showToast(400);
				refreshFinish(mLayHold, 1);
				System.out.println("getCombHistryStocks组合历史持仓================网络错误："+arg2);
			}
		});
	}
	
	private void dealHistryHoldStocks(JSONArray data) {
		// The list is emptied and the adapter notified before the null or empty check, so an empty
		// reply leaves an empty list on screen rather than the old rows.
		histryStocks.clear();
		adapterHold.notifyDataSetChanged();
		if (data == null || data.length() <=0)return;
		for (int i = 0; i < data.length(); i++) {
			// Each element becomes one StockInfo; the keys, "yiled" and "yiled_rate" included, are
			// looked up as spelled here.
			JSONObject job = data.optJSONObject(i);
			StockInfo info = new StockInfo();
			info.setId(job.optString("id"));
			info.setSymbol(job.optString("stock_code"));
			info.setStockName(job.optString("stock_name"));
			info.setUserProfit(StringUtil.dealNullStr(job.optString("yiled")));
			info.setUserProfitRate(StringUtil.dealNullStr(job.optString("yiled_rate")));
			info.setShipSpace(StringUtil.dealNullStr(job.optString("total_space_rate")));
			info.setTotalCap(StringUtil.dealNullStr(job.optString("total_market_value")));

			histryStocks.add(info);
		}
		// Second notify shows the rows that were just added.
		adapterHold.notifyDataSetChanged();
	}

	/**获取图表数据*/
	private void getTrendChart() {
		if(net == null)net = Config.getInstance().getNetFactoryControl().getCombNet();
		// Unlike the other two requests this one ends no refresh layout, and a network failure is
		// only printed.
		net.getCombTrend(sgId, new TextHttpResponseHandler("UTF-8") {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("getCombTrend=================访问成功："+arg2);
				try {
					JSONObject jo = new JSONObject(arg2);
					
					// On success the array of lines goes to dealCharDatas; error codes are handled
					// as in getCombProfitStatus.
					if (jo.optInt("code") == 20000) {
						JSONArray ary = jo.optJSONArray("data");
						dealCharDatas(ary);
					}else{
						int code = jo.optInt("code");
						showToast(code);
						if (code == 10010 || code == 10011 || code == 10012) {
							SharedKit.clearLogin(CombLinkActivity.this);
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
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				System.out.println("getCombTrend===================网络错误："+arg2);
			}
		});
	}
	
	private void dealCharDatas(JSONArray ary) {
		// The range is reset before the empty check, so an empty reply clears only maxValue and
		// minValue and leaves the previous chart data and display in place.
		maxValue = 0;
		minValue = 0;
		if (ary == null || ary.length() <= 0)return;
		if (lineDatas == null)lineDatas = new ArrayList<ILineDataSet>();
		lineDatas.clear();
		if (xValues == null)xValues = new ArrayList<String>();
		xValues.clear();
		// X labels come only from the first line: each point is an array whose element 0 is a time
		// string, formatted by DateUtils.parseStrTime with "yyyy-MM-dd"; count, that line's
		// length, caps how many points any line plots.
		JSONArray rongZiXData = ary.optJSONObject(0).optJSONArray("data");
		addXValues(rongZiXData);
		int count = 0;
		if (rongZiXData != null && rongZiXData.length() > 0) {
			count = rongZiXData.length();
		}
		// i gives each line its color slot; null entries are skipped.
		for (int i = 0; i < ary.length(); i++) {
			JSONObject jo = ary.optJSONObject(i);
			if (jo == null)continue;
			String tag = StringUtil.dealNullStr(jo.optString("name"));
			addChartLineYData(tag, jo.optJSONArray("data"), i, count);
		}
		// LineData pairs xValues with the rebuilt lineDatas, and the marker view receives the same
		// two lists.
		mLineData = new LineData(xValues, lineDatas);
		lineChart.setMarker(new TrendMarkView(this, R.layout.dialog_markview, lineChart, R.color.text_title), lineDatas, xValues);
		showChart();
	}
	
	private void showChart() {
		lineChart.setDrawBorders(false);
		lineChart.setDescription("");// 数据描述
		// 如果没有数据的时候，会显示这个，类似listview的emtpyview
		lineChart.setNoDataTextDescription("暂无走势数据");
		lineChart.setDrawGridBackground(false); // 是否显示表格颜色
		// The & 0x70FFFFFF mask keeps white's RGB and forces the alpha to 0x70, which is 112 of
		// 255, about 44% opacity.
		lineChart.setGridBackgroundColor(res.getColor(R.color.white) & 0x70FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度
		lineChart.setTouchEnabled(true); // 设置是否可以触摸
		lineChart.setDragEnabled(true);// 是否可以拖拽
		lineChart.setScaleEnabled(false);// 是否可以缩放 x和y轴, 默认是true
		//能否同时缩放某轴，默认打开，否则只能单轴缩放
		lineChart.setPinchZoom(false);
		// 设置背景
		lineChart.setBackgroundColor(res.getColor(R.color.white)); // 设置背景
		// 设置描述文字的颜色
		lineChart.setDescriptionColor(Color.YELLOW);
		// x轴数据的标签
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setTextColor(res.getColor(R.color.tab_normal));
		// 设置X轴数值显示的位置,默认在上方,
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		// 左边Y轴
		YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
		leftAxis.setTextColor(res.getColor(R.color.tab_normal));
		// true forces exactly 5 evenly spaced labels.
		leftAxis.setLabelCount(5, true);//设置Y轴平均值的个数，false:表示不精准

		// Pads the axis by a tenth of the data range on each side: min -0.5 and max 3.0 give
		// avgValue 0.35 and an axis from -0.85 to 3.35; if every value is equal, avgValue is 0 and
		// the axis minimum equals the maximum.
		float avgValue = (maxValue - minValue) / 10;
		leftAxis.setAxisMinValue(minValue - avgValue);
		leftAxis.setAxisMaxValue(maxValue + avgValue);
		
		// 右边Y轴
		YAxis rightAxis = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
		// The right axis gets a label count of 0 and no drawn labels.
		rightAxis.setLabelCount(0, true);//设置Y轴平均值的个数，false:表示不精准
		//不显示坐标数值
		rightAxis.setDrawLabels(false);
		
		// 设置图表数据
		lineChart.setData(mLineData);

		// maxChartCount is never reset, so it holds the longest line seen since the activity
		// started; the placeholder text stays visible until some line has had at least two points.
		if(maxChartCount >= 2){
			layDefaultChart.setVisibility(View.GONE);
		}else{
			layDefaultChart.setVisibility(View.VISIBLE);
		}
		
		Legend mLegend = lineChart.getLegend(); // 设置比例图标示
		mLegend.setForm(Legend.LegendForm.LINE);// 样式
		mLegend.setTextColor(res.getColor(R.color.tab_normal));// 颜色
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);// 位置
		mLegend.setFormSize(14f);
		mLegend.setWordWrapEnabled(true);
		mLegend.setXEntrySpace(36f);
		mLegend.setYEntrySpace(5f);
		// Draws the lines from left to right over 500 ms.
		lineChart.animateX(500); // 执行动画

		// 刷新
		lineChart.invalidate();
		// 通知数据已经改变
		lineChart.notifyDataSetChanged();
	}
	
	private void addXValues(JSONArray ary) {
		// Points that are not arrays or are empty add no label, so xValues can hold fewer labels
		// than the line has positions.
		if (ary == null || ary.length() <= 0)return;
		
		for (int k = 0; k < ary.length(); k++) {
			JSONArray jo = ary.optJSONArray(k);
			if (jo != null && jo.length() > 0) {
				xValues.add(DateUtils.parseStrTime(jo.optString(0), "yyyy-MM-dd"));
			}
		}
	}

	private void addChartLineYData(String tag, JSONArray ary, int position, int count) {
		if (ary == null || ary.length() <= 0)return;
		// maxChartCount only ever grows.
		if (ary.length() > maxChartCount) {
			maxChartCount = ary.length();
		}
		int start = 0;
		// A line longer than count is cut to count, a shorter one keeps its own length: with count
		// 20, 25 points plot 20 and 15 plot 15.
		if(ary.length() < count){
			count = ary.length();
		}
		
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			if (i < start)
				continue;
			JSONArray jo = ary.optJSONArray(i - start);
			// A point needs at least two elements; element 1 is the value, parsed with fallback 0,
			// and the entry's x index i lines up with label i in xValues.
			if (jo != null && jo.length() > 1) {
				float value = StringUtil.parseFloat(jo.optString(1), 0);
				// The first point of a load seeds both bounds while they are still 0, later points
				// widen them: values 1.2, -0.5, 3.0 give max and min 1.2 at i = 0, then min -0.5,
				// then max 3.0.
				if (i == 0 && maxValue == 0 && minValue == 0) {
					maxValue = value;
					minValue = value;
				}
				if (value > maxValue) {
					maxValue = value;
				}
				if (value < minValue) {
					minValue = value;
				}
				yValues.add(new Entry(value, i));
			}
		}

		LineDataSet lineDataSet2 = new LineDataSet(yValues, tag);
		lineDataSet2.setCircleSize(1f);
		lineDataSet2.setLineWidth(2f);
		//线条颜色
		lineDataSet2.setColor(res.getColor(colors[position % colors.length]));
		//拐点颜色
		lineDataSet2.setCircleColor(Color.WHITE);
		//触碰后展示的线条颜色
		lineDataSet2.setHighLightColor(res.getColor(colors[position % colors.length]));
		//触碰后展示的线条宽度
		lineDataSet2.setHighlightLineWidth(0.7f);
		lineDataSet2.setDrawValues(false);//不绘制点上方的字
		lineDataSet2.setHighlightEnabled(true);//是否高亮显示
		lineDataSet2.setDrawHighlightIndicators(true);//是否绘制高亮指示线
		lineDataSet2.setValueTextColor(res.getColor(colors[position % colors.length]));
		lineDatas.add(lineDataSet2);
	}

	private void refreshFinish(PullRefreshLayout refreshLayout, final int status) {
		// Ends both the refresh and the load-more animation with the same status, so whichever
		// gesture started the request stops; callers pass 0 for success and 1 for failure, and a
		// null layout is ignored.
		if (refreshLayout != null) {
			refreshLayout.loadmoreFinish(status);
			refreshLayout.refreshFinish(status);
		}
	}
	
	/**组合收益状况*/
	private void addUnClosedTabView() {
		// Builds the profit page, inflated without a parent: summary views td1 to td7, a
		// placeholder text and the chart inside a pullable scroll view.
		View view = mInflater.inflate(R.layout.activity_comb_profit, null);
		mLayProfit = (PullRefreshLayout) view.findViewById(R.id.refresh_comb_profitstatus);
		mScrollviewProfit = (PullableScrollView) view.findViewById(R.id.scrollview_comb_profit);
		layDefaultChart = (TextView) view.findViewById(R.id.lay_default_chart);
		td1 = (TextView) view.findViewById(R.id.td1);
		td2 = (TextView) view.findViewById(R.id.td2);
		td3 = (TextView) view.findViewById(R.id.td3);
		td4 = (TextView) view.findViewById(R.id.td4);
		td5 = (TextView) view.findViewById(R.id.td5);
		td6 = (TextView) view.findViewById(R.id.td6);
		td7 = (TextView) view.findViewById(R.id.td7);
		lineChart = (MGLineChart) view.findViewById(R.id.line_chart_combprofit);
		lineChart.setNoDataText("暂无数据");
		//添加触碰监听
		lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// The highlight's x index picks the date label and dataSetIndex the line in
				// lineDatas; both are only printed.
				int x = h.getXIndex();
				LineDataSet lineDataSet = (LineDataSet) lineDatas.get(dataSetIndex);
				String name = lineDataSet.getLabel();
				String xVal = xValues.get(x);
				System.out.println("名称："+name+", X轴值："+xVal+", Y轴值："+e.getVal());
				
				// While a point is selected pull refresh is off as well, so dragging across the
				// chart moves the highlight instead of scrolling or refreshing.
				lineChart.setHighlightValue(h);
				mScrollviewProfit.setRefreshEnable(false);
				mScrollviewProfit.requestDisallowInterceptTouchEvent(true);//不让父ScrollView拦截子View的Touch事件
			}
			
			@Override
			public void onNothingSelected() {
				// Clearing the selection hands refresh and touch interception back to the scroll
				// view.
				mScrollviewProfit.setRefreshEnable(true);
				mScrollviewProfit.requestDisallowInterceptTouchEvent(false);//恢复父ScrollView拦截子View的Touch事件
			}
		});
		//抬起手指后恢复ScrollView的下拉刷新
		lineChart.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP:
					mScrollviewProfit.setRefreshEnable(true);
					break;

				default:
					break;
				}
				// Returning false leaves every touch event to the chart's own handling.
				return false;
			}
		});

		mLayProfit.setOnRefreshListener(this);
		// Pull refresh starts off and is turned on by the chart's finger-up or deselect handlers;
		// load more stays off.
		mScrollviewProfit.setRefreshEnable(false);
		mScrollviewProfit.setLoadMoreEnable(false);

		viewList.add(view);
	}
	
	/**已平仓*/
	private void addCompletedTabView() {
		// Builds a list page with a header row, a hidden empty view whose button calls onRefresh
		// with mLayAnalyze, and an adapter given null instead of a list.
		View view = mInflater.inflate(R.layout.listview_comblink_analyze, null);
		View headView = mInflater.inflate(R.layout.head_comb_link, null);
		mLayAnalyze = (PullRefreshLayout) view.findViewById(R.id.refresh_comblink_analyze);
		mLvAnalyze = (PullableListView) view.findViewById(R.id.lv_comblink_analyze);
		layoutNullAnalyze = (RelativeLayout) view.findViewById(R.id.layout_null);
		layNullMarkAnalyze = (LinearLayout) view.findViewById(R.id.lay_null_mark);
		tvNullDescAnalyze = (TextView) view.findViewById(R.id.tv_mark_desc);

		// The header is added with isSelectable false, so it takes no item clicks.
		mLvAnalyze.addHeaderView(headView, null, false);
		layoutNullAnalyze.setVisibility(View.GONE);
		layNullMarkAnalyze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutNullAnalyze.setVisibility(View.GONE);
				onRefresh(mLayAnalyze);
			}
		});

		mLayAnalyze.setOnRefreshListener(this);
		mLvAnalyze.setRefreshEnable(false);
		mLvAnalyze.setLoadMoreEnable(false);

		adapterAnalyze = new CombLinkAdapter(this, mLvAnalyze, null);
		mLvAnalyze.setAdapter(adapterAnalyze);
		mLvAnalyze.setOnItemClickListener(this);
		
		viewList.add(view);
	}

	/**历史持仓中股票tab*/
	private void addHistryHoldTabView() {
		// History page: a list with a non-selectable header, a hidden empty view, and adapterHold
		// over histryStocks.
		View view = mInflater.inflate(R.layout.listview_comblink_hold, null);
		View headView = mInflater.inflate(R.layout.head_comb_link, null);
		mLayHold = (PullRefreshLayout) view.findViewById(R.id.refresh_comblink_hold);
		mLvHold = (PullableListView) view.findViewById(R.id.lv_comblink_hold);
		layoutNullHold = (RelativeLayout) view.findViewById(R.id.layout_null);
		layNullMarkHold = (LinearLayout) view.findViewById(R.id.lay_null_mark);
		tvNullDescHold = (TextView) view.findViewById(R.id.tv_mark_desc);

		mLvHold.addHeaderView(headView, null, false);
		layoutNullHold.setVisibility(View.GONE);
		layNullMarkHold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty-view mark hides it and reloads through onRefresh, the same
				// path as a pull.
				layoutNullHold.setVisibility(View.GONE);
				onRefresh(mLayHold);
			}
		});

		mLayHold.setOnRefreshListener(this);
		mLvHold.setRefreshEnable(false);
		mLvHold.setLoadMoreEnable(false);

		adapterHold = new CombLinkAdapter(this, mLvHold, histryStocks);
		mLvHold.setAdapter(adapterHold);
		mLvHold.setOnItemClickListener(this);

		viewList.add(view);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the activity.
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
		// Routes by the pull layout's id: the history layout reloads the list, the profit layout
		// reloads chart and figures, any other id does nothing.
		switch (pullRefreshLayout.getId()) {
		case R.id.refresh_comblink_hold:
			getHistryStocks();
			break;
		case R.id.refresh_comb_profitstatus:
			getTrendChart();
			getCombProfitStatus();
			break;
			
		default:
			break;
		}

	}

	@Override
	public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
		// Load more is switched off on every pullable view built here, and this handler takes no
		// action for any id.
		switch (pullRefreshLayout.getId()) {
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Item clicks reach here, but no id is handled.
		switch (parent.getId()) {
		default:
			break;
		}
	}
}
