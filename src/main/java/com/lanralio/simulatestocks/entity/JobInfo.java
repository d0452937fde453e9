/*
 * Serializable position entry holding a positionId, a certifyId of the same int type as
 * CertifyInfo's, a name and a selection flag.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

public class JobInfo implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	private int positionId;
	private int certifyId;
	private String positionName;
	/**
	 * Neither constructor sets it, so each new entry starts unselected until setFlag(true) is
	 * called.
	 */
	private boolean flag=false;
	
	public JobInfo() {
	}

	/**
	 * The arguments follow field order positionId, certifyId, positionName, and swapping the two
	 * ints still compiles.
	 */
	public JobInfo(int positionId, int certifyId, String positionName) {
		super();
		this.positionId = positionId;
		this.certifyId = certifyId;
		this.positionName = positionName;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public int getCertifyId() {
		return certifyId;
	}

	public void setCertifyId(int certifyId) {
		this.certifyId = certifyId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	

}
