/*
 * Holds one stock notice as text: noticeId, title, content, createTime, stockCode, sourceFile and
 * sourceUrl. Each stays null until its setter runs.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 股票公告
 */
public class StockNotice {

	private String noticeId;
	/**
	 * content, sourceFile, sourceUrl and stockCode have setters only. noticeId, createTime and
	 * title can also be read back through getters.
	 */
	private String content;
	private String createTime;
	private String sourceFile;
	private String sourceUrl;
	private String stockCode;
	private String title;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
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

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
