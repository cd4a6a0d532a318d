/*
 * Declares how account data is fetched: one call gets the account types, and one gets a page of
 * records filtered by book, year-month, record type and flow type. Results come back only through
 * the callbacks.
 */
package app.elratec.property

import com.telsavo.reader.net.bean.AccountRecordBean
import com.telsavo.reader.net.bean.AccountTypeBean
import com.telsavo.reader.net.response.ZHResponse
import app.net.api.SimpleResponseCallback

interface AccountDataSource {
    fun fetchAccountTypes(callback: SimpleResponseCallback<ZHResponse<AccountTypeBean>>)
    fun fetchAccountRecords(
        page: Int,
        bookId: Int,
        yearMonth: String,
        recordType: Int,
        flowType: Int,
        callback: SimpleResponseCallback<ZHResponse<AccountRecordBean>>
    )
}
