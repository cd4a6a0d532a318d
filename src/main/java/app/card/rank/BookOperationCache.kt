/*
 * Keeps, per book id, a record of where and when a book was clicked, stored in the database and
 * mirrored in an in-memory map. createOperation builds a record stamped with the current time.
 * saveOperation writes it and caches it only when the database reports a create or update.
 * getOperation reads the map first and falls back to the database, and fillTrackingParams copies
 * that record into tracking entries. clearAll empties both stores.
 */
package app.card.rank

import app.book.manager.DBInstance
import com.telsavo.reader.db.po.BookOperation
import com.telsavo.reader.system.TelsaVoApp
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * 书籍操作缓存管理
 */
class BookOperationCache {
    companion object BookOperationHelper {
        private val operations = ConcurrentHashMap<Long, BookOperation>()

        /**
         * The helper itself, as Java callers reach it (BookOperationCache.helper).
         */
        @JvmField
        val helper: BookOperationHelper = this

        fun createOperation(
            cardId: String?,
            pageModule: String?,
            bookId: Long,
            type: String?
        ): BookOperation {
            return BookOperation().apply {
                this.bookId = bookId
                // Null inputs become empty strings, so the record's text fields are never null.
                this.cardId = cardId ?: ""
                this.clickTime = System.currentTimeMillis()
                this.pageModule = pageModule ?: ""
                this.type = type ?: ""
            }
        }
        // 保存操作
        fun saveOperation(bookOperation: BookOperation): Boolean {
            val status = DBInstance.getInstance(TelsaVoApp.mApp)
                .saveBookOperation(bookOperation) ?: return false
            if (status.isCreated || status.isUpdated) {
                operations[bookOperation.bookId] = bookOperation
            }
            return status.isCreated || status.isUpdated
        }
        // 填充追踪参数
        fun fillTrackingParams(map: HashMap<String, String>, bookId: Long) {
            val operation = getOperation(bookId)
            map.apply {
                put("cardId", operation.cardId)
                put("pageModule", operation.pageModule)
                put("timestamp", operation.clickTime.toString())
                put("ctype", operation.type)
            }
        }
        /**
         * 获取操作
         */
        fun getOperation(bookId: Long): BookOperation {
            // 首先尝试从内存获取
            operations[bookId]?.let { return it }
            // 从数据库获取
            return DBInstance.getInstance(TelsaVoApp.mApp)
                .getBookOperation(bookId)
                .also {
                    // Whatever the database returns is cached, so later lookups for this id skip
                    // the database.
                    operations[bookId] = it
                }
        }
        /**
         * 清理所有操作
         */
        fun clearAll() {
            operations.clear()
            DBInstance.getInstance(TelsaVoApp.mApp).clearBookOperations()
        }
    }
}
