/*
 * Renders a card title module: main text or a bitmap in its place, a subtitle, a background image
 * or color, one of two action links and an optional hour, minute and second countdown. Views are
 * looked up once in onViewCreated. Every bind, including onBind with new data, rewrites them
 * through bindData, which passes work on to bindActions and bindCountdown. The countdown runs on a
 * main-looper Handler whose runnable reposts itself each second until stopTimer clears both.
 * Clicks and countdown expiry are reported through EventTracker and through CardPropelEvent
 * messages handed to refreshFeed.
 */
package app.card.module

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.common.cardcontroller.CardPage

import app.image.BitmapTarget
import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.CardPropelEvent
import app.card.feed.Identification
import analytics.events.EventTracker
import app.util4.ClickUtils
import app.util4.ImageLoader

/**
 * moduleData is mutable because onBind replaces it, and updateCountdown and the click handlers
 * read it when they run, so they see the latest bound data.
 */
class CardTitleView(context: Context, var moduleData: CardData<CardTitleBean>) : CardModule(context) {
    private var backgroundImage: ImageView? = null
    private var mainText: TextView? = null
    private var subText: TextView? = null
    private var linkText: TextView? = null
    private var actionText: TextView? = null
    private var hourText: TextView? = null
    private var minuteText: TextView? = null
    private var secondText: TextView? = null
    private var countdownLayout: LinearLayout? = null
    /**
     * Null whenever no countdown runs: startTimer sets it together with countdownRunnable,
     * stopTimer clears both, and bindCountdown tests the runnable to decide whether to start.
     */
    private var handler: Handler? = null
    private var countdownRunnable: Runnable? = null
    private var bitmapImage: ImageView? = null

    override fun createView(layoutInflater: LayoutInflater?, container: ViewGroup?, attachToRoot: Boolean): View {
        // Inflated only once, with an inflater from this.context rather than the passed one; later
        // calls return the same view.
        if (this.mContentView == null) {
            this.mContentView = LayoutInflater.from(this.context).inflate(R.layout.ye, container, false)
        }
        return this.mContentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle) {
        super.onViewCreated(view, savedInstanceState)
        this.backgroundImage = view.findViewById(R.id.ze)
        this.mainText = view.findViewById(R.id.a27)
        this.bitmapImage = view.findViewById(R.id.ve)
        this.subText = view.findViewById(R.id.a7n)
        this.linkText = view.findViewById(R.id.a2_)
        this.actionText = view.findViewById(R.id.a2a)
        this.hourText = view.findViewById(R.id.a0g)
        this.minuteText = view.findViewById(R.id.a1b)
        this.secondText = view.findViewById(R.id.a2n)
        this.countdownLayout = view.findViewById(R.id.a4r)
        // bindData needs the view fields above; before they are set, the safe calls make most of
        // its updates do nothing.
        bindData()
    }

    override fun release() {
        super.release()
        // Without this the self-reposting runnable would keep updating views on the main looper
        // after release.
        stopTimer()
    }

    override fun onBind(data: CardData<*>?) {
        // A payload of any other type is ignored and the data already held is bound again.
        if (data?.data is CardTitleBean) {
            moduleData = data as CardData<CardTitleBean>
        }
        bindData()
    }

