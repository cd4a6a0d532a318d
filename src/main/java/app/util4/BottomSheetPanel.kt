/*
 * Hosts content in a bottom sheet whose coordinator layout and sheet frame come from an inflated
 * layout, and turns the sheet's slide and state events into dismiss and expand/collapse callbacks.
 * createView inflates the layout, keeps the coordinator and indicator bar, and passes the frame's
 * LeftBottomSheetBehavior to setupBehavior, which opens it expanded, hideable, with zero peek
 * height, and registers sheetCallback. onSlide stores the latest offset, which onStateChanged then
 * reads to decide whether a collapse or settle dismisses the panel. The listeners are
 * null-checked, so they may be set before or after createView.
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
import com.telsavo.reader.view.LeftBottomSheetBehavior
import com.telsavo.reader.view.SlidingIndicatorBar

class BottomSheetPanel {

    var sheetBehavior: LeftBottomSheetBehavior<View>? = null

    /**
     * Last offset reported by onSlide, where 1 is fully open and 0 is fully down; onStateChanged
     * relies on it being current.
     */
    var slideOffset = 0f

    /**
     * Settle threshold: when settling with the offset at or below 0.85, the sheet is collapsed and
     * dismissed; above it, the sheet snaps open.
     */
    private val expandRatio = 0.85f

    private val fullyExpandedOffset = 1f

    /**
     * A collapse dismisses only when the last offset is at or below this value, which starts at 0.
     */
    private var hideRatio = 0f

    private var hideListener: BottomSheetHolder.DismissListener? = null

    private var offsetListener: BottomSheetHolder.PanelStateListener? = null

    private var coordinatorLayout: CoordinatorLayout? = null

    private var indicatorBar : SlidingIndicatorBar? = null

    private val sheetCallback: LeftBottomSheetBehavior.BottomSheetCallback = object : LeftBottomSheetBehavior.BottomSheetCallback() {

        @SuppressLint("SwitchIntDef")
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> hideListener?.onDismiss2()
                BottomSheetBehavior.STATE_EXPANDED -> {}
                BottomSheetBehavior.STATE_COLLAPSED -> if (slideOffset <= hideRatio) {
                    hideListener?.onDismiss2()
                }
                // Example: released at offset 0.6, the state is forced to collapsed and the panel
                // dismissed; released at 0.9, it is forced to expanded.
                BottomSheetBehavior.STATE_SETTLING -> {
                    if (slideOffset <= expandRatio) {
                        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        hideListener?.onDismiss2()
                    } else {
                        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

            // Any offset below 1 counts as collapsed, so the panel listener hears a collapse on
            // every slide step short of fully open.
            if (slideOffset < fullyExpandedOffset) {
                offsetListener?.onPanelCollapsed()
            } else {
                offsetListener?.onPanelExpanded()
            }

            // Vibrates only when the offset lands exactly on 1 while the sheet is settling,
            // meaning a release animated it fully open.
            if (slideOffset.compareTo(fullyExpandedOffset) == 0 && sheetBehavior != null && sheetBehavior!!.state == BottomSheetBehavior.STATE_SETTLING) {
                AppUtils.vibrate()
            }

            this@BottomSheetPanel.slideOffset = slideOffset

            // Offset 1 gives ratio 0, 0.5 gives 1, and 0 gives 2, so the indicator bends more as
            // the sheet lowers.
            var ratio = (1 - this@BottomSheetPanel.slideOffset) * 2
            applyBendingRatio(ratio)
        }
    }

    fun applyBendingRatio(bendingRatio: Float){
        indicatorBar?.setBendingRatioValidate(bendingRatio)
    }


    @SuppressLint("InflateParams")
    fun createView(mContext: Context, layoutId:Int): View {
        val mLayoutInflater = LayoutInflater.from(mContext)
        // Inflated without a parent, so the root's own layout params are not applied; this is why
        // InflateParams is suppressed.
        val contentFragment = mLayoutInflater.inflate(layoutId,null)
        coordinatorLayout = contentFragment.findViewById(R.id.coordinatorLayout)
        val sheetFrame: FrameLayout? = coordinatorLayout?.findViewById(R.id.sheet_frame)
        indicatorBar = coordinatorLayout?.findViewById(R.id.indicator_bar)

        // Without a sheet frame, sheetBehavior is not replaced and setupBehavior gets whatever
        // value it already held.
        if (sheetFrame != null) {
            sheetBehavior = LeftBottomSheetBehavior.from(sheetFrame)
        }

        setupBehavior(sheetBehavior)

        AppUtils.attachVibrateListener(contentFragment)

        return contentFragment
    }

    fun getSheetContainer(): FrameLayout? {
        return coordinatorLayout?.findViewById(R.id.sheet_container)
    }

    /**
     * Zero peek height with hideable set lets the sheet slide fully off screen, which reaches
     * STATE_HIDDEN and dismisses.
     */
    fun setupBehavior(behavior: LeftBottomSheetBehavior<View>?) {
        behavior?.let {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isHideable = true
            behavior.peekHeight = 0
            behavior.addBottomSheetCallback(sheetCallback)
        }
    }

    fun setPanelStateListener(offsetListener: BottomSheetHolder.PanelStateListener) {
        this.offsetListener = offsetListener
    }

    fun setDismissListener(listener: BottomSheetHolder.DismissListener) {
        hideListener = listener
    }
}
