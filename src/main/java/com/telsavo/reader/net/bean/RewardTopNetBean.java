/*
 * Groups a list of RewardTopBean donation entries with a separate myDonate record, an inner
 * UserDonate holding an amount and an order number. Both fields start null and are returned
 * exactly as stored.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class RewardTopNetBean implements Serializable {

    private static final long serialVersionUID = 4709782479544921341L;

    private List<RewardTopBean> donates;

    public List<RewardTopBean> getDonates() {
        return donates;
    }

    public void setDonates(List<RewardTopBean> donates) {
        this.donates = donates;
    }

    private UserDonate myDonate;

    public UserDonate getMyDonate() {
        return myDonate;
    }

    public void setMyDonate(UserDonate myDonate) {
        this.myDonate = myDonate;
    }

    /**
     * As a non-static inner class, each UserDonate keeps a reference to its enclosing
     * RewardTopNetBean, and Java serialization of a UserDonate also writes that enclosing
     * instance.
     */
    public class UserDonate implements Serializable{
        private long amount;
        private int orderNum;

        public long getAmount() {
            return amount;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }
    }
}
