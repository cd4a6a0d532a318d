/*
 * Declares how reading-history pages are fetched: a page number in, the response delivered through
 * a callback.
 */
package app.shelf.history

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.HistoryReadBean
import com.telsavo.reader.net.response.ZHResponse

interface HistoryModel {
    fun requestHistory(page: Int, callback: SimpleResponseCallback<ZHResponse<HistoryReadBean>>)
}
