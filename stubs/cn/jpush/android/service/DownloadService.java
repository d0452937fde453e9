/*
 * Stand-in for the JPush SDK 1.x/2.x (cn.jpush.android), a push service that no registry serves:
 * its DownloadService, which base/WebActivity starts with the "url" extra. On a worker thread it
 * fetches that URL into the app's download folder (getExternalFilesDir(DIRECTORY_DOWNLOADS), where
 * appversion/Version keeps its downloads), named after the URL's last path part, then stops. It shows
 * no notification and installs nothing.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, URLUtil.guessFileName(url, null, null));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024 * 8];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // 下载失败时删掉不完整的文件。
            e.printStackTrace();
            file.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
