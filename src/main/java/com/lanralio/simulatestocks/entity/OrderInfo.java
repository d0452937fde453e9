/*
 * Holds one order: an int action, and the amount, orderId, creation and payment times,
 * paymentCode, sgName and subject as Strings.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 订单信息
 */
public class OrderInfo {

	/**
	 * action is a primitive int, so an order never given one reads 0. No codes for it are declared
	 * in this class.
	 */
	private int action;
	private String amount;
	private String createTime;
	private String orderId;
	private String payTime;
	private String paymentCode;
	private String sgName;
	private String subject;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * payTime, paymentCode and subject have setters only, so this class keeps them but offers no
	 * getter for them.
	 */
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}

	public String getSgName() {
		return sgName;
	}

	public void setSgName(String sgName) {
		this.sgName = sgName;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
