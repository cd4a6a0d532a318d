/*
 * Draws text without the font's top padding and ellipsizes the last line itself, once the text
 * reaches maxLines lines. onMeasure records the layout's line count, the text bounds, the line
 * height and the per-line strings from splitLines, then sets its own size with a 2 px margin.
 * onDraw uses those values to paint each line from the left edge with drawText. Below maxLines, or
 * before measuring has filled these fields, it falls back to normal TextView drawing. maxLines
 * comes from attribute index 0 of the NoPaddingTextView styleable, defaulting to 1.
 */
package com.telsavo.reader.ui.card.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.telsavo.reader.R

/**
 * 去除字体与边框间的间距、最后一行超宽时以省略号截断的TextView
 */
class NoPaddingTextView : AppCompatTextView {
    private var textBounds: Rect? = null
    private var paint: TextPaint? = null
    /**
     * Stays 0 until the first full measure, which keeps onDraw on the fallback path.
     */
    private var lineHeight = 0
    private var lineCount = 0
    /**
     * Per-line text from splitLines; only the last entry can carry "...".
     */
    private var lines: Array<String?>? = null

    /**
     * 期望最大行数
     */
    private var maxLines = 1
    private var measuredText: String? = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initFromAttributes(context, attrs)
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView)
            maxLines = a.getInt(0, 1)
            a.recycle()
        }
        paint = getPaint()
        textBounds = Rect()
    }

    override fun onDraw(canvas: Canvas?) {
        // Any missing measure data, or fewer lines than maxLines, uses the stock drawing path.
        if (lineCount < maxLines || lines == null || textBounds == null || lineHeight == 0 || paint == null) {
            super.onDraw(canvas)
        } else {
            var i = 0
            while (lines != null && i <= lines!!.size - 1) {
                val text = lines!![i] ?: ""
                // Bounds top is negative for glyphs above the baseline. With top -30 and
                // lineHeight 40, the baselines are 32, 72, 112 and so on.
                val baselineY = (lineHeight * i - textBounds!!.top).toFloat().plus(2f)
                canvas!!.drawText(text, 0f, baselineY, paint!!) //从行左开始画
                i++
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val layout = layout
        lineCount = layout?.lineCount ?: 0
        // Returning early keeps the size that super.onMeasure chose.
        if (layout == null || lineCount < maxLines || paint == null || textBounds == null) return
        measuredText = text.takeUnless { it.isNullOrEmpty() }?.toString().orEmpty()
        // The bounds cover the whole string in one run; only top (for the baseline) and left (for
        // the width) are used later.
        paint!!.getTextBounds(measuredText, 0, measuredText!!.length, textBounds)
        paint!!.setTextSize(textSize)
        paint!!.setColor(currentTextColor)
        paint!!.setAntiAlias(true)
        ellipsize = TextUtils.TruncateAt.END
        lineHeight = getLineHeight()
        lines = splitLines()
        val layoutWidth = layout.width
        // Replaces the dimensions set by super.onMeasure.
        setMeasuredSize(widthMeasureSpec, heightMeasureSpec, layoutWidth, lineCount, lineHeight)
    }

    private fun setMeasuredSize(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        layoutWidth: Int,
        lineCount: Int,
        lineH: Int
    ) {
        var height = 0
        val specWidthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        val specHeightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val specHeightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Unless the width is exact, the layout width is trimmed by the left bearing; for example,
        // 300 with bounds.left 2 gives 298.
        if (specWidthMode != View.MeasureSpec.EXACTLY) {
            width = layoutWidth - textBounds!!.left
        }
        // The extra 2 px matches the 2 px baseline shift in onDraw. For example, three lines at 40
        // px measure 122 px when the height is not exact.
        height = if (specHeightMode == View.MeasureSpec.EXACTLY) {
            specHeightSize + 2
        } else {
            lineH * lineCount + 2
        }
        setMeasuredDimension(width, height)
    }

    /**
     * Returns null when the layout has no lines, which keeps onDraw on the fallback path.
     */
    private fun splitLines(): Array<String?>? {
        val lineCount = getLayout().getLineCount()
        val width = getLayout().getWidth()
        if (lineCount <= 0 || paint == null) {
            return null
        }
        val strings = arrayOfNulls<String>(lineCount)
        if (lineCount > 0) {
            var i = 0
            while (i < lineCount) {
                val lineStart = getLayout().getLineStart(i)
                val lineEnd = getLayout().getLineEnd(i)
                val text = getText().subSequence(lineStart, lineEnd).toString()
                if (i == lineCount - 1) { //只给最后一行处理文字消息
                    val m = paint!!.measureText(text)
                    val lineWidth = width

                    // Example: with a width of 300 and "..." at 24 px, breakText fits up to 276 px
                    // of the line, and that prefix plus the dots is kept. When nothing fits (end
                    // 0), the line is kept whole.
                    if (m > lineWidth) { //需要截断
                        val dot = "..."
                        val dotWidth = paint!!.measureText(dot)
                        val suffixWidth = lineWidth - dotWidth
                        val end = getPaint().breakText(text, true, suffixWidth, null)
                        if (end < lineEnd && end > 0) {
                            var suffix = text.substring(0, end)
                            suffix = suffix + dot
                            strings[i] = suffix
                        } else {
                            strings[i] = text
                        }
                    } else { //不需要截断
                        strings[i] = text
                    }
                } else {
                    strings[i] = text
                }
                i++
            }
        }
        return strings
    }
}
