/*
 * Turns each ExtractInfo in a list owned by the caller into one row showing status, amount,
 * request time and channel. Rows are recycled through a ViewHolder kept in each view's tag. A tap
 * on a row's inner layout is forwarded to the owning ListView as an item click, so the activity's
 * onItemClick handles selection.
 */
package com.lanralio.simulatestocks.wallet;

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
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**
 * 提现记录适配器
 */
public class ExtractRecordAdapter extends BaseAdapter {
private Context context;
    /**
     * This is the same list object the activity fills. The adapter only keeps the reference, so
     * changes to the list drive getCount and getView.
     */
    private ArrayList<ExtractInfo> datas; // 数据源
    private Resources res;
    private LayoutInflater inflater = null;
    /**
     * Kept only to forward row taps through performItemClick.
     */
    private ListView listView;


    // 构造方法
    public ExtractRecordAdapter(Context context, ListView lv,
                             ArrayList<ExtractInfo> datas) {
        super();
        this.context = context;
        this.listView = lv;
        this.datas = datas;//数据源
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    /**
     * Returns 0 when the list is null or empty, so the ListView shows no rows.
     */
    @Override
    public int getCount() {
        if (datas != null && datas.size() > 0) {
            return datas.size();
        } else {
            return 0;
        }
    }

    /**
     * With a list present, returns the ExtractInfo at that position. With a null list it returns
     * the position itself, boxed as an Integer.
     */
    @Override
    public Object getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        } else {
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills a row from the record at that position. Most fields are set on every call, because a
     * recycled view keeps the values of the row it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        ViewHolder holder;
        // A null convertView means a fresh row is inflated, and its child views are looked up once
        // and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_extract_record, parent, false);
            holder.tvStatus   = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvMoney    = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
            holder.viewLine   = (TextView) convertView.findViewById(R.id.view_line);
            holder.tvExtractWay   = (TextView) convertView.findViewById(R.id.tv_extract_way);
            holder.layout     = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last row. With 3 records, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == datas.size()-1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        ExtractInfo info = datas.get(position);
        // Status letters are matched case-insensitively. A status other than E, Y or N sets no
        // text or background, so the view keeps whatever it held before.
        if("E".equalsIgnoreCase(info.getStatus())){
            holder.tvStatus.setText("处理中");
            holder.tvStatus.setBackgroundResource(R.drawable.shape_circle_blue);
        }else if("Y".equalsIgnoreCase(info.getStatus())){
            holder.tvStatus.setText("已完成");
            holder.tvStatus.setBackgroundResource(R.drawable.shape_circle_gray);
        }else if ("N".equalsIgnoreCase(info.getStatus())){
            holder.tvStatus.setText("失败");
            holder.tvStatus.setBackgroundResource(R.drawable.shape_circle_red);
        }

        // An empty time falls back to a fixed label, so no text is left over from a recycled row.
        if (! TextUtils.isEmpty(info.getCreateTime())){
            holder.tvDateTime.setText(info.getCreateTime());
        }else {
            holder.tvDateTime.setText("申请时间");
        }

        // Only the channel values "alipay" and "wechatpay" set a label. Any other value leaves the
        // previous text.
        if (info.getChannel().equalsIgnoreCase("alipay")){
            holder.tvExtractWay.setText("提现到支付宝");
        }else if (info.getChannel().equalsIgnoreCase("wechatpay")){
            holder.tvExtractWay.setText("提现到微信");
        }

        // A non-empty amount is formatted with the pattern "#0.00" and prefixed with the yuan
        // sign. An empty amount shows dashes.
        if (!TextUtils.isEmpty(info.getAmount())){
            holder.tvMoney.setText("¥"+ StringUtil.formatValue(info.getAmount(),"#0.00"));
        }else{
            holder.tvMoney.setText("---");
        }



        // A new listener is attached on each bind so pos matches the current row. performItemClick
        // sends the tap to the list's OnItemClickListener, with the position as the id.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这个pos是目标条目的位置
                listView.performItemClick(v,pos,getItemId(pos));//整个item
            }
        });
        return convertView;
    }
    // 用于优化listview
    private class ViewHolder {
        TextView tvStatus;
        TextView tvMoney;
        TextView tvDateTime;//申请时间
        TextView viewLine;
        TextView tvExtractWay;//提现渠道
        LinearLayout layout;
    }

}
