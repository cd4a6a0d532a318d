/*
 * Implements AccountDataSource by forwarding each request to ReaderApi, choosing the record
 * endpoint from recordType; results reach the caller only through the supplied callback.
 */
package app.elratec.property

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.AccountRecordBean
import com.telsavo.reader.net.bean.AccountTypeBean
import com.telsavo.reader.net.response.ZHResponse

class AccountDataSourceImpl : AccountDataSource {
    override fun fetchAccountTypes(callback: SimpleResponseCallback<ZHResponse<AccountTypeBean>>) {
        ReaderApi.getAccountType(callback)
    }

    override fun fetchAccountRecords(
        page: Int,
        bookId: Int,
        yearMonth: String,
        recordType: Int,
        flowType: Int,
        callback: SimpleResponseCallback<ZHResponse<AccountRecordBean>>
    ) {
        // Only 1 and 0 are mapped; for any other recordType no request is made, so the callback is
        // never invoked.
        when (recordType) {
            1 -> ReaderApi.getAccountRecords(page, bookId, yearMonth, flowType, callback)

            0 -> ReaderApi.getAccountRecordsByStatus(page, bookId, yearMonth, flowType, callback)
        }
    }
}
