/*
 * Lists held stocks, with one row per StockInfo showing the name, trimmed symbol, position, two
 * prices, profit and profit rate. Rows are recycled through a ViewHolder kept in the view tag. On
 * each bind every view's text, and where colour is used its colour too, is set again, so nothing
 * from a previous stock remains. Profit and rate share one colour, chosen from the rate's sign,
 * and taps on the row layout are passed to the ListView as item clicks at that position.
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

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class CombinHoldStoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private ArrayList<StockInfo> datas;
	private ListView listView;
	/**
	 * Resources are used for the red and green text colours.
	 */
	private Resources res;
	public CombinHoldStoAdapter(Context context,ListView listView,ArrayList<StockInfo> list){
		this.context=context;
		this.listView=listView;
		this.datas=list;
		inflater=LayoutInflater.from(context);
		res=context.getResources();
	}
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return datas==null||datas.size()<=0?0:datas.size();
	}

	@Override
	public Object getItem(int pos) {
		// With no list, returns the position itself instead of a row object.
		return datas!=null?datas.get(pos):pos; 
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int po, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			holder = new ViewHolder();
			inflater=LayoutInflater.from(context);
			view=inflater.inflate(R.layout.item_combin_sto, parent, false);
			holder.viewLine= (TextView) view.findViewById(R.id.view_line);
			holder.td1= (TextView) view.findViewById(R.id.td_1);
			holder.td2= (TextView) view.findViewById(R.id.td_2);
			holder.td3= (TextView) view.findViewById(R.id.td_3);
			holder. td4= (TextView) view.findViewById(R.id.td_4);
			holder.td5= (TextView) view.findViewById(R.id.td_5);
			holder.td8= (TextView) view.findViewById(R.id.td_8);
			holder.td9= (TextView) view.findViewById(R.id.td_9);
			holder.layout=(LinearLayout) view.findViewById(R.id.layout);

			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// The divider is hidden only on the last row; every other row shows it, which also resets
		// a recycled view.
		if(po==(datas.size()-1)){
			holder.viewLine.setVisibility(View.GONE);
		}else{
			holder.viewLine.setVisibility(View.VISIBLE);
		}
		final StockInfo info=datas.get(po);
		holder.td1.setText(info.getStockName());
		// Drops the first two characters of the symbol, for example "ab123456" shows as
		// "(123456)"; symbols of two characters or fewer show dashes instead.
		if(TextUtils.isEmpty(info.getSymbol())||info.getSymbol().length()<=2){
			holder.td2.setText("---");
		}else{
			holder.td2.setText("("+info.getSymbol().substring(2)+")");
		}
		holder.td3.setText(StringUtil.dealNullStr(info.getShipSpace()));
		// Empty price and profit fields show dashes rather than blank cells.
		if(TextUtils.isEmpty(info.getTradePrice())){
			holder.td4.setText("---");
		}else{
			holder. td4.setText(info.getTradePrice());
		}
		
		if(TextUtils.isEmpty(info.getUserBuyPrice())){
			holder.td5.setText("---");
		}else{
			holder.td5.setText(info.getUserBuyPrice());
		}
		
		if(TextUtils.isEmpty(info.getUserProfit())){
			holder.td8.setText("---");
		}else{
			holder.td8.setText(info.getUserProfit());
		}
		// A missing rate shows dashes in red; otherwise both cells are green only when the rate
		// contains a minus sign, and the "---" placeholder is checked first because it also
		// contains minus signs and would otherwise turn green.
		if(TextUtils.isEmpty(info.getUserProfitRate())){
			holder.td8.setTextColor(res.getColor(R.color.text_red));
			holder.td9.setTextColor(res.getColor(R.color.text_red));
			holder.td9.setText("---");
		}else{
			if("---".equals(info.getUserProfitRate())||!info.getUserProfitRate().contains("-")){
				holder.td8.setTextColor(res.getColor(R.color.text_red));
				holder.td9.setTextColor(res.getColor(R.color.text_red));
			}else{
				holder.td8.setTextColor(res.getColor(R.color.green));
				holder.td9.setTextColor(res.getColor(R.color.green));
			}
			holder.td9.setText(info.getUserProfitRate());
		}
		

		
		// Passes the tap to the ListView so its item click listener receives this position and id.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.performItemClick(v, po, getItemId(po));
			}
		});
		return view;
	}

	private class ViewHolder{
		TextView viewLine;
		TextView td1;
		TextView td2;
		TextView td3;
		TextView td4;
		TextView td5;
		TextView td8;
		TextView td9;
		LinearLayout layout;
	}
}
