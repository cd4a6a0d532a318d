/*
 * Bridges a chapter speech presenter and a SpeechCallback: when the presenter delivers chapter
 * text, it is split into keyed sections with estimated durations, and sections go to the callback
 * one at a time through onContentUpdated. Section keys have the form "chapterId-index", and the
 * ids sent out add the section's starting character, as in "12-3-450". Status strings come back
 * through handlePlayStatus and onChapterSwitched, which either queue the following section or move
 * to another chapter. playChapter, the seek fields and isStaleKey together drop status reports
 * from before a seek until the sought section's id comes back.
 */
package app.audio.control

import android.text.TextUtils
import analytics.events.EventTracker
import app.reader.layout.ChapterRoles
import app.reader.page.ReadChapterManager
import app.reader.statusbar.ReadTextUtils
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter

/**
 * 有声：对接播放器
 */
class SpeechPlayback {

    private var listener: SpeechCallback? = null

    var player: ChapterSpeechPresenter? = ChapterSpeechPresenter()

    /**
     * Set when handlePlayStatus sees a blocking status. It is cleared when the presenter
     * refreshes, after speech is stopped, or when a normal status id is accepted.
     */
    var pendingPlay: Boolean = false
    /**
     * True from playChapter until seekSection emits its first section; while it is true,
     * isStaleKey drops every status id.
     */
    var awaitingSeek: Boolean = false
    /**
     * Id of the first section emitted after a seek. Status ids other than this one are dropped
     * until it is reported, and then it is cleared.
     */
    var seekKey: String? = null
    /**
     * Estimated total milliseconds for each chapter id, filled by splitChapterSections and copied
     * into ChapterEntry.timestamp. It is cleared when playChapter opens a different book.
     */
    val chapterDurations = LinkedHashMap<Int, Long?>()
    var currentChapterId: Int = -1
    /**
     * Id of the chapter whose content was last split. onContentLoaded ignores a repeat load of the
     * same id, and clearSections resets it to -1.
     */
    var playingChapterId: Int = -1
    var bookId: Int = -1
    /**
     * Character position to resume at. flushPendingSeek consumes it and resets it to 0; a value of
     * 0 or below means the first section.
     */
    var seekOffset: Int = -1
    /**
     * Maps "chapterId-index" to the section's starting character within the chapter and its
     * trimmed text, kept in split order.
     */
    val sectionMap = LinkedHashMap<String?, Pair<Int, String>?>()
    var currentKey: String? = ""
    /**
     * Section key last handled by handlePlayStatus, so repeated reports for it are ignored;
     * playChapter resets it.
     */
    var lastChapterKey: String? = null
    /**
     * False when the last switch report did not name the final section. In that state seekSection
     * logs a skip event when it starts a chapter's section 0.
     */
    var allowPlay = true
    /**
     * Reads the presenter's hasNextChapter result, and false when there is no presenter.
     */
    val isPlayerPlaying: Boolean
        get() = player?.hasNextChapter() ?: false

    /**
     * True only when chapterId equals bookId, the second argument equals currentChapterId and
     * offset is negative.
     */
    fun shouldIgnoreRequest(chapterId: Int, currentChapterId: Int?, offset: Int): Boolean {
        return !isDifferentBook(chapterId) && !isDifferentChapter(currentChapterId) && offset < 0
    }

    fun isDifferentChapter(currentChapterId: Int?): Boolean = currentChapterId == null || currentChapterId != this.currentChapterId

    fun isDifferentBook(chapterId: Int): Boolean = chapterId != bookId

