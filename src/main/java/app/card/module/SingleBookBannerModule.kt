/*
 * Shows a swipeable stack of book cards in a RecyclerView that uses a custom card layout manager
 * and an ItemTouchHelper. Short lists are padded to at least four entries. Each bind renumbers the
 * books and padding happens after that, so repeated entries keep their original index. The card
 * reports an exposure and, for some books, a read record when it becomes visible enough or a book
 * is swiped into view. A SimpleExposureTracker is cancelled and then restarted around each of
 * those reports.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.adapter.SingleBookRecommendAnimationAdapter
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.SingBookBean
import com.telsavo.reader.ui.card.callback.CardItemTouchHelperCallBack
import com.telsavo.reader.ui.card.view.CardLayoutManager
import app.book.card.listener.BookCardListener
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.card.feed.CardData
import app.card.rank.ItemVisibilityChecker
import app.exposure.BookReadRecord
import app.exposure.ExposureConfig
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.exposure.ExposureRefreshable
import app.exposure.SimpleExposureTracker
import app.util.unicode.Logger

class SingleBookBannerModule(context: Context?, var moduleData: CardData<List<SingBookBean>>)
    : CardModule(context), BookCardListener, ExposureRefreshable {

    private var recyclerView: RecyclerView? = null
    private var bookAdapter: SingleBookRecommendAnimationAdapter? = null
    /**
     * Decides whether the card's area passes the 0.7 visibility check in onVisibleBounds.
     */
    private var bannerHelper: ItemVisibilityChecker? = ItemVisibilityChecker()
    private var bannerController: SimpleExposureTracker? = SimpleExposureTracker(ExposureConfig.exposureInterval)
    private var touchHelper: ItemTouchHelper? = null


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        initViews()
        // initViews must run first, because bindData hands the data to the adapter and touch
        // helper it creates.
        bindData(this.moduleData)
    }

    override fun onVisibleBounds(left: Int, top: Int) {
        super.onVisibleBounds(left, top)
        val extendInfo = this.moduleData.cardExtendInfo
        mContentView ?: return
        extendInfo ?: return
        val pageId = extendInfo.pageId
        val identification = extendInfo.identification
        // A card whose identification is already registered for this page is not reported again.
        if (IdentificationRegistry.containsIdentification(pageId, identification)) return
        val linearLayout = mContentView.parent as LinearLayout
        if (bannerHelper?.isItemVisible(linearLayout, top, left, 0.7F) == true) {
            reportClick(extendInfo, extendInfo.label)
        }
    }


    override fun onBind(data: CardData<*>?) {
        (data?.data as? MutableList<*>)?.takeIf { it.isNotEmpty() && it.firstOrNull() is SingBookBean } ?: return
        @Suppress("UNCHECKED_CAST")
        this.moduleData = data as CardData<List<SingBookBean>>
        bindData(moduleData)
    }

    override fun setRadius(radius: Float) {
        super.setRadius(radius)
        // The last book in the list is the one tracked when the value reaches 0.7 or more.
        if (radius >= 0.7f) {
            val showBook = moduleData.data?.lastOrNull() ?: return
            Logger.logError("当前的位置获取的数据 ${showBook.bookName}")
            trackBannerItem(showBook, showBook.index)
            startAutoScroll()
        }
    }

    private fun bindData(data: CardData<List<SingBookBean>>) {
        indexItems(data)
        bookAdapter?.setModuleData(data)
        //init item touch helper
        bookAdapter?.let {
            val callBack: ItemTouchHelper.Callback = CardItemTouchHelperCallBack(it, mContentView, this)
            val itemTouchHelper = ItemTouchHelper(callBack)
            // Detaches the previous helper before the new one is attached, so repeated binds leave
            // only one helper on the RecyclerView.
            touchHelper?.attachToRecyclerView(null)
            itemTouchHelper.attachToRecyclerView(recyclerView)
            touchHelper = itemTouchHelper
        }
    }

    private fun indexItems(data: CardData<List<SingBookBean>>) {
        // The data must be an ArrayList, because the padding below adds to it in place.
        val list = data.data as ArrayList<SingBookBean>
        // 为每个 SingBookBean 设置索引
        list.forEachIndexed { index, singBookBean ->
            singBookBean.index = index
        }
        // Padding repeats the whole list until it has at least four items. For example, 1 item
        // becomes 2 and then 4, and 3 items (indices 0, 1, 2) become 6 with indices 0, 1, 2, 0, 1,
        // 2. An empty list is left empty.
        while (list.isNotEmpty() && list.size < 4) {
            list.addAll(list) // 重复添加原始 list 中的元素
        }
    }

    fun trackBannerItem(showBook: SingBookBean?, index: Int) {
        showBook ?: return
        // The read record is logged before the exposure, and both are skipped for a null book.
        trackReadRecord(showBook)
        trackBannerExposure(showBook, index)
    }


    private fun trackBannerExposure(showBook: CommonBookBean, pos: Int) {
        val extendInfo = moduleData.cardExtendInfo ?: return
        val label = extendInfo.label
        // A null label is passed as-is in one field and as an empty string in the next. The
        // timestamp is taken at the moment of reporting.
        val exposureInfo = ExposureDataInfo(
            extendInfo.pageId,
            extendInfo.identification.cardId,
            label,
            label ?: "",
            extendInfo.index,
            showBook.sourceType,
            showBook.bookId,
            System.currentTimeMillis(),
            pos
        )
        ExposureDataManager.putExposureDataList(mutableListOf(exposureInfo))
    }

    private fun trackReadRecord(showBook: CommonBookBean) {
        // Read records are kept only for books flagged isCH, grouped under the card's title.
        if(showBook.isCH) {
            val record = BookReadRecord(showBook.bookId, System.currentTimeMillis())
            ExposureDataManager.addDataList(
                moduleData.cardExtendInfo.title,
                mutableListOf(record)
            )
        }
    }

    private fun initViews() {
        // Depends on mContentView having been set by createView.
        recyclerView = mContentView.findViewById(R.id.rvCard)
        bookAdapter = SingleBookRecommendAnimationAdapter(mContext)
        val layoutManager = CardLayoutManager()
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = bookAdapter
    }



    fun startAutoScroll() {
        bannerController?.start()
    }

    override fun onSingBookSelected(bookBean: SingBookBean) {
        // Cancels any pending tracking before this book is reported and tracking is restarted, so
        // a swipe replaces the earlier timer rather than adding to it.
        refresh()
        trackBannerItem(bookBean, bookBean.index)
        startAutoScroll()
        Logger.logErrorChunked("SingleBookRecommendBannerModule", "当前滑动的书籍${bookBean.bookName}")

    }

    override fun refresh() {
        bannerController?.cancelTracking()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        // Inflates a fresh view on every call and stores it, so lookups that run afterward see the
        // latest view.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.cell_card_b, container, false)
        return mContentView
    }

}
