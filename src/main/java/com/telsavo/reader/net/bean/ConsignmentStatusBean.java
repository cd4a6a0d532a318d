/*
 * Holds three values read from the server: an on/off flag, a status code and a monthly total.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * @description 书籍代发信息Bean
 */

public class ConsignmentStatusBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape, and any change
     * to the fields alters it.
     */
    private boolean consignmentStatus;//是否开启代发
    private int mtNum;//如果开启代发再看是否明天还有月票,1代表有,2代表无,0代表代发全部完毕
    private int amount;//本月总票数

    public boolean isConsignmentStatus() {
        return consignmentStatus;
    }

    public void setConsignmentStatus(boolean consignmentStatus) {
        this.consignmentStatus = consignmentStatus;
    }

    public int getMtNum() {
        return mtNum;
    }

    public void setMtNum(int mtNum) {
        this.mtNum = mtNum;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
