/*
 * Turns a list of encyclopedia card records into typed card items for a multi-type list adapter.
 * When data arrives, onDataChanged passes each record to bindCard. bindCard switches on the
 * record's numeric type, parses its contents string through jsonHelper into beans, copies the
 * title and appends an item that shares params. Some card kinds precompute how much to show while
 * collapsed, measuring text with the TextMeasurer held in params.resParams. Each measuring step
 * sets that measurer's paint size first, because the measurer is shared and the last caller's size
 * stays in place.
 */
package app.baike.card

import app.baike.card.item.AchievementCardItem
import app.baike.card.item.BasicInfoCardItem
import app.baike.card.item.ContentsCardItem
import app.baike.card.item.DesCardItem
import app.baike.card.item.MoviesCardItem
import app.baike.card.item.MultiModuleCardItem
import app.baike.card.item.RoleCardItem
import app.baike.card.item.WorksCardItem
import app.popup.list.MultiTypeAdapter
import com.telsavo.reader.net.bean.EncyclopediaCardBean
import com.telsavo.reader.ui.user.author.card.bean.AchievementBean
import com.telsavo.reader.ui.user.author.card.bean.AchievementCardBean
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean
import com.telsavo.reader.ui.user.author.card.bean.BasicInfoCardBean
import com.telsavo.reader.ui.user.author.card.bean.ContentsCardBean
import com.telsavo.reader.ui.user.author.card.bean.DesCardBean
import com.telsavo.reader.ui.user.author.card.bean.InfoContent
import com.telsavo.reader.ui.user.author.card.bean.MoviesBean
import com.telsavo.reader.ui.user.author.card.bean.MoviesCardBean
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleCardBean
import com.telsavo.reader.ui.user.author.card.bean.RoleBean
import com.telsavo.reader.ui.user.author.card.bean.RoleCardBean
import com.telsavo.reader.ui.user.author.card.bean.WorksBean
import com.telsavo.reader.ui.user.author.card.bean.WorksCardBean
import com.telsavo.reader.ui.user.author.card.holder.ListHolder
import kotlin.math.max
import kotlin.math.min

class BaikeCardBuilder<T : List<EncyclopediaCardBean?>?> : MultiTypeAdapter<T>() {

    /**
     * Shared by every card item built here; while it is null, bindCard adds no cards, so it must
     * be set before data arrives.
     */
    var params: BaikeCardParams? = null

    /**
     * While true, records of type 7 are skipped in bindCard, so by default those cards are never
     * built.
     */
    var expanded = true

    /**
     * Reports holder changes back to the adapter. Positions outside 0 until itemCount are ignored,
     * and each valid change goes to notifyItemPayload with payload 1 whatever payload was passed
     * in.
     */
    val holderListener: CardChangeListener<ListHolder<*>> =
        object : CardChangeListener<ListHolder<*>> {
            override fun onItemChanged(data: ListHolder<*>, position: Int, payload: Int) {
                if (position < 0 || itemCount <= position) return
                notifyItemPayload(position, 1)
            }
        }

    val jsonHelper: JsonHelper = JsonHelper()

    /**
     * Appends one card per record in list order. A null list is ignored, and records that fail to
     * parse or hold an empty list add nothing, so there can be fewer items than records.
     */
    override fun onDataChanged(data: T) {
        if (data == null) return
        for (bean in data) {
            bindCard(bean)
        }
    }

    /**
     * Null items are dropped, so the result of a failed build can be passed straight in.
     */
    fun <C : BaseCardBean> addCard(data: BaikeCardItem<C>?) {
        if (data == null) return
        items.add(data)
    }

