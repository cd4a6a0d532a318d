/*
 * Keeps one playback observer registered with SpeechServiceManager, holds the SpeechControl that
 * observer receives, and forwards the page's buttons to that control. The observer copies the
 * current book and chapter ids into fields that seeking, the catalogue intent and the reader
 * intent reuse. A start position requested before any control exists is stored and replayed once
 * the control arrives, so restoreState may run before or after the service connects. Calls on the
 * control go through a null check, so buttons pressed while disconnected do nothing.
 */
package app.audio.control

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.reader.page.ReadChapterManager
import app.shelf.ShelfUtils
import app.util4.TimeFormatter
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.ui.audio.dialog.DialogSpeechBuyChapter
import com.telsavo.reader.ui.audio.dialog.DialogSpeechSpeed

/**
 * Presenter of the listening page: binds to the speech service through SpeechServiceManager and
 * passes the service's callbacks to the page's widgets. In this control, next() plays the previous
 * chapter, stop() the next one, setVoice() sets the sleep timer and setChapterIndex() the speaker.
 */
class AudioPlayerPresenter(private val view: ReaderSpeechView) : PlayerPresenter {
    /**
     * Set between onControlConnected and onControlLost; null means no service control is
     * available.
     */
    private var control: SpeechControl? = null
    private var book: Book? = null
    /**
     * -1 until the service reports a book or chapter; openOriginal does nothing while bookId is
     * still -1.
     */
    private var bookId: Int = -1
    /**
     * -1 until the first chapter entry arrives, so the first entry shown always counts as a
     * changed chapter.
     */
    private var chapterId: Int = -1
    private var chapterName: String = ""

    /**
     * A start request that arrived before the service was connected.
     */
    private var pending: Triple<Int, Int, Int>? = null

    private val observer = object : SpeechServiceManager.EmptyPlaybackObserver() {
        override fun onControlConnected(control: SpeechControl) {
            this@AudioPlayerPresenter.control = control
            // Replays the request restoreState stored while no control existed, then clears it so
            // a later reconnect does not replay it again.
            pending?.let { control.jumpTo(it.first, it.second, it.third) }
            pending = null
        }

        override fun onControlLost() {
            // After this, button presses are no-ops and restoreState stores its request in pending
            // until the service connects again.
            control = null
            view.hideLoading()
        }

        override fun onBookChanged(book: Book) {
            this@AudioPlayerPresenter.book = book
            bookId = book.bookId
            view.showToast(book.coverUrl)
            view.setNightMode(book.isInBookShelf)
            view.setFontSize(book.newChapterSequence)
        }

        override fun onStateChanged(chapterItem: ReadChapterManager.ChapterEntry) {
            showChapter(chapterItem)
        }

        override fun onChapterChanged(chapterItem: ReadChapterManager.ChapterEntry) {
            showChapter(chapterItem)
        }

        override fun onPlayStateChanged(state: SpeechView.SpeechState) {
            view.onPlayStateChanged(state)
        }

        override fun onProgress(currentTime: Long, durationMs: Int) {
            view.setPageTurnMode(currentTime.toInt())
        }

        override fun showMessage(message: String, text: String) {
            view.showAlertDialog(message, text)
        }

        override fun onTick(time: Long) {
            view.showTip(TimeFormatter.formatDuration(time))
        }

        override fun onTimerEnd(ended: Boolean) {
            // When the timer ends the tip returns to the first option label, the same label
            // onCreate shows when no timer is set.
            view.showTip(SpeechManager.getInstance().getTimerOptionLabels().first())
        }

        /**
         * Listening stopped at a chapter the reader may not hear yet: offer it for sale; once
         * bought it is spoken from its start.
         */
        override fun onChapterStatus(chapter: Chapter?, status: String) {
            val fm = view.getHostFragmentManager()
            // Only statuses starting with status_no_ open the dialog, and only when no fragment
            // with that tag is already attached.
            if (chapter == null || !status.startsWith("status_no_") || fm.findFragmentByTag("DialogSpeechBuyChapter") != null) return
            DialogSpeechBuyChapter.newInstance(chapter) {
                control?.jumpTo(chapter.bookId, chapter.chapterId, 0)
            }.show(fm, "DialogSpeechBuyChapter")
            // the status comes more than once: the dialog is added now, so the check above sees it
            fm.executePendingTransactions()
        }
    }

    private fun showChapter(entry: ReadChapterManager.ChapterEntry) {
        // Compared before the fields are overwritten, so changed is true only when this entry's
        // chapter differs from the one last shown; updateChapterProgress receives it.
        val changed = chapterId != entry.chapter.chapterId
        bookId = entry.chapter.bookId
        chapterId = entry.chapter.chapterId
        chapterName = entry.chapter.name ?: ""
        view.showLoading(chapterName)
        view.setBrightness(entry.timestamp.toInt())
        // With no control connected, both play flags are passed as false.
        view.setAutoPlay(control?.isPaused() ?: false)
        view.setLoadingVisible(control?.isPlaying() ?: false)
        view.updateChapterProgress(bookId, chapterId, changed, chapterName)
    }

