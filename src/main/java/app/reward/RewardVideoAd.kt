/*
 * Loads a reward video through the chain SdkInitStep → RewardVideoLoadStep → RewardVideoShower
 * with type 0, turning step events into BaseRewardAd state and listener calls. Load and init
 * failures show a toast, unless notHasTips is set, and dispatch a failure. Show events map to
 * dispatchReward, dispatchComplete, dispatchSkipped and markShown. The loaded ad is kept in
 * rewardVideoAd so release can destroy its mediation manager.
 */
package app.reward

import android.app.Activity
import app.reward.callback.FailureCallback
import app.reward.callback.ShowAdCallback
import app.reward.callback.SuccessCallback
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

class RewardVideoAd(
    activityReference: WeakReference<Activity>,
    reference: WeakReference<Activity>?,
    adConfig: AdConfig
) : BaseRewardAd(activityReference, reference, adConfig, 0) {

    /**
     * Set only when loading yields a TTRewardVideoAd; it stays null after a failure.
     */
    var rewardVideoAd: TTRewardVideoAd? = null
    private val tag = javaClass.simpleName

    fun load() {
        executor.log(tag, "load (${adConfig.appId},${adConfig.adId})")
        // Built first because RewardVideoLoadStep needs it as next and hands it the loaded ad
        // through onVideoReady.
        val showStep = RewardVideoShower(activityReference, type, executor, adConfig, object : ShowAdCallback {
            override fun onError(code: Int) {
                executor.log(tag, "show fail (${adConfig.appId},${adConfig.adId},$code)")
                dispatchFailure(code)
            }

            override fun onTransId(transId: String?) {
                executor.log(tag, "show rewardArrived (${adConfig.appId},${adConfig.adId},$transId)")
                dispatchReward(transId)
            }

            override fun close() {
                executor.log(tag, "show adShowed (${adConfig.appId},${adConfig.adId})")
                markShown()
            }

            // Returns isFinished, which is true after close has run or after finish.
            override fun isRewardShown(): Boolean = isFinished

            override fun onComplete() {
                executor.log(tag, "show complete (${adConfig.appId},${adConfig.adId})")
                dispatchComplete()
            }

            override fun onSkippedVideo() {
                executor.log(tag, "show skippedvideo (${adConfig.appId},${adConfig.adId})")
                dispatchSkipped()
            }
        })
        val loadStep = RewardVideoLoadStep(activityReference, executor, adConfig, showStep, object : SuccessCallback {
            override fun onError(code: Int) {
                executor.log(tag, "load fail (${adConfig.appId},${adConfig.adId},code=$code)")
                // -1 is the code RewardVideoLoadStep reports when the loaded object is not a
                // TTRewardVideoAd. Only that code gets the toast here; other plain error codes are
                // dispatched without it.
                if (code == -1) {
                    showLoadFailTip()
                }
                dispatchFailure(code)
            }

            override fun onErrorDetail(code: Int, msg: String?) {
                executor.log(tag, "load adFail (${adConfig.appId},${adConfig.adId},code=$code,$msg)")
                // Detailed errors always show the toast, unlike onError.
                showLoadFailTip()
                dispatchFailure(code)
            }

            override fun onSuccess(obj: Any?) {
                if (obj != null && obj is TTRewardVideoAd) {
                    rewardVideoAd = obj
                    executor.log(tag, "load succ (${adConfig.appId},${adConfig.adId})")
                } else {
                    executor.log(tag, "load null (${adConfig.appId},${adConfig.adId})")
                }
            }
        })
        // onResult only logs; the load step itself is started by SdkInitStep after a successful or
        // skipped init.
        val initStep = SdkInitStep(activityReference, type, executor, adConfig, loadStep, object : FailureCallback {
            override fun onResult(success: Boolean) {
                executor.log(tag, "load init succ (${adConfig.appId},${adConfig.adId},$success)")
            }

            override fun onFail(code: Int, msg: String?) {
                executor.log(tag, "load init fail (${adConfig.appId},${adConfig.adId},code=$code,$msg)")
                showLoadFailTip()
                dispatchFailure(code)
            }
        })
        initStep.perform()
    }

    override fun release() {
        // Logs whether the mediation manager is ready, then destroys it; both are skipped when no
        // ad was loaded.
        executor.log(tag, "release (${adConfig.appId},${adConfig.adId},${rewardVideoAd?.mediationManager?.isReady})")
        rewardVideoAd?.mediationManager?.destroy()
    }

    fun showLoadFailTip() {
        if (adConfig.notHasTips) return
        executor.showToast(activityReference.get(), "获取广告失败，请重试")
    }

}
