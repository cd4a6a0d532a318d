/*
 * Shows one book item from a circle feed and lets the user follow or unfollow its forum.
 * toggleFollow reads the model's current item and sends a follow or unfollow request through the
 * model. The reply goes to onFollowResponse or onUnfollowResponse, together with the item position
 * captured when the request was sent. On success those handlers update the bean's follow flag and
 * count. refreshBookView then redraws only if the model is still at that position. bindItem and
 * showBook push the name, stats line, follow state and forum URL to the view.
 */
package app.circle.feed

import app.circle.detail.CircleViewParams
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CircleBookItemBean

class BookFollowPresenter(model: CommentDetailPresenter, circleItemPrams: CircleViewParams) :
    BaseCirclePresenter<CommentDetailBean, CommentDetailPresenter, CircleActionListener>(
        model,
        circleItemPrams
    ) {
    /**
     * Taken once from the params; used to show result toasts and to post follow events for other
     * screens.
     */
    val circleHelper = circleItemPrams.getAttentionFunction()

    /**
     * Read only through isFollowUnlocked.
     */
    var followLocked = false

    fun onFollowResponse(
        handler: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?,
        bookInfo: CircleBookItemBean,
        position: Int
    ) {
        // A null reply is dropped silently, so the view keeps its state from before the request.
        if (response == null) return
        when {
            handler.isSuccess(response) -> {
                circleHelper.showResponseToast(response, true)
                circleHelper.postFollowEvent(bookInfo.forumId, true)
                // The toast and event are posted even when the bean already shows followed; this
                // return only stops a second count bump, e.g. followNum 10 becomes 11 once.
                if (bookInfo.isFollow()) return
                bookInfo.followNum = bookInfo.followNum + 1L
                bookInfo.setFollowed(true)
                refreshBookView(bookInfo, position)
            }
            // An unauthorized reply opens login, and any other failure shows the server's error,
            // with no change to the bean in either case.
            handler.isUnauthorized(response) -> {
                showLogin()
            }
            else -> {
                showResponseError(response)
            }
        }
    }

    fun onUnfollowResponse(
        handler: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?,
        bookInfo: CircleBookItemBean,
        position: Int
    ) {
        if (response == null) return
        when {
            handler.isSuccess(response) -> {
                circleHelper.showResponseToast(response, true)
                circleHelper.postFollowEvent(bookInfo.forumId, false)
                // Mirrors the follow path: the count drops, e.g. from 11 to 10, only if the bean
                // is still marked as followed.
                if (!bookInfo.isFollow()) return
                bookInfo.followNum = bookInfo.followNum - 1L
                bookInfo.setFollowed(false)
                refreshBookView(bookInfo, position)
            }
            handler.isUnauthorized(response) -> {
                showLogin()
            }
            else -> {
                showResponseError(response)
            }
        }
    }

    fun getCurrentBook(): CircleBookItemBean? {
        val bean = model.currentItem
        return if (bean is CircleBookItemBean) bean else null
    }

    val isFollowUnlocked: Boolean
        get() = !followLocked

    fun refreshBookView(bookInfo: CircleBookItemBean, position: Int) {
        // position is the index captured when the request was sent, so a reply that arrives after
        // the user moved to another item redraws nothing.
        if (model.getPosition() != position) return
        val currentBook = getCurrentBook() ?: return
        // Uses equals, so the bean that was sent in the request is simply redrawn.
        if (currentBook == bookInfo) {
            view?.setLoading(currentBook.isFollow())
            view?.showDialog(currentBook.bookName, styler.formatStatsLine(currentBook.threadNum, currentBook.followNum))
        } else if (currentBook.forumId == bookInfo.forumId && currentBook.isFollow() != bookInfo.isFollow()) {
            currentBook.setFollowed(bookInfo.isFollow())
            currentBook.followNum = bookInfo.followNum
            view?.setLoading(currentBook.isFollow())
            view?.showDialog(currentBook.bookName, styler.formatStatsLine(currentBook.threadNum, currentBook.followNum))
        }
    }

    /**
     * Any item that is not a book blanks the view instead.
     */
    override fun bindItem(item: BaseCircleItemBean<CommentDetailBean>, position: Int) {
        if (item is CircleBookItemBean) {
            showBook(item)
        } else {
            showEmptyState(position)
        }
    }

    override fun showEmptyState(position: Int) {
        view?.showMessage("")
        view?.showDialog("", "")
        view?.setLoading(false)
    }

    fun showBook(book: CircleBookItemBean) {
        view?.showDialog(book.bookName, styler.formatStatsLine(book.threadNum, book.followNum))
        view?.setLoading(book.isFollow())
        view?.showMessage(book.forumUrl)
    }

    fun toggleFollow() {
        // Nothing happens if there is no current book or if it has no forum.
        val book = getCurrentBook() ?: return
        if (!book.hasForum()) return
        val isFollow = book.isFollow()
        if (isFollow && isFollowUnlocked) return
        if (isLoginRequired()) {
            showLogin()
            return
        }
        // Captured before the async call so the reply can be checked against where the user is
        // when it arrives.
        val index = model.getPosition()
        // A followed book is unfollowed through requestCommentDetail; otherwise it is followed
        // through requestCommentList.
        if (isFollow) {
            model.requestCommentDetail(book.forumId, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(response: ZHResponse<String>?, type: Int) {
                    onUnfollowResponse(this, response, book, index)
                }

                override fun onError(response: ZHResponse<String>?, type: Int) {}
            })
        } else {
            model.requestCommentList(book.forumId, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(response: ZHResponse<String>?, type: Int) {
                    onFollowResponse(this, response, book, index)
                }

                override fun onError(response: ZHResponse<String>?, type: Int) {}
            })
        }
    }

    /**
     * Passes the current book's forum id to openAuthor; does nothing when the current item is not
     * a book.
     */
    fun openForumPage() {
        val book = getCurrentBook() ?: return
        openAuthor(book.forumId)
    }
}
