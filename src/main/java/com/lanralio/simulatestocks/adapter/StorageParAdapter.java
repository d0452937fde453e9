/*
 * Shows position-detail rows from item_storagepar for a list of StockInfo records: name, bracketed
 * symbol, position space, current price and buy price to two decimals, and price change rate. The
 * sign of the change rate colors the two prices and the rate. The layout's own text colors, saved
 * when a row is inflated, are put back when a record has no rate. ViewHolder tags let rows be
 * reused, and a click on a row's layout is passed to the ListView's performItemClick.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class StorageParAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private ListView listView;
    private Resources res = null;
    private ArrayList<StockInfo> datas;

    public StorageParAdapter(Context context, ListView listView, ArrayList<StockInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (datas == null || datas.size() <= 0) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed position; getView reads datas directly.
        return (datas == null) ? i : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int po, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with attachToRoot false, because the ListView attaches it itself.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_storagepar, parent, false);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            holder.td6 = (TextView) convertView.findViewById(R.id.td_6);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            // The colors the layout gives are saved while the row is fresh, so a later bind of a
            // record with no rate can restore them after a red or green bind has changed them.
            holder.colors4 = holder.td4.getTextColors();
            holder.colors5 = holder.td5.getTextColors();
            holder.colors6 = holder.td6.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StockInfo info = datas.get(po);
        holder.td1.setText(info.getStockName());
        // The first two characters of the symbol are dropped and the rest is bracketed, so "ab123"
        // shows "(123)"; a symbol that is null, empty or no longer than two characters shows
        // "---".
        if (!TextUtils.isEmpty(info.getSymbol()) && info.getSymbol().length() > 2) {
            holder.td2.setText("(" + info.getSymbol().substring(2) + ")");
        } else {
            holder.td2.setText("---");
        }
        holder.td3.setText(StringUtil.dealNullStr(info.getShipSpace()));
        holder.td4.setText(StringUtil.formatValue(info.getTradePrice(), "#0.00"));
        holder.td5.setText(StringUtil.formatValue(info.getUserBuyPrice(), "#0.00"));
        StringUtil.parseFloat(info.getTradePrice(), 0);
        StringUtil.parseFloat(info.getUserBuyPrice(), 0);
        // A rate that is empty, null, or the literal text "null" in any letter case counts as no
        // rate.
        if (!TextUtils.isEmpty(info.getPriceChangeRate()) && !"null".equalsIgnoreCase(info.getPriceChangeRate())) {
            // A "-" anywhere in the rate makes all three cells green; anything else, including a
            // zero rate, makes them red. The rate is then formatted with "#0.00" and shown with a
            // "%" sign added.
            if (info.getPriceChangeRate().contains("-")) {
                holder.td4.setTextColor(res.getColor(R.color.green));
                holder.td5.setTextColor(res.getColor(R.color.green));
                holder.td6.setTextColor(res.getColor(R.color.green));
            } else {
                holder.td4.setTextColor(res.getColor(R.color.text_red));
                holder.td5.setTextColor(res.getColor(R.color.text_red));
                holder.td6.setTextColor(res.getColor(R.color.text_red));
            }
            holder.td6.setText(StringUtil.formatValue(info.getPriceChangeRate(), "#0.00") + "%");
        } else {
            // With no rate, the colors saved at inflation are restored, so a recycled row does not
            // keep a red or green color from an earlier record.
            holder.td4.setTextColor(holder.colors4);
            holder.td5.setTextColor(holder.colors5);
            holder.td6.setTextColor(holder.colors6);
            holder.td6.setText("---");
        }

        // A new listener is attached on each bind, so the position passed to performItemClick
        // matches the record now shown.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });
        return convertView;
    }

    /**
     * Keeps the cell lookups and the three saved color lists, so each inflated row does its
     * lookups only once.
     */
    private class ViewHolder {
        TextView td1;
        TextView td2;
        TextView td3;
        TextView td4;
        TextView td5;
        TextView td6;
        LinearLayout layout;
        ColorStateList colors4;
        ColorStateList colors5;
        ColorStateList colors6;
    }
}
