/*
 * Loads chapter or paragraph comments and their reply threads through the CommentApi model, turns
 * response beans into adapter nodes, and sends results and user actions back to the CommentView.
 * initArgs reads the page Bundle and stored preferences, and it must run first, because
 * commentType picks the endpoint in loadChapterComments and the tracking type. The callback
 * classes hold the presenter only weakly and pass responses to the parsers, which share
 * commentList, the seenIds dedupe set and the paging cursors. Reply paging shares one
 * anchorId/loadMode pair across all comments. Actions such as delete, lock, favorite, upvote and
 * speak-forbid go to the model, and their handle*Result methods update the bean, show toasts and
 * post EventBus events.
 */
package app.comment.item

import com.chad.library.adapter.base.entity.node.BaseNode
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import analytics.events.EventTracker
import app.account.session.BaseDataHolder
import app.card.rank.BookOperationCache
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import app.comment.mention.MatchRequestBuilder
import app.event.PageEvent
import app.event.SelectedCommentEvent
import app.event.UserGagEvent
import app.exposure.ExposureDataManager
import app.login.LoginHelper
import app.net.api.SimpleResponseCallback
import app.stats.StatReporter
import app.toast.ToastUtils
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.TextViewUtils
import account.AccountManager
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.NetChapterComment
import com.telsavo.reader.net.bean.RecommendAssistantBean
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.comment.commentlist.CommentAdapter
import com.telsavo.reader.ui.comment.input.CommentInputView
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import reader.textcallback.ReaderActionListener
import java.lang.ref.WeakReference

/**
 * 文本阅读评论页面
 */
