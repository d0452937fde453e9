/*
 * Drives the update flow on screen: update() builds a Version for indexUrl, registers a listener
 * and starts the check. An updatable result leads to doUpdate(), which asks the user to confirm.
 * On confirm, the download starts behind a spinner dialog. When the download finishes
 * successfully, the spinner closes and an install prompt calls version.installApk(). The version
 * and proDialog fields are shared between these steps, so update() must run before the dialogs'
 * buttons or the listener callbacks use them.
 */
package com.lanralio.simulatestocks.appversion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class AppVersion {

	/**
	 * 进度对话框
	 */
	protected ProgressDialog proDialog = null;
	private Context context = null;

	private String indexUrl;
	/**
	 * Replaced on every update() call; the confirm and install buttons act on whichever Version
	 * was created last.
	 */
	protected Version version;

	public AppVersion(Context context, String indexUrl) {
		this.context = context;
		this.indexUrl = indexUrl;
	}
	
	public AppVersion(Context context) {
		// Uses a fixed app center index URL when the caller gives none.
		this(context, "https://www.appcenter.example/AppCenter");
	}
	
	/**
	 * 更新版本信息
	 */
	public void update() {
		version = new Version(context, indexUrl);
		version.setOnVersionListener(new OnVersionListener() {
			@Override
			public void onVersonInfo(boolean isUpdatable, AppResp info, int state) {
				if (isUpdatable) {
					// A null or empty APP_URL is turned into "", so doUpdate is always reached
					// with a non-null string when an update exists.
					if (info.getResult().getAPP_URL() != null
							&& info.getResult().getAPP_URL().length() > 0) {
						doUpdate(true, info.getResult().getAPP_URL());
					} else {
						doUpdate(true, "");
					}
				} else {
					Toast.makeText(context, "暂无更新", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDownloadFinished(String filePath, String downLenght,
					int state) {
				// proDialog is created only in doUpdate(), so this callback relies on the confirm
				// dialog having been shown first.
				proDialog.cancel();
				if (state == OnVersionListener.VersionFailed) {
					Toast.makeText(context, "网络无法连接", Toast.LENGTH_LONG).show();
				} else if (state == OnVersionListener.VersionOk) {
					proDialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("最新版本已下载完成，是否安装？");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("文件安装");
					builder.setCancelable(false);
					builder.setNegativeButton("下次再说",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("安装",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									version.installApk();
								}
							});
					builder.create().show();
				}
			}

			@Override
			public void onProgress(long progress, long toatlSize,
					String notify) {

				// A spinner-style dialog shows no bar, so only the notify text reaches the user;
				// the byte counts are not shown.
				proDialog.setMessage(notify);
			}
		});
		version.checkUpdate();
	}

	public void doUpdate(boolean isUpdatable, String url) {
		if (isUpdatable) {
			// A new spinner dialog is made on each prompt, and it replaces the one the download
			// callbacks will cancel.
			proDialog = new ProgressDialog(context, ProgressDialog.STYLE_SPINNER);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("已检测到最新版本，是否升级？");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("版本更新");
			builder.setCancelable(false);
			builder.setNegativeButton("下次再说",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							proDialog.setMessage("开始下载新版本程序");
							proDialog.setTitle("版本更新");
							// The download is started before the spinner is shown, and the
							// spinner's message is set before both of these steps.
							version.download();
							proDialog.show();
						}
					});
			builder.create().show();
		} else {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
		}
	}
}
