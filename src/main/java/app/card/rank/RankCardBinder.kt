/*
 * Holds a rank card's selection state (main title, category id, category, title bean) and turns it
 * into request fields, navigation and click tracking. selectTitle and selectCategory copy the
 * selected title's filter type, filter id and numeric id, plus the category's id and data type,
 * into the card's cardExtendInfo. onTitleClick opens either a built href or the selected
 * category's href and then reports the click. reset clears the state so the binder can be reused.
 * A selection is read from the isSelected flags on titles and subtitles, falling back to index 0.
 */
package app.card.rank

import analytics.events.EventTracker
import android.content.Context
import app.card.feed.CardData
import app.card.feed.ProtocolExecutor
import app.util4.SafeNumberParser
import com.telsavo.reader.ui.card.bean.CategoryBean
import com.telsavo.reader.ui.card.bean.RankCardTitleBean
import com.telsavo.reader.ui.card.bean.RankTitleBean

class RankCardBinder {

    /**
     * Set by selectTitle. When present, it wins over the selected title's own name when
     * selectCategory fills the tag.
     */
    @JvmField
    var mainTitle: String? = null
    var categoryId: String? = null
    var titleSelected = false
    var category: CategoryBean? = null
    var rankTitle: RankTitleBean? = null


    /**
     * 跳转所选标题对应的活动，并进行打点
     * @param moduleData 模块数据
     */
    fun onTitleClick(context: Context, moduleData: CardData<RankTitleBean>) {
        val extendInfo = moduleData.cardExtendInfo
        val titleArr = moduleData.data.titleArr ?: return
        // Falls back to the first title when no title is flagged as selected.
        val title = titleArr[indexOfSelectedTitle(titleArr)]
        val categoryBean = title.subTitle?.let { it[indexOfSelectedCategory(it)] }
        // The emptiness check below looks at the last title's subtitles, not at the selected
        // title's.
        val titleBean = titleArr.last()
        val lastSubTitle = titleBean.subTitle
        // With no subtitles, the card href gets the mark name and id appended with "&", which
        // assumes it already carries a query string. The same applies when the selected title has
        // no subtitles. Otherwise the selected category's href is opened.
        if (lastSubTitle == null || lastSubTitle.isEmpty() || categoryBean == null) {
            ProtocolExecutor.execute(context, moduleData.data.href + "&markName=" + title.mainTitle + "&markId=" + title.id)
        } else {
            ProtocolExecutor.execute(context, categoryBean?.href)
        }
        // The click is reported after navigation, with the bound rankTitle's right text.
        // extendInfo.label fills both label slots.
        EventTracker.trackCardClick(context, extendInfo.key, extendInfo.filter.cardId, extendInfo.label, extendInfo.label, "", -1,
            rankTitle?.rightText, "", "", "", extendInfo.index, "", false)
    }

    /**
     * 重置绑定器
     */
    fun reset() {
        mainTitle = null
        titleSelected = false
        category = null
        categoryId = null
        rankTitle = null
    }

    /**
     * 跟踪所选标题的点击事件
     */
    fun trackCardClick(context: Context, moduleData: CardData<RankTitleBean>) {
        val extendInfo = moduleData.cardExtendInfo
        EventTracker.trackCardClick(
            context,
            extendInfo.key,
            extendInfo.filter.cardId,
            extendInfo.label,
            extendInfo.label,
            "",
            -1,
            "",
            "",
            if ("rank" == extendInfo.label) mainTitle else "",
            if ("rank" == extendInfo.label) category?.name else mainTitle,
            extendInfo.index,
            "",
            false
        )
    }

    // 没有选中项时返回 0
    fun indexOfSelectedTitle(rankTitleBean: List<RankCardTitleBean>): Int {
        // For example, flags [false, true, false] give 1, and no flag set gives 0.
        val index = rankTitleBean.firstOrNull { it.isSelected }?.let { rankTitleBean.indexOf(it) } ?: 0
        return if(index < 0) 0 else index
    }

    // 没有选中项时返回 0
    fun indexOfSelectedCategory(subTitle: List<CategoryBean>): Int {
        val index = subTitle.firstOrNull { it.isSelected }?.let { subTitle.indexOf(it) } ?: 0
        return if(index < 0) 0 else index
    }

    /**
     * 选择或更新所选标题
     */
    fun selectTitle(moduleData: CardData<RankTitleBean>, titleArr: List<RankCardTitleBean>, index: Int) {
        // An out-of-range index leaves all fields and state unchanged; for example, index 3 with 3
        // titles is skipped.
        if(index in 0..titleArr.size - 1) {
            // A missing filter type or filter id defaults to 0. The id goes through
            // SafeNumberParser into limit.
            moduleData.cardExtendInfo.type = titleArr[index].filterType?.toInt() ?: 0
            moduleData.cardExtendInfo.pageSize = titleArr[index].filterId ?: 0
            moduleData.cardExtendInfo.limit = SafeNumberParser.toIntOrZero(titleArr[index].id)
            categoryId = titleArr[index].id
            mainTitle = titleArr[index].mainTitle
        }
        val titleBean = titleArr.last()
        val lastSubTitle = titleBean.subTitle
        if (lastSubTitle != null && lastSubTitle.isEmpty()) {
        }
    }

    /**
     * 选择或更新所选栏目
     */
    fun selectCategory(moduleData: CardData<RankTitleBean>, category: CategoryBean?) {
        this.category = category
        // Without a category, offset falls back to 0 and position to 4. Otherwise both come from
        // the category's id and dataType.
        moduleData.cardExtendInfo.offset = if(category == null) 0 else category.id.toInt()
        moduleData.cardExtendInfo.position = if(category == null) 4 else category.dataType.toInt()
        // The category fields are written before this return, so a card without titles still
        // records them.
        val rankTitle = moduleData.data.titleArr ?: return
        moduleData.cardExtendInfo.type = rankTitle[indexOfSelectedTitle(rankTitle)].filterType?.toInt() ?: 0
        moduleData.cardExtendInfo.pageSize = rankTitle[indexOfSelectedTitle(rankTitle)].filterId ?: 0
        moduleData.cardExtendInfo.limit = SafeNumberParser.toIntOrZero(rankTitle[indexOfSelectedTitle(rankTitle)].id)
        // The tag prefers the main title stored by selectTitle, and otherwise uses the selected
        // title's own name.
        moduleData.cardExtendInfo.tag =  mainTitle ?: rankTitle[indexOfSelectedTitle(rankTitle)].mainTitle
    }
}
