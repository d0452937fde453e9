/*
 * Grid adapter for the skill tags chosen on SubmitExamActivity. Each cell shows its item's title,
 * and the item's flag decides whether the button is enabled and the clear icon shown. The cell
 * index mod 3 picks left, centre or right alignment for the button. The clear icon disables the
 * cell, reports the title to the activity's deleteBestContent and then blanks the item. Taps on a
 * cell's layout are forwarded to the GridView's item click listener.
 */
package com.lanralio.simulatestocks.interest;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.InvestItem;

import java.util.ArrayList;

/**
 * 投顾入驻  拥有的最佳技能
 * @packgename com.lanralio.simulatestocks.interest
 */
public class InverstBestAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Resources res = null;
    /**
     * Typed as SubmitExamActivity so the clear handler can call deleteBestContent.
     */
    private SubmitExamActivity context;
    private ArrayList<InvestItem> datas;
    /**
     * Held only to forward cell taps through performItemClick.
     */
    private GridView listView;

    public InverstBestAdapter(SubmitExamActivity context, GridView listView, ArrayList<InvestItem> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 cells.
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
        // Cells are inflated once and recycled; the ViewHolder in the tag avoids repeated lookups.
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_inrest_best, viewGroup, false);
            holder.btnClear = (Button) view.findViewById(R.id.btn_clear);
            holder.imgClear = (ImageView) view.findViewById(R.id.img_clear);
            holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final copies let the listeners below reach this bind's holder and item; they are
        // reassigned on every bind, so a recycled view acts on its current item.
        final ViewHolder mHolder = holder;
        final InvestItem info = datas.get(i);
        holder.btnClear.setText(info.getTitle());
        if(info.isFlag()){
            holder.btnClear.setEnabled(true);
            holder.imgClear.setVisibility(View.VISIBLE);
        }else {
            holder.btnClear.setEnabled(false);
            holder.imgClear.setVisibility(View.GONE);
        }
        final int po = i;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.btnClear.getLayoutParams();
        // All three rules are reset first because a recycled view keeps its old rule. For example,
        // a view bound at index 1 (centre) and reused at index 3 would otherwise be both centred
        // and left-aligned.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        // Index 0, 3, 6 go left, 1, 4, 7 centre and 2, 5, 8 right.
        if(i%3 == 0){
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }else if(i%3 == 1){
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        holder.btnClear.setLayoutParams(params);
        holder.imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHolder.btnClear.setEnabled(false);
                mHolder.imgClear.setVisibility(View.GONE);
                // The activity gets the title before it is blanked on the next lines; reversing
                // the order would pass an empty string.
                context.deleteBestContent(info.getTitle());
                info.setFlag(false);
                info.setTitle("");

            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this cell's position and id so the grid's OnItemClickListener handles the
                // tap as an item click.
                listView.performItemClick(v,po,getItemId(po));
            }
        });
        return view;
    }

    private class ViewHolder {
        Button btnClear;
        ImageView imgClear;
        RelativeLayout layout;
    }
}
