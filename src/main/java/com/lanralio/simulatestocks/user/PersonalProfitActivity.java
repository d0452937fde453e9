/*
 * Shows another user's profile page: their name, intro, ranking and total profit rate, plus a
 * multi-line profit-trend chart, all for the user id passed in the "simUid" intent extra. onCreate
 * reads that id, and findView wires the views and listeners and then starts two independent
 * requests. The info request fills the header views, while the trend request's callback runs
 * dealCharDatas, which calls addXValues and addChartLineYData and then showChart. lineDatas,
 * xValues, maxValue, minValue and maxChartCount are shared state: the chart builders write them
 * and showChart and the chart selection listener read them. Clicks go back, open the comparison
 * screen or open the profit analysis screen.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.home.CombinActivity;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.stocks.AnalyzeProfitActivity;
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
 * 个人中心----个人界面
 **/
public class PersonalProfitActivity extends BaseActivity implements View.OnClickListener{
	private Resources res;
	private RelativeLayout layBack;
	private ImageView imgPhoto;
	private TextView tvUserName, tvName, tvXValue, tvYValue;
	private ScrollView scrollView;
	private LinearLayout layOperate, layPhoto;
	private TextView tvOptional, tvAttention, tvIntro, tvCharts, layDefaultChart;
	private TextView tvProfitRate;
	private RelativeLayout layCompare, layCheckAnalyze;	//对比和净收益分析
	//line chart
	private MGLineChart lineChart;
	private LineData mLineData;
	
	private IUserNet net;
	/**
	 * Replaced in onCreate by the intent extra, which is null if the caller did not set it.
	 */
	private String simUid = "25";
	 
	/**
	 * Largest raw point count of any series seen; showChart uses it to decide whether the
	 * default-chart hint stays visible.
	 */
	private int maxChartCount = 0;
	ArrayList<ILineDataSet> lineDatas = new ArrayList<ILineDataSet>();
	private ArrayList<String> xValues = new ArrayList<String>();
	/**
	 * Y range across all series, read by showChart to set the left axis bounds; both being 0 is
	 * treated by addChartLineYData as "not set yet".
	 */
	private float maxValue = 0, minValue = 0;
	/**
	 * Colour resource ids picked by series index modulo 8, so series 9 wraps to index 1 (green).
	 */
	private int[] colors = new int[]{
			R.color.tab_selected,
			R.color.green,
			R.color.orange,
			R.color.chart_color1,
			R.color.chart_color2,
			R.color.chart_color3,
			R.color.chart_color4,
			R.color.chart_color5,
	};
	
