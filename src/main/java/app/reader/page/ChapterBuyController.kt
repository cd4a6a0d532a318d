/*
 * Sends a purchase request for one chapter of one book and handles the server's answer inside the
 * reader. requestBuy reads the stored book's auto-buy setting and dispatches to the reading
 * context's source. It then passes the request to ReaderApi with a BuyResponseCallback that
 * remembers whether the purchase was automatic. On a completed purchase the callback shows toasts
 * and dialogs, refreshes the user level, posts EventBus events and adds the book to the shelf.
 * When the balance is short, it opens a payment web page unless the purchase was automatic.
 */
package app.reader.page

import android.app.Activity
import android.content.Context
import android.widget.Toast
import account.AccountHelper
import app.book.manager.BookManager
import app.constant.ApiUrls
import app.event.LevelEvent
import app.event.QuietEvent
import app.event.ToggleEvent
import app.login.LoginHelper
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.pay.poll.PayHelper
import app.read.toast.OrderToastHelper
import reader.charge.popup.ConfirmCheckDialog
import app.reader.layout.ReadContext
import app.shelf.BookShelfHelper
import app.shelf.LevelUpDialogs
import app.toast.ToastUtils
import app.util.unicode.ActivityProvider
import app.util4.AppPrefs
import app.util4.ReadActivityManager
import app.util4.StringUtils
import com.telsavo.reader.net.bean.ChapterBuyBean
import com.telsavo.reader.net.bean.TaskToastTips
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView
import org.greenrobot.eventbus.EventBus

@Suppress("MemberVisibilityCanBePrivate")
internal class ChapterBuyController(
        private val context: Context,
        private val entity: ReadContext,
        private val bookId: Int,
        private val chapterId: Int) {

    /**
     * A single notifier per controller, handed to every SetAutoBuyTask started from the auto-buy
     * prompt.
     */
    private val listener = BuyResultNotifier()

    @Suppress("unused")
    fun requestBuy(autoBuy: Boolean = false) {
        val bookDao = BookManager.getInstance(context)
        val book = bookDao.getBook(bookId)
        entity.source.dispatch(2, entity)
        // IDs are sent as decimal strings, so bookId 1203 goes out as "1203".
        ReaderApi.createChapterBuy(
                bookId.toString(),
                chapterId.toString(),
                book?.isAutoBuyChapter?.toString() ?: "false",
                BuyResponseCallback(autoBuy))
    }

    @Suppress("MemberVisibilityCanBePrivate")
    inner class BuyResponseCallback(private val autoBuy: Boolean) : SimpleResponseCallback<ZHResponse<ChapterBuyBean?>>() {

        override fun onSuccess(bean: ZHResponse<ChapterBuyBean?>?, requestId: Int) {
            // Any exception during handling is caught and printed, so a failing step skips every
            // later step, including the final dispatch.
            try {
                // The unauthorized check runs first, so a login prompt takes priority over any
                // result handling.
                if (isUnauthorized(bean)) {
                    ToastUtils.showLong(context, "未登录，请重新登录")
                    LoginHelper.getInstance().loginDefault(context)
                } else if (isSuccess(bean)) {
                    if (bean!!.result == null) {
                        Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show()
                        ToastUtils.showLong(context, "未登录，请重新登录")
                        return
                    }
                    // Only code 1 runs the purchase follow-up and only code 2 can open the payment
                    // page. Codes 3, 4 and any other value just show a message.
                    when (bean.result!!.response) {
                        1 -> {
                            // 处理浮层
                            if (ReadActivityManager.shouldShowOrderToast()) {
                                OrderToastHelper.fetchOrderToast(context, bookId)
                            } else {
                                ToastUtils.showLong(context, StringUtils.getString(R.string.chapter_buy_success))
                            }
                            showTaskToast(bean.result!!.taskTips)
                            LevelUpDialogs.show(context, bean.result!!.bookFansLevelUpNotice)

                            // The auto-buy prompt is offered only here, after a completed
                            // purchase.
                            showAutoBuyDialog()
                            AccountHelper.refreshUserLevel()

                            EventBus.getDefault().post(ToggleEvent(true))
                            EventBus.getDefault().post(LevelEvent(bookId))

                            // The shelf is checked first, so a book already on it is not added
                            // again.
                            val bookShelfHelper = BookShelfHelper.instance
                            if (!bookShelfHelper.isBookInShelf(bookId)) {
                                bookShelfHelper.addToShelf(bookId)
                            }
                        }
                        2 -> {
                            ToastUtils.showLong(context, "余额不足")
                            if (!autoBuy) {
                                // The bookId is appended to the formatted URL, so bookId 57 adds
                                // "&bookId=57". The same URL goes to PayHelper and the web view.
                                val url = String.format(ApiUrls.payAmountUrlFormat, "0", "2") + "&bookId=" + bookId
                                PayHelper.passThrough(url)
                                ActivityCommonWebView.startWithUrl(context, url)
                            }
                        }
                        3 -> {
                            ToastUtils.showLong(context, "服务器出错鸟...")
                        }
                        4 -> {
                            ToastUtils.showLong(context, "您的账号已被冻结...")
                        }
                        else -> {
                            ToastUtils.showLong(context, "服务器出错鸟...")
                        }
                    }
                    // This runs after every response-code branch, but not when result was null
                    // (early return), when the user is unauthorized, or when the request did not
                    // succeed.
                    entity.source?.dispatch(5, chapterId)
                } else {
                    // A 500 shows the server's own message. Any other failure, including a null
                    // bean, falls through to the generic error toast.
                    if (bean != null && bean.code == 500) {
                        ToastUtils.showLong(context, bean.message)
                    } else {
                        onError(null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Shows the same generic message whatever the response holds.
         */
        override fun onError(response: ZHResponse<ChapterBuyBean?>?, requestId: Int) {
            ToastUtils.showLong(context, "服务器出错鸟...")
        }

        private fun showTaskToast(taskToastTips: TaskToastTips?) {
            // Needs both tips and an activity resolvable from the context; the activity is looked
            // up twice.
            if (taskToastTips != null && ActivityProvider.findActivity(context) != null) {
                ToastUtils.showDialog(ActivityProvider.findActivity(context)!!.supportFragmentManager, taskToastTips.desc, taskToastTips.icon)
            }
        }
    }

    private fun showAutoBuyDialog() {
        // Shown at most once per book, because the flag is written right after show(), before the
        // user answers. Only a positive answer starts SetAutoBuyTask with true.
        val book = BookManager.getInstance(context).getBook(bookId)
        if (AppPrefs.isReadAutoBuyAlertFlagAbsent(book.bookId)) {
            ConfirmCheckDialog(context as Activity) { b ->
                if (b) {
                    SetAutoBuyTask(book, chapterId, listener).execute(true)
                }
            }.show()
            AppPrefs.addReadAutoBuyAlertFlag(book.bookId)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class BuyResultNotifier : ToggleListener {
        override fun onSwitched(toggleStatus: Boolean) {
            EventBus.getDefault().post(QuietEvent())
        }
    }
}
