/*
 * Lists the trades of one stock, one row per StockTradeRecord, across five columns td_1 to td_5:
 * date, direction, price, quantity and balance. Only the direction is transformed: the raw trade
 * type is mapped to a Chinese label and a colour, while the other four columns are shown as given.
 * Resources are kept from the constructor for those colours, and rows are recycled through a
 * ViewHolder on the tag.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.stocks.TransParActivity;

import java.util.ArrayList;

/**
 * 个股交易明细：日期、买卖方向、成交价、成交数量、账户余额。
 * TransParActivity has already formatted every field.
 */
public class TransParAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Resources res = null;
    /**
     * Held by reference from the caller; a null or empty list gives zero rows.
     */
    private ArrayList<TransParActivity.StockTradeRecord> datas;

    public TransParAdapter(Context context, ListView listView, ArrayList<TransParActivity.StockTradeRecord> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        return datas != null && datas.size() > 0 ? datas.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated; the five column views are then cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_trans_par, parent, false);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransParActivity.StockTradeRecord info = datas.get(position);
        holder.td1.setText(info.getTradeDate());
        // "buy" is red 买入 and "sell" blue 卖出, as in WeituoAdapter; any other type is shown as
        // it came.
        if ("buy".equals(info.getTradeType())) {
            holder.td2.setText("买入");
            holder.td2.setTextColor(res.getColor(R.color.text_red));
        } else if ("sell".equals(info.getTradeType())) {
            holder.td2.setText("卖出");
            holder.td2.setTextColor(res.getColor(R.color.tab_selected));
        } else {
            holder.td2.setText(info.getTradeType());
            holder.td2.setTextColor(res.getColor(R.color.text_title));
        }
        holder.td3.setText(info.getTradePrice());
        holder.td4.setText(info.getTradeCount());
        holder.td5.setText(info.getTotalBalance());
        return convertView;
    }

    private class ViewHolder {
        TextView td1, td2, td3, td4, td5;
    }
}
