/*
 * Pages role pictures in a ViewPager, one page per RolePicture, each inflated from
 * score_act_des_image_item with a RoleImageHolder kept in its tag. Destroyed pages go into a small
 * cache. createPageView reuses a cached page before inflating a new one, rebinding its holder to
 * the new position. getItemPosition always answers POSITION_NONE, so after setPictures the pager
 * drops and rebuilds every page instead of keeping stale ones.
 */
package com.telsavo.reader.ui.user.author.works

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RolePicture
import com.telsavo.reader.ui.user.author.works.holder.RoleImageHolder
import role.card.presenter.RoleDesImagePresenter

/**
 * 角色卡图片浏览器
 */
class RoleImageAdapter(private var pictures: MutableList<RolePicture>?, private val presenterParams: RoleDesImagePresenter) : PagerAdapter(){

    /**
     * Holds pages removed by destroyItem; recycleView lets it grow to at most three views.
     */
    private val recycledViews = mutableListOf<View>()

    @SuppressLint("NotifyDataSetChanged")
    fun setPictures(list: MutableList<RolePicture>?){
        pictures = list
        notifyDataSetChanged()
    }

    fun recycleView(view: View?){
        view ?: return
        // A view is refused once more than two are cached: sizes 0, 1 and 2 accept one, so the
        // cache stops at three.
        if(recycledViews.size > 2) return

        recycledViews.add(view)
    }

    fun removeRecycledView(position: Int){
        if(position < 0 || recycledViews.size <= position) return
        recycledViews.removeAt(position)
    }

    fun obtainRecycledView(): View?{
        // The first cached view is taken and removed from the cache. It is returned only if it has
        // no parent; one still attached somewhere is dropped and null is returned, so a fresh page
        // gets inflated.
        return if(recycledViews.size > 0){
            val view = recycledViews.firstOrNull() ?: run {
                removeRecycledView(recycledViews.size - 1)
                null
            }
            if(view != null){
                recycledViews.remove(view)
                if(view.parent == null) view
                else null
            }else null
        }else null
    }

    /**
     * 获取role picture
     */
    private fun getPicture(position: Int): RolePicture?{
        // A null list or an out-of-range position gives null, and the holder is then bound with
        // null.
        return if (position < 0 || (pictures?.size ?: 0) <= position) {
            null
        } else pictures?.get(position)
    }

    private fun createPageView(container: ViewGroup, position: Int): View{
        //view recycle
        val rView = obtainRecycledView()
        if(rView != null){
            val holder = rView.tag
            // Reuse needs a RoleImageHolder in the tag; a cached view without one is discarded and
            // a new view is inflated below.
            if(holder is RoleImageHolder){
                holder.bind(getPicture(position), position)
                return rView
            }
        }

        val view = LayoutInflater
            .from(container.context)
            .inflate(R.layout.score_act_des_image_item, container, false)
        val holder =
            RoleImageHolder(
                view, presenterParams
            )
        view.tag = holder
        holder.bind(getPicture(position), position)
        return view
    }

    override fun getCount(): Int {
        return pictures?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // Only View objects are removed. Each one is then offered to the cache for a later
        // instantiateItem.
        if(any is View){
            container.removeView(any)
            recycleView(any)
        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createPageView(container, position)
        container.addView(view)

        return view
    }

}
