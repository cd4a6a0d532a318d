/*
 * A shelf state carrying a nullable enabled flag, false by default.
 */
package app.shelf.home

class ShelfEnabledEvent(var enabled: Boolean? = false) : ShelfState()
