/*
 * Binds each combination in a ListView row showing its name, run-day progress, a status badge,
 * three yield figures and the subscriber count. Progress depends on the start and end dates, each
 * split into year, month and day parts and checked through DateUtil against today. The status
 * codes T, R and E pick the badge text and style. E also reveals a result mark chosen by
 * profitStatus. A tap on a row's layout is passed on to the ListView as an ordinary item click.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class CombinationAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Resources res = null;
    private ArrayList<CombinationInfo> datas;
    private Context context;
    private ListView listView;

    public CombinationAdapter(Context context, ListView listView, ArrayList<CombinationInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows.
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int po = position;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_combination,
                    parent, false);
            holder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
            holder.tvCombName = (TextView) convertView.findViewById(R.id.tv_comb_name);
            holder.tvRunDay = (TextView) convertView.findViewById(R.id.tv_runday);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.tvRunStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.imgCombMark = (ImageView) convertView.findViewById(R.id.img_comb_mark);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first row hides its separator line. Both branches are needed because a recycled row
        // may come from any position.
        if (position == 0)
            holder.viewLine.setVisibility(View.GONE);
        else
            holder.viewLine.setVisibility(View.VISIBLE);
        final CombinationInfo info = datas.get(position);
        holder.tvCombName.setText(info.getSgName());
        // Hidden on every bind so a recycled row from an ended combination drops its mark; only
        // the E status shows it again.
        holder.imgCombMark.setVisibility(View.GONE);
        // Each date is taken as yyyy-MM-dd and split into year, month and day for the DateUtil
        // checks, which pick one of three progress cases below.
        boolean isAfterToday = DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd", info.getStartTime()), DateUtils.parsePatternMonth("yyyy-MM-dd", info.getStartTime()), DateUtils.parsePatternDay("yyyy-MM-dd", info.getStartTime()));
        boolean isEndToday = DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd", info.getEndTime()), DateUtils.parsePatternMonth("yyyy-MM-dd", info.getEndTime()), DateUtils.parsePatternDay("yyyy-MM-dd", info.getEndTime()));
        if (isAfterToday) {
            if (!isEndToday) {
                // Start check true and end check false shows the full run, e.g. runningTime "30"
                // gives "(30/30)" with the bar at 30 of 30.
                holder.tvRunDay.setText("(" + info.getRunningTime() + "/" + info.getRunningTime() + ")");
                holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(), 100));
                holder.progressBar.setProgress(StringUtil.parseInt(info.getRunningTime(), 100));
            } else {
                int runDay = 0;
                // Days elapsed count up to today, except for an ended (E) combination with an
                // overTime, which counts up to overTime. For example, 12 days out of "30" shows
                // "(12/30)" with the bar at 12 of 30.
                if (!"E".equalsIgnoreCase(info.getRunStatus()) || TextUtils.isEmpty(StringUtil.dealNullStr(info.getOverTime())))
                    runDay = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
                else
                    runDay = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), info.getOverTime());
                holder.tvRunDay.setText("(" + runDay + "/" + info.getRunningTime() + ")");
                holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(), 100));
                holder.progressBar.setProgress(runDay);
            }
        } else {
            // Start check false shows no days run yet, e.g. "(0/30)" with an empty bar.
            holder.tvRunDay.setText("(0/" + info.getRunningTime() + ")");
            holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(), 100));
            holder.progressBar.setProgress(0);
        }

        // An empty status hides the badge. T, R and E each set their own text, colour and
        // background.
        if (!TextUtils.isEmpty(info.getRunStatus())) {
            holder.tvRunStatus.setVisibility(View.VISIBLE);
            if ("T".equalsIgnoreCase(info.getRunStatus())) {
                holder.tvRunStatus.setText("待运行");
                holder.tvRunStatus.setTextColor(res.getColor(R.color.more_color));
                holder.tvRunStatus.setBackgroundResource(R.drawable.shape_gray_rect);
            } else if ("R".equalsIgnoreCase(info.getRunStatus())) {
                holder.tvRunStatus.setText("运行中");
                holder.tvRunStatus.setTextColor(res.getColor(R.color.tab_selected));
                holder.tvRunStatus.setBackgroundResource(R.drawable.shape_blue_radius);
            } else if ("E".equalsIgnoreCase(info.getRunStatus())) {
                holder.tvRunStatus.setText("已结束");
                holder.tvRunStatus.setTextColor(res.getColor(R.color.more_color));
                holder.tvRunStatus.setBackgroundResource(R.drawable.shape_gray_rect);
                holder.imgCombMark.setVisibility(View.VISIBLE);
                // profitStatus 1, 2 and 3 each select a different mark icon for the ended
                // combination.
                if (info.getProfitStatus() == 1)
                    holder.imgCombMark.setImageResource(R.mipmap.icon_combin_markup);
                else if (info.getProfitStatus() == 2)
                    holder.imgCombMark.setImageResource(R.mipmap.icon_comb_undone);
                else if (info.getProfitStatus() == 3)
                    holder.imgCombMark.setImageResource(R.mipmap.icon_inloss);
            }
        } else
            holder.tvRunStatus.setVisibility(View.GONE);

        // An empty yield or the literal text "null" shows "---". A yield whose last '-' is at
        // index 0 is coloured green and any other red, so "-1.5" is green and "2.3" is red. The
        // value is then formatted with pattern #0.00 and followed by %.
        if (!TextUtils.isEmpty(info.getYield()) && !"null".equalsIgnoreCase(info.getYield())) {
            if (info.getYield().lastIndexOf("-") == 0)
                holder.td1.setTextColor(res.getColor(R.color.green));
            else
                holder.td1.setTextColor(res.getColor(R.color.text_red));
            holder.td1.setText(StringUtil.formatValue(info.getYield(), "#0.00") + "%");
        } else
            holder.td1.setText("---");
        // Target and end yields follow the same pattern without colouring, falling back to "---"
        // when empty.
        if (!TextUtils.isEmpty(info.getTargetYield()))
            holder.td2.setText(StringUtil.formatValue(info.getTargetYield(), "#0.00") + "%");
        else
            holder.td2.setText("---");
        if (!TextUtils.isEmpty(info.getEndYield()))
            holder.td3.setText(StringUtil.formatValue(info.getEndYield(), "#0.00") + "%");
        else
            holder.td3.setText("---");
        // The subscriber count is followed by a unit character.
        holder.td4.setText(info.getSubscribeNum() + "人");

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the row tap to the ListView's item-click handling, with the captured
                // position also used as the id.
                listView.performItemClick(
                        v,
                        po,
                        getItemId(po));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView viewLine;
        TextView tvCombName;
        TextView tvRunDay;
        ProgressBar progressBar;
        TextView td1;
        TextView td2;
        TextView td3;
        TextView td4;
        TextView tvRunStatus;
        ImageView imgCombMark;
        LinearLayout layout;
    }

}
