/*
 * Wraps a Version and forwards each IVersion call to it, so callers see only the interface.
 */
package com.lanralio.simulatestocks.appversion;

import android.content.Context;

public class VersionManager implements IVersion {

    private Version proxyVersion;

    // 可以指定安装apk的存放路径
    public VersionManager(Context context, String indexUrl, String appSavePath) {
        proxyVersion = new Version(context, indexUrl, appSavePath);
    }

    // 使用默认的安装包存放路径
    public VersionManager(Context context, String indexUrl){
        proxyVersion = new Version(context, indexUrl);
    }

    @Override
    public void checkUpdate() {
        proxyVersion.checkUpdate();
    }

    @Override
    public void download() {
        // Routed to the thread-based downloadFile rather than Version.download, so progress comes
        // from the once-a-second ticker.
        proxyVersion.downloadFile();
    }

    @Override
    public void installApk() {
        proxyVersion.installApk();
    }

    @Override
    public void setOnVersionListener(OnVersionListener listener) {
        proxyVersion.setOnVersionListener(listener);
    }
}
