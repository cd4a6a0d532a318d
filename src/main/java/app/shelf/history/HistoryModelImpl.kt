/*
 * Implements HistoryModel by passing the page number and callback straight to
 * ReaderApi.getHistoryRead, with no caching or change to the data.
 */
package app.shelf.history

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.HistoryReadBean
import com.telsavo.reader.net.response.ZHResponse

class HistoryModelImpl : HistoryModel {
    override fun requestHistory(
        page: Int,
        callback: SimpleResponseCallback<ZHResponse<HistoryReadBean>>
    ) {
        ReaderApi.getHistoryRead(page, callback)
    }
}
