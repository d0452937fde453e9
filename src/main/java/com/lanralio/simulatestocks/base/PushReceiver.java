package com.lanralio.simulatestocks.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush calls this receiver with a message or a notification for the alias and tags that PushUtils
 * binds. A custom message opens PushDialogActivity as 消息提醒 with its extras; an opened
 * notification opens it as 通知提醒.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Intent dialog = new Intent(context, PushDialogActivity.class);
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			dialog.putExtra("type", 1);
			dialog.putExtra("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
			dialog.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			dialog.putExtra("type", 0);
			dialog.putExtra("message", bundle.getString(JPushInterface.EXTRA_ALERT));
		} else {
			return;
		}
		context.startActivity(dialog);
	}
}
