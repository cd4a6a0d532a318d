/*
 * Implements RankDataSource by forwarding each request straight to ReaderApi and keeping no state
 * of its own, so results arrive only through the supplied callbacks.
 */
package app.store.rank.content

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.RankBoardBook
import com.telsavo.reader.net.bean.RankBoardInfo
import com.telsavo.reader.net.bean.RankFilter
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse

/**
 * 排行页排行榜分类，排行榜数据源
 */
class RankDataSourceImpl : RankDataSource {
    override fun fetchRankBoard(
        gender: String,
        lastId: String,
        lastNumber: String,
        rankId: SortOption?,
        rankMarkInfo: RankBoardInfo?,
        rankFilter: RankFilter?,
        rankBookBack: SimpleResponseCallback<ZHResponse<RankBoardBook>>
    ) {
        // Arguments go through in the same order, and null rank, board or filter values are
        // forwarded as null.
        ReaderApi.getRankBoard(gender, lastId, lastNumber, rankId, rankMarkInfo, rankFilter, rankBookBack)
    }

    override fun fetchRankBoardList(
        gender: String,
        rankSortOption: SortOption?,
        rankBoardBack: SimpleResponseCallback<ZHResponse<List<RankBoardInfo>>>
    ) {
        // The gender string and sort option are passed unchanged to the by-mark request.
        ReaderApi.getRankBoardByMark(gender, rankSortOption, rankBoardBack)
    }
}
