/*
 * Starts a sync: with a valid account, pending books and groups are uploaded through ShelfSync;
 * without one, local books marked temporarily on the shelf are deleted.
 */
package app.startup

import account.AccountManager
import app.book.manager.BookManager
import com.telsavo.reader.system.TelsaVoApp

class TempShelfSync {
    fun syncTempShelf() {
        ShelfSync().apply {
            if (AccountManager.getInstance().hasValidAccount()) {
                syncLocalShelf()
            } else {
                // 删除临时书籍的数据 （未登录）
                deleteBooksLocally(getTempShelfBookIds())
            }
        }
    }

    /** 获取临时书籍的ID */
    fun getTempShelfBookIds(): List<Int> {
        // Null entries and a null book list are skipped, so the result is empty rather than null.
        return BookManager.getInstance(TelsaVoApp.mApp)
            .books?.filter {
                it != null && it.isTempInBookShelf
            }?.mapNotNull {
                it?.bookId
            } ?: emptyList()
    }
}
