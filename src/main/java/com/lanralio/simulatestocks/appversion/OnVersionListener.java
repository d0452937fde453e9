/*
 * Callbacks for the version check, download completion and progress; the state arguments are
 * compared with the three constants, as AppVersion does with VersionOk and VersionFailed.
 */
package com.lanralio.simulatestocks.appversion;

public interface OnVersionListener {
	public void onVersonInfo(boolean isUpdatable, AppResp info, int state);

	public void onDownloadFinished(String filePath, String downLenght,
			int state);

	public void onProgress(long progress, long toatlSize, String notify);

	public static final int VersionProgress = 20022;
	public static final int VersionOk = 20021;
	public static final int VersionFailed = 20020;
}
