/*
 * Builds analytics events for bookshelf interactions and sends them through EventTracker, with
 * TelsaVoApp.mApp as the context in every method except trackBookClick, which uses the caller's
 * context. Most methods fill a fresh map and pair it with a page module such as "bookShelf",
 * "bookShelfIntroduction", "bookShelfMgrGroup", "bookGroupOp" or "bookShelfFilter". Click methods
 * record the user action and matching view methods record the result screen. Three helpers derive
 * string labels from a Book by consulting the chapter-id cache, the download manager and the
 * chapter block policy, and the click trackers reuse them so one book gets the same labels in
 * every event. Nothing is kept between calls.
 */
package app.shelf.home

import android.content.Context
import android.text.TextUtils
import analytics.events.EventTracker
import app.download.DownloadManager
import app.reading.block.ChapterBlockPolicy
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import shelf.cache.ChapterIdCache
import java.util.HashMap

class BookShelfTracker {

    /**
     * Holds only stateless functions, so callers use them without creating a BookShelfTracker.
     */
    companion object BookShelfEvents {

        /**
         * Differs from trackShelfClick only in sending an empty string rather than null as the
         * last argument to trackClickEvent.
         */
        fun trackShelfClickSimple(clickName: String) {
            EventTracker.trackClickEvent(
                    TelsaVoApp.mApp,
                    clickName,
                    "bookShelf",
                    "")
        }

        fun trackShelfClick(clickName: String) {
            EventTracker.trackClickEvent(
                    TelsaVoApp.mApp,
                    clickName,
                    "bookShelf",
                    null)
        }

        /**
         * Sends a view event for the introduction block; position is stored unchanged as a string
         * under "pos".
         */
        fun trackIntroductionExposure(bookId: String, position: String) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_id"] = bookId
            dataMap["pos"] = position
            EventTracker.trackView(
                    TelsaVoApp.mApp,
                    "bookShelfIntroduction",
                    "",
                    dataMap)
        }

        fun trackTaskCenterFloat() {
            EventTracker.trackClickEvent(
                    TelsaVoApp.mApp,
                    "taskCenter",
                    "bookShelfSignFloat",
                    null)
        }

