/*
 * Shows a short, centered toast and keeps the most recently created one in a static field.
 */
package com.lanralio.simulatestocks.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class UIToast {
	private static Toast localToast;

	public static void showToast(Context context, String msg) {
		localToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		localToast.setGravity(Gravity.CENTER, 0, 0);
		localToast.show();
	}
}
