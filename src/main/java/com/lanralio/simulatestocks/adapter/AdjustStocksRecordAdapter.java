/*
 * Feeds an ExpandableListView with trade records grouped by date. Each group row shows its date
 * with an arrow that points up when expanded and down when collapsed. Each child row shows one
 * trade: a buy or sell mark, price, time, executed count and before/after weight bars, using the
 * same item layout as the combination record list. The bars depend on their container's width,
 * which a global layout listener reads after the first layout and caches in the child's holder.
 * Group and child ids are their positions.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.RecordInfo;
import com.lanralio.simulatestocks.entity.StorageRecord;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class AdjustStocksRecordAdapter extends BaseExpandableListAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * Each StorageRecord is one group, and its records are that group's children.
     */
    private ArrayList<StorageRecord> dataList;

    private Resources res;

    public AdjustStocksRecordAdapter(Context context,
                                     ArrayList<StorageRecord> dataList) {

        this.context = context;

        this.dataList = dataList;

        inflater = LayoutInflater.from(context);

        res = context.getResources();
    }

    @Override
    public int getGroupCount() {
        // 0 for a null or empty list, so no group view or child count is requested against a null
        // list.
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself, not the StorageRecord; code that needs the data reads
        // dataList.
        return groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup holderGroup;
        if (convertView == null) {
            holderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.item_group_record, parent, false);
            holderGroup.tvRedorDate = (TextView) convertView.findViewById(R.id.tv_recorddate);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) convertView.getTag();
        }

        // A group row shows only the record's date string.
        StorageRecord record = dataList.get(groupPosition);

        holderGroup.tvRedorDate.setText(record.getDate());

        // The right-hand arrow is set in both states because group views are recycled between
        // expanded and collapsed groups.
        if (isExpanded) {

            holderGroup.tvRedorDate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_date, 0,
                    R.mipmap.icon_arrow_up, 0);
        } else {
            holderGroup.tvRedorDate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_date, 0,
                    R.mipmap.icon_arrow_down, 0);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The group's record count, or 0 when the outer list or that group's records are null or
        // empty.
        if (dataList != null && dataList.size() > 0) {

            StorageRecord record = dataList.get(groupPosition);

            if(record.getRecords() != null && record.getRecords().size() > 0){
                return record.getRecords().size();
            }
        }

        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Like getGroup, this returns the child position rather than the RecordInfo.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                                boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderChild holderChild = null;
        if (convertView == null) {
            holderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.item_record_new, parent, false);
            holderChild.tvStocksName = (TextView) convertView.findViewById(R.id.tv_stocksname);
            holderChild.imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
            holderChild.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holderChild.tvProfitArea = (TextView) convertView.findViewById(R.id.tv_profitarea);
            holderChild.tvTransPrice = (TextView) convertView.findViewById(R.id.tv_trade_price);
            holderChild.tvTransVolum = (TextView) convertView.findViewById(R.id.tv_trade_volum);
            holderChild.tvTransDate = (TextView) convertView.findViewById(R.id.tv_operate_time);
            holderChild.tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
            holderChild.tvLower = (TextView) convertView.findViewById(R.id.tv_lower);
            holderChild.tvHigher = (TextView) convertView.findViewById(R.id.tv_higher);
            holderChild.layProgress = (RelativeLayout) convertView.findViewById(R.id.lay_progress);
            holderChild.layProfit = (LinearLayout) convertView.findViewById(R.id.lay_profit);
            holderChild.viewLine = (TextView) convertView.findViewById(R.id.view_line);
            holderChild.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }

        final ViewHolderChild mHolder = holderChild;

        StorageRecord record = dataList.get(groupPosition);

        // Child data comes through getRecordByIndex, while the divider test below uses
        // getRecordSize; both are read from the same StorageRecord.
        RecordInfo info = record.getRecordByIndex(childPosition);

        // The symbol loses its first two characters before display, so it must be at least two
        // characters long.
        holderChild.tvStocksName.setText(info.getStockName() + " " + info.getSymbol().substring(2));

        if (childPosition == record.getRecordSize() - 1) {
            holderChild.viewLine.setVisibility(View.GONE);
        } else {
            holderChild.viewLine.setVisibility(View.VISIBLE);
        }

        // The return panel is hidden on every bind, so a recycled view never shows it for these
        // rows.
        holderChild.layProfit.setVisibility(View.GONE);

        // Trade type is matched against buy and sell, ignoring case.
        if ("buy".equalsIgnoreCase(info.getTradeType())) {

            holderChild.imgStatus.setImageResource(R.mipmap.icon_buy_mark);

        } else if ("sell".equalsIgnoreCase(info.getTradeType())) {

            holderChild.imgStatus.setImageResource(R.mipmap.icon_sell_mark);
        }

        if (!TextUtils.isEmpty(info.getExecPrice())) {
            holderChild.tvTransPrice.setText(StringUtil.formatValue(info.getExecPrice(), "#0.00"));
        } else {
            holderChild.tvTransPrice.setText("---");
        }

        if (!TextUtils.isEmpty(info.getExecTime())) {

            // execTime is in seconds
            long time = StringUtil.parseLong(info.getExecTime(), 0L) * 1000L;
            // The millisecond value is turned into a decimal string and formatted as month-day
            // with 24-hour hour:minute.
            holderChild.tvTransDate.setText(DateUtil.parseStrTime(time + "", "MM-dd HH:mm"));

        } else {
            holderChild.tvTransDate.setText("---");
        }

        // The executed count goes through dealNullStr with "0" as the alternative value, then is
        // formatted with #0, which shows no decimal places.
        holderChild.tvTransVolum.setText(StringUtil.formatValue(StringUtil.dealNullStr(info.getExecCount(),
                "0"), "#0"));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.tvHigher.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mHolder.tvLower.getLayoutParams();

        // Weights are fractions of the full bar. With front 0.40, after 0.20 and a 300-pixel
        // container, the green branch gives tvHigher 120 px and tvLower 60 px, and the status
        // shows the 0.20 decrease.
        final float front = StringUtil.parseFloat(info.getAdjustFront(), 0);
        final float after = StringUtil.parseFloat(info.getAdjustLast(), 0);

        // Equal weights count as an increase and are drawn in red.
        if (after >= front) {

            mHolder.tvProfitArea.setTextColor(res.getColor(R.color.text_red));
            mHolder.tvStatus.setTextColor(res.getColor(R.color.text_red));
            mHolder.tvHigher.setBackgroundResource(R.drawable.shape_analyze_red);
            mHolder.tvStatus.setText("增" + StringUtil.formatValue((after - front), "#0.00%"));

            // While width is still 0, both bars get zero width here; the layout listener resizes
            // them later.
            layoutParams.width = (int) (mHolder.width * after);
            layoutParams2.width = (int) (mHolder.width * front);

            mHolder.tvHigher.setLayoutParams(layoutParams);
            mHolder.tvLower.setLayoutParams(layoutParams2);


        } else {

            mHolder.tvProfitArea.setTextColor(res.getColor(R.color.green));
            mHolder.tvStatus.setTextColor(res.getColor(R.color.green));
            mHolder.tvHigher.setBackgroundResource(R.drawable.shape_analyze_green);
            mHolder.tvStatus.setText("减" + StringUtil.formatValue((front - after), "#0.00%"));

            layoutParams.width = (int) (mHolder.width * front);
            layoutParams2.width = (int) (mHolder.width * after);

            mHolder.tvHigher.setLayoutParams(layoutParams);
            mHolder.tvLower.setLayoutParams(layoutParams2);
        }

        // Stored so the listener, which runs later, reads the weights of whatever record the view
        // holds at layout time rather than the ones captured now.
        mHolder.front = front;
        mHolder.after = after;

        // 获取控件宽度
        if (mHolder.width <= 0) {
            // The width is cached per holder, so each child view is measured once. Recycled views
            // reuse it, and each listener removes itself once the width is known.
            mHolder.layProgress.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Checked again because each bind made while the width was unknown
                            // queues its own listener, and only the first to run should measure.
                            if (mHolder.width <= 0) {

                                mHolder.width = mHolder.layProgress.getWidth();

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.tvHigher.getLayoutParams();
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mHolder.tvLower.getLayoutParams();

                                // Strict comparison: equal weights fall to the else branch, which
                                // gives the same widths as the bind path.
                                if (mHolder.after > mHolder.front) {

                                    layoutParams.width = (int) (mHolder.width * mHolder.after);
                                    layoutParams2.width = (int) (mHolder.width * mHolder.front);

                                    mHolder.tvHigher.setLayoutParams(layoutParams);
                                    mHolder.tvLower.setLayoutParams(layoutParams2);

                                } else {

                                    layoutParams.width = (int) (mHolder.width * mHolder.front);
                                    layoutParams2.width = (int) (mHolder.width * mHolder.after);

                                    mHolder.tvHigher.setLayoutParams(layoutParams);
                                    mHolder.tvLower.setLayoutParams(layoutParams2);

                                }

                            }

                            // Removal waits for a positive width, so a container that reports 0
                            // keeps the listener for the next layout pass.
                            if (mHolder.width > 0) {
                                mHolder.layProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }

        // Before and after weights, each in the percent pattern, joined by an arrow.
        mHolder.tvProfitArea.setText(StringUtil.formatValue(front, "#0.00%")
                + "→"
                + StringUtil.formatValue(after, "#0.00%"));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the expandable list delivers child click events for
        // them.
        return true;
    }

    /**
     * Group row holder with only the date label.
     */
    private class ViewHolderGroup {
        TextView tvRedorDate;
    }

    /**
     * Child row holder: the looked-up views plus the cached bar width and the weights last bound,
     * which the layout listener reads.
     */
    private class ViewHolderChild {

        ImageView imgStatus;
        TextView tvStocksName;
        TextView tvStatus;
        TextView tvTransPrice;
        TextView tvTransVolum;
        TextView tvTransDate;
        TextView tvProfit;
        TextView tvProfitArea;
        RelativeLayout layProgress;
        TextView tvLower;
        TextView tvHigher;
        /**
         * Pixel width of layProgress. It is 0 until measured and persists across rebinds of the
         * recycled view.
         */
        int width;
        float front;
        float after;
        LinearLayout layProfit;
        TextView viewLine;
        LinearLayout layout;
    }
}
