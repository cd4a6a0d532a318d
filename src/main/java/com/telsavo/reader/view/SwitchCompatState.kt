/*
 * A SwitchCompat whose track width and height can be set in dp from XML. After each measure, the
 * values are written by reflection into SwitchCompat's private size fields. MOVE events are
 * swallowed so the thumb can't be dragged. toggle() only acts when toggling has been enabled,
 * either from XML or through setToggle.
 */
package com.telsavo.reader.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat
import app.util4.SizeUtils
import com.telsavo.reader.R

class SwitchCompatState : SwitchCompat {

    companion object {
        private const val DEFAULT_CUSTOMER_HEIGHT = 0F
        private const val DEFAULT_CUSTOMER_WIDTH = 0F
    }

    /**
     * Kotlin runs the property initializers below before this body, so the values read here are
     * not reset afterwards. A size left at 0 keeps the switch's own size.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchCompatState)

        // 自定义宽度
        customerWidth = typedArray.getFloat(1, DEFAULT_CUSTOMER_WIDTH)
        // 自定义高度
        customerHeight = typedArray.getFloat(0, DEFAULT_CUSTOMER_HEIGHT)
        // 是否可点击
        isNeedToggle = typedArray.getBoolean(2, false)

        typedArray.recycle()
    }

    constructor(context: Context) : super(context)

    private var customerHeight = DEFAULT_CUSTOMER_HEIGHT
    private var customerWidth = DEFAULT_CUSTOMER_WIDTH
    private var isNeedToggle = false

    /**
     * If the field can't be found or written, the error is only printed and the switch keeps its
     * default height.
     */
    private fun setSwitchHeight(value: Float) {
        try {
            with(SwitchCompat::class.java.getDeclaredField("mSwitchHeight")) {
                isAccessible = true
                setInt(this@SwitchCompatState, SizeUtils.dpToPx(value))
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    private fun setSwitchWidth(value: Float) {
        try {
            with(SwitchCompat::class.java.getDeclaredField("mSwitchWidth")) {
                isAccessible = true
                setInt(this@SwitchCompatState, SizeUtils.dpToPx(value))
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    /**
     * The custom sizes are written after super.onMeasure. The measured size of this pass therefore
     * comes from super, and only the field values that follow are replaced.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (customerWidth > DEFAULT_CUSTOMER_WIDTH) {
            setSwitchWidth(customerWidth)
        }
        if (customerHeight > DEFAULT_CUSTOMER_HEIGHT) {
            setSwitchHeight(customerHeight)
        }
    }

    /**
     * 消费 MOVE 事件，滑动时不切换状态
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true without calling super drops the drag. DOWN and UP still reach super, so a
        // tap still goes through toggle().
        if (event?.action == MotionEvent.ACTION_MOVE) return true
        return super.onTouchEvent(event)
    }

    /**
     * 设置点击时是否切换状态
     */
    fun setToggle(needToggle: Boolean) {
        isNeedToggle = needToggle
    }

    /**
     * 是否允许点击，默认不允许
     */
    override fun toggle() {
        // setChecked is not overridden, so code can still change the state directly when toggling
        // is off.
        if (isNeedToggle) super.toggle()
    }
}
