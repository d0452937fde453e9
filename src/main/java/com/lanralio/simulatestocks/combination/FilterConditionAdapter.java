/*
 * Backs a three-column GridView of CombStyleItem buttons where picking one style unselects the
 * previously picked one. getView styles each button from the item's checked flag and remembers a
 * checked cell in tempHolder and tempItem. The button's click handler uses that memory to restyle
 * and uncheck the previous pick before checking the new one. Tapping the surrounding layout
 * forwards to the GridView's item click, and clearTempData drops the memory.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lanralio.simulatestocks.R;

import java.util.ArrayList;

/**
 * 自定义一级标签筛选条件适配器
 */
public class FilterConditionAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Resources res = null;
	private Context context;
	private ArrayList<CombStyleItem> datas;// 数据
	private GridView listView; 

	/**
	 * Holder and item of the currently remembered selection, shared between getView and every
	 * button click listener.
	 */
	private ViewHolder tempHolder;// 记录上次选中组合风格
	private CombStyleItem tempItem;// 记录上次选中组合风格

	public FilterConditionAdapter(Context context, GridView listView, ArrayList<CombStyleItem> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	public int getCount() {
		// A null or empty list both give 0 cells.
		return (datas != null && datas.size() > 0) ? datas.size() : 0;
	}

	public Object getItem(int position) {
		// With a null list this returns the position as an Integer rather than an item.
		return datas != null ? datas.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;
		// A final copy of the holder, so the anonymous listeners below can capture it.
		final ViewHolder mHolder;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_filter_condition, parent, false);
			holder.btnOperate = (Button) convertView.findViewById(R.id.btn_operate);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mHolder = holder;

		final CombStyleItem info = datas.get(position);
		mHolder.btnOperate.setText(info.getTitle());
		if (info.isChecked()) {
			mHolder.btnOperate.setTextColor(res.getColor(R.color.orange));
			mHolder.btnOperate.setBackgroundResource(R.drawable.shape_orange_radius);
			// Only the first checked item bound becomes the remembered selection; later ones do
			// not replace it, but rebinding it updates the remembered view.
			if (tempHolder == null || tempItem == null || tempItem == info) {
				tempHolder = mHolder;
				tempItem = info;
			}
		} else {
			mHolder.btnOperate.setTextColor(res.getColor(R.color.tab_normal));
			mHolder.btnOperate.setBackgroundResource(R.drawable.shape_gray_rect);
		}

		// The rules are cleared first because a recycled view keeps the rules from its previous
		// position; without this, a button could end up with left and right alignment at once.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHolder.btnOperate.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		// Three columns: the index mod 3 aligns the button left, centre or right in its cell.
		if (position % 3 == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else if (position % 3 == 1) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		mHolder.btnOperate.setLayoutParams(params);

		mHolder.btnOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the selected button deselects it, but tempHolder and tempItem still
				// point at it.
				if (info.isChecked()) {// 已经选中了
					info.setChecked(false);
					mHolder.btnOperate.setTextColor(res.getColor(R.color.tab_normal));
					mHolder.btnOperate.setBackgroundResource(R.drawable.shape_gray_rect);
				} else {// 没选中的
					// Clears the remembered selection before marking this one, so a click moves
					// the selection instead of adding to it.
					if (tempHolder != null) {
						tempHolder.btnOperate.setTextColor(res.getColor(R.color.tab_normal));
						tempHolder.btnOperate.setBackgroundResource(R.drawable.shape_gray_rect);
					}
					if (tempItem != null)
						tempItem.setChecked(false);

					info.setChecked(true);
					mHolder.btnOperate.setTextColor(res.getColor(R.color.orange));
					mHolder.btnOperate.setBackgroundResource(R.drawable.shape_orange_radius);

					tempHolder = mHolder;
					tempItem = info;
				}
			}
		});
		
		mHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the position as both the position and the id to the GridView's
				// OnItemClickListener.
				listView.performItemClick(v, po, getItemId(po));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		Button btnOperate;
		RelativeLayout layout;
	}
	
	/**
	 * Forgets the remembered selection, so the next checked item bound in getView becomes the one
	 * remembered.
	 */
	public void clearTempData(){
		tempHolder=null;
		tempItem=null;
	}
}
