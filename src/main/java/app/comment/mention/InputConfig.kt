/*
 * Holds the settings a comment input session is created with, as built by
 * MatchRequestBuilder.create. It also carries two mutable flags, submitted and cancelled, which
 * start false and change only through their setters.
 */
package app.comment.mention

import android.app.Activity
import androidx.fragment.app.Fragment
import reader.textcallback.ReaderActionListener

/** 说明：输入控制参数 **/
class InputConfig(
    private val params: CommentDraft,
    private val sourceType: Int,
    private var initialMode: Int,
    private var keepOpen: Boolean,
    private var atEnabled: Boolean,
    activityPrams: Activity,
    private val fragment: Fragment?,
    private val callback: ReaderActionListener?
) {
    val activity: Activity = activityPrams
    private var submitted = false
    private var cancelled = false
    /**
     * Starts true and has no setter, so isEmojiEnabled always returns true.
     */
    private var emojiEnabled = true

    fun getParams(): CommentDraft = params

    fun getInitialMode(): Int = initialMode

    fun isKeepOpen(): Boolean = keepOpen

    fun getCallback(): ReaderActionListener? = callback

    fun getSourceType(): Int = sourceType

    fun getFragment(): Fragment? = fragment

    fun isSubmitted(): Boolean = submitted

    fun isCancelled(): Boolean = cancelled

    fun setSubmitted(submitted: Boolean) {
        this.submitted = submitted
    }

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    fun isEmojiEnabled(): Boolean = emojiEnabled

    fun isAtEnabled(): Boolean = atEnabled
}
