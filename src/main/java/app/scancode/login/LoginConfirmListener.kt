/*
 * Handles the login prompt's callbacks: onShow dismisses the dialog, logs the current account out
 * and starts default login with the handler's context, while onDismiss only dismisses.
 */
package app.scancode.login

import android.app.Dialog
import account.AccountManager
import app.login.LoginHelper
import app.shelf.dialog.DialogStateListener

/**
 * 登录提示回调
 */
class LoginConfirmListener(private val handler: ScancodeLoginHandler) : DialogStateListener {
    override fun onShow(dialog: Dialog?) {
        dialog?.dismiss()
        // 登录
        AccountManager.getInstance().logout()
        LoginHelper.getInstance().loginDefault(handler.context)
    }

    override fun onDismiss(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
