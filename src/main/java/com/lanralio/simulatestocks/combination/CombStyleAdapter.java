/*
 * Backs a three-column GridView of style items that the user picks by tapping a cell's button.
 * Selection state lives on each CombStyleItem (flag and checked), so getView rebuilds a recycled
 * cell's look from the item alone. Tapping the button marks the item checked and calls
 * addBestContent on the owning CombStyleActivity. Tapping the delete icon reverses this and calls
 * deleteBestContent. A tap on the cell's outer layout is passed on to the GridView as an ordinary
 * item click.
 */
package com.lanralio.simulatestocks.combination;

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

import java.util.ArrayList;

public class CombStyleAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Resources res = null;
    /**
     * The constructor stores this list by reference, and the click listeners change its items in
     * place, so later getView calls show those changes.
     */
    private ArrayList<CombStyleItem> datas;
    private CombStyleActivity context;
    private GridView listView;

    public CombStyleAdapter(CombStyleActivity context, GridView listView, ArrayList<CombStyleItem> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0, so the grid shows nothing rather than failing.
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed position. Otherwise an out-of-range position
        // throws from ArrayList.get.
        return datas != null ? datas.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int po = position;
        // A newly inflated cell gets its views looked up once and kept in the tag; a recycled cell
        // reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_comb_style,
                    parent, false);
            holder.btnOperate = (Button) convertView.findViewById(R.id.btn_operate);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listeners below capture these final copies, so each one acts on the cell and
        // item it was bound with.
        final ViewHolder mHolder = holder;
        final CombStyleItem info = datas.get(position);

        holder.btnOperate.setText(info.getTitle());
        // Both branches hide the delete icon; only the checked state below shows it, and that
        // block runs after this one, so checked wins over flag.
        if (info.isFlag()) {
            holder.btnOperate.setEnabled(true);
            holder.imgDelete.setVisibility(View.GONE);
            holder.btnOperate.setTextColor(res.getColor(R.color.text_title));
        } else {
            holder.btnOperate.setEnabled(false);
            holder.imgDelete.setVisibility(View.GONE);
            holder.btnOperate.setTextColor(res.getColor(R.color.more_color));
        }
        // The default background is set on every bind, so a recycled cell that last showed a
        // checked item loses the blue background.
        holder.btnOperate.setBackgroundResource(R.drawable.shape_interest_operate);
        if (info.isChecked()) {
            holder.btnOperate.setEnabled(false);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.btnOperate.setTextColor(res.getColor(R.color.tab_selected));
            holder.btnOperate.setBackgroundResource(R.drawable.shape_blue_selinterest);
        }

        // Three columns: position % 3 chooses the alignment, 0 left, 1 centered, 2 right. For
        // example, position 4 gives 1, so centered.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.btnOperate.getLayoutParams();
        // The recycled layout params may still carry a rule from an earlier position. For example,
        // a cell used at position 0 and then at 2 would otherwise end up with both the left and
        // right rules, so all three are cleared first.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        if (position % 3 == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else if (position % 3 == 1) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        holder.btnOperate.setLayoutParams(params);

        holder.btnOperate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changing the item itself keeps the checked look when the cell is rebound later;
                // the activity is told last.
                info.setFlag(false);
                info.setChecked(true);
                mHolder.btnOperate.setEnabled(false);
                mHolder.imgDelete.setVisibility(View.VISIBLE);
                mHolder.btnOperate.setTextColor(res.getColor(R.color.tab_selected));
                context.addBestContent(info);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Undoes the selection on the item and the cell, then asks the activity to drop
                // the item.
                info.setFlag(true);
                info.setChecked(false);
                mHolder.btnOperate.setEnabled(true);
                mHolder.imgDelete.setVisibility(View.GONE);
                mHolder.btnOperate.setTextColor(res.getColor(R.color.text_title));
                context.deleteBestContent(info);
            }

        });
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards the tap to the grid's item-click handling, with the captured position
                // also used as the id, matching getItemId.
                listView.performItemClick(
                        v,
                        po,
                        getItemId(po));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        RelativeLayout layout;
        Button btnOperate;
        ImageView imgDelete;
    }

}
