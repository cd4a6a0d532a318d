/*
 * Produces a T from an optional bitmap or seed colour and reports it through a listener.
 */
package app.palette

import android.graphics.Bitmap

interface ColorLoader<T> {
    fun load(bitmap: Bitmap?, seedColor: Int?, listener: ResultListener<T>)
}
