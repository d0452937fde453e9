/*
 * Supplies rows for a ListView from the item_mairu layout, one row per string in the list, or
 * seven rows when the list is null or empty. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a ViewHolder stored as the view's tag, then attaches
 * two click handlers again on every call. One handler expands or collapses the row's operation
 * panel, and the other passes the tap to the ListView as an item click. No string from the list is
 * written into the row.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

import java.util.ArrayList;

public class TransationAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater = null;
    private ListView listView;
    private ArrayList<String> datas;

    public TransationAdapter(Context context, ListView listView, ArrayList<String> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // When datas is null or empty the count falls back to 7, so the list still shows seven
        // rows of the bare layout.
        return (datas!=null && datas.size()>0)?datas.size():7;
    }

    @Override
    public Object getItem(int position) {
        // With a null list the Integer position itself is returned; otherwise position must be
        // below the list's size.
        return (datas!=null)?datas.get(position):position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView tvStocksName;
        TextView td1,td2,td3,td4,td5,td6,td7;
        TextView tvLine;
        LinearLayout layout,layStocks,layOprate,layMingxi,layMairu,layMaichu,layXiangq;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int itemPosition = position;
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_mairu, parent, false);
            holder.tvStocksName = (TextView) convertView.findViewById(R.id.tv_stocksname);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            holder.td6 = (TextView) convertView.findViewById(R.id.td_6);
            holder.td7 = (TextView) convertView.findViewById(R.id.td_7);
            holder.tvLine = (TextView) convertView.findViewById(R.id.line_item);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.layStocks = (LinearLayout) convertView.findViewById(R.id.lay_stocks_item);
            holder.layOprate = (LinearLayout) convertView.findViewById(R.id.lay_storage_oparate);
            holder.layMingxi = (LinearLayout) convertView.findViewById(R.id.lay_mingxi);
            holder.layMairu = (LinearLayout) convertView.findViewById(R.id.lay_mairu);
            holder.layMaichu = (LinearLayout) convertView.findViewById(R.id.lay_maichu);
            holder.layXiangq = (LinearLayout) convertView.findViewById(R.id.lay_xiangq);
            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled view.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The anonymous listener needs a final reference to capture, and it is replaced on every
        // call so a recycled row toggles its own views.
        final ViewHolder mHolder = holder;
        holder.layStocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown also depends on the row's ancestors being visible, not only on
                // layOprate's own flag; the divider line is visible exactly when the panel is
                // hidden.
                if(mHolder.layOprate.isShown()){
                    mHolder.tvLine.setVisibility(View.VISIBLE);
                    mHolder.layOprate.setVisibility(View.GONE);
                }else{
                    mHolder.tvLine.setVisibility(View.GONE);
                    mHolder.layOprate.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tap to the ListView so its item-click listener receives this call's
                // position, with the id equal to that position.
                listView.performItemClick(v,itemPosition,getItemId(itemPosition));
            }
        });

        return convertView;
    }
}
