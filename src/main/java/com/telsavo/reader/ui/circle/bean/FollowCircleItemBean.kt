/*
 * List item of view type 4 that wraps a whole list of followed circles.
 */
package com.telsavo.reader.ui.circle.bean

class FollowCircleItemBean(bean: List<FollowCircleBean>, id: Long, markPrams: String)
    : BaseCircleItemBean<List<FollowCircleBean>>(bean, id, markPrams) {

    override fun getViewType(): Int {
        return 4
    }
}
