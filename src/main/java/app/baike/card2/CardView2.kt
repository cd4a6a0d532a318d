/*
 * Display contract that presenters call to show info, contents, an empty state and expansion.
 */
package app.baike.card2

import app.baike.card.BaikeResParams

interface CardView2<T> {
    fun showInfo(resParams: BaikeResParams)
    fun setExpanded(isExpanded: Boolean)
    fun showContents(list: T)
    fun showEmpty()
}
