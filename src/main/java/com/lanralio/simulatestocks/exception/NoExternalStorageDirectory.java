/*
 * Checked exception signalling that no external storage card is present, with a fixed message.
 */
package com.lanralio.simulatestocks.exception;

/**
 * 没有存储卡异常
 *
 */
public class NoExternalStorageDirectory extends Exception {
	private static final long serialVersionUID = 4972826457851878371L;

	public NoExternalStorageDirectory() {
		super("没有存储卡");
	}
}
