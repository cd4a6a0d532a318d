/*
 * Callback for forum search results that separates taps from long presses.
 */
package app.search.result;

import com.telsavo.reader.net.bean.SearchResultForum;

public interface ForumClickListener {

    void onForumClick(SearchResultForum forum);

    void onForumLongClick(SearchResultForum forum);
}
