/*
 * Lists the pictures of a post through PostPicHolder, inflating one of two layouts depending on
 * autoSize. Without autoSize the visible count is capped at the presenter's maximum picture count;
 * with autoSize every item is shown. The attached flag is set and cleared by the RecyclerView
 * callbacks and decides whether setItems triggers a redraw. Detaching also drops the list.
 */
package com.telsavo.reader.ui.circle.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.PostItemPresenter
import com.telsavo.reader.ui.circle.bean.PostPicChildBean
import com.telsavo.reader.ui.circle.holder.PostPicHolder

/**
 * 描述:当文本中带有图片时，展示的图片列表
 */
class PostPicAdapter(presenterPrams: PostItemPresenter, private val autoSize: Boolean): RecyclerView.Adapter<PostPicHolder>() {

    private val presenter = presenterPrams

    /**
     * Returns null for a negative index, a missing list or an index past the end, so this lookup
     * does not throw on a bad position.
     */
    fun getItem(position: Int): PostPicChildBean? {
        if (position < 0) return null
        val currentList = items ?: return null
        if (position >= currentList.size) return null
        return currentList[position]
    }

    private var items: List<PostPicChildBean>? = null

    private var attached = false

    fun isAttached(): Boolean = attached

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostPicHolder {
        if (autoSize) {
            val holder = LayoutInflater.from(parent.context).inflate(2131493268, parent, false)
            return PostPicHolder(holder, presenter, autoSize)
        }else{
            val holder = LayoutInflater.from(parent.context).inflate(2131493267, parent, false)
            return PostPicHolder(holder, presenter, autoSize)
        }

    }

    override fun onBindViewHolder(holder: PostPicHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<PostPicChildBean>?) {
        this.items = items
        // While detached, the list is only stored; the RecyclerView reads it through getItemCount
        // once the adapter is attached.
        if (attached) notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (autoSize) {
            return items?.size ?: 0
        }
        // Example: 9 pictures with a maximum of 3 give a count of 3, so only the first three are
        // bound.
        return if ((items?.size ?: 0) > presenter.getMaxPicCount()) {
            presenter.getMaxPicCount()
        } else {
            items?.size ?: 0
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        attached = true
        super.onAttachedToRecyclerView(recyclerView)
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        attached = false
        super.onDetachedFromRecyclerView(recyclerView)
        // Cleared after detaching, so a later reattach shows nothing until setItems is called
        // again.
        items = null
    }
}
