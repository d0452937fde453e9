/*
 * Lists StockInfo rows with name, code, price and a coloured change rate, plus a buy button on
 * each row. getView binds each row through a cached ViewHolder. The buy button hands an Intent for
 * TransationActivity to Config's login check. If that check returns true, the button broadcasts a
 * buy action half a second later. Taps on the row body are forwarded to the ListView. setDatas
 * replaces the contents of the list the adapter was built with, in place.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.stocks.TransationActivity;
import com.lanralio.simulatestocks.util.Config;

import java.util.ArrayList;

public class PlateAdapter extends BaseAdapter {
	private BaseActivity context;
	private ArrayList<StockInfo> datas;
	private LayoutInflater inflater = null;
	private Resources res = null;
	private ListView listView;

	public PlateAdapter(BaseActivity context, ListView listView, ArrayList<StockInfo> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int po = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_plate, parent, false);
			holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
			holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
			holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
			holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
			holder.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The divider is hidden on the last row and shown on every other row. Both branches are
		// needed because a recycled row keeps whatever visibility it had before.
		if (position == datas.size() - 1) {
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.viewLine.setVisibility(View.VISIBLE);
		}

		final StockInfo info = datas.get(position);
		holder.td1.setText(info.getStockName());
		holder.td2.setText(info.getStockCode());
		// Only an empty price or the exact string "0.00" shows "---", so "0" or "0.0" would be
		// printed as given.
		if (!TextUtils.isEmpty(info.getTradePrice()) && !"0.00".equals(info.getTradePrice())) {
			holder.td3.setText(info.getTradePrice());
		} else {
			holder.td3.setText("---");
		}
		if (!TextUtils.isEmpty(info.getPriceChangeRate()) && !"0.00".equals(info.getPriceChangeRate())) {
			// A '-' anywhere in the rate makes it green; any other non-empty rate except "0.00" is
			// red.
			if (info.getPriceChangeRate().contains("-")) {
				holder.td4.setTextColor(res.getColor(R.color.green));
			} else {
				holder.td4.setTextColor(res.getColor(R.color.text_red));
			}

			holder.td4.setText(info.getPriceChangeRate() + "%");
		} else {
			// The neutral colour is set here so a recycled row does not keep the green or red of
			// an earlier stock.
			holder.td4.setText("---");
			holder.td4.setTextColor(res.getColor(R.color.text_title));
		}

		holder.tvBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The launch Intent carries the tab label, the symbol and the stock name. It goes
				// to isLoginOperate together with request code 0 and is not started here.
				Intent intent = new Intent(context, TransationActivity.class);
				intent.putExtra("tabName", "买入");
				intent.putExtra("symbol", info.getSymbol());
				intent.putExtra("stockName", info.getStockName());
				// The broadcast is sent only when isLoginOperate returns true. The new Handler
				// binds to the looper of the thread running getView, so the Runnable runs on that
				// thread after 500 ms.
				if (Config.getInstance().isLoginOperate(context, intent, 0)) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// The broadcast carries the same symbol and stock name as the launch
							// Intent, under the trade-buy action string.
							Intent intt = new Intent();
							intt.setAction("com.lanralio.simulatestocks.stock.trade.buy");
							intt.putExtra("symbol", info.getSymbol());
							intt.putExtra("stockName", info.getStockName());
							context.sendBroadcast(intt);
						}
					}, 500);
				}
			}
		});

		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.performItemClick(v, po, getItemId(po));
			}
		});
		return convertView;
	}

	/**
	 * Replaces the items in place. The list passed to the constructor is the same object, so the
	 * caller's list changes too. Passing that very list leaves it empty, because clear runs before
	 * addAll. The ListView redraws only after notifyDataSetChanged is called.
	 */
	public void setDatas(ArrayList<StockInfo> infos) {
		if (this.datas == null) {
			this.datas = new ArrayList<>();
		}
		datas.clear();
		datas.addAll(infos);
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		TextView td1, td2, td3, td4, tvBuy, viewLine;
		LinearLayout layout;
	}
}
