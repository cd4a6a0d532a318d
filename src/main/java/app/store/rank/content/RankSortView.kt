package app.store.rank.content

import com.telsavo.reader.net.bean.SortOption

/**
 * Receives the gender first, then the sort options to build the tab header.
 */
interface RankSortView : RankBoardView {
    /**
     * 显示排行榜分组头
     *
     * @param sortOptions 排行榜分组
     */
    fun showSortOptions(sortOptions: List<SortOption>)

    /**
     * 初始化当前性别
     *
     * @param gender 用户性别
     */
    fun setGender(gender: Int)
}
