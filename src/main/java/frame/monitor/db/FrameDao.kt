/*
 * Stores and reads frame-monitor records in a local SQLite database: per-frame timing rows in
 * frame_info, frame-rate samples in fps_info and one caliper summary row in calipers_info. Every
 * public database method follows the same cycle. Reading the database property opens or reuses the
 * handle cached in FrameDbHelper, the work runs inside try, and finally calls releaseDatabase,
 * which closes that handle again. These methods are @Synchronized on this object, so their open
 * and close steps never interleave. Failures are printed rather than thrown, so callers get an
 * empty list, null, false or 0 instead of an exception.
 */
package frame.monitor.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.frame.model.HandledCalipersInfo as CalipersInfo
import app.frame.model.HandledFPSInfo as FpsInfo
import app.frame.model.HandledFrameInfo as FrameInfo
import app.frame.model.FrameWaring as FrameWarning
import trace.runtime.ActivityTracker

object FrameDao {

  /**
   * Each read calls FrameDbHelper.openDatabase, which returns the cached handle if it is still
   * open and otherwise opens a writable one; since every method closes it in finally, a call
   * normally starts with a fresh handle.
   */
  private val database: SQLiteDatabase
    get() = FrameDbHelper.obtainInstance(ActivityTracker.processContext.appContext)
        .openDatabase()

