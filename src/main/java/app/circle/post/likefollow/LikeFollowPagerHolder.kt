/*
 * Banner page holder that forwards like/follow lists to a LikeFollowVpHolder. That holder is built
 * on the same item view with the parent FollowPresenter.
 */
package app.circle.post.likefollow

import android.content.Context
import android.view.View
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.holder.LikeFollowVpHolder
import app.circle.feed.FollowPresenter
import g.t.o.w.pager.banner.BannerViewHolder

/**
 * 点赞/关注关系 banner 项容器，内容由 [LikeFollowVpHolder] 渲染。
 */
class LikeFollowPagerHolder(context: Context?, itemView: View, parentPresenter: FollowPresenter) :
    BannerViewHolder(context, itemView) {

    /**
     * Created once at construction, so every bind on this page reuses the same inner holder.
     */
    val vpHolder = LikeFollowVpHolder(itemView, parentPresenter)

    /** 渲染一组点赞/关注关系。 */
    fun bindLikeFollows(list: List<LikeFollowBean>, authorId: Int) {
        vpHolder.bind(list, authorId)
    }
}
