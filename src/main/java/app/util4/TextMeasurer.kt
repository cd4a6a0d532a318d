/*
 * Estimates how many lines text will take when wrapped at a given width with one Paint. Text is
 * split on LF or CRLF, and each piece is cut repeatedly with Paint.breakText, counting one line
 * per cut. countLines uses the width stored by setMaxWidth, and setPaintTextSize must be called
 * first for realistic counts, since the Paint starts at its default size.
 */
package app.util4

import android.graphics.Paint
import android.text.TextUtils

class TextMeasurer {
    private val lineBreakRegex: String = "\r?\n"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.LEFT
    }
    /**
     * Holds the wrap width that setMaxWidth stores and countLines passes on; it starts at 0, which
     * makes countLines return 0.
     */
    private var textSize = 0f
    
    fun setPaintTextSize(size: Float) {
        paint.textSize = size
    }

    fun setMaxWidth(maxWidth: Float) {
        textSize = maxWidth
    }

    fun measureFittingChars(text: String, maxWidth: Float): Int {
        return paint.breakText(text, true, maxWidth, null)
    }

    // Counts lines after wrapping each source line to maxWidth; empty lines count as one.
    fun countWrappedLines(text: String, maxWidth: Float): Int {
        var maxWidth1 = maxWidth
        if (maxWidth1 <= 0.0f) {
            return 0
        } else {
            try {
                var lines = 0
                val textLines = splitLines(text)

                if (!textLines.isEmpty()) {
                    for (line in textLines) {
                        var remaining = line
                        if (!TextUtils.isEmpty(remaining)) {
                            while (remaining != null && remaining!!.isNotEmpty()) {
                                val fitCount = measureFittingChars(remaining!!, maxWidth1)

                                lines += 1

                                // Stops when the rest fits, or when not even one character fits,
                                // which would otherwise loop forever; e.g. 25 characters fitting
                                // 10 per line give 3 lines.
                                if (fitCount >= remaining!!.length || fitCount <= 0) {
                                    break
                                }

                                remaining = remaining!!.substring(fitCount)
                            }
                        } else {
                            lines += 1
                        }
                    }
                    return lines
                }
                return 0
            } catch (e: Throwable) {
                e.printStackTrace()
                return 0
            }
        }
    }

    fun countLines(text: String?): Int {
        if (text != null && !TextUtils.isEmpty(text)) {
            return countWrappedLines(text!!, textSize)
        } else {
            return 0
        }
    }

    fun splitLines(text: String): List<String> {
        // Limit 0 keeps trailing empty strings, so text ending in a newline gets an extra empty
        // piece, counted as one line.
        return Regex(lineBreakRegex).split(text, 0)
    }
}
