/*
 * Pages emoji groups in a ViewPager, where each page is an inflated panel with its EmojiPanel kept
 * in the view's tag. Destroyed pages go into a small pool, and instantiatePage reuses them by
 * giving the reused panel its new group. getItemPosition returns POSITION_NONE, so after
 * setFacePages every page is destroyed and rebuilt.
 */
package com.telsavo.reader.ui.comment.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.comment.input.CommentInputPresenter3
import app.comment.input.panel.EmojiPanel
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji

class FaceViewPagerAdapter(private var faceGroups:List<List<ChatEmoji>>?,private val presenterParams: CommentInputPresenter3
) : PagerAdapter() {

    private val recycledViews = ArrayList<View>()


    fun recycleView(view: View?) {
        if (view == null) {
            return
        }
        // The pool is capped: a view is added only while the pool holds 0 to 2 views, so at most 3
        // are kept. It is also added only if it no longer has a parent.
        if (recycledViews.size > 2) {
            return
        }

        view.parent ?: recycledViews.add(view)
    }

    private fun obtainRecycledView(): View? {
        if (recycledViews.size <= 0) {
            return null
        }

        // Takes the last pooled view out of the pool. It is returned only if it has no parent;
        // otherwise it is dropped and a new page is inflated.
        recycledViews.lastOrNull()?.let {
            recycledViews.remove(it)
            if (it.parent == null) {
                return it
            }
        } ?: run {
            removeRecycledViewAt(recycledViews.size - 1)
        }
        return null
    }

    private fun removeRecycledViewAt(position: Int) {
        if (position < 0) {
            return
        }

        if (recycledViews.size > position) {
            recycledViews.removeAt(position)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setFacePages(faceGroups: List<List<ChatEmoji>>?) {
        this.faceGroups = faceGroups
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return faceGroups?.size ?: 0
    }

    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = instantiatePage(container, position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        if (any is View) {
            val view = any as View
            // Removing the view from the container first clears its parent, which recycleView
            // needs before it will pool the view.
            container.removeView(view)
            recycleView(view)
        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    private fun instantiatePage(group: ViewGroup, position: Int): View {
        val recycledView = obtainRecycledView()
        recycledView?.let {
            // A reused view without an EmojiPanel tag is not used, and a fresh page is inflated
            // instead.
            val panel = it.tag as? EmojiPanel
            panel?.let { p ->
                p.setEmojis(getEmojiPage(position), position)
                return it
            }
        }

        // Inflated without attaching, because instantiateItem adds the view to the container
        // itself.
        val view = LayoutInflater.from(group.context).inflate(R.layout.inc_cmt_inp_faces, group, false)
        val emojiPanel = EmojiPanel(view, presenterParams)
        view.tag = emojiPanel
        emojiPanel.setEmojis(getEmojiPage(position), position)
        return view
    }

    private fun getEmojiPage(position: Int): List<ChatEmoji>? {
        // An out-of-range position gives the panel a null group.
        return if (position < 0 || (faceGroups?.size ?: 0) <= position) {
            null
        } else faceGroups?.get(position)

    }

}
