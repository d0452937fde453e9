/*
 * Builds and drives an intraday price chart stacked over a volume bar chart, both found inside one
 * layout. Minute data is fetched through the market network interface and parsed into
 * TimeLineEntity items. Those items become price, average and volume entries, which are pushed to
 * the charts along with axis ranges, a previous-close line and matched side offsets. The two
 * charts share a 242-slot x layout and the same labels, and the selection listeners copy a
 * highlight from either chart to the other before notifying an optional OnTLTouchValueListener.
 * Entry lists and the price and volume extremes are fields that are reused and reset on each load.
 */
package com.lanralio.simulatestocks.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.TimeLineEntity;
import com.lanralio.simulatestocks.mychartview.MGBarChart;
import com.lanralio.simulatestocks.mychartview.MGLeftMarkerView;
import com.lanralio.simulatestocks.mychartview.MGRightMarkerView;
import com.lanralio.simulatestocks.mychartview.MGXAxis;
import com.lanralio.simulatestocks.mychartview.MGYAxis;
import com.lanralio.simulatestocks.mychartview.TimeLineChart;
import com.lanralio.simulatestocks.net.IMarketNet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineUtil {
	private TimeLineChart lineChart;
	private MGBarChart barChart;
	private MGXAxis xAxisLine,xAxisBar;
	private MGYAxis axisLeftLine,axisRightLine,axisLeftBar,axisRightBar;
	/**
	 * Holds the parsed points of the latest successful load. The marker views also receive this
	 * list, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<TimeLineEntity> dataList = new ArrayList<TimeLineEntity>();
	private ArrayList<ILineDataSet> lineDatas = new ArrayList<ILineDataSet>();
	private ArrayList<Entry> yValues = new ArrayList<Entry>();
	private ArrayList<Entry> yAvgValues = new ArrayList<Entry>();
	private ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
	private LineDataSet priceDataSet,avgDataSet;
	private BarDataSet barDataSet;
	private LineData mLineData;
	private BarData mBarData;
	/**
	 * Price range of the loaded points, used as both y-axis bounds of the line chart. It is seeded
	 * from the first point of each load through isFirst.
	 */
	private float maxValue = 0;
	private float minValue = 0;
	/**
	 * Largest volume of the loaded points; it sets the bar chart's top and picks the volume unit.
	 */
	private long maxVolum = 0;
	private boolean isFirst = true;
	private Context context;
	private Resources res;
	private IMarketNet net;
	private OnTLTouchValueListener listener;
	private SparseArray<String> stringSparseArray;
	/**
	 * The layout must contain the line and bar chart views under these ids. The charts are styled
	 * before the labels are built and the listeners attached, and nothing is plotted until
	 * getMinutesData succeeds.
	 */
	public TimeLineUtil(Context context, LinearLayout linearLayout) {
		this.context = context;
		res = context.getResources();
		lineChart = (TimeLineChart)linearLayout.findViewById(R.id.timeline_chart);
		barChart = (MGBarChart)linearLayout.findViewById(R.id.timebar_chart);
		initChart();
		stringSparseArray = setXLabels();
		lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// The line chart's highlight is applied to the bar chart as well, so the selection
				// sits on the same x index in both charts.
				barChart.highlightValues(new Highlight[]{h});
				lineChart.setHighlightValue(h);
				if(listener!=null)
				   listener.onValueSelected();
			}

			@Override
			public void onNothingSelected() {
				if(listener!=null)
				    listener.onNothingSelected();
			}
		});
		
		barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				// Rebuilt with data set index 0 because the price set is the first set in the line
				// data, and the average set has highlighting disabled.
				Highlight highlight = new Highlight(h.getXIndex(),0);
				lineChart.setHighlightValue(highlight);
				if(listener!=null)
				   listener.onValueSelected();
			}

			@Override
			public void onNothingSelected() {
				if(listener!=null)
				    listener.onNothingSelected();
			}
		});
		barChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_UP:
						if(listener!=null)
							listener.onTouchUp();
						break;
				}
				// Returning false lets the chart still process the event, so dragging and
				// highlighting keep working; the listener only hears about the finger lifting.
				return false;
			}
		});

		lineChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_UP:
						if(listener!=null)
							listener.onTouchUp();
						break;
				}
				return false;
			}
		});
	}
	
	/**
	 * True until a load has produced at least one point.
	 */
	public boolean isNullData(){
		return dataList.size()>0?false:true;
	}
	
	/**
	 * The call is asynchronous, so the charts change only later, in onSuccess. The network object
	 * is looked up once from the Config singleton and then reused.
	 */
	public void getMinutesData(String symCode) {
		if (null == net) {
			net = Config.getInstance().getNetFactoryControl().getMarketNet();
		}
		net.getMinutesData(symCode, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {

				// Failures are only logged, and the charts keep whatever they showed before.
				System.out.println("getMinutesData===================网络错误："+responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {

				System.out.println("getMinutesData=================访问成功："+response);
				try {
					JSONObject obj = new JSONObject(response);
					// Any other errorMsg leaves the existing data untouched. A missing timeLine
					// array does the same, because dealTimeLineDatas ignores null.
					if ("SUCCESS".equals(obj.optString("errorMsg"))) {
						JSONArray data = obj.optJSONArray("timeLine");
						dealTimeLineDatas(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * A null or empty array returns without clearing anything, so an earlier chart stays on
	 * screen. Otherwise dataList is rebuilt from the array. For example, 10 points are all kept,
	 * while 20 points keep indexes 15 to 19, five in all.
	 */
	private void dealTimeLineDatas(JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() > 0) {
			if (dataList != null) {
				dataList.clear();
			}
			// the first 15 points are skipped when there are more than 15
			int startIndex = 0;
			if (jsonArray.length() > 15) {
				startIndex = 15;
			}
			for (int i = startIndex; i < jsonArray.length(); i++) {
				JSONObject job = jsonArray.optJSONObject(i);
				TimeLineEntity item = new TimeLineEntity();
				// Every field is copied as a string, and a missing key gives optString's default
				// instead of an exception. Conversion to numbers happens later, in
				// addValuesToChart.
				item.setDate(job.optString("date"));
				item.setTime(job.optString("time"));
				item.setPrice(job.optString("price"));
				item.setVolume(job.optString("volume"));
				item.setAvgPrice(job.optString("avgPrice"));
				item.setCcl(job.optString("ccl"));
				item.setNetChangeRate(job
						.optString("netChangeRatio"));
				item.setPreClose(job.optString("preClose"));
				item.setAmount(job.optString("amount"));
				dataList.add(item);
			}
			addValuesToChart();

		}
	}

	@SuppressWarnings("deprecation")
	private void addValuesToChart() {
		if (dataList != null && dataList.size() == 0) {
			lineChart.setNoDataText("暂无数据");
			lineChart.setNoDataTextDescription("暂无数据");
		} else {
			lineDatas.clear();
			yValues.clear();
			yAvgValues.clear();
			barEntries.clear();
			maxVolum = 0;
			isFirst = true;

			for (int i = 0; i < dataList.size(); i++) {
				TimeLineEntity item = dataList.get(i);
				yValues.add(new Entry(StringUtils.parseFloat(
						StringUtils.formatValue(item.getPrice(),"#0.00000"), 0),i));
				yAvgValues.add(new Entry(StringUtils.parseFloat(StringUtils.formatValue(item.getAvgPrice(),"#0.00000"),
						0), i));
				float value = StringUtils.parseFloat(item.getPrice(), 0);
				long volum = StringUtils.parseLong(item.getVolume(), 0);
				// maxVolum and isFirst are reset at the start of each load, so the range covers
				// only the current data.
				if (volum > maxVolum) {
					maxVolum = volum;
				}

				// Seeding from the first point keeps the previous load's range from leaking in.
				// For prices 10.2, 10.5 and 9.8, the range starts at 10.2 to 10.2, widens up to
				// 10.5, then down to 9.8.
				if (isFirst) {
					minValue = maxValue = value;
					isFirst = false;
				}
				if (value > maxValue) {
					maxValue = value;
				} else if (value < minValue) {
					minValue = value;
				}
				barEntries.add(new BarEntry(volum,i));
			}
			priceDataSet = new LineDataSet(yValues, "成交价");
			priceDataSet.setCircleRadius(0f);
			priceDataSet.setColor(res.getColor(R.color.chart_color2));
			priceDataSet.setHighLightColor(res.getColor(R.color.tab_normal));
			priceDataSet.setHighlightLineWidth(1f);
			priceDataSet.setDrawFilled(true);
			priceDataSet.setDrawValues(false);
			priceDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
			// The average line is drawn but cannot be highlighted, so touches select only the
			// price set.
			avgDataSet = new LineDataSet(yAvgValues, "均价");
			avgDataSet.setCircleRadius(0f);
			avgDataSet.setColor(res.getColor(R.color.text_red));
			avgDataSet.setHighlightEnabled(false);
			avgDataSet.setDrawValues(false);
			lineDatas.add(priceDataSet);
			lineDatas.add(avgDataSet);
			
			barDataSet = new BarDataSet(barEntries, "成交量");
            // Both data objects get 242 empty x labels, which fixes the axis width at a full slot
            // count however few points are loaded. The visible labels come from the sparse array
            // instead.
            mLineData = new LineData(getMinutesCount(), lineDatas);
            mBarData = new BarData(getMinutesCount(), barDataSet);
			showChart();
		}

	}

	private void showChart() {
        // Markers are rebuilt on each render and given the current dataList, so their text matches
        // the loaded points.
        setMarkerView();
        setShowLabels(stringSparseArray);
		if (dataList != null && dataList.size() == 0) {
			lineChart.setNoDataText("暂无数据");
		} else {
			// Both y axes of the line chart get the same bounds, so the previous-close line on the
			// right axis shares the price scale of the left axis.
			axisLeftLine.setAxisMinValue(minValue);
			axisLeftLine.setAxisMaxValue(maxValue);
			axisRightLine.setAxisMinValue(minValue);
			axisRightLine.setAxisMaxValue(maxValue);
			axisLeftBar.setAxisMaxValue(maxValue);
			
			// The unit follows the power of ten of maxVolum and picks the exponent passed to the
			// formatter. For example, 350000 gives floor(log10) 5, the middle unit and 10^4, and
			// 250000000 gives the largest unit and 10^8. Anything below 10000 keeps decade 1, so
			// the formatter gets 10.
			String unit = StringUtil.getVolUnit(maxVolum);
			int decade = 1;
            
            if ("万手".equals(unit)) {
                decade += 3;
            } else if ("亿手".equals(unit)) {
                decade += 7;
            }
			
			axisLeftBar.setAxisMinValue(0);
			axisLeftBar.setShowOnlyMinMax(true);
			axisLeftBar.setShowMaxAndUnit(unit);
			// Sets the bar axis top to the largest volume, so the tallest bar reaches the top of
			// the chart.
			axisLeftBar.setAxisMaxValue(maxVolum);
			axisLeftBar.setValueFormatter(new VolFormatter((int) Math.pow(10, decade)));
			axisLeftBar.setTextColor(res.getColor(R.color.tab_normal));
			
			axisRightBar.setAxisMaxValue(maxVolum);
			axisRightBar.setLabelCount(0, true);
			axisRightBar.setDrawLabels(false);
        
            // The dashed line sits at the first point's previous close. Existing limit lines are
            // removed first so that repeated loads do not stack them.
            LimitLine preCloseLine = new LimitLine(StringUtils.parseFloat(
                    dataList.get(0).getPreClose(),0));
            preCloseLine.setLineWidth(1f);
            preCloseLine.setLineColor(res.getColor(R.color.tab_selected));
            preCloseLine.enableDashedLine(10f, 10f, 0f);
            preCloseLine.setLineWidth(1f);
            axisRightLine.removeAllLimitLines();
            axisRightLine.addLimitLine(preCloseLine);
            axisRightLine.setBaseValue(0f);
            barDataSet.setBarSpacePercent(25f);
			barDataSet.setHighLightColor(res.getColor(R.color.text_title));
			barDataSet.setHighLightAlpha(255);
			barDataSet.setDrawValues(false);
			barDataSet.setHighlightEnabled(true);

			List<Integer> list=new ArrayList<Integer>();
			list.add(res.getColor(R.color.text_red));
			list.add(res.getColor(R.color.green));
			barDataSet.setColors(list);
			lineChart.setData(mLineData);
			barChart.setData(mBarData);
			// setData recalculates each chart's offsets from its axis labels, so matching the
			// offsets has to come after it.
			setOffset();
			lineChart.invalidate();
			lineChart.notifyDataSetChanged();
			barChart.invalidate();
			barChart.notifyDataSetChanged();
		}
	}

	/**
	 * Scaling is disabled on both charts. The line chart's right axis draws no labels and serves
	 * to carry the previous-close line, while left-axis prices and bar-axis volumes get their own
	 * number formats.
	 */
	private void initChart() {
		lineChart.setScaleEnabled(false);
		lineChart.setDrawBorders(true);
		lineChart.setBorderWidth(1f);
		lineChart.setBorderColor(res.getColor(R.color.tab_normal));
		lineChart.setDescription("");
		Legend lineChartLegend = lineChart.getLegend();
		lineChartLegend.setEnabled(false);

		barChart.setScaleEnabled(false);
		barChart.setDrawBorders(false);
		barChart.setBorderWidth(1f);
		Legend barChartLegend = barChart.getLegend();
		barChartLegend.setEnabled(false);
		barChart.setBorderColor(res.getColor(R.color.tab_normal));
		barChart.setDescription("");

		xAxisLine = lineChart.getXAxis();
		xAxisLine.setDrawLabels(true);
		xAxisLine.setPosition(XAxis.XAxisPosition.BOTTOM);
		axisLeftLine = lineChart.getAxisLeft();
		// Five forced, evenly spaced labels show prices with two decimals.
		axisLeftLine.setLabelCount(5, true);
		axisLeftLine.setDrawLabels(true);
		axisLeftLine.setDrawGridLines(false);
		axisLeftLine.setDrawAxisLine(false);
		axisLeftLine.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				DecimalFormat mFormat = new DecimalFormat("#0.00");
				return mFormat.format(value);
			}
		});

		axisRightLine = lineChart.getAxisRight();
		axisRightLine.setLabelCount(0, true);
		axisRightLine.setDrawLabels(false);
		axisRightLine.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				DecimalFormat mFormat = new DecimalFormat("#0.00");
				return mFormat.format(value);
			}
		});
		axisRightLine.setStartAtZero(false);
		axisRightLine.setDrawGridLines(false);
		axisRightLine.setDrawAxisLine(false);

        xAxisLine.setGridColor(res.getColor(R.color.tab_normal));
        xAxisLine.setAxisLineColor(res.getColor(R.color.tab_normal));
        xAxisLine.setTextColor(res.getColor(R.color.tab_normal));
        axisLeftLine.setGridColor(res.getColor(R.color.tab_normal));
        axisLeftLine.setTextColor(res.getColor(R.color.tab_normal));
        axisRightLine.setAxisLineColor(res.getColor(R.color.tab_normal));
        axisRightLine.setTextColor(res.getColor(R.color.tab_normal));

		xAxisBar = barChart.getXAxis();
		xAxisBar.setDrawGridLines(false);
		xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisBar.setGridColor(res.getColor(R.color.tab_normal));
        xAxisBar.setTextColor(res.getColor(R.color.tab_normal));

		axisLeftBar = barChart.getAxisLeft();
		axisLeftBar.setAxisMinValue(0);
		
		axisLeftBar.setDrawGridLines(false);
		axisLeftBar.setTextColor(res.getColor(R.color.tab_normal));
		axisLeftBar.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				// Whole numbers with grouping commas; showChart later replaces this with a
				// VolFormatter.
				DecimalFormat mFormat = new DecimalFormat(",##0");
				return mFormat.format(value);
			}
		});
		axisRightBar = barChart.getAxisRight();
		axisRightBar.setDrawGridLines(false);
	}

	/**
	 * The keys are slot indexes on the 242-slot x axis. For example, 60 slots after 09:30 is
	 * 10:30, and the midday break shares one label at 121.
	 */
	private SparseArray<String> setXLabels() {

		SparseArray<String> xLabels = new SparseArray<String>();
		xLabels.put(0, "09:30");
		xLabels.put(60, "10:30");
		xLabels.put(121, "11:30/13:00");
		xLabels.put(182, "14:00");
		xLabels.put(241, "15:00");

		return xLabels;
	}

	/**
	 * Aligns the two plot areas horizontally so bar i sits under price point i. On each side the
	 * smaller offset is raised to match the larger one. If the bar chart's offset is smaller, it
	 * takes the line chart's value; otherwise the pixel gap, converted to dp as the extra-offset
	 * setters expect, is added to the line chart. For example, a line left of 40px and a bar left
	 * of 60px give the line chart an extra 20px worth of dp.
	 */
	private void setOffset() {
		float lineLeft = lineChart.getViewPortHandler().offsetLeft();
		float barLeft = barChart.getViewPortHandler().offsetLeft();
		float lineRight = lineChart.getViewPortHandler().offsetRight();
		float barRight = barChart.getViewPortHandler().offsetRight();
		float barBottom = barChart.getViewPortHandler().offsetBottom();

		if (barLeft < lineLeft) {
			barLeft = lineLeft;
		} else {
			float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
			lineChart.setExtraLeftOffset(offsetLeft);
		}

		if (barRight < lineRight) {
			barRight = lineRight;
		} else {
			float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
			lineChart.setExtraRightOffset(offsetRight);
		}

		// The bar chart gets a fixed top offset of 5, keeps its current bottom offset, and uses
		// the matched left and right values.
		barChart.setViewPortOffsets(barLeft, 5, barRight, barBottom);

	}


	/**
	 * Both x axes get the same map, so labels fall at the same slots in each chart.
	 */
	public void setShowLabels(SparseArray<String> labels) {
		xAxisLine.setXLabels(labels);
		xAxisBar.setXLabels(labels);
	}

	/**
	 * Returns 242 null entries, one per minute slot from index 0 to 241, which is the last
	 * labelled slot.
	 */
	public String[] getMinutesCount() {

		return new String[242];

	}

	private void setMarkerView() {
		MGLeftMarkerView leftMarker = new MGLeftMarkerView(context, R.layout.layout_chart_markerview);
		MGRightMarkerView rightMarker = new MGRightMarkerView(context, R.layout.layout_chart_markerview);
		lineChart.setMarker(leftMarker,rightMarker, dataList);
	}
	/**
	 * The callbacks carry no values. Each is skipped while no listener is set, because every call
	 * site checks for null.
	 */
	public interface OnTLTouchValueListener{
		public void onValueSelected();
		public void onNothingSelected();
		public void onTouchUp();
	}
	/**
	 * Passing null stops all notifications.
	 */
	public void setOnTouchValueListener(OnTLTouchValueListener listener){
		this.listener = listener;
	}
}
