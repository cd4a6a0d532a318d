/*
 * Shows a two-column grid of recommended books inside an entry view and lets the user delete
 * entries. The constructor sets up the grid and its spacing when an entry view is given. showBooks
 * later shows the list and installs a new BookAdapter over it, and getBooks reads back whatever
 * remains. Deleting removes the item from the adapter's list, and once that list is empty the
 * presenter's stopLoading is called.
 */
package com.telsavo.reader.ui.comment.holder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comment.input.BookListView
import app.comment.input.CommentInputPresenter3
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookBean

/**
 * A null entryView leaves recyclerView null, so neither the grid setup nor showBooks has any
 * effect.
 */
class CommentRecommendBookHolder(
    entryView: View?,
    presenterParams: CommentInputPresenter3
) : BookListView {
    private var adapter: BookAdapter? = null

    private var recyclerView: RecyclerView? = null
    private val presenterParams: CommentInputPresenter3 = presenterParams


    init {
        if (entryView != null) {
            initRecyclerView(entryView)
        }
    }

    private fun initRecyclerView(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recyclerView)
        // Uses an 8dp gap between columns and a 6dp gap between rows.
        recyclerView?.setLayoutManager(GridLayoutManager(rootView.context, 2))
        val spacing: Int = ClickUtils.dp(8f)
        val topSpacing: Int = ClickUtils.dp(6f)
        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                spacing,
                topSpacing
            )
        )
    }

    override fun showBooks(list: List<BookBean>) {
        recyclerView?.visibility = View.VISIBLE
        // The list is cast to MutableList and handed to the adapter as is, so deletions change the
        // caller's list.
        adapter = BookAdapter(list as MutableList<BookBean>, presenterParams)
        recyclerView?.setAdapter(adapter)
    }

    /**
     * Before showBooks it returns a new empty list. Afterwards it returns the adapter's live list.
     */
    override fun getBooks(): List<BookBean> {
        if (adapter == null) {
            return mutableListOf()
        }
        return adapter!!.books
    }


    /**
     * Splits the horizontal gap evenly across the columns. For example, with spacing 24px and 2
     * columns, column 0 gets left 0 and right 24-12=12, and column 1 gets left 12 and right
     * 24-24=0. That leaves 24px between the columns and none at the edges. Every row after the
     * first also gets topSpacing above it.
     */
    class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val topSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position: Int = parent.getChildAdapterPosition(view)
            val column: Int = position % spanCount
            outRect.left = column * this.spacing / this.spanCount
            outRect.right = this.spacing - (column + 1) * this.spacing / this.spanCount
            if (position >= spanCount) {
                outRect.top = topSpacing
            }
        }
    }

    // adapter 类
    class BookAdapter(books: MutableList<BookBean>, presenter: CommentInputPresenter3) :
        RecyclerView.Adapter<BookAdapter.BookViewHolder?>() {
        val books: MutableList<BookBean>

        private val presenter: CommentInputPresenter3

        init {
            this.books = books
            this.presenter = presenter
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_recommend_book_item, parent, false)
            return BookViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
            val book = books[position]
            holder.nameView.setText(book.getName())
            // A cover that fails to load falls back to cover_default.
            ImageLoader.getInstance().loadImageWithError(
                holder.nameView.getContext(), holder.coverView,
                book.getPicUrl(),
                R.drawable.cover_default,
                4
            )
        }

        override fun getItemCount(): Int {
            return books.size
        }

        /**
         * Removes the item from the shared list and animates its removal. If the list is then
         * empty, the presenter is told to stop loading.
         */
        fun removeAt(position: Int) {
            books.removeAt(position)
            notifyItemRemoved(position)
            if (books.isEmpty()) {
                presenter.stopLoading()
            }
        }

        inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var coverView: ImageView
            var deleteView: ImageView
            var nameView: TextView

            init {
                nameView = itemView.findViewById(R.id.tv_book_name)
                deleteView = itemView.findViewById(R.id.iv_delete)
                coverView = itemView.findViewById(R.id.iv_book_cover)
                deleteView.setOnClickListener(View.OnClickListener { view: View? ->
                    onDeleteClick(
                        this,
                        this@BookAdapter,
                        view
                    )
                })
            }

            @SensorsDataInstrumented
            private fun onDeleteClick(holder: BookViewHolder, adapter: BookAdapter, v: View?) {
                // The position is read when the click happens, since earlier removals shift
                // positions. NO_POSITION is ignored.
                val position = holder.getAdapterPosition()
                if (position != RecyclerView.NO_POSITION) {
                    adapter.removeAt(position)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
