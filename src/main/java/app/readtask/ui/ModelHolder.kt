/*
 * Pairs a fixed model with a replaceable, nullable view; clearView releases the view while the
 * model stays.
 */
package app.readtask.ui

abstract class ModelHolder<V, M>(val model: M) {

    var view: V? = null

    fun clearView() {
        view = null
    }
}
