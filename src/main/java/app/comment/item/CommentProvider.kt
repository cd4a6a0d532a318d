/*
 * Binds one comment row of a node-based list. convert takes the comment from a CommentGroupNode
 * and looks up each child view of the row. It then sets the content text width from the screen
 * width and hands each piece of the comment to commentItemBinder in turn. The provider keeps no
 * per-row state. The view type, the layout value and the anchor-host flag come from its
 * constructor and are the same for every row it binds.
 */
package app.comment.item

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.widget.AvatarFrameView
import com.telsavo.reader.view.FaceTextView
import com.chad.library.adapter.base.provider.BaseNodeProvider

/**
 * 评论内容项提供者。
 */
class CommentProvider(
    private val layoutType: Int,
    private val spanSizeValue: Int,
    private val isAnchorHost: Boolean,
    private val commentItemBinder: CommentItemBinder
) : BaseNodeProvider() {
    override val itemViewType: Int get() = layoutType

    override val layoutId: Int get() = spanSizeValue

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // A node that is not a CommentGroupNode, or whose comment is null, leaves the row as it
        // was and returns.
        val commentBean = (item as? CommentGroupNode)?.comment ?: return
        val avatarFrameView = helper.getView<AvatarFrameView>(R.id.afv_comment_icon)
        val avatarImageView = helper.getView<ImageView>(R.id.civ_comment_icon)
        val typeView = helper.getView<ImageView>(R.id.iv_comment_type)
        val userNameTextView = helper.getView<TextView>(R.id.tv_comment_user_name)
        val contentTextView = helper.getView<FaceTextView>(R.id.iv_comment_content)
        val recommendBookRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val singleCommentImageView = helper.getView<ImageView>(R.id.iv_single_comment)
        val commentTimeTextView = helper.getView<TextView>(R.id.tv_comment_time)
        val goodCommentsTextView = helper.getView<TextView>(R.id.tv_good_comments)
        val goodIconImageView = helper.getView<ImageView>(R.id.iv_good_icon)
        val commentTitleDescTextView = helper.getView<TextView>(R.id.tv_comment_title_desc)
        val tagContainer = helper.getView<LinearLayout>(R.id.ll_user_tags)

        // Content width is the screen width minus 93 density-scaled units, falling back to 258
        // scaled units when that result would be zero or negative; for example, a 1080-pixel
        // screen where 93 units scale to 279 pixels gives 801.
        val availableWidth = if (ScreenUtils.getScreenWidth(context) - DisplayUtils.scaleIntByAppDensity(93) <= 0) {
            DisplayUtils.scaleIntByAppDensity(258)
        } else {
            ScreenUtils.getScreenWidth(context) - DisplayUtils.scaleIntByAppDensity(93)
        }
        contentTextView.setLayoutWidth(availableWidth)

        commentItemBinder.bindAvatarFrame(commentBean.getUserImgUrl(), commentBean.getAvatarFrameUrl(), avatarFrameView, false, avatarImageView)
        commentItemBinder.bindNickname(commentBean.getNickName(), userNameTextView, commentBean.getColorDay(), commentBean.getColorNight())
        // isAnchorHost reaches only the content binding; the image and upvote bindings are the
        // ones that also receive the context, and bindImages gets null as its third argument.
        commentItemBinder.bindContent(commentBean, contentTextView, isAnchorHost)
        commentItemBinder.bindTypeIcon(commentBean, typeView)
        commentItemBinder.bindRecommendBooks(commentBean, recommendBookRecyclerView)
        commentItemBinder.bindImages(context, commentBean, null, singleCommentImageView)
        commentItemBinder.bindReplyTime(commentBean, commentTimeTextView)
        commentItemBinder.bindVipBadge(commentBean, avatarImageView)
        commentItemBinder.bindUserTags(commentBean.getUserTags(), tagContainer, commentBean.getColorDay(), commentBean.getColorNight())
        commentItemBinder.bindUpvote(context, commentBean, goodCommentsTextView, goodIconImageView)
        commentItemBinder.applyAccentTextColor(commentTitleDescTextView)
    }
}
