/*
 * fillCards appends an optional header and the book models to the shared list. buildBookModel maps
 * one CommonBookBean to a CommonBookModel.
 */
package app.card.builder

import app.card.feed.CardData
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel

/**
 * Parses the "massUpdate8X" card: an optional title and one common book item per book.
 */
class FixedBookCardConverter(gson: Gson) : BaseBookCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        // A body that fails to parse, or one with a null or empty data list, adds nothing to the
        // list.
        val book = parseCardBody(cardData.data.body, CommonBookBean::class.java)
            ?.takeIf { !it.data.isNullOrEmpty() }
            ?: return
        val items = book.data ?: return
        // The extend data is built from the first book's lastId and shared by the header and the
        // book models.
        val extendOperations = createPageExtend(cardData, items.first().lastId)
        book.title?.let { title ->
            list += buildHeader(title, extendOperations)
        }
        list += buildBookModels(book, extendOperations)
    }

    override fun buildBookModel(bean: CommonBookBean): CommonBookModel {
        val bookTypeTuple = Pair(bean.bookTypeName, bean.bookSize)
        // Marks and labels are paired with their counts, which are 0 when the list is null; the
        // third slot is always null.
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
