/*
 * Binds a list of OrderInfo records to item_order_form rows in a ListView, reusing recycled rows
 * through a ViewHolder stored in each row's tag. Each shown field falls back to "---" when its
 * value is empty. A click on a row's inner layout is forwarded to the owning ListView as an item
 * click, so the host activity's OnItemClickListener handles it. The list passed in is held by
 * reference, so callers change the rows by mutating that list and calling notifyDataSetChanged.
 */
package com.lanralio.simulatestocks.orderform;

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

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.OrderInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class OrderFormAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private ListView listView;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private ArrayList<OrderInfo> datas;
    private Resources res;

    public OrderFormAdapter(Context context, ListView listView, ArrayList<OrderInfo> datas) {
        super();
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0, so the ListView requests no rows in those cases.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With null data, the position itself is returned in place of an OrderInfo.
        return datas != null ? datas.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Final copy of the position, captured by the click listener below.
        final int po = position;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_form, parent, false);
            // 初始化控件
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.tvOrderType = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.tvCombName = (TextView) convertView.findViewById(R.id.tv_comb_name);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
            holder.tvCompleteStatus = (TextView) convertView.findViewById(R.id.tv_complete_status);
            holder.btnPay = (TextView) convertView.findViewById(R.id.btn_pay);
            holder.viewGap = (TextView) convertView.findViewById(R.id.view_gap);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The gap view is hidden on the first row only, so separators appear between rows and not
        // above the top one.
        if (position == 0) {
            holder.viewGap.setVisibility(View.GONE);
        } else {
            holder.viewGap.setVisibility(View.VISIBLE);
        }

        // 设置控件
        OrderInfo info = datas.get(position);
        // datas is non-null here because getView is only called for positions below getCount.
        if (!TextUtils.isEmpty(info.getOrderId())) {
            holder.tvOrderNumber.setText(info.getOrderId());
        } else {
            holder.tvOrderNumber.setText("---");
        }

        // Action 2 shows the combination-subscription label, action 1 the top-up label, and any
        // other value shows "---".
        if (info.getAction() == 2) {
            holder.tvOrderType.setText("订阅组合");
        } else if (info.getAction() == 1) {
            holder.tvOrderType.setText("充值");
        } else {
            holder.tvOrderType.setText("---");
        }
        if (!TextUtils.isEmpty(info.getAmount())) {
            // The amount is prefixed with the yuan sign and formatted by StringUtil with the
            // pattern "#0.00".
            holder.tvCombName.setText("¥" + StringUtil.formatValue(info.getAmount(), "#0.00"));
        } else {
            holder.tvCombName.setText("---");
        }
        if (!TextUtils.isEmpty(info.getCreateTime())) {
            holder.tvDateTime.setText(info.getCreateTime());
        } else {
            holder.tvDateTime.setText("---");
        }

        // A fresh listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row reports its current po through performItemClick.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tvOrderNumber;
        TextView tvOrderType;
        TextView tvCombName;
        TextView tvDateTime;
        TextView tvCompleteStatus;
        TextView btnPay;
        TextView viewGap;
        LinearLayout layout;
    }

}
