/*
 * Carries one stock's data as a flat set of String fields. These cover name, code and symbol;
 * open, high, low and settlement prices; buy and sell prices and amounts numbered 1 to 5; price
 * change and its rate; cap, pb, per and turnover figures; order, trade and cancel details; and the
 * user's holding, buy price and profit, with yestBuyPrice and yestHoldCount beside them. Setters
 * store whatever they receive and getters return it unchanged, with no parsing, rounding or
 * checks. Because every field is a String, an instance serializes as a whole once Serializable is
 * declared.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

/**
 * 股票信息
 */
public class StockInfo implements Serializable {

	/**
	 * Pinned at 1L, so data serialized earlier still loads after fields are added, and the added
	 * fields come back null. Changing an existing field's type instead makes reading older data
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * amoutBuy1 to amoutBuy5 share the numbering 1 to 5 with priceBuy1 to priceBuy5, and
	 * amoutSell1 to amoutSell5 share it with priceSell1 to priceSell5. Nothing links a numbered
	 * pair, so filling one field leaves its partner unchanged.
	 */
	private String amoutBuy1;
	private String amoutBuy2;
	private String amoutBuy3;
	private String amoutBuy4;
	private String amoutBuy5;
	private String amoutSell1;
	private String amoutSell2;
	private String amoutSell3;
	private String amoutSell4;
	private String amoutSell5;
	private String amplitude;
	/**
	 * cancelFlag and dealFlag are Strings, not booleans. A test on them compares text exactly, so
	 * "1", "true" and "Y" are three different values here.
	 */
	private String cancelFlag;
	/**
	 * circulateCap and totalCap are text and may hold numbers past int range. For example,
	 * 12345678901 exceeds 2147483647, so parse them into long, double or BigDecimal, not int.
	 */
	private String circulateCap;
	private String dealFlag;
	private String excTime;
	private String highPrice;
	private String inusedCount;
	private String lowPrice;
	private String openPrice;
	private String orderCount;
	/**
	 * orderId is text, so an id such as "0012" keeps its leading zeros, which converting to a
	 * number would drop.
	 */
	private String orderId;
	private String orderPrice;
	private String orderTime;
	private String pb;
	private String per;
	/**
	 * priceBuy and priceSell are separate from the numbered fields. Setting priceBuy does not
	 * touch priceBuy1, and setting priceSell does not touch priceSell1.
	 */
	private String priceBuy;
	private String priceBuy1;
	private String priceBuy2;
	private String priceBuy3;
	private String priceBuy4;
	private String priceBuy5;
	/**
	 * priceChange and priceChangeRate hold whatever format the sender used, sign and any percent
	 * mark included. Nothing here derives them from each other or from the prices, so they can
	 * disagree if they are set from different sources.
	 */
	private String priceChange;
	private String priceChangeRate;
	private String priceSell;
	private String priceSell1;
	private String priceSell2;
	private String priceSell3;
	private String priceSell4;
	private String priceSell5;
	private String settlementPrice;
	private String shipSpace;
	/**
	 * stockCode and symbol are stored independently, and no setter keeps them in step.
	 */
	private String stockCode;
	private String stockName;
	private String symbol;
	/**
	 * todayProfit and todayProfitRate are stored, not computed. Changing a price or holding field
	 * leaves them as they were until they are set again.
	 */
	private String todayProfit;
	private String todayProfitRate;
	private String totalCap;
	private String tradeAmount;
	private String tradePrice;
	private String tradeTime;
	/**
	 * tradeType is text, so whatever codes mark a trade's kind are set by the sender, and checks
	 * against them must match the exact strings.
	 */
	private String tradeType;
	private String tradeVolume;
	private String turnoverRate;
	/**
	 * userProfit and userProfitRate are stored values, not results of userBuyPrice and
	 * userHoldCount. After a holding changes, they stay stale until set again.
	 */
	private String userBuyPrice;
	private String userHoldCount;
	private String userProfit;
	private String userProfitRate;
	/**
	 * yestBuyPrice and yestHoldCount are kept apart from the user fields, and nothing here copies
	 * values between the two sets.
	 */
	private String yestBuyPrice;
	private String yestHoldCount;
	/**
	 * From addOptionalTime on, the fields have setters but no getters. Values put there stay on
	 * the object and are written out with it when serialized.
	 */
	private String addOptionalTime;
	private String fare;
	private String firstBuyTime;
	/**
	 * This id is a String, unlike the int id of OptionStock, so "007" and "7" count as different
	 * ids.
	 */
	private String id;
	private String lastUpdateTime;
	private String orderCancelCount;
	private String orderCancelId;
	private String orderCap;
	private String orderOptionalTime;
	private String stapTax;

