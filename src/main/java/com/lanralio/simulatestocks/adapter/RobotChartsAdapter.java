/*
 * Shows up to the first three StockInfo entries as a ranked list in a ListView. getView numbers
 * each row from 1 and shows the name with the symbol minus its first two characters. It also shows
 * the trade price, plus the change amount and rate, both coloured by the sign of the rate. Missing
 * values and the literal "null" show as "---", and taps on a row's inner layout go to the ListView
 * as item clicks.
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

public class RobotChartsAdapter extends BaseAdapter {
	private Context context;
    private ListView listView;
    private ArrayList<StockInfo> datas;
    private LayoutInflater inflater=null;
    private Resources res=null;
    public RobotChartsAdapter(Context context, ListView listView, ArrayList<StockInfo> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater=LayoutInflater.from(context); 
		res=context.getResources();
    }

    @Override
    public int getCount() {
    	// show at most 3 rows
    	int size = 0;
    	if (datas != null && datas.size() > 0) {
    		// Example: 10 entries give 3 rows, 2 entries give 2 rows, and a null or empty list
    		// gives 0; getView only sees positions below this count.
    		if (datas.size() <= 3) {
    			size = datas.size();
    		} else {
    			size = 3;
    		}
    	} 
    	return size;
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
    	// Inflate and cache the child views only when no recycled row is passed in; otherwise
    	// reuse the holder stored in the tag.
    	if(view==null){  
            holder=new ViewHolder();  
            inflater=LayoutInflater.from(context);  
            view=inflater.inflate(R.layout.item_robot_charts, viewGroup, false);  
            holder.tvRanking = (TextView) view.findViewById(R.id.tv_ranking);  
            holder.tvStockName = (TextView) view.findViewById(R.id.tv_stockname);
            holder.tvStockCode = (TextView) view.findViewById(R.id.tv_stockcode);
            holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            holder.tvRate = (TextView) view.findViewById(R.id.tv_rate);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout);
            view.setTag(holder);  
        }else{  
            holder=(ViewHolder)view.getTag();  
        }  
    	StockInfo stockInfo = datas.get(position);
    	// Position 0 shows rank 1.
    	holder.tvRanking.setText((position+1) + "");
    	// substring(2) drops the first two characters of the symbol, so the symbol "ab123456" is
    	// shown as "(123456)".
    	holder.tvStockName.setText(stockInfo.getStockName() + "(" + stockInfo.getSymbol().substring(2) + ")");
    	// The view named tvStockCode holds the trade price here.
    	holder.tvStockCode.setText(stockInfo.getTradePrice());
    	String priceChangeRate = stockInfo.getPriceChangeRate();
    	// The rate cell and the change cell both take the colour set by the sign of the rate:
    	// "-1.20" turns both green and "1.20" turns both red. The string "null", in any letter
    	// case, is treated the same as an empty value.
    	if (!TextUtils.isEmpty(priceChangeRate) && !"null".equalsIgnoreCase(priceChangeRate)) {
    		if (priceChangeRate.contains("-")) {
    			holder.tvRate.setTextColor(res.getColor(R.color.green));
    			holder.tvPrice.setTextColor(res.getColor(R.color.green));
    		} else {
    			holder.tvRate.setTextColor(res.getColor(R.color.text_red));
    			holder.tvPrice.setTextColor(res.getColor(R.color.text_red));
    		}
    		holder.tvRate.setText(priceChangeRate + "%");
    	} else {
    		holder.tvRate.setText("---");
    	}

    	if (!TextUtils.isEmpty(stockInfo.getPriceChange()) && !"null".equalsIgnoreCase(stockInfo.getPriceChange())) {
    		holder.tvPrice.setText(stockInfo.getPriceChange());
    	} else {
    		holder.tvPrice.setText("---");
    	}
    	// Sending the tap through performItemClick lets the ListView's item listener handle taps
    	// on the inner layout.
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
        TextView tvRanking, tvStockName, tvStockCode, tvPrice, tvRate;
        LinearLayout layout;
    }
}
