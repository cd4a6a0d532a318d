/*
 * Shows a single tappable link row whose title text comes from an HrefInfoBean. Tapping runs the
 * bean's href through ProtocolExecutor and logs a card click. onViewCreated finds the views and
 * binds once, and onBind replaces moduleData only when the new payload is an HrefInfoBean, then
 * rebinds.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.HrefInfoBean

import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.ProtocolExecutor
import app.ui.shape.ViewBackgrounds
import app.util4.ClickUtils
import analytics.events.EventTracker

/**
 * 链接卡片
 */
class HrefCard(
    context: Context?,
    var moduleData: CardData<HrefInfoBean>
) : CardModule(context) {
    private var clickLl: View? = null
    private var titleTv: TextView? = null

    /**
     * Views are looked up before the first bind so that the title and click row exist when
     * bindHref writes to them.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        initViews()
        bindHref(moduleData.data, moduleData)
    }

    override fun onBind(newData: CardData<*>?) {
        if (newData != null) {
            val finalData = if (newData.data is HrefInfoBean) newData else null
            if (finalData != null) {
                @Suppress("UNCHECKED_CAST") moduleData = finalData as CardData<HrefInfoBean>
            }
        }
        bindHref(moduleData.data, moduleData)
    }

    fun bindHref(hrefBean: HrefInfoBean?, hrefData: CardData<HrefInfoBean>) {
        // The background is applied from moduleData even when the bean is null.
        applyBackground(moduleData)

        hrefBean ?: return
        titleTv?.text = hrefBean.text
        // The listener is replaced on each bind, so a tap always uses the bean and extend info
        // from the latest bind.
        clickLl?.setOnClickListener{ view: View? ->
            ProtocolExecutor.execute(titleTv?.context, hrefBean.href)
            trackHrefClick(hrefBean, hrefData.cardExtendInfo)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun initViews() {
        titleTv = rootView?.findViewById<TextView?>(R.id.item_href_title_tv)
        clickLl = rootView?.findViewById<View?>(R.id.item_href_title_ll)
        // Gives the row a rounded background in the category colour with an 8 dp corner radius.
        clickLl?.let {
            ViewBackgrounds.setRoundedBackground(
                it, ClickUtils.getColorRes(
                    R.color.color_category_bg
                ), ClickUtils.dpToPx(8f)
            )
        }
    }

    private fun trackHrefClick(
        hrefBean: HrefInfoBean,
        extendInfo: CardData.CardExtendInfo?
    ) {
        // Without extend info no click is logged, but the link has already been opened.
        extendInfo ?: return

        val cardName: String? = hrefBean.cardName
        val hrefName: String? = hrefBean.text
        // Sends -1 in the position slot and the link text as the category name.
        EventTracker.trackCardClick(
            context, extendInfo.getKey(),
            extendInfo.getFilter().cardId, extendInfo.getLabel(), cardName, null, -1, hrefName, null, null, null,
            extendInfo.getIndex(), "", false
        )
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToParent: Boolean
    ): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_card_href, container, false)
        return rootView
    }
}
