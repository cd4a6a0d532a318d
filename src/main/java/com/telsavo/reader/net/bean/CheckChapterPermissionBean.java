/*
 * Carries the server's answer to a chapter permission check or subscription. It holds a status
 * code to match against the constants here, the user's balance and coupon count, the total price,
 * the remaining read units, cash payment details and coin options. It also holds the book's
 * identity, a free-period end time, an optional fan-level notice and an optional popup.
 * DynamicPayType groups the payment-type codes. Every getter except getCashPriceMsg returns its
 * field unchanged.
 */
package com.telsavo.reader.net.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 校验和订阅章节订阅状态返回
 */
public class CheckChapterPermissionBean implements Serializable {

    private static final long serialVersionUID = 8719494538167939326L;

    /**
     * Starts at 0 and has only a getter, so it stays 0 unless the object is filled from a
     * response.
     */
    private int batchPrice = 0;

    //付费类型
    public interface DynamicPayType {
        /**
         * Fields of an interface are implicitly public static final, so these are compile-time
         * constants that can be used in switch cases.
         */
        int PAY_BY_DAY = 1;//天卡
        int PAY_BY_CHAPTER = 2;//纵币
        int PAY_BY_COUPONS = 3;//抵用券
        int PAY_BY_TIME_MEMBER = 4;//时长会员
    }

    //订阅状态返回值

    //余额为0
    public static final int NO_BALANCE = -2;
    //账户封号&冻结
    public static final int ACCOUNT_FROZEN = -3;
    //权益已过期
    public static final int FREE_BENEFITS_EXPIRE = -4;
    //活动赠送，可全本订阅
    public static final int ACTIVITY_BOOK_SYNC = 6;
    //限免，可整书订阅
    public static final int LIMITED_BOOK_SYNC = 7;
    //整书天卡
    public static final int FREE_DAY_BOOK_VALID = 8;
    //整书券
    public static final int FREE_BY_COUPON_BOOK_VALID = 9;
    //时长会员
    public static final int FREE_BY_TIME_MEMBER = 10;
    //盟主免费
    public static final int FREE_BY_MENG_ZHU = 12;

    private List<CoinBean> coin;
    //用户余额
    private long userBalance;
    //可用抵用券数
    private int coupon;
    //订阅状态
    private int status;
    //支付总金额
    private double totalPrice;
    //剩余阅读单位（天/章）
    private long leaveReadUnit;
    //现金支付方式
    private int cashPayType;
    //现金支付提示文字
    private String cashPriceMsg;

    //粉丝等级升级提示
    private BookFansLevelUpNotice bookFansLevelUpNotice;

    private long bookId;
    private int bookType;
    //免费期限时间戳
    private long freeDayEndTimeStamp;

    private DialogInfo popup;

    public int getBatchPrice() {
        return batchPrice;
    }

    public BookFansLevelUpNotice getBookFansLevelUpNotice() {
        return bookFansLevelUpNotice;
    }

    public long getBookId() {
        return bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public int getCashPayType() {
        return cashPayType;
    }

    public String getCashPriceMsg() {
        // TextUtils.isEmpty is true for both null and "", so both come back as null: "" gives
        // null, while "Pay 6" gives "Pay 6". Callers therefore need only a null check.
        return TextUtils.isEmpty(cashPriceMsg) ? null : cashPriceMsg;
    }

    public List<CoinBean> getCoin() {
        return coin;
    }

    public int getCoupon() {
        return coupon;
    }

    public long getFreeDayEndTimeStamp() {
        return freeDayEndTimeStamp;
    }

    public long getLeaveReadUnit() {
        return leaveReadUnit;
    }

    public DialogInfo getPopup() {
        return popup;
    }

    /**
     * Compare against the negative codes NO_BALANCE, ACCOUNT_FROZEN and FREE_BENEFITS_EXPIRE and
     * against the positive codes defined above. A value outside these has no named constant here.
     */
    public int getStatus() {
        return status;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public long getUserBalance() {
        return userBalance;
    }

    public void setBookFansLevelUpNotice(BookFansLevelUpNotice bookFansLevelUpNotice) {
        this.bookFansLevelUpNotice = bookFansLevelUpNotice;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setCoin(List<CoinBean> coin) {
        this.coin = coin;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public void setLeaveReadUnit(long leaveReadUnit) {
        this.leaveReadUnit = leaveReadUnit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUserBalance(long userBalance) {
        this.userBalance = userBalance;
    }

    /**
     * Static nested popup text holder with no setters, so content and buttonText are set only by
     * deserialization.
     */
    public static class DialogInfo implements Serializable {
        public static final String KEY_DIALOG_TIP = "dialogTipMsg";
        public static final String KEY_DIALOG_BT_TEXT = "dialogBtText";
        private String content;
        private String buttonText;

        public String getButtonText() {
            return buttonText;
        }

        public String getContent() {
            return content;
        }
    }
}
