/*
 * Shared helpers for parsers that emit book lists. buildHeader makes the title row with its end
 * time cleared. buildBookModels turns each raw book of a CardBodyBean into a CommonBookModel item
 * through the subclass's buildBookModel. createPageExtend makes extend info with position fixed at
 * 1. Subclasses supply only the bean-to-model mapping.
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
import com.telsavo.reader.ui.card.bean.CommonBookModel

abstract class BaseBookCardParser(gson: Gson) : BaseCardParser(gson) {

    protected abstract fun buildBookModel(bean: CommonBookBean): CommonBookModel

    /**
     * 去掉标题上的结束时间
     */
    protected open fun clearTitleEndTime(data: CardData<CardTitleBean>) {
        data.data.endTime = null
    }

    protected fun <T: CommonBookBean> buildBookModels(
        cardBean: CardBodyBean<T>,
        extendInfo: CardData.CardExtendInfo
    ): List<CardData<CommonBookModel>> {
        // data must be non-null here, since the double-bang throws otherwise. Each book's
        // description is trimmed in place on the raw bean before the subclass maps it, and the
        // book's list index goes into its extend info.
        return cardBean.data!!.mapIndexed { index, raw ->
            createCardData<CommonBookModel>(extendInfo).apply {
                id = "item_common_book"
                val commonBookBean = raw.apply {
                    bookDesc = bookDesc?.trimText()
                }
                val cardBookModel = buildBookModel(commonBookBean)
                cardBookModel.attachExtend(cardBean.title?.main, index, count = cardBean.getBookCount())
                data = cardBookModel
            }
        }
    }

    protected fun createPageExtend(cardData: CardData<CardWrapperBean>, offset: Int?): CardData.CardExtendInfo {
        return createCardExtend(cardData).apply {
            position = 1
            setOffset(offset)
        }
    }

    protected fun buildHeader(cardTitle: CardTitleBean, extendInfo: CardData.CardExtendInfo): CardData<CardTitleBean> {
        return createCardData<CardTitleBean>(extendInfo).apply {
            id = "item_common_header"
            data = cardTitle
            paddingTop = Dimens.spaceSmall
            clearTitleEndTime(this)
        }
    }

    /**
     * The extend info is attached only when the card has a non-empty main title; otherwise the
     * model's extend keeps whatever it already held.
     */
    private fun CommonBookModel.attachExtend(title: String?, index: Int, count: Int) {
        title.takeUnless { it.isNullOrEmpty() }?.let {
            this.extend = BookExtendInfo(it, index, count)
        }
    }

    private fun <T> CardBodyBean<T>.getBookCount(): Int {
        // A set recommendNumber wins over the real list size, e.g. recommendNumber 6 with 10 books
        // gives count 6 on every item.
        return recommendNumber ?: data!!.size
    }

}
