/*
 * Holds one page of CouponAcquireBean records with a more-pages flag and the page number, as
 * public fields.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponAcquireResponse implements Serializable {

    public ArrayList<CouponAcquireBean> resultList;

    public boolean hasNext;

    public int pageNum;

}
