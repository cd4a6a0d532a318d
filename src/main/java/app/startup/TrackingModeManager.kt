/*
 * Saves whether analytics runs in debug (2) or release (1) mode. When a different non-zero mode
 * was saved before, it deletes the analytics SDK's stored data and the book operation cache. A
 * stored 0 skips this clearing. Failures are printed, and the new mode is still saved.
 */
package app.startup

import app.util4.AppPrefs
import app.card.rank.BookOperationCache
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.telsavo.reader.system.TelsaVoApp

/**
 * 追踪模式管理器 - 管理神策分析测试/正式环境切换
 */
object TrackingModeManager {

    /**
     * 更新追踪模式
     * @param isDebug 是否调试模式
     */
    fun updateTrackingMode(isDebug: Boolean) {
        val zhHostTestSwitchStatus = AppPrefs.getZhHostTestSwitchStatus()
        val newStatus = if (isDebug) 2 else 1

        // 检测是否需要清理旧数据
        if (zhHostTestSwitchStatus != 0 && zhHostTestSwitchStatus != newStatus) {
            // 清理旧数据
            try {
                val sensorsAPI = SensorsDataAPI.sharedInstance(TelsaVoApp.mApp)
                sensorsAPI.deleteAll()

                BookOperationCache.clearAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 保存新的状态
        AppPrefs.setZhHostTestSwitchStatus(newStatus)
    }
}
