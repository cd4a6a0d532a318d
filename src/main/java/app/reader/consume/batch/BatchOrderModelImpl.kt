/*
 * Implements BatchOrderModel by passing every argument unchanged to ReaderApi.postBatchOrder, so
 * the callback's timing and errors are whatever that call produces.
 */
package app.reader.consume.batch

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

class BatchOrderModelImpl : BatchOrderModel {
    override fun requestBatchOrder(
        bookId: Int,
        source: String,
        autoBuy: Boolean,
        callback: SimpleResponseCallback<ZHResponse<LongArray>>
    ) {
        ReaderApi.postBatchOrder(bookId, source, autoBuy, callback)
    }
}
