/*
 * Draws a pill-shaped bar: a rounded background over the full size, then a rounded fill whose
 * width follows progress/max. Corner radius is half the height. The fill is never narrower than
 * the height, so zero progress still shows a round dot. setProgressAndMax and both color setters
 * store their value and then invalidate to redraw.
 */
package com.telsavo.reader.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

class MinDotProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFCE4E4.toInt()
    }
    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFF23030.toInt()
    }
    private val rect = RectF()

    private var progress: Int = 0
    private var max: Int = 100

    fun setProgressAndMax(progress: Int, max: Int) {
        this.progress = progress.coerceAtLeast(0)
        // max is at least 1, so the division in onDraw can never divide by zero; progress above
        // max is capped later by coerceIn.
        this.max = max.coerceAtLeast(1)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width <= 0 || height <= 0) return

        val radius = height / 2f
        rect.set(0f, 0f, width, height)
        canvas.drawRoundRect(rect, radius, radius, bgPaint)
        // Width 200, height 20: progress 30/100 gives 60, 0 gives 0 raised to 20, and 150 gives
        // 300 capped at 200. A view no wider than it is tall is always fully filled.
        var progressWidth = if (width <= height) {
            width
        } else {
            (progress.toFloat() / max * width)
                .coerceIn(height, width)
        }
        rect.set(0f, 0f, progressWidth, height)
        canvas.drawRoundRect(rect, radius, radius, progressPaint)
    }

    fun setBgColor(@ColorInt color: Int) {
        bgPaint.color = color
        invalidate()
    }

    fun setProgressColor(@ColorInt color: Int) {
        progressPaint.color = color
        invalidate()
    }
}
