/*
 * Lists the callbacks a speech UI implements to follow playback: book and entry changes, play
 * state, progress in seconds and status messages. The chapter-change, speech-progress and
 * chapter-status callbacks have empty defaults, so implementers override only what they need.
 */
package app.audio.control

import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import app.reader.page.ReadChapterManager

interface SpeechView : SpeechListener {
    fun onBookChanged(book: Book)

    fun onStateChanged(state: ReadChapterManager.ChapterEntry)

    fun onChapterChanged(oldChapter: ReadChapterManager.ChapterEntry) {
        // default empty implementation
    }

    fun onPlayStateChanged(state: SpeechState)

    fun onProgress(currentInSeconds: Long, totalInSeconds: Int)

    fun onSpeechProgress(speechProgressData: ProgressData?) {
        // default empty implementation
    }

    fun showMessage(scene: String, message: String)

    fun onChapterStatus(chapter: Chapter?, status: String) {
        // default empty implementation
    }

    enum class SpeechState {
        PAUSE,
        LOADING,
        SPEAKING
    }

    companion object {
        /**
         * True only for the seven listed strings, which cover every status the presenter passes to
         * showStatus; null or any other string gives false.
         */
        fun isPlaceholderId(status: String?): Boolean {
            return status == "status_book_finish" || status == "status_error" || status == "status_no_login_free"
                    || status == "status_no_login" || status == "status_no_balance" || status == "status_no_payed"
                    || status == "status_message"
        }
    }
}
