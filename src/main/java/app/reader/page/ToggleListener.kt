/*
 * Callback that receives a boolean state whenever something is switched.
 */
package app.reader.page

interface ToggleListener {
    fun onSwitched(state: Boolean)
}
