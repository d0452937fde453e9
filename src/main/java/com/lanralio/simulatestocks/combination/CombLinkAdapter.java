/*
 * Turns a list of StockInfo into rows showing the stock name, the symbol without its first two
 * characters, a sign-coloured profit rate and the position share. A ViewHolder stored as the row's
 * tag lets recycled rows skip view lookups. Taps on a row's inner layout are forwarded to the
 * ListView's own item-click handling. The list is held by reference rather than copied, so its
 * owner's changes appear on the next refresh.
 */
package com.lanralio.simulatestocks.combination;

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
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class CombLinkAdapter extends BaseAdapter {
    private Context context;

    /**
     * Kept only so that row taps can be forwarded through performItemClick.
     */
    private ListView listView;
    private ArrayList<StockInfo> datas;
    private LayoutInflater inflater = null;
    private Resources res;

    public CombLinkAdapter(Context context, ListView listView, ArrayList<StockInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;

        inflater = LayoutInflater.from(context);

        res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (datas != null && datas.size() > 0) {
            return datas.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        }
        // With no list, the position itself is returned as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final copy used by the click listener created below.
        final int po =position;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.item_comb_link, parent, false);

            holder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            // The holder is stored as the tag so that recycled rows reuse the looked-up views.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set in both branches because a recycled row keeps its previous visibility. Only the last
        // row hides its divider.
        if (position == datas.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        StockInfo info = datas.get(position);

        holder.td1.setText(info.getStockName());
        // Drops the first two characters, for example "ab123456" becomes "123456".
        holder.td2.setText(info.getSymbol().substring(2));

        if (!TextUtils.isEmpty(info.getUserProfitRate())) {

            // Green only when the sole hyphen is the leading one. For example, "-1.25" is green,
            // while "1.25" and "0" are red.
            if (info.getUserProfitRate().lastIndexOf("-") == 0) {
                holder.td3.setTextColor(res.getColor(R.color.green));
            } else {
                holder.td3.setTextColor(res.getColor(R.color.text_red));
            }

            holder.td3.setText(StringUtil.formatValue(info.getUserProfitRate(), "#0.00%"));
        } else {
            // A missing rate shows "---" in the title colour.
            holder.td3.setText("---");
            holder.td3.setTextColor(res.getColor(R.color.text_title));

        }


            if(!TextUtils.isEmpty(info.getUserProfitRate())){
                if (info.getUserProfitRate().lastIndexOf("-") == 0) {
                    holder.td3.setTextColor(res.getColor(R.color.green));
                } else {
                    holder.td3.setTextColor(res.getColor(R.color.text_red));
                }

                holder.td3.setText(StringUtil.formatValue(info.getUserProfitRate(), "#0.00%"));
            }else{
                holder.td3.setText("---");
                holder.td3.setTextColor(res.getColor(R.color.text_title));

            }


        // Position share uses the same "#0.00%" pattern; its colour is never changed.
        if(!TextUtils.isEmpty(info.getShipSpace())){
                holder.td4.setText(StringUtil.formatValue(info.getShipSpace(), "#0.00%"));

        }else{
            holder.td4.setText("---");
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes this row's position and id to the ListView, because the inner layout
                // handles the click itself.
                listView.performItemClick(v, po, getItemId(po));
            }
        });

        return convertView;
    }


    /**
     * Caches the row's views; td5 is looked up but never given text.
     */
    private class ViewHolder {
        TextView viewLine, td1, td2, td3, td4, td5;
        LinearLayout layout;
    }

}
