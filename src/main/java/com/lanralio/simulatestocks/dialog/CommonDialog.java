/*
 * Untitled, full-width message dialog that closes itself shortly after it is shown. setDealMessage
 * stores the text, and show applies it. A java.util.Timer started in show counts len down every
 * 400 ms and dismisses the dialog when len reaches zero.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示信息的Dialog，显示后定时自动关闭
 */

public class CommonDialog extends Dialog {
    private Timer timer;
    private TextView tvMsg;
    private String strMsg = "";
    /**
     * Number of 400 ms ticks left before the dialog dismisses itself.
     */
    private int len = 2;
    private Activity context;

    public CommonDialog(Activity context) {
        super(context);
        this.context = context;
        initConfig();
    }

    protected CommonDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initConfig();
    }

    public CommonDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initConfig();
    }

    private void initConfig() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_common);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes this dialog; only the timer does.
        setCancelable(false);
        findView();
    }

    private void findView() {
        tvMsg = (TextView) findViewById(R.id.tv_msg);
    }


    /**
     * @说明 接口调用说明：
     * 1、CommonDialog dealDialog = new CommonDialog(activity);
     * 2、dealDialog.setDealMessage(String messeage)
     * 3、dealDialog.show();
     */

    public void setDealMessage(String strMsg) {
        this.strMsg = strMsg;
    }

    @Override
    public void show() {

        // len is reset here, so every show stays open for the full duration.
        len = 2;
        // With a 400 ms delay and period and len starting at 2, the first tick leaves 1. The
        // second tick, about 800 ms after show, reaches 0, dismisses the dialog and cancels the
        // timer. The task runs on the Timer's own thread, not the UI thread.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                len--;
                if (len <= 0) {
                    dismiss();
                    timer.cancel();
                    timer = null;
                }
            }
        };
        timer.schedule(task, 400, 400);

        // On the first display this runs onCreate, which finds tvMsg.
        super.show();
        // An empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(this.strMsg)) {
            if (tvMsg == null) tvMsg = (TextView) findViewById(R.id.tv_msg);
            tvMsg.setText(this.strMsg);
        }
    }
}
