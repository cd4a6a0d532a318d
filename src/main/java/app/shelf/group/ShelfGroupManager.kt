/*
 * Carries out shelf group actions: pinning groups, moving books into or out of groups, deleting or
 * renaming groups, and opening the batch manager. Changes are written through BookGroupManager and
 * BookManager and uploaded with ShelfSync.uploadLocalShelf. They are also announced on EventBus.
 * Flows that touch pinned books, those with addTopTime above zero, first show a confirmation
 * dialog. Its positive button then continues into the same next step that the unpinned path takes
 * directly.
 */
package app.shelf.group

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.net.bean.UploadShelfBookData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.shelf.batchmanager.ActivityShelfBatchManager
import com.telsavo.reader.ui.shelf.itemdialog.ShelfGroupListFragmentDialog
import account.AccountManager
import app.book.manager.BookManager
import app.event.GroupNameEvent
import app.event.UserLoginEvent
import app.reader.shelf.BookGroupManager
import app.reader.shelf.BookShelfBuilder
import app.shelf.BookShelfHelper
import app.shelf.dialog.GroupDeleteDialog
import app.shelf.dialog.GroupEditDialog
import app.startup.ShelfSync
import app.toast.ToastUtils
import app.ui.base.DialogParamBuilder
import app.util4.DialogUtils
import org.greenrobot.eventbus.EventBus

class ShelfGroupManager {

    /**
     * isTop is the group's state before the call. A pinned group is unpinned; an unpinned one is
     * pinned with the current time. A null name changes nothing and posts no event.
     */
    fun setGroupTop(groupName: String?, isTop: Boolean) {
        if (groupName != null) {
            if (isTop) {
                // -1 takes the group off the top
                BookGroupManager.updateGroupTime(groupName, -1L)
            } else {
                BookGroupManager.updateGroupTime(groupName, System.currentTimeMillis())
            }
            EventBus.getDefault().post(GroupNameEvent())
        }
    }

    fun updateBookGroups(groupNames: List<String>?, books: List<Book>?) {
        // A null books list gives an empty upload list, so only the group records are sent.
        val uploadShelfDatas = toUploadShelfBooks(books)
        val hashMap = HashMap<String, BookGroup>()
        if (groupNames != null) {
            val iterator = groupNames.iterator()
            while (iterator.hasNext()) {
                val groupName = iterator.next()
                // Empty names are skipped. Each remaining name maps to its stored BookGroup, and a
                // repeated name keeps one entry.
                if (TextUtils.isEmpty(groupName)) {
                    continue
                } else {
                    hashMap[groupName] = BookGroupManager.getBookGroup(groupName)
                }
            }
            // Nothing is uploaded when groupNames is null.
            ShelfSync().uploadLocalShelf(uploadShelfDatas, hashMap, 2)
        }
    }

    /**
     * Each book is fetched again from BookManager by its id before conversion. The upload is
     * therefore built from the stored books, not the objects passed in.
     */
    fun toUploadShelfBooks(books: List<Book>?): ArrayList<UploadShelfBookData> {
        val newBooks = ArrayList<Book>()
        var shelfBooks = ArrayList<UploadShelfBookData>()
        if (books != null) {
            for (book in books) {
                newBooks.add(BookManager.getInstance(TelsaVoApp.mApp).getBook(book.bookId))
            }
            shelfBooks = ShelfSync.toUploadBooks(newBooks) as ArrayList<UploadShelfBookData>
        }
        return shelfBooks
    }

    fun toBookIds(books: List<Book>?): ArrayList<Int> {
        val bookIds = ArrayList<Int>()
        if (books != null) {
            for (book in books) {
                bookIds.add(book.bookId)
            }
        }
        return bookIds
    }

    fun hasReadingBook(books: List<Book>?): Boolean {
        if (books != null) {
            for (book in books) {
                // A book counts only when bookReadPoint is exactly 1.
                if (book.bookReadPoint == 1) {
                    return true
                }
            }
        }
        return false
    }