    val playerListener: ChapterSpeechPresenter.PresenterListener = object : ChapterSpeechPresenter.PresenterListener {
        override fun onBookChanged(book: Book) {
            bookId = book.bookId
            notifyBookChanged(book)
        }

        override fun onRefresh() {
            playIfPending()
        }

        override fun onContentLoaded(item: ReadChapterManager.ChapterEntry, content: ChapterRoles) {
            if (playingChapterId == item.chapter.chapterId) return
            playingChapterId = item.chapter.chapterId
            // currentChapterId is set before onStateChanged runs, so that call does not reach
            // clearSections and wipe the sections just built.
            currentChapterId = item.chapter.chapterId
            loadChapterContent(item.chapter, content)
            onStateChanged(item)
        }

        override fun onStateChanged(item: ReadChapterManager.ChapterEntry) {
            val chapterId = item.chapter.chapterId
            // Moving to another chapter drops the old sections and resets playingChapterId, so the
            // next content load is split again.
            if (currentChapterId != chapterId) {
                clearSections()
                currentChapterId = chapterId
            }
            notifyChapterChanged(item)
        }

        override fun onStatusMessage(message: String, status: String) {
            notifyStatus(message, status)
        }

        override fun showDialog(message: String, text: String, positive: Boolean) {
            listener?.showDialog(message, text, positive)
        }

        override fun onReadStateChanged(item: ReadChapterManager) {
            listener?.onReadingChapter(item)
        }
    }

    private fun notifyBookChanged(book: Book?) {
        if (book != null) listener?.onBookChanged(book)
    }

    private fun notifyChapterChanged(item: ReadChapterManager.ChapterEntry?) {
        val id = item?.chapter?.chapterId
        if (item == null || id == null) return
        // The duration is 0 until the chapter has been split.
        item.timestamp = chapterDurations[id] ?: 0L
        listener?.onChapterChanged(item)
    }

    /**
     * Blocking statuses stop speech. Otherwise playback moves to the next chapter only when the id
     * names the last key in sectionMap. For example, with sections "12-0" to "12-5", "12-5-900"
     * advances, while "12-3-400" only clears allowPlay.
     */
    fun onChapterSwitched(str: String?) {
        if (handleTerminalStatus(str)) return
        val lastKey = sectionMap.keys.lastOrNull()
        currentKey = extractChapterKey(str)
        if (!TextUtils.equals(currentKey, lastKey)) {
            allowPlay = false
            return
        }
        allowPlay = true
        getCurrentChapterItem()?.let { listener?.onChapterReady(it) }
        stopSpeaking()
    }

