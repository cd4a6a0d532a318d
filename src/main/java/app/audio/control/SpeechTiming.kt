/*
 * Converts between text length and estimated speech time at a fixed rate.
 */
package app.audio.control

import app.reader.statusbar.ReadTextUtils

object SpeechTiming {
    fun splitSections(title: String?, text: String?): Array<String?> = ReadTextUtils.splitLines(title, text)

    /**
     * 116 chars gives 116*60000/232 = 30000 ms.
     */
    fun charsToMillis(charCount: Int): Long {
        return charCount * 60 * 1000L / 232
    }

    fun millisToChars(durationMs: Long): Int {
        return (durationMs * 232 / 1000 / 60).toInt()
    }

}
