/*
 * Groups RecordInfo entries under one date string, in the order addRecord appends them.
 */
package com.lanralio.simulatestocks.entity;

import java.util.ArrayList;

/**
 * 某一日期的调仓(交易)记录
 */
public class StorageRecord {
	private String date;
	/**
	 * The list is created with the object, so addRecord works at once and getRecordSize returns 0
	 * while no record exists.
	 */
	private ArrayList<RecordInfo> records = new ArrayList<>();

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<RecordInfo> getRecords() {
		return records;
	}

	public void addRecord(RecordInfo info) {
		this.records.add(info);
	}

	/**
	 * With 2 records, index 1 gives the second one and index 2 gives null. A negative index throws
	 * from ArrayList.get.
	 */
	public RecordInfo getRecordByIndex(int index) {
		RecordInfo info = null;
		if (this.records.size() > index) {
			info = this.records.get(index);
		}
		return info;
	}

	public int getRecordSize() {
		return this.records.size();
	}
}
