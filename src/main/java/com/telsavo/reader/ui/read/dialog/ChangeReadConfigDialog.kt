/*
 * Shows a centered confirmation dialog with a confirm button and a give-up button. onCreateView
 * inflates the layout, onViewCreated styles both buttons and binds their clicks, and
 * onActivityCreated sizes the window. Confirm calls the listener given to setConfirmListener and
 * then dismisses. Give up only dismisses, so the listener must be set before the user clicks to be
 * notified.
 */
package com.telsavo.reader.ui.read.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

import app.ui.shape.ViewBackgrounds
import app.util4.ClickUtils
import app.util4.ScreenUtils

class ChangeReadConfigDialog : BaseDialogFragment() {
    private var listener: ConfirmListener? = null

    /**
     * Both buttons get the same 25.5dp corner radius; only their fill colours differ.
     */
    private fun bindButtons(view: View) {
        val confirmButton = view.findViewById<TextView>(R.id.tv_encourage)
        val giveUpButton = view.findViewById<TextView>(R.id.tv_give_up)

        ViewBackgrounds.setRoundedBackground(
            confirmButton,
            ClickUtils.getColor(R.color.color_ff666666),
            ClickUtils.dp2px(25.5f)
        )

        ViewBackgrounds.setRoundedBackground(
            giveUpButton,
            ClickUtils.getColor(R.color.gray),
            ClickUtils.dp2px(25.5f)
        )

        // The listener runs before dismiss, so it is called while the dialog is still showing.
        confirmButton.setOnClickListener {
            listener?.onConfirm()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        giveUpButton.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setConfirmListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(R.layout.dialog_change_read_config, 0, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a dialog or a window, the size and gravity stay at their defaults.
        val currentDialog: Dialog = dialog ?: return
        val window: Window = currentDialog.window ?: return
        val layoutParams = window.attributes
        layoutParams.gravity = (Gravity.CENTER)
        // 82% of the screen width, truncated: a 1080px screen gives 885px.
        layoutParams.width = (ScreenUtils.getScreenWidth(TelsaVoApp.mApp) * 0.82).toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindButtons(view)
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
