/*
 * Carries one plate row as text: plateName, plateSymbol and plateRate, five generic attr1 to attr5
 * fields, and a stock named by markStockName with stockPrice, stockRate and pirceChanged. Every
 * field stays null until its setter runs, and the setters store their input unchecked.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 板块信息
 */
public class PlateInfo {

	private String plateName;
	private String plateSymbol;
	/**
	 * attr1 to attr5 have no fixed meaning here. They only have setters, so the values are held
	 * without a getter to return them.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String markStockName;
	/**
	 * Both the field and its setter use the name pirceChanged, so anything that matches on the
	 * name must use it exactly as written.
	 */
	private String pirceChanged;
	/**
	 * plateRate and stockRate are separate text values. Nothing here derives one from the other,
	 * so each must be set on its own.
	 */
	private String plateRate;
	private String stockPrice;
	private String stockRate;

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}

	public String getPlateSymbol() {
		return plateSymbol;
	}

	public void setPlateSymbol(String plateSymbol) {
		this.plateSymbol = plateSymbol;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public String getMarkStockName() {
		return markStockName;
	}

	public void setMarkStockName(String markStockName) {
		this.markStockName = markStockName;
	}

	public void setPirceChanged(String pirceChanged) {
		this.pirceChanged = pirceChanged;
	}

	public String getPlateRate() {
		return plateRate;
	}

	public void setPlateRate(String plateRate) {
		this.plateRate = plateRate;
	}

	public void setStockPrice(String stockPrice) {
		this.stockPrice = stockPrice;
	}

	public String getStockRate() {
		return stockRate;
	}

	public void setStockRate(String stockRate) {
		this.stockRate = stockRate;
	}
}
