/*
 * Contract for fetching rank sort options (tab groups) for an integer gender code, with results
 * delivered through a callback.
 */
package app.store.rank.content

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse

interface RankModel {
    /**
     * 获取排行榜分组数据
     *
     * @param gender        性别
     * @param rankSortBack  排行榜接口回调
     */
    fun fetchSortOptions(gender: Int, rankSortBack: SimpleResponseCallback<ZHResponse<List<SortOption>>>)
}
