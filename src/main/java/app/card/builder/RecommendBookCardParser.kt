/*
 * Builds a recommended book card that is limited to recommendNumber books. The body is parsed as
 * NormalCardAOrCBookBean and must have a non-empty book list and a non-null recommendNumber. An
 * optional header and the book models are built under one page extend seeded from the first book's
 * lastId. When animation is enabled, the full untruncated list is stored in BookListCache with the
 * limit, and only then are the first recommendNumber items appended.
 */
package app.card.builder

import app.card.feed.BookListCache
import app.card.feed.CardData
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.NormalCardAOrCBookBean

/**
 * RecommendBookCardParser - 推荐书籍卡片解析器
 * 
 * 功能描述:
 * 与 BookCardAParser 解析相同的书籍数据，但要求 recommendNumber 不为空。
 * 开启动画时把书籍列表连同 recommendNumber 交给 BookListCache，
 * 最终只展示前 recommendNumber 本书籍。
 */
class RecommendBookCardParser(gson: Gson) : BaseBookCardParser(gson) {

    /**
     * 核心解析逻辑
     * 
     * 解析流程:
     * 1. 使用 Gson 解析推荐书籍数据
     * 2. 验证数据完整性（data 非空且 recommendNumber 不为空）
     * 3. 解析标题
     * 4. 构建书籍列表
     * 5. 开启动画时缓存书籍列表（与 BookCardAParser 的关键差异）
     * 6. 根据 recommendNumber 限制显示数量
     */
    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val normalBook = parseCardBody(cardData.data.body, NormalCardAOrCBookBean::class.java)
        // Both conditions are required; a card with books but no recommendNumber is dropped
        // entirely.
        val body = normalBook?.takeIf {
            !it.data.isNullOrEmpty() && it.recommendNumber != null
        } ?: return
        val items = body.data ?: return
        // The animation flag comes from isRefresh on the parsed body, and it decides below whether
        // the cache is written.
        val cardExtendInfo = createPageExtend(cardData, items.first().lastId).apply { animateEnable = isRefresh(normalBook) }

        body.title?.let { title ->
            list += buildHeader(title, cardExtendInfo)
        }

        val books = buildBookModels(body, cardExtendInfo)
        // The cache receives all built books before truncation, together with the limit.
        if (cardExtendInfo.animateEnable) {
            reportExposure(books, cardExtendInfo, body.recommendNumber ?: return)
        }

        // The header, if any, was already added, so only the book items are cut. With 8 books and
        // recommendNumber 5, 5 book items are appended. A limit above the list size keeps every
        // book.
        list += limitItems(books, body.recommendNumber!!)
    }

    /**
     * 按 recommendNumber 截取书籍列表
     */
    private fun limitItems(
        books: List<CardData<CommonBookModel>>,
        recommendNumber: Int
    ): List<CardData<CommonBookModel>> {
        // take needs a non-negative count and keeps items in their original order.
        return books.take(recommendNumber)
    }

    /**
     * 构建书籍 Model 数据
     */
    override fun buildBookModel(bean: CommonBookBean): CommonBookModel {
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

    /**
     * Entries are keyed by the extend's pageId and identification, so cards on the same page with
     * different identifications get separate entries.
     */
    private fun reportExposure(
        books: List<CardData<CommonBookModel>>,
        cardExtendInfo: CardData.CardExtendInfo,
        limit: Int
    ) = BookListCache.put(cardExtendInfo.pageId, cardExtendInfo.identification, limit, books)

}