    /**
     * Decides how many modules the collapsed card shows by spending a budget of cardLineCount
     * lines (11) in list order. Example: a title (1 line), then 6-line text, then 7-line text
     * leave 10, then 4 lines; the 7-line text is cut to 4 shown lines and the budget goes
     * negative. A following picture is then not counted, and notExpandedSize is 3. Returns null
     * for a null or empty list.
     */
    fun buildMultiModuleCard(
        resWrap: BaikeResParams,
        params: List<MultiModuleBean>?
    ): MultiModuleCardBean? {
        if (params == null || params.size <= 0) return null
        var availableLines = resWrap.cardLineCount
        val measurer = resWrap.textMeasurer
        // computeViewType measures content text with this measurer, so its paint size has to be
        // set before the loop.
        measurer.setPaintTextSize(resWrap.textPadding.toFloat())
        // number of modules shown while collapsed
        var textSize = 0
        // whether the module after the line budget still gets shown
        var collapsedWidth = false
        for (p in params) {
            // Also assigns the module's viewType, which isTextBlock and isImageBlock read below.
            val cardLines = computeViewType(resWrap, p)
            if (availableLines > 0) {
                // The module reaches or passes the lines left. A longer text block is cut to those
                // lines. A text block that fits exactly, or a title-like block, lets one more
                // module in after the budget.
                if (cardLines >= availableLines) {
                    if (isTextBlock(p)) {
                        if (cardLines != availableLines) {
                            p.setContentExpandedAndCount(availableLines, cardLines)
                            collapsedWidth = false
                        } else {
                            collapsedWidth = true
                        }
                    } else if (isImageBlock(p)) {
                        collapsedWidth = false
                    } else {
                        collapsedWidth = true
                    }
                } else {
                    collapsedWidth = false
                }
                textSize++
                availableLines -= cardLines
            } else if (collapsedWidth) {
                if (isTextBlock(p)) {
                    p.setContentExpandedAndCount(1, cardLines)
                    collapsedWidth = false
                } else if (isImageBlock(p)) {
                    collapsedWidth = false
                }
                textSize++
            }
        }
        val bean = MultiModuleCardBean()
        bean.contents = params
        // textSize stays 0 only when the budget starts at zero or below, and then every module is
        // shown.
        bean.notExpandedSize = min(if (textSize == 0) params.size else textSize, params.size)
        return bean
    }

    private fun isTextBlock(bean: MultiModuleBean?): Boolean {
        return bean!!.viewType == MultiModuleBean.TYPE_VIEW_SUB_CONTENT
    }

    private fun isImageBlock(bean: MultiModuleBean?): Boolean {
        return bean!!.viewType == MultiModuleBean.TYPE_VIEW_ONE_PICTURE || bean.viewType == MultiModuleBean.TYPE_VIEW_TWO_PICTURE || bean.viewType == MultiModuleBean.TYPE_VIEW_THREE_PICTURE
    }

    /**
     * Maps the record's numeric type to a bean class and an item class. Unknown types, unparseable
     * contents and empty lists are skipped without adding a card.
     */
    private fun bindCard(bean: EncyclopediaCardBean?) {
        if (params == null) return
        when (bean!!.type) {
            1 -> {
                val items =
                    jsonHelper.fromJsonList(bean.contents, String::class.java) ?: return
                if (items.isEmpty()) return
                val categoryCard = ContentsCardBean()
                copyTitle(categoryCard, bean)
                categoryCard.contents = items
                val card = ContentsCardItem(params!!, categoryCard)
                addCard(card)
            }

            2 -> {
                val achievementBean = jsonHelper.fromJson(
                    bean.contents,
                    AchievementBean::class.java
                ) ?: return
                val achievementCard = AchievementCardBean()
                copyTitle(achievementCard, bean)
                achievementCard.contents = achievementBean
                val card = AchievementCardItem(params!!, achievementCard)
                addCard(card)
            }

            3 -> {
                val works = jsonHelper.fromJsonList(
                    bean.contents,
                    WorksBean::class.java
                ) ?: return
                if (works.isEmpty()) return
                val worksCard = WorksCardBean()
                copyTitle(worksCard, bean)
                worksCard.contents = works
                val work = WorksCardItem(params!!, worksCard)
                addCard(work)
            }

            4 -> {
                val series = jsonHelper.fromJsonList(
                    bean.contents,
                    MoviesBean::class.java
                ) ?: return
                if (series.size <= 0) return
                // The first entry starts selected, so the card opens with one movie chosen.
                series[0].isSelect = true
                // Precomputes each movie's description line count at the secondary text size.
                setMovieLineSizes(params!!.resParams, series)
                val seriesCard = MoviesCardBean()
                copyTitle(seriesCard, bean)
                seriesCard.contents = series
                val item = MoviesCardItem(params!!, seriesCard)
                addCard(item)
            }

            5 -> {
                // Description text is used as is, not parsed as JSON.
                val describe = bean.contents ?: return
                val desCard = DesCardBean()
                copyTitle(desCard, bean)
                desCard.contents = describe
                setDesSize(params!!.resParams, desCard)
                val describeCard = DesCardItem(params!!, desCard)
                addCard(describeCard)
            }

            6 -> {
                val info = jsonHelper.fromJsonList(
                    bean.contents,
                    InfoContent::class.java
                ) ?: return
                if (info.isEmpty()) return
                val infoCard = BasicInfoCardBean()
                copyTitle(infoCard, bean)
                infoCard.contents = info
                val basicInfoCard = BasicInfoCardItem(params!!, infoCard)
                addCard(basicInfoCard)
            }

            7 -> {
                // Role cards are built only when expanded is false.
                if (expanded) return
                val role = jsonHelper.fromJsonList(
                    bean.contents,
                    RoleBean::class.java
                ) ?: return
                if (role.isEmpty()) return
                val roleCard = RoleCardBean()
                copyTitle(roleCard, bean)
                roleCard.contents = role
                val roleItem = RoleCardItem(params!!, roleCard)
                addCard(roleItem)
            }

            8 -> {
                // A null parse result goes into buildMultiModuleCard, which returns null for it,
                // so the card is skipped.
                val multiModeCard = buildMultiModuleCard(
                    params!!.resParams,
                    jsonHelper.fromJsonList(bean.contents, MultiModuleBean::class.java)
                )
                if (multiModeCard == null) return
                copyTitle(multiModeCard, bean)
                val multiModuleItem = MultiModuleCardItem(params!!, multiModeCard)
                addCard(multiModuleItem)
            }

            else ->
                return
        }
    }

