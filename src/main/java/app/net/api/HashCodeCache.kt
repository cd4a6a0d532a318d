/*
 * Computes a small hash of a string and remembers the last input for each of two separate
 * channels, so asking again for the same string skips the sum. Each channel holds one HashEntry,
 * which a different input replaces. Null is treated as the empty string.
 */
package app.net.api

import android.text.TextUtils

object HashCodeCache {
    private var lastPrimaryEntry = HashEntry("")
    /**
     * Both channels start with the same empty entry, whose hash is 3.
     */
    private var lastSecondaryEntry = lastPrimaryEntry

    fun primaryHash(value: String?): Int {
        val entry = lastPrimaryEntry
        if (entry.matches(value)) {
            return entry.getHash()
        }
        lastPrimaryEntry = HashEntry(value)
        return lastPrimaryEntry.getHash()
    }

    fun secondaryHash(value: String?): Int {
        val entry = lastSecondaryEntry
        if (entry.matches(value)) {
            return entry.getHash()
        }
        lastSecondaryEntry = HashEntry(value)
        return lastSecondaryEntry.getHash()
    }

    class HashEntry(value: String?) {
        private val text: String = if (value == null) "" else value
        private val hash: Int

        init {
            // Sum of the first (up to eight) characters; 3 for an empty text.
            if (TextUtils.isEmpty(this.text)) {
                this.hash = 3
            } else {
                val limit = if (this.text.length <= 8)
                    this.text.length else 8
                // For example, "abc" gives 97 + 98 + 99 = 294, and "abcdefghij" sums only through
                // "h".
                var sum = 0
                for (i in 0 until limit) {
                    sum = sum + this.text[i].code
                }
                this.hash = sum
            }
        }

        fun matches(value: String?): Boolean {
            val target = if (value == null) "" else value
            return this.text == target
        }

        fun getHash(): Int {
            return hash
        }
    }
}
