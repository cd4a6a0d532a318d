/*
 * Pairs a rank board and its tab option with their positions, both starting at 0.
 */
package com.telsavo.reader.net.bean

class RankBoard {
    var rankBoardInfo: RankBoardInfo? = null
    var tabMarkInfo: SortOption? = null

    /**
     * 榜单位置
     */
    var rankBoardPosition = 0

    /**
     * tab位置
     */
    var tabPosition = 0
}
