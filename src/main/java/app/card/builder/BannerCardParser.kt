/*
 * Turns one feed card's JSON body into a single banner item. The body is parsed as BannerBean and
 * wrapped in a CardData built from the card's extend info. The item is then tagged with the page
 * id and appended to the output list. An empty body or a failed parse adds nothing.
 */
package app.card.builder

import android.text.TextUtils
import app.card.feed.CardData
import app.card.feed.Dimens
import app.shelf.model.ParameterizedTypeImpl
import com.google.gson.Gson
import com.telsavo.reader.ui.card.bean.BannerBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean

/**
 * 轮播卡片
 */
class BannerCardParser(gson: Gson) : BaseCardParser(gson) {

    private val gson2 = gson

    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val moduleBody = cardData.data.body
        if (TextUtils.isEmpty(moduleBody)) return
        val body = parseBean(moduleBody, BannerBean::class.java) ?: return
        val bannerExtend = createCardExtend(cardData)
        val card = buildBannerItem(bannerExtend).apply {
            data = body
            pageId = cardData.pageId
        }
        list.add(card)
    }

    /**
     * Any Throwable from Gson is printed and turned into null, so fillCards returns without adding
     * a card instead of failing the whole feed.
     */
    private fun <T> parseBean(json: String, clazz: Class<T>): T? {
        return try {
            val type = ParameterizedTypeImpl(clazz, arrayOf(clazz))
            gson2.fromJson<T>(json, type)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    private fun buildBannerItem(moduleExtend: CardData.CardExtendInfo): CardData<BannerBean> {
        return createCardData<BannerBean>(moduleExtend).apply {
            id = "bannerA"
            paddingTop = Dimens.spaceSmall
        }
    }

}
