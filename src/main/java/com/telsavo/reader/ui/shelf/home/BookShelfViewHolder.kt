/*
 * Base holder for the bookshelf list and grid styles: subclasses supply bindData and
 * bindClickListener, and getBookStatus reads a book's value from ShelfManager's progress map.
 */
package com.telsavo.reader.ui.shelf.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.ShelfManager
import com.telsavo.reader.db.po.Book

/**
 * 书架的样式：列表样式， 网格样式
 */
abstract class BookShelfViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

    abstract fun bindData(data: Any)

    /**
     * 从书架数据中取出该书对应的值；书为空或无数据时返回0，数据中没有该书时返回-100
     */
    open fun getBookStatus(book: Book?): Int {
        if (book == null) return 0
        // getExistingInstance can give null; then map is null and the elvis falls through to 0.
        val shelfManager = ShelfManager.getExistingInstance()
        val map = shelfManager?.getProgresses()
        return map?.get(book.bookId, -100) ?: 0
    }

    abstract fun bindClickListener(position: Int, listener: BookShelfAdapter.ItemEventListener)
}
