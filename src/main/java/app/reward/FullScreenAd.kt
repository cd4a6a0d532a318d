/*
 * Loads a full-screen ad by chaining SdkInitStep into FullScreenLoadStep with type 1. Both step
 * callbacks only log, so load results never reach the listener, and release only logs.
 */
package app.reward

import android.app.Activity
import app.reward.callback.FailureCallback
import app.reward.callback.SuccessCallback
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

class FullScreenAd(
    activityReference: WeakReference<Activity>,
    reference: WeakReference<Activity>?,
    adConfig: AdConfig
) : BaseRewardAd(activityReference, reference, adConfig, 1) {

    private val tag = javaClass.simpleName

    /**
     * The load step is built first because the init step takes it as next. Calling perform on the
     * init step starts the chain, and the load runs only after init succeeds or is found already
     * done.
     */
    fun load() {
        executor.log(tag, "load (${adConfig.appId},${adConfig.adId})")
        val loadStep = FullScreenLoadStep(activityReference, executor, adConfig, object : SuccessCallback {
            override fun onSuccess(obj: Any?) {
                executor.log(tag, "load succ (${adConfig.appId},${adConfig.adId})")
            }

            override fun onError(code: Int) {
                executor.log(tag, "load fail (${adConfig.appId},${adConfig.adId},code=$code)")
            }

            override fun onErrorDetail(code: Int, msg: String?) {
                executor.log(tag, "load adFail (${adConfig.appId},${adConfig.adId},code=$code,$msg)")
            }
        })
        val initStep = SdkInitStep(activityReference, type, executor, adConfig, loadStep, object : FailureCallback {
            override fun onResult(success: Boolean) {
                executor.log(tag, "load init succ (${adConfig.appId},${adConfig.adId},$success)")
            }

            override fun onFail(code: Int, msg: String?) {
                executor.log(tag, "load init fail (${adConfig.appId},${adConfig.adId},code=$code,$msg)")
            }
        })
        initStep.perform()
    }

    /**
     * No ad object is kept by this class, so there is nothing to destroy.
     */
    override fun release() {
        executor.log(tag, "release (${adConfig.appId},${adConfig.adId})")
    }
}
