package com.telsavo.reader.ui.shelf.home

import android.view.View

/**
 * The shelf-remind guide of the last-chapter page: the guide icon stays hidden until it is shown.
 */
object ShelfSwitchHelper {

    fun showGuide(guideView: View?) {
        guideView?.visibility = View.VISIBLE
    }
}
