package app.vip.manager.mvp

import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.VipManagerBean
import com.telsavo.reader.net.response.ZHResponse

/**
 * VIP 管理数据层接口：负责取消自动续费与加载 VIP 管理数据的网络请求
 */
interface VipManagerModel {
    /** 取消自动续费 */
    fun cancelAutoRenew(netBack: SimpleResponseCallback<ZHResponse<Boolean>>)
    /** 加载 VIP 管理数据 */
    fun loadVipManager(netBack: SimpleResponseCallback<ZHResponse<VipManagerBean>>)
}
