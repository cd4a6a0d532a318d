/*
 * Holds the first and last visible positions; toString labels the pair VisibleItemPositions.
 */
package app.exposure

data class VisibleItemRange(val firstPosition: Int, val lastPosition: Int) {
    override fun toString(): String {
        return "VisibleItemPositions(firstPosition=$firstPosition, lastPosition=$lastPosition)"
    }
}
