/*
 * Plain holder of one shareholder row for a stockCode, with holder name, shares, change, rate and
 * update date, all Strings stored as set, in a class that is not Serializable.
 */
package com.lanralio.simulatestocks.entity;

// 股票持有人
public class StockHolder {
	private String id;
	private String stockCode;
	private String holderName;
	/**
	 * Numeric-looking values stay as text with no parsing, sign or range checks, so callers must
	 * parse them.
	 */
	private String shares;// 持有股份
	private String holdChange;// 增减情况
	private String holdRate;// 持有比例
	/**
	 * No date format is enforced on this string.
	 */
	private String updateDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getShares() {
		return shares;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}

	public String getHoldChange() {
		return holdChange;
	}

	public void setHoldChange(String holdChange) {
		this.holdChange = holdChange;
	}

	public String getHoldRate() {
		return holdRate;
	}

	public void setHoldRate(String holdRate) {
		this.holdRate = holdRate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
