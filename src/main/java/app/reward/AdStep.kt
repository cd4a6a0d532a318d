/*
 * Base for chained ad-flow steps. Each step holds the activity, config and executor, and may
 * trigger next by calling its perform or onVideoReady; both hooks do nothing unless overridden.
 */
package app.reward

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

/**
 * 广告流程中的一步，完成后可交给 [next] 继续。
 */
abstract class AdStep(
    val activityReference: WeakReference<Activity>,
    val type: Int,
    val executor: AdSdk,
    val config: AdConfig,
    val next: AdStep? = null
) {
    open fun perform() {
    }

    open fun onVideoReady(adObj: TTRewardVideoAd) {
    }
}
