/*
 * Declares the preview screen's side of the friends-circle contract: context, thumbnail preview
 * from a start position, refresh and load-more hooks, messages, comment results and a loading
 * check.
 */
package app.circle.presenter

import android.content.Context
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo

interface FriendsCirclePreviewView {
    val context: Context

    fun showThumbPreview(thumbList: MutableList<ThumbViewInfo>?, position: Int)

    fun onRefresh()

    fun onLoadMore()

    fun showError(message: String?)

    fun showToast(message: String?)

    fun onCommentResult(success: Boolean, message: String?, commentCount: Int)

    fun isLoading(): Boolean
}
