/*
 * Converts text to and from backslash-u escapes, with one four-hex-digit escape per UTF-16 char.
 */
package app.util.unicode

@Suppress("unused")
object UnicodeConverter {

    fun decodeUnicode(unicodeSrc: String): String {
        val sb = StringBuilder()
        val tokens = unicodeSrc.split("\\\\u".toRegex())
        for (i in 1..<tokens.size) {
            sb.append(tokens[i].toInt(16).toChar())
        }
        return sb.toString()
    }


    fun encodeUnicode(source: String): String {
        val sb = StringBuilder()
        for (aChar in source) {
            val i = aChar.code
            var temp = Integer.toHexString(i)
            // Pads to four digits, so 'A' (hex 41) becomes 0041.
            if (temp.length < 4) {
                val sbBu = StringBuilder()
                sbBu.append("0".repeat(4 - temp.length)).append(temp)
                temp = sbBu.toString()
            }
            sb.append("\\u").append(temp)
        }
        return sb.toString()
    }
}
