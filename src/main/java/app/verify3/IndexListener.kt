/*
 * Listener notified when an index becomes selected or deselected.
 */
package app.verify3

interface IndexListener {
    fun onIndexSelected(index: Int)
    fun onIndexDeselected(index: Int)
}
