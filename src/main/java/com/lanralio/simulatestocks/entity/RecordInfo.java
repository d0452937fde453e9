/*
 * Plain holder for one trade entry: id, symbol, stock name, executed price and count, trade type,
 * adjustFront and adjustLast values, execTime and dateTime. All fields are Strings stored as set,
 * nothing is parsed or validated, and the class is not Serializable.
 */
package com.lanralio.simulatestocks.entity;

public class RecordInfo {
	private String id;
	private String symbol;
	private String stockName;
	private String execPrice;
	/**
	 * A String here, unlike CombRecordInfo's int holdCount, so it must be parsed before any
	 * arithmetic.
	 */
	private String execCount;
	private String tradeType;
	private String adjustFront;
	private String adjustLast;
	private String execTime;
	/**
	 * Separate from execTime; each is set on its own, and nothing keeps the two consistent.
	 */
	private String dateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getExecPrice() {
		return execPrice;
	}

	public void setExecPrice(String execPrice) {
		this.execPrice = execPrice;
	}

	public String getExecCount() {
		return execCount;
	}

	public void setExecCount(String execCount) {
		this.execCount = execCount;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getAdjustFront() {
		return adjustFront;
	}

	public void setAdjustFront(String adjustFront) {
		this.adjustFront = adjustFront;
	}

	public String getAdjustLast() {
		return adjustLast;
	}

	public void setAdjustLast(String adjustLast) {
		this.adjustLast = adjustLast;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getExecTime() {
		return execTime;
	}

	public void setExecTime(String execTime) {
		this.execTime = execTime;
	}

}
