/*
 * Draws the assistant row that recommends a book, from a RecommendAssistantItem whose comment
 * carries recData. convert binds nothing unless the node type, its comment and recData are all
 * present. It then fills the header from the comment and the book card from recData. The status
 * label shows only for a positive book id that is not on the shelf, and the cover is loaded last.
 * Null texts are bound as empty strings, so a recycled row does not keep a previous book's text.
 */
package app.comment.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.shelf.BookShelfHelper
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.setting.CircleImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider

class RecommendAssistantProvider(
    private val viewType: Int,
    override val layoutId: Int,
    private val providerUtils: CommentItemBinder
) : BaseNodeProvider() {

    // Item view type handled by this provider.
    override val itemViewType: Int get() = viewType

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val assistantItem = item as? RecommendAssistantItem ?: return
        val commentData = assistantItem.comment ?: return
        val recData = commentData.recData ?: return

        val root = helper.getView<View>(R.id.root_view)
        val avatarIcon = helper.getView<CircleImageView>(R.id.assistant_avatar)
        val bookTitle = helper.getView<TextView>(R.id.assistant_title)
        val frontBt = helper.getView<ImageView>(R.id.front_bt)
        val introText = helper.getView<TextView>(R.id.introduce_text)
        val nickname = helper.getView<TextView>(R.id.assistant_nickname)
        val suggestBookStatus = helper.getView<TextView>(R.id.suggest_book_status)
        val suggestBookName = helper.getView<TextView>(R.id.suggest_book_name)
        val suggestBookDesc = helper.getView<TextView>(R.id.suggest_book_desc)
        val suggestBookAuthor = helper.getView<TextView>(R.id.suggest_book_author)
        val bookIcon = helper.getView<ImageView>(R.id.book_icon)
        val suggestBookCon = helper.getView<ImageView>(R.id.suggest_book_con)

        providerUtils.bindAvatar(context, commentData.userImgUrl, avatarIcon)
        providerUtils.bindNickname(commentData.nickName, nickname, commentData.colorDay, commentData.colorNight)
        // The comment's content is shown as the title, and its ipRegion as the subtitle below it.
        providerUtils.bindMainTitle(commentData.content ?: "", bookTitle)
        providerUtils.bindSubtitle(commentData.ipRegion ?: "", introText)
        providerUtils.applyTextColors(suggestBookName, suggestBookAuthor, suggestBookDesc, suggestBookStatus)
        // bindAssistantBookName also receives the description view, but the assignment two lines
        // down replaces whatever text it set there.
        providerUtils.bindAssistantBookName(recData, suggestBookName, suggestBookDesc)
        suggestBookAuthor.text = recData.authorName ?: ""
        suggestBookDesc.text = recData.bookDescription ?: ""

        // A bookId of 0 or -1 hides the label. A bookId of 42 shows it only if the shelf lookup
        // reports the book absent; the id is narrowed with toInt for that lookup.
        if (recData.bookId > 0 && recData.bookId != -1L && !BookShelfHelper
                .isBookInShelf(recData.bookId.toInt())
        ) {
            suggestBookStatus.visibility = View.VISIBLE
        } else {
            suggestBookStatus.visibility = View.GONE
        }

        // Runs after the status label's visibility is decided, so bindBackground sees its final
        // state.
        providerUtils.bindBackground(root, suggestBookCon, frontBt, suggestBookStatus)
        if (bookIcon != null) {
            ImageLoader.getInstance().loadRoundedImage(
                bookIcon.context,
                bookIcon,
                recData.coverUrl ?: "",
                8
            )
        }
    }
}
