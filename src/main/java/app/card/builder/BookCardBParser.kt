/*
 * Builds the B-variant book card in the same way as the A variant. It parses NormalCardBBookBean,
 * requires a non-empty book list, clears recommendNumber, and appends an optional header plus the
 * items from buildBookModels. All of these share a page extend seeded from the first book's
 * lastId.
 */
package app.card.builder

import app.card.feed.CardData
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.NormalCardBBookBean

/**
 * BookCardBParser - 推荐书籍卡片解析器 (B版本)
 * 
 * 功能描述:
 * 负责解析 B 版本的书籍卡片数据：可选的标题加书籍列表，
 * 不使用 recommendNumber 限制数量。
 */
class BookCardBParser(gson: Gson) : BaseBookCardParser(gson) {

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
        // The takeIf rejects a null or empty data list, so items.first() cannot throw.
        // recommendNumber is set to null before any model is built.
        val book = parseCardBody(cardData.data.body, NormalCardBBookBean::class.java)
            ?.takeIf { !it.data.isNullOrEmpty() }
            ?.apply { recommendNumber = null }
            ?: return
        val items = book.data ?: return
        val extendOperations = createPageExtend(cardData, items.first().lastId)
        // A card without a title still contributes its book items.
        book.title?.let { title ->
            list += buildHeader(title, extendOperations)
        }
        list += buildBookModels(book, extendOperations)
    }

    /**
     * 构建书籍 Model 数据
     */
    override fun buildBookModel(bean: CommonBookBean): CommonBookModel {
        // Sizes default to 0 when mark or label is null. Two labels give (label, 2), and the third
        // element is always null.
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
            Pair(bean.bookTypeName, bean.bookSize),
            counts,
            bean.icon,
            sourceType = bean.sourceType,
            isCH = bean.isCH
        )
    }

}
