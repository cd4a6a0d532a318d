/*
 * Watches the device's image media store and reports new entries whose file path looks like a
 * screenshot. startListening registers two content observers, one for the internal and one for the
 * external image URI, and stopListening removes them. Each change queries the single newest row by
 * DATE_ADDED. A matching path is stored in lastPath and delivered through a main-thread Handler
 * 500 ms later, so repeated change events collapse into one callback. Empty or unmatched results
 * go straight to the listener on the thread that ran the query.
 */
package app.comment.item

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresPermission
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 截屏侦测类
 */
class ScreenshotDetector(context: Activity) {
    private val resolver: ContentResolver = context.applicationContext.contentResolver

    // 内部存储器内容观察者
    private val internalObserver: MediaObserver =
        MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null)

    // 外部存储器内容观察者
    private val externalObserver: MediaObserver =
        MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)

    // 是否已注册
    private val registered = AtomicBoolean(false)

    // 主线程Handler
    private val handler = Handler(Looper.getMainLooper())

    // 通知Runnable
    private val notifyRunnable = Runnable { notifyListener() }

    // 上次的路径
    private var lastPath: String? = null

    // 截屏监听器
    private var listener: ScreenshotListener? = null

    //设置截屏监听器
    fun setListener(listener: ScreenshotListener?) {
        this.listener = listener
    }

    //通知监听器的方法
    private fun notifyListener() {
        // lastPath is read when the delayed runnable fires, not when it was posted, so the newest
        // stored path is what gets delivered; null or empty paths are dropped.
        val path = lastPath
        if (!TextUtils.isEmpty(path)) {
            listener?.onScreenshotTaken(path)
        }
    }

    // 截屏监听接口
    interface ScreenshotListener {
        fun onScreenshotTaken(path: String?)
    }

    // 媒体内容观察者
    inner class MediaObserver(private val uri: Uri, handler: Handler?) :
        ContentObserver(handler) {
        /**
         * The observers are built with a null handler, so onChange runs on a binder thread and the
         * query below runs off the main thread; with no listener set, no query is made at all.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (listener != null) {
                checkLatestImage(uri)
            }
        }
    }

    companion object {
        //目录侦测的关键字
        private val SCREENSHOT_KEYWORDS = arrayOf(
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap","snap", "截屏"
        )

        //待查字段
        private val MEDIA_COLUMNS = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,  //拍摄时间,单位ms(毫秒)
            MediaStore.Images.Media.DATE_ADDED //存储器插入时间,单位s（秒）
        )
    }

    /**
     * 判断路径是否包含截屏的关键词
     * @param path 任意路径
     * @return 是否包含
     */
    fun containsScreenshotKeyword(path: String?): Boolean {
        // Paths shorter than two characters are rejected; otherwise this is a substring test after
        // lowercasing with the default locale, so /DCIM/Screenshots/a.png matches on screenshot.
        if (path == null || path.length < 2) {
            return false
        }
        val lPath = path.lowercase(Locale.getDefault())
        return SCREENSHOT_KEYWORDS.any { lPath.contains(it) }
    }

    /**
     * 检查图片存储器
     * @param uri 监听的存储器uri
     */
    @SuppressLint("Recycle")
    private fun checkLatestImage(uri: Uri) {
        var cursor: Cursor? = null
        try {
            //获取当前存储器集合中最新的一条数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Android 8.0添加queryArgs支持
                val bundle = android.os.Bundle()
                //设置排序方向：降序
                bundle.putInt(
                    android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                //设置排序列名
                bundle.putStringArray(
                    android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Images.Media.DATE_ADDED)
                )
                //设置偏移量
                bundle.putInt(android.content.ContentResolver.QUERY_ARG_OFFSET, 0)
                //设置查询数量
                bundle.putInt(android.content.ContentResolver.QUERY_ARG_LIMIT, 1)
                cursor = resolver.query(uri, MEDIA_COLUMNS, bundle, null)
            } else {
                //Android 8.0以下有效
                cursor = resolver.query(
                    uri, MEDIA_COLUMNS, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " desc limit 1"
                )
            }
            // A null cursor returns silently; an empty one cancels any pending delivery and
            // reports null to the listener at once.
            cursor ?: return
            if (!cursor.moveToFirst()) {
                //无数据
                handler.removeCallbacks(notifyRunnable)
                listener?.onScreenshotTaken(null)
                return  //return
            }
            //路径
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val dateTakenPidx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
            val dateAddedPidx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
            // A missing column gives index -1 and the getter throws, which the catch logs; the
            // finally block closes the cursor on every path out.
            val path = cursor.getString(dataIndex)
            val dateTakenMs = cursor.getLong(dateTakenPidx)
            // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, so a new path reaches the
            // keyword test only when DATE_TAKEN is non-zero and differs from DATE_ADDED times
            // 1000; for example, DATE_ADDED 5 with DATE_TAKEN 5000 skips the test and reports an
            // empty path.
            val dateAddedS = cursor.getLong(dateAddedPidx)
            //判断路径是否有效
            if (path.isNullOrEmpty()) {
                return
            }

            // A repeat of the stored path only re-posts the runnable, restarting the 500 ms delay;
            // lastPath itself is left unchanged.
            if (TextUtils.equals(lastPath, path)) {
                // 同一路径：拍摄时间距今不超过7200毫秒时重新通知
                if (System.currentTimeMillis() - dateTakenMs < 60 * 60 * 2) {
                    handler.removeCallbacks(notifyRunnable)
                    handler.postDelayed(notifyRunnable, 500)
                }
            } else if (dateTakenMs != 0L && dateTakenMs != dateAddedS * 1000) {
                // 拍摄时间有效且与添加时间不同：检查路径是否为截屏
                if (containsScreenshotKeyword(path)) {
                    handler.removeCallbacks(notifyRunnable)
                    lastPath = path
                    handler.postDelayed(notifyRunnable, 500)
                }
            } else {
                // 其他情况：取消待发通知并通知空路径
                handler.removeCallbacks(notifyRunnable)
                listener?.onScreenshotTaken("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * 开始检测截屏
     */
    @RequiresPermission(anyOf = [Manifest.permission.READ_EXTERNAL_STORAGE])
    fun startListening() {
        // The registered flag keeps a second start from registering the observers twice, and keeps
        // a stop without a start from unregistering them.
        if (registered.get()) return
        registered.set(true)
        //注册内部存储器内容观察者
        resolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver
        )
        //注册外部存储器内容观察者
        resolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver
        )
    }

    /**
     * 停止检测截屏
     */
    fun stopListening() {
        if (!registered.get()) return
        registered.set(false)
        resolver.unregisterContentObserver(internalObserver)
        resolver.unregisterContentObserver(externalObserver)
    }
}
