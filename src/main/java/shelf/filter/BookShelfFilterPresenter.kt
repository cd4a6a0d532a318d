/*
 * Drives the shelf filter panel. It fills the view with read-progress, serial-status and keyword
 * tag options, fetches a per-book keyword map from the server through the model, and narrows book
 * lists by these criteria. A successful fetch stores the map through BookManager.setKeyWords and
 * sets the AppPrefs keyword-request flag to true when that reports a change; a failed fetch sets
 * the flag to false. Tag options come from the keywords already on the Book objects, and the three
 * filters are chained through applyFilters.
 */
package shelf.filter

import android.text.TextUtils
import app.account.session.BaseDataHolder
import app.book.manager.BookManager
import app.net.api.SimpleResponseCallback
import app.reader.shelf.BookStatus
import app.shelf.BookShelfHelper
import app.util4.AppPrefs
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * 书架筛选/排序 Presenter。
 */
class BookShelfFilterPresenter(iBookFilterModel: BookFilterDataSource) :
    BaseDataHolder<BookFilterDataSource, BookFilterView>(iBookFilterModel) {

    /** 加载阅读进度选项。 */
    fun loadSortOptions() {
        view.showReadProgressOptions(model.getReadProgressOptions())
    }

    /**
     * 按书籍列表请求数据；tag 为 true 时先用当前书籍的关键字展示标签选项。
     * @param books 书籍列表
     * @param tag 是否先展示标签选项
     */
    fun refreshFilterOptions(books: List<out Book>, tag: Boolean) {
        // With tag false, the tags built after a successful reply come from
        // BookShelfHelper.tempBooks rather than from books.
        val bookIds = joinBookIds(books)
        if (!tag) {
            // 标签选项在请求成功后再展示
            fetchChapterIds(bookIds, false)
        } else {
            // 先展示标签选项，再发起请求
            val options = buildTagOptions(collectTopKeywords(books))
            view.showTagOptions(options)
            fetchChapterIds(bookIds, true)
        }
    }

    /** 加载连载状态选项。 */
    fun loadStatusOptions() {
        view.showSerialStatusOptions(model.getSerialStatusOptions())
    }

    /** 标签选项构建：首项为“全部”，其后为各关键字。 */
    private fun buildTagOptions(topKeywords: List<String>): List<SortOption> {
        val options = arrayListOf<SortOption>()
        // The first option's value is the text that makes filterByKeyword return every book, so
        // picking it clears the keyword filter.
        options.add(SortOption("全部", "全部"))
        for (keyword in topKeywords) options.add(SortOption(keyword, keyword))
        return options
    }

    /**
     * 按书籍 id 发起请求。
     *
     * @param refreshOnSuccess true=标签选项已展示过，成功后不再展示；
     *                         false=成功后用书架暂存书籍重建标签选项
     */
    private fun fetchChapterIds(bookIds: String, refreshOnSuccess: Boolean) {
        model.loadBookChapterIds(bookIds, ChapterIdsCallback(this, refreshOnSuccess))
    }

    /** 请求回调：弱引用 Presenter，失败时写入 false 状态，成功时交给 [handleChapterIds]。 */
    private class ChapterIdsCallback(
        bsfp: BookShelfFilterPresenter, var refreshOnSuccess: Boolean
    ) : SimpleResponseCallback<ZHResponse<HashMap<Int, String>>>() {
        private val presenterRef: WeakReference<BookShelfFilterPresenter> = WeakReference(bsfp)
        override fun onError(bookBeanZHResponse: ZHResponse<HashMap<Int, String>>?, i: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.saveFilterState(false)
        }

        override fun onSuccess(bookBeanZHResponse: ZHResponse<HashMap<Int, String>>?, i: Int) {
            val presenter = presenterRef.get() ?: return
            // A reply that arrives but fails isSuccess changes neither the saved flag nor the
            // view, whereas onError writes false.
            if (isSuccess(bookBeanZHResponse)) {
                presenter.handleChapterIds(bookBeanZHResponse, refreshOnSuccess)
            }
        }
    }

    /**
     * 请求成功处理：写入关键字，有变化时保存 true 状态；refreshOnSuccess 为假时重建标签选项。
     */
    private fun handleChapterIds(bookBeanZHResponse: ZHResponse<HashMap<Int, String>>?, refreshOnSuccess: Boolean) {
        // A null result stops here, before the flag or the tags are touched.
        val map = bookBeanZHResponse?.result ?: return
        val bookManager = BookManager.getInstance(TelsaVoApp.mApp)
        val changed = bookManager.setKeyWords(map)
        // Only a change reported as true sets the flag; otherwise the stored flag keeps its
        // earlier value.
        if (changed == true) saveFilterState(true)
        if (!refreshOnSuccess) {
            val options: List<SortOption> =
                buildTagOptions(collectTopKeywords(BookShelfHelper.tempBooks))
            view?.showTagOptions(options)
        }
    }

    /**
     * 逗号分隔书籍 id（去首尾空白）。
     *
     * @param list 当前书架书籍
     * @return 逗号分隔 id 字符串
     */
    private fun joinBookIds(list: List<out Book>): String {
        val bookIds = StringBuilder()
        for (book in list) {
            bookIds.append(book.bookId)
            bookIds.append(",")
        }
        // Drops the trailing comma: for ids 12 and 34 the builder holds "12,34," and the method
        // returns "12,34". An empty list gives an empty string.
        if (bookIds.isNotEmpty()) bookIds.deleteCharAt(bookIds.length - 1)
        return bookIds.toString().trim { it <= ' ' }
    }

    /**
     * 关键字频次降序，取前 50 个。
     *
     * @param list 书籍列表
     * @return 关键字 top50（频次降序）
     */
    fun collectTopKeywords(list: List<out Book>): List<String> {
        val counts = HashMap<String, Int>()
        for (book in list) {
            if (!TextUtils.isEmpty(book.getKeyWords())) {
                // Segments are not trimmed, so "a" and " a" are counted as different keywords.
                for (keyword in book.getKeyWords().split(",")) {
                    if (counts.containsKey(keyword)) counts.put(keyword, counts[keyword]!! + 1)
                    else counts.put(keyword, 1)
                }
            }
        }
        val entries: List<MutableMap.MutableEntry<String, Int>> = ArrayList<MutableMap.MutableEntry<String, Int>>(
            counts.entries
        )
        // Counts are small positive numbers, so the subtraction cannot overflow. Equal counts keep
        // the HashMap's iteration order, which is not defined.
        Collections.sort<MutableMap.MutableEntry<String, Int>>(
            entries, Comparator { o1: MutableMap.MutableEntry<String, Int>, o2: MutableMap.MutableEntry<String, Int> -> o2.value - o1.value })
        val all: MutableList<String> = arrayListOf<String>()
        for (e in entries) {
            all.add(e.key)
        }
        var topKeywords: List<String> = all
        // For example, books with keywords "a,b" and "a" give counts a=2 and b=1, and the result
        // is [a, b]. A list of 50 or more is cut to a subList view of its first 50.
        if (all.size >= 50) topKeywords = all.subList(0, 50)
        return topKeywords
    }

    /**
     * 关键字筛选。
     * @param keyword 关键字/全部
     * @param list 书籍列表
     * @return 筛选后书籍列表
     */
    fun filterByKeyword(keyword: String, list: List<out Book>): List<Book> {
        val newList = arrayListOf<Book>()
        // A new list is returned, so callers can change the result without touching the input.
        if ("全部" == keyword) {
            newList.addAll(list)
            return newList
        }
        for (book in list) {
            if (!TextUtils.isEmpty(book.getKeyWords())) {
                for (keyword0 in book.getKeyWords().split(",")) {
                    // Matching is exact string equality per segment, and books with empty keywords
                    // never match.
                    if (keyword0 == keyword) newList.add(book)
                }
            }
        }
        return newList
    }

    /**
     * 连载状态筛选。
     *
     * @param serialStatus 连载状态（"0"全部/"1"完结/"2"连载/"3"、"7"、"30"日内有更新）
     * @param list 书籍列表
     * @return 筛选后书籍列表
     */
    fun filterBySerialStatus(serialStatus: String, list: List<out Book>): List<Book> {
        val newList = arrayListOf<Book>()
        when (serialStatus) {
            "0" -> {
                // 全部
                newList.addAll(list)
            }

            "1" -> {
                // 完结
                for (book in list) {
                    if (book.serialStatus == 1) newList.add(book)
                }
            }

            "2" -> {
                // 连载
                for (book in list) {
                    // Option "2" selects books whose serialStatus is 0, while option "1" selects
                    // books whose status is 1.
                    if (book.serialStatus == 0) newList.add(book)
                }
            }

            "3" -> {
                // 3日内有更新
                for (book in list) {
                    // isWithinDays is applied to the newest chapter's creation time, using the
                    // option code as the day count.
                    if (BookStatus.isWithinDays(book.newChapterCreateTime, 3)) newList.add(book)
                }
            }

            "7" -> {
                // 7日内有更新
                for (book in list) {
                    if (BookStatus.isWithinDays(book.newChapterCreateTime, 7)) newList.add(book)
                }
            }

            "30" -> {
                // 30日内有更新
                for (book in list) {
                    if (BookStatus.isWithinDays(book.newChapterCreateTime, 30)) newList.add(book)
                }
            }

            else -> {
                // An unrecognised code keeps every book, whereas filterByTotalWord returns an
                // empty list for one.
                newList.addAll(list)
            }
        }
        return newList
    }

    /**
     * 阅读进度筛选。
     *
     * @param totalWord 进度选项（"0"全部/"1"已读完/"-1"未读/"50"/"100"章以上未读）
     * @param list 书籍列表
     * @return 筛选后书籍列表
     */
    fun filterByTotalWord(totalWord: String, list: List<out Book>): List<Book> {
        val newList = arrayListOf<Book>()
        when (totalWord) {
            "1" -> {
                for (book in list) {
                    // A book counts as read only when progress has reached the newest chapter
                    // sequence and the book is complete, so a caught-up book that is still
                    // serializing is left out.
                    if (book.newChapterSequence == book.progress && book.serialStatus == 1) newList.add(book)
                }
            }

            "-1" -> {
                for (book in list) {
                    if (book.progress <= 0) newList.add(book)
                }
            }

            "0" -> {
                newList.addAll(list)
            }

            "50" -> {
                for (book in list) {
                    // The gap must be larger than the threshold. With newChapterSequence 120 and
                    // progress 60 the gap is 60, so the book passes "50" but not "100".
                    if (book.newChapterSequence - book.progress > 50) newList.add(book)
                }
            }

            "100" -> {
                for (book in list) {
                    if (book.newChapterSequence - book.progress > 100) newList.add(book)
                }
            }
        }
        return newList
    }

    /**
     * 三重筛选串联：totalWord→serialStatus→order 依次串联。
     *
     * @param filterKeyMap 筛选收集 map（totalWord/serialStatus/order 三 key）
     * @param bookList 书籍列表
     * @return 串联筛选结果；任一 key 缺失时返回 null
     */
    fun applyFilters(filterKeyMap: HashMap<String, String>, bookList: List<out Book>): List<Book>? {
        // For example, {totalWord="0", serialStatus="1", order="全部"} keeps every completed book. A
        // map without "order" yields null, even though the first two filters have run.
        var mBooks: List<Book>? = null
        val totalWord = filterKeyMap["totalWord"]
        val serialStatus = filterKeyMap["serialStatus"]
        val order = filterKeyMap["order"]
        if (totalWord != null) {
            val firstFilteredBook = filterByTotalWord(totalWord, bookList)
            if (serialStatus != null) {
                val mSecondBook = filterBySerialStatus(serialStatus, firstFilteredBook)
                if (order != null) {
                    mBooks = filterByKeyword(order, mSecondBook)
                }
            }
        }
        return mBooks
    }

    /** 写入筛选状态到 AppPrefs。 */
    private fun saveFilterState(state: Boolean) {
        // Written as true after a successful fetch that changed keywords, and as false after a
        // failed fetch.
        AppPrefs.setHaveRequestBookKeyWords(state)
    }
}
