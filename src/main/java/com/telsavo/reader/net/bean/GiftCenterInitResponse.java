/*
 * Holds one page of gift bags with its page number, page count, next-page flag and total count,
 * all as public fields.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的礼包 中心初始化
 */
public class GiftCenterInitResponse implements Serializable{
	private static final long serialVersionUID = -6224468878163862487L;
	
	/** 当前页码 */
	public int pageNum;
	/** 总页数 */
	public int pageCount;
	/** 是否有下一页数据 */
	public boolean hasNext;
	/** 礼包总数 */
	public int giftBagCount;
	/** 返回结果对象列表  */
	public ArrayList<GiftBean> giftBagList;
	
}
