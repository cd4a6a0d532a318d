/*
 * Decides from a result code whether to take over navigation. -5 shows the unbind dialog that
 * guides the user to bind a number, -4 may open LoginTempActivity, and other codes pass.
 * skipRedirect turns every code into a pass, and the weak activity reference is cleared on every
 * path before returning.
 */
package app.login.intercept

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import app.privilege.dialog.PrivilegeHelper
import app.shelf.dialog.DialogStateListener
import com.telsavo.reader.ui.user.login.BindMobileNumbersActivity
import com.telsavo.reader.ui.user.login.LoginTempActivity
import java.lang.ref.WeakReference

class LoginGuardInterceptor(
    private val activityRef: WeakReference<AppCompatActivity>,
    private val code: Int,
    private val skipRedirect: Boolean,
    private val showLogin: Boolean
) : Interceptor2 {

    override fun intercept(): Boolean {
        val activity = activityRef.get()

        // Codes -5 and -4 count as intercepted even when the activity has been collected or
        // showLogin is false, so the result can be true while nothing is shown.
        val intercepted = if (skipRedirect) {
            // 需要屏蔽跳转
            false
        } else when (code) {
            -5 -> {
                // 弹出提示框，引导去绑定手机号
                if (activity != null) {
                    // The listener's onShow opens the bind screen and tracks "change", and
                    // onDismiss tracks "giveup"; the view is tracked once the dialog is requested.
                    PrivilegeHelper.getInstance().showUnbindDialog(activity, object : DialogStateListener {
                        override fun onShow(dialog: Dialog) {
                            BindMobileNumbersActivity.startActivity(activity)
                            dialog.dismiss()
                            trackClick("change")
                        }

                        override fun onDismiss(dialog: Dialog) {
                            dialog.dismiss()
                            trackClick("giveup")
                        }
                    })
                    trackView()
                }
                true
            }
            -4 -> {
                // 按需跳转登录页
                if (showLogin) {
                    if (activity != null) {
                        LoginTempActivity.startActivity(activity, 1)
                    }
                }
                true
            }
            else -> false
        }

        activityRef.clear()

        return intercepted
    }
}
