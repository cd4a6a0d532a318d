/*
 * Card of mixed-layout blocks; notExpandedSize is stored next to the contents list.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc:多种布局类型
 */
class MultiModuleCardBean : BaseCardBean() {

    var contents: List<MultiModuleBean?>? = null

    /**
     * 动态卡片显示几行
     */
    var notExpandedSize: Int = 0

    override fun getType(): Int {
        return TYPE_MULTI_MODULE
    }
}
