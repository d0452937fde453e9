/*
 * Plain data holder for one app version record: release date, download URL, version code string,
 * numeric version ID, notes, file size and app ID, each read and written through a getter and
 * setter pair that does no validation; AppVersion reads the download URL from the result held by
 * AppResp.
 */
package com.lanralio.simulatestocks.appversion;

/**
 * App版本相关信息实体类
 * 
 */
public class AppInfo {

	/** 版本发布时间 */
	private String VERSION_DATE;
	/** 应用下载路径URL */
	private String APP_URL;
	/** 版本号 */
	private String VERSION_CODE;
	/** 版本ID */
	private int VERSION_ID;
	/** 版本说明 */
	private String VERSION_NOTE;

	private long FILE_SIZE;

	public String getVERSION_DATE() {
		return VERSION_DATE;
	}

	public void setVERSION_DATE(String vERSION_DATE) {
		VERSION_DATE = vERSION_DATE;
	}

	public String getAPP_URL() {
		return APP_URL;
	}

	public void setAPP_URL(String aPP_URL) {
		APP_URL = aPP_URL;
	}

	public String getVERSION_CODE() {
		return VERSION_CODE;
	}

	public void setVERSION_CODE(String vERSION_CODE) {
		VERSION_CODE = vERSION_CODE;
	}

	public int getVERSION_ID() {
		return VERSION_ID;
	}

	public void setVERSION_ID(int vERSION_ID) {
		VERSION_ID = vERSION_ID;
	}

	public String getVERSION_NOTE() {
		return VERSION_NOTE;
	}

	public void setVERSION_NOTE(String vERSION_NOTE) {
		VERSION_NOTE = vERSION_NOTE;
	}

	public long getFILE_SIZE() {
		return FILE_SIZE;
	}

	public void setFILE_SIZE(long fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}

	private int APP_ID;

	public int getAPP_ID() {
		return APP_ID;
	}

	public void setAPP_ID(int aPP_ID) {
		APP_ID = aPP_ID;
	}

}
