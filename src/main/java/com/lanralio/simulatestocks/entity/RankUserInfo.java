/*
 * Describes one ranking entry: mobile, nickName, photoUrl, simUid, totalProfit, totalProfitRate,
 * rankMark and a boolean flag. The text fields stay null until set, and flag is false until
 * setFlag(true).
 */
package com.lanralio.simulatestocks.entity;

/**
 * 排行榜用户信息
 */
public class RankUserInfo {

	private String mobile;
	private String nickName;
	private String photoUrl;
	private String simUid;
	/**
	 * totalProfitRate is text. Compared as strings, "9.5" ranks above "10.2", so sorting by rate
	 * needs a numeric parse first.
	 */
	private String totalProfitRate;
	private boolean flag;
	private String rankMark;
	private String totalProfit;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getSimUid() {
		return simUid;
	}

	public void setSimUid(String simUid) {
		this.simUid = simUid;
	}

	public String getTotalProfitRate() {
		return totalProfitRate;
	}

	public void setTotalProfitRate(String totalProfitRate) {
		this.totalProfitRate = totalProfitRate;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setRankMark(String rankMark) {
		this.rankMark = rankMark;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}
}
