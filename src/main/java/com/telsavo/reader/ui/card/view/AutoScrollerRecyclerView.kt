/*
 * A horizontal RecyclerView that scrolls itself. startAutoScroll posts a runnable that scrolls 2
 * px right every 12 ms, about 167 px per second. The runnable reposts itself while both scrolling
 * and autoScrollEnabled are true. Any press or drag stops it, lifting the finger schedules a
 * restart after 2000 ms, and detaching from the window stops it.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.util4.SafeHandler
import java.lang.ref.WeakReference

class AutoScrollerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var scrolling = false
    private var autoScrollEnabled = true

    private var scrollRunnable: AutoScrollRunnable = AutoScrollRunnable(this)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (scrolling) {
                    stopAutoScroll()
                }
                return super.onTouchEvent(e)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (autoScrollEnabled) {
                    // This delayed start is a new lambda posted through SafeHandler, so
                    // removeCallbacks in stopAutoScroll cannot cancel it.
                    SafeHandler.postToMainThreadDelayed(Runnable {
                        startAutoScroll()
                    }, 2000)
                }
                return super.onTouchEvent(e)
            }
            else -> {
                return super.onTouchEvent(e)
            }
        }
    }

    fun startAutoScroll() {
        // Clearing any pending post first keeps a single repost chain running.
        if (scrolling) {
            stopAutoScroll()
        }
        autoScrollEnabled = true
        scrolling = true
        postDelayed(scrollRunnable, 12)
    }

    fun stopAutoScroll() {
        scrolling = false
        removeCallbacks(scrollRunnable)
    }

    private class AutoScrollRunnable(recyclerView: AutoScrollerRecyclerView) : Runnable {

        /**
         * A weak reference keeps the queued runnable from holding the view alive.
         */
        private val viewRef = WeakReference(recyclerView)

        override fun run() {
            val recyclerView = viewRef.get()
            // Once stopAutoScroll clears scrolling, an already queued run does nothing and ends
            // the chain.
            if (recyclerView != null && recyclerView.scrolling && recyclerView.autoScrollEnabled) {
                recyclerView.scrollBy(2, 0)
                recyclerView.postDelayed(recyclerView.scrollRunnable, 12)
            }
        }
    }

}
