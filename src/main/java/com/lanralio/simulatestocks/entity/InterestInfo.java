/*
 * Holds one investment adviser's profile: identity and certificate details, employer, location,
 * photo, introduction and tags, counts of successes and failures, and a yearly yield kept as text.
 * Every field has a plain getter and setter with no checks, so values are stored exactly as given,
 * nulls included. The class is Serializable, so a whole profile can be put into an Intent or
 * Bundle and read back on the other side.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

/**
 * 投资顾问信息
 */
public class InterestInfo implements Serializable {

	/**
	 * Declared explicitly, so adding or removing fields does not by itself make older serialized
	 * profiles unreadable; fields missing from the stream are read as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int certifyId;
	private String certifyName;
	private String certifyNo;
	private String city;
	private String employDate;
	private String iaId;
	private String iaName;
	private String idCardNo;
	private String idName;
	private String intro;
	private String moble;
	private String organizationName;
	private String photoUrl;
	private int positionId;
	private String province;
	private String sex;
	/**
	 * sgFailure and sgSuccess are separate counts with no total stored, so a reader works out any
	 * share itself; for example, 3 successes and 1 failure give 3 of 4.
	 */
	private int sgFailure;
	private int sgSuccess;
	private String signature;
	private String simUid;
	private String tags;
	/**
	 * Kept as a String, not a number, so formatting such as a "%" sign is left to the code that
	 * displays it.
	 */
	private String yearYield;
	private boolean flag;

	public int getCertifyId() {
		return certifyId;
	}

	public void setCertifyId(int certifyId) {
		this.certifyId = certifyId;
	}

	public String getCertifyName() {
		return certifyName;
	}

	public void setCertifyName(String certifyName) {
		this.certifyName = certifyName;
	}

	public String getCertifyNo() {
		return certifyNo;
	}

	public void setCertifyNo(String certifyNo) {
		this.certifyNo = certifyNo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEmployDate() {
		return employDate;
	}

	public void setEmployDate(String employDate) {
		this.employDate = employDate;
	}

	public String getIaId() {
		return iaId;
	}

	public void setIaId(String iaId) {
		this.iaId = iaId;
	}

	public String getIaName() {
		return iaName;
	}

	public void setIaName(String iaName) {
		this.iaName = iaName;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getIdName() {
		return idName;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getMoble() {
		return moble;
	}

	public void setMoble(String moble) {
		this.moble = moble;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getSgFailure() {
		return sgFailure;
	}

	public void setSgFailure(int sgFailure) {
		this.sgFailure = sgFailure;
	}

	public int getSgSuccess() {
		return sgSuccess;
	}

	public void setSgSuccess(int sgSuccess) {
		this.sgSuccess = sgSuccess;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSimUid() {
		return simUid;
	}

	public void setSimUid(String simUid) {
		this.simUid = simUid;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getYearYield() {
		return yearYield;
	}

	public void setYearYield(String yearYield) {
		this.yearYield = yearYield;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
