/*
 * Carries one K-line record as text: a date, the open, high, low and close prices, volume, amount,
 * the ma5, ma10 and ma20 price and volume fields, ccl, netChangeRate and preClose. Every field is
 * a String that stays null until set. The setters store their input without parsing or checks, so
 * code doing arithmetic must convert each value itself and handle null or non-numeric text.
 */
package com.lanralio.simulatestocks.entity;

/**
 * K线数据
 */
public class KLineEntity {

	private String close;
	/**
	 * The date is raw text with no format enforced. Ordering records by it as strings gives date
	 * order only when every date uses the same zero-padded layout.
	 */
	private String date;
	private String high;
	private String low;
	private String ma10AvgPrice;
	private String ma20AvgPrice;
	private String ma5AvgPrice;
	private String open;
	private String volume;
	private String amount;
	private String ccl;
	private String ma10Volume;
	private String ma20Volume;
	private String ma5Volume;
	private String netChangeRate;
	private String preClose;

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getMa10AvgPrice() {
		return ma10AvgPrice;
	}

	public void setMa10AvgPrice(String ma10AvgPrice) {
		this.ma10AvgPrice = ma10AvgPrice;
	}

	public String getMa20AvgPrice() {
		return ma20AvgPrice;
	}

	public void setMa20AvgPrice(String ma20AvgPrice) {
		this.ma20AvgPrice = ma20AvgPrice;
	}

	public String getMa5AvgPrice() {
		return ma5AvgPrice;
	}

	public void setMa5AvgPrice(String ma5AvgPrice) {
		this.ma5AvgPrice = ma5AvgPrice;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	/**
	 * From amount on, the fields have setters only. Once set, they are kept with the object, but
	 * this class offers no getter to read them back.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCcl(String ccl) {
		this.ccl = ccl;
	}

	public void setMa10Volume(String ma10Volume) {
		this.ma10Volume = ma10Volume;
	}

	public void setMa20Volume(String ma20Volume) {
		this.ma20Volume = ma20Volume;
	}

	public void setMa5Volume(String ma5Volume) {
		this.ma5Volume = ma5Volume;
	}

	public void setNetChangeRate(String netChangeRate) {
		this.netChangeRate = netChangeRate;
	}

	public void setPreClose(String preClose) {
		this.preClose = preClose;
	}
}
