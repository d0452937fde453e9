/*
 * Bundles the content of one guide page: a title, a description, a sub-description and an int
 * resId. All four are fixed by the constructor, because the class has no setters.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 向导页信息
 */
public class MetaGuide {
	private String title;
	private String descrip;
	private String subDescrip;
	private int resId;

	public MetaGuide(String title, String descrip, String subDescrip, int resId) {
		this.title = title;
		this.descrip = descrip;
		this.subDescrip = subDescrip;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescrip() {
		return descrip;
	}

	public String getSubDescrip() {
		return subDescrip;
	}

	public int getResId() {
		return resId;
	}
}
