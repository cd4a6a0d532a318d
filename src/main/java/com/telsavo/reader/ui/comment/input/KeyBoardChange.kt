/*
 * Watches the soft keyboard of a Dialog or Activity window and reports its height to a
 * RangeListener as onRangeChanged(state, height, animating), where the states are 0 hidden, 1
 * visible and 2 transition. updateKeyboardListener picks one of two paths. On Android R and later,
 * when hasNavigationBar() is false, it installs a WindowInsetsAnimation callback on the decor view
 * that reads the IME insets. Otherwise it resets KeyboardState, fetches a bottom inset into
 * threshold, and then registers one global layout listener on the content view that runs
 * checkKeyboard and notifyKeyboardChange on each layout pass. Both paths share the single
 * KeyboardState, and removeLayoutListener must be called with the same dialog, view and activity
 * to detach what was installed.
 */
package com.telsavo.reader.ui.comment.input

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import app.util2.CommonUtils
import reader.textcallback.RangeListener
import reader.textcallback.ToggleListener
import device.info.DeviceInfo
import app.util4.DisplayUtils
import com.telsavo.reader.system.TelsaVoApp
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

class KeyBoardChange {
    /**
     * Cached result of getNavBarHeight, where -1 means not looked up yet; it stays -1, and is
     * returned as -1, while only null contexts are passed.
     */
    private var navBarHeight: Int = -1
    /**
     * Mutable state shared by both detection paths and by every public query below; there is one
     * instance per KeyBoardChange.
     */
    val keyboardState = KeyboardState()

