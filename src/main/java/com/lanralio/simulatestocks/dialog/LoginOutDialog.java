/*
 * Untitled, full-width confirmation dialog with a prompt, an optional hint line and two buttons
 * whose labels and colors can be overridden. The setters only store values; show applies them once
 * super.show() has created the views, so values must be set before show to appear. Either button
 * calls the matching DialogCalbackListener method, if one is set, and then dismisses. Back-key and
 * outside-touch cancelling are turned off, so the buttons are how the user closes it.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

public class LoginOutDialog extends Dialog implements View.OnClickListener {
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView tvPrompt;
    private TextView tvHintMsg;
    private String prompt;
    private String nagStr;
    private String positStr;
    private String hintStr;
    private DialogCalbackListener listener;
    /**
     * Controls whether the hint line is visible. It defaults to hidden, so a hint text set without
     * setContentShow(true) stays hidden.
     */
    private boolean isShow = false;
    /**
     * Color resource ids, where 0 means keep the layout's color.
     */
    private int posityBtnColorId = 0;
    private int negtiveBtnColorId = 0;
    private Activity context;

    public LoginOutDialog(Activity context) {
        super(context);
        this.context = context;
        initConfig();
    }

    protected LoginOutDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initConfig();
    }

    public LoginOutDialog(Activity context, int themeResId) {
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

        setContentView(R.layout.dialog_loginout);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findView();
    }

    /**
     * Sets only the confirm label and the prompt; a cancel label or hint stored by an earlier call
     * is kept.
     */
    public void setPositText(String positStr, String prompt) {
        this.positStr = positStr;
        this.prompt = prompt;
    }

    public void setPositText(String nagStr, String positStr, String prompt) {
        this.positStr = positStr;
        this.prompt = prompt;
        this.nagStr = nagStr;
    }

    /**
     * The overloads write the same fields and none of them clears what another set. The hint still
     * needs setContentShow(true) to become visible.
     */
    public void setPositText(String nagStr, String positStr, String prompt, String hintStr) {
        this.positStr = positStr;
        this.prompt = prompt;
        this.nagStr = nagStr;
        this.hintStr = hintStr;
    }

    public void setContentShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setNegtiveBtnColorId(int negtiveBtnColorId) {
        this.negtiveBtnColorId = negtiveBtnColorId;
    }


    public void setBtnConfColor(int colorId) {
        this.posityBtnColorId = colorId;
    }

    @Override
    public void show() {
        super.show();
        // Empty values and the literal text null, in any case, are skipped, so the layout's
        // default text stays. Stored values persist, so a reused dialog shows the last ones set.
        if (!TextUtils.isEmpty(this.positStr) && (!"null".equalsIgnoreCase(this.positStr))) {
            btnConfirm.setText(this.positStr);
        }
        if (!TextUtils.isEmpty(this.prompt) && (!"null".equalsIgnoreCase(this.prompt))) {
            tvPrompt.setText(this.prompt);
        }

        if (!TextUtils.isEmpty(this.nagStr) && (!"null".equalsIgnoreCase(this.nagStr))) {
            btnCancel.setText(this.nagStr);
        }
        if (!TextUtils.isEmpty(this.hintStr) && (!"null".equalsIgnoreCase(this.hintStr))) {
            tvHintMsg.setText(this.hintStr);
        }
        // Visibility is applied on every show, whether or not a hint text was given.
        if (isShow) {
            tvHintMsg.setVisibility(View.VISIBLE);
        } else {
            tvHintMsg.setVisibility(View.GONE);
        }

        if (negtiveBtnColorId != 0) {

            // The id is resolved as a color resource through the Activity's Resources.
            btnCancel.setTextColor(context.getResources().getColor(
                    negtiveBtnColorId));
        }


        if (posityBtnColorId != 0) {

            btnConfirm.setTextColor(context.getResources().getColor(
                    posityBtnColorId));
        }

    }

    private void findView() {
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        tvHintMsg = (TextView) findViewById(R.id.tv_hintmsg);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                if (listener != null) {
                    // The dialog dismisses whether or not a listener is set.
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
