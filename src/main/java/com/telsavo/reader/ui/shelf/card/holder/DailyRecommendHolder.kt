/*
 * Drives the daily-recommend entry card on the shelf. It has two non-scrollable card lists fed
 * from one DataUnit list: a stacked icon layer and a single-page text carousel. It also has a
 * sign-in button and a tip label. The holder creates its own DailyRecommendPresenter and attaches
 * itself as its DailyRecommendView. bind hands the units to the presenter. setDataUnits,
 * scrollCardsTo and onCardHidden always act on both lists together, which keeps the icon and text
 * for a unit in step.
 */
package com.telsavo.reader.ui.shelf.card.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.telsavo.reader.R
import com.telsavo.reader.event.ShelfRefreshEvent
import com.telsavo.reader.net.bean.ToSignTaskBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.bean.DataUnit
import com.telsavo.reader.ui.card.common.CardNavigator
import com.telsavo.reader.ui.common.recyclerview.CommRecyclerViewViewHolder
import com.telsavo.reader.ui.shelf.card.CardData
import com.telsavo.reader.ui.shelf.card.CardItemPresenter
import com.telsavo.reader.ui.shelf.card.CardLayoutConfig
import com.telsavo.reader.ui.shelf.card.HorizontalLayoutManager
import com.telsavo.reader.ui.shelf.card.ShelfCardRecyclerView
import com.telsavo.reader.ui.shelf.card.StackCardLayoutManager
import com.telsavo.reader.ui.shelf.card.adapter.DailyRecommendDesAdapter
import com.telsavo.reader.ui.shelf.card.adapter.DailyRecommendIconAdapter
import com.telsavo.reader.ui.shelf.card.mvp.DailyRecommendModel
import com.telsavo.reader.ui.shelf.card.mvp.DailyRecommendPresenter
import com.telsavo.reader.ui.shelf.card.mvp.DailyRecommendView
import com.telsavo.reader.ui.shelf.home.ShelfTracker
import com.telsavo.reader.ui.shelf.sign.SignInManager
import com.telsavo.reader.utils.DimenUtils
import analytics.events.UrlConfig
import org.greenrobot.eventbus.EventBus
import java.lang.ref.SoftReference
import kotlin.math.min

/**
 * 书架卡片入口（每日推荐）
 */
