/*
 * A plain holder for one withdrawal record: amount, channel, creation time, id and status, all
 * kept as strings with a getter and setter each. Nothing here parses or checks the values, so any
 * of them may be null.
 */
package com.lanralio.simulatestocks.wallet;

/**
 * 提现记录
 */
public class ExtractInfo {

	private String amount;
	private String channel;
	private String createTime;
	private String id;
	private String status;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
