/*
 * Shows a screen comparing profit trends for the id passed in the "simUid" extra. Creating it
 * binds the views and requests the profit trend for that id and the stored user id. A response
 * with code 20000 carries an array of series: the first series' dates become the shared x-axis
 * labels in xValues, and each series becomes one colored line in lineDatas. Both lists are cleared
 * before each fill, and showChart then styles the LineChart and hands it the built LineData. Other
 * codes show a toast, and codes 10010, 10011 and 10012 also clear the stored login.
 */
package com.lanralio.simulatestocks.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.stocks.AnalyzeProfitActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益比较
 */

public class CompareProfitActivity extends BaseFragmentActivity implements View.OnClickListener{
private TextView tvBack,tvTitle,tvDate1,tvDate2,tvWeekProfit1,tvWeekProfit2,tvMonthProfit1,tvMonthProfit2,
        tvTotalProfit1,tvTotalProfit2,tvCurProfit1,tvCurProfit2,tvInusedAssets1,tvInusedAssets2,tvMarketValue1,tvMarketValue2,tvTotalAssets1,tvTotalAssets2;
private Button btnCheck;
private LineChart lineChart;
private LineData mLineData;
private RelativeLayout laySearch,layShare;
private Resources res;
/**
 * The initial value lasts only until onCreate, which replaces it with the intent extra; if the
 * extra is absent the field becomes null and is sent as such.
 */
private String simUid = "25";
/**
 * Created lazily on the first getTrendChart call.
 */
private IUserNet net;
/**曲线颜色*/
private int[] colors = new int[]{R.color.tab_selected, R.color.green,R.color.orange,R.color.chart_color1,R.color.chart_color2,R.color.chart_color3,R.color.chart_color4,
        R.color.chart_color5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_profit);
        // Read before findView, because findView ends by sending the request that uses this id.
        simUid = getIntent().getStringExtra("simUid");
        res = getResources();
        findView();
    }

    private void findView() {
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        laySearch = (RelativeLayout)findViewById(R.id.lay_search);
        layShare = (RelativeLayout)findViewById(R.id.lay_share);
        btnCheck = (Button)findViewById(R.id.btn_checkprofit_analyze);
        lineChart = (LineChart)findViewById(R.id.line_chart_compare);
        tvDate1 = (TextView)findViewById(R.id.tv_date1);
        tvDate2 = (TextView)findViewById(R.id.tv_date2);
        tvTotalProfit1 = (TextView)findViewById(R.id.tv_totalprofit1);
        tvTotalProfit2 = (TextView)findViewById(R.id.tv_totalprofit2);
        tvCurProfit1 = (TextView)findViewById(R.id.tv_currentprofit1);
        tvCurProfit2 = (TextView)findViewById(R.id.tv_currentprofit2);
        tvWeekProfit1 = (TextView)findViewById(R.id.tv_week_profit1);
        tvWeekProfit2 = (TextView)findViewById(R.id.tv_week_profit2);
        tvMonthProfit1 = (TextView)findViewById(R.id.tv_monthprofit1);
        tvMonthProfit2= (TextView)findViewById(R.id.tv_monthprofit2);
        tvInusedAssets1 = (TextView)findViewById(R.id.tv_inused_capital1);
        tvInusedAssets2 = (TextView)findViewById(R.id.tv_inused_capital2);
        tvMarketValue1 = (TextView)findViewById(R.id.tv_marketvalue1);
        tvMarketValue2 = (TextView)findViewById(R.id.tv_marketvalue2);
        tvTotalAssets1 = (TextView)findViewById(R.id.tv_totalassets1);
        tvTotalAssets2 = (TextView)findViewById(R.id.tv_totalassets2);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("收益对比");
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        layShare.setOnClickListener(this);
        btnCheck.setOnClickListener(this);

        // Sent last, after lineChart is bound, since a successful response draws into it.
        getTrendChart(simUid);
    }

    /**函数功能，设置曲线图*/
   ArrayList<ILineDataSet> lineDatas = new ArrayList<>();
    /**
     * Chart labels, one per point of the first series; cleared and refilled by dealCharDatas.
     */
    private ArrayList<String> xValues = new ArrayList<>();
    /**
     * Fetches the trend series and, on success, hands the "data" array to dealCharDatas, which
     * builds the lines and draws the chart.
     */
    private void getTrendChart(String simUid){
        if(net == null){
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added before the request is built so that this call carries it.
        HttpClientContext.getInstance().addTokenHeader(this);
        net.getProfitTrend("1", simUid, SharedKit.getUserId(this), new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure only logs the body, so the chart keeps whatever it showed
                // before.
                System.out.println("getProfitTrend===================网络错误："+responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getProfitTrend=================访问成功："+responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    // 20000 is the only code treated as success; optInt yields 0 when "code" is
                    // missing, which takes the error branch.
                    if(response.optInt("code")==20000){
                        JSONArray data = response.optJSONArray("data");
                        dealCharDatas(data);
                    }else{
                        int code = response.optInt("code");
                        showToast(code);
                        // These three codes clear the stored login in addition to the toast shown
                        // above.
                        if(code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CompareProfitActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据格式错误");
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("异常错误");
                }
            }
        });
    }

    /**
     * A null or empty array returns at once and leaves the chart and both lists untouched.
     */
    private void dealCharDatas(JSONArray data) {
        if(data!=null && data.length()>0){
            if(lineDatas == null){
                lineDatas = new ArrayList<>();
            }
            lineDatas.clear();
            if(xValues == null){
                xValues = new ArrayList<>();
            }
            xValues.clear();
            // Labels come only from the first series, so every series is plotted against the first
            // one's dates by index.
            JSONArray xDatas = data.optJSONObject(0).optJSONArray("data");
            addXValues(xDatas);
            //有一个数据，则有一条曲线
            for(int i=0;i<data.length();i++){
                // The loop index is passed as the color position even when an element is skipped,
                // so colors stay tied to array order.
                JSONObject job = data.optJSONObject(i);
                if(job!=null){
                    addChartLineYData(StringUtil.dealNullStr(job.optString("name")),job.optJSONArray("data"),i);
                }
            }

            // Entries refer to labels by index, so a series longer than the first one has points
            // past the last label.
            mLineData =  new LineData(xValues, lineDatas);

            showChart();
        }
    }

    /**
     * Configures the chart once data exists: dragging is allowed but scaling and pinch zoom are
     * off, and the legend draws a line sample per series.
     */
    private void showChart() {
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("暂无走势数据");

        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70FFFFFF);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setBackgroundColor(Color.WHITE);
        // X轴设置显示位置在底部
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 左边Y轴
        YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yAxis.setStartAtZero(true);
        // 右边Y轴
        YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        yAxisR.setStartAtZero(true);

        lineChart.setData(mLineData);    //设置数据
        //底部图例设置
        Legend mLegend = lineChart.getLegend();    //设置比例图示

        mLegend.setForm(Legend. LegendForm.LINE) ; //样式
        mLegend.setFormSize(12f) ; //字体
        mLegend.setTextColor(res.getColor(R.color.tab_normal)); //颜色
        // Lines are drawn left to right over 1000 ms.
        lineChart.animateX(1000);         // 立即执行的动画

        lineChart.invalidate();
        lineChart.notifyDataSetChanged();

    }

    /**
     * Each element is a [date, value] pair. Only element 0, the date, is used here. Empty pairs
     * add an empty label.
     */
    private void addXValues(JSONArray data) {
        if(data!=null && data.length()>0){
            for(int k=0;k<data.length();k++){
                JSONArray xData = data.optJSONArray(k);
                if(xData!=null && xData.length()>0){
                    // Element 0 is passed to DateUtils.parseStrTime with the pattern "yyyy-MM-dd"
                    // to produce the label.
                    xValues.add(DateUtils.parseStrTime(xData.optString(0),"yyyy-MM-dd"));
                }else{
                    // The empty label keeps the label count equal to the pair count, so later
                    // dates stay on the index of their points.
                    xValues.add("");
                }
            }

        }
    }

    /**
     * Builds one line from [date, value] pairs, taking element 1 as the y value through
     * StringUtil.parseFloat with 0 passed as the fallback.
     */
    private  void addChartLineYData(String name,JSONArray jay,int position){
        // A null or empty series adds no line, yet the caller still advances the position, so
        // later series keep their colors.
        if(jay!=null && jay.length()>0){
            ArrayList<Entry> yValues = new ArrayList<>();
            for(int i=0;i<jay.length();i++){
                JSONArray ary = jay.optJSONArray(i);
                if(ary!=null && ary.length()>1){
                    // The x index is the pair's own position, not the count of added entries. For
                    // example, pairs [d,"1.5"], [], [d,"2"] give entries (1.5, 0) and (2, 2),
                    // leaving a gap at 1.
                    yValues.add(new Entry(StringUtil.parseFloat(ary.optString(1),0),i));
                }
            }
            LineDataSet lineDataSet = new LineDataSet(yValues, name);
            lineDataSet.setCircleSize(1f);
            lineDataSet.setLineWidth(2);//设置线宽
            // All defined colors are cycled. For example, series 8 reuses colors[0] and
            // series 9 reuses colors[1].
            lineDataSet.setColor(res.getColor(colors[position%colors.length])); //设置曲线颜色
            lineDataSet.setCircleColor(Color.WHITE);//设置曲线值的圆点颜色
            lineDataSet.setHighLightColor(res.getColor(colors[position%colors.length])); //设置点击某个点时，横竖两条线的颜色
            lineDataSet.setValueTextColor(res.getColor(colors[position%colors.length]));
            lineDatas.add(lineDataSet);
        }
    }

    /**
     * The back view closes the screen; the analyze button opens AnalyzeProfitActivity with the
     * same simUid; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_checkprofit_analyze:
                Intent intent = new Intent(this,AnalyzeProfitActivity.class);
                intent.putExtra("simUid",simUid);
                startActivity(intent);
                break;
        }
    }
}
