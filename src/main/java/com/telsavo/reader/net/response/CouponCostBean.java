package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 * 优惠券支出记录的一条（列表项，字段无人读取）
 */
public class CouponCostBean implements Serializable {
}
