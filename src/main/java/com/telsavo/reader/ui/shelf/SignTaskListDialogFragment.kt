/*
 * Shows a SignTask in a dialog whose list view renders the task, with a close control that opens
 * the mine deep link. newInstance stores the task in a field before any view exists. initViews,
 * run from onViewCreated, then passes that task to the list. onActivityCreated restyles the window
 * as a full-width bottom sheet that wraps its content and uses the bottom-sheet animation.
 */
package com.telsavo.reader.ui.shelf

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.R as MaterialR
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SignTask
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.incentivetask.widget.SignTaskListView
import app.card.feed.ProtocolExecutor
import app.shelf.home.BookShelfTracker
import app.util4.DeepLinkBuilder

class SignTaskListDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Sets the task through setTask before the fragment is shown, so initViews can read it
         * once the view is created.
         */
        fun newInstance(data: SignTask): SignTaskListDialogFragment {
            return SignTaskListDialogFragment().also {
                it.setTask(data)
            }
        }
    }

    private var task: SignTask ?= null
    private var listView: SignTaskListView?= null
    private var closeView: TextView?= null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(R.layout.fragment_sign_task_dialog, 2, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.apply {
            // With no window there is nothing to style. The attributes are edited and then
            // assigned back to the window so that the changes take effect.
            if (null == window) return

            window?.apply {
                val attributes = attributes

                attributes.windowAnimations = MaterialR.style.Animation_Design_BottomSheetDialog
                attributes.gravity = Gravity.BOTTOM
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

                window?.attributes = attributes
            }
        }
    }

    private fun initViews(view: View) {
        listView = view.findViewById(R.id.sign_task_list_view)
        closeView = view.findViewById(R.id.sign_task_close_view)
        val rootLayout = view.findViewById<ViewGroup>(R.id.vw_vp_fl)
        rootLayout.setBackgroundResource(R.drawable.bg_white_radius_12_top)
        // The task must be set before onViewCreated, because a later setTask call only stores it
        // and never reaches the list.
        if (task != null && listView != null) {
            listView?.update(task!!)
        }
        // A tap opens the link, records the tracking event and then dismisses. Any Throwable from
        // dismiss is printed rather than rethrown, so the click handler does not crash.
        closeView?.setOnClickListener {
            ProtocolExecutor.execute(mContext, DeepLinkBuilder.buildMineLink())
            BookShelfTracker.trackTaskCenterFloat()
            try {
                dismiss()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun setTask(data: SignTask) {
        this.task = data
    }
}
