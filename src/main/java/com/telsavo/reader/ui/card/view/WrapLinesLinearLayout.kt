/*
 * Holds two TextViews, limits the first to one line and the second to two, and sets their text
 * after a post so the laid-out width is used. setTexts binds the children on first use and hides
 * the second view for empty text. Otherwise it runs updateCallback once the second text is placed.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.card.wrap.WrapLinesInitializer
import app.reader.page.ChapterPager

/**
 * 包含两个TextView：第一个单行显示，第二个最多两行，内容为空时隐藏
 */
class WrapLinesLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var firstTextView: TextView? = null
    private var secondTextView: TextView? = null
    private val updateCallback: () -> Unit = WrapLinesInitializer(this)

    init {
        setVertical()
    }

    private fun getChildView() {
        // Binding needs exactly two children; otherwise the fields stay null and setTexts does
        // nothing.
        if (childCount != 2) return
        firstTextView = (getChildAt(0) as? TextView)?.apply {
            maxLines = 1
        }
        secondTextView = (getChildAt(1) as? TextView)?.apply {
            maxLines = 2
        }
    }

    private val hasBothViews: Boolean get() = firstTextView != null && secondTextView != null

    fun setVertical() {
        orientation = VERTICAL
    }

    fun setTexts(textFirst: String, textSecond: String?) {
        if (firstTextView == null || secondTextView == null) {
            getChildView()
        }

        if (!hasBothViews) return

        firstTextView!!.postSetText(textFirst) {}

        if (textSecond.isNullOrEmpty()) {
            secondTextView!!.visibility = View.GONE
            return
        }

        secondTextView!!.apply {
            visibility = View.VISIBLE
            postSetText(textSecond, updateCallback)
        }
    }

    /**
     * View.post queues the work on the UI thread, so width is read later rather than at call time.
     */
    private fun TextView.postSetText(text: String, callback: () -> Unit) {
        post { setTruncatedText(text, callback) }
    }

    private fun TextView.setTruncatedText(fullText: String, callback: () -> Unit) {
        val paint = this.paint
        val availableWidth = width - paddingStart - paddingEnd
        // breakText returns how many leading characters fit in the available width, measuring
        // forward.
        val visibleSymbolCount = paint.breakText(fullText, true, availableWidth.toFloat(), null)
        val boundary = ChapterPager.findBreakPosition(fullText, visibleSymbolCount)
        // 首行放不下时在断点处插入换行
        this.text = if (visibleSymbolCount != boundary) {
            "${fullText.substring(0, boundary)}\n${fullText.substring(boundary)}"
        } else {
            fullText
        }
        callback()
    }

    companion object {
        /**
         * Both accessors return null until setTexts has bound the children.
         */
        fun getFirstTextView(layout: WrapLinesLinearLayout): TextView? = layout.firstTextView

        fun getSecondTextView(layout: WrapLinesLinearLayout): TextView? = layout.secondTextView
    }
}
