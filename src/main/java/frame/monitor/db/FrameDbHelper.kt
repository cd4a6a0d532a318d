/*
 * Manages the frame_monitor.db SQLite file at schema version 1, where onCreate builds the
 * frame_info, fps_info and calipers_info tables. The companion keeps one process-wide helper plus
 * maps from column names to cursor positions. FrameDao gets the helper through obtainInstance,
 * calls openDatabase for a handle and closeDatabase when finished, and reads cursor values at the
 * mapped positions, so these maps must follow the column order of the CREATE TABLE statements.
 */
package frame.monitor.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class FrameDbHelper(context: Context?, factory: SQLiteDatabase.CursorFactory?) :
  SQLiteOpenHelper(context, DATABASE_NAME, factory, DATABASE_VERSION) {

  private constructor(context: Context?) : this(context, null)

  companion object {
    private var instance: FrameDbHelper? = null

    // Double-checked creation: the lock is taken only while no instance exists. The helper is
    // built from applicationContext, and later calls return that same helper whatever context they
    // pass.
    fun obtainInstance(context: Context): FrameDbHelper {
      if (instance == null) {
        synchronized(FrameDbHelper::class.java) {
          if (instance == null) {
            instance = FrameDbHelper(context.applicationContext)
          }
        }
      }
      return instance!!
    }

    private const val DATABASE_NAME = "frame_monitor.db"
    private const val DATABASE_VERSION = 1

    // Positions equal the column order of the frame_info CREATE TABLE, which a query with a null
    // column list returns.
    val frameColumns = mapOf(
        "id" to 0,
        "scene" to 1,
        "isFirstFrame" to 2,
        "durationFrameTotal" to 3,
        "frameVsyncJitter" to 4,
        "durationFrameInput" to 5,
        "durationAnimation" to 6,
        "durationLayMeasure" to 7,
        "frameDurationDraw" to 8,
        "stackInfo" to 9,
        "level" to 10,
        "createTime" to 11
    )

    private val fpsColumns = mapOf(
        "id" to 0,
        "scene" to 1,
        "dynamicFps" to 2,
        "level" to 3,
        "createTime" to 4
    )

    val caliperColumns = mapOf(
        "id" to 0,
        "recordCount" to 1,
        "durationMean" to 2
    )
  }

  /**
   * Cached handle shared by openDatabase and closeDatabase, both synchronized on this helper.
   */
  @Volatile
  private var database: SQLiteDatabase? = null

  @Synchronized
  fun openDatabase(): SQLiteDatabase {
    var db = database
    // A cached handle that has already been closed is dropped, so a fresh one is opened instead of
    // returning a closed connection.
    if (db?.isOpen != true) {
      db = null
    }
    if (db == null) {
      // writableDatabase creates the file and runs onCreate the first time it is opened.
      db = writableDatabase
      database = db
    }
    return db
  }

  @Synchronized
  fun closeDatabase() {
    if (database != null) {
      database?.close()
      database = null
    }
  }

  /**
   * IF NOT EXISTS turns each statement into a no-op when its table is present. Every id INTEGER
   * PRIMARY KEY column aliases the rowid, so inserts that omit id still get a unique value.
   */
  override fun onCreate(db: SQLiteDatabase) {
    val creatFrameInfoSql =
      "CREATE TABLE IF NOT EXISTS frame_info (" +
          "id INTEGER PRIMARY KEY, " +
          "scene TEXT, " +
          "isFirstFrame LONG, " +
          "durationFrameTotal LONG, " +
          "frameVsyncJitter LONG, " +
          "durationFrameInput LONG, " +
          "durationAnimation LONG, " +
          "durationLayMeasure LONG, " +
          "frameDurationDraw LONG, " +
          "stackInfo TEXT, " +
          "level INTEGER, " +
          "createTime LONG)"

    val creatFpsInfoSql =
      "CREATE TABLE IF NOT EXISTS fps_info (" +
          "id INTEGER PRIMARY KEY, " +
          "scene TEXT, " +
          "dynamicFps FLOAT, " +
          "level INTEGER, " +
          "createTime LONG)"

    val creatCalipersInfoSql =
      "CREATE TABLE IF NOT EXISTS calipers_info (" +
          "id INTEGER PRIMARY KEY," +
          "recordCount INTEGER," +
          "durationMean LONG)"

    db.execSQL(creatFrameInfoSql)
    db.execSQL(creatFpsInfoSql)
    db.execSQL(creatCalipersInfoSql)
  }

  override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
  }
}
