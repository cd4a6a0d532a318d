/*
 * Reads and writes captured network records in the table of whatever SQLiteOpenHelper it is given,
 * and finds the table name through TableNamed. Each query or write opens the database from the
 * helper and runs one statement, then closes the database and any cursor in finally. Exceptions
 * are printed and swallowed, so callers get an empty bean, an empty collection, 0, -1 or false
 * instead. Rows become beans through cursorToNetInfo and cursorToCommonInfo, beans become rows
 * through toContentValues, and every bean is tagged by getNetInfoType. File size and deletion go
 * through NetMonitor's application.
 */
package app.net.log;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import net.dramevan.util.NetInfoConverter;
import net.dramevan.util.NetMonitor;

public class NetInfoDao {

    /**
     * May be null; every method checks it before opening the database, and on null returns its
     * empty result.
     */
    public SQLiteOpenHelper helper;

    public NetInfoDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns null for a helper that does not implement TableNamed, such as MockRuleDbHelper; the
     * query and write methods then pass that null on as the table name.
     */
    public final String getTableName2() {
        String tableName = null;
        if (helper instanceof TableNamed) {
            tableName = ((TableNamed) helper).getTableName();
        }
        return tableName;
    }

    /**
     * 按网络ID查询
     */
    public NetInfoBean queryByRequestId(String requestId) {
        // Starts as an empty bean, so a miss, a null helper or a failed query returns a blank
        // NetInfoBean rather than null; only the first matching row is read.
        NetInfoBean info = new NetInfoBean();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            if (helper == null) return info;
            db = helper.getReadableDatabase();
            cursor = db.query(getTableName2(), LogTableSchema.columnNames, "requestId=?", new String[]{requestId}, null, null, null);
            if (cursor.moveToNext()) {
                info = cursorToNetInfo(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return info;
    }

    /**
     * 查询最新的启动ID
     */
    public long queryLatestRebootId() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            if (helper == null) return 0L;
            db = helper.getReadableDatabase();
            // Sorting by rebootId in descending order puts the largest id in the first row; for
            // example, rows with ids 1, 4 and 2 give 4.
            cursor = db.query(getTableName2(), new String[]{"rebootId"}, null, null, null, null, "rebootId desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Returning here still runs the finally block, so the cursor and the database are
                // closed.
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        // Reached on an empty table or a failure, so 0 stands for no recorded boot.
        return 0;
    }

    /**
     * 查询所有网络
     */
    public List<NetInfoBean> queryAll() {
        List<NetInfoBean> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            if (helper == null) return list;
            db = helper.getReadableDatabase();
            // No selection, so every row in the table is converted and held in the returned list.
            cursor = db.query(getTableName2(), LogTableSchema.columnNames, null, null, null, null, null);
            while (cursor.moveToNext()) {
                list.add(cursorToNetInfo(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * 查询所有网络的简要信息
     *
     * @param filterConfig     过滤条件
     */
    public List<CommonNetInfoBean> queryCommonList(FilterConfig filterConfig) {
        List<CommonNetInfoBean> list = new ArrayList<>();
        // A non-negative rebootId selects exactly that boot; a negative one turns the test into
        // rebootId>= that value, so -1 gives rebootId>=-1 and matches every row whose id is at
        // least -1.
        String symbol = filterConfig.getRebootId() >= 0 ? "=" : ">=";
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            if (helper == null) return list;
            db = helper.getReadableDatabase();
            // The numeric limits are written straight into the where clause, each as a lower
            // bound, and timeout is compared with costTime. Only the url is bound, as a substring
            // match. For example, url "api" with status 0, size 0 and timeout 0 keeps every row
            // whose url contains "api".
            cursor = db.query(getTableName2(), LogTableSchema.columnNames
                    , "rebootId" + symbol + filterConfig.getRebootId() +
                            " AND status>=" + filterConfig.getStatus() +
                            " AND size>=" + filterConfig.getSize() +
                            " AND costTime>=" + filterConfig.getTimeout() +
                            " AND url LIKE ?", new String[]{"%" + filterConfig.getUrl() + "%"}, null, null, null);
            while (cursor.moveToNext()) {
                list.add(cursorToCommonInfo(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * 查询启动了多少次
     */
    public Map<Long, Long> queryRebootTimes() {
        Map<Long, Long> map = new HashMap<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            if (helper == null) return map;
            db = helper.getReadableDatabase();
            // Grouping by rebootId with min(createTime) gives one row per boot holding its
            // earliest record time; a boot 2 with records at 100 and 250 yields key 2 with value
            // 100.
            cursor = db.rawQuery("select rebootId , min(createTime) as createTime from " + getTableName2() + " " +
                    "group by rebootId", null);
            while (cursor.moveToNext()) {
                putRebootTime(cursor, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
            closeCursor(cursor);
        }

        return map;
    }

    /**
     * 插入网络数据
     */
    public void insert(NetInfoBean info) {
        SQLiteDatabase db = null;
        try {
            // A null bean or a null helper makes this a no-op; the bean's own rebootId is stored
            // as given.
            if (helper != null && info != null) {
                db = helper.getWritableDatabase();
                ContentValues values = toContentValues(info);
                db.insert(getTableName2(), null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Reads the summary fields of the current row by column name, so the order of the projection
     * does not matter; requestId becomes the bean's id.
     */
    public final CommonNetInfoBean cursorToCommonInfo(Cursor cursor) {
        CommonNetInfoBean commonInfo = new CommonNetInfoBean();
        commonInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        commonInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        commonInfo.setId(cursor.getString(cursor.getColumnIndex("requestId")));
        commonInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        commonInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        commonInfo.setTimeTotal(cursor.getLong(cursor.getColumnIndex("timeTotal")));
        commonInfo.setNetInfoType(getNetInfoType());
        return commonInfo;
    }

    // 3: mock database, 1: online database, 0: other
    public final int getNetInfoType() {
        // Decided by the helper's class at call time, so every bean from one DAO gets the same
        // type.
        return helper instanceof MockDatabaseHelper ? 3 : (helper instanceof NetDatabaseHelper ? 1 : 0);
    }

    /**
     * 更新记录
     */
    public void update(NetInfoBean info) {
        SQLiteDatabase db = null;
        try {
            if (helper != null) {
                db = helper.getWritableDatabase();
                // A null info throws here, inside the try, and is only printed. Rows are matched
                // by requestId, and any map column left out of the values keeps its stored text.
                ContentValues values = toContentValues(info);
                db.update(getTableName2(), values, "requestId=?", new String[]{info.getRequestId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Rebuilds the full bean from the current row. The three map columns hold JSON text written by
     * toContentValues and are turned back into maps by NetInfoConverter.parseJsonMap.
     */
    public final NetInfoBean cursorToNetInfo(Cursor cursor) {
        NetInfoBean netInfoBean = new NetInfoBean();
        netInfoBean.setContentType(cursor.getString(cursor.getColumnIndex("contentType")));
        netInfoBean.setCostTime(cursor.getLong(cursor.getColumnIndex("costTime")));
        netInfoBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        netInfoBean.setHost(cursor.getString(cursor.getColumnIndex("host")));
        netInfoBean.setMethod(cursor.getString(cursor.getColumnIndex("method")));
        netInfoBean.setRebootId(cursor.getLong(cursor.getColumnIndex("rebootId")));
        netInfoBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));

        netInfoBean.setRequestBodyMap(NetInfoConverter.parseJsonMap(cursor.getString(cursor.getColumnIndex("requestBodyMap"))));
        netInfoBean.setRequestHeadersMap(NetInfoConverter.parseJsonMap(cursor.getString(cursor.getColumnIndex("requestHeadersMap"))));
        netInfoBean.setResponseHeadersMap(NetInfoConverter.parseJsonMap(cursor.getString(cursor.getColumnIndex("responseHeadersMap"))));
        netInfoBean.setRequestId(cursor.getString(cursor.getColumnIndex("requestId")));
        netInfoBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        netInfoBean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        netInfoBean.setResponseBody(cursor.getString(cursor.getColumnIndex("responseBody")));

        netInfoBean.setTimeConnect(cursor.getLong(cursor.getColumnIndex("timeConnect")));
        netInfoBean.setTimeDNS(cursor.getLong(cursor.getColumnIndex("timeDNS")));
        netInfoBean.setTimeTotal(cursor.getLong(cursor.getColumnIndex("timeTotal")));
        netInfoBean.setTimeRequestBody(cursor.getLong(cursor.getColumnIndex("timeRequestBody")));
        netInfoBean.setTimeRequestHeaders(cursor.getLong(cursor.getColumnIndex("timeRequestHeaders")));
        netInfoBean.setTimeResponseBody(cursor.getLong(cursor.getColumnIndex("timeResponseBody")));
        netInfoBean.setTimeSecureConnect(cursor.getLong(cursor.getColumnIndex("timeSecureConnect")));
        netInfoBean.setTimeResponseHeaders(cursor.getLong(cursor.getColumnIndex("timeResponseHeaders")));

        netInfoBean.setReadTimeoutMillis(cursor.getInt(cursor.getColumnIndex("readTimeoutMillis")));
        netInfoBean.setConnectTimeoutMillis(cursor.getInt(cursor.getColumnIndex("connectTimeoutMillis")));
        netInfoBean.setWriteTimeoutMillis(cursor.getInt(cursor.getColumnIndex("writeTimeoutMillis")));
        netInfoBean.setNetInfoType(getNetInfoType());
        return netInfoBean;
    }

    /**
     * Called once per grouped row, so each rebootId appears once; a repeated key would overwrite
     * the earlier time. Returns the same map it was given.
     */
    public final Map<Long, Long> putRebootTime(Cursor cursor, Map<Long, Long> map) {
        map.put(cursor.getLong(cursor.getColumnIndex("rebootId")), cursor.getLong(cursor.getColumnIndex("createTime")));
        return map;
    }

    /**
     * Copies every scalar field, including curl. The three maps are stored as JSON object text
     * only when they are non-null; otherwise their keys are left out.
     */
    public final ContentValues toContentValues(NetInfoBean info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("requestId", info.getRequestId());
        contentValues.put("rebootId", info.getRebootId());
        contentValues.put("url", info.getUrl());
        contentValues.put("host", info.getHost());
        contentValues.put("method", info.getMethod());
        // Leaving the key out means an insert stores the column default and an update leaves the
        // stored value untouched.
        if (info.getRequestHeadersMap() != null) {
            JSONObject jsonObject = new JSONObject(info.getRequestHeadersMap());
            contentValues.put("requestHeadersMap", jsonObject.toString());
        }
        if (info.getRequestBodyMap() != null) {
            JSONObject jsonObject = new JSONObject(info.getRequestBodyMap());
            contentValues.put("requestBodyMap", jsonObject.toString());
        }
        contentValues.put("status", info.getStatus());
        contentValues.put("size", info.getSize());
        contentValues.put("costTime", info.getCostTime());
        contentValues.put("contentType", info.getContentType());
        contentValues.put("responseBody", info.getResponseBody());
        if (info.getResponseHeadersMap() != null) {
            JSONObject jsonObject = new JSONObject(info.getResponseHeadersMap());
            contentValues.put("responseHeadersMap", jsonObject.toString());
        }
        contentValues.put("createTime", info.getCreateTime());
        contentValues.put("curl", info.getCurl());


        contentValues.put("timeTotal", info.getTimeTotal());
        contentValues.put("timeDNS", info.getTimeDNS());
        contentValues.put("timeSecureConnect", info.getTimeSecureConnect());
        contentValues.put("timeConnect", info.getTimeConnect());
        contentValues.put("timeRequestHeaders", info.getTimeRequestHeaders());
        contentValues.put("timeRequestBody", info.getTimeRequestBody());
        contentValues.put("timeResponseHeaders", info.getTimeResponseHeaders());
        contentValues.put("timeResponseBody", info.getTimeResponseBody());

        contentValues.put("connectTimeoutMillis", info.getConnectTimeoutMillis());
        contentValues.put("readTimeoutMillis", info.getReadTimeoutMillis());
        contentValues.put("writeTimeoutMillis", info.getWriteTimeoutMillis());
        return contentValues;
    }

    public long getDatabaseSize() {
        // -1 means no helper, no application or a failure; a missing database file gives 0,
        // because File.length returns 0 for it.
        long size = -1;
        try {
            Application application = NetMonitor.getInstance().getApplication();
            if (helper != null && application != null) {
                // Resolves the file from the helper's own database name, so the same DAO code
                // sizes whichever database it wraps.
                File file = application.getDatabasePath(helper.getDatabaseName());
                size = file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public boolean deleteDatabase() {
        boolean successful = false;
        try {
            Application application = NetMonitor.getInstance().getApplication();
            if (helper != null && application != null) {
                // Context.deleteDatabase removes the file named by the helper and reports whether
                // it succeeded; false also covers a null helper or a null application.
                successful = application.deleteDatabase(helper.getDatabaseName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successful;
    }

    public void deleteByRebootId(long rebootId) {
        SQLiteDatabase db = null;
        try {
            if (helper != null) {
                db = helper.getWritableDatabase();
                // Deletes only boots strictly older than the given id; for example, 5 removes rows
                // with rebootId 0 to 4 and keeps 5 and later.
                db.delete(getTableName2(), "rebootId<?", new String[]{rebootId + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Tolerates null and swallows close errors, so the cleanup in finally never throws past the
     * caller.
     */
    public final void closeDatabase(SQLiteDatabase database) {
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as closeDatabase, applied to cursors.
     */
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
