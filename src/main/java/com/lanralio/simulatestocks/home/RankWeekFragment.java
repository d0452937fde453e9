/*
 * Shows a weekly profit ranking in a pull-to-refresh list, with the first page's top three entries
 * in a header and every other entry as a list row. onCreateView builds the views, and findView
 * sends the first request. onRefresh resets pageRank to 1 and clears the rows, while onLoadMore
 * raises pageRank by one; both then call getProfitRankList, which asks IUserNet for that page and
 * passes the response to dealRankDatas. On a network failure or an error code, pageRank steps back
 * so the next load-more asks for the same page again. Tapping a filled header slot or a row opens
 * PersonalProfitActivity with that entry's sim_uid.
 */
package com.lanralio.simulatestocks.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.ProfitChartsAdapter;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.entity.RankUserInfo;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.user.PersonalProfitActivity;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:周排行
 */
public class RankWeekFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullRefreshLayout.OnRefreshListener{

    /**
     * Points to this fragment; it is read only in onCreateView to reach the host activity.
     */
    private WeakReference<RankWeekFragment> weak;
    /**
     * The host activity supplies toasts, the header inflater, the adapter context and the Intent
     * context; each use calls get() directly.
     */
    private WeakReference<BaseFragmentActivity> weakReference;
    private View view;
    private Resources res;
    private LayoutInflater mInflater;
    private TextView tvFirstName;
    private TextView tvFirstRate;
    private TextView tvSecondName;
    private TextView tvSecondRate;
    private TextView tvThirdName;
    private TextView tvThirdRate;
    private ImageView imgFirst;
    private ImageView imgSecond;
    private ImageView imgThird;
    private LinearLayout layFirst;
    private LinearLayout laySecond;
    private LinearLayout layThird;
    private View headView;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    /**
     * Holds only the list rows. On page 1 the first three entries go to the header instead, so row
     * 0 is the fourth-ranked user.
     */
    private ArrayList<RankUserInfo> rankList = new ArrayList<>();
    private ProfitChartsAdapter adapter;

    /**
     * Created on the first request from Config's net factory and reused afterwards.
     */
    private IUserNet net;
    /**
     * 排行页码
     */
    private int pageRank = 1;
    /**
     * 总条数。
     */
    private int total = 0;

