/*
 * Shows a book's roles in a RecyclerView, choosing for each row between a full role card and a
 * "more" button. Rows whose bean type equals TYPE_NORMAL get LastReadPageRoleNormalHolder, and
 * every other row gets LastReadPageRoleMoreHolder. The shared presenter is handed to each holder
 * when it is created. Because presenter is lateinit, it must be assigned before the first row is
 * created. roles and fullWidth are read at bind time.
 */
package com.telsavo.reader.ui.friendscircle.mvp.role

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pay.item.PayOptionItem
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean

class LastReadPageRoleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list yields zero rows; entries are looked up by adapter position.
     */
    var roles: List<BookRoleBean>? = null
    
    /**
     * Passed to every normal holder on bind; it decides between a match-parent card and a fixed
     * width.
     */
    var fullWidth = false
    lateinit var presenter: PayOptionItem
    private companion object {
        const val TYPE_NORMAL = 1
        private const val TYPE_MORE = 2
    }

    override fun getItemCount(): Int {
        return roles?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than 1, including a null bean, gives TYPE_MORE. For example, type 1 gives
        // a role card, while type 0 or 2 gives the more button.
        return if (roles?.get(position)?.type == TYPE_NORMAL) {
            TYPE_NORMAL
        } else {
            TYPE_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // More rows need no binding, since their button is wired once at creation.
        if (holder.itemViewType == TYPE_NORMAL) {
            (holder as LastReadPageRoleNormalHolder).bindRole(roles?.get(position), position, fullWidth)
        }
    }

    /**
     * The view type from getItemViewType picks both the layout and the holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_NORMAL) {
            LastReadPageRoleNormalHolder(
                inflater.inflate(
                    R.layout.last_read_page_role_item,
                    parent,
                    false
                ), presenter
            )
        } else {
            LastReadPageRoleMoreHolder(
                inflater.inflate(
                    R.layout.last_read_page_role_more_item,
                    parent,
                    false
                ), presenter
            )
        }
    }
}
