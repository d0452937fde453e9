/*
 * Holds one combination style or sort option: id, mark, status, title, and two UI flags, one for
 * whether it is checked and one for whether it can still be chosen. It is Serializable, so it can
 * travel in an Intent or Bundle.
 */
package com.lanralio.simulatestocks.combination;

import java.io.Serializable;

/**
 * 组合风格
 */
public class CombStyleItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String signMark;
	private int status;
	private String title;
	/**
	 * Read by SortConditionAdapter to pick the row colour and show the tick.
	 */
	private boolean checked;
	private boolean flag = true;// 可选（最多三个风格时，其余的不可再选）

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSignMark() {
		return signMark;
	}

	public void setSignMark(String signMark) {
		this.signMark = signMark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
