/*
 * ORMLite entity for the ActivityBook table that records an activity of a given type on a book for
 * a user, with a status and an expiry timestamp. The static string constants hold the column names
 * used to build queries. equals and hashCode use only userId, bookId and type, so rows that differ
 * just in primary key, status or expiry count as the same.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 活动的图书表
 */
@DatabaseTable(tableName = "ActivityBook")
public class ActivityBook {
    /**
     * 数据库主键,int
     */
    @DatabaseField(generatedId = true)
    private int primaryKey = 1;

    /**
     * 图书ID,int
     */
    @DatabaseField
    private int bookId = -1;

    /**
     * 活动类型,int
     */
    @DatabaseField
    private int type = -1;

    /**
     * 活动状态,int
     */
    @DatabaseField
    private int status = 0;

    /**
     * 用户ID,int
     */
    @DatabaseField
    private int userId = -1;

    /**
     * 活动有效期,long
     */
    @DatabaseField
    private long expiredTimestamp = -1;

    /**
     * Equal to the default value of type, -1.
     */
    public static int SINGLE_TYPE = -1;
    /**
     * 表的数据库列名为userId
     */
    public static String USER_ID = "userId";
    /**
     * 表的数据库列名为bookId
     */
    public static String BOOK_ID = "bookId";
    /**
     * 表的数据库列名为expiredTimestamp
     */
    public static String EXPIRED_TIMESTAMP = "expiredTimestamp";
    /**
     * 表的数据库列名为status
     */
    public static String STATUS = "status";
    /**
     * 表的数据库列名为type
     */
    public static String TYPE = "type";

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test and returns false, so no separate null check
        // is needed.
        if (!(obj instanceof ActivityBook)) {
            return false;
        }

        ActivityBook activityBook = (ActivityBook) obj;
        return
                getUserId() == activityBook.getUserId()
                        && activityBook.getBookId() == getBookId()
                        && activityBook.getType() == getType();
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by mixing the same three fields; for example userId 2,
        // bookId 5, type 1 give (2 * 31 + 5) * 31 + 1 = 2078.
        int result = getUserId();
        result = 31 * result + getBookId();
        result = 31 * result + getType();
        return result;
    }

    public int getBookId() {
        return bookId;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
