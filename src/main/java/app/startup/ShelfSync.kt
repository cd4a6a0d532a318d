/*
 * Reconciles the local bookshelf (books and groups) with the server through one endpoint,
 * ReaderApi.uploadShelfBooks. Local Book rows and BookGroup entries become UploadShelfBookData and
 * UploadShelfGroupData. They are sent with a type: 1 pulls the server shelf and applies it
 * locally, 2 pushes local changes. On success, the response is applied on a ThreadPoolManager
 * worker. Type 1 sorts server entries into only-server and both-sides sets and deletes synced
 * local-only ones; type 2 stamps sync times, removes entries flagged deleted and stores server
 * group ids. Sync state lives in Book.synTime, BookGroup.syncTime and the AppPrefs last-update
 * time, which the error path resets to 0 so entries are picked up again.
 */
package app.startup

import android.text.TextUtils
import account.AccountManager
import app.book.manager.BookFiles
import app.book.manager.BookManager
import app.event.ReadDurationEvent
import app.event.SelectionEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.reader.shelf.BookGroupManager
import app.reader.shelf.BookShelfBuilder
import app.reader.shelf.RecommendWordCache
import app.readtime.ReadTimeTracker
import app.shelf.BookShelfHelper
import app.shelf.ShelfUtils
import app.teenager.TeenagerManager
import app.util4.AppPrefs
import app.util4.FileUtils
import app.util4.ShelfSyncHelper
import app.util4.ThreadPoolManager
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.net.bean.NetBookShelfListBean
import com.telsavo.reader.net.bean.UploadShelfBookData
import com.telsavo.reader.net.bean.UploadShelfDataResult
import com.telsavo.reader.net.bean.UploadShelfGroupData
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp

/**
 * 书架数据与服务端同步
 */
class ShelfSync {

    /**  分组数据上报 */
    fun buildGroupUploads(
        groupMap: HashMap<String, BookGroup>?
    ): List<UploadShelfGroupData> {
        // A null map yields an empty list and no group upload.
        val uploadGroups = mutableListOf<UploadShelfGroupData>()
        val bookShelfBuilder = BookShelfBuilder()
        if (groupMap != null) {
            // Member books are taken from BookShelfHelper.tempBooks by the map key and sent as
            // comma-separated ids, so books 12 and 40 give "12,40". The top flag is 1 only when
            // addTopTime is positive, and the update time is always the moment of building.
            for ((key, group) in groupMap) {
                // 该分组下的所有书籍
                val books = bookShelfBuilder.filterGroupBooks(
                    key, BookShelfHelper.tempBooks
                )
                val uploadGroup = UploadShelfGroupData(
                    group.groupId,
                    group.groupName,
                    joinBookIds(books),
                    group.createTime,
                    timeFlag(group.addTopTime),
                    System.currentTimeMillis(),
                    group.addTopTime,
                    group.isDelete,
                )
                uploadGroups.add(uploadGroup)
            }
        }
        return uploadGroups
    }

    /**
     * Keeps shelf books whose synTime is zero or negative and which are not teenager books.
     */
    fun getBooksToUpload(): List<com.telsavo.reader.db.po.Book> {
        val shelfBooks = getLocalShelfBooks()
        return filterNeverSynced(shelfBooks)
    }

    fun getLocalShelfBooks(): List<com.telsavo.reader.db.po.Book> {
        // Drops local-origin books that were never read, never topped and are in no group before
        // anything is compared or uploaded.
        val tempBooks = BookShelfHelper.tempBooks
        return filterNonTempBooks(tempBooks)
    }

    /** 同步本地书架数据
     *
     * @param type 1 - 拉取服务端数据到本地
     * 2 - 上传本地数据到服务端
     *
     **/
    fun uploadLocalShelf(
        shelfBooks: List<UploadShelfBookData>,
        groupMap: HashMap<String, BookGroup>?,
        type: Int
    ) {

        // Both guards return silently, so callers get no sign that nothing was sent.
        if (TeenagerManager.isTeenagerMode()) {
            return
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            return
        }

        // With a null group map the request carries only books.
        val shelfGroups = buildGroupUploads(groupMap)
        uploadShelfData(shelfBooks, shelfGroups, type)
    }

