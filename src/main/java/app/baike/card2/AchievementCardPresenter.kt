/*
 * Turns an AchievementCardBean into view calls: bindContent formats three totals, passes their
 * link URLs, and shows either the nested content list or an empty state. Counts go through the
 * model listener's formatter and absent URLs become empty strings.
 */
package app.baike.card2

import com.telsavo.reader.ui.user.author.card.bean.AchievementBean
import com.telsavo.reader.ui.user.author.card.bean.AchievementCardBean

class AchievementCardPresenter(model: AchievementCardBase)
    : BaseCardPresenter<AchievementCardBean, ContentsView>(model) {

    /**
     * 获取资源参数
     */
    fun getResParams() = ResParams(model.resParams, spanCount)
    
    /**
     * 刷新 View（发生在外部改变 View 并且改变颜色与尺寸时）
     */
    fun refreshView() {
        getView()?.showInfo(model.resParams)
    }

    /**
     * 绑定描述
     */
    override fun bindContent(bean: AchievementCardBean?, position: Int) {
        getView()?.let { view ->
            val count: AchievementBean? = bean?.contents
            // A missing bean, missing contents or a missing total all format as 0; the Int fields
            // are widened to Long for the shared formatter.
            view.showTitles(formatCount(count?.totalWords),
                formatCount(count?.numOfWrite?.toLong()), formatCount(count?.bookNum?.toLong()))
            view.showLinks(nullToEmpty(count?.totalWordsUrl),
                nullToEmpty(count?.numOfWriteUrl), nullToEmpty(count?.bookNumUrl))
            val list = bean?.contents?.contents
            if (list?.isNotEmpty() == true) {
                view.showContents(list)
                // The bean cannot be null here because the list was reached through it; an empty
                // or missing list instead forces the card collapsed.
                view.setExpanded(bean!!.isExpanded)
            } else {
                view.showEmpty()
                view.setExpanded(false)
            }
        }
    }

    /**
     * 格式化数量
     */
    private fun formatCount(count: Long?): String {
        return model.listener.formatCount(count ?: 0L, "万", false)
    }

    /**
     * 判空
     */
    private fun nullToEmpty(content: String?): String {
        return if (content == null) "" else content
    }

    private val spanCount = 2
}
