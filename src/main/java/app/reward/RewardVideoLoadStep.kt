/*
 * Loads a reward video through the executor and checks the result type before passing it on. A
 * TTRewardVideoAd goes to the callback and then to next through onVideoReady.
 */
package app.reward

import android.app.Activity
import app.reward.callback.SuccessCallback
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

class RewardVideoLoadStep(
    activityReference: WeakReference<Activity>,
    executor: AdSdk,
    config: AdConfig,
    next: AdStep,
    val callback: SuccessCallback?
) : AdStep(activityReference, 0, executor, config, next) {

    private val tag = javaClass.simpleName

    override fun perform() {
        executor.log(tag, "perform (${config.appId},${config.adId})")
        executor.loadRewardVideo(activityReference, config, object : SuccessCallback {
            override fun onSuccess(obj: Any?) {
                // The callback runs first and next second, so RewardVideoAd stores the ad before
                // the shower receives it. A null or other-typed object becomes onError(-1). For
                // example, null from the executor leads RewardVideoAd to show the toast and call
                // dispatchFailure(-1).
                if (obj != null && obj is TTRewardVideoAd) {
                    executor.log(tag, "suc (${config.appId},${config.adId})")
                    callback?.onSuccess(obj)
                    next?.onVideoReady(obj)
                    return
                }
                executor.log(tag, "suc fail (${config.appId},${config.adId})")
                callback?.onError(-1)
            }

            override fun onError(code: Int) {
                executor.log(tag, "fail (${config.appId},${config.adId},code=$code)")
                callback?.onError(code)
            }

            // Detailed errors are relayed as they are, and next is not called on any failure.
            override fun onErrorDetail(code: Int, msg: String?) {
                executor.log(tag, "adFail (${config.appId},${config.adId},code=$code,$msg)")
                callback?.onErrorDetail(code, msg)
            }
        })
    }
}
