/*
 * Ensures the SDK is initialized for config.appId before running next, and reports through the
 * optional FailureCallback.
 */
package app.reward

import android.app.Activity
import android.content.Context
import app.reward.callback.FailureCallback
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

class SdkInitStep(
    activityReference: WeakReference<Activity>,
    type: Int,
    executor: AdSdk,
    config: AdConfig,
    next: AdStep,
    val callback: FailureCallback?
) : AdStep(activityReference, type, executor, config, next) {

    private val tag = javaClass.simpleName

    override fun perform() {
        // When the SDK is already initialized, onResult(false) means init was skipped, not that it
        // failed, and next runs at once.
        if (executor.isInitialized(config.appId)) {
            executor.log(tag, "perform isinit (${config.appId},${config.adId},$type)")
            callback?.onResult(false)
            next?.perform()
            return
        }
        // Init needs the application context. If the activity is gone, the step fails with -3 and
        // an empty message, and next never runs.
        val context: Context? = activityReference.get()?.applicationContext
        if (context == null) {
            executor.log(tag, "perform context=null (${config.appId},${config.adId},$type)")
            callback?.onFail(-3, "")
            return
        }
        executor.log(tag, "perform (${config.appId},${config.adId},$type)")
        executor.initSdk(context, config.appId, object : FailureCallback {
            // The success flag from initSdk is ignored: the callback gets true and the chain
            // continues. On failure, next is not run.
            override fun onResult(success: Boolean) {
                executor.log(tag, "succ (${config.appId},${config.adId},$type)")
                callback?.onResult(true)
                next?.perform()
            }
            override fun onFail(code: Int, msg: String?) {
                executor.log(tag, "fail (${config.appId},${config.adId},$type)")
                callback?.onFail(code, msg)
            }
        })
    }
}
