/*
 * Holds one voting user's nickname, numeric id and image URL as a Serializable bean with plain
 * getters and setters.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class VoteUser implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 6831624910406793818L;

	private String nickName;
	
	private long userId;
	
	private String userImgUrl;

	public String getNickName() {
		return nickName;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	/**
	 * String fields are wrapped in single quotes, so a null nickname prints as 'null'.
	 */
	@Override
	public String toString() {
		return "VoteUser{" +
				"nickName='" + nickName + '\'' +
				", userId=" + userId +
				", userImgUrl='" + userImgUrl + '\'' +
				'}';
	}
}
