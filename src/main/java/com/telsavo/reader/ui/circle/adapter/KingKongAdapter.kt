package com.telsavo.reader.ui.circle.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.circle.feed.KingKongPresenter2
import com.telsavo.reader.ui.circle.bean.KingKongBean
import com.telsavo.reader.ui.circle.holder.KingKongChildHolder

/**
 * @Description  金刚区列表适配器
 */
class KingKongAdapter : RecyclerView.Adapter<KingKongChildHolder>() {

    /**
     * Assigning items sends no notification, so callers must notify the adapter themselves.
     */
    var items: List<KingKongBean>? = null
    /**
     * Read only when a holder is created, so it must be set before the list is first laid out.
     */
    var presenter: KingKongPresenter2? = null

    override fun onBindViewHolder(holder: KingKongChildHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KingKongChildHolder {
        return KingKongChildHolder(
            LayoutInflater.from(parent.context).inflate(2131493273, parent, false),
            presenter!!
        )
    }

    override fun getItemCount(): Int = items?.size ?: 0

}
