/*
 * Lays out a book card as an optional header followed by rows of four books. fillCards needs at
 * least four parsed books, records the last book's lastId as the paging offset, then adds the
 * title header before the groups that splitBookGroups cuts from the list.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.BookExtendInfo
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardTitleBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.FixedBook4Model

class FixedBook4CardBuilder(gson: Gson) : BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val bean = parseCardBody(cardData.data.body, CommonBookBean::class.java) ?: return
        val data = bean.data
        if (data == null || data.size < 4) return
        val extendInfo = createCardExtend(cardData)
        // Taken from the final parsed book, even when that book falls in a remainder that
        // splitBookGroups drops.
        extendInfo.offset = data.last()?.lastId
        bean.title?.also {
            list += createHeaderItem(it, extendInfo)
        }
        list += splitBookGroups(bean, extendInfo, 4)
    }

    fun splitBookGroups(
        bean: CardBodyBean<CommonBookBean>,
        extendInfo: CardData.CardExtendInfo,
        splitLength: Int,
    ): List<CardData<FixedBook4Model>> {
        val data = bean.data ?: return emptyList()
        val groupSize = if (splitLength > 0) splitLength else 0
        // With ten books and a group size of four, totalCount is 2, eight books are kept as two
        // groups, and the last two are dropped.
        val totalCount = data.size / groupSize
        // only whole groups of groupSize books are kept
        val subListEntries: List<List<CommonBookBean>> = data.take(totalCount * groupSize).chunked(groupSize)
        return subListEntries.mapIndexed { index, commonBookBeen ->
            createCardData<FixedBook4Model>(extendInfo).also {
                it.id = "item_fixed_book4"
                val dataBean = commonBookBeen.toMutableList()
                // Each group carries the title text, its zero-based index and the group count, so
                // with ten books the groups get indices 0 and 1 with a total of 2.
                val dynamicExtendInfo = BookExtendInfo(bean.title?.main ?: "", index, totalCount)
                it.data = FixedBook4Model(dynamicExtendInfo, dataBean)
            }
        }
    }

    fun createHeaderItem(bean: CardTitleBean, extendInfo: CardData.CardExtendInfo): CardData<CardTitleBean> {
        return createCardData<CardTitleBean>(extendInfo).also {
            it.id = "item_common_header"
            it.paddingTop = Dimens.spaceSmall
            it.data = bean
        }
    }
}
