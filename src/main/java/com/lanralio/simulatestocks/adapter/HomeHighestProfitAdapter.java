/*
 * Shows the top combinations on the home screen in at most three rows. Each row has a name, a
 * target yield, a current yield coloured by its sign, and a status computed from the start and end
 * dates. The ViewHolder pattern reuses rows, and every bind sets the divider and the fourth cell's
 * visibility again, so recycled views carry no stale state. Dates are yyyy-MM-dd strings, split
 * and compared through DateUtils and DateUtil. Tapping a row is forwarded to the ListView as an
 * item click.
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
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**首页组合最高利润适配器
 *
 */
public class HomeHighestProfitAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    private ArrayList<CombinationInfo> datas;//组合列表
    private LayoutInflater inflater = null;
    private Resources res;

    public HomeHighestProfitAdapter(Context context, ListView listView, ArrayList<CombinationInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    @Override
    public int getCount() {
        // Caps the list at three rows: 7 items give 3, 2 items give 2, and a null or empty list
        // gives 0.
        return datas != null && datas.size() > 0 ? datas.size()>3?3:datas.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        final int po = position;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_home_highestprofit, parent, false);
            mHolder.tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
            mHolder.tvCombName = (TextView) convertView.findViewById(R.id.tv_comb_name);
            mHolder.tvProfitTitle = (TextView) convertView.findViewById(R.id.tv_profit_title);
            mHolder.td1 = (TextView) convertView.findViewById(R.id.td1);
            mHolder.td2 = (TextView) convertView.findViewById(R.id.td2);
            mHolder.td3 = (TextView) convertView.findViewById(R.id.td3);
            mHolder.td4 = (TextView) convertView.findViewById(R.id.td4);

            mHolder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Hides the divider under the last visible row. With more than three items that is
        // position 2; otherwise it is position size - 1, so two items hide it under position 1.
        // With exactly three, both branches hide position 2.
        if (datas.size() > 3) {
            if (position == 2) {
                mHolder.viewLine.setVisibility(View.GONE);
            } else {
                mHolder.viewLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (position == datas.size() - 1) {
                mHolder.viewLine.setVisibility(View.GONE);
            } else {
                mHolder.viewLine.setVisibility(View.VISIBLE);
            }
        }

        CombinationInfo info=datas.get(position);

        mHolder.tvCombName.setText(info.getSgName());
        // Target yield is formatted with pattern #0.00 by StringUtil.formatValue and followed by a
        // percent sign.
        mHolder.td2.setText(StringUtil.formatValue(info.getTargetYield(),"#0.00")+"%");
        if (!TextUtils.isEmpty(info.getYield())){
            // lastIndexOf("-") == 0 holds only when the string starts with a minus and has no
            // other, so "-1.5" shows green and "1.5" red. An empty or null yield shows "---"
            // instead.
            if (info.getYield().lastIndexOf("-")==0){
                mHolder.tvProfit.setTextColor(res.getColor(R.color.green));
            }else {
                mHolder.tvProfit.setTextColor(res.getColor(R.color.text_red));
            }
            mHolder.tvProfit.setText(StringUtil.formatValue(info.getYield(),"#0.00")+"%");
        }else {
            mHolder.tvProfit.setText("---");
        }

        //处理运行天数
        boolean flag1=DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd",info.getStartTime()),
                DateUtils.parsePatternMonth("yyyy-MM-dd",info.getStartTime()),
                DateUtils.parsePatternDay("yyyy-MM-dd",info.getStartTime()));
        // Both flags come from DateUtil checks fed the year, month and day parsed from the start
        // and end strings with pattern yyyy-MM-dd.
        boolean flag2=DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd",info.getEndTime()),
                DateUtils.parsePatternMonth("yyyy-MM-dd",info.getEndTime()),
                DateUtils.parsePatternDay("yyyy-MM-dd",info.getEndTime()));
        // There are three states. flag1 false shows the not-started label with a day countdown.
        // flag1 true and flag2 false hides td4 and shows the ended label. Both true shows the
        // running label with the elapsed days.
        if (flag1){
            if (!flag2){//已结束，隐藏4的控件
                mHolder.td4.setVisibility(View.GONE);
                mHolder.td3.setText("已结束");
            }else {//已开始
                // td4 is made visible again in every branch that uses it, because a recycled view
                // may have had it hidden by the ended branch.
                mHolder.td4.setVisibility(View.VISIBLE);
                mHolder.td3.setText("已运行");
                //运行时间 startTime-today
                int runDay=DateUtils.daysBetween("yyyy-MM-dd",info.getStartTime(),DateUtils.getCurrentTime("yyyy-MM-dd"));
                // Shows elapsed days over the planned running time, so 5 and 30 give "5/30天".
                mHolder.td4.setText(runDay+"/"+info.getRunningTime()+"天");
            }
        }else {//未开始
            mHolder.td4.setVisibility(View.VISIBLE);
            mHolder.td3.setText("未开始");
            //显示距离运行多少天 today-startTime
            int distanceDay=DateUtils.daysBetween("yyyy-MM-dd",DateUtils.getCurrentTime("yyyy-MM-dd"),info.getStartTime());
            mHolder.td4.setText("距离运行还有"+distanceDay+"天");
        }

        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tvProfit,tvCombName,tvProfitTitle,td1,td2,td3,td4;
        TextView viewLine;//底部线view
        LinearLayout layout;
    }
}