    /**
     * 添加全局布局监听器，布局变化时检测键盘高度变化
     *
     * @param view 需要监听的目标视图，从其 ViewTreeObserver 注册监听
     * @param dialogRef 弱引用的Dialog实例，用于处理Dialog模式下的键盘监听
     * @param activityRef 弱引用的Activity实例，用于处理Activity模式下的键盘监听
     * @param listener 键盘高度变化的监听器回调，当键盘高度发生变化时会触发
     */
    private fun addLayoutListener(
        view: View,
        dialogRef: WeakReference<Dialog>?,
        activityRef: WeakReference<Activity>?,
        listener: RangeListener
    ) {
        // 检查是否已经存在监听器，避免重复注册
        if (globalLayoutListener != null) return

        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver != null) {
            // Stores the real screen height in keyboardState.navHeight, which notifyKeyboardChange
            // uses as its first reference bottom; this runs before registration so the first
            // layout pass already has it.
            initNavBarHeight(getContext(dialogRef?.get(), activityRef?.get()))
            runCatching {
                val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    // The dialog and activity are resolved from the weak references on every
                    // layout pass, so once either is collected its branch in checkKeyboard is
                    // skipped and it is not kept alive.
                    checkKeyboard(dialogRef?.get(), activityRef?.get(), listener)
                }
                // Stored in the field before registering so removeGlobalLayoutListener can detach
                // exactly this instance, and so the guard above rejects a second registration
                // until then.
                globalLayoutListener = layoutListener
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }.onFailure { it.printStackTrace() }
        }
    }

    /**
     * A dialog's context wins when both are given; the result is null when neither is.
     */
    private fun getContext(dialog: Dialog?, activity: Activity?): Context? = dialog?.context ?: activity


    /** 判断有没有虚拟导航栏 */
    fun hasNavigationBar(): Boolean {
        // Comes from DeviceInfo.isHarmonyOs(), read once when KeyboardState is created, so it
        // never changes for this instance.
        return keyboardState.hasNavigationBar
    }

    /** 判断是否在过渡期间 */
    fun isAnimatingState(state: Int): Boolean {
        // True only for stateTransition (2).
        return keyboardState.isStateAnimating(state)
    }

    /** 判断状态是否为可见状态 */
    fun isVisibleState(state: Int): Boolean {
        // True only for stateVisible (1).
        return keyboardState.isStateVisible(state)
    }

    private val isAndroidR: Boolean
        /** Android R 及以上返回 true */
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * Both inputs are fixed for the life of this object, so removeLayoutListener takes the same
     * branch that updateKeyboardListener took.
     */
    val shouldUseInsetsAnimation: Boolean
        /** 判断是否大于等于 Android 11 并且没有虚拟导航栏 */
        get() = isAndroidR && !hasNavigationBar()

    /** 添加键盘变化监听器 */
    fun updateKeyboardListener(
        dialog: Dialog?,
        view: View?,
        activity: Activity?,
        listener: RangeListener
    ) {
        // Example: on Android 11 with hasNavigationBar() false the insets-animation path is used;
        // on Android 10, or when hasNavigationBar() is true, the layout-listener path is used.
        if (shouldUseInsetsAnimation) {
            setupInsetsAnimation(dialog, view, activity, listener)
        } else {
            setupLegacyListener(dialog, view, activity, listener)
        }
    }

    /**
     * Only one global layout listener is tracked at a time; while this field is non-null,
     * addLayoutListener registers nothing new.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /** 移除键盘变化监听器 */
    fun removeLayoutListener(dialog: Dialog?, view: View?, activity: Activity?) {
        // The content view is looked up the same way as at registration, so a dialog caller must
        // pass the same view it gave updateKeyboardListener, or removal runs on a different view's
        // observer.
        findContentView(dialog, view, activity)?.also {
            removeGlobalLayoutListener(it)
        }
        // Clears the insets animation callback only when that path was chosen; the layout listener
        // removal above runs in either case and does nothing when no listener is registered.
        if (shouldUseInsetsAnimation) {
            getDecorView(dialog, activity)?.also {
                ViewCompat.setWindowInsetsAnimationCallback(it, null)
            }
        }
    }

    private fun removeGlobalLayoutListener(contentView: View) {
        runCatching {
            // The field is reset after the removal attempt so a later updateKeyboardListener can
            // register again; if removal throws, the field keeps its value.
            if (globalLayoutListener != null) contentView.viewTreeObserver?.removeGlobalOnLayoutListener(globalLayoutListener)
            globalLayoutListener = null
        }.onFailure { it.printStackTrace() }
    }

    private fun setupInsetsAnimation(
        dialog: Dialog?,
        view: View?,
        activity: Activity?,
        listener: RangeListener
    ) {
        getDecorView(dialog, activity)?.also {
            // DISPATCH_MODE_STOP keeps these animation callbacks from being dispatched to the
            // decor view's children.
            ViewCompat.setWindowInsetsAnimationCallback(
                it,
                object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {

                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        runningAnimations: MutableList<WindowInsetsAnimationCompat>
                    ): WindowInsetsCompat {
                        // When the nav bar is visible, its bottom inset is subtracted from the IME
                        // bottom inset and the result is clamped at 0. For example, IME 900 with
                        // nav bar 120 gives 780, and IME 50 with nav bar 120 gives 0.
                        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                        var height = imeInsets.bottom
                        val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                        if (insets.isVisible(WindowInsetsCompat.Type.navigationBars())
                            && navBar.bottom > 0
                        ) {
                            val keyboardHeightWithNavi = height - navBar.bottom
                            height = max(keyboardHeightWithNavi, 0)
                        }

                        when {
                            // Each frame is compared with the previous frame's height. The first
                            // frame after reset or construction reports hidden, an unchanged
                            // height reports hidden, a larger one reports visible and a smaller
                            // one reports transition, and every report passes animating as true.
                            // For example, frames 0, 300, 780, 400, 400 give hidden, visible,
                            // visible, transition, hidden.
                            keyboardState.pendingHeight < 0 -> {
                                // pendingHeight is only set back to -1 by resetState, which this
                                // path does not call, so the next show compares against the last
                                // height of the previous animation.
                                keyboardState.pendingHeight = height
                                listener.onRangeChanged(
                                    keyboardState.stateHidden,
                                    height,
                                    true
                                )
                            }

                            keyboardState.pendingHeight == height -> {
                                keyboardState.pendingHeight = height
                                listener.onRangeChanged(
                                    keyboardState.stateHidden,
                                    height,
                                    true
                                )
                            }

                            height > keyboardState.pendingHeight -> {
                                keyboardState.pendingHeight = height
                                listener.onRangeChanged(
                                    keyboardState.stateVisible,
                                    height,
                                    true
                                )
                            }

                            else -> {
                                keyboardState.pendingHeight = height
                                listener.onRangeChanged(
                                    keyboardState.stateTransition,
                                    height,
                                    true
                                )
                            }
                        }

                        // The insets are returned unchanged, so nothing is consumed.
                        return insets
                    }
                })
        }
    }

    private fun setupLegacyListener(
        dialog: Dialog?,
        view: View?,
        activity: Activity?,
        listener: RangeListener
    ) {
        // With no window nothing is registered; resetState clears the heights and threshold before
        // a new measurement begins.
        getWindow(dialog, activity)?.also { window ->
            resetState()
            // The flag is cleared only when it is set, so the window is laid out within the screen
            // before visible frames are measured.
            if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
            val contentView = findContentView(dialog, view, activity)
            // A dialog caller that passes a null view gets no layout listener.
            if (contentView != null) {
                // Weak references keep the layout listener from holding the dialog or activity.
                val dialogWeakRef = if (dialog != null) WeakReference(dialog)
                else null
                val activityWeakRef = if (activity != null) WeakReference(activity)
                else null
                val keyBoardChange = this
                // The callback may run right away or later when the decor view attaches, so the
                // layout listener is only registered once threshold is known.
                fetchBottomInset(dialog, activity, object : ToggleListener {
                    override fun onStateChanged(height: Int, hasNavInset: Boolean) {
                        // threshold receives the bottom navigation inset, or the fallback height,
                        // and feeds updateAnimating.
                        keyboardState.threshold = height
                        keyBoardChange.addLayoutListener(
                            contentView,
                            dialogWeakRef,
                            activityWeakRef,
                            listener
                        )
                    }
                })

            }
        }
    }

    /**
     * 获取底部inset信息并回调
     * 
     * @param dialog Dialog实例，用于获取装饰视图
     * @param activity Activity实例，用于获取装饰视图
     * @param callback 回调函数，接收导航栏高度以及是否可见的状态
     */
    fun fetchBottomInset(
        dialog: Dialog?,
        activity: Activity?,
        callback: ToggleListener
    ) {
        // With no decor view the callback never runs, so the legacy path registers no listener.
        getDecorView(dialog, activity)?.let { decor ->
            // 检查视图是否已附加到窗口
            if (decor.isAttachedToWindow) {
                // 获取根窗口插入信息
                val rootInsets = ViewCompat.getRootWindowInsets(decor)
                // 如果获取不到插入信息，使用默认导航栏高度
                if (rootInsets == null) {
                    // Without root insets the fallback height is used, and hasInsets is true only
                    // if that height is positive; it can be -1 when no context is available and
                    // nothing was cached.
                    val navigationBarHeight = getNavBarHeight(getContext(dialog, activity))
                    val hasInsets = navigationBarHeight > 0
                    callback.onStateChanged(navigationBarHeight, hasInsets)
                    return@let
                }
                
                // 获取导航栏插入信息
                val navInsets = rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // 判断导航栏是否可见
                val navVisible = rootInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
                // 获取导航栏高度
                val navHeight = navInsets.bottom
                // 判断是否存在导航栏inset
                val hasInsets = navVisible && navHeight > 0
                
                // hasInsets still comes from the insets, so the fallback branch always passes
                // false together with the looked-up height.
                if (navHeight > 0) {
                    callback.onStateChanged(navHeight, hasInsets)
                } else {
                    callback.onStateChanged(
                        getNavBarHeight(getContext(dialog, activity)),
                        hasInsets
                    )
                }
            } else {
                // 如果视图未附加到窗口，添加附加监听器等待附加完成后再处理
                val appContext = getContext(dialog, activity)?.let { ctx ->
                    WeakReference(ctx)
                }
                // This listener removes itself on the first attach, so the callback runs once.
                decor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        // 视图附加到窗口后重新获取插入信息
                        val attachedInsets = ViewCompat.getRootWindowInsets(v)
                        // 如果仍然获取不到插入信息，使用默认导航栏高度
                        if (attachedInsets == null) {
                           // The context is held weakly until attach; if it was collected, the
                           // cached value, or -1, is returned.
                           val navigationBarHeight = getNavBarHeight(appContext?.get())
                            val hasInsets = navigationBarHeight > 0
                            callback.onStateChanged(navigationBarHeight, hasInsets)
                            return
                        }
                        
                        // 重新计算导航栏相关信息
                        val navInsets =
                            attachedInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                        val navVisible =
                            attachedInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
                        val navHeight = navInsets.bottom
                        val hasInsets = navVisible && navHeight > 0
                        
                        if (navHeight > 0) {
                            callback.onStateChanged(navHeight, hasInsets)
                        } else {
                           val navigationBarHeight = getNavBarHeight(appContext?.get())
                            callback.onStateChanged(navigationBarHeight, hasInsets)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        // 视图从窗口分离时无需处理
                    }

                })
            }
        }
    }

    /** 获取内容 View，Dialog 场景下直接返回传入的 View */
    fun findContentView(dialog: Dialog?, view: View?, activity: Activity?): View? {

        // For a dialog the passed view is used as is; for an activity it is the
        // android.R.id.content FrameLayout of its decor view.
        return if (dialog != null) view
        else getDecorView(dialog, activity)?.findViewById<FrameLayout>(android.R.id.content)
    }

    /** 获取 Window 所在的 DecorView */
    fun getDecorView(dialog: Dialog?, activity: Activity?): View? {
        // When a dialog is given, the activity is ignored.
        return if (dialog != null) dialog.window?.decorView
        else activity?.window?.decorView
    }

    private fun getWindow(dialog: Dialog?, activity: Activity?): Window? {
        return if (dialog != null) dialog.window
        else activity?.window
    }

    /** 检测 Activity 的键盘变化 */
    fun checkKeyboardForActivity(activity: Activity, listener: RangeListener) {
        activity.window?.decorView?.also { decorView ->
            notifyKeyboardChange(decorView, listener)
        }
    }

    /**
     * 用于检测软键盘状态变化并通知监听器，支持 Dialog 和 Activity 两种场景。
     *
     * @param dialog 可选的 Dialog，用于获取其关联的 DecorView。
     * @param activity 可选的 Activity，用于获取其关联的 DecorView。
     * @param listener 软键盘状态变化的回调监听器。
     */
    fun checkKeyboard(dialog: Dialog?, activity: Activity?, listener: RangeListener) {
        // 如果传入了 Dialog，则尝试通知其键盘变化
        val dialogDecorView = dialog?.let {
            // When both a dialog and an activity are present, the listener is notified twice per
            // layout pass: first for the dialog's decor view, then for the activity's.
            getDecorView(dialog, activity)
        }
        if (dialogDecorView != null) {
            notifyKeyboardChange(dialogDecorView, listener)
        }
        // 如果传入了 Activity，则尝试通知其键盘变化
        if (activity != null) {
            checkKeyboardForActivity(activity, listener)
        }
    }

    /**
     * Reused on every layout pass so that no Rect is allocated per call.
     */
    private val visibleFrame = Rect()

    /** 通知键盘变化 */
    fun notifyKeyboardChange(view: View?, listener: RangeListener) {
        // 如果视图为空则直接返回
        if (view == null) return

        // 获取可见区域矩形
        visibleFrame.setEmpty()
        // The window's visible frame excludes the area covered by the keyboard, so its bottom
        // moves up while the keyboard shows.
        view.getWindowVisibleDisplayFrame(visibleFrame)

        // 更新记录的底部高度
        if (keyboardState.keyboardHeight <= 0) {
            // 尚未记录高度时的处理逻辑
            val visibleBottom = max(visibleFrame.bottom, view.height)
            // On the first pass after reset, keyboardHeight becomes the reference bottom. If the
            // visible bottom, which is never below view.height, reaches the screen height held in
            // navHeight, it is recorded and nothing is reported this pass. Otherwise the screen
            // height is used and checking continues. With navHeight 0, nothing is recorded.
            when {
                // 可见区域底部达到记录值时记录该高度并结束本次检测
                keyboardState.navHeight > 0 && visibleBottom >= keyboardState.navHeight -> {
                    keyboardState.onVisibilityChanged(false)
                    keyboardState.keyboardHeight = visibleBottom
                    return
                }

                // 否则使用记录值作为高度
                keyboardState.navHeight > 0 -> {
                    keyboardState.onVisibilityChanged(true)
                    keyboardState.keyboardHeight = keyboardState.navHeight
                }
                // 如果不满足上述任何条件，则保持当前状态
            }
        } else {
            // 已记录高度时的处理
            val visibleBottom = max(visibleFrame.bottom, view.height)
            // 当可见区域底部高于或等于当前记录的高度时，更新记录的高度
            if (visibleBottom >= keyboardState.keyboardHeight) {
                // keyboardHeight only grows, tracking the largest visible bottom seen since reset.
                // For example, 2400 followed by a frame at 1500 leaves it at 2400, because
                // view.height keeps visibleBottom at 2400.
                keyboardState.onVisibilityChanged(false)
                keyboardState.keyboardHeight = visibleBottom
            }
        }

        // 更新动画状态以检查当前是否处于键盘动画过程中
        keyboardState.updateAnimating(keyboardState.keyboardHeight, view.bottom)

        // 计算键盘高度的绝对差值，用于判断高度是否发生变化
        val diff: Int
        // diff is the distance from a reference bottom to the visible bottom. The reference is
        // keyboardHeight when it lies below the view's bottom, otherwise view.bottom. For example,
        // keyboardHeight 2400 with view.bottom 1800 and frame bottom 1500 gives 900; view.bottom
        // 2400 with frame bottom 1500 also gives 900, through the other branch.
        if (keyboardState.keyboardHeight > view.bottom) {
            diff = abs(keyboardState.keyboardHeight - visibleFrame.bottom)
        } else {
            val response = view.bottom - visibleFrame.bottom
            diff = abs(response)
        }
        // 检查差值是否超过了设定的阈值
        if (keyboardState.exceedsThreshold(diff)) {
            // 更新最大键盘高度记录
            keyboardState.updateMaxHeight(diff)
            // 通知监听器键盘高度变化情况
            listener.onRangeChanged(keyboardState.stateVisible, keyboardState.abs(diff), keyboardState.isAnimating)
        } else {
            // 当键盘高度变化较小或不显著时的处理
            if ((keyboardState.keyboardHeight > 0 && visibleFrame.bottom > keyboardState.keyboardHeight) || visibleFrame.bottom > view.bottom) {
                if (diff < keyboardState.minHeight) {
                    keyboardState.onHeightChanged(diff)
                }
            }

            // A diff under 250 is reported as transition. For example, with the keyboard hidden, a
            // frame bottom of 2400 and a view bottom of 2400 give diff 0 and a transition report
            // with 0, while a diff of 900 was reported above as visible with 900.
            listener.onRangeChanged(keyboardState.stateTransition, keyboardState.abs(diff), keyboardState.isAnimating)
        }
    }

    /**
     * Same value as stateVisible, 1.
     */
    val visibleState: Int
        // 获取软键盘可见状态值
        get() = keyboardState.stateVisible

    /** 重置数据 */
    fun resetState() {
        // Also clears navHeight, which stays 0 until addLayoutListener sets it again through
        // initNavBarHeight.
        keyboardState.reset()
    }

    /** 获取底部导航栏高度 */
    fun getNavBarHeight(context: Context?): Int {
        // A looked-up value, including 0 after a failure, is cached for the life of this object.
        if (navBarHeight >= 0) return navBarHeight

        if (context != null) {
            runCatching {
                navBarHeight = CommonUtils.getNavigationBarHeight(context)
            }.onFailure {
                navBarHeight = 0
                it.printStackTrace()
            }
        }
        return navBarHeight
    }

    private fun initNavBarHeight(context: Context?) {

        // A null context falls back to TelsaVoApp.mApp; if both are null, navHeight is left
        // unchanged.
        val appContext = context ?: TelsaVoApp.mApp
        if (appContext != null) {
            keyboardState.navHeight = DisplayUtils.getRealScreenHeight(appContext)
        }

    }

    /**
     * 键盘状态持有类，内部维护了所有与键盘相关的状态信息
     */
    class KeyboardState {

        /**
         * The minimum diff in pixels that exceedsThreshold counts as a shown keyboard.
         */
        val minHeight = 250

        /**
         * Reference bottom of the visible frame; it is 0 until first recorded and only grows until
         * reset.
         */
        var keyboardHeight = 0

        /**
         * Holds the real screen height set by initNavBarHeight; a value of 0 disables the
         * first-pass recording in notifyKeyboardChange.
         */
        var navHeight = 0
        /**
         * Last IME height seen by the insets callback; -1 means no frame has arrived yet.
         */
        var pendingHeight = -1

        /**
         * Bottom inset from fetchBottomInset; a value of 0 keeps isAnimating false.
         */
        var threshold: Int = 0
        /**
         * Largest diff reported as visible; reset() leaves it unchanged.
         */
        var maxHeight: Int = 0

        // 判断有没有虚拟导航栏
        val hasNavigationBar: Boolean = DeviceInfo.isHarmonyOs()

        ///////////////////////////////////////////////////////////////////////////
        // Getter
        ///////////////////////////////////////////////////////////////////////////

        // 获取过渡期间状态
        val stateTransition get(): Int = 2

        // 获取可见性状态
        val stateVisible get() = 1

        // 获取不可见性状态
        val stateHidden get(): Int = 0

        // 用于正负值转化
        fun abs(value: Int): Int = kotlin.math.abs(value)

        // 判断传入状态是否是动画状态
        fun isStateAnimating(state: Int) = state == stateTransition

        // 判断传入状态是否是可见状态
        fun isStateVisible(state: Int) = state == stateVisible

        // 判断是否在过渡期间
        var isAnimating = false
            /**
             * Only updateAnimating and reset change it.
             */
            private set

        ///////////////////////////////////////////////////////////////////////////
        // 高度处理
        ///////////////////////////////////////////////////////////////////////////

        fun onHeightChanged(diff: Int) {
            // 暂不处理
        }

        /**
         * Returns true when diff is at least minHeight, so 900 passes and 120 does not; the
         * maxHeight check only returns true for values that already meet that bound.
         */
        fun exceedsThreshold(diff: Int): Boolean {
            if (maxHeight > minHeight) {
                if (diff >= maxHeight) {
                    return true
                }
            }
            return diff >= minHeight
        }

        // 触发键盘变化时
        fun onVisibilityChanged(visible: Boolean) {
        }

        // 触发键盘变化时 高度更新
        fun updateAnimating(keyboardHeight: Int, navBarHeight: Int) {
            // True when the reference bottom lies within threshold of the passed bottom. For
            // example, threshold 120 with 2400 and 2400 gives 0 < 120, which is true, while 2400
            // and 1800 gives 600, which is false.
            isAnimating =
                threshold > 0 && abs(keyboardHeight) - navBarHeight < threshold
        }

        // 当前阶段 键盘高度最大值更新
        fun updateMaxHeight(diff: Int) {
            // Only ever increases.
            maxHeight = max(maxHeight, diff)
        }

        // 重置数据
        fun reset() {
            keyboardHeight = 0
            navHeight = 0
            threshold = 0
            pendingHeight = -1
            stateHidden
            isAnimating = false
        }

    }
}
