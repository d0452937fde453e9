/*
 * Shows ActiveInfo entries in a ListView, each as an image with a status label. Images load
 * through Universal Image Loader with one shared options object. If a load fails, it is retried
 * once through setUrl2ImageView. A flag on each ActiveInfo records that the retry or a successful
 * load has already happened, so later failures go straight to the placeholder. Taps on a row's
 * inner layout are passed to the ListView as item clicks.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.ActiveInfo;

import java.util.ArrayList;

public class StocksActiveAdapter extends BaseAdapter {
	private Context context;
    private ListView listView;
    private ArrayList<ActiveInfo> datas;
    private LayoutInflater inflater=null;
    /**
     * Built once in the constructor and shared by the first load and the retry. It enables disk
     * caching, EXIF-aware decoding, exact scaling and RGB_565 bitmaps at two bytes per pixel. It
     * also clears the view before each load, so a recycled row does not show its previous image.
     */
    private DisplayImageOptions options;
    public StocksActiveAdapter(Context context, ListView listView, ArrayList<ActiveInfo> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater=LayoutInflater.from(context); 
		options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .resetViewBeforeLoading(true)
		 .displayer(new SimpleBitmapDisplayer())
		.build();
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
    	// Inflate and cache the child views only for a new row; a recycled row reuses the holder
    	// from its tag.
    	if(view==null){  
            holder=new ViewHolder();  
            inflater=LayoutInflater.from(context);  
            view=inflater.inflate(R.layout.item_active, viewGroup, false);  
            holder.imgActive = (ImageView) view.findViewById(R.id.img_active);  
            holder.tvActiveStatus = (TextView) view.findViewById(R.id.tv_activestatus);
            holder.layout = (LinearLayout) view.findViewById(R.id.lay_item_active);
            view.setTag(holder);  
        }else{  
            holder=(ViewHolder)view.getTag();  
        }
    	final ViewHolder mHolder = holder;
    	final ActiveInfo info = datas.get(position); 
    	ImageLoader.getInstance().displayImage(info.getActivePic(), holder.imgActive, options, new ImageLoadingListener() {
    		
    		@Override
    		public void onLoadingStarted(String imageUri, View view) {
    			// The placeholder is set when loading starts, so the row shows it until the bitmap
    			// arrives.
    			mHolder.imgActive.setImageResource(R.mipmap.icon_active_itemimg);
    		}
    		
    		@Override
    		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    			// retry the load once, then fall back to the placeholder
    			if (!info.isFlag()) {
    				// The flag lives on the data item, not the view, so it lasts across rebinds.
    				// For example, the first failure with the flag false retries and sets it true.
    				// Any later failure for that item, even after scrolling back, shows the
    				// placeholder.
    				setUrl2ImageView(mHolder.imgActive, info);
    				info.setFlag(true);
    			} else {
    				mHolder.imgActive.setImageResource(R.mipmap.icon_active_itemimg);
    			}
    		}
    		
    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    			// A success also sets the flag, so a later failure for this item skips the retry.
    			info.setFlag(true);
    		}
    		
    		@Override
    		public void onLoadingCancelled(String imageUri, View view) {
    			
    		}
    	});
    	
    	// Status 0 hides the label; statuses 1 and 2 show it, each with its own text.
    	if (info.getStatus() == 0) {
    		holder.tvActiveStatus.setVisibility(View.GONE);
    	} else if (info.getStatus() == 1) {
    		holder.tvActiveStatus.setText("进行中");
    		holder.tvActiveStatus.setVisibility(View.VISIBLE);
    	} else if (info.getStatus() == 2) {
    		holder.tvActiveStatus.setText("已结束");
    		holder.tvActiveStatus.setVisibility(View.VISIBLE);
    	}
    	holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        listView.performItemClick(v,po,getItemId(po));
			}
		});
        return view;
    }
    
    /**
     * Reloads the same URL with the same options; if this attempt also fails, the placeholder is
     * shown and no further retry starts from here.
     */
    private void setUrl2ImageView(final ImageView imgPhoto, final ActiveInfo info) {
    	ImageLoader.getInstance().displayImage(info.getActivePic(), imgPhoto, options, new ImageLoadingListener() {
    		
    		@Override
    		public void onLoadingStarted(String imageUri, View view) {
    			
    		}
    		
    		@Override
    		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    			imgPhoto.setImageResource(R.mipmap.icon_active_itemimg);
    		}
    		
    		@Override
    		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    			
    		}
    		
    		@Override
    		public void onLoadingCancelled(String imageUri, View view) {
    			
    		}
    	});
    }
    private class ViewHolder
    {
        ImageView imgActive;
        TextView tvActiveStatus;
        LinearLayout layout;
    }
}
