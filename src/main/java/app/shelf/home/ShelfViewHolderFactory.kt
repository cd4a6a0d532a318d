/*
 * Turns an integer view type into a bookshelf view holder by inflating the matching layout. Types
 * 1 to 3 are the list-mode book item, group and add-book entry, and 4 to 6 are their grid
 * counterparts. Any other value throws IllegalArgumentException, so callers must pass one of these
 * six values. Some holders receive the context as well as the view, and some get only the view.
 */
package app.shelf.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telsavo.reader.R
import com.telsavo.reader.ui.shelf.home.BookShelfViewHolder
import com.telsavo.reader.ui.shelf.home.ShelfAddBookGridHolder
import com.telsavo.reader.ui.shelf.home.ShelfAddBookListHolder
import com.telsavo.reader.ui.shelf.home.ShelfGroupGridItemHolder
import com.telsavo.reader.ui.shelf.home.ShelfGroupListItemHolder
import com.telsavo.reader.ui.shelf.home.ShelfItemGridHolder
import com.telsavo.reader.ui.shelf.home.ShelfItemListHolder

class ShelfViewHolderFactory {

    fun createViewHolder(
        parent: ViewGroup, context: Context, viewType: Int
    ): BookShelfViewHolder {
        return when (viewType) {
            1 -> {
                // attachToRoot is false, so the view is created with the parent's layout params
                // but not added to it; the recycling container attaches it itself.
                val view = LayoutInflater.from(context).inflate(R.layout.item_shelf_list, parent, false)
                ShelfItemListHolder(context, view)
            }

            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_shelf_group_list, parent, false)
                ShelfGroupListItemHolder(context, view)
            }

            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.booklist_layout_add_book_list, parent, false)
                ShelfAddBookListHolder(view)
            }

            4 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_shelf_grid, parent, false)
                ShelfItemGridHolder(context, view)
            }

            5 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_shelf_group_grid, parent, false)
                ShelfGroupGridItemHolder(view)
            }

            6 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.booklist_layout_add_book_grid, parent, false)
                ShelfAddBookGridHolder(view)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

}
