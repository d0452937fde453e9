/*
 * Holds one saved stock entry: an int id, stockName, symbol, userId, and createTime and sortTime
 * as text.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 自选股(本地数据库表, 主键 id, 按 symbol 删除)
 */
public class OptionStock {

	private String createTime;
	/**
	 * The id is an int, so it reads 0 until setId runs. An entry that was never assigned an id
	 * therefore looks the same as one whose id is 0.
	 */
	private int id;
	/**
	 * sortTime is a String. Compared as text, "9" sorts after "10", so numeric or time ordering
	 * needs values of equal width or a conversion first.
	 */
	private String sortTime;
	private String stockName;
	private String symbol;
	private String userId;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSortTime() {
		return sortTime;
	}

	public void setSortTime(String sortTime) {
		this.sortTime = sortTime;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
