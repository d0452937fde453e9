/*
 * Holds one activity entry: picture and link address, status, a flag, name, creation time and id.
 * Name, creation time and id have only setters here, so they are written but cannot be read back
 * through this class.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 活动信息
 */
public class ActiveInfo {

	private String activePic;
	private String linkUrl;
	private int status;
	/**
	 * Starts false, unlike CombStyleItem's flag, which starts true.
	 */
	private boolean flag;
	private String activeName;
	private String createTime;
	private String id;

	public String getActivePic() {
		return activePic;
	}

	public void setActivePic(String activePic) {
		this.activePic = activePic;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}
}
