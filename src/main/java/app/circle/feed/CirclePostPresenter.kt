/*
 * Loads pages of a circle post feed and keeps them in step with login state and events from other
 * screens. requestPage records the request mode in currentMode and calls the model.
 * handleListResponse ignores any reply whose mode no longer matches currentMode; otherwise it
 * updates the loading, empty and error states for that mode. Mode 0 comes from reloadFirstPage;
 * mode 1 from loadNextPage, resetAndReload and logout; mode 2 from requestPageWithMark; mode 3
 * from replaying a PendingAction. While logged out, follow, like and quality-post taps are stored
 * in a PendingAction. After login, loadNextPage replays it once.
 */
package app.circle.feed

import android.content.Context
import analytics.events.EventTracker
import app.account.session.AccountService
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleClickListener
import app.circle.detail.CircleFeedTracker
import app.circle.detail.FeedItemMapper
import app.event.IndexEvent
import app.event.TimedCountEvent
import app.event.TimedDurationEvent
import app.event.TimestampedEvent
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import com.telsavo.reader.net.bean.CircleResultBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean

class CirclePostPresenter(
    model: CircleFeedApi,
    val loginModel: AccountService,
    val analysisParams: FeedItemMapper,
    val childPresenter: CircleChildPresenter
) : BaseCirclePresenter2<CircleFeedApi, CirclePostView>(model) {

    /**
     * Starts at -1, so no reply can match before the first request.
     */
    @JvmField
    var currentMode = -1
    /**
     * The cached login state; checkLoginState compares it with the account service to spot
     * changes.
     */
    var loggedIn = false
    var circleCache: ChapterItemStyler? = null
    @JvmField
    var pendingAction: PendingAction? = null

    private fun getContext(): Context? {
        // Falls back to the application object when there is no view.
        return view?.getContext() ?: TelsaVoApp.mApp
    }

    fun isNetworkUnavailable(): Boolean {
        // With no view this reports the network as available, and the event handlers then go on to
        // null-safe view calls.
        val ctx = view?.getContext() ?: return false
        return !ClickUtils.isNetworkConnected(ctx)
    }

    fun isLoginStateSame(logged: Boolean): Boolean {
        return loggedIn == logged
    }

    fun syncLoginState() {
        setLoginState(loginModel.isLoggedIn())
    }

    fun isDifferentMode(mode: Int): Boolean {
        return mode != currentMode
    }

    /**
     * Score mode means the child presenter's type is 2; this is separate from request mode 2 in
     * isModeTwo.
     */
    fun isScoreMode(): Boolean = getCurrentMode() == 2
    fun isModeThree(mode: Int): Boolean = mode == 3
    fun isModeZero(mode: Int): Boolean = mode == 0
    fun isModeTwo(mode: Int): Boolean = mode == 2
    fun isModeOne(mode: Int): Boolean = mode == 1

    fun requestPage(mode: Int, forumId: Long, page: String) {
        // Set before the request so that older replies are ignored. For example, if a mode 1
        // request is still pending when a mode 2 request is sent, the mode 1 reply is dropped. Two
        // requests with the same mode both pass.
        currentMode = mode
        when {
            isModeZero(mode) -> view?.showLoading()
            isModeOne(mode) -> {
                val v = view
                // Mode 1 shows the loading view only when the view is not already refreshing.
                if (v != null && !v.isRefreshing) {
                    view?.showLoading()
                }
            }
        }
        model.loadFeed(forumId, page, object : SimpleResponseCallback<ZHResponse<CircleResultBean>>() {
            override fun onSuccess(response: ZHResponse<CircleResultBean>?, type: Int) {
                handleListResponse(mode, this, response)
            }

            override fun onError(response: ZHResponse<CircleResultBean>?, type: Int) {
                updateViewForMode(mode)
            }
        })
    }

    fun loadNextPage(forumId: Long, page: String) {
        // With no stored action, this is a plain mode 1 request.
        val action = pendingAction
        var f = forumId
        val mark = page
        if (action == null) {
            requestPage(1, f, mark)
            return
        }
        val forumIdPending = action.forumId
        val threadId = action.threadId
        val isFullPostType = action.isFullPostType()
        val isLikeType = action.isLikeTypeSet()
        val isForumType = action.isForumTypeSet()
        // The values are copied out before clear, so the action runs at most once even if its
        // request fails.
        action.clear()
        when {
            // Checked first because it also needs a thread id; a type 3 action without one falls
            // through to a plain mode 1 request.
            isFullPostType -> {
                currentMode = 3
                view?.showLoading()
                model.loadFeedPage(f, mark, forumIdPending, threadId, object : SimpleResponseCallback<ZHResponse<CircleResultBean>>() {
                    override fun onSuccess(response: ZHResponse<CircleResultBean>?, type: Int) {
                        handleListResponse(3, this, response)
                    }

                    override fun onError(response: ZHResponse<CircleResultBean>?, type: Int) {
                        updateViewForMode(3)
                    }
                })
            }
            isLikeType || isForumType -> {
                currentMode = 3
                view?.showLoading()
                // isLikeType tells loadComments which of types 1 and 2 applies, so one call serves
                // both.
                model.loadComments(f, mark, forumIdPending, isLikeType, object : SimpleResponseCallback<ZHResponse<CircleResultBean>>() {
                    override fun onSuccess(response: ZHResponse<CircleResultBean>?, type: Int) {
                        handleListResponse(3, this, response)
                    }

                    override fun onError(response: ZHResponse<CircleResultBean>?, type: Int) {
                        updateViewForMode(3)
                    }
                })
            }
            else -> requestPage(1, f, mark)
        }
    }

    fun reloadFirstPage() {
        syncLoginState()
        requestPage(0, 0L, "")
    }

    fun onLoginChanged(loggedIn: Boolean) {
        setLoginState(loggedIn)
        // After login, any stored action is replayed. After logout it is discarded and the feed
        // reloads in mode 1.
        if (loggedIn) {
            loadNextPage(0L, "")
        } else {
            pendingAction?.clear()
            requestPage(1, 0L, "")
        }
    }

    fun requestPageWithMark(markValue: Long, mode: String) {
        requestPage(2, markValue, mode)
    }

    fun requestPageForBean(bean: BaseCircleItemBean<*>) {
        // In score mode the bean's scoreValue goes in the forumId slot with an empty page string;
        // otherwise 0 is passed with the bean's markValue as the page.
        if (isScoreMode()) {
            requestPageWithMark(bean.scoreValue, "")
        } else {
            requestPageWithMark(0L, bean.markValue)
        }
    }

    fun resetAndReload() {
        syncLoginState()
        pendingAction?.clear()
        requestPage(1, 0L, "")
    }

    fun startLogin() {
        val ctx = getContext() ?: return
        loginModel.clearSession(ctx)
    }

    fun checkLoginState() {
        val logged = loginModel.isLoggedIn()
        // Reacts only when the service disagrees with the cached state and the page is active;
        // onLoginChanged then updates the cache.
        if (isLoginStateSame(logged)) return
        val v = view ?: return
        if (!v.isPageActive) return
        onLoginChanged(logged)
    }

    fun setLoginState(logged: Boolean) {
        loggedIn = logged
    }

    fun trackTabEntry() {
        val appContext = getAppContext() ?: return
        val source = if (isScoreMode()) "shuyouquan" else "quanziGuanzhu"
        EventTracker.trackView(appContext, source, null, null)
    }

    fun onFollowEvent(event: TimedDurationEvent) {
        if (isNetworkUnavailable()) return
        // A count of 1 means followed and any other value means unfollowed; the event's duration
        // is passed as the first argument.
        val isFollow = event.count == 1
        view?.updateFollowState(event.duration, isFollow)
    }

    fun onForumEvent(index: IndexEvent) {
        if (isNetworkUnavailable()) return
        view?.onIndexChanged(index.index)
    }

    fun onLikeEvent(event: TimedCountEvent) {
        if (isNetworkUnavailable()) return
        val isLiked = event.count == 1
        view?.updateLikeState(event.timestamp, isLiked)
    }

    fun onCommentEvent(event: TimestampedEvent) {
        if (isNetworkUnavailable()) return
        // Events with a type of zero or less are ignored.
        if (event.type <= 0) return
        view?.onCommentCountChanged(event.type, event.timestamp)
    }

    fun updateFollowState(item: BaseCircleItemBean<*>, book: LikeFollowBean?) {
        // Only records while logged out. A post with isCircleHeadSculpture becomes type 1 and any
        // other post type 2; a LikeFollowItemBean maps the other way round, with isLikeCircle
        // giving type 2. A null book returns before clear, so the previous action is kept.
        if (loginModel.isLoggedIn()) return
        when {
            item is BasePostItemBean -> {
                val action = getPendingAction()
                action.clear()
                action.forumId = item.followId()
                if (item.isCircleHeadSculpture) {
                    action.setLikeType()
                } else {
                    action.setHeadType()
                }
            }
            item is LikeFollowItemBean -> {
                if (book == null) return
                val action = getPendingAction()
                action.clear()
                action.forumId = book.followId()
                if (item.isLikeCircle) {
                    action.setHeadType()
                } else {
                    action.setLikeType()
                }
            }
        }
    }

    fun updateHighQuaState(item: BaseCircleItemBean<*>, isAddCircle: Boolean) {
        if (loginModel.isLoggedIn()) return
        if (item !is BasePostItemBean) return
        val action = getPendingAction()
        // Cleared before the null check below, so a missing highQuaPost leaves an empty action
        // that replays as a plain page request.
        action.clear()
        if (isAddCircle) {
            val circleHighQuaBean = item.highQuaPost ?: return
            action.forumId = circleHighQuaBean.forumsId
            action.threadId = circleHighQuaBean.id
        } else {
            action.forumId = item.forumsId()
            action.threadId = item.threadId()
        }
        action.setFullPostType()
    }

    fun updateViewForMode(mode: Int) {
        // Resets the loading and header state after a failed or empty reply; mode 1 also hides the
        // load-more footer.
        when {
            isModeTwo(mode) -> view?.showHeaderEmpty()
            isModeOne(mode) -> {
                view?.hideLoadingMore()
                view?.resetLoadState()
            }
            isModeZero(mode) -> view?.resetLoadState()
            isModeThree(mode) -> view?.resetLoadState()
        }
    }

    fun handleListResponse(mode: Int, handler: SimpleResponseCallback<ZHResponse<CircleResultBean>>, response: ZHResponse<CircleResultBean>?) {
        // Drops replies whose mode is no longer current.
        if (isDifferentMode(mode)) return
        if (response == null) {
            updateViewForMode(mode)
            return
        }
        val isModeTwo = isModeTwo(mode)
        when {
            handler.isSuccess(response) -> {
                val result = response.result
                val list = if (result != null) {
                    analysisParams.buildItems(result, isModeTwo)
                } else {
                    null
                }
                if (list != null && list.size > 0) {
                    if (isModeTwo) {
                        view?.clearRefreshState()
                    } else if (isModeOne(mode)) {
                        view?.hideLoadingMore()
                    } else if (isModeThree(mode)) {
                        showResponseError(response)
                    }
                    view?.showFeedList(list, isModeTwo)
                } else {
                    // An empty result shows the empty state in mode 2 and load-complete in every
                    // other mode.
                    if (isModeTwo) {
                        view?.showEmptyState()
                    } else {
                        if (isModeOne(mode)) {
                            view?.hideLoadingMore()
                        } else if (isModeThree(mode)) {
                            showResponseError(response)
                        }
                        view?.showLoadComplete()
                    }
                }
            }
            handler.isUnauthorized(response) -> {
                when {
                    isModeTwo -> view?.clearRefreshState()
                    isModeOne(mode) -> view?.hideLoadingMore()
                }
                // An unauthorized reply clears the session through the account service and then
                // resets the view.
                startLogin()
                updateViewForMode(mode)
            }
            else -> {
                // Mode 0 failures show no message, only the reset.
                if (isModeOne(mode) || isModeTwo || isModeThree(mode)) {
                    showResponseError(response)
                }
                updateViewForMode(mode)
            }
        }
    }

    fun getAppContext(): Context? {
        val ctx = getContext()
        return ctx?.applicationContext ?: TelsaVoApp.mApp
    }

    fun getCurrentMode(): Int {
        return childPresenter.type
    }

    fun createDataLoader(ctx: Context): CircleClickListener {
        // The tracker gets 1 in score mode and 0 otherwise.
        return if (isScoreMode()) {
            CircleFeedTracker(1, ctx)
        } else {
            CircleFeedTracker(0, ctx)
        }
    }

    fun getPendingAction(): PendingAction {
        var action = pendingAction
        if (action == null) {
            action = PendingAction()
            pendingAction = action
        }
        return action
    }

    fun getCircleHelper(): ChapterItemStyler? {
        return ensureCircleHelper(getContext())
    }

    fun ensureCircleHelper(ctx: Context?): ChapterItemStyler? {
        // Cached after the first success. A null context returns null without caching, so a later
        // call that has a context still creates the helper.
        circleCache?.let { return it }
        ctx ?: return null
        val helper = ChapterItemStyler(ctx)
        circleCache = helper
        return helper
    }

    /**
     * Uses -1 in every field to mean unset. type 1 is like, 2 is head, 3 is full post. Every check
     * needs forumId set, and the full-post check also needs threadId.
     */
    class PendingAction {
        var forumId: Long = -1L
        var threadId: Long = -1L
        var type: Int = -1

        fun clear() {
            forumId = -1L
            threadId = -1L
            type = -1
        }

        fun isLikeTypeSet(): Boolean = type == 1 && forumId != -1L
        fun isForumTypeSet(): Boolean = type == 2 && forumId != -1L
        fun isFullPostType(): Boolean = type == 3 && forumId != -1L && threadId != -1L

        fun setLikeType() { type = 1 }
        fun setHeadType() { type = 2 }
        fun setFullPostType() { type = 3 }
    }
}
