/*
 * Lists group names as rows and passes the tapped name to a GroupSelectCallback. A null list gives
 * zero rows, so onBindViewHolder never reads from it. Every row except the first shows a divider
 * above it.
 */
package com.telsavo.reader.ui.shelf.itemdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R

/**
 * 分组列表
 */
class GroupListAdapter(private val groups: List<String>?) :
    RecyclerView.Adapter<GroupListAdapter.GroupItemHolder>() {
    /**
     * Read when a row is tapped rather than when it is bound, so a callback set after binding
     * still receives clicks. With no callback set, taps are only tracked.
     */
    private var clickCallback: GroupSelectCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupItemHolder {
        return GroupItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.shelf_move_group_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: GroupItemHolder, position: Int) {
        holder.bind(groups?.get(position), position)
    }

    fun setClickCallback(clickCallBackItem: GroupSelectCallback) {
        clickCallback = clickCallBackItem
    }

    override fun getItemCount() = groups?.size ?: 0
    interface GroupSelectCallback {
        fun onGroupSelected(group: String?)
    }

    inner class GroupItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up once per holder and reused on every later bind.
         */
        private val titleText: TextView? = itemView.findViewById(R.id.shelf_move_group_item_title)
        private val itemLayout: ConstraintLayout? = itemView.findViewById(R.id.shelf_move_group_cl)
        private val divider: View? = itemView.findViewById(R.id.shelf_move_group_divider)

        fun bind(group: String?, position: Int) {
            // 首行无横划线
            divider?.visibility = if (position == 0) View.GONE else View.VISIBLE
            titleText?.text = group
            // Each bind replaces the previous listener, so a recycled holder always reports the
            // group at its current position.
            itemLayout?.setOnClickListener {
                clickCallback?.onGroupSelected(group)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

    }
}
