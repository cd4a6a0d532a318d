package app.circle.feed

import android.content.Context
import app.share.model.TitleUrlPair

/**
 * The circle home tab as TabPresenter drives it.
 */
interface CircleView {
    fun getCircleContext(): Context

    /**
     * Shows the circle tabs.
     */
    fun onCircleListLoaded(circleList: MutableList<TitleUrlPair>)

    /**
     * Hands the scroll offset of the current tab kind to the page.
     */
    fun onPageStateChange(position: Int)

    /**
     * Refreshes the current tab after the login state changed.
     */
    fun onVisibleRefresh()
}
