/*
 * Holds one row of the history tools list and shows a ReadTrackBean's name in its text view; a
 * null bean leaves the text empty.
 */
package com.telsavo.reader.ui.shelf.history

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadTrackBean

class HistoryToolsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var showDataView: TextView = itemView.findViewById(R.id.tv_show_data)
    /**
     * 显示该项数据的名称
     */
    fun bind(bean:ReadTrackBean?){
        showDataView.text = bean?.name
    }
}
