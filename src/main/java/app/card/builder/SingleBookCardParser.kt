/*
 * Builds one single-book card and no header. The body is parsed into SingBookBean, and the card is
 * skipped when its book list is null or empty. Otherwise the whole list is placed into one item
 * with a fixed id and density-scaled top padding.
 */
package app.card.builder

import app.card.feed.CardData
import app.util4.DisplayUtils
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.SingBookBean

/**
 * SingleBookCardParser - 单本推荐书籍卡片解析器 (A版本)
 * 
 * 功能描述:
 * 负责解析单本推荐书籍类型的卡片数据，不生成标题项，
 * 直接把书籍列表作为一个卡片项展示。
 */
class SingleBookCardParser(gson: Gson) : BaseCardParser(gson) {

    /**
     * 核心解析逻辑
     * 
     * 解析流程:
     * 1. 使用 Gson 解析单本推荐书籍A版本数据
     * 2. 验证数据完整性（data 非空）
     * 3. 构建单本书籍卡片数据
     */
    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        // A null body or an empty book list adds nothing to the caller's list.
        val cardBody = parseCardBody(cardData.data.body, SingBookBean::class.java)
            ?.takeIf { !it.data.isNullOrEmpty() }
            ?: return
        val extendOperations = createCardExtend(cardData)
        list += buildSingleBookItem(cardBody, extendOperations)
    }

    /**
     * 构建单本推荐书籍A版本卡片 Item
     */
    private fun buildSingleBookItem(
        cardBody: CardBodyBean<SingBookBean>,
        extendOperations: CardData.CardExtendInfo
    ): CardData<List<SingBookBean>> {
        // The whole book list goes into this one item instead of one item per book.
        val item = createCardData<List<SingBookBean>>(extendOperations)
        item.id = "item_single_recommend_book_a"
        item.setPaddingTop(DisplayUtils.scaleIntByAppDensity(12))
        item.data = cardBody.data
        return item
    }

}
