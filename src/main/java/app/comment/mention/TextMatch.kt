/*
 * Base for a match inside edited text. Its start (-1 when unset) and length define the half-open
 * range from start up to start+length; it also holds raw text, a cached preview, a phase number
 * and a flag. Subclasses supply the label, the payload and the hashtag and removable tests, and
 * compareTo sorts matches by start.
 */
package app.comment.mention

abstract class TextMatch : Comparable<TextMatch?> {
    var start = -1
    var length = 0
    var rawText: String? = null

    // Cached result of getPreview().
    @JvmField
    var preview: String? = null
    /**
     * Phase values set here: 0 after reset, 1, 2, 3 through markDone, and 4.
     */
    var phase = 0
    var flagged = 0

    abstract fun getLabel(): String?

    abstract fun getPayload(): Any?

    val isNotFlagged: Boolean
        get() = this.flagged == 0

    val isPhaseOne: Boolean
        get() = this.phase == 1

    val isPhaseFour: Boolean
        get() = this.phase == 4
    val isFlagged: Boolean
        get() = this.flagged == 1

    fun isEnd(position: Int): Boolean {
        if (position < 0) {
            return false
        }
        return this.start + this.length == position
    }

    abstract val isHashtag: Boolean

    abstract val isRemovable: Boolean

    val text: String
        get() = if (this.rawText != null) this.rawText!! else ""

    /**
     * Length always follows the new text, and the preview cache is dropped so getPreview
     * recomputes it.
     */
    open fun setText(text: String) {
        this.preview = null
        this.rawText = text
        this.length = this.rawText!!.length
    }

    fun containsIndex(index: Int): Boolean {
        // Half-open test: with start 5 and length 4, indices 5 to 8 hit and 9 misses.
        if (this.start < 0 || index < 0 || this.length <= 0 || index < this.start || index >= this.start + this.length) {
            return false
        }
        return true
    }

    fun containsIndexExclusive(index: Int): Boolean {
        return this.start >= 0 && index >= 0 && this.length > 0 && index > this.start && index < this.start + this.length
    }

    fun overlapsRange(start: Int, length: Int): Boolean {
        if (this.length <= 0 || length <= 0 || this.start < 0 || start < 0) {
            return false
        }
        // True only when the range's first or last index lies strictly inside this match, past its
        // start. With this match at 5 with length 4, a range at 3 with length 4 ends at 6 and
        // overlaps, while a range at 5 with length 1 does not.
        if ((start <= this.start || start >= this.start + this.length) && (start + length - 1 <= this.start || start + length - 1 >= this.start + this.length)) {
            return false
        }
        return true
    }

    fun overlapsRangeInclusive(start: Int, length: Int): Boolean {
        if (this.length <= 0 || length <= 0 || this.start < 0 || start < 0) {
            return false
        }
        // Same as overlapsRange, except the match's own start counts, so a range at 5 with length
        // 1 now overlaps.
        if ((start < this.start || start >= this.start + this.length) && (start + length - 1 < this.start || start + length - 1 >= this.start + this.length)) {
            return false
        }
        return true
    }

    fun isAfter(position: Int): Boolean {
        return position >= this.start + this.length
    }

    fun isBefore(position: Int): Boolean {
        return position < this.start
    }

    fun isAtOrBefore(position: Int): Boolean {
        return position <= this.start
    }

    open fun hasRange(): Boolean {
        return this.start >= 0 && this.length > 0
    }

    /**
     * Example: text "#topic" gives "topic". The result is cut to 20 characters and cached until
     * setText or reset.
     */
    fun getPreview(): String {
        if (!hasRange() || this.length == 1) {
            return ""
        }
        val text = this.text
        if (text.length <= 1) {
            return ""
        }
        if (this.preview != null) {
            return this.preview!!
        }
        var temp = text.substring(1)
        if (temp.length > 20) {
            temp = temp.substring(0, 20)
        }
        this.preview = temp
        return this.preview as String
    }

    /**
     * rawText is kept, so text still returns the old string after a reset.
     */
    open fun reset() {
        this.start = -1
        this.length = 0
        this.phase = 0
        this.preview = null
        resetPhase()
        unflag()
    }

    fun unflag() {
        this.flagged = 0
    }

    fun markFlagged() {
        this.flagged = 1
    }

    fun markPhaseOne() {
        this.phase = 1
    }

    fun markPhaseTwo() {
        this.phase = 2
    }

    fun markPhaseFour() {
        this.phase = 4
    }

    fun markDone() {
        this.phase = 3
    }

    fun resetPhase() {
        this.phase = 0
    }

    fun setStartIndex(startIndex: Int) {
        this.start = startIndex
    }

    /**
     * Unset starts sort first, a null other sorts after this match, and set starts compare
     * numerically.
     */
    override fun compareTo(other: TextMatch?): Int {
        if (other == null) {
            return -1
        }
        return if (this.start <= -1 && other.start <= -1) {
            0
        } else if (this.start <= -1) {
            -1
        } else if (other.start <= -1) {
            1
        } else if (this.start > other.start) {
            1
        } else if (this.start < other.start) {
            -1
        } else {
            0
        }
    }

    /**
     * Unlike isEnd, which expects one past the range, this expects the last index: start 5 with
     * length 4 ends at 8.
     */
    fun endsAt(position: Int): Boolean {
        return this.start + this.length - 1 == position
    }
}
