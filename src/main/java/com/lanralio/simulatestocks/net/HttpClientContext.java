/*
 * Wraps one shared loopj AsyncHttpClient behind a lazily created singleton, so every request sent
 * through it carries the same default headers: a charset, a versioned Accept type and a sign
 * header built at construction. Callers get the object with getInstance, optionally add the bearer
 * token or other headers, then call get or post. These set the parameter encoding and pass the
 * URL, parameters and callback to the client, and results arrive only through the handler.
 * reInitHttpContext builds a fresh instance, which replaces the static client and drops every
 * header and timeout set on the old one.
 */
package com.lanralio.simulatestocks.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.MD5Util;
import com.lanralio.simulatestocks.util.SharedKit;

/**
 * http工具类(异步请求)
 */
public class HttpClientContext {

    public static String indexUrl = Config.getInstance().getIndexUrl();

    public static String getIndexUrl() {
        return indexUrl;
    }


    public static void setIndexUrl(String pIndexUrl) {
        indexUrl = pIndexUrl;
    }


    /**
     * Static and reassigned by every constructor call, so after reInitHttpContext the old client,
     * and any token, custom header or timeout added to it, is no longer used by any method here.
     */
    public static AsyncHttpClient client;
    private static volatile HttpClientContext instance;


    public static HttpClientContext getInstance() {
        if (instance == null) {
            synchronized (HttpClientContext.class) {
                if (instance == null) {
                    instance = new HttpClientContext();
                }
            }
        }
        return instance;
    }

    protected HttpClientContext() {

        client = new AsyncHttpClient();
        client.addHeader("Client-Charset", "UTF-8");
        client.addHeader("Accept", "application/vnd.lanralio." + Config.getInstance().getIntfVersion() + "+json");
        addSignHeader();

    }

    public  void addHeader(String tag,String value){
        if (client!=null){
            client.addHeader(tag,value);
        }
    }

    /**
     * Builds a header of the form "time salt sign". The time is the current epoch milliseconds,
     * the salt comes from MD5Util.getRandomStr(6), and the sign is strToMD5L32 applied to the
     * joined strToMD5L32 hashes of time, a fixed secret string and salt. The constructor calls it
     * once, so the time part stays the same for every later request until this runs again or the
     * context is rebuilt.
     */
    public  void addSignHeader(){
        String sReqTime = "" + System.currentTimeMillis();
        String salt = MD5Util.getRandomStr(6);
        String sign = MD5Util.strToMD5L32(MD5Util.strToMD5L32(sReqTime) + MD5Util.strToMD5L32("YOUR_API_SECRET") + MD5Util.strToMD5L32(salt));

        client.addHeader("sign", sReqTime + " " + salt + " " + sign);
    }

    public  void addTokenHeader(Context pContext){
        // The token is read and concatenated at call time, so the header keeps that value until
        // this runs again; a rebuilt context starts without it.
        client.addHeader("authorization","Bearer "+ SharedKit.getToken(pContext));

    }
    public void setTimeOut(int time) {
        client.setTimeout(time);
    }

    /**
     * 接口测试
     *
     * @param module 接口地址
     * @param responseHandler
     */
    public void testInterface(String module, AsyncHttpResponseHandler responseHandler) {
        post(module, null, responseHandler);
    }


    public void reInitHttpContext() {
        instance = new HttpClientContext();
    }


    /**
     * 检查网络连接是否正常
     *
     * @param responseHandler
     */
    public void testNetWork(AsyncHttpResponseHandler responseHandler) {
        get("http://www.baidu.com", null, responseHandler);
    }


    /**
     * 检查App是否需要更新
     *
     * @param responseHandler
     */
    public void checkUpdateAppVersion(Context pContext, AsyncHttpResponseHandler responseHandler) throws PackageManager.NameNotFoundException {
        String packageName = pContext.getPackageName();
        PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(packageName, 0);
        String versionName = packageInfo.versionName;

        RequestParams params = new RequestParams();
        params.put("version",versionName);
        params.put("platform",1);

        String module="/other/check_app_version";
        String strModuleUrl = getIndexUrl() + module;

        post(strModuleUrl, params,responseHandler);
    }

    /**
     * 文件下载
     *
     * @param tragetUrl 目标URL
     */
    public void downFile(String tragetUrl, final FileAsyncHttpResponseHandler responseHalder) {
        // The timeout is set on the shared client, so it stays in force for every later request
        // until setTimeOut or a rebuilt context changes it; the file is fetched with POST, not
        // GET.
        client.setTimeout(5000000);
        client.post(tragetUrl,responseHalder);

    }
    /**
     * get请求(请求地址为入口地址加接口名)
     *
     * @param url 接口名
     * @param params 请求参数(如果没有，可以传null)
     * @param responseHandler 请求结果回调
     */
    public void get(String indexUrl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler,String... contentEncoding)


    {
        // All four request methods here share this encoding rule. UTF-8 is set first, then each
        // contentEncoding value overrides it in order, and an empty or null value counts as UTF-8,
        // so the last value wins. For example, ("GBK", "") ends as UTF-8 and ("", "GBK") as GBK.
        // With null params the encodings are ignored.
        if(params!=null) {
            params.setContentEncoding("UTF-8");
            if(contentEncoding!=null) {
                for(String encoding:contentEncoding) {
                    if(TextUtils.isEmpty(encoding))
                        params.setContentEncoding("UTF-8");
                    else
                        params.setContentEncoding(encoding);
                }
            }
        }
        // The indexUrl parameter shadows the static field, and the two strings are joined with no
        // separator, so one of them must supply the slash, as "/other/check_app_version" does
        // above.
        client.get(indexUrl+url, params, responseHandler);
    }
    public void get( String url, RequestParams params, AsyncHttpResponseHandler responseHandler,String... contentEncoding)
    {
        if(params!=null) {
            params.setContentEncoding("UTF-8");
            if(contentEncoding!=null) {
                for(String encoding:contentEncoding) {
                    if(TextUtils.isEmpty(encoding))
                        params.setContentEncoding("UTF-8");
                    else
                        params.setContentEncoding(encoding);
                }
            }
        }
        client.get(url, params, responseHandler);
    }
    public void post(String indexUrl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler,String... contentEncoding) {
        if(params!=null) {
            params.setContentEncoding("UTF-8");
            if(contentEncoding!=null) {
                for(String encoding:contentEncoding) {
                    if(TextUtils.isEmpty(encoding))
                        params.setContentEncoding("UTF-8");
                    else
                        params.setContentEncoding(encoding);
                }
            }
        }
        client.post(indexUrl + url, params, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler,String... contentEncoding) {
        if(params!=null) {
            params.setContentEncoding("UTF-8");
            if(contentEncoding!=null) {
                for(String encoding:contentEncoding) {
                    if(TextUtils.isEmpty(encoding))
                        params.setContentEncoding("UTF-8");
                    else
                        params.setContentEncoding(encoding);
                }
            }
        }
        client.post(url, params, responseHandler);
    }
}
