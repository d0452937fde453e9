/*
 * Feeds an ExpandableListView with trade records grouped by date: each StorageRecord is a group
 * row showing its date, and its RecordInfo entries are the child rows. Group rows pick an up or
 * down arrow from their expansion state. Child rows show a buy or sell marker, the stock name with
 * a trimmed symbol, a change from adjustFront to adjustLast shown as percentages, the price, the
 * quantity and the time. getGroup and getChild return positions, not data, and ids are positions
 * too, so callers look up records in the list by index.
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
import com.lanralio.simulatestocks.entity.RecordInfo;
import com.lanralio.simulatestocks.entity.StorageRecord;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class ExpRecordAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<StorageRecord> dataList;
	private Resources res;
	/**
	 * Keeps the list passed in and reads it on every call, so changes to it show after the list
	 * view refreshes.
	 */
	public ExpRecordAdapter(Context context, ArrayList<StorageRecord> list) {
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
		// A null or empty list, or a group whose records are null or empty, counts as zero
		// children.
		if (dataList != null && dataList.size() > 0) {
			StorageRecord info = dataList.get(groupPosition);
			if (info.getRecords() != null && info.getRecords().size() > 0) {
				return info.getRecords().size();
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
			view = inflater.inflate(R.layout.item_group_record, parent, false);
			holderGroup.tvRedorDate = (TextView) view.findViewById(R.id.tv_recorddate);
			view.setTag(holderGroup);
		} else {
			holderGroup = (ViewHolderGroup) view.getTag();
		}
		StorageRecord groupInfo=dataList.get(po);
		holderGroup.tvRedorDate.setText(groupInfo.getDate());
		// Arrow up when expanded and down when collapsed; the date icon stays on the left in both
		// cases.
		if(isExpanded){
			holderGroup.tvRedorDate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_date, 0, R.mipmap.icon_arrow_up, 0);
		}else{
			holderGroup.tvRedorDate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_date, 0, R.mipmap.icon_arrow_down, 0);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final ViewHolderChild holderChild;
		if (view == null) {
			holderChild = new ViewHolderChild();
			view = inflater.inflate(R.layout.item_child_record, parent, false);
			holderChild.tvMark = (TextView) view.findViewById(R.id.tv_mark);
			holderChild.tvStocksName = (TextView)view.findViewById(R.id.tv_stocksname);
			holderChild.tvProfitArea = (TextView) view.findViewById(R.id.tv_profitarea);
			holderChild.tvTransPrice = (TextView) view.findViewById(R.id.tv_transprice);
			holderChild. tvTransVolum = (TextView) view.findViewById(R.id.tv_transvolum);
			holderChild.tvTransDate = (TextView) view.findViewById(R.id.tv_transdate);
			view.setTag(holderChild);
		} else {
			holderChild = (ViewHolderChild) view.getTag();
		}
		StorageRecord groupInfo = dataList.get(groupPosition);
		RecordInfo childInfo = groupInfo.getRecordByIndex(childPosition);
		// Trade type is compared without regard to case, and only "buy" or "sell" set the marker's
		// text and background.
		if("buy".equalsIgnoreCase(childInfo.getTradeType())){
			holderChild.tvMark.setText("买");
			holderChild.tvMark.setBackgroundResource(R.drawable.shape_active_coming);
		}else if("sell".equalsIgnoreCase(childInfo.getTradeType())){
			holderChild.tvMark.setText("卖");
			holderChild.tvMark.setBackgroundResource(R.drawable.shape_active_going);
		}
		// The first two characters of the symbol are dropped before it is shown after the name.
		holderChild.tvStocksName.setText(childInfo.getStockName()+" "+childInfo.getSymbol().substring(2));
		
		// The adjust values are treated as fractions and scaled to percent: 0.253 becomes 25.3 and
		// is formatted as 25.30; text that cannot be parsed counts as 0.
		float adjustFront=StringUtil.parseFloat(childInfo.getAdjustFront(), 0)*100;
		float adjustLast=StringUtil.parseFloat(childInfo.getAdjustLast(), 0)*100;
		// Green when the earlier value exceeds the later one, and red when the later one is equal
		// or larger; for example 30.00% → 20.00% shows green.
		if(adjustFront>adjustLast){
			holderChild.tvProfitArea.setTextColor(res.getColor(R.color.green));
		}else{
			holderChild.tvProfitArea.setTextColor(res.getColor(R.color.text_red));
		}
		String before=StringUtil.formatValue(adjustFront, "#0.00");
		String after=StringUtil.formatValue(adjustLast, "#0.00");
		holderChild.tvProfitArea.setText(before+"% → "+after+"%");
		holderChild.tvTransPrice.setText("成交价: "+childInfo.getExecPrice());
		holderChild.tvTransVolum.setText("数量: "+childInfo.getExecCount());
		// Exec time is parsed as seconds and multiplied by 1000 into milliseconds, so 3600 becomes
		// 3600000 before formatting as HH:mm:ss; text that cannot be parsed becomes 0.
		long time = StringUtil.parseLong(childInfo.getExecTime(), 0)*1000;
		holderChild.tvTransDate.setText("时间: "+DateUtils.parseStrTime(time + "", "HH:mm:ss"));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolderGroup {
		TextView tvRedorDate;
	}

	private class ViewHolderChild {
		TextView tvMark;
		TextView tvStocksName;
		TextView tvProfitArea;
		TextView tvTransPrice;
		TextView tvTransVolum;
		TextView tvTransDate;
	}

}
