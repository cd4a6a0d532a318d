/*
 * Applies the shelf and group data returned by the server to the local book and group store.
 * syncBooks copies each result onto its local Book through applyShelfResult and saves them in one
 * batch; syncGroups builds BookGroups with toBookGroup and reassigns group names on books. Both
 * check the account before each item and again before saving, and stop without saving once the
 * account is no longer valid. On saving, each records endTime as the last shelf update time only
 * if the batch update succeeded, and 0 otherwise, and then posts a SelectionEvent.
 */
package app.util4

import account.AccountManager
import app.book.manager.BookManager
import app.event.SelectionEvent
import app.reader.shelf.BookGroupManager
import app.shelf.ShelfUtils
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.net.bean.UploadShelfDataResult
import com.telsavo.reader.net.bean.UploadShelfGroupData
import com.telsavo.reader.system.TelsaVoApp
import org.greenrobot.eventbus.EventBus

object ShelfSyncHelper {

    /**
     * Starts from the group BookGroupManager returns for that name and overwrites its fields; a
     * missing createTime becomes -1.
     */
    fun toBookGroup(data: UploadShelfGroupData): BookGroup {
        val group = BookGroupManager.getBookGroup(data.groupName)
        group.groupId = data.groupId
        group.groupName = data.groupName
        group.createTime = data.createTime ?: -1L
        group.addTopTime = data.groupTopTime
        // syncTime is taken from the local clock, not from the server data.
        group.syncTime = System.currentTimeMillis()
        return group
    }

    /**
     * Changes the given Book in place and returns that same object.
     */
    private fun applyShelfResult(book: Book, result: UploadShelfDataResult): Book {
        book.setSynTime(System.currentTimeMillis())
        book.setAddBookShelfTime(result.operateTime)
        // bookFromType 15 sets the top time to the operation time and 8 resets it to -1; any other
        // type leaves it unchanged.
        if (result.bookFromType == 15) {
            book.setAddTopTime(result.operateTime)
        }
        if (result.bookFromType == 8) {
            book.setAddTopTime(-1)
        }
        // Last read time moves only when progress is positive, but progress and chapter id are
        // copied as given, even when they are zero.
        if (result.progress > 0) {
            book.setlReadTime(result.operateTime)
        }
        book.setProgress(result.progress)
        book.setlReadChapterId(result.lastReadChapterId)
        // Every synced book is marked as not a teenager book.
        book.setIsTeenagerBook(0)
        // Display fields are overwritten from the server only for banned books; otherwise the
        // local values stay.
        if (result.isBanned) {
            book.setCoverUrl(result.coverUrl)
            book.setAuthor(result.authorName)
            book.setName(result.bookName)
            book.setIsBanned(true)
            book.setSerialStatus(result.serialStatus)
        }
        return book
    }

    fun syncBooks(bookList: List<UploadShelfDataResult>, endTime: Long) {
        val books = ArrayList<Book>()
        for (result in bookList) {
            if (!AccountManager.getInstance().hasValidAccount()) break
            // Results with no local book are skipped, not created.
            val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(result.bookId) ?: continue
            books.add(applyShelfResult(book, result))
        }
        if (!AccountManager.getInstance().hasValidAccount()) return
        val updated = BookManager.getInstance(TelsaVoApp.mApp).updateBooks(books)
        // A failed batch update stores 0 instead of endTime.
        AppPrefs.setShelfBookLastUpdateTime(if (updated) endTime else 0)
        EventBus.getDefault().post(SelectionEvent())
    }

    fun syncGroups(groupData: List<UploadShelfGroupData>, endTime: Long) {
        val groupList = ArrayList<BookGroup>()
        for (result in groupData) {
            if (!AccountManager.getInstance().hasValidAccount()) break
            groupList.add(toBookGroup(result))
            val bookIds = ShelfUtils.parseIdList(result.bookIdList)
            // Books that were in this group are first set to an empty group name, then the
            // server's list gets the name, so a book dropped from the group ends up with no group.
            val oldBookIds = BookGroupManager.getBookIdsInGroup(result.groupName)
            if (oldBookIds.isNotEmpty()) {
                BookManager.getInstance(TelsaVoApp.mApp).setGroupName(oldBookIds, "")
            }
            // These name changes are written at once, before updateGroups, so a logout break later
            // in the loop leaves them in place while no groups are saved.
            BookManager.getInstance(TelsaVoApp.mApp).setGroupName(bookIds, result.groupName)
        }
        // As in syncBooks, nothing is saved after a logout break.
        if (!AccountManager.getInstance().hasValidAccount()) return
        val updated = BookGroupManager.updateGroups(groupList.toMutableList<BookGroup?>())
        AppPrefs.setShelfBookLastUpdateTime(if (updated) endTime else 0)
        EventBus.getDefault().post(SelectionEvent())
    }
}
