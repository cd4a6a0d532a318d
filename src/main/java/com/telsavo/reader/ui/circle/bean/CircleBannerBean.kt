/*
 * Wraps a CircleBannerRes as a feed item whose view type is always 12.
 */
package com.telsavo.reader.ui.circle.bean

/**
 * <p>描述：书友圈的内容详情的对应的横幅</p>
 */
class CircleBannerBean(bean: CircleBannerRes, score: Long, markPrams: String): BaseCircleItemBean<CircleBannerRes>(
    bean, score, markPrams
) {
    override fun getViewType(): Int = 12
}
