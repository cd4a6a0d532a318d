/*
 * Binds a panel of action icons and a count label from the given view and relays taps to the
 * CommentInputPresenter, acting as its CountdownView. The expanded flag starts true and is changed
 * only by setRefreshing. It decides whether the more icon shows, the order in which icons go to
 * applyIconStates, and which presenter notification each icon tap sends. Styling comes from the
 * presenter's getResWrapParams object and is applied in showEmpty.
 */
package app.comment.input.panel

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.telsavo.reader.R
import app.comment.input.CountdownView
import app.comment.input.CommentInputPresenter

class ActionPanel(view: View?, val presenterParams: CommentInputPresenter) : CountdownView,
    View.OnClickListener {
    private val container: LinearLayout?
    private val frame: FrameLayout?
    private val countText: TextView?
    private val prevIcon: ImageView?
    private val upIcon: ImageView?
    private val downIcon: ImageView?
    private val moreIcon: ImageView?
    private val divider: View?
    private val footer: View?

    private var expanded: Boolean = true

    /**
     * Looks up each child once. With a null view every field is null, so each later ?. call skips
     * its UI work and no listener is ever attached.
     */
    init {
        if (view != null) {
            val layout = view.findViewById<LinearLayout>(R.id.ll_panel_content)
            container = layout
            divider = view.findViewById(R.id.view_header_line)
            countText = view.findViewById(R.id.tv_banner_count)
            frame = view.findViewById(R.id.fl_banner_live)
            view.findViewById<RelativeLayout?>(R.id.rl_banner_live)

            footer = view.findViewById(R.id.view_footer_bar)
            prevIcon = view.findViewById(R.id.act_prev_icon)
            upIcon = view.findViewById(R.id.act_up_icon)
            downIcon = view.findViewById(R.id.act_down_icon)
            moreIcon = view.findViewById(R.id.act_more_icon)

            // The content row and the four icons share this object as their listener, and onClick
            // tells them apart by view id.
            layout.setOnClickListener(this)
            prevIcon?.setOnClickListener(this)
            upIcon?.setOnClickListener(this)
            downIcon?.setOnClickListener(this)
            moreIcon?.setOnClickListener(this)
        } else {
            container = null
            divider = null
            countText = null
            frame = null
            footer = null
            prevIcon = null
            upIcon = null
            downIcon = null
            moreIcon = null
        }
    }


    override fun showCountdown(isRunning: Boolean, remaining: Long) {}

    /**
     * Order matters: visibility changes first so that updateCountMargin, which reads
     * isIconVisible, sizes the margin for the new state. Example: setRefreshing(false) sets the
     * more icon to GONE, reorders the icons, then recomputes the margin with isIconVisible false.
     */
    override fun setRefreshing(magnitude: Boolean) {
        expanded = magnitude
        if (magnitude) {
            moreIcon?.setVisibility(View.VISIBLE)
        } else {
            moreIcon?.setVisibility(View.GONE)
        }

        updateIconOrder()
        updateCountMargin()
    }

    override fun setDuration(millis: Long) {}

    override fun showError() { }

    override fun showEmpty() {
        val theme = presenterParams.getResWrapParams()
        theme.applyFrameBackground(frame)
        updateIconOrder()
        updateCountMargin()
        presenterParams.getResWrapParams().applyCoverStyle(container, false)
        divider?.visibility = View.VISIBLE
        presenterParams.getResWrapParams().applyPanelBackground(divider)
        theme.setHintAndTextColor(null, countText)

        val themeHelp = presenterParams.getResWrapParams()
        themeHelp.updateStatusBarHeight(footer, presenterParams.getActivity(container?.context), true)
    }

    /**
     * Up and down change meaning with expanded. When expanded, up sends notifyLoading, down sends
     * notifyError and more sends notifyFailed. When collapsed, up sends notifyError, down sends
     * notifyFailed and more is ignored, since it is GONE then.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.act_prev_icon) {
            presenterParams.notifyDefault()
        } else if (v.id == R.id.act_up_icon) {
            if (expanded) {
                presenterParams.notifyLoading()
            } else {
                presenterParams.notifyError()
            }
        } else if (v.id == R.id.act_down_icon) {
            if (expanded) {
                presenterParams.notifyError()
            } else {
                presenterParams.notifyFailed()
            }
        } else if (v.id == R.id.act_more_icon) {
            if (expanded) {
                presenterParams.notifyFailed()
            }
        } else if (v.id == R.id.ll_panel_content) {
            presenterParams.notifyIdle()
        }
    }

    /**
     * INVISIBLE counts as visible; only GONE or a missing icon gives false.
     */
    val isIconVisible: Boolean
        get() {
            val icon = moreIcon ?: return false
            return icon.getVisibility() != View.GONE
        }

    /**
     * Only FrameLayout params get the end margin. Reassigning layoutParams makes the label lay out
     * again with it.
     */
    fun updateCountMargin() {
        val lp = countText?.layoutParams
        if (lp is FrameLayout.LayoutParams) {
            lp.marginEnd = presenterParams.getResWrapParams().getTopPadding(false, isIconVisible)
            countText?.layoutParams = lp
        }
    }

    /**
     * Expanded passes the icons as prev, up, down, more. Collapsed moves more into the second
     * slot, ahead of up and down.
     */
    fun updateIconOrder() {
        if (expanded) {
            presenterParams.getResWrapParams()
                .applyIconStates(prevIcon, upIcon, downIcon, moreIcon)
        } else {
            presenterParams.getResWrapParams()
                .applyIconStates(prevIcon, moreIcon, upIcon, downIcon)
        }
    }
}
