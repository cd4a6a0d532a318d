/*
 * Declares the screen contract for a book follow page, on top of CirclePostView2: progress,
 * content, empty and error states, plus setters for title, cover, avatar, forum URL, book info and
 * stats text.
 */
package app.circle.feed

import android.app.Activity

interface BookFollowView : CirclePostView2 {
    fun showProgress()

    fun getActivity(): Activity?

    fun showTitle(title: String)

    fun showEmpty()

    fun showAvatar(avatarUrl: String)

    fun showForumUrl(url: String)

    fun hideProgress()

    fun showCover(coverUrl: String)

    fun showBookInfo(name: String, createTime: String, statsText: String, extra: String)

    fun showStats(likeCount: String, shareCount: String, commentText: String)

    fun showContent()

    fun showError()

    object Defaults {
        @JvmStatic
        fun applyDefault(view: BookFollowView, value: Boolean) {
        }
    }
}