    private fun copyTitle(bean: BaseCardBean, source: EncyclopediaCardBean?) {
        bean.title = source!!.title
    }

    /**
     * Measures at textPadding, the same paint size buildMultiModuleCard uses, and stores the line
     * count in notExpandedSize; empty text gives 0.
     */
    private fun setDesSize(resParams: BaikeResParams, bean: DesCardBean) {
        resParams.textMeasurer.setPaintTextSize(resParams.textPadding.toFloat())
        bean.notExpandedSize = resParams.measureTextWidth(bean.contents)
    }

    /**
     * Leaves the shared measurer at secondaryTextSize, so any later measurement must set its own
     * size again.
     */
    private fun setMovieLineSizes(resParams: BaikeResParams, movies: List<MoviesBean>) {
        resParams.textMeasurer.setPaintTextSize(resParams.secondaryTextSize.toFloat())
        for (movie in movies) {
            movie.notExpandedLine = (resParams.measureTextWidth(movie.filmDesc))
        }
    }

    /**
     * Sets bean.viewType from its subtype and returns the module's cost in the collapsed line
     * budget. Titles, subtitles and unknown subtypes cost 1, content costs its line count but at
     * least 1, and pictures cost maxRows (5).
     */
    fun computeViewType(resWrap: BaikeResParams, bean: MultiModuleBean): Int {
        var result = 1
        when (bean.subtype) {
            MultiModuleBean.SUB_TYPE_TITLE -> {
                bean.viewType = MultiModuleBean.TYPE_VIEW_SUB_ONE_LEVEL_TITLE
            }

            MultiModuleBean.SUB_TYPE_SUBTITLE -> {
                bean.viewType = MultiModuleBean.TYPE_VIEW_SUB_TWO_LEVEL_TITLE
                result = 1
            }

            MultiModuleBean.SUB_TYPE_CONTENT -> {
                bean.viewType = MultiModuleBean.TYPE_VIEW_SUB_CONTENT
                result = max(1, resWrap.measureTextWidth(bean.content))
            }

            // 0 or 1 images use the one-picture view, 2 use the two-picture view, and 3 or more
            // use the three-picture view.
            MultiModuleBean.SUB_TYPE_PICTURE -> {
                val count = bean.imageList?.size ?: 0
                if (count <= 0) {
                    bean.viewType = MultiModuleBean.TYPE_VIEW_ONE_PICTURE
                } else if (count != 1) {
                    if (count != 2) {
                        bean.viewType = MultiModuleBean.TYPE_VIEW_THREE_PICTURE
                    } else {
                        bean.viewType = MultiModuleBean.TYPE_VIEW_TWO_PICTURE
                    }
                } else {
                    bean.viewType = MultiModuleBean.TYPE_VIEW_ONE_PICTURE
                }
                result = resWrap.maxRows
            }

            else -> {
                // Unknown subtypes are shown as a one-level title with their text cleared.
                bean.viewType = MultiModuleBean.TYPE_VIEW_SUB_ONE_LEVEL_TITLE
                bean.content = ""
            }
        }
        return result
    }
}
