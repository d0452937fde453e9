/*
 * Binds a list of StockInfo orders into item_mairu rows for a ListView, with no rows when the list
 * is null or empty. getView reuses a recycled row through its tagged ViewHolder and resets four
 * cells to the title colour. It then fills each cell from the StockInfo at that position, writing
 * "---" wherever a field is empty. td1 and td5 are coloured by trade type, td5 shows price times
 * count, and td3 and td7 show the order's date and clock time. A tap on the row's layout reaches
 * the ListView as an item click.
 */
package com.lanralio.simulatestocks.adapter;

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

import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class WeituoAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater = null;
    private ListView listView;
    private ArrayList<StockInfo> datas;
    /**
     * Fetched once in the constructor so every bind can look up colours from it.
     */
    private Resources res;

    public WeituoAdapter(Context context, ListView listView, ArrayList<StockInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // Zero rows for a null or empty list, so the ListView asks getView for no row in that
        // case.
        return (datas!=null && datas.size()>0)?datas.size():0;
    }

    @Override
    public Object getItem(int position) {
        return (datas!=null)?datas.get(position):position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tvStocksName;
        TextView td1,td2,td3,td4,td5,td6,td7;
        TextView tvLine;
        LinearLayout layout,layStocks,layOprate,layMingxi,layMairu,layMaichu,layXiangq;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int itemPosition = position;
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_mairu, parent, false);
            holder.tvStocksName = (TextView) convertView.findViewById(R.id.tv_stocksname);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            holder.td6 = (TextView) convertView.findViewById(R.id.td_6);
            holder.td7 = (TextView) convertView.findViewById(R.id.td_7);
            holder.tvLine = (TextView) convertView.findViewById(R.id.line_item);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.layStocks = (LinearLayout) convertView.findViewById(R.id.lay_stocks_item);
            holder.layOprate = (LinearLayout) convertView.findViewById(R.id.lay_storage_oparate);
            holder.layMingxi = (LinearLayout) convertView.findViewById(R.id.lay_mingxi);
            holder.layMairu = (LinearLayout) convertView.findViewById(R.id.lay_mairu);
            holder.layMaichu = (LinearLayout) convertView.findViewById(R.id.lay_maichu);
            holder.layXiangq = (LinearLayout) convertView.findViewById(R.id.lay_xiangq);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row keeps the colours from its previous order, so these four cells are reset
        // before binding; td1 and td5 get a colour in every branch of the trade type check below.
        holder.td2.setTextColor(res.getColor(R.color.text_title));
        holder.td3.setTextColor(res.getColor(R.color.text_title));
        holder.td6.setTextColor(res.getColor(R.color.text_title));
        holder.td7.setTextColor(res.getColor(R.color.text_title));
        // datas is read directly, so position must be below getCount.
        StockInfo info = datas.get(position);
        holder.tvStocksName.setText(StringUtil.dealNullStr(info.getStockName(), "---"));
        // The first two characters of the symbol are dropped, so "ab1234" shows as "1234"; a
        // symbol of two characters or fewer shows "---".
        if(!TextUtils.isEmpty(info.getSymbol()) && info.getSymbol().length()>2){
            holder.td4.setText(info.getSymbol().substring(2));
        }else{
            holder.td4.setText("---");
        }

        // Only "buy" and "sell" set td1's text and the colour of td1 and td5. Any other trade type
        // shows "---" in the default colour.
        if("buy".equals(info.getTradeType())){
            holder.td1.setText("买入");
            holder.td1.setTextColor(res.getColor(R.color.text_red));
            holder.td5.setTextColor(res.getColor(R.color.text_red));
        }else if("sell".equals(info.getTradeType())){
            holder.td1.setText("卖出");
            holder.td1.setTextColor(res.getColor(R.color.tab_selected));
            holder.td5.setTextColor(res.getColor(R.color.tab_selected));
        }else{
            holder.td1.setText("---");
            holder.td1.setTextColor(res.getColor(R.color.text_title));
            holder.td5.setTextColor(res.getColor(R.color.text_title));
        }
        // Price and count are shown as their raw strings; only the amount in td5 is computed from
        // them.
        if(!TextUtils.isEmpty(info.getOrderPrice())){
            holder.td2.setText(info.getOrderPrice());
        }else{
            holder.td2.setText("---");
        }
        if(!TextUtils.isEmpty(info.getOrderCount())){
            holder.td6.setText(info.getOrderCount());
        }else{
            holder.td6.setText("---");
        }
        
        // Each string is parsed with 0 passed as the fallback; a price of 12.5 and a count of 200
        // give 2500, which is then formatted with the pattern ",##0.00".
        float orderPrice = StringUtil.parseFloat(info.getOrderPrice(), 0f);
        float orderCount = StringUtil.parseFloat(info.getOrderCount(), 0f);
        holder.td5.setText(StringUtil.formatValue(orderPrice*orderCount, ",##0.00"));

        if(!TextUtils.isEmpty(info.getOrderTime())){
            // order time is in seconds; convert to milliseconds
            long ordertime = StringUtil.parseLong(info.getOrderTime(), 0L)*1000L;
            // Both cells format the same millisecond instant, the date part as yy/MM/dd in td3 and
            // the clock part in td7.
            holder.td3.setText(DateUtils.parseStrTime(ordertime+"", "yy/MM/dd"));
            holder.td7.setText(DateUtils.parseStrTime(ordertime+"", "HH:mm:ss"));
        }else{
            holder.td3.setText("---");
            holder.td7.setText("---");
        }

        // Set again on each bind so the listener uses this call's position rather than that of the
        // view's earlier row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v,itemPosition,getItemId(itemPosition));
            }
        });

        return convertView;
    }
}
