/*
 * Shows a centered prompt that offers to resume a book, built from a JumpInfoBean that newInstance
 * puts in the arguments. When the view is created, parseJumpInfo reads the bean and pulls numeric
 * bookId and chapterId out of its jp link. trackExposure then logs a view event, and initViews
 * fills the cover, title and chapter text and wires the two buttons. The order matters because
 * buildEventParams reads the ids set by parseJumpInfo; events sent before parsing would carry 0
 * for both. Cancel reports the jump as declined, confirm passes the bean to JumpHelper.handleJump,
 * and both log a click and dismiss.
 */
package com.telsavo.reader.ui.shelf.privilege

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.card.feed.JumpHelper
import app.card.feed.ProtocolExecutor
import app.util4.ImageLoader
import app.util4.ScreenUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.JumpInfoBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

class JumpReaderDialog : BaseDialogFragment() {

    /**
     * Set from the arguments bundle; while it is null, initViews leaves both texts unset.
     */
    private var jumpInfo: JumpInfoBean? = null
    /**
     * 0 is both the initial value and the fallback when the link has no numeric bookId; chapterId
     * follows the same rule.
     */
    private var bookId: Long = 0
    private var chapterId: Long = 0

    private lateinit var bookCover: ImageView
    private lateinit var bookName: TextView
    private lateinit var chapterName: TextView
    private lateinit var negativeButton: TextView
    private lateinit var positiveButton: TextView

    fun getLayoutId(): Int = R.layout.dialog_jump_reader

    fun isBackCancelable(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(getLayoutId(), 0, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseJumpInfo()
        trackExposure()
        initViews(view)
    }

    /**
     * Any exception is caught and printed, so parsing cannot crash the dialog; it dismisses only
     * for a null bean or a jp link that ProtocolExecutor.isType19Link rejects.
     */
    private fun parseJumpInfo() {
        try {
            arguments?.let {
                jumpInfo = it.getSerializable(PARAM_JUMP_INFO) as JumpInfoBean
            }
            val info = jumpInfo
            if (info == null || !ProtocolExecutor.isType19Link(info.jp)) {
                dismissAllowingStateLoss()
                return
            }
            // A missing or non-numeric parameter yields 0, so bookId=abc becomes 0.
            bookId = ProtocolExecutor.getQueryParam(info.jp, "bookId")?.toLongOrNull() ?: 0
            chapterId = ProtocolExecutor.getQueryParam(info.jp, "chapterId")?.toLongOrNull() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * LinkedHashMap keeps book_id ahead of chapter_id in every event sent from this dialog.
     */
    private fun buildEventParams(): Map<String, Any> {
        val params = LinkedHashMap<String, Any>()
        params["book_id"] = bookId
        params["chapter_id"] = chapterId
        return params
    }

    private fun initViews(view: View) {
        bookCover = view.findViewById(R.id.book_cover)
        bookName = view.findViewById(R.id.tv_title)
        chapterName = view.findViewById(R.id.tv_message)
        negativeButton = view.findViewById(R.id.btn_negative)
        positiveButton = view.findViewById(R.id.btn_positive)

        positiveButton.setText(R.string.continue_reading)

        jumpInfo?.let {
            bookName.text = it.name
            chapterName.text = it.chapterName
        }

        ImageLoader.getInstance().loadRoundedImage(mContext, bookCover, jumpInfo?.picUrl, 5)

        negativeButton.setOnClickListener {
            jumpInfo?.let {
                JumpHelper.reportJump(it.jp, false, 1, "弹框点击取消")
            }
            EventTracker.trackClick(
                mContext,
                "cancel",
                "continueReadQM",
                null,
                buildEventParams()
            )
            dismissAllowingStateLoss()
        }

        positiveButton.setOnClickListener {
            JumpHelper.handleJump(jumpInfo, true)
            EventTracker.trackClick(
                mContext,
                "continue",
                "continueReadQM",
                null,
                buildEventParams()
            )
            dismissAllowingStateLoss()
        }
    }

    private fun trackExposure() {
        EventTracker.trackView(
            mContext,
            "continueReadQM",
            null,
            buildEventParams()
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            val attrs = it.attributes
            val screenWidth = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
            // Width is 72% of the screen, truncated: a 1080 px screen gives 777 px.
            attrs.width = (screenWidth * 0.72).toInt()
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.gravity = Gravity.CENTER
            it.attributes = attrs
            // 拦截返回键，弹窗不随返回键关闭
            dialog?.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    companion object {
        private const val PARAM_JUMP_INFO = "JumpInfoBean"

        /**
         * Building the dialog here puts the bean under PARAM_JUMP_INFO, the key parseJumpInfo
         * reads back.
         */
        fun newInstance(jumpInfo: JumpInfoBean): JumpReaderDialog {
            return JumpReaderDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAM_JUMP_INFO, jumpInfo)
                }
            }
        }
    }
}
