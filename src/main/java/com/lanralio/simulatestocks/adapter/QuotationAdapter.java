/*
 * Binds a list of StockInfo rows into a ListView and caps the row count at eight. getCount works
 * out the capped size and stores it in mSize. getView later reads mSize to hide the divider under
 * the last shown row, so it depends on getCount having run first. Each row shows the name, code,
 * price and change rate, with "---" for missing or zero values. Taps on a row's inner layout are
 * passed to the ListView as ordinary item clicks.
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

import java.util.ArrayList;

public class QuotationAdapter extends BaseAdapter {
	private Context context;
    private ListView listView;
    private ArrayList<StockInfo> datas;
    private LayoutInflater inflater=null;
    private Resources res=null;
    /**
     * Row count from the most recent getCount call; getView compares each position against it to
     * find the last shown row.
     */
    private int mSize = 0;
    public QuotationAdapter(Context context, ListView listView, ArrayList<StockInfo> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater=LayoutInflater.from(context); 
		res=context.getResources();
    }

    @Override
    public int getCount() {
    	// show at most 8 rows
    	if (datas != null && datas.size() > 0) {
    		// Example: 12 stocks give 8 rows and 5 stocks give 5 rows; a null or empty list gives
    		// 0.
    		if (datas.size() >= 8) {
    			mSize = 8;
    		} else {
    			mSize = datas.size();
    		}
    	} else {
    		mSize = 0;
    	}
    	return mSize;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
    	ViewHolder holder = null;
        final int po = position;
    	// A null view means no recycled row was passed in, so the layout is inflated and its child
    	// views are cached in a ViewHolder stored as the tag; recycled rows reuse that holder.
    	if(view==null){  
            holder=new ViewHolder();  
            inflater=LayoutInflater.from(context);  
            view=inflater.inflate(R.layout.item_quotation, viewGroup, false);  
            holder.td1 = (TextView) view.findViewById(R.id.td_1);  
            holder.td2 = (TextView) view.findViewById(R.id.td_2);
            holder.td3 = (TextView) view.findViewById(R.id.td_3);
            holder.td4 = (TextView) view.findViewById(R.id.td_4);
            holder.tvLine = (TextView) view.findViewById(R.id.tv_line);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout);
            view.setTag(holder);  
        }else{  
            holder=(ViewHolder)view.getTag();  
        }  
    	StockInfo stockInfo = datas.get(position);
    	holder.td1.setText(stockInfo.getStockName());
    	holder.td2.setText(stockInfo.getStockCode());
    	// An empty or "0.00" price is not shown, so the cell shows "---".
    	if (!TextUtils.isEmpty(stockInfo.getTradePrice()) && !"0.00".equals(stockInfo.getTradePrice())) {
    		holder.td3.setText(stockInfo.getTradePrice());
    	} else {
    		holder.td3.setText("---");
    	}
    	// A rate containing a minus sign is coloured green and any other nonzero rate red; the
    	// fallback branch resets the colour to the title colour, so a recycled row does not keep
    	// its old colour.
    	if (!TextUtils.isEmpty(stockInfo.getPriceChangeRate()) && !"0.00".equals(stockInfo.getPriceChangeRate())) {
    		if (stockInfo.getPriceChangeRate().contains("-")) {
    			holder.td4.setTextColor(res.getColor(R.color.green));
    		} else {
    			holder.td4.setTextColor(res.getColor(R.color.text_red));
    		}
    		holder.td4.setText(stockInfo.getPriceChangeRate() + "%");
    	} else {
    		holder.td4.setText("---");
    		holder.td4.setTextColor(res.getColor(R.color.text_title));
    	}
    	// With 8 rows shown, position 7 hides its divider and positions 0 to 6 show it.
    	if (position == mSize - 1) {
    		holder.tvLine.setVisibility(View.GONE);
    	} else {
    		holder.tvLine.setVisibility(View.VISIBLE);
    	}
    	
    	// The click is attached to the inner layout and sent on through performItemClick, so the
    	// ListView's item listener receives it with the captured position.
    	holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        listView.performItemClick(v,po,getItemId(po));
			}
		});
        return view;
    }
    
    private class ViewHolder
    {
        TextView td1, td2, td3, td4, tvLine;
        LinearLayout layout;
    }
}
