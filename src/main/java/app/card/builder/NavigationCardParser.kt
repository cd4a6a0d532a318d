/*
 * Builds a single navigation card from a body that has exactly five navigation items. The items
 * come from the Gson-parsed NavigationBean. The bottom text links are read a second time from the
 * raw JSON string's bottomTextList through the JsonElement helpers. Those links are checked with
 * isValid, de-duplicated and capped at 20. Any parse failure yields no card or no links rather
 * than an exception.
 */
package app.card.builder

import app.card.feed.CardData
import app.card.feed.Dimens
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telsavo.reader.ui.card.bean.CardBodyBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.NavigationBean
import com.telsavo.reader.ui.card.bean.NavigationCardModel
import com.telsavo.reader.ui.card.bean.NavigationTextLinkBean

/**
 * NavigationCardParser - 导航卡片解析器
 * 
 * 数据处理模式:
 * - 导航项数量校验: 仅当 data 恰好为 5 项时才展示卡片
 * - 底部链接从原始 JSON 的 bottomTextList 中单独解析
 * - 链接有效性过滤: 过滤无效或重复的链接
 * - 链接数量限制: 底部链接最多保留 20 条
 * 
 * 字段映射:
 * - data[]: 导航项列表
 * - bottomTextList[]: 底部文本链接列表（tag、text、href）
 */
class NavigationCardParser(gson: Gson) : BaseCardParser(gson) {

    override fun parseCards(cardData: CardData<CardWrapperBean>): MutableList<CardData<*>> {
        // Each call fills a fresh list, so results never leak between cards.
        val parsed = mutableListOf<CardData<*>>()
        fillCards(cardData, parsed)
        return parsed
    }

    /**
     * 核心解析逻辑
     * 
     * 解析流程:
     * 1. 使用 Gson 解析导航数据
     * 2. 验证导航项数量（必须为 5 个）
     * 3. 解析底部文本链接列表
     * 4. 构建导航卡片数据
     */
    override fun fillCards(cardData: CardData<CardWrapperBean>, list: MutableList<CardData<*>>) {
        val rawBody = cardData.data.body
        val body = parseCardBody(rawBody, NavigationBean::class.java)
        // Any count other than five (4, 6, or a null list) produces no card at all.
        val model = body?.takeIf { it.data?.size == 5 } ?: return
        // The animation flag follows isRefresh on the parsed body.
        val extendOperations = createCardExtend(cardData).apply { animateEnable = isRefresh(body) }
        // The raw string is passed on so that bottom links are parsed from the original JSON. A
        // null body becomes an empty string, which yields no links.
        list += buildNavigationItem("item_navigation_a", model, extendOperations, rawBody.orEmpty())
    }

    private fun JsonElement?.toJsonArray(): JsonArray? =
        if (this?.isJsonArray == true) asJsonArray else null

    private fun JsonElement?.toJsonObject(): JsonObject? =
        if (this?.isJsonObject == true) asJsonObject else null

    /**
     * Returns null for a missing or non-primitive element, and for a value that is blank after
     * trimming. A value of "  abc " becomes "abc".
     */
    private fun JsonElement?.toStringOrNull(): String? {
        if (this?.isJsonPrimitive != true) return null
        return runCatching { asString }.getOrNull()?.trim()?.takeIf { it.isNotBlank() }
    }

    private fun buildNavigationItem(
        id: String,
        body: CardBodyBean<NavigationBean>,
        extend: CardData.CardExtendInfo,
        raw: String
    ): CardData<NavigationCardModel> {
        val item = createCardData<NavigationCardModel>(extend)
        item.id = id
        // A null navigation list becomes an empty one, although the size check above already
        // requires five items.
        item.data = NavigationCardModel(
            body.data.orEmpty(),
            parseBottomLinks(raw)
        )
        item.setPaddingTop(Dimens.spaceSmall)
        return item
    }

    private fun parseBottomLinks(raw: String): List<NavigationTextLinkBean> {
        // Malformed JSON is caught by runCatching, and a root that is not an object is also turned
        // into an empty link list.
        val root = runCatching { JsonParser.parseString(raw).toJsonObject() }.getOrNull() ?: return emptyList()
        val list = root.get("bottomTextList").toJsonArray() ?: return emptyList()

        // The order matters: invalid links are removed before de-duplication, and the 20 cap
        // counts only distinct valid links. For example, 25 valid entries containing 3 exact
        // repeats of tag, text and href become 22, and the first 20 are kept.
        return list.asSequence()
            .mapNotNull(::parseLinkElement)
            .filter { it.isValid() }
            .distinctBy { link -> "${link.tag}|${link.text}|${link.href}" }
            .take(20)
            .toList()
    }

    private fun parseLinkElement(element: JsonElement): NavigationTextLinkBean? {
        // An array element that is not an object is skipped. Any of its three fields may be null.
        val obj = element.toJsonObject() ?: return null
        return NavigationTextLinkBean(
            tag = obj.get("tag").toStringOrNull(),
            text = obj.get("text").toStringOrNull(),
            href = obj.get("href").toStringOrNull()
        )
    }
}
