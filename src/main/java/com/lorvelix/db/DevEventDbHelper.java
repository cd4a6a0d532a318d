/*
 * Stores log events as JSON text in the devLog table and reads them back in batches through the
 * helper returned by DbHelper.getInstances. saveEvent inserts one row per event. getEvents returns
 * the content of up to count rows and remembers the id of the last row it read in lastId.
 * deleteUpEvent then deletes every row whose id is at most that value, and reset puts the marker
 * back to "-1". deleteEvent trims the rows with the smallest ids, and deleteExpiredLog drops rows
 * older than five days.
 */
package com.lorvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;

import com.lorvelix.bean.LogEvent;

import java.util.ArrayList;
import java.util.List;

public class DevEventDbHelper implements BaseDbHelper {
    /**
     * Id of the last row handed out by getEvents, kept as text because it is spliced straight into
     * deleteUpEvent's SQL. It is volatile because deleteUpEvent and reset are not synchronized and
     * may run on other threads.
     */
    private volatile String lastId = "-1";
    private final DbHelper instances;

    public DevEventDbHelper(Context context) {
        instances = DbHelper.getInstances(context);
    }

    /**
     * 只删除最上面的几条语句
     *
     * @param count 事件数量
     */
    @Override
    public void deleteEvent(int count) {
        // 如果事件为0,则不进行删除操作
        if (count <= 0) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            // Each write runs in its own transaction, and endTransaction in the finally block
            // commits only if setTransactionSuccessful was reached. Any throw rolls the delete
            // back.
            database = instances.getWritableDatabase();
            database.beginTransaction();
            // The subquery picks the rowids of the count rows with the smallest id. With count 3
            // and ids 5, 7, 9 and 12, rows 5, 7 and 9 are removed.
            String sql = "DELETE FROM devLog WHERE rowid IN (SELECT rowid FROM devLog ORDER BY id LIMIT "
                    + count + ")";
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                // If getWritableDatabase or beginTransaction threw, no transaction is open, so
                // endTransaction is skipped.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 删除过期的日志文件，目前定义的是事件的时间是否在五日之前
     */
    @Override
    public int deleteExpiredLog() {
        // 432000000 ms is 5 × 24 × 3600 × 1000, which is five days. Rows whose timestamp is
        // strictly below now minus that are deleted, and the method returns the number of rows
        // removed, or 0 on failure.
        int num = 0;
        // 之前的日志事件与当前时间相隔5日的日志事件
        long fiveDayAfterTimestamp = System.currentTimeMillis() - 432000000L;

        SQLiteDatabase database = null;
        try {
            database = instances.getWritableDatabase();
            database.beginTransaction();
            num = database.delete("devLog", " timestamp< ?", new String[]{String.valueOf(fiveDayAfterTimestamp)});
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return num;

    }

    @Override
    public boolean deleteUpEvent() {
        SQLiteDatabase database = null;
        try {
            database = instances.getWritableDatabase();
            database.beginTransaction();
            // While lastId is still "-1" (no getEvents call yet, or after reset), this deletes
            // only rows with id ≤ -1.
            database.execSQL("DELETE FROM devLog WHERE id<= " + lastId);
            database.setTransactionSuccessful();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
            // The finally block runs before this return, rolling back the uncommitted delete, so
            // false means nothing was removed.
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public int getEventCount() {
        int cnt = 0;
        SQLiteDatabase database;
        Cursor cursor = null;
        try {
            database = instances.getReadableDatabase();
            // The count is the size of a full-table cursor. Any error yields 0.
            cursor = database.rawQuery("SELECT * FROM devLog", null);
            cnt = cursor.getCount();
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return cnt;
    }

    /**
     * 仅仅是获取一些事件
     *
     * @param count 事件数量
     * @return 获取到的事件
     */
    @Override
    public synchronized List<String> getEvents(int count) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = instances.getReadableDatabase();
            // SQLite treats LIMIT 0 as no rows, which leaves lastId unchanged, and treats a
            // negative LIMIT as no limit. Rows come back in the order the query yields them, since
            // no ORDER BY is given.
            String sql = "SELECT * FROM devLog LIMIT " + count;
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Only the final row of this read sets lastId, so a following deleteUpEvent covers
                // the ids up to the one returned last.
                if (cursor.isLast()) {
                    lastId = cursor.getString(cursor.getColumnIndex("id"));
                }
                list.add(cursor.getString(cursor.getColumnIndex("content")));
            }
        } catch (SQLiteDatabaseCorruptException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }

    @Override
    public void reset() {
        // Sets the marker back to "-1", so a deleteUpEvent issued afterwards matches only ids ≤
        // -1.
        lastId = "-1";
    }

    /**
     * 保存一条事件
     */
    @Override
    public synchronized void saveEvent(LogEvent event) {
        SQLiteDatabase database = null;
        try {
            database = instances.getWritableDatabase();
            database.beginTransaction();
            long timestamp = event.getTimestamp();
            ContentValues values = new ContentValues();
            values.put("content", event.getContentJson().toString());
            // A missing or non-positive event time is replaced by the insert time. For example,
            // getTimestamp() 0 stores System.currentTimeMillis().
            values.put("timestamp", timestamp <= 0 ? System.currentTimeMillis() : timestamp);
            database.insert("devLog", null, values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public synchronized void saveEvents(List<LogEvent> eventList) {
    }
}
