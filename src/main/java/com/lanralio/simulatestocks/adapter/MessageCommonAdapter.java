/*
 * Lists messages in a ListView for SystemMessageActivity, showing each message's content, a
 * formatted time and a details button when the message names a target module. The button sends
 * "group" messages to CombDetailActivity. It sends "ia" messages through checkIaStatus, which asks
 * the user service for the investor-certification state, stores it in SharedKit, and then lets
 * toIntentTarget pick the result screen. Tapping the rest of the row is passed to the ListView's
 * item-click handling. The activity reference is kept because showToast and startActivity are
 * called on it.
 */
package com.lanralio.simulatestocks.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.DateUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.SystemMessageActivity;
import com.lanralio.simulatestocks.combination.CombDetailActivity;
import com.lanralio.simulatestocks.entity.MessageInfo;
import com.lanralio.simulatestocks.interest.ExamResultActivity;
import com.lanralio.simulatestocks.interest.InterestActivity;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：消息

 */

public class MessageCommonAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<MessageInfo> datas;
    private Resources res = null;
    private ListView listView;
    private SystemMessageActivity context;
    /**
     * Created lazily on the first checkIaStatus call and then reused.
     */
    private IUserNet net;

    /**
     * Holds the row's child views; getView stores it as the row view's tag so recycled rows skip
     * the lookups.
     */
    private class ViewHolder {
        TextView tvMsgTitle;
        ImageView imageView;
        TextView tvDate;
        TextView btnDetails;
        RelativeLayout layout;
    }


    public MessageCommonAdapter(SystemMessageActivity context, ListView listView, ArrayList<MessageInfo> datas) {
        this.context = context;
        this.listView = listView;
        this.datas = datas;
        inflater = LayoutInflater.from(this.context);
        res = context.getResources();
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

    @Override
    public View getView(final int po, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_message_common, viewGroup, false);
            holder.tvMsgTitle = view.findViewById(R.id.tv_msg_title);
            holder.btnDetails = view.findViewById(R.id.btn_details);
            holder.tvDate = view.findViewById(R.id.tv_msg_date);
            holder.imageView = view.findViewById(R.id.imageview);
            holder.layout = view.findViewById(R.id.layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Declared final so the click listener below reads the message bound at this moment.
        final MessageInfo entity = datas.get(po);
        holder.tvMsgTitle.setText(entity.getContent());

        if (!TextUtils.isEmpty(entity.getCreateTime())) {
            // createTime is read as seconds and scaled to milliseconds before formatting as
            // "MM月dd日 HH:mm"; a value of "120" becomes 120000. An empty time clears the field so a
            // recycled row shows no stale date.
            long longTime = StringUtil.parseLong(entity.getCreateTime(), 0) * 1000;
            String time = DateUtils.parseStrTime(longTime + "", "MM月dd日 HH:mm");
            holder.tvDate.setText(time);
        } else {
            holder.tvDate.setText("");
        }

        // The details button is shown only when the message names a module, and visibility is set
        // both ways because rows are recycled.
        if (!TextUtils.isEmpty(entity.getMoudle())) {
            holder.btnDetails.setVisibility(View.VISIBLE);
        } else {
            holder.btnDetails.setVisibility(View.GONE);
        }
        holder.btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The module name is compared without regard to case. Only a moudleId that parses
                // to exactly 0 goes on, and the status request is sent only if the login check
                // passes.
                if ("ia".equalsIgnoreCase(entity.getMoudle())) {
                    //跳转到投资人认证
                    int moudleId = StringUtil.parseInt(entity.getMoudleId(), -1);
                    if (moudleId != 0) {
                        context.showToast("参数错误，无法查看详情");
                        return;
                    }
                    if (Config.getInstance().isLoginOperate(context)) {
                        checkIaStatus();
                    }

                } else if ("group".equalsIgnoreCase(entity.getMoudle())) {
                    //跳转组合详情
                    int moudleId = StringUtil.parseInt(entity.getMoudleId(), -1);
                    // Any id that does not parse to a value above 0 shows the error toast. A valid
                    // id is passed on as the original string under the "sgID" extra.
                    if (moudleId <= 0) {
                        context.showToast("参数错误，无法查看详情");
                    } else {
                        Intent intent = new Intent(context, CombDetailActivity.class);
                        intent.putExtra("sgID", entity.getMoudleId());
                        context.startActivity(intent);
                    }

                }
            }
        });


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes po and getItemId(po), which equals po, to the ListView so its
                // OnItemClickListener handles the tap.
                listView.performItemClick(view, po, getItemId(po));
            }
        });
        return view;
    }


    /**
     * 获取投资人认证状态
     */
    private void checkIaStatus() {
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        // Adds the token header before every request, because the status call is made on behalf of
        // the signed-in user.
        HttpClientContext.getInstance().addTokenHeader(context);
        net.checkIaStatus(new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A network failure shows a toast and logs the response body; no stored state
                // changes.
                context.showToast(400);
                System.out.println("checkIaStatus=============网络错误：" + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println("checkIaStatus=============访问成功：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code 20000 with a non-null "data" object updates the stored status, id
                    // and refusal text, and then navigates. A success code with no data does
                    // nothing.
                    if (jsonObject.optInt("code") == 20000) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 != null) {
                            int ia_status = jsonObject1.optInt("ia_status");
                            String ia_id = jsonObject1.optString("ia_id");
                            String disagree_desc = jsonObject1.optString("disagree_desc");
                            SharedKit.saveIaStatus(context, ia_status);
                            SharedKit.saveIaId(context, ia_id);
                            SharedKit.saveErrorIaMsg(context, disagree_desc);
                            toIntentTarget(ia_status, disagree_desc);
                        }
                    } else {
                        int code = jsonObject.optInt("code");
                        // These three codes clear the stored login; no screen is opened and no
                        // toast is shown.
                        if (code == 10010 || code == 10011
                                || code == 10012) {
                            SharedKit.clearLogin(context);

                        }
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

    /**
     * 跳转目的界面
     */
    private void toIntentTarget(int iaStatus, String disagree_desc) {
        // Picks the screen from the status: -1 opens InterestActivity, and 0, 2 and any other
        // value open ExamResultActivity with the status. "success" is false only for 2, which also
        // carries the refusal text.
        Intent intent = null;
        if (iaStatus == -1) {
            //未发起认证
            intent = new Intent(context, InterestActivity.class);
        } else if (iaStatus == 0) {
            //认证正在审核中
            intent = new Intent(context, ExamResultActivity.class);
            intent.putExtra("status", iaStatus);
            intent.putExtra("success", true);
        } else if (iaStatus == 2) {
            //认证失败
            intent = new Intent(context, ExamResultActivity.class);
            intent.putExtra("status", iaStatus);
            // The extra key is spelled "reson", so the receiving screen must read exactly that
            // key.
            intent.putExtra("reson", disagree_desc);
            intent.putExtra("success", false);
        } else {
            //认证成功
            intent = new Intent(context, ExamResultActivity.class);
            intent.putExtra("status", iaStatus);
            intent.putExtra("success", true);
        }
        context.startActivity(intent);
    }


}
