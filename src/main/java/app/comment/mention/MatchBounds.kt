/*
 * Holds a lower and upper position, each -1 when unset, and tests a TextMatch or a cursor position
 * against them. Callers set the range with setBounds and clear it with reset, then ask whether the
 * bounds span a match or whether a position lies before, after or near it.
 */
package app.comment.mention

class MatchBounds {
    var lowerBound = -1
    var upperBound = -1
    val cursorSlack = 2
    val shortMatchLength = 5

    /**
     * Bounds of width 1 never span. Otherwise the whole match must fit: with bounds 3..10, a match
     * at 4 of length 5 ends at 9 and passes.
     */
    fun isSpansMatch(match: TextMatch): Boolean {
        // The bounds must contain the whole match.

        if (this.lowerBound >= this.upperBound) {
            // Empty or unset bounds.
            return false
        }

        if (this.upperBound - this.lowerBound == 1) {
            return false
        }

        return match.start >= this.lowerBound
            && this.upperBound >= match.start + match.length
    }

    /**
     * Unless forceMatch is set, an unset upper bound or a position at or past it returns true at
     * once. Otherwise a longer match needs the position past its second character: at start 10,
     * position 12 passes and 11 fails.
     */
    fun isAfterMatch(position: Int, match: TextMatch, forceMatch: Boolean): Boolean {
        if (!forceMatch) {
            if (this.upperBound < 0) {
                return true
            }
            if (position >= this.upperBound) {
                return true
            }
        }

        if (match.length == 1) {
            return position > match.start
        }

        return position > match.start + 1
    }

    fun isBeforeMatch(position: Int, match: TextMatch, forceStart: Boolean): Boolean {
        if (!forceStart) {
            if (this.lowerBound < 0) {
                return true
            }
            if (position <= this.lowerBound) {
                return true
            }
        }

        if (match.length == 1) {
            return position <= match.start
        }

        // The last character of a longer match does not count.
        return position < match.start + match.length - 1
    }

    /**
     * Example: a length-4 match at 10 accepts positions below 12, and a length-8 match at 10
     * accepts positions up to 12.
     */
    fun isNearMatch(position: Int, match: TextMatch): Boolean {
        // Short matches: the position lies in the first half; longer ones: at most
        // cursorSlack characters past the start.

        if (match.length < this.shortMatchLength) {
            if (match.length == 1) {
                return position <= match.start
            }
            return position < match.start + match.length / 2
        }

        return position - this.cursorSlack <= match.start
    }

    fun reset() {
        this.lowerBound = -1
        this.upperBound = -1
    }

    fun setBounds(boundStart: Int, boundEnd: Int) {
        this.lowerBound = boundStart
        this.upperBound = boundEnd
    }
}
