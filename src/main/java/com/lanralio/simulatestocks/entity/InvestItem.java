/*
 * Holds one pickable option as a title string and a boolean flag, which are null and false until
 * their setters run.
 */
package com.lanralio.simulatestocks.entity;

/**
 * 擅长领域选项
 */
public class InvestItem {

	private String title;
	private boolean flag;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
