/*
 * Implements VipPayModel by passing the caller's callback unchanged to ReaderApi.getVipBookPay; it
 * keeps no state of its own.
 */
package app.vip.pay.mvp

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.VipBookPayBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * VIP 支付数据层实现：负责 VIP 支付相关的网络请求实现
 */
class VipPayModelImpl : VipPayModel {

    /** 加载 VIP 支付信息 */
    override fun loadVipBookPay(netBack: SimpleResponseCallback<ZHResponse<VipBookPayBean>>) {
        ReaderApi.getVipBookPay(netBack)
    }
}