  // 查询所有的帧率记录
  @Synchronized
  fun queryFrames(scene: String? = null): MutableList<FrameInfo> {
    // If reading fails partway, the rows already added are still returned, e.g. an error while
    // reading the fourth row yields a list of three.
    val frameWarnings: MutableList<FrameInfo> = mutableListOf()
    var cursor: Cursor? = null
    try {
      // A null or empty scene leaves both selection and arguments null, so every frame_info row is
      // returned; otherwise only rows whose scene equals it exactly, bound through the ?
      // placeholder, with no ORDER BY.
      cursor = database.query(
          "frame_info", null,
          if (scene.isNullOrEmpty()) null else "scene = ?",
          if (scene.isNullOrEmpty()) null else arrayOf(scene),
          null, null, null
      )
      // A null column list returns all columns in table order, which is why the fixed positions in
      // FrameDbHelper.frameColumns (id at 0 through createTime at 11) line up with this cursor;
      // any column change in onCreate must be mirrored there.
      while (cursor.moveToNext()) {
        val sceneName =
          cursor.getString(FrameDbHelper.frameColumns["scene"]!!)
        val level =
          cursor.getInt(FrameDbHelper.frameColumns["level"]!!)
        val time =
          cursor.getLong(FrameDbHelper.frameColumns["createTime"]!!)
        // frameValues stores this flag as 1L or 0L, so only 1 maps back to true.
        val isFirstFrame =
          cursor.getLong(FrameDbHelper.frameColumns["isFirstFrame"]!!) == 1L
        val total =
          cursor.getLong(FrameDbHelper.frameColumns["durationFrameTotal"]!!)
        val jitter =
          cursor.getLong(FrameDbHelper.frameColumns["frameVsyncJitter"]!!)
        val input =
          cursor.getLong(FrameDbHelper.frameColumns["durationFrameInput"]!!)
        val animation =
          cursor.getLong(FrameDbHelper.frameColumns["durationAnimation"]!!)
        val layoutMeasure =
          cursor.getLong(FrameDbHelper.frameColumns["durationLayMeasure"]!!)
        val frameDraw =
          cursor.getLong(FrameDbHelper.frameColumns["frameDurationDraw"]!!)
        val stresses =
          cursor.getString(FrameDbHelper.frameColumns["stackInfo"]!!)
        val frameWarning = FrameInfo(
            scene = sceneName,
            level = level,
            createTimeMs = time,
            isFirstFrame = isFirstFrame,
            durationTotalMs = total,
            vsyncJitterMs = jitter,
            durationInputMs = input,
            durationAnimationMs = animation,
            durationLayMeasureMs = layoutMeasure,
            frameDurationDrawMs = frameDraw,
            stacks = stresses
        )
        frameWarnings.add(frameWarning)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // The cursor is closed before releaseDatabase closes the handle it reads from, and both run
      // even when the query throws.
      cursor?.close()
      releaseDatabase()
    }
    return frameWarnings
  }

  // 查询所有的帧率记录
  @Synchronized
  fun queryFrameRecords(scene: String? = null): MutableList<FrameWarning> {
    // Same query, filter and column mapping as queryFrames, but it also reads the id at position 0
    // and builds FrameWarning objects, so callers get each row's primary key with its timings.
    val frameWarnings: MutableList<FrameWarning> = mutableListOf()
    var cursor: Cursor? = null
    try {
      cursor = database.query(
          "frame_info", null,
          if (scene.isNullOrEmpty()) null else "scene = ?",
          if (scene.isNullOrEmpty()) null else arrayOf(scene),
          null, null, null
      )
      while (cursor.moveToNext()) {
        val id =
          cursor.getLong(FrameDbHelper.frameColumns["id"]!!)
        val sceneName =
          cursor.getString(FrameDbHelper.frameColumns["scene"]!!)
        val level =
          cursor.getInt(FrameDbHelper.frameColumns["level"]!!)
        val time =
          cursor.getLong(FrameDbHelper.frameColumns["createTime"]!!)
        val isFirstFrame =
          cursor.getLong(FrameDbHelper.frameColumns["isFirstFrame"]!!) == 1L
        val total =
          cursor.getLong(FrameDbHelper.frameColumns["durationFrameTotal"]!!)
        val jitter =
          cursor.getLong(FrameDbHelper.frameColumns["frameVsyncJitter"]!!)
        val input =
          cursor.getLong(FrameDbHelper.frameColumns["durationFrameInput"]!!)
        val animation =
          cursor.getLong(FrameDbHelper.frameColumns["durationAnimation"]!!)
        val layoutMeasure =
          cursor.getLong(FrameDbHelper.frameColumns["durationLayMeasure"]!!)
        val frameDraw =
          cursor.getLong(FrameDbHelper.frameColumns["frameDurationDraw"]!!)
        val stresses =
          cursor.getString(FrameDbHelper.frameColumns["stackInfo"]!!)
        val frameWarning = FrameWarning(
            id = id,
            scene = sceneName,
            level = level,
            createTimeMs = time,
            isFirstFrame = isFirstFrame,
            durationTotalMs = total,
            vsyncJitterMs = jitter,
            durationInputMs = input,
            durationAnimationMs = animation,
            durationLayMeasureMs = layoutMeasure,
            frameDurationDrawMs = frameDraw,
            stacks = stresses
        )
        frameWarnings.add(frameWarning)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      cursor?.close()
      releaseDatabase()
    }
    return frameWarnings
  }

  // 查询 recordCount 最大的一条记录
  @Synchronized
  fun queryCaliperRecord(): CalipersInfo? {
    // The select list puts id, recordCount and durationMean at positions 0, 1 and 2, matching
    // FrameDbHelper.caliperColumns. Rows written by insertCaliper all use id 1 with
    // replace-on-conflict, so it keeps at most one such row and the ordering and limit pick it.
    val sql = "select calipers.id, " +
        "calipers.recordCount, " +
        "calipers.durationMean " +
        "from calipers_info calipers order by recordCount desc limit 1"
    // Stays null when the table is empty or the query throws.
    var records: CalipersInfo? = null
    var cursor: Cursor? = null
    try {
      cursor = database.rawQuery(sql, null)
      records = cursor.toCalipersRecord()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      cursor?.close()
      releaseDatabase()
    }
    return records
  }


  @Synchronized
  fun insertCaliper(data: CalipersInfo): Boolean {
    var success = false
    try {
      // CONFLICT_REPLACE with the fixed id from caliperValues makes each insert overwrite the
      // previous caliper row instead of adding another; a -1 result means failure and gives false.
      val newRowId = database.insertWithOnConflict(
          "calipers_info",
          null,
          caliperValues(data),
          SQLiteDatabase.CONFLICT_REPLACE
      )
      success = newRowId != -1L
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
    return success
  }

  /**
   * 清空 calipers 记录
   */
  @Synchronized
  fun clearCaliperRecords(): Int {
    try {
      // The where clause "1" is true for every row, so all rows are deleted and their count is
      // returned; finally still closes the handle after that value is computed, and 0 is returned
      // if the delete throws.
      return database.delete("calipers_info", "1", null)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
    return 0
  }

  /**
   * Pins id to 1 so that the replace in insertCaliper keeps a single row.
   */
  private fun caliperValues(data: CalipersInfo): ContentValues {
    return ContentValues().apply {
      put("id", 1)
      put("durationMean", data.durationMeanMs)
      put("recordCount", data.recordCount)
      // Runs after durationMeanMs and recordCount have been put, so the ContentValues already hold
      // both values used by the insert.
      data.recycle()
    }
  }

  @Synchronized
  fun insertFps(data: FpsInfo): Boolean {
    var success = false
    try {
      // fpsValues sets no id, so SQLite assigns the next rowid to the INTEGER PRIMARY KEY; -1 from
      // insert gives false.
      val newRowId = database.insert("fps_info", null, fpsValues(data))
      success = newRowId != -1L
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
    return success
  }

  @Synchronized
  fun insertFpsBatch(set: LinkedHashSet<FpsInfo>) {
    try {
      // let keeps one opened handle for the whole loop instead of reopening it through the
      // property per element. Rows go in one by one in the set's insertion order without a
      // transaction; a row whose insert returns -1 is skipped, the loop goes on, and no per-row
      // result reaches the caller.
      database.let { database ->
        set.forEach { warning ->
          val newRowId = database.insert("fps_info", null, fpsValues(warning))
          // 如果插入不成功，返回-1。如果成功，返回当前行号。
          when {
            newRowId < -1L -> return@forEach
            newRowId == -1L -> return@forEach
            else -> return@forEach
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
  }

  /**
   * 清空帧率记录
   */
  @Synchronized
  fun clearFpsRecords(): Int {
    try {
      // Removes every fps_info row in the same way that clearCaliperRecords clears its table.
      return database.delete("fps_info", "1", null)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
    return 0
  }

  /**
   * Only scene, dynamicFps, level and createTime are set; id is left for SQLite to assign.
   */
  private fun fpsValues(data: FpsInfo): ContentValues {
    return ContentValues().apply {
      put("scene", data.scene)
      put("dynamicFps", data.dynamicFps)
      put("level", data.levelObj.toString())
      put("createTime", data.createTimeMs)
    }
  }

  @Synchronized
  fun insertFrame(data: FrameInfo): Boolean {
    var success = false
    try {
      // Writes one frame_info row with a SQLite-assigned id; returns false when insert reports -1
      // or throws.
      val newRowId = database.insert("frame_info", null, frameValues(data))
      success = newRowId != -1L
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
    return success
  }

  @Synchronized
  fun insertFrameBatch(dataSet: LinkedHashSet<FrameInfo>) {
    try {
      // Mirrors insertFpsBatch for frame_info: one handle for the whole set, rows in iteration
      // order without a transaction, and a failed row does not stop the others.
      database.let { database ->
        dataSet.forEach { warning ->
          val newRowId = database.insert("frame_info", null, frameValues(warning))
          // 如果插入不成功，返回-1。如果成功，返回当前行号。
          when {
            newRowId < -1L -> return@forEach
            newRowId == -1L -> return@forEach
            else -> return@forEach
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
  }

  /**
   * 清空帧记录
   */
  @Synchronized
  fun clearFrameRecords(): Int {
    try {
      // Removes every frame_info row in the same way that clearCaliperRecords clears its table.
      return database.delete("frame_info", "1", null)
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      releaseDatabase()
    }
    return 0
  }


  /**
   * Keys must match the frame_info column names in FrameDbHelper.onCreate; id is not put, so each
   * insert gets a new rowid.
   */
  private fun frameValues(data: FrameInfo): ContentValues {
    return ContentValues().apply {
      put("scene", data.scene)
      // This 1L/0L encoding is what both query methods decode with == 1L.
      put("isFirstFrame", if (data.isFirstFrame) 1L else 0L)
      put("durationFrameTotal", data.durationTotalMs)
      put("frameVsyncJitter", data.vsyncJitterMs)
      put("durationFrameInput", data.durationInputMs)
      put("durationAnimation", data.durationAnimationMs)
      put("durationLayMeasure", data.durationLayMeasureMs)
      put("frameDurationDraw", data.frameDurationDrawMs)
      put("stackInfo", data.stacks)
      put("level", data.level)
      put("createTime", data.createTimeMs)
    }
  }

  /**
   * Returns the size in bytes of the main database file as reported by File.length, which is 0
   * when the file does not exist, or -1 if the lookup throws; it neither opens the database nor
   * holds the lock.
   */
  fun getDatabaseSize(): Long {
    return try {
      ActivityTracker.processContext.appContext
          .getDatabasePath("frame_monitor.db").length()
    } catch (e: Exception) {
      e.printStackTrace()
      -1
    }
  }

  /**
   * moveToFirst is false on an empty result, giving null; otherwise only the first row is read, at
   * the caliperColumns positions that match queryCaliperRecord's select list.
   */
  private fun Cursor.toCalipersRecord(): CalipersInfo? {
    return if (!moveToFirst()) {
      null
    } else CalipersInfo(
        getLong(FrameDbHelper.caliperColumns["durationMean"]!!),
        getInt(FrameDbHelper.caliperColumns["recordCount"]!!)
    )
  }

  /**
   * Closes and forgets the helper's cached handle so the next database access reopens it; every
   * public query and write calls this in finally.
   */
  private fun releaseDatabase() {
    FrameDbHelper.obtainInstance(ActivityTracker.processContext.appContext).closeDatabase()
  }

}
