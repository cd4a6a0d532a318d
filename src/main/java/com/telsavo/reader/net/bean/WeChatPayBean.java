/*
 * Holds a prepay response for starting a payment. It carries the separate app-side payment fields,
 * a payment request string and an order id. Every field has a getter and setter. orderId is a
 * boxed Integer, so it reads null where the response has none.
 */
package com.telsavo.reader.net.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 预下单结果：微信支付参数（package 字段以 packageValue 存放），或支付宝下单串；orderId 供结果查询
 */
public class WeChatPayBean implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Gson maps the JSON key "package" to this field, because package is a Java keyword and cannot
     * be a field name.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * Kept as a string rather than a number, so the value is passed on exactly as received.
     */
    private String timestamp;
    private String sign;
    private Integer orderId;
    private String alipayRequestString;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getAlipayRequestString() {
        return alipayRequestString;
    }

    public void setAlipayRequestString(String alipayRequestString) {
        this.alipayRequestString = alipayRequestString;
    }
}
