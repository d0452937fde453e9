/*
 * Plain holder of one stock's trading history for a simUid and matchId: code, name, accumulated
 * profit, action and business counts, first buy and last sell dates, and days held. Every field is
 * a String stored as set, with no parsing or checks, and unlike several sibling entities the class
 * is not Serializable.
 */
package com.lanralio.simulatestocks.entity;

public class HistStockProfit {
	private String id;
	private String simUid;
	private String matchId;
	private String stockCode;// 股票代码
	private String stockName;// 股票简称
	private String profit;// 累计收益
	/**
	 * The counts arrive as Strings, so summing or comparing them requires parsing first, and they
	 * read null until set.
	 */
	private String actionNum;// 操作次数
	private String businessNum;// 交易次数
	private String firstBuyDate;// 第一次买入日期
	private String lastSellDate;// 最后一次卖出时间
	/**
	 * Set on its own, since nothing here derives it from firstBuyDate and lastSellDate, so the
	 * three values can disagree.
	 */
	private String hostDay;// 持有天数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSimUid() {
		return simUid;
	}

	public void setSimUid(String simUid) {
		this.simUid = simUid;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getActionNum() {
		return actionNum;
	}

	public void setActionNum(String actionNum) {
		this.actionNum = actionNum;
	}

	public String getBusinessNum() {
		return businessNum;
	}

	public void setBusinessNum(String businessNum) {
		this.businessNum = businessNum;
	}

	public String getFirstBuyDate() {
		return firstBuyDate;
	}

	public void setFirstBuyDate(String firstBuyDate) {
		this.firstBuyDate = firstBuyDate;
	}

	public String getLastSellDate() {
		return lastSellDate;
	}

	public void setLastSellDate(String lastSellDate) {
		this.lastSellDate = lastSellDate;
	}

	public String getHostDay() {
		return hostDay;
	}

	public void setHostDay(String hostDay) {
		this.hostDay = hostDay;
	}

}