class DailyRecommendHolder(
    itemView: View?,
    cardItemPresenter: CardItemPresenter //书架卡片通用Presenter
) : CommRecyclerViewViewHolder<CardData>(itemView), DailyRecommendView {

    // ---------------- 常量 ----------------
    private val visibleCount = 3   // 可见数量
    /**
     * This flag is shared by both layouts, so the icon stack and the text carousel wrap around
     * alike.
     */
    private val loopEnabled = true   // 是否循环滚动
    private val translateX = -10f   // X轴平移
    private val translateZ = -23f  // Z轴平移
    private val translateY = -6f  // Y轴平移
    private val rotation = 90f   // 旋转角度
    private val maxScale = 1.0f   // 最大缩放
    private val scaleStep = 0.9f  // 缩放步长
    private val alphaStep = 0.3f  // 透明度步长
    private val stackDuration = 1200 // 卡片堆叠滚动时间
    private val listDuration = 800  // 轮询推荐滚动时间
    private val minScale = 1.0f  // 最小缩放
    // ---------------- Presenter ----------------
    private val presenter: DailyRecommendPresenter =
        DailyRecommendPresenter(DailyRecommendModel(), cardItemPresenter)

    // ---------------- 视图区 ----------------
    private var rootView: View? = null
    private var iconList: ShelfCardRecyclerView? = null
    private var descList: ShelfCardRecyclerView? = null
    private var signButton: TextView? = null
    private var tipView: TextView? = null

    // ---------------- Adapter ----------------
    private var iconAdapter: DailyRecommendIconAdapter? = null
    private var descAdapter: DailyRecommendDesAdapter? = null

    // ---------------- 回调 ----------------
    private val signCallback = object : SignInManager.SignInCallback {

        override fun onSignSuccess() {
            updateSignButton(true)
        }

    }

    // ---------------- Init ----------------
    init {
        // A null itemView leaves every view and adapter null. Later view access uses safe calls,
        // so the presenter is still created and attached but nothing is drawn.
        if (itemView == null) {
            rootView = null
            iconList = null
            descList = null
        } else {
            rootView = itemView.findViewById(R.id.cl_daily_recommend)
            itemView.findViewById<ImageView>(R.id.iv_special_cover)
            // 卡片区域
            rootView.let {
                iconList = itemView.findViewById(R.id.rv_banner)
                descList = itemView.findViewById(R.id.vp_recommend)
            }
            itemView.findViewById<TextView>(R.id.sign_button)
                .also { signButton = it }
            itemView.findViewById<TextView>(R.id.tv_book_cul).also { tipView = it }

            // 禁止滚动
            iconList?.setIsCanScroll(false)
            descList?.setIsCanScroll(false)

            // ---------------- 配置卡片滚动 ----------------
            val iconConfig = CardLayoutConfig(-1).apply {
                setVisibleCount(visibleCount)
                setStartIndex(0)
                setLoopEnabled(loopEnabled)
                setMaxScale(maxScale)
                setScaleStep(scaleStep)
                setTranslateX(translateX)
                setTranslateZ(translateZ)
                setTranslateY(translateY)
                setRotation(rotation)
                setMinScale(minScale)
                setAlphaStep(alphaStep)
                setDuration(stackDuration)
            }
            iconList?.setLayoutManager(StackCardLayoutManager(iconConfig))

            // 配置Adapter
            iconAdapter = DailyRecommendIconAdapter(presenter)
            iconList?.setAdapter(iconAdapter)

            // ---------------- 配置轮播卡片 ----------------
            val descConfig = CardLayoutConfig(-1).apply {
                setVisibleCount(1)
                setStartIndex(0)
                setLoopEnabled(loopEnabled)
                setMaxScale(maxScale)
                setScaleStep(1.0f)
                setMinScale(minScale)

                setDuration(listDuration)
            }

            descList?.setLayoutManager(HorizontalLayoutManager(descConfig))
            // 配置Adapter
            descAdapter = DailyRecommendDesAdapter(presenter)
            descList?.setAdapter(descAdapter)

            // ---------------- 卡片位事件 ----------------
            itemView.setOnClickListener { presenter.onCardClick() }
        }

        // 初始化Presenter
        presenter.initialize()
        presenter.attachView(this)
    }

    /** 更新签到按钮状态 */
    private fun updateSignButton(signSuccess: Boolean) {
        val context = getContext() ?: return
        val bg = ContextCompat.getDrawable(context, R.drawable.shape_radius_32_ef3f31)
        // If the rounded background cannot be loaded, the button is hidden rather than shown
        // unstyled. A missing sign icon below is handled the same way.
        if (bg == null) {
            signButton?.visibility = View.GONE
            return
        }
        signButton?.background = bg
        signButton?.setTextColor(ContextCompat.getColor(TelsaVoApp.mApp, R.color.white))

        // In the signed-in state the icons are cleared, and a click opens the welfare URL through
        // CardNavigator and tracks "fuli".
        if (signSuccess) {
            signButton?.setCompoundDrawables(null, null, null, null)
            signButton?.text = "领福利"
            signButton?.setOnClickListener {
                CardNavigator.open(context, UrlConfig.getWelfareUrl())
                ShelfTracker.trackClick("fuli")
            }
        } else {
            // 获取签到图标
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_shelf_sign)
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon gets a 19dp
                // square first.
                val iconSize = DimenUtils.dp(19)
                drawable.setBounds(0, 0, iconSize, iconSize)

                signButton?.setCompoundDrawables(drawable, null, null, null)
                signButton?.text = "签到"
                // Sign-in starts only from a FragmentActivity; from any other context the click
                // just tracks "sign". On success, signCallback calls updateSignButton(true), which
                // turns this button into the welfare action.
                signButton?.setOnClickListener {
                    // 判断context是否是FragmentActivity，并传递给SignInManager
                    (context as? FragmentActivity)?.let { activity ->
                        SignInManager
                            .register(
                                SoftReference(activity),
                                SoftReference(signCallback)
                            )
                    }
                    ShelfTracker.trackClick("sign")
                }
            } else {
                signButton?.visibility = View.GONE
            }
        }
    }


    /**
     * Reports the shorter of the two adapters' counts, so a missing adapter makes the card count
     * zero. Both adapters get the same list in setDataUnits, so 5 and 5 gives 5.
     */
    override fun getItemCount(): Int {
        val descItemCount = descAdapter?.itemCount ?: 0
        val iconItemCount = iconAdapter?.itemCount ?: 0
        return min(descItemCount, iconItemCount)
    }

    fun refreshCards() {
        presenter.refresh()
    }

    override fun bind(
        data: CardData?,
        index: Int,
        position: Int
    ) {
        // The presenter receives the units and this holder's position. The sign task and the tip
        // are then applied from the same CardData.
        presenter.bindData(data?.units, position)
        updateSignTask(data?.signTask)
        updateTip(data?.tip)
    }

    fun updateSignTask(bean: ToSignTaskBean?) {
        val root = rootView ?: return
        // Nothing changes unless the root is visible. setDataUnits sets that visibility and
        // onCardHidden clears it.
        if (root.visibility != View.VISIBLE) return
        if (bean == null) {
            signButton?.visibility = View.GONE
            return
        }
        // A bean without a signTask hides the button. With a signTask, the button is styled from
        // isSigned and a show event is tracked on every bind.
        val has = bean.signTask != null
        signButton?.visibility = if (has) View.VISIBLE else View.GONE
        if (has) {
            updateSignButton(bean.isSigned)
            ShelfTracker.trackSignShow()
        }
    }

    fun stopAutoScroll() {
        presenter.stopAutoScroll()
    }

    // ========================= UI更新 =========================
    fun updateTip(tip: String?) {
        // The presenter's current unit decides visibility: isCH hides the tip, and any other value
        // shows it. With no current unit the visibility is left unchanged. The text is set either
        // way, with a fixed default when tip is null.
        val currentUnit = presenter.getCurrentUnit()
        currentUnit?.let {
            tipView?.visibility =
                if (it.isCH) View.GONE else View.VISIBLE
        }

        tipView?.text = tip ?: "导读"
    }

    override fun getContext(): Context? {
        return rootView?.context
    }

    override fun setDataUnits(units: MutableList<DataUnit>?) {
        descAdapter?.setDataUnits(units)
        iconAdapter?.setDataUnits(units)
        rootView?.visibility = View.VISIBLE
    }

    override fun onCardHidden() {
        // Hiding the card posts a ShelfRefreshEvent on the default EventBus.
        rootView?.visibility = View.GONE

        EventBus.getDefault().post(ShelfRefreshEvent())
    }

    override fun scrollCardsTo(position: Int) {
        // Both layers jump to the same adapter position, so the icon and the text for one unit
        // stay together.
        iconList?.scrollToPosition(position)
        descList?.scrollToPosition(position)
    }
}
