/*
 * Blocks when the supplied predicate accepts the stored type; otherwise it defers to the next
 * handler.
 */
package app.reading.block.handler

class PredicateHandler(
    private val bookType: Int?,
    private val blockCheck: (Int?) -> Boolean
) : BlockHandler() {
    override fun isBlocked(): Boolean {
        return if (blockCheck(bookType)) true else super.isBlocked()
    }
}
