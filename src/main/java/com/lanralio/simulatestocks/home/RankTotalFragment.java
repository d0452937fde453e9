/*
 * Shows a paged ranking of users by total profit rate. The top three of the first page go into a
 * header card and every other row goes into a pull-to-refresh list. onCreateView inflates the
 * layout, then findView wires the header, adapter and listeners and sends the first request
 * through getProfitRankList. Each successful response goes to dealRankDatas, which fills the
 * header slots and appends RankUserInfo rows to rankList, the list the adapter shares, and
 * refreshFinish then ends the spinner. The field pageRank is the shared page cursor: refresh
 * resets it, load-more advances it and failed responses step it back.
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
 * The fragment itself is the click listener for the three header slots, the item listener for the
 * list rows and the listener for pull-to-refresh and load-more gestures.
 */
public class RankTotalFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener {
    private View view;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;

    private WeakReference<RankTotalFragment> weak;
    private WeakReference<BaseFragmentActivity> weakReference ;
    private Resources res;

    private View headView;
    private TextView tvFirstName,tvSecondName,tvThirdName,tvFirstRate,tvSecondRate,tvThirdRate;
    private ImageView imgFirst,imgSecond,imgThird;
    private LinearLayout layFirst,laySecond,layThird;

    private ProfitChartsAdapter adapter;
    private ArrayList<RankUserInfo> rankList =new ArrayList<RankUserInfo>();
    private LayoutInflater mInflater;
    private IUserNet net;
    /**
     * pageRank is 1-based and names the page being requested or last loaded.
     */
    private int pageRank=1,total=0,pageSize=1;
    /**
     * Ids of the first page's top three users; they stay null or empty until a page-one response
     * fills them, and onClick ignores taps on a slot without an id.
     */
    private String firstSimId,secondSimId,thirdSimId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak=new WeakReference<RankTotalFragment>(this);
        // The host activity is cast to BaseFragmentActivity because its showToast is used in every
        // response path; any other host throws ClassCastException here.
        weakReference = new WeakReference<>((BaseFragmentActivity)weak.get().getActivity());
        res = getResources();
        mInflater = weakReference.get().getLayoutInflater();
        view = inflater.inflate(R.layout.fragment_ranking, container, false);
        findView() ;

