package common.kit.app.feature.launch

import app.startup.StartupHelper

/**
 * Downloads the splash ad image that the last start-up reply announced (StartupHelper).
 */
object AdLoader {

    fun needPreload(): Boolean = StartupHelper.pendingSplashBean != null

    fun getPreloadUrl(): String = StartupHelper.getSplashImageUrl(StartupHelper.pendingSplashBean)

    fun preload(url: String?) {
        if (url != null && url == getPreloadUrl()) {
            StartupHelper.cacheSplashImage()
        }
    }
}
