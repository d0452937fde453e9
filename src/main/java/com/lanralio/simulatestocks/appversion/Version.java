/*
 * Checks a server for a newer build of the app, downloads the APK to a local file and starts its
 * installation. checkUpdate posts the package name and version, then parses the JSON reply into
 * appInfo. Both download paths need appInfo, so checkUpdate must have succeeded first. download
 * uses the shared HTTP client's file handler. downloadFile streams on its own thread and updates
 * downloadLength and fileLength, which the run task reads once a second through handler to report
 * progress. Results go to the one OnVersionListener set through setOnVersionListener.
 */
package com.lanralio.simulatestocks.appversion;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.common_library.util.AppInfoKit;
import com.lanralio.common_library.util.ConvertUtil;
import com.lanralio.simulatestocks.net.HttpClientContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.Header;

public class Version implements IVersion{

    /**
     * Used for package info, the external downloads directory and the install intent.
     */
    private Context context;
    // 默认路径为主机的服务器
    private String indexUrl = "http://192.168.8.133:7001/AppCenter";

    /**
     * Must end in .apk when given to the three-argument constructor; the default is "<downloads
     * dir>/<package name>.apk".
     */
    private String appSavePath;
    /**
     * Null until checkUpdate parses a reply; download and downloadFile throw while it is null.
     */
    private AppResp appInfo ;

    /**
     * Created without a Looper argument, so posted tasks run on the looper of the thread that
     * constructs this Version.
     */
    private Handler handler = new Handler() ;
    /**
     * Written by the downloadFile thread and read by run on the handler's thread.
     */
    private long downloadLength ;
    private long fileLength ;
    /**
     * checkUpdate and download skip notifying when this is null; downloadFile and run call it
     * directly, so set it before using those.
     */
    private OnVersionListener listener ;

    /**
     * Progress ticker, for example 512 of 2048 bytes gives 512*100/2048 = 25%; multiplying before
     * dividing keeps the integer percentage from truncating to 0.
     */
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            // Rescheduling first keeps the tick repeating every second until removeCallbacks(run)
            // stops it.
            handler.postDelayed(run, 1000) ;
            String msg = ConvertUtil.getSizeStr(downloadLength) + "/" + ConvertUtil.getSizeStr(fileLength) + "， 进度百分比：" + (downloadLength*100/fileLength) + "%";

