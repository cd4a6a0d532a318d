/*
 * Callbacks that FriendCirclePresenter drives: load results and errors, follow outcomes by list
 * position, toasts, and opening circle detail. isLoadingMore blocks new loads.
 */
package app.author

import com.telsavo.reader.net.bean.BookFriend

interface FriendCircleView {
    fun showLoadError()
    fun showToast(msg: String)
    fun isLoadingMore(): Boolean
    fun onCircleLoaded(forumList: List<BookFriend>)
    fun showEmpty()
    fun onFollowSuccess(position: Int, bookFriend: BookFriend)
    fun onFollowFail()
    fun gotoCircleDetail(bookFriend: BookFriend)
}
