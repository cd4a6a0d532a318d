/*
 * Key of three immutable ints with value equality, stored in ReadButtonState's HashSet.
 */
package app.reader.page

class TripleKey(
    @JvmField val first: Int,
    @JvmField val second: Int,
    @JvmField val third: Int
) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (this === other) return true
        if (other !is TripleKey) return false
        return first == other.first && second == other.second && third == other.third
    }

    /**
     * Combines the fields with multiplier 31, e.g. (1,2,3) gives 31*1+2=33, then 33*31+3=1026.
     */
    override fun hashCode(): Int {
        var result = first
        result = 31 * result + second
        result = 31 * result + third
        return result
    }
}
