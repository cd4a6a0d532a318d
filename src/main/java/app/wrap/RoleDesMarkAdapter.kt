/*
 * Adapts a nullable list of RoleMarkBean to a list view. Each getView inflates a fresh row, wraps
 * it in a RoleDesMarkChildHolder built with the shared presenter, binds it, and stores the holder
 * in the row's tag. refreshHolderById uses that tag to rebind one visible row in place without
 * rebuilding the list.
 */
package app.wrap

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import role.card.presenter.RoleMarkPresenter
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.ui.user.author.works.holder.RoleDesMarkChildHolder

class RoleDesMarkAdapter(
    private val listView: ViewGroup?,
    private val presenterPrams: RoleMarkPresenter
) : BaseAdapter() {
    
    private var roleMarks: MutableList<RoleMarkBean>? = null

    /**
     * 设置数据
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setRoleMarks(roleMarks: MutableList<RoleMarkBean>?) {
        this.roleMarks = roleMarks
        notifyDataSetChanged()
    }

    fun getRoleMarks(): MutableList<RoleMarkBean>? = roleMarks

    fun getRoleMark(position: Int): RoleMarkBean? {
        // A null list counts as size 0, so any position on a null or empty list, or outside 0
        // until size, yields null.
        val isNotEmpty = position >= 0 && roleMarks?.size ?: 0 > position
        return if (isNotEmpty) roleMarks?.get(position) else null
    }

    /**
     * 刷新指定holder
     */
    fun refreshHolderById(markId:Long) {
        // Only the children currently attached to listView are scanned, so a mark that is not on
        // screen is not refreshed.
        listView ?: return
        if (listView.childCount <= 0) {
            return
        }
        var index = 0
        val childCount = listView.childCount
        if(childCount > 0) {
            do {
                val child = listView.getChildAt(index++)
                if (child != null && child.tag is RoleDesMarkChildHolder) {
                    val holder = child.tag as RoleDesMarkChildHolder
                    val id = holder.mark?.id ?: -1
                    if (id == markId) {
                        // Rebinds the row with the holder's own mark and position, and stops at
                        // the first matching id.
                        holder.bind(holder.mark, holder.position)
                        break
                    }
                }
            } while (index < childCount)
        }
    }

    override fun getCount(): Int {
        return roleMarks?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return roleMarks?.get(position)
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is not reused, so every call inflates a new row.
        val inflate = LayoutInflater.from(parent.context)
            .inflate(2131493399, parent, false)
        val holder = RoleDesMarkChildHolder(inflate, presenterPrams)
        holder.bind(getRoleMark(position), position)
        inflate.tag = holder
        return inflate
    }

    override fun getItemId(position: Int): Long = position.toLong()
}
