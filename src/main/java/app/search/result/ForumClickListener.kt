package app.search.result

import com.telsavo.reader.net.bean.SearchResultForum

/**
 * Follow button of a circle in the search results: follow when not yet followed, unfollow
 * otherwise.
 */
interface ForumClickListener {
    fun follow(searchResultForum: SearchResultForum)

    fun unfollow(searchResultForum: SearchResultForum)
}
