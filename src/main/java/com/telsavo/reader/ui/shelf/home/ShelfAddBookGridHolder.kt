/*
 * Grid-style "add book" cell on the bookshelf. It has no data to bind. A tap on its layout, unless
 * it comes too soon after the previous tap, goes to the adapter listener's onItemSwipe with the
 * view and position.
 */
package com.telsavo.reader.ui.shelf.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

/**
 * 描述: 书架网格"添加书籍"样式控件
 */
class ShelfAddBookGridHolder(itemView: View) :BookShelfViewHolder(itemView){

    //网格样式的添加书籍按钮
    private var gridLayout = itemView.findViewById<ConstraintLayout>(R.id.gridLayout)

    override fun bindClickListener(position: Int, listener: BookShelfAdapter.ItemEventListener) {
        // The safe call means no listener is set if the layout lacks gridLayout.
        gridLayout?.setOnClickListener {
            onItemClick(listener, position, it)
        }
    }

    /**
     * Left empty because the cell always looks the same.
     */
    override fun bindData(data: Any) {

    }

    @SensorsDataInstrumented
    private fun onItemClick(onItemClickListener: BookShelfAdapter.ItemEventListener, position: Int, view: View) {
        if (ClickUtils.isFastClick()) {
            return
        }
        onItemClickListener.onItemSwipe(view, position)
    }

}
