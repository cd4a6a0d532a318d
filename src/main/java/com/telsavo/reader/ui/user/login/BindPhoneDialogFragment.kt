/*
 * A dialog offering to bind the number found by one-click pre-verification to the current account.
 * newInstance packs the PreVerifyResult fields into the arguments. onCreateView loads them into an
 * OneClickBindPresenter and wires four views to onClick, and the presenter answers through the
 * LoginLayoutView methods. The other-login and cancel buttons end in onLoginSuccess, which hands
 * the verify type to the IndexListener or, without one, finishes the host activity.
 */
package com.telsavo.reader.ui.user.login

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import cn.fly.verify.pure.entity.PreVerifyResult

import com.telsavo.reader.R
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

import app.author.LoginLayoutView
import app.author.OneClickBindPresenter
import app.author.PhoneVerifyProvider
import app.util4.ClickUtils
import app.util4.ScreenUtils
import app.util4.StringUtils
import app.toast.ToastUtils
import app.verify3.IndexListener

/**
 * 一键绑定手机号弹窗：本机号码经一键校验后绑定到当前账号。
 */
class BindPhoneDialogFragment : BaseDialogFragment(), LoginLayoutView {
    private var indexListener: IndexListener? = null
    private var checkButton: Button? = null
    private var loadingView: View? = null
    private val presenter = OneClickBindPresenter(PhoneVerifyProvider())

    companion object {
        @JvmStatic
        fun newInstance(
            result: PreVerifyResult,
            invokedWithTask: Boolean,
            forumType: Int,
            indexListener: IndexListener?
        ): BindPhoneDialogFragment {
            val fragment = BindPhoneDialogFragment()
            val args = Bundle()
            // A missing privacy name or url is stored as an empty string. The listener is kept in
            // a field, not in the arguments.
            args.putString("numberValue", result.securityPhone)
            args.putString("operator", result.operator)
            args.putString("nameValue", result.uiElement?.privacyName ?: "")
            args.putString("mUrl", result.uiElement?.privacyUrl ?: "")
            args.putBoolean("invokedWithTask", invokedWithTask)
            args.putInt("forumType", forumType)
            fragment.arguments = args
            fragment.indexListener = indexListener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The presenter is filled from the arguments and given this view before its title, number
        // and operator texts are read below.
        presenter.initFromBundle(arguments)
        val root = createView(R.layout.dialog_login_free, 0, container)
        presenter.attachView(this)
        ScreenUtils.setTextSafe(root.findViewById<TextView>(R.id.tv_login_dialog_title), presenter.getBindTelText())
        ScreenUtils.setTextSafe(root.findViewById<TextView>(R.id.tv_login_dialog_phone), presenter.phoneNumber)
        ScreenUtils.setTextSafe(root.findViewById<TextView>(R.id.tv_login_dialog_operator), presenter.operatorName)
        checkButton = root.findViewById(R.id.btn_check)
        loadingView = root.findViewById(R.id.layout_loading_container)
        // The loading container starts hidden until setButtonEnabled(true) shows it.
        loadingView?.visibility = View.GONE
        // The fragment is the click listener for all four views, and any id missing from the
        // layout is skipped.
        for (id in intArrayOf(R.id.rl_login_dialog_login, R.id.tv_login_dialog_other_login, R.id.btn_check, R.id.btn_cancel)) {
            root.findViewById<View>(id)?.setOnClickListener(this)
        }
        updateCheckButton()
        presenter.reportExposure()
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.clearView()
    }

    /**
     * Cancelling with back or a touch outside finishes the host activity directly, without calling
     * the listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        activity?.finish()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btn_check -> {
                // Toggles the agreement tick and repaints it at once: the solid drawable when
                // needVerify is set, the outline one when it is not.
                presenter.needVerify = !presenter.needVerify
                updateCheckButton()
            }
            // isFastClick drops rapid repeat taps on the three action views; the tick toggle has
            // no such guard.
            R.id.rl_login_dialog_login -> if (!ClickUtils.isFastClick()) {
                presenter.reportClick("bind")
                presenter.startOneClickVerify()
            }
            R.id.tv_login_dialog_other_login -> if (!ClickUtils.isFastClick()) {
                presenter.onBindOtherClicked()
                onLoginSuccess()
            }
            R.id.btn_cancel -> if (!ClickUtils.isFastClick()) {
                presenter.reportClick("close")
                onLoginSuccess()
            }
        }
    }

    /**
     * Falls back to mContext when the fragment has no activity.
     */
    override fun getContext() = activity ?: mContext

    /** 未勾选协议：提示先同意协议。 */
    override fun showPasswordPage() {
        val context = getContext() ?: return
        ToastUtils.showLong(context, StringUtils.getTrimmedString(context, R.string.login_protocol_confirm_tip))
    }

    /** 绑定结束（成功、失败或关闭）：关闭弹窗并结束宿主页。 */
    override fun onLoginSuccess() {
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss()
        val listener = indexListener
        if (listener != null) {
            listener.onIndexDeselected(presenter.verifyType)
        } else {
            activity?.finish()
        }
    }

    override fun setButtonEnabled(enable: Boolean) {
        // Passing true shows the loading container and passing false hides it.
        ScreenUtils.setViewVisibility(loadingView, if (enable) View.VISIBLE else View.GONE)
    }

    private fun updateCheckButton() {
        checkButton?.setBackgroundResource(
            if (presenter.needVerify) R.drawable.global_shape_solid_d9274c_radius_8
            else R.drawable.global_shape_stroke_line2_ff999999_radius_8
        )
    }
}
