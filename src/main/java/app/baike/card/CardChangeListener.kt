/*
 * Callback that carries a changed object together with its list position and a payload code.
 */
package app.baike.card

interface CardChangeListener<D> {

    fun onItemChanged(data: D, position: Int, payload: Int)

}
