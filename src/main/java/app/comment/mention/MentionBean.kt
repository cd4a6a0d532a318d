/*
 * A TextMatch for an @ mention that can carry a selected user item. applyData writes that item's
 * name into the text as "@name ", and reset drops the item again.
 */
package app.comment.mention

import comment.input.model.AtUserItem

/** 说明：@好友数据结构 **/
class MentionBean : TextMatch() {

    private var dataParams: AtUserItem? = null

    override fun setText(text: String) {
        super.setText(text)
    }

    /**
     * Requires the base range check plus an '@' somewhere in the raw text.
     */
    override fun hasRange(): Boolean {
        return super.hasRange() && rawText?.contains('@') == true
    }

    /**
     * Sets the text to the two arguments joined, with oldText first.
     */
    fun replaceText(oldText: String, newText: String) {
        setText(oldText + newText)
    }

    fun setMentionText(text: String) {
        setText("@$text")
    }

    fun isDataReady(): Boolean {
        return dataParams?.hasContent() ?: false
    }

    fun applyData(dataPrams: AtUserItem): Int {
        dataParams = dataPrams
        val oldLen = length
        resetPhase()
        setText("@" + dataPrams.displayName + " ")
        val newLen = length
        return newLen - oldLen
    }

    override fun getPayload(): Any? = dataParams
    override fun getLabel(): String = dataParams?.displayName ?: ""

    override fun reset() {
        dataParams = null
        super.reset()
    }

    /**
     * True only for a lone "@" that has a start position, is not flagged and has no user data yet.
     */
    override val isHashtag: Boolean
        get() {
            return start >= 0 && length == 1 && isNotFlagged && "@" == text && !isDataReady()
        }

    override val isRemovable: Boolean
        get() {
            return hasRange() && isDataReady() && isFlagged
        }
}
