/*
 * Parses strings to Double or Int, turning null, malformed or out-of-range text into zero instead
 * of throwing.
 */
package app.util4

object SafeNumberParser {
    fun toDoubleOrZero(value: String?): Double {
        return try {
            value?.toDouble() ?: 0.0
        } catch (ignored: Exception) {
            0.0
        }
    }

    fun toIntOrZero(value: String?): Int {
        return try {
            value?.toInt() ?: 0
        } catch (ignored: Exception) {
            0
        }
    }
}
