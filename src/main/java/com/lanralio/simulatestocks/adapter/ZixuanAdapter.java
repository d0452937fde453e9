/*
 * Binds StockInfo quotes into swipeable item_zixuan rows, and every row may be swiped. On first
 * inflation getView stores the cell views and the layout's own text colours for td3 to td5 in a
 * ViewHolder tagged on the row. Later binds use those stored colours to restore the cells. Each
 * bind shows the name, the symbol in brackets without its first two characters, the change rate
 * with a percent sign, the trade price and the price change, writing "---" for empty fields. The
 * three numeric cells turn green when the rate contains a minus sign and red otherwise.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.common_library.swipelistview.BaseSwipListAdapter;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockInfo;

import java.util.ArrayList;

public class ZixuanAdapter  extends BaseSwipListAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private Resources res = null;
    private ListView listView;
    private ArrayList<StockInfo> datas;

    public ZixuanAdapter(Context context, ListView listView, ArrayList<StockInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // Zero rows for a null or empty list, so getView is never asked for a row then.
        return (datas!=null && datas.size()>0)?datas.size():0;
    }

    @Override
    public Object getItem(int i) {
        return (datas!=null)?datas.get(i):i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_zixuan, parent, false);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            // Read right after inflation, before any bind has changed them, so these are the
            // colours the layout declares.
            holder.td3Color = holder.td3.getTextColors();
            holder.td4Color = holder.td4.getTextColors();
            holder.td5Color = holder.td5.getTextColors();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // datas is read directly, so position must be below getCount.
        StockInfo info = datas.get(position);
        // The name is set as given, with no "---" fallback unlike the other cells.
        holder.td1.setText(info.getStockName());
        if(!TextUtils.isEmpty(info.getSymbol()) && info.getSymbol().length()>2){
            // A symbol "ab1234" shows as "(1234)"; two characters or fewer show "---" without
            // brackets.
            holder.td2.setText("("+info.getSymbol().substring(2)+")");
        }else{
            holder.td2.setText("---");
        }
        // When the rate is empty, the three colours return to the layout's default.
        if(!TextUtils.isEmpty(info.getPriceChangeRate())){
            // The sign test only looks for a "-" anywhere in the string, so "-1.25" turns the
            // cells green while "1.25" or "0.00" turns them red.
            if(info.getPriceChangeRate().contains("-")){
                holder.td5.setTextColor(res.getColor(R.color.green));
                holder.td4.setTextColor(res.getColor(R.color.green));
                holder.td3.setTextColor(res.getColor(R.color.green));
            }else{
                holder.td5.setTextColor(res.getColor(R.color.text_red));
                holder.td4.setTextColor(res.getColor(R.color.text_red));
                holder.td3.setTextColor(res.getColor(R.color.text_red));
            }
            // The rate is shown as given with "%" appended, so "1.25" becomes "1.25%".
            holder.td4.setText(info.getPriceChangeRate()+"%");
        }else{
            holder.td5.setTextColor(holder.td5Color);
            holder.td4.setTextColor(holder.td4Color);
            holder.td3.setTextColor(holder.td3Color);
            holder.td4.setText("---");
        }
        if(!TextUtils.isEmpty(info.getTradePrice())){
            holder.td5.setText(info.getTradePrice());
        }else{
            holder.td5.setText("---");
        }
        if(!TextUtils.isEmpty(info.getPriceChange())){
            holder.td3.setText(info.getPriceChange());
        }else{
            holder.td3.setText("---");
        }

        return convertView;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Swiping is enabled for each row whatever its position.
        return true;
    }

    private class ViewHolder {
        TextView td1,td2,td3,td4,td5;
        /**
         * The ColorStateLists captured at inflation, kept per row so a recycled view can restore
         * its cells.
         */
        ColorStateList td3Color,td4Color,td5Color;
        LinearLayout layout;
    }
}
