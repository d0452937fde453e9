/*
 * Shows the outcome of the risk questionnaire. It takes the total score and the answer string from
 * the intent, posts them to the server through IUserNet, and fills the result text and description
 * from the reply. The returned type, answer and score are saved through SharedKit, and the reply's
 * allocation list is drawn as a bar chart. The request is sent from findView, so every view it
 * writes to is already bound when the response handler runs.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateResultActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvBack, tvTitle;
	private TextView tvResult,tvDesc;
	private RelativeLayout laySearch;
	private Button btnEval, btnOperate;
	private BarChart barChart;

	/**
	 * Both values come from the intent extras set by EvaluateStepActivity when its last question
	 * is answered; the answer holds option letters, with questions separated by hyphens.
	 */
	private int count = 0;
	private String answer = "";
	private String type="";
	private String desc="";
	private DbUtils db;
	private Resources res;
	private IUserNet net;
	private LayoutInflater inflater;
	private ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
	/**
	 * Reused bar entries: dealBarChartData clears this list before refilling it, so a second reply
	 * replaces the earlier bars rather than adding to them.
	 */
	private ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
	private String[] xValues;
	/**
	 * Colour resource ids picked by bar position, so bar i gets colors[i] as the text colour of
	 * its value label.
	 */
	private int[] colors = { R.color.tab_selected, R.color.green, R.color.orange,
			   R.color.chart_color1, R.color.chart_color2, R.color.chart_color3,
			   R.color.chart_color4, R.color.chart_color5};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_evaluate_result);
		db = DbUtils.create(this);
		inflater = getLayoutInflater();
		res = getResources();
		// A missing count extra falls back to 0, and a missing answer extra leaves answer null.
		count = this.getIntent().getIntExtra("count", 0);
		answer = this.getIntent().getStringExtra("answer");
		
		findView();
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvResult = (TextView) findViewById(R.id.tv_result);
		tvDesc=(TextView)findViewById(R.id.tv_desc);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		btnEval = (Button) findViewById(R.id.btn_eval);
		btnOperate = (Button) findViewById(R.id.btn_operate);
		barChart = (BarChart) findViewById(R.id.barchart_eva);

		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("风险评估");
		laySearch.setVisibility(View.GONE);
		btnOperate.setText("完成");
		btnOperate.setEnabled(true);
		btnOperate.setVisibility(View.VISIBLE);

		tvBack.setOnClickListener(this);
		btnEval.setOnClickListener(this);
		btnOperate.setOnClickListener(this);
		
		// Called last, after all views are bound and listeners set, because the response callback
		// writes straight into tvResult, tvDesc and barChart.
		submitAnswer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retake: this screen closes and the terms screen opens, which fetches the questionnaire
		// again and starts the steps from the first question.
		case R.id.btn_eval:
			finish();
			Intent intent = new Intent(this, EvaluateTreatyActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_operate:
			finish();
			break;

		default:
			break;
		}
	}

	private void submitAnswer() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token header is added before the call so that the submission goes out with the
		// user's token.
		HttpClientContext.getInstance().addTokenHeader(this);
		net.submitQuestionResult(answer, count, new TextHttpResponseHandler(
				"UTF-8") {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(400);
				System.out
						.println("submitQuestionResult=========网络错误："
								+ responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out
						.println("submitQuestionResult===================访问成功："
								+ responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					// Only code 20000 is treated as success; any other code is turned into a toast
					// message by StringUtil.toastMessage.
					if (response.optInt("code") == 20000) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							type=data.optString("type");
							desc=data.optString("description");
							// The three saves run only when a non-empty type comes back, so a
							// reply with an empty type leaves the previously saved type, answer
							// and score as they were.
							if(!TextUtils.isEmpty(type)){
								tvResult.setText(type);
								//保存评估不同类型用户
								SharedKit.saveUserType(EvaluateResultActivity.this,type);
								SharedKit.saveEvalAnswer(EvaluateResultActivity.this, answer);
								SharedKit.saveEvalScore(EvaluateResultActivity.this, String.valueOf(count));
							}
							if(!TextUtils.isEmpty(desc)){
								tvDesc.setText(desc);
							}
							// If "list" is missing or not an array, optJSONArray gives null and
							// dealBarChartData draws nothing.
							JSONArray jay = data.optJSONArray("list");
							dealBarChartData(jay);
							
						}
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

	/**
	 * Turns a JSON array of [label, value] pairs into one bar data set. For example
	 * [["A",30],["B",70]] gives x labels A and B, entries (30, 0) and (70, 1), and value labels of
	 * 30.00% and 70.00%.
	 */
	private void dealBarChartData(JSONArray jay) {
		// Clearing and notifying first drops any bars from an earlier call before the new entries
		// are built.
		if (yValues != null) {
			yValues.clear();
			xValues = null;
			barChart.notifyDataSetChanged();
		}
		if (jay != null && jay.length() > 0) {
			xValues = new String[jay.length()];
			List<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < jay.length(); i++) {
				JSONArray ary = jay.optJSONArray(i);
				// An item that is not an array, or has fewer than two elements, still takes its
				// slot, with a placeholder label and a zero bar, so label and entry indexes stay
				// aligned.
				if (ary != null && ary.length() >= 2) {
					xValues[i] = ary.optString(0);
					// optInt returns 0 when the second element is not numeric; the x index i links
					// the entry to xValues[i].
					yValues.add(new BarEntry(ary.optInt(1), i));
				} else {
					xValues[i] = "空白项";
					yValues.add(new BarEntry(0f, i));
				}
				list.add(res.getColor(colors[i]));
			}
			BarDataSet barDataSet = new BarDataSet(yValues, "建议资产配比图");
			barDataSet.setValueTextColors(list);
			barDataSet.setValueTextSize(12);
			barDataSet.setColor(res.getColor(R.color.chart_color1));
			// Formats every bar value with two decimals and a percent sign, so 12.5 is shown as
			// 12.50%.
			barDataSet.setValueFormatter(new ValueFormatter() {

				@Override
				public String getFormattedValue(float value, Entry entry,
						int dataSetIndex, ViewPortHandler viewPortHandler) {
					DecimalFormat mFormat = new DecimalFormat("#0.00");
					return mFormat.format(value) + "%";
				}
			});
			// Half of each bar's slot is left as gap between bars.
			barDataSet.setBarSpacePercent(50);
			dataSets.add(barDataSet);
			BarData barData = new BarData(xValues, dataSets);
			showBarChart(barData);
		}
	}

	/**
	 * Sets up a static, display-only chart: touch, drag, scaling and the legend are off, and the y
	 * axes draw no labels, so only the bars, their value labels and the x labels at the bottom are
	 * shown.
	 */
	private void showBarChart(BarData barData) {
		barChart.setDrawBorders(false); // 边框的显示
		barChart.setDescription(""); // 数据描述
		barChart.setNoDataTextDescription("暂无数据"); // 没有数据时显示文字
		barChart.setNoDataText("暂无数据"); // 没有数据时显示文字
		barChart.setDrawGridBackground(false); // 不画表格背景
		barChart.setGridBackgroundColor(0x70ffffff); // 背景色
		barChart.setDrawBorders(false); // 不画边框
		barChart.setDrawBarShadow(false); // 不画阴影
		barChart.setTouchEnabled(false);
		barChart.setDragEnabled(false);
		barChart.setScaleEnabled(false);
		barChart.setPinchZoom(false); // 图表在x,y轴是否成比例
		barChart.setBackgroundColor(0xffffffff);

		barChart.setDescription(""); // 右下角描述
		barChart.setDescriptionColor(res
				.getColor(R.color.text_title)); // 描述字体颜色

		Legend mLegend = barChart.getLegend(); // 设置标示，如底部对标签文字
		mLegend.setEnabled(false);

		// x轴
		XAxis xAxis = barChart.getXAxis();
		xAxis.setTextColor(res
				.getColor(R.color.text_title));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴标签在底部显示
		xAxis.setDrawLabels(true); // 刻度标签

		// y轴左
		YAxis yAxis = barChart.getAxis(YAxis.AxisDependency.LEFT);
		yAxis.setTextColor(res
				.getColor(R.color.tab_normal));
		yAxis.setDrawLabels(false);

		// y轴右
		YAxis yAxisR = barChart.getAxis(YAxis.AxisDependency.RIGHT);
		// The right axis is given a label count of zero and draws no labels.
		yAxisR.setLabelCount(0, true);
		yAxisR.setDrawLabels(false);
		// 显示
		barChart.setData(barData);
		barChart.animateX(500);
		barChart.invalidate();
		barChart.notifyDataSetChanged();
	}

}
