/*
 * Draws one comment row for the node adapter from a CommentItemData. convert returns quietly for
 * any other node, or for a node with no comment. It then fetches the child views, sets the pin
 * marker and the content width itself, and hands the rest of the binding to the injected
 * CommentItemBinder. The binder calls run in a fixed order on the same views, so a later call can
 * override what an earlier one set on a shared view such as vipIcon.
 */
package app.comment.item

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.widget.AvatarFrameView
import com.telsavo.reader.view.FaceTextView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider

/**
 * viewType and layoutId come from whoever registers the provider, so the same class can serve more
 * than one row kind with different layouts.
 */
class CommentItemProvider(private val viewType: Int, override val layoutId: Int, private val providerUtils: CommentItemBinder) :
    BaseNodeProvider() {

    // Item view type handled by this provider.
    override val itemViewType: Int get() = viewType

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val commentItem = item as? CommentItemData ?: return
        val commentData = commentItem.comment ?: return

        val avatarIcon = helper.getView<AvatarFrameView>(R.id.avatar_icon)
        val vipIcon = helper.getView<ImageView>(R.id.vip_icon)
        val typeIcon = helper.getView<ImageView>(R.id.type_icon)
        val nickname = helper.getView<TextView>(R.id.nickname)
        val content = helper.getView<FaceTextView>(R.id.content)
        val recommendBooks = helper.getView<RecyclerView>(R.id.rv_recommend_books)
        val bookTitle = helper.getView<TextView>(R.id.book_title)
        val bookCover = helper.getView<ImageView>(R.id.book_cover)
        val timeAddress = helper.getView<TextView>(R.id.time_address)
        val diggCount = helper.getView<TextView>(R.id.digg_count)
        val diggIcon = helper.getView<ImageView>(R.id.digg_icon)
        val goodComment = helper.getView<ImageView>(R.id.good_comment)
        val topComment = helper.getView<ImageView>(R.id.top_comment)
        val authorSign = helper.getView<TextView>(R.id.author_sign)
        val labelsLayout = helper.getView<LinearLayout>(R.id.ll_labels_layout)

        // Only a value of 1 shows the pin marker; 0 or any other value hides it. Both branches
        // assign visibility, so a recycled holder never keeps a stale marker.
        if (commentData.appCommentsSticky == 1) {
            ScreenUtils.setVisibility(topComment, View.VISIBLE)
        } else {
            ScreenUtils.setVisibility(topComment, View.GONE)
        }

        // The width is the screen width less a scaled 72. When that is zero or negative, the
        // scaled 300 is used instead, so setLayoutWidth never receives a non-positive width.
        val width = if (ScreenUtils.getScreenWidth(context) - DisplayUtils.scaleIntByAppDensity(72) <= 0) {
            DisplayUtils.scaleIntByAppDensity(300)
        } else {
            ScreenUtils.getScreenWidth(context) - DisplayUtils.scaleIntByAppDensity(72)
        }
        content.setLayoutWidth(width)

        // vipIcon is passed here and again to bindVipBadge below; that call runs later and so has
        // the last word on the view.
        providerUtils.bindAvatarFrame(commentData.userImgUrl, commentData.avatarFrameUrl, avatarIcon, true, vipIcon)
        providerUtils.bindNickname(commentData.nickName, nickname, commentData.colorDay, commentData.colorNight)
        providerUtils.bindContent(commentData, content)
        providerUtils.bindTitle(commentData, bookTitle)
        providerUtils.bindTypeIcon(commentData, typeIcon)
        providerUtils.bindRecommendBooks(commentData, recommendBooks)
        // Only bookCover is given as an image target, and the second view slot is passed as null.
        providerUtils.bindImages(context, commentData, null, bookCover)
        // The time shown uses the node's own timestamp, not a field of the comment.
        providerUtils.bindTimeAndAddress(commentData, timeAddress, commentItem.timestamp)
        providerUtils.bindUserTags(commentData.userTags, labelsLayout, commentData.colorDay, commentData.colorNight)
        providerUtils.bindVipBadge(commentData, vipIcon)
        providerUtils.bindUpvote(context, commentData, diggCount, diggIcon)
        providerUtils.setGoodCommentVisibility(commentData.isSharp, goodComment)
        // author_sign only gets its text color here; this method never sets its text.
        providerUtils.applyAccentTextColor(authorSign)
    }
}
