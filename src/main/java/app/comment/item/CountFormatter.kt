/*
 * Formats counts compactly. Below 10000 it gives plain digits, exactly 10000 gives "1" plus the
 * unit, and above that it gives count/10000 with one decimal. For example, 12345 gives "1.2w" and
 * 19999 gives "2.0w".
 */
package app.comment.item

import java.text.DecimalFormat

open class CountFormatter : NumberFormatter {
    var decimalFormat: DecimalFormat? = null
        get() {
            if (field != null) {
                return field
            }
            val formatter = DecimalFormat("#.0")
            field = formatter
            return formatter
        }
        private set

    override fun formatCount(count: Long): String {
        if (count < 10000L) {
            return count.toString()
        }
        // Without this case the "#.0" pattern would print "1.0w".
        if (count == 10000L) {
            return "1" + getUnit()
        }
        val formatter = decimalFormat
        return try {
            "${formatter?.format(count.toDouble() / 10000)}${getUnit()}"
        } catch (throwable: Throwable) {
            // If formatting throws, integer division drops the fraction, so 12345 becomes "1w".
            throwable.printStackTrace()
            "${count / 10000}${getUnit()}"
        }
    }

    open fun getUnit(): String = "w"
}
