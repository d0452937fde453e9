/*
 * Shows the user's messages, one row each with the content and the creation time formatted as
 * month, day, hour and minute. Rows are recycled through a ViewHolder kept on each row's tag, so
 * the text views are looked up only when a row is first inflated. The list passed in is held by
 * reference. The count is zero for a null or empty list, and getItem returns the position itself
 * when the list is null.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.MessageInfo;

import java.util.ArrayList;

/**
 * 功能描述：用户消息列表（MessageActivity）。
 * Unlike MessageCommonAdapter, MessageActivity already stores createTime in milliseconds, so it
 * is formatted as it is.
 */
public class MessageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied, so the activity refreshes the list by changing this same list
     * and calling notifyDataSetChanged.
     */
    private ArrayList<MessageInfo> datas;

    public MessageAdapter(Context context, ListView listView, ArrayList<MessageInfo> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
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
    public View getView(int po, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a null view needs inflating; otherwise the holder saved on the recycled row's tag
        // supplies its text views.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_message, viewGroup, false);
            holder.tvMsgContent = (TextView) view.findViewById(R.id.tv_msg_content);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_msg_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MessageInfo entity = datas.get(po);
        holder.tvMsgContent.setText(entity.getContent());
        // An empty time gives "" from parseStrTime.
        holder.tvDate.setText(DateUtils.parseStrTime(entity.getCreateTime(), "MM月dd日 HH:mm"));
        return view;
    }

    private class ViewHolder {
        TextView tvMsgContent;
        TextView tvDate;
    }
}
