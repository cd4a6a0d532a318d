/*
 * Fetches the guide-page recommendation list for a book into an EndPageManager, and clears the
 * manager's shown-book ids once the server accepts them. loadReadEndPages fills the recommend list
 * only while it is null, so reloadReadEndPages must reset the manager first. GuidePageEvent(true)
 * is posted before each fetch, and GuidePageEvent(false) is posted when the fetch ends.
 */
package app.reader.endpage

import android.text.TextUtils
import app.event.GuidePageEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import g.t.o.t.p.tagspan.EndPageManager
import app.teenager.TeenagerManager
import com.telsavo.reader.net.bean.GuidePageBean
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.net.response.ZHResponse
import org.greenrobot.eventbus.EventBus

fun EndPageManager.deleteShelfBooks() {
    // With no ids the joined string is empty, and no request is sent.
    val join = getShownBookIds().joinToString(",")
    if (TextUtils.isEmpty(join)) return
    ReaderApi.postItemAction(join, object : SimpleResponseCallback<ZHResponse<Any?>>() {
        override fun onError(response: ZHResponse<Any?>?, code: Int) {

        }

        override fun onSuccess(response: ZHResponse<Any?>?, code: Int) {
            // Reads the ids again when the response arrives, so ids added during the request are
            // cleared too; on error they are kept.
            getShownBookIds().clear()
        }

    })
}

fun indexOfBook(pageBeanList: List<ReadEndPageBean>, bookId: Int): Int {
    var index = 0
    for (item in pageBeanList) {
        if (item.bookId == bookId) return index
        index++
    }
    return -1
}

fun EndPageManager.loadReadEndPages( bookId: Int) {
    if (TeenagerManager.isTeenagerMode()) {
        return
    }
    // Any non-null list blocks another request until reset, even an error or empty placeholder.
    if (getRecommendList() != null) return
    EventBus.getDefault().post(GuidePageEvent(true))
    ReaderApi.getGuidePage(bookId.toString(), object : SimpleResponseCallback<ZHResponse<GuidePageBean?>>() {
        override fun onError(response: ZHResponse<GuidePageBean?>?, code: Int) {
            setRecommendList(mutableListOf(ReadEndPageBean.ERROR_BEAN))
            EventBus.getDefault().post(GuidePageEvent(false))
        }

        override fun onSuccess(response: ZHResponse<GuidePageBean?>?, code: Int) {
            if (isSuccess(response)) {
                setRecommendList(response?.result?.list)
                // A null or empty result becomes a one-item EMPTY_BEAN list, so the list is never
                // null after a successful response.
                if ((getRecommendList()?.size ?: 0) == 0) {
                    setRecommendList(mutableListOf(ReadEndPageBean.EMPTY_BEAN))
                }
                setDefaultTitle(response?.result?.title ?: "导读")
                EventBus.getDefault().post(GuidePageEvent(false))
            } else {
                setRecommendList(mutableListOf(ReadEndPageBean.ERROR_BEAN))
                EventBus.getDefault().post(GuidePageEvent(false))
            }
        }

    })
}

fun EndPageManager.reloadReadEndPages( bookId: Int) {
    reset()
    loadReadEndPages(bookId)
}
