/*
 * Shows up to the first three recommended combinations as rows in a ListView. Each row holds the
 * name, the target and current yield, a run-state line worked out from the start and end dates,
 * and a row of tag labels. getView inflates a row or reuses a recycled one through its ViewHolder
 * tag, then fills it from the CombinationInfo at that position. addTagsView builds one styled
 * label per comma-separated tag. A tap on the row is passed to the ListView's own item-click
 * handling, so whoever owns the list handles navigation.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**
 * 功能描述：组合

 */

public class HomeRecomdCombAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CombinationInfo> datas;
    private ListView listView;
    private LayoutInflater inflater = null;
    private Resources res;
    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; getView stores
     * it as the row view's tag.
     */
    private class ViewHolder {
        TextView tvCombName;
        TextView tvProfitTitle;
        TextView tvProfit;
        TextView td1;
        TextView td2;
        TextView td3;
        TextView td4;
        TextView viewLine;
        private LinearLayout layTags;
        TextView tvRobot;
        TextView tvHot;
        TextView tvLastProfit;
        TextView tvMoney;
        RelativeLayout layout;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show once the
     * adapter is notified; the inflater and resources are taken once from the context.
     */
    public HomeRecomdCombAdapter(Context context,ListView listView,ArrayList<CombinationInfo> datas){
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(this.context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        int count;
        if(datas != null && datas.size() >0){
            if(datas.size()<=3) {
                count =datas.size();
            }else{
                count = 3;
            }
        }else{
            count =0;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return datas != null ? datas.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int po, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates a new row only when no recycled view is offered; otherwise every field below is
        // overwritten, because a recycled row still shows the previous combination.
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_home_recomdcomb, viewGroup, false);
            holder.tvProfit = view.findViewById(R.id.tv_profit);
            holder.tvCombName = view.findViewById(R.id.tv_comb_name);
            holder.tvProfitTitle = view.findViewById(R.id.tv_profit_title);
            holder.td1 = view.findViewById(R.id.td1);
            holder.td2 = view.findViewById(R.id.td2);
            holder.td3 = view.findViewById(R.id.td3);
            holder.td4 = view.findViewById(R.id.td4);
            holder.viewLine = view.findViewById(R.id.view_line);
            holder.tvRobot = view.findViewById(R.id.tv_robot);
            holder.tvHot = view.findViewById(R.id.tv_hot);
            holder.tvLastProfit = view.findViewById(R.id.tv_last_profit);
            holder.tvMoney = view.findViewById(R.id.tv_money);
            holder.layTags = view.findViewById(R.id.lay_tags);
            holder.layout = view.findViewById(R.id.layout);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        CombinationInfo entity = datas.get(po);
        holder.tvCombName.setText(entity.getSgName());

        // Formats the target yield with the pattern "#0.00" and appends a percent sign.
        holder.td2.setText(StringUtil.formatValue(entity.getTargetYield(),"#0.00")+"%");
        if(!TextUtils.isEmpty(entity.getYield())) {
            // lastIndexOf("-") returns 0 only when the sole '-' is the first character: "-1.5"
            // turns green, "1.5" turns red, and "-1-2" gives 2 and also turns red.
            if (entity.getYield().lastIndexOf("-") == 0) {
                holder.tvProfit.setTextColor(res.getColor(R.color.green));
            } else {
                holder.tvProfit.setTextColor(res.getColor(R.color.text_red));
            }
            holder.tvProfit.setText(StringUtil.formatValue(entity.getYield(),"#0.00")+"%");
        }else{
            holder.tvProfit.setText("---");
        }
        // Splits startTime and endTime, both in "yyyy-MM-dd" form, into year, month and day for
        // the two DateUtil checks.
        boolean isStart = DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd", entity.getStartTime()),
               DateUtils.parsePatternMonth("yyyy-MM-dd", entity.getStartTime()),
               DateUtils.parsePatternDay("yyyy-MM-dd", entity.getStartTime()));
        boolean isEnd = DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd", entity.getEndTime()),
               DateUtils.parsePatternMonth("yyyy-MM-dd", entity.getEndTime()),
              DateUtils.parsePatternDay("yyyy-MM-dd", entity.getEndTime()));
        // Three outcomes: isStart true with isEnd false hides td4 and shows "已结束"; both true shows
        // the day count; isStart false shows the days left until the start. Each branch sets td4's
        // visibility because recycled rows keep the last state.
        if(isStart){
            if(!isEnd){
                holder.td4.setVisibility(View.GONE);
                holder.td3.setText("已结束");
            }else {
                holder.td4.setVisibility(View.VISIBLE);
                holder.td3.setText("已运行");
                // Counts days from startTime to today; with runDay 12 and a running time of 30 the
                // cell reads "12/30天".
                int runDay =DateUtils.daysBetween("yyyy-MM-dd",entity.getStartTime(),DateUtils.getCurrentTime("yyyy-MM-dd"));
                holder.td4.setText(runDay+"/"+entity.getRunningTime()+"天");
            }
        }else {
            holder.td4.setVisibility(View.VISIBLE);
            holder.td3.setText("未开始");
            // The arguments are in the reverse order of the branch above, so the count runs from
            // today forward to startTime.
            int runDay =DateUtils.daysBetween("yyyy-MM-dd",DateUtils.getCurrentTime("yyyy-MM-dd"),entity.getStartTime());
             holder.td4.setText("距离运行还有"+runDay+"天");
        }

        // Clears the labels first, because a recycled row would otherwise keep the previous
        // combination's tags and gain new ones on top.
        holder.layTags.removeAllViews();
        if(!TextUtils.isEmpty(entity.getTags())){
            // A tags value of "热门,机器人" yields two labels, each styled separately by addTagsView.
            String[] ary = entity.getTags().split(",");
            for(int i =0;i<ary.length;i++){
                addTagsView(holder.layTags,ary[i]);
            }
        }
        // Passes po and getItemId(po), which equals po, to the ListView so its OnItemClickListener
        // handles the tap.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v,po,getItemId(po));
            }
        });
        return view;
    }

    private void addTagsView(LinearLayout layTags,String msg) {
        // Inflates with attachToRoot false so the label picks up layTags' layout params, then
        // attaches it by hand at the end.
        TextView tvTag = (TextView) inflater.inflate(R.layout.textview_recomd_comb, layTags, false);
        tvTag.setText(msg);
        // Four known labels each get their own background and a left icon; any other text gets the
        // shape_active_going background and no icon.
        if("热门".equals(msg)){
            tvTag.setBackgroundResource(R.drawable.shape_red_solid);
            tvTag.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_home_hot, 0, 0, 0);
        }else if("机器人".equals(msg)){
            tvTag.setBackgroundResource(R.drawable.shape_active_going);
            tvTag.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_home_robot, 0, 0, 0);
        }else if("上期收益达标".equals(msg)){
            tvTag.setBackgroundResource(R.drawable.shape_active_coming);
            tvTag.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_home_lastproft, 0, 0, 0);
        }else if("最赚钱".equals(msg)){
            tvTag.setBackgroundResource(R.drawable.shape_active_coming);
            tvTag.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_home_money, 0, 0, 0);
        }else{
            tvTag.setBackgroundResource(R.drawable.shape_active_going);
            tvTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        layTags.addView(tvTag);
    }

}