    override fun onCreate() {
        view.setTextSize(SpeechManager.getInstance().getSpeed())
        // Falls back to the first timer option label when no timer label is set.
        view.showTip(SpeechManager.getInstance().getTimerLabel() ?: SpeechManager.getInstance().getTimerOptionLabels().first())
        // Binding creates the service when it is not running yet.
        SpeechServiceManager.getInstance().bindObserver(observer)
    }

    override fun onResume() {
        // Uses the same observer instance as onCreate, so the removeObserver call in onDestroy
        // matches it.
        SpeechServiceManager.getInstance().bindObserver(observer)
    }

    override fun onDestroy() {
        SpeechServiceManager.getInstance().removeObserver(observer)
    }

    override fun restoreState(bookId: Int, chapterId: Int, wordPosition: Int) {
        // A bookId of -1 means there is no saved position to restore.
        if (bookId == -1) return
        // Copied to a local so the null check and the jumpTo call see the same control.
        val control = control
        if (control == null) {
            pending = Triple(bookId, chapterId, wordPosition)
        } else {
            control.jumpTo(bookId, chapterId, wordPosition)
        }
    }

    override fun refreshPlayer() {
        // Setting the view again makes the service send its current book, chapter and progress.
        control?.setView(observer)
    }

    override fun pause() {
        control?.pause()
    }

    override fun resume() {
        control?.resume()
    }

    override fun stop() {
        control?.stopService()
    }

    override fun seekTo(offset: Int) {
        // Seeks within the chapter the service last reported; offset is passed as the word
        // position jumpTo takes.
        control?.jumpTo(bookId, chapterId, offset)
    }

    override fun skipForward() {
        // Adds 15000 ms to the elapsed read time before converting to a character offset; e.g.
        // 40000 ms read seeks to millisToChars(55000).
        seekTo(SpeechTiming.millisToChars(view.getReadDuration() + 15000L))
    }

    override fun skipBackward() {
        // Clamped at zero, so with 10000 ms read this seeks to millisToChars(0) instead of a
        // negative time.
        seekTo(SpeechTiming.millisToChars((view.getReadDuration() - 15000L).coerceAtLeast(0L)))
    }

    override fun download() {
        control?.next()
    }

    override fun showMoreMenu() {
        control?.stop()
    }

    override fun openCatalogue() {
        // Without an attached activity nothing is opened.
        val activity = view.getActivity() ?: return
        val intent = Intent()
        // The target is named by a class-name string, so renaming that activity is not caught at
        // compile time.
        intent.setClassName(activity, "com.telsavo.reader.ui.read.ActivityCatalogue")
        intent.putExtra("bookId", bookId)
        intent.putExtra("bookName", book?.name)
        intent.putExtra("lastReadName", chapterName)
        intent.putExtra("firstIn", false)
        intent.putExtra("readingRun", false)
        activity.startActivity(intent)
    }

    override fun addToShelf() {
        // Does nothing until onBookChanged has stored a book.
        val book = book ?: return
        ShelfUtils.addBookToShelf(book.bookId, book.bookFromType)
        view.setNightMode(true)
    }

    override fun openComment() {
        view.updateChapterProgress(bookId, chapterId, true, chapterName)
    }

    /**
     * Opens the reader at the chapter and character position being spoken.
     */
    override fun openOriginal() {
        val activity = view.getActivity() ?: return
        if (bookId == -1) return
        val intent = Intent()
        intent.setClassName(activity, "com.telsavo.reader.ui.read.ActivityRead")
        intent.putExtra("bookId", bookId)
        intent.putExtra("chapterID", chapterId)
        intent.putExtra("toListen", false)
        // The elapsed read time is converted to a character position with the same conversion the
        // skip buttons use.
        intent.putExtra("speech_position", SpeechTiming.millisToChars(view.getReadDuration()))
        activity.startActivity(intent)
    }

    override fun showSpeedDialog() {
        DialogSpeechSpeed.newInstance { speed ->
            view.setTextSize(speed)
            control?.speakChapter(speed)
        }.show(view.getHostFragmentManager(), "DialogSpeechSpeed")
    }

    /**
     * Speaker choices, ids 10 to 16; the service switches the voice and restarts at the offset.
     */
    override fun openVoiceSelector() {
        val activity = view.getActivity() ?: return
        // The tapped row index maps back through ids; e.g. the third row sends speaker id 12.
        val ids = (10..16).toList()
        // Uses the numeric id as the row text when no speaker name is known.
        val names = ids.map { SpeechManager.getInstance().getSpeakerNameById(it) ?: it.toString() }
        AlertDialog.Builder(activity)
            .setItems(names.toTypedArray()) { _, which ->
                control?.setChapterIndex(ids[which])
            }
            .show()
    }

    /**
     * Sleep timer choices; the chosen label starts SpeechManager's countdown in the service.
     */
    override fun showVoiceDialog() {
        val activity = view.getActivity() ?: return
        // The same list supplies the rows and the lookup, so labels[which] is exactly the tapped
        // row's label.
        val labels = SpeechManager.getInstance().getTimerOptionLabels()
        AlertDialog.Builder(activity)
            .setItems(labels.toTypedArray()) { _, which ->
                control?.setVoice(labels[which])
                view.showTip(labels[which])
            }
            .show()
    }

    override fun showSpeechOptions() {
        openVoiceSelector()
    }
}
