/*
 * Binds one Reward entry to a RecyclerView row, shown either as a reward card (cover, names, time,
 * per-ticket and remaining amounts) or, when the entry has jump text, as a single jump link. The
 * constructor colors the views once from the theme array, and bind fills them for each item. Click
 * listeners go to private companion handlers, which receive the holder or view as arguments. Each
 * handler debounces with ClickUtils, calls ReaderApi or ProtocolExecutor, and logs analytics.
 * bookMode is fixed at construction and picks the background, the jump variant, and the action and
 * event names.
 */
package com.telsavo.reader.ui.shelf.vote

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.net.api.ReaderApi
import app.card.feed.ProtocolExecutor
import app.shelf.dialog.theme.GrabRewardCallback
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader
import app.util5.NetworkUtils
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Reward
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.view.RoundImageView
import com.telsavo.reader.view.SpecialFontTextView

/**
 * theme maps integer keys to values that go through ColorDrawableUtils.getColor6 or to
 * setBackgroundResource as resource ids. It is read only in init, so rebinding a holder never
 * recolors it.
 */
class RewardHolder(
    view: View,
    theme: SparseIntArray,
    private val bookMode: Boolean = false
) : RecyclerView.ViewHolder(view) {
    private val cover: RoundImageView = view.findViewById(R.id.iv_cover)
    private val bookName: TextView = view.findViewById(R.id.book_name)
    private val authorName: TextView = view.findViewById(R.id.author_name)
    private val rewardTime: TextView = view.findViewById(R.id.reward_time)
    private val rewardNum: TextView = view.findViewById(R.id.reward_num)
    private val coinInfo: TextView = view.findViewById(R.id.coin_info)
    private val grabRewardIcon: ImageView = view.findViewById(R.id.grab_reward_iv)
    private val grabRewardText: SpecialFontTextView = view.findViewById(R.id.grab_reward_tv)
    private val grabRewardUnit: TextView = view.findViewById(R.id.grab_reward_unit)
    private val rewardInfo: Group = view.findViewById(R.id.reward_info)
    /**
     * Nullable because findViewById returns null when the inflated layout lacks these views; every
     * use goes through ?. or let, so such a layout simply shows nothing in the jump branch.
     */
    private val jumpText: TextView? = view.findViewById(R.id.tv_reward_jump)
    private val jumpImage: RoundImageView? = view.findViewById(R.id.iv_reward_jump)

    init {
        bookName.setTextColor(ColorDrawableUtils.getColor6(theme.get(3)))
        authorName.setTextColor(ColorDrawableUtils.getColor6(theme.get(4)))
        rewardTime.setTextColor(ColorDrawableUtils.getColor6(theme.get(4)))
        rewardNum.setTextColor(ColorDrawableUtils.getColor6(theme.get(4)))
        if (bookMode) {
            rewardNum.setBackgroundResource(theme.get(87))
        } else {
            rewardNum.setBackgroundResource(theme.get(83))
        }
        coinInfo.setTextColor(ColorDrawableUtils.getColor6(theme.get(33)))
        grabRewardIcon.setBackgroundResource(theme.get(82))
        grabRewardText.setTextColor(ColorDrawableUtils.getColor6(theme.get(33)))
        grabRewardUnit.setTextColor(ColorDrawableUtils.getColor6(theme.get(33)))
        jumpText?.setTextColor(ColorDrawableUtils.getColor6(theme.get(85)))
        jumpText?.setBackgroundResource(theme.get(86))

        // Only a theme value of exactly 1 under this key dims the jump image to 0.8 alpha; any
        // other value leaves the layout's alpha.
        if (theme.get(64) == 1) {
            jumpImage?.let {
                it.alpha = 0.8f
            }
        }
    }

    /**
     * A null or empty jumpTxt selects the reward card, and anything else selects the jump link.
     * Holders are reused, so each branch sets the visibility of the views it owns and replaces or
     * clears itemView's listener; a recycled row therefore never keeps the other kind's row click.
     */
    fun bind(data: Reward) {
        // 更新UI
        val mask = data.jumpTxt
        if (mask.isNullOrEmpty()) {
            rewardInfo.visibility = View.VISIBLE
            jumpText?.visibility = View.GONE
            jumpImage?.visibility = View.GONE

            ImageLoader.getInstance().loadRoundedImage(
                TelsaVoApp.mApp,
                cover,
                data.bookCoverUrl,
                6
            )
            cover.setOnClickListener {
                onCoverClick(holder = this, data = data, it = it)
            }
            bookName.text = data.bookName
            authorName.text = data.publisherName
            rewardTime.text = data.timeDesc
            // Example: rewardPerTicket 5 puts 5 into the format's %d for rewardNum, while
            // grabRewardText shows just "5". %d throws for non-integral values, so rewardPerTicket
            // must be an integer type.
            val perTicketMsg = String.format(perTicketBelowFormat, data.rewardPerTicket)
            rewardNum.text = perTicketMsg
            coinInfo.text = data.remainingAmount
            val perTicketAmout = String.format("%d", data.rewardPerTicket)
            grabRewardText.text = perTicketAmout

            itemView.setOnClickListener {
                onRewardButtonClick(data, this@RewardHolder, it)
            }
        } else {
            rewardInfo.visibility = View.GONE
            // bookMode shows the text link; otherwise the image link is loaded and shown. In both
            // cases the row itself stops reacting to taps.
            if (bookMode) {
                jumpText?.let {
                    it.visibility = View.VISIBLE
                    it.text = data.jumpTxt
                    it.setOnClickListener {
                        onJumpTextClick(data, it)
                    }
                }
                itemView.setOnClickListener(null)
            } else {
                jumpImage?.let {
                    it.visibility = View.VISIBLE
                    ImageLoader.getInstance().loadRoundedImage(
                        TelsaVoApp.mApp,
                        it,
                        data.jumpImageUrl,
                        6
                    )
                    it.setOnClickListener {
                        onJumpImageClick(data, it)
                    }
                }
                itemView.setOnClickListener(null)
            }
        }
    }

    /**
     * Lets the companion handlers, which receive the holder instead of capturing it, branch on
     * bookMode.
     */
    fun isBookMode(): Boolean {
        return bookMode
    }


    companion object {
        private const val perTicketBelowFormat = "每票%d书币"

        // 书籍模式下打开书籍详情，否则领取奖励
        @SensorsDataInstrumented
        private fun onCoverClick(holder: RewardHolder, data: Reward, it: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return
            }
            if (NetworkUtils.isNetworkAvailable(it.context)) {
                if (holder.isBookMode()) {
                    ProtocolExecutor.execute(
                        it.context,
                        DeepLinkBuilder.buildBookDetailLink(data.bookId.toString())
                    )
                } else {
                    ReaderApi.grabReward(data.rewardId, GrabRewardCallback(it.context))
                }
            }
            if (holder.isBookMode()) {
                EventTracker.trackMarketFloatClick(it.context, "bookDetail")
            } else {
                EventTracker.trackClick(it.context, "getReward", "monthTicket", "button")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        @SensorsDataInstrumented
        private fun onRewardButtonClick(data: Reward, holder: RewardHolder, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            if (NetworkUtils.isNetworkAvailable(view.context)) {
                ReaderApi.grabReward(data.rewardId, GrabRewardCallback(view.context))
            }
            if (holder.isBookMode()) {
                EventTracker.trackMarketFloatClick(view.context, "getReward")
            } else {
                EventTracker.trackClick(view.context, "getReward", "monthTicket", "button")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onJumpTextClick(data: Reward, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            ProtocolExecutor.execute(view.context, data.jumpUrl)
            EventTracker.trackMarketFloatClick(view.context, "market")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onJumpImageClick(data: Reward, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            ProtocolExecutor.execute(view.context, data.jumpUrl)
            EventTracker.trackClick(view.context, "market", "monthTicket", "button")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
