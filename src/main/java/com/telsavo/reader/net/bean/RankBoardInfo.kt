/*
 * Serializable description of one ranking tab, holding its numeric type, display name and string
 * id; RankBoardState keeps one per channel as the selected board.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

/**
 * 榜单tab信息
 */
data class RankBoardInfo(
    /**
     * 榜单id类型：得分榜、更新榜、作品榜、打赏等等
     */
    val rankType: Int,

    /**
     * 榜单title
     */
    val rankName: String,

    /**
     * 每月id
     */
    val rankId: String,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = 2990525448749103068
    }
}
