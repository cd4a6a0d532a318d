/*
 * Inverse handler: type 8 stops the chain with false so later handlers never run, and other types
 * defer onward.
 */
package app.reading.block.handler

import app.reading.block.ChapterRules

class Type8Handler(
    private val bookType: Int?
) : BlockHandler() {
    override fun isBlocked(): Boolean {
        return if (isType8()) false else super.isBlocked()
    }

    fun isType8(): Boolean {
        return ChapterRules.isType8(bookType)
    }
}
