/*
 * Keeps listen.db, an ORMLite database with three tables: download records per programme episode,
 * collected programmes, and the last episode heard per programme. One helper exists per process,
 * made by getInstance from the application context. Each data method catches SQLException, logs it
 * under TAG and returns 0, null or false (saveListenRecent returns nothing), so a caller cannot
 * tell a failure from an empty result by the return value alone.
 */
package com.telsavo.reader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telsavo.reader.db.po.CollectedProgram;
import com.telsavo.reader.db.po.ListenDownloadInfo;
import com.telsavo.reader.db.po.ListenRecent;

import java.sql.SQLException;
import java.util.List;

/**
 * 听书(节目)数据库: 下载记录、收藏节目、最近收听。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Log tag for every failure caught in this class.
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * File name handed to SQLiteOpenHelper, which opens or creates it in the app's database
     * directory.
     */
    private static final String DATABASE_NAME = "listen.db";
    /**
     * onUpgrade is called only when this number is higher than the version stored in the file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Read and written only inside getInstance, under the class lock.
     */
    private static DatabaseHelper instance;

    /**
     * synchronized so two threads cannot each create a helper; the application context keeps the
     * singleton from holding an activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The null cursor factory means SQLite's default cursors are used.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the file is first created; createTableIfNotExists leaves a table that already
     * exists untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ListenDownloadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CollectedProgram.class);
            TableUtils.createTableIfNotExists(connectionSource, ListenRecent.class);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to create databases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
    }

    /**
     * Integer key matching the generated id of ListenDownloadInfo.
     */
    private Dao<ListenDownloadInfo, Integer> downloadDao() throws SQLException {
        return getDao(ListenDownloadInfo.class);
    }

    /**
     * Long key matching CollectedProgram's fmRadioId id field.
     */
    private Dao<CollectedProgram, Long> collectedDao() throws SQLException {
        return getDao(CollectedProgram.class);
    }

    // ---------------- 下载记录 ----------------

    /**
     * 保存下载记录，同一集已有的记录先被替换。
     */
    public int addListenDownloadInfo(ListenDownloadInfo info) {
        // Deleting first keeps at most one row per fmRadioId and chapterID pair, which the
        // generated id alone would not. The two steps are separate, so if create fails the old row
        // is already gone and 0 comes back; on success create returns 1.
        try {
            deleteListenDownloadInfo(info.getFmRadioId(), info.getChapterID());
            return downloadDao().create(info);
        } catch (SQLException e) {
            Log.e(TAG, "addListenDownloadInfo", e);
            return 0;
        }
    }

    public int deleteListenDownloadInfo(String fmRadioId, String chapterId) {
        try {
            DeleteBuilder<ListenDownloadInfo, Integer> builder = downloadDao().deleteBuilder();
            // Column names are given as strings and must match ListenDownloadInfo's field names,
            // including the capital ID in chapterID.
            builder.where().eq("fmRadioId", fmRadioId).and().eq("chapterID", chapterId);
            // Returns the number of rows removed, 0 when none matched.
            return builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "deleteListenDownloadInfo", e);
            return 0;
        }
    }

    public ListenDownloadInfo getListenDownloadInfo(String fmRadioId, String chapterId) {
        try {
            // queryForFirst gives null when no row matches, the same value returned on error.
            return downloadDao().queryBuilder().where().eq("fmRadioId", fmRadioId)
                    .and().eq("chapterID", chapterId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getListenDownloadInfo", e);
            return null;
        }
    }

    /**
     * 节目的任一条下载记录(用于节目名、主播、封面等)。
     */
    public ListenDownloadInfo getListenDownloadInfo(String fmRadioId) {
        try {
            // No ordering is applied, so which matching row comes back is not fixed.
            return downloadDao().queryBuilder().where().eq("fmRadioId", fmRadioId).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getListenDownloadInfo", e);
            return null;
        }
    }

    public List<ListenDownloadInfo> getListenDownloadInfos(String fmRadioId) {
        try {
            // An empty list means no rows; null means the query failed.
            return downloadDao().queryBuilder().where().eq("fmRadioId", fmRadioId).query();
        } catch (SQLException e) {
            Log.e(TAG, "getListenDownloadInfos", e);
            return null;
        }
    }

    public List<ListenDownloadInfo> getListenDownloadInfos(String fmRadioId, int pageIndex) {
        try {
            // Narrows the programme's records to one pageIndex.
            return downloadDao().queryBuilder().where().eq("fmRadioId", fmRadioId)
                    .and().eq("pageIndex", pageIndex).query();
        } catch (SQLException e) {
            Log.e(TAG, "getListenDownloadInfos", e);
            return null;
        }
    }

    // ---------------- 收藏节目 ----------------

    public int addCollectedProgram(CollectedProgram program) {
        try {
            // createOrUpdate uses fmRadioId as the key, so collecting a programme twice updates
            // its row instead of adding one.
            return collectedDao().createOrUpdate(program).getNumLinesChanged();
        } catch (SQLException e) {
            Log.e(TAG, "addCollectedProgram", e);
            return 0;
        }
    }

    public int deleteCollectedProgram(CollectedProgram program) {
        try {
            // Only the id is used, so the other fields of the passed object do not matter.
            return collectedDao().deleteById(program.getFmRadioId());
        } catch (SQLException e) {
            Log.e(TAG, "deleteCollectedProgram", e);
            return 0;
        }
    }

    public boolean isProgramCollected(long fmRadioId) {
        try {
            // true only when a row with this id exists; a failure also gives false.
            return collectedDao().idExists(fmRadioId);
        } catch (SQLException e) {
            Log.e(TAG, "isProgramCollected", e);
            return false;
        }
    }

    // ---------------- 最近收听 ----------------

    /** 保存节目最近收听的一集(每个节目一行) */
    public void saveListenRecent(ListenRecent recent) {
        try {
            // String key matching ListenRecent's fmRadioId id field.
            Dao<ListenRecent, String> dao = getDao(ListenRecent.class);
            // Inserts the first time and replaces the row for the same fmRadioId later, keeping
            // one row per programme.
            dao.createOrUpdate(recent);
        } catch (SQLException e) {
            Log.e(TAG, "saveListenRecent", e);
        }
    }

    public ListenRecent getListenRecent(String fmRadioId) {
        try {
            Dao<ListenRecent, String> dao = getDao(ListenRecent.class);
            // null when nothing was saved for the programme, and also on error.
            return dao.queryForId(fmRadioId);
        } catch (SQLException e) {
            Log.e(TAG, "getListenRecent", e);
            return null;
        }
    }
}
