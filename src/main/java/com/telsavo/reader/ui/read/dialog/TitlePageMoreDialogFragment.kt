/*
 * Shows a bottom-sheet dialog with a passed-in title text and a continue button, all colored from
 * ReaderButtonColors.helper. onCreateView inflates the layout and calls setupView, which reads the
 * arguments before binding so the title text is already set. Pressing continue posts
 * ReadPageResetEvent on the default EventBus, tracks the click with the book id and dismisses the
 * dialog.
 */
package com.telsavo.reader.ui.read.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.view.SlidingIndicatorBar
import app.event.ReadPageResetEvent
import app.theme.ReaderButtonColors
import app.util4.ClickUtils
import app.util4.ScreenUtils
import analytics.events.EventTracker
import org.greenrobot.eventbus.EventBus

class TitlePageMoreDialogFragment : BaseDialogFragment() {
    private var text: String = ""
    /**
     * Stays -1 when no arguments are set; if arguments exist without book_id, getInt yields 0
     * instead.
     */
    private var bookId = -1

    /**
     * readArguments must run first because bindTitle copies text into the title view.
     */
    fun setupView(view: View) {
        readArguments()
        applyStyles(view)
    }

    private fun applyStyles(containerLayout: View) {
        bindTitle(containerLayout)
        applyBackground(containerLayout)
        bindContinueButton(containerLayout)
    }

    private fun bindTitle(containerLayout: View) {
        val titleTextView =
            containerLayout.findViewById<TextView>(R.id.tv_title_page_discover_write)
        titleTextView.text = text
        val helper = ReaderButtonColors.helper
        //设置标题页颜色
        titleTextView.setTextColor(helper.currentTextColor)
        containerLayout.findViewById<TextView>(R.id.tv_title_page_discover_write_tv)
            .setTextColor(helper.currentTextColor)
    }

    private fun applyBackground(containerLayout: View?) {
        val root =
            containerLayout!!.findViewById<FrameLayout>(R.id.vw_vp_fl)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        val helper = ReaderButtonColors.helper
        drawable.setColor(helper.colorFromArray)
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Only the top corners are rounded by 20dp, and the bottom edge stays square against the
        // screen.
        drawable.cornerRadii =
            floatArrayOf(
                ClickUtils.dipToPx(20f),
                ClickUtils.dipToPx(20f),
                ClickUtils.dipToPx(20f),
                ClickUtils.dipToPx(20f),
                0f, 0f, 0f, 0f
            )
        root.background = drawable
        val indicator = containerLayout.findViewById<SlidingIndicatorBar>(R.id.sib_top_flag)
        indicator.setBarColor(helper.buttonHintColor)
    }

    private fun bindContinueButton(containerLayout: View?) {
        val textView = containerLayout?.findViewById<TextView>(R.id.tv_title_page_continue)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = ClickUtils.dipToPx(22f)
        val helper = ReaderButtonColors.helper
        drawable.setColor(helper.borderColor)
        textView?.background = drawable
        textView?.setTextColor(helper.cardColor)
        textView?.setOnClickListener { view ->
            EventBus.getDefault().post(ReadPageResetEvent())
            EventTracker.trackReadBoxTitleClick("continue", bookId.toString())
            // dismissAllowingStateLoss lets the dismissal go through even after the host has saved
            // its state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }


    private fun readArguments() {
        val arguments = arguments
        if (null != arguments) {
            text = arguments.getString("param_text") ?: ""
            arguments.getInt("chapter_id")
            bookId = arguments.getInt("book_id")
        }
    }

    /**
     * Unlike the wallet dialog, the height wraps the content. The dialog can be canceled by back
     * or by a touch outside, and it passes itself as the key listener.
     */
    @SuppressLint("PrivateResource")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (null != dialog) {
            if (dialog!!.window == null) return
            val mWindow = dialog!!.window
            val mParams = mWindow!!.attributes
            mParams.windowAnimations = R.style.Animation_bottomView
            mParams.gravity = Gravity.BOTTOM
            mParams.width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog!!.window!!.attributes = mParams
            dialog!!.setCancelable(true)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setOnKeyListener(this)
        }
    }

    /**
     * setupView runs here instead of in onViewCreated, so all bindings and colors are applied
     * before the view is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 2: 底部弹层布局类型
        val contentView = createView(R.layout.dialog_title_page_discover_more, 2, container)
        setupView(contentView)
        return contentView
    }


    companion object {
        /**
         * Stores the text and ids under the keys that readArguments expects.
         */
        fun newInstance(
            text: String,
            chapterId: Int,
            bookId: Int
        ): TitlePageMoreDialogFragment {
            val fg = TitlePageMoreDialogFragment()
            val bundle = Bundle()
            bundle.putString("param_text", text)
            bundle.putInt("chapter_id", chapterId)
            bundle.putInt("book_id", bookId)
            fg.arguments = bundle
            return fg
        }
    }
}
