/*
 * Implements VipManagerModel by handing each caller's callback unchanged to a ReaderApi request.
 * It keeps no state, so results reach the presenter only through that callback.
 */
package app.vip.manager.mvp

import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.VipManagerBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * VIP 管理数据层实现：负责 VIP 管理相关的网络请求实现
 */
class VipManagerModelImpl : VipManagerModel {
    /** 取消自动续费 */
    override fun cancelAutoRenew(netBack: SimpleResponseCallback<ZHResponse<Boolean>>) {
        ReaderApi.getCheckFlag(netBack)
    }

    /** 加载 VIP 管理数据 */
    override fun loadVipManager(netBack: SimpleResponseCallback<ZHResponse<VipManagerBean>>) {
        ReaderApi.getVipManager(netBack)
    }
}
