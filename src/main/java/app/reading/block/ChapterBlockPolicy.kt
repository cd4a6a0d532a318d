/*
 * Decides whether reading is blocked for a book by building a chain of BlockHandler objects and
 * asking its head. Each public check builds a fresh chain through checkChain. ChainBuilder always
 * puts a Type8Handler first, so a type 8 book is never blocked. Any other book is blocked as soon
 * as one appended handler reports true. The companion also holds the chapter time limit in
 * seconds, written by updateBlockTime and read by ChapterRules, plus helpers that resolve an
 * unknown book type to -1.
 */
package app.reading.block

import android.content.Context
import app.book.manager.BookManager
import app.privilege.dialog.PrivilegeHelper
import app.reading.block.handler.BlockHandler
import app.reading.block.handler.ChapterBlockHandler
import app.reading.block.handler.ContextBlockHandler
import app.reading.block.handler.LoginRequiredHandler
import app.reading.block.handler.PredicateHandler
import app.reading.block.handler.Type13Handler
import app.reading.block.handler.Type3Handler
import app.reading.block.handler.Type8Handler
import app.upgrade.LocalDataManager
import com.telsavo.reader.db.po.ActivityBook
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.system.TelsaVoApp

/**
 * 章节区块信息
 *
 */
class ChapterBlockPolicy {

    companion object {
        /**
         * Picks the PrivilegeHelper query by type: 1 and 2 each have their own query, while 3,
         * null and every other value share isPrivilegeDialogNeeded.
         */
        private val blockCheck: (Int?) -> Boolean = { bookType ->
            when (bookType) {
                1 -> PrivilegeHelper.getInstance().shouldShowLoginPrivilege()
                2 -> PrivilegeHelper.getInstance().isOldUserPrivilege()
                3 -> PrivilegeHelper.getInstance().isPrivilegeDialogNeeded()
                else -> PrivilegeHelper.getInstance().isPrivilegeDialogNeeded()
            }
        }

        /**
         * Handlers are linked in argument order after the leading Type8Handler by setting each
         * one's next field, so one instance placed in two chains would be relinked.
         */
        fun buildChain(bookType: Int?, vararg handlers: BlockHandler): BlockHandler? {
            val builder = ChainBuilder(bookType)
            for (handler in handlers) {
                builder.append(handler)
            }
            return builder.build()
        }

        fun getActivityBook(context: Context, bookId: Int): ActivityBook? {
            return LocalDataManager.getInstance(context).getActivityBook(bookId)
        }

        /**
         * A null book or a null type both give -1, which matches none of the type checks in
         * ChapterRules.
         */
        fun getBookType(book: Book?): Int {
            return book?.type ?: -1
        }

        /**
         * Looks the book up through BookManager with the application instance; a null id, a
         * missing book or a null type leaves the result at -1.
         */
        fun getBookTypeById(bookId: Int?): Int {
            var result = -1
            if (bookId != null) {
                val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)
                val value = book?.type
                if (value != null) {
                    result = value
                }
            }
            return result
        }

        fun getBlockTimeLimitValue(): Long {
            return blockTimeLimit
        }

        /**
         * For a null type the privilege flag is read directly. Otherwise LoginRequiredHandler
         * reads the same flag behind the Type8 check, so type 8 returns false even when the flag
         * is set.
         */
        fun isSettingBlocked(bookType: Int?): Boolean {
            return if (bookType == null) {
                PrivilegeHelper.getInstance().isPrivilegeFlagSet()
            } else {
                checkChain(bookType, LoginRequiredHandler())
            }
        }

        /**
         * With a null type, blockCheck runs on fallbackValue alone. With a type, bookType only
         * feeds the Type8 check while PredicateHandler still receives fallbackValue: bookType 5
         * with default 3 returns isPrivilegeDialogNeeded, and bookType 8 returns false.
         */
        fun isBlockedWithDefault(bookType: Int?, fallbackValue: Int? = 3): Boolean {
            return if (bookType == null) {
                blockCheck(fallbackValue)
            } else {
                checkChain(bookType, PredicateHandler(fallbackValue, blockCheck))
            }
        }

        fun isBlockedByContext(context: Context, settingType: Int, bookType: Int?, defaultValue: Boolean): Boolean {
            return checkChain(bookType, ContextBlockHandler(context, settingType, defaultValue))
        }

        fun isBlockedByType(bookType: Int?): Boolean {
            return checkChain(bookType, Type3Handler(bookType), Type13Handler(bookType))
        }

        fun isBlockedByContextAndEvent(context: Context, settingType: Int, bookType: Int?, defaultValue: Boolean): Boolean {
            return checkChain(bookType, Type3Handler(bookType), ContextBlockHandler(context, settingType, defaultValue))
        }

        /**
         * Blocked for type 3, for type 13 with an expired chapter, or when the context setting
         * holds, unless the type is 8.
         */
        fun isChapterBlockedByContext(context: Context, settingType: Int, bookType: Int?, chapter: Chapter?, defaultValue: Boolean): Boolean {
            return checkChain(bookType, Type3Handler(bookType), ChapterBlockHandler(bookType, chapter), ContextBlockHandler(context, settingType, defaultValue))
        }

        fun isBlockedByContextAndType(context: Context, settingType: Int, bookType: Int?, defaultValue: Boolean): Boolean {
            return checkChain(bookType, Type3Handler(bookType), Type13Handler(bookType), ContextBlockHandler(context, settingType, defaultValue))
        }

        fun isChapterBlockedForBook(bookType: Int?, chapter: Chapter?): Boolean {
            return checkChain(bookType, Type3Handler(bookType), ChapterBlockHandler(bookType, chapter))
        }

        fun isBlockedVip(bookType: Int?): Boolean {
            return checkChain(bookType, Type3Handler(bookType), Type13Handler(bookType), LoginRequiredHandler())
        }

        /**
         * An empty handler list returns false without building a chain; otherwise a null chain and
         * a false result both map to false.
         */
        fun checkChain(bookType: Int?, vararg handlers: BlockHandler): Boolean {
            if (handlers.isEmpty()) {
                return false
            }
            val chain = buildChain(bookType, *handlers)
            return chain?.isBlocked() == true
        }

        /**
         * Seconds, starting at 0; a value of 0 or less makes ChapterRules.isChapterExpired return
         * true for every chapter.
         */
        private var blockTimeLimit: Long = 0

        fun updateBlockTime(timeSeconds: Long) {
            blockTimeLimit = timeSeconds
        }

        fun updateBlockTimeFromBook(book: BookBean?) {
            if (book == null) {
                return
            }
            // Negative limits are clamped, so -60 stores 0 and every chapter then counts as
            // expired.
            updateBlockTime(maxOf(book.chapterIssueTimeLimit, 0L))
        }
    }

    /**
     * Builds a singly linked handler list in append order. The constructor's Type8Handler is
     * always the head, so build never returns null.
     */
    class ChainBuilder(bookType: Int?) {
        private var head: BlockHandler? = null
        private var tail: BlockHandler? = null

        init {
            append(Type8Handler(bookType))
        }

        fun append(handler: BlockHandler): ChainBuilder {
            if (head == null) {
                head = handler
            } else {
                tail!!.next = handler
            }
            tail = handler
            return this
        }

        fun build(): BlockHandler? {
            return head
        }
    }
}
