/*
 * Serializable payload for one ranking board: an optional header, the listed books, an optional
 * top book, and whether more pages follow.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

data class RankBoardBook(
    /**
     * 榜单信息
     */
    val header: RankInfoBean?,
    /**
     * 榜单和书籍信息
     */
    val rankDatas: List<BookBean>,
    /**
     * 榜单头部信息
     */
    val top: BookBean?,
    /**
     * 榜单书籍是否可以翻页
     */
    val hasNext: Boolean,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 761534659320305262
    }
}