	/**
	 * res must be set before findView because the network callbacks colour text with it, and
	 * simUid must be read first because both requests send it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_personal_profit);
		res = getResources();
		simUid = getIntent().getStringExtra("simUid");
		findView();
	}
	
	private void findView() {
		tvName = (TextView)findViewById(R.id.tv_name);
		tvXValue = (TextView)findViewById(R.id.tv_xvalue);
		tvYValue = (TextView)findViewById(R.id.tv_yvalue);
		scrollView = (ScrollView)findViewById(R.id.scroll_view);
		layBack = (RelativeLayout)findViewById(R.id.lay_back);
		imgPhoto = (ImageView)findViewById(R.id.img_userphoto);
		tvOptional = (TextView)findViewById(R.id.tv_optional);
		tvAttention = (TextView)findViewById(R.id.tv_attention);
		tvUserName = (TextView)findViewById(R.id.tv_username);
		tvIntro = (TextView)findViewById(R.id.tv_intro);
		tvCharts = (TextView)findViewById(R.id.tv_charts);
		layDefaultChart = (TextView)findViewById(R.id.lay_default_chart);
		tvProfitRate = (TextView)findViewById(R.id.tv_profitrate);
		layPhoto = (LinearLayout)findViewById(R.id.lay_photo);
		layOperate = (LinearLayout)findViewById(R.id.lay_operate);
		layCompare = (RelativeLayout)findViewById(R.id.lay_compare);
		layCheckAnalyze = (RelativeLayout)findViewById(R.id.lay_checkanalyze);
		
		lineChart = (MGLineChart)findViewById(R.id.line_chart_personal);
		lineChart.setNoDataText("暂无数据");
		// dataSetIndex indexes lineDatas and the highlight's X index indexes xValues; both lists
		// are the ones passed to mLineData, so they match what is drawn.
		lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				int x = h.getXIndex();
				LineDataSet lineDataSet = (LineDataSet) lineDatas.get(dataSetIndex);
				String name = lineDataSet.getLabel();
				String xVal = xValues.get(x);
				System.out.println("名称："+ name +", X轴值："+ xVal +", Y轴值："+ e.getVal());
				tvName.setText(name);
				tvXValue.setText(xVal);
				tvYValue.setText(e.getVal() +"");
				lineChart.setHighlightValue(h);
				// Stops the ScrollView from taking over vertical drags while a point is selected,
				// so dragging along the chart keeps moving the highlight.
				scrollView.requestDisallowInterceptTouchEvent(true);
			}

			public void onNothingSelected() {
				// Hands touch handling back to the ScrollView once the selection is cleared.
				scrollView.requestDisallowInterceptTouchEvent(false);
			}
		});
		layBack.setOnClickListener(this);
		tvOptional.setOnClickListener(this);
		tvAttention.setOnClickListener(this);
		layPhoto.setOnClickListener(this);
		layCompare.setOnClickListener(this);
		layCheckAnalyze.setOnClickListener(this);
		
		// Viewing your own profile hides the operation bar; onClick also refuses comparison with
		// yourself.
		if(SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid))
			layOperate.setVisibility(View.GONE);	//自己访问不显示操作
		
		getUserProfitInfo();	//获取用户信息和收益信息
		getTrendChart(simUid);
	}
	
	//获取用户信息和收益信息
	private void getUserProfitInfo() {
		// net is created lazily and shared with getTrendChart.
		if(net == null) net = Config.getInstance().getNetFactoryControl().getUserNet();
		net.getOhersInfo(simUid, new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);
				System.out.println("getOhersInfo=========网络错误："+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getOhersInfo===================访问成功："+ responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					int code = response.optInt("code");
					// 20000 is the only code treated as success; any other code is turned into a
					// toast message.
					if(code == 20000) {
						JSONObject data = response.optJSONObject("data");
						if(data != null) {
							String nickName = StringUtil.dealNullStr(data.optString("nick_name"));
							// Falls back to the mobile number, then to "---", when the nickname is
							// empty.
							if(!TextUtils.isEmpty(nickName)) tvUserName.setText(nickName);
							else tvUserName.setText(StringUtil.dealNullStr(data.optString("mobile"), "---"));
							String strIntro = StringUtil.dealNullStr(data.optString("signature"), "");
							if(!TextUtils.isEmpty(strIntro)) tvIntro.setText("简介："+ strIntro);
							else tvIntro.setText("暂无简介");
							int rank = data.optInt("total_yield_ranking");
							tvCharts.setText("第"+ rank +"名");
							String rate = StringUtil.formatValue(data.optString("total_yield"), "#0.00%");
							tvProfitRate.setText(rate);
							// Sign is read from the formatted text, so a loss shows green and a
							// gain or zero shows red.
							if(rate.contains("-")) {
								tvProfitRate.setTextColor(res.getColor(R.color.green));
							} else {
								tvProfitRate.setTextColor(res.getColor(R.color.text_red));
							}
									
							//获取图片
							setUrl2ImageView(imgPhoto, "http://files.example" + data.optString("user_image_path"));
						}
					} else {
						showToast(StringUtil.toastMessage(response.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch(Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}
		});
	}
	
	/**
	 * ImageLoader sets the bitmap itself on success; failure or cancellation swaps in the
	 * head_test placeholder.
	 */
	private void setUrl2ImageView(final ImageView imgPhoto, String photoUrl) {
		ImageLoader.getInstance().displayImage(photoUrl, imgPhoto, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {}
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {}
			public void onLoadingCancelled(String imageUri, View view) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}
		});
	}

	// 折线图
	private void getTrendChart(String simUid) {
		if (net == null) net = Config.getInstance().getNetFactoryControl().getUserNet();
		// Token header is added before this request; getUserProfitInfo sends its request without
		// calling it.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.getProfitTrend("1", simUid, "", new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure here only logs, unlike the info request, which also shows a toast.
				System.out.println("getProfitTrend===================网络错误："
						+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println("getProfitTrend=================访问成功："
						+ responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					int code = response.optInt("code");
					if (code == 20000) {
						JSONArray data = response.optJSONArray("data");
						dealCharDatas(data);
					} else {
						showToast(StringUtil.toastMessage(response
								.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");
				}
			}
		});
	}
	
	//处理图表数据
	private void dealCharDatas(JSONArray data) {
		// Null or empty data leaves the previously drawn chart untouched.
		if(data != null && data.length() > 0) {
			if(lineDatas == null) lineDatas = new ArrayList<ILineDataSet>();
			// Clearing first keeps a reload from stacking new lines on top of the old ones.
			lineDatas.clear();	//清理旧数据 ， 再添加新数据
			if(xValues == null) xValues = new ArrayList<String>();
			xValues.clear();
			// If the first element is not an object this throws, and onSuccess catches it and
			// shows "异常错误".
			JSONArray xDatas = data.optJSONObject(0).optJSONArray("data");	//X轴取自第一条数据
			addXValues(xDatas);
			int size = 0;
			// size is the first series' point count, and every series is cut to it: with 30
			// first-series points, a 35-point series draws 30 and a 20-point series still draws
			// 20.
			if(xDatas != null && xDatas.length() > 0) size = xDatas.length();
			int lineSize = data.length();
			for (int i = 0; i < lineSize; i++) {
				JSONObject job = data.optJSONObject(i);
				// Null entries are skipped, but i still passes through as position, so each line's
				// colour follows its index in the response array.
				if(job!= null) 
					addChartLineYData(StringUtil.dealNullStr(job.optString("name"), "其他"), job.optJSONArray("data"), i, size);
			}
			mLineData = new LineData(xValues, lineDatas);
			//设置标记视图
			lineChart.setMarker(new TrendMarkView(this, R.layout.dialog_markview, lineChart, R.color.text_title), lineDatas, xValues);
			showChart();
		}
	}
	
	private void showChart() {
		lineChart.setDrawBorders(false);	//不显示边框线
        lineChart.setDescription("");  //不显示说明文字
        lineChart.setNoDataTextDescription("暂无走势数据");
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70FFFFFF);
        lineChart.setTouchEnabled(true);  // 设置是否可以触摸
        lineChart.setDragEnabled(true);  // 是否可以拖拽
        lineChart.setScaleEnabled(false);  // 是否可以缩放
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(0xffffffff);

        XAxis xAxis = lineChart.getXAxis();  // x轴样式;
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        
        YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);  // y轴样式;
        yAxis.setTextColor(res.getColor(R.color.text_title));//设置Y轴标签颜色
        // Pads the axis by a tenth of the range on each side: max 0.2 and min -0.1 give a pad of
        // 0.03 and an axis from -0.13 to 0.23; equal max and min give no padding.
        float avgValue = (maxValue - minValue) / 10f;	//max和min分别在avgValue的基础上下浮动十分之一
        yAxis.setAxisMinValue(minValue - avgValue);
        yAxis.setAxisMaxValue(maxValue + avgValue);
        // Forcing five evenly spaced labels makes them land exactly on the padded min and max.
        yAxis.setLabelCount(5, true);
        
        YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        // The right axis is kept but shows no labels.
        yAxisR.setLabelCount(0, true);
        yAxisR.setDrawLabels(false);
        
        lineChart.setData(mLineData);
        
        // The default-chart hint stays visible unless some series has at least two points.
        if(maxChartCount >= 2) layDefaultChart.setVisibility(View.GONE);
        else layDefaultChart.setVisibility(View.VISIBLE);
        
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setFormSize(14f);	//图例的大小
        mLegend.setWordWrapEnabled(true);
        mLegend.setXEntrySpace(36);
        mLegend.setYEntrySpace(5);
        mLegend.setTextColor(res.getColor(R.color.tab_normal)); 
        lineChart.animateX(1000);	//数据显示动画，从左往右依次显示
        lineChart.invalidate();
        // Tells the chart to recompute from mLineData after setData and the axis changes.
        lineChart.notifyDataSetChanged();
	}
	
	/**
	 * Each element is a point array whose element 0 is a time string, reformatted to yyyy-MM-dd by
	 * DateUtils.parseStrTime.
	 */
	private void addXValues(JSONArray data) {
		if(data != null && data.length() > 0) {
			for (int k = 0; k < data.length(); k++) {
				JSONArray xData = data.optJSONArray(k);
				// Empty point arrays add an empty label, so xValues keeps one label per point of
				// the first series.
				if(xData != null && xData.length() > 0) {
					xValues.add(DateUtils.parseStrTime(xData.optString(0), "yyyy-MM-dd"));
				} else {
					xValues.add("");
				}
			}
		}
	}
	
	//添加一个数据对象，jay为一个数组，position为每一个数据对象在数据集中的索引
	private void addChartLineYData(String name, JSONArray jay, int position, int size) {
		// An empty series adds no LineDataSet, so indexes in lineDatas can be lower than the
		// series' positions in the response.
		if(jay == null || jay.length() <= 0) return;
		// Uses the raw length before truncation to size.
		if(jay.length() > maxChartCount) maxChartCount = jay.length();
		if(jay.length() < size) size = jay.length();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < size; i++) {
			JSONArray ary = jay.optJSONArray(i);
			// A point needs at least two elements; element 1 is the Y value, parsed with 0 as
			// default. A short point is dropped, and the next Entry keeps its own index i, leaving
			// a gap on the X axis.
			if(ary!= null && ary.length() > 1) {
				float value = StringUtil.parseFloat(ary.optString(1), 0);
				// Only the first point of a series can seed the range, and only while both bounds
				// are still 0.
				if(i == 0 && maxValue == 0 && minValue == 0) {
					//第一次进来时用首个值初始化最大值和最小值
					maxValue = value;
					minValue = value;
				} 
				if(value > maxValue) maxValue = value;
				if(value < minValue) minValue = value;
			    yValues.add(new Entry(value, i)); 
			}
		}
	    //添加一个数据对象，position为每一个数据对象在数据集中的索引
        LineDataSet lineDataSet = new LineDataSet(yValues, name);
        lineDataSet.setCircleSize(1f);
        lineDataSet.setLineWidth(2f); 
        
        // The line and its highlight share the colour picked by position modulo the palette size.
        lineDataSet.setColor(res.getColor(colors[position % colors.length]));
        lineDataSet.setCircleColor(0xFFFFFFFF);       
        lineDataSet.setHighLightColor(res.getColor(colors[position % colors.length]));
        // Value text colour cycles through only the first three colours, though values are not
        // drawn here.
        lineDataSet.setValueTextColor(res.getColor(colors[position % 3])); 
        lineDataSet.setHighlightLineWidth(0.7f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setDrawHighlightIndicators(true);
        lineDatas.add(lineDataSet);
	}

	/**
	 * Both target screens get the viewed user's simUid; comparison is blocked when the viewer is
	 * that same logged-in user.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.lay_compare://对比
			if(SharedKit.isLogin(this) && SharedKit.getUserId(this).equals(simUid)) {
				showToast("不能与自己对比");
				return;
			}
			Intent intent = new Intent(this, CombinActivity.class);
			intent.putExtra("simUid", simUid);
			startActivity(intent);
			break;
		case R.id.lay_checkanalyze://净收益分析
			Intent ein = new Intent(this, AnalyzeProfitActivity.class);
			ein.putExtra("simUid", simUid);
			startActivity(ein);
			break;
		}
	}
}
