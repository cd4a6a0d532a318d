/*
 * Sends chapter comments, paragraph comments and floor replies through the CommentApi model, then
 * turns each server reply into UI feedback. dispatchPublish picks one of four request paths by
 * replyType. Each request callback hands the response to a handler. On success the handler posts
 * events, shows a toast or task-tips dialog, and passes a success CommentPublishArgs to the view
 * and then the secondary panel. On failure the branches are tested in a fixed order: a safe-code
 * demand opens a captcha dialog whose entry re-enters dispatchPublish, a forbidden reply shows a
 * contact dialog, login expiry clears the session, and anything else ends in an error toast plus
 * failure args for the view. Only the captcha dialog is kept in the dialog field, and the model
 * must be set before any publish call because requireModel asserts it is non-null.
 */
package app.comment.input

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.account.session.AccountService
import app.account.session.AccountServiceImpl
import app.account.session.BaseDataHolder
import app.account.session.EventPoster
import app.account.session.EventSink
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import app.dialog.tips.DallaNixLoginHelper
import app.event.CommentEvent
import app.event.FloorPostedEvent
import app.net.api.SimpleResponseCallback
import app.dallanix.DallaNixManager
import app.ui.dialog2.CaptchaDialog
import app.util4.ClickUtils
import app.util4.DialogUtils
import analytics.events.EventTracker
import app.toast.ToastUtils
import reader.textcallback.ReaderActionListener
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.FloorBean
import com.telsavo.reader.net.bean.NetFloorBean
import com.telsavo.reader.net.bean.TaskToastTips
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp

class CommentInputPresenter2(inputFraModel: CommentApi) : BaseDataHolder<CommentApi?, ActivityHost?>(inputFraModel) {
    /**
     * Holds only the captcha dialog opened by showInputDialog; showCommentDialog and
     * showCommentDetail dismiss it before opening their own dialogs, which are not stored here.
     */
    private var dialog: Dialog? = null
    /**
     * When set, receives every dispatched result through onItemSelected, after the view has been
     * given the same args.
     */
    private var secondaryPanel: ReaderActionListener? = null
    private var commentHolder: InputConfig? = null
    /**
     * Starts true and changes only when a non-null holder is set; a null holder leaves the last
     * value in place.
     */
    private var replyEnabled = true

    private val accountService: AccountService = AccountServiceImpl()
    private val eventSink: EventSink = EventPoster(null)

    /**
     * Falls back to the application object when no view or activity is attached, so this is null
     * only if TelsaVoApp.mApp is null.
     */
    private val context: Context?
        get() {
            val view = getView()
            return view?.getHostActivity()?.getApplicationContext() ?: TelsaVoApp.mApp
        }

    /**
     * The return value tells the caller whether it should still show an error toast. With a
     * context, the session is cleared and false is returned, so a login-expired reply shows no
     * toast. Without any context, true is returned and the caller falls back to the toast.
     */
    private fun ensureLoggedIn(): Boolean {
        val context = context ?: return true
        accountService.clearSession(context)
        return false
    }

    /**
     * Throws a NullPointerException if no model is held, so every publish path fails fast rather
     * than silently skipping the request.
     */
    private fun requireModel(): CommentApi = model!!

    fun setCommentHolder(holder: InputConfig?) {
        this.commentHolder = holder
        if (holder == null) {
            return
        }
        replyEnabled = holder.isKeepOpen()
    }

    fun isReplyEnabled(): Boolean {
        return replyEnabled
    }

    /**
     * Chapter comment path (replyType 1): the quoted text and quoted user name are sent empty and
     * the position as -1. The callback passes itself to the handler so the handler can use its
     * isSuccess, isNeedSafeCode and related checks.
     */
    fun publishComment(commentInputPublish: CommentPublishData, safeCode: String) {
        val c = commentInputPublish.commentParams
        requireModel().requestComment(
            commentInputPublish.content,
            commentInputPublish.photoUrl,
            c.bookId,
            c.chapterId,
            "",
            "",
            safeCode,
            -1,
            object : SimpleResponseCallback<ZHResponse<CommentBean>?>() {
                public override fun onSuccess(result: ZHResponse<CommentBean>?, flag: Int) {
                    handleCommentResponse(commentInputPublish, result, this)
                }

                public override fun onError(result: ZHResponse<CommentBean>?, flag: Int) {
                    showGenericError(commentInputPublish)
                }
            })
    }

