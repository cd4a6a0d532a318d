/*
 * Builds a titled book-list card from a SingBookBean body. The card is skipped when the book list
 * is null or empty. An optional header is added first, with its changeText cleared. Each book is
 * then given an exactBean holding the title's main text, and its bookDesc is passed through
 * trimText. Finally the whole list is appended as one item.
 */
package app.card.builder

import app.card.feed.CardData
import app.util4.DisplayUtils
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.ExactBean
import com.telsavo.reader.ui.card.bean.SingBookBean

/**
 * SingleBookListCardParser - 推荐书籍列表卡片解析器 (B版本)
 * 
 * 功能描述:
 * 负责解析推荐书籍列表类型的卡片数据：可选的标题项加书籍列表项。
 * 
 * 数据处理模式:
 * - 标题项不显示 changeText
 * - 每个子项的 exactBean 使用父级标题的 main 字段值（缺省为空字符串）
 * - 书籍简介 bookDesc 经 trimText 处理
 */
class SingleBookListCardParser(gson: Gson) : BaseCardParser(gson) {

    /**
     * 核心解析逻辑
     * 
     * 解析流程:
     * 1. 使用 Gson 解析推荐书籍B版本数据
     * 2. 验证数据完整性（data 非空）
     * 3. 解析标题
     * 4. 设置子项 exactBean（从父级标题的 main 字段获取）
     * 5. 构建书籍列表
     */
    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val cardBody = parseCardBody(cardData.data.body, SingBookBean::class.java)
            ?.takeIf { !it.data.isNullOrEmpty() }
            ?: return
        val extendOperations = createCardExtend(cardData)
        cardBody.title?.let { title ->
            list += buildHeaderItem(title.apply { changeText = null }, extendOperations)
        }
        val cardBodyData = cardBody.data
        // Every book gets the same value. It is an empty string when either the title or its main
        // field is null.
        cardBodyData?.forEach { it.exactBean = ExactBean(cardBody.title?.main.orEmpty()) }
        // The list item always comes after the header, so the header renders first.
        list += buildBookListItem(cardBody, extendOperations)
    }

    /**
     * 构建书籍列表 Item
     */
    private fun buildBookListItem(
        cardBody: CardBodyBean<SingBookBean>,
        extendOperations: CardData.CardExtendInfo
    ): CardData<List<SingBookBean>> {
        val item = createCardData<List<SingBookBean>>(extendOperations)
        item.id = "item_single_recommend_book_b"
        // Descriptions are changed in place on the parsed beans, and a null bookDesc stays null.
        cardBody.data?.forEach { it.bookDesc = it.bookDesc?.trimText() }
        item.data = cardBody.data
        return item
    }

    /**
     * 构建标题 Item
     */
    private fun buildHeaderItem(
        headerData: CardTitleBean,
        extendOperations: CardData.CardExtendInfo
    ): CardData<CardTitleBean> {
        val item = createCardData<CardTitleBean>(extendOperations)
        item.id = "item_common_header"
        // Top padding is 12, scaled by the app's display density. Only the header item gets this
        // padding.
        item.setPaddingTop(DisplayUtils.scaleIntByAppDensity(12))
        item.data = headerData
        return item
    }

}
