/*
 * Binds a list of CertifyInfo items to rows that show a title and a check mark, reusing row views
 * through a ViewHolder.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CertifyInfo;

import java.util.ArrayList;

/**
 * 证书类别 / 所在岗位 选择列表。
 * The row's tag is its ViewHolder: CertifyJobActivity reads it on a tap to show or hide tvMark.
 */
public class CertifyJobAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<CertifyInfo> datas;

    public CertifyJobAdapter(Context context, ListView listView, ArrayList<CertifyInfo> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero when the list is null or empty, so no rows are requested.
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching to it, so the row gets layout params
            // from the list; each inflated row looks up its views only once.
            view = inflater.inflate(R.layout.item_certify_job, viewGroup, false);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_certify_title);
            holder.tvMark = (TextView) view.findViewById(R.id.tv_mark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reads the list at call time, so changes to the caller's list show after
        // notifyDataSetChanged.
        CertifyInfo info = datas.get(position);
        holder.tvTitle.setText(info.getCertifyTitle());
        // 选中项打勾；行会复用，所以两种情况都要设置
        holder.tvMark.setVisibility(info.isFlag() ? View.VISIBLE : View.GONE);
        return view;
    }

    public static class ViewHolder {
        TextView tvTitle;
        /**
         * Public, unlike tvTitle, so code outside the package can toggle the mark.
         */
        public TextView tvMark;
    }
}
