/*
 * Base for card parsers. parseCards starts an empty list, lets the subclass's fillCards append
 * items, then marks background edges on the result. The Gson helpers print parse exceptions and
 * return null instead of throwing. createCardExtend copies the source module's identity, page,
 * position and feed fields into the extend info that every produced item shares.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Identification
import app.shelf.model.ParameterizedTypeImpl
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean

abstract class BaseCardParser(
    protected val gson: Gson,
) : CardParser {

    override fun parseCards(cardData: CardData<CardWrapperBean>): List<CardData<*>> {
        val outList = mutableListOf<CardData<*>>()
        // fillCards must run first, because markBackground reads the final list size and its first
        // and last items.
        fillCards(cardData, outList)
        markBackground(outList)
        return outList
    }

    protected abstract fun fillCards(
        cardData: CardData<CardWrapperBean>,
        list: MutableList<CardData<*>>
    )

    /**
     * JSON解析
     */
    protected fun <T> parseJson(jsonStr: String, clazz: Class<T>): T? {
        return try {
            val type = ParameterizedTypeImpl(clazz, arrayOf(clazz))
            gson.fromJson<T>(jsonStr, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    protected fun <T> parseCardBody(jsonStr: String, clazz: Class<T>): CardBodyBean<T>? =
        try {
            // The requested type is CardBodyBean with clazz as its type argument, so the body's
            // items are built as that class rather than left untyped.
            val type = ParameterizedTypeImpl(CardBodyBean::class.java, arrayOf(clazz))
            gson.fromJson<CardBodyBean<T>>(jsonStr, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    protected fun <T, W> parseBookBody(jsonStr: String, clazzBody: Class<T>, clazzBook: Class<W>): T? =
        try {
            val type = ParameterizedTypeImpl(clazzBody, arrayOf(clazzBook))
            gson.fromJson<T>(jsonStr, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * 以moduleData数据来填充生成CardExtend
     */
    protected fun createCardExtend(moduleData: CardData<CardWrapperBean>, position: Int = 0): CardData.CardExtendInfo {
        // The position argument is stored in count. The extend info's own position field is left
        // untouched unless a caller sets it afterwards, as createPageExtend does.
        return CardData.CardExtendInfo().apply {
            filter = Identification(moduleData.data.cardIdForUniq, moduleData.data.cardId)
            index = moduleData.cardDataPosition
            key = moduleData.pageId
            cardKey = moduleData.data.cardKey
            onIndexChanged(moduleData.data.pageIndex)
            title = moduleData.chUniqueCharId
            notifyChanged(moduleData.isRecommendSite)
            count = position
            feedParams = moduleData.feedParamsBean
            tag = moduleData.cardExtendInfo?.tag
        }
    }

    protected fun<T> createCardData(extendInfo: CardData.CardExtendInfo): CardData<T> {
        return CardData(extendInfo)
    }

    protected fun <T> isRefresh(cardBodyBean: CardBodyBean<T>): Boolean {
        // Only a refreshType of exactly 1 counts as a refresh; null or any other value gives
        // false.
        return cardBodyBean.refreshType?.let { it == 1 } ?: false
    }

    protected fun String.trimText(): String {
        return trim()
    }

    /**
     * A single item gets the full background. With two or more items, only the first is marked top
     * and the last bottom, and middle items are left as they are. An empty list is not changed.
     */
    open fun markBackground(list: List<CardData<*>>) {
        if (list.size == 1) {
            list[0].isBgAll = true
        } else if (list.size > 1) {
            list.first().isBgTop = true
            list.last().isBgBottom = true
        }
    }
}
