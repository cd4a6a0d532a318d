/*
 * Serializable holder for per-user notification and unread counters, each 0 until set.
 * isHasMessage and toString both use the same five counters and leave out newGiftBag and
 * personalCenterMsg.
 */
package com.telsavo.reader.model;

import java.io.Serializable;

public class UserInfoCount implements Serializable{

	/**
	 * 论坛评论
	 */
	private int forumMsgReply;
	/**
	 * 论坛点赞
	 */
	private int forumMsgUpVote;

	/**
	 * 论坛系统
	 */
	private int forumMsgSystem;
	/**
	 * 全部未读消息个数
	 */
	private int msgUnRead;
	/**
	 * 用户未读消息
	 */
	private int userMsgUnRead;

	/**
	 * 新礼包个数
	 */
	private int newGiftBag;

	/**
	 * 个人中心通知
	 */
	private int personalCenterMsg;
	
	public int getForumMsgReply() {
		return forumMsgReply;
	}

	public void setForumMsgReply(int forumMsgReply) {
		this.forumMsgReply = forumMsgReply;
	}

	public int getForumMsgSystem() {
		return forumMsgSystem;
	}

	public void setForumMsgSystem(int forumMsgSystem) {
		this.forumMsgSystem = forumMsgSystem;
	}

	public int getForumMsgUpVote() {
		return forumMsgUpVote;
	}

	public void setForumMsgUpVote(int forumMsgUpVote) {
		this.forumMsgUpVote = forumMsgUpVote;
	}

	public int getMsgUnRead() {
		return msgUnRead;
	}

	public void setMsgUnRead(int msgUnRead) {
		this.msgUnRead = msgUnRead;
	}

	public int getUserMsgUnRead() {
		return userMsgUnRead;
	}

	public void setUserMsgUnRead(int userMsgUnRead) {
		this.userMsgUnRead = userMsgUnRead;
	}

	public int getNewGiftBag() {
		return newGiftBag;
	}

	public void setNewGiftBag(int newGiftBag) {
		this.newGiftBag = newGiftBag;
	}

	public int getPersonalCenterMsg() {
		return personalCenterMsg;
	}

	public void setPersonalCenterMsg(int personalCenterMsg) {
		this.personalCenterMsg = personalCenterMsg;
	}

	@Override
	public String toString() {
		return "UserInfoCount{" +
				"forumMsgReply=" + forumMsgReply +
				", forumMsgUpVote=" + forumMsgUpVote +
				", forumMsgSystem=" + forumMsgSystem +
				", msgUnRead=" + msgUnRead +
				", userMsgUnRead=" + userMsgUnRead +
				'}';
	}

	/**
	 * Sums the five counters and reports whether the total is positive, e.g. msgUnRead 2 with the
	 * rest 0 gives true. newGiftBag and personalCenterMsg do not count.
	 */
	public boolean isHasMessage() {
		return getForumMsgReply() + getForumMsgSystem() + getForumMsgUpVote() +getMsgUnRead()+getUserMsgUnRead() > 0;
	}
}
