/*
 * Stand-in for the Umeng Share SDK 6.x (com.umeng.socialize), a sharing and sign-in service that no
 * registry serves. ShareAction keeps what is to be shared (title, text, link, image, platform)
 * and the buttons added for the share board. open() shows that board (shareboard.a.a), which hands
 * a click to the ShareBoardlistener. share() sends nothing anywhere: there is no share service in
 * this build, so it reports an error to its UMShareListener. No platform apps are called.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.shareboard.a.a;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
    private ShareBoardlistener boardListener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在分享面板上加一个按钮。
     *
     * @param showWord 显示的文字（同名的字符串资源优先）
     * @param keyWord  按钮的关键字（本替身不用）
     * @param icon     图标的 drawable 名
     * @param grayIcon 置灰图标的 drawable 名（本替身不用）
     */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        SnsPlatform snsPlatform = new SnsPlatform();
        snsPlatform.mShowWord = showWord;
        snsPlatform.mIcon = icon;
        buttons.add(snsPlatform);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /** 显示分享面板。 */
    public void open() {
        new a(activity, buttons, boardListener).show();
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** 没有分享服务：什么也不发出，向回调报告出错。 */
    public void share() {
        if (callback != null) {
            callback.onError(platform, new UnsupportedOperationException("本版本没有分享服务，未分享到" + platform));
        }
    }
}
