/*
 * Shrinks a TextView's font so its current text fits the view's width within its line limit. Once
 * enabled, it re-runs whenever the text changes or the view is laid out. Each pass copies the
 * view's paint into a reused TextPaint and checks whether the text overflows at the starting size:
 * by measured width for one line, by StaticLayout line count otherwise. If it does,
 * findOptimalTextSize binary-searches downward until the search range is narrower than precision.
 * The result is applied in pixels, never below the value held in maxTextSize, and listeners hear
 * only of real changes.
 */
package app.model2

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.SingleLineTransformationMethod
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.telsavo.reader.R

/**
 * Build through create so styled attributes are read and the listeners attached; the private
 * constructor alone leaves the helper disabled.
 */
class AutoSizeTextHelper private constructor(textView: TextView) {

    private val textWatcher: TextWatcher = AutoSizeTextWatcher()
    private val layoutChangeListener: View.OnLayoutChangeListener = AutoSizeLayoutListener()
    private val textView: TextView
    /**
     * Tracks whether the text watcher and layout listener are registered, so setEnabled adds or
     * removes them only when the state really changes.
     */
    private var enabled: Boolean = false
    /**
     * Scratch paint reused by every pass; it gets a fresh copy of the view's paint each time, so
     * measuring never resizes the view's own paint.
     */
    private val textPaint: TextPaint = TextPaint()
    /**
     * Created lazily on the first addListener; null means no listener was ever added.
     */
    private var listeners: ArrayList<OnTextSizeChangeListener>? = null
    /**
     * autoSize passes this as the floor, so the applied size is never smaller than it. The default
     * is 8 scaled pixels, e.g. 24 px at scaledDensity 3.
     */
    private var maxTextSize: Float = 0.0f
    /**
     * True only while performAutoSize runs; setMinTextSizeWithUnit ignores calls made during that
     * time.
     */
    private var updating: Boolean = false
    /**
     * Line limit the search fits into; 1 selects the width-only path, while 0, negatives or
     * Int.MAX_VALUE switch sizing off.
     */
    private var maxLines: Int = 0
    /**
     * Size the view is reset to when the helper is disabled.
     */
    private var minTextSize: Float = 0.0f
    /**
     * The view's size at construction; every pass starts here and searches only between 0 and this
     * value.
     */
    private val initialTextSize: Float
    /**
     * The search stops once its range is narrower than this many pixels; smaller values fit more
     * closely but cost more layout passes.
     */
    private var precision: Float = 0.0f

    init {
        this.textView = textView
        // scaledDensity already includes the user's font scale, so the default floor follows
        // system font settings.
        val scaledDensity: Float = textView.context.resources.displayMetrics.scaledDensity
        setMinTextSize(textView.textSize)
        this.maxLines = computeMaxLines(textView)
        this.maxTextSize = scaledDensity * 8.0f
        // Read after setMinTextSize, so the search ceiling equals the view's size before any
        // sizing pass.
        this.initialTextSize = this.minTextSize
        this.precision = 0.5f
    }

    fun getMaxTextSize(): Float {
        return this.maxTextSize
    }

    fun getPrecision(): Float {
        return this.precision
    }

    /**
     * Listeners run in the order they were added and receive pixel sizes; autoSize calls this only
     * when the size differs.
     */
    fun notifyTextSizeChanged(newSize: Float, oldSize: Float) {
        val list: ArrayList<OnTextSizeChangeListener>? = this.listeners
        if (list != null) {
            val it: Iterator<OnTextSizeChangeListener> = list.iterator()
            while (it.hasNext()) {
                val listener: OnTextSizeChangeListener = it.next()
                listener.onTextSizeChange(newSize, oldSize)
            }
        }
    }

