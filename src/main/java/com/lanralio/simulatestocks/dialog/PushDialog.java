/*
 * Untitled, full-width dialog with a prompt, a message body and confirm and cancel buttons, built
 * from any Context rather than an Activity. Separate setters store the texts and button colors,
 * and show applies them after super.show() has run onCreate and found the views. Each button calls
 * the listener's matching method, when one is set, and then dismisses. Back-key and outside-touch
 * cancelling are turned off, so the buttons are how the user closes it.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;

public class PushDialog extends Dialog implements View.OnClickListener {
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView tvPrompt;
    private TextView tvMsg;
    private String prompt;
    private String nagStr;
    private String positStr;
    private String msgStr;
    private DialogCalbackListener listener;
    private int posityBtnColorId = 0;
    private int negtiveBtnColorId = 0;
    /**
     * A plain Context is enough here because the width comes from DensityUtils rather than an
     * Activity's WindowManager. Colors are resolved through this Context's resources.
     */
    private Context context;

    public PushDialog(Context context) {
        super(context);
        this.context = context;
        initConfig();
    }

    protected PushDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initConfig();
    }

    public PushDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initConfig();
    }

    private void initConfig() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_push);

        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        // Stretches the window to the screen width reported by DensityUtils.getScreenWidth.
        mLayoutParams.width = DensityUtils.getScreenWidth(context);
        getWindow().setAttributes(mLayoutParams);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findView();
    }

    /**
     * Like the other setters, this only stores the value; it has no visible effect until the next
     * show.
     */
    public void setPositStr(String positStr) {
        this.positStr = positStr;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setNagStr(String nagStr) {
        this.nagStr = nagStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public void setBtnConfColor(int colorId) {
        this.posityBtnColorId = colorId;
    }

    public void setNegtiveBtnColorId(int negtiveBtnColorId) {
        this.negtiveBtnColorId = negtiveBtnColorId;
    }

    @Override
    public void show() {
        super.show();
        // Each text is applied only when it is non-empty and not the word null in any case;
        // otherwise the layout's text stays. Values persist, so a reused dialog shows the last
        // ones set.
        if (!TextUtils.isEmpty(this.positStr) && (!"null".equalsIgnoreCase(this.positStr))) {
            btnConfirm.setText(this.positStr);
        }
        if (!TextUtils.isEmpty(this.prompt) && (!"null".equalsIgnoreCase(this.prompt))) {
            tvPrompt.setText(this.prompt);
        }

        if (!TextUtils.isEmpty(this.nagStr) && (!"null".equalsIgnoreCase(this.nagStr))) {
            btnCancel.setText(this.nagStr);
        }
        if (!TextUtils.isEmpty(this.msgStr) && (!"null".equalsIgnoreCase(this.msgStr))) {
            tvMsg.setText(this.msgStr);
        }

        // 0 keeps the layout's color; any other value is treated as a color resource id.
        if (posityBtnColorId != 0) {

            btnConfirm.setTextColor(context.getResources().getColor(
                    posityBtnColorId));
        }
        if (negtiveBtnColorId != 0) {

            btnCancel.setTextColor(context.getResources().getColor(
                    negtiveBtnColorId));
        }
    }

    private void findView() {
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                if (listener != null) {
                    // The dialog dismisses afterwards whether or not a listener is set.
                    listener.confirm();
                }
                dismiss();
            }
            break;
            case R.id.btn_cancel: {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
            break;

            default:
                break;
        }
    }

    public interface DialogCalbackListener {
        public void confirm();

        public void cancel();
    }

    public void setDialogListener(DialogCalbackListener listener) {
        this.listener = listener;
    }
}
