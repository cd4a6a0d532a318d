/*
 * List item of view type 13 wrapping a circle title with an id and mark parameters.
 */
package com.telsavo.reader.ui.circle.bean

class CircleTitleBean(bean: CircleTitleRes, id: Long, markPrams: String)
    : BaseCircleItemBean<CircleTitleRes>(bean, id, markPrams) {

    override fun getViewType(): Int {
        return 13
    }
}