    fun filterTopBooks(books: List<Book>?): MutableList<Book> {
        val topBooks = mutableListOf<Book>()
        if (books != null) {
            for (book in books) {
                // Pinned means a positive addTopTime, so the -1 written when unpinning falls
                // outside it.
                if (book.addTopTime > 0) {
                    topBooks.add(book)
                }
            }
        }
        return topBooks
    }

    /**
     * Takes the group of the first id's stored book. A null list or a null group name gives an
     * empty string.
     */
    fun getGroupName2(bookIds: ArrayList<Int>?): String {
        var groupName = ""
        if (bookIds == null) {
            return ""
        }
        return BookManager.getInstance(TelsaVoApp.mApp).getBook(bookIds[0]).groupName ?: groupName
    }

    /**
     * The result holds the given name first, then the current group of the first id's book when
     * ids are passed.
     */
    fun buildGroupNameList(groupName: String, bookIds: ArrayList<Int>?): ArrayList<String> {
        val list = ArrayList<String>()
        list.add(groupName)
        if (bookIds != null) {
            list.add(BookManager.getInstance(TelsaVoApp.mApp).getBook(bookIds[0]).groupName)
        }
        return list
    }

    /**
     * With pinned books, the books leave the group and are unpinned only after the positive
     * button. Without pinned books, removal happens at once. Both paths show the same toast.
     */
    fun removeFromGroup(books: MutableList<out Book>, groupBookCount: Int, activity: AppCompatActivity, groupName: String) {
        val topBooks = filterTopBooks(books)
        val bookIds = BookShelfBuilder().toBookIds(books)
        val size = topBooks.size
        if (size > 0) {
            val builder = DialogParamBuilder.create()
            builder.setTitle(activity.getString(R.string.delete_book_title))
            builder.setNegativeButton(activity.getString(R.string.finan_app_cancel))
            builder.setPositiveButton(activity.getString(R.string.confirm))
            builder.setPositiveListener { dialog: Dialog ->
                deleteGroupAndClose(activity, groupBookCount, groupName, bookIds)
                // -1 takes the books off the top
                BookManager.getInstance(TelsaVoApp.mApp).setAddTimes(topBooks, -1L, System.currentTimeMillis())
                dialog.dismiss()
                ToastUtils.showLongWithAppContext("已移除分组")
            }
            DialogUtils.showMessageDialogOrToast(activity, builder)
        } else {
            deleteGroupAndClose(activity, groupBookCount, groupName, bookIds)
            ToastUtils.showLongWithAppContext("已移除分组")
        }
    }

    fun deleteGroupAndClose(activity: AppCompatActivity, groupBookCount: Int, groupName: String, bookIds: ArrayList<Int>) {
        val filterGroupBooks = BookShelfBuilder().filterGroupBooks(groupName, BookShelfHelper.tempBooks)
        // The group is marked deleted only when the shelf holds exactly groupBookCount books in
        // it. Example: 4 found with 4 passed deletes it, while 4 found with 5 passed keeps it.
        if (filterGroupBooks.size == groupBookCount) {
            val group = BookGroupManager.getBookGroup(groupName)
            group.isDelete = 1
            BookGroupManager.updateGroup(group)
        }
        // Books leave the group by getting an empty group name. The group is then uploaded, the
        // screen closes, and UserLoginEvent is posted.
        BookManager.getInstance(TelsaVoApp.mApp).setGroupName(bookIds, "")
        ShelfGroupManager().updateBookGroups(listOf(groupName), null)
        activity.finish()
        EventBus.getDefault().post(UserLoginEvent())
    }

    fun deleteGroupIfEmpty(bookIds: ArrayList<Int>) {
        val groupName = getGroupName2(bookIds)
        val filterGroupBooks = BookShelfBuilder().filterGroupBooks(groupName, BookShelfHelper.tempBooks)
        // The group is marked deleted only when the id count matches the shelf's book count for
        // that group, and only with a valid account.
        if (bookIds.size == filterGroupBooks.size) {
            if (AccountManager.getInstance().hasValidAccount()) {
                val group = BookGroupManager.getBookGroup(groupName)
                group.isDelete = 1
                BookGroupManager.updateGroup(group)
            } else {
                BookGroupManager.hasGroup(groupName)
            }
        }
    }

    fun renameGroupDialog(groupName: String?, context: Context) {
        GroupEditDialog(context as Activity, null, groupName, false, null).show()
    }

