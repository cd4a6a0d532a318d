/*
 * Fetches the user's sign tasks and shows them in a SignTaskListDialogFragment. If the reply says
 * the user has already signed, it also notifies a SignedCallback. The activity is read from its
 * SoftReference once, when the request starts, and the response callback then holds it. A failure,
 * a reply that is not a success, or an empty result all show a toast, using the server's message
 * when it has one.
 */
package app.reader.shelf

import androidx.fragment.app.FragmentActivity
import com.telsavo.reader.net.bean.SignTaskList
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.shelf.SignTaskListDialogFragment
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import java.lang.ref.SoftReference

object SignTaskDialogHelper {

    /**
     * No dialog is shown when the activity is null or the result has no signTask.
     */
    private fun showSignTaskDialog(activity: FragmentActivity?, signTaskList: SignTaskList) {
        val signTaskListBean = signTaskList.signTask
        if (activity != null && signTaskListBean != null) {
            SignTaskListDialogFragment.newInstance(signTaskListBean)
                .showDialog(activity.supportFragmentManager)
        }
    }

    fun fetchSignTasks(
        activityRef: SoftReference<FragmentActivity>,
        callbackRefer: SoftReference<SignedCallback>
    ) {
        val activity = activityRef.get()
        // If the activity has already been collected, no request is sent.
        if (activity == null) return
        ReaderApi.getSignTasks(SignTaskResponseCallback(callbackRefer, activity))
    }

    private class SignTaskResponseCallback(
        private val callbackRef: SoftReference<SignedCallback>,
        private val activity: FragmentActivity?
    ) : SimpleResponseCallback<ZHResponse<SignTaskList>>() {
        override fun onSuccess(response: ZHResponse<SignTaskList>?, code: Int) {
            if (isSuccess(response)) {
                val data = response!!.result
                if (data != null) {
                    // onSigned runs before the dialog, and the dialog is shown whether or not the
                    // user has signed.
                    if (data.isSigned) {
                        // If the callback has been collected, the notification is skipped.
                        callbackRef.get()?.onSigned()
                    }
                    showSignTaskDialog(activity, data)
                } else {
                    // A successful reply without a result is handled like an error, so the user
                    // still gets a toast.
                    onError(response, code)
                }
            } else {
                onError(response, code)
            }
        }

        override fun onError(response: ZHResponse<SignTaskList>?, code: Int) {
            // A null or empty server message falls back to the fixed default text.
            val message = if (response?.message != null && response.message!!.isNotEmpty())
                response.message else null
            ToastUtils.showLongWithAppContext(message ?: "获取签到任务出错，请稍后再试")
        }
    }

    interface SignedCallback {
        fun onSigned()
    }
}
