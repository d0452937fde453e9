/*
 * Lists sort conditions in a pop-up, each row showing a CombStyleItem's title plus a tick image.
 * The checked flag on each item decides the row's colour and whether the tick shows. The adapter
 * never changes that flag itself, so the caller updates checked on the items and refreshes the
 * list to move the selection.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

import java.util.ArrayList;

/**
 * 组合排序条件弹框列表。
 * The checked item (the tab's current orderIndex) is orange with a tick; a tap goes to the
 * ListView's item click listener, which picks the new condition.
 */
public class SortConditionAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Resources res = null;
	/**
	 * The caller's list, kept by reference, so flag changes the caller makes appear after a
	 * refresh.
	 */
	private ArrayList<CombStyleItem> datas;

	public SortConditionAdapter(Context context, ListView listView, ArrayList<CombStyleItem> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	/**
	 * Zero for a null or empty list, which leaves the pop-up with no rows.
	 */
	public int getCount() {
		return (datas != null && datas.size() > 0) ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return datas != null ? datas.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled row is given; the holder keeps the name and tick
			// views.
			convertView = inflater.inflate(R.layout.item_sort_condition, parent, false);
			holder.tvSortName = (TextView) convertView.findViewById(R.id.tv_sort_name);
			holder.imgChecked = (ImageView) convertView.findViewById(R.id.img_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CombStyleItem info = datas.get(position);
		holder.tvSortName.setText(info.getTitle());
		// Both branches are set because convertView may come from another row.
		if (info.isChecked()) {
			holder.tvSortName.setTextColor(res.getColor(R.color.orange));
			holder.imgChecked.setVisibility(View.VISIBLE);
		} else {
			holder.tvSortName.setTextColor(res.getColor(R.color.text_title));
			// GONE rather than INVISIBLE, so an unchecked row leaves no space for the tick.
			holder.imgChecked.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvSortName;
		ImageView imgChecked;
	}
}
