/*
 * Generic RecyclerView.ViewHolder base that records the last bound data and type, then calls
 * onBindItem or onBindEmpty depending on whether the data is null; clicks reach onViewClick and
 * then the Sensors click tracker.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.BaseCirclePresenter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class BaseCircleThirdHolder<DATA, P : BaseCirclePresenter<*, *, *>>(
        item: View, protected val parentPresenter: P
) : RecyclerView.ViewHolder(item), View.OnClickListener {
    /**
     * Stays -1 until the first bind; each bind overwrites both type and data, even when the data
     * is null.
     */
    protected var type = -1
    protected var data: DATA? = null

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        view?.let { onViewClick(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun bind(data: DATA?, type: Int) {
        this.data = data
        this.type = type
        if (data == null) {
            onBindEmpty(type)
        } else {
            onBindItem(data, type)
        }
    }

    protected abstract fun onBindEmpty(type: Int)
    protected abstract fun onBindItem(data: DATA, type: Int)
    protected abstract fun onViewClick(view: View)
}
