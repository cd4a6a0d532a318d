package app.pay.params;

import java.lang.ref.Reference;

import app.reader.page.ReadChapterManager;

/**
 * 支付完成后交给 PayCheckFactory 的结果参数：payType 决定执行哪种检查。
 * 1 充值，2 充值并购买章节，3 红包，4 动态支付，5 支付宝，6 微信。
 */
public class PayCheckParams {

    private int payType;
    private int bookId;
    private int chapterId;
    private int payId;
    private Reference<ReadChapterManager> readChapterManagerRef;
    private String preProtocolId;
    private String rewardId;

    public PayCheckParams(int payType) {
        this.payType = payType;
    }

    public PayCheckParams(int payType, String preProtocolId) {
        this.payType = payType;
        this.preProtocolId = preProtocolId;
    }

    public PayCheckParams(int payType, int bookId, int chapterId, int payId, Reference<ReadChapterManager> readChapterManagerRef) {
        this.payType = payType;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.payId = payId;
        this.readChapterManagerRef = readChapterManagerRef;
    }

    public int getPayType() {
        return payType;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public Reference<ReadChapterManager> getReadChapterManagerRef() {
        return readChapterManagerRef;
    }

    public String getPreProtocolId() {
        return preProtocolId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
}
