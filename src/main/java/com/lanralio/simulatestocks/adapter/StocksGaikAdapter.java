/*
 * Lists a stock's top shareholders, one row per StockHolder, with name, share count, holding ratio
 * and change written into the four columns td_1 to td_4. Every value is shown as given except the
 * ratio, which gets a "%" added. Rows are recycled through a ViewHolder on the tag, and a null or
 * empty list gives zero rows.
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
import com.lanralio.simulatestocks.entity.StockHolder;

import java.util.ArrayList;

/**
 * 个股概况：十大股东列表（股东名称、持股数、持股比例、增减）。
 * StocksParActivity has already formatted shares and holdRate.
 */
public class StocksGaikAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<StockHolder> datas;

	public StocksGaikAdapter(Context context, ListView listView, ArrayList<StockHolder> datas) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows only: the four column views are found once and stored in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_stocks_gaik, parent, false);
			holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
			holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
			holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
			holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockHolder info = datas.get(position);
		holder.td1.setText(info.getHolderName());
		holder.td2.setText(info.getShares());
		// A holdRate of "12.5" shows as "12.5%"; a null holdRate would show as "null%", since
		// string concatenation turns null into "null".
		holder.td3.setText(info.getHoldRate() + "%");
		holder.td4.setText(info.getHoldChange());
		return convertView;
	}

	private class ViewHolder {
		TextView td1, td2, td3, td4;
	}
}
