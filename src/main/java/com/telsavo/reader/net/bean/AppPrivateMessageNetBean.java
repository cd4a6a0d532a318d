/*
 * Wraps a list of UserPrivateMsgBean private messages with a mark string, the same shape as the
 * AppMessage wrapper. Both values are kept as given, and the list stays null until set.
 */
package com.telsavo.reader.net.bean;

import com.telsavo.reader.model.UserPrivateMsgBean;

import java.io.Serializable;
import java.util.List;

/**
 * 纵横社区消息
 */
public class AppPrivateMessageNetBean implements Serializable {

	private static final long serialVersionUID = 7356222729808609340L;

	/**
	 *	标记
	 */
	private String mark;

	/**
	 * 私信
	 */
	private List<UserPrivateMsgBean> msgList;

	/**
	 *  标记
	 */
    public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * 私信
	 */
	public List<UserPrivateMsgBean> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<UserPrivateMsgBean> msgList) {
		this.msgList = msgList;
	}
}
