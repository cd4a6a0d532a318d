package app.account.ticket

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.AccountAssetBean
import com.telsavo.reader.net.bean.AccountTicketsBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * @classNmae: AccountModel
 */
interface AccountModel {

    /**
     * 获取账户资产
     * Get account assets
     */
    fun requestAssets(callback: SimpleResponseCallback<ZHResponse<AccountAssetBean?>?>)

    /**
     * 获取账户权益列表
     *
     * @param pageIndex 请求页
     */
    fun requestTickets(
        pageIndex: Int,
        callback: SimpleResponseCallback<ZHResponse<AccountTicketsBean?>?>
    )
}