    /**
     * Used by the captcha retry: the captcha becomes the sign and the task-tips flag is forced to
     * false, so a retried floor reply ends with the plain success toast rather than the tips
     * dialog.
     */
    fun publishWithoutText(args: CommentPublishData, sign: String) {
        dispatchPublish(args, sign, false)
    }

    /**
     * First attempt from the input box, with an empty sign; extra decides whether a floor reply
     * may show the task-tips dialog on success.
     */
    fun publishInput(commentInputPublish: CommentPublishData, extra: Boolean) {
        dispatchPublish(commentInputPublish, "", extra)
    }

    /**
     * Recommended floor reply (replyType 4): recBookIds comes from publishData.extra via
     * dispatchPublish, and the `is` flag is forwarded as the handler's task-tips flag.
     */
    fun publishRecommended(commentInputPublish: CommentPublishData, safeCode: String, recBookIds: String, `is`: Boolean) {
        val c = commentInputPublish.commentParams
        requireModel().requestFloor(
            c.commentId,
            c.timestamp,
            c.parentId,
            commentInputPublish.content,
            commentInputPublish.photoUrl,
            safeCode,
            recBookIds,
            c.chapterId,
            object : SimpleResponseCallback<ZHResponse<FloorBean>?>() {
                public override fun onSuccess(result: ZHResponse<FloorBean>?, flag: Int) {
                    handleFloorResponse(commentInputPublish, result, this, `is`)
                }

                public override fun onError(result: ZHResponse<FloorBean>?, flag: Int) {
                    showGenericError(commentInputPublish)
                }
            })
    }

    /**
     * Paragraph comment path (replyType 2): unlike publishComment, it sends the quoted paragraph
     * text, the quoted user name (empty strings when null) and the paragraph position.
     */
    fun publishParagraphComment(commentInputPublish: CommentPublishData, safeCode: String) {
        val c = commentInputPublish.commentParams
        requireModel()
            .requestComment(
                commentInputPublish.content,
                commentInputPublish.photoUrl,
                c.bookId,
                c.chapterId,
                c.content ?: "",
                c.userName ?: "",
                safeCode,
                c.position,
                object : SimpleResponseCallback<ZHResponse<CommentBean>?>() {
                    public override fun onSuccess(result: ZHResponse<CommentBean>?, flag: Int) {
                        handleCommentResponse(commentInputPublish, result, this)
                    }

                    public override fun onError(result: ZHResponse<CommentBean>?, flag: Int) {
                        showGenericError(commentInputPublish)
                    }
                })
    }

    fun setSecondaryPanel(secondaryPanel: ReaderActionListener?) {
        this.secondaryPanel = secondaryPanel
    }

