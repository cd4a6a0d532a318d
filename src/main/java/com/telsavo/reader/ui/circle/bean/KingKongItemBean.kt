/*
 * Circle list item of view type 1 that wraps a list of KingKongBean entries.
 */
package com.telsavo.reader.ui.circle.bean

class KingKongItemBean(bean: List<KingKongBean>, id: Long, markPrams: String) :
    BaseCircleItemBean<List<KingKongBean>>(bean, id, markPrams) {
    override fun getViewType(): Int = 1
}
