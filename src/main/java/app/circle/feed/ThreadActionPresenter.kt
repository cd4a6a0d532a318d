/*
 * Drives a thread detail screen: it loads the thread and its circle through the model, keeps the
 * result cached there, and pushes list items, author data and counters to the view. Each action,
 * such as favorite, recommend, sticky, lock, gag, delete, report, upvote or follow, sends one
 * model request carrying the thread's forumsId, id and userId. Most String replies go through
 * handleReplyResponse into applyPostAction, keyed by an integer label. Handlers first check that
 * the cached thread still matches the one the request began with, then patch its fields and post
 * events through one shared EventPoster. One-shot flags read from the launching Intent steer only
 * the next detail load and are cleared once it uses them.
 */
package app.circle.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.account.session.AccountService
import app.account.session.EventPoster
import app.account.session.EventSink
import app.event.IndexEvent
import app.event.ItemEvent
import app.event.LuckyEvent
import app.event.PageEvent
import app.event.SelectedCommentEvent
import app.event.TimedCountEvent
import app.event.TimedDurationEvent
import app.event.TimestampedEvent
import app.event.UserGagEvent
import app.net.api.SimpleResponseCallback
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleActionDispatcher
import app.circle.detail.CircleClickListener
import app.circle.detail.CommentTypeHelper
import app.circle.detail.FeedPosition
import app.circle.detail.LockUpdateData
import app.circle.detail.ReuvUpdateData
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import app.comment.mention.MatchRequestBuilder
import reader.textcallback.ReaderActionListener
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import comment.input.model.PagingState
import app.startup.ChapterStateHelper
import account.Account
import app.util4.ClickUtils
import app.util4.TextViewUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.CommentDetailBean
import com.telsavo.reader.net.bean.ShareInitResponse
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.bean.WhiteAuthorityBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.PostReplyItemBean
import com.telsavo.reader.ui.comment.input.CommentInputView

/**
 * Most actions check guards in the same order before sending anything: a cached thread must exist,
 * then isBusy() must be false. Every view access goes through view?, so calls made while no view
 * is attached leave the UI untouched.
 */
