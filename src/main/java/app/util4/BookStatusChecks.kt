/*
 * Integer checks: statuses 4, 5 and 6 count as finished, and any nonzero flag counts as set.
 */
package app.util4

object BookStatusChecks {
    @JvmStatic
    fun isFinishedStatus(status: Int): Boolean {
        return status == 4 || status == 5 || status == 6
    }

    @JvmStatic
    fun isNonZeroFlag(flag: Int): Boolean {
        return flag != 0
    }
}
