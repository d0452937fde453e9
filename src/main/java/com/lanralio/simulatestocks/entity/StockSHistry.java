/*
 * Extends NetStock with searchTime, a String that stays null until set and is never parsed as a
 * time here.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 股票搜索历史: 股票信息加上搜索时间
 */
public class StockSHistry extends NetStock {

	private static final long serialVersionUID = 1L;
	private String searchTime;

	public String getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}
}
