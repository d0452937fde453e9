/*
 * Serializable trade entry keyed by an int sgId and an enTrustId, carrying the stock's identity,
 * held count, trade type, prices, yields and execution time. Apart from id, sgId and holdCount,
 * every value is a String kept exactly as set, so nothing here parses, rounds or validates, and
 * callers must parse before doing arithmetic. Only the implicit no-arg constructor exists, so
 * unset fields read as 0 or null.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

public class CombRecordInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * An int here, while CombinationInfo holds sgId as a String, so joining the two needs a
	 * conversion.
	 */
	private int sgId;
	private String enTrustId;
	private String stockCode;
	private String stockName;
	/**
	 * Reads 0 until set, which looks the same as a real zero holding.
	 */
	private int holdCount;
	private String tradeType;
	private String execPrice;
	private String sptoPrice;
	private String costPrice;
	private String adjustFront;
	/**
	 * Bean mapping sees this property as adjestAfter, spelled as written, through getAdjestAfter
	 * and setAdjestAfter.
	 */
	private String adjestAfter;
	/**
	 * Property names are yiled and yiledRate as written, so any name-based mapping must use these
	 * exact keys.
	 */
	private String yiled;
	private String yiledRate;
	private String contributeRate;
	private String execTime;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSgId() {
		return sgId;
	}
	public void setSgId(int sgId) {
		this.sgId = sgId;
	}
	public String getEnTrustId() {
		return enTrustId;
	}
	public void setEnTrustId(String enTrustId) {
		this.enTrustId = enTrustId;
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
	public int getHoldCount() {
		return holdCount;
	}
	public void setHoldCount(int holdCount) {
		this.holdCount = holdCount;
	}
	public String getTradeType() {
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getExecPrice() {
		return execPrice;
	}
	public void setExecPrice(String execPrice) {
		this.execPrice = execPrice;
	}
	public String getSptoPrice() {
		return sptoPrice;
	}
	public void setSptoPrice(String sptoPrice) {
		this.sptoPrice = sptoPrice;
	}
	public String getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}
	public String getAdjustFront() {
		return adjustFront;
	}
	public void setAdjustFront(String adjustFront) {
		this.adjustFront = adjustFront;
	}
	public String getAdjestAfter() {
		return adjestAfter;
	}
	public void setAdjestAfter(String adjestAfter) {
		this.adjestAfter = adjestAfter;
	}
	public String getYiled() {
		return yiled;
	}
	public void setYiled(String yiled) {
		this.yiled = yiled;
	}
	public String getYiledRate() {
		return yiledRate;
	}
	public void setYiledRate(String yiledRate) {
		this.yiledRate = yiledRate;
	}
	public String getContributeRate() {
		return contributeRate;
	}
	public void setContributeRate(String contributeRate) {
		this.contributeRate = contributeRate;
	}
	public String getExecTime() {
		return execTime;
	}
	public void setExecTime(String execTime) {
		this.execTime = execTime;
	}	

	

}