        return view;
    }

    private void findView() {
        refreshLayout= (PullRefreshLayout) view.findViewById(R.id.refresh_layout_rank);
        listView= (PullableListView) view.findViewById(R.id.lv_rank);
        refreshLayout.setOnRefreshListener(this);
        listView.setLoadMoreEnable(true);
        listView.setRefreshEnable(true);

        // The header is added before setAdapter, which older ListView versions require, and the
        // adapter is built on the same rankList instance, so changing that list and calling
        // notifyDataSetChanged is how rows update.
        addHeadView();
        adapter=new ProfitChartsAdapter(weakReference.get(),listView,rankList,0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The first page is requested as soon as the views are wired, with pageRank still at its
        // initial value of 1.
        getProfitRankList();
    }

    private void addHeadView(){
        headView=mInflater.inflate(R.layout.layout_rankhead,null);
        //总收益率
        tvFirstName= (TextView) headView.findViewById(R.id.tr_1_name);
        tvFirstRate= (TextView) headView.findViewById(R.id.tr_1_rate);
        tvSecondName= (TextView) headView.findViewById(R.id.tr_2_name);
        tvSecondRate= (TextView) headView.findViewById(R.id.tr_2_rate);
        tvThirdName= (TextView) headView.findViewById(R.id.tr_3_name);
        tvThirdRate= (TextView) headView.findViewById(R.id.tr_3_rate);
        //头像
        imgFirst= (ImageView) headView.findViewById(R.id.img_photo_first);
        imgSecond= (ImageView) headView.findViewById(R.id.img_photo_second);
        imgThird= (ImageView) headView.findViewById(R.id.img_photo_third);

        layFirst= (LinearLayout) headView.findViewById(R.id.lay_first);
        laySecond= (LinearLayout) headView.findViewById(R.id.lay_second);
        layThird= (LinearLayout) headView.findViewById(R.id.lay_third);

        layFirst.setOnClickListener(this);
        laySecond.setOnClickListener(this);
        layThird.setOnClickListener(this);

        // Passing false makes the header unselectable, so its taps go only to onClick and never to
        // onItemClick; it still counts in getHeaderViewsCount, which onItemClick subtracts.
        listView.addHeaderView(headView,null,false);
    }

    /**
     * The code passes 0 on success and 1 on failure, and both ends are called because the same
     * request path serves a pull-to-refresh and a load-more.
     */
    private void refreshFinish(int arg){
        //刷新收尾，加载收尾
        refreshLayout.refreshFinish(arg);
        refreshLayout.loadmoreFinish(arg);
    }

    private void getProfitRankList(){
        // The network object is fetched lazily on the first request and reused afterwards.
        if(net == null){
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }

        net.getTotalRankList("1", pageRank, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int arg0, Header[] headers, String s, Throwable throwable) {
                // A failure undoes the page advance made by onLoadMore, so the next load-more asks
                // for the same page again; page 1 is never lowered.
                if(pageRank>1){
                    pageRank--;
                }
                weakReference.get().showToast(400);
                refreshFinish(1);
                System.out.println("getTotalRankList=========网络错误："+s);
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, String s) {
                System.out.println("getTotalRankList===================访问成功："+s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only a response code of 20000 is treated as a loaded page; any other code
                    // rolls the page back and shows the message StringUtil.toastMessage maps from
                    // that code.
                    if (obj.optInt("code") == 20000) {
                        JSONObject dataobj = obj.optJSONObject("data");
                        dealRankDatas(dataobj);
                        refreshFinish(0);
                    } else {
                        if(pageRank>1){
                            pageRank--;
                        }
                        refreshFinish(1);
                        weakReference.get().showToast(StringUtil.toastMessage(obj.optInt("code")));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    weakReference.get().showToast("数据格式错误");
                    refreshFinish(1);
                }catch (Exception e){
                    e.printStackTrace();
                    weakReference.get().showToast("异常错误");
                    refreshFinish(1);
                }
            }
        });
    }

    private void dealRankDatas(JSONObject obj){
        if(obj!=null){
            int total =obj.optInt("total");
            // totalPage decides below whether load-more stays enabled; the local total is read but
            // not used further.
            int totalPage = obj.optInt("totalPage");
            JSONArray array=obj.optJSONArray("list");
            if(array !=null && array.length()>0){
                // On page one the header is cleared to blank text and the placeholder avatar
                // before filling, so a refresh that returns fewer than three users leaves no stale
                // names or ids behind.
                if(pageRank ==1){
                    headView.setVisibility(View.VISIBLE);
                    firstSimId=null;
                    secondSimId=null;
                    thirdSimId=null;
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
                // On page one, entries 0, 1 and 2 fill the header and only later entries reach
                // rankList: a first page of 5 entries shows three in the header and 2 list rows.
                // Entries from later pages are all appended.
                for (int i=0;i<array.length();i++){
                    JSONObject retobj= array.optJSONObject(i);
                    RankUserInfo rankuserInfo=new RankUserInfo();
                    rankuserInfo.setSimUid(retobj.optString("sim_uid"));
                    rankuserInfo.setTotalProfit(StringUtil.formatValue(retobj.optString("earnings"),"#0.00"));
                    rankuserInfo.setTotalProfitRate(StringUtil.formatValue(retobj.optString("yield"),"#0.00%"));
                    rankuserInfo.setRankMark(retobj.optString("ranking"));
                    rankuserInfo.setNickName(StringUtil.dealNullStr(retobj.optString("nick_name")));
                    // The photo URL is a fixed base string plus user_image_path, so an empty path
                    // yields just the base; a failed load falls back to the placeholder in
                    // setUrl2ImageView.
                    rankuserInfo.setPhotoUrl("http://files.example" + retobj.optString("user_image_path"));
                    rankuserInfo.setMobile(StringUtil.dealNullStr(retobj.optString("mobile"),"---"));

                    if(pageRank ==1){
                        if(i==0){
                            firstSimId=rankuserInfo.getSimUid();
                            tvFirstName.setText(rankuserInfo.getNickName());
                            // A rate containing a minus sign is shown in green and any other rate,
                            // empty included, in red: "-3.20%" is green and "5.10%" is red. The
                            // same rule repeats for the second and third slots.
                            if(!TextUtils.isEmpty(rankuserInfo.getTotalProfitRate())&&rankuserInfo.getTotalProfitRate().contains("-")){
                                tvFirstRate.setTextColor(res.getColor(R.color.green));
                            }else {
                                tvFirstRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvFirstRate.setText(rankuserInfo.getTotalProfitRate());
                            setUrl2ImageView(imgFirst,rankuserInfo.getPhotoUrl());
                        }else if(i==1){
                            secondSimId=rankuserInfo.getSimUid();
                            tvSecondName.setText(rankuserInfo.getNickName());
                            if(!TextUtils.isEmpty(rankuserInfo.getTotalProfitRate())&&rankuserInfo.getTotalProfitRate().contains("-")){
                                tvSecondRate.setTextColor(res.getColor(R.color.green));
                            }else {
                                tvSecondRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvSecondRate.setText(rankuserInfo.getTotalProfitRate());
                            setUrl2ImageView(imgSecond,rankuserInfo.getPhotoUrl());
                        }else if(i==2){
                            thirdSimId=rankuserInfo.getSimUid();
                            tvThirdName.setText(rankuserInfo.getNickName());
                            if(!TextUtils.isEmpty(rankuserInfo.getTotalProfitRate())&&rankuserInfo.getTotalProfitRate().contains("-")){
                                tvThirdRate.setTextColor(res.getColor(R.color.green));
                            }else {
                                tvThirdRate.setTextColor(res.getColor(R.color.text_red));
                            }
                            tvThirdRate.setText(rankuserInfo.getTotalProfitRate());
                            setUrl2ImageView(imgThird,rankuserInfo.getPhotoUrl());
                        }else{
                            rankList.add(rankuserInfo);
                        }
                    }else{
                        rankList.add(rankuserInfo);
                    }
                }
                // With totalPage 3, page 2 keeps load-more on and page 3 turns it off. A missing
                // totalPage reads as 0 through optInt, so load-more is turned off.
                if(pageRank>=totalPage){
                    listView.setLoadMoreEnable(false);
                }else {
                    listView.setLoadMoreEnable(true);
                }
            }else{
                // An empty page one hides the whole header. An empty later page changes nothing
                // but the redraw, and load-more keeps its previous setting.
                if(pageRank ==1){
                    headView.setVisibility(View.GONE);
                }

            }
            // The adapter is notified even when nothing was added, so the list redraws after
            // onRefresh has cleared it.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * ImageLoader loads the avatar asynchronously. On failure or cancellation the placeholder
     * avatar is put back; the start and completion callbacks leave the view to ImageLoader.
     */
    private void setUrl2ImageView(final ImageView imgPhoto,String photoUrl){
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
    public void onClick(View v) {
        // Each header slot opens PersonalProfitActivity with the sim_uid stored for that slot; a
        // slot with no id, for example when page one had fewer than three users, does nothing.
        switch (v.getId()) {
            case R.id.lay_second:
                if(!TextUtils.isEmpty(secondSimId)){
                    Intent intentsecond = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intentsecond.putExtra("simUid", secondSimId);
                    startActivity(intentsecond);
                }
                break;
            case R.id.lay_third:
                if(!TextUtils.isEmpty(thirdSimId)){
                    Intent intentthird = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intentthird.putExtra("simUid", thirdSimId);
                    startActivity(intentthird);
                }

                break;
            case R.id.lay_first:
                if(!TextUtils.isEmpty(firstSimId)){
                    Intent intentfirst = new Intent(weakReference.get(), PersonalProfitActivity.class);
                    intentfirst.putExtra("simUid", firstSimId);
                    startActivity(intentfirst);

                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // list positions include the header rows
        int index = position - listView.getHeaderViewsCount();
        // With one header, list position 1 maps to rankList index 0. Positions that fall outside
        // rankList are ignored instead of throwing.
        if (index < 0 || index >= rankList.size()) {
            return;
        }
        Intent intent = new Intent(weakReference.get(), PersonalProfitActivity.class);
        intent.putExtra("simUid", rankList.get(index).getSimUid());
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullRefreshLayout pullRefreshLayout) {
        // Refresh empties the rows and redraws at once, so only the header shows until page one
        // arrives. It also resets the cursor and re-enables load-more, which the last page may
        // have turned off.
        if(rankList!=null){
            rankList.clear();
        }
        adapter.notifyDataSetChanged();
        pageRank=1;
        listView.setLoadMoreEnable(true);
        getProfitRankList();
    }

    @Override
    public void onLoadMore(PullRefreshLayout pullRefreshLayout) {
        // The page is advanced before the request, and every failure path in the handler that
        // rolls back steps it down again.
        pageRank++;
        getProfitRankList();
    }
}
