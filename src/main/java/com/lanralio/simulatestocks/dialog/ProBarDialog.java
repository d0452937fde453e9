/*
 * Untitled, full-width progress dialog that shows an optional message. It has no timer and no
 * buttons, so the caller must dismiss it. The message stored by setDealMessage is applied in show,
 * after super.show() has created the views.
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

public class ProBarDialog extends Dialog {
    private TextView tvMsg;
    /**
     * Starts empty, so show keeps the layout's text until setDealMessage supplies a non-empty
     * value.
     */
    private String strMsg = "";
    private Activity context;

    public ProBarDialog(Activity context) {
        super(context);
        this.context = context;
        initConfig();
    }

    protected ProBarDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initConfig();
    }

    public ProBarDialog(Activity context, int themeResId) {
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

        setContentView(R.layout.dialog_probar);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
        // setCancelable isn't called, so the Dialog default applies and the back key can close the
        // dialog; touching outside cannot.
        setCanceledOnTouchOutside(false);
        findView();
    }

    private void findView() {
        tvMsg = (TextView) findViewById(R.id.tv_msg);
    }


    /**
     * @说明 接口调用说明：
     * 1、ProBarDialog dealDialog = new ProBarDialog(activity);
     * 2、dealDialog.setDealMessage(String messeage)
     * 3、dealDialog.show();
     * 4、dealDialog.dismiss();
     */

    public void setDealMessage(String strMsg) {
        this.strMsg = strMsg;
    }

    @Override
    public void show() {
        // On the first display this runs onCreate, which finds tvMsg.
        super.show();
        if (!TextUtils.isEmpty(this.strMsg)) {
            // Looks tvMsg up again only if it is still null at this point.
            if (tvMsg == null) tvMsg = (TextView) findViewById(R.id.tv_msg);
            tvMsg.setText(this.strMsg);
        }
    }
}
