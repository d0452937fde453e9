/*
 * Shows one simulated stock combination and lets a user act on it. The screen holds its detail,
 * trend chart, latest adjustment records, current holdings, the advisor card and that advisor's
 * past combinations. The owner can adjust holdings and other users can subscribe. onCreate binds
 * views and, from the sgID and iaId extras, starts independent asynchronous requests whose success
 * callbacks parse JSON into fields and lists and refresh the views. Once holdings arrive, a Timer
 * polls quotes every ten seconds and posts to MyHandler, which recomputes the daily and total
 * yield from the capital fields. Lifecycle callbacks gate that polling through isGetting, and
 * onDestroy cancels the timers.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.AdjustCombRecordAdapter;
import com.lanralio.simulatestocks.adapter.CombinHoldStoAdapter;
import com.lanralio.simulatestocks.adapter.PerformAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.dialog.SubscribeCombDialog;
import com.lanralio.simulatestocks.entity.CombRecordInfo;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.mychartview.MGLineChart;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.orderform.OrderPreviewActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.JSMobileConfig;
import com.lanralio.simulatestocks.util.PushUtils;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.view.TrendMarkView;
import com.lanralio.simulatestocks.wallet.PayResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches on view id for back, share, the subscribe or
 * adjust button, the more-records link and the three module buttons.
 */
