/*
 * Holds one coupon record: an owner id, a name, face, remaining and used values, an
 * end-of-validity string and an expiry type code. Each field is stored and returned unchanged.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 *
 * 优惠券VO
 *
 *
 */
public class CouponAcquireBean implements Serializable {

	/** Id */
	private int userId;

	/** 优惠券名称 */
	private String couponName;

	/** 面值 */
	private int faceValue;

	/** 剩余面值 */
	private int leaveValue;

	/** 已使用面值 */
	private int usedValue;

	/** 失效日期 */
	private String validTimeEndStr;

	/** 失效类型 */
	private int expireType;


	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public int getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(int faceValue) {
		this.faceValue = faceValue;
	}

	/**
	 * No check ties the three values together, and each setter stores its value alone. With a face
	 * value of 100 and 30 used, the remaining value is 70 only if a caller sets it so.
	 */
	public int getLeaveValue() {
		return leaveValue;
	}

	public void setLeaveValue(int leaveValue) {
		this.leaveValue = leaveValue;
	}

	public int getUsedValue() {
		return usedValue;
	}

	public void setUsedValue(int usedValue) {
		this.usedValue = usedValue;
	}

	/**
	 * Kept as preformatted text; nothing here parses it into a date.
	 */
	public String getValidTimeEndStr() {
		return validTimeEndStr;
	}

	public void setValidTimeEndStr(String validTimeEndStr) {
		this.validTimeEndStr = validTimeEndStr;
	}

	public int getExpireType() {
		return expireType;
	}

	public void setExpireType(int expireType) {
		this.expireType = expireType;
	}

}
