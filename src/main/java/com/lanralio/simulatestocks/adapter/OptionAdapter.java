/*
 * Binds the user's watch-list stocks to swipeable ListView rows for OptionFragment. generateView
 * inflates a row, caches its views in a ViewHolder tag and wires three hidden swipe buttons.
 * fillValues then writes the name, code, change, change rate and price for a position. The buttons
 * call back into the fragment, passing "down" or "up" to orderStock or "del" to dealOptional, and
 * then close the swipe.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.common_library.swipeview.BaseSwipeAdapter;
import com.lanralio.common_library.swipeview.SwipeLayout;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.quotation.OptionFragment;

import java.util.ArrayList;

/**
 * 功能描述：自选股
 */

public class OptionAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private ListView listView;
    private ArrayList<StockInfo> datas;
    private LayoutInflater inflater = null;
    private Resources res = null;
    /**
     * Receives the actions from the swipe buttons; the adapter itself never changes datas.
     */
    private OptionFragment optionFragment;

    /**
     * Holds a row's child views and its SwipeLayout; generateView sets it as the view's tag and
     * fillValues reads it back.
     */
    private class ViewHolder {
        TextView td1;
        TextView td2;
        TextView tvBottom;
        TextView tvTop;
        TextView tvDelete;
        TextView td3;
        TextView td4;
        TextView td5;
        TextView viewLine;
        SwipeLayout swipeLayout;
        float xLast;
        float yLast;
        float xDistance;
        float yDistance;
    }

    public OptionAdapter(Context context, ListView listView, ArrayList<StockInfo> datas,OptionFragment fragment) {
        this.mContext = context;
        this.listView = listView;
        this.datas = datas;
        this.optionFragment=fragment;
        inflater = LayoutInflater.from(this.mContext);
        res = context.getResources();
    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.layout;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        final ViewHolder holder = new ViewHolder();
        View view = inflater.inflate(R.layout.item_option, viewGroup, false);
        holder.td1 = view.findViewById(R.id.td_1);
        holder.td2 = view.findViewById(R.id.td_2);
        holder.td3 = view.findViewById(R.id.td_3);
        holder.td4 = view.findViewById(R.id.td_4);
        holder.td5 = view.findViewById(R.id.td_5);
        holder.tvTop = view.findViewById(R.id.tv_top);
        holder.tvBottom = view.findViewById(R.id.tv_bottom);
        holder.tvDelete = view.findViewById(R.id.tv_delete);
        holder.viewLine = view.findViewById(R.id.view_line);
        // Hides the divider on the last row only; fillValues repeats the check.
        if(position==(datas.size()-1)){
            holder.viewLine.setVisibility(View.GONE);
        }else{
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        holder.swipeLayout =view.findViewById(R.id.layout);
        // Each listener fetches datas.get(position) when tapped, not when built, and then closes
        // the swipe so the row snaps back.
        holder.tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionFragment.orderStock(datas.get(position),"down");
                holder.swipeLayout.close();
            }
        });
        holder.tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionFragment.orderStock(datas.get(position),"up");
                holder.swipeLayout.close();
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionFragment.dealOptional(datas.get(position),"del");
                holder.swipeLayout.close();
            }
        });
        view.setTag(holder);
        return view;
    }

    @Override
    public void fillValues(int i, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        StockInfo entity = datas.get(i);
        // Checked again here because a row can be filled for a different position than the one it
        // was built for.
        holder.viewLine.setVisibility(i==(datas.size()-1) ? View.GONE : View.VISIBLE);
        holder.td1.setText(entity.getStockName());
        // Drops the first two characters of the symbol: "sh600000" shows "(600000)". A symbol of
        // two characters or fewer shows "---".
        if (!TextUtils.isEmpty(entity.getSymbol()) && entity.getSymbol().length()>2) {
            holder.td2.setText("(" + entity.getSymbol().substring(2) + ")");
        } else {
            holder.td2.setText("---");
        }
        if (!TextUtils.isEmpty(entity.getPriceChangeRate())) {
            // Any '-' in the rate colours the change, rate and price green; otherwise they are
            // red. An empty rate resets all three to the title colour.
            if (entity.getPriceChangeRate().contains("-")) {
                holder.td5.setTextColor(res.getColor(R.color.green));
                holder.td4.setTextColor(res.getColor(R.color.green));
                holder.td3.setTextColor(res.getColor(R.color.green));
            } else {
                holder.td5.setTextColor(res.getColor(R.color.text_red));
                holder.td4.setTextColor(res.getColor(R.color.text_red));
                holder.td3.setTextColor(res.getColor(R.color.text_red));
            }
            holder.td4.setText(entity.getPriceChangeRate() + "%");
        } else {
            holder.td5.setTextColor(res.getColor(R.color.text_title));
            holder.td4.setTextColor(res.getColor(R.color.text_title));
            holder.td3.setTextColor(res.getColor(R.color.text_title));
            holder.td4.setText("---");
        }
        if (!TextUtils.isEmpty(entity.getTradePrice())) {
            holder.td5.setText(entity.getTradePrice()
            );
        } else {
            holder.td5.setText("---");
        }

        if (!TextUtils.isEmpty(entity.getPriceChange())) {
            holder.td3.setText(entity.getPriceChange());
        } else {
            holder.td3.setText("---");
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (datas != null && datas.size() > 0) {
            count = datas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return datas != null ? datas.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
