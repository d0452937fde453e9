/*
 * Backs a ListView of historical profitable stocks. Each row is inflated from item_hist_profit,
 * with its child views cached in a ViewHolder stored as the view's tag, and the ListView reuses
 * rows through convertView. Tapping a row's stock area toggles between a divider line and an
 * operation bar. Tapping the outer layout is forwarded to the ListView as an ordinary item click,
 * so the list's own click listener handles it. The data list is kept by reference, not copied.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.HistStockProfit;

import java.util.ArrayList;

/**
 * 历史盈利股列表的适配器
 *
 */
public class HistProfitAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    private ArrayList<HistStockProfit> datas;//历史盈利股列表
    private LayoutInflater inflater = null;
    private Resources res;

    public HistProfitAdapter(Context context, ListView listView, ArrayList<HistStockProfit> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, otherwise the full list size; no cap is applied
        // here.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed position instead of a data item, so callers
        // cannot assume a HistStockProfit comes back.
        return datas != null ? datas.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // The listeners below capture this index and are re-created on every bind, so a recycled
        // view always forwards the position it was last bound to.
        final int po = position;
        // A fresh view is inflated and its children looked up once; a recycled view gets the same
        // holder back from its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            mHolder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_hist_profit, parent, false);
            mHolder.tvStocksName = (TextView) convertView.findViewById(R.id.tv_stocksname);
            mHolder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            mHolder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            mHolder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            mHolder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            mHolder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            mHolder.td6 = (TextView) convertView.findViewById(R.id.td_6);

            mHolder.tvLine = (TextView) convertView.findViewById(R.id.line_item);
            mHolder.tvInuseCount = (TextView) convertView.findViewById(R.id.tv_inuse_count);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mHolder.layStocks = (LinearLayout) convertView.findViewById(R.id.lay_stocks_item);
            mHolder.layOprate = (LinearLayout) convertView.findViewById(R.id.lay_storage_oparate);
            mHolder.layMingxi = (LinearLayout) convertView.findViewById(R.id.lay_mingxi);
            mHolder.layMairu = (LinearLayout) convertView.findViewById(R.id.lay_mairu);
            mHolder.layMaichu = (LinearLayout) convertView.findViewById(R.id.lay_maichu);
            mHolder.layXiangq = (LinearLayout) convertView.findViewById(R.id.lay_xiangq);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still be expanded from an earlier tap, so every bind resets it to
        // collapsed: line shown, operation bar hidden.
        mHolder.tvLine.setVisibility(View.VISIBLE);
        mHolder.layOprate.setVisibility(View.GONE);

        mHolder.layStocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false whenever the bar or any ancestor is not visible, so a tap on a
                // collapsed row expands it and hides the line, and a tap on an expanded row
                // collapses it.
                if (mHolder.layOprate.isShown()) {
                    mHolder.tvLine.setVisibility(View.VISIBLE);
                    mHolder.layOprate.setVisibility(View.GONE);
                } else {
                    mHolder.tvLine.setVisibility(View.GONE);
                    mHolder.layOprate.setVisibility(View.VISIBLE);
                }
            }
        });

        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap to the ListView, so its OnItemClickListener receives this
                // position and an id equal to the position.
                listView.performItemClick(v, po, getItemId(po));
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView tvStocksName, td1, td2, td3, td4, td5, td6, tvLine, tvInuseCount;
        LinearLayout layout, layStocks, layOprate, layMingxi, layMairu, layMaichu, layXiangq;
    }
}