	/**
	 * Each getter returns the stored text as it is, or null when its setter never ran.
	 */
	public String getAmoutBuy1() {
		return amoutBuy1;
	}

	/**
	 * Each setter stores the reference it gets. Passing null clears the value, and no trimming
	 * happens, so " 10" keeps its leading space.
	 */
	public void setAmoutBuy1(String amoutBuy1) {
		this.amoutBuy1 = amoutBuy1;
	}

	public String getAmoutBuy2() {
		return amoutBuy2;
	}

	public void setAmoutBuy2(String amoutBuy2) {
		this.amoutBuy2 = amoutBuy2;
	}

	public String getAmoutBuy3() {
		return amoutBuy3;
	}

	public void setAmoutBuy3(String amoutBuy3) {
		this.amoutBuy3 = amoutBuy3;
	}

	public String getAmoutBuy4() {
		return amoutBuy4;
	}

	public void setAmoutBuy4(String amoutBuy4) {
		this.amoutBuy4 = amoutBuy4;
	}

	public String getAmoutBuy5() {
		return amoutBuy5;
	}

	public void setAmoutBuy5(String amoutBuy5) {
		this.amoutBuy5 = amoutBuy5;
	}

	public String getAmoutSell1() {
		return amoutSell1;
	}

	public void setAmoutSell1(String amoutSell1) {
		this.amoutSell1 = amoutSell1;
	}

	public String getAmoutSell2() {
		return amoutSell2;
	}

	public void setAmoutSell2(String amoutSell2) {
		this.amoutSell2 = amoutSell2;
	}

	public String getAmoutSell3() {
		return amoutSell3;
	}

	public void setAmoutSell3(String amoutSell3) {
		this.amoutSell3 = amoutSell3;
	}

	public String getAmoutSell4() {
		return amoutSell4;
	}

	public void setAmoutSell4(String amoutSell4) {
		this.amoutSell4 = amoutSell4;
	}

	public String getAmoutSell5() {
		return amoutSell5;
	}

	public void setAmoutSell5(String amoutSell5) {
		this.amoutSell5 = amoutSell5;
	}

	public String getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(String amplitude) {
		this.amplitude = amplitude;
	}

	public String getCancelFlag() {
		return cancelFlag;
	}

	public void setCancelFlag(String cancelFlag) {
		this.cancelFlag = cancelFlag;
	}

	public String getCirculateCap() {
		return circulateCap;
	}

	public void setCirculateCap(String circulateCap) {
		this.circulateCap = circulateCap;
	}

	public String getDealFlag() {
		return dealFlag;
	}

	public void setDealFlag(String dealFlag) {
		this.dealFlag = dealFlag;
	}

	public String getExcTime() {
		return excTime;
	}

	public void setExcTime(String excTime) {
		this.excTime = excTime;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}

	public String getInusedCount() {
		return inusedCount;
	}

