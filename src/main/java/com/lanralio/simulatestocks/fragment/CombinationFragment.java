/*
 * Shows three paged lists of combinations, one per tab, and fetches each page from ICombNet using
 * filter, sort and paging parameters kept per tab in map. onCreateView registers a receiver for
 * the message icon and runs findView. findView builds the parameter map, the tab lists and TabBar,
 * the sort animations and option data, then requests the first page of tab 0. Tab switches, the
 * sort popup, the filter popup, pull-to-refresh and load-more each edit the current tab's map
 * entry and call getCombList, whose handler parses the rows into that tab's list through
 * dealCombDatas. The filter popup rebuilds its option lists from map each time it opens, and the
 * style grid keeps the checked style ids in styleIds, capped at three by addStyleCheckCount.
 */
package com.lanralio.simulatestocks.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.common_library.tabbar.TabBar;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.MessageHomeActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.combination.CombStyleItem;
import com.lanralio.simulatestocks.combination.FilterConditionAdapter;
import com.lanralio.simulatestocks.combination.FilterMultipleCombAdapter;
import com.lanralio.simulatestocks.combination.SortConditionAdapter;
import com.lanralio.simulatestocks.combination.SubscriptionAdapter;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.sqlitedo.CombStyleDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 组合首页
 */

public class CombinationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {

    /**
     * Broadcast action that makes MyBroadcastReceive switch the message icon to its highlighted
     * image; OPEN_MESSAGE below switches it back, and onCreateView registers both.
     */
    public static final String NEW_MESSAGE = "com.lanralio.simulatestocks.fragment.combination.new_message";
    public static final String OPEN_MESSAGE = "com.lanralio.simulatestocks.fragment.combination.open_message";

    private RelativeLayout layMsg;
    private RelativeLayout laySearch;
    private ImageView imgMsg;
    private ImageView imgArrow;
    private RadioGroup radioGroup;
    private LinearLayout laySort;
    private LinearLayout layFilter;
    private TextView tvSortName;
    private TextView viewLine;

    private View view;
    /**
     * Weak reference to this fragment; onCreateView reads the activity through it, and
     * showFilterPopWindow hands the fragment to FilterMultipleCombAdapter.
     */
    private WeakReference<CombinationFragment> weak;
    /**
     * Activity handle used for toasts, receivers, inflating and adapter contexts; each use calls
     * get() directly.
     */
    private WeakReference<MainActivity> weakReference;
    /**
     * Kept in a field so onDestroy can unregister the same instance, and so onCreateView can drop
     * an earlier one before registering again.
     */
    private MyBroadcastReceive myReceive;
    /**
     * Created lazily by getCombList or getCombStyleList from Config's net factory, then reused for
     * every request.
     */
    private ICombNet net;
    private LayoutInflater mInflater;

    /**
     * Tab titles. Their order fixes the tab index used everywhere: 0 for 预约中, 1 for 运行中, 2 for
     * 已结束, matching the keys of map and the order of tabViews.
     */
    private String[] tabs = {"预约中", "运行中", "已结束"};
    /**
     * Holds the three tab containers in tab order, so changeInfoView can show the one at the
     * selected index and hide the rest.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    private View mViewOrding;
    private View mViewRunning;
    private View mViewFinished;

    private PullableListView lvOrding;
    private PullableListView lvRunning;
    private PullableListView lvFinished;
    private PullRefreshLayout refreshLayoutOrding;
    private PullRefreshLayout refreshLayoutRunning;
    private PullRefreshLayout refreshLayoutFinished;
    private LinearLayout layNullOrding;
    private LinearLayout layNullRunning;
    private LinearLayout layNullFinished;
    private RelativeLayout layoutNullOrding;
    private RelativeLayout layoutNullRunning;
    private RelativeLayout layoutNullFinished;

    /**
     * 排序数据源
     */
    private SortConditionAdapter adapterSort;
    /**
     * Kept so onItemClick can dismiss the sort popup once an option is picked.
     */
    private PopupWindow popSortView; //排序下拉
    /**
     * Sort options for the current tab, rebuilt by initSortDatas; each item's sign mark is the
     * orderIndex value sent with the list request.
     */
    private ArrayList<CombStyleItem> sortList = new ArrayList<>();
    /**
     * 筛选条件界面
     */
    private FilterConditionAdapter adapterDeadline;
    private FilterConditionAdapter adapterPrice;
    private FilterMultipleCombAdapter adapterStyle;
    /**
     * Kept so the confirm and close buttons can dismiss the filter popup.
     */
    private PopupWindow popFilterView; //筛选下拉

    private TabBar tabBar;
    /**
     * Index of the tab whose map entry and list are being edited. The map field below holds one
     * parameter map per tab under this index. getCombList's success handler swaps it temporarily
     * to the tab that sent the request.
     */
    private int tabIndex = 0;//当前选中的tab
    /**
     * 排序箭头动画
     **/
    private RotateAnimation showArrowAnim;
    private RotateAnimation hiddenArrowAnim;

    /**
     * 筛选结果和条件
     */
    private HashMap<Integer, HashMap<String, String>> map = new HashMap<>();
    /**
     * 组合列表数据源
     */
    private ArrayList<CombinationInfo> ordingDatas = new ArrayList<>();
    /**
     * Each row list is shared with its SubscriptionAdapter from findTabView, so the code changes
     * the lists in place and calls notifyDataSetChanged instead of replacing them.
     */
    private ArrayList<CombinationInfo> runningDatas = new ArrayList<>();
    private ArrayList<CombinationInfo> finishedDatas = new ArrayList<>();
    /**
     * Option lists for the filter popup grids. deadlineList and priceList are filled in a fixed
     * order, with 不限 first at index 0, and completeFilter and setFilterDataToView depend on that
     * order.
     */
    private ArrayList<CombStyleItem> deadlineList = new ArrayList<>();
    private ArrayList<CombStyleItem> priceList = new ArrayList<>();
    /**
     * Style options: 不限 with id -1 at index 0, then styles from the local database or from the
     * server.
     */
    private ArrayList<CombStyleItem> styleList = new ArrayList<>();
    private SubscriptionAdapter adapterOrding;
    private SubscriptionAdapter adapterRunning;
    private SubscriptionAdapter adapterFinished;

    /**
     * 动画
     **/
    private Animation showAlphaAnim;
    private Animation hiddenAlphaAnim;

    /**
     * Set by showSortAlphaView and cleared by hiddenSortAlphaView.
     */
    private boolean isSortAlphaLayoutShow = false;//排序视图完全显示
    /**
     * Ids of the styles checked in the filter popup, in the order they were checked.
     * completeFilter joins them into combStyle, and addStyleCheckCount locks the other styles once
     * the list holds three.
     */
    private ArrayList<Integer> styleIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<>(this);
        // The activity is cast to MainActivity, so a host of any other type throws
        // ClassCastException here.
        weakReference = new WeakReference<>((MainActivity) weak.get().getActivity());
        view = inflater.inflate(R.layout.fragment_combhome, container, false);
        mInflater = weakReference.get().getLayoutInflater();

