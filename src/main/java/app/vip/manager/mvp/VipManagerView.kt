package app.vip.manager.mvp

import app.account.session.BaseView
import com.telsavo.reader.net.bean.VipManagerBean

/** VIP 管理界面视图契约，定义页面允许 Presenter 调用的 UI 操作 */
interface VipManagerView : BaseView {
    /** 请求出错时调用 */
    fun showNetError()
    /** 取消自动续费成功或加载 VIP 管理数据失败后调用 */
    fun showCancelSuccess()
    /** Toast 提示 */
    fun showToast(message: String?)
    /** 展示 VIP 管理数据 */
    fun showVipManager(data: VipManagerBean?)
    /** 请求返回后调用 */
    fun hideContent()
    /** 发起请求前调用 */
    fun showErrorLayout()
}
