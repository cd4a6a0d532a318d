/*
 * Single-method callback that receives a new position as an Int.
 */
package reader.textcallback

interface PositionListener {
    fun onPositionChanged(position: Int)
}
