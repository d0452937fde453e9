/*
 * Binds a list of StockInfo records to item_trans_search rows in a ListView, and the int type
 * picks which fields fill the eight text cells. getView reuses rows through a ViewHolder kept as
 * the view's tag. It always fills the name and symbol cells, then fills the other cells for one of
 * three layouts: types 1 and 2 show a trade (direction, price, quantity, price × quantity total,
 * execution date and time), and type 0 shows an order (price, count, direction, status, order date
 * and time). A click on a row's layout is passed to the ListView's performItemClick, so the list's
 * own item-click listener handles it.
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

public class StocksSearchAdapter extends BaseAdapter {

    /**
     * Created in the constructor and created again from the same context each time getView
     * inflates a new row.
     */
    private LayoutInflater inflater = null;
    private Context context;
    private ListView listView;
    private Resources res = null;
    private ArrayList<StockInfo> datas;
    /**
     * Picks the row layout in getView: 0 means orders, 1 means trades counted by order count, 2
     * means trades counted by trade volume; any other value fills only the name and symbol cells.
     */
    private int type = 1;

    public StocksSearchAdapter(Context context, ListView listView, ArrayList<StockInfo> datas, int type) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.type = type;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, so getView is never called for them.
        return (datas == null || datas.size() <= 0) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed position instead of a record; getView reads
        // datas directly and does not use this.
        return (datas == null) ? i : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, and the click listener in getView passes it on to
        // performItemClick.
        return i;
    }

    @Override
    public View getView(final int po, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle, so one is inflated with
        // attachToRoot false, because the ListView adds the row itself; its cell lookups are
        // cached in a new holder.
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_trans_search, parent, false);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            holder.td6 = (TextView) convertView.findViewById(R.id.td_6);
            holder.td7 = (TextView) convertView.findViewById(R.id.td_7);
            holder.td8 = (TextView) convertView.findViewById(R.id.td_8);
            holder.tvLine = (TextView) convertView.findViewById(R.id.line_item);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.layStocks = (LinearLayout) convertView.findViewById(R.id.lay_stocks_item);
            holder.layOprate = (LinearLayout) convertView.findViewById(R.id.lay_storage_oparate);
            holder.layMingxi = (LinearLayout) convertView.findViewById(R.id.lay_mingxi);
            holder.layMairu = (LinearLayout) convertView.findViewById(R.id.lay_mairu);
            holder.layMaichu = (LinearLayout) convertView.findViewById(R.id.lay_maichu);
            holder.layXiangq = (LinearLayout) convertView.findViewById(R.id.lay_xiangq);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name and symbol cells get the title color on every bind, so each row looks the same
        // whatever it showed before.
        holder.td2.setTextColor(res.getColor(R.color.text_title));
        holder.td6.setTextColor(res.getColor(R.color.text_title));
        final StockInfo info = datas.get(po);
        holder.td2.setText(StringUtil.dealNullStr(info.getStockName(), "---"));
        // The first two characters of the symbol are dropped, so "ab123" shows "123"; a symbol
        // that is null, empty or no longer than two characters shows "---".
        if (!TextUtils.isEmpty(info.getSymbol()) && info.getSymbol().length() > 2) {
            holder.td6.setText(info.getSymbol().substring(2));
        } else {
            holder.td6.setText("---");
        }

        // Type 2 puts the execution time in td1/td5, the direction in td3, the price in td4, the
        // total in td7 and the trade volume in td8.
        if (type == 2) {
            // A buy shows 买入 and a sell shows 卖出, and the total cell td7 takes the same red or
            // tab-selected color as the direction.
            if ("buy".equals(info.getTradeType())) {
                holder.td3.setText("买入");
                holder.td3.setTextColor(res.getColor(R.color.text_red));
                holder.td7.setTextColor(res.getColor(R.color.text_red));
            } else if ("sell".equals(info.getTradeType())) {
                holder.td3.setText("卖出");
                holder.td3.setTextColor(res.getColor(R.color.tab_selected));
                holder.td7.setTextColor(res.getColor(R.color.tab_selected));
            }
            if (!TextUtils.isEmpty(info.getUserBuyPrice())) {
                holder.td4.setText(info.getUserBuyPrice());
            } else {
                holder.td4.setText("---");
            }

            if (!TextUtils.isEmpty(info.getTradeVolume())) {
                holder.td8.setText(info.getTradeVolume());
            } else {
                holder.td8.setText("---");
            }
            holder.td4.setTextColor(res.getColor(R.color.text_title));
            holder.td8.setTextColor(res.getColor(R.color.text_title));

            // Price and quantity are parsed with 0 as the fallback value, and their product
            // becomes the total; for example, 12.5 × 200 gives 2500, which is formatted with the
            // grouping pattern ",##0.00".
            float price = StringUtil.parseFloat(info.getUserBuyPrice(), 0);
            float count = StringUtil.parseFloat(info.getTradeVolume(), 0);
            holder.td7.setText(StringUtil.formatValue(price * count, ",##0.00"));

            if (!TextUtils.isEmpty(info.getExcTime())) {
                // The execution time is taken as seconds and multiplied by 1000 to get
                // milliseconds (for example, "1600" becomes 1600000), then passed as a string to
                // DateUtils with a date pattern for td1 and a time pattern for td5.
                long time = StringUtil.parseLong(info.getExcTime(), 0) * 1000;
                holder.td1.setText(DateUtils.parseStrTime(time + "", "yy/MM/dd"));
                holder.td5.setText(DateUtils.parseStrTime(time + "", "HH:mm:ss"));
            } else {
                holder.td1.setText("---");
                holder.td5.setText("---");
            }
        }
        // Type 1 uses the same cells as type 2, but the quantity in td8 and in the total comes
        // from getOrderCount, not getTradeVolume.
        if (type == 1) {
            if ("buy".equals(info.getTradeType())) {
                holder.td3.setText("买入");
                holder.td3.setTextColor(res.getColor(R.color.text_red));
                holder.td7.setTextColor(res.getColor(R.color.text_red));
            } else if ("sell".equals(info.getTradeType())) {
                holder.td3.setText("卖出");
                holder.td3.setTextColor(res.getColor(R.color.tab_selected));
                holder.td7.setTextColor(res.getColor(R.color.tab_selected));
            }
            if (!TextUtils.isEmpty(info.getUserBuyPrice())) {
                holder.td4.setText(info.getUserBuyPrice());
            } else {
                holder.td4.setText("---");
            }

            if (!TextUtils.isEmpty(info.getOrderCount())) {
                holder.td8.setText(info.getOrderCount());
            } else {
                holder.td8.setText("---");
            }
            holder.td4.setTextColor(res.getColor(R.color.text_title));
            holder.td8.setTextColor(res.getColor(R.color.text_title));

            float price = StringUtil.parseFloat(info.getUserBuyPrice(), 0);
            float count = StringUtil.parseFloat(info.getOrderCount(), 0);
            holder.td7.setText(StringUtil.formatValue(price * count, ",##0.00"));

            if (!TextUtils.isEmpty(info.getExcTime())) {
                long time = StringUtil.parseLong(info.getExcTime(), 0) * 1000;
                holder.td1.setText(DateUtils.parseStrTime(time + "", "yy/MM/dd"));
                holder.td5.setText(DateUtils.parseStrTime(time + "", "HH:mm:ss"));
            } else {
                holder.td1.setText("---");
                holder.td5.setText("---");
            }
        } else if (type == 0) {
            if ("buy".equals(info.getTradeType())) {
                holder.td8.setText("买入");
                holder.td8.setTextColor(res.getColor(R.color.text_red));
                holder.td4.setTextColor(res.getColor(R.color.text_red));
            } else if ("sell".equals(info.getTradeType())) {
                holder.td8.setText("卖出");
                holder.td8.setTextColor(res.getColor(R.color.tab_selected));
                holder.td4.setTextColor(res.getColor(R.color.tab_selected));
            }
            if (!TextUtils.isEmpty(info.getOrderPrice())) {
                holder.td3.setText(info.getOrderPrice());
            } else {
                holder.td3.setText("---");
            }

            if (!TextUtils.isEmpty(info.getOrderCount())) {
                holder.td7.setText(info.getOrderCount());
            } else {
                holder.td7.setText("---");
            }
            holder.td3.setTextColor(res.getColor(R.color.text_title));
            holder.td7.setTextColor(res.getColor(R.color.text_title));
            // Status comes from two flags: a deal flag of "0" means waiting for a fill; a deal
            // flag of "2" means success when the cancel flag is "0" and cancelled when it is "1".
            // Other combinations set no status text.
            if ("0".equals(info.getDealFlag())) {
                holder.td4.setText("等待成交");
            } else if ("2".equals(info.getDealFlag())) {
                if ("0".equals(info.getCancelFlag())) {
                    holder.td4.setText("交易成功");
                } else if ("1".equals(info.getCancelFlag())) {
                    holder.td4.setText("已撤单");
                }
            }
            // The order time is in seconds, like the execution time above, and is scaled to
            // milliseconds in the same way before it is formatted.
            if (!TextUtils.isEmpty(info.getOrderTime())) {
                long time = StringUtil.parseLong(info.getOrderTime(), 0) * 1000;
                holder.td1.setText(DateUtils.parseStrTime(time + "", "yy/MM/dd"));
                holder.td5.setText(DateUtils.parseStrTime(time + "", "HH:mm:ss"));
            } else {
                holder.td1.setText("---");
                holder.td5.setText("---");
            }
        }

        // A new listener is attached on every bind, so a recycled row reports its current position
        // rather than the position it had when it was inflated.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });
        return convertView;
    }

    /**
     * Holds the lookups done once for each inflated row; getView here writes only to the eight
     * text cells and the layout.
     */
    private class ViewHolder {
        TextView td1;
        TextView td2;
        TextView td3;
        TextView td4;
        TextView td5;
        TextView td6;
        TextView td7;
        TextView td8;
        LinearLayout layout;
        LinearLayout layStocks;
        LinearLayout layOprate;
        LinearLayout layMingxi;
        LinearLayout layMairu;
        LinearLayout layMaichu;
        LinearLayout layXiangq;
        TextView tvLine;
    }
}
