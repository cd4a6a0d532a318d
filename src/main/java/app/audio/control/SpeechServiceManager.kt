/*
 * Keeps one process-wide manager that binds observers to SpeechService, giving each observer its
 * own ServiceConnection. When the service connects, the binder is cast to SpeechControl. The
 * observer is told through onControlConnected and then registered with setView, and unbinding
 * removes it with removeView. stopService unbinds and notifies every observer before stopping the
 * service itself.
 */
package app.audio.control

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.reader.page.ReadChapterManager
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.audio.SpeechService

/**
 * 有声：对接service
 */
class SpeechServiceManager private constructor() {
    /**
     * The application context is used for every bind, unbind and stop call.
     */
    val context: Application = TelsaVoApp.mApp
    private val connections = LinkedHashMap<PlaybackObserver, ServiceBinder>()
    var serviceEnabled: Boolean = false
    var currentId: Int = -1

    companion object {
        @JvmStatic
        fun getInstance(): SpeechServiceManager = SingletonHolder.shared
    }

    /**
     * The book the service last reported, -1 once the service is stopped.
     */
    fun getPlayingBookId(): Int = currentId

    /**
     * Reports the flag rather than querying the service.
     */
    fun isPlaying(): Boolean = serviceEnabled

    /**
     * Binds only when serviceEnabled is set; otherwise the observer is not recorded.
     */
    fun bindIfEnabled(listener: PlaybackObserver?) {
        if (serviceEnabled) {
            bindObserver(listener)
        }
    }

    /**
     * Null and already-recorded observers are ignored, so each observer has at most one binder.
     */
    fun bindObserver(controlListener: PlaybackObserver?) {
        controlListener ?: return
        if (connections.containsKey(controlListener)) return
        val binder = ServiceBinder(controlListener)
        connections[controlListener] = binder
        binder.bindService(context)
    }

    private fun unbindBinder(binder: ServiceBinder?) {
        binder?.unbindService(context)
    }

    /**
     * The entry stays in connections, so bindObserver for the same observer returns early until
     * removeObserver runs.
     */
    fun unbindObserver(listener: PlaybackObserver?) {
        unbindBinder(connections[listener] ?: return)
    }

    fun removeObserver(listener: PlaybackObserver?) {
        unbindObserver(listener)
        listener?.let { connections.remove(it) }
    }

    fun stopService() {
        currentId = -1
        // Each entry is removed through the iterator before it is unbound, so the map is never
        // changed outside the iterator during the loop. onControlLost is called directly because
        // unbinding does not trigger onServiceDisconnected.
        val iterator = connections.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            iterator.remove()
            unbindBinder(entry.value)
            entry.key.onControlLost()
        }
        context.stopService(Intent(context, SpeechService::class.java))
    }

    interface ConnectionListener {
        fun onControlConnected(control: SpeechControl)
        fun onControlLost()
    }

    /**
     * bound is set before bindService and cleared before unbindService, so repeated calls do
     * nothing.
     */
    inner class ServiceBinder(private var listener: PlaybackObserver?) : ServiceConnection {
        private var bound = false
        private var speechControl: SpeechControl? = null

        fun bindService(context: Context) {
            if (bound) return
            bound = true
            context.bindService(Intent(context, SpeechService::class.java), this, Context.BIND_AUTO_CREATE);
        }

        fun unbindService(context: Context) {
            if (!bound) return
            bound = false
            context.unbindService(this)
            releaseControl()
        }

        fun releaseControl() {
            speechControl?.removeView(listener)
            speechControl = null
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The service must return a SpeechControl binder; any other type throws
            // ClassCastException here.
            val control = binder as SpeechControl
            speechControl = control
            listener?.onControlConnected(control)
            speechControl?.setView(listener)
        }

        /**
         * Only notifies the listener; bound and speechControl stay set, so unbindService still
         * unbinds and detaches later.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            listener?.onControlLost()
        }
    }

    /**
     * No-op callbacks, so subclasses override only the ones they use.
     */
    open class EmptyPlaybackObserver : PlaybackObserver() {
        override fun onBookChanged(book: Book) {
        }

        override fun onStateChanged(chapterItem: ReadChapterManager.ChapterEntry) {
        }

        override fun onControlConnected(control: SpeechControl) {
        }

        override fun onControlLost() {
        }

        override fun onPlayStateChanged(state: SpeechView.SpeechState) {
        }

        override fun onProgress(currentTime: Long, durationMs: Int) {
        }

        override fun showMessage(message: String, text: String) {
        }
    }

    /**
     * One object receives both view updates, once registered through setView, and connection
     * events; these overrides only call SpeechView's defaults.
     */
    abstract class PlaybackObserver : SpeechView, ConnectionListener {
        override fun onChapterChanged(chapterItem: ReadChapterManager.ChapterEntry) {
            super.onChapterChanged(chapterItem)
        }

        override fun setLoading(loading: Boolean) {
            super.setLoading(loading)
        }

        override fun setDuration(totalMs: Long) {
            super.setDuration(totalMs)
        }

        override fun onSpeechProgress(progress: ProgressData?) {
            super.onSpeechProgress(progress)
        }

        override fun onChapterStatus(chapter: Chapter?, status: String) {
            super.onChapterStatus(chapter, status)
        }

    }

    /**
     * Holder object; shared is created on the first call to getInstance.
     */
    private object SingletonHolder {
        val shared = SpeechServiceManager()
    }
}