            listener.onProgress(downloadLength, fileLength, msg);
        }
    } ;

    /**
     * A null appSavePath is replaced by the default path before the .apk check, and any other path
     * without the suffix throws.
     */
    public Version(Context context,String indexUrl,String appSavePath) {
        this.context = context ;
        this.indexUrl = indexUrl;
        this.appSavePath = appSavePath;
        if(this.appSavePath==null){
            this.appSavePath = getAppSavePath();
        }

        // The default path always ends in ".apk", so only caller-supplied paths can fail here.
        if(!this.appSavePath.endsWith(".apk")){
            throw new RuntimeException("appSavePath must be ends with .apk. Your appSavePath is "+appSavePath);
        }
    }

    public Version(Context context,String indexUrl){
        this(context,indexUrl,null);
        // appSavePath was already set by the delegated constructor, so this returns the same
        // default path.
        appSavePath = getAppSavePath();
    }

    // 存放安装包的路径
    private String getAppSavePath(){
        // Computed only once; later calls return the stored path.
        if(this.appSavePath ==null) {
            // 默认安装包的存储路径为应用的下载目录
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Creates the downloads directory so the APK file can be written into it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File desFile = new File(dir, context.getPackageName()+".apk");
            appSavePath = desFile.getAbsolutePath();
        }
        return appSavePath;
    }

    // 设置存放安装文件的路径
    public void setAppSavePath(String path){
        // Not checked for the .apk suffix; later downloads and installApk use the new path.
        this.appSavePath = path;
    }

    /**
     * Protected so a subclass can point the update check at another endpoint built from indexUrl.
     */
    protected String getUpdateUrl(){
        return indexUrl+"/AppCenter/app/checkUpdate/0";
    }

    protected String getAppDonwloadUrl(){
        return indexUrl+"/AppCenter/app/download";
    }

    @Override
    public void checkUpdate() {
        String appUrl = getUpdateUrl();
        RequestParams params = new RequestParams();
        params.add("package", AppInfoKit.getPackageInfo(context).packageName);
        params.add("version", AppInfoKit.getVersion(context));
        // Posts the form with UTF-8 encoding; the reply is handled in the callbacks below.
        HttpClientContext.getInstance().post(appUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] header, String responseString) {
                // With no listener set, the reply is dropped and appInfo stays unset, so the
                // download methods will still throw.
                if(listener !=null){
                    // A blank body counts as a failed check.
                    if(responseString!=null && responseString.trim().length()>0){
                        Gson gson = new Gson();
                        try {
                            // If parsing throws, the assignment never happens and appInfo keeps
                            // its earlier value.
                            appInfo = gson.fromJson(responseString, AppResp.class);
                        } catch (JsonParseException e) {
                            listener.onVersonInfo(false, null, OnVersionListener.VersionFailed);
                            return;
                        }
                        // The server's updatable flag decides whether an update is reported as
                        // available.
                        listener.onVersonInfo(appInfo.isUpdatable(), appInfo, OnVersionListener.VersionOk);
                    }else{
                        listener.onVersonInfo(false, null, OnVersionListener.VersionFailed);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                if(listener !=null){
                    listener.onVersonInfo(false, null, OnVersionListener.VersionFailed);
                }

            }
        },"UTF-8");
    }

    @Override
    public void download() {
        if(appInfo==null){
            throw new RuntimeException("you must call method \"checkUpdate()\" first!");
        }
        // The server chooses the app through the appId query parameter, taken from the APP_ID in
        // the last check result.
        String donwloadUrl = getAppDonwloadUrl()+"?appId="+appInfo.getResult().getAPP_ID();
        // The handler writes the response body into the file at appSavePath.
        HttpClientContext.getInstance().downFile(donwloadUrl, new FileAsyncHttpResponseHandler(new File(appSavePath)) {

            @Override
            public void onSuccess(int status, Header[] headers, File file) {
                // Any status other than 200 is reported as a failure, even other 2xx codes.
                if(status!=200){
                    if(listener !=null)
                        listener.onDownloadFinished(appSavePath, "下载错误，状态码："+status, OnVersionListener.VersionFailed);
                }else{
                    if(listener !=null)
                        listener.onDownloadFinished(appSavePath, "下载成功", OnVersionListener.VersionOk);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // Keeps the base class's progress handling before notifying the listener.
                super.onProgress(bytesWritten, totalSize);
                if(listener !=null){
                    String msg = ConvertUtil.getSizeStr(bytesWritten) + "/" + ConvertUtil.getSizeStr(totalSize);
                    listener.onProgress(bytesWritten, totalSize, msg);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable throwable, File file) {
                if(listener !=null)
                    listener.onDownloadFinished(appSavePath, "下载错误："+throwable.getMessage(), OnVersionListener.VersionFailed);
            }
        });
    }

    /**
     * Plain HttpURLConnection download on a new thread, with progress reported through the handler
     * ticker instead of the HTTP client.
     */
    public void downloadFile(){
        File file = new File(appSavePath);
        if(appInfo==null){
            throw new RuntimeException("you must call method \"checkUpdate()\" first!");
        }
        final String downloadUrl = getAppDonwloadUrl()+"?appId="+appInfo.getResult().getAPP_ID();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // Opening the stream creates or truncates the target file before any bytes
                    // arrive.
                    fos = new FileOutputStream (file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", OnVersionListener.VersionFailed);
                    return;
                }
                InputStream ips = null;
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                    huc.setRequestMethod("GET");
                    // A read timeout of 0 waits without limit, while connecting gives up after 6
                    // seconds.
                    huc.setReadTimeout(0);
                    huc.setConnectTimeout(6000);
                    //获取文件的长度
                    fileLength = huc.getContentLength();
                    // getInputStream throws IOException for error statuses, so those reach the
                    // catch blocks rather than the else branch.
                    ips = huc.getInputStream();
                    int responseCode = huc.getResponseCode() ;

                    if(responseCode== 200){
                        // Reset before the ticker starts so the first tick shows 0.
                        downloadLength = 0;
                        handler.post(run) ;

                        byte[] buffer = new byte[1024*8] ;
                        int len ;
                        // Reads 8 KB at a time until end of stream, adding each chunk to
                        // downloadLength.
                        while((len=ips.read(buffer))!=-1) {
                            fos.write(buffer, 0, len);
                            downloadLength+=len ;
                        }
                        // Reported from the download thread, not the handler's thread.
                        listener.onDownloadFinished(appSavePath, "下载成功", OnVersionListener.VersionOk);
                        handler.removeCallbacks(run);
                    }else{
                        listener.onDownloadFinished(appSavePath, "下载失败", OnVersionListener.VersionFailed);
                        handler.removeCallbacks(run);
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", OnVersionListener.VersionFailed);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", OnVersionListener.VersionFailed);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onDownloadFinished(appSavePath, "下载失败", OnVersionListener.VersionFailed);
                }finally{
                    // Stops the ticker on every exit path, including exceptions.
                    handler.removeCallbacks(run) ;
                    try {
                        if(fos!=null)
                            fos.close();
                        if(ips!=null)
                            ips.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start() ;
    }

    @Override
    public void setOnVersionListener(OnVersionListener listener){
        this.listener = listener ;
    }


    @Override
    public void installApk() {
        // Uses the current save path, including one changed through setAppSavePath.
        File file = new File(getAppSavePath());
        // Throws when nothing has been downloaded to the path yet.
        if(file==null || !file.exists()){
            throw new RuntimeException("This apk file you want to installing is not found. The path is "+getAppSavePath()+". Maybe you don't call method \"install()\" before");
        }
        SystemIntentHelper shelp = new SystemIntentHelper(context);
        shelp.startInstallApk(file);
    }
}
