/*
 * Backs a GridView with one button per InvestItem, reusing each row view and its ViewHolder
 * through the view's tag. A button is enabled exactly while its item's flag is set, so it reflects
 * whether its preset is still free.
 */
package com.lanralio.simulatestocks.interest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.InvestItem;

import java.util.ArrayList;

/**
 * 投顾入驻  可选的操作风格标签
 * A set flag means the preset can still be picked: tapping it fills a slot through
 * SubmitExamActivity.addBestContent. deleteBestContent sets the flag again when the slot is cleared.
 */
public class InvestOperateAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private SubmitExamActivity context;
    private ArrayList<InvestItem> datas;

    public InvestOperateAdapter(SubmitExamActivity context, GridView listView, ArrayList<InvestItem> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives no rows, so getView is never called without a list.
        if (null != datas && datas.size() > 0) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return (null != datas) ? datas.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a fresh view is inflated and given a holder; a recycled view already carries its
        // holder in the tag.
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_invest_operate, viewGroup, false);
            holder.btnOperate = (Button) view.findViewById(R.id.btn_operate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final InvestItem info = datas.get(i);
        holder.btnOperate.setText(info.getTitle());
        holder.btnOperate.setEnabled(info.isFlag());
        // Three per row: index mod 3 picks left, center or right, as in InverstBestAdapter.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.btnOperate.getLayoutParams();
        // All three rules are cleared first because a recycled button keeps the rule of its
        // earlier position; without this it could end up both left and right aligned.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        // For example, position 4 gives 4 % 3 = 1, so that button is centred in its cell.
        if (i % 3 == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if (i % 3 == 1) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        holder.btnOperate.setLayoutParams(params);
        // The listener is set on every bind so it acts on the item now shown, not on the one the
        // recycled view last held.
        holder.btnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again so that a second tap before the grid redraws adds
                // nothing.
                if (info.isFlag()) {
                    // The preset is taken now; addBestContent refreshes the grid.
                    info.setFlag(false);
                    context.addBestContent(info.getTitle());
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        Button btnOperate;
    }
}
