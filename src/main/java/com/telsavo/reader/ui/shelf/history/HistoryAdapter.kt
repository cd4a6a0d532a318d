/*
 * Binds read-history entries to rows on top of a load-more base adapter. Entries of type 1 get a
 * tools row, and all others get a book row that is told whether the book is already on the shelf.
 * The fragment supplies data through setData and receives row taps through a HistoryItemListener,
 * which the adapter hands to each book row.
 */
package com.telsavo.reader.ui.shelf.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.shelf.BookShelfHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadTrackBean
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter

class HistoryAdapter(
    val context: Context,
    recyclerView: RecyclerView,
    items: MutableList<ReadTrackBean>?
) :
        BaseLoadMoreRecyclerAdapter<ReadTrackBean>(context, recyclerView, items) {
    /**
     * Holds the list last passed to setData or to the constructor so the fragment can read it; the
     * private setter means only setData replaces it.
     */
    var items: MutableList<ReadTrackBean>? = items
        private set

    /**
     * Type 1 selects the tools row; a null list or a null entry falls through to the normal type
     * 2.
     */
    override fun getContentItemViewType(position: Int): Int {
        val needShowTool =
                dataList != null && dataList[position] != null && dataList[position].type == 1
        val TYPE_TOOL = 1
        return if (needShowTool) {
            TYPE_TOOL
        } else {
            val TYPE_NORMAL = 2
            TYPE_NORMAL
        }
    }

    override fun createContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val TYPE_TOOL = 1
        if (viewType == TYPE_TOOL) {
            val view: View = LayoutInflater
                    .from(parent?.context)
                    .inflate(R.layout.item_book_shelf_bottom_recommend_tools, parent, false)
            return HistoryToolsViewHolder(view)
        }
        val view: View = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_history, parent, false)
        return HistoryNormalViewHolder(view)
    }

    override fun bindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryToolsViewHolder) {
            holder.bind(dataList?.get(position))
        } else if (holder is HistoryNormalViewHolder) {
            // A null entry leaves the recycled row as it was. Shelf membership is looked up on
            // every bind, with the id narrowed to Int.
            if (dataList != null) {
                if (dataList[position] == null) {
                    return
                }
                val bookId: Long = dataList[position].bookId
                val isBookInShelf: Boolean = BookShelfHelper.isBookInShelf(
                        bookId.toInt()
                )
                holder.bindBook(dataList[position], isBookInShelf)
                // Setting the listener after bindBook still works, because the row's click
                // handlers read their listener field at tap time.
                holder.setListener(this@HistoryAdapter.itemListener)
            }
        }
    }

    private var itemListener: HistoryItemListener? = null
    fun refreshItems() {
        this.notifyDataSetChanged()
    }

    interface HistoryItemListener {
        fun onReadNowClick(bean: ReadTrackBean)
        fun onAddShelfClick(bean: ReadTrackBean)
        fun onBookDetailClick(bookId: Long)
    }

    override fun setData(list: MutableList<ReadTrackBean>?) {
        super.setData(list)
        this.items = list
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        // Empties the list object in place, so anything holding the same reference sees it empty
        // too; a null list is skipped.
        items?.clear()
        this.notifyDataSetChanged()
    }

    fun setItemListener(listener: HistoryItemListener) {
        this.itemListener = listener
    }
}