    /**
     * Expects "chapterId-section-char"; any other shape returns silently, and non-numeric parts
     * are caught. For "5-2-100" with offset 16, the callback gets 116 chars, which is 30000 ms,
     * and index 116, while ProgressData receives the raw offset 16.
     */
    fun seekToPosition(str: String?, offset: Int) {
        try {
            val split = str?.split("-")
            if (split == null || split.size != 3) return
            val chapterId = split[0].toInt()
            val sectionIndex = split[1].toInt()
            val charOffset = split[2].toInt()
            val seekChars = SpeechTiming.charsToMillis(charOffset + offset)
            val charIndex=charOffset+offset
            val progressData = ProgressData(bookId, chapterId, sectionIndex, offset)
            listener?.onSeekRequested(seekChars, charIndex, progressData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops the callback's speech before asking the presenter for playNext; resumePlayback does
     * the same with playPrevious.
     */
    fun stopSpeaking() {
        listener?.stopSpeech()
        player?.playNext()
    }

    fun resumePlayback() {
        listener?.stopSpeech()
        player?.playPrevious()
    }

    /**
     * Rebuilds the sections first, then applies any pending seekOffset to them.
     */
    fun loadChapterContent(chapter: Chapter?, content: ChapterRoles?) {
        splitChapterSections(chapter, content)
        flushPendingSeek()
    }

    /**
     * A null chapter returns 0 and leaves the map as it was. Null lines are skipped but still use
     * up an index, and offsets count trimmed lengths. So lines "ab " and " cde" in chapter 7 give
     * "7-0" mapped to (0,"ab") and "7-1" mapped to (2,"cde"). Each section's duration is rounded
     * down on its own before summing.
     */
    @Synchronized
    fun splitChapterSections(chapter: Chapter?, content: ChapterRoles?): Long {
        if (chapter == null) return 0
        sectionMap.clear()
        var durationSum = 0L
        var offset = 0
        val lines = SpeechTiming.splitSections(chapter.name, ReadTextUtils.getText(content))
        for (i in lines.indices) {
            lines[i]?.let {
                val key = "${chapter.chapterId}-$i"
                val trimmed = it.trim()
                sectionMap[key] = Pair(offset, trimmed)
                durationSum += measureSection(trimmed)
                offset += trimmed.length
            }
        }
        chapterDurations[chapter.chapterId] = durationSum
        return durationSum
    }

    fun reload() {
        player?.reloadBook()
    }

    /**
     * Seeks to seekOffset, then sets it to 0, so later flushes start from the chapter's beginning.
     */
    fun flushPendingSeek() {
        val findSectionAt = findSectionAt(seekOffset)
        seekSection(findSectionAt.first, findSectionAt.second)
        seekOffset = 0
    }

    /**
     * Walks the sections in order and returns the first one whose end passes index, along with the
     * offset inside it. With (0,"abc") and (3,"defg"), index 5 gives the second key with 2, and
     * index 10 gives the second key with 3, its last character. An index of 0 or below, or an
     * empty map, gives "currentChapterId-0" with 0.
     */
    fun findSectionAt(index: Int): Pair<String?, Int> {
        var previous: Pair<String?, Int> = Pair(buildDefaultKey(), 0)
        if (index <= 0) return previous
        for (entry in sectionMap) {
            entry.value?.let {
                if (index < it.first + it.second.length) {
                    return Pair(entry.key, index - it.first)
                }
                previous = Pair(entry.key, 0.coerceAtLeast(it.second.length - 1))
            }
        }
        return previous
    }

    /**
     * The listener is dropped, but player keeps its reference.
     */
    fun release() {
        player?.release()
        listener = null
    }

    /**
     * True while a seek has not yet emitted its section, or while a recorded seekKey has not come
     * back; the matching id clears seekKey.
     */
    private fun isStaleKey(id: String?): Boolean {
        if (awaitingSeek) return true
        if (!seekKey.isNullOrEmpty() && !TextUtils.equals(id, seekKey)) return true
        seekKey = null
        return false
    }

    /**
     * Seven statuses, including status_message, stop speech and end the switch handling.
     */
    private fun handleTerminalStatus(status: String?): Boolean {
        if (status == null) return false
        when (status) {
            "status_error",
            "status_no_balance",
            "status_no_login",
            "status_no_payed",
            "status_no_login_free",
            "status_book_finish",
            "status_message" -> {
                listener?.stopSpeech()
                return true
            }
        }
        return false
    }

    /**
     * Six statuses, all except status_message, are forwarded with the presenter's chapter and
     * leave playback pending.
     */
    private fun handleStatusKey(status: String?): Boolean {
        if (status == null) return false
        when (status) {
            "status_error",
            "status_no_balance",
            "status_no_login",
            "status_no_payed",
            "status_no_login_free",
            "status_book_finish" -> {
                listener?.onStatusChanged(player?.getChapter(), status)
                return true
            }
        }
        return false
    }

    fun clearSections() {
        playingChapterId = -1
        sectionMap.clear()
    }

    /**
     * The presenter receives playerListener only here.
     */
    fun setListener(speechListener: SpeechCallback) {
        listener = speechListener
        player?.setListener(playerListener)
    }

    fun playChapter(chapterId: Int?, offset: Int?, startOffset: Int) {
        if (chapterId == null) return
        if (shouldIgnoreRequest(chapterId, offset, startOffset)) return
        awaitingSeek = true
        seekOffset = startOffset
        listener?.stopSpeech(false)
        // Cleared so the first status after the seek is not taken as a repeat.
        lastChapterKey = null
        // Same book and chapter with sections already loaded: the seek runs within them without
        // reopening the chapter.
        if (chapterId == bookId && offset == currentChapterId && sectionMap.isNotEmpty()) {
            flushPendingSeek()
            return
        }
        if (chapterId != bookId) chapterDurations.clear()
        // When the content arrives through onContentLoaded, loadChapterContent applies seekOffset.
        player?.openChapter(chapterId, offset)
    }

    private fun buildDefaultKey(): String = "$currentChapterId-0"

    /**
     * "12-3-450" gives "12-3"; an id with no dash gives null.
     */
    private fun extractChapterKey(id: String?): String? {
        if (id == null) return null;
        val split = id.split("-");
        return if (split.size > 1) "${split[0]}-${split[1]}" else null;
    }

    private fun measureSection(text: String?): Long = SpeechTiming.charsToMillis(text?.length ?: 0)

    /**
     * Sends the status as a one-entry map through onContentUpdated, keyed by the status instead of
     * a section id.
     */
    private fun notifyStatus(message: String?, status: String?) {
        val map = LinkedHashMap<String?, String?>()
        map[status] = message
        listener?.onContentUpdated(map)
    }

    /**
     * Takes a reported id such as "12-3-450" and emits the section after it, "12-4". Repeated
     * reports for "12-3", and ids dropped by isStaleKey, do nothing.
     */
    fun handlePlayStatus(id: String?) {
        if (handleStatusKey(id)) {
            pendingPlay = true
            return
        }
        if (isStaleKey(id)) return
        pendingPlay = false
        val key = extractChapterKey(id) ?: return
        if (TextUtils.equals(key, lastChapterKey)) return
        seekSection(nextSectionKey(key))
        lastChapterKey = key
    }

    private fun playIfPending() {
        if (pendingPlay) {
            listener?.stopSpeech()
            pendingPlay = false
        }
    }

    /**
     * Empty sections are skipped by recursing to the next index, which stops at the first key not
     * in the map. offset must not exceed the text length, as substring requires.
     */
    private fun seekSection(key: String?, offset: Int = 0) {
        if (!sectionMap.containsKey(key)) return
        val split = key?.split("-")
        val item = sectionMap[key]
        val text = item?.second
        val charIndex = item?.first
        if (text == null || TextUtils.isEmpty(text)) {
            if (split != null) {
                val nextKey = "${split[0]}-${split[1].toInt() + 1}"
                seekSection(nextKey)
            }
            return
        }
        if (split != null && split.size > 1 && split[1] == "0" && allowPlay.not()) {
            EventTracker.trackSpeechSkip(currentKey, key)
        }
        // The sent id is the key plus the absolute character. For example, section "12-3" starting
        // at 440 with offset 10 gives "12-3-450".
        val key1 = "$key-${charIndex?.plus(offset)}"
        val content = text.substring(offset)
        val map=LinkedHashMap<String?,String?>()
        map[key1]=content
        // The first section emitted after playChapter becomes the id that isStaleKey waits for.
        if (awaitingSeek) {
            seekKey = key1
            awaitingSeek = false
        }
        listener?.onContentUpdated(map)
    }

    /**
     * "12-3" gives "12-4"; a missing or non-numeric index falls back to "currentChapterId-0".
     */
    private fun nextSectionKey(id: String): String? {
        return try {
            val split = id.split("-")
            val nextIndex = split[1].toInt() + 1;
            return "${split[0]}-$nextIndex"
        } catch (e: Exception) {
            e.printStackTrace()
            buildDefaultKey()
        }
    }

    fun getCurrentBook(): Book? = player?.getBook()

    fun isPlayerReady(): Boolean = player?.hasCurrentChapter() ?: false

    fun getCurrentChapterItem(): ReadChapterManager.ChapterEntry? {
        val item = player?.getPlayState()
        val chapterId = item?.chapter?.chapterId
        if (item != null && chapterId != null) {
            item.timestamp = chapterDurations[chapterId] ?: 0L
        }
        return item
    }

    /**
     * Receives section text, seek positions and chapter changes. stopSpeech defaults to true, and
     * playChapter passes false.
     */
    interface SpeechCallback {
        fun onChapterChanged(chapterItem: ReadChapterManager.ChapterEntry?)
        fun onChapterReady(chapterItem: ReadChapterManager.ChapterEntry?)
        fun onSeekRequested(durationMs: Long, startOffsetMs: Int, progress: ProgressData?)
        fun onBookChanged(book: Book?)
        fun onStatusChanged(chapter: Chapter?, status: String)
        fun onReadingChapter(readChapter: ReadChapterManager?)
        fun onContentUpdated(content: Map<String?, String?>)
        fun stopSpeech(isSpeaking: Boolean = true)
        fun showDialog(message: String, text: String, positive: Boolean)
    }
}
