/*
 * Loads VIP payment data, renders it, and finishes a pending purchase once fresh data arrives.
 * loadPayInfo calls showErrorLayout, then requests data through a weakly held callback. A
 * successful response goes to handlePayResponse, and errors go to dismissLoading. When payPending
 * is set before a reload, the next ok response also shows success, refreshes the user level, runs
 * DisableAutoBuyTask and posts a RetryEvent.
 */
package app.vip.pay.mvp

import app.account.session.BaseDataHolder
import app.event.RetryEvent
import app.launch.DisableAutoBuyTask
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.MemberPackage
import com.telsavo.reader.net.bean.VipBookPayBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import org.greenrobot.eventbus.EventBus
import account.AccountHelper
import java.lang.ref.WeakReference
import java.util.Timer

/**
 * VIP 支付业务层：处理支付相关业务逻辑，协调 Model 与 View 之间的交互
 */
class VipPayPresenter(vipPayModel: VipPayModel) : BaseDataHolder<VipPayModel, VipPayView>(vipPayModel) {

    /**
     * Set by the caller before reloading after payment. It is cleared after the success steps, so
     * they run once per setting.
     */
    var payPending: Boolean = false
    var pollTimer: Timer? = null

    /** 标记套餐价格的支付方式 */
    fun markPayWay(mp: MemberPackage?) {
        // Entries in payW get payWay 0 and entries in payA get 1. Nothing happens when mp or
        // either list is null.
        mp?.payW?.forEach { it.payWay = 0 }
        mp?.payA?.forEach { it.payWay = 1 }
    }

    /** 处理支付信息响应 */
    fun handlePayResponse(response: ZHResponse<VipBookPayBean>?) {
        if (NetResultUtils.isOkForResult(response)) {
            view?.hideContent()
            // An ok response with a null result stops here, after hideContent but before any data
            // is shown or any payPending step runs.
            val bean = response?.result ?: return
            markPayWay(bean.memberPackage)
            view?.showPayPrices()
            view?.showUserInfo(bean.memberUserInfo)
            view?.showPayPackage(bean.memberPackage)
            view?.showMemberPackage(bean.memberPackage)
            view?.showMemberRights(bean.memberRightsImages)
            if (payPending) {
                view?.showPaySuccess()
                AccountHelper.refreshUserLevel()
                DisableAutoBuyTask().execute()
                EventBus.getDefault().post(RetryEvent())
                payPending = false
            }
        } else {
            view?.dismissLoading()
        }
    }

    /** 加载 VIP 支付信息 */
    fun loadPayInfo() {
        view?.showErrorLayout()
        model.loadVipBookPay(BookPayCallback(this))
    }

    /** 停止支付轮询定时器 */
    fun cancelPollTimer() {
        pollTimer?.cancel()
        // Clearing the field makes a repeated call a no-op.
        pollTimer = null
    }

    /** 支付信息网络回调 */
    class BookPayCallback(presenter: VipPayPresenter) :
        SimpleResponseCallback<ZHResponse<VipBookPayBean>>() {

        // WeakReference 弱引用持有 presenter，避免内存泄漏
        private val presenterRef = WeakReference(presenter)

        override fun onError(response: ZHResponse<VipBookPayBean>?, errorCode: Int) {
            // Once the presenter has been collected, a failed load leaves the UI untouched.
            val presenter = presenterRef.get() ?: return
            presenter.view?.dismissLoading()
        }

        override fun onSuccess(response: ZHResponse<VipBookPayBean>?, errorCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.handlePayResponse(response)
        }
    }
}
