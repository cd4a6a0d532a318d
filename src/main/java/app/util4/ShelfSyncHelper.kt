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

    fun toBookGroup(data: UploadShelfGroupData): BookGroup {
        val group = BookGroupManager.createGroup(data.getGroupName())
        group.setGroupId(data.getGroupId())
        group.setGroupName(data.getGroupName())
        // A missing create time is stored as -1.
        group.setCreateTime(data.getCreateTime() ?: -1L)
        group.setAddTopTime(data.getGroupTopTime())
        group.setSyncTime(System.currentTimeMillis())
        return group
    }

    /**
     * Mutates and returns the same Book. From-type 15 sets the top time to the operate time, and
     * from-type 8 sets it to -1.
     */
    private fun applyShelfResult(book: Book, result: UploadShelfDataResult): Book {
        book.setSynTime(System.currentTimeMillis())
        book.setAddBookShelfTime(result.getOperateTime())
        if (result.getBookFromType() == 15) {
            book.setAddTopTime(result.getOperateTime())
        }
        if (result.getBookFromType() == 8) {
            book.setAddTopTime(-1)
        }
        // The last read time is set only when progress is above zero, but progress itself is
        // always overwritten.
        if (result.getProgress() > 0) {
            book.setlReadTime(result.getOperateTime())
        }
        book.setProgress(result.getProgress())
        book.setlReadChapterId(result.getLastReadChapterId())
        book.setIsTeenagerBook(0)
        if (result.isBanned()) {
            book.setCoverUrl(result.getCoverUrl())
            book.setAuthor(result.getAuthorName())
            book.setName(result.getBookName())
            book.setIsBanned(true)
            book.setSerialStatus(result.getSerialStatus())
        }
        return book
    }

    fun syncBooks(bookList: List<UploadShelfDataResult>, endTime: Long) {
        val books = ArrayList<Book>()
        for (result in bookList) {
            // Stops early on logout; the check after the loop then skips saving, so nothing is
            // written for a signed-out user.
            if (!AccountManager.getInstance().hasValidAccount()) break
            // Results for books missing from the local store are skipped.
            val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(result.getBookId()) ?: continue
            books.add(applyShelfResult(book, result))
        }
        if (!AccountManager.getInstance().hasValidAccount()) return
        val updated = BookManager.getInstance(TelsaVoApp.mApp).updateBooks(books)
        // If the update fails, the last update time is reset to 0.
        AppPrefs.setShelfBookLastUpdateTime(if (updated) endTime else 0)
        EventBus.getDefault().post(SelectionEvent())
    }

    fun syncGroups(groupData: List<UploadShelfGroupData>, endTime: Long) {
        val groupList = ArrayList<BookGroup>()
        for (result in groupData) {
            if (!AccountManager.getInstance().hasValidAccount()) break
            groupList.add(toBookGroup(result))
            val bookIds = ShelfUtils.parseIdList(result.getBookIdList())
            val oldBookIds = BookGroupManager.getBookIdsByGroupName(result.getGroupName())
            if (oldBookIds.isNotEmpty()) {
                // Current members are cleared first, so books missing from the new list leave the
                // group.
                BookManager.getInstance(TelsaVoApp.mApp).setGroupName(oldBookIds, "")
            }
            BookManager.getInstance(TelsaVoApp.mApp).setGroupName(bookIds, result.getGroupName())
        }
        // Unlike syncBooks, this still saves after a logout break, using the groups collected so
        // far.
        val updated = BookGroupManager.saveGroups(groupList)
        AppPrefs.setShelfBookLastUpdateTime(if (updated) endTime else 0)
        EventBus.getDefault().post(SelectionEvent())
    }
}
