/*
 * Asks the server whether a newer version exists, downloads the APK and hands it to the installer.
 * checkUpdate() stores the listener and parses the JSON reply: code 20000 with data "OK" means no
 * update, a data object becomes a Bundle of version, force flag, URL and message, any other code
 * means no update, and parse or network errors go to onFailure. download() writes the file to
 * temp.apk in the cache directory while a Handler runnable reports progress once a second.
 * installApk() opens that same file. The listener is set only by checkUpdate(), so it must run
 * before download().
 */
package com.lanralio.simulatestocks.appversion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONObject;

public class CheckUpdateAppVersion {

	/**
	 * Bytes written so far in the current download; reset to 0 at the start of each download.
	 */
	private int downloadLength;
	/**
	 * Taken from Content-Length; keeps its previous value when that header is missing or cannot be
	 * parsed.
	 */
	private int fileLength = 0;

	/**
	 * 下载模块的句柄
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	private OnUpdateAppVersionListener updateListener;
		
	private Context context;

	/**
	 * 每秒回报一次下载进度
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// Re-posts itself before reporting, so it repeats every 1000 ms until the finally
			// block in download() removes it.
			handler.postDelayed(run, 1000);
			updateListener.onProgress(downloadLength, fileLength, "");
		}
	};

	private void setUpdateAppVersionListener(OnUpdateAppVersionListener listener) {
		updateListener = listener;
	}

	public CheckUpdateAppVersion(Context context) {
		this.context = context;
	}
	

	public void checkUpdate(OnUpdateAppVersionListener listener) {
		setUpdateAppVersionListener(listener);
		try {			
				// The catch below shows that this call can throw NameNotFoundException before any
				// request is sent.
				HttpClientContext.getInstance().checkUpdateAppVersion(
						context, new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString) {
								System.out.println("checkUpdateAppVersion==================访问成功：" + responseString);
								try {
									JSONObject response = new JSONObject(responseString);
									int responseCode = response.optInt("code");
									// For example, {"code":20000,"data":"OK"} reports that no
									// update is available, while {"code":20000,"data":{...}}
									// reports an update.
									if (responseCode == 20000) {
										if ("OK".equalsIgnoreCase(response.optString("data"))) {
												if (updateListener != null) {
													updateListener.onSuccess(false, null);
												}
										} else {
											Bundle data = new Bundle();
											// getJSONObject throws if data is neither "OK" nor an
											// object, and the catch below turns that into
											// onFailure.
											JSONObject jsObject = response.getJSONObject("data");
											data.putString("APP_VERSION", jsObject.optString("version"));
											data.putString("FORCE_UPDATE", jsObject.optString("force_update"));
											data.putString("APP_URL", jsObject.optString("update_url"));
											data.putString("UPDATE_MESSAGE", jsObject.optString("message"));
											if (updateListener != null) {
												updateListener.onSuccess(true, data);
											}
										}
									} else {
										// Codes other than 20000 are reported as "no update", not
										// as a failure.
										if (updateListener != null) {
											updateListener.onSuccess(false, null);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (updateListener != null) {
										updateListener.onFailure(null, "获取版本信息失败，请稍候重试");
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									String responseString, Throwable throwable) {
								if (updateListener != null) {
									updateListener.onFailure(throwable, "网络异常，请检查您的网络设置");
								}
							}
						});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			//获取版本信息失败，建议重装应用
			if (updateListener != null) {
				updateListener.onFailure(null, "版本信息获取失败，建议重装应用");
			}
		}
	}

	public void download(String downloadUrl) {
		File dirs = new File(FileUtil.getCacheDir());
		if (!dirs.exists()) {
			dirs.mkdirs();
		}
		// The file name is fixed, so each download overwrites the previous file, and installApk()
		// looks for exactly this name.
		File temp = new File(dirs, "temp.apk");
		HttpURLConnection huc = null;
		FileOutputStream fos = null;
		InputStream ips = null;
		downloadLength = 0;
		try {
			fos = new FileOutputStream(temp);
			URL url = new URL(downloadUrl);
			huc = (HttpURLConnection) url.openConnection();
			huc.setRequestMethod("GET");
			// The read timeout is 600000 ms (10 minutes) and the connect timeout is 180000 ms (3
			// minutes).
			huc.setReadTimeout(10 * 60 * 1000);
			huc.setConnectTimeout(3 * 60 * 1000);
			try {
				System.out.println("下载地址：" + downloadUrl
						+ "，下载文件大小为：" + fileLength);
				// A missing header makes Integer.valueOf fail; the exception is only logged. The
				// first print above shows the length left over from the previous download.
				fileLength = Integer.valueOf(huc.getHeaderField("Content-Length"));
				System.out.println("下载地址：" + downloadUrl
						+ "，下载文件大小为：" + fileLength);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ips = huc.getInputStream();
			// getInputStream() is called before the status is read, so a status that makes it
			// throw ends in the IOException branch instead of the else branch.
			int responseCode = huc.getResponseCode();
			if (responseCode == 200) {
				// Starts the once-a-second progress ticks on the handler's thread while this loop
				// blocks the calling thread.
				handler.post(run);

				// 8 KB buffer: a 20000-byte file takes reads of at most 8192 bytes each, for
				// example 8192, 8192 and 3616.
				byte[] buff = new byte[8 * 1024];
				int len = 0;
				while ((len = ips.read(buff)) != -1) {
					fos.write(buff, 0, len);
					downloadLength += len;
				}
				// One final progress report gives the full count, then completion is reported
				// directly on the downloading thread, unlike failures, which are posted through
				// postFailure.
				updateListener.onProgress(downloadLength, fileLength, "");
				updateListener.onDownloadFinished(temp.getAbsolutePath(), "下载成功", OnVersionListener.VersionOk);
			} else {
				postFailure(null, "下载失败，请稍候重试");
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			postFailure(e, "下载失败，请稍候重试");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			postFailure(e, "下载失败，请稍候重试");
		} catch (IOException e) {
			e.printStackTrace();
			postFailure(e, "网络异常，请检查您的网络设置");
		} finally {
			// Stops the ticker on every path, whether the download succeeded or failed.
			handler.removeCallbacks(run);
			try {
				if (fos != null) {
					fos.close();
				}
				if (ips != null) {
					ips.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 下载在后台线程进行，失败回调交回主线程 */
	private void postFailure(final Throwable e, final String msg) {
		// Runs onFailure on the thread that owns the handler, which is the thread that created
		// this object.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onFailure(e, msg);
				}
			}
		});
	}

	public void installApk() {
		File file = new File(FileUtil.getCacheDir(), "temp.apk");
		// If the file is absent, for example because no download has completed, this throws a
		// RuntimeException instead of failing quietly.
		if (file != null && file.exists()) {
			new SystemIntentHelper(context).startInstallApk(file);
		} else {
			throw new RuntimeException("This apk file you want to installing is not found."
					+ " The path is " + FileUtil.getCacheDir() + "/temp.apk. Maybe you"
					+ " don't call method \"install()\" before");
		}
	}

	/**
	 * onSuccess reports the check result, with a Bundle only when isUpdate is true; onProgress and
	 * onDownloadFinished report the download.
	 */
	public interface OnUpdateAppVersionListener {
		
		public void onSuccess(boolean isUpdate, Bundle data);

		public void onFailure(Throwable throwable, String errorMsg);
		public void onProgress(int progress, int total, String notify);
		public void onDownloadFinished(String filePath, String downLenght, int state);
	}
}
