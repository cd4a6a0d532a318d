/*
 * Circle item of view type 5 that holds rows of LikeFollowBean plus an isLikeCircle flag.
 */
package com.telsavo.reader.ui.circle.bean

class LikeFollowItemBean(bean: List<List<LikeFollowBean>>, val isLikeCircle: Boolean, id: Long, markPrams: String) :
    BaseCircleItemBean<List<List<LikeFollowBean>>>(bean, id, markPrams) {
    // 强制刷新布局标记
    var isForceRequestLayout = false
    /**
     * The flag stays set until requestLayoutComplete clears it, so the two calls must be paired.
     */
    fun requestLayout() {
        isForceRequestLayout = true
    }

    fun requestLayoutComplete() {
        isForceRequestLayout = false
    }

    override fun getViewType(): Int = 5
}
