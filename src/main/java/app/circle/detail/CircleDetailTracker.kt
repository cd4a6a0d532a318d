/*
 * Reports post clicks on the circle post detail page. It fills a parameter map and sends it
 * through the inherited trackEvent under this page's name. The other click callbacks do nothing
 * here.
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
import com.telsavo.reader.ui.circle.bean.RedPackItemBean
import com.telsavo.reader.ui.circle.bean.VoteItemBean

/**
 * 圈子帖子详情页埋点策略。
 */
class CircleDetailTracker(context: Context) : PostTracker(context), CircleClickListener {

    /**
     * PostTracker asks for this name to tag events with the detail page.
     */
    override fun getPageName(): String {
        return PAGE_DETAIL
    }

    override fun onPostClick(bean: BasePostItemBean, clickName: String) {
        val params = HashMap<String, String>()
        params["click_menu"] = "tiezi"
        params["quanzi_id"] = bean.forumsId().toString()
        params["thread_id"] = bean.threadId().toString()
        params["quanzi_name"] = bean.forumsName
        // The book id comes from the inherited getRecommendBookId, which also receives the click
        // name.
        params["book_id"] = getRecommendBookId(bean, clickName)
        params[threadKindKey] = getPostTypeLabel(bean)
        trackEvent(clickName, "button", params)
    }

    /**
     * Top nav, follow and like clicks are not tracked on the detail page.
     */
    override fun onTopNavClick(bean: KingKongItemBean, kingKongBean: KingKongBean) {
    }

    override fun onFollowClick(
        bean: BaseCircleItemBean<List<FollowCircleBean>>,
        followCircleBean: FollowCircleBean
    ) {
    }

    override fun onLikeClick(bean: LikeFollowItemBean, clickName: String) {
    }

    /**
     * For a PostItemBean the checks run in order: recommended book, then paragraph comment, then
     * chapter-only comment, then donate type. Vote and red-packet items get fixed labels. Any
     * other type falls back to its donate type.
     */
    fun getPostTypeLabel(bean: BasePostItemBean): String {
        return when (bean) {
            is PostItemBean -> when {
                bean.isRecommendBook() -> recommendLabel
                isParagraphComment(bean) -> paragraphCommentLabel
                isChapterCommentOnly(bean) -> chapterCommentLabel
                else -> getDonateLabel(bean.threadDonateType())
            }
            is VoteItemBean -> voteLabel
            is RedPackItemBean -> redPacketLabel
            else -> getDonateLabel(bean.threadDonateType())
        }
    }

    /**
     * Donate type 1 gives mixedLabel and 2 gives monthTicketLabel. Every other value, such as 0,
     * gives pictureLabel.
     */
    fun getDonateLabel(donateType: Long): String {
        return when (donateType) {
            1L -> mixedLabel
            2L -> monthTicketLabel
            else -> pictureLabel
        }
    }

    companion object {
        private const val PAGE_DETAIL = "quanziThreadDetail"
    }
}
