/*
 * Serializable board header with a description, rules, optional filter options and history entry,
 * and a size limit; RankBoardBook carries it as its nullable header.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RankInfoBean(
    /**
     * 榜单描述
     */
    val rankDesc: String,

    /**
     * 榜单规则
     */
    val rankRule: String,

    /**
     * 筛选条件
     */
    val rankFilters: List<RankFilter>?,

    /**
     * 历史记录
     */
    val rankHistory: RankHistroy?,

    /**
     * 榜单数量
     */
    val rankSizeLimit: Int,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = -8324419278849850456
    }
}
