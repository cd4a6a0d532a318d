/*
 * Records a text, a start and length within it, a state (0 idle, 1 started, 2 finished) and the
 * substring that range selects. begin and finish set the state first, then store the range, then
 * select. reset returns every field to its unset value, and clear does the same.
 */
package app.comment.mention

import android.text.TextUtils

class SpanTracker {
    var text: String? = null
    var state: Int = 0
    var selected: String? = null
    var start: Int = -1
    var length: Int = 0
    var isAtEnd: Boolean = false

    fun reset() {
        this.state = 0
        assign(null, -1, 0)
        this.selected = null
        this.isAtEnd = false
    }

    fun clear() {
        reset()
    }

    fun begin(text: String?, start: Int, length: Int) {
        markStarted()
        assign(text, start, length)
        select(text, start, length)
    }

    fun finish(text: String?, start: Int, length: Int) {
        markFinished()
        assign(text, start, length)
        select(text, start, length)
    }

    fun markStarted() {
        this.state = 1
    }

    fun markFinished() {
        this.state = 2
    }

    /**
     * Stores the range as given, even one that select will reject, so isValid also checks
     * selected.
     */
    fun assign(text: String?, start: Int, length: Int) {
        this.text = text
        this.start = start
        this.length = length
    }

    fun select(text: String?, start: Int, length: Int) {
        // Empty text, a negative start or a non-positive length clears the selection.
        if (TextUtils.isEmpty(text) || start < 0 || length <= 0) {
            this.selected = null
            this.isAtEnd = false
            return
        }
        // Example: text "hello" with start 3 and length 2 gives endIndex 5, which selects "lo"
        // with isAtEnd true. Length 3 gives 6, past the text, so nothing is selected.
        val endIndex = start + length
        if (text!!.length >= endIndex) {
            this.isAtEnd = text.length == endIndex
            this.selected = text.substring(start, endIndex)
            return
        }
        this.selected = null
        this.isAtEnd = false
    }

    val isStarted: Boolean
        get() = this.state == 1

    val isFinished: Boolean
        get() = this.state == 2

    val isValid: Boolean
        get() = this.start >= 0 && this.length > 0 && this.selected != null
}
