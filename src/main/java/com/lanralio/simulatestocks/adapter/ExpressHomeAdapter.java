/*
 * Binds a list of ExpressInfo items to list rows, one row per item with its time and content. The
 * adapter keeps the caller's list by reference, not a copy, so changes to that list appear once
 * the list view is told to refresh. getCount reports zero for a null or empty list, so getView is
 * then never asked for a row.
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
import com.lanralio.simulatestocks.entity.ExpressInfo;

import java.util.ArrayList;

/**
 * 首页实况列表：每行一条实况的时间和内容。
 * createTime is already display text (e.g. "14:35"), as in ExpressAdapter's child rows.
 */
public class ExpressHomeAdapter extends BaseAdapter {
	/**
	 * Built once from the context and reused to inflate every new row.
	 */
	private LayoutInflater inflater = null;
	private ArrayList<ExpressInfo> datas;

	public ExpressHomeAdapter(Context context, ListView listView, ArrayList<ExpressInfo> datas) {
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
		// A null view means no recycled row is on hand, so a row is inflated and its two text
		// views are looked up once and kept in a holder on the view's tag; a recycled row reuses
		// that holder instead of searching again.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_express_home, viewGroup, false);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ExpressInfo info = datas.get(position);
		holder.tvTime.setText(info.getCreateTime());
		holder.tvContent.setText(info.getContent());
		return view;
	}

	private class ViewHolder {
		TextView tvTime;
		TextView tvContent;
	}
}
