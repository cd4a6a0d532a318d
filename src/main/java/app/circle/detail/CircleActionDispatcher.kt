/*
 * Handles a circle page's network actions, event posts and user feedback. Request methods pass ids
 * and the caller's callback straight to ReaderApi, and pick an endpoint by flag where follow state
 * is involved. Post methods wrap a follow result in an event and push it through the EventSink
 * given at construction. Show methods pick text from a response and skip empty text. The only
 * state held is that sink, so the methods need no call order.
 */
package app.circle.detail

import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import app.account.session.EventSink
import app.event.TimedCountEvent
import app.event.TimedDurationEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import com.telsavo.reader.net.bean.TaskToastTips
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * 圈子相关网络请求、事件发送与提示展示的调度器。
 */
class CircleActionDispatcher(

    val eventParams: EventSink
) {

    // ---- 网络请求 ----

    fun requestLikeComment(
        forumId: Long,
        postId: Long,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // forumId and postId go to postThreadSend in that order, and the callback gets the raw
        // ZHResponse.
        ReaderApi.postThreadSend(forumId, postId, netBack)
    }

    fun requestUpvote(
        threadId: Long,
        authorId: Long,
        netBack: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>
    ) {
        // The UpVoteReturnBean in this response is the one that showUpvoteResult and
        // showUpvoteResultWithTask read.
        ReaderApi.upVoteThread(threadId, authorId, netBack)
    }

    /**
     * An auto follow calls postUserCount with 2. A manual follow calls followForumEnabled.
     */
    fun requestFollowForum(
        circleId: Long,
        isAuto: Boolean,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        if (isAuto) {
            ReaderApi.postUserCount(circleId, 2, netBack)
        } else {
            ReaderApi.followForumEnabled(circleId, netBack)
        }
    }

    fun requestUnfollowForum(
        circleId: Long,
        isAuto: Boolean,
        netBack: SimpleResponseCallback<ZHResponse<String>>
    ) {
        // Auto mode sends count code 1 here, where requestFollowForum sends 2. The manual path
        // makes the same followForumEnabled call that following does.
        if (isAuto) {
            ReaderApi.postUserCount(circleId, 1, netBack)
        } else {
            ReaderApi.followForumEnabled(circleId, netBack)
        }
    }

    // ---- EventBus 事件 ----

    fun postFollowEvent(id: Long, isFollowed: Boolean) {
        // The first argument is always -1L, and the followed flag is encoded as 1 or 0.
        val event = TimedDurationEvent(-1L, id, if (isFollowed) 1 else 0)
        eventParams.post(event)
    }

    fun postUnfollowEvent(id: Long, isFollowed: Boolean) {
        // Uses the same 1/0 flag encoding as postFollowEvent, but wraps it in a TimedCountEvent
        // with no -1L argument.
        val event = TimedCountEvent(id, if (isFollowed) 1 else 0)
        eventParams.post(event)
    }

    // ---- Toast / Dialog 展示 ----

    /**
     * 展示普通响应提示：成功用 result，失败用 message，空值跳过。
     */
    fun showResponseToast(response: ZHResponse<String>, isSuccess: Boolean) {
        // Null fields fall back to "", so the single empty check below covers both missing and
        // blank text.
        val msg = if (isSuccess) response.result ?: "" else response.message ?: ""
        if (TextUtils.isEmpty(msg)) return
        ToastUtils.showLongWithAppContext(msg)
    }

    /**
     * 展示点赞结果：hasTaskTip 为 true 且 taskTips 与 FragmentManager 均非空时弹出任务提示 Dialog，
     * 否则显示 toast 文案；两者皆空时跳过。
     */
    fun showUpvoteResultWithTask(
        response: ZHResponse<UpVoteReturnBean>,
        hasTaskTip: Boolean,
        context: FragmentManager?
    ) {
        val result = response.result
        val toast = result?.toast ?: ""
        val taskTips: TaskToastTips? = result?.taskTips
        if (TextUtils.isEmpty(toast) && taskTips == null) return
        if (hasTaskTip && taskTips != null && context != null) {
            ToastUtils.showDialog(context, taskTips.desc, taskTips.icon)
        } else {
            // This branch also runs when taskTips exist but hasTaskTip is false or context is
            // null, so the toast string is used then.
            ToastUtils.showLongWithAppContext(toast)
        }
    }

    fun showUpvoteResult(response: ZHResponse<UpVoteReturnBean>) {
        // Passing false and null means this path never opens the task dialog.
        showUpvoteResultWithTask(response, false, null)
    }

    fun showToast(msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        ToastUtils.showLongWithAppContext(msg)
    }
}
