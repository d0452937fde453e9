/*
 * Draws an intraday time-sharing chart: a price line chart with an average-price line above a
 * volume bar chart, both on a 242-slot x axis. onCreate configures both charts, builds the fixed
 * time labels and starts an asynchronous request. The response is parsed in dealTimeLineDatas into
 * dataList, turned into entries by addValuesToChart and applied in showChart, which also sets axis
 * ranges and aligns the two charts' margins. Selecting a point in either chart highlights the same
 * x index in the other. The price range and peak volume are kept in fields that persist across
 * loads.
 */
package com.lanralio.simulatestocks;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;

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
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.TimeLineEntity;
import com.lanralio.simulatestocks.mychartview.MGBarChart;
import com.lanralio.simulatestocks.mychartview.MGLeftMarkerView;
import com.lanralio.simulatestocks.mychartview.MGRightMarkerView;
import com.lanralio.simulatestocks.mychartview.MGXAxis;
import com.lanralio.simulatestocks.mychartview.MGYAxis;
import com.lanralio.simulatestocks.mychartview.TimeLineChart;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.util.VolFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分时图
 * 
 */
public class TimeLineChartActivity extends BaseActivity {

    TimeLineChart lineChart;
    MGXAxis xAxisLine;
    MGYAxis axisLeftLine;
    MGYAxis axisRightLine;
    private LineData mLineData;
    /**
     * Maps x indexes to time labels; built once in onCreate and applied to both x axes on every
     * showChart.
     */
    SparseArray<String> stringSparseArray;

    MGBarChart barChart;
    MGXAxis xAxisBar;
    MGYAxis axisLeftBar;
    MGYAxis axisRightBar;
    private BarData mBarData;

    /**
     * d1 holds traded prices and d2 average prices; both are rebuilt on each load.
     */
    private LineDataSet d1, d2;
    private BarDataSet barDataSet;
    private IMarketNet net;
    private Resources res;

