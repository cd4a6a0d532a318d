package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * Record of one vote: voter id, book id and name, vote count, a preformatted time string and an
 * int type. It has plain accessors and no validation.
 */
public class VoteRecordBean implements Serializable {
    /**
     * The same value as VoteIncomeRecordBean's id. Ids are compared only within one class, so
     * sharing the number has no effect.
     */
    private static final long serialVersionUID = 2191506373404293314L;

    private long userId;
    /**
     * A long, unlike the int bookId in TomeBean; code moving ids between them must watch for
     * narrowing.
     */
    private long bookId;
    private String bookName;
    private int voteNum;
    /**
     * Kept as a ready-to-show string, so no date parsing happens here.
     */
    private String voteTimeStr;
    /**
     * An int code that defaults to 0 when unset; any value is stored unchecked.
     */
    private int type;

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public int getVoteNum() {
        return voteNum;
    }

    public String getVoteTimeStr() {
        return voteTimeStr;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public void setVoteTimeStr(String voteTimeStr) {
        this.voteTimeStr = voteTimeStr;
    }
}
