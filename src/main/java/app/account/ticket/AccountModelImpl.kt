/*
 * Implements AccountModel by forwarding each request straight to ReaderApi with the caller's
 * callback unchanged; the ticket request passes null as its first argument, followed by the page
 * index.
 */
package app.account.ticket

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.AccountAssetBean
import com.telsavo.reader.net.bean.AccountTicketsBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * @classNmae: AccountModelImpl
 */
class AccountModelImpl : AccountModel {

    override fun requestTickets(
        pageIndex: Int,
        zhNetBack: SimpleResponseCallback<ZHResponse<AccountTicketsBean?>?>
    ) {
        ReaderApi.getAccountTickets(null, pageIndex, zhNetBack)
    }

    override fun requestAssets(zhNetBack: SimpleResponseCallback<ZHResponse<AccountAssetBean?>?>) {
        ReaderApi.getAccountAsset(zhNetBack)
    }
}
