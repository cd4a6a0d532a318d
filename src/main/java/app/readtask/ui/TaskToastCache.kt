/*
 * Holds at most one CacheTips at a time for task-completion toasts. Set, get and clear are
 * synchronized on the object, so a write from a pool thread replaces whatever was stored before.
 */
package app.readtask.ui

import com.telsavo.reader.net.bean.TaskToastTips

object TaskToastCache {

    /**
     * 任务完成上报后缓存的提示。
     *
     * [TaskSyncHelper] 上报成功后把 [TaskToastTips] 与调用方标识一并写入 [cachedTips]。
     */
    @Volatile
    private var cachedTips: CacheTips? = null

    @Synchronized
    fun setCachedTips(cacheTips: CacheTips) {
        cachedTips = cacheTips
    }

    @Synchronized
    fun getCachedTips(): CacheTips? = cachedTips

    @Synchronized
    fun clearCachedTips() {
        cachedTips = null
    }

    data class CacheTips(
        val taskToastTips: TaskToastTips,
        val subscriber: String
    )
}
