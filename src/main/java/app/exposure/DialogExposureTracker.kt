/*
 * Records exposures for items a caller hands over, without measuring any views. A caller first
 * sets the page module, unique char id and card name with setExposureContext, then passes raw data
 * plus an adapter lambda to reportMapped; the nested RecommendPopItem and OperationIconItem
 * classes serve as such adapters. Each mapped item becomes an ExposureDataInfo queued in
 * ExposureDataManager, and chapter items also become BookReadRecords filed under the context's
 * unique char id. start only schedules the base class's delayed save.
 */
package app.exposure

import app.util.unicode.Logger
import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.net.bean.RecommendPopData

class DialogExposureTracker(interval: Long) : ExposureTracker(interval) {


    /**
     * These three stay null until setExposureContext runs and are copied into every record as they
     * are.
     */
    private var pageModule: String?=null
    private var uniqueCharId: String?= null
    private var cardName: String?=null
    override fun start() {
        scheduleDelayedCheck()
    }

    fun <T> reportMapped(dataList: List<T>, adapter: (T) -> ExposureItem) {
        this.reportItems(dataList.map { adapter(it) })
    }

    /**
     * An item's position in the list becomes the record's index. The card position is fixed at 0,
     * and both string arguments between page module and card name are empty.
     */
    private fun reportItems(list: List<ExposureItem>) {
        val dataList = mutableListOf<ExposureDataInfo>()
        val bookList = mutableListOf<BookReadRecord>()
        list.forEachIndexed { index, exposureItem ->
            if (exposureItem.isChapter()) {
                Logger.logErrorChunked(
                    "DialogExposureTracker",
                    "曝光书籍添加进去 ${exposureItem.getBookId()}"
                )
                bookList.add(
                    BookReadRecord(
                        bookId = exposureItem.getBookId(), date = System.currentTimeMillis()
                    )
                )
            }
            dataList.add(
                ExposureDataInfo(
                    pageModule,
                    "",
                    "",
                    cardName,
                    0,
                    exposureItem.getType(),
                    exposureItem.getBookId(),
                    System.currentTimeMillis(),
                    index
                )
            )
        }
        // The book list is handed over even when empty, which happens whenever no item is a
        // chapter.
        ExposureDataManager.addDataList(uniqueCharId, bookList)
        ExposureDataManager.putExposureDataList(dataList)
    }

    class RecommendPopItem(private val bookInfo: RecommendPopData):ExposureItem {

        override fun getBookId(): Long = bookInfo.bookId.toLong()

        override fun isChapter(): Boolean =bookInfo.isCH

        /**
         * A null chUniqueCharId becomes an empty string.
         */
        override fun getUniqueCharId(): String  = bookInfo.chUniqueCharId ?: ""

        override fun getType(): String? = bookInfo.sourceType

        override fun getBookName(): String = ""
        /**
         * Equality and hashCode delegate to the wrapped bean, so two wrappers of equal beans are
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecommendPopItem) return false

            if (bookInfo != other.bookInfo) return false

            return true
        }

        override fun hashCode(): Int {
            return bookInfo.hashCode()
        }

        override fun toString(): String {
            return "BookRecommendAdapter(bookInfo=$bookInfo)"
        }
    }

    class OperationIconItem(private val bookInfo: OperationIcon):ExposureItem {

        override fun getBookId(): Long = bookInfo.bookId

        /**
         * Operation icons never count as chapters, so they never add a BookReadRecord.
         */
        override fun isChapter(): Boolean =false

        override fun getUniqueCharId(): String  = bookInfo.chUniqueCharId

        override fun getType(): String? = bookInfo.sourceType

        override fun getBookName(): String = ""
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OperationIconItem) return false

            if (bookInfo != other.bookInfo) return false

            return true
        }

        override fun hashCode(): Int {
            return bookInfo.hashCode()
        }

        override fun toString(): String {
            return "BookInfoAdapter(bookInfo=$bookInfo)"
        }
    }


    fun setExposureContext(uniqueCharId:String,cardName:String,pageModule: String){
        this.uniqueCharId = uniqueCharId
        this.cardName = cardName
        this.pageModule = pageModule
    }
}
