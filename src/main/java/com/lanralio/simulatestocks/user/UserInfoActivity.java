/*
 * Shows and edits the signed-in user's profile: nickname, intro, avatar, password, Alipay and
 * WeChat binding, and logout. The screen starts from values held in SharedKit. Nickname, intro and
 * password edits are handed to ChangeInfoActivity through request codes, and onActivityResult then
 * re-reads the values from SharedKit. The avatar goes camera or album, through CropHelper, then
 * the saved crop file is uploaded. Alipay binding fetches server auth parameters, runs AuthTask on
 * a worker thread and returns through MyHandler; WeChat binding goes through authListener; both
 * end in bindAlipayApplication, and the shared net and dialog fields serve every request.
 */
package com.lanralio.simulatestocks.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanralio.common_library.util.AppCacheManager;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;
import com.lanralio.simulatestocks.dialog.PopDialog;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.FileUtil;
import com.lanralio.simulatestocks.util.PushUtils;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.photo.CropHelper;
import com.lanralio.simulatestocks.view.photo.OSUtils;
import com.lanralio.simulatestocks.wallet.AuthResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles the screen's own views and the views inside the avatar popup, since
 * both register this activity as their listener.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvBack; // 返回的textview
	private TextView tvTitle; // 标题
	private RelativeLayout laySearch; // 搜索图标的布局
	private LinearLayout layPhoto; // 头像调整的布局
	private LinearLayout layNickName; // 昵称修改的布局
	private LinearLayout layIntro;// 用户简介的布局
	private LinearLayout layChangePsw; // 修改密码的布局

	private ImageView imgPhoto;
	private TextView tvNickName;
	private TextView tvIntro;

	private Button btnLoginOut;// 退出账号
	private Button btnZfb;// 支付宝授权
	private Button btnWX;// 微信授权
	private TextView tvBindAlipay;
	private TextView tvBindWX;

	/**
	 * These request codes share one switch in onActivityResult with the CropHelper request codes,
	 * so their values must stay distinct from those constants or the switch will not compile.
	 */
	public static final int NICKNAME_CODE = 100;// 昵称修改返回
	public static final int USERINTRO_CODE = 101;// 个人简介返回
	public static final int PASSWORD_CODE = 102;
	private PopDialog popDialog;

	/**
	 * Progress dialog shared by binding and avatar upload; each response path dismisses it and
	 * sets it to null, so the null checks keep a second dismiss from running.
	 */
	private ProBarDialog dialog;

	/**
	 * Created lazily by each network method from Config's factory, so whichever request runs first
	 * initialises it.
	 */
	private IUserNet net;

	private LayoutInflater inflater;

	private CropHelper mCropHelper;
	private static final int TKPHOTO_CODE = 1; // 照片请求码
	private static final int SLCTSTOR_CODE = 2; // 相册选择
	private UMShareAPI shareApi;

	/**
	 * Created during field initialisation on the UI thread, so the no-argument Handler binds to
	 * the main looper and messages posted from the Alipay auth thread are handled on the UI
	 * thread.
	 */
	private MyHandler mHandler = new MyHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		// Used only for the WeChat OAuth request in onClick; the result arrives in authListener.
		shareApi = UMShareAPI.get(this);

		inflater = this.getLayoutInflater();

		// Crop output goes to a cache folder on the SD card with the base name "head";
		// uploadHeadPic deletes this same folder after a successful upload.
		mCropHelper = new CropHelper(UserInfoActivity.this, OSUtils.getSdCardDirectory() + "/stocks/cache_images", "head");

		// Must follow setContentView, because findView looks up views from activity_userinfo.
		findView(); // 初始化控件
	}

	private void findView() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		laySearch = (RelativeLayout) findViewById(R.id.lay_search);
		layPhoto = (LinearLayout) findViewById(R.id.lay_photo);
		layNickName = (LinearLayout) findViewById(R.id.lay_nickname);
		layIntro = (LinearLayout) findViewById(R.id.lay_intro);
		layChangePsw = (LinearLayout) findViewById(R.id.lay_changepsw);

		imgPhoto = (ImageView) findViewById(R.id.img_photo);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvIntro = (TextView) findViewById(R.id.tv_userintro);
		btnLoginOut = (Button) findViewById(R.id.btn_loginout);

		btnZfb = (Button) findViewById(R.id.btn_bind_zfb);
		btnWX = (Button) findViewById(R.id.btn_bind_wx);
		tvBindAlipay = (TextView) findViewById(R.id.tv_bind_alipay);
		tvBindWX = (TextView) findViewById(R.id.tv_bind_wx);

		// The shared title bar is reused here: back shown, search hidden.
		tvBack.setVisibility(View.VISIBLE);// 初始化返回条可见
		tvTitle.setText("个人资料");
		laySearch.setVisibility(View.GONE);

		tvBack.setOnClickListener(this);
		layPhoto.setOnClickListener(this);
		layNickName.setOnClickListener(this);
		layIntro.setOnClickListener(this);
		layChangePsw.setOnClickListener(this);
		// The two binding buttons get their listeners only at the end of this method, after their
		// switch state has been set from storage.
		btnLoginOut.setOnClickListener(this);

		// 昵称
		tvNickName.setText(SharedKit.getUserName(this));
		// 个人简介
		tvIntro.setText(SharedKit.getUserIntro(this));
		// 头像
		ImageLoader.getInstance().displayImage(SharedKit.getPhotoUrl(this), imgPhoto, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Any load failure falls back to the bundled default head image; the cancelled
				// case does the same.
				imgPhoto.setImageResource(R.mipmap.head_test);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				imgPhoto.setImageResource(R.mipmap.head_test);
			}
		});
		// 初始化支付宝绑定状态
		if (SharedKit.getAlipayBindStatus(this)) {
			// A bound account is shown as a checked switch with an empty label; unbound shows the
			// normal switch and the "未绑定" text.
			tvBindAlipay.setText("");
			btnZfb.setBackgroundResource(R.mipmap.icon_switch_checked);
		} else {
			btnZfb.setBackgroundResource(R.mipmap.icon_switch_normal);
			tvBindAlipay.setText("未绑定");
		}
		// 初始化微信绑定状态
		if (SharedKit.getWXBindStatus(this)) {
			btnWX.setBackgroundResource(R.mipmap.icon_switch_checked);
			tvBindWX.setText("");
		} else {
			btnWX.setBackgroundResource(R.mipmap.icon_switch_normal);
			tvBindWX.setText("未绑定");
		}
		btnZfb.setOnClickListener(this);
		btnWX.setOnClickListener(this);
	}

	/**
	 * 解除授权绑定(type:///wx 微信 ali 支付宝)
	 */
	private void unBindApplication(final String type) {
		// Same lazy lookup as the other network methods; the first call to need net creates it.
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}

		// The type string is sent unchanged; on success only "wx" and "ali" (any case) update the
		// UI and storage, so any other value gives no feedback.
		net.unBindApplication(type, new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);// 网络异常
				System.out.println("unBindApplication解除绑定===================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("unBindApplication解除绑定===================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					// Only code 20000 counts as success; any other code is mapped to a user
					// message by StringUtil.toastMessage.
					if (response.optInt("code") == 20000) {
						if ("wx".equalsIgnoreCase(type)) {// 微信解绑定
							tvBindWX.setText("未绑定");
							btnWX.setBackgroundResource(R.mipmap.icon_switch_normal);
							SharedKit.saveWXBindStatus(UserInfoActivity.this, false);
							showToast("解除微信绑定成功");
						} else if ("ali".equalsIgnoreCase(type)) {// 支付宝解绑定
							tvBindAlipay.setText("未绑定");
							btnZfb.setBackgroundResource(R.mipmap.icon_switch_normal);
							SharedKit.saveAlipayBindStatus(UserInfoActivity.this, false);
							showToast("解除支付宝绑定成功");
						}
					} else {
						showToast(StringUtil.toastMessage(response.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");// 异常错误提示
				}
			}
		});
	}

	/**
	 * 获取支付宝授权参数信息
	 */
	private void getAliParameter() {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}

		// No progress dialog is shown for this step; the binding dialog appears only once
		// bindAlipayApplication runs.
		net.getAlipayParameter(new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);// 网络异常
				System.out.println("getAlipayParameter获取支付宝授权参数信息===================网络错误：" + responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("getAlipayParameter获取支付宝授权参数信息===================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						// The data field is passed on as the complete auth string; an empty or
						// missing value makes authAlipayApplication return without any message.
						String authInfo = response.optString("data");
						authAlipayApplication(authInfo);
					} else {
						showToast(StringUtil.toastMessage(response.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");// 异常错误提示
				}
			}
		});
	}

	/**
	 * 授权支付宝绑定(获取支付宝授权窗口)
	 * 
	 * @param authInfo
	 */
	private void authAlipayApplication(final String authInfo) {
		// Null or empty auth info means no Alipay window is opened and nothing is shown.
		if (!TextUtils.isEmpty(authInfo)) {
			Runnable authRunnable = new Runnable() {

				@Override
				public void run() {
					// AuthTask.authV2 blocks until the user finishes in the Alipay flow, which is
					// why it runs on its own thread rather than the UI thread.
					AuthTask authTask = new AuthTask(UserInfoActivity.this);
					Map<String, String> result = authTask.authV2(authInfo, true);
					Message msg = new Message();
					// The result map goes to mHandler tagged SDK_AUTH_ZFB, which parses it on the
					// UI thread.
					msg.what = SDK_AUTH_ZFB;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 异步调用
			Thread thread = new Thread(authRunnable);
			thread.start();
		}
	}

	/**
	 * 授权绑定
	 * 
	 * @param type
	 *            ///wx 微信 ali 支付宝
	 */
	public void bindAlipayApplication(final String type, String openId) {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}

		// Replaces the dialog field, so the dialog from an earlier request that was still open is
		// no longer dismissed by these callbacks.
		dialog = new ProBarDialog(this, R.style.DialogTheme);
		dialog.setDealMessage("正在绑定中...");
		dialog.show();

		net.bindApplication(type, openId, new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);// 网络异常
				System.out.println("bindApplication绑定授权===================网络错误：" + responseString);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("bindApplication绑定授权===================访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						if ("ali".equalsIgnoreCase(type)) {// 支付宝绑定
							tvBindAlipay.setText("");
							btnZfb.setBackgroundResource(R.mipmap.icon_switch_checked);
							SharedKit.saveAlipayBindStatus(UserInfoActivity.this, true);
							showToast("支付宝绑定成功");
						} else if ("wx".equalsIgnoreCase(type)) {// 微信绑定
							tvBindWX.setText("");
							btnWX.setBackgroundResource(R.mipmap.icon_switch_checked);
							SharedKit.saveWXBindStatus(UserInfoActivity.this, true);
							showToast("微信绑定成功");
						}
					} else {
						showToast(StringUtil.toastMessage(response.optInt("code")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("异常错误");// 异常错误提示
				} finally {// 结束进度条
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
		});
	}

	// 第三方登录的回调
	private UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// The OAuth map must hold openid and access_token; only the trimmed openid is sent to
			// the server, and an empty one aborts with a message.
			String openID = data.get("openid").toString().trim();
			String accessToken = data.get("access_token").toString().trim();
			if (!TextUtils.isEmpty(openID)) {
				bindAlipayApplication("wx", openID);//微信授权绑定
			} else {
				showToast("缺少参数，绑定失败!");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			showToast("授权出现错误");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			showToast("取消授权");
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		// The tv_delete, tv_cancel and lay_camera cases are reachable only from the popup built in
		// the lay_photo case, so popDialog is set by then.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.lay_photo:
			// Reuses a confirm popup as a photo picker: the delete label is renamed "拍照" to launch
			// the camera, and the hidden lay_camera row is shown to open the album.
			View view = inflater.inflate(R.layout.popwindow_confirm, null);// 获取布局

			TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
			LinearLayout layCamera = (LinearLayout) view.findViewById(R.id.lay_camera);

			layCamera.setVisibility(View.VISIBLE);// 拍照和相机布局可见
			tvDelete.setText("拍照");

			layCamera.setOnClickListener(this);
			tvDelete.setOnClickListener(this);
			tvCancel.setOnClickListener(this);

			popDialog = new PopDialog(this, R.style.DialogTheme, view);
			Window window = popDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;// 这里设置X方向上的偏移量，我这里设置为0
			// Setting y to the full display height pushes the dialog to the bottom edge; width
			// matches the screen and height wraps the content.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();// 这里设置显示的位置在屏幕底部显示，0就是在屏幕的正中间显示
			wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			// Applies the edited attributes before show so the dialog appears at the bottom.
			popDialog.onWindowAttributesChanged(wl);
			popDialog.show();
			break;
		case R.id.tv_delete:
			// The popup is closed right after launching; the camera result returns through
			// onActivityResult as CropHelper.REQUEST_CAMERA.
			mCropHelper.startCamera();
			popDialog.dismiss();
			break;
		case R.id.tv_cancel:
			popDialog.dismiss();
			break;
		case R.id.lay_camera:
			mCropHelper.startAlbum();
			popDialog.dismiss();
			break;
		case R.id.lay_nickname:
			intent = new Intent(this, ChangeInfoActivity.class);// 昵称修改界面
			intent.putExtra(ChangeInfoActivity.CHANGE_TYPE, ChangeInfoActivity.NICK_TYPE);
			startActivityForResult(intent, NICKNAME_CODE);
			break;
		case R.id.lay_intro:
			intent = new Intent(this, ChangeInfoActivity.class);// 个人介绍界面
			intent.putExtra(ChangeInfoActivity.CHANGE_TYPE, ChangeInfoActivity.INTRO_TYPE);// 界面类型为个人简介
			startActivityForResult(intent, USERINTRO_CODE);
			break;
		case R.id.lay_changepsw:
			intent = new Intent(this, ChangeInfoActivity.class);// 密码修改界面
			intent.putExtra(ChangeInfoActivity.CHANGE_TYPE, ChangeInfoActivity.PASSWORD_TYPE);// 界面类型为修改密码
			startActivityForResult(intent, PASSWORD_CODE);
			break;
		case R.id.btn_loginout:
			// This local LoginOutDialog is a different variable from the progress dialog field and
			// hides it within this case.
			LoginOutDialog dialog = new LoginOutDialog(UserInfoActivity.this, R.style.DialogTheme);
			dialog.setDialogListener(new LoginOutDialog.DialogCalbackListener() {
				@Override
				public void confirm() { // 确定退出登陆
					try {
						// Clears the table before closing the database helper; any failure is only
						// logged, and the finally block still carries out the full logout.
						OptionDbDao.getInstance(UserInfoActivity.this).clearTable(); // 清除数据库信息
						OptionDbDao.getInstance(UserInfoActivity.this).colseDbHelper(); // 关闭数据库
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in the finally block, so stored login data, broadcast, caches,
						// push alias and tags are cleared even when the database step fails.
						SharedKit.clearLogin(UserInfoActivity.this); // 清除存储信息
						Intent intent = new Intent();
						// Receivers registered for this action can react to the logout.
						intent.setAction("com.lanralio.simulatestocks.stock.login_out");
						UserInfoActivity.this.sendBroadcast(intent); // 发送退出广播

						// 清理图片缓存
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();

						MobclickAgent.onProfileSignOff(); // 用于友盟用户统计

						// 清理推送别名
						PushUtils.getInstance().clearAlias(UserInfoActivity.this);
						// 清除推送标签
						PushUtils.getInstance().removeAllTags(UserInfoActivity.this);

						// Closes only this screen; other screens learn of the logout only through
						// the broadcast.
						finish(); // 退出后关闭界面
					}
				}

				@Override
				public void cancel() {

				}
			});
			dialog.show();
			break;
		case R.id.btn_bind_zfb:
			// The stored bind flag picks bind or unbind, and it changes only after a server
			// success, so a failed request leaves the switch as it was.
			if (!SharedKit.getAlipayBindStatus(this)) {
				// 未绑定支付宝时获取授权参数
				getAliParameter();
			} else {
				unBindApplication("ali");
			}
			break;
		case R.id.btn_bind_wx:
			if (!SharedKit.getWXBindStatus(this)) {
				// WeChat OAuth reports back to authListener, which then calls
				// bindAlipayApplication with type "wx".
				shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
			} else {
				unBindApplication("wx");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles both this screen's ChangeInfoActivity codes and CropHelper's photo codes in one
		// switch.
		switch (requestCode) {
		case NICKNAME_CODE:
			// A non-null result intent is taken as a change; the new text is read back from
			// SharedKit, not from the intent.
			if (data != null) {
				tvNickName.setText(SharedKit.getUserName(this));
			}
			break;
		case USERINTRO_CODE:
			if (data != null) {
				tvIntro.setText(SharedKit.getUserIntro(this));// 返回个人简介
			}
			break;
		case PASSWORD_CODE:// 修改密码界面返回时关闭该界面
			// Any return from the password screen closes this screen, whatever the resultCode.
			finish();
			break;

		case CropHelper.REQUEST_CAMERA:// 拍照返回
			// CropHelper processes the camera result; the cropped image is handled in the
			// REQUEST_CROP case.
			mCropHelper.getDataFromCamera(data);
			break;
		case CropHelper.REQUEST_CROP:// 剪切图片返回
			if (data != null) {
				// The cropped bitmap arrives as the "data" parcelable extra; without it nothing is
				// saved or uploaded.
				if (data.getParcelableExtra("data") != null) {
					// Uploading depends on this save, because uploadHeadPic sends the file at
					// FileUtil.getUserPhotoPath(), not the passed bitmap.
					boolean flag = mCropHelper.savePhoto(data, FileUtil.getUserPhotoPath(), imgPhoto);// 保存图片，并进行展示
					if (flag) {// 剪切后
						uploadHeadPic((Bitmap) data.getParcelableExtra("data"));
					} else {
						showToast("剪切头像保存失败");
					}
				}
			}
			break;
		case CropHelper.REQUEST_ALBUM:// 相册选择返回
			mCropHelper.getDataFromAlbum(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片至服务器
	 */
	private void uploadHeadPic(Bitmap bitmap) {
		if (net == null) {
			net = Config.getInstance().getNetFactoryControl().getUserNet();
		}
		dialog = new ProBarDialog(this, R.style.DialogTheme);
		dialog.setDealMessage("正在上传中...");
		dialog.show();
		// Adds the auth token header to the shared HTTP client before the upload request is made.
		HttpClientContext.getInstance().addTokenHeader(this);

		net.uploadUserPhoto(FileUtil.getUserPhotoPath(), 0, new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(400);// 网络异常
				System.out.println("网络错误：" + responseString);
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println("访问成功：" + responseString);
				try {
					JSONObject response = new JSONObject(responseString);
					if (response.optInt("code") == 20000) {
						String data = response.optString("data");
						// The returned data is a path appended to a fixed host prefix, so
						// "/u/1.jpg" is stored as the prefix followed by "/u/1.jpg".
						SharedKit.savePhotoUrl(UserInfoActivity.this, "http://files.example" + data);
						System.out.println("上传成功后头像地址：" + SharedKit.getPhotoUrl(UserInfoActivity.this));

						//清理图片缓存
						File cacheDir = new File(OSUtils.getSdCardDirectory() + "/stocks/cache_images");
						if (cacheDir != null) {
							// Deletes the CropHelper cache folder set in onCreate now that the
							// server holds the image.
							AppCacheManager.deleteFolderFile(cacheDir.getAbsolutePath(), true);
						}
						// Reloads the avatar from the new URL; any load failure or cancel falls
						// back to the default head image.
						ImageLoader.getInstance().displayImage(SharedKit.getPhotoUrl(UserInfoActivity.this), imgPhoto, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								imgPhoto.setImageResource(R.mipmap.head_test);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								imgPhoto.setImageResource(R.mipmap.head_test);
							}
						});
					} else {
						showToast(StringUtil.toastMessage(response.optInt("code")));
					}
					// Closes the dialog on both the success and the error-code branch; each catch
					// below closes it as well.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					showToast("数据格式错误");
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					showToast("异常错误");// 异常错误提示
				}
			}
		});
	}

	/**
	 * 通过路径获取图片以备显示
	 * 
	 * @param loacalUrl
	 * @return
	 */
	private Bitmap getLoacalBitmap(String loacalUrl) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(loacalUrl);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Message code shared by the auth runnable, which sends it, and MyHandler, which matches it.
	 */
	private static final int SDK_AUTH_ZFB = 1;

	/**
	 * 支付宝认证回调
	 * 
	 */
	private class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_AUTH_ZFB:
				// The raw map from AuthTask is wrapped to read resultStatus, result_code and the
				// open id.
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					System.out.println("授权成功，OpenId信息为=============" + String.format("%s", authResult.getAlipayOpenId()));
					// String.format with %s turns a null open id into the text "null" and does not
					// throw.
					bindAlipayApplication("ali", String.format("%s", authResult.getAlipayOpenId()));
				} else {
					// 其他状态值则为授权失败
					// 结束dialog
					if (dialog != null) {
						// Closes any progress dialog still held in the field before the failure
						// message is shown.
						dialog.dismiss();
						dialog = null;
					}
					showToast("授权失败");
				}
			}
		}

	}
}
