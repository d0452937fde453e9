/*
 * Shows a list of per-stock historical profit entries, and each row draws a horizontal bar whose
 * width scales with the stock's absolute profit against a shared maximum. getView reuses row views
 * through a ViewHolder kept in the view's tag and fills in the name, profit, trade count and
 * holding days. Sizing of the bar waits until the row has a measured width. Tapping the expand
 * area toggles a details section, and tapping the main layout is passed to the owning ListView as
 * an item click. The maximum is set only through notifyDataChanged and is read by every row.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.HistStockProfit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class AnalyzeProfitAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater=null;
	private ListView listView;
	private ArrayList<HistStockProfit> datas;
	private Resources res=null;
	/**
	 * Largest absolute profit in the list, used as the divisor for bar widths; it stays 0 until
	 * notifyDataChanged sets it.
	 */
	private float max;
	
	public AnalyzeProfitAdapter(Context context,ListView listView,ArrayList<HistStockProfit> list){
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
		// Final so the layout and click listeners created below can capture this row's holder.
		final ViewHolder mHolder;
		if(view==null){
			mHolder = new ViewHolder();
			inflater=LayoutInflater.from(context);
			view=inflater.inflate(R.layout.item_analyze_storage, parent, false);
			mHolder.tvName= (TextView) view.findViewById(R.id.tv_stocksname);
			mHolder.tvProfit= (TextView) view.findViewById(R.id.tv_stocksprofit);
			mHolder.tvHold=(TextView) view.findViewById(R.id.tv_hold);
			mHolder.tvTransVolum=(TextView) view.findViewById(R.id.tv_transvolum);
			mHolder.tvLine=(TextView) view.findViewById(R.id.line_item);
			mHolder.layout=(LinearLayout) view.findViewById(R.id.layout);
			mHolder.layHold=(LinearLayout) view.findViewById(R.id.lay_hold);
			mHolder.layExp=(LinearLayout) view.findViewById(R.id.lay_exp);
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) view.getTag();
		}
		
		final HistStockProfit info=datas.get(po);
		mHolder.tvName.setText(info.getStockName()+"("+info.getStockCode()+")");
		// A recycled row starts collapsed so it does not keep the previous stock's state.
		mHolder.tvLine.setVisibility(View.VISIBLE);
		mHolder.layHold.setVisibility(View.GONE);
		mHolder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
		// The container's width is only known after layout, so bar sizing is deferred to a global
		// layout listener.
		ViewTreeObserver vto2 = mHolder.layout.getViewTreeObserver();  
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
		        @SuppressWarnings("deprecation")  
		        @Override
				public void onGlobalLayout() {
		        	// Removes itself first so the width is computed once for this registration,
		        	// not on every later layout pass.
		        	mHolder.layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        	mHolder.width[0]= mHolder.layout.getWidth();
		        	float profit=Math.abs(StringUtil.parseFloat(info.getProfit(), 0));
		        	// Example: a width of 1000 px, 40dp = 120 px at density 3, profit -50 and max
		        	// 200 give (1000 - 120) * 0.25 = 220 px; the sign is dropped by Math.abs.
		        	int wid=(int) ((mHolder.width[0]-DensityUtils.dp2px(context, 40))*(profit/max));
		        	// Any result under 40 px is replaced by a fixed 48dp width, which covers zero
		        	// and very small profits.
		        	if(wid<40){
		        		wid=DensityUtils.dp2px(context, 48);
		        	}
		        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, LinearLayout.LayoutParams.WRAP_CONTENT);
		        	mHolder.tvProfit.setLayoutParams(params);
		        	// Asks the expandable container to lay out again so the new bar width takes
		        	// effect.
		        	mHolder.layExp.requestLayout();
		        }
		});
		
		// Empty or non-negative profit text gets the red bar; any text containing a minus sign,
		// such as "-12.5", gets green.
		if(TextUtils.isEmpty(info.getProfit())||!info.getProfit().contains("-")){
			mHolder.tvProfit.setBackgroundResource(R.drawable.shape_analyze_red);
		}else{
			mHolder.tvProfit.setBackgroundResource(R.drawable.shape_analyze_green);
		}
		mHolder.tvProfit.setText(info.getProfit());

		// Both empty text and the literal string "null" in any letter case count as missing and
		// show dashes.
		if(TextUtils.isEmpty(info.getBusinessNum())||"null".equalsIgnoreCase(info.getBusinessNum())){
			mHolder.tvTransVolum.setText("买卖次数：---");
		}else{
			mHolder.tvTransVolum.setText("买卖次数："+info.getBusinessNum()+"次");
		}
		
		if(TextUtils.isEmpty(info.getHostDay())||"null".equalsIgnoreCase(info.getHostDay())){
			mHolder.tvHold.setText("持股天数：---");
		}else{
			mHolder.tvHold.setText("持股天数："+info.getHostDay()+"天");
		}
		mHolder.layExp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isShown reflects the current visibility, so each tap flips between collapsed
				// (divider, down arrow) and expanded (details, up arrow).
				if(mHolder.layHold.isShown()){
					mHolder.tvLine.setVisibility(View.VISIBLE);
					mHolder.layHold.setVisibility(View.GONE);
					mHolder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
				}else{
					mHolder.tvLine.setVisibility(View.GONE);
					mHolder.layHold.setVisibility(View.VISIBLE);
					mHolder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_up, 0);
				}
			}
		});
		mHolder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the tap to the ListView so its item click listener receives this position
				// and id.
				listView.performItemClick(v, po, getItemId(po));
			}
		});
		return view;
	}
	
	/**
	 * Stores the maximum before notifying so rows rebuilt by the refresh size their bars against
	 * it.
	 */
	public void notifyDataChanged(float maxT){
		this.max=maxT;
		notifyDataSetChanged();
	}
	private class ViewHolder{
		TextView tvName;
		TextView tvProfit;
		TextView tvHold;
		TextView tvTransVolum;
		TextView tvLine;
		LinearLayout layout;
		LinearLayout layHold;
		LinearLayout layExp;
		/**
		 * Holds the container width last measured by the layout listener.
		 */
		float[] width = new float[1];
	}
}
