/*
 * Contract through which a chosen RankFilter is handed back to a listener.
 */
package app.store.rank.content

import com.telsavo.reader.net.bean.RankFilter

interface RankFilterListener {
    /**
     * 监听用户筛选结果
     *
     * @param rankFilter 用户筛选结果
     */
    fun applyFilter(rankFilter: RankFilter)
}
