/*
 * Loads candlestick (K-line) data for a symbol over the network and draws it as a candle chart
 * with three moving-average lines, stacked above a volume bar chart that stays aligned with it.
 * Data flows from getKLineDatas through the HTTP success callback into dealKLineData, which fills
 * kLineDatas and maxVolum. setData then builds every dataset from kLineDatas, zooms and aligns
 * both charts, and posts a delayed message. The handler for that message refreshes the charts and
 * shows the newest entry's date and MA values. initChart, run once from the constructor, must come
 * before any setData call, because it assigns the axis fields that setData uses and wires the
 * cross-chart highlighting and touch callbacks to the optional listener.
 */
package com.lanralio.simulatestocks.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.KLineEntity;
import com.lanralio.simulatestocks.mychartview.CoupleChartGestureListener;
import com.lanralio.simulatestocks.net.IMarketNet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K线
 */
public class KLineUtil {

    /**
     * Created lazily on the first getKLineDatas call and reused after that.
     */
    private IMarketNet net;
    private Context context;
    private CombinedChart combinedchart;
    private BarChart barChart;
    private Resources res;
    /**
     * Holds entries in the reverse of the JSON array order. An entry's position here is its x
     * index in every chart dataset, and both the handler and the selection listener read it by
     * that index.
     */
    private ArrayList<KLineEntity> kLineDatas = new ArrayList<>();
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates this
     * object. Its only message comes from setData, which sends it 300 ms after new data is set.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            barChart.setAutoScaleMinMaxEnabled(true);
            combinedchart.setAutoScaleMinMaxEnabled(true);

            combinedchart.notifyDataSetChanged();
            barChart.notifyDataSetChanged();

