/*
 * Builds the A-variant book card. The body is parsed into NormalCardAOrCBookBean, and the card is
 * dropped if its book list is null or empty. Otherwise an optional header and the book items from
 * buildBookModels are appended to the caller's list. Both share one page extend, seeded from the
 * first book's lastId. buildBookModel maps each book bean, and clearTitleEndTime also strips the
 * title's side texts.
 */
package app.card.builder

import app.card.feed.CardData
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.NormalCardAOrCBookBean

/**
 * BookCardAParser - 推荐书籍卡片解析器 (A版本)
 * 
 * 功能描述:
 * 负责解析 A 版本的书籍卡片数据：可选的标题加书籍列表，
 * 标题不显示 changeText 与 rightText，不使用 recommendNumber 限制数量。
 */
class BookCardAParser(gson: Gson) : BaseBookCardParser(gson) {

    /**
     * 核心解析逻辑
     * 
     * 解析流程:
     * 1. 使用 Gson 解析书籍卡片数据
     * 2. 验证数据完整性（data 非空）
     * 3. 解析标题
     * 4. 构建书籍列表
     */
    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        // The takeIf drops a null or empty data list, which is what makes items.first() below
        // safe. recommendNumber is nulled on the parsed bean, so later readers see no count limit.
        val book = parseCardBody(cardData.data.body, NormalCardAOrCBookBean::class.java)
            ?.takeIf { !it.data.isNullOrEmpty() }
            ?.apply { recommendNumber = null }
            ?: return
        // data was already checked non-empty above, so this elvis only narrows the nullable type.
        val items = book.data ?: return
        val extendOperations = createPageExtend(cardData, items.first().lastId)
        // A missing title skips only the header; the book items are still added.
        book.title?.let { title ->
            list += buildHeader(title, extendOperations)
        }
        list += buildBookModels(book, extendOperations)
    }

    override fun clearTitleEndTime(data: CardData<CardTitleBean>) {
        // The base handling runs first, and both fields are cleared afterwards, so whatever super
        // leaves in them is overwritten with null.
        super.clearTitleEndTime(data)
        data.data.apply { changeText = null; rightText = null }
    }

    /**
     * 构建书籍 Model 数据
     */
    override fun buildBookModel(bean: CommonBookBean): CommonBookModel {
        val bookTypeTuple = Pair(bean.bookTypeName, bean.bookSize)
        // Each pair holds a list and its size, with 0 for a null list. For example, three marks
        // and no label give (mark, 3) and (null, 0); the third slot is always null.
        val counts = Triple(
            Pair(bean.mark, bean.mark?.size ?: 0),
            Pair(bean.label, bean.label?.size ?: 0),
            null
        )
        return CommonBookModel(
            bean.bookId,
            bean.href,
            bean.frontCover,
            bean.bookName,
            bean.bookDesc,
            bookTypeTuple,
            counts,
            bean.icon,
            sourceType = bean.sourceType,
            isCH = bean.isCH
        )
    }

}
