/*
 * Displays the user's current VIP subscription (amount, time, pay method) and lets them cancel
 * auto-renewal. It acts as the view for VipManagerPresenter: the presenter is attached in
 * onCreate, asked to load data on every onResume and cleared in onDestroy, and it calls back into
 * showVipManager, showCancelSuccess and the error hooks. The presenter also carries two flags this
 * screen reads. renewing picks which dialog the renew button opens, and cancelled is returned to
 * the caller as the "needRefresh" result when the screen finishes.
 */
package com.telsavo.reader.ui.zonghengvip.manager

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.shelf.dialog.DialogStateCallback
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.DialogUtils
import app.util4.StringUtils
import app.vip.manager.mvp.VipManagerModelImpl
import app.vip.manager.mvp.VipManagerPresenter
import app.vip.manager.mvp.VipManagerView
import app.vip.track.VipTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.VipManagerBean
import com.telsavo.reader.ui.base.BaseActivity

class VipManagerActivity : BaseActivity(), VipManagerView, View.OnClickListener {

    private var subscribeAmountView: TextView? = null
    private var subscribeTimeView: TextView? = null
    private var payMethodView: TextView? = null
    private var renewButton: TextView? = null
    val mPresenter = VipManagerPresenter(VipManagerModelImpl())

    override fun showVipManager(data: VipManagerBean?) {
        fillVipInfo(data)
    }

    override fun showToast(message: String?) {
        ToastUtils.showLongWithAppContext(message)
    }

    override fun hideContent() {
        super.hideContent()
    }

    override fun showErrorLayout() {
        super.showErrorLayout()
    }

    /**
     * A network error only dismisses the loading indicator; no error layout is shown.
     */
    override fun showNetError() {
        super.dismissLoading()
    }

    /**
     * After cancellation the three info fields are overwritten with one fixed string. The renew
     * button loses its background and padding, is relabeled and is made unclickable, so it can no
     * longer open a dialog.
     */
    override fun showCancelSuccess() {
        subscribeAmountView?.text = StringUtils.getString(R.string.vip_manager_subscribe_amount_content)
        subscribeTimeView?.text = StringUtils.getString(R.string.vip_manager_subscribe_amount_content)
        payMethodView?.text = StringUtils.getString(R.string.vip_manager_subscribe_amount_content)
        renewButton?.background = null
        renewButton?.setPadding(0, 0, 0, 0)
        renewButton?.text = StringUtils.getString(R.string.vip_manager_canceled)
        renewButton?.isClickable = false
    }

    /**
     * Every exit reports RESULT_OK; the caller decides from the "needRefresh" extra whether to
     * reload, and ZHVipPayActivity reads that extra for request code 100.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("needRefresh", mPresenter.cancelled)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onClick(view: View?) {
        if (ClickUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.titlebar_left_tv -> {
                finish()
            }
            R.id.vip_manager_renew -> {
                // When the subscription came from an app store, the button only shows an
                // informational message with a single confirm button. Otherwise it opens the
                // two-button dialog that involves the presenter's cancelAutoRenew.
                if (mPresenter.renewing) showCancelRenewDialog() else showRenewDialog()
                VipTracker.trackPageEvent("off", "renewPage")
            }
            R.id.error_reload -> {
                mPresenter.loadVipManager()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_vip_manager, 9, false)
        setRightButton(getString(R.string.vip_manager), R.drawable.ic_switch_books, "")
        // The view is attached before any load, and the first loadVipManager runs in onResume,
        // after bindViews has found the fields.
        mPresenter.setView(this)
        bindViews()
        VipTracker.trackPageView("renewPage")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.clearView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume keeps the info current whenever the user returns to this
        // screen.
        mPresenter.loadVipManager()
    }

    private fun bindViews() {
        subscribeAmountView = findViewById(R.id.vip_manager_subscribe_amount)
        subscribeTimeView = findViewById(R.id.vip_manager_subscribe_time)
        payMethodView = findViewById(R.id.vip_manager_pay_method)
        renewButton = findViewById(R.id.vip_manager_renew)
        renewButton?.setOnClickListener(this)
    }

    /**
     * 填充页面数据并记录是否为应用商店订阅。
     */
    private fun fillVipInfo(data: VipManagerBean?) {
        // A null bean leaves the fields and the renewing flag unchanged.
        data?.apply {
            subscribeAmountView?.text = subscribeAmount
            subscribeTimeView?.text = subscribeTime
            payMethodView?.text = payMethod
            // isAppstore drives the renewing flag that onClick checks to choose a dialog.
            mPresenter.renewing = isAppstore
        }
    }

    private fun showCancelRenewDialog() = DialogUtils.showNonCancelableMessage(
            this,
            StringUtils.getString(R.string.vip_cancel_pay_title),
            StringUtils.getString(R.string.vip_manager_app_store_content),
            StringUtils.getString(R.string.sure)) { it.dismiss() }

    private fun showRenewDialog() {
        DialogUtils.showMessageDialogWithButtons(this,
                StringUtils.getString(R.string.vip_cancel_pay_title),
                StringUtils.getString(R.string.vip_cancel_pay_reason),
                StringUtils.getString(R.string.vip_pay_cancel),
                StringUtils.getString(R.string.vip_cancel_next_time),
                object: DialogStateCallback {
                    override fun onShow(dialog: Dialog) {
                        mPresenter.cancelAutoRenew()
                        dialog.dismiss()
                    }

                    override fun onDismiss(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })

    }
}
