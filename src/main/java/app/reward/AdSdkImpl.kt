package app.reward

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import app.reward.callback.FailureCallback
import app.reward.callback.RewardVideoListener
import app.reward.callback.SuccessCallback
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

/**
 * Stand-in for the ad host (Pangle) behind [AdSdk]: the host SDK is not in this build, so
 * initialisation fails and no ad is ever loaded or shown.
 */
object AdSdkImpl : AdSdk {

    private const val NO_AD_HOST = -1

    override fun isInitialized(appId: String): Boolean = false

    override fun initSdk(context: Context, appId: String, callback: FailureCallback) {
        callback.onFail(NO_AD_HOST, "ad sdk not available")
    }

    override fun loadRewardVideo(activityRef: WeakReference<Activity>, adConfig: AdConfig, callback: SuccessCallback) {
        callback.onErrorDetail(NO_AD_HOST, "ad sdk not available")
    }

    override fun loadFullScreenAd(activityRef: WeakReference<Activity>, adConfig: AdConfig, callback: SuccessCallback) {
        callback.onErrorDetail(NO_AD_HOST, "ad sdk not available")
    }

    override fun showRewardVideo(activityRef: WeakReference<Activity>, ad: TTRewardVideoAd, listener: RewardVideoListener<TTRewardVideoAd>?) {
        listener?.onAdShowFail(ad)
    }

    override fun showToast(activity: Activity?, msg: String) {
        activity ?: return
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    override fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * No ad is ever loaded here, so there is nothing to release.
     */
    fun releaseAll() {
    }
}
