/*
 * Confirms a dynamic payment by polling its result for payParams.payId, then updates local book or
 * chapter data and broadcasts follow-up events. checkPay resets the page, starts PayResultPoller
 * and handles its callback. On success it shows a level-up notice and a toast, runs
 * updateLocalBook and onPaySuccess for a non-zero bookId, then checks the binding prompt. On
 * failure it shows a toast and tracks the error code.
 */
package app.pay.check

import android.content.Context
import app.book.manager.BookManager
import app.book.manager.DBInstance
import app.event.ActivityJumpEvent
import app.event.LevelEvent
import app.event.ToggleEvent
import app.pay.poll.PayResultPoller
import app.pay.params.PayCheckParams
import app.reader.page.ChapterCacheManager
import app.reader.page.ReadChapterManager
import app.shelf.BookShelfHelper
import app.shelf.LevelUpDialogs
import app.toast.ToastUtils
import analytics.events.EventTracker
import com.telsavo.reader.net.bean.DynamicPayResult
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.read.ActivityRead
import org.greenrobot.eventbus.EventBus
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * 检查动态支付结果的执行器，成功后更新本地书籍与章节状态。
 */
class DynamicPayCheck(
    private val pageContext: WeakReference<Context>?, val payParams: PayCheckParams?
) : ContextPayCheck(pageContext) {

    override fun execute() {
        checkPay()
    }

    fun checkPay() {
        // Resets the layout before polling starts; refreshPage hides the loading once the poller
        // reports back.
        finishPage()

        // With no params there is no payId to poll, so the loading is hidden and a retry toast is
        // shown instead.
        if (payParams == null) {
            refreshPage()
            ToastUtils.showLong(TelsaVoApp.mApp, "购买失败，请刷新重试")
            return
        }

        val poller = PayResultPoller()
        // Both onResult and onFinished call refreshPage, so the loading is hidden on whichever
        // path the poller takes.
        poller.startPolling(payParams.payId, object : PayResultPoller.PayResultCallback {
            override fun onResult(success: Boolean, result: DynamicPayResult?, errorCode: Int) {
                // 关闭 loading
                refreshPage()

                if (success) {
                    // ---- 支付成功 ----
                    LevelUpDialogs.show(pageContext?.get(), result?.bookFansLevelUpNotice)
                    ToastUtils.showLong(TelsaVoApp.mApp, "支付成功")

                    result?.let {
                        val bookId = it.bookId
                        // A bookId of 0 skips the local update and onPaySuccess, but the bind
                        // prompt still runs.
                        if (bookId != 0) {
                            // 更新本地书籍数据
                            updateLocalBook(payParams.readChapterManagerRef, it)
                            // 执行后续流程
                            onPaySuccess(bookId, it.chapterId)
                        }
                    }

                    // 检查绑定手机号提示（复用父类方法）
                    checkBindPrompt()
                } else {
                    // ---- 支付失败 ----
                    ToastUtils.showLong(TelsaVoApp.mApp, "支付失败，请稍后再试")
                    EventTracker.trackPayFail(
                        payParams.bookId, payParams.chapterId,
                        payParams.payId, errorCode
                    )
                }
            }

            override fun onFinished() {
                refreshPage()
            }
        })
    }

    /**
     * 支付成功后的业务处理：刷新账户、书架、发送事件等。
     */
    private fun onPaySuccess(bookId: Int, chapterId: Int) {
        val bookShelf = BookShelfHelper
        EventBus.getDefault().post(ActivityJumpEvent(chapterId))
        refreshAccountState()
        EventBus.getDefault().post(ToggleEvent(true))
        EventBus.getDefault().post(LevelEvent(bookId))
        // The shelf add is skipped when the book is already on the shelf.
        if (!bookShelf.isBookInShelf(bookId)) {
            bookShelf.addToShelf(bookId)
        }
        postRefreshEvent()
    }

    /**
     * 更新本地书籍数据（章节状态 或 免费日结束时间）。
     */
    private fun updateLocalBook(refer: Reference<ReadChapterManager?>?, r: DynamicPayResult) {
        // Prefers the manager from the params. If that reference is null or cleared, it falls back
        // to the page's own manager when the page is an ActivityRead.
        var readChapterManager: ReadChapterManager? = refer?.get()
        if (readChapterManager == null) {
            val ctx: Context? = pageContext?.get()
            if (ctx is ActivityRead) {
                readChapterManager = ctx.getReadChapterManager()
            }
        }

        val bookId = r.bookId

        if (readChapterManager != null) {
            val bookType = r.bookType
            // bookType 10 stores the free-day end time on the book instead of changing a chapter.
            // An end time of 0 stores nothing.
            if (bookType == 10) {
                val freeDayEndTime = r.freeDayEndTimeStamp
                if (freeDayEndTime != 0L) {
                    var book = readChapterManager.getBook()
                    // The manager's book is used only if its id matches. For example, reading book
                    // 7 after paying for book 9 loads book 9 from BookManager.
                    if (book == null || book.getBookId() != bookId) {
                        book = BookManager.getInstance(TelsaVoApp.mApp)
                            .getBook(bookId)
                    }
                    book!!.setType(bookType)
                    book.setFreeDayEndTime(freeDayEndTime)
                    BookManager.getInstance(TelsaVoApp.mApp).updateBook(book)
                }
            } else {
                val chapterId = r.chapterId
                // Other types set the paid chapter's status to 1 and write it to the database. A
                // chapterId of 0, or a chapter the manager does not know, skips this.
                if (chapterId != 0) {
                    val chapter = readChapterManager.getChapterById(chapterId)
                    if (chapter != null) {
                        chapter.setStatus(1.toShort())
                        val rows = DBInstance.getInstance(TelsaVoApp.mApp)
                            .updateChapter(bookId, chapter)
                        // Preloading runs only if the database reported at least one updated row.
                        if (rows > 0) {
                            ChapterCacheManager.obtain().preloadChapters(bookId)
                        }
                    }
                }
            }
        }
    }

}
