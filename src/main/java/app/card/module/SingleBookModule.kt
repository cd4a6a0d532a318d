/*
 * Shows a stacked, swipeable banner of single-book covers in a RecyclerView, using a custom layout
 * manager and an ItemTouchHelper callback. onViewCreated builds the list, then bindModule numbers
 * the books, pads the list to at least four entries, hands it to the adapter and attaches a fresh
 * swipe helper. When a swipe selects a book, onSingBookSelected cancels the pending exposure
 * tracking, stores read and exposure records for that book, and starts tracking again. setRadius
 * does the same for the first book once r reaches 0.7. onVisibleBounds calls reportClick when the
 * card is at least half visible.
 */
package app.card.module

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.book.card.listener.BookCardListener
import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker
import app.exposure.BookReadRecord
import app.exposure.ExposureConfig
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.exposure.ExposureRefreshable
import app.exposure.SimpleExposureTracker
import app.util.unicode.Logger
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.adapter.SingleBookBannerAdapter
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.SingBookBean
import com.telsavo.reader.ui.card.callback.SlideCardBannerCallBack
import com.telsavo.reader.ui.card.view.SingleBookLayoutManager
import java.util.ArrayList

/**
 * 单书封面卡片推荐
 */
class SingleBookModule(context: Context,
                       moduleData: CardData<List<SingBookBean>>) : CardModule(context), BookCardListener, ExposureRefreshable {

    var moduleData: CardData<List<SingBookBean>> = moduleData

    private var recyclerView: RecyclerView? = null
    private var adapter: SingleBookBannerAdapter? = null
    private var touchHelper: ItemTouchHelper? = null

    /**
     * The visibility checker and the interval-based tracker are created with the module and shared
     * by every report path.
     */
    private var exposureHelper: ItemVisibilityChecker? = ItemVisibilityChecker()
    private var tracker: SimpleExposureTracker? = SimpleExposureTracker(ExposureConfig.exposureInterval)


    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, attachToParent: Boolean): View {
        return LayoutInflater.from(context).inflate(R.layout.view_module_layout_single_book_cover_recommend, container, false).apply {
            // The inflated layout is stored as rootView, which initRecyclerView and
            // onVisibleBounds read later.
            this@SingleBookModule.rootView = this
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The RecyclerView and adapter must exist before binding, because bindModule only attaches
        // the swipe helper when the adapter is non-null.
        initRecyclerView()
        bindModule(moduleData)
    }


    override fun onVisibleBounds(visibleLeft: Int, visibleRight: Int) {
        super.onVisibleBounds(visibleLeft, visibleRight)

        val cardExtendInfo = moduleData.cardExtendInfo ?: return
        val module = rootView ?: return
        if (IdentificationRegistry.containsIdentification(cardExtendInfo.key, cardExtendInfo.filter)) return

        val parent = module.parent as LinearLayout
        // The view counts as visible at a 0.5 ratio, and a null checker returns without reporting.
        val canReportExposure = exposureHelper?.isItemVisible(parent, visibleRight, visibleLeft, 0.5f) ?: return
        if (!canReportExposure) return

        reportClick(cardExtendInfo, getCardName())
    }

    // 仅接受首项为 SingBookBean 的非空列表
    override fun onBind(data: CardData<*>?) {
        // Data that is not a non-empty list starting with a SingBookBean is ignored and the
        // current books stay bound.
        val bookList = data?.data as? MutableList<*>
        if (bookList?.takeIf { it.isNotEmpty() && it.first() is SingBookBean } != null) {
            moduleData = data as CardData<List<SingBookBean>>
            bindModule(moduleData)
        }
    }


    override fun setRadius(r: Float) {
        super.setRadius(r)
        // Below a radius of 0.7 nothing is reported. At or above it the first book is reported
        // with its own index.
        if (r < 0.7f) return
        val dataNow = moduleData.data?.firstOrNull() ?: return
        Logger.logDebug("当前的位置获取的数据 ${dataNow.bookName}")
        reportBook(dataNow, dataNow.index)

        flushTracker()
    }


    private fun bindModule(moduleData: CardData<List<SingBookBean>>) {
        prepareData(moduleData)
        adapter?.setModuleData(moduleData)
        adapter?.let {
            // The old helper is detached first, so only one swipe callback ever listens on the
            // RecyclerView after repeated binds.
            touchHelper?.attachToRecyclerView(null)
            touchHelper = ItemTouchHelper(SlideCardBannerCallBack(adapter = it,
                    moduleData = moduleData,
                    swipedListener = this)).apply { attachToRecyclerView(recyclerView) }
        }
    }

    private fun prepareData(moduleData: CardData<List<SingBookBean>>) {
        // The list must be an ArrayList, because it is padded in place.
        val databaseBookList = moduleData.data as ArrayList<SingBookBean>

        var index = 0
        // Indices are set before padding, and addAll re-adds the same objects, so the copies keep
        // their original indices.
        databaseBookList.forEach {
            it.index = index++
        }

        // The list doubles until it has at least four books: 1 becomes 2 and then 4, 3 becomes 6,
        // and 5 stays 5. The empty check keeps an empty list from looping forever.
        while (databaseBookList.isNotEmpty() && databaseBookList.size < 4) {
            databaseBookList.addAll(databaseBookList) // 列表填充到不少于 4 本书
        }
    }

    override fun onSingBookSelected(bookSelect: SingBookBean) {

        // Pending tracking is cancelled before the new book is reported, then restarted by
        // flushTracker.
        refresh()

        reportBook(bookSelect, bookSelect.index)

        flushTracker()

        Logger.logErrorChunked("SingleBookRecommendBannerModule", "当前滑动的书籍${bookSelect.bookName}")
    }


    override fun refresh() {
        tracker?.cancelTracking()
    }


    fun getCardName(): String {
        // The card name comes from the first book's exactBean, or is empty when that is missing.
        return moduleData.data?.getOrNull(0)?.exactBean?.cardName.orEmpty()
    }

    private fun reportBook(bean: CommonBookBean?, index: Int) {
        bean?: return
        reportBookRead(bean)
        reportBookExposure(bean, index)
    }

    fun createGradientBackground(startColor: String, endColor: String): GradientDrawable {
        return createGradient(startColor, endColor).apply {
            shape = GradientDrawable.RECTANGLE
            applyGradient(this)
            cornerRadii = buildCornerRadii()
        }
    }

    private fun reportBookExposure(bookCover: CommonBookBean, position: Int) {

        moduleData.cardExtendInfo?.let { cardExtendInfo ->

            val exposureDataInfo = ExposureDataInfo(
                    pageModule = cardExtendInfo.key,
                    cardId = cardExtendInfo.filter.cardId,
                    cardKey = cardExtendInfo.label,
                    cardName = getCardName(),
                    position = cardExtendInfo.index,

                    // 书
                    type = bookCover.sourceType,
                    bookId = bookCover.bookId,
                    date = System.currentTimeMillis(),
                    pos = position)

            val exposureInfoList = listOf<ExposureDataInfo>(exposureDataInfo)
            ExposureDataManager.putExposureDataList(exposureInfoList)
        }
    }

    /**
     * Only books flagged isCH produce a read record, keyed by the card title.
     */
    private fun reportBookRead(bookCover: CommonBookBean) {
        if (!bookCover.isCH) return
        val bookRead = BookReadRecord(
                bookId = bookCover.bookId,
                date = System.currentTimeMillis())

        val exposureInfoList = listOf<BookReadRecord>(bookRead)
        ExposureDataManager.addDataList(moduleData.cardExtendInfo!!.title, exposureInfoList)
    }


    private fun initRecyclerView() {
        recyclerView = rootView?.findViewById(R.id.rlv_stacking_top)
        // The module passes itself to the adapter as the listener for selection callbacks.
        adapter = SingleBookBannerAdapter(context, this)
        recyclerView?.layoutManager = SingleBookLayoutManager(context)
        recyclerView?.adapter = adapter
    }


    private fun flushTracker() {
        tracker?.start()
    }
}
