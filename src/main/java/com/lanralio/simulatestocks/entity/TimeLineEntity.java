/*
 * Holds one time-line point as text: date, time, price, avgPrice, preClose, volume, amount, ccl
 * and netChangeRate. Each has a getter and a setter and stays null until set.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 分时数据
 */
public class TimeLineEntity {

	/**
	 * avgPrice is stored, not derived from price and volume, so it changes only through
	 * setAvgPrice.
	 */
	private String avgPrice;
	private String preClose;
	private String price;
	private String volume;
	private String amount;
	private String ccl;
	/**
	 * date and time are separate fields, so a caller that needs one full timestamp must join the
	 * two itself.
	 */
	private String date;
	/**
	 * netChangeRate is kept as received, and nothing here recomputes it from price and preClose.
	 */
	private String netChangeRate;
	private String time;

	public String getAvgPrice() {
		return avgPrice;
	}

	public void setAvgPrice(String avgPrice) {
		this.avgPrice = avgPrice;
	}

	public String getPreClose() {
		return preClose;
	}

	public void setPreClose(String preClose) {
		this.preClose = preClose;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCcl() {
		return ccl;
	}

	public void setCcl(String ccl) {
		this.ccl = ccl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNetChangeRate() {
		return netChangeRate;
	}

	public void setNetChangeRate(String netChangeRate) {
		this.netChangeRate = netChangeRate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
