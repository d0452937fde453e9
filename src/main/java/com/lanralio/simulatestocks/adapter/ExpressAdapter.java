/*
 * Feeds an ExpandableListView with dated text entries: each ExpressGroup is a group row showing
 * its date key in a shorter month-and-day form, and its ExpressInfo items are child rows showing a
 * creation time and content. Row views are recycled through ViewHolder objects stored in each
 * view's tag. getGroup and getChild return positions rather than data, and ids are positions too,
 * so any lookup goes through the list by index.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.ExpressGroup;
import com.lanralio.simulatestocks.entity.ExpressInfo;

import java.util.ArrayList;

public class ExpressAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ExpressGroup> dataList;
	private Resources res;
	/**
	 * Keeps the list passed in and reads it on each call, so changes to it show after the list
	 * view refreshes.
	 */
	public ExpressAdapter(Context context, ArrayList<ExpressGroup> list) {
		this.context = context;
		this.dataList = list;
		inflater = LayoutInflater.from(context);
		this.res=context.getResources();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getGroupCount() {
		return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty list, or a group with null or empty entries, counts as zero children.
		if (dataList != null && dataList.size() > 0) {
			ExpressGroup info = dataList.get(groupPosition);
			if (info.getGroups() != null && info.getGroups().size() > 0) {
				return info.getGroups().size();
			}
		}
		return 0;
	}

	@Override
	public Object getGroup(int po) {
		return po;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getGroupView(int po, boolean isExpanded, View view,
			ViewGroup parent) {
		final ViewHolderGroup holderGroup;
		if (view == null) {
			holderGroup = new ViewHolderGroup();
			view = inflater.inflate(R.layout.item_express, parent, false);
			holderGroup.tvDate = (TextView) view.findViewById(R.id.tv_date);
			view.setTag(holderGroup);
		} else {
			holderGroup = (ViewHolderGroup) view.getTag();
		}
		ExpressGroup groupInfo=dataList.get(po);
		// Reformats the key from yyyy-MM-dd into MM月dd日, so the year is dropped and only month and
		// day are shown.
		String date=DateUtils.changeDateToTPattern(groupInfo.getDateKey(), "yyyy-MM-dd", "MM月dd日");
		holderGroup.tvDate.setText(date);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final ViewHolderChild holderChild;
		if (view == null) {
			holderChild = new ViewHolderChild();
			view = inflater.inflate(R.layout.item_express_child, parent, false);
			holderChild.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holderChild.tvContent = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holderChild);
		} else {
			holderChild = (ViewHolderChild) view.getTag();
		}
		ExpressGroup groupInfo = dataList.get(groupPosition);
		// The child is taken from its group by index, matching the count that getChildrenCount
		// gave for that group.
		ExpressInfo childInfo = groupInfo.getExpressByIndex(childPosition);
		holderChild.tvTime.setText(childInfo.getCreateTime());
		holderChild.tvContent.setText(childInfo.getContent());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolderGroup {
		TextView tvDate;
	}

	private class ViewHolderChild {
		TextView tvTime;
		TextView tvContent;
	}

}
