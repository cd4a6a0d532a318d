/*
 * Shows a rounded banner image for a CircleBannerBean; tapping it runs the banner link through
 * ProtocolExecutor and records a recommend-book click. Other bean types and null data leave the
 * view as it was.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import app.card.feed.ProtocolExecutor
import app.circle.detail.CircleViewParams
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleBannerBean
import com.telsavo.reader.ui.circle.bean.CircleBannerRes

class CircleBannerHolder(item: View, circleItemPrams: CircleViewParams) : BaseCircleHolder(item, circleItemPrams) {
    private val bannerImage: ImageView = item.findViewById(R.id.iv_banner)

    override fun onBindItem(bean: BaseCircleItemBean<*>, type: Int) {
        if (bean is CircleBannerBean) {
            val resBean = bean.content
            ImageLoader.getInstance().loadImageWithRounding(
                bannerImage.context, bannerImage, resBean.imgUrl, 12
            )
            // A new listener is set on each bind so that it captures that bind's resBean; it does
            // not go through the base onClick, so the Sensors call is made here instead.
            bannerImage.setOnClickListener { view ->
                ProtocolExecutor.execute(bannerImage.context, resBean.link)
                trackBannerClick(resBean)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    private fun trackBannerClick(resBean: CircleBannerRes) {
        // Null recommendType, bookRecommendType and link are sent as empty strings.
        EventTracker.trackRecommendBookClick(TelsaVoApp.mApp,
            "shuyouquan", "", resBean.recommendType ?: "", "0", "link", "",
            "", resBean.bookRecommendType ?: "", resBean.link ?: "", false)
    }

    override fun onBindEmpty(type: Int) {}
}
