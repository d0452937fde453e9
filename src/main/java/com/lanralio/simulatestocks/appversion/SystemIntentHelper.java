package com.lanralio.simulatestocks.appversion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调用系统界面的帮助类
 */
public class SystemIntentHelper {
    private Context context;

    public SystemIntentHelper(Context context) {
        this.context = context;
    }

    /**
     * 把下载好的安装包交给系统安装程序
     */
    public void startInstallApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The context may be the application or a service, which can only start an activity in a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
