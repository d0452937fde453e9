/*
 * Serializable stock entry with an id, name, symbol, code, cnSpell and an isOption marker that
 * starts false.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

/**
 * 股票信息
 */
public class NetStock implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String cnSpell;
	/**
	 * Public, unlike the other fields, so code can write it directly and bypass setStockName.
	 */
	public String stockName;
	private String stockSymbol;
	private String stockCode;
	private boolean isOption=false;

	public NetStock() {
	}

	/**
	 * Takes id, name, symbol, code and then spell; because four parameters are Strings, a swapped
	 * pair compiles but lands in the wrong fields.
	 */
	public NetStock(int id, String stockName, String symbol, String stockCode,
			String ceSpell) {
		this.id = id;
		this.stockName = stockName;
		this.stockSymbol = symbol;
		this.stockCode = stockCode;
		this.cnSpell = ceSpell;
	}
	
	public boolean isOption() {
		return isOption;
	}

	public void setOption(boolean isOption) {
		this.isOption = isOption;
	}

	public String getCnSpell() {
		return cnSpell;
	}

	public void setCnSpell(String cnSpell) {
		this.cnSpell = cnSpell;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	/**
	 * The bean property is symbol, backed by the stockSymbol field.
	 */
	public String getSymbol() {
		return stockSymbol;
	}

	public void setSymbol(String symbol) {
		this.stockSymbol = symbol;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

}
