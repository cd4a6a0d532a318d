/*
 * Removes a tagged segment from text. Content that starts with either marker carries an 8-digit
 * offset header, and the payload those offsets point to serves as a regex delimiter. Every span
 * from one copy of the delimiter to the next is removed. Content that starts with the end marker
 * also loses the listed escape characters. Untagged text, or any parse failure, comes back
 * unchanged.
 */
package app.watermark

import app.util.unicode.UnicodeConverter

object ZeroWidthTagCodec {

    private const val startMarkerValue = "27149"
    private const val endMarkerValue = "27148"

    fun getStartTag() = startMarkerValue
    fun getEndTag() = endMarkerValue

    private val headerLength: Int
        get() {
            // Both markers are 5 characters long, so the header is 13 characters.
            return startMarkerValue.length + 8
        }

    fun hasStartTag(content: String) = content.startsWith(startMarkerValue)
    fun hasEndTag(content: String) = content.startsWith(endMarkerValue)

    // The 8 characters after the start marker hold two 4-digit offsets (relative to the header end)
    // that delimit the payload used as the segment delimiter.
    private fun extractPayload(content: String): String {
        val offsetHeader = content.slice(startMarkerValue.length..headerLength - 1)
        // For example, offsets "00020005" select payload indices 15..18 inclusive in the full
        // content.
        val valueZh = offsetHeader.take(4).toInt() + headerLength
        val valueEn =
            offsetHeader.drop(4).toInt() + (startMarkerValue.length + 8)
        return content.slice(valueZh..valueEn)
    }

    private fun getZeroWidthChars(): List<String> {
        return listOf("\\u200f", "\\u200b", "\\u200e")
    }

    fun decodeContent(content: String): String {
        try {
            val hasEndTag = hasEndTag(content)
            val hasStartTag = hasStartTag(content)

            if (!hasEndTag && !hasStartTag) {
                return content
            } else {
                val removeSegment = removeSegment(content)
                return if (hasEndTag) removeZeroWidth(removeSegment)
                else removeSegment
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return content
        }
    }

    private fun removeSegment(content: String): String {
        val contentPayload = extractPayload(content)
        // The payload goes into the regex unescaped and the match is lazy, so each removal ends at
        // the nearest following copy.
        val suffixTest = "$contentPayload.*?$contentPayload"
        // Matching runs on the text after the header, while the payload indices were taken from
        // the full content.
        val contentTrimOffset = content.drop(headerLength)
        return suffixTest.toRegex().replace(contentTrimOffset, "")
    }

    fun removeZeroWidth(content: String): String {
        // The escape strings are matched against the text as UnicodeConverter encodes it, and the
        // result is then decoded back.
        var contentCoded = UnicodeConverter.encodeUnicode(content)
        for (item in getZeroWidthChars()) contentCoded = contentCoded.replace(item, "")
        return UnicodeConverter.decodeUnicode(contentCoded)
    }
}
