/*
 * Reports clicks on the circle list page for top nav, followed circles, likes and posts. Each
 * handler builds a parameter map with a click_menu value and sends it through the inherited
 * trackEvent. The event is tagged with a page name that depends on mode.
 */
package app.circle.detail

import android.content.Context
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.FollowCircleBean
import com.telsavo.reader.ui.circle.bean.KingKongBean
import com.telsavo.reader.ui.circle.bean.KingKongItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean
import com.telsavo.reader.ui.circle.bean.PostItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean

/**
 * 圈子列表页埋点策略。
 * 区分"关注"模式（mode=0）和"书友"模式，页面名由 [getPageName] 给出。
 */
class CircleFeedTracker(
    val mode: Int,
    context: Context,
) : PostTracker(context), CircleClickListener {

    /**
     * mode 0 gives PAGE_FOLLOWED. Any other value, such as 1, gives PAGE_BOOK_CIRCLE.
     */
    override fun getPageName(): String {
        return if (isFollowMode()) PAGE_FOLLOWED else PAGE_BOOK_CIRCLE
    }

    override fun onTopNavClick(bean: KingKongItemBean, kingKongBean: KingKongBean) {
        val params = HashMap<String, String>()
        params["click_menu"] = "topNav"
        // The nav item's name is the event name, and a null name becomes "".
        trackEvent(kingKongBean.name ?: "", "button", params)
    }

    override fun onFollowClick(
        bean: BaseCircleItemBean<List<FollowCircleBean>>,
        followCircleBean: FollowCircleBean
    ) {
        val params = HashMap<String, String>()
        params["click_menu"] = "quanzi"
        params["quanzi_id"] = followCircleBean.id.toString()
        params["quanzi_name"] = followCircleBean.title ?: ""
        // A nonzero all field sends the event as "all". Otherwise the event name is empty, and the
        // circle is identified only by quanzi_id and quanzi_name.
        trackEvent(if (followCircleBean.all != 0) "all" else "", "button", params)
    }

    override fun onLikeClick(bean: LikeFollowItemBean, clickName: String) {
        val params = HashMap<String, String>()
        // isLikeCircle picks between the circle menu and the book-friend menu.
        params["click_menu"] = if (bean.isLikeCircle) "quanzi" else "shuyou"
        trackEvent(clickName, "button", params)
    }

    /**
     * Builds the same parameters as CircleDetailTracker.onPostClick, but the type label comes from
     * this class's getPostTypeLabel.
     */
    override fun onPostClick(bean: BasePostItemBean, clickName: String) {
        val params = HashMap<String, String>()
        params["click_menu"] = "tiezi"
        params["quanzi_id"] = bean.forumsId().toString()
        params["thread_id"] = bean.threadId().toString()
        params["quanzi_name"] = bean.forumsName
        params["book_id"] = getRecommendBookId(bean, clickName)
        params[threadKindKey] = getPostTypeLabel(bean)
        trackEvent(clickName, "button", params)
    }

    /**
     * Votes are checked first. A PostItemBean goes through the recommend, paragraph and chapter
     * checks. Unlike the detail tracker, this list has no red-packet or donate-type labels, so
     * everything else becomes pictureLabel.
     */
    fun getPostTypeLabel(bean: BasePostItemBean): String {
        return when {
            bean is VoteItemBean -> voteLabel
            bean is PostItemBean -> when {
                bean.isRecommendBook() -> recommendLabel
                isParagraphComment(bean) -> paragraphCommentLabel
                isChapterCommentOnly(bean) -> chapterCommentLabel
                else -> pictureLabel
            }
            else -> pictureLabel
        }
    }

    fun isFollowMode(): Boolean = mode == 0

    companion object {
        private const val PAGE_FOLLOWED = "quanziGuanzhu"
        private const val PAGE_BOOK_CIRCLE = "shuyouquan"
    }
}
