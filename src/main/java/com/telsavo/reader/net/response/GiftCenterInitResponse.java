/*
 * One page of gift-bag results: paging counters, a next-page flag, and that page's GiftBean list.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftCenterInitResponse implements Serializable {
	public int pageNum;
	public int pageCount;
	public int giftBagCount;
	public boolean hasNext;
	public ArrayList<GiftBean> giftBagList;
}
