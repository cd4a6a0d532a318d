/*
 * Base for post click tracking. Subclasses supply the page name, and trackEvent sends click events
 * with it through EventTracker using an application context. Helper methods turn a post into
 * tracking values, such as a book id string and whether the post refers to a whole chapter or to a
 * paragraph of one.
 */
package app.circle.detail

import analytics.events.EventTracker
import android.content.Context
import android.text.TextUtils
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.PostItemBean

abstract class PostTracker(context: Context?) {

    protected abstract fun getPageName(): String

    val recommendLabel = "推书帖"
    val voteLabel = "投票帖"
    val pictureLabel = "图文帖"
    val redPacketLabel = "红包帖"
    val mixedLabel = "捧场帖"
    val monthTicketLabel = "月票帖"
    val paragraphCommentLabel = "段评帖"
    val chapterCommentLabel = "章评帖"
    val threadKindKey = "thread_kind"
    /**
     * Uses the application context of the given context, or the app instance when no context is
     * given.
     */
    protected val context: Context? = context?.getApplicationContext() ?: TelsaVoApp.mApp

    protected fun trackEvent(clickName: String, clickType: String, extraParams: Map<String, Any?>) {
        val context = context ?: return
        EventTracker.trackClick(context, clickName, getPageName(), clickType, extraParams)
    }

    fun getBookIdString(bean: BasePostItemBean): String {
        val bookId = bean.bookId
        // A book id of -1 or 0 means no book and yields an empty string.
        return if (bookId == -1L || bookId == 0L) "" else bookId.toString()
    }

    fun getRecommendBookId(bean: BasePostItemBean, clickName: String): String {
        // A book id is reported only for "addShelfing" or "bookDetail" clicks on a PostItemBean
        // that is marked as a book recommendation; all other cases give an empty string.
        if (isRecommendClick(clickName) && bean is PostItemBean && bean.isRecommendBook()) {
            return getBookIdString(bean)
        }
        return ""
    }

    fun isChapterCommentOnly(bean: BasePostItemBean): Boolean {
        // Both checks need a positive chapter id; the paragraph code then decides between a
        // chapter comment and a paragraph comment.
        return bean.refChapterId > 0L && TextUtils.isEmpty(bean.refParagraphCode)
    }

    fun isParagraphComment(bean: BasePostItemBean): Boolean {
        return bean.refChapterId > 0L && !TextUtils.isEmpty(bean.refParagraphCode)
    }

    fun isRecommendClick(clickName: String): Boolean {
        return clickName == "addShelfing" || clickName == "bookDetail"
    }
}
