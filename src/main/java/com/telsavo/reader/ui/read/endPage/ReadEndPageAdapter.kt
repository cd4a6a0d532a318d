/*
 * A RecyclerView adapter that turns each ReadEndPageBean into a page, using the bean's beanType as
 * the view type. Types 1 and 2 get the error or refresh holder and every other type gets the
 * book-list holder. Clicks go to the shared ItemClickListener. Because of the payload bind below,
 * each bind sets both the position and the item content.
 */
package com.telsavo.reader.ui.read.endPage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadEndPageBean

open class ReadEndPageAdapter(
    private var itemsList: List<ReadEndPageBean>,
    val itemListener: ItemClickListener
) : RecyclerView.Adapter<ReadEndPageAdapter.IReadEndPageItemHolder>() {

    interface ItemClickListener {
        fun onActionClick(actionCode: Int)

        /**
         * Has a default empty body, so implementers need only handle onActionClick.
         */
        fun onItemEvent(position: Int, event: Int) = Unit
    }

    abstract class IReadEndPageItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 绑定数据
         */
        abstract fun bindItem(pageBean: ReadEndPageBean)

        /**
         * 绑定位置信息
         */
        abstract fun bindPosition(listData: List<ReadEndPageBean>, position: Int)
    }

    override fun getItemCount() = itemsList.size

    override fun getItemViewType(position: Int) = itemsList[position].beanType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IReadEndPageItemHolder {
        // Both types share one layout. The holder decides the text and the button from beanType.
        if (viewType == 1 || viewType == 2) {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_read_end_qihao, parent, false
            )
            return ReadEndPageItemErrorHolder(itemView, itemListener)
        }

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_read_end_booklist, parent, false
        )
        return ReadEndPageItemHolder(itemView, itemListener)
    }

    override fun onBindViewHolder(holder: IReadEndPageItemHolder, position: Int) {
        holder.bindPosition(itemsList, position)
    }

    /**
     * RecyclerView calls this overload for every bind, so bindItem runs even when there is no
     * payload. The two-argument overload runs only when called directly.
     */
    override fun onBindViewHolder(
        holder: IReadEndPageItemHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.bindPosition(itemsList, position)
        holder.bindItem(itemsList[position])
    }

    fun getData() = itemsList

    fun setData(listData: List<ReadEndPageBean>) {
        // Keeps the caller's list by reference without copying it. Rows both lists have are
        // notified as changed, the rest as inserted or removed.
        val oldSize = itemsList.size
        itemsList = listData
        // For example, going from 3 rows to 1 marks row 0 as changed and removes 2 rows starting
        // at index 1.
        notifyItemRangeChanged(0, minOf(oldSize, listData.size), null)
        if (listData.size > oldSize) notifyItemRangeInserted(oldSize, listData.size - oldSize)
        if (listData.size < oldSize) notifyItemRangeRemoved(listData.size, oldSize - listData.size)
    }
}
