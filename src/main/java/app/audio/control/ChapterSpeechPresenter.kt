/*
 * Runs chapter-by-chapter read-aloud for one open book and reports book, entry, read-state and
 * status changes to a single PresenterListener. openChapter opens the book when it differs from
 * the current one and then calls startPlayback. startPlayback either hands loaded content to the
 * listener, requests a download, or goes through a permission check in loadChapter that ends in
 * onChapterPurchaseResult. Download results arrive through downloadListener in
 * onDownloadStateChanged, which updates entry statuses and, for the current chapter on Done, calls
 * startPlayback again. All of this shares chapterState. The constructor registers with EventBus,
 * so release must be called when the presenter is discarded.
 */
package app.audio.control

import android.app.Application
import android.widget.Toast
import app.book.manager.BookManager
import app.chapter.purchase.ChapterPurchaseCalculator
import app.download.DownloadJob
import app.download.DownloadManager
import app.download.DownloadTask2
import app.event.ItemEvent
import app.reading.block.ChapterBlockPolicy
import app.reader.layout.ChapterRoles
import app.reader.page.ChapterBuyChecker
import app.reader.page.ChapterFormatter
import app.reader.page.ReadAloudHelper
import app.reader.page.ReadingChapterFactory
import app.reader.statusbar.ReadTextUtils
import app.toast.ToastUtils
import app.upgrade.LocalDataManager
import app.util5.NetworkUtils
import account.AccountManager
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.CheckChapterPermissionBean
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChapterSpeechPresenter {
    /**
     * Captured once at construction and used for toasts, network checks and policy lookups.
     */
    val appContext: Application = TelsaVoApp.mApp
    /**
     * Used only for downloadChapter, whose Boolean result decides whether an entry becomes status
     * 2, and for onTaskComplete after each download callback.
     */
    var downloadManager: ChapterBuyChecker? = null
    /**
     * Serves the permission checks; canPlayChapter recreates it if it is null.
     */
    var purchaseManager: ChapterFormatter? = null

    /**
     * Null until openBook runs, and replaced by each openBook call; most methods return early or
     * report false while it is null.
     */
    var chapterState: app.reader.page.ReadChapterManager? = null
    @JvmField
    var listener: PresenterListener? = null
    /**
     * Built once in init, so the same instance can be added to DownloadManager and later removed
     * by book id.
     */
    val downloadListener: DownloadJob.TaskFinishListener

    interface PresenterListener {
        fun showDialog(title: String, message: String, cancelable: Boolean)
        fun onContentLoaded(entry: app.reader.page.ReadChapterManager.ChapterEntry, content: ChapterRoles)
        fun onRefresh()
        fun onBookChanged(book: Book)
        fun onStateChanged(state: app.reader.page.ReadChapterManager.ChapterEntry)
        fun onStatusMessage(message: String, status: String)
        fun onReadStateChanged(state: app.reader.page.ReadChapterManager)
    }

    /**
     * Registers with EventBus as soon as the presenter exists; release is the only place it is
     * unregistered.
     */
    init {
        EventBus.getDefault().register(this)
        this.downloadManager = ChapterBuyChecker(this.appContext)
        ReadAloudHelper(this.appContext)
        this.purchaseManager = ChapterFormatter(this.appContext)
        this.downloadListener = DownloadJob.TaskFinishListener { task -> onDownloadStateChanged(task) }
    }

    /**
     * Does nothing when there is no current chapter; the asynchronous result goes to
     * onChapterPermissionResult.
     */
    fun requestChapterPermission() {
        val chapter = chapterState?.getCurrentChapter() ?: return
        purchaseManager?.checkChapterPermission(
            chapterState,
            chapter
        ) { code, attrs, bean -> onChapterPermissionResult(code, attrs, bean) }
    }

    private fun onChapterPermissionResult(
        code: Int,
        attrs: Map<String, Any?>?,
        bean: CheckChapterPermissionBean?
    ) {
        // Only code 0 (state refresh) and code 12 (dialog from attrs) act here; any other code
        // leads only to the refresh check below.
        if (code == 0) {
            notifyStateChanged()
        } else if (code == 12) {
            showDialogTip(attrs)
        }
        // For any non-zero code, refreshes local data when the block policy reports this book as
        // blocked; chapterState must still be set when the callback runs.
        if (code != 0 && ChapterBlockPolicy.isBlockedByContext(
                appContext,
                chapterState!!.getBook().bookId,
                chapterState!!.getBook().type,
                true
            )
        ) {
            LocalDataManager.getInstance(this.appContext).refresh()
        }
    }


    /**
     * Code 0 downloads the chapter through playChapter, 10 sets the entry to status 1 and 11 sets
     * it to 7. Any other code sets the entry to -1, after first logging out on 7 or showing the
     * dialog on 12. Example: code 7 for sequence 5 while index 5 is current logs out, sets entry 5
     * to -1 and shows the payment tip.
     */
    private fun onChapterPurchaseResult(
        chapter: Chapter,
        chapterIndex: Int,
        code: Int,
        dilaogAttrs: Map<String, Any?>?,
        bean: CheckChapterPermissionBean?
    ) {
        when (code) {
            0 -> playChapter(chapter)

            10 -> chapterState!!.setEntryStatus(chapterIndex, 1)

            11 -> chapterState!!.setEntryStatus(chapterIndex, 7)

            else -> {
                if (code == 7) {
                    AccountManager.getInstance().logout()
                } else if (code == 12) {
                    showDialogTip(dilaogAttrs)
                }
                chapterState!!.setEntryStatus(chapterIndex, -1)
                // The payment tip is shown only when the failed chapter is still the current one,
                // which compares the current index with the chapter's sequence.
                if (chapterState!!.getCurrentIndex() == chapter.sequence) {
                    showPaymentTip(chapter)
                }
            }
        }
        if (code != 0 && ChapterBlockPolicy.isBlockedByContext(
                appContext,
                chapterState!!.getBook().bookId,
                chapterState!!.getBook().type,
                true
            )
        ) {
            LocalDataManager.getInstance(this.appContext).refresh()
        }
    }


    /**
     * The task offset is used as the chapter index. For the current chapter, the entry is marked
     * selected and then handled by task status. For any other chapter, only its stored downTime or
     * vip/status is updated. In both cases downloadManager is told the task finished.
     */
    private fun onDownloadStateChanged(task: DownloadTask2) {
        if (chapterState == null) {
            return
        }
        val dIndex = task.getOffset()
        if (chapterState!!.getCurrentIndex() == dIndex) {
            chapterState!!.setEntrySelected(dIndex, true)
            when (task.getStatus()) {
                DownloadTask2.TaskStatus.Done -> {
                    // A positive downTime makes isNotDownloaded false for this chapter.
                    chapterState!!.setCurrentDownTime(System.currentTimeMillis())
                    chapterState!!.setCurrentEntryStatus(0)
                    // Playback restarts only if the finished task still matches the current
                    // chapter id, because the user may have moved on during the download.
                    if (task.getChapterId() == chapterState!!.getCurrentChapterId()) {
                        listener?.onRefresh()
                        startPlayback(task.getChapterId())
                    }
                }

                DownloadTask2.TaskStatus.NotExist -> {
                    chapterState!!.setEntryStatus(dIndex, 3)
                    this.checkEmpty()
                }

                DownloadTask2.TaskStatus.NoPermission -> {
                    val state = chapterState
                    if (state != null) {
                        // With vip 1 and status 0, showPaymentTip reaches its status_no_payed
                        // branch when the account is valid and the chapter is fully paid.
                        state.setCurrentEntryStatus(-1)
                        state.setCurrentChapterStatus(0)
                        state.setCurrentVip(1)
                        val chapter = state.getCurrentChapter()
                        showPaymentTip(chapter)
                    }
                }

                DownloadTask2.TaskStatus.Failed -> {
                    Toast.makeText(appContext, "章节下载失败，请稍后重试", Toast.LENGTH_SHORT)
                        .show()
                    // A downTime of -1 makes isNotDownloaded true again, so a later
                    // loadNextChapter will retry this chapter.
                    chapterState!!.setCurrentDownTime(-1)
                    chapterState!!.setCurrentEntryStatus(1)
                }

                DownloadTask2.TaskStatus.BookUnsign -> {
                    Toast.makeText(appContext, "此书已解约，请浏览其他书籍", Toast.LENGTH_SHORT)
                        .show()
                    chapterState!!.setCurrentEntryStatus(7)
                }

                else -> {}
            }
        } else {
            // A non-current chapter is updated only if it exists at that index; a missing chapter
            // is skipped without error.
            if (chapterState!!.getChapterAt(dIndex) != null) {
                if (task.getStatus() == DownloadTask2.TaskStatus.Done) {
                    chapterState!!.getChapterAt(dIndex).setDownTime(System.currentTimeMillis())
                } else if (task.getStatus() == DownloadTask2.TaskStatus.NoPermission) {
                    chapterState!!.getChapterAt(dIndex).setVip(1)
                    chapterState!!.getChapterAt(dIndex).setStatus(0)
                }
            }
        }
        downloadManager?.onTaskComplete(
            task.getChapterId()
        )
    }


    /**
     * clearBook runs first, while chapterState and the listener can still be used.
     */
    fun release() {
        this.clearBook()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns early when no book is open. Otherwise it sends the listener the final read state,
     * adds the book to the shelf, removes the download listener and clears the chapter state.
     */
    fun clearBook() {
        val bookId = this.getBook()?.bookId
        if (bookId == null) {
            return
        }
        val state = this.chapterState
        if (state != null) {
            listener?.onReadStateChanged(state)
        }
        BookManager.getInstance(TelsaVoApp.mApp).addBookToShelf(
            bookId
        )
        DownloadManager.getInstance(this.appContext).removeChapterListener(
            bookId, this.downloadListener
        )
        this.chapterState?.clearAll()
    }

    fun setListener(listener: PresenterListener?) {
        this.listener = listener
    }

    /**
     * Adds downloadListener for the current book's id; clearBook removes it again under the same
     * id.
     */
    fun unsubscribeDownload() {
        val state = chapterState
        if (state != null) {
            DownloadManager.getInstance(this.appContext).addChapterListener(
                state.getBook().bookId, this.downloadListener
            )
        }
    }

    /**
     * Shows the dialog only when both dialogTipMsg and dialogBtText are Strings; a missing key or
     * any other type shows nothing.
     */
    fun showDialogTip(attrs: Map<String, Any?>?) {
        if (attrs == null) return
        val content = attrs["dialogTipMsg"]
        val buttonText = attrs["dialogBtText"]

        if (content is String && buttonText is String) {
            listener?.showDialog(content, buttonText, true)
        }
    }

    fun showStatus(tip: String, status: String) {
        listener?.onStatusMessage(tip, status)
    }

    /**
     * Does nothing when the device is offline or no book is open. A readable chapter goes straight
     * to playChapter; otherwise its read permission is checked and the result goes to
     * onChapterPurchaseResult.
     */
    fun loadChapter(chapter: Chapter) {
        val chapterIndex = chapter.sequence
        if (!NetworkUtils.isDisconnected(this.appContext) && chapterState != null) {
            if (this.canPlayIndex(chapterIndex)) {
                this.playChapter(chapter)
            } else {
                val checker = purchaseManager
                if (checker != null) {
                    val state = chapterState!!
                    checker.checkChapterPermission(
                        state,
                        state.getChapterAt(chapterIndex)
                    ) { code, attrs, bean ->
                        onChapterPurchaseResult(
                            chapter, chapterIndex, code, attrs, bean
                        )
                    }
                }
            }
        }
    }

    /**
     * The current chapter id is read before clearAll, because clearing loses it. openBook then
     * replaces chapterState, and the jump restores the position in the new state.
     */
    fun reloadBook() {
        val currentId = this.chapterState?.getCurrentChapterId()
        val bean = chapterState?.getBook()
        val bookId = bean?.bookId
        bookId?.let {
            chapterState?.clearAll()
            this.openBook(it)
        }
        currentId?.let { this.chapterState?.jumpToChapterId(it) }
    }

    /**
     * Prefetches the next normal chapter only if it has not been downloaded yet (downTime 0 or
     * less).
     */
    fun loadNextChapter() {
        val chapter = chapterState?.getNextNormalChapter() ?: return
        if (this.isNotDownloaded(chapter)) {
            this.loadChapter(chapter)
        }
    }

    /**
     * True when there is no chapter state, no next readable chapter, or that chapter's id is 0 or
     * negative.
     */
    fun isLastChapter(): Boolean {
        val id: Int? = if (this.chapterState == null) null else {
            val r = chapterState!!.getNextReadableChapter()
            if (r == null) null else r.chapterId
        }
        return id == null || id <= 0
    }


    fun isNotDownloaded(chapter: Chapter): Boolean {
        return chapter.downTime <= 0L
    }

    fun openBook(bookId: Int) {
        // Replaces any previous state outright; it neither clears the old state nor removes its
        // download listener, so openChapter calls clearBook first.
        chapterState = ReadingChapterFactory.getInstance().createChapter(1, bookId)
        BookManager.getInstance(TelsaVoApp.mApp).removeBookRecord(bookId)
    }

    /**
     * Requests the download and marks the entry as status 2 only when the request returns true;
     * any exception is printed and swallowed.
     */
    fun playChapter(chapter: Chapter) {
        try {
            val bookId = chapterState?.getBook()?.bookId
            if (bookId == null) {
                return
            }
            if (this.downloadManager?.downloadChapter(bookId, chapter) == true) {
                chapterState?.setEntryStatus(chapter.sequence, 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Same as playChapter but takes an index. A null presenter field throws inside the try block
     * and is swallowed the same way.
     */
    fun markChapterReady(chapterIndex: Int) {
        try {
            if (downloadManager!!.downloadChapter(
                    chapterState!!.getBook().bookId, chapterState!!.getChapterAt(
                        chapterIndex
                    )
                )
            ) {
                chapterState!!.setEntryStatus(chapterIndex, 2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getBook(): Book? {
        return chapterState?.getBook()
    }

    fun getChapter(): Chapter? {
        return chapterState?.getCurrentChapter()
    }

    fun getPlayState(): app.reader.page.ReadChapterManager.ChapterEntry? {
        return chapterState?.getCurrentEntry()
    }

    /**
     * Moves to the chapter first, then resolves its index. Readable chapters either play their
     * loaded content or, if the content is empty, are downloaded. Unreadable chapters go through
     * the permission route in loadChapter. Offline cases report net_error with status_message
     * instead.
     */
    fun startPlayback(chapterId: Int?) {
        if (chapterState == null) {
            return
        }
        if (chapterId == null) {
            ToastUtils.showLongWithAppContext("无可读章节")
        } else {
            chapterState?.jumpToChapterId(chapterId.toInt())
            // An id with no matching sequence falls back to index 0.
            var index = this.chapterState?.getSequenceForChapterId(
                chapterId.toInt().toLong())
            if (index == null) {
                index = 0
            }
            val chapter = chapterState!!.getCurrentChapter()
            // Chapters of type 1 or 3 are not read; playback skips on through playNext.
            if (chapter.type == 1 || chapter.type == 3) {
                this.playNext()
                return
            }
            if (this.chapterState?.getChapterAt(index) == null) {
                ToastUtils.showLongWithAppContext("朗读失败，请重新打开")
                return
            }
            // Content is loaded and listeners are notified before the permission branch, so the UI
            // already shows the new chapter even if playback stops.
            chapterState?.loadChapterContent(appContext, index)
            this.notifyStateChanged()
            if (this.canPlayIndex(index)) {
                val stringBuilder = chapterState!!.getCurrentPermission()
                if (ReadTextUtils.isTextEmpty(stringBuilder)) {
                    if (NetworkUtils.isDisconnected(this.appContext)) {
                        val tip = TelsaVoApp.mApp.getString(R.string.net_error)
                        this.showStatus(tip, "status_message")
                        return
                    }
                    this.markChapterReady(index.toInt())
                    return
                }
                if (this.chapterState != null) {
                    val entry = chapterState?.getCurrentEntry()
                    if (entry != null) {
                        listener?.onContentLoaded(entry, stringBuilder)
                    }
                }
                // After handing content to the listener, the next chapter is prefetched.
                loadNextChapter()
            } else {
                if (NetworkUtils.isDisconnected(this.appContext)) {
                    val tip = TelsaVoApp.mApp.getString(R.string.net_error)
                    this.showStatus(tip, "status_message")
                    return
                }
                this.loadChapter(chapter)
            }
        }
    }

    /**
     * The first matching case wins. Without a valid account, the free-login status is used when
     * either block rule applies, and the login-to-buy status otherwise. With an account, an unpaid
     * chapter gives status_no_balance, and vip 1 with status other than 1 gives status_no_payed.
     * Otherwise nothing is shown.
     */
    fun showPaymentTip(chapter: Chapter?) {
        if (chapter == null) {
            return
        }
        val bookType = ChapterBlockPolicy.getBookTypeById(chapter.bookId)
        if (!AccountManager.getInstance().hasValidAccount()) {
            if (ChapterBlockPolicy.isBlockedByContext(appContext, chapter.bookId, null, false)) {
                this.showStatus("当前朗读已停止，请登录免费收听", "status_no_login_free")
            } else if (ChapterBlockPolicy.isBlockedWithDefault(bookType)) {
                this.showStatus("当前朗读已停止，请登录免费收听", "status_no_login_free")
            } else {
                this.showStatus("当前朗读已停止，请登录后购买", "status_no_login")
            }
        } else if (!ChapterPurchaseCalculator.isFullyPaid(chapter)) {
            this.showStatus("当前朗读已停止，请充值后购买", "status_no_balance")
        } else if (chapter.vip.toInt() == 1 && chapter.status.toInt() != 1) {
            this.showStatus("当前朗读已停止，请购买后收听", "status_no_payed")
        }
    }

    /**
     * True when a readable chapter exists after the current one.
     */
    fun hasCurrentChapter(): Boolean {
        return chapterState?.getNextReadableChapter() != null
    }

    /**
     * True when a readable chapter exists before the current one.
     */
    fun hasNextChapter(): Boolean {
        return chapterState?.getPrevReadableChapter() != null
    }

    fun canPlayIndex(chapterIndex: Int): Boolean {
        val state = chapterState
        return if (state != null && this.canPlayChapter(
                state.getChapterAt(chapterIndex)
            )
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Returns false when there is no state or chapter; otherwise it asks purchaseManager for read
     * permission, creating purchaseManager first if needed.
     */
    fun canPlayChapter(chapter: Chapter?): Boolean {
        if (this.chapterState != null && chapter != null) {
            if (this.purchaseManager == null) {
                this.purchaseManager = ChapterFormatter(this.appContext)
            }
            return this.purchaseManager!!.hasReadPermission(
                chapterState!!.getBook(), chapter
            )
        } else {
            return false
        }
    }

    /**
     * At the end of the list it reports status_book_finish; otherwise it opens the next readable
     * chapter of the same book.
     */
    fun playNext() {
        if (this.isLastChapter()) {
            this.showStatus("当前列表已播完", "status_book_finish")
        } else {
            val bookId: Int? = this.getBook()?.bookId
            val chapterId: Int? = if (this.chapterState == null) null else {
                val r = chapterState!!.getNextReadableChapter()
                if (r == null) null else r.chapterId
            }
            this.openChapter(bookId, chapterId)
        }
    }

    /**
     * There is no end check here: with no previous chapter, startPlayback receives null and shows
     * its no-readable-chapter toast.
     */
    fun playPrevious() {
        val bookId: Int? = this.getBook()?.bookId
        val chapterId: Int? = if (this.chapterState == null) null else {
            val r = chapterState!!.getPrevReadableChapter()
            if (r == null) null else r.chapterId
        }
        this.openChapter(bookId, chapterId)
    }

    /**
     * When no book is open, the old id counts as 0, so any id except 0 is treated as a different
     * book.
     */
    fun isDifferentBook(newBookId: Int): Boolean {
        var oldBookId: Int?  = 0
        val state = chapterState
        if (state != null) {
            val book = state.getBook()
            if (book != null) {
                oldBookId = book.bookId
            }
        }
        return newBookId != oldBookId
    }

    /**
     * Runs on the main thread for every ItemEvent. The book is reloaded before notifying, so the
     * listener receives the rebuilt state and a fresh permission check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: ItemEvent) {
        reloadBook()
        notifyBookChanged()
        this.notifyStateChanged()
        this.requestChapterPermission()
    }

    /**
     * Ignores a null book id. A different book is opened, its download listener registered and the
     * listener notified before playback starts; for the same book it goes straight to
     * startPlayback.
     */
    fun openChapter(bookId: Int?, chapterId: Int?) {
        if (bookId == null) {
            return
        }
        if (this.isDifferentBook(bookId)) {
            if (this.chapterState != null) {
                this.clearBook()
            }
            this.openBook(bookId)
            this.unsubscribeDownload()
            this.notifyBookChanged()
        }
        startPlayback(chapterId)
    }

    fun checkEmpty() {
        if (chapterState == null) {
        }
    }

    fun notifyBookChanged() {
        val book = this.chapterState?.getBook() ?: return
        listener?.onBookChanged(book)
    }

    /**
     * Sends the current entry, when there is one, and then the whole chapter state.
     */
    fun notifyStateChanged() {
        if (this.chapterState != null) {
            val entry = chapterState?.getCurrentEntry()
            if (entry != null) {
                listener?.onStateChanged(entry)
            }
        }
        val state = chapterState
        if (state != null) {
            listener?.onReadStateChanged(state)
        }
    }
}
