/*
 * Shows a count label and two status pairs, each a text and an icon, and forwards taps to the
 * CommentInputPresenter as its CountdownView. showCountdown fills the right pair and setDuration
 * fills the left text, both formatted by the presenter's getResWrapParams object. showEmpty
 * applies the theme. With a null view every field is null and the UI calls do nothing.
 */
package app.comment.input.panel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telsavo.reader.R
import app.comment.input.CountdownView
import app.comment.input.CommentInputPresenter

class PricePanel(view: View?, val presenterParams: CommentInputPresenter) : CountdownView,
    View.OnClickListener {
    private val rootView: View?
    private val titleText: TextView?
    private val leftText: TextView?
    private val leftIcon: ImageView?
    private val rightText: TextView?
    private val rightIcon: ImageView?
    private val divider: View?
    private val bottomView: View?

    init {
        if (view != null) {
            val root = view.findViewById<View>(R.id.fl_banner_count)
            rootView = root

            divider = view.findViewById(R.id.view_header_line)

            titleText = view.findViewById(R.id.tv_banner_count)
            bottomView = view.findViewById(R.id.view_footer_bar)

            leftText = view.findViewById(R.id.tv_strlike)
            leftIcon = view.findViewById(R.id.iv_like_status)

            rightText = view.findViewById(R.id.tv_strfavorite)
            rightIcon = view.findViewById(R.id.iv_favorite_status)

            // The root and both pairs share this listener, and onClick picks the action by view
            // id.
            root.setOnClickListener(this)
            leftText?.setOnClickListener(this)
            leftIcon?.setOnClickListener(this)
            rightText?.setOnClickListener(this)
            rightIcon?.setOnClickListener(this)
        } else {
            rootView = null
            titleText = null
            leftText = null
            leftIcon = null
            rightText = null
            rightIcon = null
            divider = null
            bottomView = null
        }
    }

    /**
     * isRunning picks both the text colour and the icon, so the right text and icon switch
     * together. remaining affects only the text.
     */
    override fun showCountdown(isRunning: Boolean, remaining: Long) {
        rightText?.text = presenterParams.getResWrapParams().formatCountOrEmpty(remaining)
        rightText?.setTextColor(presenterParams.getResWrapParams().getTextColorRes(isRunning))
        rightIcon?.setImageResource(presenterParams.getResWrapParams().getCheckIconRes(isRunning))
    }

    /**
     * Uses formatCountOrPlaceholder, while showCountdown uses formatCountOrEmpty.
     */
    override fun setDuration(millis: Long) {
        leftText?.text = presenterParams.getResWrapParams().formatCountOrPlaceholder(millis)
    }

    override fun setRefreshing(result: Boolean) {}

    /**
     * Follows the same theming steps as ActionPanel but passes false to updateStatusBarHeight. It
     * ends with resetState, after all the styling.
     */
    override fun showEmpty() {
        val theme = presenterParams.getResWrapParams()
        theme.applyFrameBackground(titleText)
        presenterParams.getResWrapParams().applyCoverStyle(rootView, false)
        divider?.setVisibility(View.VISIBLE)
        presenterParams.getResWrapParams().applyPanelBackground(this.divider)
        theme.setHintAndTextColor(null, titleText)
        val themeHelp = presenterParams.getResWrapParams()
        themeHelp.updateStatusBarHeight(bottomView, presenterParams.getActivity(rootView?.context), false)
        presenterParams.resetState()
    }

    override fun showError() {}

    /**
     * The text and icon of each pair trigger the same call: the left pair sends notifyPending, the
     * right pair sends notifySuccess, and the root frame sends notifyIdle.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.tv_strlike) {
            presenterParams.notifyPending()
        } else if (v.id == R.id.iv_like_status) {
            presenterParams.notifyPending()
        } else if (v.id == R.id.tv_strfavorite) {
            presenterParams.notifySuccess()
        } else if (v.id == R.id.iv_favorite_status) {
            presenterParams.notifySuccess()
        } else if (v.id == R.id.fl_banner_count) {
            presenterParams.notifyIdle()
        }
    }
}
