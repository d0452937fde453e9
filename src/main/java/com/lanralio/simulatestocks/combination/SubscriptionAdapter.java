/*
 * Binds a list of CombinationInfo records to rows of a ListView, one row per record. Each row
 * shows the adviser's name, organization and avatar, the combination name, annual and current
 * yield, success rate, a subscription badge, up to three style tags, target and stop values, and a
 * run-time line with a progress bar. getView reuses inflated rows through a ViewHolder kept in the
 * view tag, so every branch resets the state a recycled row may carry. The avatar load gets one
 * retry, tracked by a flag stored on the record itself. Taps on the row's parts open the investor
 * page or the combination detail, or are forwarded to the ListView as an item click.
 */
package com.lanralio.simulatestocks.combination;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.common_library.view.MultiLineRadioGroup;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.util.DateUtil;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class SubscriptionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept only so the inner layout's click can be passed back to the list as an ordinary item
     * click.
     */
    private ListView listView;
    /**
     * The caller's list is stored by reference, so getCount and getView always read its current
     * contents.
     */
    private ArrayList<CombinationInfo> datas;
    private LayoutInflater inflater = null;
    private Resources res;
    /**
     * Type 0 hides every separator line; any other value shows the line on every row except the
     * first.
     */
    private int mType = 0;

    /**
     * The inflater and resources are fetched once here because getView would otherwise look them
     * up for every row it binds.
     */
    public SubscriptionAdapter(Context context, ListView listView, ArrayList<CombinationInfo> datas, int type) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.mType = type;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero rows, so the ListView never calls getView with a
        // bad index.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With no list this returns the boxed position instead of a record, so callers cannot
        // assume a CombinationInfo.
        return datas != null ? datas.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups; it is
     * attached as the convertView tag.
     */
    private class ViewHolder {
        TextView tvUserName, tvOrganization, tvCombName, tvYearProfit,
                tvCombSuccess, tvSubStatus, tvCurProfit, tvTargetProfit,
                tvLossProft, tvRunDay, tvProfitTitle, viewLine;
        ImageView imgPhoto, imgStatus;
        RelativeLayout layComb;
        MultiLineRadioGroup radioGroup;
        ProgressBar progressBar;
        LinearLayout layUser,layout;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated and its children cached only when the ListView has no recycled
        // view to hand over.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_subscription, viewGroup, false);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name); // 用户名
            holder.tvOrganization = (TextView) convertView.findViewById(R.id.tv_organization); // 公司或职业
            holder.tvYearProfit = (TextView) convertView.findViewById(R.id.tv_history_profit); // 年化收益
            holder.tvCombSuccess = (TextView) convertView.findViewById(R.id.tv_comb_successrate); // 组合成功率
            holder.tvCombName = (TextView) convertView.findViewById(R.id.tv_comb_name); // 组合名称
            holder.tvSubStatus = (TextView) convertView.findViewById(R.id.tv_subscrip_status); // 订阅状态
            holder.tvCurProfit = (TextView) convertView.findViewById(R.id.tv_totalprofit); // 当前收益
            holder.tvTargetProfit = (TextView) convertView.findViewById(R.id.tv_target_profit); // 目标收益
            holder.tvLossProft = (TextView) convertView.findViewById(R.id.tv_loss_profit); // 止损收益
            holder.tvRunDay = (TextView) convertView.findViewById(R.id.tv_runday); // 运行时间
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo); //用户头像
            holder.imgStatus = (ImageView) convertView.findViewById(R.id.img_complete_mark); // 组合完成标识
            holder.radioGroup = (MultiLineRadioGroup) convertView.findViewById(R.id.lay_subscribe_style); // 组合风格
            holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressbar); // 进度条
            holder.tvProfitTitle = (TextView) convertView.findViewById(R.id.tv_profit_title); // 当前收益或实际收益
            holder.layComb=(RelativeLayout)convertView.findViewById(R.id.lay_comb);
            holder.viewLine = (TextView) convertView.findViewById(R.id.view_line);//分隔线
            holder.layUser=(LinearLayout)convertView.findViewById(R.id.lay_user);//包含 头像和名称 整个布局
            holder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mType == 0) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            if (pos == 0) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
        }

        // Final copy of the holder so the anonymous image listener below can reach the same row's
        // views.
        final ViewHolder mHolder=holder;
        final CombinationInfo info = datas.get(pos);
        holder.tvUserName.setText(info.getIaName());
        if (!TextUtils.isEmpty(info.getOrganization())) {
            holder.tvOrganization.setVisibility(View.VISIBLE);
            holder.tvOrganization.setText(info.getOrganization());
        } else {
            holder.tvOrganization.setVisibility(View.GONE);
        }
        holder.tvCombName.setText(info.getSgName());

        if (!TextUtils.isEmpty(info.getYearYield())) {
            // The text counts as negative only when its last '-' is the first character, so
            // "-3.20" turns green and "3.20" turns red.
            if (info.getYearYield().lastIndexOf("-") == 0) {
                holder.tvYearProfit.setTextColor(res.getColor(R.color.green));
            } else {
                holder.tvYearProfit.setTextColor(res.getColor(R.color.text_red));
            }
            holder.tvYearProfit.setText(StringUtil.formatValue(info.getYearYield(), "#0.00") + "%");
        } else {
            holder.tvYearProfit.setText("---");
        }
        // Zero successes short-circuits to "0.00%", which also avoids dividing zero by zero when
        // there are no failures either. Otherwise, 3 successes and 1 failure give 3 / 4 = 0.75,
        // shown as "75.00%".
        if (info.getSgSuccess() == 0) {
            holder.tvCombSuccess.setText("0.00%");
        } else {
            holder.tvCombSuccess.setText(StringUtil.formatValue((double) info.getSgSuccess() / (info.getSgSuccess() + info.getSgFailure()), "#0.00%"));
        }
        if (!TextUtils.isEmpty(info.getYield())) {
            if (info.getYield().lastIndexOf("-") == 0) {
                holder.tvCurProfit.setTextColor(res.getColor(R.color.green));
            } else {
                holder.tvCurProfit.setTextColor(res.getColor(R.color.text_red));
            }
            holder.tvCurProfit.setText(StringUtil.formatValue(info.getYield(), "#0.00") + "%");
        } else {
            holder.tvCurProfit.setText("---");
        }
        // The placeholder avatar is shown as soon as loading starts, so a recycled row never shows
        // the previous record's photo in the meantime.
        ImageLoader.getInstance().displayImage(info.getUserPhotoUrl(), holder.imgPhoto, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The flag lives on the record, not on the row, so the retry runs at most once per
                // record even across recycling. A first failure triggers one more load; later
                // failures just keep the placeholder.
                if (!info.isFlag()) {
                    setResource2ImageView(mHolder.imgPhoto, info);
                    info.setFlag(true);
                } else {
                    mHolder.imgPhoto.setImageResource(R.mipmap.head_test);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A successful load also sets the flag, so a later failure for this record
                    // goes straight to the placeholder with no retry.
                    info.setFlag(true);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        // When the signed-in user's id matches the record's owner id, the badge is hidden and no
        // subscription state is shown.
        if (SharedKit.getUserId(context).equals(info.getSimUid())) { // 自己的组合，不能订阅
            holder.tvSubStatus.setVisibility(View.GONE);
        } else {
            holder.tvSubStatus.setVisibility(View.VISIBLE);
            if (!info.isSubscribed()) { // 未订阅
                // Free unsubscribed items get a gray badge. Paid ones get a red badge with the
                // fee, or "¥---" when the fee text is empty.
                if ("Y".equals(info.getIsFree())) {
                    holder.tvSubStatus.setText("免费");
                    holder.tvSubStatus.setTextColor(res.getColor(R.color.more_color));
                    holder.tvSubStatus.setBackgroundResource(R.drawable.shape_gray_rect);
                } else {
                    holder.tvSubStatus.setTextColor(res.getColor(R.color.text_red));
                    holder.tvSubStatus.setBackgroundResource(R.drawable.shape_red_radius);
                    if (!TextUtils.isEmpty(info.getSubscribeFee())) {
                        holder.tvSubStatus.setText("¥" + StringUtil.formatValue(info.getSubscribeFee(), "#0.00"));
                    } else {
                        holder.tvSubStatus.setText("¥---");
                    }
                }
            } else {
                holder.tvSubStatus.setText("已订阅");
                holder.tvSubStatus.setTextColor(res.getColor(R.color.text_red));
                holder.tvSubStatus.setBackgroundResource(R.drawable.shape_red_radius);
            }
        }
        // Both branches clear the group first, because a recycled row still holds the previous
        // record's tags.
        if (!TextUtils.isEmpty(info.getSgStyleNames())) {
            holder.radioGroup.removeAllViews();
            String[] styles = info.getSgStyleNames().split(",");
            int length;
            // Only the first three comma-separated names are shown, so "a,b,c,d" yields tags a, b
            // and c.
            if (styles.length > 3) {
                length = 3;
            } else {
                length = styles.length;
            }
            for (int i = 0; i < length; i++) {
                holder.radioGroup.append(styles[i]);
            }
        } else {
            holder.radioGroup.removeAllViews();
        }

        holder.tvTargetProfit.setText(StringUtil.formatValue(info.getTargetYield(), "#0.00") + "%");
        holder.tvLossProft.setText(StringUtil.formatValue(info.getEndYield(), "#0.00") + "%");
        // The completion icon is hidden by default and shown again only in the ended branch, so
        // recycled rows don't keep it.
        holder.imgStatus.setVisibility(View.GONE);
        // An ended combination also hides the subscription badge, overriding the visibility set
        // above.
        if ("E".equalsIgnoreCase(info.getRunStatus())) { // 组合结束
            holder.tvProfitTitle.setText("实际收益");
            holder.tvSubStatus.setVisibility(View.GONE);
            holder.imgStatus.setVisibility(View.VISIBLE);
            // Profit status 1, 2 and 3 each pick their own icon. Any other value leaves whatever
            // image the view already holds.
            if (info.getProfitStatus() == 1) {
                holder.imgStatus.setImageResource(R.mipmap.icon_combin_markup);
            } else if (info.getProfitStatus() == 2) {
                holder.imgStatus.setImageResource(R.mipmap.icon_comb_undone);
            } else if (info.getProfitStatus() == 3) {
                holder.imgStatus.setImageResource(R.mipmap.icon_inloss);
            }
            // The +1 counts both ends of the run, so a combination that starts and ends on the
            // same day shows 1 day.
            int day = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), info.getOverTime()) + 1;
            holder.tvRunDay.setText("实际运行" + day + "天");
            // The planned running time sets the bar's maximum, falling back to 100 when it cannot
            // be parsed.
            holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(),100));
            holder.progressBar.setProgress(day);
        } else {
            // The start and end dates are split into year, month and day for the DateUtil checks.
            // Their results choose one of three run-time texts below.
            boolean isStart = DateUtil.isStartToDay(DateUtils.parsePatternYear("yyyy-MM-dd", info.getStartTime()),
                    DateUtils.parsePatternMonth("yyyy-MM-dd", info.getStartTime()),
                    DateUtils.parsePatternDay("yyyy-MM-dd", info.getStartTime()));
            boolean isEnd = DateUtil.isEndToDay(DateUtils.parsePatternYear("yyyy-MM-dd", info.getEndTime()),
                    DateUtils.parsePatternMonth("yyyy-MM-dd", info.getEndTime()), DateUtils.parsePatternDay("yyyy-MM-dd", info.getEndTime()));
            if (isStart) {
                if (isEnd) {
                    holder.tvProfitTitle.setText("当前收益");
                    int day = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
                    // Remaining days are the planned running time minus the days elapsed, with 0
                    // used for an unparsable running time. For example, "30" with 12 elapsed gives
                    // 18.
                    int remainDay = StringUtil.parseInt(info.getRunningTime(), 0) - day;
                    holder.tvRunDay.setText("已运行" + day + "天，剩余" + remainDay + "天");
                    holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(),100));
                    holder.progressBar.setProgress(day);
                } else {
                    holder.tvProfitTitle.setText("当前收益");
                    int day = DateUtils.daysBetween("yyyy-MM-dd", info.getStartTime(), DateUtils.getCurrentTime("yyyy-MM-dd"));
                    holder.tvRunDay.setText("已运行" + day + "天");
                    holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(),100));
                    holder.progressBar.setProgress(day);
                }
            } else {
                holder.tvProfitTitle.setText("当前收益");
                // The arguments are reversed here (today, then the start date) so the count is the
                // days still to wait. The bar stays at 0 because nothing has run yet.
                int day = DateUtils.daysBetween("yyyy-MM-dd", DateUtils.getCurrentTime("yyyy-MM-dd"), info.getStartTime());
                holder.tvRunDay.setText("距离运行还有" + day + "天");
                holder.progressBar.setMax(StringUtil.parseInt(info.getRunningTime(),100));
                holder.progressBar.setProgress(0);
            }
        }

        // Listeners are reassigned on every bind so that a recycled row captures the current
        // record and position, not stale ones.
        holder.layUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IversterHomeActivity.class);
                // The extra keys differ in case ("iaID" here, "iaId" below), and each receiving
                // activity reads its own spelling.
                intent.putExtra("iaID", info.getIaId());
                intent.putExtra("simUid", info.getSimUid());
                context.startActivity(intent);
            }
        });
        holder.layComb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CombDetailActivity.class);
                intent.putExtra("sgID", info.getSgId());
                intent.putExtra("iaId", info.getIaId());
                context.startActivity(intent);
            }
        });
        // The inner layout handles its own click, so it forwards the tap through performItemClick.
        // This lets the ListView's item-click listener still receive this position and id.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.performItemClick(view,pos,getItemId(pos));
            }
        });

        return convertView;
    }

    /**
     * Second and last load attempt for an avatar after the first one failed. It sets no flag, so
     * only the placeholder follows another failure.
     */
    private void setResource2ImageView(final ImageView imgPhoto, CombinationInfo info) {
        ImageLoader.getInstance().displayImage(info.getUserPhotoUrl(), imgPhoto, new ImageLoadingListener() {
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
}
