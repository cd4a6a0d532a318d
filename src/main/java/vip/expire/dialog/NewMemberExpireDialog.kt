/*
 * Shows a centered dialog about an expired membership, built around one recommended book with its
 * cover, name, author and a title. The title is split around a highlight phrase, and the highlight
 * itself is shown with per-character font sizes. onCreate inflates the layout, caches the views in
 * the nullable fields and then fills them from zhVipExpireData. show() sizes the window and logs
 * an exposure event. A tap on the container opens pageJumpUrl and a tap on the close button only
 * closes; each is logged and then dismisses the dialog.
 */
package vip.expire.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ZHVipExpireData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton
import com.telsavo.reader.view.SpecialFontTextView
import analytics.events.EventTracker
import app.card.feed.ProtocolExecutor
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils

class NewMemberExpireDialog(
    val activity: Activity,
    private val zhVipExpireData: ZHVipExpireData
) : CustomDialog(activity, R.style.custom_dialog), View.OnClickListener {

    private var rootLayout: RelativeLayout? = null
    private var line1View: TextView? = null
    private var highlightView: SpecialFontTextView? = null
    private var line2View: TextView? = null
    private var nameView: TextView? = null
    private var coverView: ImageView? = null
    private var authorView: TextView? = null
    private var closeButton: FilterImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: initViews can only find views once the layout exists, and bindData
        // writes into the fields that initViews fills.
        createLayout(R.layout.dialog_new_member_expire, 1)
        initViews()
        bindData()
    }

    private fun initViews() {
        rootLayout = findViewById(R.id.rl_container)
        val jumpLayout = findViewById<RelativeLayout>(R.id.rl_jump)
        line1View = findViewById(R.id.tv_title_line1)
        highlightView = findViewById(R.id.tv_highlight)
        line2View = findViewById(R.id.tv_title_line2)
        nameView = findViewById(R.id.tv_book_name)
        coverView = findViewById(R.id.iv_book_cover)
        authorView = findViewById(R.id.tv_author)
        closeButton = findViewById(R.id.ib_close)

        // Both listeners route to onClick, which tells them apart by view id.
        rootLayout?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    private fun bindData() {
        nameView?.text = zhVipExpireData.bookName
        authorView?.text = zhVipExpireData.bookAuthor

        ImageLoader.getInstance().loadRoundedImage(
            TelsaVoApp.mApp,
            coverView,
            zhVipExpireData.imageUrl,
            8
        )

        // 拆分标题文本
        val parts = splitText(zhVipExpireData.text, zhVipExpireData.highlightText)
        // With one part (the original text returned by splitText) or none, both title lines keep
        // their layout defaults. With more than two parts, only the first two are shown.
        if (parts.size >= 2) {
            line1View?.text = parts[0]
            line2View?.text = parts[1]
        }

        highlightView?.text = buildHighlightSpan(zhVipExpireData.highlightText)
    }

    /**
     * 去掉空格后，首字符与第二个字符分别设置字号
     */
    private fun buildHighlightSpan(highlightText: String?): SpannableString {
        // The length check runs on the raw string, before spaces are removed. It guards the fixed
        // span ranges below, which reach index 2.
        if (highlightText == null || highlightText.length < 2) {
            return SpannableString("")
        }

        val ss = SpannableString(highlightText.replace(" ", ""))

        // The true flag makes the sizes dip, so "ab" shows "a" at 18dp and "b" at 28dp. Any
        // characters after index 1 keep the view's own size.
        ss.setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(28, true), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return ss
    }

    /**
     * 根据高亮文本拆分主标题
     * @return 非空片段少于两段时返回仅含原文本的列表，参数为空时返回空列表
     */
    private fun splitText(text: String?, highlight: String?): List<String> {
        // With an empty list, bindData leaves both title lines unchanged.
        if (text == null || highlight == null) return emptyList()

        // This splits on the literal highlight string. For example, "A7dB" with highlight "7d"
        // gives ["A","B"]. "7dB" gives ["","B"], which filters to ["B"], so the full text comes
        // back as one part.
        val parts = text.split(highlight)
        val filtered = parts.filter { it.isNotEmpty() }
        return if (filtered.size < 2) listOf(text) else filtered
    }

    override fun show() {
        // Window changes are applied after super.show(), and the changed attributes are assigned
        // back so the new width takes effect.
        super.show()
        val window = window
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.Dialog_Fade)

        val lp = window?.attributes
        lp?.width = ScreenUtils.getDialogWidth(TelsaVoApp.mApp)

        // With the decor padding cleared, the content can fill the computed dialog width.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = lp

        // One exposure event is sent on every call to show().
        trackExposure()
    }

    private fun trackExposure() {
        val params = mutableMapOf<String, Any>()
        // A missing bookId is sent as an empty string, so the map always has this key.
        params["book_id"] = zhVipExpireData.bookId ?: ""
        EventTracker.trackView(TelsaVoApp.mApp, "newMembershipExpired", "", params)
    }

    private fun trackClick(action: String) {
        val params = mutableMapOf<String, Any>()
        params["book_id"] = zhVipExpireData.bookId ?: ""
        EventTracker.trackClick(TelsaVoApp.mApp, action, "newMembershipExpired", "", params)
    }

    override fun onClick(v: View?) {
        // Clicks for which ClickUtils.isFastClick() returns true are dropped with no tracking and
        // no dismiss.
        if (!ClickUtils.isFastClick()) {
            when (v?.id) {
                R.id.rl_container -> {
                    ProtocolExecutor.execute(activity, zhVipExpireData.pageJumpUrl)
                    // The click is logged after the jump is started and before the dialog closes.
                    trackClick("read")
                    dismiss()
                }
                R.id.ib_close -> {
                    trackClick("close")
                    dismiss()
                }
            }
        }
    }
}
