/*
 * Chain-of-responsibility base: it defers to next by default, and an unlinked handler returns
 * false.
 */
package app.reading.block.handler

abstract class BlockHandler {
    var next: BlockHandler? = null

    open fun isBlocked(): Boolean {
        val nextHandler = next
        return nextHandler?.isBlocked() == true
    }
}
