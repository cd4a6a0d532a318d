/*
 * Holds unread and notification counters as int fields with plain getters and setters, and derives
 * one flag from them. hasNoReadMessage adds seven of the ten counters and reports whether the
 * total is above zero. newGiftBag, personalCenterMsg and deviceGiftBagMsg are left out of that
 * sum, so setting only those leaves the flag false.
 */
package com.telsavo.reader.net.response;

public class MessageDataBean {

	private int msgUnRead;
	private int forumMsgSystem;
	private int forumMsgReply;
	// 身份消息
	private int userMsgUnRead;
	// 新功能礼包图标
	private int newGiftBag;
	// 热帖点赞数
	private int forumMsgUpVote;
	// 个人中心消息点点头图标
	private int personalCenterMsg;
	// 设备激活礼包图标
	private int deviceGiftBagMsg;

	// 评论被赞消息
	private int forumMsgVoted;

	// 被@消息
	private int forumMention;

	public int getMsgUnRead() {
		return msgUnRead;
	}

	public void setMsgUnRead(int msgUnRead) {
		this.msgUnRead = msgUnRead;
	}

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

	public int getNewGiftBag() {
		return newGiftBag;
	}

	public void setNewGiftBag(int newGiftBag) {
		this.newGiftBag = newGiftBag;
	}

	public int getUserMsgUnRead() {
		return userMsgUnRead;
	}

	public void setUserMsgUnRead(int userMsgUnRead) {
		this.userMsgUnRead = userMsgUnRead;
	}

	public int getForumMsgUpVote() {
		return forumMsgUpVote;
	}

	public void setForumMsgUpVote(int forumMsgUpVote) {
		this.forumMsgUpVote = forumMsgUpVote;
	}

	public int getPersonalCenterMsg() {
		return personalCenterMsg;
	}

	public void setPersonalCenterMsg(int personalCenterMsg) {
		this.personalCenterMsg = personalCenterMsg;
	}

	public int getDeviceGiftBagMsg() {
		return deviceGiftBagMsg;
	}

	public void setDeviceGiftBagMsg(int deviceGiftBagMsg) {
		this.deviceGiftBagMsg = deviceGiftBagMsg;
	}

	public int getForumMsgVoted() {
		return forumMsgVoted;
	}

	public void setForumMsgVoted(int forumMsgVoted) {
		this.forumMsgVoted = forumMsgVoted;
	}

	public int getForumMention() {
		return forumMention;
	}

	public void setForumMention(int forumMention) {
		this.forumMention = forumMention;
	}

	/**
	 * Returns true when msgUnRead, forumMsgSystem, forumMsgReply, userMsgUnRead, forumMsgUpVote,
	 * forumMsgVoted and forumMention add up to more than zero. For example, a reply count of 2
	 * with every other counter at 0 sums to 2, giving true. No counter is checked for sign, so a
	 * -2 in one field would cancel that 2 and give false.
	 */
	public boolean hasNoReadMessage() {
		return (getForumMsgVoted() + getForumMsgReply() + getForumMsgSystem() + getForumMsgUpVote()
				+ getUserMsgUnRead() + getMsgUnRead() + getForumMention()) > 0;
	}
}
