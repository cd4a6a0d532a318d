/*
 * Gives a pager a fixed list of prebuilt fragments in order; the page count is the list size, and
 * getItem returns the same instance for a position every time.
 */
package com.telsavo.reader.ui.search.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SearchViewPageAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]
}
