/*
 * Adds nothing to PopDialog; it accepts a FragmentActivity, itself an Activity, and passes every
 * argument on.
 */
package com.lanralio.simulatestocks.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 显示调用者传入的布局的Dialog(用于FragmentActivity)，与PopDialog相同
 */
public class PopFragmentDialog extends PopDialog {

    public PopFragmentDialog(FragmentActivity context, int themeResId, View view) {
        super(context, themeResId, view);
    }
}
