/*
 * A full-width error dialog with a message and an OK button that dismisses it; touches outside do
 * not close it. setErrorMessage stores the message, and show() writes it into the text view after
 * super.show() has built the views. This lets the message be set before the dialog is ever shown.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

/**
 * 错误信息的Dialog，显示后直到点击确定才关闭
 */
public class ErrorDialog extends Dialog {
    /**
     * Kept as an Activity, not a plain Context, because onCreate needs its window manager to read
     * the screen width.
     */
    private Activity context;
    private TextView tvMsg;
    private Button btnOk;
    private String strMsg = "";

    public ErrorDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_error);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Overrides the MATCH_PARENT set above with the display's pixel width, for example 1080 on
        // a screen 1080 pixels wide.
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        findView();
    }

    private void findView() {
        tvMsg = (TextView) findViewById(R.id.tv_error_msg);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置错误信息，在show()之前调用
     */
    public void setErrorMessage(String strMsg) {
        this.strMsg = strMsg;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, which finds tvMsg.
        super.show();
        // A null or empty message leaves in place the layout's text, or the text from an earlier
        // show().
        if (!TextUtils.isEmpty(this.strMsg)) {
            tvMsg.setText(this.strMsg);
        }
    }
}
