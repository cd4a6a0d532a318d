/*
 * Opens the app's SQLite file through OrmLite, builds the entity tables on first install and
 * migrates older schemas step by step. Each getter fetches one DAO on first call and caches it in
 * a field, so later calls return that same object. onUpgrade runs, in ascending order, every
 * numbered block whose threshold exceeds the stored version. Most blocks go through addColumn and
 * dropColumn, which probe the column with a one-row select before altering the table, so a
 * repeated step changes nothing.
 */
package com.telsavo.reader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telsavo.reader.db.po.ActivityBook;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.BookGroup;
import com.telsavo.reader.db.po.BookOperation;
import com.telsavo.reader.db.po.LexiconWord;
import com.telsavo.reader.db.po.DallaNixBean;
import com.telsavo.reader.db.po.SearchHistoryWords;
import com.telsavo.reader.db.po.Upgrade;
import com.telsavo.reader.db.po.User;
import com.telsavo.reader.model.UserAddressBean;

import app.data.upgrade.task.book.readpoint.ReadPointUpgradeTask;

import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "data.db";
	/**
	 * Must match the highest threshold in onUpgrade: raising it to 35 without adding an if (oldVer
	 * < 35) block would mark existing installs as version 35 without running any new step.
	 */
	private static final int DATABASE_VERSION = 34;

	/**
	 * DAO caches, each filled by its matching getter on first call; null means the DAO has not
	 * been fetched yet.
	 */
	private Dao mUpgradeDao = null;
	private Dao mBookDao = null;
	private Dao mActivityBook = null;
	private Dao mBookMark = null;
	private Dao mUserAddress = null;
	private Dao searchHistoryWordsDao = null;
	private Dao mBookGroupDao = null;
	private Dao mBookOperationDao = null;



	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public Dao getUpgradeDao() throws SQLException {
		if (mUpgradeDao == null) {
			mUpgradeDao = getDao(Upgrade.class);
		}
		return mUpgradeDao;
	}

	public Dao getBookGroupDao() throws SQLException {
		if (mBookGroupDao == null) {
			mBookGroupDao = getDao(BookGroup.class);
		}
		return mBookGroupDao;
	}

	public Dao getBookDao() throws SQLException {
		if (mBookDao == null) {
			mBookDao = getDao(Book.class);
		}
		return mBookDao;
	}

	public Dao getActivityBook() throws SQLException {
		if (mActivityBook == null) {
			mActivityBook = getDao(ActivityBook.class);
		}
		return mActivityBook;
	}

	/**
	 * Returns the DAO for DallaNixBean, cached in mBookMark; its table is created in onCreate and
	 * at upgrade step 17.
	 */
	public Dao getBookMark() throws SQLException {
		if (mBookMark == null) {
			mBookMark = getDao(DallaNixBean.class);
		}
		return mBookMark;
	}

	public Dao getBookOperationDao() throws SQLException {
		if (mBookOperationDao == null) {
			mBookOperationDao = getDao(BookOperation.class);
		}
		return mBookOperationDao;
	}



	/**
	 * UserAddressBean lives in the model package but is still mapped to a table, created in
	 * onCreate and at upgrade step 18.
	 */
	public Dao getUserAddress() throws SQLException {
		if (mUserAddress == null) {
			mUserAddress = getDao(UserAddressBean.class);
		}
		return mUserAddress;
	}

	public Dao getSearchHotHistoryWordsDao() throws SQLException {
		if (searchHistoryWordsDao == null) {
			searchHistoryWordsDao = getDao(SearchHistoryWords.class);
		}
		return searchHistoryWordsDao;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDb,
			ConnectionSource connectionSource) {
		// Runs only for a new database file; the tables are built straight from the entity
		// classes, so none of the onUpgrade column steps are needed here.
		try {
			Log.e(DbHelper.class.getSimpleName(), " onCreate is execute ");
			// createTable throws if the table already exists, and any SQLException jumps to the
			// catch, skipping every later table in this list.
			TableUtils.createTable(connectionSource, Book.class);
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, Upgrade.class);
			TableUtils.createTable(connectionSource, LexiconWord.class);
			TableUtils.createTable(connectionSource, SearchHistoryWords.class);
			// From here on the IfNotExists variant is used, so an existing table is left as it is
			// instead of raising an error.
			TableUtils.createTableIfNotExists(connectionSource, ActivityBook.class);
			TableUtils.createTableIfNotExists(connectionSource, DallaNixBean.class);
			TableUtils.createTableIfNotExists(connectionSource, UserAddressBean.class);
			TableUtils.createTableIfNotExists(connectionSource, BookGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, BookOperation.class);
		} catch (SQLException e) {
			Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVer, int newVer) {
		// Example: an install at version 27 upgrading to 34 skips every block below 28 and runs
		// blocks 28 through 34 in order, while a version-1 install runs them all.
		Log.e(DbHelper.class.getSimpleName(), " onUpgrade is execute old is "
				+ oldVer + " newVer is " + newVer);
		if (oldVer < 2) {
			addColumn(db, "book", "newChapterCreateTime", "INTEGER");
			addColumn(db, "book", "latestUpdateChapterName", "VARCHAR");
		}
		if (oldVer < 3) {
			addColumn(db, "book", "bookType", "INTEGER");
			addColumn(db, "book", "bookUrl", "VARCHAR");
		}
		if (oldVer < 4) {
			addColumn(db, "book", "addTopTime", "INTEGER DEFAULT -1");
		}
		if (oldVer < 5) {
			addColumn(db, "book", "serialStatus", "INTEGER DEFAULT 0");
		}

		if (oldVer < 6) {
			addColumn(db, "book", "addBookShelfTime", "LONG DEFAULT 0");
		}

		if (oldVer < 7) {
			// The catch only covers the SQLException from the OrmLite table calls, so a failure
			// there is logged and the remaining upgrade blocks still run.
			try {
				addColumn(db, "book", "isHashNewUpdateChapter", "TINYINT");
				TableUtils.createTableIfNotExists(connectionSource,
						LexiconWord.class);
				TableUtils.createTableIfNotExists(connectionSource,
						SearchHistoryWords.class);
			} catch (SQLException e) {
				Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
			}
		}

		if (oldVer < 9) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, ActivityBook.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(oldVer < 10) {
			addColumn(db, "book", "isAutoBuyChapter", "INTEGER DEFAULT 0");
		}
		if(oldVer < 11){
			try {
				TableUtils.createTableIfNotExists(connectionSource, SearchHistoryWords.class);
			} catch (SQLException e) {
				Log.e(DbHelper.class.getName(), "Unable to create datbases", e);
			}
		}
		if(oldVer < 12){
			addColumn(db, "book", "description", "VARCHAR");
		}
		if(oldVer < 13){
			addColumn(db, "book", "isBuiltInBook", "INTEGER DEFAULT 0");
		}
		if(oldVer < 14){
			addColumn(db, "book", "authorization", "INTEGER DEFAULT 0");
			addColumn(db, "book", "female", "INTEGER DEFAULT 0");
		}
		if(oldVer < 15){
			addColumn(db, "book", "wishWord", "VARCHAR");
			addColumn(db, "book", "isBanned", "INTEGER DEFAULT 0");
			addColumn(db, "book", "zhBook", "INTEGER DEFAULT 0");
		}
		if (oldVer < 16){
			addColumn(db, "book", "remoteRollUpdateTime", "LONG DEFAULT 0");
		}

		if (oldVer < 17){
			try {
				TableUtils.createTableIfNotExists(connectionSource, DallaNixBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (oldVer < 18){
			try {
				TableUtils.createTableIfNotExists(connectionSource, UserAddressBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The two new columns are added before the old ones are dropped; a failed drop is only
		// logged, so the upgrade continues either way.
		if (oldVer < 21){
			addColumn(db, "book", "bookFromType", "INTEGER DEFAULT 0");
			addColumn(db, "book", "isOperate", "INTEGER DEFAULT 0");
			dropColumn(db, "book", "isBuiltInBook");
			dropColumn(db, "book", "bookType");
		}
		if (oldVer < 22){
			addColumn(db, "book", "isTeenagerBook", "INTEGER DEFAULT 0");
		}
		if (oldVer < 23){
			addColumn(db, "book", "isTempInBookShelf", "INTEGER DEFAULT 0");
		}
		if (oldVer < 24){
			addColumn(db, "book", "synTime", "LONG DEFAULT -1");
			addColumn(db, "book", "progress", "INTEGER DEFAULT -1");
		}
		if (oldVer < 25){
			addColumn(db, "book", "bookRoleList", "VARCHAR");
		}
		if (oldVer < 26){
			addColumn(db, "book", "freeDayEndTimeStamp", "LONG DEFAULT -1");
		}
		if (oldVer < 27){
			try {
				TableUtils.createTableIfNotExists(connectionSource, BookGroup.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			addColumn(db, "book", "groupName", "VARCHAR ");
			addColumn(db, "book", "keyWords", "VARCHAR");
			addColumn(db, "book", "circleNumber", "LONG DEFAULT 0");
		}
		if (oldVer < 28){
			// bookReadPoint is added to the book table before the task is started, and that order
			// must be kept.
			addColumn(db, "book", "bookReadPoint", "INTEGER DEFAULT 0");
			new ReadPointUpgradeTask().execute();
		}
		if (oldVer < 29){
			dropColumn(db, "book", "female");
			addColumn(db, "book", "site", "INTEGER DEFAULT 0");
		}
		if (oldVer < 30){
			try {
				TableUtils.createTableIfNotExists(connectionSource, BookOperation.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (oldVer < 31){
			addColumn(db, "book", "firstChapterIdNoIntroduction", "LONG DEFAULT -1");
		}

		if (oldVer < 32){
			// Targets the BookOperation table created at step 30, so this block must stay after
			// that one.
			addColumn(db, "BookOperation", "type", "VARCHAR  DEFAULT ''");
		}
		if (oldVer < 33){
			try {
				// onCreate never creates this table; IF EXISTS together with the catch lets
				// installs that lack it pass through.
				db.execSQL("DROP TABLE IF EXISTS UserPrivateMsgBean");
			} catch (Exception e) {
				Log.e(DbHelper.class.getName(), "Unable to drop table UserPrivateMsgBean", e);
			}
		}
		if (oldVer < 34){
			addColumn(db, "book", "hasSideStory", "BOOLEAN DEFAULT 0");
			addColumn(db, "book", "sideStoryTxt", "VARCHAR DEFAULT ''");
			addColumn(db, "book", "fansScoreLevel", "INTEGER DEFAULT 0");
			addColumn(db, "book", "scoreLevelImg", "VARCHAR DEFAULT ''");
		}
	}

	/**
	 * The empty override lets a downgrade open the database with its newer schema unchanged, where
	 * the SQLiteOpenHelper default would throw.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
	}

	// Adds the column only when selecting it fails, i.e. it does not exist yet.
	private void addColumn(SQLiteDatabase sqliteDb, String table, String column, String fieldInfo){
		Cursor cursor;
		try {
			// Example: addColumn(db, "book", "site", "INTEGER DEFAULT 0") runs select site from
			// book limit 0,1; an unknown column fails the query, which lands in the catch and runs
			// alter table book add site INTEGER DEFAULT 0.
			cursor = sqliteDb.rawQuery("select " + column + " from " + table + " limit 0,1", new String[] {});
			// A null cursor is treated as nothing to do, and no ALTER is issued.
			if(cursor == null){
				return;
			}
		} catch (Exception e) {
			// Any exception from the probe triggers the ALTER, but an exception thrown by execSQL
			// here is not caught and propagates to the caller.
			sqliteDb.execSQL("alter table " + table + " add " + column + " " + fieldInfo);
			return;
		}
		// Reached only when the column exists; closing the probe cursor is the only work left, so
		// a second call adds nothing.
		cursor.close();
	}

	// Issues the drop statement only when selecting the column succeeds.
	public static void dropColumn(SQLiteDatabase sqliteDb, String table, String column){
		Cursor cursor;
		try {
			// If the probe fails, the column is taken as already gone and the method returns
			// without trying to drop it.
			cursor = sqliteDb.rawQuery("select " + column + " from " + table + " limit 0,1", new String[] {});
			if(cursor == null){
				return;
			}
		} catch (Exception e) {
			return;
		}
		// The probe cursor is closed before the ALTER so it is not left open.
		cursor.close();
		try {
			// A failure here is logged rather than thrown, so the calling upgrade step goes on and
			// the column remains in place.
			sqliteDb.execSQL("alter table " + table + " drop column " + column);
		} catch (Exception e) {
			Log.e(DbHelper.class.getName(), "Unable to drop column " + column, e);
		}
	}
}