        // The same fragment instance can get onCreateView again for a new view while this field
        // lives on; unregistering first keeps a single registration per instance.
        if (myReceive != null) {
            weakReference.get().unregisterReceiver(myReceive);
        }
        myReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NEW_MESSAGE);
        filter.addAction(OPEN_MESSAGE);
        weakReference.get().registerReceiver(myReceive, filter);

        // findView runs last because it reads views from the layout inflated above, and it starts
        // the first list request.
        findView();
        return view;
    }

    private void findView() {
        layMsg = (RelativeLayout) view.findViewById(R.id.lay_msg);
        laySearch = (RelativeLayout) view.findViewById(R.id.lay_search);
        imgMsg = (ImageView) view.findViewById(R.id.img_msg);
        imgArrow = (ImageView) view.findViewById(R.id.img_sort_arrow);
        radioGroup = (RadioGroup) view.findViewById(R.id.tabbar);
        laySort = (LinearLayout) view.findViewById(R.id.lay_sort);
        layFilter = (LinearLayout) view.findViewById(R.id.lay_filter);
        tvSortName = (TextView) view.findViewById(R.id.tv_sort_name);
        viewLine = (TextView) view.findViewById(R.id.view_line);

        // Header clicks all go to onClick, which switches on the view id.
        laySearch.setOnClickListener(this);
        layMsg.setOnClickListener(this);
        laySort.setOnClickListener(this);
        layFilter.setOnClickListener(this);
        // The message icon starts from the static MainActivity.hasNewMsg flag; the receiver and
        // onHiddenChanged keep it current afterward.
        if (MainActivity.hasNewMsg) {
            imgMsg.setImageResource(R.mipmap.icon_message_sel);
        } else {
            imgMsg.setImageResource(R.mipmap.icon_message_nomal);
        }

        // Order matters here. initMap must come before findTabView, because the TabBar callbacks
        // and getCombList read map entries. findTabView must come before getCombList, so the list
        // adapters exist when dealCombDatas notifies them.
        initMap();
        findTabView();
        initSortSelectView();
        // Requests page 1 for tab 0, the tab selected at start.
        getCombList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the icon is re-read from MainActivity.hasNewMsg, so
        // changes made to the flag while hidden show up.
        if (!hidden) {
            if (MainActivity.hasNewMsg) {
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            } else {
                imgMsg.setImageResource(R.mipmap.icon_message_nomal);
            }
        }
    }

    /**
     * 初始化筛选条件map
     */
    private void initMap() {
        // Builds one parameter map per tab under keys 0, 1 and 2. An empty runningTime, isFree or
        // combStyle means no filter, and every tab starts on page 1 with 10 rows per page.
        for (int i = 0; i < 3; i++) {

            HashMap<String, String> m = new HashMap<>();
            m.put("runningTime", "");
            m.put("isFree", "");
            m.put("combStyle", "");//风格条件：支持多种风格，用“，”隔开。
            // All three entries start with runStatus T; the TabBar callbacks overwrite it with R
            // or E when tab 1 or 2 is selected.
            m.put("runStatus", "T");
            m.put("pageIndex", "1");
            m.put("pageSize", "10");
            // Each default sort is one of the sign marks initSortDatas builds for that tab, so
            // setSortDataToView can check it and the tab listener can label it: target_yield for
            // tab 0, total_asset for tabs 1 and 2.
            if (i == 0) {
                m.put("orderIndex", "target_yield");
            } else if (i == 1) {
                m.put("orderIndex", "total_asset");
            } else if (i == 2) {
                m.put("orderIndex", "total_asset");
            }
            map.put(i, m);
        }
    }

    /**
     * Sends the current tab's map entry as the request, in the order runningTime, isFree,
     * combStyle, runStatus, orderIndex, pageIndex, pageSize.
     */
    private void getCombList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }

        System.out.println("打印组合期限变更前信息：==== " + map.get(tabIndex).get("runningTime"));
        System.out.println("打印组合价格变更前信息：==== " + map.get(tabIndex).get("isFree"));
        System.out.println("打印组合风格变更前信息：==== " + map.get(tabIndex).get("combStyle"));
        System.out.println("打印组合排序变更前信息：==== " + map.get(tabIndex).get("orderIndex"));
        System.out.println("打印组合运行变更前信息：==== " + map.get(tabIndex).get("runStatus"));
        // The tab and page are captured at send time, because the user may switch tabs or page
        // again before the response arrives.
        final int reqTab = tabIndex;
        // Kept as the raw string so the failure handler can compare it with the entry's value when
        // the response comes back.
        final String reqPage = map.get(tabIndex).get("pageIndex");

        net.getCombList(
                map.get(tabIndex).get("runningTime")
                , map.get(tabIndex).get("isFree")
                , map.get(tabIndex).get("combStyle")
                , map.get(tabIndex).get("runStatus")
                , map.get(tabIndex).get("orderIndex")
                , map.get(tabIndex).get("pageIndex")
                , map.get(tabIndex).get("pageSize")
                , new TextHttpResponseHandler("UTF-8") {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        weakReference.get().showToast(400);
                        System.out.println("getCombList获取组合列表================网络错误：" + s);
                        // A failed load-more rolls its page number back, so the next load-more
                        // asks for the same page again. Example: onLoadMore moved the tab from "2"
                        // to "3" and the request fails; the entry still reads "3", so it becomes
                        // "2". If the entry changed meanwhile, say a refresh set it to "1", it is
                        // left alone. Page-1 requests are never rolled back.
                        int reqPageNo = StringUtil.parseInt(reqPage, 1);
                        if (reqPageNo > 1 && reqPage.equals(map.get(reqTab).get("pageIndex"))) {
                            map.get(reqTab).put("pageIndex", String.valueOf(reqPageNo - 1));
                        }
                        // Stops the spinner of the tab that sent the request, not of the tab now
                        // shown, passing 1 as the result.
                        if (reqTab == 0) {
                            refreshFinish(refreshLayoutOrding, 1);
                        } else if (reqTab == 1) {
                            refreshFinish(refreshLayoutRunning, 1);
                        } else {
                            refreshFinish(refreshLayoutFinished, 1);
                        }
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        System.out.println("getCombList================访问成功：" + s);
                        // dealCombDatas reads tabIndex to pick the list and the map entry, so
                        // tabIndex is set to the requesting tab for the parse and restored in
                        // finally. Example: tab 1 requested, then the user moved to tab 2; the
                        // rows land in runningDatas and tabIndex reads 2 again afterward.
                        final int shownTab = tabIndex;
                        tabIndex = reqTab;
                        try {
                            JSONObject response = new JSONObject(s);
                            // Only code 20000 is parsed as data. Any other code is passed to
                            // showToast, and codes 10010, 10011 and 10012 also clear the stored
                            // login through SharedKit.
                            if (response.optInt("code") == 20000) {
                                JSONObject data = response.optJSONObject("data");
                                dealCombDatas(data);
                            } else {
                                int code = response.optInt("code");
                                weakReference.get().showToast(code);
                                if (code == 10010 || code == 10011 || code == 10012) {
                                    SharedKit.clearLogin(weakReference.get());
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON parse error and any other exception each end in a toast; the
                            // refresh layout is still stopped in finally.
                            e.printStackTrace();
                            weakReference.get().showToast("数据格式错误");
                        } catch (Exception e) {
                            e.printStackTrace();
                            weakReference.get().showToast("异常错误");
                        } finally {
                            // Runs after data, error code or exception while tabIndex still names
                            // the requesting tab, so that tab's refresh layout is stopped with the
                            // result 0 in every case this handler reaches.
                            if (tabIndex == 0) {
                                refreshFinish(refreshLayoutOrding, 0);
                            } else if (tabIndex == 1) {
                                refreshFinish(refreshLayoutRunning, 0);
                            } else {
                                refreshFinish(refreshLayoutFinished, 0);
                            }
                            tabIndex = shownTab;
                        }
                    }
                });
    }

    /**
     * Turns one page of the response into CombinationInfo rows appended to the current tab's list,
     * then decides whether load-more stays on. A null data object changes nothing.
     */
    private void dealCombDatas(JSONObject data) {
        if (data != null) {
            int total = data.optInt("total");
            // Number of pages at 10 rows each, rounded up. A total of 25 gives 25 / 10 = 2 with
            // remainder 5, so 3 pages; a total of 20 gives exactly 2; a total of 0 or missing
            // gives 0.
            int totalPage = 0;
            if (total > 0) {
                totalPage = total / 10;
                if ((total % 10) != 0) {
                    totalPage = totalPage + 1;
                }
            }
            // A page-1 response replaces the list. It is cleared and load-more turned off before
            // rows are added, so a refresh, sort or filter change never mixes new rows with old
            // ones.
            if ("1".equals(map.get(tabIndex).get("pageIndex"))) {
                switch (tabIndex) {
                    case 0:
                        ordingDatas.clear();
                        adapterOrding.notifyDataSetChanged();
                        lvOrding.setLoadMoreEnable(false);
                        break;
                    case 1:
                        runningDatas.clear();
                        adapterRunning.notifyDataSetChanged();
                        lvRunning.setLoadMoreEnable(false);
                        break;
                    case 2:
                        finishedDatas.clear();
                        adapterFinished.notifyDataSetChanged();
                        lvFinished.setLoadMoreEnable(false);
                        break;
                    default:
                        break;
                }
            }
            // With no rows nothing more happens. After a page-1 response the list stays empty with
            // load-more off; after a later page the list and load-more state stay as they were.
            JSONArray rows = data.optJSONArray("rows");
            if (rows != null && rows.length() > 0) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject jobRow = rows.optJSONObject(i);
                    CombinationInfo combInfo = new CombinationInfo();
                    combInfo.setSgId(jobRow.optString("sg_id"));
                    combInfo.setSgName(jobRow.optString("sg_name"));
                    combInfo.setIaId(jobRow.optString("ia_id"));
                    // Fields passed through StringUtil.dealNullStr get the fallback given as its
                    // second argument, for example "2" for target_yield and "0" for runing_time;
                    // the counted fields are then parsed with a default of 0.
                    combInfo.setTargetYield(StringUtil.dealNullStr(jobRow.optString("target_yield"), "2"));
                    combInfo.setEndYield(StringUtil.dealNullStr(jobRow.optString("end_yield"), "-1"));
                    combInfo.setStartTime(jobRow.optString("start_time"));
                    combInfo.setEndTime(jobRow.optString("end_time"));
                    combInfo.setRunStatus(jobRow.optString("run_status"));
                    combInfo.setProfitStatus(StringUtil.parseInt(StringUtil.dealNullStr(jobRow.optString("profit_status")), 0));
                    combInfo.setOverTime(jobRow.optString("over_time"));
                    combInfo.setRunningTime(StringUtil.dealNullStr(jobRow.optString("runing_time"), "0"));
                    // The end time shown is the start time plus runing_time days, in the
                    // yyyy-MM-dd pattern, and it replaces the end_time read above. For runing_time
                    // "30" it is the date 30 days after start_time.
                    if (!TextUtils.isEmpty(combInfo.getStartTime()) && !TextUtils.isEmpty(combInfo.getRunningTime())) {
                        combInfo.setEndTime(DateUtils.addDayToNewDate("yyyy-MM-dd", combInfo.getStartTime(), StringUtil.parseInt(combInfo.getRunningTime(), 0)));
                    }
                    combInfo.setSgStyleIds(jobRow.optString("sg_style_id"));
                    combInfo.setIsFree(jobRow.optString("is_free"));
                    combInfo.setSubscribeFee(StringUtil.dealNullStr(jobRow.optString("subscibe_fee"), "0"));
                    combInfo.setSubscribed(jobRow.optBoolean("is_subscibe"));
                    combInfo.setTotalYield(jobRow.optString("total_yield"));//组合总收益
                    combInfo.setYield(jobRow.optString("yield"));//组合当前收益
                    combInfo.setSubscribeNum(StringUtil.parseInt(StringUtil.dealNullStr(jobRow.optString("subscibes_num")), 0));//约买用户数量
                    combInfo.setRemainDay(StringUtil.parseInt(StringUtil.dealNullStr(jobRow.optString("real_run_time")), 0));//剩余天数
                    combInfo.setSubscribed(jobRow.optBoolean("is_subscibe"));
                    // Advisor fields come from the nested ia_info object when it is present, and
                    // its ia_id replaces the row's own ia_id read above. The photo URL is a fixed
                    // prefix plus user_image_path.
                    JSONObject iaInfo = jobRow.optJSONObject("ia_info");
                    if (iaInfo != null) {
                        combInfo.setIaId(iaInfo.optString("ia_id"));
                        combInfo.setIaName(iaInfo.optString("ia_name"));
                        combInfo.setOrganization(StringUtil.dealNullStr(iaInfo.optString("organization")));
                        combInfo.setUserPhotoUrl("http://files.example" + StringUtil.dealNullStr(iaInfo.optString("user_image_path")));
                        combInfo.setCertifyName(iaInfo.optString("certification_name"));
                        combInfo.setTags(StringUtil.dealNullStr(iaInfo.optString("tags")));
                        combInfo.setSignature(StringUtil.dealNullStr(iaInfo.optString("signature")));
                        combInfo.setSimUid(iaInfo.optString("sim_uid"));
                        combInfo.setYearYield(StringUtil.dealNullStr(iaInfo.optString("year_yield"), "0"));
                        combInfo.setSgSuccess(iaInfo.optInt("sg_success"));
                        combInfo.setSgFailure(iaInfo.optInt("sg_failure"));
                    }
                    // Style names are joined with commas and no trailing comma: an array holding
                    // names a and b gives "a,b", and a missing or empty array gives "".
                    JSONArray jayStyles = jobRow.optJSONArray("style");
                    String styleNames = "";
                    if (jayStyles != null && jayStyles.length() > 0) {
                        for (int k = 0; k < jayStyles.length(); k++) {
                            if (k == jayStyles.length() - 1) {
                                styleNames = styleNames + jayStyles.optString(k);
                            } else {
                                styleNames = styleNames + jayStyles.optString(k) + ",";
                            }
                        }
                    }
                    combInfo.setSgStyleNames(styleNames);
                    // Each row goes to the list of tabIndex, which getCombList's handler has set
                    // to the requesting tab.
                    switch (tabIndex) {
                        case 0:
                            ordingDatas.add(combInfo);
                            break;
                        case 1:
                            runningDatas.add(combInfo);
                            break;
                        case 2:
                            finishedDatas.add(combInfo);
                            break;
                        default:
                            break;
                    }
                }
                boolean canLoadMore = false;
                // Load-more stays on only while the page just loaded comes before the last page.
                // With 3 pages, page 2 enables it and page 3 disables it.
                if (StringUtil.parseInt(map.get(tabIndex).get("pageIndex"), 1) < totalPage) {
                    canLoadMore = true;
                }
                // The adapter is notified once per page, not once per row.
                switch (tabIndex) {
                    case 0:
                        adapterOrding.notifyDataSetChanged();
                        if (canLoadMore) {
                            lvOrding.setLoadMoreEnable(true);
                        } else {
                            lvOrding.setLoadMoreEnable(false);
                        }
                        break;
                    case 1:
                        adapterRunning.notifyDataSetChanged();
                        if (canLoadMore) {
                            lvRunning.setLoadMoreEnable(true);
                        } else {
                            lvRunning.setLoadMoreEnable(false);
                        }
                        break;
                    case 2:
                        adapterFinished.notifyDataSetChanged();
                        if (canLoadMore) {
                            lvFinished.setLoadMoreEnable(true);
                        } else {
                            lvFinished.setLoadMoreEnable(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 初始化筛选数据源
     */
    private void initFilterData() {
        // Rebuilds all three filter option lists with only their 不限 entries checked;
        // setFilterDataToView then applies the saved choices on top.
        initDeadlineDatas();
        initPriceDatas();
        initStyleDatas();
    }

    /**
     * 初始化排序数据源
     */
    private void initSortDatas() {
        // Called before each sort popup opens, so the options match the current tab; fresh items
        // are created every time.
        if (sortList != null) {
            sortList.clear();
        }
        // Tab 0 offers two sorts, and tabs 1 and 2 offer four each; the sign mark of the picked
        // one is sent as orderIndex.
        if (tabIndex == 0) { //0: 预约中 1: 运行中 2: 结束
            CombStyleItem item1 = new CombStyleItem();
            item1.setSignMark("target_yield");
            item1.setTitle("目标收益最高");
            sortList.add(item1);

            CombStyleItem item2 = new CombStyleItem();
            item2.setSignMark("subscibes_num");
            item2.setTitle("关注度最高");
            sortList.add(item2);
        } else if (tabIndex == 1) {
            CombStyleItem item1 = new CombStyleItem();
            item1.setSignMark("total_asset");
            item1.setTitle("当前收益最高");
            sortList.add(item1);

            CombStyleItem item2 = new CombStyleItem();
            item2.setSignMark("target_yield");
            item2.setTitle("目标收益最高");
            sortList.add(item2);

            CombStyleItem item3 = new CombStyleItem();
            item3.setSignMark("success_lv");
            item3.setTitle("交易胜率最高");
            sortList.add(item3);

            CombStyleItem item4 = new CombStyleItem();
            item4.setSignMark("subscibes_num");
            item4.setTitle("关注度最高");
            sortList.add(item4);
        } else if (tabIndex == 2) {
            CombStyleItem item1 = new CombStyleItem();
            item1.setSignMark("total_asset");
            item1.setTitle("实际收益最高");
            sortList.add(item1);

            CombStyleItem item2 = new CombStyleItem();
            item2.setSignMark("target_yield");
            item2.setTitle("目标收益最高");
            sortList.add(item2);

            CombStyleItem item3 = new CombStyleItem();
            item3.setSignMark("success_lv");
            item3.setTitle("交易胜率最高");
            sortList.add(item3);

            CombStyleItem item4 = new CombStyleItem();
            item4.setSignMark("real_run_time");
            item4.setTitle("运行天数最少");
            sortList.add(item4);
        }
    }

    /**
     * 初始化期限数据源
     */
    private void initDeadlineDatas() {
        // adapterDeadline stays null until showFilterPopWindow creates it, hence the check before
        // notifying.
        if (deadlineList != null) {
            deadlineList.clear();
            if (adapterDeadline != null) {
                adapterDeadline.notifyDataSetChanged();
            }
        }
        // The order is fixed: index 0 is 不限 and checked, then 半个月, 1个月, 2个月, 3个月 and 6个月 at 1 to
        // 5; setFilterDataToView maps a saved runningTime to these indexes.
        CombStyleItem item1 = new CombStyleItem();
        item1.setTitle("不限");
        item1.setChecked(true);
        deadlineList.add(item1);

        CombStyleItem item2 = new CombStyleItem();
        item2.setTitle("半个月");
        deadlineList.add(item2);

        CombStyleItem item3 = new CombStyleItem();
        item3.setTitle("1个月");
        deadlineList.add(item3);

        CombStyleItem item4 = new CombStyleItem();
        item4.setTitle("2个月");
        deadlineList.add(item4);

        CombStyleItem item5 = new CombStyleItem();
        item5.setTitle("3个月");
        deadlineList.add(item5);

        CombStyleItem item6 = new CombStyleItem();
        item6.setTitle("6个月");
        deadlineList.add(item6);


    }

    /**
     * 初始化费用数据源
     */
    private void initPriceDatas() {
        if (priceList != null) {
            priceList.clear();
            if (adapterPrice != null) {
                adapterPrice.notifyDataSetChanged();
            }
        }
        // Index 0 is 不限 and checked, 1 is 免费 and 2 is 收费; completeFilter maps them to isFree "",
        // "Y" and "N", and setFilterDataToView maps back.
        CombStyleItem item1 = new CombStyleItem();
        item1.setTitle("不限");
        item1.setChecked(true);
        priceList.add(item1);

        CombStyleItem item2 = new CombStyleItem();
        item2.setTitle("免费");
        priceList.add(item2);

        CombStyleItem item3 = new CombStyleItem();
        item3.setTitle("收费");
        priceList.add(item3);
    }

    /**
     * 初始化风格数据源
     */
    private void initStyleDatas() {
        if (styleList != null) {
            styleList.clear();
            if (adapterStyle != null) {
                adapterStyle.notifyDataSetChanged();
            }
        }

        // Refills styleList from the database, or from the server when the database returns none.
        initCombStyleDatas();//初始化组合风格
    }

    /**
     * 初始化组合风格筛选项。
     */
    private void initCombStyleDatas() {
        // Database styles are added first. Then 不限 with id -1 is put in front at index 0, which
        // initStyleStatus, deleteStyleCheckCount and setFilterDataToView treat as the no-filter
        // entry.
        styleList.addAll(CombStyleDbDao.getInstance(weakReference.get()).selectAll());
        CombStyleItem item1 = new CombStyleItem();
        item1.setId(-1);
        item1.setTitle("不限");
        item1.setChecked(true);
        // With no stored styles, only 不限 is shown at first and the styles are requested;
        // dealCombStyleDatas appends them after 不限 when the response arrives.
        if (styleList == null || styleList.size() == 0) {
            styleList.add(item1);
            getCombStyleList();
        } else {
            styleList.add(0, item1);
            if (adapterStyle != null) {
                adapterStyle.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取组合风格列表
     */
    private void getCombStyleList() {
        // Lazy setup is needed here too, because initSortSelectView reaches this before
        // getCombList has created net.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getCombNet();
        }
        // The response follows the same code rules as getCombList, but no refresh layout is
        // involved.
        net.getCombStyles(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                weakReference.get().showToast(400);
                System.out.println("getCombStyles===================网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getCombStyles==================访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    if (response.optInt("code") == 20000) {
                        JSONArray jay = response.optJSONArray("data");
                        dealCombStyleDatas(jay);
                    } else {
                        int code = response.optInt("code");
                        weakReference.get().showToast(code);
                        if (code == 10010 || code == 10011 || code == 10012) {
                            SharedKit.clearLogin(weakReference.get());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                }
            }
        });
    }

    /**
     * 解析组合风格的数据，插入数据库。并加入到适配器中进行显示。
     * @param jay
     */
    private void dealCombStyleDatas(JSONArray jay) {
        // Each style in the response is inserted into the local database through CombStyleDbDao
        // and appended to styleList after 不限. An empty or missing array changes nothing.
        if (jay != null && jay.length() > 0) {
            for (int i = 0; i < jay.length(); i++) {
                JSONObject job = jay.optJSONObject(i);
                CombStyleItem item = new CombStyleItem();
                item.setId(job.optInt("style_id"));
                item.setStatus(job.optInt("status"));
                item.setTitle(job.optString("style_name"));
                CombStyleDbDao.getInstance(weakReference.get()).insertCombStyleItem(item);
                styleList.add(item);
            }
            // adapterStyle stays null until the first filter popup, which builds it over this same
            // styleList.
            if (adapterStyle != null) {
                adapterStyle.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化页面tab信息
     */
    private void findTabView() {
        // Looks up each tab's container, refresh layout, list and empty-state views, then gives
        // each list a SubscriptionAdapter over its row list. Load-more starts off everywhere; only
        // dealCombDatas turns it on, when more pages exist.
        if (tabViews != null) {
            tabViews.clear();
        }
        mViewOrding = (RelativeLayout) view.findViewById(R.id.layout_ording);
        refreshLayoutOrding = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_ording);
        lvOrding = (PullableListView) view.findViewById(R.id.lv_comb_ording);
        layoutNullOrding = (RelativeLayout) view.findViewById(R.id.layout_null_ording);
        layNullOrding = (LinearLayout) view.findViewById(R.id.lay_null_ording);
        adapterOrding = new SubscriptionAdapter(weakReference.get(), lvOrding, ordingDatas, 0);
        lvOrding.setAdapter(adapterOrding);
        refreshLayoutOrding.setOnRefreshListener(this);
        lvOrding.setLoadMoreEnable(false);
        lvOrding.setRefreshEnable(true);

        mViewRunning = (RelativeLayout) view.findViewById(R.id.layout_running);
        refreshLayoutRunning = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_running);
        lvRunning = (PullableListView) view.findViewById(R.id.lv_comb_running);
        layoutNullRunning = (RelativeLayout) view.findViewById(R.id.layout_null_running);
        layNullRunning = (LinearLayout) view.findViewById(R.id.lay_null_running);
        adapterRunning = new SubscriptionAdapter(weakReference.get(), lvRunning, runningDatas, 0);
        lvRunning.setAdapter(adapterRunning);
        refreshLayoutRunning.setOnRefreshListener(this);
        lvRunning.setLoadMoreEnable(false);
        lvRunning.setRefreshEnable(true);

        mViewFinished = (RelativeLayout) view.findViewById(R.id.layout_finished);
        refreshLayoutFinished = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_finished);
        lvFinished = (PullableListView) view.findViewById(R.id.lv_comb_finished);
        layoutNullFinished = (RelativeLayout) view.findViewById(R.id.layout_null_finished);
        layNullFinished = (LinearLayout) view.findViewById(R.id.lay_null_finished);
        adapterFinished = new SubscriptionAdapter(weakReference.get(), lvFinished, finishedDatas, 0);
        lvFinished.setAdapter(adapterFinished);
        refreshLayoutFinished.setOnRefreshListener(this);
        lvFinished.setLoadMoreEnable(false);
        lvFinished.setRefreshEnable(true);

        // Added in tab index order so changeInfoView can index them by tab.
        tabViews.add(mViewOrding);
        tabViews.add(mViewRunning);
        tabViews.add(mViewFinished);

        addTabs();
    }

    private void addTabs() {
        // Gives the first three radio buttons the ids 301, 302 and 303, the same ids registered
        // with addTabIntent below, so TabBar can match a checked button to its tab.
        for (int i = 0; i < tabs.length; i++) {
            radioGroup.getChildAt(i).setId(301 + i);
        }

        tabBar = new TabBar(radioGroup, tabs.length) {
            @Override
            protected void viewChanged(int nextViewIndex) {
                // viewChanged stores the new tab index and writes the run status sent to the
                // server: T, R or E for tabs 0, 1 and 2. It then shows that tab's container.
                tabIndex = nextViewIndex;
                if (tabIndex == 0) {
                    map.get(tabIndex).put("runStatus", "T");
                } else if (tabIndex == 1) {
                    map.get(tabIndex).put("runStatus", "R");
                } else if (tabIndex == 2) {
                    map.get(tabIndex).put("runStatus", "E");
                }
                changeInfoView(nextViewIndex);
            }
        };
        for (int i = 0; i < tabs.length; i++) {
            tabBar.addTabIntent(301 + i, tabs[i], null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        // Selects tab 0 at start, matching the page-1 request for tab 0 made in findView.
        tabBar.setSelectedItem(0);
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tabbar, int index) {
                // On selection, the shared sort label is set from the tab's saved orderIndex and
                // the run status is written. The list is fetched only when that tab's list is
                // still empty, so a tab with rows keeps them until a refresh, sort or filter
                // change.
                tabIndex = index;
                String orderIndex = map.get(tabIndex).get("orderIndex");
                if (index == 0) {
                    if (orderIndex.equals("target_yield")) {
                        tvSortName.setText("目标收益最高");
                    } else if (orderIndex.equals("subscibes_num")) {
                        tvSortName.setText("关注度最高");
                    }
                    map.get(tabIndex).put("runStatus", "T");
                    if (ordingDatas.size() <= 0) {
                        getCombList();
                    }
                } else if (index == 1) {
                    if (orderIndex.equals("total_asset")) {
                        tvSortName.setText("当前收益最高");
                    } else if (orderIndex.equals("target_yield")) {
                        tvSortName.setText("目标收益最高");
                    } else if (orderIndex.equals("success_lv")) {
                        tvSortName.setText("交易胜率最高");
                    } else if (orderIndex.equals("subscibes_num")) {
                        tvSortName.setText("关注度最高");
                    }
                    map.get(tabIndex).put("runStatus", "R");
                    if (runningDatas.size() <= 0) {
                        getCombList();
                    }
                } else if (index == 2) {
                    if (orderIndex.equals("total_asset")) {
                        tvSortName.setText("实际收益最高");
                    } else if (orderIndex.equals("target_yield")) {
                        tvSortName.setText("目标收益最高");
                    } else if (orderIndex.equals("success_lv")) {
                        tvSortName.setText("交易胜率最高");
                    } else if (orderIndex.equals("real_run_time")) {
                        tvSortName.setText("运行天数最少");
                    }
                    map.get(tabIndex).put("runStatus", "E");
                    if (finishedDatas.size() <= 0) {
                        getCombList();
                    }
                }

                return true;
            }
        });
    }

    /**
     * 切换 tab 对应的列表视图
     */
    private void changeInfoView(int viewIndex) {
        // An index past the three containers leaves every visibility unchanged.
        if (viewIndex < tabViews.size()) {
            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setVisibility(View.GONE);
                if (i == viewIndex) {
                    tabViews.get(i).setVisibility(View.VISIBLE);
                    tabViews.get(i).requestLayout();
                }
            }
        }
    }

    /**
     * Handles both the header views and the filter popup's close, reset and confirm buttons, which
     * showFilterPopWindow wires to this fragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm saves the popup's choices into the current tab's map entry, including page
            // 1, and refetches; dealCombDatas clears the old rows when page 1 arrives.
            case R.id.btn_complete:
                if (popFilterView != null && popFilterView.isShowing()) {
                    popFilterView.dismiss();
                }
                completeFilter();
                getCombList();
                break;
            case R.id.lay_msg:
                Intent intent = new Intent(weakReference.get(), MessageHomeActivity.class);
                // The icon and MainActivity.hasNewMsg are reset only when Config.isLoginOperate
                // returns true for the message screen intent.
                if (Config.getInstance().isLoginOperate(weakReference.get(), intent, 0)) {
                    imgMsg.setImageResource(R.mipmap.icon_message_nomal);
                    MainActivity.hasNewMsg = false;
                }
                break;
            case R.id.lay_search:
                intent = new Intent(weakReference.get(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_sort:
                // The arrow rotates on open; showSortPopWindow's dismiss listener plays the
                // reverse rotation.
                imgArrow.startAnimation(showArrowAnim);
                showSortPopWindow();
                break;
            case R.id.lay_filter:
                showFilterPopWindow();
                break;
            case R.id.img_close:
                if (popFilterView != null && popFilterView.isShowing()) {
                    popFilterView.dismiss();
                }
                break;
            // Reset changes only the check marks and styleIds in the open popup. map is untouched
            // until confirm, so closing the popup after a reset keeps the previous filter.
            case R.id.btn_reset:
                if (deadlineList.size() > 0) {
                    initDeadLineStatus();
                }
                if (priceList.size() > 0) {
                    initPriceStatus();
                }
                if (styleList.size() > 0) {
                    initStyleStatus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the first checked item of each grid and the collected style ids into the current
     * tab's map entry. Deadline and price are set to "" first, so with nothing checked the filter
     * is dropped.
     */
    private void completeFilter() {

        //确定期限筛选
        CombStyleItem item;
        // Only the first checked item counts. Titles map to day counts: 半个月 to "15", 1个月 to "30",
        // 2个月 to "60", 3个月 to "90", 6个月 to "180". These titles must match initDeadlineDatas and
        // the reverse mapping in setFilterDataToView. 不限, or nothing checked, clears the term.
        map.get(tabIndex).put("runningTime", "");
        for (int i = 0; i < deadlineList.size(); i++) {
            item = deadlineList.get(i);
            if (item.isChecked()) {
                if ("半个月".equals(item.getTitle())) {
                    map.get(tabIndex).put("runningTime", "15");
                } else if ("1个月".equals(item.getTitle())) {
                    map.get(tabIndex).put("runningTime", "30");
                } else if ("2个月".equals(item.getTitle())) {
                    map.get(tabIndex).put("runningTime", "60");
                } else if ("3个月".equals(item.getTitle())) {
                    map.get(tabIndex).put("runningTime", "90");
                } else if ("6个月".equals(item.getTitle())) {
                    map.get(tabIndex).put("runningTime", "180");
                }
                break;
            }
        }
        //确定价格筛选
        map.get(tabIndex).put("isFree", "");
        // Price follows the same rule: 免费 sends "Y", 收费 sends "N", and 不限 or nothing checked
        // leaves "".
        for (int i = 0; i < priceList.size(); i++) {
            item = priceList.get(i);
            if (item.isChecked()) {
                if ("免费".equals(item.getTitle())) {
                    map.get(tabIndex).put("isFree", "Y");
                } else if ("收费".equals(item.getTitle())) {
                    map.get(tabIndex).put("isFree", "N");
                }
                break;
            }
        }
        //确定风格筛选
        String tags = "";
        // Style ids are joined with commas in the order they were checked: 4 then 9 gives "4,9",
        // and no ids gives "", meaning no style filter.
        if (styleIds.size() > 0) {
            for (int i = 0; i < styleIds.size(); i++) {
                if (i == styleIds.size() - 1) {
                    tags = tags + String.valueOf(styleIds.get(i));
                } else {
                    tags = tags + String.valueOf(styleIds.get(i)) + ",";
                }
            }
        }
        map.get(tabIndex).put("combStyle", tags);
        // Any filter change restarts at page 1, so dealCombDatas replaces the list instead of
        // appending.
        map.get(tabIndex).put("pageIndex", "1");
    }

    /**
     * 筛选弹出框
     */
    private void showFilterPopWindow() {
        // A fresh popup view and fresh adapters are built each time over the same option lists, so
        // choices that were never confirmed are lost when setFilterDataToView rebuilds from map.
        View popView = mInflater.inflate(R.layout.popwindow_filter_condition, null);
        TextView tvPlaspace = (TextView) popView.findViewById(R.id.tv_plaspace);
        ImageView imgClose = (ImageView) popView.findViewById(R.id.img_close);
        Button btnConfirm = (Button) popView.findViewById(R.id.btn_complete);
        Button btnReset = (Button) popView.findViewById(R.id.btn_reset);
        ScrollView scrollView = (ScrollView) popView.findViewById(R.id.scroll_view);

        imgClose.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnReset.setOnClickListener(this);

        // The placeholder text view is given the decor view height from DensityUtils.
        tvPlaspace.setHeight(DensityUtils.getDecorViewHeight(weakReference.get()));
        GridView gridViewDeadline = (GridView) popView.findViewById(R.id.gridview_deadline);
        GridView gridViewPrice = (GridView) popView.findViewById(R.id.gridview_price);
        GridView gridViewStyle = (GridView) popView.findViewById(R.id.gridview_style);

        adapterDeadline = new FilterConditionAdapter(weakReference.get(), gridViewDeadline, deadlineList);
        gridViewDeadline.setAdapter(adapterDeadline);
        adapterPrice = new FilterConditionAdapter(weakReference.get(), gridViewPrice, priceList);
        gridViewPrice.setAdapter(adapterPrice);
        adapterStyle = new FilterMultipleCombAdapter(weak.get(), gridViewStyle, styleList);
        gridViewStyle.setAdapter(adapterStyle);
        // Must run after the three adapters exist, because setFilterDataToView notifies
        // adapterDeadline, adapterPrice and adapterStyle without null checks.
        setFilterDataToView();//在view中设置选中的筛选条件。
        scrollView.smoothScrollTo(0, 0);

        // Full-screen, focusable popup, shown against the fragment's root view with dw as
        // background and the filter animation style.
        popFilterView = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popFilterView.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popFilterView.setBackgroundDrawable(dw);
        popFilterView.setAnimationStyle(R.style.PopupFilterAnimation);
        popFilterView.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
        popFilterView.setClippingEnabled(false);
        popFilterView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        popFilterView.update();
    }

    /**
     * 将筛选条件显示到弹框中。
     */
    private void setFilterDataToView() {
        // Rebuilds the option lists with only 不限 checked and clears styleIds, then checks whatever
        // the current tab's map entry holds.
        initFilterData();//初始化筛选条件
        styleIds.clear();
        //期限
        String runningTime = map.get(tabIndex).get("runningTime");
        if (!TextUtils.isEmpty(runningTime)) {
            // Reverses completeFilter's mapping: "15" gives index 1, "30" gives 2, "60" gives 3,
            // "90" gives 4 and "180" gives 5. Any other non-empty value leaves runPo at 0, so 不限
            // is unchecked and then checked again.
            int runPo = 0;
            if ("15".equals(runningTime)) {
                runPo = 1;
            } else if ("30".equals(runningTime)) {
                runPo = 2;
            } else if ("60".equals(runningTime)) {
                runPo = 3;
            } else if ("90".equals(runningTime)) {
                runPo = 4;
            } else if ("180".equals(runningTime)) {
                runPo = 5;
            }
            if (deadlineList.size() > 0 && deadlineList.size() > runPo) {
                deadlineList.get(0).setChecked(false);
                deadlineList.get(runPo).setChecked(true);
                adapterDeadline.notifyDataSetChanged();
            }
        }
        //收费
        String isFree = map.get(tabIndex).get("isFree");
        // "Y" checks 免费 at index 1 and "N" checks 收费 at index 2, unchecking 不限.
        if (!TextUtils.isEmpty(isFree)) {
            int freePo = 0;
            if ("Y".equals(isFree)) {
                freePo = 1;
            } else if ("N".equals(isFree)) {
                freePo = 2;
            }
            if (priceList.size() > 0 && priceList.size() > freePo) {
                priceList.get(0).setChecked(false);
                priceList.get(freePo).setChecked(true);
                adapterPrice.notifyDataSetChanged();
            }
        }
        //风格
        String combStyle = map.get(tabIndex).get("combStyle");
        // A saved value such as "4,9" rebuilds styleIds as 4 and 9 and checks the matching styles,
        // unchecking 不限. The id search starts at index 1, so it never touches 不限.
        if (!TextUtils.isEmpty(combStyle)) {
            styleList.get(0).setChecked(false);
            String[] ary = combStyle.split(",");
            for (int k = 0; k < ary.length; k++) {
                styleIds.add(StringUtil.parseInt(ary[k], -1));
                for (int i = 1; i < styleList.size(); i++) {
                    CombStyleItem item = styleList.get(i);
                    if (item.getId() == StringUtil.parseInt(ary[k], -1)) {
                        item.setChecked(true);
                    }
                }
            }
            for (CombStyleItem item : styleList) { // 已选三个风格时其余不可再选（同 addStyleCheckCount）
                item.setFlag(styleIds.size() < 3 || item.isChecked());
            }
            adapterStyle.notifyDataSetChanged();
        }
    }

    /**
     * Puts the deadline grid back to only 不限 checked; onClick calls it on reset when the list has
     * items.
     */
    private void initDeadLineStatus() {
        for (int i = 0; i < deadlineList.size(); i++) {
            if (i == 0) {
                deadlineList.get(i).setChecked(true);
            } else {
                deadlineList.get(i).setChecked(false);
            }
        }
        if (adapterDeadline != null) {
            adapterDeadline.notifyDataSetChanged();
        }
    }

    private void initPriceStatus() {
        for (int i = 0; i < priceList.size(); i++) {
            if (i == 0) {
                priceList.get(i).setChecked(true);
            } else {
                priceList.get(i).setChecked(false);
            }
        }
        if (adapterPrice != null) {
            adapterPrice.notifyDataSetChanged();
        }
    }

    /**
     * Clears styleIds, makes every style selectable again and checks only 不限 at index 0. onClick
     * reaches this only through the popup's reset button, after showFilterPopWindow has created
     * adapterStyle.
     */
    public void initStyleStatus() {
        styleIds.clear();
        for (int i = 0; i < styleList.size(); i++) {
            CombStyleItem item = styleList.get(i);
            item.setFlag(true);// 重新可选
            if (i == 0) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        adapterStyle.notifyDataSetChanged();
    }

    /**
     * 选中
     *
     * @param item
     */
    public void addStyleCheckCount(CombStyleItem item) {
        // Records a newly checked style id. When the third id arrives, every item, 不限 included, is
        // unchecked and disabled except the three chosen, which stay checked and enabled. Example:
        // with 4 and 7 held, adding 9 leaves styles 4, 7 and 9 selectable and locks all others.
        // With fewer than three ids, flags stay as they are, and no adapter is notified here.
        styleIds.add(item.getId());
        if (styleIds.size() == 3) {
            CombStyleItem info;
            for (int i = 0; i < styleList.size(); i++) {
                info = styleList.get(i);
                info.setFlag(false);
                info.setChecked(false);
                for (int k = 0; k < styleIds.size(); k++) {
                    if (styleIds.get(k) == info.getId()) {
                        info.setFlag(true);
                        info.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 取消
     *
     * @param item
     */
    public void deleteStyleCheckCount(CombStyleItem item) {
        // Removes a style id and rebuilds all check marks from styleIds. Every item is enabled
        // again, since fewer than three ids remain.
        CombStyleItem info;
        for (int i = 0; i < styleList.size(); i++) {
            info = styleList.get(i);
            info.setFlag(true);
            info.setChecked(false);
        }
        // With more than one id, the first matching id is removed by position and the rest
        // re-checked: removing 7 from 4, 7, 9 leaves 4 and 9 checked. 不限 stays unchecked in this
        // branch.
        if (styleIds.size() != 1) {
            for (int j = 0; j < styleIds.size(); j++) {
                if (item.getId() == styleIds.get(j)) {
                    styleIds.remove(j);
                    break;
                }
            }
            for (int k = 0; k < styleIds.size(); k++) {
                for (int i = 0; i < styleList.size(); i++) {
                    info = styleList.get(i);
                    if (styleIds.get(k) == info.getId()) {
                        info.setChecked(true);
                        break;
                    }
                }
            }
        } else {
            // Removing the only id leaves no style filter, so 不限 at index 0 is checked again.
            styleIds.clear();
            styleList.get(0).setChecked(true);
        }
    }

    /**
     * 排序选择弹出框
     */
    private void showSortPopWindow() {
        // The inflated root is cast to ListView, so the popup layout's root must be a ListView;
        // its rows come from sortList.
        ListView listView = (ListView) mInflater.inflate(R.layout.popwindow_sort_condition, null);
        adapterSort = new SortConditionAdapter(weakReference.get(), listView, sortList);
        listView.setAdapter(adapterSort);
        listView.setOnItemClickListener(this);
        // Rebuilds sortList for the current tab and checks the saved orderIndex before the adapter
        // is notified.
        setSortDataToView();//在view中设置选中的排序条件。
        adapterSort.notifyDataSetChanged();
        popSortView = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popSortView.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popSortView.setBackgroundDrawable(dw);
        popSortView.setAnimationStyle(R.style.PopupSortAnimation);
        // Drops down below viewLine instead of covering the header.
        popSortView.showAsDropDown(viewLine);
        popSortView.setClippingEnabled(false);
        // However the popup closes, by an item click or otherwise, the arrow plays its reverse
        // rotation.
        popSortView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgArrow.startAnimation(hiddenArrowAnim);
            }
        });

        popSortView.update();
    }

    /**
     * 将排序条件显示到弹框中。
     */
    private void setSortDataToView() {
        initSortDatas();//初始化排序条件
        // Only the first option whose sign mark equals the saved orderIndex is checked; if none
        // matches, nothing is checked.
        String orderIndex = map.get(tabIndex).get("orderIndex");
        for (int i = 0; i < sortList.size(); i++) {
            if (orderIndex.equals(sortList.get(i).getSignMark())) {
                sortList.get(i).setChecked(true);
                break;
            }
        }
    }

    /**
     * 显示排序视图
     */
    private void showSortAlphaView() {
        // Marks the sort view shown and rotates the arrow; hiddenSortAlphaView below undoes both.
        isSortAlphaLayoutShow = true;
        imgArrow.startAnimation(showArrowAnim);
    }

    /**
     * 隐藏排序视图
     */
    private void hiddenSortAlphaView() {
        isSortAlphaLayoutShow = false;
        imgArrow.startAnimation(hiddenArrowAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, not onDestroyView, so the receiver stays registered across
        // hide and show for the fragment's whole life.
        weakReference.get().unregisterReceiver(myReceive);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The sort popup's list is the only AdapterView given this listener; the position indexes
        // sortList as built for the current tab.
        switch (adapterView.getId()) {
            case R.id.lv_sort:
                CombStyleItem item = sortList.get(i);
                String temp = map.get(tabIndex).get("orderIndex");
                String orderIndex = item.getSignMark();
                tvSortName.setText(item.getTitle());
                if (popSortView != null && popSortView.isShowing()) {
                    popSortView.dismiss();
                }
                // Picking the current sort only updates the label and closes the popup. A
                // different sort is saved, paging restarts at 1 and the list is fetched again.
                if (!temp.equals(orderIndex)) {
                    map.get(tabIndex).put("orderIndex", orderIndex);
                    map.get(tabIndex).put("pageIndex", "1");
                    getCombList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the arrow rotations and fade animations, keeps each at its end state through
     * setFillAfter, and fills the initial sort and filter option lists.
     */
    private void initSortSelectView() {
        showArrowAnim = (RotateAnimation) AnimationUtils.loadAnimation(weakReference.get(), R.anim.arrow_show_anim);
        showArrowAnim.setFillAfter(true);
        showArrowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hiddenArrowAnim = (RotateAnimation) AnimationUtils.loadAnimation(weakReference.get(), R.anim.arrow_hidden_anim);
        hiddenArrowAnim.setFillAfter(true);
        hiddenArrowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showAlphaAnim = AnimationUtils.loadAnimation(weakReference.get(), R.anim.popshow_anim);
        showAlphaAnim.setFillAfter(true);
        hiddenAlphaAnim = AnimationUtils.loadAnimation(weakReference.get(), R.anim.pophidden_anim);
        hiddenAlphaAnim.setFillAfter(true);
        hiddenAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Filling the filter lists here can already send the style request when the database has
        // no styles.
        initSortDatas();//初始化排序条件
        initFilterData();//初始化筛选条件
    }

    /**
     * 结束上拉加载或下拉刷新
     */
    private void refreshFinish(PullRefreshLayout refreshLayout, int success) {
        // Null when called before findTabView has looked the layouts up.
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(success);
        }
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // A pull-down restarts the current tab at page 1 and empties the pulled list at once, so
        // load-more stays off until the new first page arrives.
        map.get(tabIndex).put("pageIndex", "1");
        switch (pullRefreshLayout.getId()) {
            case R.id.refresh_layout_finished:
                lvFinished.setLoadMoreEnable(false);
                finishedDatas.clear();
                adapterFinished.notifyDataSetChanged();
                break;
            case R.id.refresh_layout_ording:
                lvOrding.setLoadMoreEnable(false);
                ordingDatas.clear();
                adapterOrding.notifyDataSetChanged();
                break;
            case R.id.refresh_layout_running:
                lvRunning.setLoadMoreEnable(false);
                runningDatas.clear();
                adapterRunning.notifyDataSetChanged();
                break;
            default:
                break;
        }
        getCombList();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // Moves the current tab one page forward before requesting it, so "2" becomes "3";
        // getCombList's failure handler moves it back if the request fails.
        int pageIndex = StringUtil.parseInt(map.get(tabIndex).get("pageIndex"), 1);
        int i = pageIndex + 1;
        map.get(tabIndex).put("pageIndex", String.valueOf(i));
        getCombList();
    }

    /**
     * Registered in onCreateView; it only swaps the message icon and leaves MainActivity.hasNewMsg
     * untouched.
     */
    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are compared case-insensitively against the two constants; any other action
            // is ignored.
            if (action.equalsIgnoreCase(NEW_MESSAGE)) {
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            } else if (action.equalsIgnoreCase(OPEN_MESSAGE)) {
                imgMsg.setImageResource(R.mipmap.icon_message_nomal);
            }
        }
    }
}
