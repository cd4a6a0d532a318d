/*
 * Reads, writes and maintains the WebView timing table through WebViewDatabaseHelper, with one row
 * per page load keyed by id. Each row also carries a rebootId, which
 * WebViewPerformanceManager.save sets from NetMonitor's start time. Each method fetches the helper
 * singleton, runs one statement, prints and swallows any exception and closes what it opened.
 * Failure therefore shows only as a default result: false, -1, 0, an empty list or an empty bean.
 * toValues and cursorToBean are the two halves of the row mapping, and cursorToCommonBean builds
 * the reduced bean used for filtered listings. Deleting and measuring the database work on its
 * file path from the application context, not through SQL.
 */
package app.net.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.WebViewPerformanceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dramevan.util.NetMonitor;

public class WebViewPerformanceDao {

    /**
     * 删除当前app中对应的数据库文件
     */
    public boolean deleteDatabaseFile() {
        boolean result = false;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            Context context = NetMonitor.getInstance().getApplication();
            // deleteDatabase removes the whole database file rather than its rows; the result
            // stays false when the helper or application is missing or the call throws.
            if (helper != null && context != null) {
                result = context.deleteDatabase(helper.getDatabaseName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteOlderThanReboot(long rebootId) {
        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null) {
                db = helper.getWritableDatabase();
                // Removes rows whose rebootId is below the given one: passing 900 drops rows
                // stamped 500 and keeps rows stamped 900 or later.
                db.delete(WebViewDatabaseHelper.TABLE_NAME, "rebootId<?", new String[] {
                                "" + rebootId
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * 修改整个对象
     */
    public void update(WebViewPerformanceBean bean) {
        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null) {
                db = helper.getWritableDatabase();
                // Matches on id, and toValues writes every column including id, so the stored row
                // takes all of the bean's current values.
                db.update(WebViewDatabaseHelper.TABLE_NAME, toValues(bean), "id=?", new String[] {
                    String.valueOf(bean.getId())
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    public WebViewPerformanceBean findById(String id) {
        // Returned unchanged, as an empty bean, when no row has this id or the helper is missing.
        WebViewPerformanceBean bean = new WebViewPerformanceBean();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null) {
                db = helper.getReadableDatabase();
                cursor =
                                db.query(WebViewDatabaseHelper.TABLE_NAME,
                                                WebViewDatabaseHelper.columns, "id=?",
                                                new String[] {
                                                        id
                                                }, null, null,
                                                null);
                if (cursor.moveToNext()) {
                    bean = cursorToBean(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }

        return bean;
    }

    /**
     * SQLiteDatabase.insert reports a failed insert, such as a duplicate id primary key, by
     * returning -1 rather than throwing, so such a row is silently not added.
     */
    public void insert(WebViewPerformanceBean bean) {
        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null && bean != null) {
                db = helper.getWritableDatabase();
                db.insert(WebViewDatabaseHelper.TABLE_NAME, null, toValues(bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    public List<WebViewPerformanceBean> listAll() {
        List<WebViewPerformanceBean> beans = new ArrayList<WebViewPerformanceBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null) {
                db = helper.getReadableDatabase();
                // With no selection and no ordering, every row comes back in whatever order SQLite
                // returns.
                cursor = db.query(WebViewDatabaseHelper.TABLE_NAME, WebViewDatabaseHelper.columns,
                                null, null, null,
                                null, null);
                while (cursor.moveToNext()) {
                    WebViewPerformanceBean bean = cursorToBean(cursor);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return beans;
    }

    /**
     * 最新重启数据的启动id
     */
    public long latestRebootId() {
        long rebootId = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null) {
                db = helper.getReadableDatabase();
                // Sorting rebootId in descending order puts the largest value first: rows stamped
                // 500 and 900 give 900. An empty table, a missing helper or a failure leaves the
                // result at 0.
                cursor = db.query(WebViewDatabaseHelper.TABLE_NAME, new String[] {
                                "rebootId"
                }, null, null, null,
                                null,
                                "rebootId desc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    rebootId = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return rebootId;
    }

    public List<CommonNetInfoBean> queryByCondition(FilterConfig config) {
        List<CommonNetInfoBean> beans = new ArrayList<CommonNetInfoBean>();
        // A non-negative rebootId limits the results to that one value. A negative one, such as
        // -1, yields "rebootId>=-1", which admits every non-negative rebootId.
        String symbol = config.getRebootId() >= 0 ? "=" : ">=";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            if (helper != null) {
                db = helper.getReadableDatabase();

                // the url filter is bound as an argument instead of being pasted into the SQL
                String whereClause =
                                "rebootId" + symbol
                                                + config.getRebootId() + " AND "
                                                + "totalTime" + ">="
                                                + config.getTimeout() + " AND "
                                                + "url" + " LIKE ?";
                // For rebootId 900, timeout 200 and url "img", the clause is "rebootId=900 AND
                // totalTime>=200 AND url LIKE ?" with the argument "%img%". That selects rows
                // stamped 900 with totalTime of at least 200 whose url contains "img".
                cursor =
                                db.query(WebViewDatabaseHelper.TABLE_NAME,
                                                WebViewDatabaseHelper.columns, whereClause,
                                                new String[] {
                                                        "%" + config.getUrl() + "%"
                                                },
                                                null,
                                                null, null);
                while (cursor.moveToNext()) {
                    CommonNetInfoBean bean = cursorToCommonBean(cursor);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return beans;
    }

    public long databaseFileSize() {
        // -1 stands for an unknown size when the helper or context is missing or a call throws;
        // File.length gives 0 when no file exists yet.
        long size = -1;
        try {
            SQLiteOpenHelper helper = WebViewDatabaseHelper.getInstance();
            Context context = NetMonitor.getInstance().getApplication();
            if (helper != null && context != null) {
                // The path combines the context's database directory with the helper's database
                // name, so the size covers only the main database file.
                File file = context.getDatabasePath(helper.getDatabaseName());
                size = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Reads each field by column name, so the cursor must include every name in
     * WebViewDatabaseHelper.columns.
     */
    public final WebViewPerformanceBean cursorToBean(Cursor cursor) {
        WebViewPerformanceBean bean = new WebViewPerformanceBean();
        bean.setId(cursor.getString(cursor.getColumnIndex("id")));
        bean.setRebootId(cursor.getLong(cursor
                        .getColumnIndex("rebootId")));

        bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        bean.setUserAgent(cursor
                        .getString(cursor
                                        .getColumnIndex("userAgent")));

        bean.setTotalTime(cursor
                        .getLong(cursor
                                        .getColumnIndex("totalTime")));
        bean.setRedirectTime(cursor.getLong(cursor
                        .getColumnIndex("redirectTime")));

        bean.setDNSTime(cursor
                        .getLong(cursor
                                        .getColumnIndex("DNSTime")));
        bean.setConnectTime(cursor.getLong(cursor
                        .getColumnIndex("connectTime")));
        bean.setRequestTime(cursor.getLong(cursor
                        .getColumnIndex("requestTime")));
        bean.setResponseTime(cursor.getLong(cursor
                        .getColumnIndex("responseTime")));
        bean.setDomTime(cursor
                        .getLong(cursor
                                        .getColumnIndex("domTime")));

        bean.setLoadTime(cursor
                        .getLong(cursor
                                        .getColumnIndex("loadTime")));

        bean.setCreateTime(cursor.getLong(cursor
                        .getColumnIndex("createTime")));
        bean.setLoadType(cursor
                        .getInt(cursor
                                        .getColumnIndex("loadType")));
        bean.setStatus(cursor.getInt(cursor
                        .getColumnIndex("status")));

        bean.setSize(cursor.getInt(cursor
                        .getColumnIndex("size")));

        return bean;
    }

    /**
     * Keeps only id, url, totalTime (stored as timeTotal), size, status and createTime, and always
     * sets netInfoType to the fixed value 2.
     */
    public final CommonNetInfoBean cursorToCommonBean(Cursor cursor) {
        CommonNetInfoBean bean = new CommonNetInfoBean();
        bean.setId(cursor.getString(cursor.getColumnIndex("id")));

        bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));

        bean.setTimeTotal(cursor.getLong(cursor
                        .getColumnIndex("totalTime")));

        bean.setSize(cursor.getInt(cursor
                        .getColumnIndex("size")));

        bean.setStatus(cursor.getInt(cursor
                        .getColumnIndex("status")));
        bean.setCreateTime(cursor.getLong(cursor
                        .getColumnIndex("createTime")));
        bean.setNetInfoType(2);
        return bean;
    }

    /**
     * Puts all sixteen table columns, the same set that cursorToBean reads back, so inserts and
     * full-row updates both write every field.
     */
    public ContentValues toValues(WebViewPerformanceBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("rebootId", bean.getRebootId());
        values.put("url", bean.getUrl());
        values.put("userAgent", bean.getUserAgent());

        values.put("redirectTime", bean.getRedirectTime());
        values.put("DNSTime", bean.getDNSTime());
        values.put("connectTime", bean.getConnectTime());
        values.put("requestTime", bean.getRequestTime());
        values.put("responseTime", bean.getResponseTime());
        values.put("domTime", bean.getDomTime());
        values.put("loadTime", bean.getLoadTime());
        values.put("totalTime", bean.getTotalTime());
        values.put("createTime", bean.getCreateTime());

        values.put("size", bean.getSize());
        values.put("status", bean.getStatus());
        values.put("loadType", bean.getLoadType());

        return values;
    }

    /**
     * After the helper's database is closed here, the next getReadableDatabase or
     * getWritableDatabase call on the same helper opens it again.
     */
    public final void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
