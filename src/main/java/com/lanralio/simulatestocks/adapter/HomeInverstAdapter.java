/*
 * Shows up to five advisers on the home screen. Each row has a name, an optional organization, a
 * photo, a year yield coloured by its sign and a combination success rate. Photos load through
 * Universal Image Loader with a placeholder shown while loading. A failed load is retried once
 * through setResource2ImageView, and the flag on the InterestInfo item records a retry or a
 * completed load, so the flag persists across rebinds of the same item. Rows reuse views through a
 * ViewHolder and forward taps to the ListView as item clicks.
 */
package com.lanralio.simulatestocks.adapter;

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
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**首页优秀投顾适配器
 *
 */
public class HomeInverstAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    private ArrayList<InterestInfo> datas;//投顾列表
    private LayoutInflater inflater = null;
    private Resources res;

    public HomeInverstAdapter(Context context, ListView listView, ArrayList<InterestInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    @Override
    public int getCount() {
        // Caps the list at five rows: 8 items give 5, 3 items give 3, and a null or empty list
        // gives 0.
        return datas != null && datas.size() > 0 ? datas.size() > 5 ? 5 : datas.size() : 0;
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
        final ViewHolder mHolder;
        final int po = position;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_home_excellentinverst, parent, false);
            mHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            mHolder.tvOrganization = (TextView) convertView.findViewById(R.id.tv_organization);
            mHolder.tvYearProfit = (TextView) convertView.findViewById(R.id.tv_history_profit);
            mHolder.tvCombSuccess = (TextView) convertView.findViewById(R.id.tv_comb_successrate);
            mHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);

            mHolder.viewLine = (TextView) convertView.findViewById(R.id.view_line);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // At most five rows show, so position 4 is the last row when there are five or more items.
        // Otherwise the last row is size - 1, so three items hide the line under position 2.
        if (datas.size() >= 5) {//大于等于5时隐藏第5个的下划线
            if (position == 4) {
                mHolder.viewLine.setVisibility(View.GONE);
            } else {
                mHolder.viewLine.setVisibility(View.VISIBLE);
            }
        } else {//小于5时隐藏最后一个下划线
            if (position == datas.size() - 1) {
                mHolder.viewLine.setVisibility(View.GONE);
            } else {
                mHolder.viewLine.setVisibility(View.VISIBLE);
            }
        }

        final InterestInfo info = datas.get(position);
        mHolder.tvUserName.setText(info.getIaName());
        // Visibility is set in both branches so a recycled row does not keep the organization text
        // or hidden state of another item.
        if (!TextUtils.isEmpty(info.getOrganizationName())) {
            mHolder.tvOrganization.setVisibility(View.VISIBLE);
            mHolder.tvOrganization.setText(info.getOrganizationName());
        } else {
            mHolder.tvOrganization.setVisibility(View.GONE);
        }

        //image-loader图片加载
        ImageLoader.getInstance().displayImage(info.getPhotoUrl(), mHolder.imgPhoto, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The default head_test image is shown while the load runs.
                mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The item's flag allows one retry: the first failure starts a second load and
                // sets the flag, and a later failure just shows the placeholder.
                if (!info.isFlag()) { //未重试过
                    //再加载一次头像
                    setResource2ImageView(mHolder.imgPhoto, info);
                    info.setFlag(true);
                } else {
                    mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Setting the flag on success means any later failure for this item, such as after
                // a rebind, skips the retry and shows the placeholder.
                info.setFlag(true);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        if (!TextUtils.isEmpty(info.getYearYield())) {
            // Same sign rule as above: a leading minus and no other gives green, anything else
            // red, and an empty yield shows "---".
            if (info.getYearYield().lastIndexOf("-") == 0) {
                mHolder.tvYearProfit.setTextColor(res.getColor(R.color.green));
            } else {
                mHolder.tvYearProfit.setTextColor(res.getColor(R.color.text_red));
            }
            mHolder.tvYearProfit.setText(StringUtil.formatValue(info.getYearYield(), "#0.00") + "%");
        } else {
            mHolder.tvYearProfit.setText("---");
        }
        //组合成功率
        if (info.getSgSuccess() == 0) {
            // A zero success count shows 0.00% directly. This also covers zero successes with zero
            // failures, where the division below would be 0.0/0 and give NaN.
            mHolder.tvCombSuccess.setText("0.00%");
        } else {
            // Divides successes by successes plus failures, casting to double first so the
            // division is not integer division. Three successes and one failure give 0.75, which
            // the #0.00% pattern prints as 75.00%.
            mHolder.tvCombSuccess.setText(StringUtil.formatValue((double) info.getSgSuccess() / (info.getSgSuccess() + info.getSgFailure()), "#0.00%"));
        }

        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });

        return convertView;
    }

    /**
     * 重新加载头像，失败时显示默认头像
     *
     * @param imgPhoto
     * @param info
     */
    private void setResource2ImageView(final ImageView imgPhoto, InterestInfo info) {
        // Second load of the same URL with no placeholder at start; on failure the default head
        // image is set.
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
        TextView tvUserName, tvOrganization, tvYearProfit, tvCombSuccess;
        TextView viewLine;//底部线view
        LinearLayout layout;
        ImageView imgPhoto;
    }
}
