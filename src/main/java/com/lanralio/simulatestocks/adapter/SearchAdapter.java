/*
 * Lists NetStock search results in a ListView and lets the user add a result to their watch list.
 * getView binds each row and shows an add icon or an added icon based on the stock's option flag;
 * when searchType is 1 it hides the add control. Tapping the add control calls dealOptional, but
 * only while the add icon is visible and the login check passes. dealOptional sends an add request
 * with the token header. On response code 20000 it sets the flag, refreshes the list, stores the
 * stock in the local option table and sends a broadcast. Taps elsewhere on the row go to the
 * ListView as item clicks.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.entity.NetStock;
import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter {
	private  SearchActivity context;
    private ListView listView;
    private ArrayList<NetStock> datas;
    private LayoutInflater inflater=null;
    /**
     * Fetched from the configured net factory on the first add request and reused after that.
     */
    private IUserNet net;
    /**
     * A value of 1 hides the add control on every row; any other value shows it.
     */
    private int searchType = 0;
    private Resources res=null;
    public SearchAdapter(SearchActivity context, ListView listView, ArrayList<NetStock> datas, int searchType) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater=LayoutInflater.from(context); 
		res=context.getResources();
		this.searchType = searchType;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
    	ViewHolder holder = null;
        final int po = position;
    	// Inflate and cache the child views only when no recycled row is given; recycled rows
    	// reuse the holder stored as the tag.
    	if(view==null){  
            holder=new ViewHolder();  
            inflater=LayoutInflater.from(context);  
            view=inflater.inflate(R.layout.item_search, viewGroup, false);  
            holder.tvStock = (TextView) view.findViewById(R.id.tv_stock);  
            holder.viewLine = (TextView) view.findViewById(R.id.view_line);
            holder.imgAdded = (ImageView) view.findViewById(R.id.img_added);
            holder.imgAdd = (ImageView) view.findViewById(R.id.img_addsearch);
            holder.layOparate = (RelativeLayout) view.findViewById(R.id.lay_oparate_search);
            holder.layout = (LinearLayout) view.findViewById(R.id.layout);
            view.setTag(holder);  
        }else{  
            holder=(ViewHolder)view.getTag();  
        }
    	if (searchType == 1) {
    		holder.layOparate.setVisibility(View.GONE);
    	} else {
    		holder.layOparate.setVisibility(View.VISIBLE);
    	}
    	// The last row of the list hides its divider; for example, position 4 of 5 results.
    	if (position == datas.size() - 1) {
    		holder.viewLine.setVisibility(View.GONE);
    	} else {
    		holder.viewLine.setVisibility(View.VISIBLE);
    	}
        final NetStock info = datas.get(position);
        // Final copies let the click listener reach this row's views.
        final ViewHolder mHolder = holder;
    	holder.tvStock.setText(info.getStockName() + "  " + info.getStockCode());
    	// The icons follow the option flag, so once a successful add sets the flag,
    	// notifyDataSetChanged redraws the row with the added icon.
    	if (info.isOption()) {
    		holder.imgAdd.setVisibility(View.GONE);
    		holder.imgAdded.setVisibility(View.VISIBLE);
    	} else {
    		holder.imgAdd.setVisibility(View.VISIBLE);
    		holder.imgAdded.setVisibility(View.GONE);
    	}
    	holder.layOparate.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View view) {
    			
    			// Only a row still showing the add icon reacts, so a stock already marked as added
    			// is not sent again; isLoginOperate decides whether the request goes ahead.
    			if (mHolder.imgAdd.isShown()) {
    				if (Config.getInstance().isLoginOperate(context)) {
    					dealOptional(info, mHolder);
    				}
    			}
    		}
    	});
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

    	TextView tvStock, viewLine;
    	ImageView imgAdded, imgAdd;
    	RelativeLayout layOparate;
        LinearLayout layout;
    }
    
    // adds the stock to the user's watch list on the server and locally
    private void dealOptional(final NetStock info, final ViewHolder mHolder) {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		// The token header is placed on the shared client before the request is sent.
		HttpClientContext.getInstance().addTokenHeader(context);
		net.operateOptional(info.getStockName(), info.getSymbol(), "add", new TextHttpResponseHandler("UTF-8") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String string) {
				System.out.println("访问成功：" + string);

				try {
					JSONObject object = new JSONObject(string);
					// Only code 20000 counts as success. Other codes are turned into a message by
					// StringUtil.toastMessage, and a body that is not JSON shows a format-error
					// toast.
					if (object.optInt("code") == 20000) {
						context.showToast("添加自选成功");
	    				info.setOption(true);
	    				SearchAdapter.this.notifyDataSetChanged();
	    				OptionStock optionStock = new OptionStock();
	    				optionStock.setId(info.getId());
	    				optionStock.setUserId(SharedKit.getUserId(context));
	    				optionStock.setSymbol(info.getSymbol());
	    				optionStock.setStockName(info.getStockName());
	    				// One millisecond timestamp serves as both the creation time and the sort
	    				// time of the new local record.
	    				String time = "" + System.currentTimeMillis();
	    				optionStock.setCreateTime(time);
	    				optionStock.setSortTime(time);
	    				OptionDbDao.getInstance(context).insertOptionStock(optionStock);
	    				// The broadcast is sent after the local insert, so any receiver registered
	    				// for this action runs after the record exists.
	    				Intent intent = new Intent();
	    				intent.setAction("com.lanralio.simulatestocks.stock.option");
	    				context.sendBroadcast(intent);
					} else {
						context.showToast(StringUtil.toastMessage(object.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					context.showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					context.showToast("异常错误");
				}
			}

			// A network failure only shows a toast; the row keeps its add icon, so the user can
			// tap again.
			@Override
			public void onFailure(int statusCode, Header[] headers, String message,
					Throwable throwable) {
				System.out.println("网络错误：" + message);
				context.showToast("网络错误");
			}
			
		});
		
	}
}
