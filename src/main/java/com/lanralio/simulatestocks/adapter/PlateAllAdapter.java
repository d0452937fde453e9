/*
 * Binds plate entries to rows: plate name, leading stock name, and two rates coloured by their
 * sign. The layout is a constructor argument, so a subclass can reuse the same binding with
 * another layout that has the same four view ids; the public constructor uses the list row layout.
 * setRate is the one place that decides the text and colour of both rates.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.PlateInfo;

import java.util.ArrayList;

/**
 * 全部板块列表：板块名称、平均涨幅，领涨股名称及其涨幅。
 * QuotatHotAdapter binds the same fields into grid cells through the layout constructor.
 */
public class PlateAllAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Resources res = null;
	private ArrayList<PlateInfo> datas;
	/**
	 * Layout inflated for each new row; it must contain tv_plate_name, tv_plate_rate,
	 * tv_mark_stock and tv_stock_rate, or the lookups in getView return null.
	 */
	private int layoutId;

	public PlateAllAdapter(Context context, ListView listView, ArrayList<PlateInfo> datas) {
		this(context, datas, R.layout.item_plateall);
	}

	/**
	 * Protected so a subclass can pass its own cell layout; res is kept for the colours that
	 * setRate reads on every bind.
	 */
	protected PlateAllAdapter(Context context, ArrayList<PlateInfo> datas, int layoutId) {
		this.datas = datas;
		this.layoutId = layoutId;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, parent, false);
			holder.tvPlateName = (TextView) convertView.findViewById(R.id.tv_plate_name);
			holder.tvPlateRate = (TextView) convertView.findViewById(R.id.tv_plate_rate);
			holder.tvMarkStock = (TextView) convertView.findViewById(R.id.tv_mark_stock);
			holder.tvStockRate = (TextView) convertView.findViewById(R.id.tv_stock_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlateInfo info = datas.get(position);
		holder.tvPlateName.setText(info.getPlateName());
		holder.tvMarkStock.setText(info.getMarkStockName());
		// Both rates are set on every bind, colour included, because a recycled row still carries
		// the colour of the entry it showed before.
		setRate(holder.tvPlateRate, info.getPlateRate());
		setRate(holder.tvStockRate, info.getStockRate());
		return convertView;
	}

	/**
	 * A rate with a minus sign, e.g. "-1.25", is green; any other is red. The text gets a "%"
	 * suffix; an empty rate shows "--" in the default colour.
	 */
	private void setRate(TextView tv, String rate) {
		if (TextUtils.isEmpty(rate)) {
			tv.setText("--");
			tv.setTextColor(res.getColor(R.color.text_title));
			return;
		}
		// The test is for a minus sign anywhere in the text, so "0.00" and "+1.2" come out red
		// while "-0.00" comes out green.
		if (rate.contains("-")) {
			tv.setTextColor(res.getColor(R.color.green));
		} else {
			tv.setTextColor(res.getColor(R.color.text_red));
		}
		tv.setText(rate + "%");
	}

	private class ViewHolder {
		TextView tvPlateName, tvPlateRate, tvMarkStock, tvStockRate;
	}
}
