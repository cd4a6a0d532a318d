/*
 * Drives an author's forum circle list and its follow buttons. authorId and authorName come from
 * the launch intent, so readIntentArgs must run before loadCircle; otherwise the request uses id
 * 0. Every request and analytics event reads these two fields. Loading goes through loadCircle,
 * then handleCircleResponse, which picks list, empty or error on the view. A follow click on an
 * unfollowed forum goes through requestFollow and handleFollowResponse, which changes the
 * BookFriend itself before giving it back to the view with its list position.
 */
package app.author

import account.AccountManager
import analytics.events.EventTracker
import android.content.Context
import android.content.Intent
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import app.util4.StringUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookFriend
import com.telsavo.reader.net.bean.BookFriendCircle
import com.telsavo.reader.net.response.ZHResponse

class FriendCirclePresenter constructor(friendCircleModel: FriendCircleApi) :
    BaseDataHolder<FriendCircleApi?, FriendCircleView?>(friendCircleModel) {
    var authorId: Long = 0L
    var authorName: String? = null
    /**
     * A null intent keeps the current values; missing extras reset them to 0 and null.
     */
    fun readIntentArgs(intent: Intent?) {
        if (intent == null) {
            return
        }
        authorId = intent.getLongExtra("authorId", 0L)
        authorName = intent.getStringExtra("authorName")
    }

    fun reportAuthorView(context: Context?) {
        val params = HashMap<String, Any?>()
        // The id is sent as its decimal string, for example 42 becomes "42"; a missing name is
        // sent as an empty string.
        params["author_id"] = authorId.toString() + ""
        params["author_name"] = authorName ?: ""
        EventTracker.trackView(context, "authorshuquan", null, params)
    }

    /**
     * This guard is the same in all three load entry points: with no view, nothing is shown and no
     * request is made; while the view is loading more, it shows the load error and does not start
     * a second request.
     */
    fun retryCircleLoadOnRefresh() {
        val onFriendCircleView: FriendCircleView? = getView()
        // 无视图或视图不允许加载时直接展示错误
        if (onFriendCircleView == null || onFriendCircleView.isLoadingMore()) {
            getView()?.showLoadError()
            return
        }
        loadCircle()
    }

    fun retryCircleLoadOnNetwork() {
        val onFriendCircleView: FriendCircleView? = getView()
        if (onFriendCircleView == null || onFriendCircleView.isLoadingMore()) {
            getView()?.showLoadError()
            return
        }
        loadCircle()
    }

    fun startCircleLoad() {
        val onFriendCircleView: FriendCircleView? = getView()
        if (onFriendCircleView == null || onFriendCircleView.isLoadingMore()) {
            getView()?.showLoadError()
            return
        }
        loadCircle()
    }

    /**
     * A click on a forum that is already followed opens its detail instead of unfollowing it, so
     * requests from here always follow. The click event is reported before the account check, so
     * logged-out taps are counted too; they get onFollowFail and no request.
     */
    fun onFollowClicked(context: Context?, position: Int, bookFriend: BookFriend?) {
        if (bookFriend == null) {
            return
        }
        if (isFollowed(bookFriend)) {
            openFriendDetail(context, bookFriend)
        } else {
            reportFollowEvent(context, "follow_on")
            if (AccountManager.getInstance().hasValidAccount()) {
                requestFollow(position, bookFriend)
            } else {
                getView()?.onFollowFail()
            }
        }
    }

    fun openFriendDetail(context: Context?, bookFriend: BookFriend) {
        getView()?.gotoCircleDetail(bookFriend)
        reportFollowEvent(context, "quanzi")
    }

    fun onCircleLoadFailed() {
        getView()?.showLoadError()
    }

    /**
     * There is no guard here, so callers skip the loading-more check when they call it directly;
     * with no model, nothing happens.
     */
    fun loadCircle() {
        getModel()?.requestFriendCircle(
            authorId,
            object : SimpleResponseCallback<ZHResponse<BookFriendCircle>>() {
                override fun onError(
                    response: ZHResponse<BookFriendCircle>?,
                    emWhat: Int
                ) {
                    onCircleLoadFailed()
                }

                override fun onSuccess(
                    response: ZHResponse<BookFriendCircle>?,
                    emWhat: Int
                ) {
                    handleCircleResponse(response, this)
                }
            }
        )
    }

    /**
     * The callback is passed in only because isSuccess belongs to it. A successful status with a
     * null or empty forumList shows the empty state. A failed status shows the server message, or
     * an empty toast when it is null, and then the error state.
     */
    private fun handleCircleResponse(
        response: ZHResponse<BookFriendCircle>?,
        callback: SimpleResponseCallback<ZHResponse<BookFriendCircle>>
    ) {
        if (callback.isSuccess(response)) {
            val result: BookFriendCircle? = response?.result
            val forumList: List<BookFriend>? = result?.forumList
            if (forumList != null && !forumList.isEmpty()) {
                getView()?.onCircleLoaded(forumList)
            } else {
                getView()?.showEmpty()
            }
        } else {
            getView()?.showToast(response?.message ?: "")
            onCircleLoadFailed()
        }
    }

    /**
     * The operation flips the current state: followStatus 1 sends forumOperate "0", and any other
     * value sends "1".
     */
    fun requestFollow(position: Int, bookFriend: BookFriend) {
        val params = HashMap<String, String>()
        val operationType = if (isFollowed(bookFriend)) {
            0
        } else {
            1
        }
        params["forumOperate"] = operationType.toString()
        params["forumId"] = bookFriend.id.toString() + ""
        getModel()?.requestFollowForum(
            params,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                // On a transport error the BookFriend is left unchanged; the toast shows the
                // server message, or the network error text when the message is null.
                override fun onError(response: ZHResponse<String>?, emWhat: Int) {
                    getView()?.showToast(response?.message ?: StringUtils.getString(R.string.network_error))
                }

                override fun onSuccess(response: ZHResponse<String>?, emWhat: Int) {
                    handleFollowResponse(
                        position,
                        bookFriend,
                        response,
                        this
                    )
                }
            }
        )
    }

    /**
     * The status and count change on the shared BookFriend before onFollowSuccess, so the view
     * redraws the updated object at position. An unauthorized reply goes to onFollowFail. Any
     * other failure toasts only when a response exists; a null response does nothing.
     */
    private fun handleFollowResponse(
        position: Int,
        bookFriend: BookFriend,
        response: ZHResponse<String>?,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        if (callback.isSuccess(response)) {
            if (isFollowed(bookFriend)) {
                updateFollowerCount(bookFriend, false)
                bookFriend.followStatus = 0
            } else {
                updateFollowerCount(bookFriend, true)
                bookFriend.followStatus = 1
            }
            getView()?.onFollowSuccess(position, bookFriend)
            getView()?.showToast(response?.message ?: "")
        } else if (callback.isUnauthorized(response)) {
            getView()?.onFollowFail()
        } else if (response != null) {
            getView()?.showToast(response.message)
        }
    }

    /**
     * Only status 1 counts as followed; 0 or any other value is treated as not followed.
     */
    fun isFollowed(bookFriend: BookFriend): Boolean {
        return bookFriend.followStatus == 1
    }

    /**
     * The decrement stops at zero: an unfollow turns 5 into 4 but leaves 0 at 0. The increment has
     * no upper bound.
     */
    private fun updateFollowerCount(bookFriend: BookFriend, shouldIncrease: Boolean) {
        if (shouldIncrease) {
            bookFriend.followerNum = bookFriend.followerNum + 1
        } else if (bookFriend.followerNum > 0) {
            bookFriend.followerNum = bookFriend.followerNum - 1
        }
    }

    /**
     * Click events share the page name and "button" type, and differ only by action, with the same
     * author id and name as the view event.
     */
    private fun reportFollowEvent(context: Context?, action: String) {
        val params = HashMap<String, Any?>()
        params["author_id"] = authorId.toString() + ""
        params["author_name"] = authorName ?: ""
        EventTracker.trackClick(
            context,
            action,
            "authorshuquan",
            "button",
            params
        )
    }
}
