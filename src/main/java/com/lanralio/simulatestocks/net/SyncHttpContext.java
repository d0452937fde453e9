/*
 * Provides the same request layer as the asynchronous context but builds it on loopj's
 * SyncHttpClient, so get and post run the request on the calling thread and the handler's
 * callbacks fire before the call returns. One lazily created singleton owns a static client that
 * carries the charset, versioned Accept and sign headers, and the token header is added on demand.
 * Each get or post logs the full URL through LogUtils before sending.
 */
package com.lanralio.simulatestocks.net;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.MD5Util;
import com.lanralio.simulatestocks.util.SharedKit;

/**
 * http工具类(同步请求)
 */
public class SyncHttpContext {

    public static String indexUrl = Config.getInstance().getIndexUrl();

    public static String getIndexUrl() {
        return indexUrl;
    }


    public static void setIndexUrl(String pIndexUrl) {
        indexUrl = pIndexUrl;
    }


    /**
     * Separate from HttpClientContext.client and replaced on every construction, so
     * reInitHttpContext discards the headers, token and timeout set on the old client.
     */
    public static SyncHttpClient client;
    private static volatile SyncHttpContext instance;


    public static SyncHttpContext getInstance() {
        if (instance == null) {
            synchronized (SyncHttpContext.class) {
                if (instance == null) {
                    instance = new SyncHttpContext();
                }
            }
        }
        return instance;
    }

    protected SyncHttpContext() {

        client = new SyncHttpClient();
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
     * Uses the same sign scheme as the asynchronous context and computes it once per construction,
     * so the time part is when the client was built, not when each request goes out.
     */
    public  void addSignHeader(){
        String sReqTime = "" + System.currentTimeMillis();
        String salt = MD5Util.getRandomStr(6);
        String sign = MD5Util.strToMD5L32(MD5Util.strToMD5L32(sReqTime) + MD5Util.strToMD5L32("YOUR_API_SECRET") + MD5Util.strToMD5L32(salt));

        client.addHeader("sign", sReqTime + " " + salt + " " + sign);
    }

    /**
     * Reads the token now, so this must be called again after the stored token changes.
     */
    public  void addTokenHeader(Context pContext){
        client.addHeader("authorization","Bearer "+ SharedKit.getToken(pContext));

    }
    public void setTimeOut(int time) {
        client.setTimeout(time);
    }


    /**
     * Assigns without the lock that getInstance uses. A caller still holding the old instance
     * writes to the new static client, because every method reads that field.
     */
    public void reInitHttpContext() {
        instance = new SyncHttpContext();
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
     * get请求(请求地址为入口地址加接口名)
     *
     * @param url 接口名
     * @param params 请求参数(如果没有，可以传null)
     * @param responseHandler 请求结果回调
     */
    public void get(String indexUrl,String url, RequestParams params, AsyncHttpResponseHandler responseHandler,String... contentEncoding)

    {
        // Starts from UTF-8 and lets each contentEncoding value override it in order, with empty
        // or null meaning UTF-8, so the last value wins; without params nothing is set.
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
        // Logs the joined URL. The indexUrl parameter here shadows the static field, and the two
        // parts are concatenated with no separator.
        LogUtils.d("get网络请求URL为："+indexUrl+url);
        client.get(indexUrl + url, params, responseHandler);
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
        LogUtils.d("get网络请求URL为："+url);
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
        LogUtils.d("post网络请求URL为："+indexUrl+url);
        client.post(indexUrl + url, params, responseHandler);

    }

    /**
     * Takes a complete URL; nothing from indexUrl is added.
     */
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
        LogUtils.d("post网络请求URL为："+url);
        client.post(url, params, responseHandler);
    }
}
