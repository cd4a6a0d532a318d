package app.vip.pay.mvp

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.VipBookPayBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * VIP 支付数据层接口：负责 VIP 支付相关的网络请求调用
 */
interface VipPayModel {
    /** 加载 VIP 支付信息 */
    fun loadVipBookPay(netBack: SimpleResponseCallback<ZHResponse<VipBookPayBean>>)
}
