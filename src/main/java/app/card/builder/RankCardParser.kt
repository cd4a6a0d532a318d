/*
 * Builds a ranking card. The body is parsed as RankCardBean and dropped unless both titleArr and
 * data have entries. One title row and then one book item per entry are appended in order, all
 * sharing one extend info. Each book becomes a CommonBookModel with type name and size as its left
 * tag and the mark and label lists as its right tag.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.BookExtendInfo
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.RankCardBean
import com.telsavo.reader.ui.card.bean.RankTitleBean

/**
 * 排行榜卡片
 *
 * 卡片 body 为 RankCardBean
 */
class RankCardParser(gson: Gson): BaseCardParser(gson) {

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val body = parseJson(cardData.data.body, RankCardBean::class.java)?.let {
            // Requiring both lists to be non-empty is what lets the later data!! and the titleArr
            // lookup for the main title run without nulls.
            if (it.titleArr.isNullOrEmpty() || it.data.isNullOrEmpty()) null else it
        } ?: return
        val pageExtend = createCardExtend(cardData)
        val titleBean =  body.toTitleBean()
        // 榜单标题
        if (body.titleArr != null) {
            buildRankTitleItem(titleBean, pageExtend).let(list::add)
        }
        val bookItems = buildRankBooks(body, pageExtend)
        list.addAll(bookItems)
    }

    private fun buildRankTitleItem(
        rankTitle: RankTitleBean,
        pageExtend: CardData.CardExtendInfo,
    ): CardData<RankTitleBean> {
        return createCardData<RankTitleBean>(pageExtend).apply {
            id = "mark_title"
            paddingTop = Dimens.spaceSmall
            data = rankTitle
        }
    }

    private fun buildRankBooks(body: RankCardBean, extendInfo: CardData.CardExtendInfo): List<CardData<CommonBookModel>> {
        return body.data!!.mapIndexed { index, raw ->
            createCardData<CommonBookModel>(extendInfo).apply {
                id = "item_common_book"
                val cardBookNewModel = raw.toModel()
                // count is the full data size. The main title prefers the extend info's tag and
                // falls back to the mainTitle of the first titleArr entry. The rank extend is
                // attached only when that chosen main title is non-empty.
                cardBookNewModel.attachRankExtend(extendInfo.cardKey, index, count = body.data.size, subTitle = "", mainTitle = extendInfo.tag ?: body.titleArr?.get(0)?.mainTitle)
                data = cardBookNewModel
            }
        }
    }

    private fun CommonBookBean.toModel(): CommonBookModel {

        val bookTypeAndSize = Pair(first = bookTypeName, second = bookSize)
        // Each tag pair holds a list and its size, with 0 used when the list is null. The third
        // slot of the right-tag triple is always null.
        val bookNewLabel = Pair(mark, mark?.size ?: 0)
        val marks = Triple(
            bookNewLabel,
            Pair(label, label?.size ?: 0),
            null
        )

        return CommonBookModel(
            bookId = bookId,
            href = href,
            cover = frontCover,
            name = bookName,
            desc = bookDesc,
            leftTag = bookTypeAndSize,
            rightTag = marks,
            icon = icon,
            isCH = isCH,
            sourceType = sourceType,
        )
    }

    private fun CommonBookModel.attachRankExtend(title: String, index: Int, count: Int, subTitle: String, mainTitle: String?) {
        mainTitle.takeUnless { it.isNullOrEmpty() }?.let {
            this.extend = BookExtendInfo(title, index, count, subTitle, it)
        }
    }

    /**
     * Copies only the header fields onto a fresh RankTitleBean; the book list stays out of the
     * title row.
     */
    private fun RankCardBean.toTitleBean() = RankTitleBean().apply {
        titleArr = this@toTitleBean.titleArr
        rightText = this@toTitleBean.rightText
        href = this@toTitleBean.href
        jumpSourceId = this@toTitleBean.jumpSourceId
        styleType = this@toTitleBean.styleType
    }

}
