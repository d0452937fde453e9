/*
 * Shows a web page in a ScrollWebView, taking the address and header title from the "url" and
 * "title" intent extras. initView configures the view and WebSettings, then calls loadUrl. The
 * clients it installs drive the progress bar, open tel: links through an intent, and send
 * downloads to the push library's DownloadService. JSMobileConfig is exposed to page scripts. Back
 * presses step back through web history or finish the activity, and onActivityResult forwards
 * results to UMShareAPI.
 */
package com.lanralio.simulatestocks.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.service.DownloadService;

import com.umeng.socialize.UMShareAPI;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.util.JSMobileConfig;
import com.lanralio.simulatestocks.view.view.ScrollWebView;

/**
 * 活动详情页面
 */
public class WebActivity extends BaseActivity implements View.OnClickListener{
	// 定义WebView类对象
	public ScrollWebView webView;

	private Resources res; // 当前界面的资源
	
	private ProgressBar pb;
	
	private String url;
	
	private TextView tvBack;
	
	private TextView tvTitle;
	
	private RelativeLayout laySearch;

	/**
	 * 页面位置，默认为"网页收藏"
	 */
	private String mLocation;

	/**
	 * 导航栏
	 */
	private View navBar;

	/**
	 * 界面头部显示区域
	 */
	private View viewTop;

	/**
	 * 是否由Web页面处理返回键
	 */
	private boolean isMonitorBackKey = false;

	/**
	 * 是否显示标题
	 */
	private boolean showTitle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		res = this.getResources();
		// Defaults to true when the extra is absent.
		this.showTitle = this.getIntent().getBooleanExtra("showTitle", true);
		initView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initView() {
		tvBack=(TextView) this.findViewById(R.id.tv_back);
		tvTitle=(TextView) this.findViewById(R.id.tv_title);
		laySearch=(RelativeLayout) this.findViewById(R.id.lay_search);

		pb = ((ProgressBar) this.findViewById(R.id.loading));
		webView = (ScrollWebView) this.findViewById(R.id.wv_web);

		navBar = findViewById(R.id.layout_nav_bar);
		viewTop = findViewById(R.id.view_top);

		tvTitle.setText("活动");
		laySearch.setVisibility(View.GONE);
		tvBack.setVisibility(View.VISIBLE);
		
		tvBack.setOnClickListener(this);
		
		// The navigation bar and top area are hidden whatever the extras say.
		navBar.setVisibility(View.GONE);
		viewTop.setVisibility(View.GONE);

		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setDefaultTextEncodingName("utf-8");
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wSet.setAllowContentAccess(true);
		wSet.setSupportZoom(false); // 是否支持缩放
		wSet.setBuiltInZoomControls(true); // 是否显示缩放控件
		wSet.setDisplayZoomControls(false);// 是否显示缩放工具
		wSet.setUseWideViewPort(true); // 是否在Webview中调入页面宽度
		wSet.setLoadWithOverviewMode(true);
		wSet.setDatabaseEnabled(true); // 是否允许数据库操作，默认值为false

		// 创建应用私有的database目录
		getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
		wSet.setDomStorageEnabled(true); // Local Storage API

		webView.setWebChromeClient(new WebChromeClient() {
			// Sets the activity title to "Loading..." on each update and switches it once progress
			// reaches 80. For example, 50 leaves "Loading..." and 85 shows "JsAndroid Test".
			public void onProgressChanged(WebView view, int progress) {
				// 设置加载进度
				setTitle("Loading...");
				setProgress(progress);
				// 网页加载进度
				if (progress >= 80) {
					setTitle("JsAndroid Test");
				}
			}
		});

		// 捕捉返回键，网页可后退时后退
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only ACTION_DOWN is handled, so one press steps back once. With no history it
				// returns false, and the key reaches onKeyDown, which finishes the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
					webView.goBack();
					result = true;
				}
				return result;
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
				// Once the page finishes, the text of its first title element is passed to the
				// page's window.native.callBack.
				webView.loadUrl("javascript:window.native.callBack(document.getElementsByTagName('title')[0].innerHTML)");
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("点击加载的新的URL地址为：" + url);
				// tel: links are sent to the system through ACTION_VIEW. Returning true stops the
				// WebView from trying to load them, and every other scheme takes the default path.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		// 点击下载链接，实现下载应用的功能
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// 利用下载服务下载应用
				Intent intent = new Intent(WebActivity.this,
						DownloadService.class);
				// DownloadService receives the link under the "url" extra.
				intent.putExtra("url", url);
				startService(intent);
				Toast.makeText(WebActivity.this, "正在下载更新...", Toast.LENGTH_SHORT)
						.show();
			}
		});

		// 暴露JSCall为HTML页面调用
		webView.addJavascriptInterface(new JSMobileConfig(WebActivity.this),
				JSMobileConfig.JS2MOBILE);

		// Falls back to "网页收藏" when the intent has no "location" extra.
		if (mLocation == null || mLocation.length() < 1) {
			mLocation = this.getIntent().hasExtra("location") ? this
					.getIntent().getStringExtra("location") : "网页收藏";
		}

		loadUrl();
	}

	/**
	 * 加载链接地址
	 */
	private void loadUrl() {
		// Uses "新闻详情" as the header when the extras have no "title".
		tvTitle.setText(this.getIntent().getExtras().getString("title","新闻详情"));
		url = this.getIntent().getExtras().getString("url");
		System.out.println("链接地址========="+url);
		webView.loadUrl(url);
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When isMonitorBackKey is set, the page's actionBack script handles back instead.
			// Every back press returns true, so the default back handling never runs here.
			if (isMonitorBackKey) {
				// 此处写JS方法actionBack，对应javascript:actionBack()
				webView.loadUrl("javascript:window.actionBack();");
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					this.finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		int tag = view.getId();
		switch (tag) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI is given every activity result so it can complete flows it started from this
		// activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
