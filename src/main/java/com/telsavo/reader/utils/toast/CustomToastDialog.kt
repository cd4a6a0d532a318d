/*
 * Shows a short message dialog pinned near the bottom of the screen, built from the arguments that
 * newInstance stores. onViewCreated reads those arguments and dismisses at once when there is no
 * text. Otherwise it fills the views and posts an auto-dismiss on the text view. onActivityCreated
 * then restyles the window. A tap on the root view passes the link from
 * DeepLinkBuilder.instance.buildMineLink() to ProtocolExecutor.execute, logs an event and
 * dismisses. onDismiss removes the pending auto-dismiss so it cannot fire after the dialog is
 * gone.
 */
package com.telsavo.reader.utils.toast

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.card.feed.ProtocolExecutor
import app.util4.DeepLinkBuilder
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

class CustomToastDialog : BaseDialogFragment() {

    private var tipsContent: String? = null
    private var imagePaths: String? = null
    private var showType: Boolean = true
    private var tipsView: TextView? = null
    private var imageView: ImageView? = null
    private var subTextView: TextView? = null

    /**
     * scheduleAutoDismiss posts this exact instance and onDismiss removes it, so removeCallbacks
     * only matches while both use this one field.
     */
    private val dismissRunnable = Runnable { dismissSafely(this) }

    fun getLayoutId(): Int = R.layout.custom_toast_dialog

    override fun isTransparentBackground(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createContentView(getLayoutId(), 0, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        // Missing arguments leave tipsContent null, so a dialog made without newInstance, or given
        // empty tips, closes before any view is set up or any timer is posted.
        if (tipsContent.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        initViews(view)
        scheduleAutoDismiss()
    }

    private fun readArguments() {
        arguments?.let { bundle ->
            tipsContent = bundle.getString("tipsContent")
            imagePaths = bundle.getString("imagePaths")
            // showType falls back to true when the key is absent, which leaves the subtitle view
            // as the layout defines it.
            showType = bundle.getBoolean("showType", true)
        }
    }

    private fun initViews(root: View) {
        tipsView = root.findViewById(R.id.tv_custom_toast_dialog)
        imageView = root.findViewById(R.id.iv_reade_time_reward_toast)
        subTextView = root.findViewById(R.id.tv_clock_in_title)
        // Only a false showType changes the subtitle; a true value never forces it visible.
        if (!showType) {
            ScreenUtils.setViewVisibility(subTextView, View.GONE)
        }
        ScreenUtils.setViewText(tipsView, tipsContent)
        loadToastImage(imageView)
        // The listener sits on the root view, so a tap anywhere on the content that no child
        // consumes counts as confirm.
        root.setOnClickListener { onConfirmClick(it) }
    }

    private fun loadToastImage(targetImage: ImageView?) {
        val image = targetImage ?: return
        // One resource serves as the fallback, placeholder and error image, so an empty path or a
        // missing context shows it without starting a load.
        if (imagePaths.isNullOrEmpty()) {
            image.setImageResource(R.mipmap.newimg_jrrw_tx)
            return
        }
        val ctx = context
        if (ctx == null) {
            image.setImageResource(R.mipmap.newimg_jrrw_tx)
            return
        }
        ImageLoader
            .getInstance()
            .loadImageWithPlaceholders(
                ctx,
                image,
                imagePaths,
                R.mipmap.newimg_jrrw_tx,
                R.mipmap.newimg_jrrw_tx
            )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog ?: return
        if (dialog.window == null) return

        // 调整弹窗样式：贴底显示，并与底部保留一定间距
        val lp = dialog.window?.attributes ?: return
        lp.windowAnimations = R.style.Toast_Bottom_AllowDown
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        // With BOTTOM gravity, y is measured up from the bottom edge, so this lifts the window by
        // 85 after DisplayUtils.scaleIntByAppDensity.
        lp.y = DisplayUtils.scaleIntByAppDensity(85)
        dialog.window?.attributes = lp
        // Clearing FLAG_DIM_BEHIND keeps the content behind the dialog undimmed.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs before super so that a pending auto-dismiss is dropped; if tipsView was never
        // found, nothing was posted and nothing needs removing.
        tipsView?.removeCallbacks(dismissRunnable)
        super.onDismiss(dialog)
    }

    private fun scheduleAutoDismiss() {
        // The delay is 3000 ms. Because the runnable is posted on tipsView, a layout without that
        // text view never auto-dismisses and closes only through a tap or another dismiss call.
        tipsView?.postDelayed(dismissRunnable, 3000)
    }

    private fun onConfirmClick(view: View) {
        ProtocolExecutor.execute(TelsaVoApp.mApp, DeepLinkBuilder.instance.buildMineLink())
        // tipsContent goes with the event, so the logged value is the same text the user saw.
        EventTracker.trackTaskCenterView(TelsaVoApp.mApp, tipsContent)
        dismissAllowingStateLoss()
    }

    companion object {
        fun newInstance(tips: String, imagePaths: String?, showType: Boolean): CustomToastDialog {
            return CustomToastDialog().apply {
                val bundle = Bundle().apply {
                    putString("tipsContent", tips)
                    putString("imagePaths", imagePaths)
                    putBoolean("showType", showType)
                }
                arguments = bundle
            }
        }

        fun dismissSafely(dialog: CustomToastDialog) {
            try {
                // Any Throwable from the dismiss is caught and printed instead of propagating out
                // of the posted runnable.
                dialog.dismissAllowingStateLoss()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }


    }
}
