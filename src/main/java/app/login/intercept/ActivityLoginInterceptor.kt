/*
 * Acts on a binding result code for an activity held weakly. Code 1 posts a BindTelResEvent and
 * lets processing continue, and -4 opens BindMobileNumbersActivity. Code -5 shows the unbind
 * dialog, whose listener either opens the bind screen or gives up, tracking each choice. It
 * returns true only when it opened a screen or showed the dialog.
 */
package app.login.intercept

import android.app.Activity
import android.app.Dialog
import app.event.BindTelResEvent
import app.privilege.dialog.PrivilegeHelper
import app.shelf.dialog.DialogStateListener
import app.util4.ClickUtils
import com.telsavo.reader.ui.user.login.BindMobileNumbersActivity
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * @see com.telsavo.reader.ui.user.login.BindMobileNumbersActivity
 */
class ActivityLoginInterceptor(
    private val activityRef: WeakReference<Activity>,
    private val code: Int
) : Interceptor2 {

    /**
     * The weak reference is cleared on the -5 dialog path and for unmatched codes, but not for 1,
     * for -4, or when the dialog cannot be shown.
     */
    override fun intercept(): Boolean {
        when (code) {
            1 -> {
                EventBus.getDefault().post(BindTelResEvent(true, 0))
                return false
            }
            -4 -> {
                // A collected activity means nothing is opened and the code is not intercepted.
                val activity = activityRef.get() ?: return false
                BindMobileNumbersActivity.startActivity(ClickUtils.getContext(activity), 1)
                return true
            }
            -5 -> {
                val activity = activityRef.get() ?: return false
                if (ClickUtils.canShowDialog(activity)) {
                    PrivilegeHelper.getInstance().showUnbindDialog(activity, object : DialogStateListener {
                        override fun onShow(dialog: Dialog) {
                            BindMobileNumbersActivity.startActivity(ClickUtils.getContext(activity), 1)
                            dialog.dismiss()
                            trackClick("change")
                        }

                        override fun onDismiss(dialog: Dialog) {
                            dialog.dismiss()
                            trackClick("giveup")
                        }
                    })
                    trackView()
                    activityRef.clear()
                    return true
                }
                return false
            }
        }
        activityRef.clear()
        return false
    }
}
