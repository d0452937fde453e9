/*
 * Binds a list of position-adjustment records to a ListView, one recycled row per record. getView
 * caches the child views in a ViewHolder and marks each row as a buy or a sell. A sell row also
 * shows its return, coloured by sign. Two overlapping bars show the weight before and after the
 * adjustment, each as that weight times the bar container's width. That width is not known until
 * the first layout pass, so a global layout listener measures it, stores it in the holder and
 * resizes the bars. Taps on a row are passed to the owning ListView as item clicks.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombRecordInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class AdjustCombRecordAdapter extends BaseAdapter {

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * The caller's list is held by reference and read on every call, so its current contents are
     * shown whenever the list redraws.
     */
    private ArrayList<CombRecordInfo> datas;
    /**
     * Used only to pass row taps on through performItemClick.
     */
    private ListView listView;

    private Resources res;

    public AdjustCombRecordAdapter(Context context, ListView listView, ArrayList<CombRecordInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so getView is never asked for a row of a null list.
        return (datas != null && datas.size() > 0) ? datas.size()
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed position instead of a record; otherwise it
        // returns the record at that index.
        return datas != null ? datas.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row inflates the layout and looks up every child once. A recycled row reuses the
        // holder stored in its tag, including the bar width already measured.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_record_new, parent, false);
            holder.tvStocksName = (TextView) convertView.findViewById(R.id.tv_stocksname);
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.img_status);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvProfitArea = (TextView) convertView.findViewById(R.id.tv_profitarea);
            holder.tvTransPrice = (TextView) convertView.findViewById(R.id.tv_trade_price);
            holder.tvTransVolum = (TextView) convertView.findViewById(R.id.tv_trade_volum);
            holder.tvTransDate = (TextView) convertView.findViewById(R.id.tv_operate_time);
            holder.tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
            holder.tvLower = (TextView) convertView.findViewById(R.id.tv_lower);
            holder.tvHigher = (TextView) convertView.findViewById(R.id.tv_higher);
            holder.layProgress = (RelativeLayout) convertView.findViewById(R.id.lay_progress);
            holder.layProfit = (LinearLayout) convertView.findViewById(R.id.lay_profit);
            holder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider. Both branches are needed because a recycled view
        // may still carry the other state.
        if (position == datas.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        final ViewHolder mHolder = holder;

        CombRecordInfo info = datas.get(position);

        // Any trade type other than buy (ignoring case), null included, is drawn as a sell.
        if ("buy".equalsIgnoreCase(info.getTradeType())) { //调仓买入的显示B

            holder.imgStatus.setImageResource(R.mipmap.icon_buy_mark);
            holder.layProfit.setVisibility(View.GONE);

        } else { //调仓卖出的显示S

            holder.imgStatus.setImageResource(R.mipmap.icon_sell_mark);

            // Only sells with a non-empty return show the return panel. The sign is found by
            // looking for a minus in the raw string, so "-0.05" is green and "0.05" is red.
            if (!TextUtils.isEmpty(info.getYiledRate())) {
                if (info.getYiledRate().contains("-")) { //负收益，绿色
                    holder.tvProfit.setTextColor(res.getColor(R.color.green));
                } else { //正收益红色
                    holder.tvProfit.setTextColor(res.getColor(R.color.text_red));
                }
                holder.tvProfit.setText(StringUtil.formatValue(info.getYiledRate(), "#0.00%"));
                holder.layProfit.setVisibility(View.VISIBLE);
            } else {
                holder.layProfit.setVisibility(View.GONE);
            }
        }

        // The first two characters of the stock code are dropped before display, so the code must
        // be at least two characters long.
        holder.tvStocksName.setText(info.getStockName() + " " + info.getStockCode().substring(2));

        if (!TextUtils.isEmpty(info.getExecPrice())) {
            holder.tvTransPrice.setText(StringUtil.formatValue(info.getExecPrice(), "#0.00"));
        } else {
            holder.tvTransPrice.setText("---");
        }

        if (!TextUtils.isEmpty(info.getExecTime())) {
            holder.tvTransDate.setText(info.getExecTime());
        } else {
            holder.tvTransDate.setText("---");
        }

        holder.tvTransVolum.setText(info.getHoldCount() + "");

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.tvHigher.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mHolder.tvLower.getLayoutParams();

        // Weights are fractions of the full bar, so 0.25 fills a quarter of the container width.
        final float front = StringUtil.parseFloat(info.getAdjustFront(), 0);
        final float after = StringUtil.parseFloat(info.getAdjestAfter(), 0);

        // The longer bar is always tvHigher. With front 0.10, after 0.25 and a 400-pixel
        // container, tvHigher gets 100 px, tvLower gets 40 px, and the label shows the 0.15 rise
        // in red. A fall swaps the roles and uses green. Equal weights take this red branch.
        if (after >= front) { //调仓后slider占比大于调仓前

            holder.tvProfitArea.setTextColor(res.getColor(R.color.text_red));
            holder.tvStatus.setTextColor(res.getColor(R.color.text_red));
            holder.tvHigher.setBackgroundResource(R.drawable.shape_analyze_red);
            holder.tvStatus.setText("增" + StringUtil.formatValue((after - front), "#0.00%"));

            // While the container is unmeasured, mHolder.width is 0, so both bars get zero width
            // here until the layout listener resizes them.
            layoutParams.width = (int) (mHolder.width * after);
            layoutParams2.width = (int) (mHolder.width * front);

            mHolder.tvHigher.setLayoutParams(layoutParams);
            mHolder.tvLower.setLayoutParams(layoutParams2);

        } else {

            holder.tvProfitArea.setTextColor(res.getColor(R.color.green));
            holder.tvStatus.setTextColor(res.getColor(R.color.green));
            holder.tvHigher.setBackgroundResource(R.drawable.shape_analyze_green);
            holder.tvStatus.setText("减" + StringUtil.formatValue((front - after), "#0.00%"));

            layoutParams.width = (int) (mHolder.width * front);
            layoutParams2.width = (int) (mHolder.width * after);

            mHolder.tvHigher.setLayoutParams(layoutParams);
            mHolder.tvLower.setLayoutParams(layoutParams2);
        }

        // Stored in the holder because the listener reads them when layout happens, which may be
        // after the view was rebound to another record; the latest record's weights are then used.
        mHolder.front = front;
        mHolder.after = after;

        // 获取控件宽度
        if (mHolder.width <= 0) {
            // Registered only while the width is unknown. The listener removes itself once a
            // positive width is read; if layout reports 0, it stays and tries again on the next
            // pass.
            holder.layProgress.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            if (mHolder.width <= 0) {

                                mHolder.width = mHolder.layProgress.getWidth();

                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.tvHigher.getLayoutParams();
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mHolder.tvLower.getLayoutParams();

                                // A strict comparison. With equal weights both branches produce
                                // the same widths, so the result matches the bind path.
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
                            if (mHolder.width > 0) {
                                mHolder.layProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }

        // Shows the change as before→after, with both weights in the percent pattern.
        holder.tvProfitArea.setText(StringUtil.formatValue(front, "#0.00%")
                + "→"
                + StringUtil.formatValue(after, "#0.00%"));

        final int itemPosition = position;

        // The listener is set on every bind so the captured position matches the current record.
        // performItemClick calls the ListView's OnItemClickListener with that position and id.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, itemPosition, getItemId(itemPosition));
            }
        });

        return convertView;
    }


    /**
     * Looked-up child views of one row, plus per-view state: the measured bar width and the
     * weights last bound.
     */
    private class ViewHolder {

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
         * Pixel width of layProgress. It is 0 until the layout listener measures it and is then
         * kept across rebinds of the recycled view.
         */
        int width;
        float front;
        float after;
        LinearLayout layProfit;
        TextView viewLine;
        LinearLayout layout;
    }
}
