/*
 * One batch-unlock choice, with Boolean flags derived from its stored fields.
 */
package com.telsavo.reader.net.bean

class BatchViewOption(
    val price: Int,
    /** 本选项实付数量 */
    val actualPay: Int,
    /** 本选项涉及的章节数量 */
    val chapterCount: Int,
    /** 代金券数量 */
    val coupon: Int,
    /** 选项显示名称 */
    val displayName: String,
    /** 选项点击命令 */
    val clickMenu: String,
    /** 是否为自定义配置入口：1=是 */
    private val customFlag: Int,
    /** 本选项是否需要购买：false=已全部解锁 */
    val needBuy: Boolean,
) {
    /**
     * Inverse of needBuy: true means nothing in this option is left to buy.
     */
    val isAllUnlocked: Boolean
        get() = !needBuy

    val isCustom: Int
        get() = customFlag

    /**
     * Any customFlag value other than 1 counts as not custom.
     */
    val isCustomOption: Boolean
        get() = customFlag == 1
}
