/*
 * Presenter logic for one post card in a circle feed: it turns taps on the current post into
 * navigation, sharing, copying and tracking, and sends follow, like and upvote requests. Each
 * action reads its post from the model's current item through getCurrentPostBean, and network
 * actions also capture the model's current position at tap time. Server replies go through a
 * private handler per action. Each handler ignores a null reply, flips the local state and count
 * only when they are not already in the target state, and then calls one of the abstract
 * on…StateChanged hooks. The sync… methods copy a changed state from another bean onto the bean
 * shown at the same position.
 */
package app.circle.feed

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.circle.detail.CircleConfig
import app.circle.detail.CircleViewParams
import app.net.api.SimpleResponseCallback
import app.reader.page.BookOpener
import app.shelf.BookShelfHelper
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util5.NetworkUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.ActivityPostDetails
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.ui.friendscircle.dialog.CommentShareDialogFragment
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import kotlin.math.max

/**
 * 帖子的动态列表页面，局部刷新关注状态，帖子状态
 */

abstract class BaseCirclePostPresenter<M : CirclePostModel, V>(
    model: M,
    circleItemPrams: CircleViewParams
) : BaseCirclePresenter<CirclePostBean, M, V>(model, circleItemPrams) {

    /**
     * Decides whether a high-quality post counts as upvoted in the reply handlers and sync
     * methods. onUpvoteClicked instead reads the upvote field directly to pick which request to
     * send.
     */
    val upvoteChecker = circleItemPrams.getPostViewDeal()

    /**
     * 热帖点击列表
     */
    protected val hotThreadListener = circleItemPrams.getHeaderSlot()

    /**
     * Nullable footer listener told about follow, like and upvote changes by the notify… methods.
     * When it is null those calls do nothing.
     */
    private val actionListener = circleItemPrams.getFooterSlot()

    /**
     * 展开的监听
     */
    private val expandListener = circleItemPrams.getSideSlot()

    /**
     * Used without a null check to show reply toasts and to post follow events, so the view params
     * must supply it.
     */
    protected val interactionTracker = circleItemPrams.getAttentionFunction()

    /**
     * Passed to the share dialog, to every CircleConfig built in startPostDetails, and to the
     * task-aware like toast.
     */
    var isFromCircleList = false


    /**
     * Clears only the flag. The count is lowered separately by decrementUpvote, and the reply
     * handler calls both in sequence.
     */
    fun clearUpvote(highQuaPost: HighQuaPostBean) {
        highQuaPost.upvote = 0
    }

    fun addUpvote(highQuaPostBean: HighQuaPostBean) {
        // Floors the result at 1, so a count of 0 becomes 1 and a bad count of -3 also becomes 1
        // rather than -2.
        highQuaPostBean.upvoteNum = max(1L, highQuaPostBean.upvoteNum + 1)
    }

    /**
     * A refChapterId of -1 marks a post with no quoted chapter, so nothing opens. The Long ids are
     * narrowed to Int for the reader calls.
     */
    fun openChapter(bean: BasePostItemBean, fromPostDetails: Boolean) {
        val refChapterContent = bean.refChapterContent
        val refChapterId = bean.refChapterId
        if (refChapterId == -1L) {
            return
        }
        val activity = getActivity() ?: return
        val bookId = bean.bookId.toInt()

        // A book on the shelf is opened straight at the quoted chapter with the quoted text. Any
        // other book goes through openBook with a source tag that depends on where the
        // tap came from.
        if (isLocalBook(bookId)) {
            BookOpener.startReaderWithPayload(activity, bookId, refChapterId.toInt(), refChapterContent)
            return
        }

        BookOpener.openBook(
            activity, bookId, false, true,
            if (fromPostDetails) "postDetails -> clickChapter" else "FragmentCircleChild -> clickChapter",
            null,
            refChapterId.toInt()
        )
    }

    fun markUpvoted(highQuaPost: HighQuaPostBean) {
        highQuaPost.upvote = 1
    }

    /**
     * Posts that already have comments open on the comments tab whether or not the user is logged
     * in. Without comments, a logged-in user gets the plain details page, while a guest goes to
     * the details page with the comment tab and preview flags set.
     */
    fun openComments(bean: BasePostItemBean) {
        if (getLoginModel().isLoggedIn()) {
            if (hasComments(bean)) {
                openPostDetails(bean.forumsId(), bean.threadId(), true)
            } else {
                openPostDetails(bean.forumsId(), bean.threadId(), false)
            }
        } else {
            if (hasComments(bean)) {
                openPostDetails(bean.forumsId(), bean.threadId(), true)
            } else {
                // 未有评论点击 -> 发表评论
                startPostDetails(bean.forumsId(), bean.threadId(), -1L, false, true, true, -1)
            }
        }
    }

    /**
     * Tracking runs even when showShareDialog returns early because the activity is missing or not
     * valid.
     */
    fun share() {
        val bean = getCurrentPostBean() ?: return
        showShareDialog(bean)
        getSensors().onPostClick(bean, "share")
    }

    /**
     * Only a FragmentActivity can host the dialog. Any other activity type leaves the tap with no
     * visible effect.
     */
    private fun showShareDialog(bean: BasePostItemBean) {
        val activity = getActivity()
        if (activity == null || !ClickUtils.isValidActivity(activity)) {
            return
        }
        if (activity is FragmentActivity) {
            val commentBean = toCommentBean(bean.content)
            CommentShareDialogFragment.newInstanceWithFlag(
                commentBean,
                null,
                isFromCircleList
            )
                .showDialog(activity.getSupportFragmentManager())
        }
    }

    /**
     * Only records the tap. No navigation happens here.
     */
    fun mentionUser() {
        val bean = getCurrentPostBean() ?: return
        getSensors().onPostClick(bean, "@")
    }

    /**
     * The current post must be a BasePostItemBean, otherwise the tap is ignored.
     */
    fun onReadClicked(fromPostDetails: Boolean) {
        val bean = getCurrentPostBean() ?: return
        readBook(bean, fromPostDetails)
    }

    /**
     * Always opens the details without the comments tab, then records the tap.
     */
    fun openThreadDetail() {
        val bean = getCurrentPostBean() ?: return
        openPostDetails(bean.forumsId(), bean.threadId(), false)
        getSensors().onPostClick(bean, "quanziThreadDetail")
    }

    fun notifyExpand(bean: BasePostItemBean) {
        expandListener?.onMoreClick(bean)
    }

    /**
     * Collapsing only clears the flag. Expanding also tells the expand listener, which may be
     * null.
     */
    fun expandPost(expand: Boolean) {
        val bean = getCurrentPostBean() ?: return
        bean.isExpand = expand
        if (!expand) {
            return
        }
        notifyExpand(bean)
    }

    /**
     * Routes in the opposite direction to openDetailPage. A circle-avatar post opens the circle
     * author page here, but the user's personal home page there.
     */
    fun openAuthorPage() {
        val bean = getCurrentPostBean() ?: return
        if (bean.isCircleHeadSculpture) {
            openAuthor(bean.forumsId())
        } else {
            openPersonalHome(bean.userId)
        }
    }

    fun openDetailPage() {
        val bean = getCurrentPostBean() ?: return
        if (bean.isCircleHeadSculpture) {
            openPersonalHome(bean.userId)
            getSensors().onPostClick(bean, "personalHomePage")
        } else {
            openAuthor(bean.forumsId())
            getSensors().onPostClick(bean, "quanziDetail")
        }
    }

    fun onDetailClicked() {
        openDetailPage()
    }

    /**
     * With isTask set and a high-quality post present, the tap opens the hot thread instead of the
     * book. Every other case falls through to readBook.
     */
    fun onHighQuaClicked(fromPostDetails: Boolean, isTask: Boolean) {
        val bean = getCurrentPostBean() ?: return
        if (isTask && bean.highQuaPost != null) {
            trackHotThreadOpen(bean)
            return
        }
        readBook(bean, fromPostDetails)
    }

    fun onHotThreadTapped() {
        val bean = getCurrentPostBean() ?: return
        trackHotThreadOpen(bean)
    }

    fun openSubject() {
        val bean = getCurrentPostBean() ?: return
        getSensors().onPostClick(bean, "subject")
    }

    fun onThreadDetailClicked() {
        openThreadDetail()
    }

    fun onCommentClicked() {
        val bean = getCurrentPostBean() ?: return
        openComments(bean)
        getSensors().onPostClick(bean, "comment")
    }

    /**
     * The success toast is shown before the clipboard copy. The text copied is what getRealContent
     * derives from the given content, not the content itself.
     */
    fun copyContent(context: Context, content: String) {
        val bean = this.getCurrentPostBean()
        if (bean == null) {
            showToast(styler.getStringRes(R.string.share_text_fail))
            return
        }
        showToast(styler.getStringRes(R.string.share_text_success))
        ClickUtils.copyToClipboard(context, bean.getRealContent(content))
    }

    /**
     * Null content, title and nickname become empty strings, while the quoted-chapter fields are
     * always blanked. Lists and ids are assigned by reference from the post.
     */
    fun toCommentBean(bean: CirclePostBean): CommentBean {
        val commentBean: CommentBean = CommentBean()
        commentBean.id = bean.id
        commentBean.forumsId = bean.forumsId
        commentBean.defaultImageUrl = bean.defaultImageUrl
        // 这里取值或为null
        val content = bean.content
        commentBean.content = content ?: ""
        val title = bean.title
        commentBean.title = title ?: ""
        commentBean.mentionedNickNames = bean.mentionedNickNames
        commentBean.mentionedUserIdList = bean.mentionedUserIdList
        commentBean.forumsTrends = bean.forumsTrends
        commentBean.includeThreadDetailList = bean.includeThreadDetailList
        commentBean.refChapterName = ""
        commentBean.refChapterContent = ""
        val nickName = bean.nickName
        commentBean.nickName = nickName ?: ""
        commentBean.createTime = bean.createTime
        commentBean.imageUrlList = bean.imageUrlList
        commentBean.bookId = bean.bookId
        return commentBean
    }

    /**
     * Unfollow reply. On success the follow event is posted with false even when the bean already
     * shows unfollowed, and the hook fires only if the bean still showed followed. On an
     * unauthorized reply, the listener is told so the card can redraw from the bean's unchanged
     * state.
     */
    private fun handleUnfollowResult(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        data: ZHResponse<String>?,
        bean: BasePostItemBean,
        position: Int
    ) {
        if (data == null) {
            return
        }
        if (callback.isSuccess(data)) {
            trackFollowResponse(data, bean)
            updateFollowState(bean, false)
            if (!bean.isFollow) {
                return
            }
            bean.setCancelFollow()
            onFollowStateChanged(bean, position)
            return
        }
        if (callback.isUnauthorized(data)) {
            handleUnauthorized()
            notifyFollowChanged(bean)
            return
        }
        showErrorToast(data)
    }

    /**
     * Reply for the upvote=1 request in onUpvoteClicked. On success it toasts the result, then
     * clears the flag and lowers the count only if upvoteChecker still sees the post as upvoted,
     * which keeps a repeated reply from counting twice.
     */
    private fun handleCancelUpvoteResult(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        data: ZHResponse<String>?,
        bean: BasePostItemBean,
        highQuaPost: HighQuaPostBean,
        position: Int
    ) {
        if (data == null) {
            return
        }
        if (callback.isSuccess(data)) {
            interactionTracker.showToast(data.result)
            if (!upvoteChecker.isUpvoted(highQuaPost)) {
                return
            }
            clearUpvote(highQuaPost)
            decrementUpvote(highQuaPost)
            onUpvoteStateChanged(bean, highQuaPost, position)
            return
        }
        if (callback.isUnauthorized(data)) {
            handleUnauthorized()
            notifyUpvoteChanged(bean)
            return
        }
        showErrorToast(data)
    }

    /**
     * On success the bean is un-liked and its count reduced only if it still shows liked. A reply
     * for a post that is already un-liked changes nothing and does not fire the hook.
     */
    private fun handleUnlikeResult(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        data: ZHResponse<String>?,
        bean: BasePostItemBean,
        position: Int
    ) {
        if (data == null) {
            return
        }
        if (callback.isSuccess(data)) {
            interactionTracker.showToast(data.result)
            if (!bean.isLike()) {
                return
            }
            bean.setCancelLike()
            bean.reduceLikeNum()
            onLikeStateChanged(bean, position)
            return
        }
        if (callback.isUnauthorized(data)) {
            handleUnauthorized()
            notifyLikeChanged(bean)
            return
        }
        showErrorToast(data)
    }

    /**
     * Tracking follows openChapter even when that returns early for a missing chapter or activity.
     */
    fun readBook(bean: BasePostItemBean, fromPostDetails: Boolean) {
        openChapter(bean, fromPostDetails)
        getSensors().onPostClick(bean, "readBook")
    }

    /**
     * Needs a high-quality post on the current bean. A hot-thread listener, when present, takes
     * the tap. Otherwise the details page opens on that post's id with the result flag set and
     * sort 0.
     */
    private fun openHotThreadDetail(bean: BasePostItemBean) {
        val highQuaPost = this.getCurrentHighQuaPost() ?: return
        if (hotThreadListener != null) {
            hotThreadListener.onCommentClick(bean)
            return
        }
        startPostDetails(
            bean.forumsId(),
            bean.threadId(),
            highQuaPost.id,
            true,
            false,
            false,
            0
        )
    }

    fun trackHotThreadOpen(bean: BasePostItemBean) {
        openHotThreadDetail(bean)
        getSensors().onPostClick(bean, "hotThread")
    }

    /**
     * Mirror of handleUnfollowResult. The event is posted with true, and the bean is set followed
     * only if it was not already.
     */
    private fun handleFollowResult(
        callback: SimpleResponseCallback<ZHResponse<String>>,
        data: ZHResponse<String>?,
        bean: BasePostItemBean,
        position: Int
    ) {
        if (data == null) {
            return
        }
        if (callback.isSuccess(data)) {
            trackFollowResponse(data, bean)
            updateFollowState(bean, true)
            if (bean.isFollow) {
                return
            }
            bean.setFollow()
            onFollowStateChanged(bean, position)
            return
        }
        if (callback.isUnauthorized(data)) {
            handleUnauthorized()
            notifyFollowChanged(bean)
            return
        }
        showErrorToast(data)
    }

    /**
     * Reply for the request sent when upvote is not 1. It shows the upvote result, then marks the
     * post and raises the count only if it is not already upvoted, so a duplicate reply leaves the
     * count alone.
     */
    private fun handleUpvoteResult(
        callback: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>,
        data: ZHResponse<UpVoteReturnBean>?,
        bean: BasePostItemBean,
        highQuaPost: HighQuaPostBean,
        position: Int
    ) {
        if (data == null) {
            return
        }
        if (callback.isSuccess(data)) {
            interactionTracker.showUpvoteResult(data)
            if (upvoteChecker.isUpvoted(highQuaPost)) {
                return
            }
            markUpvoted(highQuaPost)
            addUpvote(highQuaPost)
            onUpvoteStateChanged(bean, highQuaPost, position)
            return
        }
        if (callback.isUnauthorized(data)) {
            handleUnauthorized()
            notifyUpvoteChanged(bean)
            return
        }
        showErrorToast(data)
    }

    /**
     * Like success uses the task-aware toast, which receives a FragmentManager that may be null
     * when the activity is gone or not valid.
     */
    private fun handleLikeResult(
        callback: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>,
        data: ZHResponse<UpVoteReturnBean>?,
        bean: BasePostItemBean,
        position: Int
    ) {
        if (data == null) {
            return
        }
        if (callback.isSuccess(data)) {
            interactionTracker.showUpvoteResultWithTask(data, isFromCircleList, obtainFragmentManager())
            if (bean.isLike()) {
                return
            }
            bean.setLike()
            bean.addLikeNum()
            onLikeStateChanged(bean, position)
            return
        }
        if (callback.isUnauthorized(data)) {
            handleUnauthorized()
            notifyLikeChanged(bean)
            return
        }
        showErrorToast(data)
    }

    fun isLocalBook(bookId: Int): Boolean {
        return BookShelfHelper.isBookInShelf(bookId)
    }

    /**
     * When there is no connection, a long toast is shown through the app context and the caller
     * must abort.
     */
    fun checkNetworkAvailable(): Boolean {
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            ToastUtils.showLongWithAppContext(
                TelsaVoApp.mApp.getString(R.string.net_error_tip)
            )
            return false
        }
        return true
    }

    /**
     * followInProgress is read only here in this class, so whatever it holds decides whether an
     * unfollow request is sent.
     */
    fun isFollowIdle(): Boolean {
        return !followInProgress
    }

    var followInProgress = false

    /**
     * Circle-avatar posts track as a user follow and others as a circle follow. In local-only mode
     * no request is made: the listener redraws, and tracking is skipped when the post is followed
     * and no follow is in progress.
     */
    fun onFollowClicked() {
        val bean = this.getCurrentPostBean() ?: return
        if (!this.checkNetworkAvailable()) {
            return
        }
        val circleHead = bean.isCircleHeadSculpture
        val sensorMethod = if (circleHead) "followShuyou" else "followQuanzi"
        val follow = bean.isFollow
        if (this.isLocalOnly()) {
            notifyFollowChanged(bean)
            if (follow && this.isFollowIdle()) {
                return
            }
            this.getSensors().onPostClick(bean, sensorMethod)
            return
        }
        // Captured before the request so the reply handler and the hook refer to the slot tapped,
        // even if the model moves on.
        val position = getModel().getPosition()
        // Followed posts send changeFollow and are handled as an unfollow. That path returns
        // before tracking, so only the follow path below records the tap.
        if (follow) {
            if (!isFollowIdle()) {
                return
            }
            getModel().changeFollow(
                bean.followId(),
                circleHead,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onSuccess(data: ZHResponse<String>?, errno: Int) {
                        handleUnfollowResult(this, data, bean, position)
                    }

                    override fun onError(data: ZHResponse<String>?, errno: Int) {
                    }
                })
            return
        }
        // Not-yet-followed posts send requestLikeState and are handled as a follow. onError is
        // empty here and in every other request, so failed calls leave the UI as it was.
        getModel().requestLikeState(
            bean.followId(),
            circleHead,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(data: ZHResponse<String>?, errno: Int) {
                    handleFollowResult(this, data, bean, position)
                }

                override fun onError(data: ZHResponse<String>?, errno: Int) {
                }
            })
        this.getSensors().onPostClick(bean, sensorMethod)
    }

    /**
     * Passes null as the second argument. The listener redraws from the bean's current follow
     * state.
     */
    fun notifyFollowChanged(bean: BasePostItemBean) {
        actionListener?.onLikeFollowClick(bean, null)
    }

    private fun trackFollowResponse(data: ZHResponse<String>, bean: BasePostItemBean) {
        interactionTracker.showResponseToast(data, !bean.isCircleHeadSculpture)
    }

    /**
     * Returns null when the model's current item is missing or not a BasePostItemBean, and every
     * tap handler treats that as "ignore".
     */
    fun getCurrentPostBean(): BasePostItemBean? {
        val bean = getModel().currentItem
        if (bean is BasePostItemBean) {
            return bean
        }
        return null
    }

    /**
     * Returns null instead of a manager for an activity that is missing, not a FragmentActivity,
     * or not valid.
     */
    private fun obtainFragmentManager(): FragmentManager? {
        val activity = getActivity()
        val fragmentActivity = if (activity is FragmentActivity) activity else null
        if (fragmentActivity == null) {
            return null
        }
        return if (ClickUtils.isValidActivity(fragmentActivity)) {
            fragmentActivity.getSupportFragmentManager()
        } else {
            null
        }
    }

    fun getCurrentHighQuaPost(): HighQuaPostBean? {
        val bean = this.getCurrentPostBean()
        return bean?.highQuaPost
    }

    /**
     * Does nothing without an activity. The fifth CircleConfig argument is fixed at -1L and the
     * tenth at null here.
     */
    fun startPostDetails(
        forumId: Long,
        threadId: Long,
        commentId: Long,
        result : Boolean,
        commentTab: Boolean,
        preview: Boolean,
        commentSort: Int
    ) {
        val activity = getActivity() ?: return
        val config = CircleConfig(
            activity, forumId, threadId, commentId, -1L, result, commentTab, preview, commentSort,
            null, isFromCircleList
        )
        ActivityPostDetails.startActivity(config)
    }

    /**
     * Opens the plain details page: no comment id, no result flag, no preview, sort -1.
     */
    fun openPostDetails(forumId: Long, threadId: Long, commentTab: Boolean) {
        startPostDetails(forumId, threadId, -1L, false, commentTab, false, -1)
    }

    /**
     * Like and unlike are tracked right after the request is issued, not when the reply arrives.
     * In local-only mode the listener redraws and the tap is tracked without any request.
     */
    fun onLikeClicked() {
        val bean = getCurrentPostBean() ?: return
        if (!this.checkNetworkAvailable()) {
            return
        }
        val isLike = bean.isLike()
        if (isLocalOnly()) {
            notifyLikeChanged(bean)
            if (isLike) {
                this.getSensors().onPostClick(bean, "offdianzan")
            } else {
                this.getSensors().onPostClick(bean, "dianzan")
            }
            return
        }
        val position = getModel().getPosition()
        if (isLike) {
            getModel().requestDelete(bean.likeId(), bean.threadId(), object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(data: ZHResponse<String>?, errno: Int) {
                    handleUnlikeResult(this, data, bean, position)
                }

                override fun onError(data: ZHResponse<String>?, errno: Int) {
                }
            })
            this.getSensors().onPostClick(bean, "offdianzan")
            return
        }
        getModel().requestUpvote(bean.likeId(), bean.threadId(), object : SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {
            override fun onSuccess(data: ZHResponse<UpVoteReturnBean>?, errno: Int) {
                handleLikeResult(this, data, bean, position)
            }

            override fun onError(data: ZHResponse<UpVoteReturnBean>?, errno: Int) {
            }
        })
        this.getSensors().onPostClick(bean, "dianzan")
    }


    /**
     * The false flag marks this as a like change, while notifyUpvoteChanged passes true for the
     * high-quality post.
     */
    fun notifyLikeChanged(bean: BasePostItemBean) {
        actionListener?.onHighlightChanged(bean, false)
    }

    /**
     * Unlike like and follow, this does not check the network or track the tap, and it needs a
     * high-quality post on the bean.
     */
    fun onUpvoteClicked() {
        val bean = this.getCurrentPostBean() ?: return
        val highQuaPost = bean.highQuaPost ?: return
        if (this.isLocalOnly()) {
            notifyUpvoteChanged(bean)
            return
        }
        val position = getModel().getPosition()
        if (highQuaPost.upvote == 1) {
            getModel().requestBlock(
                highQuaPost.forumsId,
                highQuaPost.id,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onSuccess(data: ZHResponse<String>?, errno: Int) {
                        handleCancelUpvoteResult(this, data, bean, highQuaPost, position)
                    }

                    override fun onError(data: ZHResponse<String>?, errno: Int) {
                    }
                })
            return
        }
        getModel().requestCancelUpvote(
            highQuaPost.forumsId,
            highQuaPost.id,
            object : SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {
                override fun onSuccess(data: ZHResponse<UpVoteReturnBean>?, errno: Int) {
                    handleUpvoteResult(this, data, bean, highQuaPost, position)
                }

                override fun onError(data: ZHResponse<UpVoteReturnBean>?, errno: Int) {
                }
            })
    }

    fun notifyUpvoteChanged(bean: BasePostItemBean) {
        actionListener?.onHighlightChanged(bean, true)
    }

    /**
     * Returns false if the model has moved to another position, or if the two beans differ in kind
     * or follow id. Equal beans count as in sync. Otherwise the follow flag is copied and true is
     * returned, even when it already matched.
     */
    fun syncFollowState(currentBean: BasePostItemBean, bean: BasePostItemBean, position: Int): Boolean {
        if (position != getModel().getPosition()) {
            return false
        }
        if (currentBean == bean) {
            return true
        }
        if (currentBean.isCircleHeadSculpture != bean.isCircleHeadSculpture) {
            return false
        }
        if (currentBean.followId() != bean.followId()) {
            return false
        }
        if (bean.isFollow) {
            currentBean.setFollow()
        } else {
            currentBean.setCancelFollow()
        }
        return true
    }

    /**
     * Needs the same position, like id and thread id. It returns false when the like states
     * already match, and otherwise copies both the state and the count. For example, a bean
     * showing liked with 5 against one un-liked with 4 becomes un-liked with 4.
     */
    fun syncLikeState(currentBean: BasePostItemBean, bean: BasePostItemBean, position: Int): Boolean {
        if (position != getModel().getPosition()) {
            return false
        }
        if (currentBean == bean) {
            return true
        }
        if (currentBean.likeId() != bean.likeId() || currentBean.threadId() != bean.threadId()) {
            return false
        }
        if (currentBean.isLike() == bean.isLike()) {
            return false
        }
        if (bean.isLike()) {
            currentBean.setLike()
        } else {
            currentBean.setCancelLike()
        }
        currentBean.setLikNum(bean.likeNum)
        return true
    }

    /**
     * A count of zero or less counts as no comments.
     */
    fun hasComments(bean: BasePostItemBean): Boolean {
        return bean.commentNum > 0
    }

    /**
     * Needs the same position, circle, thread, high-quality post forum and id, and a differing
     * upvote state. An incoming upvote also sets the post bean as liked, while an incoming clear
     * leaves the like untouched. The count is then copied as is.
     */
    fun syncUpvoteState(currentBean: BasePostItemBean, bean: BasePostItemBean, highQuaPostBean: HighQuaPostBean, position: Int): Boolean {
        if (position != getModel().getPosition()) {
            return false
        }
        if (currentBean == bean && highQuaPostBean == currentBean.highQuaPost) {
            return true
        }
        val currentHighQuaPost = currentBean.highQuaPost ?: return false
        if (currentBean.forumsId() != bean.forumsId()) {
            return false
        }
        if (currentBean.threadId() != bean.threadId()) {
            return false
        }
        if (currentHighQuaPost.forumsId != highQuaPostBean.forumsId) {
            return false
        }
        if (currentHighQuaPost.id != highQuaPostBean.id) {
            return false
        }
        if (upvoteChecker.isUpvoted(currentHighQuaPost) == upvoteChecker.isUpvoted(highQuaPostBean)) {
            return false
        }
        if (upvoteChecker.isUpvoted(highQuaPostBean)) {
            currentBean.setLike()
            markUpvoted(currentHighQuaPost)
        } else {
            clearUpvote(currentHighQuaPost)
        }
        currentHighQuaPost.upvoteNum = highQuaPostBean.upvoteNum
        return true
    }

    /**
     * Previews only the first image, and skips a missing view, an empty list, an empty first URL
     * or a missing activity.
     */
    fun openImagePreview(imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        val highQuaPost = this.getCurrentHighQuaPost() ?: return
        val imageList = highQuaPost.imageUrlList
        if (imageList == null || imageList.size <= 0) {
            return
        }
        val imageUrl = imageList[0]
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }
        val activity = getActivity() ?: return
        PhotoActivity.start(activity, imageView, imageUrl)
    }

    fun decrementUpvote(highQuaPostBean: HighQuaPostBean) {
        // Floors the result at 0, so 5 becomes 4 and 0 stays 0.
        highQuaPostBean.upvoteNum =  max(0L, highQuaPostBean.upvoteNum - 1)
    }

    /**
     * Circle-avatar posts report through postUnfollowEvent and others through postFollowEvent,
     * each carrying the new state in value.
     */
    private fun updateFollowState(bean: BasePostItemBean, value: Boolean) {
        if (bean.isCircleHeadSculpture) {
            interactionTracker.postUnfollowEvent(bean.followId(), value)
        } else {
            interactionTracker.postFollowEvent(bean.followId(), value)
        }
    }

    /**
     * Called only after a successful follow or unfollow reply actually flipped the bean.
     */
    abstract fun onFollowStateChanged(bean: BasePostItemBean, position: Int)

    /**
     * Called only after a successful like or unlike reply actually flipped the bean and changed
     * its count.
     */
    abstract fun onLikeStateChanged(bean: BasePostItemBean, position: Int)

    /**
     * Called after an upvote reply has changed the high-quality post's flag and count.
     */
    abstract fun onUpvoteStateChanged(bean: BasePostItemBean, highQuaPost: HighQuaPostBean, position: Int)
}
