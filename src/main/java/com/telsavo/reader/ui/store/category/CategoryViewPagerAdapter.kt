/*
 * Feeds the category pager from a replaceable fragment list; getItem and getCount read whatever
 * list setFragments last stored.
 */
package com.telsavo.reader.ui.store.category

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CategoryViewPagerAdapter(
    fragmentManager: FragmentManager,
    private var sortList: List<Fragment>
) :
    FragmentStatePagerAdapter(fragmentManager) {
    /**
     * 根据位置获取fragment
     * @param position
     * @return
     */
    override fun getItem(position: Int): Fragment {
        return sortList[position]
    }

    /**
     * 获取页面数量
     * @return
     */
    override fun getCount(): Int {
        return sortList.size
    }

    /**
     * 填充数据
     * @param initFragments
     */
    fun setFragments(initFragments: List<Fragment>) {
        // The default getItemPosition reports pages as unchanged, so this notify updates the count
        // but keeps pages already created.
        sortList = initFragments
        notifyDataSetChanged()
    }
}
