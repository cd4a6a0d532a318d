/*
 * A TextMatch that carries a TopicItem. Attaching one rewrites the match text to the item's
 * content wrapped in hash signs plus a trailing space, and reports how far the length moved.
 */
package app.comment.mention

import comment.input.model.TopicItem

class TagMatch : TextMatch() {
    var data: TopicItem? = null

    fun replaceText(oldText: String, newText: String) {
        setText(oldText + newText)
    }

    fun setHashtagText(text: String) {
        setText("#$text")
    }

    /**
     * True only for a bare "#" at a set start that is unflagged and has no ready data.
     */
    override val isHashtag: Boolean
        get() {
            return (
                this.start >= 0 &&
                    this.length == 1 &&
                    isNotFlagged &&
                    "#" == text &&
                    !this.isDataReady
            )
        }

    override val isRemovable: Boolean
        get() {
            return (hasRange() && this.isDataReady && this.isFlagged)
        }

    val isDataReady: Boolean
        get() {
            return this.data != null && this.data!!.hasContent()
        }

    override fun getLabel(): String? {
        return if (this.data != null) this.data!!.content ?: "" else ""
    }

    override fun getPayload(): Any? {
        return this.data
    }

    /**
     * Clears the phase, then rewrites the text and returns the length change. For example, a
     * 3-character "#ab" that becomes "#abc# " returns 3.
     */
    fun attachData(dataPrams: TopicItem): Int {
        this.data = dataPrams
        val lengthOriginal = length
        resetPhase()
        super.setText("#" + this.data!!.content + "# ")
        return length - lengthOriginal
    }

    override fun reset() {
        super.reset()
        this.data = null
    }
}
