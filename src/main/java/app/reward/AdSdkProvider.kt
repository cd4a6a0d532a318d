/*
 * Hands out AdSdkImpl as the AdSdk that BaseRewardAd uses as executor.
 */
package app.reward

object AdSdkProvider {
    val sdk: AdSdk
        get() = AdSdkImpl
}
