/*
 * Declares how a works baike screen shows marks: all of them, one at a position, empty, an error,
 * and follow state.
 */
package role.card.presenter

import com.telsavo.reader.net.bean.RoleMarkBean

interface WorksBaikeView {
    fun showEmpty()
    fun showMarks(list: List<RoleMarkBean>)
    fun showError(message: String)
    fun showMark(mark: RoleMarkBean, position: Int)
    fun setFollowed(bookRenewId: Long, isFollow: Boolean)
}
