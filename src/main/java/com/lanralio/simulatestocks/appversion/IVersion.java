package com.lanralio.simulatestocks.appversion;

/**
 * 版本更新接口定义类
 * 
 */
public interface IVersion {
	/**
	 * 检查更新版本
	 */
	public void checkUpdate();

	/**
	 * 下载最新版本
	 */
	public void download();
	
	/**
	 * 安装APK
	 */
	public void installApk();
	
	/**
	 * 监听事件
	 * @param listener 监听器
	 */
	public void setOnVersionListener(OnVersionListener listener);
}
