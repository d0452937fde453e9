/*
 * Renders a ranking of RankUserInfo rows for a host BaseFragmentActivity: avatar, display name,
 * coloured total profit rate, and a rank badge or number. getView binds each row through a cached
 * ViewHolder and loads the avatar with Universal Image Loader. A failed load is retried once per
 * entry, tracked by the entry's flag. getView also wires a compare button and forwards row taps to
 * the ListView, offset by its header count. The isTop value given at construction decides how
 * ranks are numbered.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.entity.RankUserInfo;
import com.lanralio.simulatestocks.home.CombinActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class ProfitChartsAdapter extends BaseAdapter {
	private BaseFragmentActivity context;
	private ArrayList<RankUserInfo> datas;
	private LayoutInflater inflater = null;
	private Resources res = null;
	private ListView listView;
	/**
	 * A value of 1 shows medal backgrounds on the first three rows, 0 numbers the rows from 4, and
	 * any other value numbers them from 1.
	 */
	private int isTop = 1;
	
	public ProfitChartsAdapter(BaseFragmentActivity context, ListView listView, ArrayList<RankUserInfo> datas, int isTop) {
		this.context = context;
		this.listView = listView;
		this.datas = datas;
		this.isTop = isTop;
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
			convertView = inflater.inflate(R.layout.item_home_charts, parent, false);
			holder.tvRanking = (TextView) convertView.findViewById(R.id.tv_ranking);
			holder.tvStockName = (TextView) convertView.findViewById(R.id.tv_stockname);
			holder.tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.btnCompare = (Button) convertView.findViewById(R.id.btn_compare);
			holder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The divider is dropped only on the last row; the else branch restores it on recycled
		// rows.
		if (position == datas.size() - 1) {
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.viewLine.setVisibility(View.VISIBLE);
		}
		
		final ViewHolder mHolder = holder;
		final RankUserInfo info = datas.get(position);
		// A '-' anywhere in the rate gives green; otherwise the rate is red. The text is shown
		// exactly as received.
		if (info.getTotalProfitRate().contains("-")) {
			holder.tvProfit.setTextColor(res.getColor(R.color.green));
		} else {
			holder.tvProfit.setTextColor(res.getColor(R.color.text_red));
		}

		holder.tvProfit.setText(info.getTotalProfitRate());
		// An empty nickname falls back to the mobile number. A non-empty nickname goes through
		// dealNullStr with "---" as its default.
		if (TextUtils.isEmpty(info.getNickName())) {
			holder.tvStockName.setText(info.getMobile());
		} else {
			holder.tvStockName.setText(StringUtil.dealNullStr(info.getNickName(), "---"));
		}
		// The placeholder is set as soon as loading starts, so a recycled row does not keep the
		// previous user's avatar while the new one loads.
		ImageLoader.getInstance().displayImage(info.getPhotoUrl(), mHolder.imgPhoto, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String s, View view) {
				mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				// The entry's flag allows one retry. The first failure calls setResource2ImageView
				// and sets the flag; later failures show the placeholder. The flag lives on the
				// entry, so it survives scrolling and rebinding.
				if (!info.isFlag()) {
					setResource2ImageView(mHolder.imgPhoto, info);
					info.setFlag(true);
				} else {
					mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
				}
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				// A success also sets the flag, so any later failure for the same entry goes
				// straight to the placeholder.
				info.setFlag(true);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});

		// Example with isTop 1: positions 0 to 2 get bg_first, bg_second and bg_third, and
		// position 3 shows "4". With isTop 0, position 0 shows "4" and position 5 shows "9". Every
		// branch sets both the text and the background, so recycled rows lose any old badge or
		// number.
		if (position == 0 && isTop == 1) {
			holder.tvRanking.setText("");
			holder.tvRanking.setBackgroundResource(R.mipmap.bg_first);
		} else if (position == 1 && isTop == 1) {
			holder.tvRanking.setText("");
			holder.tvRanking.setBackgroundResource(R.mipmap.bg_second);
		} else if (position == 2 && isTop == 1) {
			holder.tvRanking.setText("");
			holder.tvRanking.setBackgroundResource(R.mipmap.bg_third);
		} else if (isTop == 0) {
			holder.tvRanking.setText("" + (position + 4));
			holder.tvRanking.setBackgroundResource(0);
		}
		else {
			holder.tvRanking.setText("" + (position + 1));
			holder.tvRanking.setBackgroundResource(0);
		}

		holder.btnCompare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button is refused with a toast only when a user is logged in and their
				// stored id equals this row's simUid. Otherwise CombinActivity opens with that
				// simUid.
				if (SharedKit.isLogin(context) && SharedKit.getUserId(context).equals(info.getSimUid())) {
					context.showToast("不能与自己对比");
				} else {
					Intent intent = new Intent(context, CombinActivity.class);
					intent.putExtra("simUid", info.getSimUid());
					context.startActivity(intent);
				}

			}
		});

		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ListView positions include header views, so the header count is added before
				// calling performItemClick; the id stays the raw adapter position.
				listView.performItemClick(v, po + listView.getHeaderViewsCount(), getItemId(po));
			}
		});
		return convertView;
	}

	/**
	 * Loads the same URL once more into the given view and shows the placeholder if this second
	 * try also fails. It leaves the entry's flag alone, because the caller sets it.
	 */
	private void setResource2ImageView(final ImageView imgPhoto, final RankUserInfo info) {
		ImageLoader.getInstance().displayImage(info.getPhotoUrl(), imgPhoto, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String s, View view) {
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});

	}

	private class ViewHolder {
		ImageView imgPhoto;
		TextView tvRanking, tvProfit, tvStockName, viewLine;
		Button btnCompare;
		LinearLayout layout;
	}
}
