/*
 * Shows a two-item popup above a given point on the reading screen and sends taps on the items to
 * the PopupMenuListener passed in. The constructor inflates the layout and wires both items.
 * showAt chooses the background and the position each time the popup is shown.
 */
package app.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.util2.CommonUtils
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

class PopupMenu(context: Context, val listener: PopupMenuListener) : PopupWindow() {

    /**
     * These sizes are converted from dp to pixels once, at construction, and showAt uses the width
     * and height to place the popup.
     */
    val popupWidth = ClickUtils.dpToPx(112f)
    val popupHeight = ClickUtils.dpToPx(63f)
    val anchorGap = ClickUtils.dpToPx(5f)

    interface PopupMenuListener {
        fun onFirstAction()
        fun onSecondAction()
    }

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.popup_menu, null)
        this.contentView = content
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.animationStyle = android.R.style.Animation_Dialog
        bindItemClicks(content)
    }

    private fun bindItemClicks(content: View) {
        content.findViewById<View>(R.id.cancel_collect_text).setOnClickListener {
            onFirstItemClick(it)
        }

        content.findViewById<View>(R.id.manage_text).setOnClickListener {
            onSecondItemClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onFirstItemClick(v: View) {
        listener.onFirstAction()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onSecondItemClick(v: View) {
        listener.onSecondAction()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun showAt(context: Context, anchorView: View, targetYInScreen: Int, isFirstChapter: Boolean) {
        // If the context is no longer alive, nothing is shown.
        if (!CommonUtils.isContextAlive(context)) {
            return
        }
        // Centers the popup horizontally: on a 1080 px screen with a 336 px popup width, x = (1080
        // − 336) / 2 = 372.
        val x = (ClickUtils.getScreenWidth(context) - popupWidth) / 2
        val contentRoot = contentView.findViewById<View>(R.id.content_bg)
        // The first chapter gets the top background variant, and every other case gets the regular
        // one.
        if (isFirstChapter) {
            contentRoot.setBackgroundResource(R.drawable.read_popup_menu_bg_top)
        } else {
            contentRoot.setBackgroundResource(R.drawable.read_popup_menu_bg)
        }
        // Uses window coordinates with no gravity. y is the target minus the popup height, so the
        // popup's bottom edge sits at targetYInScreen.
        showAtLocation(
            anchorView, Gravity.NO_GRAVITY,
            x,
            targetYInScreen - popupHeight
        )
    }

    override fun setContentView(contentView: View?) {
        super.setContentView(contentView)
    }
}
