/*
 * Loads card data through its CardDataSource model, writes it into the card's existing module
 * CardData objects, sets their status codes, and posts module positions to the handler as a what=7
 * message. loadCardPage runs the fetch on ThreadPoolManager, then applyCardResponse hands the
 * matching card to applyCardWrapper. That method copies new data into the modules by position,
 * caches rank data and marks leftover modules with status 2. The other apply and update methods
 * rebuild the module list from the model in the same way, change statuses, and post. Title modules
 * listed in titleModuleIds receive only extend info when data is copied, and most posted lists
 * leave them out.
 */
package app.card.feed2

import android.os.Handler
import android.os.Message
import app.card.feed.CardCollection
import app.card.feed.CardData
import app.card.feed.CardDispatcher
import app.card.feed.Identification
import app.card.feed.IdentificationRegistry
import app.exposure.ExposureDataManager
import app.util4.ThreadPoolManager
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.card.bean.CardPageBean
import com.telsavo.reader.ui.card.bean.CardWrapperBean
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.CommonBookModel
import com.telsavo.reader.ui.card.bean.RankCardShell

/**
 * CardModulePresenter 是处理卡片单模块的相关逻辑。
 */
class CardModulePresenter(
    var handler: Handler?,
    cardCollection: CardCollection?,
) : ModelValueHolder<CardDataSource, Any>(DefaultCardDataProvider(cardCollection)) {

    /**
     * Every handler use is a safe call, so once it is null, later posts and removeMessages do
     * nothing.
     */
    override fun clearValue() {
        handler = null
        super.clearValue()
    }

    fun loadCardPage(
        identification: Identification,
        type: Int,
        startIndex: Int?,
        endIndex: Int?,
        minCount: Int?,
        maxCount: Int?,
        isError: Boolean
    ) {
        ThreadPoolManager.executeParallel {
            // The rank cache key comes from the range: 0 and 9 give "0,9", and null bounds give
            // "null,null".
            loadCardPageAsync(
                identification,
                type,
                startIndex,
                endIndex,
                minCount,
                maxCount,
                "$startIndex,$endIndex",
                isError
            )
        }
    }

    private fun loadCardPageAsync(
        identification: Identification,
        type: Int,
        startIndex: Int?,
        endIndex: Int?,
        minCount: Int?,
        maxCount: Int?,
        rankShellKey: String,
        isError: Boolean
    ) {
        // fetchCards returns its response directly, so the fetch finishes on this pool thread
        // before the result is applied.
        val response = getModel()
            .fetchCards(identification.cardId, type, startIndex, endIndex, minCount, maxCount)
        applyCardResponse(identification, type, rankShellKey, response, isError)
        // Pending what=9 messages are dropped only after the result has been applied and positions
        // posted.
        handler?.removeMessages(9)
    }

    fun getMiddleIndex(data: List<CardData<*>>): Int {
        // Picks the lower middle: size 4 gives 1, size 5 gives 2, size 1 gives 0.
        return (data.size - 1) / 2
    }

    /**
     * 更新卡片
     */
    fun updateModules(identification: Identification, index: Int?) {
        // Title modules are dropped first, so index counts content modules only.
        val moduleDataList = getModel().buildModules(identification)
            ?.filter { !titleModuleIds.contains(it.id) }
        if (moduleDataList.isNullOrEmpty()) {
            return
        }
        // 更新位置
        val updateIndex: Int
        // A null or out-of-range index falls back to the middle, so index 7 with 3 modules gives
        // 1.
        if (index != null && index in moduleDataList.indices) {
            updateIndex = index
        } else {
            val middleIndex = getMiddleIndex(moduleDataList)
            updateIndex = middleIndex
        }
        // The chosen module gets status 3, and all others get 5.
        updateStatuses(moduleDataList, updateIndex)
        postModuleList(moduleDataList)
    }

    /**
     * 将模块对应的位置通过 handler 发送（what = 7）
     */
    fun postModuleList(moduleDataList: List<CardData<*>>) {
        // extractIds may return null, and the message is still sent with a null obj.
        val positions = getModel().extractIds(moduleDataList)
        val message = Message.obtain().also {
            it.obj = positions
            it.what = 7
        }
        handler?.sendMessage(message)
    }

    /**
     * 生成卡片内容
     *
     * @param identification 卡片在项目中的标识
     * @param cardPageRaw api返回的卡片内容
     */
    fun applyCardResponse(
        identification: Identification,
        type: Int,
        rankShellKey: String,
        cardPageRaw: ZHResponse<CardPageBean>?,
        isError: Boolean
    ) {
        // A card is used only with code 200, a non-null result and a matching cardId. Anything
        // else gives null, which applyCardWrapper treats as no data.
        val cardPage: CardWrapperBean? = if (cardPageRaw != null && cardPageRaw.code == 200 && cardPageRaw.result != null) {
            cardPageRaw.result.cards?.firstOrNull {
                it.cardId == identification.cardId
            }
        } else {
            null
        }
        // This list is not filtered for titles, so applyCardWrapper and the extend-info read below
        // see the last module of the full list.
        val moduleDataList = getModel().buildModules(identification)
        if (moduleDataList.isNullOrEmpty()) {
            return
        }
        applyCardWrapper(moduleDataList, cardPage, type, rankShellKey, isError)
        ExposureDataManager.removeExposureTarget("api/sc/newCard/data")
        val extendInfo = moduleDataList.last().cardExtendInfo
        extendInfo?.key?.let {
            cacheExtendInfo(it, identification)
        }

        // Only rank_title and mark_title are dropped here; item_common_header stays in the posted
        // list.
        postModuleList(moduleDataList.filter {
            !arrayOf("rank_title", "mark_title").contains(it.id)
        })
    }

    /**
     * Copies the given models into the content modules by position, marks leftovers with status 2,
     * and posts.
     */
    fun applyCommonBookModels(identification: Identification, moduleData: List<CardData<CommonBookModel>>) {
        val moduleDataList = getModel().buildModules(identification)?.filter {
            !titleModuleIds.contains(it.id)
        }
        if (moduleDataList.isNullOrEmpty()) {
            return
        }
        applyBookModelData(moduleDataList, moduleData)
        postModuleList(moduleDataList)
    }

    /**
     * Only the first content module can change; positions are posted either way.
     */
    fun applyBookListData(identification: Identification, moduleData: CardData<List<CommonBookBean>>) {
        val moduleDataList = getModel().buildModules(identification)?.filter {
            !titleModuleIds.contains(it.id)
        }
        if (moduleDataList.isNullOrEmpty()) {
            return
        }
        applyRankBookList(moduleDataList, moduleData)
        postModuleList(moduleDataList)
    }

    /**
     * 多出的 module 统一设置状态 2
     */
    fun trimExtraModules(
        desModuleDataList: List<CardData<*>>,
        srcModuleDataList: MutableList<CardData<*>>
    ) {
        // With 5 destination modules and 3 sources, the last 2 get status 2.
        if (desModuleDataList.size > srcModuleDataList.size) {
            markAllUpdated(desModuleDataList.drop(srcModuleDataList.size))
        }
    }

    /**
     * 更新缓存的卡片
     */
    fun refreshCachedModules(identification: Identification) {
        // Every module, including title modules, gets status 2 and is posted.
        val oldModuleDataList = getModel().buildModules(identification)
        if (oldModuleDataList.isNullOrEmpty()) {
            return
        }
        markAllUpdated(oldModuleDataList)
        postModuleList(oldModuleDataList)
    }

    /**
     * 缓存cardId对应的id
     */
    fun cacheExtendInfo(cardKey: String, identification: Identification) {
        IdentificationRegistry.unregister(cardKey, identification)
    }

    fun cacheRankData(moduleData: List<CardData<*>>?, rankShellKey: String, type: Int) {
        if (moduleData == null) {
            return
        }
        val rankCardShellDatas = RankCardShell.cacheData
        // An empty list or an already cached key leaves the cache alone, so the first result for a
        // range is kept.
        if (moduleData.isEmpty() || rankCardShellDatas?.get(rankShellKey) != null) {
            return
        }
        when (type) {
            // Types 2 and 3 cache only the first module and type 4 caches the whole list; other
            // types, or a null cache, store nothing.
            2, 3 -> {
                val first = moduleData.first()
                if (first is CardData<*>) {
                    rankCardShellDatas?.put(rankShellKey, first)
                }
            }

            4 -> rankCardShellDatas?.put(rankShellKey, moduleData)
        }
    }

    fun updateStatuses(moduleDataList: List<CardData<*>>, index: Int) {
        // An out-of-range index, including any index into an empty list, changes nothing.
        if (index < 0 || index > moduleDataList.size - 1) {
            return
        }
        moduleDataList.forEachIndexed { i, item ->
            item.setStatusToUpdated(if (i == index) 3 else 5)
        }
    }

    fun markAllUpdated(moduleDataList: List<CardData<*>>) {
        moduleDataList.forEach {
            it.setStatusToUpdated(2)
        }
    }

    fun applyBookModelData(
        newModuleDataList: List<CardData<*>>,
        moduleData: List<CardData<CommonBookModel>>
    ) {
        copyModuleData(moduleData.toMutableList(), newModuleDataList)
        trimExtraModules(newModuleDataList, moduleData.toMutableList())
    }

    @Suppress("UNCHECKED_CAST")
    fun copyModuleData(
        oldModuleDataList: MutableList<CardData<*>>,
        newModuleDataList: List<CardData<*>>
    ) {
        // Pairs items by position, so source items beyond the destination size are ignored. Each
        // destination that is written gets status 0.
        var index = 0
        for (item in oldModuleDataList) {
            val currentIndex = index++
            if (currentIndex >= 0 && currentIndex <= newModuleDataList.size - 1) {
                val newData = newModuleDataList[currentIndex]
                // The cast is unchecked because the destination's type argument is unknown here.
                if (titleModuleIds.contains(newData.id)) {
                    //标题模块只复制额外信息
                    newData.setCardExtendInfo(item.cardExtendInfo)
                } else {
                    //获取新的数据
                    (newData as CardData<Any?>).setData(item.data)
                }
                newData.setStatusToUpdated(0)
            }
        }
    }

    fun applyCardWrapper(
        moduleDataList: List<CardData<*>>,
        pageBean: CardWrapperBean?,
        type: Int,
        rankShellKey: String,
        isError: Boolean,
    ) {
        // Without a card, every module gets the retry error text when isError is true, and status
        // 4 otherwise.
        if (pageBean == null) {
            moduleDataList.forEach {
                if (isError) {
                    it.setLoadStatusErr("加载失败，请点击重试")
                } else {
                    it.setStatusToUpdated(4)
                }
            }
        } else {
            // The last module must carry cardExtendInfo; otherwise !! throws, which on the
            // loadCardPage path happens on the pool thread.
            val extendInfo = moduleDataList.last().cardExtendInfo!!
            // Fresh modules are built from the response using the last module's key, feed params,
            // index and tag. Their data is then copied into the existing module objects.
            val toUpdateModuleDataList: MutableList<CardData<*>> = CardDispatcher.getInstance()
                .buildCard(pageBean, extendInfo.key, extendInfo.feedParams, extendInfo.index, extendInfo.tag)
            copyModuleData(toUpdateModuleDataList, moduleDataList)
            // Only content modules go into the rank cache.
            cacheRankData(toUpdateModuleDataList.filter { !titleModuleIds.contains(it.id) }, rankShellKey, type)
            trimExtraModules(moduleDataList, toUpdateModuleDataList)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun applyRankBookList(moduleDataList: List<CardData<*>>, moduleData: CardData<List<CommonBookBean>>) {
        val first = moduleDataList.first()
        // Any other first module is left untouched.
        if (first.id == "rank_book_list") {
            first.setStatusToUpdated(0)
            (first as CardData<Any?>).setData(moduleData.getData())
        }
    }

    companion object {
        val titleModuleIds = arrayOf("item_common_header", "rank_title", "mark_title")
    }
}