    /** 书籍是否有同步记录 */
    fun isBookSynced(bookId: Int): Boolean {
        // A missing book counts as not synced. Any synTime other than -1 counts as synced,
        // including the 0 written after a failed upload.
        val book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId) ?: return false
        return book.synTime != -1L
    }

    /**
     * 上传未同步的书籍和分组
     */
    fun syncLocalShelf() {
        // Looks at every book BookManager holds, not only shelf books, and keeps those with
        // synTime exactly 0 that are not teenager books.
        val booksToUpload = toUploadBooks(filterUnsyncedBooks(BookManager.getInstance(TelsaVoApp.mApp).books))
        val groupsToUpload = getUnsyncedGroups()

        // 没有需要上传的数据
        if (booksToUpload.isEmpty() && groupsToUpload.isEmpty()) {
            return
        }
        // Type 2 pushes local state rather than pulling the server shelf.
        uploadLocalShelf(booksToUpload, groupsToUpload, 2)
    }

    /**
     * @return 未同步的分组
     */
    fun getUnsyncedGroups(): HashMap<String, BookGroup> {
        val groupMap = BookGroupManager.getGroupMap()
        val unSyncedGroups = LinkedHashMap<String, BookGroup>()
        for ((key, value) in groupMap) {
            // Zero or negative syncTime covers groups never synced and groups reset to 0 by
            // pushGroupNames after a failed upload. LinkedHashMap keeps the source map's iteration
            // order.
            if (value.syncTime <= 0L) {
                unSyncedGroups[key] = value
            }
        }
        return unSyncedGroups
    }

    fun uploadShelfData(
        shelfBooks: List<UploadShelfBookData>,
        shelfGroups: List<UploadShelfGroupData>,
        type: Int
    ) {
        // Captured before the request is sent; it becomes the sync time written locally and is
        // compared with ReadTimeTracker.totalAnsweredAt below.
        val uploadTime = System.currentTimeMillis()
        ReaderApi.uploadShelfBooks(shelfBooks, "$type", shelfGroups,
            object : SimpleResponseCallback<ZHResponse<NetBookShelfListBean?>?>() {
                override fun onSuccess(
                    data: ZHResponse<NetBookShelfListBean?>?,
                    requestId: Int
                ) {
                    // An unsuccessful response returns here without the error path, so no sync
                    // times are reset.
                    if (!isSuccess(data)) return
                    // The read duration is posted here, on the main thread where the reader's report
                    // posts its total, and only if no report was answered since this request went out:
                    // the server may have answered this request before counting that report.
                    if (AccountManager.getInstance().hasValidAccount() && ReadTimeTracker.totalAnsweredAt < uploadTime) {
                        postReadDuration(data?.result?.readDuration)
                    }
                    // Local database and file changes run on a worker thread. The account is
                    // checked again there, because it may no longer be valid by the time the
                    // worker runs.
                    ThreadPoolManager.executeParallel(Runnable {
                        if (!AccountManager.getInstance().hasValidAccount()) {
                            return@Runnable
                        }

                        val bean = data?.result

                        // Any type other than 1 or 2 applies nothing.
                        when (type) {
                            1 -> applyPullResult(bean, uploadTime)
                            2 -> applyServerResult(
                                shelfBooks,
                                shelfGroups,
                                bean,
                                uploadTime
                            )
                        }
                    })
                }

                override fun onError(t: ZHResponse<NetBookShelfListBean?>?, requestId: Int) {
                    // Resets the uploaded books' synTime and the groups' syncTime to 0, which is
                    // the value syncLocalShelf and getUnsyncedGroups select, so the next sync
                    // retries them.
                    ThreadPoolManager.executeParallel(Runnable {
                        pushBookIds(shelfBooks, 0)  //  0:表示未上传
                        pushGroupNames(shelfGroups)
                    })
                }
            })
    }

    /** 发送阅读时长 */
    fun postReadDuration(readDuration: Long?) {
        // A null duration posts nothing. Posting sticky keeps the last value for subscribers that
        // register later.
        readDuration?.let {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(ReadDurationEvent(it))
        }
    }

    fun applyPullResult(bean: NetBookShelfListBean?, uploadTime: Long) {
        // A null bean or any syncCode other than 1 leaves the local shelf untouched. Books are
        // applied before groups.
        val syncOpened = bean?.syncCode == 1
        if (!syncOpened) {
            return
        }

        applyServerBooks(bean, uploadTime)
        applyServerGroups(bean, uploadTime)
    }

    fun applyServerBooks(bean: NetBookShelfListBean?, time: Long) {
        // Without a bookInfo list the whole book pass is skipped, so an absent list never deletes
        // local books.
        if (bean?.bookInfo == null) {
            return
        }

        val shelfBooks = BookShelfHelper.tempBooks
        // The index used for splitting covers all of tempBooks, while local-only detection below
        // uses the filtered shelf from getLocalShelfBooks.
        val shelfBooksMap = indexBooksById(shelfBooks)
        val splitBooks = splitServerBooks(bean, shelfBooksMap)
        val onlyServerBooks = splitBooks.first
        val mergedBooksWithIds = splitBooks.second
        val serverBooksMap = splitBooks.third

        val localShelfBooks = getLocalShelfBooks()
        // Only books synced before (synTime > 0) and missing from the server are deleted.
        // Never-synced books stay, so they can still be uploaded.
        val onlyLocalBookIds = findLocalOnlyBookIds(localShelfBooks, serverBooksMap)
        if (onlyLocalBookIds.size > 0) {
            syncDeletedBooks(onlyLocalBookIds, time)
        }

        if (mergedBooksWithIds.size > 0) {
            ShelfSyncHelper.syncBooks(mergedBooksWithIds, time)
        }

        if (onlyServerBooks.size > 0) {
            ShelfUtils.syncUploadShelf(onlyServerBooks, time)
        }
    }

    fun applyServerGroups(bean: NetBookShelfListBean?, time: Long) {
        // If bean.groups is null, the server map is empty and every local group with syncTime > 0
        // is treated as local-only and deleted.
        if (bean == null) {
            return
        }
        val shelfGroupsMap = BookGroupManager.getGroupMap()
        val splitGroups = splitServerGroups(bean, shelfGroupsMap)
        val onlyServerGroups = splitGroups.first
        val mergedGroups = splitGroups.second
        val serverGroupsMap = splitGroups.third

        // Local-only detection uses all groups from BookGroupManager, while the split above uses
        // its group map.
        val localShelfGroups = BookGroupManager.getAllBookGroups()
        val onlyLocalGroupNames = findLocalOnlyGroupNames(
            localShelfGroups, serverGroupsMap
        )
        if (onlyLocalGroupNames.size > 0) {
            syncDeletedGroups(onlyLocalGroupNames, time)
        }

        if (onlyServerGroups.size > 0) {
            ShelfUtils.syncShelfGroups(onlyServerGroups, time)
        }

        if (mergedGroups.size > 0) {
            ShelfSyncHelper.syncGroups(mergedGroups, time)
        }
    }

    /** 应用同步的结果
     *
     * @param uploadBooks 上传的书籍
     * @param groupsToUpload 上传的分组
     * @param bean 服务端返回的数据
     * @param uploadTime 上传的时间
     */
    fun applyServerResult(
        uploadBooks: List<UploadShelfBookData>?,
        groupsToUpload: List<UploadShelfGroupData>?,
        bean: NetBookShelfListBean?,
        uploadTime: Long
    ) {

        // 最后一次更新时间
        AppPrefs.setShelfBookLastUpdateTime(uploadTime)

        // Uploaded books are stamped with the current time rather than uploadTime. Books sent with
        // delete == 1 are then removed locally.
        if (uploadBooks != null) {
            pushBookIds(uploadBooks, System.currentTimeMillis())

            val deletedBooks = getDeletedBookIds(uploadBooks)
            if (deletedBooks.isNotEmpty()) {
                syncDeletedBooks(deletedBooks, uploadTime)
            }
        }

        if (groupsToUpload != null) {
            // syncDeletedGroups returns early when no group was flagged deleted.
            val deletedGroups = getDeletedGroupNames(groupsToUpload)
            syncDeletedGroups(deletedGroups, uploadTime)
        }

        // 获取分组的名称和ID
        val groups = bean?.addIdAndNames
        // The server returns an id for each group name. Each named local group takes that id and a
        // fresh syncTime, so getUnsyncedGroups no longer selects it.
        if (groups != null) {
            for (g in groups) {
                val group = BookGroupManager.getBookGroup(g.groupName)
                group.groupId = g.id
                group.syncTime = System.currentTimeMillis()
                BookGroupManager.updateGroup(group)
            }
        }
    }

    fun syncDeletedBooks(deletedBooks: List<Int>, uploadTime: Long) {
        if (!AccountManager.getInstance().hasValidAccount()) {
            return
        }
        // deleteBooksLocally returns false for an empty list.
        val deleteSuccess = deleteBooksLocally(deletedBooks)

        // 只有删除成功！才更新上传时间
        val syncTime = if (deleteSuccess) uploadTime else 0L
        AppPrefs.setShelfBookLastUpdateTime(syncTime)
    }

    fun syncDeletedGroups(onlyLocalGroupNames: List<String>, time: Long) {
        if (!AccountManager.getInstance().hasValidAccount() || onlyLocalGroupNames.isEmpty()) {
            return
        }
        // Group members are moved out, and SelectionEvent is posted, only after the group rows
        // were deleted.
        val deleteSuccess = BookGroupManager.deleteGroups(onlyLocalGroupNames)
        if (deleteSuccess) {
            // 查询并处理分组内的书籍归档问题。
            clearGroupBooks(onlyLocalGroupNames)
            org.greenrobot.eventbus.EventBus.getDefault().post(SelectionEvent())
        }
        // 只有删除成功！才更新上传时间
        val syncTime = if (deleteSuccess) time else 0L
        AppPrefs.setShelfBookLastUpdateTime(syncTime)
    }

    /**
     * 删除本地书籍及其文件，返回是否删除成功
     */
    fun deleteBooksLocally(bookIds: List<Int>): Boolean {
        // An empty list reports failure, so callers then write 0 as the last-update time.
        if (bookIds.isEmpty()) {
            return false
        }

        // The user id is read before deletion because the per-book database and content paths are
        // built from it.
        val accountId = AccountManager.getInstance().account.userId
        val deleteSuccess = BookManager.getInstance(TelsaVoApp.mApp).deleteBooks(bookIds)
        // Files are removed only after the database rows were deleted, so a failed deletion leaves
        // both in place.
        if (deleteSuccess) {
            for (bookId in bookIds) {
                val dbPath = BookFiles.getDbPath(bookId, accountId)
                val contentPath = BookFiles.getContentPath(bookId, accountId)
                FileUtils.deleteFiles(dbPath, contentPath)
            }
        }
        return deleteSuccess
    }

    // 清空，把每本书记为未归档，服务器已经清除
    fun clearGroupBooks(bookGroup: List<String>) {
        val bookShelfBuilder = BookShelfBuilder()
        // For each removed group, its books on the temp shelf get the empty group name.
        // TextUtils.isEmpty treats that as no group in getFirstGroupName and filterNonTempBooks.
        for (groupName in bookGroup) {
            val books = bookShelfBuilder.filterGroupBooks(
                groupName,
                BookShelfHelper.tempBooks
            )
            val bookIds = ArrayList<Int>(books.size)
            for (book in books) {
                bookIds.add(book.bookId)
            }
            BookManager.getInstance(TelsaVoApp.mApp).setGroupName(bookIds, "")
        }
    }

    /** 记录分组的同步时间 */
    private fun pushGroupNames(groups: List<UploadShelfGroupData>?) {
        // Callers pass 0 here, which makes getUnsyncedGroups pick the groups again.
        val groupNames = groups?.map { it.groupName }
        if (AccountManager.getInstance().hasValidAccount() && groupNames != null) {
            BookGroupManager.updateGroupsTime(groupNames, 0L)
        }
    }

    /** 记录书籍的同步时间 */
    private fun pushBookIds(uploadBooks: List<UploadShelfBookData>?, syncTime: Long) {
        // The time passed is written as is: 0 marks books for retry, and a current time marks them
        // synced.
        val bookIds = uploadBooks?.map { it.bookId }
        if (AccountManager.getInstance().hasValidAccount() && bookIds != null) {
            BookManager.getInstance(TelsaVoApp.mApp).setSynTime(bookIds, syncTime)
        }
    }

    fun uploadSingleBook(book: Book, type: Int) {
        val books = mutableListOf<Book>()
        books.add(book)
        // Single-book uploads carry no groups; the type comes from the caller.
        uploadLocalShelf(toUploadBooks(books), null, type)
    }

    fun uploadBooks(bookList: List<Book>, type: Int) {
        uploadLocalShelf(toUploadBooks(bookList), null, type)
    }


    /**
     * Pure helpers that split server and local lists and map books to upload records; they touch
     * no shared state except RecommendWordCache.
     */
    companion object ShelfHelper {

        fun splitServerGroups(
            bean: NetBookShelfListBean?,
            localGroupMap: HashMap<String, BookGroup>,
        ): Triple<ArrayList<UploadShelfGroupData>, ArrayList<UploadShelfGroupData>, HashMap<String, UploadShelfGroupData>> {
            val onlyServerGroups = ArrayList<UploadShelfGroupData>()
            val mergedGroups = ArrayList<UploadShelfGroupData>()
            val serverGroupsMap = HashMap<String, UploadShelfGroupData>()

            // Every server group goes into the map, even one with an empty name. An empty-named
            // group that is unknown locally lands in neither list. With duplicate names, the map
            // keeps the last group but both go into a list.
            bean?.groups?.forEach { serverGroup ->
                serverGroupsMap[serverGroup.groupName] = serverGroup

                if (localGroupMap[serverGroup.groupName] == null && !TextUtils.isEmpty(serverGroup.groupName)) {
                    // 1. 只在服务端
                    onlyServerGroups.add(serverGroup)

                } else if (localGroupMap[serverGroup.groupName] != null) {
                    // 2. 两边都有
                    mergedGroups.add(serverGroup)
                }
            }
            return Triple(onlyServerGroups, mergedGroups, serverGroupsMap)
        }

        fun splitServerBooks(
            bean: NetBookShelfListBean?,
            localHashMap: HashMap<Int, com.telsavo.reader.db.po.Book>,
        ): Triple<ArrayList<UploadShelfDataResult>, ArrayList<UploadShelfDataResult>, HashMap<Int, UploadShelfDataResult>> {
            val onlyServerBooks = ArrayList<UploadShelfDataResult>()
            val mergedBooksWithIds = ArrayList<UploadShelfDataResult>()
            val serverBooksMap = HashMap<Int, UploadShelfDataResult>()

            // Each server book is classed by whether its id is on the local shelf. With duplicate
            // ids, the map keeps the last one but both are listed.
            bean?.bookInfo?.forEach { serverBook ->
                serverBooksMap[serverBook.bookId] = serverBook

                if (localHashMap[serverBook.bookId] == null) {
                    // 1. 只在服务端
                    onlyServerBooks.add(serverBook)

                } else if (localHashMap[serverBook.bookId] != null) {
                    // 2. 两边都有
                    mergedBooksWithIds.add(serverBook)
                }
            }
            return Triple(onlyServerBooks, mergedBooksWithIds, serverBooksMap)
        }

        fun findLocalOnlyGroupNames(
            bookGroup: List<BookGroup>,
            serverHashMap: HashMap<String, UploadShelfGroupData>,
        ): java.util.ArrayList<String> {
            val onlyLocalGroupNames = java.util.ArrayList<String>()
            // 3. 只在本地
            bookGroup.forEach {
                // Groups never synced (syncTime <= 0) are not reported, so they are not deleted as
                // local-only.
                if (serverHashMap[it.groupName] == null && it.syncTime > 0) {
                    onlyLocalGroupNames.add(it.groupName)
                }
            }
            return onlyLocalGroupNames
        }

        fun findLocalOnlyBookIds(
            bookList: List<com.telsavo.reader.db.po.Book>,
            serverHashMap: HashMap<Int, UploadShelfDataResult>,
        ): java.util.ArrayList<Int> {
            val onlyLocalBooks = java.util.ArrayList<Int>()
            // 3. 只在本地
            bookList.forEach {
                // Only books that were synced before (synTime > 0) qualify for deletion.
                if (serverHashMap[it.bookId] == null && it.synTime > 0) {
                    onlyLocalBooks.add(it.bookId)
                }
            }
            return onlyLocalBooks
        }

        fun filterUnsyncedBooks(bookList: List<com.telsavo.reader.db.po.Book>): List<com.telsavo.reader.db.po.Book> {
            if (bookList.isEmpty()) {
                return bookList
            }

            // Matches synTime exactly 0 only, unlike filterNeverSynced, which also takes -1. An
            // empty input list is returned as the same instance.
            return bookList.filter { book ->
                book.synTime == 0L && book.isTeenagerBook != Book.BOOK_TEENAGER_BOOK
            }.toList()
        }

        fun filterNeverSynced(bookList: List<com.telsavo.reader.db.po.Book>): List<com.telsavo.reader.db.po.Book> {
            if (bookList.isEmpty()) {
                return bookList
            }

            // Zero or negative synTime counts, so both -1 and the 0 set after a failed upload are
            // included.
            return bookList.filter { book ->
                book.synTime <= 0 && book.isTeenagerBook != Book.BOOK_TEENAGER_BOOK
            }.toList()
        }

        fun getDeletedGroupNames(groupData: List<UploadShelfGroupData>): List<String> {
            // Only delete == 1 counts as deleted; other values are kept.
            return groupData.filter { it.delete == 1 }.map { it.groupName }
        }

        fun getDeletedBookIds(body: List<UploadShelfBookData>): List<Int> {
            return body.filter { it.delete == 1 }.map { it.bookId }
        }

        fun joinBookIds(list: List<com.telsavo.reader.db.po.Book>?): String {
            // A null list gives the empty string; an empty list also gives the empty string.
            return list?.joinToString(",") {
                it.bookId.toString()
            } ?: ""
        }

        fun toUploadBooks(bookList: List<com.telsavo.reader.db.po.Book>): List<UploadShelfBookData> {
            val uploadBooks = mutableListOf<UploadShelfBookData>()

            for (book in bookList) {
                // The argument order follows the UploadShelfBookData constructor. Timestamp and
                // status come from the helpers below, and the path is set only for unread books of
                // bookFromType 1.
                val uploadBook = UploadShelfBookData(
                    book.bookId,
                    timeFlag(book.addTopTime),
                    getSyncTimestamp(book),
                    getShelfStatus(book),
                    book.progress,
                    book.getlReadChapterId(),
                    getLocalFilePath(book),
                )
                uploadBooks.add(uploadBook)
            }
            return uploadBooks
        }

        fun filterNonTempBooks(bookList: List<com.telsavo.reader.db.po.Book>): List<com.telsavo.reader.db.po.Book> {
            if (bookList.isEmpty()) {
                return bookList
            }

            // A book is dropped only when all four hold: bookFromType 1, read time below 0,
            // addTopTime below 0 and an empty group name. A topped or grouped book of that type is
            // kept.
            return bookList.filter { book ->
                val isLocalNeverReadBook =
                    book.bookFromType == 1 && book.getlReadTime() < 0L
                        && book.addTopTime < 0
                        && TextUtils.isEmpty(book.groupName)
                !isLocalNeverReadBook
            }.toList()
        }

        /** 第一个分组名不为空的书籍的分组名 */
        fun getFirstGroupName(bookList: List<com.telsavo.reader.db.po.Book>): String {
            // Returns the first non-empty group name in list order, or the empty string if there
            // is none.
            for (book in bookList) {
                if (!TextUtils.isEmpty(book.groupName)) {
                    return book.groupName
                }
            }
            return ""
        }

        fun getLocalFilePath(book: com.telsavo.reader.db.po.Book): String {
            var path = ""
            // Read time 0 also counts here, unlike filterNonTempBooks, which needs it below 0. If
            // the cache is null or has no entry for the id, the result is the empty string.
            if (book.bookFromType == 1 && book.getlReadTime() <= 0L) {
                path = RecommendWordCache.words?.get(book.bookId) ?: ""
            }
            return path
        }

        fun getShelfStatus(book: com.telsavo.reader.db.po.Book): Int {
            // Books still on the shelf map to 0 and removed books to 1.
            return if (book.isInBookShelf) {
                0 // 仍在书架中
            } else {
                1 // 已从书架移除
            }
        }

        fun getSyncTimestamp(book: com.telsavo.reader.db.po.Book): Long {
            // Removed books always send 0. Otherwise the latest of the three times is sent, so top
            // 500, read 900 and added 300 give 900.
            if (getShelfStatus(book) == 1) {
                return 0
            }
            return maxOf(book.addTopTime, book.getlReadTime(), book.addBookShelfTime)
        }

        private fun timeFlag(addTopTime: Long): Int {
            // Zero and negative times both give 0.
            return if (addTopTime > 0L) 1 else 0
        }

        fun indexBooksById(localShelfList: List<com.telsavo.reader.db.po.Book>)
                : HashMap<Int, com.telsavo.reader.db.po.Book> {
            val shelfBooksMap = HashMap<Int, com.telsavo.reader.db.po.Book>()
            for (book in localShelfList) {
                // With duplicate ids, the last book in the list wins.
                shelfBooksMap[book.bookId] = book
            }
            return shelfBooksMap
        }
    }
}
