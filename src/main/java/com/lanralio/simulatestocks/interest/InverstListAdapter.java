/*
 * Binds InterestInfo rows to list items: name, organisation, avatar, up to three tags, annual
 * yield, success rate and a success/total count. getView reuses row views through a ViewHolder
 * stored as the view's tag. The list passed in is held by reference, so the activity adds to or
 * clears it and then calls notifyDataSetChanged. Avatar loading retries once per item on failure,
 * tracked by the item's flag. A click on a row's layout is forwarded to the ListView so the
 * activity's item click listener handles it.
 */
package com.lanralio.simulatestocks.interest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.view.MultiLineRadioGroup;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class InverstListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	private ListView listView;
	private ArrayList<InterestInfo> datas;
	private Resources res;

	public InverstListAdapter(Context context, ListView listView, ArrayList<InterestInfo> datas) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	@Override
	public int getCount() {
		// Null and empty lists both report 0 rows.
		if (datas != null && datas.size() > 0) {
			return datas.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final int po = position;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_inverst, parent, false);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
			holder.th1 = (TextView) convertView.findViewById(R.id.th_1);
			holder.th2 = (TextView) convertView.findViewById(R.id.th_2);
			holder.th3 = (TextView) convertView.findViewById(R.id.th_3);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.radioGroup = (MultiLineRadioGroup) convertView.findViewById(R.id.group_style);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ViewHolder mHolder = holder;
		// Every bound field is set or cleared on each call, since a recycled view still holds the
		// previous row's values.
		final InterestInfo info = datas.get(position);
		holder.tvUserName.setText(info.getIaName());
		if(!TextUtils.isEmpty(info.getOrganizationName())){
			holder.tvData.setVisibility(View.VISIBLE);
			holder.tvData.setText(info.getOrganizationName());
		}else{
			holder.tvData.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(info.getPhotoUrl(), holder.imgPhoto, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				//首次失败时重试一次，之后显示默认头像
				if (!info.isFlag()) {
					setResource2ImageView(mHolder.imgPhoto, info);
					info.setFlag(true);
				} else {
					mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				info.setFlag(true);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
		// Tag views are cleared first because the group may still hold tags from a recycled row;
		// at most the first three comma-separated tags are shown.
		if(!TextUtils.isEmpty(info.getTags())){
			holder.radioGroup.removeAllViews();
			String[] ary = info.getTags().split(",");
			int length = 0;
			if(ary.length > 3){
				length = 3;
			}else{
				length = ary.length;
			}
			for(int k=0;k<length;k++){
				holder.radioGroup.append(ary[k]);
			}
		}else{
			holder.radioGroup.removeAllViews();
		}
		if(!TextUtils.isEmpty(info.getYearYield())){
			// Green only when the last '-' is the first character, e.g. "-3.5"; "12.4" has no '-'
			// and gives -1, so it is red.
			if(info.getYearYield().lastIndexOf("-")==0){
				holder.th1.setTextColor(res.getColor(R.color.green));
			}else{
				holder.th1.setTextColor(res.getColor(R.color.text_red));
			}
			holder.th1.setText(StringUtil.formatValue(info.getYearYield(),"#0.00")+"%");
		}else{
			holder.th1.setText("---");
		}
		
		if(info.getSgSuccess()==0){
			holder.th2.setText("0.00%");
		}else{
			// The rate is successes over successes plus failures; e.g. 3 and 1 give 0.75,
			// formatted with "#0.00%". A zero success count takes the branch above, which also
			// keeps a 0/0 total out of the division.
			holder.th2.setText(StringUtil.formatValue((double) info.getSgSuccess()/(info.getSgSuccess()+info.getSgFailure()),"#0.00%"));
		}
		holder.th3.setText(info.getSgSuccess()+"/"+(info.getSgSuccess()+info.getSgFailure()));
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the tap to the ListView so the activity's onItemClick runs with this
				// row's position.
				listView.performItemClick(v, po, getItemId(po));
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView tvUserName,tvData;
		TextView th1,th2,th3;
		MultiLineRadioGroup radioGroup;
		ImageView imgPhoto;
		LinearLayout layout;
	}

	/**
	 * Second load attempt for an avatar; on failure it shows the default image and does not retry
	 * again.
	 */
	private void setResource2ImageView(final ImageView imgPhoto, InterestInfo info) {
		ImageLoader.getInstance().displayImage(info.getPhotoUrl(), imgPhoto,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}
	
	

}
