/*
 * Fills a grid of feature modules, each cell an icon and a name taken from a Module. The icon is
 * treated as a drawable resource id and passed to setImageResource, so each Module must carry a
 * valid resource id or 0. Cells are recycled through a ViewHolder on the tag, and a null or empty
 * list gives an empty grid.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.module.Module;

import java.util.ArrayList;

/**
 * 模拟炒股功能模块九宫格：图标和名称。
 */
public class StocksModAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Module> datas;

	public StocksModAdapter(Context context, GridView gridView, ArrayList<Module> datas) {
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
		// Inflate only when there is no recycled cell; the icon and name views are cached in the
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_stocks_module, parent, false);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_module);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_module);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Module module = datas.get(position);
		// An icon of 0 clears the image.
		holder.imgIcon.setImageResource(module.getIcon());
		holder.tvName.setText(module.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
	}
}
