/*
 * Shared int codes; as compile-time constants they are inlined into referencing classes.
 */
package com.lanralio.simulatestocks.entity;

public class ConstantMate {
	
	
	public static final int COMPARE_PROFIT=201;//对比收益
	public static final int OPTION_SUC=211;//操作成功
	public static final int NET_ERROR=400;//网络异常
	
	
}
