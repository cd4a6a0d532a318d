/*
 * Callback receiving a position together with whether it is now open.
 */
package reader.textcallback

interface ToggleListener {
    fun onStateChanged(position: Int, isOpen: Boolean)
}