        /**
         * type is 2 for a guide entry and 1 otherwise; pos is sent as text, so pos 3 becomes "3".
         */
        fun trackIntroductionClick(clickName: String, bookId: String, isGuide: Boolean, pos: Int) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            if (isGuide) {
                dataMap["type"] = 2
            } else {
                dataMap["type"] = 1
            }
            dataMap["book_id"] = bookId
            dataMap["pos"] = pos.toString()
            EventTracker.trackClick(
                    TelsaVoApp.mApp,
                    clickName,
                    "bookShelfIntroduction",
                    "",
                    dataMap)
        }

        /**
         * Sends two events per click. The first carries flags for bookFromType 1 and 2 plus tag,
         * status, view type and source labels. The second carries the source again with the
         * "viewbookShelf" module. getBookFromSource runs once for each event.
         */
        fun trackBookClick(context: Context, book: Book, viewType: String) {
            EventTracker.trackShelfClick(
                    context, book.bookId.toString(),
                    book.bookFromType == 1, getBookTag(book),
                    book.bookFromType == 2, getBookStatus(book), viewType,
                    getBookFromSource(book))
            EventTracker.trackBookClick(
                    context, getBookFromSource(book),
                    book.bookId.toString(), "viewbookShelf",
                    "", 1, 0, "",
                    "", "")
        }

        /**
         * clickPos is stored as text while preInstall stays a Boolean. The tag label goes under
         * "book_status" and the status label under "result".
         */
        fun trackGroupBookClick(groupName: String, bookId: String, clickPos: Int, preInstall: Boolean, viewType: String, book: Book) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_group_name"] = groupName
            dataMap["book_id"] = bookId
            dataMap["click_pos"] = clickPos.toString()
            dataMap["pre_install"] = preInstall
            dataMap["view_type"] = viewType
            dataMap["book_status"] = getBookTag(book)
            dataMap["result"] = getBookStatus(book)
            EventTracker.trackClick(
                    TelsaVoApp.mApp,
                    "",
                    "bookShelfMgrGroup",
                    "",
                    dataMap)
        }

        /**
         * Click half of the group operation pair; trackBookGroupOpResult sends the matching view
         * under the same "bookGroupOp" module.
         */
        fun trackBookGroupOp(groupName: String, opType: String) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_group_name"] = groupName
            dataMap["op_type"] = opType
            EventTracker.trackClick(
                    TelsaVoApp.mApp,
                    "",
                    "bookGroupOp",
                    "",
                    dataMap)
        }

        fun trackBookGroupOpResult(groupName: String) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_group_name"] = groupName
            EventTracker.trackView(
                    TelsaVoApp.mApp,
                    "bookGroupOp",
                    "",
                    dataMap)
        }

        /**
         * Uses the same "bookShelfMgrGroup" module as trackGroupBookClick but sends only the group
         * name and book id.
         */
        fun trackBookGroupMgr(bookGroupName: String, bookId: String) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_group_name"] = bookGroupName
            dataMap["book_id"] = bookId
            EventTracker.trackClick(
                    TelsaVoApp.mApp,
                    "", "bookShelfMgrGroup",
                    "",
                    dataMap)
        }

        fun trackBookGroupMgrResult(bookGroupName: String) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_group_name"] = bookGroupName
            EventTracker.trackView(
                    TelsaVoApp.mApp,
                    "bookShelfMgrGroup",
                    "",
                    dataMap)
        }

        /**
         * Maps the filter keys "order", "serialStatus" and "totalWord" onto "book_tag_name",
         * "serial_type" and "status0", turning a missing or empty value into "". For example, a
         * map holding only order gives empty serial_type and status0.
         */
        fun trackFilterClick(filterNameMap: HashMap<String, String>, bookId: String, pos: Int, isPreInstall: Boolean, viewType: String, book: Book) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_tag_name"] = if (TextUtils.isEmpty(filterNameMap["order"])) "" else filterNameMap["order"]
            dataMap["serial_type"] = if (TextUtils.isEmpty(filterNameMap["serialStatus"])) "" else filterNameMap["serialStatus"]
            dataMap["status0"] = if (TextUtils.isEmpty(filterNameMap["totalWord"])) "" else filterNameMap["totalWord"]
            dataMap["book_id"] = bookId
            dataMap["click_pos"] = pos.toString()
            dataMap["pre_install"] = isPreInstall
            dataMap["view_type"] = viewType
            // book_status receives the tag label and result receives the status label, the same as
            // in trackGroupBookClick.
            val bookStatus: String = getBookTag(book)
            val tempBook: String = getBookStatus(book)
            dataMap["book_status"] = bookStatus
            dataMap["result"] = tempBook
            EventTracker.trackClick(
                    TelsaVoApp.mApp,
                    "",
                    "bookShelfFilter",
                    "",
                    dataMap)
        }

        fun trackFilterResult(filterNameMap: HashMap<String, String>, size: Int) {
            val dataMap: MutableMap<String?, Any?> = HashMap()
            dataMap["book_tag_name"] = if (TextUtils.isEmpty(filterNameMap["order"])) "" else filterNameMap["order"]
            dataMap["serial_type"] = if (TextUtils.isEmpty(filterNameMap["serialStatus"])) "" else filterNameMap["serialStatus"]
            dataMap["status0"] = if (TextUtils.isEmpty(filterNameMap["totalWord"])) "" else filterNameMap["totalWord"]
            // result holds the count as an Int here, unlike the status string used by the click
            // events.
            dataMap["result"] = size
            EventTracker.trackView(
                    TelsaVoApp.mApp,
                    "bookShelfFilter",
                    "",
                    dataMap)
        }

        /**
         * 书来源：bookFromType 为 1 时，在缓存中返回 "2"，否则返回 "1"；其他情况返回空串。
         */
        fun getBookFromSource(book: Book): String {
            // For example, bookFromType 1 with an id found in the cached map gives "2", the same
            // type with the id absent gives "1", and bookFromType 2 gives "".
            if (book.bookFromType == 1) {
                if (ChapterIdCache.loadChapterIdMap().containsKey(book.bookId)) {
                    return "2"
                }
                return "1"
            }
            return ""
        }

        /**
         * 本地书状态：normal -- 有效本地书；load -- 本地书在下载；abnormal -- 不正常本地书。
         */
        fun getBookStatus(book: Book): String {
            var bookStatus = "normal"
            // The ban check comes first, so a banned book that is also downloading reports
            // "abnormal".
            if (book.isBanned()) {
                bookStatus = "abnormal"
            } else if (DownloadManager
                            .getInstance(TelsaVoApp.mApp)
                            .isBookDownloading(book.bookId)) {
                bookStatus = "load"
            }
            return bookStatus
        }

        /**
         * 书标签：limitfree -- 限免书；recommend -- 推荐书；normal -- 其他。
         */
        fun getBookTag(book: Book): String {
            var bookTag = "normal"
            // 限免
            val activityBook = ChapterBlockPolicy
                    .getActivityBook(TelsaVoApp.mApp, book.bookId)
            val isBlockedVip = ChapterBlockPolicy
                    .isBlockedVip(book.type)
            // An activity entry for this book or a VIP block on its type makes it "limitfree", and
            // this wins over the recommend rule.
            if (activityBook != null
                    || isBlockedVip) {
                bookTag = "limitfree"
            } else if (book.getlReadTime() <= 0
                    && book.bookFromType == 1
            ) {
                bookTag = "recommend"
            }
            return bookTag
        }
    }
}
