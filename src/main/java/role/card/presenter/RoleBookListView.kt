/*
 * Declares how a presenter shows a role's books or an error, hides them, reports a click with its
 * position, and reflects follow changes by book id.
 */
package role.card.presenter

import com.telsavo.reader.net.bean.BookRoleBean

/**
 * View contract for a role's book list.
 */
interface RoleBookListView {
    fun showBooks(items: List<BookRoleBean>)
    fun showBookError(message: String)
    fun hideBookContent()
    fun onBookClick(item: BookRoleBean, index: Int)
    fun updateBookFollow(bookId: Long, isFollow: Boolean)
    fun setBookFollowed(bookId: Long, isFollow: Boolean)
}
