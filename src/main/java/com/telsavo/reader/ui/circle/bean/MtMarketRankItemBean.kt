/*
 * Wraps an MtMarketRankRes with an id and a mark as a circle item of view type 11.
 */
package com.telsavo.reader.ui.circle.bean

class MtMarketRankItemBean(bean: MtMarketRankRes, id: Long, markPrams: String) :
    BaseCircleItemBean<MtMarketRankRes>(bean, id, markPrams) {
    override fun getViewType() = 11
}
