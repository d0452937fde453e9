/*
 * Ordered list of ExpressInfo entries tagged with an id and a dateKey; the list is owned here,
 * filled by copying in setGroups and exposed live by getGroups.
 */
package com.lanralio.simulatestocks.entity;

import java.util.ArrayList;

public class ExpressGroup {
	private String id;
	private String dateKey;
	private ArrayList<ExpressInfo> groups = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDateKey() {
		return dateKey;
	}

	public void setDateKey(String dateKey) {
		this.dateKey = dateKey;
	}

	public ArrayList<ExpressInfo> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<ExpressInfo> groups) {
		if (this.groups == null) {
			this.groups = new ArrayList<>();
		}
		// Clearing and then copying means later edits to the caller's list don't reach this group,
		// and a null argument just empties it.
		this.groups.clear();
		if (groups != null) {
			this.groups.addAll(groups);
		}
	}

	public void addExpress(ExpressInfo info) {
		if (this.groups != null) {
			this.groups.add(info);
		}
	}

	public void removeExpress(int index) {
		if (this.groups != null) {
			this.groups.remove(index);
		}
	}

	public ExpressInfo getExpressByIndex(int index) {
		ExpressInfo info = null;
		// An index at or past the end returns null instead of throwing.
		if (this.groups != null && this.groups.size() > index) {
			info = this.groups.get(index);
		}
		return info;
	}
}
