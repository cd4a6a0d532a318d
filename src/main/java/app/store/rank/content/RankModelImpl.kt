/*
 * Implements RankModel by passing the gender and callback straight to ReaderApi.getSortOptions,
 * with no caching or state.
 */
package app.store.rank.content

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse

/**
 * 排行榜分组数据
 */
class RankModelImpl : RankModel {
    override fun fetchSortOptions(gender: Int, rankSortBack: SimpleResponseCallback<ZHResponse<List<SortOption>>>) {
        ReaderApi.getSortOptions(gender, rankSortBack)
    }
}
