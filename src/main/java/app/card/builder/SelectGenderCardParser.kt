/*
 * Builds one gender-selection card holding the whole option list. The body is parsed into
 * SelectGenderBean, and the card is dropped when the option list is null or empty. Otherwise the
 * card-level title is moved onto the first option, and one item is appended with a fixed id and
 * top padding.
 */
package app.card.builder

import app.card.feed.CardData
import app.util4.DisplayUtils
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.SelectGenderBean

/**
 * SelectGenderCardParser - 选择男女频卡片解析器
 * 
 * 功能描述:
 * 负责解析引导用户选择男女频的卡片数据。
 * 卡片标题挂在第一个选项上，随选项列表一起展示。
 */
class SelectGenderCardParser(gson: Gson) : BaseCardParser(gson) {

    /**
     * 核心解析逻辑
     * 
     * 解析流程:
     * 1. 使用 Gson 解析选择男女频数据
     * 2. 验证数据完整性（data 非空）
     * 3. 构建选择卡片数据
     */
    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        // An empty or missing option list yields no card.
        val cardBody = parseCardBody(cardData.data.body, SelectGenderBean::class.java)
            ?.takeIf { !it.data.isNullOrEmpty() }
            ?: return
        val extendOperations = createCardExtend(cardData)
        list += buildGenderItem(cardBody.title, cardBody, extendOperations)
    }

    private fun buildGenderItem(
        title: CardTitleBean?,
        body: CardBodyBean<SelectGenderBean>,
        extend: CardData.CardExtendInfo
    ): CardData<List<SelectGenderBean>> {
        val item = createCardData<List<SelectGenderBean>>(extend)
        item.id = "item_select_gender"
        // A top padding of 12 is scaled by the app's display density.
        item.setPaddingTop(DisplayUtils.scaleIntByAppDensity(12))
        // This writes the title into the parsed bean itself. A null card title also overwrites
        // whatever title the first option had.
        body.data?.firstOrNull()?.title = title
        item.data = body.data
        return item
    }

}