    /**
     * Parsed rows of the latest response; addValuesToChart uses each row's position in this list
     * as its x index.
     */
    private ArrayList<TimeLineEntity> dataList;
    private ArrayList<ILineDataSet> lineDatas;
    private ArrayList<Entry> yValues;
    private ArrayList<Entry> yAvgValues;
    private ArrayList<BarEntry> barEntries;
    /**
     * Price range and peak volume across all loads handled by this activity; they are only
     * widened, never reset, because isFirst seeds the price range just once.
     */
    private float maxValue = 0;
    private float minValue = 0;
    private long maxVolum = 0;
    private boolean isFirst = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenshi);
        res = getResources();

        dataList = new ArrayList<TimeLineEntity>();
        lineDatas = new ArrayList<ILineDataSet>();
        yValues = new ArrayList<Entry>();
        yAvgValues = new ArrayList<Entry>();
        barEntries = new ArrayList<BarEntry>();
        // Both charts are looked up before initChart, which configures them, and the labels are
        // built before the request starts.
        lineChart = (TimeLineChart) findViewById(R.id.line_chart);
        barChart = (MGBarChart) findViewById(R.id.bar_chart);
        initChart();
        stringSparseArray = setXLabels();
        getMinutesData();

        // Line chart selection mirrors the same Highlight onto the bar chart and also hands it to
        // the line chart's own setHighlightValue.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                barChart.highlightValues(new Highlight[]{h});
                lineChart.setHighlightValue(h);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Bar selection is mapped onto data set 0 of the line chart, d1, at the same x
                // index; d2 has highlighting turned off.
                lineChart.setHighlightValue(new Highlight(h.getXIndex(), 0));
            }

            @Override
            public void onNothingSelected() {

            }
        });

        

    }

    private void getMinutesData() {
        // The network object is looked up once from the Config singleton and reused on later
        // calls.
        if(net == null){
            net = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        // The stock code is fixed, so this screen always requests the same symbol.
        String code = "sz000001";
        net.getMinutesData(code, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failures are only printed; the charts keep whatever they showed before.
                System.out.println("getMinutesData===================网络错误："+s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getMinutesData=================访问成功："+s);
                try {
                    JSONObject response = new JSONObject(s);
                    // Only a body whose errorMsg is exactly SUCCESS is parsed; any other value, or
                    // a missing timeLine array, leaves the charts unchanged. Parse errors and any
                    // exception thrown while building the charts are caught below and printed.
                    if("SUCCESS".equals(response.optString("errorMsg"))){
                        JSONArray data = response.optJSONArray("timeLine");
                        dealTimeLineDatas(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    private void dealTimeLineDatas(JSONArray jay) {
        // A null or empty array returns without touching dataList, so the previous data stays on
        // screen.
        if(jay != null && jay.length() > 0){
            if(dataList != null){
                dataList.clear();
            }
            //数据多于15条时跳过前15条
            int startIndex = 0;
            // Example: 257 rows start at index 15, leaving 242 rows that fill x indexes 0 to 241,
            // the same count as getMinutesCount; 15 or fewer rows are all kept.
            if(jay.length() > 15){
                startIndex = 15;
            }
            for(int i = startIndex;i < jay.length();i++){
                // Each field is copied as text with optString; numeric parsing happens later in
                // addValuesToChart.
                JSONObject job = jay.optJSONObject(i);
                TimeLineEntity item = new TimeLineEntity();
                item.setDate(job.optString("date"));
                item.setTime(job.optString("time"));
                item.setPrice(job.optString("price"));
                item.setVolume(job.optString("volume"));
                item.setAvgPrice(job.optString("avgPrice"));
                item.setCcl(job.optString("ccl"));
                item.setNetChangeRate(job.optString("netChangeRatio"));
                item.setPreClose(job.optString("preClose"));
                item.setAmount(job.optString("amount"));
                dataList.add(item);
            }
            addValuesToChart();
        }

    }



    private void addValuesToChart() {
        if(dataList != null && dataList.size() == 0){
            lineChart.setNoDataText("暂无数据");
            lineChart.setNoDataTextDescription("暂无数据");
        }else{
            // All entry lists are cleared before refilling, so each load replaces the previous
            // series instead of appending to it.
            lineDatas.clear();
            yValues.clear();
            yAvgValues.clear();
            barEntries.clear();
            // 原始值保留5位小数，显示保留2位小数
            for(int i = 0;i<dataList.size();i++){
                TimeLineEntity item = dataList.get(i);

                // Price and average price are rounded to five decimals before becoming entries;
                // text that cannot be parsed becomes 0, and x is the row position i.
                yValues.add(new Entry(StringUtils.parseFloat(StringUtils.formatValue(item.getPrice(),"#0.00000"),0f), i));
                yAvgValues.add(new Entry(StringUtils.parseFloat(StringUtils.formatValue(item.getAvgPrice(),"#0.00000"),0f), i));;
                float value = StringUtils.parseFloat(item.getPrice(), 0f);
                long volum = StringUtils.parseLong(item.getVolume(), 0L);
                // maxVolum only grows; showChart uses it for the bar axis maximum and to pick the
                // volume unit.
                if(volum > maxVolum){
                    maxVolum = volum;
                }
                // The first price ever seen seeds both bounds; later prices widen the range
                // through the if and else-if below.
                if(isFirst){
                    maxValue = value;
                    minValue = value;
                    isFirst = false;
                }
                if(value > maxValue){
                    maxValue = value;
                }else if(value < minValue){
                    minValue = value;
                }
                // Volume bars use the raw parsed volume, with 0 for unparsable text.
                barEntries.add(new BarEntry(volum, i));
            }

            // The traded-price line is filled, has no point circles and is plotted against the
            // left axis; the average line has highlighting disabled so taps resolve to d1.
            d1 = new LineDataSet(yValues, "成交价");
            d1.setCircleRadius(0f);
            d1.setColor(res.getColor(R.color.green));
            d1.setHighLightColor(res.getColor(R.color.gray));
            d1.setDrawFilled(true);
            d1.setAxisDependency(YAxis.AxisDependency.LEFT);
            d2 = new LineDataSet(yAvgValues, "均价");
            d2.setCircleRadius(0f);
            d2.setColor(res.getColor(R.color.text_red));
            d2.setHighlightEnabled(false);
            lineDatas.add(d1);
            lineDatas.add(d2);

            barDataSet = new BarDataSet(barEntries, "成交量");
            // Both data objects use the 242 x slots from getMinutesCount, so with fewer rows the
            // right side of the charts stays empty.
            mLineData = new LineData(getMinutesCount(), lineDatas);
            mBarData = new BarData(getMinutesCount(), barDataSet);

            showChart();
        }

    }

    private void showChart(){

        // New marker views are created on every load and receive the current dataList.
        setMarkerView();
        //设置X轴标签
        setShowLabels(stringSparseArray);
        if(dataList != null && dataList.size() == 0){
            lineChart.setNoDataText("暂无数据");

        }else{
            //设置价格范围
            axisLeftLine.setAxisMinValue(minValue);
            // Left and right price axes get the same min and max, so the previous-close line on
            // the right axis lines up with prices drawn against the left axis.
            axisLeftLine.setAxisMaxValue(maxValue);
            axisRightLine.setAxisMinValue(minValue);
            axisRightLine.setAxisMaxValue(maxValue);


            //bartChart设置，获取最大的成交量
            //y轴范围设为最大值
            axisLeftBar.setAxisMaxValue(maxValue);
            // The unit text picks the divisor for volume labels: 10^4 for 万手, 10^8 for 亿手,
            // otherwise 1; for example, with 万手 the formatter below is VolFormatter(10000).
            String unit = StringUtil.getVolUnit(maxVolum);
            int u;
            if ("万手".equals(unit)) {
                u = 4;
            } else if ("亿手".equals(unit)) {
                u = 8;
            } else {
                u = 1;
            }
            axisLeftBar.setAxisMinValue(0);
            axisLeftBar.setShowOnlyMinMax(true);
            axisLeftBar.setShowMaxAndUnit(unit);
            // The volume axis runs from 0 to the peak volume seen.
            axisLeftBar.setAxisMaxValue(maxVolum);
            axisLeftBar.setValueFormatter(new VolFormatter((int) Math.pow(10, u)));
            axisLeftBar.setTextColor(res.getColor(R.color.white));
            //设置右边轴的长度与左边等长
            axisRightBar.setAxisMaxValue(maxVolum);
            //隐藏右边轴
            axisRightBar.setLabelCount(0, true);
            axisRightBar.setDrawLabels(false);

            // 昨收位置划虚线，颜色为焦点色
            LimitLine ll = new LimitLine(StringUtils.parseFloat(dataList.get(0).getPreClose(), 0f));
            ll.setLineWidth(1f);
            ll.setLineColor(res.getColor(R.color.tab_selected));
            ll.enableDashedLine(10f,10f,0f);
            ll.setLineWidth(1f);
            // The previous-close line is attached to the right axis; its value comes from the
            // first kept row's preClose, or 0 when unparsable, and dataList is non-empty in this
            // branch.
            axisRightLine.addLimitLine(ll);
            axisRightLine.setBaseValue(0f);

            //bar
            barDataSet.setBarSpacePercent(25f);
            barDataSet.setHighLightColor(Color.WHITE);
            barDataSet.setHighLightAlpha(255);
            barDataSet.setDrawValues(false);
            barDataSet.setHighlightEnabled(true);
            barDataSet.setColor(Color.RED);
            // setColors replaces the single red color set just above with a two-color list.
            List<Integer> list = new ArrayList<>();
            list.add(Color.RED);
            list.add(Color.GREEN);
            barDataSet.setColors(list);

            // Both charts get their data before setOffset reads their viewport offsets, so those
            // offsets reflect the new data.
            lineChart.setData(mLineData);
            barChart.setData(mBarData);
            //对齐两图表
            setOffset();

            lineChart.invalidate();
            lineChart.notifyDataSetChanged();
            barChart.invalidate();
            barChart.notifyDataSetChanged();
        } 
    }

    

	private void initChart() {
        // Zoom is turned off, which keeps the 242-slot x axis fixed in place.
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(true);
        lineChart.setBorderWidth(1);
        lineChart.setBorderColor(res.getColor(R.color.tab_normal));
        lineChart.setDescription("");
        Legend lineChartLegend = lineChart.getLegend();
        lineChartLegend.setEnabled(false);

        barChart.setScaleEnabled(false);
        barChart.setDrawBorders(false);
        barChart.setBorderWidth(1);
        Legend barChartLegend = barChart.getLegend();
        barChartLegend.setEnabled(false);
        barChart.setBorderColor(res.getColor(R.color.tab_normal));

        //设置描述
        barChart.setDescription("");

        xAxisLine = lineChart.getXAxis();
        xAxisLine.setDrawLabels(true);
        xAxisLine.setPosition(XAxis.XAxisPosition.BOTTOM);
        axisLeftLine = lineChart.getAxisLeft();
        // Five labels, forced to be evenly spaced between the axis min and max.
        axisLeftLine.setLabelCount(5, true);
        axisLeftLine.setDrawLabels(true);
        axisLeftLine.setDrawGridLines(false);
        axisLeftLine.setDrawAxisLine(false);
        
        // Price labels show two decimals although entries keep five, e.g. 10.12345 shows as 10.12.
        axisLeftLine.setValueFormatter(new YAxisValueFormatter() {

            public String getFormattedValue(float value,
                                            YAxis yAxis) {
                DecimalFormat mFormat;
                mFormat = new DecimalFormat("#0.00");
                return mFormat.format(value);
            }
        });
        axisRightLine = lineChart.getAxisRight();
        // The right price axis draws no labels; showChart gives it the same range as the left axis
        // and the previous-close line.
        axisRightLine.setLabelCount(0, true);
        axisRightLine.setDrawLabels(false);
        axisRightLine.setValueFormatter(new YAxisValueFormatter() {

            public String getFormattedValue(float value,
                                            YAxis yAxis) {
                DecimalFormat mFormat;
                mFormat = new DecimalFormat("#0.00");
                return mFormat.format(value);
            }
        });
        // Not forcing zero lets the range follow the explicit min and max set in showChart.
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

        // bar X轴属性
        xAxisBar = barChart.getXAxis();
        xAxisBar.setDrawGridLines(false);
        xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisBar.setGridColor(res.getColor(R.color.tab_normal));
        xAxisBar.setTextColor(res.getColor(R.color.white));

        // bar Y轴属性
        axisLeftBar = barChart.getAxisLeft();
        axisLeftBar.setAxisMinValue(0);
        axisLeftBar.setDrawGridLines(false);
        axisLeftBar.setTextColor(res.getColor(R.color.tab_normal));
        // Grouped integer labels such as 1,234,567, until showChart installs a VolFormatter scaled
        // to the volume unit.
        axisLeftBar.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat mFormat;
                mFormat = new DecimalFormat(",##0");
                return mFormat.format(value);
            }
        });
        axisRightBar = barChart.getAxisRight();
        axisRightBar.setDrawGridLines(false);
        



    }
    
    /**
     * Keys are x indexes in the 242-slot axis: 0 is the first slot, 121 carries the combined
     * midday label because the break has no slots, and 241 is the last slot.
     */
    private SparseArray<String> setXLabels(){
        SparseArray<String> xLabels = new SparseArray<String>();
        // 传入标值所在的坐标位置
        xLabels.put(0, "09:30");
        xLabels.put(60, "10:30");
        xLabels.put(121, "11:30/13:00");
        xLabels.put(182, "14:00");
        xLabels.put(241, "15:00");
        return xLabels;
    }

    

    /**
     * Aligns the plotting areas so bar x positions match the line chart above. Example: with a
     * line left offset of 40 px and a bar offset of 60 px, the line chart gets
     * convertPixelsToDp(20) extra left offset and the bar chart's left is set to 60 px; if the
     * line's offset is larger, the bar chart simply takes it. The right side works the same way;
     * the bar top is fixed at 5 px and its bottom keeps its current offset.
     */
    private void setOffset() {
        float lineLeft = lineChart.getViewPortHandler().offsetLeft();
        float barLeft = barChart.getViewPortHandler().offsetLeft();
        float lineRight = lineChart.getViewPortHandler().offsetRight();
        float barRight = barChart.getViewPortHandler().offsetRight();
        float barBottom = barChart.getViewPortHandler().offsetBottom();
        float offsetLeft, offsetRight;
        float transLeft = 0, transRight = 0;
        if (barLeft < lineLeft) {
            transLeft = lineLeft;
        } else {
            transLeft = barLeft;
            offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            lineChart.setExtraLeftOffset(offsetLeft);
        }

        if (barRight < lineRight) {
            transRight = lineRight;
        } else {
            transRight = barRight;
            offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            lineChart.setExtraRightOffset(offsetRight);
        }
        barChart.setViewPortOffsets(transLeft, 5f, transRight, barBottom);
    }

    /**
     * Both x axes get the same label map so time labels line up in the two charts.
     */
    public void setShowLabels(SparseArray<String> labels) {

        xAxisLine.setXLabels(labels);
        xAxisBar.setXLabels(labels);
    }

    /**
     * 一天交易的分钟数
     *
     * @return
     */
    public String[] getMinutesCount() {
        // 242 null entries: only the length matters, fixing both charts at x indexes 0 to 241,
        // matching the label keys in setXLabels.
        String[] market = new String[242];
        return market;
    }

    private void setMarkerView() {

        MGLeftMarkerView leftMarkerView = new MGLeftMarkerView(this, R.layout.layout_chart_markerview);
        MGRightMarkerView rightMarkerView = new MGRightMarkerView(this, R.layout.layout_chart_markerview);
        lineChart.setMarker(leftMarkerView,rightMarkerView,dataList);





    }
    

}
