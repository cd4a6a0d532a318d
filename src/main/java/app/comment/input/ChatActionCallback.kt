package app.comment.input

import android.content.Context
import reader.textcallback.ContentListener
import app.comment.mention.CommentDraft

/**
 * 公共回调接口。
 */
interface ChatActionCallback {
    /**
     * 使用者处理选择@用户。
     */
    fun onSelect(context: Context?, draft: CommentDraft, receiver: ContentListener)

    /**
     * 用户要使用表情。
     */
    fun onInsert(draft: CommentDraft, content: String)

    /**
     * 输入框打开。
     */
    fun onOpen(context: Context?)
}
