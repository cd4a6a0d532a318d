/*
 * Gives the circle list rows a shared base on BaseViewHolder. The constructor reads the enabled
 * flag and the ChapterItemStyler from CircleViewParams. bind calls onBindItem for non-null data
 * and onBindEmpty otherwise. onClick passes each non-null view to onViewClick and then reports the
 * click to SensorsDataAutoTrackHelper. Subclasses supply both bind hooks and may override
 * onViewClick.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.TextView
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleViewParams
import app.util4.AppPrefs
import app.util4.ScreenUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean

abstract class BaseCircleHolder(item: View, circleItemPrams: CircleViewParams) : BaseViewHolder(item), View.OnClickListener {
    protected val presenter: ChapterItemStyler
    protected var enabled: Boolean
        private set
    /**
     * True only when enabled is set and AppPrefs.isAppDayNightMode() also returns true.
     */
    protected fun canInteractNow() = enabled && AppPrefs.isAppDayNightMode()
    protected fun bindClick(target: View?, gravity: Int) {
        target?.let { presenter.applyBackground(it, gravity) }
    }
    protected fun setTextSafely(target: TextView?, text: String?) {
        ScreenUtils.setText(target, text)
    }

    init {
        this.enabled = circleItemPrams.getEnabled()
        this.presenter = circleItemPrams.getResWrapParams()
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        view?.let { onViewClick(it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    open fun bind(data: BaseCircleItemBean<*>?, gravity: Int) {
        data?.let { onBindItem(it, gravity) } ?: onBindEmpty(gravity)
    }
    protected abstract fun onBindEmpty(type: Int)
    protected abstract fun onBindItem(bean: BaseCircleItemBean<*>, type: Int)
    /**
     * Returns false by default, and onClick discards the result either way.
     */
    protected open fun onViewClick(view: View): Boolean = false
}
