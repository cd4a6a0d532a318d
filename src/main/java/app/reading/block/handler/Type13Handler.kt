/*
 * Blocks any book of type 13 outright, with no chapter check; other types defer to the next
 * handler.
 */
package app.reading.block.handler

import app.reading.block.ChapterRules

class Type13Handler(
    private val bookType: Int?
) : BlockHandler() {
    override fun isBlocked(): Boolean {
        return if (isType13()) true else super.isBlocked()
    }

    fun isType13(): Boolean {
        return ChapterRules.isType13(bookType)
    }
}
