/*
 * Shows a list of ImageText entries with one ImageTextChildHolder per entry, each inflated from a
 * single layout and given the presenter. setItems replaces the list wholesale and redraws all rows
 * without computing a diff.
 */
package com.telsavo.reader.ui.circle.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.ImagePostPresenter
import com.telsavo.reader.net.bean.ImageText
import com.telsavo.reader.ui.circle.holder.ImageTextChildHolder

/**
 * @Description  图文列表适配器
 */
class ImageTextAdapter(presenterPrams: ImagePostPresenter) :
    RecyclerView.Adapter<ImageTextChildHolder>() {

    private val presenter = presenterPrams

    /**
     * Null means an empty list: getItemCount gives 0, so binding never reads a null list.
     */
    private var items: List<ImageText>? = null

    override fun onBindViewHolder(holder: ImageTextChildHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageTextChildHolder {
        return ImageTextChildHolder(
            LayoutInflater.from(parent.context)
                .inflate(2131493280, parent, false), presenter
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ImageText>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

}
