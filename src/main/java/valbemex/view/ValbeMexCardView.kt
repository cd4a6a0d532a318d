/*
 * Drives an intro card made of a text block and an expand button, acting as the view for a
 * RoleDesBriefIntroPresenter built from the given binding. The presenter decides the button's
 * visibility and icon, the text, its maximum lines through setSelected, its alignment through
 * setVisible, and the container padding through setChecked. Tapping the button calls toggleExpand,
 * and the presenter then reports the new state back through these methods.
 */
package valbemex.view

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import app.wrap.PresenterBinding
import role.card.presenter.RoleDesBriefIntroPresenter
import role.card.presenter.RoleMarkCardView
import role.card.presenter.WorksMilepostEmptyModel

class ValbeMexCardView(
    bindView: View?,
    valbeMexCardParams: PresenterBinding
) : RoleMarkCardView, View.OnClickListener {

    private val mDivider: View? = bindView?.findViewById(R.id.vw_intro_card)

    private val mTitle: TextView? = bindView?.findViewById(R.id.tv_card_title)

    private val mContent: TextView? = bindView?.findViewById(R.id.tv_intro_content)

    private val mLikeBtn: ImageView? = bindView?.findViewById(R.id.iv_intro_expand)

    val presenter = RoleDesBriefIntroPresenter(WorksMilepostEmptyModel(), valbeMexCardParams)

    init {
        // Title and click wiring happen only with a bind view; without one every view is null and
        // the presenter's later calls change nothing.
        bindView?.let {
            mTitle?.setTextColor(presenter.getCardPadding())
            mTitle?.text = presenter.getExpandText()
            mLikeBtn?.setOnClickListener(this)
        }
        presenter.applyBackground(mDivider)
        // The view is attached before reset, so anything reset reports back already has a target.
        presenter.setView(this)
        presenter.reset()
    }


    override fun getImageView(): ImageView? {
        return mLikeBtn
    }

    /**
     * Hiding uses GONE, so the button frees its space, while resetView uses INVISIBLE, which keeps
     * it.
     */
    override fun setLikeEnabled(visible: Boolean) {
        if (visible) {
            mLikeBtn?.visibility = View.VISIBLE
        } else {
            mLikeBtn?.visibility = View.GONE
        }
    }

    override fun setIcon(icon: Drawable?) {
        // A null icon leaves the current image in place.
        icon ?: return
        mLikeBtn?.setImageDrawable(icon)
    }

    override fun setSelected(expanded: Boolean) {
        presenter.applyMaxLines(mContent, expanded)
    }

    /**
     * True centers the text. When the layout params support margins, it also sets a top margin
     * from getButtonWidth and bottom padding from getButtonHeight. False only resets the
     * alignment, so that margin and padding stay.
     */
    override fun setVisible(show: Boolean) {
        mContent?.let {
            if (show) {
                it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                val lineParams = it.layoutParams
                if (lineParams is ViewGroup.MarginLayoutParams) {
                    lineParams.topMargin = presenter.getButtonWidth()
                    it.layoutParams = lineParams
                    it.setPadding(0, 0, 0, presenter.getButtonHeight())
                }
            } else {
                it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun resetView() {
        mLikeBtn?.visibility = View.INVISIBLE
    }

    override fun setText(content: String) {
        mContent?.text = content
    }

    override fun setChecked(checked: Boolean) {
        presenter.applyPadding(mDivider, checked)
    }

    @SensorsDataInstrumented
    override fun onClick(item: View?) {
        // Only the expand button toggles; every click, even a null view, is still passed to
        // tracking.
        if (item != null && item.id == R.id.iv_intro_expand) {
            presenter.toggleExpand()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(item)
    }

}
