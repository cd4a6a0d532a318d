/*
 * Formats word counts and serial status as display text.
 */
package app.text.format

import java.text.DecimalFormat

// 字数与连载状态的文本格式化
class TextFormats {
    companion object Formatter2 {

        /**
         * Above 10000 it shows ten-thousands with one decimal, e.g. 12345 gives "1.2万字"; 10000
         * itself gives "10000字".
         */
        fun wordCount(wordCount: Int): String {
            return if (wordCount > 10000) {
                DecimalFormat("#.0").format(wordCount.toDouble() / 10000) + "万字"
            } else wordCount.toString() + "字"
        }

        /**
         * Only 0 means ongoing; null counts as finished.
         */
        fun statusText(isEnd: Int?): String {
            return if (isEnd != null && isEnd == 0) {
                "连载"
            } else "完结"
        }

    }
}
