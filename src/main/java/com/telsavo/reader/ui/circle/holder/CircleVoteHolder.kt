/*
 * Renders one option of a vote list and forwards taps on it to the shared VotePresenter. All
 * per-row state comes from that presenter: whether voting is closed, which position the user voted
 * for and each option's percentage. The presenter's styler decides how the button, texts and
 * progress bar look, using integer state codes. A bind shows either the summary row (bean.isAll)
 * or an option row, and every bind of a bean consumes its one-shot animation flag. A tap is
 * forwarded only when the holder has a bound bean.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.circle.feed.VotePresenter
import app.util4.ClickUtils
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.VoteItemChildBean
import com.telsavo.reader.view.ProgressView

class CircleVoteHolder(item: View, parentPresenter: VotePresenter) : BaseCircleThirdHolder<VoteItemChildBean, VotePresenter>(item, parentPresenter) {
    private val clickView: View? = item.findViewById(R.id.click_vote)
    private val contentView: TextView? = item.findViewById(R.id.tv_menu1)
    private val numView: TextView? = item.findViewById(R.id.tv_menu2)
    private val resultLayout: LinearLayout? = item.findViewById(R.id.ll_info_container)
    private val percentView: TextView? = item.findViewById(R.id.tv_percent)
    private val iconView: ImageView? = item.findViewById(R.id.img_star)
    private val progressView: ProgressView? = item.findViewById(R.id.progress_vote)

    init {
        // Set once at construction; later binds do not change the duration.
        progressView?.setDuration(parentPresenter.getDebounceMillis())
        clickView?.setOnClickListener(this)
    }

    /**
     * 设置投票状态
     */
    private fun setResultVisible(isResult: Boolean) {
        // The two modes are exclusive: result mode swaps both option texts for the info container,
        // and option mode does the reverse.
        if (isResult) {
            ScreenUtils.setViewVisible(contentView, View.GONE)
            ScreenUtils.setViewVisible(numView, View.GONE)
            ScreenUtils.setViewVisible(resultLayout, View.VISIBLE)
        } else {
            ScreenUtils.setViewVisible(resultLayout, View.GONE)
            ScreenUtils.setViewVisible(contentView, View.VISIBLE)
            ScreenUtils.setViewVisible(numView, View.VISIBLE)
        }
    }

    override fun onBindItem(bean: VoteItemChildBean, position: Int) {
        val parent = parentPresenter
        // The summary row shows only the result layout and button, styled 1 when voting is closed
        // and 0 otherwise; it never shows option text.
        if (bean.isAll) {
            setResultVisible(true)
            if (parent.isVoteClosed()) {
                parent.styler().applyButtonStyle(1, clickView, percentView, iconView, progressView)
            } else {
                parent.styler().applyButtonStyle(0, clickView, percentView, iconView, progressView)
            }
            // Clearing the flag means a later rebind of the same bean passes no animation unless
            // something sets the flag again.
            bean.isAnimation = false
        } else {
            setResultVisible(false)
            val item = bean.voteItem
            val votedPosition = parent.getVotedPosition()
            // An option with no votes, or no recorded vote by the user (negative position), shows
            // no count and is styled 2 if closed, else 0, with the voted marker false. For
            // example, voteNum 0 with votedPosition 3 still takes this branch.
            if (item.getVoteNum() <= 0 || votedPosition < 0) {
                setTexts(item.getItemContent(), "")
                if (parent.isVoteClosed()) {
                    parent.styler().applyReadState(
                        2,
                        clickView,
                        contentView,
                        numView,
                        progressView,
                        parent.getVotePercent(bean),
                        false,
                        bean.isAnimation
                    )
                } else {
                    parent.styler().applyReadState(
                        0,
                        clickView,
                        contentView,
                        numView,
                        progressView,
                        parent.getVotePercent(bean),
                        false,
                        bean.isAnimation
                    )
                }
            } else {
                setTexts(item.getItemContent(), item.getVoteNum().toString())
                // Only the row the user voted for gets state 1. For example, votedPosition 2
                // styles row 2 as 1 and rows 0, 1 and 3 as 2.
                if (votedPosition == position) {
                    parent.styler().applyReadState(
                        1,
                        clickView,
                        contentView,
                        numView,
                        progressView,
                        parent.getVotePercent(bean),
                        true,
                        bean.isAnimation
                    )
                } else {
                    parent.styler().applyReadState(
                        2,
                        clickView,
                        contentView,
                        numView,
                        progressView,
                        parent.getVotePercent(bean),
                        true,
                        bean.isAnimation
                    )
                }
            }
            bean.isAnimation = false
        }
    }

    override fun onBindEmpty(position: Int) {
        // An empty slot blanks both texts and uses state 0 with zero percent and no animation, so
        // a recycled view shows no old numbers.
        setTexts("", "")
        parentPresenter.styler().applyReadState(
            0,
            clickView,
            contentView,
            numView,
            progressView,
            0f,
            false,
            false
        )
    }

    private fun setTexts(text1: String, text2: String) {
        ScreenUtils.setText(contentView, text1)
        ScreenUtils.setText(numView, text2)
    }

    override fun onViewClick(v: View) {
        // Rapid repeat taps reported by ClickUtils are dropped before the id is even checked.
        if (ClickUtils.isFastClick()) {
            return
        }
        val id = v.getId()
        if (id == R.id.click_vote) {
            val bean = this.data
            // Without a bound bean there is nothing to vote for, so the tap is ignored.
            if (bean == null) {
                return
            } else {
                parentPresenter.onVoteItemClicked(bean)
            }
        }
    }
}
