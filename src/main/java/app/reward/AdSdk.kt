/*
 * Declares the operations the ad flow calls on one executor. They check and start SDK
 * initialization per appId, load reward-video and full-screen ads with results delivered through
 * callbacks, show a loaded reward video, and give toast and log output.
 */
package app.reward

import android.app.Activity
import android.content.Context
import app.reward.callback.FailureCallback
import app.reward.callback.RewardVideoListener
import app.reward.callback.SuccessCallback
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

/**
 * SDK 门面：对外提供 isInitialized / initSdk / loadRewardVideo /
 * loadFullScreenAd / showRewardVideo 等入口。
 */
interface AdSdk {
    fun isInitialized(appId: String): Boolean
    fun initSdk(context: Context, appId: String, callback: FailureCallback)
    /**
     * RewardVideoLoadStep treats a success object that is not a TTRewardVideoAd as a failure with
     * code -1.
     */
    fun loadRewardVideo(activityRef: WeakReference<Activity>, adConfig: AdConfig, callback: SuccessCallback)
    fun loadFullScreenAd(activityRef: WeakReference<Activity>, adConfig: AdConfig, callback: SuccessCallback)
    fun showRewardVideo(activityRef: WeakReference<Activity>, ad: TTRewardVideoAd, listener: RewardVideoListener<TTRewardVideoAd>?)
    fun showToast(activity: Activity?, msg: String)
    fun log(tag: String, msg: String)
}
