/*
 * Serializable description of one combination: identity and owner ids, capital, idea, style and
 * tag strings, timing, yields, subscription data, names, organization and photo URL. Nearly all
 * values are Strings stored as set, while the int fields (profitStatus, subscribeNum, the success
 * and failure counts, remainDay) read 0 and the booleans read false until set. No method derives
 * one field from another, so yield, totalYield, yearYield and the counts are consistent only as
 * far as whoever fills them keeps them so.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

public class CombinationInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String, so comparing it with CombRecordInfo's int sgId needs String.valueOf or
	 * parsing.
	 */
	private String sgId;
	private String sgName;
	private String sgType;
	private String simUid;
	private String iaId;
	private String initCapital;
	private String sgIdea;
	private String sgStyleIds;
	private String runningTime;
	private String runStatus;
	/**
	 * Any int is accepted with no range enforced, and 0 is both the default and a value that can
	 * be set.
	 */
	private int profitStatus;//盈利状况
	/**
	 * startTime, endTime and overTime are separate Strings, and no format or ordering between them
	 * is enforced.
	 */
	private String startTime;
	private String endTime;
	private String overTime;
	private String targetYield;
	private String endYield;
	private String isFree;
	private String subscribeFee;
	private String signature;
	private String tags;
	private String iaName;//投顾姓名
	private String sgStyleNames;
	/**
	 * The explicit false equals the default, and only setFlag changes it.
	 */
	private boolean flag=false;
	private int subscribeNum;
	/**
	 * The field shares its name with the getter isSubscribed(), which Java allows because fields
	 * and methods live in separate namespaces; the bean property is subscribed, written through
	 * setSubscribed.
	 */
	private boolean isSubscribed;
	private String organization;//机构信息
	private String userPhotoUrl;
	private String certifyName;
	private String yield;//收益率
	private String totalYield;//总收益率
	/**
	 * Independent counters, so a ratio built from sgSuccess and sgFailure must handle both being
	 * 0.
	 */
	private int sgSuccess;//盈利次数
	private int sgFailure;//亏损次数
	private String yearYield;//年收益率
	private String huShen;//沪深指数
	/**
	 * Set directly rather than computed from startTime or endTime, and it reads 0 until set.
	 */
	private int remainDay;//剩余天数
	
	
	public int getRemainDay() {
		return remainDay;
	}
	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}
	public String getHuShen() {
		return huShen;
	}
	public void setHuShen(String huShen) {
		this.huShen = huShen;
	}
	public String getYearYield() {
		return yearYield;
	}
	public void setYearYield(String yearYield) {
		this.yearYield = yearYield;
	}
	public int getSgSuccess() {
		return sgSuccess;
	}
	public void setSgSuccess(int sgSuccess) {
		this.sgSuccess = sgSuccess;
	}
	public int getSgFailure() {
		return sgFailure;
	}
	public void setSgFailure(int sgFailure) {
		this.sgFailure = sgFailure;
	}
	public String getTotalYield() {
		return totalYield;
	}
	public void setTotalYield(String totalYield) {
		this.totalYield = totalYield;
	}
	public String getYield() {
		return yield;
	}
	public void setYield(String yield) {
		this.yield = yield;
	}
	public String getRunStatus() {
		return runStatus;
	}
	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}
	public int getProfitStatus() {
		return profitStatus;
	}
	public void setProfitStatus(int profitStatus) {
		this.profitStatus = profitStatus;
	}
	public String getOverTime() {
		return overTime;
	}
	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public String getSgStyleNames() {
		return sgStyleNames;
	}
	public void setSgStyleNames(String sgStyleNames) {
		this.sgStyleNames = sgStyleNames;
	}
	public String getIaName() {
		return iaName;
	}
	public void setIaName(String iaName) {
		this.iaName = iaName;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}
	public String getCertifyName() {
		return certifyName;
	}
	public void setCertifyName(String certifyName) {
		this.certifyName = certifyName;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getSubscribeNum() {
		return subscribeNum;
	}
	public void setSubscribeNum(int subscribeNum) {
		this.subscribeNum = subscribeNum;
	}
	public boolean isSubscribed() {
		return isSubscribed;
	}
	/**
	 * The parameter shadows the field of the same name, so this. is required; without it the
	 * assignment would write the parameter to itself and leave the field unchanged.
	 */
	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}
	public String getSgId() {
		return sgId;
	}
	public void setSgId(String sgId) {
		this.sgId = sgId;
	}
	public String getSgName() {
		return sgName;
	}
	public void setSgName(String sgName) {
		this.sgName = sgName;
	}
	public String getSgType() {
		return sgType;
	}
	public void setSgType(String sgType) {
		this.sgType = sgType;
	}
	public String getSimUid() {
		return simUid;
	}
	public void setSimUid(String simUid) {
		this.simUid = simUid;
	}
	public String getIaId() {
		return iaId;
	}
	public void setIaId(String iaId) {
		this.iaId = iaId;
	}
	public String getInitCapital() {
		return initCapital;
	}
	public void setInitCapital(String initCapital) {
		this.initCapital = initCapital;
	}
	public String getSgIdea() {
		return sgIdea;
	}
	public void setSgIdea(String sgIdea) {
		this.sgIdea = sgIdea;
	}
	public String getSgStyleIds() {
		return sgStyleIds;
	}
	public void setSgStyleIds(String sgStyleIds) {
		this.sgStyleIds = sgStyleIds;
	}
	public String getRunningTime() {
		return runningTime;
	}
	public void setRunningTime(String runningTime) {
		this.runningTime = runningTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTargetYield() {
		return targetYield;
	}
	public void setTargetYield(String targetYield) {
		this.targetYield = targetYield;
	}
	public String getEndYield() {
		return endYield;
	}
	public void setEndYield(String endYield) {
		this.endYield = endYield;
	}
	/**
	 * Returns a String, not a boolean, so the bean property isFree is textual and callers compare
	 * its contents.
	 */
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	/**
	 * The fee is also a String, with no numeric check and no link to isFree.
	 */
	public String getSubscribeFee() {
		return subscribeFee;
	}
	public void setSubscribeFee(String subscribeFee) {
		this.subscribeFee = subscribeFee;
	}
	
}
