package app.account.ticket

import android.content.Context
import app.store.rank.content.RankBoardView
import com.telsavo.reader.net.bean.CardBean

/**
 * @classNmae: AccountView
 */
interface AccountView : RankBoardView {

    /**
     * 显示等待中 UI
     */
    fun showLoading()

    /**
     * 展示资产信息
     *
     * @param totalTime 可领取阅读免广告卡时间
     * @param coinNum   剩余书币数量
     * @param ticketNum 剩余月票数量
     * @param tag       标签
     * @param ruleUrl   查询规则url
     */
    fun showLeaveInfo(
        totalTime: Long,
        coinNum: Long,
        ticketNum: Long,
        tag: String?,
        ruleUrl: String?
    )

    /**
     * 展示权益列表
     *
     * @param ticketList 权益列表
     */
    fun showTicketList(ticketList: List<CardBean?>?)

    /**
     * 列表结尾
     */
    fun showNoMore()
    /**
     * Shown when no items have been collected, whether the request failed or returned nothing.
     */
    fun showEmpty()

    /**
     * 重新获取页面
     */
    fun refreshList()
    /**
     * May be null; the presenter only resolves an Activity from it when it is one.
     */
    val context: Context?
}
