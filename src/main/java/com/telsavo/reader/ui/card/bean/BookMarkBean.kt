/*
 * Describes a corner badge drawn on a book in search results, made of left text, right text and a
 * type code.
 */
package com.telsavo.reader.ui.card.bean

/**
 * 搜索结果书籍上角标
 */
data class BookMarkBean(
        val leftText: String,
        val rightText: String,
        val type: Int
) {
    /**
     * The type codes are distinct integers from 8 to 13, so each one maps to a single badge kind.
     */
    companion object {
        const val TYPE_COMMENT = 11
        /**
         * 未完结/完结
         */
        const val TYPE_LABEL = 8
        /**
         * 最近更新
         */
        const val TYPE_UPDATE = 9
        /**
         * 榜单排名
         */
        const val TYPE_RANKING = 10

        const val TYPE_RANKING_TEXT = 13

        /**
         * 最近更新时间
         */
        const val TYPE_UPDATE_TIME = 12
    }
}
