package common.kit.app.util

/**
 * Lenient number parsing of values that arrive as text.
 */
object ForumTypeParser {

    /** A circle tab index; 0 when the text is not a number. */
    fun parse(value: String?): Int = toInt(value)

    fun toInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0

    fun toNumber(value: String?): Double = value?.trim()?.toDoubleOrNull() ?: 0.0
}
