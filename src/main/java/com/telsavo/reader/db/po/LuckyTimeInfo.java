/*
 * ORMLite entity for lucky_time that stores one time value per book, with bookId as the primary
 * key.
 */
package com.telsavo.reader.db.po;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "lucky_time")
public class LuckyTimeInfo {

    @DatabaseField(id = true)
    private int bookId;
    @DatabaseField
    private long time;

    /**
     * No-argument constructor for ORMLite to use when it builds objects from rows.
     */
    LuckyTimeInfo() {
    }

    public LuckyTimeInfo(int bookId, long time) {
        this.bookId = bookId;
        this.time = time;
    }
}
