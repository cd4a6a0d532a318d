/*
 * Placeholder shown when the shelf is empty. It inflates its layout into itself and listens to its
 * one button. A tap that passes the fast-click filter calls the registered callback, if any, then
 * logs a "lookforBook" shelf click.
 */
package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import app.shelf.home.BookShelfTracker
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

class ShelfEmptyView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    View.OnClickListener {

    private var lookBookButton: Button? = null
    private var clickCallback: ClickCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_shelf_null, this)
        this.lookBookButton = this.findViewById<Button>(R.id.button_more)
        // The view is its own listener, and onClick picks the button out by id.
        this.lookBookButton?.setOnClickListener ( this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        val id = v?.getId()
        if (id == R.id.button_more) {
            // If no callback was set, only the tracking happens.
            clickCallback?.onAction()
            BookShelfTracker.trackShelfClick("lookforBook")
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setClickCallBack(clickCallBack: ClickCallback) {
        this.clickCallback = clickCallBack
    }

    interface ClickCallback {
        fun onAction()
    }
}
