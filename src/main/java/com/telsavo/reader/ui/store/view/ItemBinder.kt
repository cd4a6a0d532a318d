/*
 * A view holder that keeps the book it shows, so exposure tracking can report that book's id and
 * name.
 */
package com.telsavo.reader.ui.store.view

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.net.bean.BookBean

import app.exposure.ExposureDataProvider
import app.exposure.ExposureHolderData

class ItemBinder {

    class RankBookItemViewHolder(view: View) : BaseViewHolder(view), ExposureDataProvider {
        private var book: BookBean? = null
        fun setBook(book: BookBean) {
            this.book = book
        }

        /**
         * Falls back to id 0 and an empty name until setBook has been called; the id is converted
         * with toLong.
         */
        override fun getExposureData(): ExposureHolderData =
            ExposureHolderData(
                book?.bookId?.toLong() ?: 0L,
                book?.name ?: ""
            )
    }
}
