package com.base.ui.view.helper

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs a task once the view has finished its pending layout pass, so sizes and child positions
 * read inside the task are current.
 */
object ViewPostHelper {

    @JvmStatic
    fun post(view: View, runnable: Runnable) {
        if (view.isLaidOut && !view.isLayoutRequested) {
            view.post(runnable)
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                view.post(runnable)
            }
        })
    }
}
