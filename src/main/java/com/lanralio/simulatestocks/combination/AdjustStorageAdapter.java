/*
 * Binds each StockInfo in the list shared with AdjustStorageActivity to a row showing name, code
 * and position size, plus a clickable position cell and a delete button. Both controls are enabled
 * only while the activity's canChange flag is set, and both feed back into the activity: a
 * confirmed ChangeCombShipDialog writes the new size into the StockInfo and calls changeStorage,
 * while delete zeroes the size and calls deleteHoldStock. Row clicks are forwarded to the ListView
 * so its own item-click listener receives them.
 */
package com.lanralio.simulatestocks.combination;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.dialog.ChangeCombShipDialog;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

/**
 * @Description: 调仓详情列表
 */
public class AdjustStorageAdapter extends BaseAdapter {

    private AdjustStorageActivity context;
    private ArrayList<StockInfo> datas;
    private LayoutInflater inflater = null;
    private Resources res;
    private ListView listView;

    public AdjustStorageAdapter(AdjustStorageActivity context, ListView listView, ArrayList<StockInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        res=context.getResources();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return (datas != null && datas.size() > 0 ? datas.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return (datas != null ? datas.get(i) : i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int po, View v, ViewGroup viewGroup) {
        // Rows are recycled: a new row caches its child views in a ViewHolder stored as the view's
        // tag, and a reused row reads them back.
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_adjust_storage, viewGroup,false);
            holder.tvStocksName = (TextView) v.findViewById(R.id.tv_stockname);
            holder.tvStockCode = (TextView) v.findViewById(R.id.tv_stock_code);
            holder.viewLine = (TextView) v.findViewById(R.id.view_line);
            holder.etStorage = (TextView) v.findViewById(R.id.et_storage);
            holder.btnDelete = (Button) v.findViewById(R.id.btn_delete);
            holder.layout = (LinearLayout) v.findViewById(R.id.layout);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }
        // The divider is hidden only under the last row; the else branch is needed because a
        // recycled view may have been the last row before.
        if(po == datas.size() -1){
            holder.viewLine.setVisibility(View.GONE);
        }else{
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        final ViewHolder mHolder = holder;
        final StockInfo info = datas.get(po);
        if (info != null) {
            holder.tvStocksName.setText(info.getStockName());
            // The code cell drops the first two characters of the symbol, e.g. "AB123456" shows
            // "(123456)"; symbols of two characters or fewer show "---".
            if(!TextUtils.isEmpty(info.getSymbol()) && info.getSymbol().length() >2){
                holder.tvStockCode.setText("(" + info.getSymbol().substring(2) + ")");
            }else{
                holder.tvStockCode.setText("---");
            }
            if(!TextUtils.isEmpty(info.getShipSpace())){
                // Unparseable sizes fall back to 0 and are shown with two decimals, e.g. "12.5"
                // becomes "12.50".
                float storage = StringUtil.parseFloat(info.getShipSpace(),0f);
                holder.etStorage.setText(StringUtil.formatValue(storage,"#0.00"));
            }else{
                holder.etStorage.setText("0.00");
            }
        }

        // Both branches set every property because a recycled row may carry the other state.
        if(context.canChange){
            holder.etStorage.setEnabled(true);
            holder.etStorage.setFocusable(true);
            holder.btnDelete.setEnabled(true);
            holder.btnDelete.setTextColor(res.getColor(R.color.tab_selected));
            holder.btnDelete.setBackgroundResource(R.drawable.shape_blue_radius);
        }else{
            holder.etStorage.setEnabled(false);
            holder.etStorage.setFocusable(false);
            holder.btnDelete.setEnabled(false);
            holder.btnDelete.setTextColor(res.getColor(R.color.more_color));
            holder.btnDelete.setBackgroundResource(R.drawable.shape_gray_rect);
        }

        // Listeners are set on every bind so they capture this row's info and position rather than
        // those of the row the view was first built for.
        holder.etStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShipDialog(info, mHolder.etStorage);
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size is zeroed on the shared StockInfo before the activity is told to delete, so
                // the activity receives the item with size "0.00".
                info.setShipSpace("0.00");
                context.deleteHoldStock(po, info);
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the ListView with this row's position and id (the position
                // itself, see getItemId).
                listView.performItemClick(v,po,getItemId(po));
            }
        });
        return v;
    }

    private class ViewHolder {
        TextView tvStocksName;
        TextView tvStockCode;
        TextView viewLine;
        TextView etStorage;
        Button btnDelete;
        LinearLayout layout;
    }

    /**
     * Opens the edit dialog prefilled with the stock name and current size; cancel leaves
     * everything unchanged.
     */
    private void changeShipDialog(final StockInfo info,final TextView textView){
        ChangeCombShipDialog dialog = new ChangeCombShipDialog(context, R.style.DialogTheme);
        dialog.setInfoMessage(info.getStockName(), info.getShipSpace());
        dialog.setDialogListener(new ChangeCombShipDialog.DialogCalbackListener() {
            @Override
            public void cancel() {
            }

            @Override
            public void confirm(String ship) {
                // A null entry falls back to "0.00"; the formatted value is written to both the
                // StockInfo and the cell so they match before changeStorage is called.
                info.setShipSpace(StringUtil.formatValue(StringUtil.dealNullStr(ship, "0.00"), "#0.00"));
                textView.setText(StringUtil.formatValue(StringUtil.dealNullStr(ship, "0.00"), "#0.00"));
                context.changeStorage(info);
            }
        });
        dialog.show();
    }
}