    @SuppressLint("SetTextI18n")
    fun bindData() {
        val bean = moduleData.data
        if (bean != null) {
            val newText = bean.main
            if (newText == null) {
                mainText?.visibility = View.GONE
            } else {
                mainText?.visibility = View.VISIBLE
                mainText?.text = newText
            }
            val sub = if (bean.sub.isNullOrEmpty()) null else bean.sub
            if (sub == null) {
                subText?.visibility = View.GONE
            } else {
                subText?.visibility = View.VISIBLE
                subText?.text = "| $sub"
            }
            val imgUrl = if (bean.imgUrl.isNullOrEmpty()) null else bean.imgUrl
            if (imgUrl == null) {
                bitmapImage?.visibility = View.GONE
            } else {
                // bitmapImage keeps its current visibility until the load finishes; a valid bitmap
                // then replaces the main text.
                ImageLoader.getInstance().loadIntoTarget(TelsaVoApp.mApp, bean.imgUrl, 0, object : BitmapTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        if (ClickUtils.isValidBitmap(bitmap)) {
                            bitmapImage?.visibility = View.VISIBLE
                            mainText?.visibility = View.GONE
                            bitmapImage?.setImageBitmap(bitmap)
                        }
                    }
                })
            }
            // backGround equal to 1 selects an image over a transparent container; any other
            // value, null included, hides the image and leaves styling to applyBackground.
            val imageView = if (bean.backGround != 1) null else backgroundImage
            if (bean.backGround == 1) {
                mContentView.setBackgroundColor(Color.TRANSPARENT)
            }
            if (imageView != null) {
                imageView.visibility = View.VISIBLE
                ImageLoader.getInstance().loadImageAuto(imageView.context, imageView, bean.bgUrl)
            } else {
                backgroundImage?.visibility = View.GONE
                applyBackground(moduleData)
            }
            bindActions(bean)
            bindCountdown(bean.endTime)
        }
    }

    fun bindActions(bean: CardTitleBean) {
        val dest = bean.component3()
        val newText = bean.component4()
        val str = bean.component5()
        // The action link wins when its text is non-empty; otherwise the plain link is used, and
        // with neither, both views are hidden and their listeners cleared.
        if (!newText.isNullOrEmpty()) {
            val linkView = actionText
            if (linkView != null) {
                linkView.visibility = View.VISIBLE
                linkText?.visibility = View.GONE
                linkView.text = newText
                // The action link disables itself on the first tap so repeated taps report nothing
                // more; the clickable check below enables it again on the next bind.
                linkView.setOnClickListener { view ->
                    actionText?.isClickable = false
                    reportClick(bean, moduleData.cardExtendInfo)
                    reportExpose()
                }
                if (!linkView.isClickable) {
                    linkView.isClickable = true
                }
            }
        } else if (!str.isNullOrEmpty()) {
            val textView = linkText
            if (textView != null) {
                textView.visibility = View.VISIBLE
                actionText?.visibility = View.GONE
                textView.text = str
                // This link stays clickable and opens dest after reporting.
                textView.setOnClickListener { view ->
                    reportClick(bean, moduleData.cardExtendInfo)
                    openUrl(dest)
                }
            }
        } else {
            actionText?.visibility = View.GONE
            linkText?.visibility = View.GONE
            actionText?.setOnClickListener(null)
            linkText?.setOnClickListener(null)
        }
    }

    fun bindCountdown(endTime: Long?) {
        if (endTime == null || !isCountdownActive(endTime)) {
            countdownLayout?.visibility = View.GONE
            return
        }
        val linkView = countdownLayout
        if (linkView != null) {
            linkView.visibility = View.VISIBLE
            // A first bind starts the timer, which posts the runnable; resumeTimer then removes
            // and reposts it, so one update is pending and runs at once, also when a running
            // countdown is rebound.
            if (countdownRunnable == null) {
                startTimer()
            }
            if (countdownRunnable != null) {
                resumeTimer()
            }
        }
    }

    // The countdown is only shown while the end time lies ahead and at most 99 hours away
    fun isCountdownActive(endTime: Long): Boolean {
        val currentTimeMillis = endTime - System.currentTimeMillis()
        // Hours are truncated, so 99 h 59 min 59 s still passes while exactly 100 h (360,000,000
        // ms) does not.
        return endTime > 0 && currentTimeMillis > 0 && ((currentTimeMillis / 1000) / 3600) <= 99
    }

    fun stopTimer() {
        // Clearing handler also ends a run in progress, since the runnable reposts through this
        // field and postDelayed on null does nothing.
        handler?.removeCallbacks(countdownRunnable)
        handler = null
        countdownRunnable = null
    }

    fun startTimer() {
        val handler = Handler(Looper.getMainLooper())
        this.handler = handler
        object : Runnable {
            override fun run() {
                updateCountdown()
                // Reading the field instead of the local handler is what lets stopTimer break the
                // one-second loop.
                this@CardTitleView.handler?.postDelayed(this, 1000)
            }
        }.also { countdownRunnable = it }
        // Posted without delay so the digits appear at once instead of a second later.
        handler.post(countdownRunnable!!)
    }

    fun resumeTimer() {
        val segment = countdownRunnable
        if (segment != null) {
            handler?.removeCallbacks(segment)
            handler?.post(segment)
        }
    }

    fun updateCountdown() {
        val endTime = moduleData.data?.endTime
        if (endTime != null) {
            // Whole seconds left, truncated toward zero: 3,725 s shows 01:02:05, and -0.5 s still
            // gives 0, so the timer stops only once the end is at least a full second past.
            val currentTimeMillis = (endTime - System.currentTimeMillis()) / 1000
            hourText?.text = formatTwoDigits(currentTimeMillis / 3600)
            minuteText?.text = formatTwoDigits((currentTimeMillis % 3600) / 60)
            secondText?.text = formatTwoDigits((currentTimeMillis % 3600) % 60)
            // Negative parts were already shown as 00 by formatTwoDigits.
            if (currentTimeMillis < 0) {
                stopTimer()
                if (endTime > 0) {
                    moduleData.cardExtendInfo.filter?.let {
                        onCountdownFinished(it)
                    }
                }
            }
        }
    }

    fun formatTwoDigits(number: Long): String {
        // Negatives clamp to 0 and single digits get a leading zero: 7 gives 07, -3 gives 00, 123
        // stays 123.
        val value = if (number <= 0) 0L else number
        return if (value < 10) "0$value" else value.toString()
    }

    fun onCountdownFinished(filter: Identification) {
        // Only a CardPage two levels up can take the card back; under any other parent, expiry
        // changes nothing.
        val pageView = parentModule?.parentModule as? CardPage

        if (pageView != null) {
            refreshFeed(
                CardPropelEvent(
                    3,
                    mapOf("identification" to filter)
                ),
                false
            )
            // After the event is sent, the same data is added to the page again and its adapter
            // refreshed.
            pageView.addCard(moduleData)
            pageView.refreshAdapter()
        }
    }

    fun reportClick(data: CardTitleBean, extendInfo: CardData.CardExtendInfo?) {
        // Without extend info there is nothing to identify the card by, so no click is tracked.
        if (extendInfo == null) {
            return
        }

        val cardType = extendInfo.key
        val cardId = extendInfo.filter?.cardId
        val cardName = extendInfo.label
        val cardTitle = data.main

        // The tracked action text is changeText when set, else rightText.
        val action = if (data.changeText.isNullOrEmpty()) {
            data.rightText
        } else {
            data.changeText
        }
        EventTracker.trackCardClick(
            this.context, cardType, cardId, cardName, cardTitle, null, -1, action,
            null, null, null, extendInfo.index, "", false
        )
    }

    fun reportExpose() {
        val data = moduleData.cardExtendInfo
        val filter = data.filter
        val position = data.position
        val offset = data.limit
        val limit = data.offset
        if (filter == null) {
            return
        }
        reportAttach(filter)
        sendStatistics(filter, position, offset, limit)
    }

    fun reportAttach(filter: Identification, position: Int? = null) {
        // Event code 4, carrying the filter and an optional position that defaults to null.
        refreshFeed(
            CardPropelEvent(
                4,
                mapOf("identification" to filter, "attachPosition" to position)
            ), false
        )
    }

    fun sendStatistics(filter: Identification, index: Int, limit: Int?, offset: Int?) {
        // Event code 1 with the filter and the given numbers; needErr is always sent as false.
        refreshFeed(
            CardPropelEvent(
                1,
                mapOf("identification" to filter, "dateTYpe" to index, "dataId" to limit, "dataIndex" to offset, "needErr" to false)
            ), false
        )
    }

}