class CommentPresenter(commentModel: CommentApi) :
    BaseDataHolder<CommentApi?, CommentView>(commentModel) {
    // 依赖数据字段，用于刷新数据
    var bookId: Long = 0
    var chapterId: Long = 0
    /**
     * Shown through setCommentCount; addReply clamps it and decreaseCommentCount lowers it, and
     * both keep it at 0 or above, so deleting when it is 0 leaves it at 0.
     */
    var sectionCommentCount: Int = 0

    /**
     * Millisecond time when recommendation rows were last closed. It is read from AppPrefs in
     * initArgs and set in removeDeletedFromAdapter, and both list requests send it clamped to at
     * least 0.
     */
    private var zhChapterRecommendCloseTime = 0L
    /**
     * Counts every bean with recData received across pages, in both parsers. Both list requests
     * send it, clamped to at least 0, and only resetRecommendCount sets it back to zero.
     */
    private var recommendCount = 0L
    var enabled = true

    /**
     * 评论来源 chapter：章评，paragraph：段评
     */
    var commentType: String = ""

    /**
     * 加载刷新还是加载更多
     */
    var loadMode = 3

    /**
     * 回复列表的锚点查询位置
     */
    var anchorId = -2L

    /**
     * 评论段落的内容
     */
    var chapterContent = ""

    /**
     * 页面打开时间(毫秒值)
     */
    var createTime = -1L

    /**
     * 二级页面是否显示段评
     */
    private var isShowParagraph = true

    /**
     * 获取段评评论列表的cursor字段
     */
    private var lastCursor = "0"

    /**
     * Ids of comments and replies already placed in the list. The page and reply parsers skip any
     * id found here, so a bean returned on two pages appears once. It is cleared on page 1, in
     * resetState and in initArgs, and ids are removed on delete or footer reset so those beans can
     * load again.
     */
    private val seenIds: MutableSet<Long> = LinkedHashSet<Long>()

    /**
     * Sent as the fixed third string argument of both list requests.
     */
    private val isLoadComments = "3"

    /**
     * 获取评论列表分段查询的page字段
     */
    private var pageIndex = 1

    /**
     * 每页评论数量
     */
    private var pageSize = 10

    /**
     * 当前评论的chapterContentMD5，用于拉段评列表数据
     */
    var chapterContentMD5 = ""

    /**
     * 获取章评评论列表分段查询的lastId字段
     */
    private var lastId = "-1"

    /**
     * 评论类型，2：章评
     */
    var type: String = "2"
        /**
         * No assignment exists inside the class, so it stays "2" and is passed as is to
         * loadChapterComment.
         */
        private set

    /**
     * 评论点击段落信息, > -1时，表示点击指定段落
     */
    var paragraphSn: Int = -1

    /** 用于保存已经加载的评论项  */
    private val commentList: MutableList<BaseNode> = ArrayList<BaseNode>()

    /**
     * Together with superLeaderStatus it forms a three-state cache: -1 means not loaded, -2 means
     * a circle request is in flight (markLeaderLoading), and any other value came from a
     * CircleBean. isLeader treats 1 as holding the role.
     */
    private var leaderStatus = -1 //精品推荐
    private var superLeaderStatus = -1 //超级精品推荐


    /**
     * After the base class detaches, paging, the reply anchor, the loaded rows and seenIds are
     * dropped; null means no adapter gets the empty list.
     */
    override fun clearView() {
        super.clearView()
        resetState(null)
    }

    /**
     * Outcome handling shared by replyComment. Success toasts the result text. An unauthorized
     * response logs out and opens login. Other errors toast the server message, and a null
     * response toasts a failure text followed by the no-network hint.
     */
    private fun handleChapterResult(
        call: SimpleResponseCallback<ZHResponse<String>>,
        resp: ZHResponse<String>?
    ) {
        if (resp != null) {
            if (call.isSuccess(resp)) {
                showToast(resp.result ?: "")
            } else if (call.isUnauthorized(resp)) {
                handleNotLogin()
            } else {
                showToast(resp.message)
            }
        } else {
            showToast(getString(R.string.dq_shibai) + getString(R.string.alert_network_not_connected))
        }
    }


    /**
     * 点击评论项回复
     */
    fun openReplyInput(reply: CommentBean?) {
        if (reply == null) return
        // Builds a second-level draft from the tapped bean; which fields are filled depends on
        // bean.type. "2" points at a reply inside a thread, "1" at a top-level comment, and any
        // other type uses replyType 4 with the bean id in timestamp. nickName goes into imageUrl
        // in all three cases.
        val draft = CommentDraft()
        draft.commentId = reply.forumsId
        draft.chapterId = chapterId
        draft.bookId = bookId
        if ("2" == reply.type) {
            draft.imageUrl = reply.nickName
            // When refPostId is 0 the parent falls back to replyPostParentId, so a draft for a "2"
            // reply always carries a parent id.
            if (reply.refPostId == 0L) {
                draft.parentId = reply.replyPostParentId
            } else {
                draft.parentId = reply.refPostId
            }
            draft.replyType = 3
            draft.createTime = reply.id
            draft.timestamp = reply.refThreadId
            draft.updateTime = reply.userId
            draft.styleId = CommentInputView.MODE_SECOND
        } else if ("1" == reply.type) {
            draft.imageUrl = reply.nickName
            draft.replyType = 3
            draft.timestamp = reply.refThreadId
            draft.parentId = reply.id
            draft.updateTime = reply.userId
            draft.styleId = CommentInputView.MODE_SECOND
        } else {
            draft.imageUrl = reply.nickName
            draft.replyType = 4
            draft.timestamp = reply.id
            draft.styleId = CommentInputView.MODE_SECOND
        }
        // Reply drafts always pass 0 as the selected position, unlike openChapterInput, which
        // forwards its argument.
        getView()?.submitComment(draft, 0)
    }


    /**
     * 判断列表指定位置的节点是否为该评论节点
     */
    fun isSameNode(
        commentAdapter: CommentAdapter,
        commentNode: CommentItemData,
        groupPosition: Int
    ): Boolean {
        // Compares by equality with the top-level adapter row; a negative or out-of-range position
        // gives false instead of an index error.
        if (groupPosition > -1) {
            val data: List<BaseNode> = commentAdapter.data
            if (data.isNotEmpty() && data.size > groupPosition) {
                return commentNode == data[groupPosition]
            }
        }
        return false
    }

    /**
     * 底部评论操作栏
     */
    fun openChapterInput(mSelectedPos: Int) {
        // Chapter drafts leave content and userName empty. Paragraph drafts carry the paragraph
        // text as content and chapterContentMD5 in userName, the same MD5 that
        // loadCommentListByFilter sends. Both carry paragraphSn as position and
        // sectionCommentCount as level.
        if ("chapter" == commentType) { //章评
            val draft = CommentDraft()
            draft.replyType = 1 //章评
            draft.bookId = bookId
            draft.content = ""
            draft.chapterId = chapterId
            draft.userName = ""
            draft.styleId = CommentInputView.MODE_FIRST
            draft.position = paragraphSn
            draft.level = sectionCommentCount
            getView()?.submitComment(draft,mSelectedPos)
        } else {
            val draft = CommentDraft()
            draft.replyType = 2 //段评
            draft.bookId = bookId
            draft.content = chapterContent
            draft.chapterId = chapterId
            draft.userName = chapterContentMD5
            draft.styleId = CommentInputView.MODE_FIRST
            draft.position = paragraphSn
            draft.level = sectionCommentCount
            getView()?.submitComment(draft,mSelectedPos)
        }
    }

    /**
     * 获取圈子信息判断是否有精品评论权限
     */
    fun loadCircleInfo(
        anchor: View?,
        reply: CommentBean?,
        root: CommentBean?
    ) {
        // Only a weak reference to the anchor view crosses the request, so the view can be
        // collected meanwhile, and the callback then passes null in its place.
        val reference = if (anchor != null) WeakReference<View>(anchor) else null
        // Error and success both go through handleCircleResult, so a pending click is still
        // answered when the request fails.
        getModel()!!.loadCircle(
            -1L,
            bookId, object : SimpleResponseCallback<ZHResponse<CircleBean>>() {
                override fun onError(t: ZHResponse<CircleBean>?, code: Int) {
                    handleCircleResult(this, t, if (reference == null) null else reference.get(), reply, root)
                }
                override fun onSuccess(t: ZHResponse<CircleBean>?, code: Int) {
                    handleCircleResult(this, t, if (reference == null) null else reference.get(), reply, root)
                }
            })
    }

    /**
     * Only CommentItemData and CommentGroupNode carry a bean here; null, footers, recommendation
     * rows and other node types give null.
     */
    fun getCommentBean(node : BaseNode?) : CommentBean?{

        if (node == null) return  null
        when(node) {

            is CommentItemData -> {
                return node.comment
            }

            is CommentGroupNode -> {
                return node.comment
            }
        }

        return  null
    }

    fun hasLeaderInfo(): Boolean {
        // Both values must have come from a response; -1 (not loaded) and -2 (loading) both make
        // this false.
        return leaderStatus > -1 && superLeaderStatus > -1
    }

    /**
     * 标记圈子信息正在加载
     */
    fun markLeaderLoading() {
        // While -2 is set, onCommentClick ignores clicks instead of starting a second request.
        // handleCircleResult later stores real values, or resets them to -1 when it has a bean to
        // report.
        leaderStatus = -2
        superLeaderStatus = -2
    }

    /**
     * 获得资源文件中的字符串
     */
    fun getString(resId: Int): String {
        // Returns "" when no view or context is attached. Concatenated toasts then become "" as
        // well, and showToast drops them.
        val context: Context = getView()?.getViewContext() ?: return ""
        return context.getString(resId) ?: ""
    }

    /**
     * 获得带参数的资源字符串，出错时返回空串
     */
    fun getFormatString(context: Context?, resId: Int, arg: Any?): String {
        // A null argument or context gives "", and any exception thrown while formatting is
        // printed and also turned into "", so callers never see a throw.
        if (arg == null) return ""
        if (context == null) return ""
        return try {
            context.getString(resId, arg) ?: ""
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Three entries from one format resource, filled with 1, 3 and 7; any entry is "" if
     * formatting fails.
     */
    fun getDayOptions(activity: Activity): List<String> {
        return listOf(
            getFormatString(activity, 2131820546, 1),
            getFormatString(activity, 2131820546, 3),
            getFormatString(activity, 2131820546, 7)
        )
    }

    /**
     * The result is the view's checkNetworkUnavailable answer, or true when no view is attached;
     * every action that calls this stops on true.
     */
    fun isLoggedOut(): Boolean {
        return getView()?.checkNetworkUnavailable() ?: true
    }

    /**
     * Drops the message silently when no view is attached or the text is empty, so responses whose
     * result is null show nothing.
     */
    fun showToast(msg: String) {
        val ctx: Context = getView()?.getViewContext() ?: return
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(ctx, msg)
        }
    }

    /**
     * 获取回复列表最后一项的下标
     *
     * @param commentAdapter 评论列表数据源
     * @param commentNode 评论项
     * @param groupPosition 评论项下标
     * @return 回复列表最后一项的下标，没有时返回-1
     */
    fun getLastReplyIndex(
        commentAdapter: CommentAdapter,
        commentNode: CommentItemData,
        groupPosition: Int
    ): Int {
        // The position is only range-checked against the adapter; the index comes from the node's
        // own child list. For example, 4 children give 3. A null child list or a bad position
        // gives -1.
        var lastIndex = -1
        if (groupPosition > -1 && commentAdapter.data.size > groupPosition) {
            val items: List<BaseNode>? = commentNode.childNode
            if (items != null) {
                lastIndex = items.size - 1
            }
        }
        return lastIndex
    }


    /**
     * 展开回复列表最后一项的加载项
     *
     * @param baseAdapter 评论列表数据源
     * @param item 真实显示的评论item项
     * @param groupPosition 真实显示的下标
     */
    fun expandFooter(
        baseAdapter: CommentAdapter?,
        item: CommentItemData,
        groupPosition: Int
    ) {
        // Marks the last child expanded, then tells the view, which gets the flat index from
        // computeIndex. For example, group 5 with 4 children has its footer at child 3, so the
        // flat index is 9. Nothing happens when the last child is not an ExpandableReplyItem.
        if (baseAdapter == null) return
        val lastIndex = getLastReplyIndex(baseAdapter, item, groupPosition)
        if (lastIndex <= -1) return
        val footer = getFooterNode(item, lastIndex)
        if (footer == null) return
        footer.expanded = true
        getView()?.onNodeExpand(
            item, groupPosition,
            computeIndex(groupPosition, lastIndex)
        )
    }

    /**
     * 重新加载圈子信息
     */
    fun reloadCircle() {
        // With null beans, handleCircleResult only stores the leader values and reports no action
        // to the view.
        loadCircleInfo(null, null, null)
    }

    /**
     * 找到回复列表指定位置的加载项
     *
     * @param item 真实显示的评论item项
     * @param lastIndex 回复列表中的下标
     * @return 回复列表的加载项
     */
    fun getFooterNode(
        item: CommentItemData,
        lastIndex: Int
    ): ExpandableReplyItem? {
        // Returns null instead of throwing for a negative index, a missing child list, an index
        // past the end or a child of another type.
        if (lastIndex <= -1) return null
        val list: List<BaseNode>? = item.childNode
        if (list == null) return null
        return if (list.size <= lastIndex) {
            null
        } else list[lastIndex] as? ExpandableReplyItem
    }


    /**
     * 更新点赞状态及其数量
     *
     * @param baseAdapter 评论列表数据源
     * @param position 将要更新点赞数量的评论item项下标
     * @param node 将要更新点赞数量的评论item项
     * @param isLike 点赞状态
     * @param changeValue 点赞数量的变化值
     */
    fun updateUpvote(
        baseAdapter: CommentAdapter?,
        position: Int,
        node: BaseNode,
        isLike: Int,
        changeValue: Int
    ) {
        // position indexes the adapter's flat data. The node argument only decides which row type
        // is expected there; if the row at position has another type, nothing changes.
        if (baseAdapter == null) return
        if (position < 0 || position > baseAdapter.data.size - 1) return
        if (node is CommentItemData) {
            val data = baseAdapter.data[position]
            if (data is CommentItemData) {
                data.comment?.upvote = isLike
                // Adds changeValue to the stored count; for example, 7 with -1 gives 6. The !!
                // requires a non-null count whenever comment is set.
                data.comment?.upvoteNum = data.comment?.upvoteNum!! + changeValue
                // The same row object, now updated, is handed to insertNodeAt at its own position.
                baseAdapter.insertNodeAt(position, data)
            }
        } else if (node is CommentGroupNode) {
            val data = baseAdapter.data[position]
            if (data is CommentGroupNode) {
                data.comment?.upvote = isLike
                data.comment?.upvoteNum = data.comment?.upvoteNum!! + changeValue
                baseAdapter.insertNodeAt(position, data)
            }
        }
    }

    /**
     * 更新锁定状态
     */
    fun updateLockStatus(
        baseAdapter: CommentAdapter?,
        position: Int,
        node: BaseNode,
        commentBean: CommentBean
    ) {
        // Copies only lockStatus from commentBean onto the bean already in the row at position,
        // then hands that row to insertNodeAt. The node argument only picks the expected row type.
        if (baseAdapter == null) return
        if (position < 0 || position > baseAdapter.data.size - 1) return
        if (node is CommentItemData) {
            val data = baseAdapter.data[position] as CommentItemData
            data.comment?.lockStatus = commentBean.lockStatus
            baseAdapter.insertNodeAt(position, data)
        } else if (node is CommentGroupNode) {
            val data = baseAdapter.data[position] as CommentGroupNode
            data.comment?.lockStatus = commentBean.lockStatus
            baseAdapter.insertNodeAt(position, data)
        }
    }


    /**
     * 是否收藏
     */
    fun isFavorite(bean: CommentBean): Boolean {
        // Only the value 1 counts as favorited; 0 or any other value reads as not favorited.
        return 1 == bean.favStatus
    }

    /**
     * 查询评论是否锁定
     * @param bean
     * @return
     */
    fun isLocked(bean: CommentBean): Boolean {
        // Only lockStatus 1 reads as locked; toggleLock and handleLockResult write 1 and 0.
        return 1 == bean.lockStatus
    }


    /**
     * 查询评论是否被禁言
     * @param bean
     * @return
     */
    fun isSpeakForbidden(bean: CommentBean): Boolean {
        // Only speakForbid 1 reads as forbidden; speakForbidAction uses the same value to choose
        // which request to send.
        return 1 == bean.speakForbid
    }

    /**
     * 加载评论列表
     */
    fun loadChapterComments() {
        // commentType picks the endpoint. "chapter" sends lastId and type, "paragraph" sends
        // lastCursor, isShowParagraph and the paragraph MD5, and any other value sends no request.
        // Both send ids and page numbers as strings.
        if ("chapter" == commentType) {
            getModel()!!.loadChapterComment(
                bookId.toString() + "", chapterId.toString() + "",
                isLoadComments, lastId,
                pageIndex.toString() + "", pageSize.toString() + "",
                type, Math.max(0L, zhChapterRecommendCloseTime),
                Math.max(0L, recommendCount), ChapterCommentCallback(this)
            )

        } else if ("paragraph" == commentType) {

            // The false flag marks the callback as carrying top-level paragraph comments, so
            // success goes to appendChapterComments.
            getModel()!!.loadCommentListByFilter(
                bookId.toString() + "",
                chapterId.toString() + "", isShowParagraph, lastCursor,
                isLoadComments, pageIndex.toString() + "",
                pageSize.toString() + "", chapterContentMD5,
                Math.max(0L, zhChapterRecommendCloseTime),
                Math.max(0L, recommendCount), CommentListCallback(this, false)
            )
        }
    }

    /**
     * 章评列表的回调
     */
    class ChapterCommentCallback(commentPresenter: CommentPresenter) : SimpleResponseCallback<ZHResponse<NetChapterComment>>() {

        /**
         * A weak reference, so a response that arrives after the presenter has been collected is
         * dropped without touching any view.
         */
        private val presenterRef = WeakReference<CommentPresenter>(commentPresenter)

        override fun onError(resp: ZHResponse<NetChapterComment>?, code: Int) {
            val presenter = presenterRef.get()
            if (presenter == null) return
            presenter.getView()?.showNetError()
        }

        override fun onSuccess(resp: ZHResponse<NetChapterComment>?, code: Int) {
            val cmt = presenterRef.get()
            if (cmt == null) return
            cmt.loadChapterCommentsResult(resp)
        }
    }

    /**
     * 解析章评列表数据
     */
    fun loadChapterCommentsResult(resp: ZHResponse<NetChapterComment>?) {
        // An ok response with an empty list counts as the end of paging: onLoadMoreEnd is called
        // and pageIndex does not advance. A failed response does the same.
        if (NetResultUtils.isOkForResult(resp) && resp?.result?.dataList?.isNotEmpty() == true) {
            // Page 1 replaces everything loaded so far, dedupe set included, so a refresh does not
            // skip ids seen on earlier pages.
            if (pageIndex == 1) {
                commentList.clear()
                seenIds.clear()
            }
            val modelList: MutableList<BaseNode> = ArrayList<BaseNode>()
            for (bean in resp!!.result.dataList) {
                // Recommendation beans skip the id check and become RecommendAssistantItem rows;
                // each one also raises recommendCount.
                if (bean.recData != null) {
                    recommendCount++
                    val recommendAssistantItem = RecommendAssistantItem()
                    recommendAssistantItem.comment = bean
                    modelList.add(recommendAssistantItem)
                    continue
                }
                if (seenIds.contains(bean.id))  continue
                seenIds.add(bean.id)
                val items: MutableList<BaseNode> = ArrayList<BaseNode>()
                // A comment with replies gets one collapsed footer child whose timestamp holds
                // postNum; for example, 12 replies give a footer with timestamp 12. With postNum 0
                // the child list stays empty.
                if (bean.postNum > 0 && items.size == 0) {
                    val item = ExpandableReplyItem()
                    item.timestamp = bean.postNum
                    items.add(item)
                }
                val itemData  = CommentItemData(items)
                // The current bookId is stamped onto each chapter comment bean; the paragraph
                // parser does not do this.
                bean.bookId= bookId
                itemData.comment = bean
                modelList.add(itemData)
            }
            commentList.addAll(modelList)
            // lastId becomes the id of the last real comment in the whole list. When the final row
            // is a recommendation, the scan walks back from the second-to-last row. For example,
            // [c101, c102, rec] gives "102". With two rows ending in a recommendation, lastId
            // keeps its previous value, and with fewer than two rows it resets to "-1".
            if(commentList.size > 1) {
                val node = commentList[commentList.size - 1]
                if (node is CommentItemData) {
                    lastId = node.comment?.id.toString()
                } else {
                    val size = commentList.size
                    if (size > 2) {
                        var index = size - 2
                        while (index >=0) {
                            if (index >=0 && index < commentList.size) {
                                val preNode = commentList[index]
                                if (preNode is CommentItemData) {
                                    lastId = preNode.comment?.id.toString()
                                    break
                                }
                            }
                            index--
                        }
                    }
                }
            } else {
                lastId = "-1"
            }

            // Advances only after an ok, non-empty response, so a failed page is requested again
            // with the same page number and lastId.
            pageIndex++
            getView()?.setCommentList(commentList)
            // modelList is empty only when every bean was a duplicate; the rows are still set, and
            // paging then ends.
            if (modelList.size == 0) {
                getView()?.onLoadMoreEnd()
            }
        } else {
            getView()?.onLoadMoreEnd()
        }
        // Runs on both paths, so the loading state always gives way to content.
        getView()?.showContent()
    }

    /**
     * 加载评论回复项
     */
    fun loadReplies(
        adapter: CommentAdapter?,
        data: CommentItemData,
        dataIndex: Int
    ) {

        // A comment row without a bean does nothing. Reply paging uses anchorId: -2 means no
        // request yet, -1 means the first reply page was requested, and any other value is the id
        // of the reply used as the anchor.
        val comment: CommentBean = data.comment ?: return
        // Saved before anchorId can change, so the failure lambda below can put it back.
        val previousAnchor = anchorId
        // More than 3 children means replies are already shown. The children are read as
        // CommentGroupNode replies followed by the footer as the last child.
        if (data.childNode?.size!! > 3) { //非第一次加载更多
            //统计倒数第二项往前连续展开的回复数量
            var num = 0
            // Counts expanded replies walking back from the child just before the footer. For
            // example, [r1, r2(expanded), r3(expanded), footer] gives num 2, so anchorIndex is
            // 4-2-2 = 0 and r1's id becomes the anchor.
            var lastIndex = data.childNode!!.size - 2
            while (lastIndex >= 0) {
                val expanded: Boolean = (data.childNode!![lastIndex] as? CommentGroupNode)?.isExpanded!!
                if (!expanded) break
                num++
                lastIndex--
            }

            /* 最近一条未展开回复的下标，用它的id作为查询锚点 */
            val anchorIndex = data.childNode!!.size - 2 - num
            // Every reply before the footer is expanded, so the first-page request is used
            // instead, and checkRetryLimit allows it only once.
            if (anchorIndex < 0) {
                if (checkRetryLimit()) return
            } else {
                val replyId: Long = (data.childNode!![anchorIndex] as? CommentGroupNode)?.comment?.id!!
                // Same anchor as the request already made: stop, so repeated taps do not fetch the
                // same page again.
                if (anchorId == replyId) return
                // Mode 10 goes with a reply-id anchor; checkRetryLimit uses mode 3 for the first
                // page.
                loadMode = 10
                anchorId = replyId
            }
        } else if (checkRetryLimit()) {
            return
        }

        //展开回复列表末尾增加的加载项目
        expandFooter(adapter, data, dataIndex)
        // The failure lambda restores previousAnchor only if anchorId still equals this request's
        // anchor, so it never undoes a newer request. For example, -2 → -1 → failure → -2, so the
        // next tap passes checkRetryLimit again.
        val requestAnchor = anchorId
        getModel()!!.loadReplies(
            comment.forumsId,
            false,
            anchorId,
            loadMode,
            comment.id,
            comment.refThreadId,
            CommentListCallback(this, true) { if (anchorId == requestAnchor) anchorId = previousAnchor }
        )
    }

    /**
     * An ok result calls onCancelPraiseSuccess, and a 502-type result goes only to onDeleteResult.
     * Every other non-null response, an ok one included, then also reaches onReplyResult.
     */
    private fun handleActionResult(resp: ZHResponse<String>?) {
        if (NetResultUtils.isOkForResult(resp)) {
            getView()?.onCancelPraiseSuccess()
        } else if (NetResultUtils.is502ForResult(resp)) {
            getView()?.onDeleteResult(resp)
            return
        }
        if (resp != null) {
            getView()?.onReplyResult(resp)
        }
    }

    /**
     * 加载评论回复列表并显示
     */
    fun commentListResult(resp: ZHResponse<List<CommentBean>>?) {
        // Always hands a list to the view: it is empty on failure or when every reply was a
        // duplicate. Reply ids go into the same seenIds set as top-level comments.
        val list = ArrayList<CommentGroupNode>()
        if (NetResultUtils.isOkForResult(resp) && resp!!.result != null && !resp.result.isEmpty()) {
            val nodeList: MutableList<CommentGroupNode> = ArrayList<CommentGroupNode>()
            for (bean in resp.result) {
                if (seenIds.contains(bean.id))  continue
                seenIds.add(bean.id)
                val temp = CommentGroupNode()
                temp.comment = bean
                nodeList.add(temp)
            }
            list.addAll(nodeList)
            getView()?.onRepliesLoaded(list)
        } else {
            getView()?.onRepliesLoaded(list)
        }
        getView()?.showContent()
    }

    /**
     * 段评列表及回复列表的回调
     */
    class CommentListCallback(commentPresenter: CommentPresenter, isReply: Boolean, private val onFail: (() -> Unit)? = null) : SimpleResponseCallback<ZHResponse<List<CommentBean>>>() {

        private val presenterRef = WeakReference<CommentPresenter>(commentPresenter)
        /**
         * Routes success: false sends paragraph list pages to appendChapterComments, and true
         * sends reply pages to commentListResult.
         */
        private val isReply: Boolean

        init {
            this.isReply = isReply
        }

        override fun onError(resp: ZHResponse<List<CommentBean>>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            // A failed reply request gives its anchor back, so tapping the footer again retries.
            onFail?.invoke()
            presenter.getView()?.showNetError()
        }

        override fun onSuccess(resp: ZHResponse<List<CommentBean>>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            if (!isReply) {
                presenter.appendChapterComments(resp)
            } else {
                presenter.commentListResult(resp)
            }
        }
    }

    /**
     * 返回回复项在列表中的可见索引
     *
     * @param item 评论项下标
     * @param maxChildIndex 回复项在回复列表中的下标
     * @return
     */
    fun computeIndex(
        item: Int,
        maxChildIndex: Int
    ): Int {
        // Flat index of a child, counting the parent row itself. For example, parent at 2 and
        // child 0 give 3, and parent 5 with child 3 gives 9.
        return item + maxChildIndex + 1
    }

    /**
     * 重置指定评论项的回复列表
     *
     * @param mAdapter 评论列表数据源
     * @param index 指定索引
     */
    fun resetReplyFooter(
        mAdapter: CommentAdapter,
        index: Int
    ) {
        // Clearing the anchor to -2 lets the next loadReplies start from the first reply page.
        anchorId = -2L
        // The row at index must be a CommentItemData; otherwise only anchorId has changed when the
        // method returns.
        val node = mAdapter.data[index]
        if (node !is CommentItemData) return
        if (node.childNode?.size!! > 0) {
            // Forgets the ids of replies before the first footer child, so they are not skipped as
            // duplicates when they load again.
            for (item in node.childNode!!) {
                if (item is ExpandableReplyItem) {
                    break
                }
                var id: Long? = null
                if (item is CommentGroupNode) {
                    id = item.comment?.id
                }
                if (id != null) {
                    seenIds.remove(id)
                }
            }
        }

        //重置回复列表末尾展开信息
        val footers: MutableList<BaseNode> = ArrayList<BaseNode>()
        // The children are replaced by one collapsed footer with timestamp set to postNum (0 when
        // the bean or count is null) and count 0. For example, postNum 5 gives timestamp 5.
        val timeViewItem = ExpandableReplyItem()
        timeViewItem.timestamp = node.comment?.postNum ?:0L
        timeViewItem.count = 0
        timeViewItem.expanded = false
        footers.add(timeViewItem)
        mAdapter.nodeReplaceChildData(node, footers)
    }

    /**
     * 删除评论，action：1 删除，10 另一种删除操作
     */
    fun delete(action: Int, root: CommentBean, reply: CommentBean?) {
        // Both actions act on the reply when it is given, otherwise on the root. Action 10 calls
        // pinComment and action 1 calls delete on the model; any other value sends nothing.
        if (isLoggedOut()) return
        when (action) {
            10 -> {
                val itemBean: CommentBean = reply ?: root
                getModel()!!.pinComment(itemBean.forumsId,
                    itemBean.id,
                    itemBean.userId,
                    object : SimpleResponseCallback<ZHResponse<String>>() {
                        override fun onError(t: ZHResponse<String>?, code: Int) {
                            handleDeleteResult(action, root, reply, this, t)
                        }
                        override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                            handleDeleteResult(action, root, reply, this, t)
                        }
                    })
            }

            1 -> {
                val itemBean1: CommentBean = reply ?: root
                getModel()!!.delete(
                    itemBean1.forumsId, itemBean1.id, itemBean1.userId,
                    object : SimpleResponseCallback<ZHResponse<String>>() {
                        override fun onError(t: ZHResponse<String>?, code: Int) {
                            handleDeleteResult(action, root, reply, this, t)
                        }
                        override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                            handleDeleteResult(action, root, reply, this, t)
                        }
                    })
            }

        }
    }

    /**
     * On success the view hears onCommentReplied for action 1 or onCommentLiked for action 10, and
     * the result text is toasted.
     */
    private fun handleDeleteResult(
        action: Int,
        root: CommentBean,
        reply: CommentBean?,
        call: SimpleResponseCallback<ZHResponse<String>>,
        resp: ZHResponse<String>?
    ) {
        if (resp != null) {
            if (call.isSuccess(resp)) {
                if (action == 1) {
                    getView()?.onCommentReplied(root, reply)
                } else if (action == 10) {
                    getView()?.onCommentLiked(root, reply)
                }
                showToast(resp.result ?: "")
                // Only when no reply was involved is a SelectedCommentEvent for the root posted on
                // the default EventBus.
                if (reply != null) return
                org.greenrobot.eventbus.EventBus.getDefault().post(SelectedCommentEvent(root))
            } else if (call.isUnauthorized(resp)) {
                handleNotLogin()
            } else {
                showToast(resp.message)
            }
        } else {
            // A null response gets the failure text followed by the no-network hint; nothing on
            // the view is updated.
            showToast(getString(R.string.shanchu_shibai) + getString(R.string.alert_network_not_connected))
        }
    }

    /**
     * 对指定评论发起请求
     */
    fun replyComment(commentBean: CommentBean, reply: CommentBean?) {
        if (isLoggedOut()) return
        // Acts on the reply when present, else on the comment; results are handled by
        // handleChapterResult.
        val bean: CommentBean = reply ?: commentBean
        getModel()!!.replyComment(
            bean.forumsId, bean.id, bean.userId, object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onError(t: ZHResponse<String>?, code: Int) {
                    handleChapterResult(this, t)
                }
                override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                    handleChapterResult(this, t)
                }
            })
    }


    /**
     * 禁言或取消禁言
     */
    fun speakForbidAction(
        root: CommentBean,
        reply: CommentBean?,
        mSelectedPos: Int
    ) {
        // The current speakForbid picks the request. When it is 1, reportComment is called and the
        // result is handled as lifting the forbid. Any other value calls editComment with
        // mSelectedPos, and the result is handled as setting it.
        if (isLoggedOut()) return
        val bean: CommentBean = reply ?: root
        val forumsId: Long = bean.forumsId
        val id: Long = bean.id
        val userId = bean.userId
        val status: Int = bean.speakForbid
        if (1 == status) {
            getModel()!!.reportComment(forumsId,
                id, userId, object : SimpleResponseCallback<ZHResponse<String>>() {

                    override fun onError(t: ZHResponse<String>?, code: Int) {
                        handleSpeakForbidResult(false, root, reply, this, t)
                    }

                    override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                        handleSpeakForbidResult(false, root, reply, this, t)
                    }
                })
        } else {
            getModel()!!.editComment(forumsId,
                id,
                userId,
                mSelectedPos,
                object : SimpleResponseCallback<ZHResponse<String>>() {

                    override fun onError(t: ZHResponse<String>?, code: Int) {
                        handleSpeakForbidResult(true, root, reply, this, t)
                    }

                    override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                        handleSpeakForbidResult(true, root,  reply, this, t)
                    }
                })
        }
    }

    /**
     * The isForbid flag is fixed when the request is sent; the bean is changed only after a
     * successful response.
     */
    private fun handleSpeakForbidResult(
        isForbid: Boolean,
        root: CommentBean,
        reply: CommentBean?,
        call: SimpleResponseCallback<ZHResponse<String>>,
        resp: ZHResponse<String>?
    ) {
        if (resp != null) {
            if (call.isSuccess(resp)) {
                // Both the user id and the flag update target the reply when there is one, else
                // the root.
                val userId: Long = if (reply != null) reply.userId else root.userId
                if (reply != null) reply.speakForbid =
                    if (isForbid) 1 else 0 else root.speakForbid =
                    if (isForbid) 1 else 0
                // Other listeners receive the affected user id and the new value, 1 for forbidden
                // and 0 for lifted.
                org.greenrobot.eventbus.EventBus.getDefault().post(UserGagEvent(userId, if (isForbid) 1 else 0))
                getView()?.onCommentUpdated(root, reply)
                showToast(resp.result ?: "")
            } else if (call.isUnauthorized(resp)) {
                handleNotLogin()
            } else {
                showToast(resp.message)
            }
        } else {
            // A null response picks the failure text by direction, followed by the no-network
            // hint.
            if (isForbid) {
                showToast(getString(R.string.notag_action) + getString(R.string.alert_network_not_connected))
            } else {
                showToast(getString(R.string.daojingyan_action) + getString(R.string.alert_network_not_connected))
            }
        }
    }

    /**
     * Needs an attached view for its context. The account is logged out before the default login
     * flow starts.
     */
    fun handleNotLogin() {
        val ctx: Context = getView()?.getViewContext() ?: return
        AccountManager.getInstance().logout()
        LoginHelper.getInstance().loginDefault(ctx)
    }


    /**
     * 切换评论锁定状态
     */
    fun toggleLock(bean: CommentBean) {
        // When isLoggedOut is true, only the click is tracked and no request is sent.
        val isLoggedOut = isLoggedOut()
        if (isLoggedOut) {
            if (isLocked(bean)) {
                trackBubbleClick(
                    getView()?.getViewContext(),
                    getString(R.string.daodingpinglun_pingjia)
                )
            } else {
                trackBubbleClick(
                    getView()?.getViewContext(),
                    getString(R.string.dingpinglun_pingjia)
                )
            }
            return
        }
        val forumsId: Long = bean.forumsId
        val id: Long = bean.id
        val userId = bean.userId
        // lockStatus 1 calls cancelLikeComment, and its result is handled as unlocking. Any other
        // value calls likeComment, handled as locking.
        if (1 == bean.lockStatus) {
            getModel()!!.cancelLikeComment(forumsId, id, userId,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onError(t: ZHResponse<String>?, code: Int) {
                        handleLockResult(false, bean, this, t)
                    }

                    override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                        handleLockResult(false, bean, this, t)
                    }
                })
            // Tracking runs right after the request is sent, before any response arrives.
            trackBubbleClick(
                getView()?.getViewContext(),
                getString(R.string.daodingpinglun_pingjia)
            )
        } else {
            getModel()!!.likeComment(
                forumsId,
                id,
                userId,
                object : SimpleResponseCallback<ZHResponse<String>>() {

                    override fun onError(t: ZHResponse<String>?, code: Int) {
                        handleLockResult(true, bean, this, t)
                    }

                    override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                        handleLockResult(true, bean, this, t)
                    }

                })
            trackBubbleClick(
                getView()?.getViewContext(),
                getString(R.string.dingpinglun_pingjia)
            )
        }
    }

    /**
     * 切换评论收藏状态
     */
    fun toggleFavorite(bean: CommentBean) {
        // Same flow as toggleLock: a true isLoggedOut only tracks the click. Otherwise favStatus 1
        // sends the cancel request and any other value sends the favorite request, and tracking
        // follows immediately.
        if (isLoggedOut()) {
            if (isFavorite(bean)) {
                trackBubbleClick(getView()?.getViewContext(), getString(2131820965))
            } else {
                trackBubbleClick(getView()?.getViewContext(), getString(2131821029))
            }
            return
        }
        val forumsId: Long = bean.forumsId
        val id: Long = bean.id
        val userId = bean.userId
        if (1 == bean.favStatus) {
            getModel()!!.cancelFavoriteComment(forumsId, id, userId,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onError(t: ZHResponse<String>?, code: Int) {
                        handleFavoriteResult(false, bean, this, t)
                    }

                    override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                        handleFavoriteResult(false, bean, this, t)
                    }
                })
            trackBubbleClick(getView()?.getViewContext(), getString(2131820965))
        } else {
            getModel()!!.favoriteComment(forumsId, id, userId,
                object : SimpleResponseCallback<ZHResponse<String>>() {
                    override fun onError(t: ZHResponse<String>?, code: Int) {
                        handleFavoriteResult(true, bean, this, t)
                    }

                    override fun onSuccess(t: ZHResponse<String>?, code: Int) {
                        handleFavoriteResult(true, bean, this, t)
                    }
                })
            trackBubbleClick(getView()?.getViewContext(), getString(2131821029))
        }
    }

    private fun handleFavoriteResult(
        isFavor: Boolean,
        bean: CommentBean,
        call: SimpleResponseCallback<ZHResponse<String>>,
        resp: ZHResponse<String>?
    ) {
        // A result whose target state already matches favStatus is ignored, with no toast and no
        // change. For example, a second success for adding a favorite does nothing once favStatus
        // is 1.
        if ((bean.favStatus == 1) == isFavor) return
        if (resp != null) {
            if (call.isSuccess(resp)) {
                if (isFavor) {
                    bean.favStatus = 1
                } else {
                    bean.favStatus = 0
                }
                showToast(resp.result ?: "")
            } else if (call.isUnauthorized(resp)) {
                handleNotLogin()
            } else {
                showToast(resp.message)
            }
        } else {
            if (isFavor) {
                showToast(getString(2131821029) + getString(R.string.alert_network_not_connected))
            } else {
                showToast(getString(2131820965) + getString(R.string.alert_network_not_connected))
            }
        }
    }

    /**
     * No account gives false; both user ids are compared as Long values.
     */
    fun isOwnComment(bean: CommentBean): Boolean {
        val account = AccountManager.getInstance().account
        if (account == null) return false
        return account.userId.toLong() == bean.userId.toLong()
    }

    /**
     * 检查是否已经锁定
     */
    fun checkLockedAndToast(bean: CommentBean?): Boolean {
        // Returns true and toasts only for a locked bean; null or unlocked gives false with no
        // toast.
        if (bean == null) return false
        if (isLocked(bean)) {
            showToast(getString(R.string.comment_popup_was_locked))
            return true
        }
        return false
    }

    /**
     * 锁定/取消锁定结果
     */
    private fun handleLockResult(
        isLike: Boolean,
        reply: CommentBean,
        call: SimpleResponseCallback<ZHResponse<String>>,
        resp: ZHResponse<String>?
    ) {
        // On success lockStatus becomes 1 or 0 and the result is toasted.
        if (resp != null) {
            if (call.isSuccess(resp)) {
                if (isLike) {
                    reply.lockStatus = 1
                } else {
                    reply.lockStatus = 0
                }
                showToast(resp.result ?: "")
                // A PageEvent goes out on the default EventBus, and then the view gets
                // onCommentDeleted with the same bean.
                org.greenrobot.eventbus.EventBus.getDefault().post(PageEvent())
                getView()?.onCommentDeleted(reply)
            } else if (call.isUnauthorized(resp)) {
                handleNotLogin()
            } else {
                showToast(resp.message)
            }
        } else {
            if (isLike) {
                showToast(getString(R.string.dingpinglun_pingjia) + getString(R.string.alert_network_not_connected))
            } else {
                showToast(getString(R.string.daodingpinglun_pingjia) + getString(R.string.alert_network_not_connected))
            }
        }
    }

    /**
     * Returns true to block a second first-page reply request while anchorId is already -1.
     * Otherwise it prepares that request (loadMode 3, anchor -1) and returns false. The failure
     * lambda in loadReplies restores the old anchor so a retry passes here.
     */
    fun checkRetryLimit(): Boolean {
        if (anchorId == -1L) { //判断第二次请求完还是同一个值
            return true
        }
        loadMode = 3
        anchorId = -1
        return false
    }

    /**
     * Leader values are stored only from a successful, non-null result; on failure they stay as
     * they were, for example -2 from markLeaderLoading.
     */
    private fun handleCircleResult(
        call: SimpleResponseCallback<ZHResponse<CircleBean>>,
        resp: ZHResponse<CircleBean>?,
        anchor: View?,
        reply: CommentBean?,
        root: CommentBean?
    ) {
        if (resp != null) {
            if (call.isSuccess(resp)) {
                val bean: CircleBean? = resp.getResult()
                if (bean != null) {
                    leaderStatus = bean.getCurrLeaderStatus()
                    superLeaderStatus = bean.getCurrSuperLeaderStatus()
                }
            }
        }
        // With no bean (reloadCircle), there is no pending click, so nothing is reported.
        if (reply == null) return
        if (hasLeaderInfo()) {
            // onCommentClick calls loadCircleInfo with root in the reply slot, so this call gives
            // the view the beans in the same order as onCommentClick's direct calls.
            getView()?.onCommentAction(anchor, reply, root, isLeader())
        } else {
            // If the values are still not both set, they go back to -1 so the next click starts a
            // new load, and this click proceeds as a non-leader.
            resetLeaderStatus()
            getView()?.onCommentAction(anchor, reply, root, false)
        }
    }

    /**
     * Either role having the value 1 is enough.
     */
    fun isLeader(): Boolean {
        return leaderStatus == 1 || superLeaderStatus == 1
    }

    /**
     * Either value at -2 counts as pending, matching markLeaderLoading, which sets both.
     */
    fun isLeaderPending(): Boolean {
        return leaderStatus == -2 || superLeaderStatus == -2
    }

    /**
     * Back to "not loaded", so hasLeaderInfo is false and onCommentClick loads again.
     */
    fun resetLeaderStatus() {
        leaderStatus = -1
        superLeaderStatus = -1
    }

    /**
     * 移除指定书籍的推荐项
     */
    fun removeRecommendItems(
        baseAdapter: CommentAdapter?,
        bookId: Int?
    ) {
        // A null adapter, or a null, zero or negative id, does nothing.
        if (bookId == null || bookId <= 0 || baseAdapter == null) return
        val datas = baseAdapter.data
        if (datas.size <= 0) return
        datas.let { it ->
            it.withIndex().forEach() {  (i, v ) ->
                if (v is RecommendAssistantItem) {
                    val id: Long = v.comment?.recData?.bookId ?:0L
                    // Each recommendation row whose recData bookId equals the id is passed to
                    // refreshItem at its index; the rows stay in the data list.
                    if (id == bookId.toLong() && i >= 0 && i < baseAdapter.data.size) {
                        if (baseAdapter.data[i] is RecommendAssistantItem) {
                            baseAdapter.refreshItem(i)
                        }
                    }
                }
            }
        }
    }


    /**
     * True from the moment the list asks for the comment input until the list resumes; the list
     * then skips restarting its exposure tracking once.
     */
    private var inputShowing = false

    fun isInputShowing(): Boolean = inputShowing

    fun setInputShowing(showing: Boolean) {
        inputShowing = showing
    }

    /**
     * The input bar under the list was tapped: the comment input opens with the bar's show type.
     */
    fun onInputShow(showType: Int) {
        // The flag is set before the input opens; showType reaches the view's submitComment as its
        // second argument.
        inputShowing = true
        openChapterInput(showType)
    }

    /**
     * Paging starts again from the first page; the loaded rows stay until they are replaced.
     */
    fun resetPage() {
        // seenIds and anchorId are kept here. The next ok page-1 response clears commentList and
        // seenIds in its parser.
        pageIndex = 1
        lastId = "-1"
        lastCursor = "0"
    }

    /**
     * 重置数据状态
     */
    fun resetState(adapter: CommentAdapter?) {
        // Clears every paging cursor, the reply anchor, the loaded rows and the dedupe set.
        pageIndex = 1
        lastId = "-1"
        lastCursor = "0"
        anchorId = -2
        commentList.clear()
        seenIds.clear()
        // When an adapter is given, it receives the same list object, now empty.
        adapter?.setList(commentList)
    }

    /**
     * 解析段评列表数据
     */
    fun appendChapterComments(resp: ZHResponse<List<CommentBean>>?) {
        // Same parsing as loadChapterCommentsResult, except that lastCursor is the cursor and
        // bookId is not stamped on the beans.
        if (NetResultUtils.isOkForResult(resp) && resp!!.result != null && !resp.result.isEmpty()) {
            if (pageIndex == 1) {
                commentList.clear()
                seenIds.clear()
            }
            val modelList: MutableList<BaseNode> = ArrayList<BaseNode>()
            for (bean in resp.result) {
                // Recommendation beans skip the id check, become RecommendAssistantItem rows and
                // raise recommendCount.
                if (bean.recData != null) {
                    recommendCount++
                    val recommendAssistantItem = RecommendAssistantItem()
                    recommendAssistantItem.comment = bean
                    modelList.add(recommendAssistantItem)
                    continue
                }
                if (seenIds.contains(bean.id))  continue
                seenIds.add(bean.id)
                val items: MutableList<BaseNode> = ArrayList()
                if (bean.postNum > 0 && items.size == 0) {
                    val item = ExpandableReplyItem()
                    item.timestamp = bean.postNum
                    items.add(item)
                }
                val itemData  = CommentItemData(items)
                itemData.comment = bean
                modelList.add(itemData)
            }
            commentList.addAll(modelList)
            if(commentList.size > 1) {
                val node = commentList[commentList.size - 1]
                if (node is CommentItemData) {
                    lastCursor = node.comment?.id.toString()
                } else {
                    val size = commentList.size
                    // When the last row is a recommendation, the cursor starts at "-1" before the
                    // scan. So [c7, rec] leaves "-1", while [c7, c8, rec] gives "8".
                    lastCursor = "-1"
                    if (size > 2) {
                        var index = size - 2
                        while (index >=0) {
                            if (index >=0 && index < commentList.size) {
                                val preNode = commentList[index]
                                if (preNode is CommentItemData) {
                                    lastCursor = preNode.comment?.id.toString()
                                    break
                                }
                            }
                            index--
                        }
                    }
                }
            } else {
                lastCursor = "-1"
            }

            // Advances only after an ok, non-empty response.
            pageIndex++
            if (modelList.size > 0 && resp.result.size >= pageSize) {
                // This branch runs only when new rows arrived and the page was full (at least
                // pageSize, 10). For example, 6 beans take the else branch, which also ends
                // paging.
                getView()?.setCommentList(commentList)
            } else {
                getView()?.setCommentList(commentList)
                getView()?.onLoadMoreEnd()
            }
        } else {
            getView()?.onLoadMoreEnd()
        }
        getView()?.showContent()
    }

    /**
     * 记录推荐图书曝光
     */
    fun showRecommendBook(bean: RecommendAssistantBean?) {
        // A null bean is ignored. Otherwise the book's isCH flag, id and chUniqueCharId are
        // recorded through ExposureDataManager.
        if (bean != null) {
            ExposureDataManager.recordExposure(
                bean.isCH,
                bean.bookId,
                bean.chUniqueCharId
            )
        }
    }

    /**
     * 打开评论输入框
     */
    fun openMentionInput(
        commentPrams: CommentDraft,
        type: Int,
        baseAdapter: CommentAdapter?,
        dataIndex: Int,
        groupPosition: Int,
        activity: Activity?,
        fragment: Fragment,
        flag: Boolean?
    ) {
        // Builds the input with limit 1, the draft and mode type. Only onPageSelected and
        // onItemSelected act: the first scrolls the view, the second puts the published comment
        // into the list through addReply.
        val builder: MatchRequestBuilder = MatchRequestBuilder()
        builder.setLimit(1)
        builder.setParams(commentPrams)
        builder.setMode(type)
        builder.setEnabled(true)
        builder.setCallback(object : ReaderActionListener {
            override fun onRefresh() {
            }

            override fun onSpanSelected(draft: CommentDraft) {
            }

            // count and the captured groupPosition go to the view's scrollToItem.
            override fun onPageSelected(count: Int) {
                getView()?.scrollToItem(count, groupPosition)
            }

            override fun onItemSelected(item: CommentPublishArgs) {
                val bean = item.comment
                if (bean != null) {
                    // Beans of type "1" go to addReply with count 0. All others pass
                    // publish.commentParams.level as the new section count.
                    if ("1" == bean.type) { //回复评论
                        addReply(
                            bean,
                            baseAdapter,
                            0,
                            dataIndex,
                            groupPosition
                        )
                    } else {
                        addReply(
                            bean,
                            baseAdapter,
                            item.publish.commentParams.level,
                            dataIndex,
                            groupPosition
                        )
                    }
                }
            }

            override fun onItemClicked(publish: CommentPublishData) {
            }
        })
        // The view receives the config only when both the view and the built config exist.
        val inputVo: InputConfig? = builder.create(activity, fragment)
        val commentView = getView()
        if (commentView != null && inputVo != null) {
            // A null flag counts as false.
            inputVo.setCancelled(flag ?: false)
            commentView.fillCommentDraft(inputVo)
        }
        // Only first-level chapter (1) or paragraph (2) drafts are tracked, by mode: 1 subject, 2
        // @, 3 emoji, 4 picture. Other modes track nothing.
        if (commentPrams.replyType == 1 || commentPrams.replyType == 2) {
            when (type) {
                1 -> trackClickEvent(
                    fragment.context,
                    "subject"
                )
                2 -> trackClickEvent(
                    fragment.context,
                    "@"
                )
                3 -> trackClickEvent(
                    fragment.context,
                    "emoji"
                )
                4 -> trackClickEvent(
                    fragment.context,
                    "picture"
                )
            }
        }
    }
    /**
     * 发布成功后把新评论加入列表：type 1 加到评论项的回复列表开头，2 插入到回复列表的指定位置，其他作为新评论加到列表顶部
     */
    fun addReply(
        root: CommentBean,  //评论Bean
        baseAdapter: CommentAdapter?,
        sectionCommentCount: Int,  //新的评论数量
        mDataIndex: Int,
        groupPosition: Int
    ) {
        if (baseAdapter == null) return
        val type = root.type
        if ("1" == type) {
            // For a reply to a top-level comment, groupPosition is that comment's flat row and
            // must be in range.
            if (groupPosition < 0 || groupPosition > baseAdapter.data.size - 1) return

            if (baseAdapter.data[groupPosition] is CommentItemData) {
                val node : CommentItemData = baseAdapter.data[groupPosition] as CommentItemData
                // postNum goes up by one, for example 3 → 4. If the bean or its count is null, the
                // method returns before inserting, so seenIds and the count display are not
                // touched.
                node.comment?.postNum = node.comment?.postNum?.plus(1) ?: return
                baseAdapter.insertNodeAt(groupPosition, node)
                val addNode = CommentGroupNode()
                addNode.comment = root
                addNode.isExpanded = true
                // The new reply is inserted expanded as child 0, ahead of older replies and the
                // footer.
                baseAdapter.insertChildNode(baseAdapter.data[groupPosition], 0, addNode)
                val nodes: List<BaseNode>? = baseAdapter.data[groupPosition].childNode
                /*回复列表只有这一条回复时，追加折叠项*/
                if (nodes != null && nodes.size == 1) {
                    val timeViewItem = ExpandableReplyItem()
                    // The footer gets count 2, the same value refreshReplies sets when no more
                    // replies come back.
                    timeViewItem.timestamp = 1L
                    timeViewItem.count = 2
                    timeViewItem.expanded = false
                    baseAdapter.insertChildNode(baseAdapter.data[groupPosition], 1, timeViewItem)
                }
            }
            getView()?.resetExposure()

        } else if ("2" == type) {
            // For a reply to a reply, mDataIndex is the parent comment row and groupPosition the
            // flat row of the tapped reply.
            if (mDataIndex < 0 || mDataIndex > baseAdapter.data.size - 1) return
            if (baseAdapter.data[mDataIndex] is CommentItemData) {
                val node: CommentItemData = baseAdapter.data[mDataIndex] as CommentItemData
                node.comment?.postNum = node.comment?.postNum?.plus(1) ?: return
                baseAdapter.insertNodeAt(mDataIndex, node)
                val data = CommentGroupNode()
                data.comment = root
                data.isExpanded = true
                // Child slot is the flat distance from the parent row; for example, parent at 4
                // and tapped reply at 6 give child index 2.
                baseAdapter.insertChildNode(baseAdapter.data[mDataIndex], groupPosition - mDataIndex, data)
            }
            getView()?.resetExposure()
        } else {
            // A new top-level comment is prepended with no children.
            val node =  CommentItemData(ArrayList())
            node.comment = root
            // The displayed count comes from the caller's value clamped at 0; it is not
            // incremented here.
            clampSectionCount(sectionCommentCount)
            baseAdapter.addData(0, node)
            getView()?.scrollToTop()
        }
        // Recorded for every type that reached here, so a later page containing this id is
        // skipped.
        seenIds.add(root.id)
        // The field is used, not the parameter, so reply types keep showing the current count.
        getView()?.setCommentCount(this.sectionCommentCount)
    }

    fun clampSectionCount(value: Int) {
        sectionCommentCount = Math.max(0, value)
    }

    /**
     * 删除评论或回复后更新列表
     */
    fun removeComment(
        baseAdapter: CommentAdapter?,
        reply: CommentBean?,
        commentBean: CommentBean,
        groupPosition: Int,
        position: Int
    ) {
        if (reply != null) {
            if (baseAdapter != null) {
                if (groupPosition < 0 || groupPosition > baseAdapter.data.size - 1 ||
                    baseAdapter.data[groupPosition] !is CommentItemData
                ) return
                val node = baseAdapter.data[groupPosition] as CommentItemData
                // Only when the root's postNum is above 0 and the row has children: the last child
                // must be the footer, postNum drops by one and the footer timestamp follows it,
                // for example 4 → 3.
                if (commentBean.postNum > 0) {
                    if (node.childNode?.isEmpty() != true) {
                        val footer = node.childNode?.lastOrNull() as? ExpandableReplyItem ?: return
                        node.comment?.postNum = node.comment?.postNum?.minus(1) ?: return
                        footer.timestamp = node.comment?.postNum ?: return
                    }
                }
                // The updated row is handed to insertNodeAt at groupPosition before its children
                // are searched.
                baseAdapter.insertNodeAt(groupPosition, node)
                // Stops here when the row has no children.
                baseAdapter.data[groupPosition].childNode?.firstOrNull() ?: return
                var index = -1
                baseAdapter.data[groupPosition].childNode?.forEachIndexed { i, item ->
                    if (item is CommentGroupNode && item.comment?.id == reply.id) {
                        index = i
                    }
                }
                // The reply is removed from the children by matching id; if no child matches, the
                // flat position is removed instead.
                if (index != -1) {
                    baseAdapter.removeChildNode(baseAdapter.data[groupPosition], index)
                } else {
                    baseAdapter.removeNodeAt(position)
                }
                // When postNum reaches 0 the first remaining child is removed as well.
                if (node.comment?.postNum == 0L) {
                    baseAdapter.removeChildNode(baseAdapter.data[groupPosition], 0)
                }
                seenIds.remove(reply.id)
            }
        } else if (baseAdapter != null) {
            // For a top-level comment the row is removed, the count drops (clamped at 0) and the
            // id is forgotten. The reply path leaves sectionCommentCount unchanged.
            baseAdapter.removeNodeAt(position)
            decreaseCommentCount()
            seenIds.remove(commentBean.id)
        }
        getView()?.setCommentCount(sectionCommentCount)
    }

    fun decreaseCommentCount() {
        sectionCommentCount = Math.max(0, sectionCommentCount - 1)
    }

    fun toggleUpvote(
        context: Context?,
        bean: CommentBean,
        typeConfig: Boolean?
    ) {
        // A null context does nothing.
        if (context == null) return
        // Without a valid account, the user is logged out and sent to login instead of voting.
        if (!AccountManager.getInstance().hasValidAccount()) {
            AccountManager.getInstance().logout()
            LoginHelper.getInstance().loginDefault(context)
            return
        }
        // Stops when showReviewingToastIfNeeded returns true for the bean's opStatus.
        if (TextViewUtils.showReviewingToastIfNeeded(bean.opStatus)) return
        // upvote 1 calls loadCommentDetail with ActionCallback. Any other value calls
        // upVoteComment with UpVoteCallback, where a null typeConfig counts as false.
        if (1 == bean.upvote) {
            getModel()!!.loadCommentDetail(
                bean.forumsId,
                bean.id,
                ActionCallback(this)
            )
        } else {
            getModel()!!.upVoteComment(
                bean.forumsId,
                bean.id,
                UpVoteCallback(this, typeConfig ?: false)
            )
        }
    }

    fun copyContent(str : String) {
        val context: Context = getView()?.getViewContext() ?: return
        // Tracking happens before the empty check, so an empty copy is tracked too.
        trackBubbleClick(context, getString(2131821066))

        if (TextUtils.isEmpty(str)) {
            showToast(getString(R.string.alert_no_comment_text))
            return
        }
        ClickUtils.copyToClipboard(context, str)
        showToast(getString(R.string.fuzhichenggong))
    }

    /**
     * 获取点赞结果
     */
    fun handleUpvoteResult(showTips: Boolean?, resp: ZHResponse<UpVoteReturnBean>?) {
        // An ok result calls onPraiseSuccess and falls through to the toast below. A 502-type
        // result only passes its toast text to handleResultMessage.
        if (NetResultUtils.isOkForResult(resp)) {
            getView()?.onPraiseSuccess()
        } else if (NetResultUtils.is502ForResult(resp)) {
            getView()?.handleResultMessage(resp?.result?.toast)
            return
        }
        // For any non-null response, taskTips are shown when showTips is true and tips exist.
        // Otherwise the plain toast is shown, or "" when there is none.
        if (resp != null) {
            val result: UpVoteReturnBean? = resp.result
            val toast = result?.taskTips
            if (showTips == true && toast != null) {
                getView()?.showTaskToast(toast)
            } else {
                getView()?.showToast(result?.toast ?: "")
            }
        }
    }

    /**
     * 点赞回调
     */
    class UpVoteCallback(commentPresenter: CommentPresenter, showTips: Boolean) :
        SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {
        /**
         * Weak reference; showTips is fixed when the request is sent and passed on with the
         * response.
         */
        private val presenterRef = WeakReference<CommentPresenter>(commentPresenter)
        private val showTips: Boolean

        init {
            this.showTips = showTips
        }

        override fun onError(resp: ZHResponse<UpVoteReturnBean>?, code: Int) {
            val presenter = presenterRef.get() ?:return
            presenter.getView()?.showNetError()
        }

        override fun onSuccess(resp: ZHResponse<UpVoteReturnBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.handleUpvoteResult(showTips, resp)
        }
    }

    /**
     * 取消点赞回调
     */
    class ActionCallback(commentPresenter: CommentPresenter) :
        SimpleResponseCallback<ZHResponse<String>>() {
        /**
         * Receives the result of loadCommentDetail, sent when the bean is already upvoted; success
         * goes to handleActionResult and errors show the network error.
         */
        private val presenterRef = WeakReference<CommentPresenter>(commentPresenter)
        override fun onSuccess(resp: ZHResponse<String>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.handleActionResult(resp)
        }

        override fun onError(resp: ZHResponse<String>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.getView()?.showNetError()
        }
    }

    /**
     * 点击评论，必要时先加载圈子信息
     */
    fun onCommentClick(
        anchor: View?,
        root: CommentBean,
        reply: CommentBean?
    ) {
        // The order matters. Cached leader info wins, then the isLoggedOut check, then an
        // in-flight load swallows the click with no action.
        if (hasLeaderInfo()) {
            getView()?.onCommentAction(anchor, root, reply, isLeader())
        } else if (isLoggedOut()) { //未登录
            getView()?.onCommentAction(anchor, root, reply, false)
        } else if (isLeaderPending()) { //圈子信息正在加载
        } else {
            //去圈子加载精品推荐信息
            markLeaderLoading()
            // The action is reported later by handleCircleResult.
            loadCircleInfo(anchor, root, reply)
        }
    }

    fun resetRecommendCount() {
        recommendCount = 0L
    }

    /**
     * 记录关闭时间并移除推荐项
     */
    fun removeDeletedFromAdapter(baseAdapter: CommentAdapter?) {
        // The close time is saved before any adapter check, so later list requests carry it even
        // when no adapter is given.
        zhChapterRecommendCloseTime = System.currentTimeMillis()
        AppPrefs.setZHChapterRecommendCloseTime(zhChapterRecommendCloseTime)
        if (baseAdapter == null) return
        if (baseAdapter.data.size <= 0) return
        val datas: List<BaseNode> = baseAdapter.data
        if (datas.size <= 0) return
        // Rebuilds the list without recommendation rows.
        val modelList: MutableList<BaseNode> = ArrayList<BaseNode>()
        var hasRemoveItem = false
        for (item in datas) {
            if (item !is RecommendAssistantItem) {
                modelList.add(item)
            } else {
                hasRemoveItem = true
            }
        }
        // setList is called only if at least one recommendation row was found.
        if (hasRemoveItem) {
            baseAdapter.setList(modelList)
        }
    }

    /**
     * 把加载到的回复插入回复列表并更新末尾加载项
     */
    fun refreshReplies(
        baseAdapter: CommentAdapter?,
        dataIndex: Int,
        replies: List<CommentGroupNode>
    ) {
        // dataIndex must be a CommentItemData row in range; otherwise nothing happens.
        if (baseAdapter != null && dataIndex != -1) {

            if (baseAdapter.data.size > dataIndex && baseAdapter.data[dataIndex] is CommentItemData) {
                val commentNode : CommentItemData = baseAdapter.data[dataIndex] as CommentItemData

                // The last child's index is passed to nodeAddData, and the footer is then expected
                // to be the last child again.
                val size = baseAdapter.data[dataIndex].childNode?.size ?: return
                val last = size - 1
                if (last == -1) return
                // The sizes and the last child are read again after nodeAddData rather than reused from
                // before the call.
                baseAdapter.nodeAddData(baseAdapter.data[dataIndex], last, replies)

                val newSize =baseAdapter.data[dataIndex].childNode?.size ?:return
                val newLast = newSize - 1
                if (newLast == -1) return

                // Stops when the last child after the insert is not a footer.
                if (baseAdapter.data[dataIndex].childNode?.get(newLast) !is ExpandableReplyItem) return

                val footer = (baseAdapter.data[dataIndex].childNode?.get(newLast) as ExpandableReplyItem)
                // An empty reply page sets count 2.
                if (replies.isEmpty()) {
                    footer.count = 2
                    baseAdapter.replaceChildNode(baseAdapter.data[dataIndex], newLast, footer)
                } else {
                    // newLast is the number of children before the footer. Between 1 and postNum-1
                    // gives 1, and postNum or more gives 2. For example, postNum 10 with 4
                    // children before the footer gives 1, while postNum 4 gives 2.
                    if (newLast > 0 && newLast < commentNode.comment?.postNum!!) {
                        footer.count = 1
                    } else if  (newLast >= commentNode.comment?.postNum!!) {
                        footer.count = 2
                    } else {
                        footer.count = 0
                    }
                    footer.expanded = false
                    baseAdapter.replaceChildNode(baseAdapter.data[dataIndex], newLast, footer)
                }
            }
        }
    }

    /**
     * 获取列表指定位置的评论实体
     */
    fun getCommentAt(
        baseAdapter: CommentAdapter?,
        position: Int
    ): CommentBean? {
        // position indexes the flat adapter data; footers, recommendation rows and out-of-range
        // positions give null.
        if (baseAdapter == null) return null
        if (position < 0) return null
        if (baseAdapter.data.size > position) {
            val node : BaseNode? = baseAdapter.data[position]
            if (node is CommentItemData) {
                return node.comment
            } else if (node is CommentGroupNode) {
                return node.comment
            }
        }
        return null
    }

    /**
     * 读取页面参数
     */
    fun initArgs(bundle: Bundle?) {
        // Missing keys fall back to -1 for ids, createTime and paragraphSn, "" for the texts and
        // "from", and 0 for the count. "from" becomes commentType, which picks the endpoint and
        // tracking type.
        if (bundle != null) {
            bookId = bundle.getLong("bookId", -1L)
            chapterId = bundle.getLong("chapterId", -1L)
            createTime = bundle.getLong("createTime", -1L)
            chapterContent = bundle.getString("chapterContent", "")
            chapterContentMD5 = bundle.getString("chapterContentMD5", "")
            sectionCommentCount = bundle.getInt("sectionCommentCounts", 0)
            commentType = bundle.getString("from", "")
            paragraphSn = bundle.getInt("paragraphSn", -1)
            bundle.getInt("topType", 0)
            getView()?.setCommentCount(sectionCommentCount)
            seenIds.clear()
        }
        // Read on every call, including when the bundle is null.
        zhChapterRecommendCloseTime = AppPrefs.getZHChapterRecommendCloseTime()
        refreshParagraphFlag()
    }

    /**
     * Paragraph lists take the stored preference; all other types use true.
     */
    fun refreshParagraphFlag() {
        if ("paragraph" == commentType) {
            isShowParagraph = AppPrefs.getIsReadChapterComment()
        } else {
            isShowParagraph = true
        }

    }

    /**
     * Saves one operation through BookOperationCache with the comment page name, start time and
     * location.
     */
    fun trackPageView(
        startTime: Long,
        operateLocation: String
    ) {
        BookOperationCache.saveOperation(
            BookOperationCache.createOperation(
                "",
                "appChapterCommentPage",
                startTime,
                operateLocation
            )
        )
    }

    /**
     * 评论页按钮点击埋点
     */
    fun trackClickEvent(context: Context?, clickName: String) {
        // A null context does nothing.
        if (context == null) {
            return
        }
        // Any commentType other than "chapter" or "paragraph" tracks nothing.
        val params = HashMap<String, Any>()
        if ("chapter" == commentType) {
            params["type"] = "chapterComment"
        } else if ("paragraph" == commentType) {
            params["type"] = "paragraphComment"
        } else {
            return
        }
        EventTracker.trackClick(
            context.applicationContext,
            clickName,
            "appChapterCommentPage",
            "button",
            params
        )
    }

    /**
     * 评论页曝光埋点
     */
    fun trackCommentPage(context: Context?, other: String) {
        if (context == null) return
        // Uses the same type mapping as the click tracking, with an empty op_type and the given
        // other value.
        val params = HashMap<String, Any>()
        if ("chapter" == commentType) {
            params["type"] = "chapterComment"
        } else if ("paragraph" == commentType) {
            params["type"] = "paragraphComment"
        } else {
            return
        }
        params["op_type"] = ""
        params["other"] = other
        EventTracker.trackView(
            context,
            "appChapterCommentPage",
            null,
            params
        )
    }

    /**
     * 长按评论曝光埋点
     */
    fun trackLongPress(context: Context?) {
        // Records the long-press view with the same type mapping; other commentType values send
        // nothing.
        if (context == null) return
        val params = HashMap<String, Any>()
        if ("chapter" == commentType) {
            params["type"] = "chapterComment"
        } else if ("paragraph" == commentType) {
            params["type"] = "paragraphComment"
        } else {
            return
        }
        EventTracker.trackView(
            context,
            "longPressComment",
            null,
            params
        )
    }

    /**
     * 长按气泡按钮点击埋点
     */
    fun trackBubbleClick(context: Context?, clickName: String) {
        // The same click is sent twice: once to StatReporter with click_name and page_module, once
        // to EventTracker on the application context.
        if (context == null) return
        val params = HashMap<String, Any>()
        val pageParams = HashMap<String, Any>()
        if ("chapter" == commentType) {
            params["type"] = "chapterComment"
            pageParams["type"] = "chapterComment"
        } else if ("paragraph" == commentType) {
            params["type"] = "paragraphComment"
            pageParams["type"] = "paragraphComment"
        } else {
            return
        }
        pageParams.put("click_name", clickName)
        pageParams.put("page_module", "longPressComment")
        StatReporter.report(
            "comment_bubble_button_click",
            pageParams
        )
        EventTracker.trackClick(
            context.applicationContext,
            clickName,
            "longPressComment",
            "button",
            params
        )
    }

    /**
     * 上报页面停留时长(秒)
     */
    fun trackReadDuration(ctx: Context?) {
        // Whole seconds since createTime; for example, opened 95,400 ms ago gives 95.
        val duration: Long = (System.currentTimeMillis() - createTime) / 1000
        EventTracker.trackCommentScreenShot(ctx, chapterId, bookId, duration)
    }

    fun trackRecommendClick(
        context: Context?,
        clickName: String,
        item: CommentBean?,
        withSourceObjectId: Boolean
    ) {
        // A null item skips tracking. With no recData the id and source type are sent as the text
        // "null", and the book id as -1 in both book slots.
        if (item == null) return

        val recommendAssistantBean = item.recData

        if (context != null) {
            EventTracker.trackRecommendBookClick(
                context,
                "appChapterCommentPage",
                clickName,
                recommendAssistantBean?.chUniqueCharId.toString(),
                "0",
                "book",
                (recommendAssistantBean?.bookId ?: -1L).toString(),
                (recommendAssistantBean?.bookId ?: -1L).toString(),
                recommendAssistantBean?.sourceType.toString(),
                "",
                withSourceObjectId
            )
        }
    }
}
