/*
 * Launch-chain step that reports a finished upgrade once, after the app has been updated. It reads
 * the pending upgrade JSON saved in AppPrefs and checks its lastVer and targetVer against the
 * installed version name and its channelId against the device channel. On a match it tracks an
 * upgrade-success event, then clears the stored info so later launches skip it.
 */
package app.home.task

import android.content.Context
import android.text.TextUtils
import analytics.events.EventTracker
import app.launch.LaunchRouter
import app.util4.AppPrefs
import device.info.DeviceInfo
import org.json.JSONException
import org.json.JSONObject

class GrayUpdateTask(context: Context) : PriorityTask() {

    /**
     * The application context is kept, so the task does not hold on to the context it was given.
     */
    private var appContext: Context = context.applicationContext

    override fun execute() {
        super.execute()
        execute2()
        LaunchRouter.getInstance().runNextTask()
    }

    override fun markFinished() {
        super.markFinished()
    }

    fun execute2() {
        try {
            val readyUpgradeInfo = AppPrefs.getReadyUpgradeInfo()
            if (TextUtils.isEmpty(readyUpgradeInfo)) return
            val json = JSONObject(readyUpgradeInfo)
            val lastVer = json.optString("lastVer")
            val versionName = DeviceInfo.getAppVersionName(appContext)
            // A missing lastVer, or an app still on lastVer, means the upgrade has not happened
            // yet, so the info is kept for a later launch.
            if (TextUtils.isEmpty(lastVer) || lastVer == versionName) return
            val targetVer = json.optString("targetVer")
            val channelId = json.optString("channelId")
            val grayScale = DeviceInfo.getChannelId(appContext)
            // Report only when the installed version and channel match the pending upgrade
            if (!TextUtils.isEmpty(targetVer) && targetVer == versionName) {
                if (!TextUtils.isEmpty(channelId) && channelId == grayScale) {
                    val optString = json.optString("isGrayScale")
                    // Any value other than "1" is reported as "0", so "2" or an empty string gives
                    // "0".
                    val param = if (TextUtils.isEmpty(optString) || "1" != optString) "0" else optString
                    EventTracker.trackUpgradeSuccess(appContext, versionName, param)
                }
            }
            // Runs whether the versions match or not, so stored info is handled at most once; a
            // JSONException skips this line and the info is kept.
            AppPrefs.setReadyUpgradeInfo(null)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
