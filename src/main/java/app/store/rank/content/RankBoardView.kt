/*
 * Contract shared by rank screens for hiding content, showing errors and dismissing loading.
 */
package app.store.rank.content

import app.account.session.BaseView

interface RankBoardView : BaseView {
    /**
     * 隐藏等待中 UI
     */
    fun hideContent()

    /**
     * 显示错误 UI
     */
    fun showErrorLayout()

    /**
     * 刷新数据，显示重试页面
     */
    fun dismissLoading()
}
