package app.store.rank.content

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.RankBoardBook
import com.telsavo.reader.net.bean.RankBoardInfo
import com.telsavo.reader.net.bean.RankFilter
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse

/**
 * Gender and paging values are passed as strings; lastId and lastNumber identify the last item
 * already loaded, so the next page continues after it. Option objects may be null.
 */
interface RankDataSource {
    /**
     * 获取排行榜数据
     *
     * @param gender        性别
     * @param lastId        最后一项 id
     * @param lastNumber    最后一项序号
     * @param rankId        排行榜分组
     * @param rankMarkInfo  排行榜榜单
     * @param rankFilter    分类筛选配置
     * @param rankBookBack  排行榜接口回调
     */
    fun fetchRankBoard(
        gender: String,
        lastId: String,
        lastNumber: String,
        rankId: SortOption?,
        rankMarkInfo: RankBoardInfo?,
        rankFilter: RankFilter?,
        rankBookBack: SimpleResponseCallback<ZHResponse<RankBoardBook>>
    )

    /**
     * 获取排行榜列表
     *
     * @param gender            性别
     * @param rankSortOption    排行榜分组
     * @param rankBoardBack     排行榜接口回调
     */
    fun fetchRankBoardList(
        gender: String,
        rankSortOption: SortOption?,
        rankBoardBack: SimpleResponseCallback<ZHResponse<List<RankBoardInfo>>>
    )
}
