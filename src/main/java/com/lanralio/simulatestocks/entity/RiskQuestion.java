/*
 * Models one question as a title, a multi flag and an ordered list of QuestOption answers built up
 * through addOption.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 风险测评题目
 */
public class RiskQuestion implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private boolean multi;
	/**
	 * The list is created with the object, so addOption never meets null. QuestOption is
	 * Serializable too, which lets the whole question, options included, be serialized.
	 */
	private ArrayList<QuestOption> options = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMulti() {
		return multi;
	}

	public void setMulti(boolean multi) {
		this.multi = multi;
	}

	/**
	 * Returns the live list itself, so any change a caller makes to it also changes this question.
	 */
	public ArrayList<QuestOption> getOptions() {
		return options;
	}

	public void addOption(QuestOption option) {
		this.options.add(option);
	}

	/**
	 * An index past the end gives null rather than an exception. With 4 options, index 3 returns
	 * the last one and index 4 returns null. A negative index still throws from ArrayList.get.
	 */
	public QuestOption getOptionByIndex(int index) {
		QuestOption option = null;
		if (this.options.size() > index) {
			option = this.options.get(index);
		}
		return option;
	}
}
