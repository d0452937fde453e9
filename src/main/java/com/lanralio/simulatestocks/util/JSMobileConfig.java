/*
 * Lets JavaScript in a WebView page, and Java code, open a social share board, finish the host
 * Activity, or show a fixed toast, all through the Activity passed to the constructor. Each share
 * method posts to the UI thread and builds a five-button board with the Umeng SDK. When a button
 * is tapped, its label is mapped to a platform, and a second ShareAction is filled with title,
 * text, link and the launcher icon and then sent. The three share methods differ only in how the
 * title, text and link are chosen. shareLink uses fixed text, shareContext uses the caller's
 * values with fallbacks, and inviteFriend adds account values to the link and checks login first.
 */
package com.lanralio.simulatestocks.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.lanralio.simulatestocks.R;

public class JSMobileConfig {


	public static final String JS2MOBILE = "xuanjia_html2mobile";

	/**
	 * Host Activity used for UI-thread posting, share actions, toasts and finish. The no-argument
	 * constructor leaves it null, so every method here needs the other constructor.
	 */
	private Activity context;

	public JSMobileConfig() {
	}

	public JSMobileConfig(Activity context) {
		this.context = context;
	}

	/**
	 * 分享链接
	 *
	 */
	@JavascriptInterface
	public void shareLink(final String linkUrl) {
		// Bridge methods run on a WebView background thread, so the board and all later UI work
		// are posted to the Activity's UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// These callbacks are empty, so the success, failure or cancel of a share is not
				// reported back to the page.
				UMShareListener mShareListener = new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				};
				// This is a static SDK field, so setting it here affects every later share in the
				// process, not just this one.
				com.umeng.socialize.Config.OpenEditor = true;
				// The first argument of each button is the label that onclick below compares
				// against mShowWord.
				new ShareAction(context)
						.addButton("share_wx", "share_wx", "icon_wx", "icon_wx")
						.addButton("share_wxcircle", "share_wxcircle",
								"icon_wxcircle", "icon_wxcircle")

						.addButton("share_qq", "share_qq", "icon_qq", "icon_qq")
						.addButton("share_qzone", "share_qzone", "icon_qzone",
								"icon_qzone")

