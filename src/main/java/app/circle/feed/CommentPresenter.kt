/*
 * Presents a two-level comment list for a circle or book. Top-level pages load through the model
 * into currentComments and go to the view with showReplyList. Replies load on demand through
 * CommentApi, become CommentGroupNode children placed ahead of an ExpandableReplyItem footer, and
 * go to the view with showCircleList. Both load paths share seenCommentIds and the model's
 * requestState: a comment is added once, and a located comment or reply can be marked selected.
 * The cursor fields carry paging from call to call, and clearComments resets them together.
 * Moderation and reaction actions send one request whose two callbacks share a result handler,
 * while the circle leader status is fetched lazily before the long-press popup opens.
 */
package app.circle.feed

import com.chad.library.adapter.base.entity.node.BaseNode
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import app.account.session.AccountService
import app.account.session.EventPoster
import app.account.session.EventSink
import app.circle.detail.CommentTypeHelper
import app.circle.post.listener.ItemSource
import app.comment.item.CommentApi
import app.comment.item.CommentApiImpl
import app.comment.item.CommentGroupNode
import app.comment.item.CommentItemData
import app.comment.item.ExpandableReplyItem
import app.comment.item.insertChildNode
import app.comment.item.insertNodeAt
import app.comment.item.removeChildNode
import app.comment.item.removeNodeAt
import app.comment.item.replaceChildNode
import app.comment.mention.CommentDraft
import app.comment.mention.MatchRequestBuilder
import app.event.PageEvent
import app.event.ReplyEvent
import app.event.SelectedCommentEvent
import app.event.UserGagEvent
import app.login.LoginHelper
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import app.util4.TextViewUtils
import analytics.events.EventTracker
import account.AccountManager
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import reader.textcallback.ReaderActionListener
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.circle.ActivityPostDetails
import com.telsavo.reader.ui.comment.commentlist.CommentAdapter
import com.telsavo.reader.ui.comment.input.CommentInputView
import java.lang.ref.WeakReference

/**
 * The model is a BaseCommentPresenter that owns requestState, the page constants and the top-level
 * load calls. The view is read as a nullable property, so every view call here is skipped once it
 * is null.
 */
