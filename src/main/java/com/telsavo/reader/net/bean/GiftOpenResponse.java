/*
 * Holds the list of GiftCenterOpenBean entries as a single public field.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的礼包 开启后返回数据bean
 */
public class GiftOpenResponse implements Serializable {
	private static final long serialVersionUID = 2824436435582844402L;

	public List<GiftCenterOpenBean> bookList;

}
