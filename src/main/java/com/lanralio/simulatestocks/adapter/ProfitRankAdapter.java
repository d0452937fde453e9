/*
 * Renders a ranking of RankUserInfo rows for a host BaseActivity: avatar, display name, coloured
 * total profit rate, and a rank badge or number. Each row is bound through a cached ViewHolder,
 * and the avatar is loaded with Universal Image Loader. A failed avatar load gets a single retry,
 * tracked by a flag on the entry. The compare button opens CombinActivity, and row taps are
 * forwarded to the ListView with its header count added. The isTop value fixed at construction
 * selects the rank numbering.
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
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.RankUserInfo;
import com.lanralio.simulatestocks.home.CombinActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class ProfitRankAdapter extends BaseAdapter {
	private BaseActivity context;
	private ArrayList<RankUserInfo> datas;
	private LayoutInflater inflater = null;
	private Resources res = null;
	private ListView listView;
	/**
	 * With 1 the first three rows get medal backgrounds, with 0 numbering starts at 4, and with
	 * any other value numbering starts at 1.
	 */
	private int isTop = 1;
	
	public ProfitRankAdapter(BaseActivity context, ListView listView, ArrayList<RankUserInfo> datas, int isTop) {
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

		// The divider is hidden on the last row and shown on the rest; it is set both ways because
		// rows are recycled.
		if (position == datas.size() - 1) {
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.viewLine.setVisibility(View.VISIBLE);
		}
		
		final ViewHolder mHolder = holder;
		final RankUserInfo info = datas.get(position);
		// Any '-' in the rate turns it green; other rates are red, and the text is shown
		// unchanged.
		if (info.getTotalProfitRate().contains("-")) {
			holder.tvProfit.setTextColor(res.getColor(R.color.green));
		} else {
			holder.tvProfit.setTextColor(res.getColor(R.color.text_red));
		}

		holder.tvProfit.setText(info.getTotalProfitRate());
		// The mobile number stands in for an empty nickname; otherwise the nickname is passed
		// through dealNullStr with "---" as the fallback.
		if (TextUtils.isEmpty(info.getNickName())) {
			holder.tvStockName.setText(info.getMobile());
		} else {
			holder.tvStockName.setText(StringUtil.dealNullStr(info.getNickName(), "---"));
		}
		// The placeholder shown at load start hides the previous user's avatar on a recycled row
		// until the new image arrives.
		ImageLoader.getInstance().displayImage(info.getPhotoUrl(), mHolder.imgPhoto, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String s, View view) {
				mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				// One retry per entry: the first failure calls setResource2ImageView and sets the
				// flag, and later failures show the placeholder. The flag is stored on the entry,
				// so rebinding the row does not reset it.
				if (!info.isFlag()) {
					setResource2ImageView(mHolder.imgPhoto, info);
					info.setFlag(true);
				} else {
					mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
				}
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				// Success sets the flag as well, so a later failure for this entry skips the
				// retry.
				info.setFlag(true);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
			}
		});

		// Example with isTop 1: rows 0 to 2 show bg_first, bg_second and bg_third with empty text,
		// and row 4 shows "5". With isTop 0, row 0 shows "4". Each branch sets both text and
		// background, which clears anything left on a recycled row.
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
				// The toast replaces the comparison only when someone is logged in and their
				// stored id matches this row's simUid. Any other case starts CombinActivity with
				// the simUid.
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
				// The header count is added because ListView positions include headers; the
				// reported id is still the plain adapter position.
				listView.performItemClick(v, po + listView.getHeaderViewsCount(), getItemId(po));
			}
		});
		return convertView;
	}

	/**
	 * A second attempt at the same URL, falling back to the placeholder if it fails again. The
	 * entry's flag is set by the caller, not here.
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
