/*
 * Measures the soft keyboard's height with an invisible PopupWindow that is zero wide, full height
 * and set to ADJUST_RESIZE, so its visible frame shrinks when the keyboard opens. A global-layout
 * listener on the popup's view calls updateKeyboardHeight after each layout. That method compares
 * the display height with the bottom of the visible frame and reports changes to HeightListener
 * along with the orientation. show does nothing until the content view has a window token, release
 * only dismisses and drops the listener, and destroy also removes the layout listener.
 */
package app.audio.control

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import android.widget.PopupWindow
import com.telsavo.reader.R

@SuppressLint("InflateParams")
class KeyboardHeightPopup(private val activity: Activity) :
    PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {

    private val popupView: View
    private var listener: HeightListener? = null
    private var portraitHeight = 0
    /**
     * Per-orientation heights hold the last non-zero value seen and are written only in
     * updateKeyboardHeight.
     */
    private var landscapeHeight // px
            = 0
    /**
     * Compared with each new measurement, so each height is reported only once per change.
     */
    private var lastHeight = 0
    private val anchorView: View

    /**
     * 获取屏幕方向
     */
    val orientation: Int
        get() = activity.resources.configuration.orientation

    /**
     * 刷新软件盘高度
     */
    fun updateKeyboardHeight() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val orientation = orientation
        // 软键盘高度 = 屏幕高度 - 可见屏高
        val keyboardHeight = screenSize.y - rect.bottom
        if (lastHeight == keyboardHeight) {
            return
        }
        lastHeight = keyboardHeight
        if (keyboardHeight == 0) {
            notifyHeightChanged(0, orientation)
        } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            landscapeHeight = keyboardHeight
            notifyHeightChanged(landscapeHeight, orientation)
        } else {
            portraitHeight = keyboardHeight
            notifyHeightChanged(portraitHeight, orientation)
        }
    }

    private fun notifyHeightChanged(height: Int, orientation: Int) {
        if (listener != null) {
            listener!!.onHeightChanged(height, orientation)
        }
    }

    fun release() {
        listener = null
        dismiss()
    }

    fun destroy() {
        super.dismiss()
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        listener = null
    }

    fun setHeightListener(listener: HeightListener?) {
        this.listener = listener
    }

    fun show() {
        // Returns early while already showing or before the content view is attached, so callers
        // may call it repeatedly.
        if (isShowing || anchorView.windowToken == null) {
            return
        }
        // Fully transparent, so the popup never covers the activity.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        showAtLocation(anchorView, 0, 0, 0)
    }

    override fun onGlobalLayout() {
        updateKeyboardHeight()
    }

    interface HeightListener {
        /**
         * @param height keyboard height, or 0
         * @param orientation Configuration orientation
         */
        fun onHeightChanged(height: Int, orientation: Int)
    }

    /**
     * The global-layout listener registered at the end of init stays active through release; only
     * destroy removes it.
     */
    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        popupView = inflater!!.inflate(R.layout.popup_keyboard_height, null, false)
        contentView = popupView
        // ADJUST_RESIZE makes this popup's window shrink above the keyboard, which
        // getWindowVisibleDisplayFrame then reflects.
        softInputMode = SOFT_INPUT_ADJUST_RESIZE or SOFT_INPUT_STATE_ALWAYS_VISIBLE

        inputMethodMode = INPUT_METHOD_NEEDED
        anchorView = activity.findViewById(android.R.id.content)
        // Zero width with full height keeps the popup unseen while its frame still spans the
        // screen height.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // 监听全局Layout变化
        popupView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }
}
