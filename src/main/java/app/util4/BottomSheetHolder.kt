/*
 * Inflates a layout that holds a CoordinatorLayout with a bottom sheet, binds a
 * BottomSheetBehavior to it, and turns sheet drags into indicator bending and dismiss events. Call
 * inflateSheet first. It finds the views, stores the behavior and lets setupBehavior attach the
 * shared callback. The callback's onSlide records the latest slide offset. onStateChanged then
 * reads that offset to decide whether a settling sheet snaps open or collapses and reports
 * dismissal through DismissListener.
 */
package app.util4

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telsavo.reader.R
import com.telsavo.reader.view.SlidingIndicatorBar

class BottomSheetHolder {

    interface DismissListener {
        fun onDismiss2()
    }

    interface PanelStateListener {
        fun onPanelExpanded()
        fun onPanelCollapsed()
    }

    private var listener: DismissListener? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var slideOffset = 0f
    private var indicatorBar: SlidingIndicatorBar? = null
    private var coordinatorLayout: CoordinatorLayout? = null

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        @SuppressLint("SwitchIntDef")
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // The offset is the last one onSlide saw. For example, a release at 0.5 collapses
                // the sheet and dismisses, while a release at 0.8 snaps it back to expanded.
                BottomSheetBehavior.STATE_SETTLING -> {
                    // Settling at or below 70% collapses the sheet and dismisses it
                    if (slideOffset <= 0.7f) {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        listener?.onDismiss2()
                    } else {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // With peekHeight 0 the collapsed sheet is off-screen. Dismissal fires only
                    // when the recorded offset also reached 0 or below.
                    if (slideOffset <= 0f) {
                        listener?.onDismiss2()
                    }
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    listener?.onDismiss2()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // AppUtils.vibrate runs only when the sheet reaches full expansion while it is still
            // settling.
            if (slideOffset == 1.0f && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_SETTLING) {
                AppUtils.vibrate()
            }
            // The stored offset is read by onStateChanged and returned by getSlideOffset.
            this@BottomSheetHolder.slideOffset = slideOffset
            // The ratio runs from 0 when fully expanded (offset 1), through 1 at offset 0.5, to 2
            // at offset 0. Negative offsets while hiding push it above 2, so -0.5 gives 3.
            val offset = (1 - this@BottomSheetHolder.slideOffset) * 2
            indicatorBar?.setBendingRatio(offset)
        }
    }

    @SuppressLint("InflateParams")
    fun inflateSheet(context: Context, layoutId: Int): View {
        val inflater = LayoutInflater.from(context)
        // The view is inflated without a parent, so root layout params from the XML are dropped
        // until the caller attaches it.
        val sheetView = inflater.inflate(layoutId, null as ViewGroup?)

        coordinatorLayout = sheetView.findViewById(R.id.coordinator_layout)

        // If the coordinator or the container is missing, the stored behavior keeps its previous
        // value (null on first use), and setupBehavior then acts on that value.
        val behaviorContainer = coordinatorLayout?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        indicatorBar = coordinatorLayout?.findViewById(R.id.indicator_bar)

        behaviorContainer?.let {
            // BottomSheetBehavior.from throws if the container is not a CoordinatorLayout child
            // with a BottomSheetBehavior set.
            setBottomSheetBehavior(BottomSheetBehavior.from(it))
        }

        setupBehavior(bottomSheetBehavior)

        AppUtils.attachVibrateListener(sheetView)

        return sheetView
    }

    fun getBottomSheetBehavior(): BottomSheetBehavior<View>? {
        return bottomSheetBehavior
    }

    fun getContentLayout(): FrameLayout? {
        return coordinatorLayout?.findViewById(R.id.ll_content)
    }

    fun getSlideOffset(): Float {
        return slideOffset
    }

    fun getIndicatorBar(): SlidingIndicatorBar? {
        return indicatorBar
    }

    /**
     * The sheet opens expanded and is hideable with zero peek height, so collapsing it moves it
     * fully out of view.
     */
    fun setupBehavior(behavior: BottomSheetBehavior<View>?) {
        behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            isHideable = true
            peekHeight = 0
            addBottomSheetCallback(bottomSheetCallback)
        }
    }

    fun setBottomSheetBehavior(behavior: BottomSheetBehavior<View>?) {
        bottomSheetBehavior = behavior
    }

    fun setListener(listener: DismissListener) {
        this.listener = listener
    }

    /**
     * A value set here is what the next onStateChanged compares against 0.7 and 0.
     */
    fun setSlideOffset(offset: Float) {
        slideOffset = offset
    }

    fun setIndicatorBar(bar: SlidingIndicatorBar?) {
        indicatorBar = bar
    }
}
