/*
 * Checked exception signalling that storage space has run out, with a fixed message.
 */
package com.lanralio.simulatestocks.exception;

/**
 * 存储空间不足异常
 *
 */
public class OutOfMemoryException extends Exception {
	private static final long serialVersionUID = -1509458990626932582L;

	public OutOfMemoryException() {
		super("存储空间不足");
	}
}
