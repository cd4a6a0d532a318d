/*
 * List-style "add book" row on the bookshelf. It has no data to bind. A tap anywhere on the row,
 * unless it comes too soon after the previous tap, goes to the adapter listener's onItemSwipe with
 * the row view and position.
 */
package com.telsavo.reader.ui.shelf.home

import android.view.View
import android.widget.ImageView
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

/**
 * 描述: 书架列表"添加书籍"样式控件
 */
class ShelfAddBookListHolder(itemView: View):BookShelfViewHolder(itemView){

    //列表样式的添加书籍图标
    private var addIncon = itemView.findViewById<ImageView>(R.id.addIncon);


    override fun bindClickListener(position: Int, listener: BookShelfAdapter.ItemEventListener) {
        itemView.setOnClickListener {
            // The holder itself is passed, and onItemClick hands on its itemView as the clicked
            // view.
            onItemClick(listener, this, position)
        }
    }

    override fun bindData(data: Any) {

    }

    @SensorsDataInstrumented
    private fun onItemClick(
        onItemClickListener: BookShelfAdapter.ItemEventListener,
        listRender: ShelfAddBookListHolder, position: Int) {
        if (ClickUtils.isFastClick()) {
            return
        }
        // The whole row view is reported, not the add icon.
        onItemClickListener.onItemSwipe(listRender.itemView, position)
    }
}
