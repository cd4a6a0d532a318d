/*
 * Reports add-to-shelf and share completions outside the presenter. completeAddBookShelf sends the
 * report through the callback form of ReaderApi.postTaskMap and leaves the handling to the caller.
 * The schedule methods run the report on ThreadPoolManager and, on code 200 with tips, store them
 * in TaskToastCache together with a caller tag. Every entry point first clears the cache, so tips
 * left by an earlier report are dropped before the new checks run.
 */
package app.readtask.ui

import account.AccountManager
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.shelf.BookShelfHelper
import app.util5.NetworkUtils
import app.util4.ThreadPoolManager
import com.telsavo.reader.net.bean.TaskCompleteReturnBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp

/**
 * 任务完成上报助手（加入书架 / 分享）。
 *
 * 上报成功后返回的 `taskToastTips` 通过 [TaskToastCache.setCachedTips] 缓存。
 * 网络不通、未登录或书籍已在书架时不发请求。
 */
internal object TaskSyncHelper {

    /**
     * 上报"加入书架完成"，以 [SimpleResponseCallback] 的形式回流结果。
     *
     * 入口前置校验：
     * 1) 清空 [TaskToastCache]
     * 2) 网络不通 / 未登录 → onFailure
     * 3) bookId 已在书架 → return
     *
     * @param bookId 书籍 ID
     * @param callBack 业务回调
     */
    fun completeAddBookShelf(
        bookId: Int?,
        callBack: SimpleResponseCallback<ZHResponse<TaskCompleteReturnBean>>
    ) {
        TaskToastCache.clearCachedTips()
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            // Both arguments are null for offline and for logged-out alike, so the caller cannot
            // tell the two apart from the arguments.
            callBack.onFailure(null, null)
            return
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            callBack.onFailure(null, null)
            return
        }
        if (bookId != null && BookShelfHelper.isBookInShelf(bookId)) {
            return
        }
        // Start and end share one timestamp, so the reported duration is zero.
        val currentTimeMillis = System.currentTimeMillis()
        // No taskId or action id is sent; the scene string alone identifies the task.
        val taskMap = hashMapOf(
            Pair("startTime", currentTimeMillis.toString()),
            Pair("endTime", currentTimeMillis.toString()),
            Pair("finished", "1"),
            Pair(
                "taskActionScene",
                "SCENE_ADD_BOOK_SHELF"
            )
        )
        ReaderApi.postTaskMap(taskMap, callBack)
    }

    /**
     * 异步"加入书架完成"上报，提示写入缓存。
     *
     * @param bookId 书籍 ID
     * @param subscriber 缓存提示的调用方标识（对应 TaskToastCache.CacheTips.subscriber）
     */
    fun scheduleAddBookShelf(bookId: Int?, subscriber: String?) {
        TaskToastCache.clearCachedTips()
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) return
        if (!AccountManager.getInstance().hasValidAccount()) return
        if (bookId != null && BookShelfHelper.isBookInShelf(bookId)) return

        // The checks run on the calling thread, only the network report runs on the pool, and
        // nothing is returned to the caller.
        ThreadPoolManager.executeParallel { reportAddBookShelf(subscriber) }
    }

    /**
     * 异步"分享完成"上报，本方法只负责把提示写入 cache。
     */
    fun scheduleShare(sourceFrom: String) {
        TaskToastCache.clearCachedTips()
        // Unlike scheduleAddBookShelf, this method makes no network check.
        if (!AccountManager.getInstance().hasValidAccount()) return
        ThreadPoolManager.executeParallel { reportShare(sourceFrom) }
    }

    private fun reportAddBookShelf(subscriber: String?) {
        val currentTimeMillis = System.currentTimeMillis()
        val taskMap = hashMapOf(
            Pair("startTime", currentTimeMillis.toString()),
            Pair("endTime", currentTimeMillis.toString()),
            Pair("finished", "1"),
            Pair(
                "taskActionScene",
                "SCENE_ADD_BOOK_SHELF"
            )
        )
        val returnBeanZHResponse = ReaderApi.getTaskComplete(taskMap)
        // Tips are cached only on code 200; any other code or a null response leaves the cache
        // untouched.
        if (returnBeanZHResponse?.code == 200) {
            val taskToastTips = returnBeanZHResponse.result?.taskToastTips
            // Tips are cached only with a non-empty subscriber, because CacheTips takes a non-null
            // tag; a null or empty subscriber drops the tips.
            if (taskToastTips != null && !subscriber.isNullOrEmpty()) {
                // 把完成提示写入缓存
                TaskToastCache.setCachedTips(TaskToastCache.CacheTips(taskToastTips, subscriber))
            }
        }
    }

    private fun reportShare(sourceFrom: String) {
        val currentTimeMillis = System.currentTimeMillis()
        val taskMap = HashMap<String, String>()
        taskMap["startTime"] = currentTimeMillis.toString()
        taskMap["endTime"] = currentTimeMillis.toString()
        taskMap["finished"] = "1"
        taskMap["taskActionScene"] =
            "SCENE_SHARE"
        val returnBeanZHResponse = ReaderApi.getTaskComplete(taskMap)
        if (returnBeanZHResponse?.code == 200) {
            val taskToastTips = returnBeanZHResponse.result?.taskToastTips
            if (taskToastTips != null) {
                // sourceFrom is non-null, so share tips are cached whenever they are present, even
                // with an empty tag.
                TaskToastCache.setCachedTips(TaskToastCache.CacheTips(taskToastTips, sourceFrom))
            }
        }
    }
}
