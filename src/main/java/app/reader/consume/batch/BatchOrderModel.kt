/*
 * Declares the batch chapter-order request for a book, with a source tag and auto-buy flag,
 * answered through the callback.
 */
package app.reader.consume.batch

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.response.ZHResponse

interface BatchOrderModel {
    fun requestBatchOrder(
        bookId: Int,
        source: String,
        autoBuy: Boolean,
        callback: SimpleResponseCallback<ZHResponse<LongArray>>
    )
}
