/*
 * Final step of the full-screen flow: it asks the executor to load the ad and relays each outcome
 * to the optional callback after logging it.
 */
package app.reward

import android.app.Activity
import app.reward.callback.SuccessCallback
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

class FullScreenLoadStep(
    activityReference: WeakReference<Activity>,
    executor: AdSdk,
    config: AdConfig,
    val callback: SuccessCallback?
) : AdStep(activityReference, 1, executor, config, null) {

    private val tag = javaClass.simpleName

    /**
     * next is null here, so unlike the reward-video load no further step is triggered, and a
     * success object is passed on without a type check.
     */
    override fun perform() {
        executor.log(tag, "perform (${config.appId},${config.adId})")
        executor.loadFullScreenAd(activityReference, config, object : SuccessCallback {
            override fun onSuccess(obj: Any?) {
                executor.log(tag, "succ (${config.appId},${config.adId})")
                callback?.onSuccess(obj)
            }

            override fun onError(code: Int) {
                executor.log(tag, "fail (${config.appId},${config.adId},code=$code)")
                callback?.onError(code)
            }

            override fun onErrorDetail(code: Int, msg: String?) {
                executor.log(tag, "adFail (${config.appId},${config.adId},code=$code,$msg)")
                callback?.onErrorDetail(code, msg)
            }
        })
    }
}
