/*
 * Holds a page Y and a visible start and end Y, and can link to other instances above and below.
 */
package app.reader.layout

data class ReadDrawerInfo(val pageY : Float, val viewStartY : Float, val viewEndY : Float, var topDrawerInfo: ReadDrawerInfo? = null, var bottomDrawerInfo : ReadDrawerInfo? = null)
