/*
 * Pairs an answer text with its score, both fixed at construction. The score is a String, so
 * totals must parse each score before adding.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

/**
 * 风险测评题目选项
 */
public class QuestOption implements Serializable {

	private static final long serialVersionUID = 1L;
	private String answer;
	private String score;

	public QuestOption(String answer, String score) {
		this.answer = answer;
		this.score = score;
	}

	public String getAnswer() {
		return answer;
	}

	public String getScore() {
		return score;
	}
}
