/*
 * Turns a count into display text; CountFormatter implements it with a unit suffix.
 */
package app.comment.item

interface NumberFormatter {
    fun formatCount(count: Long): String
}
