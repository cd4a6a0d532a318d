/*
 * Shows a loaded reward video and turns each video event into calls on a ShowAdCallback.
 * OnVideoReady returns early if the callback reports that a reward was already shown. Otherwise it
 * passes the ad to the executor with a listener. Every listener method first calls close. Show
 * failure also reports error -1, close reports completion and skip reports a skip. A valid reward
 * passes on the transId from the extras, and an invalid one may show a toast built from the reason
 * code.
 */
package app.reward

import android.app.Activity
import android.os.Bundle
import app.reward.callback.RewardVideoListener
import app.reward.callback.ShowAdCallback
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

class RewardVideoShower(
    activityReference: WeakReference<Activity>,
    type: Int,
    executor: AdSdk,
    config: AdConfig,
    val showAdCall: ShowAdCallback
) : AdStep(activityReference, type, executor, config) {

    private val tag = RewardVideoShower::class.java.simpleName

    override fun onVideoReady(adObj: TTRewardVideoAd) {
        executor.log(tag, "performParams (${config.appId},${config.adId},${showAdCall.isRewardShown()})")
        // When this check is true, nothing is shown and no callback on showAdCall fires.
        if (showAdCall.isRewardShown()){
            return
        }
        executor.showRewardVideo(activityReference, adObj, object : RewardVideoListener<TTRewardVideoAd> {
            override fun onAdClick(adObj: TTRewardVideoAd) {
                executor.log(tag, "adClick (${config.appId},${config.adId})")
                showAdCall.close()
            }

            override fun onAdShow(adObj: TTRewardVideoAd) {
                executor.log(tag, "adShow (${config.appId},${config.adId})")
                showAdCall.close()
            }

            override fun onAdShowFail(adObj: TTRewardVideoAd) {
                executor.log(tag, "adShowFail (${config.appId},${config.adId})")
                showAdCall.close()
                showAdCall.onError(-1)
            }

            override fun onRewardArrived(adObj: TTRewardVideoAd, isRewardValid: Boolean, rewardType: Int, extra: Bundle?) {
                showAdCall.close()
                try {
                    executor.log(tag, "rewardArrived (${config.appId},${config.adId},$isRewardValid)")
                    if (isRewardValid) {
                        // Falls back to config.rewardName when the extras are null or the name is
                        // null or empty.
                        val rewardName = extra?.getString("reward_extra_key_reward_name").let {
                            if (it.isNullOrEmpty()) config.rewardName else it
                        } ?: config.rewardName
                        // Bundle.getFloat yields 0 for a missing key, so that case falls back to
                        // config.rewardAmount, as does a value of 0 or below; 2.5 becomes 2.
                        val rewardAmount = extra?.getFloat("reward_extra_key_reward_amount")?.let {
                            if (it <= 0) config.rewardAmount else it.toInt()
                        } ?: config.rewardAmount
                        executor.log(tag, "rewardArrived succ (${config.appId},${config.adId})")
                        // TransId is null when the extras or the key are missing, and it is passed
                        // on unchanged.
                        showAdCall.onTransId(extra?.getString("transId"))
                    } else {
                        // With extras but no reason key, getInt gives 0, which maps to null, so no
                        // toast appears. Null extras give a null code, which gets the generic
                        // error text.
                        val reason = extra?.getInt("reason")
                        val reasonStr = errorMessageFor(reason)
                        executor.log(tag, "rewardArrived fail (${config.appId},${config.adId},$reasonStr)")
                        // NotHasTips suppresses the failure toast in every case.
                        if(config.notHasTips){
                            return
                        }
                        //if reason is empty,never show the toast
                        if(reasonStr.isNullOrEmpty()) {
                            return
                        }
                        // The activity may already be gone, so showToast can receive a null
                        // context.
                        executor.showToast(activityReference.get(), "奖励发放失败 ${if (reasonStr.isNotEmpty()) ":$reasonStr" else ""}")
                    }
                } catch (e: Throwable) {
                    // Exceptions while reading the extras or showing the toast are printed and
                    // swallowed here instead of leaving the listener callback.
                    e.printStackTrace()
                }
            }

            override fun onVideoError(adObj: TTRewardVideoAd) {
                executor.log(tag, "videoError (${config.appId},${config.adId})")
                showAdCall.close()
            }

            override fun onAdClose(adObj: TTRewardVideoAd) {
                executor.log(tag, "adClose (${config.appId},${config.adId})")
                showAdCall.close()
                showAdCall.onComplete()
            }

            override fun onSkippedVideo(adObj: TTRewardVideoAd) {
                executor.log(tag, "skippedVideo (${config.appId},${config.adId})")
                showAdCall.close()
                showAdCall.onSkippedVideo()
            }

            override fun onVideoComplete(adObj: TTRewardVideoAd) {
                executor.log(tag, "videoComplete (${config.appId},${config.adId})")
                showAdCall.close()
            }
        })
    }

    /**
     * Maps a failure reason to toast text. Codes 0 and 4 give null, so no toast is shown. Code 3
     * gives a task-invalid message, and every other code, including null, gives the generic system
     * error text.
     */
    private fun errorMessageFor(code: Int?): String? {
        return when (code) {
            0 -> {
                null
            }
            3 -> {
                "任务失效"
            }
            4 -> {
                null
            }
            else -> {
                "系统错误"
            }
        }
    }

}
