/*
 * Lets FragmentActivity callers use ErrorDialog; a FragmentActivity is an Activity, so all
 * behaviour is inherited unchanged.
 */
package com.lanralio.simulatestocks.dialog;

import android.support.v4.app.FragmentActivity;

/**
 * 错误信息的Dialog(用于FragmentActivity)，与ErrorDialog相同
 */
public class ErrorFragmentDialog extends ErrorDialog {

    public ErrorFragmentDialog(FragmentActivity context, int themeResId) {
        super(context, themeResId);
    }
}
