/*
 * Declares how a role detail screen shows the role's name, image, tags, full detail, book and user
 * counts, titles, messages and empty state, and how it supplies a non-null Context.
 */
package role.card.presenter

import android.content.Context
import app.event.ReaderStatus
import com.telsavo.reader.net.bean.BookRoleDetailBean

interface RoleDesView {
    fun showRoleName(roleName:String)
    fun showRoleImage(roleImg:String)
    fun showRoleTags(status:ReaderStatus)
    fun showDetail2(roleDetail: BookRoleDetailBean?)
    fun showCounts(bookCount:Long,userCount:Long)
    fun showEmptyState()
    fun getContext(): Context
    fun showSubtitle(subtitleText:String)
    fun showTitle(roleName:String)
    fun showMessage(message: String)
}
