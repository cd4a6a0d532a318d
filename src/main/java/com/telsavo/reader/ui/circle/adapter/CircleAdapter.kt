/*
 * Supplies the pages of a ViewPager from a list of title/url pairs, one fragment per pair: a pair
 * whose url is "1" becomes a FragmentFollow and every other pair a FragmentDiscover. Each page
 * gets the same RecycledViewPool, the shared scroll listener and its index under the "position"
 * argument. setPrimaryItem keeps currentFragment pointing at the page the pager treats as current,
 * or null when that page is not a FragmentCircleChild.
 */
package com.telsavo.reader.ui.circle.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import app.circle.post.listener.ScrollStateListener
import app.share.model.TitleUrlPair
import com.telsavo.reader.ui.circle.FragmentCircleChild
import com.telsavo.reader.ui.circle.FragmentDiscover
import com.telsavo.reader.ui.circle.FragmentFollow

class CircleAdapter(listParams: List<TitleUrlPair>, onCircleTopBgListenerPrams: ScrollStateListener, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var circleList: List<TitleUrlPair> = listParams
        private set
    private val topBgListener = onCircleTopBgListenerPrams
    private val postRecycleMax = 10
    private val voteRecycleMax = 6
    /**
     * One pool is handed to every page, so views can be reused across pages; at most 10 views of
     * type 2 and 6 of type 3 are kept in it.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    init {
        recycledViewPool.setMaxRecycledViews(2, postRecycleMax)
        recycledViewPool.setMaxRecycledViews(3, voteRecycleMax)
    }

    var currentFragment: FragmentCircleChild? = null
        private set

    fun putPositionArgument(fragment: Fragment, position: Int) {
        val bundle = Bundle()
        bundle.putInt("position", position)
        fragment.arguments = bundle
    }

    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getCount(): Int {
        return circleList.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment = if ("1" == circleList[position].getUrl()) {
            FragmentFollow(recycledViewPool)
        } else FragmentDiscover(recycledViewPool)
        fragment.headerListener = topBgListener
        putPositionArgument(fragment, position)
        return fragment
    }


    override fun getPageTitle(position: Int): CharSequence {
        if (position < 0) {
            return ""
        }
        // Out-of-range positions get an empty title, so with three entries position 3 returns "".
        return if (circleList.size <= position) {
            ""
        } else circleList[position].getTitle()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        if (any is FragmentCircleChild) {
            currentFragment = any
            // Pages the FragmentManager reattaches do not pass through getItem, so they may not
            // have the listener yet.
            if (any.headerListener == null) {
                any.headerListener = topBgListener
            }
        } else {
            currentFragment = null
        }
        super.setPrimaryItem(container, position, any)
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged re-instantiate each page instead of
     * keeping it at its old position.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }
}