						.addButton("share_sina", "share_sina", "icon_sina",
								"icon_sina")
						.setShareboardclickCallback(new ShareBoardlistener() {
							@Override
							public void onclick(SnsPlatform snsPlatform,
												SHARE_MEDIA share_media) {
								// Defaults to WEIXIN, so "share_wx" and any label not listed fall
								// through to it. For example, tapping the "share_qzone" button
								// fails the first two tests and selects QZONE.
								SHARE_MEDIA mShareMedia = SHARE_MEDIA.WEIXIN;
								if (snsPlatform.mShowWord
										.equals("share_wxcircle")) {
									mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
								} else if (snsPlatform.mShowWord
										.equals("share_qq")) {
									mShareMedia = SHARE_MEDIA.QQ;
								} else if (snsPlatform.mShowWord
										.equals("share_qzone")) {
									mShareMedia = SHARE_MEDIA.QZONE;
								} else if (snsPlatform.mShowWord
										.equals("share_sina")) {
									mShareMedia = SHARE_MEDIA.SINA;
								}

								// A fresh ShareAction carries the content and platform; the one
								// built above only shows the buttons.
								ShareAction shareAction = new ShareAction(context);
								shareAction.withTitle("智能炒股 - 让股票不再难炒");
								shareAction.withText("我正在智能炒股大杀四方，加入智能炒股，让股票不再难炒！");
								try {
									// A null or empty link falls back to the fixed share address.
									// This call is inside the try, unlike in the other two share
									// methods.
									shareAction.withTargetUrl(!TextUtils.isEmpty(linkUrl) ? linkUrl : "http://app.example/share");
									shareAction.withMedia(new UMImage(context, R.mipmap.ic_launcher));
									shareAction.setPlatform(mShareMedia)
											.setCallback(mShareListener).share();
								}catch (Exception e){
									e.printStackTrace();
									Toast.makeText(context,"分享分享出错了："+mShareMedia+", "
											+ "错误信息："+e.getMessage(),Toast.LENGTH_SHORT).show();

								}

							}
						})
						.open();

			}
		});
	}

	/**
	 * 分享链接
	 *
	 */
	@JavascriptInterface
	public void inviteFriend(final String linkUrl,final String title,final String content) {
		// When no user is logged in, the call goes to Config.isLoginOperate and no board is shown.
		if (!SharedKit.isLogin(context)){
			Config.getInstance().isLoginOperate(context);
		}else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UMShareListener mShareListener = new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					};
					// Same static flag as in shareLink, set again before this board opens.
					com.umeng.socialize.Config.OpenEditor = true;
					new ShareAction(context)
							.addButton("share_wx", "share_wx", "icon_wx", "icon_wx")
							.addButton("share_wxcircle", "share_wxcircle",
									"icon_wxcircle", "icon_wxcircle")

							.addButton("share_qq", "share_qq", "icon_qq", "icon_qq")
							.addButton("share_qzone", "share_qzone", "icon_qzone",
									"icon_qzone")

							.addButton("share_sina", "share_sina", "icon_sina",
									"icon_sina")
							.setShareboardclickCallback(new ShareBoardlistener() {
								@Override
								public void onclick(SnsPlatform snsPlatform,
													SHARE_MEDIA share_media) {
									// Same label-to-platform mapping as in shareLink, with WEIXIN
									// as the fallback.
									SHARE_MEDIA mShareMedia = SHARE_MEDIA.WEIXIN;
									if (snsPlatform.mShowWord
											.equals("share_wxcircle")) {
										mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
									} else if (snsPlatform.mShowWord
											.equals("share_qq")) {
										mShareMedia = SHARE_MEDIA.QQ;
									} else if (snsPlatform.mShowWord
											.equals("share_qzone")) {
										mShareMedia = SHARE_MEDIA.QZONE;
									} else if (snsPlatform.mShowWord
											.equals("share_sina")) {
										mShareMedia = SHARE_MEDIA.SINA;
									}

									ShareAction shareAction = new ShareAction(context);
									// A null or empty title falls back to the fixed title, and the
									// text below follows the same rule.
									if (!TextUtils.isEmpty(title)) {
										shareAction.withTitle(title);
									}else {
										shareAction.withTitle("智能炒股 - 让股票不再难炒");
									}
									if (!TextUtils.isEmpty(content)){
										shareAction.withText(content);
									}else {
										shareAction.withText("我正在智能炒股大杀四方，加入智能炒股，让股票不再难炒！");
									}
									if (!TextUtils.isEmpty(linkUrl)) {
										// 附加主账户的手机号和用户id
										if (linkUrl.contains("?")){
											shareAction.withTargetUrl(linkUrl+"&main_phone="+SharedKit.getMobile(context)+"&main_uid="+SharedKit.getUserId(context));
										}else {
											shareAction.withTargetUrl(linkUrl+"?main_phone="+SharedKit.getMobile(context)+"&main_uid="+SharedKit.getUserId(context));
										}
									} else {
										// Without a link nothing is appended and the fixed share
										// address is used.
										shareAction.withTargetUrl("http://app.example/share");
									}
									try {
										shareAction.withMedia(new UMImage(context, R.mipmap.ic_launcher));
										shareAction.setPlatform(mShareMedia)
												.setCallback(mShareListener).share();
									}catch (Exception e){
										e.printStackTrace();
										Toast.makeText(context,"分享分享出错了："+mShareMedia+", "
												+ "错误信息："+e.getMessage(),Toast.LENGTH_SHORT).show();

									}

								}
							})
							.open();

				}
			});
		}
	}


	/**
	 * 分享链接
	 *
	 */
	public void shareContext(final String shareUrl,final String title,final String content) {
		// This method has no @JavascriptInterface, so on API 17 and above pages cannot call it
		// through the bridge; only Java code reaches it.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMShareListener mShareListener = new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				};
				com.umeng.socialize.Config.OpenEditor = true;
				new ShareAction(context)
						.addButton("share_wx", "share_wx", "icon_wx", "icon_wx")
						.addButton("share_wxcircle", "share_wxcircle",
								"icon_wxcircle", "icon_wxcircle")

						.addButton("share_qq", "share_qq", "icon_qq", "icon_qq")
						.addButton("share_qzone", "share_qzone", "icon_qzone",
								"icon_qzone")

						.addButton("share_sina", "share_sina", "icon_sina",
								"icon_sina")
						.setShareboardclickCallback(new ShareBoardlistener() {
							@Override
							public void onclick(SnsPlatform snsPlatform,
												SHARE_MEDIA share_media) {
								// Same mapping as the other two methods: any unmatched label,
								// including "share_wx", stays WEIXIN.
								SHARE_MEDIA mShareMedia = SHARE_MEDIA.WEIXIN;
								if (snsPlatform.mShowWord
										.equals("share_wxcircle")) {
									mShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
								} else if (snsPlatform.mShowWord
										.equals("share_qq")) {
									mShareMedia = SHARE_MEDIA.QQ;
								} else if (snsPlatform.mShowWord
										.equals("share_qzone")) {
									mShareMedia = SHARE_MEDIA.QZONE;
								} else if (snsPlatform.mShowWord
										.equals("share_sina")) {
									mShareMedia = SHARE_MEDIA.SINA;
								}

								ShareAction shareAction = new ShareAction(context);
								if (!TextUtils.isEmpty(title)) {
									shareAction.withTitle(title);
								}else {
									shareAction.withTitle("智能炒股 - 让股票不再难炒");
								}
								if (!TextUtils.isEmpty(content)){
									shareAction.withText(content);
								}else {
									shareAction.withText("我正在智能炒股大杀四方，加入智能炒股，让股票不再难炒！");
								}
								if (!TextUtils.isEmpty(shareUrl)) {
									shareAction.withTargetUrl(shareUrl);
								} else {
									// An empty or null link falls back here to a different fixed
									// address than in the other two share methods.
									shareAction.withTargetUrl("http://mobile.example/");
								}
								try {
									shareAction.withMedia(new UMImage(context, R.mipmap.ic_launcher));
									shareAction.setPlatform(mShareMedia)
											.setCallback(mShareListener).share();
								}catch (Exception e){
									e.printStackTrace();
									Toast.makeText(context,"分享分享出错了："+mShareMedia+", "
											+ "错误信息："+e.getMessage(),Toast.LENGTH_SHORT).show();

								}

							}
						})
						.open();
			}
		});
	}

	@JavascriptInterface
	public void closeWebView() {
		// Finishing must happen on the UI thread, so the call is posted there like the share
		// methods.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Finishes the host Activity passed to the constructor.
				context.finish();
			}
		});

	}

	@JavascriptInterface
	public void JavacallHtml() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only shows a fixed toast and returns nothing to the page.
				Toast.makeText(context, "JavacallHtml", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

}
