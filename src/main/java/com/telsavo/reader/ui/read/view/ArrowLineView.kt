package com.telsavo.reader.ui.read.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * 左滑退出阅读时的提示线：progress 为 0 时是一条竖线，随 progress 增大中点向左弯成箭头
 */
class ArrowLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 2f * resources.displayMetrics.density
        color = Color.GRAY
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** progress 0..1 */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = paint.strokeWidth
        val right = width - stroke
        val bend = (width - 2 * stroke) * progress
        path.reset()
        path.moveTo(right, stroke)
        path.lineTo(right - bend, height / 2f)
        path.lineTo(right, height - stroke)
        canvas.drawPath(path, paint)
    }
}
