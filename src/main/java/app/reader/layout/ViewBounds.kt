/*
 * Wraps a RectF with start and end times, both -1 until set, and an integer state.
 */
package app.reader.layout

import android.graphics.RectF

class ViewBounds(rectFPrams : RectF) : Any() {
    var startTime : Long = -1
    var endTime : Long = -1
    val bounds : RectF = rectFPrams
    var state : Int = 0
}