            combinedchart.invalidate();
            barChart.invalidate();
            // The last entry is the rightmost point, and setData has already scrolled both charts
            // to it, so the labels match what is on screen.
            if (kLineDatas != null && kLineDatas.size() > 0) {

                KLineEntity info = kLineDatas.get(kLineDatas.size() - 1);
                tvDate.setText(info.getDate());
                tvM5.setText("M5:" + StringUtil.formatValue(info.getMa5AvgPrice(), "#0.00"));
                tvM10.setText("M10:" + StringUtil.formatValue(info.getMa10AvgPrice(), "#0.00"));
                tvM20.setText("M20:" + StringUtil.formatValue(info.getMa20AvgPrice(), "#0.00"));
            }
        }
    };

    /**
     * mainView must contain the four text views and both charts under these ids. initChart is
     * called last because it dereferences combinedchart, barChart and res.
     */
    public KLineUtil(Context context, LinearLayout mainView) {

        this.context = context;
        res = context.getResources();

        tvDate = (TextView) mainView.findViewById(R.id.tv_date);
        tvM5 = (TextView) mainView.findViewById(R.id.tv_ma5);
        tvM10 = (TextView) mainView.findViewById(R.id.tv_ma10);
        tvM20 = (TextView) mainView.findViewById(R.id.tv_ma20);

        combinedchart = (CombinedChart) mainView.findViewById(R.id.combinedchart);
        barChart = (BarChart) mainView.findViewById(R.id.barchart);

        initChart();
    }

    /**
     * Stays true until a response with a non-empty data array has been parsed. Failed or empty
     * responses leave earlier data in place.
     */
    public boolean isNullData() {
        return kLineDatas.size() <= 0;
    }

    /**
     * Results arrive asynchronously through the handler's callbacks. A failure is only printed,
     * and the charts keep whatever they showed before.
     */
    public void getKLineDatas(String symbol, String type) {

        if (net == null) {

            net = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        net.getKLineTrend(symbol, type, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("getKLineTrend===================网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getKLineTrend=================访问成功：" + responseString);

                try {
                    JSONObject response = new JSONObject(responseString);
                    // Any other errorMsg value, or a missing one, is ignored without logging.
                    if ("SUCCESS".equals(response.optString("errorMsg"))) {

                        JSONArray data = response.optJSONArray("mashData");
                        // optJSONArray yields null when the key is absent, and dealKLineData
                        // returns early on null.
                        dealKLineData(data);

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
     * A null or empty array returns before clearing, so the previous data survives. The loop runs
     * from the last index down to 0: for a 3-element array it reads 2, 1, 0, so kLineDatas.get(0)
     * comes from jsonArray index 2.
     */
    private void dealKLineData(JSONArray jsonArray) {

        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        kLineDatas.clear();
        // Reset here so the volume unit chosen in setData reflects only this data set.
        maxVolum = 0;
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            JSONObject job = jsonArray.optJSONObject(i);
            KLineEntity info = new KLineEntity();
            info.setDate(job.optString("date"));
            JSONObject kLine = job.optJSONObject("kline");
            info.setOpen(kLine.optString("open"));
            info.setHigh(kLine.optString("high"));
            info.setLow(kLine.optString("low"));
            info.setClose(kLine.optString("close"));
            info.setVolume(kLine.optString("volume"));
            info.setAmount(kLine.optString("amount"));

            info.setCcl(kLine.optString("ccl"));
            info.setPreClose(kLine.optString("preClose"));
            info.setNetChangeRate(kLine.optString("netChangeRatio"));

            JSONObject ma5 = job.optJSONObject("ma5");
            info.setMa5AvgPrice(ma5.optString("avgPrice"));
            info.setMa5Volume(ma5.optString("volume"));
            JSONObject ma10 = job.optJSONObject("ma10");
            info.setMa10AvgPrice(ma10.optString("avgPrice"));
            info.setMa10Volume(ma10.optString("volume"));
            JSONObject ma20 = job.optJSONObject("ma20");
            info.setMa20AvgPrice(ma20.optString("avgPrice"));
            info.setMa20Volume(ma20.optString("volume"));

            // A volume string that parseLong cannot read falls back to 0, so it cannot raise the
            // maximum.
            maxVolum = Math.max(StringUtils.parseLong(info.getVolume(), 0), maxVolum);
            kLineDatas.add(info);
        }
        setData();
    }

    /**
     * Assigned in initChart and used by setData for the volume formatter.
     */
    YAxis axisLeftBar, axisRightBar, axisLeftK, axisRightK;
    XAxis xAxisK, xAxisBar;
    private OnKLTouchValueListener listener;

    /**
     * Largest volume in the current data, used only to choose the volume axis unit.
     */
    private long maxVolum = 0;

    /**
     * These lists are reused across loads and cleared at the start of setData. xVals is shared as
     * the x labels of the bar, candle, line and combined data.
     */
    ArrayList<String> xVals = new ArrayList<String>();
    ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
    ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
    ArrayList<Entry> line5Entries = new ArrayList<Entry>();
    ArrayList<Entry> line10Entries = new ArrayList<Entry>();
    /**
     * Despite its name, this list holds the MA20 values and is drawn as the "ma20" line.
     */
    ArrayList<Entry> line30Entries = new ArrayList<Entry>();

    private void setData() {

        // The unit string picks a power of ten for VolFormatter: 万手 gives base 4 (divisor 10000),
        // 亿手 gives base 8 (100000000), and anything else keeps base 1 (10).
        String volUnit = StringUtil.getVolUnit(maxVolum);
        int base = 1;
        if ("万手".equals(volUnit)) {
            base = 4;
        } else if ("亿手".equals(volUnit)) {
            base = 8;
        }
        axisLeftBar.setValueFormatter(new VolFormatter((int) Math.pow(10, base)));

        xVals.clear();
        barEntries.clear();
        candleEntries.clear();
        line5Entries.clear();
        line10Entries.clear();
        line30Entries.clear();

        // i is the shared x index, so the bar, candle and three MA entries of one KLineEntity all
        // land at the same x position.
        for (int i = 0, j = 0; i < kLineDatas.size(); i++, j++) {
            KLineEntity info = kLineDatas.get(i);
            xVals.add(info.getDate() + "");
            // This chart API takes the value first and the x index second for BarEntry and Entry,
            // while CandleEntry takes the index first, then high, low, open, close.
            barEntries.add(new BarEntry(StringUtils.parseLong(info.getVolume(), 0), i));

            // Prices that cannot be parsed become 0F and are drawn at zero rather than skipped.
            float high = StringUtils.parseFloat(info.getHigh(), 0F);
            float low = StringUtils.parseFloat(info.getLow(), 0F);
            float open = StringUtils.parseFloat(info.getOpen(), 0F);
            float close = StringUtils.parseFloat(info.getClose(), 0F);
            candleEntries.add(new CandleEntry(i, high, low, open, close));

            line5Entries.add(new Entry(StringUtils.parseFloat(info.getMa5AvgPrice(), 0F), i));
            line10Entries.add(new Entry(StringUtils.parseFloat(info.getMa10AvgPrice(), 0F), i));
            line30Entries.add(new Entry(StringUtils.parseFloat(info.getMa20AvgPrice(), 0F), i));
        }
        // Kept in a field, but rebuilt on every load.
        barDataSet = new BarDataSet(barEntries, "成交量");
        barDataSet.setBarSpacePercent(25f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(res.getColor(R.color.tab_normal));
        barDataSet.setDrawValues(false);
        barDataSet.setColor(Color.RED);

        List<Integer> barColors = new ArrayList<Integer>();
        barColors.add(res.getColor(R.color.text_red));
        barColors.add(res.getColor(R.color.green));
        // The two-colour list replaces the single red colour set above. The library picks a list
        // colour by entry index, not by price direction.
        barDataSet.setColors(barColors);

        BarData barData = new BarData(xVals, barDataSet);
        barChart.setData(barData);

        ViewPortHandler mViewPortHandler1 = barChart.getViewPortHandler();
        // The maximum zoom scales with the number of points (see culcMaxscale). The touch matrix
        // is then scaled a further 3x horizontally on top of its current state.
        mViewPortHandler1.setMaximumScaleX(culcMaxscale(xVals.size()));
        Matrix mMatrix1 = mViewPortHandler1.getMatrixTouch();
        mMatrix1.postScale(3f, 1f);

        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "K线蜡烛图");
        // Candles and all three MA lines use the left axis, so they share one price scale.
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);// 设置左边的纵轴

        candleDataSet.setShadowWidth(0.7f);//设置蜡烛的影线宽度
        candleDataSet.setDecreasingColor(Color.GREEN);//设置开盘价大于收盘价的蜡烛颜色
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingColor(Color.RED);//设置开盘价小于收盘价的蜡烛颜色
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setNeutralColor(Color.RED);//设置开盘价等于收盘价的蜡烛颜色
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setColor(Color.RED);
        candleDataSet.setHighLightColor(res.getColor(R.color.text_title));
        candleDataSet.setHighlightLineWidth(1f);
        candleDataSet.setDrawValues(false);
        candleDataSet.setDrawHorizontalHighlightIndicator(false);
        candleDataSet.setHighlightEnabled(true);
        candleDataSet.setValueTextSize(10f);

        List<Integer> candleColors = new ArrayList<Integer>();
        candleColors.add(res.getColor(R.color.text_red));
        candleColors.add(res.getColor(R.color.green));
        candleDataSet.setColors(candleColors);
        CandleData candleData = new CandleData(xVals, candleDataSet);

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();

        lineDataSets.add(setMaLine(5, xVals, line5Entries));
        lineDataSets.add(setMaLine(10, xVals, line10Entries));
        // MA20 values are passed with count 20, which selects the third colour in setMaLine.
        lineDataSets.add(setMaLine(20, xVals, line30Entries));

        LineData lineData = new LineData(xVals, lineDataSets);

        // The line data and the candle data are combined on the same x labels, so both are drawn
        // in one chart.
        CombinedData combinedData = new CombinedData(xVals);
        combinedData.setData(lineData);
        combinedData.setData(candleData);
        combinedchart.setData(combinedData);
        // 移动到最后
        combinedchart.moveViewToX(kLineDatas.size() - 1);

        // Same zoom limit and 3x horizontal scale as the bar chart, so both charts show the same
        // number of points.
        ViewPortHandler mViewPortHandler = combinedchart.getViewPortHandler();
        mViewPortHandler.setMaximumScaleX(culcMaxscale(xVals.size()));
        Matrix mMatrix = mViewPortHandler.getMatrixTouch();
        mMatrix.postScale(3f, 1f);//x轴形变比例为三倍
        // Moved again after scaling, so the newest candle and bar remain in view at the new zoom.
        combinedchart.moveViewToX(kLineDatas.size() - 1);
        barChart.moveViewToX(kLineDatas.size() - 1);

        // Aligns the plot areas only after both charts have their data.
        setOffset();

        // The redraw and label update run on the handler 300 ms later rather than inline.
        handler.sendEmptyMessageDelayed(0, 300);

    }

    private TextView tvDate, tvM5, tvM10, tvM20;

    /**
     * count chooses the styling. Only the MA5 line can be highlighted, with a vertical indicator
     * only. Colours are orange for 5, chart_color2 for 10, and green for any other count.
     */
    @NonNull
    private LineDataSet setMaLine(int count, ArrayList<String> xVals, ArrayList<Entry> calcMaSet) {

        LineDataSet ils = new LineDataSet(calcMaSet, "ma" + count);

        if (count == 5) {
            ils.setHighlightEnabled(true);
            ils.setDrawHorizontalHighlightIndicator(false);
            ils.setHighLightColor(res.getColor(R.color.text_title));
            ils.setHighlightLineWidth(1f);
        } else {
            ils.setHighlightEnabled(false);
        }
        ils.setDrawValues(false);

        if (count == 5) {
            ils.setColor(res.getColor(R.color.orangechart));
        } else if (count == 10) {
            ils.setColor(res.getColor(R.color.chart_color2));
        } else {
            ils.setColor(res.getColor(R.color.greenchart));
        }
        ils.setLineWidth(1f);//设置线的宽度
        ils.setDrawCircles(false);
        ils.setAxisDependency(YAxis.AxisDependency.LEFT);
        return ils;
    }

    /**
     * 计算最大缩放比例
     */
    private float culcMaxscale(float count) {

        return count / 127 * 5f;
    }

    /**
     * Reads the current pixel offsets of both charts and takes the larger left and right values.
     * Both viewports then get identical offsets, so candles sit directly above their volume bars.
     */
    private void setOffset() {

        float lineLeft = combinedchart.getViewPortHandler().offsetLeft();
        float barLeft = barChart.getViewPortHandler().offsetLeft();

        float lineRight = combinedchart.getViewPortHandler().offsetRight();
        float barRight = barChart.getViewPortHandler().offsetRight();
        float barBottom = barChart.getViewPortHandler().offsetBottom();

        // 两个图表取较大的左右偏移，使其对齐
        if (barLeft < lineLeft) {
            // Example: lineLeft 40 and barLeft 30 make barLeft 40, and both charts then get a left
            // offset of 40. When the bar chart's offset is larger, the pixel difference is added
            // to the combined chart as an extra offset in dp instead.
            barLeft = lineLeft;
        } else {
            float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            combinedchart.setExtraLeftOffset(offsetLeft);
        }

        if (barRight < lineRight) {
            barRight = lineRight;
        } else {
            float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            combinedchart.setExtraRightOffset(offsetRight);
        }
        // Fixed pixel offsets: 15 at the top, and the bar chart's own bottom offset for both
        // charts.
        barChart.setViewPortOffsets(barLeft, 15, barRight, barBottom);
        combinedchart.setViewPortOffsets(barLeft, 15, barRight, barBottom);
        // Re-scrolled because changing the viewport offsets changes the visible range.
        combinedchart.moveViewToX(kLineDatas.size() - 1);
        barChart.moveViewToX(kLineDatas.size() - 1);
    }

    BarDataSet barDataSet;

    /**
     * The two brace blocks style the bar chart and then the combined chart. Both allow horizontal
     * drag and zoom but no vertical scaling, and both hide the legend and description.
     */
    private void initChart() {

        {
            barChart.setDrawBorders(true);
            barChart.setBorderWidth(0.7f);
            barChart.setBorderColor(res.getColor(R.color.tab_normal));
            barChart.setDescription("");
            barChart.setDragEnabled(true);
            barChart.setScaleYEnabled(false);
            Legend legend = barChart.getLegend();
            legend.setEnabled(false);

            xAxisBar = barChart.getXAxis();
            xAxisBar.setDrawLabels(true);
            xAxisBar.setDrawGridLines(false);
            xAxisBar.setDrawAxisLine(false);
            xAxisBar.setTextColor(res.getColor(R.color.tab_normal));
            xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴的显示位置
            xAxisBar.setGridColor(res.getColor(R.color.tab_normal));

            axisLeftBar = barChart.getAxisLeft();
            // The volume axis always starts at 0, so bar heights stay proportional to volume.
            axisLeftBar.setAxisMinValue(0);
            axisLeftBar.setDrawGridLines(false);
            axisLeftBar.setDrawAxisLine(false);
            axisLeftBar.setTextColor(res.getColor(R.color.tab_normal));
            axisLeftBar.setDrawLabels(true);
            axisLeftBar.setSpaceTop(0f);//自动缩放的时候，顶部空白部分占原图的多少
            // Only the minimum and maximum labels are shown on the volume axis.
            axisLeftBar.setShowOnlyMinMax(true);

            axisRightBar = barChart.getAxisRight();
            axisRightBar.setDrawLabels(false);//右侧Y轴不显示坐标
            axisRightBar.setDrawGridLines(false);
            axisRightBar.setDrawAxisLine(false);
        }

        {
            combinedchart.setDrawBorders(true);
            combinedchart.setBorderWidth(0.7f);
            combinedchart.setBorderColor(res.getColor(R.color.tab_normal));
            combinedchart.setDescription("");
            combinedchart.setDragEnabled(true);
            combinedchart.setScaleYEnabled(false);
            Legend combinedChartLegend = combinedchart.getLegend();
            combinedChartLegend.setEnabled(false);

            xAxisK = combinedchart.getXAxis();
            xAxisK.setDrawLabels(true);
            xAxisK.setDrawGridLines(false);
            xAxisK.setDrawAxisLine(false);
            xAxisK.setTextColor(res.getColor(R.color.tab_normal));
            xAxisK.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴的显示位置
            xAxisK.setGridColor(res.getColor(R.color.tab_normal));

            axisLeftK = combinedchart.getAxisLeft();
            axisLeftK.setDrawGridLines(true);
            axisLeftK.setDrawAxisLine(false);
            axisLeftK.setDrawLabels(true);
            axisLeftK.setTextColor(res.getColor(R.color.tab_normal));
            axisLeftK.setGridColor(res.getColor(R.color.tab_normal));
            axisLeftK.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//Y轴文字外显

            axisRightK = combinedchart.getAxisRight();
            axisRightK.setDrawLabels(false);
            axisRightK.setDrawGridLines(true);
            axisRightK.setDrawAxisLine(false);
            axisRightK.setGridColor(res.getColor(R.color.tab_normal));
        }

        //拖动后减速
        combinedchart.setDragDecelerationEnabled(true);
        // Both charts share the same fling friction, so they decelerate alike after a drag.
        barChart.setDragDecelerationEnabled(true);
        combinedchart.setDragDecelerationFrictionCoef(0.2f);
        barChart.setDragDecelerationFrictionCoef(0.2f);

        //局部联动
        combinedchart.setOnChartGestureListener(new CoupleChartGestureListener(combinedchart, new Chart[]{barChart}));
        // Each chart gets a CoupleChartGestureListener built with itself and the other chart as
        // its target.
        barChart.setOnChartGestureListener(new CoupleChartGestureListener(barChart, new Chart[]{combinedchart}));

        //点击 高亮 拿值
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Mirrors a bar selection onto the candle chart at the same highlight. The date
                // and MA labels are updated only by the combined chart's own listener below.
                combinedchart.highlightValues(new Highlight[]{h});//使K线图高亮同一位置

                if (listener != null) {
                    listener.onValueSelected();
                }
            }

            @Override
            public void onNothingSelected() {
                combinedchart.highlightValue(null);//高亮消失
                if (listener != null) {
                    listener.onNothingSelected();
                }
            }
        });
        combinedchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

                // The bounds check keeps a highlight index outside kLineDatas, possible for
                // example after a shorter reload, from reaching get().
                if (h.getXIndex() < kLineDatas.size() && h.getXIndex() >= 0) {

                    KLineEntity info = kLineDatas.get(h.getXIndex());
                    tvDate.setText(info.getDate());
                    tvM5.setText("M5:" + StringUtil.formatValue(info.getMa5AvgPrice(), "#0.00"));
                    tvM10.setText("M10:" + StringUtil.formatValue(info.getMa10AvgPrice(), "#0.00"));
                    tvM20.setText("M20:" + StringUtil.formatValue(info.getMa20AvgPrice(), "#0.00"));
                }

                // Mirrors the candle-chart selection onto the volume bars.
                barChart.highlightValues(new Highlight[]{h});
                if (listener != null) {
                    listener.onValueSelected();
                }
            }

            @Override
            public void onNothingSelected() {

                barChart.highlightValue(null);
                if (listener != null) {
                    listener.onNothingSelected();
                }
            }
        });
        // Returning false leaves the chart's own touch handling running. Only ACTION_UP is
        // reported to the listener.
        barChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onTouchUp();
                        }
                        break;
                }
                return false;
            }
        });
        combinedchart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onTouchUp();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Passing null turns the callbacks off, since every call site checks the listener for null.
     */
    public void setOnTouchValueListener(OnKLTouchValueListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks carry no arguments, so a receiver learns that a selection changed or a touch
     * ended, but not which entry was involved.
     */
    public interface OnKLTouchValueListener {

        void onValueSelected();

        void onNothingSelected();

        void onTouchUp();
    }
}
