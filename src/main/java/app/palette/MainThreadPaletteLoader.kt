/*
 * Wraps a PaletteColorLoader so that palette extraction is kept off the main thread. A call from
 * the main looper sends the work to ThreadPoolManager's parallel executor and posts the result
 * back to the main looper before the caller's listener runs. A call from any other thread runs the
 * delegate inline, and the listener fires on that same thread. The main-thread Handler is created
 * on first use and then reused.
 */
package app.palette

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.util4.ThreadPoolManager

class MainThreadPaletteLoader : ColorLoader<HslColor?> {
    private val delegate: ColorLoader<HslColor?> = PaletteColorLoader()
    private var handler: Handler? = null

    override fun load(bitmap: Bitmap?, seedColor: Int?, listener: ResultListener<HslColor?>) {
        // The path taken depends on the caller's thread, not on the input.
        if (this.isMainThread) {
            this.runInBackground(bitmap, seedColor, listener)
        } else {
            this.delegate.load(bitmap, seedColor, listener)
        }
    }

    private fun runInBackground(
        bitmap: Bitmap?,
        seedColor: Int?,
        listener: ResultListener<HslColor?>
    ) {
        ThreadPoolManager.executeParallel(object : Runnable {
            override fun run() {
                this@MainThreadPaletteLoader.delegate.load(
                    bitmap,
                    seedColor,
                    object : ResultListener<HslColor?> {
                        override fun onResult(result: HslColor?) {
                            // The delegate reports on the pool thread, so the result is re-posted
                            // to the main looper.
                            this@MainThreadPaletteLoader.postResult(result, listener)
                        }
                    })
            }
        })
    }

    private fun postResult(result: HslColor?, listener: ResultListener<HslColor?>) {
        this.mainHandler.post(object : Runnable {
            override fun run() {
                listener.onResult(result)
            }
        })
    }

    /**
     * Reached from pool threads through postResult, and always bound to the main looper, whichever
     * thread creates it.
     */
    private val mainHandler: Handler
        get() {
            if (this.handler == null) {
                this.handler = Handler(Looper.getMainLooper())
            }

            return this.handler!!
        }

    private val isMainThread: Boolean
        get() {
            // A thread without a looper counts as not the main thread.
            val looper = Looper.myLooper()
            return looper != null && looper == Looper.getMainLooper()
        }
}
