/*
 * Lists news or notices for one stock, each row showing a title and a date. createTime is parsed
 * as a number of seconds, multiplied into milliseconds and formatted as year-month-day; a value
 * that gives no positive time leaves the date blank. Rows are recycled through a ViewHolder on the
 * row tag, and a null or empty list gives zero rows.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockNotice;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**
 * 个股新闻 / 公告列表：标题和发布日期。
 */
public class StocksNewsAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<StockNotice> datas;

	public StocksNewsAdapter(Context context, ListView listView, ArrayList<StockNotice> datas) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_stocks_news, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_news_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockNotice info = datas.get(position);
		holder.tvTitle.setText(info.getTitle());
		// createtime comes in seconds, like the other createtime fields of the server.
		long time = StringUtil.parseLong(info.getCreateTime(), 0) * 1000;
		// A time of 0 or less shows nothing rather than a date near the epoch. For example,
		// 1500000000 seconds becomes 1500000000000 ms, which is passed as text to parseStrTime.
		holder.tvDate.setText(time > 0 ? DateUtils.parseStrTime("" + time, "yyyy-MM-dd") : "");
		return convertView;
	}

	private class ViewHolder {
		TextView tvTitle, tvDate;
	}
}
