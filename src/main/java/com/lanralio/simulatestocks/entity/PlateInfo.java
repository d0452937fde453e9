package com.lanralio.simulatestocks.entity;

/**
 * 板块信息
 */
public class PlateInfo {

	private String plateName;
	private String plateSymbol;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private String markStockName;
	private String pirceChanged;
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

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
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

	public String getPirceChanged() {
		return pirceChanged;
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

	public String getStockPrice() {
		return stockPrice;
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