    /**
     * Stores the value only; unlike the other setters it does not start a sizing pass.
     */
    private fun setMinTextSize(size: Float) {
        if (this.minTextSize != size) {
            this.minTextSize = size
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice hears each change twice; returns this
     * for chaining.
     */
    fun addListener(listener: OnTextSizeChangeListener): AutoSizeTextHelper {
        var listeners: ArrayList<OnTextSizeChangeListener>? = this.listeners
        if (listeners == null) {
            listeners = ArrayList()
            this.listeners = listeners
        }
        listeners?.add(listener)
        return this
    }

    /**
     * A changed step re-runs sizing at once, even while disabled, because autoSize does not check
     * enabled.
     */
    fun setPrecision(precision: Float) {
        if (this.precision != precision) {
            this.precision = precision
            autoSize()
        }
    }

    /**
     * Does not resize; the new limit applies on the next text change, layout pass or explicit
     * autoSize.
     */
    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    /**
     * Enabling registers both listeners and sizes immediately; disabling unregisters them and
     * resets the view to minTextSize in pixels. Repeating the current state does nothing.
     */
    fun setEnabled(enabled: Boolean): AutoSizeTextHelper {
        if (this.enabled != enabled) {
            this.enabled = enabled
            if (enabled) {
                this.textView.addTextChangedListener(this.textWatcher)
                this.textView.addOnLayoutChangeListener(this.layoutChangeListener)
                autoSize()
            } else {
                this.textView.removeTextChangedListener(this.textWatcher)
                this.textView.removeOnLayoutChangeListener(this.layoutChangeListener)
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.minTextSize)
            }
        }
        return this
    }

    /**
     * A different value triggers an immediate pass, even before the helper is enabled.
     */
    fun setMaxTextSize(size: Float) {
        if (size != this.maxTextSize) {
            this.maxTextSize = size
            autoSize()
        }
    }

    /**
     * Converts size from the given unit to pixels, e.g. 12 in COMPLEX_UNIT_SP at scaledDensity 2
     * gives 24 px. Without a context it uses the system display metrics.
     */
    fun setMaxTextSizeWithUnit(unit: Int, size: Float): AutoSizeTextHelper {
        val context: Context? = this.textView.context
        setMaxTextSize(
            TypedValue.applyDimension(
                unit, size,
                (context?.resources ?: Resources.getSystem()).displayMetrics
            )
        )
        return this
    }

    /**
     * Stores the converted value without resizing, and does nothing while a pass is in progress.
     */
    fun setMinTextSizeWithUnit(unit: Int, size: Float) {
        if (!this.updating) {
            val context: Context? = this.textView.context
            setMinTextSize(
                TypedValue.applyDimension(
                    unit, size,
                    (context?.resources ?: Resources.getSystem()).displayMetrics
                )
            )
        }
    }

    /**
     * Records the size before the pass so listeners receive both the old and new values.
     */
    fun autoSize() {
        val previousSize: Float = this.textView.textSize
        this.updating = true
        performAutoSize(
            this.textView, this.textPaint, this.maxTextSize, this.initialTextSize, this.maxLines,
            this.precision
        )
        this.updating = false
        val newSize: Float = this.textView.textSize
        if (newSize != previousSize) {
            notifyTextSizeChanged(newSize, previousSize)
        }
    }

    /**
     * Sizing runs in onTextChanged, so every edit, including setText, triggers a pass; the other
     * two callbacks are empty.
     */
    inner class AutoSizeTextWatcher : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            autoSize()
        }

        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }
    }

    /**
     * Re-sizing after each layout lets a view that had no width during an earlier pass be sized
     * once it is measured.
     */
    inner class AutoSizeLayoutListener : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            autoSize()
        }
    }

    /**
     * Both sizes are in pixels.
     */
    interface OnTextSizeChangeListener {
        fun onTextSizeChange(newSize: Float, oldSize: Float)
    }

    companion object {
        /**
         * From autoSize, lastSize receives maxTextSize (the floor) and maxSize receives
         * initialTextSize (the starting size and search ceiling).
         */
        private fun performAutoSize(
            textView: TextView,
            textPaint: TextPaint,
            lastSize: Float,
            maxSize: Float,
            maxLine: Int,
            precision: Float
        ) {
            var textSize: Float = maxSize
            // No usable line limit, so the current size is left unchanged.
            if (maxLine <= 0 || (maxLine == Int.MAX_VALUE)) {
                return
            }
            val availableWidth: Int = (((textView.width - textView.paddingLeft) - textView.paddingRight))
            // The view is not laid out yet, or padding uses all the width; a later layout change
            // can retry.
            if (availableWidth <= 0) {
                return
            }
            var text: CharSequence = textView.text
            // Measures the text as displayed, for example after a single-line transformation, so
            // widths match what the view draws.
            val transformationMethod: TransformationMethod? = textView.transformationMethod
            if (transformationMethod != null) {
                text = transformationMethod.getTransformation(text, textView)
            }
            val context: Context? = textView.context
            val metrics: DisplayMetrics =
                (context?.resources ?: Resources.getSystem()).displayMetrics
            // Copying typeface, style and flags makes measurements match the view's rendering.
            textPaint.set(textView.paint)
            textPaint.textSize = maxSize
            // Single line: compare the unwrapped width at the starting size. For example, text
            // measuring 600 px in a 500 px content area starts a search between 0 and the starting
            // size.
            if (((maxLine == 1) &&
                        (textPaint.measureText(text, 0, text.length) > availableWidth))
            ) {
                textSize = findOptimalTextSize(
                    text,
                    textPaint,
                    availableWidth.toFloat(),
                    maxLine,
                    0.0f,
                    maxSize,
                    precision,
                    metrics
                )
            } else if (countLines(text, textPaint, maxSize, availableWidth.toFloat(), metrics) > maxLine) {
                // Multiple lines: search only when the wrapped layout at the starting size needs
                // more lines than allowed.
                textSize = findOptimalTextSize(
                    text,
                    textPaint,
                    availableWidth.toFloat(),
                    maxLine,
                    0.0f,
                    maxSize,
                    precision,
                    metrics
                )
            }
            // Never applies less than lastSize: a search result of 18 px with a 24 px floor sets
            // 24 px, and text that already fits keeps the starting size.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if ((textSize < lastSize)) lastSize else textSize
            )
        }

        /**
         * Reads the AutoSizeTextView styleable with def as the default style attribute. Index 0 is
         * a pixel dimension for the floor, index 1 is precision, and index 2 is the enabled flag,
         * defaulting to true. Each setter may run a sizing pass before the listeners are attached.
         */
        fun create(textView: TextView, attrs: AttributeSet?, def: Int): AutoSizeTextHelper {
            val textHelper = AutoSizeTextHelper(textView)
            var enabledParam = true
            if (attrs != null) {
                val context = textView.context
                val maxTextSize: Float = textHelper.getMaxTextSize()
                val precision: Float = textHelper.getPrecision()
                val array = context.obtainStyledAttributes(attrs, R.styleable.AutoSizeTextView, def, 0)
                val enabled = array.getBoolean(2, true)
                val textSize =
                    array.getDimensionPixelSize(0, maxTextSize.toInt())
                val precisionParam = array.getFloat(1, precision)
                // The array is recycled right after reading, before any setter runs.
                array.recycle()
                enabledParam = enabled
                textHelper.setMaxTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                textHelper.setPrecision(precisionParam)
            }
            // Without attributes the helper is still enabled; false leaves it unregistered,
            // because a new helper starts disabled.
            textHelper.setEnabled(enabledParam)
            return textHelper
        }

        // Binary search between initer and end for the size whose layout fills the width in lineCount lines.
        private fun findOptimalTextSize(
            text: CharSequence,
            paint: TextPaint,
            width: Float,
            lineCount: Int,
            initer: Float,
            end: Float,
            step: Float,
            metrics: DisplayMetrics
        ): Float {
            // Each call halves [initer, end]; from 0 to 48 px with step 0.5, the range drops below
            // the step after seven halvings.
            val mid = ((initer + end) / 2.0f)
            // applyDimension with COMPLEX_UNIT_PX returns mid unchanged, so the paint is set to
            // mid pixels.
            paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                mid, metrics
            ))
            var layout: StaticLayout? = null
            // For a single line no layout is built and count is fixed at 1, so only the width
            // comparison below picks the direction.
            val count: Int = if ((lineCount != 1)) {
                layout = StaticLayout(
                    text, paint, width.toInt(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true
                )
                layout.getLineCount()
            } else {
                1
            }
            // Too many lines means the size is too large: keep the lower half, or settle on initer
            // once the range is below step.
            if (count > lineCount) {
                if (end - initer < step) {
                    return initer
                }
                return findOptimalTextSize(
                    text,
                    paint,
                    width,
                    lineCount,
                    initer,
                    mid,
                    step,
                    metrics
                )
            }
            // Fewer lines than the limit leaves room, so try the upper half.
            if (count < lineCount) {
                return findOptimalTextSize(
                    text,
                    paint,
                    width,
                    lineCount,
                    mid,
                    end,
                    step,
                    metrics
                )
            }
            // With the same line count, compare the widest wrapped line, or the unwrapped width
            // for a single line, with the available width.
            var maxWidth = 0.0f
            if (lineCount == 1) {
                maxWidth = paint.measureText(text, 0, text.length)
            } else if (count > 0) {
                for (i in 0 until count) {
                    if (layout!!.getLineWidth(i) > maxWidth) {
                        maxWidth = layout.getLineWidth(i)
                    }
                }
            }
            // Below the step, return the lower bound: 0 or the last size that fit or still had
            // room.
            if (end - initer < step) {
                return initer
            }
            // Wider than the area means shrink, narrower means grow, and an exact match returns
            // mid directly.
            if (maxWidth > width) {
                return findOptimalTextSize(
                    text,
                    paint,
                    width,
                    lineCount,
                    initer,
                    mid,
                    step,
                    metrics
                )
            } else if (maxWidth < width) {
                return findOptimalTextSize(
                    text,
                    paint,
                    width,
                    lineCount,
                    mid,
                    end,
                    step,
                    metrics
                )
            } else {
                return mid
            }
        }

        /**
         * Lays the text out at size, wrapped to width, and returns the line count; the paint keeps
         * that size afterwards.
         */
        private fun countLines(
            text: CharSequence,
            paint: TextPaint,
            size: Float,
            width: Float,
            metrics: DisplayMetrics
        ): Int {
            paint.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    size, metrics
                )
            )
            return (StaticLayout(
                text, paint, width.toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true
            ).lineCount)
        }

        /**
         * setSingleLine installs a SingleLineTransformationMethod, so that case counts as one line
         * whatever maxLines reports.
         */
        private fun computeMaxLines(textView: TextView): Int {
            if ((textView.transformationMethod is SingleLineTransformationMethod)) {
                return 1
            }
            return textView.maxLines
        }
    }
}
