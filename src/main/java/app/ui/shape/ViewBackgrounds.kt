/*
 * Builds GradientDrawable backgrounds for views as Kotlin extensions, and the companion exposes
 * the same calls as statics for Java. Each call creates a new drawable and replaces the view's
 * background, taking colours as colour ints. The pill variants read the height at call time, so
 * they need a view that has been laid out.
 */
package app.ui.shape

import android.graphics.drawable.GradientDrawable
import android.view.View

fun View.setPillBackground(
    color: Int
) {
    // Radius is half the current height by integer division: height 101 gives 50f, and an
    // unmeasured view with height 0 gets square corners.
    setRoundedBackground(color, (height / 2).toFloat())
}

fun View.setRoundedBackground(
    color: Int,
    cornerRadius: Float
) {
    val drawable = GradientDrawable()
    drawable.cornerRadius = cornerRadius
    drawable.setColor(color)
    background = drawable
}

fun View.setCornerRadiiBackground(
    color: Int,
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float
) {
    val drawable = GradientDrawable()
    // GradientDrawable takes an x and a y radius per corner in the order top-left, top-right,
    // bottom-right, bottom-left, so each value is repeated to keep corners circular.
    drawable.cornerRadii = floatArrayOf(
        topLeft, topLeft,
        topRight, topRight,
        bottomRight, bottomRight,
        bottomLeft, bottomLeft
    )
    drawable.setColor(color)
    background = drawable
}

fun View.setPillStrokeBackground(
    color: Int,
    strokeWidth: Int
) {
    val drawable = GradientDrawable()
    // Only a stroke is set and no fill colour, so the inside shows whatever lies behind the view.
    drawable.cornerRadius = (height / 2).toFloat()
    drawable.setStroke(strokeWidth, color)
    background = drawable
}

fun View.setRoundedStrokeBackground(
    color: Int,
    strokeColor: Int,
    strokeWidth: Int,
    cornerRadius: Float
) {
    GradientDrawable().apply {
        setColor(color)
        this.cornerRadius = cornerRadius
        setStroke(strokeWidth, strokeColor)
        // Inside apply, background resolves to the view's property, since the drawable has none.
        background = this
    }
}

/**
 * The same backgrounds as static calls with the view as first argument. Radii and widths are pixels
 * and may be passed as Int or Float.
 */
class ViewBackgrounds {
    companion object {
        @JvmStatic
        fun setRoundedBackground(view: View?, solidColor: Int, radius: Number) {
            view?.setRoundedBackground(solidColor, radius.toFloat())
        }

        /**
         * setRoundBackground and setRoundRect behave exactly as setRoundedBackground.
         */
        @JvmStatic
        fun setRoundBackground(view: View?, solidColor: Int, radius: Number) {
            setRoundedBackground(view, solidColor, radius)
        }

        @JvmStatic
        fun setRoundRect(view: View?, solidColor: Int, radius: Number) {
            setRoundedBackground(view, solidColor, radius)
        }

        @JvmStatic
        fun setPillBackground(view: View?, solidColor: Int) {
            view?.setPillBackground(solidColor)
        }

        @JvmStatic
        fun setPillStrokeBackground(view: View?, color: Int, stroke: Int) {
            view?.setPillStrokeBackground(color, stroke)
        }

        @JvmStatic
        fun setCornerRadiiBackground(
            view: View?,
            solidColor: Int,
            topLeftRadius: Number,
            topRightRadius: Number,
            bottomRightRadius: Number,
            bottomLeftRadius: Number
        ) {
            view?.setCornerRadiiBackground(
                solidColor, topLeftRadius.toFloat(), topRightRadius.toFloat(),
                bottomRightRadius.toFloat(), bottomLeftRadius.toFloat()
            )
        }

        @JvmStatic
        fun setCorners(
            view: View?,
            solidColor: Int,
            topLeftRadius: Number,
            topRightRadius: Number,
            bottomRightRadius: Number,
            bottomLeftRadius: Number
        ) {
            // Behaves exactly as setCornerRadiiBackground.
            setCornerRadiiBackground(view, solidColor, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
        }

        @JvmStatic
        fun setRoundedStrokeBackground(view: View?, solidColor: Int, strokeColor: Int, strokeWidth: Int, radius: Number) {
            // Only the radius is a Number; strokeWidth must already be an Int in pixels.
            view?.setRoundedStrokeBackground(solidColor, strokeColor, strokeWidth, radius.toFloat())
        }
    }
}
