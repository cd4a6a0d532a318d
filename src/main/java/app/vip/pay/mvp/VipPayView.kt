package app.vip.pay.mvp

import app.account.session.BaseView
import com.telsavo.reader.net.bean.MemberPackage
import com.telsavo.reader.net.bean.MemberRightsImages
import com.telsavo.reader.ui.card.bean.VipCardBean

/**
 * VIP 支付界面视图契约，定义页面允许 Presenter 调用的 UI 操作
 *
 * 包含：显示支付套餐列表、用户信息、会员权益等
 */
interface VipPayView : BaseView {
    /** 显示支付套餐列表 */
    fun showPayPackage(data: MemberPackage?)
    /** 显示用户信息卡片 */
    fun showUserInfo(data: VipCardBean?)
    /** 显示会员套餐列表 */
    fun showMemberPackage(data: MemberPackage?)
    /** 显示会员权益图片 */
    fun showMemberRights(data: List<MemberRightsImages?>?)
    /** 显示支付成功界面 */
    fun showPaySuccess()
    /** 加载失败时调用 */
    fun dismissLoading()
    /** 加载成功后调用 */
    fun hideContent()
    /** 发起请求前调用 */
    fun showErrorLayout()
    /** 显示价格选项 */
    fun showPayPrices()
}
