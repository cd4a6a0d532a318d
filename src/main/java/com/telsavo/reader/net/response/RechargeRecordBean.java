/*
 * Holds one page of recharge records with a page size, page count and a list of the nested
 * RechargeRecord type. The counts are stored as given and are not checked against the list's size.
 * RechargeRecord is a non-static inner class with only a five-argument constructor, so each record
 * needs an enclosing RechargeRecordBean instance to be created.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

/**充值记录*/
public class RechargeRecordBean implements Serializable{
    private int pageSize; // 页面大小
    private int pageCount; // 页面总数
    /**
     * Null until setResultList is called. The reference is returned and stored without copying.
     */
    private List<RechargeRecord> resultList; // 列表


    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<RechargeRecord> getResultList() {
        return resultList;
    }

    public void setResultList(List<RechargeRecord> resultList) {
        this.resultList = resultList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public class RechargeRecord {

        private long userId; // 用户id
        private float payAmount; // 支付金额
        private int chargeUnit; // 充值的币种
        private int chargeType; // 充值渠道(1:微信，2:支付宝，3:小额储值)
        private int platform;//充值平台:1:Ios。2:Android
        /**
         * Kept as text. Nothing here parses it or applies a time zone.
         */
        private String chargeTimeStr; // 充值开始时间

        /**
         * Takes platform first, then amount, unit, type and time, which differs from the field
         * declaration order. userId is not a parameter, so it stays 0 until setUserId is called.
         */
        public RechargeRecord(int platform, float payAmount, int chargeUnit, int chargeType, String chargeTimeStr) {
            this.platform = platform;
            this.payAmount = payAmount;
            this.chargeUnit = chargeUnit;
            this.chargeType = chargeType;
            this.chargeTimeStr = chargeTimeStr;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public float getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(float payAmount) {
            this.payAmount = payAmount;
        }

        public int getChargeUnit() {
            return chargeUnit;
        }

        public void setChargeUnit(int chargeUnit) {
            this.chargeUnit = chargeUnit;
        }

        public int getChargeType() {
            return chargeType;
        }

        public void setChargeType(int chargeType) {
            this.chargeType = chargeType;
        }

        public String getChargeTimeStr() {
            return chargeTimeStr;
        }

        public void setChargeTimeStr(String chargeTimeStr) {
            this.chargeTimeStr = chargeTimeStr;
        }

        public int getPlatform() {
            return platform;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }
    }
}