class ThreadActionPresenter(model: CircleInteractionApi, iLoginModelPrams: AccountService) :
    BaseCirclePresenter2<CircleInteractionApi, CircleCommentView>(model) {
    /**
     * circleId and commentId name the thread to load, with -1 meaning not supplied; unlike
     * postThreadId and replyPostId, resetFlags never clears them, so reloads keep targeting the
     * same thread.
     */
    private var circleId: Long = -1
    private var commentId: Long = -1
    private var postThreadId: Long = -1
    private var replyPostId: Long = -1
    /**
     * reloadPending, postThreadId, replyPostId and initFocusType are inputs for
     * model.loadCircleItems. handleDetailResponse copies them and then calls resetFlags, which
     * clears the first three before the reply is even checked.
     */
    private var reloadPending = false
    private var showType = false
    /**
     * sendType is consumed by consumeSendType, which clears it on every call whatever it returns.
     */
    private var sendType = false
    private var initFocusType = -1
    private var isAnonymous = false
    /**
     * clickReplyPost is copied onto the first PostReplyItemBean of each loaded list. isAnonymous
     * is written separately by setClickReplyPostFlag and becomes the reply editor's keep-focus
     * option.
     */
    private var clickReplyPost = false
    /**
     * Each comment returned by the reply editor passes through resetType on this cache before the
     * view sees it.
     */
    private val threadCache = CommentTypeHelper()
    /**
     * showShare reads preEvent as the tracked location and then sets it to null, so only the first
     * tracked view after it is set reports it.
     */
    private var preEvent: String? = null
    /**
     * createHelper builds this on first use and then reuses it for the presenter's lifetime, even
     * when a different context is passed later.
     */
    private var helper: ChapterItemStyler? = null
    /**
     * Stays null until loadShareInit succeeds, and any failed or empty reply resets it to null;
     * the share dialog and share tracking both read it.
     */
    private var shareInit: ShareInitResponse? = null
    private var listener: CircleClickListener? = null
    /**
     * Lets the locationSet or showType branch in handleDetailResponse run only once, on the first
     * successful list load.
     */
    private var firstLoad = true
    /**
     * followAuthor sends an unfollow request only while this is true; following needs no such
     * flag.
     */
    private var followEnabled = false
    /**
     * Read from the Intent and passed both to the reply editor config and to the upvote result
     * display.
     */
    private var invokedWithTask = false

    val pageSize: Long = 48

    val loginParams: AccountService
    /**
     * eventBus and responseHandler are both built in init around the same EventPoster instance.
     */
    private val eventBus: EventSink
    private val responseHandler: CircleActionDispatcher

    /**
     * Prefers the application context of the view's activity and falls back to the app singleton
     * when there is no view or activity.
     */
    fun getContext(): Context? {
        val activity = view?.getActivity2()
        var ctx = if (activity != null) activity.getApplicationContext() else null
        if (ctx == null) ctx = TelsaVoApp.mApp
        return ctx
    }

    /**
     * The three entries format the same resource with 1, 3 and 7; their list indices 0, 1 and 2
     * line up with the modes onShareTypeClick hands to changeStatus.
     */
    fun getMenuTexts(activity: Activity): List<String> {
        val helper: ChapterItemStyler = createHelper(activity)
        return listOf(
            helper.formatString(R.string.circle_comment_style1, 1),
            helper.formatString(R.string.circle_comment_style1, 3),
            helper.formatString(R.string.circle_comment_style1, 7)
        )
    }

    fun isViewReady(): Boolean {
        return !isViewNull(view)
    }

    /**
     * Returns the cached helper, or builds and caches one from the view's activity; the result is
     * null only when there is neither a helper nor an activity.
     */
    fun getHelper(): ChapterItemStyler? {
        if (helper == null) {
            val activity = view?.getActivity2()
            if (activity == null) {
                return null
            }
            return createHelper(activity)
        }
        return helper
    }

    /**
     * Copies the text returned by the view's getCircleName. An empty or missing text shows a
     * different toast and puts nothing on the clipboard.
     */
    fun copyContent() {
        val activity: Activity = view?.getActivity2() ?: return
        val content = view?.getCircleName() ?: ""
        if (TextUtils.isEmpty(content)) {
            showToast(createHelper(activity).getStringRes(R.string.circle_comment_copy_mentions_less))
            return
        }
        showToast(createHelper(activity).getStringRes(R.string.circle_comment_copy))
        ClickUtils.copyToClipboard(activity, content)
    }

    fun createHelper(activity: Context): ChapterItemStyler {
        // The first context passed in wins; later calls return the same helper and ignore their
        // argument.
        helper = if (helper != null) helper else ChapterItemStyler(activity)
        return helper!!
    }

    /**
     * Needs a cached forum, a cached thread and a view that is not busy before it calls the view's
     * onRefreshComplete.
     */
    fun openReplyInput() {
        if (getForum() == null) {
            return
        }
        if (getThread() == null) {
            return
        }
        if (isBusy()) {
            return
        }
        view?.onRefreshComplete()
    }

    /**
     * A busy view skips the request and leaves shareInit as it was. Otherwise an error callback
     * clears shareInit and any reply goes to handleShareInitResponse.
     */
    fun loadShareInit() {
        if (isBusy()) {
            return
        }
        model.loadShareInfo(
            circleId,
            commentId,
            object : SimpleResponseCallback<ZHResponse<ShareInitResponse>>() {
                override fun onError(response: ZHResponse<ShareInitResponse>?, code: Int) {
                    clearShareInit()
                }

                override fun onSuccess(response: ZHResponse<ShareInitResponse>?, code: Int) {
                    handleShareInitResponse(this, response)
                }
            })
    }

    /**
     * Logged-out users are sent to requireLogin first. A favorited thread (favStatus 1) takes
     * label 4, whose success sets favStatus 0; otherwise label 3 sets it to 1. The flag changes
     * only when the server reply arrives.
     */
    fun toggleFavorite() {
        if (loginParams.isLoggedOut()) {
            requireLogin()
            return
        }
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        if (isFavorited(c)) {
            model.reportPost(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(4)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 4)
                }
            })
        } else {
            model.hidePost(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(3)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 3)
                }
            })
        }
    }

    /**
     * Reads through the model's cached detail, so every caller sees the thread from the last
     * successful load, or null after resetState.
     */
    fun getThread(): CommentBean? {
        val detail: CommentDetailBean? = getThreadDetail()
        return detail?.thread
    }

    /**
     * Only a thread whose author is already gagged (speakForbid 1) sends a request here; label 13
     * clears the flag and posts UserGagEvent with 0. Otherwise the view's showEmpty is called, and
     * gagging itself goes through changeStatus with label 12. The busy check applies only to the
     * request branch.
     */
    fun toggleSpeakForbid() {
        val c: CommentBean = getThread() ?: return
        if (isSpeakForbidden(c)) {
            if (isBusy()) {
                return
            }
            model.collectPost(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(13)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 13)
                }
            })
        } else {
            view?.showEmpty()
        }
    }

    /**
     * These status checks treat null as false and only the value 1 as set, so any other value,
     * such as 2, reads as not set.
     */
    fun isLocked(c: CommentBean?): Boolean {
        return c != null && c.lockStatus == 1
    }

    fun getThreadDetail(): CommentDetailBean? {
        return model.getCachedCommentDetail()
    }

    fun isSticky(c: CommentBean?): Boolean {
        return c != null && c.sticky == 1
    }

    fun isFavorited(c: CommentBean?): Boolean {
        return c != null && c.favStatus == 1
    }

    fun isSpeakForbidden(c: CommentBean?): Boolean {
        return c != null && c.speakForbid == 1
    }

    /**
     * rsuv 1 leads to label 7, which clears rsuv and posts PageEvent(1); otherwise label 6 sets
     * rsuv to 1 and posts a PageEvent built with no argument. Both push a ReuvUpdateData to the
     * view.
     */
    fun toggleRecommended() {
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        if (isRecommended(c)) {
            model.blockUser(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(7)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 7)
                }
            })
        } else {
            model.voteItem(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(6)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 6)
                }
            })
        }
    }

    /**
     * Clears the session through the account service using the view's activity; without an
     * activity it does nothing.
     */
    fun requireLogin() {
        val activity: Activity = getActivity(view?.getActivity2()) ?: return
        loginParams.clearSession(activity)
    }

    fun isRecommended(c: CommentBean?): Boolean {
        return c != null && c.rsuv == 1
    }

    /**
     * lockStatus 1 sends label 15, which sets it to 0; otherwise label 14 sets it to 1. Both
     * labels push a LockUpdateData with the new value to the view.
     */
    fun toggleLock() {
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        if (isLocked(c)) {
            model.unlikePost(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(15)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 15)
                }
            })
        } else {
            model.likePost(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(14)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 14)
                }
            })
        }
    }

    /**
     * With no view attached this returns false, so the guards that rely on it pass.
     */
    fun isBusy(): Boolean {
        return view?.isDetailShowing() ?: false
    }

    /**
     * After the login and busy guards its only effect is the view's hideProgress call.
     */
    fun onCommentClick() {
        if (loginParams.isLoggedOut()) {
            requireLogin()
            return
        }
        if (isBusy()) {
            return
        }
        view?.hideProgress()
    }

    /**
     * Loads the detail with the progress flag off but trackView on, so a detail-view event is
     * tracked once the busy path, the error path or the success path has run.
     */
    fun refreshAll() {
        loadWhiteAuthority()
        loadDetailWithFlags(false, true)
    }

    /**
     * sticky 1 sends label 9, which sets sticky 0 and marks a matching top item not sticky;
     * otherwise label 8 sets sticky 1. A sticky value of 2 counts as not sticky here, yet picks
     * menu type 101 for leaders in buildMenu.
     */
    fun toggleSticky() {
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        if (isSticky(c)) {
            model.replyComment(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(9)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 9)
                }
            })
        } else {
            model.unblockUser(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(8)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 8)
                }
            })
        }
    }

    /**
     * After reading, the one-shot extras are written back to their defaults, so a later call with
     * the same Intent does not replay the jump, focus or send request. circleId, commentId,
     * preEvent and invokedWithTask stay in the Intent and are read again.
     */
    fun readIntentExtras(intent: Intent?) {
        if (null != intent) {
            setCircleId(intent.getLongExtra("circleId", -1))
            setCommentId(intent.getLongExtra("commentId", -1))
            setPostThreadId(intent.getLongExtra("postThreadId", -1))
            setReplyPostId(intent.getLongExtra("replyPostId", -1))
            // The isLocationEnabled extra feeds reloadPending, which later reaches loadCircleItems
            // as locationSet.
            setReloadPending(intent.getBooleanExtra("isLocationEnabled", false))
            setShowType(intent.getBooleanExtra("showType", false))
            setSendType(intent.getBooleanExtra("sendType", false))
            setInitFocusType(intent.getIntExtra("initFocusType", -1))
            setPreEvent(intent.getStringExtra("preEvent"))
            invokedWithTask = intent.getBooleanExtra("invokedWithTask", false)
            setClickReplyPost2(intent.getBooleanExtra("isClickReplyPost", false))
            intent.putExtra("postThreadId", -1L)
            intent.putExtra("replyPostId", -1L)
            intent.putExtra("isLocationEnabled", false)
            intent.putExtra("showType", false)
            intent.putExtra("sendType", false)
            intent.putExtra("initFocusType", -1)
            intent.putExtra("isClickReplyPost", false)
        }
    }

    /**
     * Drops the model's cached detail, so getThread and getForum return null afterwards, and
     * blanks the author and counter views.
     */
    fun resetState() {
        model.setCommentDetail(null)
        bindAuthor(null)
        refreshCounts(null)
    }

    /**
     * Null is never locked; otherwise TextViewUtils.showReviewingToastIfNeeded decides from
     * opStatus, and every caller returns early when it answers true.
     */
    fun isOperationLocked(bean: CommentBean?): Boolean {
        return bean != null && TextViewUtils.showReviewingToastIfNeeded(bean.opStatus)
    }

    /**
     * The PagingState fields carry the counters: pageNumber is postNum, hasMore is the upvote
     * state, and totalCount is upvoteNum. null clears the counters.
     */
    fun refreshCounts(bean: CommentBean?) {
        if (null == bean) {
            view?.setListener(PagingState())
        } else {
            val s = PagingState()
            // For postNum 12, upvote 1 and upvoteNum 30 the view gets pageNumber 12, hasMore true
            // and totalCount 30.
            s.pageNumber = bean.postNum
            s.hasMore = isUpvoted(bean)
            s.totalCount = bean.upvoteNum
            view?.setListener(s)
        }
    }

    /**
     * Runs when the detail load fails: it clears cached state, shows progress only if asked,
     * completes loading and drops the one-shot flags.
     */
    private fun refreshAfterPost(showProgress: Boolean) {
        resetState()
        if (showProgress) {
            view?.showProgress()
        }
        view?.onLoadComplete()
        resetFlags()
    }

    fun onMessageDeleted() {
        reloadDetail()
    }

    /**
     * Passes the author's follow state to setRefreshing, the nickname to showToast and the avatar
     * and frame URLs to showDialog. Null passes false and empty strings, so an earlier author's
     * data is cleared.
     */
    fun bindAuthor(bean: CommentBean?) {
        if (null == bean) {
            view?.setRefreshing(false)
            view?.showToast("")
            view?.showDialog("", "")
        } else {
            view?.setRefreshing(isFollowed(bean))
            view?.showToast(
                if (TextUtils.isEmpty(bean.nickName)) "" else bean.nickName
            )
            view?.showDialog(
                if (TextUtils.isEmpty(bean.userImgUrl)) "" else bean.userImgUrl,
                bean.avatarFrameUrl
            )
        }
    }

    /**
     * Reloads with progress and repeats the white-authority check, which itself does nothing while
     * logged out.
     */
    fun onLoginEvent(event: ItemEvent) {
        reloadDetail()
        loadWhiteAuthority()
    }

    /**
     * Adjusts the cached count locally and clamps it at zero: postNum 2 with delta -5 gives max(0,
     * -3) = 0. A zero delta or a missing thread does nothing, and no request is sent.
     */
    fun updatePostNum(delta: Long) {
        if (delta == 0L) {
            return
        }
        val c: CommentBean = getThread() ?: return
        c.postNum = Math.max(0L, c.postNum + delta)
        refreshCounts(c)
    }

    /**
     * The event's duration field is compared with the forum id and its count is read as following
     * when it equals 1; events for another forum are ignored.
     */
    fun onForumEvent(event: TimedDurationEvent) {
        val bean: CircleBean = getForum() ?: return
        if (bean.id != event.duration) {
            return
        }
        val following: Boolean = event.count == 1
        view?.updateFavState(event.duration, following)
    }

    /**
     * Page 1 is the value that applyPostAction posts for labels 7, 8, 9, 14 and 15.
     */
    fun onPageEvent(event: PageEvent) {
        // Page events with page 1 do not reload the detail.
        if (event.page == 1) {
            return
        }
        reloadDetail()
    }

    /**
     * Every kind other than KIND_IGNORED reloads the detail with progress.
     */
    fun onTimedStatusChanged(event: LuckyEvent) {
        if (event.kind == LuckyEvent.KIND_IGNORED) {
            return
        }
        reloadDetail()
    }

    /**
     * Forwards the event index to the view's onCommentDeleted as a long.
     */
    fun onCommentAddedEvent(event: IndexEvent) {
        view?.onCommentDeleted(event.index.toLong())
    }

    /**
     * Only a positive type value is forwarded, together with the event timestamp.
     */
    fun onCommentCountChanged(event: TimestampedEvent) {
        val delta: Int = event.getType()
        if (delta <= 0) {
            return
        }
        view?.updateCommentStatus(delta, event.getTimestamp())
    }

    /**
     * An event user id of -1 is ignored, as is any event while no thread is cached. The cached
     * speakForbid changes only when the thread author matches and the value differs, but the view
     * hears every user's new state through FeedPosition.
     */
    fun onUserGaggedStatusChanged(event: UserGagEvent) {
        val userId: Long = event.getEventUserId()
        if (userId == -1L) {
            return
        }
        val detail: CommentDetailBean = getThreadDetail() ?: return
        val c: CommentBean = detail.thread ?: return
        val temp: Int = event.getEventPayload()
        if (detail.thread.userId == userId && temp != c.speakForbid) {
            c.speakForbid = temp
        }
        view?.showMenu(FeedPosition(userId, temp))
    }

    /**
     * Here the timestamp field carries a user id and count 1 means followed. Status 2 is written
     * for followed and 1 for not followed, matching isFollowed. The header refreshes only on a
     * real change, while updateLikeState is called for every event naming the author.
     */
    fun onUserFollowedStatusChanged(event: TimedCountEvent) {
        val c: CommentBean = getThread() ?: return
        if (event.getTimestamp() == -1L) {
            return
        }
        if (event.getTimestamp() != c.userId) {
            return
        }
        val expectedFollowState = event.getCount() == 1
        if (isFollowed(c) != expectedFollowState) {
            if (expectedFollowState) {
                c.currentFollowUserStatus = 2L
            } else {
                c.currentFollowUserStatus = 1L
            }
            view?.setRefreshing(isFollowed(c))
        }
        view?.updateLikeState(event.getTimestamp(), expectedFollowState)
    }

    /**
     * Either leader flag sends delete through the forum-level request and gives buildMenu the
     * leader menu types.
     */
    fun isLeader(bean: CircleBean?): Boolean {
        return bean != null && bean.currLeaderStatus == 1
    }

    fun isSuperLeader(bean: CircleBean?): Boolean {
        return bean != null && bean.currSuperLeaderStatus == 1
    }

    /**
     * Position 0 holds the thread's own post item; anything else there yields null, which
     * suppresses the click-listener notifications.
     */
    fun getCurrentPost(): BasePostItemBean? {
        val item = view?.getCircleItem(0)
        return if (item is BasePostItemBean) {
            item
        } else null
    }

    /**
     * One-shot: the flag is cleared on every call, so a second call returns false. It returns true
     * only for a logged-in user whose sendType was set.
     */
    fun consumeSendType(): Boolean {
        if (loginParams.isLoggedIn() && sendType) {
            sendType = false
            return true
        }
        sendType = false
        return false
    }

    /**
     * Builds a reply draft aimed at the thread and hands the resulting input config to the view.
     * Threads under review stop through isOperationLocked, and locked threads stop with a toast.
     */
    fun openReplyEditor(mode: Int) {
        val detail: CommentDetailBean = getThreadDetail() ?: return
        val thread: CommentBean = detail.thread ?: return
        if (isOperationLocked(thread)) {
            return
        }
        if (isLocked(thread)) {
            showToast(getHelper()?.getStringRes(R.string.circle_comment_lock_detail) ?: "")
            return
        }
        val draft = CommentDraft()
        draft.replyType = 4
        draft.commentId = thread.forumsId
        // The forum title and bookId fall back to an empty string and -1 when the cached detail
        // has no forum.
        draft.extra = detail.forum?.title ?: ""
        draft.bookId = detail.forum?.bookId ?: -1L
        draft.content = ""
        draft.chapterId = thread.chapterId
        draft.userName = ""
        draft.styleId = CommentInputView.MODE_FIRST
        draft.position = -1
        draft.level = 0
        draft.status = 1
        draft.timestamp = thread.id
        draft.parentId = thread.id
        draft.imageUrl = thread.nickName ?: ""
        draft.updateTime = thread.beRepliedUserId
        // sendState is derived from the chapter state of the thread's chapterId and redPacketId.
        draft.sendState = ChapterStateHelper.getChapterState(thread.chapterId, thread.redPacketId)
        val activity: Activity = view?.getActivity2() ?: return
        val builder = MatchRequestBuilder()
        builder.setLimit(1)
        builder.setParams(draft)
        builder.setMode(mode)
        builder.setEnabled(true)
        // isAnonymous, written by setClickReplyPostFlag, becomes the keep-focus option.
        builder.setKeepFocus(isAnonymous)
        builder.setCallback(object : ReaderActionListener {
            // Only results carrying a comment reach the view, after resetType on the thread cache;
            // the other listener methods have empty bodies.
            override fun onItemSelected(result: CommentPublishArgs) {
                val resultBean: CommentBean? = result.comment
                if (resultBean != null) {
                    getThreadCache().resetType(resultBean)
                    val v: ReaderActionListener? = view
                    v?.onItemSelected(result)
                }
            }

            override fun onRefresh() {}
            override fun onPageSelected(index: Int) {}
            override fun onItemClicked(publishData: CommentPublishData) {}
            override fun onSpanSelected(draft: CommentDraft) {}
        })
        // A null config ends the method without touching the view, just as a missing activity
        // above stops before the builder is created.
        val cc: InputConfig = builder.create(activity, null) ?: return
        cc.setCancelled(invokedWithTask)
        view?.removeItem(cc)
    }

    /**
     * Leaders and super leaders use deleteCommentForum with label 10; others use model.delete with
     * label 1. Both labels refresh the view, post SelectedCommentEvent and show the server text,
     * so the two paths end the same way.
     */
    fun delete() {
        val circle: CircleBean = getForum() ?: return
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        if (isLeader(circle) || isSuperLeader(circle)) {
            model.deleteCommentForum(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(10)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 10)
                }
            })
        } else {
            model.delete(c.forumsId, c.id, c.userId, object :
                SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(1)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 1)
                }
            })
        }
    }

    /**
     * Reloads with showProgress true and without tracking a detail view.
     */
    fun reloadDetail() {
        refreshList(true)
    }

    /**
     * A null thread is not locked, so with no thread the dialog is skipped but the share click is
     * still tracked.
     */
    fun share() {
        val c: CommentBean? = getThread()
        if (isOperationLocked(c)) {
            return
        }
        showThreadInfo(c)
        shareThread()
    }

    fun showThreadInfo(bean: CommentBean?) {
        if (bean == null) {
            return
        }
        view?.showShareDialog(bean, shareInit)
    }

    /**
     * Without a cached share init the event reports bookId 0 and an empty book name.
     */
    fun shareThread() {
        val context = getContext() ?: return
        var bookId = 0
        var bookName = ""
        val shareInit = this.shareInit
        if (shareInit != null) {
            bookId = shareInit.gbId
            val safeBookName = shareInit.gbName
            bookName = if (safeBookName != null) safeBookName else ""
        }
        EventTracker.trackGiftShareButtonClick(context, "quanziThreadDetail", "", bookId, bookName)
    }

    fun setClickReplyPost2(clickReplyPost: Boolean) {
        this.clickReplyPost = clickReplyPost
    }

    fun getClickReplyPost(): Boolean {
        return clickReplyPost
    }

    /**
     * Writes isAnonymous, which openReplyEditor passes on as the keep-focus option.
     */
    fun setClickReplyPostFlag(clickReplyPost: Boolean) {
        this.isAnonymous = clickReplyPost
    }

    fun setCircleId(circleId: Long) {
        this.circleId = circleId
    }

    fun setCommentId(commentId: Long) {
        this.commentId = commentId
    }

    /**
     * Returns false when no thread is cached, and true with a toast when the thread is locked.
     */
    fun checkLockedAndToast(): Boolean {
        val c: CommentBean = getThread() ?: return false
        if (isLocked(c)) {
            showToast(getHelper()?.getStringRes(R.string.circle_comment_lock_detail) ?: "")
            return true
        }
        return false
    }

    fun setPostThreadId(postThreadId: Long) {
        this.postThreadId = postThreadId
    }

    fun setReplyPostId(replyPostId: Long) {
        this.replyPostId = replyPostId
    }

    fun setReloadPending(locationSet: Boolean) {
        reloadPending = locationSet
    }

    fun setShowType(showType: Boolean) {
        this.showType = showType
    }

    fun setSendType(sendType: Boolean) {
        this.sendType = sendType
    }

    fun setInitFocusType(type: Int) {
        initFocusType = type
    }

    /**
     * initFocusType, showType and sendType are left alone here; sendType is cleared only by
     * consumeSendType.
     */
    fun resetFlags() {
        reloadPending = false
        postThreadId = -1
        replyPostId = -1
    }

    fun setListener(listener: CircleClickListener?) {
        this.listener = listener
    }

    fun getForum(): CircleBean? {
        val detail: CommentDetailBean? = getThreadDetail()
        return detail?.forum
    }

    /**
     * Skips the listener when either argument is null or no listener has been set.
     */
    fun notifyPostAction(bindView: BasePostItemBean?, action: String?) {
        listener?.onPostClick(bindView ?: return, action ?: return)
    }

    fun onAuthorClick() {
        val c: CommentBean = getThread() ?: return
        openPersonalHome(view?.getActivity2(), c.userId)
    }

    /**
     * Opens the author's home first, then reports personalHomePage only when a post item heads the
     * list.
     */
    fun onAuthorTap() {
        onAuthorClick()
        val currentPost: BasePostItemBean = getCurrentPost() ?: return
        notifyPostAction(currentPost, "personalHomePage")
    }

    /**
     * The follow or unfollow request is sent first; the followShuyou report follows only when a
     * post item heads the list.
     */
    fun onFollowShuyouClick() {
        val c: CommentBean? = getThread()
        followAuthor(c)
        val currentPost: BasePostItemBean = getCurrentPost() ?: return
        notifyPostAction(currentPost, "followShuyou")
    }

    /**
     * Followed authors are unfollowed through model.loadWhiteAuthority, and only while
     * followEnabled is true; others are followed through model.deleteCircleItem. Error replies are
     * ignored, and cached state changes only in the success handlers.
     */
    fun followAuthor(c: CommentBean?) {
        if (c == null) {
            return
        }
        val userId: Long = c.userId
        if (isFollowed(c)) {
            if (!followEnabled) {
                return
            }
            model.loadWhiteAuthority(
                userId,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                        handleUnfollowResponse(this, response, c, userId)
                    }

                    override fun onError(response: ZHResponse<String>?, code: Int) {}
                })
        } else {
            model.deleteCircleItem(
                userId,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                        handleFollowResponse(this, response, c, userId)
                    }

                    override fun onError(response: ZHResponse<String>?, code: Int) {}
                })
        }
    }

    fun isFollowed(c: CommentBean?): Boolean {
        return c != null && c.currentFollowUserStatus == 2L
    }

    /**
     * Upvotes or cancels, then reports the matching action to the click listener when a post item
     * heads the list.
     */
    fun onUpvoteClick() {
        val bindView: BasePostItemBean?
        val c: CommentBean? = getThread()
        if (isOperationLocked(c)) {
            return
        }
        upvoteThread(c)
        bindView = getCurrentPost()
        if (bindView == null) {
            return
        }
        // The upvote flag is changed only by the response handlers, so this reads the state they
        // last left: a thread currently upvoted reports offdianzan, otherwise dianzan.
        if (isUpvoted(c)) {
            notifyPostAction(bindView, "offdianzan")
        } else {
            notifyPostAction(bindView, "dianzan")
        }
    }

    /**
     * Upvoted threads are cancelled through model.loadPostDetail, others upvoted through
     * upVoteComment; error replies are ignored in both cases.
     */
    fun upvoteThread(c: CommentBean?) {
        if (c == null) {
            return
        }
        if (isUpvoted(c)) {
            model.loadPostDetail(
                c.forumsId,
                c.id,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                        handleUpvoteCancelResponse(this, response, c)
                    }

                    override fun onError(response: ZHResponse<String>?, code: Int) {}
                })
        } else {
            model.upVoteComment(
                c.forumsId,
                c.id,
                object :
                    SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {
                    override fun onSuccess(response: ZHResponse<UpVoteReturnBean>?, code: Int) {
                        handleUpvoteResponse(this, response, c)
                    }

                    override fun onError(response: ZHResponse<UpVoteReturnBean>?, code: Int) {}
                })
        }
    }

    fun isUpvoted(c: CommentBean?): Boolean {
        return c != null && c.upvote == 1
    }

    fun getEventBus(): EventSink {
        return eventBus
    }

    fun getThreadCache(): CommentTypeHelper {
        return threadCache
    }

    /**
     * When the view's onItemChecked(2, true) returns true the editor is not opened, but the
     * comment action is still reported.
     */
    fun onCommentOrderClick(mode: Int) {
        val c: CommentBean? = getThread()
        if (isOperationLocked(c)) {
            return
        }
        val bindView: BasePostItemBean? = getCurrentPost()
        if (view?.onItemChecked(2, true) ?: false) {
            if (bindView != null) {
                notifyPostAction(bindView, "comment")
            }
            return
        }
        openReplyEditor(mode)
        if (bindView != null) {
            notifyPostAction(bindView, "comment")
        }
    }

    /**
     * Maps the menu index to a mode: 0 gives 1, 1 gives 3 and 2 gives 7, matching getMenuTexts;
     * any other index does nothing.
     */
    fun onShareTypeClick(type: Int) {
        when (type) {
            0 -> changeStatus(1)
            1 -> changeStatus(3)
            2 -> changeStatus(7)
        }
    }

    fun onPersonalHomeMenuClick() {
        onAvatarClick()
        val currentPost: BasePostItemBean? = getCurrentPost()
        if (currentPost == null) {
            return
        }
        notifyPostAction(currentPost, "personalHomePage")
    }

    fun onAvatarClick() {
        val c: CommentBean = getThread() ?: return
        openPersonalHome(view?.getActivity2(), c.userId)
    }

    /**
     * The menu is built before the more action is reported, and the report needs a post item at
     * position 0.
     */
    fun onMoreClick() {
        val detail: CommentDetailBean = getThreadDetail() ?: return
        if (isOperationLocked(detail.thread)) {
            return
        }
        buildMenu(detail)
        val currentPost: BasePostItemBean? = getCurrentPost()
        if (currentPost == null) {
            return
        }
        notifyPostAction(currentPost, "more")
    }

    /**
     * True when no thread is cached. Otherwise true only for status 1, the value the unfollow
     * handler writes, so an author with status 2 gives false.
     */
    val isFollowingAuthor: Boolean
        get() {
            getThread() ?: return true
            val status: Long = getThread()?.currentFollowUserStatus ?: 2L
            return status == 1L
        }

    fun refreshList(showProgress: Boolean) {
        loadDetailWithFlags(showProgress, false)
    }

    private fun clearShareInit() {
        shareInit = null
    }

    /**
     * Uses the stored circleId and commentId, which come from readIntentExtras or the setters.
     */
    fun loadDetailWithFlags(
        showProgress: Boolean,
        trackView: Boolean
    ) {
        loadDetail(circleId, commentId, showProgress, trackView)
    }

    /**
     * While busy no request is sent: progress may be shown, the view's onBackPressed runs and
     * tracking still happens. Otherwise, without showProgress the view's dialog is dismissed
     * first. trackView is honoured on the busy, error and success paths alike.
     */
    fun loadDetail(
        bookAuthorId: Long,
        likeType: Long,
        showProgress: Boolean,
        trackView: Boolean
    ) {
        if (isBusy()) {
            if (showProgress) {
                view?.showProgress()
            }
            view?.onBackPressed()
            showShare(trackView)
            return
        }
        if (!showProgress) {
            view?.dismissDialog()
        }
        model.loadCommentDetail(
            bookAuthorId, likeType,
            object :
                SimpleResponseCallback<ZHResponse<CommentDetailBean>>() {
                override fun onError(response: ZHResponse<CommentDetailBean>?, code: Int) {
                    refreshAfterPost(showProgress)
                    showShare(trackView)
                }

                override fun onSuccess(response: ZHResponse<CommentDetailBean>?, code: Int) {
                    handleDetailResponse(
                        this,
                        response,
                        bookAuthorId,
                        likeType,
                        showProgress
                    )
                    showShare(trackView)
                }
            })
    }

    /**
     * Skipped while logged out or busy; the callback ignores both outcomes.
     */
    fun loadWhiteAuthority() {
        if (loginParams.isLoggedOut()) {
            return
        }
        if (isBusy()) {
            return
        }
        model.checkWhiteAuthority(WhiteAuthorityCallback())
    }

    /**
     * Builds the thread-detail view event from the cached detail, falling back to the stored ids
     * when nothing is cached. A thread with id 55, recThreadType 0, postNum 4, upvoteNum 9 and
     * upvote 1 reports topId 55, entranceType 1, then 4, 9 and true.
     */
    private fun showShare(need: Boolean) {
        if (!need) {
            return
        }
        val context = getContext() ?: return
        var bookId = 0L
        val detail: CommentDetailBean? = getThreadDetail()
        if (detail != null && detail.forum != null) {
            bookId = detail.forum.bookId
        }
        val c: CommentBean? = detail?.thread
        val circle: CircleBean? = detail?.forum
        val circleIdText: String
        val circleName: String
        if (circle == null) {
            circleIdText = circleId.toString()
            circleName = ""
        } else {
            circleIdText = circle.id.toString()
            circleName = circle.title ?: ""
        }
        val entranceType: String
        val topId: String
        val upPostNum: Long
        val upTotal: Long
        val upstate: Boolean
        val location: String
        if (c == null) {
            topId = commentId.toString()
            upTotal = 0L
            upstate = false
            location = ""
            upPostNum = upTotal
            entranceType = ""
        } else {
            topId = c.id.toString()
            entranceType = if (c.recThreadType == 0) "1" else "2"
            upPostNum = c.postNum
            upTotal = c.upvoteNum
            upstate = c.upvote == 1
            location = preEvent ?: ""
        }
        // preEvent is cleared even when no thread is cached, so a location is reported at most
        // once.
        preEvent = null
        EventTracker.trackQuanziThreadDetailView(
            context,
            topId,
            circleIdText,
            circleName,
            entranceType,
            upPostNum,
            upTotal,
            upstate,
            location,
            bookId
        )
    }

    /**
     * Turns a detail reply into cached state and list items, or into one of several error displays
     * chosen by the reply's kind.
     */
    private fun handleDetailResponse(
        callback: SimpleResponseCallback<ZHResponse<CommentDetailBean>>,
        response: ZHResponse<CommentDetailBean>?,
        bookAuthorId: Long,
        likeType: Long,
        showProgress: Boolean
    ) {
        if (showProgress) {
            view?.showProgress()
        }
        // The one-shot flags are copied before resetFlags, so they reach loadCircleItems once and
        // are dropped even when this reply is an error or null.
        val postThreadId: Long = postThreadId
        val replyPostId: Long = replyPostId
        val locationSet: Boolean = reloadPending
        val focusEdit: Int = initFocusType
        resetFlags()
        if (response == null) {
            return
        }
        if (callback.isSuccess(response)) {
            val detail: CommentDetailBean? = response.result
            // A result with neither forum nor post counts as empty: cached state is cleared and
            // the view is told the load finished.
            if (detail == null || detail.forum == null && detail.post == null) {
                resetState()
                view?.onLoadFinished()
                return
            }
            // The detail is cached before items are built, so loadCircleItems and later getThread
            // calls see the new data.
            model.setCommentDetail(detail)
            val items = model.loadCircleItems(
                bookAuthorId,
                likeType,
                postThreadId,
                replyPostId,
                locationSet,
                focusEdit
            )
            // An empty item list returns before the author and counters are bound, leaving those
            // views as they were.
            if (items == null || items.size <= 0) {
                return
            }
            // Only the first PostReplyItemBean in the list receives the clickReplyPost flag.
            for (item in items) {
                if (item is PostReplyItemBean) {
                    item.isClickReplyPost = getClickReplyPost()
                    break
                }
            }
            view?.setCircleItems(items)
            // On the first load that asked to jump or show a type, updateCommentCount receives
            // consumeSendType's result; otherwise a pending sendType leads to showNetError. Either
            // way the flag ends up cleared.
            if ((locationSet || showType) && firstLoad) {
                firstLoad = false
                view?.updateCommentCount(2, 0, consumeSendType())
            } else if (consumeSendType()) {
                view?.showNetError()
            }
            bindAuthor(detail.thread)
            refreshCounts(detail.thread)
            return
        }
        // Error kinds are sorted in turn: unauthorized asks for login, not implemented and bad
        // gateway clear state and finish loading, service unavailable hides loading, and timeout
        // calls onTerminate. Anything else shows the error and runs the failure refresh.
        if (callback.isUnauthorized(response)) {
            requireLogin()
            return
        }
        if (callback.isNotImplemented(response)) {
            resetState()
            view?.onLoadFinished()
            return
        }
        if (callback.isBadGateway(response)) {
            resetState()
            view?.onLoadFinished()
            return
        }
        if (callback.isServiceUnavailable(response)) {
            resetState()
            view?.hideLoading()
            return
        }
        if (callback.isTimeoutError(response)) {
            resetState()
            view?.onTerminate()
            return
        }
        showResponseError(response)
        refreshAfterPost(showProgress)
    }

    /**
     * Drops the reply when the cached thread is gone or is not the one the upvote began with,
     * matched by identity or by equal forumsId, id and userId.
     */
    private fun handleUpvoteResponse(
        callback: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>,
        response: ZHResponse<UpVoteReturnBean>?,
        c: CommentBean
    ) {
        val detail: CommentDetailBean? = getThreadDetail()
        val thread: CommentBean = detail?.thread ?: return
        if (!(thread == c || thread.forumsId == c.forumsId && thread.id == c.id && thread.userId == c.userId)) {
            return
        }
        if (response == null) {
            return
        }
        if (callback.isSuccess(response)) {
            val toastOwner: Activity? = view?.getActivity2()
            val compatActivity: FragmentActivity? =
                if (toastOwner is FragmentActivity) toastOwner else null
            // A FragmentActivity lets the dispatcher show the result with its fragment manager and
            // the invokedWithTask flag; any other activity, or none, gets the plain variant.
            if (compatActivity != null) {
                responseHandler.showUpvoteResultWithTask(
                    response,
                    invokedWithTask,
                    compatActivity.getSupportFragmentManager()
                )
            } else {
                responseHandler.showUpvoteResult(response)
            }
            // An already upvoted thread keeps its count, so a repeated success does not add twice.
            // Otherwise upvoteNum 0 becomes max(1, 1) = 1 and 5 becomes 6.
            if (isUpvoted(thread)) {
                return
            }
            thread.upvote = 1
            thread.upvoteNum = Math.max(1L, thread.upvoteNum + 1L)
            refreshCounts(thread)
            return
        }
        if (callback.isUnauthorized(response)) {
            requireLogin()
            return
        }
        // Internal and bad-gateway errors show the result's toast text in two different ways;
        // other failures use the shared error display.
        if (callback.isInternalError(response)) {
            showToast(response.result?.toast)
            return
        }
        if (callback.isBadGateway(response)) {
            view?.showMessage(response.result?.toast ?: "")
            return
        }
        showResponseError(response)
    }

    /**
     * Uses the same stale-reply matching as the upvote handler before changing anything.
     */
    private fun handleUpvoteCancelResponse(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?, c: CommentBean
    ) {
        val detail: CommentDetailBean? = getThreadDetail()
        val thread: CommentBean = detail?.thread ?: return
        if (!(thread == c || thread.forumsId == c.forumsId && thread.id == c.id && thread.userId == c.userId)) {
            return
        }
        if (response == null) {
            return
        }
        if (callback.isSuccess(response)) {
            responseHandler.showToast(response.result)
            if (!isUpvoted(thread)) {
                return
            }
            // upvoteNum 1 becomes 0, and 0 stays 0 through max(0, -1).
            thread.upvote = 0
            thread.upvoteNum = Math.max(0L, thread.upvoteNum - 1L)
            refreshCounts(thread)
            return
        }
        if (callback.isUnauthorized(response)) {
            requireLogin()
            return
        }
        if (callback.isInternalError(response)) {
            showToast(response.result)
            return
        }
        if (callback.isBadGateway(response)) {
            view?.showMessage(response.result ?: "")
            return
        }
        showResponseError(response)
    }

    /**
     * Needs a logged-in user, a cached forum and thread, and an idle view; success under label 2
     * only shows the server text.
     */
    fun reportThread() {
        if (loginParams.isLoggedOut()) {
            requireLogin()
            return
        }
        if (getForum() == null) {
            return
        }
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        model.uncollectPost(c.forumsId, c.id, c.userId, object :
            SimpleResponseCallback<ZHResponse<String>>() {
            override fun onError(response: ZHResponse<String>?, code: Int) {
                onNoopAfterAction(2)
            }

            override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                handleReplyResponse(this, response, c, 2)
            }
        })
    }

    /**
     * A reply still applies when the cached thread has been replaced but its author has the same
     * userId. Success always toasts and posts a follow event, even when the cached state already
     * shows following; the status becomes 2 only when it was not.
     */
    private fun handleFollowResponse(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?, target: CommentBean?,
        userId: Long
    ) {
        val cached: CommentDetailBean? = getThreadDetail()
        val current: CommentBean? = if (cached == null) null else cached.thread
        if (current == null) {
            return
        }
        if (!(current == target || current.userId == userId)) {
            return
        }
        if (response == null) {
            return
        }
        if (callback.isSuccess(response)) {
            responseHandler.showResponseToast(response, false)
            responseHandler.postFollowEvent(userId, true)
            if (isFollowed(current)) {
                return
            }
            current.currentFollowUserStatus = 2L
            view?.setRefreshing(isFollowed(current))
            return
        }
        if (callback.isUnauthorized(response)) {
            requireLogin()
            return
        }
        showResponseError(response)
    }

    /**
     * Mirrors the follow handler: on success it posts false and sets status 1 only if the author
     * was followed.
     */
    private fun handleUnfollowResponse(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?, target: CommentBean?,
        userId: Long
    ) {
        val cached: CommentDetailBean? = getThreadDetail()
        val current: CommentBean? = if (cached == null) null else cached.thread
        if (current == null) {
            return
        }
        if (!(current == target || current.userId == userId)) {
            return
        }
        if (response == null) {
            return
        }
        if (callback.isSuccess(response)) {
            responseHandler.showResponseToast(response, false)
            responseHandler.postFollowEvent(userId, false)
            if (!isFollowed(current)) {
                return
            }
            current.currentFollowUserStatus = 1L
            view?.setRefreshing(isFollowed(current))
            return
        }
        if (callback.isUnauthorized(response)) {
            requireLogin()
            return
        }
        showResponseError(response)
    }

    /**
     * Both outcomes have empty bodies, so the white-authority check changes no presenter state.
     */
    class WhiteAuthorityCallback :
        SimpleResponseCallback<ZHResponse<WhiteAuthorityBean>>() {
        override fun onError(response: ZHResponse<WhiteAuthorityBean>?, code: Int) {}
        override fun onSuccess(response: ZHResponse<WhiteAuthorityBean>?, code: Int) {}
    }

    fun setPreEvent(event: String?) {
        preEvent = event
    }

    /**
     * Its body is empty, so failed requests and null replies leave cached state unchanged.
     */
    private fun onNoopAfterAction(label: Int) {
    }

    /**
     * Shared reply path for all label-based actions. Success hands the result text, or an empty
     * string when it is null, to applyPostAction. Bad gateway shows a message only for label 5;
     * for any other label it falls through to showResponseError.
     */
    private fun handleReplyResponse(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        response: ZHResponse<String>?, c: CommentBean,
        label: Int
    ) {
        // Only a null reply or the generic error path reach onNoopAfterAction below; every other
        // branch returns before it.
        if (response != null) {
            if (callback.isSuccess(response)) {
                val text: String? = response.result
                applyPostAction(c, if (text != null) text else "", label)
                return
            }
            if (callback.isUnauthorized(response)) {
                requireLogin()
                return
            }
            if (callback.isInternalError(response)) {
                showToast(response.result)
                return
            }
            if (callback.isBadGateway(response) && label == 5) {
                view?.showMessage(if (response.result == null) "" else response.result)
                return
            }
            showResponseError(response)
        }
        onNoopAfterAction(label)
    }

    /**
     * Applies a successful action to the cached thread after the same identity check as the upvote
     * handlers. Each handled label shows the server text; labels 5 and 11, and any unknown value,
     * change nothing.
     */
    private fun applyPostAction(c: CommentBean, text: String?, label: Int) {
        val detail: CommentDetailBean? = getThreadDetail()
        val thread: CommentBean = detail?.thread ?: return
        if (!(thread == c || thread.forumsId == c.forumsId && thread.id == c.id && thread.userId == c.userId)) {
            return
        }
        when (label) {
            // Labels 1 and 10, the two delete paths, refresh the view and post
            // SelectedCommentEvent with the thread.
            1 -> {
                view?.refreshData()
                eventBus.post(SelectedCommentEvent(thread))
                showToast(text)
            }
            2 -> {
                showToast(text)
            }
            3 -> {
                thread.favStatus = 1
                showToast(text)
            }
            4 -> {
                thread.favStatus = 0
                showToast(text)
            }
            // Label 6 posts PageEvent() with no argument, while 7, 8, 9, 14 and 15 post
            // PageEvent(1), the page value that onPageEvent here ignores.
            6 -> {
                thread.rsuv = 1
                eventBus.post(PageEvent())
                view?.showMenu(
                    ReuvUpdateData(
                        thread.rsuv,
                        c.forumsId,
                        c.id,
                        c.userId
                    )
                )
                showToast(text)
            }
            7 -> {
                thread.rsuv = 0
                eventBus.post(PageEvent(1))
                view?.showMenu(
                    ReuvUpdateData(
                        thread.rsuv,
                        c.forumsId,
                        c.id,
                        c.userId
                    )
                )
                showToast(text)
            }
            8 -> {
                thread.sticky = 1
                val topPost: BasePostItemBean? = getCurrentPost()
                // The top list item is updated only when its forum, thread and user ids all match
                // the action's thread.
                if (topPost != null && topPost.forumsId() == c.forumsId && topPost.threadId() == c.id && topPost.userId == c.userId) {
                    topPost.setSticky()
                }
                eventBus.post(PageEvent(1))
                showToast(text)
            }
            9 -> {
                thread.sticky = 0
                val topPost: BasePostItemBean? = getCurrentPost()
                if (topPost != null && topPost.forumsId() == c.forumsId && topPost.threadId() == c.id && topPost.userId == c.userId) {
                    topPost.setNotSticky()
                }
                eventBus.post(PageEvent(1))
                showToast(text)
            }
            10 -> {
                view?.refreshData()
                eventBus.post(SelectedCommentEvent(thread))
                showToast(text)
            }
            // Labels 12 and 13 post UserGagEvent for the author, the event type
            // onUserGaggedStatusChanged consumes.
            12 -> {
                thread.speakForbid = 1
                eventBus.post(UserGagEvent(thread.userId, 1))
                showToast(text)
            }
            13 -> {
                thread.speakForbid = 0
                eventBus.post(UserGagEvent(thread.userId, 0))
                showToast(text)
            }
            14 -> {
                thread.lockStatus = 1
                eventBus.post(PageEvent(1))
                // LockUpdateData carries the new lockStatus together with the thread's forumsId,
                // id and userId to showMenu.
                view?.showMenu(
                    LockUpdateData(
                        thread.lockStatus,
                        c.forumsId,
                        c.id,
                        c.userId
                    )
                )
                showToast(text)
            }
            15 -> {
                thread.lockStatus = 0
                eventBus.post(PageEvent(1))
                view?.showMenu(
                    LockUpdateData(
                        thread.lockStatus,
                        c.forumsId,
                        c.id,
                        c.userId
                    )
                )
                showToast(text)
            }
            else -> {}
        }
    }

    /**
     * Only success keeps the result. Any other reply shows an error and a null reply shows
     * nothing, and both end with shareInit set to null.
     */
    private fun handleShareInitResponse(
        callback: SimpleResponseCallback<ZHResponse<ShareInitResponse>>,
        response: ZHResponse<ShareInitResponse>?
    ) {
        if (response != null) {
            if (callback.isSuccess(response)) {
                shareInit = response.result
                return
            }
            if (callback.isSpecialError(response)) {
                showResponseError(response)
            } else {
                showResponseError(response)
            }
        }
        shareInit = null
    }

    /**
     * Sends voteOnPost with the mode from onShareTypeClick; success goes through label 12, which
     * sets speakForbid 1 and posts a gag event.
     */
    fun changeStatus(mode: Int) {
        val c: CommentBean = getThread() ?: return
        if (isBusy()) {
            return
        }
        model.voteOnPost(
            c.forumsId,
            c.id,
            c.userId,
            mode,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(response: ZHResponse<String>?, code: Int) {
                    onNoopAfterAction(12)
                }

                override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                    handleReplyResponse(this, response, c, 12)
                }
            })
    }

    /**
     * Picks the menu type from login, leader and ownership state. Logged out gives 103. Leaders
     * get 101 for sticky 2, 104 for their own thread and 100 otherwise; others get 102 for their
     * own thread and 103 otherwise.
     */
    fun buildMenu(detail: CommentDetailBean) {
        val thread: CommentBean = detail.thread ?: return
        if (TextViewUtils.showReviewingToastIfNeeded(thread.opStatus)) {
            return
        }
        if (!loginParams.isLoggedIn()) {
            view?.refreshComment(103, thread, false)
            return
        }
        val circle: CircleBean = detail.forum ?: return
        val user: Account? = loginParams.userInfo
        // A missing account gives -1 for the ownership comparisons below.
        val userId: Long = if (user == null) -1L else user.userId.toLong()
        val leader = circle.currLeaderStatus == 1 || circle.currSuperLeaderStatus == 1
        var type: Int
        if (leader) {
            type =
                if (thread.sticky == 2) 101 else if (thread.userId == userId) 104 else 100
        } else {
            type = if (thread.userId == userId) 102 else 103
        }
        // recommund is true for recThreadType 1 or 2, and for type 0 only without a chapter: type
        // 0 with chapterId 0 gives true, with chapterId 5 false.
        val recommund = thread.recThreadType == 0 && thread.chapterId <= 0L ||
            thread.recThreadType == 1 || thread.recThreadType == 2
        view?.refreshComment(type, thread, recommund)
    }

    /**
     * One EventPoster backs both eventBus and the dispatcher, and the dispatcher is registered as
     * the model's listener before any method can send a request.
     */
    init {
        loginParams = iLoginModelPrams
        val poster = EventPoster(null)
        eventBus = poster
        responseHandler = CircleActionDispatcher(poster)
        model.setListener(responseHandler)
    }
}
