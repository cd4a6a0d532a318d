package app.circle.post.listener

import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowBean

/** 帖子卡片上的用户动作——更多 / 点赞 / 加精 / 关注。 */
interface PostActionListener {
    /** 「更多」按钮点击。 */
    fun onMoreClick(item: BaseCircleItemBean<*>)

    /** 加精 toggle。 */
    fun onHighlightChanged(item: BaseCircleItemBean<*>, checked: Boolean)

    /** 卡片内的关注操作。 */
    fun onLikeFollowClick(item: BaseCircleItemBean<*>, bean: LikeFollowBean?)

    /** 评论按钮点击。 */
    fun onCommentClick(item: BaseCircleItemBean<*>)
}