public class CombDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes read by MyHandler. SDK_PAY_FLAG carries a payment result map, SUCCESS and
     * ERROR carry toast text, STOCK_PARINFO carries one raw quote reply, and CACULAR_PROFIT
     * triggers the yield recomputation.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SUCCESS = 200;
    private static final int ERROR = 400;
    /**
     * Request codes for startActivityForResult: FINISH_ACTIVITY goes with the order preview screen
     * and ADJUST_STORAGE with the adjustment screen, and onActivityResult switches on them.
     */
    private static final int FINISH_ACTIVITY = 1000;
    private static final int ADJUST_STORAGE = 1001;
    private static final int COMBIN_STYLE =1002;
    private static final int CACULAR_PROFIT = 500;
    private static final int INIT_CAP = 501;
    private static final int NOTIFY = 341;
    private static final int NOTIFY_CHECK = 342;
    private static final int STOCK_PARINFO = 321;

    private TextView tvBack,tvTitle;
    private RelativeLayout laySearch,layShare;
    private TextView tvUpdateTime,tvTotalProfit,tvDayProfit,tvRiskType,tvSubscribeFee,tvBetweenDate,
            tvSubscribeNum,tvInvestIdea,tvUserName,tvOrganization,tvHistoryProfit,
            tvSuccessRate,tvRecoedMore,tvHoldParMore;
    private TextView td1,td2,td3,tvRunDay,tvDayDistance,tvHistoryPerform,tvChartShow,
            tvHoldTitle,btnModuleProfit,btnModuleAnalyze,btnModuleHoldStock;
    private Button btnTiaoc;
    private ImageView imgCompleteMark;
    private ImageView imgPhoto;
    private ProgressBar progressBar;
    private MGLineChart lineChart;
    private ListView lvRecord,lvHoldStock,lvHistoryPerform;
    private ScrollView scrollView;

    /** 锁定模块*/
    private RelativeLayout layLockRecord;
    private RelativeLayout layLockHoldStock;
    private ImageView imgLockRecord;
    private ImageView imgLockHoldStock;
    private TextView tvLockRecord;
    private TextView tvLockHoldStock;
    private LinearLayout layLockDesc;

    private LayoutInflater mInflater;
    private AdjustCombRecordAdapter adapterRecord;
    /**
     * The adjustment record request always sends these two values, page 1 with size 10, and
     * dealCombStorageRecord then keeps at most two of the returned records.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private CombinationInfo mInfo;
    private InterestInfo invertInfo;
    private ArrayList<CombinationInfo> histryCombs = new ArrayList<>();
    private PerformAdapter adapterPerform;
    /**
     * Length of the longest trend series plotted so far; showChart shows the tvChartShow hint
     * while it is below 2, meaning no series has two points yet.
     */
    private int maxChartCount = 0;
    ArrayList<ILineDataSet> lineDatas = new ArrayList<>();
    private LineData mLineData;
    /** X轴值*/
    private ArrayList<String> xValues = new ArrayList<>();
    /** Y轴最大值与最小值*/
    private float maxValue = 0.0f;
    /**
     * Both bounds are reset to 0 by dealCharDatas, seeded by the first point while both are still
     * 0, then widened by every later point; showChart pads the Y axis from them.
     */
    private float minValue = 0.0f;
    /** 折线颜色*/
    private int[] colors = new int[]{
            R.color.tab_selected,
            R.color.green,
            R.color.orange,
            R.color.chart_color1,
            R.color.chart_color2,
            R.color.chart_color3,
            R.color.chart_color4,
            R.color.chart_color5
    };
    private String sgId;
    private ICombNet net;
    private ArrayList<CombRecordInfo> records = new ArrayList<>();
    /**
     * Set to -1 when the combination has not started and to 0 while it runs, both in
     * setCombDetailToView; the profit tick picks its own result mark only when this is 1.
     */
    private int mRunStatus = -1;
    private IMarketNet marketNet;
    private String iaId;
    private CombinHoldStoAdapter adapterHold;
    /**用户当前组合持仓*/
    private ArrayList<StockInfo> sgHoldList = new ArrayList<>();
    private Resources res;
    /**总收益率*/
    private String mTotalProfit;

    private ICombNet combNet;
    /**
     * Gates every timer tick: onPause and onStop clear it, onResume sets it, and getMarketIndex
     * sets it when it starts a timer, so quotes are not polled while the screen is hidden.
     */
    private boolean isGetting = true;
    /**平台预设余额*/
    private String initBalance;
    /**平台剩余可用余额*/
    private String useableBalance;
    /**昨日结束时总资产*/
    private String yestTotalCap;
    /**
     * Running quote timers keyed by list name. getMarketIndex cancels the timer already stored
     * under a key before storing the new one, and onDestroy cancels every timer in the table.
     */
    private Hashtable<String,Timer> map = new Hashtable<>();
    private float curTotalCap = 0.0f;
    private IUserNet userNet;
    private ProBarDialog dialog;
    /**
     * Built during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage may touch views even when a message is sent from the Timer
     * thread.
     */
    private MyHandler mHandler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comb_details);
        res = getResources();
        mInflater = getLayoutInflater();
        //组合ID
        sgId = getIntent().getStringExtra("sgID");
        // The advisor id may be missing or the literal text "null"; in that case the advisor
        // requests are left to dealCombInfoData, which takes the id from the combination detail.
        iaId = getIntent().getStringExtra("iaId");
        findView();
    }

    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layShare = (RelativeLayout) findViewById(R.id.lay_share);
        //更新时间
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        //总收益
        tvTotalProfit = (TextView) findViewById(R.id.tv_totalprofit);
        //日收益
        tvDayProfit = (TextView) findViewById(R.id.tv_day_profit);
        //风险类型
        tvRiskType = (TextView) findViewById(R.id.tv_risk_type);
        //订阅费用
        tvSubscribeFee = (TextView) findViewById(R.id.tv_subscrip_fee);
        //订阅人数
        tvSubscribeNum = (TextView) findViewById(R.id.tv_subscribe_num);
        //完成标记
        imgCompleteMark = (ImageView) findViewById(R.id.img_complete_mark);
        //目标收益率
         td1 = (TextView) findViewById(R.id.td_1);
        //风控线收益率
         td2 = (TextView) findViewById(R.id.td_2);
        //沪深300
        td3 = (TextView) findViewById(R.id.td_3);
        //已运行天数
        tvRunDay = (TextView) findViewById(R.id.tv_runday);

        tvBetweenDate = (TextView) findViewById(R.id.tv_between_date);
        //投资理念
        tvInvestIdea = (TextView) findViewById(R.id.tv_invest_idea);
        //投资顾问头像
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        //投资顾问用户名
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        //所属机构
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        //历史收益
        tvHistoryProfit = (TextView) findViewById(R.id.tv_history_profit);
        //组合成功率
        tvSuccessRate = (TextView) findViewById(R.id.tv_comb_successrate);
        //查看更多调仓
        tvRecoedMore = (TextView) findViewById(R.id.tv_more_record);
        //查看更多持仓
        tvHoldParMore = (TextView) findViewById(R.id.tv_more_hold);

        //距离运行还有~N天，可以抢先订阅
        tvDayDistance = (TextView) findViewById(R.id.tv_lock_desc);
        //历史表现
        tvHistoryPerform = (TextView) findViewById(R.id.tv_history_perform);

        tvChartShow = (TextView) findViewById(R.id.tv_chart_show);

        //模块：当前持仓标题
        tvHoldTitle = (TextView) findViewById(R.id.tv_holdstock_title);

        //模块：收益
        btnModuleProfit = (TextView) findViewById(R.id.btn_module_profit);
        //模块：分析
        btnModuleAnalyze = (TextView) findViewById(R.id.btn_module_analyze);
        //模块：持仓
        btnModuleHoldStock = (TextView) findViewById(R.id.btn_module_holdstock);

        btnTiaoc = (Button) findViewById(R.id.btn_tiaoc);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        lineChart = (MGLineChart) findViewById(R.id.line_chart);
        lvRecord = (ListView) findViewById(R.id.lv_record);
        lvHoldStock = (ListView) findViewById(R.id.lv_holdstorage);
        lvHistoryPerform = (ListView) findViewById(R.id.lv_history_perform);
        imgPhoto = (ImageView) findViewById(R.id.img_photo);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        //锁定模块
        layLockRecord = (RelativeLayout) findViewById(R.id.lay_lock_record);
        layLockHoldStock = (RelativeLayout) findViewById(R.id.lay_lock_hold);
        imgLockRecord = (ImageView) findViewById(R.id.img_lock_record);
        imgLockHoldStock = (ImageView) findViewById(R.id.img_lock_holdstock);
        tvLockRecord = (TextView) findViewById(R.id.tv_lock_record);
        tvLockHoldStock = (TextView) findViewById(R.id.tv_lock_holdstock);
        layLockDesc = (LinearLayout) findViewById(R.id.lay_lock_desc);

        // Back and share are shown and search hidden in the shared header; the result mark stays
        // hidden until the detail says the combination has ended.
        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("组合详情");
        laySearch.setVisibility(View.GONE);
        layShare.setVisibility(View.VISIBLE);
        imgCompleteMark.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        layShare.setOnClickListener(this);
        btnTiaoc.setOnClickListener(this);
        tvHistoryPerform.setOnClickListener(this);
        tvRecoedMore.setOnClickListener(this);
        tvHoldParMore.setOnClickListener(this);
        btnModuleProfit.setOnClickListener(this);
        btnModuleAnalyze.setOnClickListener(this);
        btnModuleHoldStock.setOnClickListener(this);

        // Each adapter is given the same list instance that the activity later clears and refills,
        // so the deal methods change these lists in place and only call notifyDataSetChanged.
        adapterRecord = new AdjustCombRecordAdapter(this,lvRecord,records);
        lvRecord.setAdapter(adapterRecord);

        //历史表现
        adapterPerform = new PerformAdapter(this,lvHistoryPerform,histryCombs);
        lvHistoryPerform.setAdapter(adapterPerform);

        //持仓
        adapterHold = new CombinHoldStoAdapter(this,lvHoldStock,sgHoldList);
        lvHoldStock.setAdapter(adapterHold);

        lineChart.setNoDataText("暂无数据");
        /**设置选择监听*/
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // The highlight's x index indexes xValues. The selected entry is entry itself. This
                // read is only for the log line.
                int x = highlight.getXIndex();
                LineDataSet lineDataSet = (LineDataSet) lineDatas.get(i);
                String name = lineDataSet.getLabel();
                String xVal = xValues.get(x);
                System.out.println("名称：" + name + ", X轴值：" + xVal + ", Y轴值：" + entry.getVal());
                // Selecting a point keeps its highlight and stops the enclosing ScrollView from
                // intercepting touches, so a drag across the chart moves the highlight instead of
                // scrolling the page; onNothingSelected hands touches back to the ScrollView.
                lineChart.setHighlightValue(highlight);
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            @Override
            public void onNothingSelected() {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });

        // Returning false consumes no event, so every touch still reaches the chart's own handling
        // of drag and selection.
        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    default:
                        return false;
                }
            }
        });

        // Starts the page at its top before any data has arrived.
        scrollView.smoothScrollTo(0, 0);

        //获取组合详情
        if (!TextUtils.isEmpty(sgId)) {
            // These requests run in parallel and fill separate parts of the page, so their
            // callbacks may arrive in any order; only the detail callback can start further
            // requests, and only when no advisor id came with the intent.
            getCombInfo();
            //获取组合调仓记录
            getAdjustStorageRecord();
            //获取走势图数据
            getTrendChart();
            //初始化资产,获取组合当前持仓
            cacularProfit();
        } else {
            showToast("组合id为空，无法获取组合详情");
        }

        // The advisor id is checked for both empty and the text "null" before it is sent to the
        // server.
        if(!TextUtils.isEmpty(iaId) && !"null".equalsIgnoreCase(iaId)){
            //获取投顾信息
            getInverstInfo();
            //获取历史组合列表(历史表现)
            getHistryCombList();
        }
    }

    /**
     * 获取历史组合列表(历史表现)
     */
    private void getHistryCombList() {
        // Every combination request shares the one lazily created ICombNet held in net, so
        // whichever method runs first creates it.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // Code 20000 means success; any other code is a failure, and 10010, 10011 or 10012 also
        // clear the stored login. Failures here are only logged, so the history list keeps its
        // previous content.
        net.getHistryCombList(iaId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getHistryCombList获取历史组合列表================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getHistryCombList获取历史组合列表================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealHistryCombDatas(datas);
                    } else {
                        code = response.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dealHistryCombDatas(JSONArray datas) {
        // The list is cleared before parsing, so a reply replaces earlier entries; the adapter is
        // notified and the page scrolled to the top only when the array has entries.
        histryCombs.clear();
        if (datas != null && datas.length() > 0) {
            CombinationInfo info;
            for (int i = 0; i < datas.length(); i++) {
                JSONObject job = datas.optJSONObject(i);
                info = new CombinationInfo();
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
                // Keys are read exactly as the server spells them, such as runing_time,
                // subscibe_fee and subscibe_num; a key spelled differently here would leave its
                // field empty.
                info.setRunningTime(job.optString("runing_time"));
                info.setIsFree(job.optString("is_free"));
                info.setSubscribeFee(job.optString("subscibe_fee"));
                //总收益率
                info.setTotalYield(job.optString("total_yield"));
                info.setYield(job.optString("yield"));
                info.setSubscribeNum(job.optInt("subscibe_num",0));
                histryCombs.add(info);
            }
            adapterPerform.notifyDataSetChanged();
            // requestLayout lets the ScrollView remeasure around the list that just changed, then
            // the page returns to its top.
            scrollView.requestLayout();
            scrollView.smoothScrollTo(0,0);
        }
    }

    /**
     * 获取投顾信息
     */
    private void getInverstInfo() {
        if(net==null){
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // Same code handling as the history request: failures are logged only and 10010 to 10012
        // clear the stored login.
        net.getInverstInfo(iaId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getInverstInfo投顾信息================网络错误：" + s);
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getInverstInfo投顾信息================访问成功：" + s);

                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {

                        JSONObject data = response.optJSONObject("data");
                        invertInfo = new InterestInfo();
                        invertInfo.setIaName(data.optString("ia_name"));
                        // Optional advisor texts pass through StringUtil.dealNullStr, and
                        // year_yield gets "0" as its fallback argument so the yield view always
                        // has a value to format.
                        invertInfo.setOrganizationName(StringUtil.dealNullStr(data.optString("organization")));
                        // The photo URL is a fixed host prefix joined with the relative image path
                        // sent by the server.
                        invertInfo.setPhotoUrl("http://files.example"+data.optString("user_image_path"));
                        invertInfo.setCertifyName(StringUtil.dealNullStr(data.optString("certification_name")));
                        invertInfo.setTags(StringUtil.dealNullStr(data.optString("tags")));
                        invertInfo.setSignature(StringUtil.dealNullStr(data.optString("signature")));
                        invertInfo.setSimUid(data.optString("sim_uid"));
                        //历史年化收益
                        invertInfo.setYearYield(StringUtil.dealNullStr(data.optString("year_yield"),"0"));
                        invertInfo.setSgSuccess(data.optInt("sg_success",0));
                        invertInfo.setSgFailure(data.optInt("sg_failure",0));
                        // Views are filled only after the whole object is built; if the data
                        // object is missing, reading it throws and the generic catch prints the
                        // trace.
                        setIaInfoToView();
                    } else {
                        code = response.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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
     * 设置投顾信息到控件
     */
    private void setIaInfoToView() {
        if (invertInfo != null) {
            tvUserName.setText(invertInfo.getIaName());
            if (!TextUtils.isEmpty(invertInfo.getOrganizationName())) {
                tvOrganization.setText(invertInfo.getOrganizationName());
            } else {
                tvOrganization.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(invertInfo.getYearYield())) {
                // lastIndexOf("-") equals 0 only when the text starts with its single minus sign,
                // so "-3.20" turns green and "3.20" turns red.
                if (invertInfo.getYearYield().lastIndexOf("-")==0) {
                    tvHistoryProfit.setTextColor(res.getColor(R.color.green));
                } else {
                    tvHistoryProfit.setTextColor(res.getColor(R.color.text_red));
                }
                tvHistoryProfit.setText(StringUtil.formatValue(invertInfo.getYearYield(), "#0.00") + "%");
            } else {
                tvHistoryProfit.setText("---");

            }
            // A zero success count shows 0.00% directly, which also covers an advisor with no
            // finished combinations. Otherwise the rate is success divided by success plus
            // failure, e.g. 3 and 1 give 0.75, formatted as 75.00%.
            if (invertInfo.getSgSuccess() == 0) {
                tvSuccessRate.setText("0.00%");
            } else {
                tvSuccessRate.setText(StringUtil.formatValue((float) invertInfo.getSgSuccess() / (invertInfo.getSgSuccess() + invertInfo.getSgFailure()), "#0.00%"));
            }
            // flag records whether the photo load was already retried: the first failure retries
            // once through setResource2ImageView and sets it, a later failure shows the default
            // head, and a success sets it as well.
            invertInfo.setFlag(false);
            ImageLoader.getInstance().displayImage(invertInfo.getPhotoUrl(),imgPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The default head fills the slot while the network image loads.
                    imgPhoto.setImageResource(R.mipmap.head_test);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    if (!invertInfo.isFlag()) {
                        setResource2ImageView(imgPhoto, invertInfo);
                        invertInfo.setFlag(true);
                    } else {

                        imgPhoto.setImageResource(R.mipmap.head_test);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    invertInfo.setFlag(true);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }
    /**
     * 设置头像信息
     * @param imgPhoto
     * @param info
     */
    private void setResource2ImageView(final ImageView imgPhoto,InterestInfo info) {
        // Second attempt for the same URL; if this one fails as well, the default head image is
        // shown.
        ImageLoader.getInstance().displayImage(info.getPhotoUrl(),imgPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imgPhoto.setImageResource(R.mipmap.head_test);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * 获取走势图
     */
    private void getTrendChart() {

        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // Unlike the history and advisor requests, a trend failure code is shown to the user as a
        // toast before the login codes are checked.
        net.getCombTrend(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getCombTrend===================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                System.out.println("getCombTrend=================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONArray data = response.optJSONArray("data");
                        dealCharDatas(data);
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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
     * 处理走势图数据
     * @param data
     */
    private void dealCharDatas(JSONArray data) {
        // The range is reset on every reply, so a reload does not keep the bounds of earlier data.
        maxValue = 0.0f;
        minValue = 0.0f;
        if (data != null && data.length() > 0) {
            if (lineDatas == null) {
                lineDatas = new ArrayList<ILineDataSet>();
            }
            // Both lists are cleared in place, since the same instances are handed to LineData and
            // to the marker below.
            lineDatas.clear();
            if (xValues == null) {
                xValues = new ArrayList<String>();
            }
            xValues.clear();

            // X labels come from the first series only. Each item of a series is an array with the
            // time at index 0 and the value at index 1, and size caps every series to the first
            // series' length.
            JSONArray xDatas = data.optJSONObject(0).optJSONArray("data");
            addXValues(xDatas);

            int size = 0;
            if (xDatas != null && xDatas.length() > 0) {
                size = xDatas.length();
            }
            // i is the series index, which addChartLineYData uses to choose the line color.
            for (int i = 0; i < data.length(); i++) {
                JSONObject job = data.optJSONObject(i);
                if (job != null) {
                    addChartLineYData(StringUtil.dealNullStr(job.optString("name")), job.optJSONArray("data"), i, size);
                }
            }
            // The chart data pairs the label list with one dataset per series built above.
            mLineData = new LineData(xValues, lineDatas);
            // The marker gets the datasets and labels so it can describe whichever point is
            // selected.
            lineChart.setMarker(new TrendMarkView(this, R.layout.dialog_markview, lineChart, R.color.text_title), lineDatas, xValues);
            //显示
            showChart();
        }
    }

    /**
     * 显示图表
     */
    private void showChart() {
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("暂无走势数据");
        lineChart.setDrawGridBackground(false);
        //设置网格背景颜色
        lineChart.setGridBackgroundColor(res.getColor(R.color.white) & 0x70ffffff);
        //图表触摸动作监听器
        lineChart.setTouchEnabled(true);
        //是否拖拽
        lineChart.setDragEnabled(true);
        //是否图表缩放
        lineChart.setScaleEnabled(false);
        //是否x和y轴同时缩放
        lineChart.setPinchZoom(false);
        //设置图表背景颜色
        lineChart.setBackgroundColor(res.getColor(R.color.white));
        //设置描述文本文字颜色
        lineChart.setDescriptionColor(Color.YELLOW);

        /*设置X轴*/
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(res.getColor(R.color.tab_normal));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        /*设置Y轴*/
        YAxis yAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yAxis.setTextColor(res.getColor(R.color.tab_normal));
        //设置Y轴显示多少个等分坐标值
        yAxis.setLabelCount(5, true);

        // Pads the Y range by a tenth of its span on each side: max 8 and min -2 give a step of 1
        // and an axis from -3 to 9. A single flat value gives a span of 0 and no padding.
        float avgValue = (maxValue - minValue)/10;
        //设置Y轴最小值
        yAxis.setAxisMinValue(minValue - avgValue);
        //设置Y轴最大值
        yAxis.setAxisMaxValue(maxValue + avgValue);
        //右侧Y轴
        YAxis yAxisR = lineChart.getAxis(YAxis.AxisDependency.RIGHT);
        // The right axis draws no labels; every series plots against the left axis configured
        // above.
        yAxisR.setLabelCount(0,true);
        yAxisR.setDrawLabels(false);

        lineChart.setData(mLineData);
        // The hint view shows while no series has at least two points, since one point draws no
        // line.
        if (maxChartCount >= 2) {
            tvChartShow.setVisibility(View.GONE);
        } else {
            tvChartShow.setVisibility(View.VISIBLE);
        }
        Legend mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setTextColor(res.getColor(R.color.tab_normal));
        //图例在图表下方左侧
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        //图例形状大小
        mLegend.setFormSize(14f);
        //图例是否自动换行
        mLegend.setWordWrapEnabled(true);
        //图例之间间隔
        mLegend.setXEntrySpace(36f);
        //设置图例垂直间距
        mLegend.setYEntrySpace(5f);

        //图表动画
        lineChart.animateX(500);
        // invalidate redraws with the new data and notifyDataSetChanged recomputes the chart's
        // bounds from it.
        lineChart.invalidate();
        lineChart.notifyDataSetChanged();
    }

    /**
     * 增加x轴刻度数据
     * @param data
     */
    private void addXValues(JSONArray data) {
        if (data != null && data.length() > 0) {
            JSONArray xData;
            // One label per item, so a label's index equals the x index of the entries built in
            // addChartLineYData; an item without a time still adds an empty label to keep that
            // alignment.
            for (int k = 0; k < data.length(); k++) {
                xData = data.optJSONArray(k);
                if (xData != null && xData.length() > 0) {
                    // DateUtils.parseStrTime turns the raw time in slot 0 into a label using the
                    // yyyy-MM-dd pattern.
                    xValues.add(DateUtils.parseStrTime(xData.optString(0), "yyyy-MM-dd"));
                } else {
                    xValues.add("");
                }
            }
        }
    }

    /**
     * 增加Y轴数据
     * @param jay
     * @param position
     * @param size
     */
    private void addChartLineYData(String name, JSONArray jay, int position, int size) {
        if (jay != null && jay.length() > 0) {
            // Tracks the longest series length for the hint shown in showChart.
            if (jay.length() > maxChartCount) {
                maxChartCount = jay.length();
            }
            int start = 0;
            // A series shorter than the X axis plots only its own points, and a longer one is cut
            // at the axis length; e.g. 20 labels and a 15-point series give entries with x from 0
            // to 14.
            if (jay.length() < size) {
                size = jay.length();
            }
            ArrayList<Entry> yValues = new ArrayList<Entry>();
            for (int i = 0; i < size; i++) {
                if (i >= start) {
                    JSONArray ary = jay.optJSONArray(i - start);
                    // Items without a value slot are skipped, leaving a gap at that x index
                    // instead of a zero point.
                    if (ary != null && ary.length() > 1) {
                        float value = StringUtil.parseFloat(ary.optString(1), 0);
                        // The first point seeds both bounds only while both are still 0, so in
                        // practice only the first series seeds them; later points only widen them.
                        // Example: a series starting at 1.5 sets max and min to 1.5, then a point
                        // of 4.2 raises max.
                        if (i==0 && maxValue == 0.0f && minValue == 0.0f) {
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
            }
            LineDataSet lineDataSet = new LineDataSet(yValues, name);
            //设置小圆点尺寸
            lineDataSet.setCircleSize(1f);
            //设置线宽
            lineDataSet.setLineWidth(2f);
            //折线颜色
            lineDataSet.setColor(res.getColor(colors[position%3]));
            //小圆点颜色
            lineDataSet.setCircleColor(Color.WHITE);
            //设置当点击折线图，显示的交叉线的颜色
            lineDataSet.setHighLightColor(res.getColor(colors[position%3]));
            //设置点击折线图显示交叉线的宽度
            lineDataSet.setHighlightLineWidth(0.7f);
            //不显示坐标点上的数值
            lineDataSet.setDrawValues(false);
            //点击折现图是否显示交叉的线
            lineDataSet.setHighlightEnabled(true);
            //当点击折线图的小圆点时，是否显示小圆点被点击后十字交叉线
            lineDataSet.setDrawHighlightIndicators(true);
            //提示文字颜色
            lineDataSet.setValueTextColor(res.getColor(colors[position%3]));
            //添加数据
            lineDatas.add(lineDataSet);
        }
    }

    /**
     * 获取调仓记录
     */
    private void getAdjustStorageRecord() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // With pageIndex and pageSize left at 1 and 10, this always asks for the newest page of
        // records.
        net.getCombStorageRecord(sgId, pageSize, pageIndex, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Network failures show the shared ERROR toast; server failure codes show their
                // own toast below.
                showToast(ERROR);
                System.out.println("getCombStorageRecord获取组合调仓记录================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombStorageRecord================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealCombStorageRecord(data);
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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
     * 处理组合调仓记录
     * @param data
     */
    private void dealCombStorageRecord(JSONObject data) {
        // The list is cleared before parsing, so a reply without records leaves no stale ones
        // behind; the adapter is notified only when at least one record was parsed.
        records.clear();
        if (data != null) {
            int total = data.optInt("total");
            int totalPage = data.optInt("totalPage");
            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                JSONObject job;
                CombRecordInfo info;
                for (int i = 0; i < list.length(); i++) {
                    job = list.optJSONObject(i);
                    info = new CombRecordInfo();
                    info.setId(job.optInt("id"));
                    info.setSgId(job.optInt("sg_id"));
                    info.setHoldCount(job.optInt("quantity"));
                    info.setEnTrustId(job.optString("entrust_id"));
                    info.setStockCode(job.optString("stock_code"));
                    info.setStockName(job.optString("stock_name"));
                    info.setTradeType(job.optString("trade_type"));
                    info.setExecPrice(job.optString("exec_price"));
                    info.setSptoPrice(job.optString("spto_price"));
                    info.setCostPrice(job.optString("cost_price"));
                    // The server key adjust_left fills the after-adjustment field, and yiled and
                    // yiled_rate are spelled as the server sends them.
                    info.setAdjustFront(job.optString("adjust_front"));
                    //调仓影响
                    info.setAdjestAfter(job.optString("adjust_left"));
                    //收益额
                    info.setYiled(job.optString("yiled"));
                    //收益率
                    info.setYiledRate(job.optString("yiled_rate"));
                    //贡献度率
                    info.setContributeRate(job.optString("contribute_rate"));
                    info.setExecTime(job.optString("exec_time"));
                    records.add(info);
                    // At most two records are kept as a preview; the full list opens in
                    // AdjustRecordActivity from the more-records link.
                    if (records.size() >= 2) {
                        break;
                    }
                }
                adapterRecord.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取组合详情
     */
    private void getCombInfo() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // A progress dialog covers the page until the detail reply arrives; each path of both
        // callbacks dismisses it and clears the field, so it is never dismissed twice.
        dialog=new ProBarDialog(this, R.style.DialogTheme);
        dialog.setDealMessage("数据加载中...");
        dialog.show();

        net.getCombinaDetail(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast(ERROR);
                System.out.println("getCombinaDetail获取组合详情================网络错误：" + s);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombinaDetail获取组合详情================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealCombInfoData(data);
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
                    }
                    // Dismissed after the reply is handled, whether the code was success or
                    // failure.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("异常错误");
                }
            }
        });
    }

    /**
     * 处理组合数据
     * @param data
     */
    private void dealCombInfoData(JSONObject data) {
        if (data != null) {
            // A new CombinationInfo replaces mInfo on each reply; onClick and the profit tick read
            // it, and both guard against it still being null before the first reply.
            mInfo = new CombinationInfo();
            //组合ID
            mInfo.setSgId(data.optString("sg_id"));
            //组合名称
            mInfo.setSgName(data.optString("sg_name"));
            //组合类型
            mInfo.setSgType(data.optString("sg_type"));
            //模拟账户ID
            mInfo.setSimUid(StringUtil.dealNullStr(data.optString("sim_uid")));
            //投顾ID
            mInfo.setIaId(data.optString("ia_id"));
            //组合初始金额
            mInfo.setInitCapital(data.optString("init_capital"));
            //组合投资理念
            mInfo.setSgIdea(data.optString("sg_idea"));
            //组合风格ID
            mInfo.setSgStyleIds(data.optString("sg_style_id"));
            //预计运行天数
            mInfo.setRunningTime(StringUtil.dealNullStr(data.optString("runing_time"),"0"));
            //开始日期
            mInfo.setStartTime(data.optString("start_time"));
            //结束日期
            mInfo.setEndTime(data.optString("end_time"));
            /*组合目标的收益率*/
            mInfo.setTargetYield(StringUtil.dealNullStr(data.optString("target_yield"), "2"));
            //风控线收益率 最大亏损的收益率
            mInfo.setEndYield(StringUtil.dealNullStr(data.optString("end_yield"), "-1"));
            //是否免费
            mInfo.setIsFree(data.optString("is_free"));
            //模拟组合订阅费用
            mInfo.setSubscribeFee(StringUtil.dealNullStr(data.optString("subscibe_fee"),"0.00"));
            //订阅人数
            mInfo.setSubscribeNum(data.optInt("subscibe_num"));
            //是否订阅
            mInfo.setSubscribed(data.optBoolean("is_subscibe"));
            /*运行状态(E:已经终止)*/
            mInfo.setRunStatus(data.optString("run_status"));
            //运行结果(1:止盈 2:正常完成 3:清盘止损)
            mInfo.setProfitStatus(data.optInt("profit_status"));
            mInfo.setOverTime(data.optString("over_time"));
            //剩余运行天数
            mInfo.setRemainDay(StringUtil.parseInt(StringUtil.dealNullStr(data.optString("reality_runing_day")),0));
            //投资顾问
            mInfo.setOverTime(data.optString("ia_name"));
            //沪深 300的收益率
            mInfo.setHuShen(data.optString("hushen"));

            // The views are filled before the advisor fallback, so title and figures show even if
            // the advisor requests fail.
            setCombDetailToView();
            // When onCreate had no usable advisor id, the id from the detail is stored and the
            // advisor and history requests start here; otherwise onCreate already started them and
            // they are not sent twice.
            if(TextUtils.isEmpty(iaId) || "null".equalsIgnoreCase(iaId)){
                iaId = mInfo.getIaId();
                //获取投顾信息
                getInverstInfo();
                //获取历史组合列表(历史表现)
                getHistryCombList();
            }
        }
    }

    /**
     * 设置组合详情信息到布局
     */
    private void setCombDetailToView() {
        // The update time is the device clock at the moment the detail arrived, not a value from
        // the server.
        tvUpdateTime.setText("更新时间 " + DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
        if (mInfo!= null) {
            tvTitle.setText(mInfo.getSgName());

            //组合目标
            td1.setText(StringUtil.formatValue(mInfo.getTargetYield(),"#0.00") + "%");

            //风控线
            td2.setText(StringUtil.formatValue(mInfo.getEndYield(),"#0.00") + "%");

            //沪深300
            if(!TextUtils.isEmpty(mInfo.getHuShen())){
                td3.setText(StringUtil.formatValue(mInfo.getHuShen(),"#0.00") + "%");
            }else{
                td3.setText("---");
            }

            //投资理念
            tvInvestIdea.setText(StringUtil.dealNullStr(mInfo.getSgIdea(),"---"));
            // The risk class uses the absolute stop-loss yield, and text that does not parse falls
            // back to -1, which gives 1 and 保守型. Example: -12.5 gives 12.5, above 10 and at most
            // 20, so 积极型.
            float endYield = StringUtil.parseFloat(StringUtil.formatValue(mInfo.getEndYield(),"#0.00"),-1.0f);
            endYield = Math.abs(endYield);
            /*风险类型（按风控线绝对值）：
            保守型：0～5（含5）
            稳健型：5～10（含10）
            积极型：10～20（含20）
            进取型：20～30（含30）
            激进型：30以上
            */
            String strRiskType = "保守型";
            if (endYield <= 5) {
                strRiskType = "保守型";
            } else if (endYield <= 10) {
                strRiskType = "稳健型";
            } else if (endYield <= 20) {
                strRiskType = "积极型";
            } else if (endYield <= 30) {
                strRiskType = "进取型";
            } else if (endYield > 30) {
                strRiskType = "激进型";
            }
            tvRiskType.setText(strRiskType);
            // An ended combination (run_status E, any case) takes its mark from profit_status,
            // with 1, 2 and 3 choosing the three icons; another value leaves the mark visible with
            // its layout image.
            if ("E".equalsIgnoreCase(mInfo.getRunStatus())) {
                //结束
                imgCompleteMark.setVisibility(View.VISIBLE);
                if (mInfo.getProfitStatus() == 1) {
                    imgCompleteMark.setImageResource(R.mipmap.icon_combin_markup);
                } else if (mInfo.getProfitStatus() == 2) {
                    imgCompleteMark.setImageResource(R.mipmap.icon_comb_undone);
                } else if(mInfo.getProfitStatus() == 3) {
                    imgCompleteMark.setImageResource(R.mipmap.icon_inloss);
                }
                tvRunDay.setText("已结束");
                tvBetweenDate.setText(mInfo.getStartTime() + "至" + mInfo.getOverTime());
                tvBetweenDate.setText(mInfo.getStartTime() + "至" + mInfo.getEndTime());
            } else {

                // Year, month and day are split out of the start and end dates. A false start
                // check means not yet started; otherwise a true end check means running. If the
                // start check is true and the end check false, neither branch runs and the run-day
                // text keeps its layout value.
                boolean isAfterToday = DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd", mInfo.getStartTime()),
                        DateUtils.parsePatternMonth("yyyy-MM-dd", mInfo.getStartTime()),
                        DateUtils.parsePatternDay("yyyy-MM-dd", mInfo.getStartTime()));

                boolean isEndToday = DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd", mInfo.getEndTime()),
                        DateUtils.parsePatternMonth("yyyy-MM-dd", mInfo.getEndTime()),
                        DateUtils.parsePatternDay("yyyy-MM-dd", mInfo.getEndTime()));

                if (!isAfterToday) {
                    mRunStatus = -1;
                    //未开始运行
                    btnTiaoc.setText("未开始");
                    btnTiaoc.setEnabled(false);
                    imgCompleteMark.setVisibility(View.GONE);
                    //距离开始运行
                    int distanceDay = DateUtils.daysBetween("yyyy-MM-dd", DateUtils.getCurrentTime("yyyy-MM-dd"), mInfo.getStartTime());
                    tvRunDay.setText("距离运行还有" + distanceDay + "天");
                    // The bar's maximum is the planned running days, or 100 if that text does not
                    // parse, and progress stays at 0 before the start.
                    progressBar.setMax(StringUtil.parseInt(mInfo.getRunningTime(),100));
                    //已运行0
                    progressBar.setProgress(0);

                    // Only a viewer who has not subscribed sees the early-subscription hint.
                    if (!mInfo.isSubscribed()) {
                        tvLockHoldStock.setText("距离一下还有" + distanceDay + "天，您可以抢先订阅");
                        layLockDesc.setVisibility(View.VISIBLE);
                        scrollView.requestLayout();
                    }
                } else if (isEndToday) {
                    mRunStatus = 0;
                    //运行中
                    btnTiaoc.setText("调仓");
                    btnTiaoc.setEnabled(true);
                    imgCompleteMark.setVisibility(View.GONE);
                    // Days run so far and days left against the planned length: a 30-day plan
                    // started 12 days ago shows 已运行12天，剩余18天 and fills 12 of 30 on the bar.
                    int runDay = DateUtils.daysBetween("yyyy-MM-dd", mInfo.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
                    //剩余天数
                    int remainDay = StringUtil.parseInt(mInfo.getRunningTime(), 0) - runDay;
                    tvRunDay.setText("已运行" + runDay + "天，剩余" + remainDay + "天");
                    progressBar.setMax(StringUtil.parseInt(mInfo.getRunningTime(), 100));
                    progressBar.setProgress(runDay);
                }
            }

            // This block applies only when the viewer is not the combination's simulated user, so
            // the owner keeps the adjust state set above. Subscribers see the record and holding
            // lists and others see the lock panels; requestLayout lets the ScrollView remeasure
            // after the visibility changes.
            if (!mInfo.getSimUid().equals(SharedKit.getUserId(this))) {
                if (mInfo.isSubscribed()) {
                    btnTiaoc.setText("已订阅");
                    btnTiaoc.setEnabled(false);
                    lvRecord.setVisibility(View.VISIBLE);
                    layLockRecord.setVisibility(View.GONE);
                    lvHoldStock.setVisibility(View.VISIBLE);
                    layLockHoldStock.setVisibility(View.GONE);
                    lvRecord.requestLayout();
                    lvHoldStock.requestLayout();
                    scrollView.requestLayout();
                } else {
                    btnTiaoc.setText("订阅");
                    btnTiaoc.setEnabled(true);
                    lvRecord.setVisibility(View.GONE);
                    layLockRecord.setVisibility(View.VISIBLE);
                    lvHoldStock.setVisibility(View.GONE);
                    layLockHoldStock.setVisibility(View.VISIBLE);
                    lvRecord.requestLayout();
                    lvHoldStock.requestLayout();
                    scrollView.requestLayout();
                }
            }

            // Runs after the subscription block, so an ended combination shows 已结束 on a disabled
            // button for the owner and for every other viewer.
            if ("E".equalsIgnoreCase(mInfo.getRunStatus())) {
                btnTiaoc.setText("已结束");
                btnTiaoc.setEnabled(false);
            }

            // Only an is_free value of exactly "Y" counts as free; any other value shows the fee
            // in red.
            if ("Y".equals(mInfo.getIsFree())) {
                tvSubscribeFee.setTextColor(res.getColor(R.color.tab_normal));
                tvSubscribeFee.setText("免费");
            } else {
                tvSubscribeFee.setTextColor(res.getColor(R.color.text_red));
                if (!TextUtils.isEmpty(mInfo.getSubscribeFee())) {
                    tvSubscribeFee.setText("¥" + StringUtil.formatValue(mInfo.getSubscribeFee(), "#0.00"));
                } else {
                    tvSubscribeFee.setText("¥" + "---");
                }
            }
            // A count of zero or less hides the subscriber label entirely.
            if (mInfo.getSubscribeNum() <= 0) {
                tvSubscribeNum.setVisibility(View.GONE);
            } else {
                tvSubscribeNum.setVisibility(View.VISIBLE);
                tvSubscribeNum.setText("(" + mInfo.getSubscribeNum() + "人订阅)");
            }
        }
    }

    //获取账户最新的实时情况等计算
    private void cacularProfit() {
        // Capital and holdings are requested in parallel. The profit tick reads initBalance,
        // useableBalance and yestTotalCap, and is skipped until the capital response arrives.
        getSgCapital();
        //组合持仓
        getCombHoldStorage();
    }

    /**
     * 获取当前资产信息
     */
    private void getSgCapital() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // Fills the three capital strings the profit tick waits for; while they are null the tick
        // skips its recomputation.
        net.getCombCapital(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast(ERROR);
                System.out.println("getCombCapital当前组合资产信息================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombCapital当前组合资产信息================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONObject job = response.optJSONObject("data");
                        // usable_balance plus the holdings' market value gives the current total
                        // assets, total_asset is the base for the day's yield and init_balance the
                        // base for the total yield; each falls back to "0.00" through dealNullStr.
                        initBalance = StringUtil.dealNullStr(job.optString("init_balance"), "0.00");
                        useableBalance = StringUtil.dealNullStr(job.optString("usable_balance"), "0.00");
                        yestTotalCap = StringUtil.dealNullStr(job.optString("total_asset"), "0.00");
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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

    //获取组合持仓
    private void getCombHoldStorage() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // Same code handling as the capital request; a successful reply replaces the holding list
        // and starts the quote timer.
        net.getCombHoldStorage(sgId, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                showToast(ERROR);
                System.out.println("getCombHoldStorage当前组合持仓================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombHoldStorage当前组合持仓================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONArray datas = response.optJSONArray("data");
                        dealSgHoldStorage(datas);
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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
     * 处理组合持仓
     * @param datas
     */
    private void dealSgHoldStorage(JSONArray datas) {
        // The list is cleared under its own lock, the lock the timer takes to copy it, so a tick
        // never copies a list halfway through clearing; the adapter is notified at once so the
        // emptied list shows before refill.
        if(sgHoldList != null){
            synchronized (sgHoldList) {
                sgHoldList.clear();
            }
            adapterHold.notifyDataSetChanged();
        }
        if (datas != null && datas.length() > 0) {
            JSONObject job;
            StockInfo info;
            for (int i = 0; i < datas.length(); i++) {
                job = datas.optJSONObject(i);
                info = new StockInfo();
                info.setId(job.optString("id"));
                info.setSymbol (job.optString("stock_code"));
                info.setStockName(job.optString("stock_name"));
                //股票持有数量
                info.setUserHoldCount(job.optString("hold_quantity"));
                //股票可用数量
                info.setInusedCount(job.optString("usable_quantity"));
                //平均成本价
                info.setUserBuyPrice(StringUtil.formatValue(job.optString("cost_price"),"#0.00"));
                //昨收价格
                info.setYestBuyPrice(job.optString("spot_price"));
                // Each add takes the lock separately, so a tick that copies during the loop sees
                // only the stocks added so far.
                synchronized (sgHoldList) {
                    sgHoldList.add(info);
                }
            }
            // Polling starts only when holdings exist; each reload calls getMarketIndex again,
            // which replaces the previous timer.
            adapterHold.notifyDataSetChanged();
            tvHoldTitle.setText("当前持仓（" + sgHoldList.size() + "）");
            //获取股票最新的数据
            getMarketIndex(0);
        } else {
            tvHoldTitle.setText("当前持仓（0）");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-enables the ticks of a timer that kept running while the screen was hidden.
        isGetting = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Timers keep firing while paused, but their ticks do nothing until onResume sets the flag
        // again.
        isGetting = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isGetting = false;
    }

    @Override
    protected void onDestroy() {
        // Timers run on their own threads and keep firing after the activity is gone unless they
        // are cancelled here.
        for(Timer timer : map.values()){
            timer.cancel();
        }
        map.clear();
        super.onDestroy();
    }
    /**
     * 定时获取持仓股票的最新行情
     */
    private void getMarketIndex(final int type) {
        // A reply that comes after the screen was left starts no timer, as nothing would cancel it.
        if (isFinishing()) {
            return;
        }
        // The market client is created lazily and kept for all later quote requests.
        if (marketNet == null) {
            marketNet = Config.getInstance().getNetFactoryControl().getMarketNet();
        }
        // A new Timer on each call; delay 0 and a period of 10*1000 ms fire the first tick at once
        // and then every ten seconds.
        Timer mTimer=new Timer();
        isGetting = true;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isGetting) {
                    switch (type) {
                        case 0:
                            /**持仓*/
                            ArrayList<StockInfo> copy;
                            // The tick copies the holdings under the lock and requests each stock
                            // from that copy, so the main thread can clear or refill the list
                            // meanwhile.
                            synchronized (sgHoldList) {
                                copy = new ArrayList<StockInfo>(sgHoldList);
                            }
                            for (int i = 0; i < copy.size(); i++) {
                                getStocksInfo(copy.get(i), type);
                            }
                            // CACULAR_PROFIT is posted right after the quote requests are sent,
                            // not after their replies, so each recomputation uses whatever prices
                            // the holdings carry at that moment.
                            mHandler.sendEmptyMessage(CACULAR_PROFIT);
                            break;
                        default:
                            break;
                    }
                }
            }
        }, 0, 10*1000);

        switch (type) {
            case 0:
                // The timer already stored under the same key is cancelled before the new one
                // replaces it, so holdings have one polling timer.
                if (map.get("sgHoldList")!=null) {
                    Timer timer = map.get("sgHoldList");
                    timer.cancel();
                }
                map.put("sgHoldList", mTimer);
                break;
        }

    }

    private void getStocksInfo(final StockInfo info, final int type) {
        // Quote replies are decoded as GBK, unlike the combination requests, which use UTF-8.
        marketNet.getStocksParInfo(info.getSymbol(), new TextHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.e("网络错误：getStocksParInfo()");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (!TextUtils.isEmpty(s)) {
                    // The raw reply, the stock and the type travel to MyHandler as one
                    // STOCK_PARINFO message, so parsing and adapter updates happen on the main
                    // thread.
                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putSerializable("stockInfo", info);
                    msg.setData(bundle);
                    msg.what = STOCK_PARINFO;
                    msg.obj = s;
                    mHandler.sendMessage(msg);
                } else {
                    LogUtils.e("响应数据为空：getStocksParInfo()");
                }
            }
        });
    }

    /**
     * 处理股票数据
     * @param jsonStr
     * @param stockInfo
     * @param type 0:持仓
     */
    private void dealStocks(String jsonStr, final StockInfo stockInfo, int type) {
        try {
            //处理数据
            String[] ary = jsonStr.substring(jsonStr.indexOf("\"") + 1, jsonStr.lastIndexOf("\"")).split("~");
            // Fewer than 48 fields counts as no data; index 48 is read only when the reply has
            // more than 48 fields.
            if (ary != null && ary.length >= 48) {
                stockInfo.setStockCode(ary[2]);
                stockInfo.setStockName(ary[1]);
                stockInfo.setTradePrice(StringUtils.formatValue(ary[3], "#0.00"));
                stockInfo.setPriceChange(StringUtils.formatValue(ary[31], "#0.00"));//涨跌值
                stockInfo.setPriceChangeRate(StringUtils.formatValue(ary[32], "#0.00"));//涨跌率
                stockInfo.setPriceBuy(StringUtils.formatValue(ary[9], "#0.00"));
                stockInfo.setPriceSell(StringUtils.formatValue(ary[19], "#0.00"));
                stockInfo.setSettlementPrice(StringUtils.formatValue(ary[4], "#0.00"));
                stockInfo.setOpenPrice(StringUtils.formatValue(ary[5], "#0.00"));
                stockInfo.setHighPrice(StringUtils.formatValue(ary[33], "#0.00"));
                stockInfo.setLowPrice(StringUtils.formatValue(ary[34], "#0.00"));
                stockInfo.setTradeVolume(ary[36]);//成交量
                stockInfo.setTradeAmount(ary[37]);//成交额
                stockInfo.setTradeTime(ary[30]);
                //市盈
                stockInfo.setPer(StringUtil.dealNullStr(ary[39],"---"));
                //市净
                stockInfo.setPb(ary[46]);
                stockInfo.setTotalCap(ary[45]);
                stockInfo.setCirculateCap(ary[44]);
                stockInfo.setTurnoverRate(StringUtils.formatValue(ary[38],"#0.00"));
                //振幅
                stockInfo.setAmplitude(StringUtil.dealNullStr(ary[43]));
                //涨停
                StringUtil.dealNullStr(ary.length > 48 ? ary[48] : "");
                //跌停
                StringUtil.dealNullStr(ary[47]);

                // Type 0 means the stock belongs to the holding list, the only type getMarketIndex
                // schedules.
                switch (type) {
                    case 0:
                        //计算用户收益
                        float buyPrice = StringUtil.parseFloat(stockInfo.getUserBuyPrice(), 0.0f);
                        float holdCount = StringUtil.parseFloat(stockInfo.getUserHoldCount(), 0.0f);
                        float curPrice = StringUtil.parseFloat(stockInfo.getTradePrice(), 0.0f);
                        // Profit is (current price minus cost price) times quantity: cost 10.00,
                        // 500 shares and price 11.00 give 500.00, and the rate 500 / (10.00 × 500)
                        // gives 10.00%.
                        float profit = (curPrice - buyPrice) * holdCount;
                        // A current price of 0 counts as no quote yet, so profit and rate show
                        // zero instead of a full loss.
                        if (curPrice == 0.0f) {
                            stockInfo.setUserProfit("0.00");
                            stockInfo.setUserProfitRate("0.00%");
                        } else {
                            stockInfo.setUserProfit(StringUtil.formatValue(profit, "#0.00"));
                            float profitRate = profit / (buyPrice * holdCount);
                            stockInfo.setUserProfitRate(StringUtil.formatValue(profitRate, "#0.00%"));
                        }
                        //持仓股票
                        adapterHold.notifyDataSetChanged();
                        break;
                }
            } else {
                LogUtils.e("个股详情数据为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the full record list for this combination, since the card shows only two
            // records.
            case R.id.tv_more_record://查看更多调仓记录
                Intent intent = new Intent(this,AdjustRecordActivity.class);
                intent.putExtra("sgID", sgId);
                startActivity(intent);
                break;
            case R.id.btn_module_profit://收益
                // tabIndex picks the CombLinkActivity tab: 0 for profit here and 1 for holdings
                // below.
                intent = new Intent(this, CombLinkActivity.class);
                intent.putExtra("tabIndex", 0);
                intent.putExtra("sgID", sgId);
                startActivity(intent);
                break;
            case R.id.btn_module_analyze: //分析
                showToast("此功能暂未开放");
                break;
            case R.id.btn_module_holdstock: //持仓
                intent = new Intent(this, CombLinkActivity.class);
                intent.putExtra("tabIndex", 1);
                intent.putExtra("sgID", sgId);
                startActivity(intent);
                break;
            case R.id.btn_tiaoc:
                // The button does nothing until the combination id, its detail and the advisor
                // info are loaded.
                if (!TextUtils.isEmpty(sgId) && invertInfo != null && mInfo != null) {
                    // The owner, whose simulated user id matches the combination's, goes to the
                    // adjustment screen, and its OK result reloads capital, holdings and records.
                    if (mInfo != null && mInfo.getSimUid().equals(SharedKit.getUserId(this))) {
                        intent = new Intent(this, AdjustStorageActivity.class);
                        intent.putExtra("sgID", sgId);
                        startActivityForResult(intent, ADJUST_STORAGE);
                    } else {
                        // Non-owners must pass Config's login check before the subscription dialog
                        // opens.
                        if (Config.getInstance().isLoginOperate(this)) {

                            final SubscribeCombDialog dialog = new SubscribeCombDialog(this, R.style.DialogTheme);
                            // Adds one so the start day itself counts: on the start date this
                            // gives 1.
                            int runDay = DateUtils.daysBetween("yyyy-MM-dd", mInfo.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd")) + 1;
                            String fee = "0";
                            if (!"Y".equals(mInfo.getIsFree())) {
                                fee = StringUtil.formatValue(mInfo.getSubscribeFee(), "#0.00");
                            }
                            // mTotalProfit comes from the latest profit tick and stays null until
                            // a tick has run with the capital data loaded.
                            dialog.setSubscribeCombInfo("" + runDay, mTotalProfit, mInfo.getTargetYield(), fee);
                            dialog.setDialogListener(new SubscribeCombDialog.DialogCalbackListener() {
                                @Override
                                public void cancel() {

                                }

                                @Override
                                public void confirm() {
                                    // A free combination subscribes directly with amount "0"; a
                                    // paid one goes through the order preview, whose OK result
                                    // arrives as FINISH_ACTIVITY.
                                    if ("Y".equals(mInfo.getIsFree())) {
                                        subscribeComb("0");
                                    } else {
                                        // The preview gets the combination, advisor and fee
                                        // details it shows and pays for.
                                        Intent intt = new Intent(CombDetailActivity.this, OrderPreviewActivity.class);
                                        intt.putExtra("sgID", sgId);
                                        intt.putExtra("sgName", mInfo.getSgName());
                                        intt.putExtra("iaId", mInfo.getIaId());
                                        intt.putExtra("iaName", invertInfo.getIaName());
                                        intt.putExtra("simUid", invertInfo.getSimUid());
                                        intt.putExtra("runningTime", mInfo.getRunningTime());
                                        intt.putExtra("subscribeFee", mInfo.getSubscribeFee());
                                        startActivityForResult(intt, FINISH_ACTIVITY);
                                    }
                                }
                            });
                            dialog.show();
                        }
                    }
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.lay_share:
                // Sharing needs both the detail and the advisor, since the text uses the running
                // time, target yield, fee and advisor name.
                if(mInfo !=null && invertInfo!=null) {
                    JSMobileConfig share = new JSMobileConfig(this);
                    share.shareContext("http://share.example/group/detail/" + sgId, "有一个组合可在" + mInfo.getRunningTime() + "内获得" + StringUtil.formatValue(mInfo.getTargetYield(), "#0.00") + "% 的收益",
                            invertInfo.getIaName() + "创建的组合，预计运行" + mInfo.getRunningTime() + "天，获得" + StringUtil.formatValue(mInfo.getTargetYield(), "#0.00") + "% 的收益，" + StringUtil.formatValue(StringUtil.dealNullStr(mInfo.getSubscribeFee(), "0"), "#0.00") + " 元订阅，快来看看吧~");
                }else{
                    showToast("信息不全，无法分享");
                }
                break;


        }

    }

    /**
     * 处理UI及业务逻辑
     */
    private class MyHandler extends Handler {
        /**
         * Runs on the main thread and is the only place that applies quote replies and the
         * recomputed yields to the views.
         */
        @Override
        public void handleMessage(Message msg) {
            String strStocksParInfo = "";
            StockInfo stock;
            int type = -1;
            float profit = 0;
            String price = "";
            Bundle bundle = null;
            float totalProfit = 0.0f;
            switch (msg.what){
                case SUCCESS:
                    showToast((String)msg.obj);
                    break;
                case ERROR:
                    showToast((String)msg.obj);
                    break;
                // The stock taken from the bundle is parsed and updated by dealStocks, which then
                // refreshes the holding adapter.
                case STOCK_PARINFO: //个股详情
                    strStocksParInfo = (String)msg.obj;
                    bundle = msg.getData();
                    stock = (StockInfo)bundle.getSerializable("stockInfo");
                    type = bundle.getInt("type");
                    dealStocks(strStocksParInfo, stock,type);
                    break;
                case CACULAR_PROFIT: //实时计算收益
                    // Nothing is computed until the capital reply has filled initBalance and
                    // yestTotalCap.
                    if(initBalance == null || yestTotalCap == null){
                        break;
                    }
                    // Market value is the sum of price times quantity over the holdings. Example:
                    // usable 40000 plus 1000 shares at 62 gives total assets 102000; against
                    // 100000 yesterday that is 2000, or 2.00%; against an initial 100000 the total
                    // yield is also 2.00%.
                    float marketValue = 0.0f;
                    for (StockInfo info : sgHoldList) {
                        float mHoldCount = StringUtil.parseFloat(info.getUserHoldCount(), 0.0f);
                        float mCurPrice = StringUtil.parseFloat(info.getTradePrice(), 0.0f);
                        //昨收盘
                        float yestPrice = StringUtil.parseFloat(info.getSettlementPrice(), 0.0f);
                        marketValue = marketValue + mCurPrice * mHoldCount;
                    }
                    //当前总资产
                    float totalCap = StringUtil.parseFloat(useableBalance, 0.0f) + marketValue;
                    //当日盈亏 = 当前总资产-昨日结束时的总资产
                    profit = totalCap - StringUtil.parseFloat(yestTotalCap, 0.0f);
                    //日收益率
                    totalProfit = profit / StringUtil.parseFloat(yestTotalCap, 0.0f);
                    price = StringUtil.formatValue(totalProfit, "#0.00%");
                    //总收益率 = (当前总资产-平台预设余额) / 平台预设金额
                    profit = (totalCap - StringUtil.parseFloat(initBalance, 0.0f)) / StringUtil.parseFloat(initBalance, 0.0f);
                    mTotalProfit = StringUtil.formatValue(profit, "#0.00%");

                    // Only mRunStatus 1 shows the result mark here and chooses its image. Any
                    // other value hides the mark on every tick, except for an ended combination,
                    // whose mark setCombDetailToView chose from its detail.
                    if (mRunStatus==1) {
                        float endYield = StringUtil.parseFloat(mInfo.getTargetYield(), 0.0f);
                        if (profit >= endYield) {
                            imgCompleteMark.setImageResource(R.mipmap.icon_combin_markup);
                        } else if (profit <= StringUtil.parseFloat(mInfo.getEndYield(),0.0f)){
                            imgCompleteMark.setImageResource(R.mipmap.icon_inloss);
                        }else{
                            imgCompleteMark.setImageResource(R.mipmap.icon_comb_undone);
                        }
                        imgCompleteMark.setVisibility(View.VISIBLE);
                    }else if (mInfo == null || !"E".equalsIgnoreCase(mInfo.getRunStatus())) {
                        imgCompleteMark.setVisibility(View.GONE);
                    }
                    // A leading single minus sign turns the figure green, otherwise red, as for
                    // the advisor's yield.
                    if (price.lastIndexOf("-")==0) {
                        tvDayProfit.setTextColor(res.getColor(R.color.green));
                    } else {
                        tvDayProfit.setTextColor(res.getColor(R.color.text_red));
                    }
                    if (mTotalProfit.lastIndexOf("-")==0) {
                        tvTotalProfit.setTextColor(res.getColor(R.color.green));
                    } else {
                        tvTotalProfit.setTextColor(res.getColor(R.color.text_red));
                    }
                    tvDayProfit.setText(price);
                    tvTotalProfit.setText(mTotalProfit);
                    // Each stock's share is its market value over total assets: 62000 out of
                    // 102000 gives 60.78%.
                    for (StockInfo holdStock : sgHoldList) {
                        float hc = StringUtil.parseFloat(holdStock.getUserHoldCount(), 0.0f);
                        float cp = StringUtil.parseFloat(holdStock.getTradePrice(), 0.0f);
                        //计算股票仓位
                        float sp = cp * hc / totalCap;
                        holdStock.setShipSpace(StringUtil.formatValue(sp,"#0.00%"));
                    }
                    adapterHold.notifyDataSetChanged();
                    break;
                case SDK_PAY_FLAG:
                    // PayResult wraps the result map carried by the message and exposes its status
                    // and result text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CombDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CombDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 订阅组合
     * @param money
     */
    private void subscribeComb(String money){
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        // The login token header is added to the shared client before requests made on the user's
        // behalf.
        HttpClientContext.getInstance().addTokenHeader(this);

        net.subscribeComb(sgId, money, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
                showToast(ERROR);
                System.out.println("subscribeComb订阅组合================网络错误：" + str);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                System.out.println("subscribeComb订阅组合================访问成功：" + str);
                try {
                    JSONObject response = new JSONObject(str);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        showToast("订阅成功");
                        // On success the page switches to the subscribed state, matching the
                        // unlocked views that setCombDetailToView shows to subscribers.
                        mInfo.setSubscribed(true);
                        btnTiaoc.setText("已订阅");
                        btnTiaoc.setEnabled(false);
                        lvRecord.setVisibility(View.VISIBLE);
                        layLockRecord.setVisibility(View.GONE);
                        lvHoldStock.setVisibility(View.VISIBLE);
                        layLockHoldStock.setVisibility(View.GONE);
                        lvRecord.requestLayout();
                        lvHoldStock.requestLayout();
                        scrollView.requestLayout();

                        // Subscribing can change the user's tags, so the push tags are fetched
                        // again and rebound.
                        getUserIdentify();
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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
     * 获取用户余额
     */
    private void getUserBalance() {
        if (combNet == null) {
            combNet = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        HttpClientContext.getInstance().addTokenHeader(this);

        combNet.getUserBalance(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("getUserBalance获取用户余额================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getUserBalance获取用户余额================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        // The balance is read from a usable_money object inside the response and
                        // then from its own usable_money field, and stored formatted to two
                        // decimals.
                        JSONObject data = response.optJSONObject("usable_money");
                        if (data != null) {
                            //获取用户余额:可用资金
                            String useableMoney = data.optString("usable_money");
                            SharedKit.saveUserBalance(CombDetailActivity.this, StringUtil.formatValue(useableMoney, "#0.00"));
                        }
                    } else {
                        code = response.optInt("code");
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled adjustment or order changes nothing on
        // this page.
        if(resultCode == RESULT_OK)
            switch (requestCode)
            {
                case ADJUST_STORAGE://调仓完成
                    //初始化资产,获取组合当前持仓
                    cacularProfit();
                    //获取调仓记录
                    getAdjustStorageRecord();
                    break;
                case FINISH_ACTIVITY:// 完成订阅
                    if (data != null) {
                        // payWay "balance" means the payment finished in the preview screen, so
                        // this page only shows the subscribed state and refreshes tags and the
                        // stored balance.
                        if(data.getStringExtra("payWay").equals("balance")){

                            showToast("订阅成功");
                            mInfo.setSubscribed(true);
                            btnTiaoc.setText("已订阅");
                            btnTiaoc.setEnabled(false);
                            lvRecord.setVisibility(View.VISIBLE);
                            layLockRecord.setVisibility(View.GONE);
                            lvHoldStock.setVisibility(View.VISIBLE);
                            layLockHoldStock.setVisibility(View.GONE);
                            lvRecord.requestLayout();
                            lvHoldStock.requestLayout();
                            scrollView.requestLayout();

                            getUserIdentify();
                            getUserBalance();
                        }else {
                            // Any other pay way subscribes from here, sending "0" for a free
                            // combination and the fee otherwise.
                            if ("Y".equals(mInfo.getIsFree())) {
                                subscribeComb("0");
                            } else {
                                subscribeComb(mInfo.getSubscribeFee());
                            }
                        }
                    }

                    break;
                default:
                    break;
            }
    }

    /**
     * 获取用户标签
     */
    private void getUserIdentify() {
        if (userNet == null) {
            userNet = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        HttpClientContext.getInstance().addTokenHeader(this);

        userNet.getUserIdentify(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
                showToast(ERROR);
                System.out.println("getUserIdentify获取用户标签================网络错误：" + str);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                System.out.println("getUserIdentify获取用户标签================访问成功：" + str);
                try {
                    JSONObject response = new JSONObject(str);
                    int code = response.optInt("code");
                    if (code == 20000) {
                        JSONArray tags = response.optJSONArray("data");
                        // Non-empty tags are joined with commas, so ["a", "", "b"] gives "a,b"; an
                        // empty or missing array gives an empty string.
                        String strTags = "";
                        if (tags != null && tags.length() > 0) {
                            String tag = "";
                            for (int k = 0; k < tags.length(); k++) {
                                tag = StringUtil.dealNullStr(tags.optString(k));
                                if (!TextUtils.isEmpty(tag)) {
                                    if (TextUtils.isEmpty(strTags)) {
                                        strTags = tag;
                                    } else {
                                        strTags = strTags + "," + tag;
                                    }
                                }
                            }
                        }
                        //重新设置推送标签
                        PushUtils.getInstance().resetBindTags(CombDetailActivity.this, strTags);
                    } else {
                        code = response.optInt("code");
                        showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(CombDetailActivity.this);
                        }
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
}
