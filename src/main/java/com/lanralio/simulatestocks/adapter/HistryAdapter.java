/*
 * Lists up to ten historical stocks, showing each stock's name and code and an icon telling
 * whether it is already marked optional. Tapping the add area, while the add icon is visible and
 * Config.isLoginOperate returns true, calls dealOptional, which posts an add request through the
 * user network interface. On success code 20000 it flags the item, refreshes the list, saves an
 * OptionStock row and writes the history record back through the local DAOs, then broadcasts an
 * intent. Tapping the row itself is forwarded to the ListView as an item click.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.entity.StockSHistry;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.HistryStockDbDao;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史股票列表的适配器
 *
 */
public class HistryAdapter extends BaseAdapter {
    private BaseActivity context;
    private ListView listView;
    private ArrayList<StockSHistry> datas;//历史股票列表
    private DbUtils db;
    private LayoutInflater inflater = null;
    private Resources res = null;
    /**
     * Fetched from the network factory on the first add request and reused afterwards.
     */
    private IUserNet net;//用户网络接口

    public HistryAdapter(BaseActivity context, ListView listView, ArrayList<StockSHistry> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
        this.res = context.getResources();
        db = DbUtils.create(context);
    }

    @Override
    public int getCount() {
        // Shows at most ten rows: a list of 15 gives 10, a list of 4 gives 4, and a null or empty
        // list gives 0.
        return datas != null && datas.size() > 0 ? datas.size()>10?10:datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // With a null list this returns the boxed position rather than a StockSHistry.
        return datas != null ? datas.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        final int po = position;
        if (convertView == null) {
            mHolder = new ViewHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_search, parent, false);
            mHolder.tvStock = (TextView) convertView.findViewById(R.id.tv_stock);
            mHolder.imgAdded = (ImageView) convertView.findViewById(R.id.img_added);
            mHolder.imgAdd = (ImageView) convertView.findViewById(R.id.img_addsearch);
            mHolder.layOparate = (RelativeLayout) convertView.findViewById(R.id.lay_oparate_search);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final StockSHistry info = datas.get(position);
        // Drops the first two characters of the stock code, so the code must be at least two
        // characters long or substring throws. For example, "ab123456" displays as "123456" after
        // the name and two spaces.
        mHolder.tvStock.setText(info.getStockName() + "  " + info.getStockCode().substring(2));
        //设置是否被添加
        if (info.isOption()) {
            // Both icons are set on every bind because the view may be recycled from a row with
            // the opposite state.
            mHolder.imgAdd.setVisibility(View.GONE);
            mHolder.imgAdded.setVisibility(View.VISIBLE);
        } else {
            mHolder.imgAdd.setVisibility(View.VISIBLE);
            mHolder.imgAdded.setVisibility(View.GONE);
        }

        //添加自选
        mHolder.layOparate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only while the add icon and all its ancestors are visible, so a
                // stock already marked optional ignores the tap. Because && short-circuits, the
                // login check runs only when the icon is shown.
                if (mHolder.imgAdd.isShown() && Config.getInstance().isLoginOperate(context)) {//未被添加并登录
                    dealOptional(info, mHolder);
                }
            }
        });


        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.performItemClick(v, po, getItemId(po));
            }
        });

        return convertView;
    }


    /**
     * 处理添加自选事件
     *
     * @param info
     * @param mHolder
     */
    private void dealOptional(final StockSHistry info, final ViewHolder mHolder) {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // The token header is added to the shared HTTP client before the request is sent, so it
        // applies to this call.
        HttpClientContext.getInstance().addTokenHeader(context);

        // Sends the name, the symbol and the action "add"; the handler decodes the reply as UTF-8
        // text and runs the callbacks below.
        net.operateOptional(info.getStockName(), info.getSymbol(), "add", new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println("网络错误：" + s);
                context.showToast("网络错误");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("访问成功：" + s);
                try {
                    JSONObject response = new JSONObject(s);
                    // Only code 20000 counts as success; any other code is turned into toast text
                    // by StringUtil.toastMessage.
                    if (response.optInt("code") == 20000) {
                        context.showToast("添加自选成功");
                        // Marking the item before notifyDataSetChanged makes the rebind swap the
                        // add icon for the added icon, which also stops a second add from the same
                        // row.
                        info.setOption(true);
                        HistryAdapter.this.notifyDataSetChanged();

                        //数据库保存
                        OptionStock stock = new OptionStock();
                        // The saved row reuses the history item's id and the current user id from
                        // SharedKit.
                        stock.setId(info.getId());
                        stock.setUserId(SharedKit.getUserId(context));
                        stock.setSymbol(info.getSymbol());
                        stock.setStockName(info.getStockName());
                        // Creation time and sort time share one millisecond timestamp, stored as a
                        // string.
                        String time = System.currentTimeMillis() + "";
                        stock.setCreateTime(time);
                        stock.setSortTime(time);
                        OptionDbDao.getInstance(context).insertOptionStock(stock);

                        //更改历史库中的对应标记
                        info.setOption(true);
                        HistryStockDbDao.getInstance(context).updateByModule(info);
                        Intent intent = new Intent();
                        intent.setAction("com.lanralio.simulatestocks.stock.option");
                        // Sent with the action string set above; any receiver registered for that
                        // action is notified.
                        context.sendBroadcast(intent);
                    } else {
                        context.showToast(StringUtil.toastMessage(response.optInt("code")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    context.showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    context.showToast("异常错误");
                }
            }
        });
    }


    private class ViewHolder {
        LinearLayout layout;

        TextView tvStock;
        ImageView imgAdd, imgAdded;
        RelativeLayout layOparate;
    }
}
