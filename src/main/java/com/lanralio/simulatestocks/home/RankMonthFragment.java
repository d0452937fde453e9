/*
 * Shows a monthly profit ranking in a pull-to-refresh list, with the top three users drawn in a
 * separate header above the rows. onCreateView inflates the layout, and findView wires the header,
 * adapter and listeners, then requests page one. Each request goes through getProfitRankList. On
 * code 20000 its handler passes the "data" object to dealRankDatas, which fills the header from
 * the first three entries of page one and appends every other entry to rankList, the list the
 * adapter displays. onRefresh restarts from page 1 and onLoadMore advances pageRank; network
 * failures and non-20000 codes step it back.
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
 * 盈利排名月页面
 */
public class RankMonthFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {

    private View view;
    private View headView;
    private Resources res;
    private IUserNet net;
    private LayoutInflater mInflater;
    private WeakReference<RankMonthFragment> weak;
    private WeakReference<BaseFragmentActivity> weakReference;
    /**
     * The same list object is handed to the adapter in findView, and this class only clears it and
     * appends to it, never replacing it.
     */
    private ArrayList<RankUserInfo> rankList = new ArrayList<>();
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private LinearLayout layFirst,laySecond,layThird;//排名第一、二、三用户布局
    private ImageView imgFirst,imgSecond,imgThird;
    private TextView tvFirstName, tvSecondName, tvThirdName;
    private TextView tvFirstRate, tvSecondRate, tvThirdRate;
    private ProfitChartsAdapter adapter;
    /**
     * Stay null until page one fills the header; onClick ignores a tap on a slot whose id is still
     * empty.
     */
    private String firstSimId, secondSimId, thirdSimId;
    /**
     * pageRank is the 1-based page most recently requested.
     */
    private int pageRank = 1, total = 0, pageSize = 1;//排名分页

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<RankMonthFragment>(this);
        // The hosting activity is cast to BaseFragmentActivity, so hosting this fragment anywhere
        // else throws ClassCastException here.
        weakReference = new WeakReference<BaseFragmentActivity>((BaseFragmentActivity) weak.get().getActivity());
        res = getResources();
        mInflater = weakReference.get().getLayoutInflater();
        view = inflater.inflate(R.layout.fragment_rank_month, container, false);
        findView();
        return view;
    }

    private void findView() {
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout_rank_month);
        listView = (PullableListView) view.findViewById(R.id.lv_rank_month);
        refreshLayout.setOnRefreshListener(this);
        // Starts enabled; dealRankDatas switches it off once the last page reported by the server
        // has been loaded.
        listView.setLoadMoreEnable(true);
        listView.setRefreshEnable(true);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        addHeadView();
        adapter = new ProfitChartsAdapter(weakReference.get(), listView, rankList, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // First request, made with pageRank still at 1, so the response fills the header.
        getProfitRankList();
    }

    /**
     * 加载表头
     */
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
        // Adding the header as not selectable keeps list taps on it from reaching onItemClick; the
        // three layouts handle their own taps through onClick.
        listView.addHeaderView(headView, null, false);
    }

    /**
     * 加载完成初始化下拉刷新与上拉加载
     *
     * @param updateId 0成功1失败
     */
    private void refreshFinish(int updateId) {
        // Both indicators are finished with the same code because the caller does not record
        // whether a pull-down or a pull-up started the request.
        refreshLayout.refreshFinish(updateId);
        refreshLayout.loadmoreFinish(updateId);
    }

    /***
     * 请求加载月排行
     */
    private void getProfitRankList() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        net.getMonthRankList("1", pageRank, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                weakReference.get().showToast(400);
                // Undoes the increment from onLoadMore so the same page is asked for again. For
                // example, if a load moved pageRank from 2 to 3 and failed, it returns to 2 and
                // the next pull-up requests 3 again. Page 1 is never lowered.
                if (pageRank > 1) {
                    pageRank--;
                }
                refreshFinish(1);
                System.out.println("getMonthRankList=========网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("getMonthRankList===================访问成功：" + s);
                JSONObject response = null;
                try {
                    response = new JSONObject(s);
                    // Only code 20000 counts as success; any other code is turned into a toast
                    // text by StringUtil and treated like a network failure.
                    if (response.optInt("code") == 20000) {
                        JSONObject data = response.optJSONObject("data");
                        dealRankDatas(data);
                        refreshFinish(0);
                    } else {
                        if (pageRank > 1) {
                            pageRank--;
                        }
                        refreshFinish(1);
                        weakReference.get().showToast(StringUtil.toastMessage(response.optInt("code")));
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
     * 处理排行榜数据
     */
    private void dealRankDatas(JSONObject data) {
        // A null data object changes nothing, and the adapter is not notified.
        if (data != null) {
            data.optInt("total");
            int totalPage = data.optInt("totalPage");
            JSONArray list = data.optJSONArray("list");
            RankUserInfo info = null;
            if (list != null && list.length() > 0) {
                // On page one the header is reset first. This way, a refresh that returns fewer
                // than three entries does not leave earlier users' names, ids or photos in the
                // empty slots.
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
                    info = new RankUserInfo();
                    info.setSimUid(job.optString("sim_uid"));
                    info.setTotalProfit(StringUtil.formatValue(job.optString("earnings"), "#0.00"));
                    info.setTotalProfitRate(StringUtil.formatValue(job.optString("yield"), "#0.00%"));
                    info.setRankMark(job.optString("ranking"));
                    info.setNickName(StringUtil.dealNullStr(job.optString("nick_name")));
                    // The photo address is a fixed host prefix joined with the relative path from
                    // the response.
                    info.setPhotoUrl("http://files.stocks.example" + job.optString("user_image_path"));
                    info.setMobile(StringUtil.dealNullStr(job.optString("mobile"), "---"));
                    // Index i counts within this page only. On page one, entries 0 to 2 go to the
                    // header and the rest go to rankList, so a page of 10 yields 3 header users
                    // and 7 rows. On later pages every entry goes to rankList.
                    if (pageRank == 1) {
                        if (i == 0) {//排名第一用户
                            firstSimId = info.getSimUid();
                            tvFirstName.setText(info.getNickName());
                            // A rate string containing "-" is treated as a loss and shown green;
                            // anything else, including an empty string, is shown red. For example,
                            // "-3.20%" is green and "5.10%" is red.
                            if (!TextUtils.isEmpty(info.getTotalProfitRate()) && info.getTotalProfitRate().contains("-")) {
                                tvFirstRate.setTextColor(res.getColor(R.color.green));
                            } else {
                                tvFirstRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvFirstRate.setText(info.getTotalProfitRate());
                            setUrl2ImageView(imgFirst, info.getPhotoUrl());
                        } else if (i == 1) {//排名第二用户
                            secondSimId = info.getSimUid();
                            tvSecondName.setText(info.getNickName());
                            if (!TextUtils.isEmpty(info.getTotalProfitRate()) && info.getTotalProfitRate().contains("-")) {
                                tvSecondRate.setTextColor(res.getColor(R.color.green));
                            } else {
                                tvSecondRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvSecondRate.setText(info.getTotalProfitRate());
                            setUrl2ImageView(imgSecond, info.getPhotoUrl());
                        } else if (i == 2) {//排名第三用户
                            thirdSimId = info.getSimUid();
                            tvThirdName.setText(info.getNickName());
                            if (!TextUtils.isEmpty(info.getTotalProfitRate()) && info.getTotalProfitRate().contains("-")) {
                                tvThirdRate.setTextColor(res.getColor(R.color.green));
                            } else {
                                tvThirdRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvThirdRate.setText(info.getTotalProfitRate());
                            setUrl2ImageView(imgThird, info.getPhotoUrl());
                        } else {
                            rankList.add(info);
                        }
                    } else {
                        rankList.add(info);
                    }
                }
                // The loaded page is compared with the server's totalPage. With totalPage 3,
                // load-more turns off after page 3 arrives. If totalPage is absent, optInt yields
                // 0, so load-more turns off after any page.
                if (pageRank >= totalPage) {
                    listView.setLoadMoreEnable(false);
                } else {
                    listView.setLoadMoreEnable(true);
                }
            } else if (pageRank == 1) {
                headView.setVisibility(View.GONE);
            }
            // Runs for any non-null data, even an empty list, so rows cleared by onRefresh stay
            // cleared.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 用户头像加载
     */
    private void setUrl2ImageView(final ImageView imgPhoto, String photoUrl){
        // The image loads asynchronously. On failure or cancellation the listener puts the
        // placeholder back, so the slot does not keep a previous user's photo.
        ImageLoader.getInstance().displayImage(photoUrl, imgPhoto, new ImageLoadingListener() {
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
        Intent intent = null;
        // Each top-three slot opens PersonalProfitActivity, passing the stored id as the "simUid"
        // extra.
        switch (view.getId()) {
            case R.id.lay_photo:
                intent = new Intent(weakReference.get(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_first://排名第一用户
                if (!TextUtils.isEmpty(firstSimId)) {
                    intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intent.putExtra("simUid", firstSimId);
                    startActivity(intent);
                }
                break;
            case R.id.lay_second://排名第二用户
                if (!TextUtils.isEmpty(secondSimId)) {
                    intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intent.putExtra("simUid", secondSimId);
                    startActivity(intent);
                }
                break;
            case R.id.lay_third://排名第三用户
                if (!TextUtils.isEmpty(thirdSimId)) {
                    intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intent.putExtra("simUid", thirdSimId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 排名用户详情
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 列表位置包含表头，需换算为数据下标
        int position = i - listView.getHeaderViewsCount();
        // Rejects taps that fall on the header, and any position past the loaded rows. With one
        // header, list position 1 maps to rankList index 0.
        if (position < 0 || position >= rankList.size()) {
            return;
        }
        Intent intent;
        intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
        intent.putExtra("simUid", rankList.get(position).getSimUid());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Clears the rows and notifies the adapter before the request, so old rows disappear at
        // once instead of when the response arrives. Load-more is re-enabled because a shorter
        // ranking may have turned it off earlier.
        if (rankList != null) {
            rankList.clear();
        }
        pageRank = 1;
        listView.setLoadMoreEnable(true);
        adapter.notifyDataSetChanged();
        getProfitRankList();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // Incremented before the request is sent. A network failure or a non-20000 code in the
        // response handler decrements it again.
        pageRank++;
        getProfitRankList();
    }
}
