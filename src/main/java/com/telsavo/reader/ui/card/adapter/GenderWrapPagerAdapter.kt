/*
 * Pages a fixed list of prebuilt ConstraintLayout views in a ViewPager. When a page is created,
 * the view at that position is added to the container, and when the page is destroyed, that same
 * view is removed. instantiateItem returns the view itself as the page key, so isViewFromObject
 * only has to compare the view with that key.
 */
package com.telsavo.reader.ui.card.adapter

import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

class GenderWrapPagerAdapter(val views: ArrayList<ConstraintLayout>) :
    PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return this.views[position]
    }
}
