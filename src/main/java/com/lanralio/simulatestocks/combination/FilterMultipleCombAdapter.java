/*
 * Backs a three-column GridView of CombStyleItem buttons with multiple selection, where item 0
 * stands for "all". getView sets enabled state from isFlag and highlights checked items. Clicks
 * change checked flags and report them to the owning CombinationFragment through
 * addStyleCheckCount, deleteStyleCheckCount or initStyleStatus, then rebind every cell with
 * notifyDataSetChanged.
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
import com.lanralio.simulatestocks.fragment.CombinationFragment;

import java.util.ArrayList;

/**
 * 自定义一级标签筛选条件适配器,多选
 */
public class FilterMultipleCombAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Resources res = null;
	private Context context;
	private ArrayList<CombStyleItem> datas;// 数据
	private GridView listView;
	/**
	 * Owning fragment that tracks selection changes; its getContext() is read in the constructor,
	 * so the fragment must already be attached.
	 */
	private CombinationFragment weak;

	public FilterMultipleCombAdapter(CombinationFragment weak, GridView listView, ArrayList<CombStyleItem> datas) {
		this.weak = weak;
		this.context = weak.getContext();
		this.listView = listView;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	public int getCount() {
		return (datas != null && datas.size() > 0) ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return datas != null ? datas.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;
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

		final CombStyleItem info = datas.get(position);
		holder.btnOperate.setText(info.getTitle());
		// Items whose flag is false get a disabled button with grey text.
		if (info.isFlag()) {
			holder.btnOperate.setEnabled(true);
			holder.btnOperate.setTextColor(res.getColor(R.color.tab_normal));
		} else {
			holder.btnOperate.setEnabled(false);
			holder.btnOperate.setTextColor(res.getColor(R.color.more_color));
		}
		// The gray background is reset on every bind because recycled views keep their last
		// background. A checked item then overrides both background and text colour, even when it
		// is disabled.
		holder.btnOperate.setBackgroundResource(R.drawable.shape_gray_rect);
		if (info.isChecked()) {
			holder.btnOperate.setTextColor(res.getColor(R.color.orange));
			holder.btnOperate.setBackgroundResource(R.drawable.shape_orange_radius);
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.btnOperate.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		// Same layout as the single-select adapter: the index mod 3 picks left, centre or right
		// alignment, after the old rules are cleared.
		if (position % 3 == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else if (position % 3 == 1) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		holder.btnOperate.setLayoutParams(params);

		holder.btnOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping item 0 while it is checked does nothing, so "all" cannot be switched off
				// directly.
				if (position == 0 && info.isChecked()) {// 第一个全部，已经选中了
					return;
				} else {
					if (info.isChecked()) {// 已经选中了
						// Deselecting is left to the fragment's deleteStyleCheckCount; the adapter
						// itself does not clear the flag, and item 0 never takes this path.
						if (position > 0) {// 第一个不取消
							weak.deleteStyleCheckCount(info);
						}
					} else {// 没选中的
						// Choosing "all" hands the reset of every item's state to the fragment.
						if (position == 0) {// 第一个全部
							weak.initStyleStatus();
						} else {// 其他风格，取消第一个全部
							// Choosing a specific style unchecks item 0, so this path never leaves
							// "all" and a specific style checked together.
							if (datas.get(0).isChecked()) {
								datas.get(0).setChecked(false);
							}
							info.setChecked(true);
							weak.addStyleCheckCount(info);
						}
					}
					// Rebinds every visible cell, so that item 0's change of state also shows on
					// screen.
					notifyDataSetChanged();
				}
			}
		});

		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards a tap on the cell layout to the GridView's OnItemClickListener, using
				// the position as the id.
				listView.performItemClick(v, po, getItemId(po));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		Button btnOperate;
		RelativeLayout layout;
	}

}