    private int pageSize = 1;
    /**
     * 第一名的用户ID
     */
    private String firstSimId;
    /**
     * 第二名的用户ID
     */
    private String secondSimId;
    /**
     * 第三名的用户ID
     */
    private String thirdSimId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<RankWeekFragment>(this);
        // The cast requires the host to be a BaseFragmentActivity; any other host throws
        // ClassCastException here.
        weakReference = new WeakReference<BaseFragmentActivity>((BaseFragmentActivity) weak.get().getActivity());
        res = getResources();
        // The activity's inflater is used for the ranking header in addHeadView.
        mInflater = weakReference.get().getLayoutInflater();
        view = inflater.inflate(R.layout.fragment_rank_week, container, false);
        // findView also starts the first page request, so loading begins as soon as the view is
        // created.
        findView();
        return view;
    }

    private void findView() {

        // addHeadView runs before setAdapter, so the header is in place when the adapter is
        // attached.
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_rank_week);
        listView = (PullableListView) view.findViewById(R.id.lv_rank_week);
        refreshLayout.setOnRefreshListener(this);
        listView.setLoadMoreEnable(true);
        listView.setRefreshEnable(true);
        addHeadView();
        // rankList is filled later by dealRankDatas, which then calls notifyDataSetChanged so the
        // adapter redraws.
        adapter = new ProfitChartsAdapter(weakReference.get(),listView,rankList,0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getProfitRankList();
    }

    private void addHeadView() {
        headView = mInflater.inflate(R.layout.layout_rankhead, null);
        tvFirstName = (TextView) headView.findViewById(R.id.tr_1_name);
        tvFirstRate = (TextView) headView.findViewById(R.id.tr_1_rate);
        tvSecondName = (TextView) headView.findViewById(R.id.tr_2_name);
        tvSecondRate = (TextView) headView.findViewById(R.id.tr_2_rate);
        tvThirdName = (TextView) headView.findViewById(R.id.tr_3_name);
        tvThirdRate = (TextView) headView.findViewById(R.id.tr_3_rate);
        imgFirst = (ImageView) headView.findViewById(R.id.img_photo_first);
        imgSecond = (ImageView) headView.findViewById(R.id.img_photo_second);
        imgThird = (ImageView) headView.findViewById(R.id.img_photo_third);
        layFirst = (LinearLayout) headView.findViewById(R.id.lay_first);
        laySecond = (LinearLayout) headView.findViewById(R.id.lay_second);
        layThird = (LinearLayout) headView.findViewById(R.id.lay_third);
        layFirst.setOnClickListener(this);
        laySecond.setOnClickListener(this);
        layThird.setOnClickListener(this);

        // The header is added as not selectable, so row clicks reach onItemClick only for ranking
        // rows; taps on the three slots go to onClick through the layout listeners.
        listView.addHeaderView(headView, null, false);
    }

    /**
     * 完成刷新或者加载更多
     *
     * @param code 状态码，0表示成功，1表示失败
     */
    private void refreshFinish(int code) {
        // Both finish calls are made because the same request serves pull-to-refresh and
        // load-more, and the fragment does not track which one started it.
        refreshLayout.refreshFinish(code);
        refreshLayout.loadmoreFinish(code);
    }

    private void getProfitRankList() {
        if (net==null){
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        //获取周收益排行
        net.getWeekRankList("1", pageRank, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                weakReference.get().showToast(400);
                // Undoes the increment from onLoadMore. For example, if load-more raised pageRank
                // from 2 to 3 and the request fails, it returns to 2 and the next load-more asks
                // for page 3 again; page 1 is never lowered.
                if (pageRank > 1) {
                    pageRank--;
                }
                refreshFinish(1);
                System.out.println("getWeekRankList=========网络错误：" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("getWeekRankList===================访问成功：" + responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    int recode = json.optInt("code");
                    // Only code 20000 counts as success. Any other code rolls back the page and
                    // shows the text that StringUtil.toastMessage maps from the code.
                    if (recode == 20000) {
                        JSONObject data = json.optJSONObject("data");
                        dealRankDatas(data);
                        refreshFinish(0);

                    } else {
                        if (pageRank > 1) {
                            pageRank--;
                        }
                        refreshFinish(1);
                        weakReference.get().showToast(StringUtil.toastMessage(json.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                    refreshFinish(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                    refreshFinish(1);
                }
            }
        });


    }

    /**
     * Null data changes nothing, not even the adapter. The local total and totalPages come from
     * optInt, so a missing key reads as 0.
     */
    private void dealRankDatas(JSONObject datas) {
        if (datas != null) {
            int total = datas.optInt("total");
            int totalPages = datas.optInt("totalPage");
            JSONArray list = datas.optJSONArray("list");
            // An empty or missing list on page 1 hides the header. On later pages it leaves the
            // rows and the load-more state as they were.
            if (list != null && list.length() > 0) {
                // Before filling the header, page 1 resets all three slots. With fewer than three
                // entries, the unused slots stay blank with the placeholder avatar and a null ID,
                // and onClick ignores them.
                if (pageRank == 1) {
                    headView.setVisibility(View.VISIBLE);
                    firstSimId = null;
                    secondSimId = null;
                    thirdSimId = null;
                    tvFirstName.setText("");
                    tvFirstRate.setText("");
                    tvSecondName.setText("");
                    tvSecondRate.setText("");
                    tvThirdName.setText("");
                    tvThirdRate.setText("");
                    imgFirst.setImageResource(R.mipmap.head_test);
                    imgSecond.setImageResource(R.mipmap.head_test);
                    imgThird.setImageResource(R.mipmap.head_test);
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject job = list.optJSONObject(i);
                    RankUserInfo info = new RankUserInfo();
                    info.setSimUid(job.optString("sim_uid"));
                    // Earnings are formatted with two decimals and yield with a percent pattern.
                    // The formatted yield string is what the sign check below tests.
                    info.setTotalProfit(StringUtil.formatValue(job.optString("earnings"), "#0.00"));
                    info.setTotalProfitRate(StringUtil.formatValue(job.optString("yield"), "#0.00%"));
                    info.setRankMark(job.optString("ranking"));
                    info.setNickName(StringUtil.dealNullStr(job.optString("nick_name")));
                    // The avatar URL is a fixed host prefix joined to the entry's image path.
                    info.setPhotoUrl("http://files.example" + job.optString("user_image_path"));
                    // The mobile number falls back to "---" when dealNullStr treats it as empty.
                    info.setMobile(StringUtil.dealNullStr(job.optString("mobile"),"---"));


                    // For example, a first page of 20 entries fills 3 header slots and 17 rows,
                    // while a second page of 20 adds all 20 as rows.
                    if (pageRank == 1){
                        // 第一页的前三名显示在头部
                        if (i==0){
                            firstSimId = info.getSimUid();
                            tvFirstName.setText(info.getNickName());
                            // Any rate containing "-" is shown green and everything else,
                            // including an empty string, is shown text_red; for example, "-3.25%"
                            // is green and "12.00%" is red.
                            if (!TextUtils.isEmpty(info.getTotalProfitRate()) && info.getTotalProfitRate().contains("-")){
                                tvFirstRate.setTextColor(res.getColor(R.color.green));
                            }else {
                                tvFirstRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvFirstRate.setText(info.getTotalProfitRate());
                            setUrl2ImageView(imgFirst, info.getPhotoUrl());
                        }else if (i==1){
                            secondSimId = info.getSimUid();
                            tvSecondName.setText(info.getNickName());
                            if (!TextUtils.isEmpty(info.getTotalProfitRate()) && info.getTotalProfitRate().contains("-")){
                                tvSecondRate.setTextColor(res.getColor(R.color.green));
                            }else {
                                tvSecondRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvSecondRate.setText(info.getTotalProfitRate());
                            setUrl2ImageView(imgSecond, info.getPhotoUrl());
                        }else if (i==2){
                            thirdSimId = info.getSimUid();
                            tvThirdName.setText(info.getNickName());
                            if (!TextUtils.isEmpty(info.getTotalProfitRate()) && info.getTotalProfitRate().contains("-")){
                                tvThirdRate.setTextColor(res.getColor(R.color.green));
                            }else {
                                tvThirdRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvThirdRate.setText(info.getTotalProfitRate());
                            setUrl2ImageView(imgThird, info.getPhotoUrl());
                        }else {
                            rankList.add(info);
                        }
                    }else {
                        rankList.add(info);
                    }
                }//for

                // Load-more turns off once the current page reaches totalPages. For example, page
                // 3 of 3 disables it, and a missing totalPage (read as 0) disables it at once.
                if (pageRank >= totalPages) {
                    listView.setLoadMoreEnable(false);
                } else {
                    listView.setLoadMoreEnable(true);
                }
            }else {
                if (pageRank == 1) {
                    headView.setVisibility(View.GONE);
                }
            }

            // Runs for an empty list too, so rows cleared by onRefresh disappear from the screen.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Loads an avatar through ImageLoader. A failed or cancelled load puts back the placeholder,
     * and a successful one keeps the bitmap that ImageLoader set.
     */
    private void setUrl2ImageView(final ImageView imgPhoto, final String url){
        ImageLoader.getInstance().displayImage(url, imgPhoto, new ImageLoadingListener() {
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
                imgPhoto.setImageResource(R.mipmap.head_test);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lay_photo:   //登录
                Intent intent = new Intent(weakReference.get(), LoginActivity.class);
                startActivity(intent);

                break;
            case R.id.lay_first:   //排行第一名
                // An empty ID means the slot was not filled on the last first-page load, so the
                // tap does nothing.
                if (!TextUtils.isEmpty(firstSimId)) {

                    intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intent.putExtra("simUid", firstSimId);
                    startActivity(intent);
                }
                break;
            case R.id.lay_second:   //排行第二名
                if (!TextUtils.isEmpty(secondSimId)) {
                    intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intent.putExtra("simUid", secondSimId);
                    startActivity(intent);
                }
                break;
            case R.id.lay_third:   //排行第三名
                if (!TextUtils.isEmpty(thirdSimId)) {
                    intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intent.putExtra("simUid", thirdSimId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 包含头部视图，需减去头部数量
        int index = position - listView.getHeaderViewsCount();
        // With one header, position 0 gives index -1 and returns; position 1 gives index 0, which
        // on page 1 is the fourth-ranked user.
        if (index < 0 || index >= rankList.size()) {
            return;
        }
        Intent mIntent = new Intent(weakReference.get(), PersonalProfitActivity.class);

        mIntent.putExtra("simUid", rankList.get(index).getSimUid());
        startActivity(mIntent);
    }


    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Rows are cleared before the request so stale entries do not mix with the new first page.
        if (rankList != null) {
            rankList.clear();
        }
        pageRank = 1;
        // Load-more is turned back on because an earlier last page may have disabled it.
        listView.setLoadMoreEnable(true);
        adapter.notifyDataSetChanged();
        getProfitRankList();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // The page number is raised before the request; onFailure and error codes lower it again.
        pageRank++;
        getProfitRankList();
    }
}
