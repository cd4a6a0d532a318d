/*
 * Holds a placed order. The class has only getters, so its strings stay null and amount stays 0
 * unless something outside the class assigns them.
 */
package com.telsavo.reader.net;

/**
 * 充值订单：下单接口返回的订单号、金额（元）、商品名和签名，用于发起支付
 */
public class OrderBean {
    private String orderNo;
    private int amount;
    private String goodsName;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public int getAmount() {
        return amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSign() {
        return sign;
    }
}
