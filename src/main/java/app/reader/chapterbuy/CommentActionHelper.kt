/*
 * Drives chapter comment actions in the reader: opening the comment input or comment list, sending
 * a reply or an upvote, and handling the server's answer. The login check reads the context stored
 * through setContext, not the one passed to the show methods, and while that field is null no
 * login prompt appears. Network callbacks hold the helper weakly and route both success and error
 * into handleTextResult or handleVoteResult. Those refresh the chapter end info on success, prompt
 * login when unauthorized, and otherwise show the server message.
 */
package app.reader.chapterbuy

import android.app.Activity
import android.content.Context
import account.AccountManager
import app.event.SkipEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import reader.textcallback.ReaderActionListener
import app.comment.mention.CommentDraft
import app.comment.mention.MatchRequestBuilder
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import app.dallanix.DallaNixManager
import app.login.LoginHelper
import app.util4.AppPrefs
import app.toast.ToastUtils
import com.telsavo.reader.net.bean.UpVoteReturnBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.comment.commentlist.CommentDialogFragment
import com.telsavo.reader.ui.comment.input.CommentInputFragment
import com.telsavo.reader.ui.comment.input.CommentInputView
import com.telsavo.reader.ui.read.ActivityRead
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class CommentActionHelper {
    private var context: Context? = null

    /**
     * Holds the helper through a WeakReference, so a pending request does not keep it alive; once
     * it has been collected, the result is dropped.
     */
    class UpVoteCallback(
        helper: CommentActionHelper,
        val firstId: Long,
        val secondId: Long
    ) : SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>() {
        val reference = WeakReference(helper)

        override fun onSuccess(response: ZHResponse<UpVoteReturnBean>?, tag: Int) {
            reference.get()?.handleVoteResult(this, response, firstId, secondId)
        }

        override fun onError(response: ZHResponse<UpVoteReturnBean>?, tag: Int) {
            reference.get()?.handleVoteResult(this, response, firstId, secondId)
        }
    }

    class TextCallback(
        helper: CommentActionHelper,
        val firstId: Long,
        val secondId: Long
    ) : SimpleResponseCallback<ZHResponse<String>>() {
        val reference = WeakReference(helper)

        override fun onSuccess(response: ZHResponse<String>?, tag: Int) {
            reference.get()?.handleTextResult(this, response, firstId, secondId)
        }

        override fun onError(response: ZHResponse<String>?, tag: Int) {
            reference.get()?.handleTextResult(this, response, firstId, secondId)
        }
    }

    /**
     * Every callback is empty, so the input built in showCommentInput gets a listener that ignores
     * all events.
     */
    class CommentSubmitListener : ReaderActionListener {
        override fun onItemClicked(result: CommentPublishData) {
            // no-op
        }

        override fun onSpanSelected(result: CommentDraft) {
            // no-op
        }

        override fun onItemSelected(publish: CommentPublishArgs) {
            // no-op
        }

        override fun onRefresh() {
            // no-op
        }

        override fun onPageSelected(position: Int) {
            // no-op
        }
    }

    /**
     * isComment picks the reply call with a TextCallback, otherwise the upvote call with an
     * UpVoteCallback; both carry firstId and secondId for the refresh on success.
     */
    fun submitVote(firstId: Long, secondId: Long, targetId: Long, commentId: Long, isComment: Boolean) {
        if (isComment) {
            ReaderApi.postThreadSend(targetId, commentId, TextCallback(this, firstId, secondId))
        } else {
            ReaderApi.upVoteThread(targetId, commentId, UpVoteCallback(this, firstId, secondId))
        }
    }

    /**
     * Returns true only when a login screen was opened, telling the caller to stop; a null stored
     * context returns false without prompting.
     */
    fun showLoginIfNeeded(): Boolean {
        val currentContext = context ?: return false
        if (AccountManager.getInstance().hasValidAccount()) {
            return false
        }
        LoginHelper.getInstance().loginDefault(currentContext)
        return true
    }

    fun showCommentInput(context: Context, firstId: Long, secondId: Long, level: Int) {
        // When the chapter-comment preference is off, onLoginRequired runs instead, setting it and
        // posting a SkipEvent; the input is not shown on this call.
        if (!AppPrefs.isReaderChapterComment()) {
            onLoginRequired()
            return
        }
        if (context !is ActivityRead) return
        if (showLoginIfNeeded()) return

        // firstId and secondId become the draft's book and chapter ids; the draft starts with
        // empty content and user name, replyType 1, and the given level.
        val configParam = CommentDraft().apply {
            bookId = firstId
            chapterId = secondId
            replyType = 1
            content = ""
            userName = ""
            this.level = level
            styleId = CommentInputView.MODE_FIRST
        }
        val config = MatchRequestBuilder().apply {
            setParams(configParam)
            setLimit(0)
            setEnabled(true)
            setCallback(CommentSubmitListener())
        }.createForActivity(context as Activity)
        // The reader menu is hidden before the input fragment is shown over it.
        context.hideMenu()
        CommentInputFragment.show(context.getSupportFragmentManager(), config)
    }

    /**
     * Same preference gate as showCommentInput, but there is no login check before the list opens.
     */
    fun showCommentDialog(context: Context, firstId: Long, secondId: Long, threadId: Long, level: Int) {
        if (!AppPrefs.isReaderChapterComment()) {
            onLoginRequired()
            return
        }
        if (context !is ActivityRead) return

        val fragment = CommentDialogFragment.Companion.newInstance(
            "chapter",
            firstId,
            secondId,
            threadId,
            "",
            "",
            level,
            0
        )
        fragment.showDialog(context.getSupportFragmentManager())
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun onLoginRequired() {
        // Acts only while the preference is off: it hides the reader menu, sets the preference to
        // true and posts a SkipEvent on the default EventBus.
        if (AppPrefs.isReaderChapterComment()) return

        finishReader()
        AppPrefs.setReaderChapterComment(true)
        EventBus.getDefault().post(SkipEvent())
    }

    fun finishReader() {
        val currentContext = context ?: return
        if (currentContext !is ActivityRead) return
        currentContext.hideMenu()
    }

    fun handleTextResult(
        callback: SimpleResponseCallback<ZHResponse<String>>?,
        response: ZHResponse<String>?,
        firstId: Long,
        secondId: Long
    ) {
        // A null response is ignored without any message; handleVoteResult follows the same steps
        // for upvote responses.
        if (callback == null) return

        if (response != null) {
            if (callback.isSuccess(response)) {
                DallaNixManager.getInstance().refreshChapterEndInfo(firstId, secondId)
            } else if (callback.isUnauthorized(response)) {
                showLoginIfNeeded()
            } else {
                showToast(response.message)
            }
        }
    }

    fun handleVoteResult(
        callback: SimpleResponseCallback<ZHResponse<UpVoteReturnBean>>?,
        response: ZHResponse<UpVoteReturnBean>?,
        firstId: Long,
        secondId: Long
    ) {
        if (callback == null) return

        if (response != null) {
            if (callback.isSuccess(response)) {
                DallaNixManager.getInstance().refreshChapterEndInfo(firstId, secondId)
            } else if (callback.isUnauthorized(response)) {
                showLoginIfNeeded()
            } else {
                showToast(response.message)
            }
        }
    }

    fun showToast(message: String?) {
        // Uses the application context, so the toast does not depend on the stored context.
        ToastUtils.showLong(TelsaVoApp.mApp, message)
    }
}
