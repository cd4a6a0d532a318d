/*
 * Drives the VIP management screen. Each request first calls showErrorLayout, then asks the model
 * for data through a callback that holds this presenter only weakly. On success the callback calls
 * hideContent and passes the response to a handle method, which either shows the data or shows a
 * toast. Transport errors go to showNetError instead. If the presenter is already gone, the result
 * is dropped, and a detached view simply skips UI updates.
 */
package app.vip.manager.mvp

import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.VipManagerBean
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.WeakReference

/**
 * VIP 管理业务层：处理取消自动续费与 VIP 数据加载逻辑
 */
class VipManagerPresenter(vipManagerModel: VipManagerModel) : BaseDataHolder<VipManagerModel, VipManagerView>(vipManagerModel) {

    var renewing: Boolean = false
    /**
     * Becomes true after a successful cancellation and also after a failed VIP data load; only
     * this class can set it.
     */
    var cancelled: Boolean = false
        private set

    /** 发起取消自动续费请求 */
    fun cancelAutoRenew() {
        view?.showErrorLayout()
        model.cancelAutoRenew(BooleanCallback(this))
    }

    /** 处理取消自动续费响应 */
    fun handleCancelResponse(response: ZHResponse<Boolean>?) {
        if (NetResultUtils.isOkForResult(response)) {
            cancelled = true
            view?.showCancelSuccess()
            view?.showToast("已取消自动续费")
        } else {
            // A null response gives a null message here, so the view must accept a null toast
            // text.
            view?.showToast(response?.message)
        }
    }

    /** 处理 VIP 管理数据响应 */
    fun handleVipManagerResponse(response: ZHResponse<VipManagerBean>?) {
        if (NetResultUtils.isOkForResult(response)) {
            view?.showVipManager(response?.result)
        } else {
            // A failed data load also sets cancelled and shows the cancelled state, the same
            // outcome as a successful cancellation.
            cancelled = true
            view?.showCancelSuccess()
            view?.showToast(response?.message)
        }
    }

    /** 加载 VIP 管理数据 */
    fun loadVipManager() {
        view?.showErrorLayout()
        model?.loadVipManager(VipManagerBeanCallback(this))
    }

    /**
     * VIP 管理数据网络回调
     */
    class VipManagerBeanCallback
        (vipManagerPresenter: VipManagerPresenter) :
        SimpleResponseCallback<ZHResponse<VipManagerBean>>() {

        // WeakReference 弱引用持有 presenter 用于调用返回 view
        private val presenterRef = WeakReference(vipManagerPresenter)

        override fun onError(response: ZHResponse<VipManagerBean>?, errorCode: Int) {
            // get() returns null once the presenter has been collected, and the error is then
            // ignored.
            val presenter = presenterRef.get() ?: return
            presenter.view?.showNetError()
        }

        override fun onSuccess(response: ZHResponse<VipManagerBean>?, errorCode: Int) {
            // 调用请求返回 presenter 中定义的回调函数
            val presenter = presenterRef.get() ?: return
            // hideContent runs before the handler whether or not the result is ok.
            presenter.view?.hideContent()
            presenter.handleVipManagerResponse(response)
        }
    }

    /**
     * 取消自动续费网络回调
     */
    class BooleanCallback
        (vipManagerPresenter: VipManagerPresenter) :
        SimpleResponseCallback<ZHResponse<Boolean>>() {

        // WeakReference 弱引用持有 presenter 用于调用返回 view
        private val presenterRef = WeakReference(vipManagerPresenter)

        override fun onError(response: ZHResponse<Boolean>?, errorCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.view?.showNetError()
        }

        override fun onSuccess(response: ZHResponse<Boolean>?, errorCode: Int) {
            // 调用请求返回 presenter 中定义的回调函数
            val presenter = presenterRef.get() ?: return
            presenter.view?.hideContent()
            presenter.handleCancelResponse(response)
        }
    }
}