	public void setInusedCount(String inusedCount) {
		this.inusedCount = inusedCount;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public String getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getPb() {
		return pb;
	}

	public void setPb(String pb) {
		this.pb = pb;
	}

	public String getPer() {
		return per;
	}

	public void setPer(String per) {
		this.per = per;
	}

	public String getPriceBuy() {
		return priceBuy;
	}

	public void setPriceBuy(String priceBuy) {
		this.priceBuy = priceBuy;
	}

	public String getPriceBuy1() {
		return priceBuy1;
	}

	public void setPriceBuy1(String priceBuy1) {
		this.priceBuy1 = priceBuy1;
	}

	public String getPriceBuy2() {
		return priceBuy2;
	}

	public void setPriceBuy2(String priceBuy2) {
		this.priceBuy2 = priceBuy2;
	}

	public String getPriceBuy3() {
		return priceBuy3;
	}

	public void setPriceBuy3(String priceBuy3) {
		this.priceBuy3 = priceBuy3;
	}

	public String getPriceBuy4() {
		return priceBuy4;
	}

	public void setPriceBuy4(String priceBuy4) {
		this.priceBuy4 = priceBuy4;
	}

	public String getPriceBuy5() {
		return priceBuy5;
	}

	public void setPriceBuy5(String priceBuy5) {
		this.priceBuy5 = priceBuy5;
	}

	public String getPriceChange() {
		return priceChange;
	}

	public void setPriceChange(String priceChange) {
		this.priceChange = priceChange;
	}

	public String getPriceChangeRate() {
		return priceChangeRate;
	}

	public void setPriceChangeRate(String priceChangeRate) {
		this.priceChangeRate = priceChangeRate;
	}

	public String getPriceSell() {
		return priceSell;
	}

	public void setPriceSell(String priceSell) {
		this.priceSell = priceSell;
	}

	public String getPriceSell1() {
		return priceSell1;
	}

	public void setPriceSell1(String priceSell1) {
		this.priceSell1 = priceSell1;
	}

	public String getPriceSell2() {
		return priceSell2;
	}

	public void setPriceSell2(String priceSell2) {
		this.priceSell2 = priceSell2;
	}

	public String getPriceSell3() {
		return priceSell3;
	}

	public void setPriceSell3(String priceSell3) {
		this.priceSell3 = priceSell3;
	}

	public String getPriceSell4() {
		return priceSell4;
	}

	public void setPriceSell4(String priceSell4) {
		this.priceSell4 = priceSell4;
	}

	public String getPriceSell5() {
		return priceSell5;
	}

	public void setPriceSell5(String priceSell5) {
		this.priceSell5 = priceSell5;
	}

	public String getSettlementPrice() {
		return settlementPrice;
	}

	public void setSettlementPrice(String settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public String getShipSpace() {
		return shipSpace;
	}

	public void setShipSpace(String shipSpace) {
		this.shipSpace = shipSpace;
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

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getTodayProfit() {
		return todayProfit;
	}

	public void setTodayProfit(String todayProfit) {
		this.todayProfit = todayProfit;
	}

	public String getTodayProfitRate() {
		return todayProfitRate;
	}

	public void setTodayProfitRate(String todayProfitRate) {
		this.todayProfitRate = todayProfitRate;
	}

	public String getTotalCap() {
		return totalCap;
	}

	public void setTotalCap(String totalCap) {
		this.totalCap = totalCap;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(String tradePrice) {
		this.tradePrice = tradePrice;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getTradeVolume() {
		return tradeVolume;
	}

	public void setTradeVolume(String tradeVolume) {
		this.tradeVolume = tradeVolume;
	}

	public String getTurnoverRate() {
		return turnoverRate;
	}

	public void setTurnoverRate(String turnoverRate) {
		this.turnoverRate = turnoverRate;
	}

	public String getUserBuyPrice() {
		return userBuyPrice;
	}

	public void setUserBuyPrice(String userBuyPrice) {
		this.userBuyPrice = userBuyPrice;
	}

	public String getUserHoldCount() {
		return userHoldCount;
	}

	public void setUserHoldCount(String userHoldCount) {
		this.userHoldCount = userHoldCount;
	}

	public String getUserProfit() {
		return userProfit;
	}

	public void setUserProfit(String userProfit) {
		this.userProfit = userProfit;
	}

	public String getUserProfitRate() {
		return userProfitRate;
	}

	public void setUserProfitRate(String userProfitRate) {
		this.userProfitRate = userProfitRate;
	}

	public String getYestBuyPrice() {
		return yestBuyPrice;
	}

	public void setYestBuyPrice(String yestBuyPrice) {
		this.yestBuyPrice = yestBuyPrice;
	}

	public String getYestHoldCount() {
		return yestHoldCount;
	}

	public void setYestHoldCount(String yestHoldCount) {
		this.yestHoldCount = yestHoldCount;
	}

	public void setAddOptionalTime(String addOptionalTime) {
		this.addOptionalTime = addOptionalTime;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public void setFirstBuyTime(String firstBuyTime) {
		this.firstBuyTime = firstBuyTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setOrderCancelCount(String orderCancelCount) {
		this.orderCancelCount = orderCancelCount;
	}

	public void setOrderCancelId(String orderCancelId) {
		this.orderCancelId = orderCancelId;
	}

	public void setOrderCap(String orderCap) {
		this.orderCap = orderCap;
	}

	public void setOrderOptionalTime(String orderOptionalTime) {
		this.orderOptionalTime = orderOptionalTime;
	}

	public void setStapTax(String stapTax) {
		this.stapTax = stapTax;
	}
}
