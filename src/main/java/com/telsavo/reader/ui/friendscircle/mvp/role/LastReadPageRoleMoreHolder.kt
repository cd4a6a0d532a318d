/*
 * Holds the "more" row of the role list. Its btn_role view opens the role list through the
 * presenter, and each click is then reported to Sensors auto-tracking.
 */
package com.telsavo.reader.ui.friendscircle.mvp.role

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.pay.item.PayOptionItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

class LastReadPageRoleMoreHolder(item:View, presenterPrams: PayOptionItem): RecyclerView.ViewHolder(item), View.OnClickListener {
    private lateinit var presenter: PayOptionItem
    private val button: View? = item.findViewById(R.id.btn_role)

    init {
        // If the layout lacks btn_role, no listener is set and bindView receives null.
        button?.setOnClickListener(this)
        presenter = presenterPrams
        presenterPrams.bindView(button)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.btn_role -> presenter.openRoleList()
            }
        }
        // Runs after the id dispatch for every clicked view, matched or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