class CommentPresenter constructor(
    model: BaseCommentPresenter,
    loginModelPrams: AccountService
) : BaseCirclePresenter2<BaseCommentPresenter, CircleDetailView>(model) {

    /**
     * Selects the top-level request in loadComments: 1 calls model.loadHotComments, 2 calls
     * model.loadTopComments, and any other value uses paged loading, which isNormalShowType
     * reports as normal.
     */
    private var showType = 0
    private var itemSource: ItemSource? = null
    /**
     * Ids of comments and replies already placed in the list. Top-level loads, reply loads and
     * local inserts all add to it, and a batch drops any id found here, so a comment appears once
     * across pages. removeCachedComment, collapseReplies and clearComments take ids back out.
     */
    private val seenCommentIds = mutableSetOf<Long>()
    /**
     * Top-level nodes shown so far. onCommentsLoaded appends each new page and passes the whole
     * list to showReplyList, and updateLatestId reads its last entry as the cursor for the next
     * page.
     */
    private val currentComments = mutableListOf<BaseNode>()
    /**
     * -1 means unknown and -2 means a circle request started by onCommentClick is pending. Any
     * value the server returns is kept until resetLeaderStatus runs. isCircleLeader needs both
     * fields above -1.
     */
    private var circleLeaderStatus = -1
    private var circleSuperLeaderStatus = -1
    /**
     * Every server call for single comments, replies and circles goes through this instance;
     * top-level page loads go through the model instead.
     */
    private val commentService: CommentApi = CommentApiImpl()
    private val commentTypeHelper = CommentTypeHelper()
    /**
     * Sort values sent to loadCommentList: tag for a located reply load, btnCheak for normal show
     * types. tag is also the from argument when reloadFromCache requests a located page.
     */
    private val tag = "comment"
    private val btnCheak = "hot"
    private val reading = true
    private val loginParams = loginModelPrams
    /**
     * Sink for the events posted by handleUpvoteResponse; the lock and speak-forbid handlers post
     * to the default EventBus instead.
     */
    private val util: EventSink = EventPoster(null)

    /**
     * Reply paging state: activePageNumber2 and replyPendingCursor2 hold the page number and the
     * id cursor for the next reply request. setCurrentCommentType is true only while they are
     * noPage and -1.
     */
    private var activePageNumber2 = model.noPage
    private var replyPendingCursor2 = model.invalidId
    /**
     * Id of the last top-level comment shown, kept by updateLatestId and passed as commentPageId
     * when the next page loads.
     */
    private var activePageCommentId2 = model.invalidId
    private var bookId = -1L
    private var chapterId = -1L
    /**
     * Page counter for paged loads. It starts at 1, grows by one for each non-empty normal page,
     * and is set back to 1 by resetPageCount, which also runs before every hot or top load.
     */
    private var commentPage = 1

    /**
     * Gives the model the same CommentTypeHelper that this presenter uses for needsTypeFix,
     * normalizeType and getTypeOrDefault.
     */
    init {
        model.beanModifier = commentTypeHelper
    }

    public fun trackReplyClick(animateSend: Context?, clickName: String) {
        if (reading) {
            return
        }
        if (animateSend == null) return
        val map: MutableMap<String, Any> = HashMap()
        map["type"] = "reply"
        EventTracker.trackClick(animateSend.applicationContext, clickName, "appChapterCommentPage", "button", map)
    }

    /**
     * Starts the first page load, located when requestState asks for it, then starts a circle
     * request without a comment; that request's handler only stores the leader status.
     */
    fun reloadComments(){
        reloadFromCache()

        refreshCommentsView()
    }

    fun trackLongPressClick(context: Context?, clickName: String) {
        if (reading) {
            return
        }
        if (context == null) return
        val map: MutableMap<String, Any> = HashMap()
        val map1: MutableMap<String, Any> = HashMap()
        map["type"] = "reply"
        map1["type"] = "reply"
        map1["click_name"] = clickName
        map1["page_module"] = "longPressComment"
        analytics.EventTracker.trackEventWithMap("comment_bubble_button_click", HashMap(map1))
        EventTracker.trackClick(context.applicationContext, clickName, "longPressComment",
            "button", map)
    }

    /**
     * Appends the next page: refreshing is true, so onCommentsLoaded keeps currentComments and
     * seenCommentIds, and the cursor is the id of the last shown comment.
     */
    fun loadNextPage() {
        loadComments(showType, true, false, "", activePageCommentId2, -1L)
    }

    /**
     * Returns model.isLoggedIn(). When this is true, handleEventResult inserts a new top-level
     * comment without checking its author.
     */
    fun isPrivilegeEnabled(): Boolean {
        return model.isLoggedIn()
    }


    /**
     * Flips favStatus on the server: a value of 1 calls unhideComment and any other value calls
     * hideComment. Both callbacks pass the target state to handleFavoriteResponse. When
     * isLoginRequired is true, only a click is tracked, labelled by the current state.
     */
    fun toggleFavorite(
        commentBean: CommentBean
    ) {
        val isLogin = isLoginRequired()
        if (isLogin){
            if (isFavorited(commentBean)){
                trackLongPressClick(view?.getContext(), stringRes(R.string.circle_collect_cancel))
            } else {
                trackLongPressClick(view?.getContext(), stringRes(R.string.circle_collect))
            }
            return
        }

        val forumId = commentBean.forumsId
        val reviewId = commentBean.id
        val user = commentBean.userId

        if (commentBean.favStatus == 1){
            commentService.unhideComment(forumId, reviewId, user, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(
                    error: ZHResponse<String>?,
                    code: Int
                ) {
                    handleFavoriteResponse(false, commentBean, this, error)
                }

                override fun onSuccess(
                    result: ZHResponse<String>?,
                    code: Int
                ) {
                    handleFavoriteResponse(false, commentBean, this, result)
                }
            })
            trackLongPressClick(view?.getContext(), stringRes(R.string.circle_collect_cancel))
        } else {
            commentService.hideComment(forumId, reviewId, user, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(
                    error: ZHResponse<String>?,
                    code: Int
                ) {
                    handleFavoriteResponse(true, commentBean, this, error)
                }

                override fun onSuccess(
                    result: ZHResponse<String>?,
                    code: Int
                ) {
                    handleFavoriteResponse(true, commentBean, this, result)
                }
            })
            trackLongPressClick(view?.getContext(), stringRes(R.string.circle_collect))
        }
    }

    /**
     * Only adapter position 0, and only when its comment id equals requestState.firstId, passes
     * the saved lastId and isActive on to loadReplies as a located request. The located branch
     * reads those values first because resetRangeState follows; every other expansion resets the
     * range state and loads without a location.
     */
    fun expandCommentNode(commentAdapter: CommentAdapter?, commentNode: CommentItemData, position: Int) {
        val comment = commentNode.comment
        val state = model.requestState
        val pid = state.firstId
        if (position == 0 && pid != -1L) {
            if (comment != null && comment.id == pid) {
                val lastId = state.lastId
                val active = state.isActive
                state.resetRangeState()

                loadReplies(
                    commentAdapter,
                    commentNode,
                    position,
                    pid,
                    lastId,
                    active
                )
                return
            }
        }
        state.resetRangeState()
        loadReplies(
            commentAdapter,
            commentNode,
            position,
            -1L,
            -1L,
            false
        )
    }

    /**
     * Needs a context. Empty content shows the copy-failed toast; any other content is copied with
     * ClickUtils and confirmed with a toast.
     */
    fun copyComment(content: String) {
        val context = view?.getContext() ?: return
        trackLongPressClick(context, stringRes(R.string.comments_copy))

        if (TextUtils.isEmpty(content)) {
            showToast(stringRes(R.string.comments_copy_fail))
            return
        }

        ClickUtils.copyText(context, content)
        showToast(stringRes(R.string.comments_copy_succ))
    }

    /**
     * Loads one batch of replies under a top-level comment. It first works out the reply cursor
     * from the children already shown. It returns when that cursor was already requested or
     * nothing is pending. It can switch to a located request, then sets the footer expanded and
     * calls loadCommentList. threadId and replyPostId are read only when locate is true.
     */
    fun loadReplies(commentAdapter: CommentAdapter?, commentNode: CommentItemData, position: Int, threadId: Long, replyPostId: Long, locate: Boolean) {
        val bean = commentNode.comment
        if (bean != null) {
            // Kept so that onError can put the cursor back if this request fails.
            val previousCursor = getReplyCursor()
            val items = commentNode.childNode
            var targetId = -1L
            // With more than three children the last child is treated as the footer and the cursor
            // is taken from the replies before it; with three or fewer, shouldSkipLoad decides.
            if (items != null && items.size > 3) {
                // skip the replies already expanded before the footer to find the last loaded one
                var index = items.size - 2
                var num = 0
                if (index >= 0) {
                    while (true) {
                        val next = index - 1
                        val node = items[index] as CommentGroupNode?
                        if (node == null || !node.isExpanded) {
                            break
                        }
                        num++
                        if (next < 0) {
                            break
                        }
                        index = next
                    }
                }
                // Index of the last child before the footer that is not an expanded reply.
                // Example: 6 children where indexes 4 and 3 are expanded and 2 is not give num 2
                // and lastIndex 6 - 2 - 2 = 2.
                val lastIndex = items.size - 2 - num
                if (lastIndex < 0) {
                    if (shouldSkipLoad()) {
                        return
                    }
                } else {
                    val node = items[lastIndex] as CommentGroupNode?
                    val comment = node?.comment
                    val lastId = if (node != null && comment != null) comment.id else -1L
                    // Returns when a request for this cursor is already set, so a repeated tap
                    // does not load the same batch twice.
                    if (getReplyCursor() == lastId) {
                        return
                    }

                    // The next batch is asked for with the model's requestedPage and the id of
                    // that last reply as the cursor.
                    setActivePageNumber(model.requestedPage)

                    setReplyCursor(lastId)
                }
            } else if (shouldSkipLoad()) {
                return
            }

            var located = false
            // A location applies only while no reply paging is in progress. The cursor then jumps
            // to the located reply, and threadId becomes the target handed to handleRepliesLoaded.
            if (locate && replyPostId != -1L && setCurrentCommentType()) {
                setReplyCursor(replyPostId)
                targetId = threadId
                located = true
            }

            val replyId = getReplyCursor()
            // Example: a located load sends tag, show type 0 sends btnCheak, and show types 1 and
            // 2 send an empty sort.
            val sort: String = if(located){ tag }else{ if(isNormalShowType(getShowType())){btnCheak} else  "" }

            // Sets the footer expanded and asks the view to redraw it before the request goes out.
            markReplyHighlighted(commentAdapter, commentNode, position)

            val expandTarget = targetId
            val expandLocated = located
            commentService.loadCommentList(bean.forumsId, located, replyId, getActivePageNumber(), bean.id, sort, bean.refThreadId, object :
                SimpleResponseCallback<ZHResponse<List<CommentBean>>>(){
                override fun onError(
                    error: ZHResponse<List<CommentBean>>?,
                    code: Int
                ) {
                    // Restores the previous cursor only if no later call has moved it since this
                    // request started, then calls showLoading.
                    if (getReplyCursor() == replyId) {
                        setReplyCursor(previousCursor)
                    }
                    view?.showLoading()
                }

                override fun onSuccess(
                    result: ZHResponse<List<CommentBean>>?,
                    code: Int
                ) {
                    handleRepliesLoaded(this, result, expandTarget, replyId, expandLocated)
                }

            })
        }
    }

    /**
     * Wraps a bean in a top-level node with no children. insertNewComment uses it, so a newly
     * published top-level comment starts without a reply footer.
     */
    fun createCommentNode(
        bean: CommentBean
    ): CommentItemData {
        return buildCommentNode(bean, ArrayList())
    }

    /**
     * Same as resetComments: clears all paging state and the adapter, then loads from the cursor,
     * which clearComments has just set to model.invalidId.
     */
    fun refreshAdapter(adapter: CommentAdapter?) {
        clearComments(adapter)
        loadComments(showType, false, false, "", activePageCommentId2, -1L)
    }

    /**
     * The node's timestamp holds the bean's orderNum. The items become its children;
     * onCommentsLoaded passes a footer here when postNum is above zero.
     */
    fun buildCommentNode(bean: CommentBean, items: List<BaseNode>): CommentItemData {
        return CommentItemData(items).apply {
            this.timestamp = bean.orderNum
            this.comment = bean
        }
    }

    /**
     * Same flow as toggleFavorite, but for lockStatus. A lockStatus of 1 calls cancelLikeComment,
     * any other value calls likeComment, and both callbacks pass the target state to
     * handleLockResponse.
     */
    fun toggleLock(
        commentBean: CommentBean
    ) {
        val isLogin = isLoginRequired()
        if (isLogin){
            if (isLocked(commentBean)){
                trackLongPressClick(view?.getContext(), stringRes(R.string.circle_like_cancel))
            } else {
                trackLongPressClick(view?.getContext(), stringRes(R.string.circle_like))
            }
            return
        }

        val forumId = commentBean.forumsId
        val reviewId = commentBean.id
        val user = commentBean.userId

        if (commentBean.lockStatus == 1){
            commentService.cancelLikeComment(forumId, reviewId, user, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(
                    error: ZHResponse<String>?,
                    code: Int
                ) {
                    handleLockResponse(false, commentBean, this, error)
                }

                override fun onSuccess(
                    result: ZHResponse<String>?,
                    code: Int
                ) {
                    handleLockResponse(false, commentBean, this, result)
                }
            })
            trackLongPressClick(view?.getContext(), stringRes(R.string.circle_like_cancel))
        } else {
            commentService.likeComment(forumId, reviewId, user, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(
                    error: ZHResponse<String>?,
                    code: Int
                ) {
                    handleLockResponse(true, commentBean, this, error)
                }

                override fun onSuccess(
                    result: ZHResponse<String>?,
                    code: Int
                ) {
                    handleLockResponse(true, commentBean, this, result)
                }
            })
            trackLongPressClick(view?.getContext(), stringRes(R.string.circle_like))
        }
    }

    /**
     * a is the target favorite state, and the first check drops a response when the bean already
     * has that state. For example, a = true with favStatus 1 returns without a toast. A null
     * result shows the action label plus the error hint. An unauthorized result logs out and opens
     * login.
     */
    fun handleFavoriteResponse(
        a: Boolean,
        comment: CommentBean,
        callback: SimpleResponseCallback<ZHResponse<String>>,
        result: ZHResponse<String>?
    ) {
        if (a == (comment.favStatus == 1)) return

        if (result != null) {
            if (callback.isSuccess(result)) {

                if (a) {
                    comment.setFavStatus(1)
                } else {
                    comment.setFavStatus(0)
                }

                showToast(result.getResult() ?: "")

            } else if (callback.isUnauthorized(result)) {
                handleSessionExpired()
            } else {
                showToast(result.getMessage())
            }
        } else {
            if (a) {
                showToast(stringRes(R.string.circle_collect) + stringRes(R.string.dialog_error_hint))
            } else {
                showToast(stringRes(R.string.circle_collect_cancel) + stringRes(R.string.dialog_error_hint))
            }
        }
    }

    /**
     * For a locked comment, shows the already-pinned toast and returns true; a null or unlocked
     * comment gives false.
     */
    fun checkLockedComment(
        comment: CommentBean?
    ): Boolean {
        if (comment == null) {
            return false
        }

        if (isLocked(comment)) {
            showToast(stringRes(R.string.has_pined))
            return true
        }

        return false
    }

    /**
     * Handles an empty top-level load: an append (refreshing) calls hideMenu, and any other load
     * calls showLoading.
     */
    fun updateLoadingState(
        a: Boolean
    ) {
        if (a) {
            view?.hideMenu()
            return
        }

        view?.showLoading()
    }

    /**
     * Logs the account out and opens the default login. Does nothing once the view or its context
     * is gone.
     */
    fun handleSessionExpired() {
        val context = view?.getContext() ?: return
        AccountManager.getInstance().logout()
        LoginHelper.getInstance().loginDefault(context)
    }

    /**
     * Turns one page of top-level comments into nodes. reset is the located mode started by
     * reloadFromCache, with cursor and cancel taken from requestState. In that mode they are
     * passed to showReplyList; otherwise -1 is passed for both.
     */
    fun onCommentsLoaded(
        comments: List<CommentBean>,
        type: Int,
        refreshing: Boolean,
        reset: Boolean,
        cursor: Long,
        cancel: Long
    ) {
        if (comments.size > 0) {
            // A refreshing value of false starts a new list; a value of true, as loadNextPage
            // passes, appends to what is already shown.
            if (!refreshing) {
                currentComments.clear()
                seenCommentIds.clear()
            }

            val newNodes = mutableListOf<BaseNode>()
            val pendingState = model.requestState
            var isCurrent = false

            for (comment in comments) {
                val commentId = comment.id
                // Example: with reset and cursor 42, comment 42 is added to the selected ids and
                // still shown. Without reset, any comment whose id requestState already holds as
                // selected is skipped, so it is not added a second time.
                isCurrent = if (reset) {
                    commentId == cursor
                } else {
                    pendingState.containsId(commentId)
                }

                if (isCurrent) {
                    if (reset) {
                        pendingState.addSelectedId(commentId)
                    } else {
                        continue
                    }
                }

                // An id seen earlier on any page, or through a reply load or a local insert, is
                // dropped here.
                if (seenCommentIds.contains(commentId)) continue
                seenCommentIds.add(commentId)

                val items = mutableListOf<BaseNode>()
                // A comment with replies gets one ExpandableReplyItem child whose timestamp holds
                // postNum; for example, 7 replies give a footer stamped 7. A comment without
                // replies has no children.
                if (comment.postNum > 0 && items.size == 0) {
                    items.add(ExpandableReplyItem().apply { timestamp = comment.postNum })
                }

                newNodes.add(buildCommentNode(comment, items))
            }

            if (newNodes.size > 0) {
                currentComments.addAll(newNodes)
                updateLatestId()

                // Only paged loads advance commentPage; hot and top loads reset it in loadComments
                // instead.
                if (isNormalShowType(type)) {
                    commentPage++
                }

                view?.getContext()
                if (reset) {
                    if (cancel != -1L) {
                        view?.showReplyList(currentComments, cursor, cancel)
                    } else {
                        view?.showReplyList(currentComments, cursor, cancel)
                    }
                } else {
                    view?.showReplyList(currentComments, -1L, -1L)
                }

                // A refreshing value of true ends with hideRefreshing after the append; any other
                // value ends with refreshList.
                if (refreshing) {
                    view?.hideRefreshing()
                } else {
                    view?.refreshList()
                }
                return
            }

            // Reached when every comment in the batch was filtered out. The cursor still follows
            // the current last node, and the empty handling below then runs.
            updateLatestId()
        }

        // An empty or fully filtered page calls onEmpty when appending and hideEmpty otherwise.
        if (refreshing) {
            view?.onEmpty()
        } else {
            view?.hideEmpty()
        }
    }

    /**
     * Adds a just-published comment to the adapter without a reload. Type "1" is a reply to the
     * top-level comment at index i. Type "2" is a reply whose top-level comment sits at pos; it
     * goes in at child index i - pos. Any other type is a top-level comment added at index 0. For
     * both reply types the parent's postNum grows by one and the new reply is inserted expanded.
     * replyId is not read.
     */
    fun insertNewComment(
        commentBean: CommentBean,
        adapter: CommentAdapter?,
        replyId: Int,
        pos: Int,
        i: Int
    ) {
        if (adapter == null) return

        val commentType = commentBean.type

        if (commentType == "1") {
            if (i >= 0 && i <= adapter.data.size - 1 && adapter.data[i] is CommentItemData) {
                val node = adapter.data[i] as CommentItemData

                val currentComment = node.comment
                if (currentComment != null) {
                    val currentComment2 = node.comment ?: return
                    val postNum = currentComment2.postNum + 1

                    currentComment.setPostNum(postNum)
                }

                adapter.insertNodeAt(i, node)

                val item = CommentGroupNode()
                item.comment = commentBean
                item.isExpanded = true

                adapter.insertChildNode(adapter.data[i], 0, item)

                val items = adapter.data[i].childNode

                // A parent that had no children now holds only the new reply, so a footer with
                // timestamp 1 and count 2, the all-loaded state, is added after it.
                if (items != null && items.size == 1) {
                    val group = ExpandableReplyItem()
                    group.timestamp = 1L
                    group.count = 2
                    group.expanded = false

                    adapter.insertChildNode(adapter.data[i], 1, group)
                }
            }
        } else if (commentType == "2") {
            if (pos >= 0 && pos <= adapter.data.size - 1 && adapter.data[pos] is CommentItemData) {
                val base = adapter.data[pos] as CommentItemData

                val currentComment = base.comment
                if (currentComment != null) {
                    val currentComment2 = base.comment ?: return
                    val postNum = currentComment2.postNum + 1

                    currentComment.setPostNum(postNum)
                }

                adapter.insertNodeAt(pos, base)

                val commentGroup = CommentGroupNode()
                commentGroup.comment = commentBean
                commentGroup.isExpanded = true

                // Example: a parent at adapter index 4 and i = 7 put the new reply at child index
                // 3.
                adapter.insertChildNode(adapter.data[pos], i - pos, commentGroup)
            }
        } else {
            // refreshList runs only when the adapter was empty before this comment is added.
            if (adapter.data.size <= 0) {
                view?.refreshList()
            }

            adapter.addData(0, createCommentNode(commentBean))
            view?.clearList()
        }

        // Recording the id stops a later page or reply load from adding the same comment again;
        // onLikeChanged is then called with 1.
        getSeenCommentIds().add(commentBean.id)
        view?.onLikeChanged(1L)
    }

    /**
     * Error path for top-level loads: isRequest opens login, otherwise the message is shown in a
     * toast. dialog carries the refreshing flag from loadComments and then picks hideMenu over
     * showLoading.
     */
    fun onActionFinished(
        isRequest: Boolean,
        msg: String?,
        dialog: Boolean
    ) {
        if (isRequest) {
            openLogin()
        } else {
            showToast(msg)
        }

        if (dialog) {
            view?.hideMenu()
            return
        }

        view?.showLoading()
    }

    /**
     * Stamps the current book id on the published comment and passes it on. Type "1" uses level 0,
     * and other types use the level from the publish params. replyId arrives in insertNewComment
     * as pos, and pos arrives as i.
     */
    fun onReplyClicked(
        adapter: CommentAdapter?,
        replyId: Int,
        pos: Int,
        e_: CommentPublishArgs
    ) {
        val comment = e_.comment
        if (comment != null) {
            comment.setBookId(getBookId())

            if (comment.type == "1") {
                insertNewComment(comment, adapter, 0, replyId, pos)
            } else {
                val replyBean = e_.publish.commentParams
                insertNewComment(comment, adapter, replyBean.level, replyId, pos)
            }
        }
    }

    /**
     * Result handler for delete, where type is delete's i. Type 10 (pinComment) calls swapComment
     * and type 1 (delete) calls mergeComment; each is followed by onLikeChanged with the negated
     * upvote count. A reply target posts a ReplyEvent built by model.toReplyBean; otherwise a
     * SelectedCommentEvent is posted.
     */
    fun handleUpvoteResponse(
        type: Int,
        comment: CommentBean,
        target: CommentBean?,
        callback: SimpleResponseCallback<ZHResponse<String>>,
        result: ZHResponse<String>?
    ) {
        if (result != null) {
            if (callback.isSuccess(result)) {
                if (type == 10) {
                    view?.swapComment(comment, target)
                    view?.onLikeChanged(-comment.upvoteNum)
                } else if (type == 1) {
                    view?.mergeComment(comment, target)
                    view?.onLikeChanged(-comment.upvoteNum)
                }

                showToast(result.getResult() ?: "")

                if (target != null) {
                    util.post(ReplyEvent(model.toReplyBean(target)))
                } else {
                    util.post(SelectedCommentEvent(comment))
                }
            } else if (callback.isUnauthorized(result)) {
                handleSessionExpired()
            } else {
                showToast(result.getMessage())
            }
        } else {
            showToast(stringRes(R.string.comments_delete) + stringRes(R.string.dialog_error_hint))
        }
    }

    /**
     * Result handler for the upvote == 1 path of upvoteComment. An OK result calls onRefresh; a
     * 502 result goes to onReportResult and stops there.
     */
    fun handleCommentResponse(
        result: ZHResponse<String>?
    ) {
        if (NetResultUtils.isOkForResult(result)) {
            view?.onRefresh()
        } else if (NetResultUtils.is502ForResult(result)) {
            result?.let { view?.onReportResult(it) }
            return
        }

        if (result != null) {
            showResponseError(result)
        }
    }

    /**
     * a is the target lock state. On success the bean is updated, a PageEvent is posted and
     * view.onCommentClick receives the bean. Unlike handleFavoriteResponse, this handler does not
     * first compare the bean with the target state.
     */
    fun handleLockResponse(
        a: Boolean,
        comment: CommentBean,
        callback: SimpleResponseCallback<ZHResponse<String>>,
        result: ZHResponse<String>?
    ) {
        if (result != null) {
            if (callback.isSuccess(result)) {
                if (a) {
                    comment.setLockStatus(1)
                } else {
                    comment.setLockStatus(0)
                }

                showToast(result.getResult() ?: "")
                org.greenrobot.eventbus.EventBus.getDefault().post(PageEvent())
                view?.onCommentClick(comment)
            } else if (callback.isUnauthorized(result)) {
                handleSessionExpired()
            } else {
                showToast(result.getMessage())
            }
        } else {
            if (a) {
                showToast(stringRes(R.string.circle_like) + stringRes(R.string.dialog_error_hint))
            } else {
                showToast(stringRes(R.string.circle_like_cancel) + stringRes(R.string.dialog_error_hint))
            }
        }
    }


    /**
     * Removes a deleted reply or comment from the adapter. bottomBean is the deleted reply and
     * commentBean its top-level comment. When bottomBean is null or needsTypeFix is true for it,
     * only the node at adapterPosition is removed and commentBean's id is forgotten.
     */
    fun removeCommentFromAdapter(adapter: CommentAdapter?, bottomBean: CommentBean?, commentBean: CommentBean, position: Int, adapterPosition: Int) {
        if (bottomBean != null && !commentTypeHelper.needsTypeFix(bottomBean)) {
            if (adapter != null) {
                if (!(position >= 0 && position <= adapter.data.size - 1)) {
                    return
                }

                val commentNode = adapter.data[position] as CommentItemData
                // Checked on commentBean.postNum before the decrement. Example: a parent with 5
                // replies ends with 4 on both the parent and the footer timestamp.
                if (commentBean.postNum > 0L) {
                    val items = commentNode.childNode
                    if (!(items != null && items.size == 0)) {
                        // keep the footer's reply count in step with the parent comment
                        val footer = commentNode.childNode?.get(commentNode.childNode!!.size - 1) as ExpandableReplyItem
                        val comment = commentNode.comment
                        if (comment != null) {
                            val postNum = commentNode.comment?.postNum?.minus(1) ?: return
                            comment.setPostNum(postNum)
                        }

                        val count = commentNode.comment?.postNum ?: return
                        footer.timestamp = count
                    }
                }

                adapter.insertNodeAt(position, commentNode)
                if (adapter.data[position].childNode?.lastOrNull() == null) {
                    return
                }

                val last = adapter.data[position].childNode?.size!! - 1
                var pos = -1
                // Scans every child except the last, which is the footer, for the deleted reply's
                // id. If no shown child matches, the node at adapterPosition is removed instead.
                for (index in 0 until last) {
                    val child = adapter.data[position].childNode?.get(index) as CommentGroupNode
                    val childComment = child.comment
                    if (childComment != null && childComment.id == bottomBean.id) {
                        pos = index
                    }
                }

                if (pos != -1) {
                    adapter.removeChildNode(adapter.data[position], pos)
                } else {
                    adapter.removeNodeAt(adapterPosition)
                }

                val comment = commentNode.comment
                // When the parent's postNum has reached 0, for example after dropping from 1, the
                // first child is removed as well.
                if (comment != null && comment.postNum == 0L) {
                    adapter.removeChildNode(adapter.data[position], 0)
                }

                removeCachedComment(bottomBean.id)
            }
        } else if (adapter != null) {
            adapter.removeNodeAt(adapterPosition)
            removeCachedComment(commentBean.id)
        }

    }

    /**
     * Handles the circle request started by checkCircleLeader. A successful result stores both
     * leader statuses; a failed one leaves them as they were, which is -2 when onCommentClick
     * started the request. Without a comment, as with refreshCommentsView, nothing more happens.
     * Otherwise a known status opens the popup with privilege from isLeaderOrSuper. Any other
     * status resets both fields to -1 and opens the popup unprivileged, so the next click asks
     * again.
     */
    fun handleCircleResponse(
        callback: SimpleResponseCallback<ZHResponse<CircleBean>>,
        result: ZHResponse<CircleBean>?,
        anchor: View?,
        comment: CommentBean?,
        reply: CommentBean?
    ) {
        if (result != null && callback.isSuccess(result)) {
            val circle = result.getResult()
            if (circle != null) {
                circleLeaderStatus = circle.getCurrLeaderStatus()

                circleSuperLeaderStatus = circle.getCurrSuperLeaderStatus()
            }

        }

        if (comment == null) {
            return
        }

        if (isCircleLeader()) {
            view?.showPopup(anchor, comment, reply, isLeaderOrSuper())
            return
        }

        resetLeaderStatus()

        view?.showPopup(anchor, comment, reply, false)
    }

    /**
     * Needs a context. An invalid account logs out and opens login, and a comment under review
     * only shows the reviewing toast. An upvote value of 1 sends loadCommentDetail; any other
     * value sends upVoteComment, and each has its own result handler.
     */
    fun upvoteComment(context: Context?, commentBean: CommentBean) {
        val `fun` = context ?: return
        if (!AccountManager.getInstance().hasValidAccount()) {
            AccountManager.getInstance().logout()
            LoginHelper.getInstance().loginDefault(`fun`)
            return
        }
        val opStatus = commentBean.opStatus
        if (TextViewUtils.showReviewingToastIfNeeded(opStatus)) {
            return
        }
        if (commentBean.upvote == 1) {
            val callback = object : SimpleResponseCallback<ZHResponse<String>>() {


                override fun onError(error: ZHResponse<String>?, code: Int) {
                    view?.showLoading()
                }

                override fun onSuccess(result: ZHResponse<String>?, method: Int) {
                    handleCommentResponse(result)
                }
            }
            commentService.loadCommentDetail(commentBean.forumsId, commentBean.id, callback)
        } else {
            commentService.upVoteComment(
                commentBean.forumsId,
                commentBean.id,
                object : SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {


                    override fun onError(error: ZHResponse<UpVoteReturnBean>?, code: Int) {
                        view?.showLoading()
                    }

                    override fun onSuccess(result: ZHResponse<UpVoteReturnBean>?, method: Int) {
                        handleUpvoteResult(result)
                    }
                })
        }
    }


    /**
     * Handles upVoteComment. After the OK and 502 checks, a non-null result shows its task tips
     * popup when present and its toast text otherwise, with empty strings in place of missing
     * text.
     */
    fun handleUpvoteResult(result: ZHResponse<UpVoteReturnBean>?) {
        if (NetResultUtils.isOkForResult(result)) {
            view?.showLoadingFailed()
        } else if (NetResultUtils.is502ForResult(result)) {
            view?.showError(result?.result?.getToast())
            return
        }

        if (result == null) {
            return
        }

        val taskTips = result.result?.getTaskTips()

        if (taskTips != null) {
            view?.showPopupMessage(taskTips.getDesc() ?: "", taskTips.getIcon() ?: "")
        } else {
            view?.showMessage(result.result?.getToast() ?: "")
        }
    }

    /**
     * a is the target speak-forbid state. The flag is written on the reply when one is given, else
     * on the comment. The UserGagEvent carries that same author's id; onCommentEvent handles this
     * event type by calling setUpdateState.
     */
    fun handleSpeakForbidResponse(
        a: Boolean,
        comment: CommentBean,
        reply: CommentBean?,
        callback: SimpleResponseCallback<ZHResponse<String>>,
        result: ZHResponse<String>?
    ) {
        if (result != null) {
            if (callback.isSuccess(result)) {
                val uid = reply?.userId ?: comment.userId

                if (reply != null) {
                    reply.setSpeakForbid(if (a) 1 else 0)
                } else {
                    comment.setSpeakForbid(if (a) 1 else 0)
                }

                org.greenrobot.eventbus.EventBus.getDefault().post(UserGagEvent(uid, if (a) 1 else 0))
                view?.replaceComment(comment, reply)

                showToast(result.getResult() ?: "")
            } else if (callback.isUnauthorized(result)) {
                handleSessionExpired()
            } else {
                showToast(result.getMessage())
            }
        } else {
            if (a) {
                showToast(stringRes(R.string.comment_forbid) + stringRes(R.string.dialog_error_hint))
            } else {
                showToast(stringRes(R.string.comment_forbid_cancel) + stringRes(R.string.dialog_error_hint))
            }
        }
    }


    /**
     * Turns a reply batch into CommentGroupNodes with the same filtering as onCommentsLoaded. In
     * located mode (reset), the reply whose id equals replyId is recorded as selected, and
     * targetId and replyId go to showCircleList. Otherwise ids held in requestState are skipped.
     */
    fun handleRepliesLoaded(
        callback: SimpleResponseCallback<ZHResponse<List<CommentBean>>>,
        result: ZHResponse<List<CommentBean>>?,
        targetId: Long,
        replyId: Long,
        reset: Boolean
    ) {


        val replies = mutableListOf<CommentGroupNode>()

        if (result != null && callback.isSuccess(result)) {
            val replyData = result.getResult()
            if (replyData != null && replyData.size > 0) {
                val newNodes = mutableListOf<CommentGroupNode>()
                val pendingReplies = model.requestState
                var lastInserted = false

                for (reply in replyData) {
                    val replyId2 = reply.id
                    lastInserted = if (reset) {
                        replyId2 == replyId
                    } else {
                        pendingReplies.containsId(replyId2)
                    }

                    if (lastInserted) {
                        if (reset) {
                            pendingReplies.addSelectedId(replyId2)
                        } else {
                            continue
                        }
                    }

                    // Replies share seenCommentIds with top-level comments, so any id already
                    // placed anywhere in the list is dropped.
                    if (seenCommentIds.contains(replyId2)) continue
                    seenCommentIds.add(replyId2)

                    val groupNode = CommentGroupNode()
                    groupNode.comment = reply
                    newNodes.add(groupNode)
                }

                replies.addAll(newNodes)

                if (reset) {
                    view?.showCircleList(replies, targetId, replyId)
                } else {
                    view?.showCircleList(replies, -1L, -1L)
                }

                view?.refreshList()
                return
            }
        }

        // A failed, null or empty result still calls showCircleList with an empty list, followed
        // by refreshList.
        view?.showCircleList(replies, -1L, -1L)
        view?.refreshList()
    }

    /**
     * Opens the long-press popup. A known leader status shows it with privilege, and
     * isLoginRequired shows it without privilege. While a circle request is pending (-2), the
     * click is dropped. Otherwise both statuses are set to -2 and checkCircleLeader fetches them
     * before the popup opens.
     */
    fun onCommentClick(
        anchor: View?,
        commentBean: CommentBean,
        reply: CommentBean?
    ) {
        if (isCircleLeader()) {
            view?.showPopup(anchor, commentBean, reply, isLeaderOrSuper())
            return
        }

        if (isLoginRequired()) {
            view?.showPopup(anchor, commentBean, reply, false)
            return
        }

        if (isBlocked()) return

        blockLeaderStatus()
        checkCircleLeader(anchor, commentBean, reply)
    }

    /**
     * Result handler for cancelLockComment; when the result is null, the error hint is shown after
     * the report label.
     */
    fun handleSimpleResponse(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        result: ZHResponse<String>?
    ) {
        if (result != null) {
            if (callback.isSuccess(result)) {
                showToast(result.getResult() ?: "")
            } else if (callback.isUnauthorized(result)) {
                handleSessionExpired()
            } else {
                showToast(result.getMessage())
            }
        } else {
            showToast(stringRes(R.string.comment_report) + stringRes(R.string.dialog_error_hint))
        }
    }

    /**
     * Forgets the ids of the replies before the footer so re-expanding shows them again. It also
     * resets the reply cursor to the model default so the first batch loads again, and passes nodeReplaceChildData a
     * list holding only a collapsed footer stamped with the reply count.
     */
    fun collapseReplies(commentAdapter: CommentAdapter, pos: Int) {
        replyPendingCursor2 = model.invalidId
        val commentNode = commentAdapter.data[pos] as CommentItemData
        val items = commentNode.childNode

        if (items!!.size > 0) {
            var index = 0

            while (index < items.size && items[index] !is ExpandableReplyItem) {
                val comment = (items[index] as CommentGroupNode).comment

                if (comment != null) {
                    removeCachedComment(comment.id)
                }

                index++
            }
        }

        val inserted = mutableListOf<BaseNode>()
        val placeholder = ExpandableReplyItem()

        placeholder.timestamp = commentNode.comment?.postNum ?: 0L
        placeholder.count = 0
        placeholder.expanded = false

        inserted.add(placeholder)
        commentAdapter.nodeReplaceChildData(commentNode, inserted)
    }

    /**
     * True when the adapter still holds an entry at pos equal to this node; a negative or
     * out-of-range pos, or an empty list, gives false.
     */
    fun isNodeSelected(commentAdapter: CommentAdapter, commentNode: CommentItemData, pos: Int): Boolean {
        if (pos > -1) {
            val dataList: List<BaseNode> = commentAdapter.data
            if (!dataList.isEmpty() && dataList.size > pos) {
                return commentNode == dataList[pos]
            }
        }

        return false
    }

    /**
     * Acts on the reply when one is given, else on the comment. A current speakForbid of 1 calls
     * reportComment; any other value calls editComment with type. The handler receives the target
     * state, false or true respectively.
     */
    fun forbidSpeak(
        commentBean: CommentBean,
        reply: CommentBean?,
        type: Int
    ) {
        if (isLoginRequired()) return

        val forumId: Long
        val commentId: Long
        val userId: Long
        val currentStatus: Int

        if (reply != null) {
            forumId = reply.forumsId
            commentId = reply.id
            userId = reply.userId
            currentStatus = reply.speakForbid
        } else {
            forumId = commentBean.forumsId
            commentId = commentBean.id
            userId = commentBean.userId
            currentStatus = commentBean.speakForbid
        }

        if (currentStatus == 1) {
            commentService.reportComment(forumId, commentId, userId, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(error: ZHResponse<String>?, code: Int) {
                    handleSpeakForbidResponse(false, commentBean, reply, this, error)
                }

                override fun onSuccess(result: ZHResponse<String>?, method: Int) {
                    handleSpeakForbidResponse(false, commentBean, reply, this, result)
                }
            })
        } else {
            commentService.editComment(forumId, commentId, userId, type, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(error: ZHResponse<String>?, code: Int) {
                    handleSpeakForbidResponse(true, commentBean, reply, this, error)
                }

                override fun onSuccess(result: ZHResponse<String>?, method: Int) {
                    handleSpeakForbidResponse(true, commentBean, reply, this, result)
                }
            })
        }
    }

    fun getBookId(): Long {
        return bookId
    }

    /**
     * Clears all paging state and the adapter, then reloads through reloadComments, which honours
     * a location pending in requestState.
     */
    fun resetAndReload(adapter: CommentAdapter?) {
        clearComments(adapter)
        reloadComments()
    }

    fun getChapterId(): Long {
        return chapterId
    }

    /**
     * Removes the id from both sets the loads filter on, so a later load may add that comment
     * again.
     */
    fun removeCachedComment(
        commentId: Long
    ) {
        seenCommentIds.remove(commentId)
        model.requestState.removeSelectedId(commentId)
    }

    /**
     * Requests the circle by bookId. The anchor is held weakly so the pending request does not
     * keep the view alive. If the anchor has been collected by the time the callback runs, the
     * popup gets a null anchor.
     */
    fun checkCircleLeader(
        anchor: View?,
        comment: CommentBean?,
        reply: CommentBean?
    ) {
        val ref = if (anchor != null) WeakReference(anchor) else null

        val callback = object : SimpleResponseCallback<ZHResponse<CircleBean>>() {


            override fun onError(error: ZHResponse<CircleBean>?, code: Int) {
                val view = ref?.get()
                handleCircleResponse(this, error, view, comment, reply)
            }

            override fun onSuccess(result: ZHResponse<CircleBean>?, method: Int) {
                val view = ref?.get()
                handleCircleResponse(this, result, view, comment, reply)
            }
        }

        commentService.loadCircle(-1L, bookId, callback)
    }

    /**
     * Targets the reply when one is given, else the comment, through replyComment; both outcomes
     * go to handleSimpleResponse.
     */
    fun cancelLockComment(
        commentBean: CommentBean,
        reply: CommentBean?
    ) {
        if (isLoginRequired()) return

        val forumId: Long
        val commentId: Long
        val userId: Long

        if (reply != null) {
            forumId = reply.forumsId
            commentId = reply.id
            userId = reply.userId
        } else {
            forumId = commentBean.forumsId
            commentId = commentBean.id
            userId = commentBean.userId
        }

        val callback = object : SimpleResponseCallback<ZHResponse<String>>() {


            override fun onError(error: ZHResponse<String>?, code: Int) {
                handleSimpleResponse(this, error)
            }

            override fun onSuccess(result: ZHResponse<String>?, method: Int) {
                handleSimpleResponse(this, result)
            }
        }

        commentService.replyComment(forumId, commentId, userId, callback)
    }

    /**
     * Returns the comment of a top-level or reply node; a footer, any other node type or null
     * gives null.
     */
    fun getCommentFromNode(node: BaseNode?): CommentBean? {
        return when (node) {
            null -> null
            is CommentItemData -> node.comment
            is CommentGroupNode -> node.comment
            else -> null
        }
    }

    /**
     * Marks the statuses unknown, so the next onCommentClick fetches them again.
     */
    fun resetLeaderStatus() {
        circleLeaderStatus = -1
        circleSuperLeaderStatus = -1
    }


    /**
     * Same mapping as getCommentFromNode, applied to the node at position; a null adapter or
     * out-of-range position gives null.
     */
    fun getCommentAt(adapter: CommentAdapter?, position: Int): CommentBean? {
        return if (adapter == null) {
            null
        } else if (position < 0) {
            null
        } else {
            if (adapter.data.size > position) {
                val node = adapter.data[position]
                if (node is CommentItemData) {
                    node.comment
                } else if (node is CommentGroupNode) {
                    node.comment
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * True when no reply cursor is pending, which stops the load. Otherwise it consumes the
     * pending cursor, setting the page number back to noPage and the cursor to -1, and returns
     * false so that loadReplies continues.
     */
    fun shouldSkipLoad(): Boolean {
        if (replyPendingCursor2 == -1L) {
            return true
        }
        activePageNumber2 = model.noPage
        replyPendingCursor2 = -1L
        return false
    }

    fun getCommentTypeHelper(): CommentTypeHelper {
        return commentTypeHelper
    }

    fun resetPageCount() {
        commentPage = 1
    }

    fun getShowType(): Int {
        return showType
    }

    /**
     * Builds the reply draft for bean and asks the view to show the comment menu. The type from
     * getTypeOrDefault chooses the fields. Type "2" takes parentId from refPostId, or from
     * replyPostParentId when refPostId is 0, and stores the bean id in createTime. Type "1" uses
     * the bean id as parentId. Any other type uses replyType 4 with the bean id in timestamp.
     */
    fun openReplyInput(bean: CommentBean?) {
        if (bean != null) {
            val draft = CommentDraft()
            draft.commentId = bean.forumsId
            draft.extra = model.getCircleName()
            draft.chapterId = getChapterId()
            draft.bookId = getBookId()
            draft.status = 1
            val type = getCommentTypeHelper().getTypeOrDefault(bean)
            if (type == "2") {
                draft.imageUrl = bean.nickName
                if (bean.refPostId == 0L) {
                    draft.parentId = bean.replyPostParentId
                } else {
                    draft.parentId = bean.refPostId
                }
                draft.replyType = 3
                draft.createTime = bean.id
                draft.timestamp = bean.refThreadId
                draft.updateTime = bean.userId
                draft.styleId = CommentInputView.MODE_FIRST
            } else if (type == "1") {
                draft.imageUrl = bean.nickName
                draft.replyType = 3
                draft.timestamp = bean.refThreadId
                draft.parentId = bean.id
                draft.updateTime = bean.userId
                draft.styleId = CommentInputView.MODE_FIRST
            } else {
                draft.imageUrl = bean.nickName
                draft.replyType = 4
                draft.timestamp = bean.id
                draft.styleId = CommentInputView.MODE_FIRST
            }
            view?.showCommentMenu(draft, 0, bean)
        }
    }

    fun getSeenCommentIds(): MutableSet<Long> {
        return seenCommentIds
    }

    fun setBookId(bookId: Long) {
        this.bookId = bookId
    }

    /**
     * Index of the node's last child; for example, 4 children give 3. Returns -1 when position is
     * outside the adapter or the node has no child list.
     */
    fun getLastChildIndex(commentAdapter: CommentAdapter, commentNode: CommentItemData, position: Int): Int {
        var index = -1
        if (position > -1 && commentAdapter.data.size > position) {
            val items = commentNode.childNode
            if (items != null) {
                index = items.size - 1
            }
        }
        return index
    }

    fun setChapterId(chapterId: Long) {
        this.chapterId = chapterId
    }

    /**
     * Returns the child at index only when it is a footer. A negative or too large index, or a
     * reply at that index, gives null.
     */
    fun getFooterAt(commentNode: CommentItemData, index: Int): ExpandableReplyItem? {
        if (index <= -1) {
            return null
        }
        val items = commentNode.childNode ?: return null
        if (items.size <= index) {
            return null
        }
        val node = items[index]
        return if (node is ExpandableReplyItem) node else null
    }

    /**
     * Marks a circle request as pending; isBlocked() then drops further clicks until
     * handleCircleResponse replaces or resets these values.
     */
    fun blockLeaderStatus() {
        circleLeaderStatus = -2
        circleSuperLeaderStatus = -2
    }

    fun getReplyCursor(): Long {
        return replyPendingCursor2
    }

    fun setShowType(showType: Int) {
        this.showType = showType
    }

    /**
     * Clears paging state, the id caches and requestState when the presenter is cleared; no
     * adapter is touched.
     */
    override fun onCleared() {
        super.onCleared()
        clearComments(null)
    }

    fun getActivePageNumber(): Int {
        return activePageNumber2
    }

    fun setReplyCursor(cursor: Long) {
        this.replyPendingCursor2 = cursor
    }

    fun getItemSource(): ItemSource? {
        return itemSource
    }

    // remembers the id of the last top-level comment as the cursor for the next page
    fun updateLatestId() {
        if (currentComments.size > 0) {
            val last = currentComments[currentComments.size - 1]
            if (last is CommentItemData) {
                activePageCommentId2 = last.comment?.id ?: model.invalidId
                return
            }
        }
        activePageCommentId2 = model.invalidId
    }

    /**
     * i picks the action: 1 calls commentService.delete and 10 calls pinComment, on the reply when
     * one is given, else on the comment. Any other value does nothing. i is passed on so
     * handleUpvoteResponse can choose the view update.
     */
    fun delete(i: Int, commentBean: CommentBean, reply: CommentBean?) {
        if (isLoginRequired()) {
            return
        }

        when (i) {
            1 -> {
                val forumId: Long
                val commentId: Long
                val userId: Long

                if (reply != null) {
                    forumId = reply.forumsId
                    commentId = reply.id
                    userId = reply.userId
                } else {
                    forumId = commentBean.forumsId
                    commentId = commentBean.id
                    userId = commentBean.userId
                }

                commentService.delete(forumId, commentId, userId, object : SimpleResponseCallback<ZHResponse<String>>() {


                    override fun onError(error: ZHResponse<String>?, code: Int) {
                        handleUpvoteResponse(i, commentBean, reply, this, error)
                    }

                    override fun onSuccess(result: ZHResponse<String>?, method: Int) {
                        handleUpvoteResponse(i, commentBean, reply, this, result)
                    }
                })
            }
            10 -> {
                val forumId: Long
                val commentId: Long
                val userId: Long

                if (reply != null) {
                    forumId = reply.forumsId
                    commentId = reply.id
                    userId = reply.userId
                } else {
                    forumId = commentBean.forumsId
                    commentId = commentBean.id
                    userId = commentBean.userId
                }

                commentService.pinComment(forumId, commentId, userId, object : SimpleResponseCallback<ZHResponse<String>>() {


                    override fun onError(error: ZHResponse<String>?, code: Int) {
                        handleUpvoteResponse(i, commentBean, reply, this, error)
                    }

                    override fun onSuccess(result: ZHResponse<String>?, method: Int) {
                        handleUpvoteResponse(i, commentBean, reply, this, result)
                    }
                })
            }
        }
    }

    /**
     * Formats comment_report_list with 1, 3 and 7 in turn; a format that fails gives an empty
     * entry.
     */
    fun getReportReasons(activity: Activity): List<String>{
        return listOf(
            formatString(activity, R.string.comment_report_list, 1),
            formatString(activity, R.string.comment_report_list, 3),
            formatString(activity, R.string.comment_report_list, 7)
        )
    }

    fun setActivePageNumber(pageNumber: Int) {
        activePageNumber2 = pageNumber
    }

    fun updateShowType(showType: Int) {
        this.showType = showType
    }

    /**
     * Returns an empty string when the view or its context is gone, so toasts built from it then
     * lack their label.
     */
    fun stringRes(resIds: Int): String {
        val context = view?.getContext() ?: return ""
        return context.getString(resIds) ?: ""
    }

    fun setItemSource(itemSource: ItemSource?) {
        this.itemSource = itemSource
    }

    /**
     * Returns an empty string for a null arg, a null context or any exception thrown by getString,
     * so callers always receive a non-null string.
     */
    fun formatString(context: Context?, resId: Int, arg: Any?): String {
        var text = ""
        if (arg == null) {
            return ""
        }
        if (context != null) {
            val string: String?
            try {
                string = context.getString(resId, arg)
            } catch (e: Throwable) {
                e.printStackTrace()
                return ""
            }
            if (string != null) {
                text = string
            }
        }
        return text
    }

    fun trackLongPressPage(context: Context?) {
        if (reading) {
            return
        }
        if(context != null){
            val map: MutableMap<String, Any> = HashMap()
            map["type"] = "reply"
            EventTracker.trackView(context, "longPressComment", null, map)
        }
    }

    /**
     * Login opens only when an Activity can be resolved from the view's context.
     */
    fun openLogin() {
        val activity: Activity = getActivity(view?.getContext()) ?: return
        LoginHelper.getInstance().loginDefault(activity)
    }

    /**
     * Sets the node's last child expanded when it is a footer, then asks the view to redraw it at
     * its flattened adapter position.
     */
    fun markReplyHighlighted(adapter: CommentAdapter?, commentNode: CommentItemData, position: Int) {
        if (adapter == null) {
            return
        }
        val childIndex = getLastChildIndex(adapter, commentNode, position)
        if (childIndex <= -1) {
            return
        }
        val footer = getFooterAt(commentNode, childIndex) ?: return
        footer.expanded = true
        view?.updateItem(commentNode, position, getFooterAdapterPosition(position, childIndex))
    }

    /**
     * True only when both statuses are above -1, which means neither unknown nor pending.
     */
    fun isCircleLeader(): Boolean {
        return circleLeaderStatus > -1 && circleSuperLeaderStatus > -1
    }

    /**
     * Copies lockStatus from commentBean onto the node at position. baseNode only chooses which
     * node type that entry is cast to; the entry is then passed to insertNodeAt.
     */
    fun updateLockStatus(adapter: CommentAdapter?, position: Int, baseNode: BaseNode, commentBean: CommentBean) {
        if (adapter != null) {
            if (!(position >= 0 && position <= adapter.data.size - 1)) {
                return
            }
            if (baseNode is CommentItemData) {
                val node = adapter.data[position] as CommentItemData
                val comment = node.comment
                if (comment != null) {
                    comment.setLockStatus(commentBean.lockStatus)
                }
                adapter.insertNodeAt(position, node)
            } else {
                val node = adapter.data[position] as CommentGroupNode
                val comment = node.comment
                if (comment != null) {
                    comment.setLockStatus(commentBean.lockStatus)
                }
                adapter.insertNodeAt(position, node)
            }
        }
    }

    /**
     * True when the view is gone; otherwise the result of the view's isCommentSelected(). When it
     * is true, several actions here only track a click or return.
     */
    fun isLoginRequired(): Boolean {
        return view?.isCommentSelected() ?: true
    }

    /**
     * Adds a loaded reply batch ahead of the footer by passing it to nodeAddData at the footer's index. It
     * then sets the footer from how many items precede it compared with postNum. Example: postNum
     * 25 with 10 items before the footer gives 1 (more to load); 25 or more gives 2.
     */
    fun addRepliesToNode(adapter: CommentAdapter?, position: Int, replyBaseList: List<CommentGroupNode>) {
        if (adapter != null) {
            if (position != -1 && adapter.data.size > position) {
                val container = adapter.data[position] as CommentItemData
                val items = adapter.data[position].childNode
                val lastIndex = items?.size?.minus(1)

                lastIndex ?: return


                if (lastIndex != -1) {
                    adapter.nodeAddData(
                       adapter.data[position],
                        lastIndex,
                        replyBaseList
                    )
                    // Index of the footer after the insert, which equals the number of children
                    // now in front of it; the code below compares it with postNum.
                    val lastInserted: Int = adapter.data[position].childNode
                        ?.size?.minus(1)
                        ?: return

                    if (lastInserted == -1) {
                        return
                    }

                    val footer = adapter.data[position].childNode?.get(lastInserted) as ExpandableReplyItem

                    // An empty batch sets the footer to count 2 and collapsed.
                    if (replyBaseList.isEmpty()) {
                        footer.count = 2
                        footer.expanded = false
                        adapter.replaceChildNode(adapter.data[position], lastInserted, footer)
                    } else {
                        // footer state: 1 more to load, 2 all loaded, 0 collapsed
                        var handled = false

                        if (lastInserted > 0) {
                            if (lastInserted.toLong() < container.comment?.postNum!!) {
                                footer.count = 1
                                handled = true
                            }
                        }

                        if (!handled) {
                            if (lastInserted.toLong() >= container.comment?.postNum!!) {
                                footer.count = 2
                            } else {
                                footer.count = 0
                            }
                        }

                        footer.expanded = false
                        adapter.replaceChildNode(adapter.data[position], lastInserted, footer)
                    }
                }
            }
        }
    }


    /**
     * Starts a circle request without an anchor or comment; its handler only stores the leader
     * statuses.
     */
    fun refreshCommentsView() {
        checkCircleLeader(null, null, null)
    }

    /**
     * Sets the upvote flag and adds upvoteDelta to upvoteNum on the node at position; for example,
     * 12 with a delta of -1 gives 11. baseNode picks the node type, and the node is then passed to
     * insertNodeAt.
     */
    fun updateUpvote(adapter: CommentAdapter?, position: Int, baseNode: BaseNode, upvote: Int, upvoteDelta: Int) {
        if (adapter != null) {
            if (!(position >= 0 && position <= adapter.data.size - 1)) {
                return
            }
            if (baseNode is CommentItemData) {
                val node = adapter.data[position] as CommentItemData
                node.comment?.setUpvote(upvote)
                val comment = node.comment
                if (comment != null) {
                    val count = node.comment?.upvoteNum
                    comment.setUpvoteNum(count!! + upvoteDelta)
                }
                adapter.insertNodeAt(position, node)
            } else if (baseNode is CommentGroupNode) {
                val node = adapter.data[position] as CommentGroupNode
                node.comment?.setUpvote(upvote)
                val comment = node.comment
                if (comment != null) {
                    val count = node.comment?.upvoteNum
                    comment.setUpvoteNum(count!! + upvoteDelta)
                }
                adapter.insertNodeAt(position, node)
            }
        }
    }

    /**
     * Reads the page arguments into the presenter and into model.requestState. reloadFromCache and
     * expandCommentNode later use that state to locate a comment and a reply.
     */
    override fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            setShowType(bundle.getInt("showType", 0))
            setBookId(bundle.getLong("bookId", -1L))
            setChapterId(bundle.getLong("chapterId", -1L))
            model.setCircleId(bundle.getLong("circleId", -1L))
            model.setCommentId(bundle.getLong("commentId", -1L))
            model.setCircleName(bundle.getString("circleName", ""))
            val state = model.requestState
            state.setPageId(bundle.getLong("postThreadId", -1L))
            // firstId is copied from selectedPageId after setPageId; expandCommentNode compares it
            // with the id of the first comment.
            state.setFirstId(state.selectedPageId)
            state.setLastId(bundle.getLong("replyPostId", -1L))
            state.setActive(bundle.getBoolean("isLocationEnabled", false))
            model.setUserId(bundle.getLong("userId", -1L))
            // the location request is consumed once
            bundle.putBoolean("isLocationEnabled", false)
            bundle.putLong("postThreadId", -1L)
            bundle.putLong("replyPostId", -1L)
            // Forgets every recorded id, so the next load adds all of its comments.
            getSeenCommentIds().clear()
        }
    }

    /**
     * True when either status equals 1; passed to showPopup as the privilege flag.
     */
    fun isLeaderOrSuper(): Boolean {
        return circleLeaderStatus == 1 || circleSuperLeaderStatus == 1
    }

    /**
     * True while a circle request started by onCommentClick is pending, shown by -2 in either
     * field.
     */
    fun isBlocked(): Boolean {
        return circleLeaderStatus == -2 || circleSuperLeaderStatus == -2
    }

    /**
     * A missing comment, or one still under review, is blocked; the review case shows the
     * reviewing toast.
     */
    fun isBlocked(comment: CommentBean?): Boolean {
        if (comment == null) return true
        return TextViewUtils.showReviewingToastIfNeeded(comment.opStatus)
    }

    fun isFavorited(commentBean: CommentBean): Boolean {
        return commentBean.favStatus == 1
    }

    /**
     * True only when no reply cursor is pending and the page number is noPage; loadReplies allows
     * a located request only in this case.
     */
    fun setCurrentCommentType(): Boolean {
        return replyPendingCursor2 == -1L && activePageNumber2 == model.noPage
    }

    /**
     * False when the model has no owner id (-1); otherwise whether userId matches the owner.
     */
    fun isCurrentBookComment(userId: Long): Boolean {
        val ownerId = model.getOwnerUserId()
        if (ownerId == -1L) {
            return false
        }
        return ownerId == userId
    }

    fun isLocked(commentBean: CommentBean): Boolean {
        return commentBean.lockStatus == 1
    }

    fun isSpeakForbidden(commentBean: CommentBean): Boolean {
        return commentBean.speakForbid == 1
    }

    /**
     * Only top-level comments (type "0") are handled. They are inserted when model.isLoggedIn()
     * is true; otherwise only when the author matches the owner id.
     */
    fun handleEventResult(
        adapter: CommentAdapter?,
        replyId: Int,
        pos: Int,
        result: CommentPublishArgs
    ) {
        val commentBean = result.comment
        if (commentBean == null || commentBean.type != "0") {
            return
        }

        if (isPrivilegeEnabled()) {
            onReplyClicked(adapter, replyId, pos, result)
            return
        }

        val response = isCurrentBookComment(commentBean.userId)
        if (response) {
            onReplyClicked(adapter, replyId, pos, result)
        }
    }

    /**
     * False without a signed-in account; both ids are compared as Long.
     */
    fun isMyComment(commentBean: CommentBean): Boolean {
        val user = AccountManager.getInstance().account ?: return false
        return user.userId.toLong() == commentBean.userId.toLong()
    }

    /**
     * Ignores an event whose user id is -1; otherwise passes the id and state to setUpdateState.
     */
    fun onCommentEvent(event: UserGagEvent) {
        val userId = event.getUserId()
        if (userId == -1L) {
            return
        }

        view?.setUpdateState(userId, event.getState())
    }

    /**
     * Starts a top-level load that is located when requestState holds a selected page and is
     * active. lastId and isActive are read before clearSelection and clearMetadata run. Example:
     * selectedPageId 42, lastId 7 and active true load with isNew true, from tag, cursor 42 and
     * cancel 7. A selectedPageId of -1 forces lastId -1 and inactive, giving a plain load.
     */
    fun reloadFromCache() {
        val pendingState = model.requestState
        val pageId = pendingState.selectedPageId

        if (pageId == -1L) {
            pendingState.setLastId(-1L)
            pendingState.setActive(false)
        }

        val login = pendingState.isActive
        val userId = pendingState.lastId

        pendingState.clearSelection()
        pendingState.clearMetadata()

        val type = if (login) tag else ""
        loadComments(showType, false, login, type, pageId, userId)
    }

    /**
     * Opens the comment input through MatchRequestBuilder with the draft, mode and focus flag. A
     * publish reaches onItemSelected, which first normalizes the new comment's type against
     * baseBean. It then calls onReplyClicked with replyPosition and status as its replyId and pos.
     * A page change goes to updateCount.
     */
    fun openCommentEditor(commentPrams: CommentDraft, mode: Int, adapter: CommentAdapter?, baseBean: CommentBean?, replyPosition: Int, status: Int, activity: Activity?, fragment: Fragment, keepFocus: Boolean) {
        if (activity != null && activity is ActivityPostDetails) {
            commentPrams.sendState = activity.fragmentCount
        }
        val draft = MatchRequestBuilder()
        draft.setLimit(1)
        draft.setParams(commentPrams)
        draft.setMode(mode)
        draft.setEnabled(true)
        draft.setKeepFocus(keepFocus)
        draft.setCallback(object : ReaderActionListener {
            override fun onItemSelected(result: CommentPublishArgs) {


                getCommentTypeHelper().normalizeType(baseBean, result.comment)
                onReplyClicked(adapter, replyPosition, status, result)
            }

            override fun onItemClicked(publish: CommentPublishData) {


            }

            override fun onPageSelected(page: Int) {


                view?.updateCount(page, status)
            }

            override fun onRefresh() {


            }

            override fun onSpanSelected(params: CommentDraft) {


            }
        })
        // The object returned by create gets setCancelled(true) and is passed to the view's
        // removeCommentItem, and only while a view exists.
        val type = draft.create(activity, fragment)
        view?.let {

            type?.setCancelled(true)

            it.removeCommentItem(type)
        }

        // The input mode is tracked only for reply types 1 and 2. Modes 1 to 4 map to subject, @,
        // emoji and picture; other modes are not tracked.
        if (commentPrams.replyType == 1 || commentPrams.replyType == 2) {
            when (mode) {
                1 -> trackReplyClick(fragment.getContext(), "subject")
                2 -> trackReplyClick(fragment.getContext(), "@")
                3 -> trackReplyClick(fragment.getContext(), "emoji")
                4 -> trackReplyClick(fragment.getContext(), "picture")
            }
        }
    }


    /**
     * Starts one top-level page load. refreshing marks an append, as from loadNextPage; isNew,
     * from, commentPageId and retry carry a located load from reloadFromCache. The model's
     * callbacks send success to onCommentsLoaded, empty to updateLoadingState and errors to
     * onActionFinished, each with refreshing.
     */
    fun loadComments(type: Int, refreshing: Boolean, isNew: Boolean, from: String, commentPageId: Long, retry: Long) {


        // A load that does not append calls finishPage before the request starts.
        if (!refreshing) {
            view?.finishPage()
        }

        val loadCallback = object : BaseCommentPresenter.CommentLoadCallback {
            override fun onSuccess(list: List<CommentBean>) {
                onCommentsLoaded(list, type, refreshing, isNew, commentPageId, retry)
            }

            override fun onEmpty() {
                updateLoadingState(refreshing)
            }

            override fun onError(isRequest: Boolean, msg: String) {
                onActionFinished(isRequest, msg, refreshing)
            }
        }

        // Show types 1 and 2 reset commentPage before calling loadHotComments or loadTopComments;
        // every other type sends the current commentPage to loadPage.
        if (type == 1) {
            resetPageCount()
            model.loadHotComments(model.replyId, model.parentId, commentPageId, isNew, from, loadCallback)
        } else if (type == 2) {
            resetPageCount()
            model.loadTopComments(model.replyId, model.parentId, commentPageId, isNew, from, loadCallback)
        } else {
            model.loadPage(model.replyId, model.parentId, commentPageId, commentPage, isNew, loadCallback)
        }
    }

    /**
     * Resets commentPage, both cursors, currentComments, seenCommentIds and requestState, then
     * hands the now empty currentComments to the adapter when one is given.
     */
    fun clearComments(adapter: CommentAdapter?) {
        resetPageCount()
        activePageCommentId2 = model.invalidId
        replyPendingCursor2 = model.invalidId
        currentComments.clear()
        seenCommentIds.clear()
        model.requestState.clearAll()

        if (adapter != null) {
            adapter.setList(currentComments)
        }
    }

    /**
     * First page of the current show type, starting at the current page cursor.
     */
    fun loadFirstPage() {
        loadComments(showType, false, false, "", activePageCommentId2, -1L)
    }

    /**
     * Clears state and the adapter, then loads from activePageCommentId2, which clearComments has
     * just set to model.invalidId.
     */
    fun resetComments(adapter: CommentAdapter?) {
        clearComments(adapter)
        loadComments(showType, false, false, "", activePageCommentId2, -1L)
    }

    /**
     * Flattened adapter position of a child: the parent's position plus the child index plus one.
     * For example, parent 5 and child 3 give 9.
     */
    fun getFooterAdapterPosition(position: Int, childIndex: Int): Int {
        return position + childIndex + 1
    }

    /**
     * Normal means any show type except 1 and 2; for example, 0 is normal.
     */
    fun isNormalShowType(status: Int): Boolean {
        return status != 1 && status != 2
    }

}