    /**
     * The field is cleared before dismissing, so the reference is dropped even when dismiss
     * throws. Any throwable from isShowing or dismiss is caught and printed, not rethrown.
     */
    fun dismissDialog() {
        val dialog = this.dialog
        this.dialog = null
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Detaches the view, then closes any open captcha dialog so it does not outlive the host.
     */
    public override fun clearView() {
        super.clearView()
        dismissDialog()
    }

    /**
     * The view gets the args first, then the secondary panel; either may be absent, and then it is
     * skipped.
     */
    private fun dispatchResult(args: CommentPublishArgs) {
        val view = getView()
        if (view != null) {
            view.setPresenter(args)
        }
        if (null != secondaryPanel) {
            secondaryPanel!!.onItemSelected(args)
        }
    }

    /**
     * Posts a FloorPostedEvent through eventSink with the four values in the order given; the
     * handlers below pass parentId, the result, bookId and chapterId in that order.
     */
    fun postCommentEvent(pageIndex: Long, dataSet: FloorBean?, perPageCount: Long, totalCount: Long) {
        eventSink.post(
            FloorPostedEvent(
                pageIndex,
                dataSet,
                perPageCount,
                totalCount
            )
        ) // 添加单层评论
    }

    /**
     * replyType 1 selects a chapter comment, 2 a paragraph comment, 3 a net floor reply and 4 a
     * recommended floor reply. Any other value sends nothing and gives no feedback. For 3 and 4,
     * publishData.extra is forwarded as the extra string or recBookIds.
     */
    private fun dispatchPublish(publishData: CommentPublishData, sign: String, extra: Boolean) {
        val c = publishData.commentParams // 获取参数
        when (c.replyType) {
            1 -> publishComment(publishData, sign)
            2 -> publishParagraphComment(publishData, sign)
            3 -> publishFloor(publishData, sign, publishData.extra, extra)
            4 -> publishRecommended(
                publishData,
                sign,
                publishData.extra,
                extra
            )
        }
    }

    /**
     * Floor reply path (replyType 3): a null sign or extra is sent as an empty string, and the
     * `is` flag is forwarded as the handler's task-tips flag.
     */
    private fun publishFloor(args: CommentPublishData, sign: String?, extra: String?, `is`: Boolean) {
        val c = args.commentParams
        requireModel()
            .requestNetFloor(
                c.commentId,
                c.timestamp,
                c.parentId,
                c.createTime,
                args.photoUrl,
                args.content,
                sign ?: "",
                c.updateTime,
                c.chapterId,
                extra ?: "",
                object : SimpleResponseCallback<ZHResponse<NetFloorBean>?>() {
                    public override fun onSuccess(result: ZHResponse<NetFloorBean>?, flag: Int) {
                        handleNetFloorResponse(args, result, this, `is`)
                    }

                    public override fun onError(result: ZHResponse<NetFloorBean>?, flag: Int) {
                        showGenericError(args)
                    }
                })
    }

    /**
     * Copies a FloorBean into a new CommentBean and returns null for a null floor. The floor's
     * thread id becomes the comment id, the title and forum title are emptied, the chapter id is
     * fixed at -1, and type comes from the caller: "1" for recommended floor replies and "2" for
     * net floor reply posts.
     */
    fun convertFloorToComment(type: String?, floor: FloorBean?): CommentBean? {
        if (floor == null) {
            return null
        } // 处理空对象
        val comment = CommentBean() // 创建评论数据
        comment.setId(floor.getThreadId()) // 设置id
        comment.setForumsId(floor.getForumsId())
        comment.setUserId(floor.getUserId()) // 设置用户id
        comment.setRefThreadId(floor.getRefThreadId()) // 设置threadid
        comment.setTitle("")
        comment.setContent(floor.getContent()) // 设置内容
        comment.setDefaultImageUrl(floor.getDefaultImageUrl())
        comment.setNickName(floor.getNickName())
        comment.setUserImgUrl(floor.getUserImgUrl()) // 设置头像
        comment.setAvatarFrameUrl(floor.getAvatarFrameUrl())
        comment.setCreateTime(floor.getCreateTime()) // 设置时间
        comment.setSpeakForbid(floor.getSpeakForbid())
        comment.setOfficialAccount(floor.getOfficialAccount())
        comment.setFansScoreLevel(floor.getFansScoreLevel())
        comment.setThumbnailPictures(floor.getThumbnailPictures()) // 设置添加图片
        comment.setMentionedNickNames(floor.getMentionedNickNames())
        comment.setMentionedUserIdList(floor.getMentionedUserIdList())
        comment.setChapterId(-1) // 设置章节id
        comment.setForumsTrends(floor.getForumsTrends())
        comment.setForumTitle("") // 设置标题
        comment.setZmFlag(floor.getZmFlag())
        comment.setShowNum(floor.getShowNum())
        comment.setOpStatus(floor.getOpStatus())
        comment.setIpRegion(floor.getIpRegion())
        comment.setType(type) // 设置评论类型
        comment.setBeRepliedNickName(floor.getBeRepliedNickName()) // 回复用户名称
        comment.setBeRepliedUserId(floor.getBeRepliedUserId()) // 回复用户id
        comment.setReplyPostParentId(floor.getReplyPostId())
        comment.setRefPostId(floor.getRefPostId())
        comment.setReplyPostParentId(floor.getReplyPostId())
        comment.setForumLeaderStatus(floor.getForumLeaderStatus())
        comment.setOrderNum(floor.getOrderNum()) // 设置排序
        comment.setRecommendBookList(floor.getRecommendBookList())
        comment.setIsAuthorizationAuthor(floor.getIsAuthorizationAuthor())
        comment.setUserCustomSign(floor.getUserCustomSign())
        comment.setAuthorStatus(floor.getAuthorStatus())
        comment.setUserTags(floor.getUserTags())
        comment.setColorNight(floor.getColorNight())
        comment.setColorDay(floor.getColorDay())
        return comment
    }

    fun convertNetFloor(floor: NetFloorBean?): CommentBean? {
        // Unwraps the reply post; a null NetFloorBean yields null, and so does a null reply post,
        // through convertFloorToComment.
        return if (floor == null) null else convertFloorToComment("2", floor.getReplyPost())
    }

    private fun dispatchFloorResult(floor: FloorBean?, args: CommentPublishData) {
        dispatchResult(buildCommentResult(convertFloorToComment("1", floor), args))
    }

    /**
     * The success branch needs a non-null response, while the later checks receive the possibly
     * null response. On success the floor event is posted, then either the tips dialog or the
     * success toast is shown, then the converted result is dispatched.
     */
    private fun handleFloorResponse(args: CommentPublishData, response: ZHResponse<FloorBean>?, callback: SimpleResponseCallback<ZHResponse<FloorBean>?>, extra: Boolean) {
        if (response != null && callback.isSuccess(response)) {
            val destination = args.commentParams
            postCommentEvent(
                destination.parentId,
                response.getResult(),
                destination.bookId,
                destination.chapterId
            )
            showTaskTips(response.getResult()?.getTaskTips(), extra)
            dispatchFloorResult(response.getResult(), args)
        } else if (callback.isNeedSafeCode(response)) {
            showInputDialog(args)
        } else if (callback.isForbidden(response)) {
            // showCommentDialog returns true only when no live activity could show its dialog, so
            // the toast appears only in that case.
            if (showCommentDialog(response?.getMessage() ?: "")) {
                showErrorToast(
                    args,
                    if (response != null) response.getMessage() else null
                )
            }
        } else if (callback.isLoginExpired(response)) {
            // The toast appears only when no context exists; otherwise the session is cleared
            // silently.
            if (ensureLoggedIn()) {
                showErrorToast(
                    args,
                    if (response != null) response.getMessage() else null
                )
            }
        } else if (response != null) {
            showErrorToast(
                args,
                response.getMessage()
            )
        } else {
            // An empty text makes showErrorToast use the generic publish-failure string.
            showErrorToast(args, "")
        }
    }

    /**
     * Unlike handleFloorResponse, the floor event is posted only when the result and its reply
     * post are both present, but the result is still dispatched when they are absent
     * (convertNetFloor then gives null).
     */
    private fun handleNetFloorResponse(args: CommentPublishData, response: ZHResponse<NetFloorBean>?, callback: SimpleResponseCallback<ZHResponse<NetFloorBean>?>, extra: Boolean) {
        if (response != null && callback.isSuccess(response)) {
            val floor = response.getResult()
            val destination = args.commentParams
            if (floor != null && floor.getReplyPost() != null) {
                postCommentEvent(
                    destination.parentId,
                    floor.getReplyPost(),
                    destination.bookId,
                    destination.chapterId
                )
            }
            showTaskTips(response.getResult()?.getTaskTips(), extra)
            dispatchNetFloorResult(args, floor)
        } else if (callback.isNeedSafeCode(response)) {
            showInputDialog(args)
        } else if (callback.isForbidden(response)) {
            // A null response or a null message is passed as an empty string, which makes
            // showCommentDialog use its fallback text.
            if (showCommentDialog(if ((response != null && response.getMessage() != null)) response.getMessage() else "")) {
                showErrorToast(
                    args,
                    if (response != null) response.getMessage() else null
                )
            }
        } else if (callback.isLoginExpired(response)) {
            if (ensureLoggedIn()) {
                showErrorToast(
                    args,
                    if (response != null) response.getMessage() else null
                )
            }
        } else if (response != null) {
            showErrorToast(
                args,
                response.getMessage()
            )
        } else {
            // Has the same effect as showErrorToast(args, ""): the generic failure text plus
            // failure args for the view.
            showGenericError(args)
        }
    }

    private fun dispatchNetFloorResult(args: CommentPublishData, floor: NetFloorBean?) {
        dispatchResult(buildCommentResult(convertNetFloor(floor), args))
    }

    /**
     * Handles both chapter and paragraph comments. Success always shows the plain success toast,
     * never task tips. Before the final fallbacks it also checks isShowCommentDialog, which shows
     * the returned comment in a detail dialog.
     */
    private fun handleCommentResponse(args: CommentPublishData, response: ZHResponse<CommentBean>?, callback: SimpleResponseCallback<ZHResponse<CommentBean>?>) {
        if (response != null && callback.isSuccess(response)) {
            val item = response.getResult()
            if (item != null) {
                // Events and the level count change only when a comment came back, but the result
                // is still dispatched with a null item.
                onCommentPosted(args.commentParams, item)
            }
            showSuccessToast()
            dispatchCommentResult(args, item)
        } else if (callback.isNeedSafeCode(response)) {
            showInputDialog(args)
        } else if (callback.isForbidden(response)) {
            if (showCommentDialog(if ((response != null && response.getMessage() != null)) response.getMessage() else "")) {
                showErrorToast(
                    args,
                    if (response != null) response.getMessage() else null
                )
            }
        } else if (callback.isLoginExpired(response)) {
            if (ensureLoggedIn()) {
                showErrorToast(
                    args,
                    if (response != null) response.getMessage() else null
                )
            }
        } else if (callback.isShowCommentDialog(response)) {
            // showCommentDetail returns true when there is no comment or no live activity, so only
            // then is the generic failure toast shown.
            if (showCommentDetail(if (response != null) response.getResult() else null)) {
                showErrorToast(args, "")
            }
        } else if (response != null) {
            showErrorToast(
                args,
                response.getMessage()
            )
        } else {
            showErrorToast(args, "")
        }
    }

    private fun dispatchCommentResult(data: CommentPublishData, item: CommentBean?) {
        dispatchResult(buildCommentResult(item, data))
    }

    /**
     * Posts a CommentEvent on the default EventBus with the posted bean, then updates the draft
     * passed in, which is the same object held by the publish args.
     */
    private fun onCommentPosted(source: CommentDraft, posted: CommentBean?) {
        org.greenrobot.eventbus.EventBus.getDefault().post(CommentEvent(posted)) // 发送评论成功的event

        // Chapter and paragraph comments raise the comment count in level by one, e.g. 3 gives 4.
        if (source.replyType == 2 || source.replyType == 1) {
            source.level = (source.level + 1)
        }

        // Only chapter comments (replyType 1) ask DallaNixManager to refresh the chapter-end info
        // for this book and chapter.
        if (source.replyType == 1) {
            DallaNixManager.getInstance().refreshChapterEndInfo(source.bookId, source.chapterId)
        }
    }

    /**
     * With no context the text is empty, and ToastUtils is still called with the null context.
     */
    private fun showSuccessToast() {
        val context = context
        val text = if (context == null) "" else context.getString(R.string.add_comment_suc)
        ToastUtils.showLong(context, text)
    }

    /**
     * The tips dialog needs all three: non-null tips, extra true and a host that is a
     * FragmentActivity for its fragment manager. Otherwise the plain success toast is shown; for
     * example, extra false on a captcha retry gives the toast.
     */
    private fun showTaskTips(taskToastTips: TaskToastTips?, extra: Boolean) {
        val activity = getView()?.getHostActivity()
        val context = if (activity is FragmentActivity) activity else null
        if (taskToastTips == null || !extra || context == null) {
            showSuccessToast()
        } else {
            ToastUtils.showDialog(context.getSupportFragmentManager(), taskToastTips.getDesc(), taskToastTips
                .getIcon())
        }
    }

    /**
     * A null or empty text is replaced by the publish-failure string, or by an empty string when
     * there is no context. Afterwards the view, if attached, receives the draft wrapped with a
     * false success flag.
     */
    fun showErrorToast(args: CommentPublishData, text: String?) {
        if (text == null || TextUtils.isEmpty(text)) {
            ToastUtils.showLong(context, context?.getString(R.string.txt_publish_comment_fail) ?: "")
        } else {
            ToastUtils.showLong(context, text)
        }

        val view = getView()
        if (view != null) {
            view.setPresenter(buildInputResult(args))
        }
    }

    /**
     * Gives up silently, with no toast, when there is no host activity or it is no longer alive. A
     * non-empty captcha resends through publishWithoutText and so through dispatchPublish again;
     * an empty one shows the generic error. Storing the dialog lets dismissDialog and clearView
     * close it later.
     */
    private fun showInputDialog(commentInputPublish: CommentPublishData) {
        val view = getView()
        val activity = view?.getHostActivity() ?: return // 获取不到activity，放弃操作
        if (!ClickUtils.isActivityAlive(activity)) {
            return  // 再次检查activity
        }
        dismissDialog()

        // 提示输入验证码弹窗
        val inputDialog = CaptchaDialog(activity)
        inputDialog.setListener(object : CaptchaDialog.CaptchaListener {
            public override fun onCaptchaConfirmed(captcha: String?) {
                if (!TextUtils.isEmpty(captcha)) {
                    publishWithoutText(commentInputPublish, captcha ?: "")
                } else {
                    showGenericError(commentInputPublish)
                }
            }
        })
        dialog = inputDialog
        inputDialog.show()
    }

    private fun showGenericError(args: CommentPublishData) {
        showErrorToast(args, "")
    }

    /**
     * Returns true when the caller should show a toast instead: no host activity, or one that is
     * not alive. An empty message is replaced by text fetched by a fixed id, and if that is also
     * empty, false is returned with nothing shown. After dismissing the captcha dialog, it shows
     * the message with contact and acknowledge buttons and returns false.
     */
    fun showCommentDialog(message: String?): Boolean {
        var message = message
        val view = getView()
        val activity = view?.getHostActivity()
        if (activity == null) {
            return true
        }

        if (!ClickUtils.isActivityAlive(activity)) {
            return true
        }
        dismissDialog()

        if (TextUtils.isEmpty(message)) {
            message = context?.getString(2131821044) ?: ""
            if (TextUtils.isEmpty(message)) {
                return false
            } // 没有可显示的内容，提前退出
        }
        DallaNixLoginHelper.getInstance()
            .showDialog(
                activity, 1, true, message, context?.getString(R.string.txt_call_contact_servicer) ?: "",
                context?.getString(R.string.txt_i_know) ?: ""
            )
        return false
    }

    /**
     * A false flag with no bean marks the args as a failed publish of this draft.
     */
    private fun buildInputResult(args: CommentPublishData): CommentPublishArgs {
        return CommentPublishArgs(args, false)
    }

    /**
     * A true flag marks success, even when the bean is null.
     */
    private fun buildCommentResult(data: CommentBean?, args: CommentPublishData): CommentPublishArgs {
        return CommentPublishArgs(data, args, true)
    }

    /**
     * Same contract as showCommentDialog: true means the caller should toast. That happens when
     * there is no comment or no live activity; otherwise the captcha dialog is dismissed, the
     * comment is shown, and false is returned.
     */
    fun showCommentDetail(connectionBean: CommentBean?): Boolean {
        if (connectionBean == null) {
            return true
        }

        val view = getView()
        val activity = view?.getHostActivity()
        if (activity == null) {
            return true
        }

        if (!ClickUtils.isActivityAlive(activity)) {
            return true
        }
        dismissDialog()

        DialogUtils.showCommentInfoDialog(activity, connectionBean)
        return false
    }

    /**
     * Needs a holder with params and a non-null context, or nothing is tracked. replyType sets
     * type (other values leave it unset). parentId is sent as the topic id only when it is neither
     * -1 nor 0, and status 1 selects the thread-detail page source. For example, replyType 3,
     * parentId 42 and status 1 give type reply, quanzi_id "42" and page_source quanziThreadDetail.
     */
    fun reportInputFloat(context: Context?) {
        val createArgs = if (commentHolder == null) null else commentHolder!!.getParams()
        if (createArgs == null) {
            return
        }

        if (context != null) {
            val event = HashMap<String, Any>()
            when (createArgs.replyType) {
                1 -> event.put("type", "chapterComment")
                2 -> event.put("type", "paragraphComment")
                3, 4 -> event.put("type", "reply")
            }
            event.put("book_id", createArgs.bookId)
            event.put("chapter_id", createArgs.chapterId)
            val topicId: Long = createArgs.parentId
            if (topicId != -1L && topicId != 0L) {
                event.put("quanzi_id", topicId.toString())
                event.put("quanzi_name", createArgs.extra ?: "")
            }
            if (createArgs.status == 1) {
                event.put("page_source", "quanziThreadDetail")
            } else {
                event.put("page_source", "commentPage")
            }
            EventTracker.trackView(context, "inputFloat", null, event)
        }
    }
}
