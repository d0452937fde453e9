/*
 * A dialog with no title whose content is the caller's view. The feature request runs before
 * setContentView, as Android requires.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 显示调用者传入的布局的Dialog，位置和大小由调用者通过getWindow()设置
 */
public class PopDialog extends Dialog {

    public PopDialog(Activity context, int themeResId, View view) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }
}
