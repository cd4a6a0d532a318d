/*
 * Connects a speech synthesizer to a playback controller and relays their callbacks to registered
 * views on the main thread. initialize() must run before any other call. It registers this object
 * with the event bus, builds the synthesizer and the playback object, and attaches their
 * listeners. release() undoes that and reports timing. Synthesizer callbacks push position and
 * status into the player. Player callbacks update the shared bookId, chapterId and progressOffset,
 * which resume, refreshView and attachListener read back as the resume point.
 */
package app.audio.control

import android.os.Binder
import android.os.Handler
import android.os.Looper
import analytics.events.EventTracker
import app.event.ItemEvent
import app.event.NetworkEvent
import app.reader.page.ReadChapterManager
import app.reader.page.ReadChapterManager.ChapterEntry
import app.reader.page.ReadingChapterFactory
import app.speech.v2.SpeechCallback
import app.speech.v2.SpeechController
import com.baidu.tts.client.SpeechError
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpeechService2() : Binder(), SpeechControl {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Insertion-ordered set: views are notified in registration order, and a view added twice is
     * still notified once per event.
     */
    private val listeners = LinkedHashSet<SpeechView>()

    private var tts: SpeechController? = null
    private var player: SpeechPlayback? = null
    private var timer: HeadsetFocusController? = null

    /**
     * These three fields form the resume point replayed by resume and refreshView. They stay 0
     * until the player reports its first chapter.
     */
    private var bookId: Int = 0
    private var chapterId: Int = 0
    private var progressOffset: Int = 0

    fun initialize() {

        // EventBus throws if this object is already registered, so each initialize must be paired
        // with one release.
        EventBus.getDefault().register(this)

        tts = SpeechController(TelsaVoApp.mApp)
        tts?.initSynthesizer()
        tts?.setListener(ttsListener)

        player = SpeechPlayback()
        player!!.setListener(playerListener)


        SpeechManager.getInstance().setListener(settingsListener)


        timer = HeadsetFocusController(this)
        timer?.start()

    }

    fun release() {

        // Timing is reported against the last stored book and chapter before the synthesizer is
        // cancelled and the views unregistered.
        PlaybackTimer.stopAndReport(bookId, chapterId)
        SpeechTimeHelper.stopAndReport(bookId)

        tts?.cancelAll()
        SpeechManager.getInstance().reset()
        player?.release()
        timer?.stop()
        clearHighlight()

        EventBus.getDefault().unregister(this)
    }

    private val ttsListener = object : SpeechCallback() {


        override fun onSpeechFinish(utteranceId: String?) {

            // An utterance may arrive as several segments. Only its last segment moves the player
            // to the next chapter, so earlier segments finishing do nothing.
            if (tts?.isLastSegment(utteranceId) == false) return

            player?.onChapterSwitched( tts?.baseIdOf(utteranceId) )
        }

        override fun onSpeechStart(utteranceId: String?) {
            showSpeaking()
            val id = tts?.baseIdOf(utteranceId)

            // For placeholder ids, non-final segments return here, so handlePlayStatus sees only
            // the last one. Other ids reach it on every segment.
            if (SpeechView.isPlaceholderId(id)) {
                if (tts?.isLastSegment(utteranceId) == false) return
            }

            player?.handlePlayStatus(tts?.baseIdOf(utteranceId))
        }


        override fun onSpeechProgressChanged(utteranceId: String?, progress: Int) {

            showSpeaking()
            // Each progress tick reschedules the headset controller.
            timer?.scheduleResume()

            // The player position is the parsed segment value plus progress, e.g. 200 and 15 give
            // 215. With no synthesizer the segment value counts as 0.
            val segmentIndex = tts?.parseSegmentIndex(utteranceId) ?: 0
            val baseUtteranceId = tts?.stripSegmentInfo(utteranceId)

            player?.seekToPosition(baseUtteranceId, segmentIndex + progress)

        }

        override fun onError(utteranceId: String?, error: SpeechError?) {

            // Releases the synthesizer and removes the highlight without posting a new play state.
            tts?.release()

            clearHighlight()

        }
    }

    private val playerListener = object : SpeechPlayback.SpeechCallback {

        override fun onChapterChanged(chapter: ChapterEntry?) {
            chapter ?: return

            // The offset resets whenever the chapter id differs, including the first chapter while
            // chapterId is still 0.
            if (chapterId != chapter.chapter.getChapterId()) {
                progressOffset = 0
            }

            // Timers are reported and restarted only when moving from one known chapter to
            // another. The first chapter after start skips this.
            if (chapterId != 0 && chapterId != chapter.chapter.getChapterId()) {

                PlaybackTimer.stopAndReport(bookId, chapterId)
                PlaybackTimer.start()
                SpeechTimeHelper.stopAndReport(bookId)

                //开始记时
                SpeechTimeHelper.start()
            }

            // Ids are stored only after the comparison above, so the report uses the previous
            // chapter.
            bookId = chapter.chapter.getBookId()
            chapterId = chapter.chapter.getChapterId()

            postChapter(chapter)
        }

        override fun onBookChanged(book: Book?) {
            book ?: return
            SpeechServiceManager.getInstance().currentId = book.getBookId()
            postBook(book)
        }

        override fun showDialog(msg: String, positiveText: String, shouldPause: Boolean) {
            if (shouldPause) pause()
            postMessage(msg, positiveText)
        }

        override fun onChapterReady(chapter: ChapterEntry?) {
            postChapterStart(chapter ?: return)
        }

        override fun onReadingChapter(iReadingChapter: ReadChapterManager?) {
            iReadingChapter ?: return
            // Both positions take the latest seek offset before last-read is saved.
            iReadingChapter.setCurrentChapterPosition(progressOffset)
            iReadingChapter.setEntryPosition(progressOffset)

            ReadingChapterFactory.getInstance().saveLastRead(iReadingChapter)
        }

        override fun onSeekRequested(time: Long, offset: Int, progressData: ProgressData?) {
            // This offset becomes the resume point for resume, refreshView and new views.
            progressOffset = offset

            postProgress(time, progressOffset)
            progressData?.let { postProgressData(it) }
        }

        override fun onContentUpdated(map: Map<String?, String?>) {


            tts?.speak(map)

        }

        override fun stopSpeech(paused: Boolean) {

            tts?.release()
            clearHighlight()

            if (paused) showPause()

        }

        override fun onStatusChanged(chapter: Chapter?, status: String) {

            // Any status other than book finish resets both timers and notifies views. Book finish
            // only reports timing and posts nothing.
            if (status != "status_book_finish") {

                PlaybackTimer.reset()
                SpeechTimeHelper.reset()

                postChapterStatus(chapter, status)
            } else {
                PlaybackTimer.stopAndReport(bookId, chapterId)
                SpeechTimeHelper.stopAndReport(bookId)
            }

        }
    }

    private val settingsListener = object : SpeechManager.SpeechListener {
        override fun onTimerEnd(ended: Boolean) {
            postSettingsChanged(ended)
        }

        override fun onTick2(time: Long) {
            postTime(time)
        }
    }

    override fun pause() {

        tts?.stopSpeech()

        showPause()
        PlaybackTimer.stopAndReport(bookId, chapterId)
        SpeechTimeHelper.stopAndReport(bookId)

    }

    override fun resume() {

        // Resuming replays playback from the stored point through jumpTo rather than continuing
        // the stopped synthesizer.
        jumpTo(bookId, chapterId, progressOffset)



    }

    override fun setView(view: SpeechView?) {
        if (view != null) {
            listeners.add(view)
            // A new view is brought up to date at once, on the caller's thread rather than through
            // mainHandler.
            attachListener(view)
        }
    }

    override fun removeView(view: SpeechView?) {
        listeners.remove(view)
    }

    override fun stopService() {
        //停止服务
        SpeechServiceManager.getInstance().stopService()


        showPause()

    }

    override fun speakChapter(speed: Int?) {

        showLoading()

        // A null speed only shows loading. A real speed also restarts playback from the stored
        // offset via refreshView.
        speed?.let {
            tts?.setSpeed(it)
            refreshView()
        }
    }

    override fun setChapterIndex(index: Int?) {

        index ?: return
        showLoading()

        // A missing synthesizer counts as no change, so playback is not restarted.
        val changed = tts?.switchVoice(index) ?: false
        if (changed) {
            refreshView()
        }
    }

    override fun setVoice(voice: String?) {

        // A null voice leaves the timer untouched.
        SpeechManager.getInstance().setTimer(voice ?: return)

    }

    override fun isPlaying(): Boolean {
        return player?.isPlayerReady() ?: false
    }

    override fun isPaused(): Boolean {
        return player?.isPlayerPlaying ?: false
    }

    override fun reload() {
        player?.reload()
    }

    override fun next() {

        showLoading()
        player?.resumePlayback()

    }

    override fun stop() {

        showLoading()
        player?.stopSpeaking()

        EventTracker.trackSpeechSourceClick(bookId, chapterId, "朗读下一章")
    }

    fun refreshView() {
        // Releasing before replaying makes a new speed or voice apply from the stored offset.
        tts?.release()
        jumpTo(bookId, chapterId, progressOffset)
    }

    override fun jumpTo(bookId: Int?, chapterId: Int?, offset: Int) {

        bookId ?: return
        // When the player rejects the request, the timers are not started either.
        if (player?.shouldIgnoreRequest(bookId, chapterId, offset) == true) return

        //开始记时
        PlaybackTimer.start()
        SpeechTimeHelper.start()

        player?.playChapter(bookId, chapterId, offset)

    }

    fun clearHighlight() {
        TextHighlighter.getInstance().setProgressData(null)
    }

    //显示朗读中
    fun showSpeaking() {
        postStatus(SpeechView.SpeechState.SPEAKING)
    }

    //显示朗读暂停
    fun showPause() {
        postStatus(SpeechView.SpeechState.PAUSE)
    }

    //显示加载中
    fun showLoading() {
        postStatus(SpeechView.SpeechState.LOADING)
    }

    //附加一个监听事件
    fun attachListener(m: SpeechView) {

        //发通知给单一
        val book: Book? = player?.getCurrentBook()
        book?.let {
            m.onBookChanged(it)
        }

        val chapter: ChapterEntry? = player?.getCurrentChapterItem()
        chapter?.let {
            m.onStateChanged(it)
        }

        // The displayed time is derived from the stored character offset.
        val time2 = SpeechTiming.charsToMillis(progressOffset)
        m.onProgress(time2, progressOffset)

    }

    fun postBook(book: Book) {
        // Each post* helper iterates listeners only inside a main-looper runnable, so views are
        // called on the UI thread.
        mainHandler.post {
            listeners.forEach { it.onBookChanged(book) }
        }
    }

    fun postChapter(chapter: ChapterEntry) {
        mainHandler.post {
            listeners.forEach { it.onStateChanged(chapter) }
        }
    }

    fun postChapterStart(chapter: ChapterEntry) {
        mainHandler.post {
            listeners.forEach { it.onChapterChanged(chapter) }
        }
    }

    fun postChapterStatus(chapter: Chapter?, status: String) {
        mainHandler.post {
            listeners.forEach { it.onChapterStatus(chapter, status) }
        }
    }

    fun postMessage(msg: String, positiveText: String) {
        mainHandler.post {
            listeners.forEach { it.showMessage(msg, positiveText) }
        }
    }

    fun postProgress(time: Long, offset: Int) {
        mainHandler.post {
            listeners.forEach { it.onProgress(time, offset) }
        }
    }

    fun postProgressData(progressData: ProgressData) {
        mainHandler.post {
            listeners.forEach { it.onSpeechProgress(progressData) }
        }
    }

    fun postTime(time: Long) {
        mainHandler.post {
            listeners.forEach { it.onTick(time) }
        }
    }

    fun postStatus(state: SpeechView.SpeechState) {
        mainHandler.post {
            listeners.forEach { it.onPlayStateChanged(state) }
        }
    }

    fun postSettingsChanged(flag: Boolean) {
        mainHandler.post {
            // A false flag pauses playback once before the views are told that the timer ended.
            if (!flag) pause()
            listeners.forEach {
                it.onTimerEnd(flag)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: ItemEvent) {

        //开始记时
        SpeechTimeHelper.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTeenagerChanged(teenagerEvent: NetworkEvent) {

        // A connected event stops the whole service and shows the paused state.
        if (teenagerEvent.isConnected()) {

            stopService()
        }
    }


}
