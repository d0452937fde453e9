/*
 * Untitled, full-width dialog that shows a stock name and lets the user edit an amount. The
 * trimmed text is reported to a DialogCalbackListener. Callers store the values with
 * setInfoMessage and then call show, which applies them once the views exist. An inner
 * ShipWatcher, attached in onCreate, deletes the just-typed character when the text goes past two
 * decimals or above 100. An optional extra TextWatcher from setWatcher is attached in show. Either
 * button notifies the listener, if one is set, and then dismisses.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.util.StringUtil;

public class ChangeCombShipDialog extends Dialog implements View.OnClickListener {
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView tvName;
    private String strStockName;
    private String strShip;
    private EditText etShip;
    private DialogCalbackListener listener;
    private TextWatcher watcher;
    /**
     * Kept as an Activity because onCreate reads the screen width from its WindowManager.
     */
    private Activity context;

    public ChangeCombShipDialog(Activity context) {
        super(context);
        this.context = context;
        initConfig();
    }

    protected ChangeCombShipDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initConfig();
    }

    public ChangeCombShipDialog(Activity context, int themeResId) {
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

        setContentView(R.layout.dialog_edit_shipstorage);
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        // The back key still closes the dialog, and it calls neither listener method; only the two
        // buttons reach the listener.
        setCancelable(true);
        findView();
    }

    private void findView() {
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        tvName = (TextView) findViewById(R.id.tv_stock_name);
        etShip = (EditText) findViewById(R.id.et_ship);
        // Registered here in onCreate, before show writes the preset amount, so the preset also
        // passes through these limits.
        etShip.addTextChangedListener(new ShipWatcher(etShip));
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * 数量输入的监听，最多保留两位小数，且数值不超过100
     */
    private class ShipWatcher implements TextWatcher {
        EditText etShip;
        /**
         * Holds the CharSequence given to beforeTextChanged; afterTextChanged measures this
         * reference.
         */
        CharSequence temp;
        int editStart;
        int editEnd;

        public ShipWatcher(EditText et) {
            super();
            etShip = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etShip.getSelectionStart();    //记录光标位置
            editEnd = etShip.getSelectionEnd();
            int len = temp.length();
            int posDot = temp.toString().indexOf(".");  //小数点的位置
            // Counts the characters after the first dot. For 12.345, len 6 and posDot 2 give
            // 6-2-1=3, which is over 2, so the character before the cursor, plus any selection, is
            // deleted. A dot at index 0 fails posDot > 0 and skips this limit.
            if (posDot > 0 && len - posDot - 1 > 2) {
                s.delete(editStart - 1, editEnd);
            } else if (StringUtil.parseFloat(temp.toString(), 0F) > 100) {
                s.delete(editStart - 1, editEnd);
            }
        }
    }

    /**
     * @说明 接口调用说明：
     * 1、ChangeCombShipDialog dealDialog = new ChangeCombShipDialog(activity);
     * 2、dealDialog.setInfoMessage(String strStockName,String strShip)
     * 3、dealDialog.show();
     * 4、点击btnConfirm回调DialogCalbackListener#confirm，
     * 点击btnCancel回调DialogCalbackListener#cancel，之后自动关闭
     */
    public void setInfoMessage(String strStockName, String strShip) {
        this.strStockName = strStockName;
        this.strShip = strShip;
    }

    public EditText getEtShip() {
        return etShip;
    }

    public void setWatcher(TextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void show() {
        // On the first display, super.show() runs onCreate and findView, so tvName and etShip are
        // only set after this call.
        super.show();
        if (!TextUtils.isEmpty(this.strStockName) && (!"null".equalsIgnoreCase(this.strStockName))) {
            tvName.setText(this.strStockName);
        }

        // Empty values and the literal text null, in any case, are skipped, which leaves the
        // layout's own text in place.
        if (!TextUtils.isEmpty(this.strShip) && (!"null".equalsIgnoreCase(this.strShip))) {
            etShip.setText(StringUtil.formatValue(this.strShip, "#0.00"));
            etShip.setSelection(etShip.getText().length());
        }
        // Added after the preset text is set, so this watcher only sees later edits. Any earlier
        // registration is removed first, so it stays registered once.
        if (watcher != null) {
            etShip.removeTextChangedListener(watcher);
            etShip.addTextChangedListener(watcher);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                if (listener != null) {
                    // Passes the trimmed text as typed, which may be empty. The dialog closes
                    // whether or not a listener is set.
                    listener.confirm(etShip.getText().toString().trim());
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

    public void setDialogListener(DialogCalbackListener listener) {
        this.listener = listener;
    }

    public interface DialogCalbackListener {
        public void confirm(String ship);

        public void cancel();
    }

}
