/*
 * Blocks any book of type 3 outright; every other type, including null, defers to the next
 * handler.
 */
package app.reading.block.handler

import app.reading.block.ChapterRules

class Type3Handler(
    private val bookType: Int?
) : BlockHandler() {
    override fun isBlocked(): Boolean {
        return if (isType3()) true else super.isBlocked()
    }

    fun isType3(): Boolean {
        return ChapterRules.isType3(bookType)
    }
}
