/*
 * Collects a comment draft, a callback and several options through chained setters and turns them
 * into an InputConfig. create returns null when no draft was set, when the draft fails
 * isUnsupported, or when neither the given activity nor the fragment's activity is available.
 * Otherwise it builds the config from the current field values, so the builder can be used again
 * after further setter calls.
 */
package app.comment.mention

import android.app.Activity
import androidx.fragment.app.Fragment
import com.telsavo.reader.ui.comment.input.CommentInputView
import reader.textcallback.ReaderActionListener

/** 说明：输入参数构建器 **/
class MatchRequestBuilder {
    private var params: CommentDraft? = null
    private var callback: ReaderActionListener? = null
    /**
     * Stays 0 until set; setMode only accepts 1 to 4 and leaves the value unchanged for any other
     * input.
     */
    private var mode = 0
    private var enabled = true
    private var keepFocus = true
    private var limit = 0

    fun createForActivity(activity: Activity): InputConfig? {
        return create(activity, null)
    }

    fun create(activity: Activity?, fragment: Fragment?): InputConfig? {
        val p = params ?: return null
        if (isUnsupported(p)) {
            return null
        }
        // An explicit activity is preferred over the fragment's activity.
        val actualActivity = activity ?: fragment?.activity ?: return null
        // Arguments are passed by position, so limit becomes sourceType, mode becomes initialMode,
        // enabled becomes keepOpen and keepFocus becomes atEnabled.
        return InputConfig(p, limit, mode, enabled, keepFocus, actualActivity, fragment, callback)
    }

    /**
     * A draft is supported only when replyType is 1 to 4 and styleId equals one of the two
     * CommentInputView modes; for example, replyType 5 or any other style returns true.
     */
    fun isUnsupported(draft: CommentDraft): Boolean {
        if (!(draft.replyType == 2 || draft.replyType == 1 || draft.replyType == 4 || draft.replyType == 3)) {
            return true
        }
        return draft.styleId != CommentInputView.MODE_FIRST && draft.styleId != CommentInputView.MODE_SECOND
    }

    fun setParams(params: CommentDraft): MatchRequestBuilder {
        this.params = params
        return this
    }

    fun setCallback(callback: ReaderActionListener?): MatchRequestBuilder {
        this.callback = callback
        return this
    }

    fun setMode(i: Int): MatchRequestBuilder {
        when (i) {
            1 -> setModeNormal()
            2 -> setModeFull()
            3 -> setModeCompact()
            4 -> setModeTiny()
        }
        return this
    }

    fun setModeFull(): MatchRequestBuilder {
        mode = 2
        return this
    }

    fun setModeCompact(): MatchRequestBuilder {
        mode = 3
        return this
    }

    fun setModeTiny(): MatchRequestBuilder {
        mode = 4
        return this
    }

    fun setModeNormal(): MatchRequestBuilder {
        mode = 1
        return this
    }

    fun setEnabled(enabled: Boolean): MatchRequestBuilder {
        this.enabled = enabled
        return this
    }

    fun setKeepFocus(keepFocus: Boolean): MatchRequestBuilder {
        this.keepFocus = keepFocus
        return this
    }

    fun setLimit(limit: Int): MatchRequestBuilder {
        this.limit = limit
        return this
    }

}
