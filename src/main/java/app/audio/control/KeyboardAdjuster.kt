/*
 * Moves an activity's content up when the soft keyboard would cover a target view. setupLayout,
 * run from init, sets ADJUST_NOTHING on the window, takes the first child of android.R.id.content
 * as the view to move and creates a new KeyboardHeightPopup. start installs a height listener and,
 * after a post to the target view, records the target's screen Y and shows the popup. Each
 * reported height becomes a negative translation that is sent through a main-looper Handler to
 * animateTo. stop hides the keyboard, animates back to 0 and detaches and releases the popup.
 */
package app.audio.control

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.util4.DisplayUtils
import com.telsavo.reader.system.TelsaVoApp

class KeyboardAdjuster(private val activity: Activity?, private val targetView: View?) {
    private var popup: KeyboardHeightPopup? = null
    private var keyboardShown = false
    private var contentView: ViewGroup? = null
    /**
     * Screen Y of the target's top, read in updateAfterLayout each time start runs.
     */
    private var anchorLocation = 0
    /**
     * Last keyboard height received, used to skip repeated reports.
     */
    private var offset = 0
    private var adjusting = false
    /**
     * Replaced on every animateTo, so a running animation is cancelled before the next one starts.
     */
    private var animatorSet = AnimatorSet()

    init {
        setupLayout()
    }

    fun getLocationY(view: View?): Int {
        val location = IntArray(2)
        view?.getLocationOnScreen(location)
        // Stays 0 when view is null, because the array is left unfilled.
        return location[1]
    }

    fun hideKeyboardFor(activity: Activity?) {
        if (activity != null) {
            hideKeyboard(activity.window)
        }
    }

    fun hideSoftInput(focusView: View) {
        val manager =
            TelsaVoApp.mApp.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(focusView.windowToken, 0)
    }

    /**
     * 作用：隐藏键盘
     *
     *
     * 方案：window 没有焦点 View 时，在 decorView 下加一个 edittext，
     * 设置宽高为0，并让它获得焦点
     *
     * @param window
     */
    fun hideKeyboard(window: Window?) {
        if (window == null) return
        var focusView = window.currentFocus
        if (focusView == null) {
            val decorView = window.decorView
            focusView = decorView.findViewWithTag<View>("keyboardTagView")
            // Looks the tagged EditText up by tag first, so repeated calls add at most one helper
            // view to the decor.
            if (focusView == null) {
                focusView = EditText(window.context)
                focusView.setTag("keyboardTagView")
                (decorView as ViewGroup).addView(focusView, 0, 0)
            }
            focusView.requestFocus()
        }
        hideSoftInput(focusView)
    }

    fun setupLayout() {
        if (activity == null) return
        // Because of ADJUST_NOTHING the system neither resizes nor pans, and all movement comes
        // from the translation in animateTo.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // 获取activity的contentView
        val content = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        setContentView(content as ViewGroup)
        // Destroys any existing popup before a new one is created, so only one popup keeps its
        // layout listener.
        uninitListener()
        setKeyboardShown(false)
        initListener(activity)
    }

    private fun uninitListener() {
        if (getPopup() != null) {
            getPopup()!!.destroy()
            setPopup(null)
        }
    }

    private fun initListener(activity: Activity) {
        setPopup(KeyboardHeightPopup(activity))
    }

    fun isKeyboardShown(): Boolean {
        return keyboardShown
    }

    fun isAdjusting(): Boolean {
        return adjusting
    }

    fun start() {
        adjusting = true
        if (getPopup() != null) {
            getPopup()!!.setHeightListener(object : KeyboardHeightPopup.HeightListener {
                override fun onHeightChanged(height: Int, orientation: Int) {
                    // Landscape reports return before setOffset, so the stored offset keeps its
                    // last portrait value.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) return
                    if (!isAdjusting()) return
                    if (getOffset() == height) return
                    setOffset(height)
                    // A height of 0 or less means the keyboard is hidden, and the translation goes
                    // back to 0 only if a shift was applied.
                    if (getOffset() <= 0) { // keyboard hidden
                        if (isKeyboardShown()) {
                            setOffsetOf(this@KeyboardAdjuster, 0)
                            setKeyboardShown(false)
                        }
                        return
                    }
                    val screenHeight = DisplayUtils.getRealScreenHeight(
                        activityOf(this@KeyboardAdjuster)
                    )
                    // Example: a screen height of 2400 and a keyboard of 900 give keyboardY 1500.
                    // An anchor of 1400 plus a target height of 200 gives 1600, so the content
                    // moves by -100 and the target's bottom meets the keyboard's top. If keyboardY
                    // is above the anchor, no shift is made.
                    val keyboardY = screenHeight - getOffset()
                    val targetView = getTargetView() ?: return
                    val anchor = getAnchorLocation() + targetView.height
                    if (keyboardY <= anchor) { // keyboard shown
                        setOffsetOf(this@KeyboardAdjuster, keyboardY - anchor)
                        setKeyboardShown(true)
                    }
                }
            })
        }
        // Posting defers reading the target's location and showing the popup until the view's
        // queued work has run.
        targetView?.post { updateAfterLayout(this@KeyboardAdjuster) }
    }

    fun stop() {
        adjusting = false
        hideKeyboardFor(activity)
        // Resetting offset stops the first report after a later start from being skipped as a
        // repeat.
        offset = 0
        setOffsetOf(this, 0)
        if (getPopup() != null) {
            getPopup()!!.setHeightListener(null)
            // release clears the listener and dismisses the popup but keeps its global-layout
            // listener; only destroy removes that.
            getPopup()!!.release()
        }
    }

    companion object {
        private fun updateAfterLayout(adjuster: KeyboardAdjuster) {
            adjuster.setAnchorLocation(adjuster.getLocationY(adjuster.getTargetView()))
            val popup = adjuster.getPopup()
            popup?.show()
        }

        /**
         * Every offset change goes through the Handler, so animateTo runs on the main looper.
         */
        private fun setOffsetOf(adjuster: KeyboardAdjuster, offset: Int) {
            adjuster.sendOffset(offset)
        }

        private fun activityOf(adjuster: KeyboardAdjuster): Activity? {
            return adjuster.activity
        }
    }

    fun getTargetView(): View? {
        return targetView
    }

    fun getAnchorLocation(): Int {
        return anchorLocation
    }

    fun setAnchorLocation(anchorLocation: Int) {
        this.anchorLocation = anchorLocation
    }

    fun getOffset(): Int {
        return offset
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun getPopup(): KeyboardHeightPopup? {
        return popup
    }

    fun setPopup(popup: KeyboardHeightPopup?) {
        this.popup = popup
    }

    fun setKeyboardShown(keyboardShown: Boolean) {
        this.keyboardShown = keyboardShown
    }

    fun setContentView(contentView: ViewGroup?) {
        this.contentView = contentView
    }

    fun animateTo(offset: Int) {
        // Starts from the current translation, so an interrupted animation continues from where it
        // stopped.
        val translationY = if (contentView == null) 0F else contentView!!.translationY
        val target = offset.toFloat()
        val animator = ObjectAnimator.ofFloat(contentView, "translationY", translationY, target)
        animatorSet.cancel()
        animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.setDuration(100)
        animatorSet.start()
    }

    /**
     * arg1 carries the target translationY in pixels.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            animateTo(msg.arg1)
        }
    }

    private fun sendOffset(i: Int) {
        val msg = Message()
        msg.arg1 = i
        handler.sendMessage(msg)
    }
}
