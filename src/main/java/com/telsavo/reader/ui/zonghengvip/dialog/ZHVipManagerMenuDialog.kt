/*
 * Shows a small menu dialog with a VIP purchase entry and a rules entry; whether the purchase
 * entry and its divider appear comes from the "isNeedShowManager" argument read when the view is
 * created. Clicks are debounced, and either entry launches its target and then dismisses the
 * dialog. Purchase opens a deep link through ProtocolExecutor, and rules opens a web page.
 */
package com.telsavo.reader.ui.zonghengvip.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.card.feed.ProtocolExecutor
import app.constant.ApiUrls
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView

class ZHVipManagerMenuDialog : BaseDialogFragment(), View.OnClickListener {
    private var vipPurchaseView: TextView? = null
    private var rulesView: TextView? = null
    private var divider: View? = null

    /**
     * Only the purchase entry and the divider toggle; the rules entry stays visible. The views are
     * null until onCreateView binds them, so a call made earlier changes nothing.
     */
    fun setManagerVisibility(isShow: Boolean) {
        vipPurchaseView?.visibility = if (isShow) View.VISIBLE else View.GONE
        divider?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun bindViews(view: View) {
        vipPurchaseView = view.findViewById(R.id.dialog_zh_vip_manager_purchase)
        rulesView = view.findViewById(R.id.dialog_zh_vip_manager_rule)
        divider = view.findViewById(R.id.dialog_zh_vip_manager_divider)
        vipPurchaseView?.setOnClickListener(this)
        rulesView?.setOnClickListener(this)
    }

    private fun openRulesPage() {
        // Started with the application context rather than the hosting activity.
        ActivityCommonWebView.startWithPermissionCheck(TelsaVoApp.mApp, ApiUrls.vipProtocolUrl, false)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Fast repeated taps are dropped, so a double tap cannot launch the target twice.
        if (ClickUtils.isFastClick()) {
            return
        }
        when (view?.id) {
            R.id.dialog_zh_vip_manager_purchase -> {
                ProtocolExecutor.execute(activity, DeepLinkBuilder.getVipPurchaseLink())
                dismiss()
            }
            R.id.dialog_zh_vip_manager_rule -> {
                openRulesPage()
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = createView(R.layout.dialog_zh_vip_manager_menu_layout, 2, container)
        bindViews(root)
        // A missing argument or bundle falls back to false, which hides the purchase entry; this
        // runs after bindViews so the views exist.
        setManagerVisibility(arguments?.getBoolean("isNeedShowManager") ?: false)
        return root
    }

    override fun isTransparentBackground(): Boolean = true
}