    /**
     * Keeps groupData's order and duplicates, using a set for lookups. Example: [A, B, A] against
     * [A] gives [A, A].
     */
    fun intersectGroups(groupData: List<String>, bookData: List<String>): List<String> {
        val bookDataSet = bookData.toSet()
        val result = mutableListOf<String>()
        for (name in groupData) {
            if (bookDataSet.contains(name)) {
                result.add(name)
            }
        }
        return result
    }

    fun addBooksToGroup(books: List<Book>, activity: AppCompatActivity, groupName: String?) {
        val topBooks = filterTopBooks(books)
        val bookIds = BookShelfBuilder().toBookIds(books)
        val groupNames = BookGroupManager.getAllGroupNames()
        // With pinned books, the confirmation comes first and its positive button opens the group
        // selector. Otherwise the selector opens directly. No target group name is passed on.
        if (topBooks.size > 0) {
            showConfirmDialog(activity, topBooks, groupName, false, bookIds, groupNames as ArrayList<String>)
        } else {
            showGroupSelector(activity, bookIds, true, topBooks, null, groupNames as ArrayList<String>)
        }
    }

    fun showConfirmDialog(activity: AppCompatActivity, topBooks: List<Book>, groupName: String?, open: Boolean, bookIds: ArrayList<Int>, states: ArrayList<String>) {
        val builder = DialogParamBuilder.create()
        builder.setTitle(activity.getString(R.string.delete_book_title))
        builder.setNegativeButton(activity.getString(R.string.finan_app_cancel))
        builder.setPositiveButton(activity.getString(R.string.confirm))
        // open picks the next step: true continues the delete flow with the move dialog, false
        // continues the add flow with the group selector.
        builder.setPositiveListener { dialog: Dialog ->
            if (open) {
                showMoveDialog(groupName, topBooks, activity, bookIds)
            } else {
                showGroupSelector(activity, bookIds, true, topBooks, null, states)
            }
            dialog.dismiss()
        }
        DialogUtils.showMessageDialogOrToast(activity, builder)
    }

    fun deleteGroup(groupName: String?, activity: AppCompatActivity, books: List<out Book>) {
        val filterTopBooks = filterTopBooks(books)
        val bookIds = toBookIds(books)
        // Pinned books in the group are confirmed first. With none, the move dialog opens with an
        // empty pinned list.
        if (filterTopBooks.size > 0) {
            showConfirmDialog(activity, filterTopBooks, groupName, true, bookIds, ArrayList())
        } else {
            showMoveDialog(groupName, filterTopBooks, activity, bookIds)
        }
    }

    fun showMoveDialog(groupName: String?, books: List<Book>?, context: Context, bookIds: List<Int>?) {
        // A null group name shows no dialog.
        val groupEditDialog = if (groupName != null) GroupDeleteDialog(context as Activity, groupName, books.orEmpty(), bookIds.orEmpty()) else null
        groupEditDialog?.show()
    }

    fun showGroupSelector(activity: AppCompatActivity, bookIds: ArrayList<Int>?, isEditMode: Boolean, topBooks: List<Book>?, groupName: String?, groupNames: ArrayList<String>) {
        // With existing groups, the user picks one from a list. With none, the edit dialog opens
        // so a group can be created.
        if (groupNames.size > 0) {
            showGroupListDialog(activity.supportFragmentManager, groupNames, bookIds, topBooks)
        } else {
            GroupEditDialog(activity, bookIds, groupName, isEditMode, topBooks).show()
        }
    }

    fun showGroupListDialog(manager: FragmentManager, groupNames: ArrayList<String>, bookIds: ArrayList<Int>?, topBooks: List<Book>?) {
        // The pinned books are handed to the list dialog before it is shown.
        ShelfGroupListFragmentDialog.newInstance(groupNames, bookIds).apply {
            setTopBooks(topBooks)
        }.showDialog(manager)
    }

    fun openBatchManager(groupName: String?, context: Context) {
        // A null group name opens nothing.
        if (groupName != null) {
            ActivityShelfBatchManager.startActivity(context as Activity, groupName)
        }
    }

}
