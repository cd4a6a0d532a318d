/*
 * Launch-chain step that requests the to-sign task from ReaderApi only when the account is valid,
 * and advances the router without waiting for the reply. On a successful response the callback
 * hands the result to SignTaskHandler. It then posts the result as a sticky RefreshToSignEvent, so
 * subscribers that register later still receive it.
 */
package app.home.task

import account.AccountManager
import app.event.RefreshToSignEvent
import app.launch.LaunchRouter
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.shelf.home.SignTaskHandler
import com.telsavo.reader.net.bean.ToSignTaskBean
import com.telsavo.reader.net.response.ZHResponse
import org.greenrobot.eventbus.EventBus

class SignTaskSyncTask : PriorityTask() {

    override fun execute() {
        super.execute()
        execute2()
        LaunchRouter.getInstance().runNextTask()
    }

    fun execute2() {
        if (!AccountManager.getInstance().hasValidAccount()) return
        ReaderApi.getToSignTask(SignTaskCallback())
    }

    private class SignTaskCallback : SimpleResponseCallback<ZHResponse<ToSignTaskBean>>() {
        override fun onSuccess(response: ZHResponse<ToSignTaskBean>?, code: Int) {
            if (isSuccess(response)) {
                // isSuccess is checked first, which is what the non-null assertion on response
                // relies on.
                SignTaskHandler.handleSignTask(response!!.result)
                EventBus.getDefault().postSticky(RefreshToSignEvent(response.result))
            }
        }

        /**
         * Errors are ignored and no event is posted, so subscribers keep any sticky event posted
         * earlier.
         */
        override fun onError(response: ZHResponse<ToSignTaskBean>?, code: Int) {
        }
    }
}
