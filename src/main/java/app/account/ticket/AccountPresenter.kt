/*
 * Presents the account page: loadAssets and loadTickets ask the AccountModel for data, and private
 * callbacks route each response into showAssets, handleLoginRequired or showTickets, which push
 * results to the AccountView. Callbacks hold the presenter only weakly, so a response that arrives
 * after the presenter is collected is dropped. Ticket pages accumulate in cards and are tracked by
 * pageIndex; reload clears both, so it must run before loading from the first page again.
 */
package app.account.ticket

import account.AccountManager
import android.app.Activity
import app.account.session.BaseDataHolder
import app.constant.ApiUrls
import app.login.LoginHelper
import app.net.api.SimpleResponseCallback
import app.util4.ClickUtils
import app.util4.SafeHandler
import com.telsavo.reader.net.bean.AccountAssetBean
import com.telsavo.reader.net.bean.AccountTicketsBean
import com.telsavo.reader.net.bean.CardBean
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.WeakReference

/**
 * @classNmae: AccountPresenter
 */
class AccountPresenter(accountModel: AccountModel) :
    BaseDataHolder<AccountModel, AccountView>(accountModel) {

    /**
     * Page number sent with each ticket request; it starts at 1 and resetPaging sets it back to 1.
     */
    var pageIndex = 1
    /**
     * Every card received since the last reset; showTickets appends to it and hands the whole list
     * to the view.
     */
    private val cards: MutableList<CardBean> = ArrayList()
    private val refreshDelayMillis = 800L


    /**
     * 重置分页信息
     */
     fun resetPaging() {
        pageIndex = 1
        cards.clear()
    }


    /**
     * 加载资产信息
     */
    fun loadAssets() {
        getView()?.showLoading()
        getModel().requestAssets(AssetCallback(this))
    }


    /**
     * 处理用户登录态过期的情况
     */
     fun handleLoginRequired() {
        // Does nothing unless both a view and an Activity are available, so the session is left
        // intact when the page is gone.
        getView() ?: return
        val activity = getActivity() ?: return
        AccountManager.getInstance().logout()
        LoginHelper.getInstance().loginDefault(activity)

        // After 800 ms the view is looked up again on the main thread, so a view detached in the
        // meantime is skipped.
        SafeHandler.postToMainThreadDelayed({
            getView()?.refreshList()
        }, refreshDelayMillis)

    }


    /**
     * 加载权益信息
     */
    fun loadTickets() {
        getModel().requestTickets(pageIndex, TicketCallback(this))
    }


    /**
     * 初始化动作
     */
    fun reload() {
        resetPaging()
        clearView()
    }

    private fun getActivity(): Activity? {
        val context = getView()?.context
        // A context that is not an Activity, including a missing view, leads to
        // ClickUtils.getActivity(null).
        return if (context is Activity) ClickUtils.getActivity(context)
        else ClickUtils.getActivity(null)
    }

    fun showAssets(result: AccountAssetBean) {
        // Stores the new figures in AccountManager, which AssetCallback.onError shows later when
        // an asset request fails.
        AccountManager.getInstance()
            .updateLeaveReadUnit(result.leaveReadUnit)
        AccountManager.getInstance().updateBalance(result.leaveUnit)
        AccountManager.getInstance().updateCoupon(result.coupon)
        getView()?.showLeaveInfo(
            result.leaveReadUnit,
            result.leaveUnit,
            result.coupon,
            result.icon,
            result.skipLink
        )
    }


    /**
     * 更新权益列表
     *
     * @param ticketBean 权益内容
     */
    fun showTickets(ticketBean: AccountTicketsBean?) {
        // A missing page keeps the cards already shown and shows the empty state only when nothing
        // has been loaded at all.
        if (ticketBean == null) {
            if (cards.isEmpty()) {
                getView()?.showEmpty()
            }
            return
        }
        val ticketList = ticketBean.list ?: emptyList()
        if (ticketList.isNotEmpty()) {
            cards.addAll(ticketList)
        }
        if (cards.isEmpty()) {
            getView()?.showEmpty()
            return
        }
        getView()?.showTicketList(cards)
        // A page shorter than pageSize marks the end: with pageSize 20 and 7 items returned,
        // showNoMore is called; a null pageSize counts as 0, so in that case it is never called.
        if (ticketList.size < (ticketBean.pageSize ?: 0)) {
            getView()?.showNoMore()
        }
    }


    private class TicketCallback(presenter: AccountPresenter) :
        SimpleResponseCallback<ZHResponse<AccountTicketsBean?>?>() {
        private val presenterRef: WeakReference<AccountPresenter?> = WeakReference(presenter)
        override fun onSuccess(
            response: ZHResponse<AccountTicketsBean?>?,
            code: Int
        ) {
            val presenter: AccountPresenter = presenterRef.get() ?: return
            // Content is hidden before the list is shown; a null response, a failed result and an
            // error callback all reach showTickets(null).
            presenter.getView()?.hideContent()
            if (response == null) {
                presenter.showTickets(null)
                return
            }
            if (isSuccess(response)) {
                presenter.showTickets(response.result)
            } else {
                presenter.showTickets(null)
            }
        }

        override fun onError(
            response: ZHResponse<AccountTicketsBean?>?,
            code: Int
        ) {
            val presenter: AccountPresenter = presenterRef.get() ?: return
            presenter.getView()?.hideContent()
            presenter.showTickets(null)
        }
    }

    private class AssetCallback(presenter: AccountPresenter) :
        SimpleResponseCallback<ZHResponse<AccountAssetBean?>?>() {
        private val presenterRef: WeakReference<AccountPresenter?> = WeakReference(presenter)
        override fun onSuccess(
            response: ZHResponse<AccountAssetBean?>?,
            code: Int
        ) {
            val presenter: AccountPresenter = presenterRef.get() ?: return
            if (response == null) {
                onError(response, code)
                return
            }

            if (isSuccess(response)) {
                // A successful response without a result is handled as a failure.
                val assets: AccountAssetBean = response.getResult() ?: return onError(response, code)
                presenter.showAssets(assets)
            } else if (isUnauthorized(response)) {
                presenter.handleLoginRequired()
            } else {
                onError(response, code)
            }
        }

        override fun onError(
            response: ZHResponse<AccountAssetBean?>?,
            code: Int
        ) {
            val presenter: AccountPresenter = presenterRef.get() ?: return
            // Falls back to the values cached on the current account, with no tag and the default
            // rule URL; with no account, the view is left unchanged.
            val account = AccountManager.getInstance().currentAccount
            if (account != null) {
                presenter.getView()?.showLeaveInfo(
                    account.leaveReadUnit,
                    account.balance,
                    account.coupon,
                    null,
                    ApiUrls.accountRuleUrl
                )
            }
        }
    }
}
