/*
 * Shows held stock positions as item_storage rows, with market value, hold and in-use counts, cost
 * and current price, and today's and total profit with their rates. Each figure's color follows
 * its sign. When type is 0, tapping a row's stock area opens or closes that row's action panel.
 * The fields tempHolder and tempInfo, shared by getView and the click listeners, keep at most one
 * panel open across binds. The panel's buttons open the detail screens TransParActivity or
 * StocksParActivity, or send a buy or sell broadcast built from the row's StockInfo. A click on
 * the row's layout is passed to the ListView.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Intent;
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
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.stocks.TransParActivity;
import com.lanralio.simulatestocks.stocks.TransationActivity;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

public class StocksStorageAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Serves as the Context for inflating rows, reading resources, starting the detail activities
     * and sending the trade broadcasts.
     */
    private TransationActivity context;
    private ListView listView;
    private Resources res;
    private ArrayList<StockInfo> datas;
    /**
     * Holder of the row whose action panel is open, or null when no panel is open; the toggle
     * listener sets and clears it, and getView clears it when that holder is bound to a different
     * stock.
     */
    private ViewHolder tempHolder;
    /**
     * Stock shown in tempHolder's row when its panel was opened.
     */
    private StockInfo tempInfo;
    /**
     * Only 0 attaches the panel toggle; with any other value every panel is hidden on bind and
     * cannot be opened.
     */
    private int type = 0;

    public StocksStorageAdapter(TransationActivity context, ListView listView, ArrayList<StockInfo> datas, int type) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.type = type;
        inflater = LayoutInflater.from(context);
        res = context.getResources();
    }

    @Override
    public int getCount() {
        return (datas == null || datas.size() <= 0) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return (datas == null) ? i : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int po, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_storage, parent, false);
            holder.td1 = (TextView) convertView.findViewById(R.id.td_1);
            holder.td2 = (TextView) convertView.findViewById(R.id.td_2);
            holder.td3 = (TextView) convertView.findViewById(R.id.td_3);
            holder.td4 = (TextView) convertView.findViewById(R.id.td_4);
            holder.td5 = (TextView) convertView.findViewById(R.id.td_5);
            holder.td6 = (TextView) convertView.findViewById(R.id.td_6);
            holder.td7 = (TextView) convertView.findViewById(R.id.td_7);
            holder.td8 = (TextView) convertView.findViewById(R.id.td_8);
            holder.td9 = (TextView) convertView.findViewById(R.id.td_9);
            holder.td10 = (TextView) convertView.findViewById(R.id.td_10);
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

        // A final copy, so the anonymous listeners below can capture this row's holder.
        final ViewHolder mHolder = holder;

        final StockInfo info = datas.get(po);
        holder.td1.setText(info.getStockName());
        // Market value is the current price times the held count, each parsed with 0 as the
        // fallback; for example, 10.5 × 300 gives 3150.0, which is passed as a string to the
        // ",##0.00" formatter.
        float curPrice = StringUtil.parseFloat(info.getTradePrice(), 0);
        int count = StringUtil.parseInt(info.getUserHoldCount(), 0);
        holder.td2.setText(StringUtil.formatValue((count * curPrice) + "", ",##0.00"));
        if (!TextUtils.isEmpty(info.getUserHoldCount())) {
            holder.td3.setText(info.getUserHoldCount());
        } else {
            holder.td3.setText("---");
        }
        // Unlike the cells around it, the in-use count is set as it is, with no "---" fallback.
        holder.td4.setText(info.getInusedCount());
        if (!TextUtils.isEmpty(info.getUserBuyPrice())) {
            holder.td5.setText(info.getUserBuyPrice());
        } else {
            holder.td5.setText("---");
        }
        if (!TextUtils.isEmpty(info.getTradePrice())) {
            holder.td6.setText(info.getTradePrice());
        } else {
            holder.td6.setText("---");
        }

        // Both price cells are red only when the current price is strictly above the cost; an
        // equal price, such as 10 against 10, and a missing price both parse to values that fall
        // to green.
        if (StringUtil.parseFloat(info.getTradePrice(), 0) > StringUtil.parseFloat(info.getUserBuyPrice(), 0)) {
            holder.td5.setTextColor(res.getColor(R.color.text_red));
            holder.td6.setTextColor(res.getColor(R.color.text_red));
        } else {
            holder.td5.setTextColor(res.getColor(R.color.green));
            holder.td6.setTextColor(res.getColor(R.color.green));
        }
        if (!TextUtils.isEmpty(info.getTodayProfit())) {
            holder.td7.setText(info.getTodayProfit());
        } else {
            holder.td7.setText("---");
        }
        // Any non-empty rate first colors the profit amount and the rate red. "---" keeps red, and
        // a rate containing "-" anywhere switches both cells to green.
        if (!TextUtils.isEmpty(info.getTodayProfitRate())) {
            holder.td7.setTextColor(res.getColor(R.color.text_red));
            holder.td8.setTextColor(res.getColor(R.color.text_red));
            if ("---".equals(info.getTodayProfitRate())) {
                holder.td8.setText(info.getTodayProfitRate());
            } else {
                if (info.getTodayProfitRate().contains("-")) {
                    holder.td7.setTextColor(res.getColor(R.color.green));
                    holder.td8.setTextColor(res.getColor(R.color.green));
                    holder.td8.setText(info.getTodayProfitRate());
                } else {
                    holder.td8.setText(info.getTodayProfitRate());
                }
            }
        } else {
            holder.td8.setText("---");
        }
        if (!TextUtils.isEmpty(info.getUserProfit())) {
            holder.td9.setText(info.getUserProfit());
        } else {
            holder.td9.setText("---");
        }
        // The total profit follows the same rule as today's profit: the sign of the rate, not the
        // sign of the amount, sets the color of td9 and td10.
        if (!TextUtils.isEmpty(info.getUserProfitRate())) {
            holder.td9.setTextColor(res.getColor(R.color.text_red));
            holder.td10.setTextColor(res.getColor(R.color.text_red));
            if ("---".equals(info.getUserProfitRate())) {
                holder.td10.setText(info.getUserProfitRate());
            } else {
                if (info.getUserProfitRate().contains("-")) {
                    holder.td9.setTextColor(res.getColor(R.color.green));
                    holder.td10.setTextColor(res.getColor(R.color.green));
                    holder.td10.setText(info.getUserProfitRate());
                } else {
                    holder.td10.setText(info.getUserProfitRate());
                }
            }
        } else {
            holder.td10.setText("---");
        }

        // A recycled row starts collapsed. Only the open row still bound to the same stock keeps
        // its panel, so the quote refresh does not close it.
        if (mHolder == tempHolder && info != tempInfo) {
            tempHolder = null;
        }
        if (mHolder != tempHolder) {
            mHolder.tvLine.setVisibility(View.VISIBLE);
            mHolder.layOprate.setVisibility(View.GONE);
        }

        // Each getView attaches a fresh toggle, so the listener always closes over the holder and
        // StockInfo for the row's current stock.
        if (type == 0) {
            holder.layStocks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only when the panel and all its ancestors are visible. In
                    // that case the tap closes the panel and clears tempHolder, so no row counts
                    // as open.
                    if (mHolder.layOprate.isShown()) {
                        mHolder.tvLine.setVisibility(View.VISIBLE);
                        mHolder.layOprate.setVisibility(View.GONE);
                        tempHolder = null;
                    } else {
                        // Before opening this panel, any other open panel is closed, which keeps
                        // at most one open.
                        if (tempHolder != null) {
                            tempHolder.tvLine.setVisibility(View.VISIBLE);
                            tempHolder.layOprate.setVisibility(View.GONE);
                        }
                        mHolder.tvLine.setVisibility(View.GONE);
                        mHolder.layOprate.setVisibility(View.VISIBLE);
                        tempHolder = mHolder;
                        // Storing the stock lets getView tell later whether this holder is still
                        // bound to the same stock.
                        tempInfo = info;
                        // For the last row the list scrolls by the panel's measured height, so the
                        // newly shown panel is not left below the visible area.
                        if (po == (datas.size() - 1)) {
                            listView.scrollBy(0, mHolder.layOprate.getMeasuredHeight());
                        }
                    }

                }
            });
        }

        holder.layMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the symbol under the key "stockCode", together with the
                // name.
                Intent intent = new Intent(context, TransParActivity.class);
                intent.putExtra("stockCode", info.getSymbol());
                intent.putExtra("stockName", info.getStockName());
                context.startActivity(intent);
            }
        });

        holder.layMairu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buy and sell are not started directly: they go out as broadcasts with their own
                // action strings, "income_position" 1 for buy or 2 for sell, and the symbol and
                // name, for any receiver registered for those actions.
                Intent intent = new Intent();
                intent.setAction("com.lanralio.simulatestocks.stock.trade.buy");
                intent.putExtra("income_position", 1);
                intent.putExtra("symbol", info.getSymbol());
                intent.putExtra("stockName", info.getStockName());
                context.sendBroadcast(intent);
            }
        });

        holder.layMaichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("com.lanralio.simulatestocks.stock.trade.sell");
                intent.putExtra("income_position", 2);
                intent.putExtra("symbol", info.getSymbol());
                intent.putExtra("stockName", info.getStockName());
                context.sendBroadcast(intent);
            }
        });

        holder.layXiangq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StocksParActivity.class);
                intent.putExtra("stockCode", info.getSymbol());
                intent.putExtra("stockName", info.getStockName());
                // The whole StockInfo is put in the intent, which putExtra allows only for
                // Serializable or Parcelable objects.
                intent.putExtra("stockInfo", info);
                context.startActivity(intent);
            }
        });

        // Taps on the row layout reach the ListView's item-click listener, with the position as
        // the id.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });
        return convertView;
    }

    /**
     * Holds the lookups done once for each inflated row, including the panel and its four action
     * buttons that getView wires up.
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
        TextView td9;
        TextView td10;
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
