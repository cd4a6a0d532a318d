/*
 * A single process-wide mutable boolean, false until some caller sets it.
 */
package app.util4

object GlobalFlag {
    var enabled = false
}
