/*
 * A priced summary for ordering a range of chapters. It holds coupon balance, free, login and
 * member flags, the already ordered list, totals, and a remaining unit count. It extends the raw
 * `ZHResponse`, and `ZHRequFactory.createBatchChapter` parses it as the payload of
 * `ZHResponse<BatchChapterBean>`.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class BatchChapterBean extends ZHResponse implements Serializable{

    /**
     * Because -1 is the marker for no coupons, callers must test for it before treating the value
     * as a count.
     */
    private int coupon;//剩余点券，-1代表没有
    private boolean free;// 是否免费
    private boolean login; // 是否登录
    private boolean member;//是否会员
    private List<OrderBatchListBean> orderBatchList;//已经预订的章节
    /**
     * The total is a float here, while `BalanceBean` keeps prices as doubles.
     */
    private float totalPrice;// 总价
    /**
     * `totalNeedBuyCount` and `totalOrderedCount` are separate counts, and nothing links them to
     * the size of `orderBatchList`.
     */
    private int totalNeedBuyCount;//总共需要购买的章节
    private int totalOrderedCount;//总共已经预订的章节数
    /**
     * Stored as a long and returned unchanged.
     */
    private long leaveUnit;          //点券VIP队列中余量

    public long getLeaveUnit() {
        return leaveUnit;
    }

    public void setLeaveUnit(long leaveUnit) {
        this.leaveUnit = leaveUnit;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public List<OrderBatchListBean> getOrderBatchList() {
        return orderBatchList;
    }

    public void setOrderBatchList(List<OrderBatchListBean> orderBatchList) {
        this.orderBatchList = orderBatchList;
    }

    public int getTotalOrderedCount() {
        return totalOrderedCount;
    }

    public void setTotalOrderedCount(int totalOrderedCount) {
        this.totalOrderedCount = totalOrderedCount;
    }

    public int getTotalNeedBuyCount() {
        return totalNeedBuyCount;
    }

    public void setTotalNeedBuyCount(int totalNeedBuyCount) {
        this.totalNeedBuyCount = totalNeedBuyCount;
    }


    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

}
