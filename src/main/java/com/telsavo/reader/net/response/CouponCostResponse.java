/*
 * Holds one page of coupon spending records with a more-pages flag and the page number, as public
 * fields without accessors.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 优惠券支出记录VO
 *
 *
 */
public class CouponCostResponse implements Serializable {

    public ArrayList<CouponCostBean> resultList;

    public boolean hasNext;

    public int pageNum;

}
