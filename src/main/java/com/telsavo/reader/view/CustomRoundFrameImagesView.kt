/*
 * Draws a rounded-rectangle outline on top of the image that the superclass has already drawn. It
 * uses one stroke Paint and reuses a single RectF on every draw. The color and width setters
 * update the paint and call invalidate(). setRadius only stores the value, so a new radius appears
 * on the next redraw. The border is drawn only when the color is non-zero and both the radius and
 * the width are positive.
 */
package com.telsavo.reader.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * description ：自定义相框
 */
@SuppressLint("AppCompatCustomView")
class CustomRoundFrameImagesView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rectF: RectF = RectF()

    private var radius: Float = 0f
    private var borderWidth: Float = 0f
    private var borderColor: Int = 0

    init {
        borderPaint.style = Paint.Style.STROKE
    }

    fun setBorderPaintColor(color: Int) {
        borderColor = color
        borderPaint.color = borderColor
        invalidate()
    }

    fun setBorderWidth(width: Float) {
        borderWidth = width
        borderPaint.strokeWidth = borderWidth
        invalidate()
    }

    fun getRadius(): Float {
        return radius
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    fun shouldSkipDraw(): Boolean {
        // A color int of 0 is fully transparent, so a border in that color would draw nothing. The
        // same goes for a zero width or radius, so drawing is skipped in all three cases.
        return borderColor == 0 || radius <= 0.0f || borderWidth <= 0.0f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (shouldSkipDraw()) {
            return
        }

        // A stroke is centred on its path, so the rect is inset by half the stroke width to keep
        // the whole stroke inside the view. For example, a width of 4 on a 100x100 view gives a
        // rect from 2 to 98 on each axis.
        rectF.set(
                (0 + borderWidth / 2),
                (0 + borderWidth / 2),
                width - borderWidth / 2,
                height - borderWidth / 2
        )

        canvas?.drawRoundRect(rectF, radius, radius, borderPaint)
    }
}
