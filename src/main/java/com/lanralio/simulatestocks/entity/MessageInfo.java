/*
 * Holds one message as String fields: content and title, sender and receiver ids, message and news
 * ids, newsType, moudle and moudleId, and creation and send times. Setters store whatever they
 * get, null included, without checks. Only content, createTime, moudle and moudleId have getters
 * here.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 消息
 */
public class MessageInfo {

	private String content;
	private String createTime;
	private String moudle;
	private String moudleId;
	private String fromUid;
	private String msgId;
	/**
	 * needPush is text rather than a boolean. Any test on it is an exact string comparison, so "1"
	 * and "true" count as different values.
	 */
	private String needPush;
	private String newsId;
	private String newsType;
	private String sendTime;
	private String title;
	private String toUid;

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

	public String getMoudle() {
		return moudle;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public String getMoudleId() {
		return moudleId;
	}

	public void setMoudleId(String moudleId) {
		this.moudleId = moudleId;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setNeedPush(String needPush) {
		this.needPush = needPush;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}
}
