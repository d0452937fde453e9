/*
 * Shows stock suggestions under the buy or sell input, each row one NetStock with its code and
 * name in a single text view. The caller's list is held by reference, so the caller changes the
 * suggestions by editing that list and refreshing the adapter. Rows are recycled through a
 * ViewHolder on the tag.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.NetStock;

import java.util.ArrayList;

/**
 * 买入/卖出输入框下的股票联想列表：每行一只股票的代码和名称。
 * A tap goes to the ListView's item click listener; a null list shows no rows.
 */
public class TransCheckAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<NetStock> datas;

    public TransCheckAdapter(Context context, ListView listView, ArrayList<NetStock> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_trans_check, viewGroup, false);
            holder.tvStock = (TextView) view.findViewById(R.id.tv_stock);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NetStock info = datas.get(position);
        // Two spaces separate code and name, so code "600000" and name "名称" show as "600000  名称".
        holder.tvStock.setText(info.getStockCode() + "  " + info.getStockName());
        return view;
    }

    private class ViewHolder {
        TextView tvStock;
    }
}
