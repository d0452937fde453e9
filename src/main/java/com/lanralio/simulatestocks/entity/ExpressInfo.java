/*
 * One news flash item. ExpressHomeAdapter reads its content and creation time, while its creation
 * date and id can only be set, as they have no getters.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 快讯
 */
public class ExpressInfo {

	private String content;
	private String createTime;
	private String createDate;
	private String expId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setExpId(String expId) {
		this.expId = expId;
	}
}
