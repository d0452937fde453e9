/*
 * Shows up to three CombinationInfo rows from a list passed in by the caller, each with a name, a
 * coloured yield percentage and a "(days run/total)" progress text. getCount caps the number of
 * rows. getView fills a recycled or freshly inflated row through a ViewHolder. Taps on each row's
 * inner layout are forwarded to the owning ListView so its item-click listener receives them. The
 * list is held by reference, so changes the caller makes appear after the adapter is told its data
 * changed.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class PerformAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CombinationInfo> datas;
	private LayoutInflater inflater = null;
	private Resources res;
	private ListView listView;

	public PerformAdapter(Context context, ListView listView, ArrayList<CombinationInfo> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas != null && datas.size() > 0) {
			// Caps the count at three: a list of five entries gives three rows, and a list of two
			// gives two.
			count = datas.size() > 3 ? 3 : datas.size();
		}
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;
		ViewHolder holder;
		// A row is inflated only when the ListView has no recycled view to offer; otherwise the
		// holder stored as the view's tag supplies the cached child views.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_history_perform, parent, false);
			holder.tvCombName = (TextView) convertView.findViewById(R.id.tv_comb_name);
			holder.tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.tvRunDay = (TextView) convertView.findViewById(R.id.tv_runday);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CombinationInfo info = datas.get(position);
		holder.tvCombName.setText(info.getSgName());
		// An empty yield and the literal text "null" (in any case) both fall back to "---".
		if (!TextUtils.isEmpty(info.getYield()) && !"null".equalsIgnoreCase(info.getYield())) {
			// Green is chosen only when the last '-' is the first character, so "-3.2" is green
			// while "3.2" and "1-2" are red.
			if (info.getYield().lastIndexOf("-") == 0) {
				holder.tvProfit.setTextColor(res.getColor(R.color.green));
			} else {
				holder.tvProfit.setTextColor(res.getColor(R.color.text_red));
			}

			// The yield goes through StringUtil with pattern "#0.00", and a percent sign is
			// appended to the result.
			holder.tvProfit.setText(StringUtil.formatValue(info.getYield(), "#0.00") + "%");
		} else {
			holder.tvProfit.setText("---");
		}
		// Both dates are parsed with pattern yyyy-MM-dd and split into year, month and day for the
		// DateUtil checks; the two flags then pick one of three progress texts below.
		boolean isAfterToday = DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd", info.getStartTime()),
				DateUtils.parsePatternMonth("yyyy-MM-dd", info.getStartTime()),
				DateUtils.parsePatternDay("yyyy-MM-dd", info.getStartTime()));
		boolean isEndToday = DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd", info.getEndTime()),
				DateUtils.parsePatternMonth("yyyy-MM-dd", info.getEndTime()),
				DateUtils.parsePatternDay("yyyy-MM-dd", info.getEndTime()));
		
		int runDay = 0;

		// With isAfterToday false the row shows "(0/total)". With isAfterToday true and isEndToday
		// false it shows the total over itself, e.g. "(20/20)". Otherwise it counts the days from
		// the start time.
		if (isAfterToday) {
			if (!isEndToday) {
				holder.tvRunDay.setText("(" + info.getRunningTime() + "/" + info.getRunningTime() + ")");
			} else {
				// Status "E" with a non-empty over time counts days up to the over time; every
				// other case counts up to today's date in the same yyyy-MM-dd form.
				if ("E".equalsIgnoreCase(info.getRunStatus()) && !TextUtils.isEmpty(StringUtil.dealNullStr(info.getOverTime()))) {
					runDay = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), info.getOverTime());
				} else {
					runDay = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
				}
				holder.tvRunDay.setText("(" + runDay + "/" + info.getRunningTime() + ")");
			}
		} else {
			holder.tvRunDay.setText("(0/" + info.getRunningTime() + ")");
		}

		// A new listener is set on every bind, and it captures po, so a recycled row always
		// reports the position it was last bound to.
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.performItemClick(v, po, getItemId(po));
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tvCombName, tvProfit, tvRunDay;
		LinearLayout layout;
	}

}
