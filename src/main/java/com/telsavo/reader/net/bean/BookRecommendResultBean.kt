/*
 * Immutable result of a book recommendation request: recommended items, paging state, and one
 * ranking block for tickets and donations that may carry a nullable patron section.
 */
package com.telsavo.reader.net.bean

import com.telsavo.reader.ui.card.bean.BookMarkBean

data class BookRecommendResultBean(
    val list: List<BookRecommendItem>,
    val hasMore: Boolean,
    val pageSign: String,
    val chUniqueCharId: String,
    val isCH: Boolean,
    val rankData: RankData
) {
    /**
     * One recommended book; only desc and mark may be null.
     */
    data class BookRecommendItem(
        val bookId: Int,
        val bookName: String,
        val coverUrl: String,
        val desc: String?,
        val mark: BookMarkBean?,
        val isCH: Boolean,
        val sourceType: String,
        val jumpLink: String,
    )

    /**
     * Ticket counts and rank number are held as Strings, while the forum id and thread count are
     * Ints.
     */
    data class RankData(
        val forumId: Int,
        val threadNum: Int,
        val donateTimes: String,
        val monthTicketInfoText: String,
        val textRefreshFlag: Int,
        val monthTicketNum: String,
        val monthTicketRankNo: String,
        val donateHintType: Int,
        val mtPatronInfo: MtPatronInfo?,
    ) {

        companion object {
            /**
             * 双倍打赏
             */
            const val DOUBLE_DONATE = 1

        }
    }

    /**
     * Referenced from RankData.mtPatronInfo, which is nullable, so the whole patron section can be
     * absent.
     */
    data class MtPatronInfo(
        val userId: Int,
        val nickname: String?,
        val avatar: String?,
        val badgeImage: String?,
        val text1: String,
        val text2: String,
        val buttonText: String,
        val buttonLink: String?,
    )
}
