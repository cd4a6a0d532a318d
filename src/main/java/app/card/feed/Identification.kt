/*
 * Identifies a card by cardId and an optional uniqueId.
 */
package app.card.feed

data class Identification(
    val uniqueId: String?,
    val cardId: String,
    ) {
    /**
     * The argument's uniqueId picks the rule, so the test is not symmetric: (null, a) matches
     * (null, a), but (null, a) does not match (u, a).
     */
    infix fun matches(dest: Identification?): Boolean {
        return if (dest == null) {
            false
        } else if (dest.uniqueId.isNullOrEmpty()) {
            cardId == dest.cardId
        } else {
            uniqueId == dest.uniqueId
        }
    }
}
