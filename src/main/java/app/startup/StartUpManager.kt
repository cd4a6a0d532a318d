/*
 * Sends a start-up request through ReaderApi and, when an install launch fails, saves its
 * parameters as JSON in AppPrefs so they can be sent again later. requestStartUp reports the
 * outcome to a StartUpCallback, and sets the privacy state to 0 when the request is accepted.
 * retryStartUp parses the stored JSON back into StartUpParams and sends it again. It clears the
 * stored value only on a 200 response, so hasRetryParams stays true until a retry succeeds.
 */
package app.startup

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telsavo.reader.net.bean.StartUpBean

import app.net.api.ReaderApi
import app.util4.AppPrefs

object StartUpManager {

    interface StartUpCallback {
        fun onSuccess(bean: StartUpBean)
        fun onFailure()
    }

    data class StartUpParams(
        val dpi: Int,
        val hotfixVersion: String?,
        val apkNdkType: String,
        val isInstallLaunch: Boolean,
        val installLaunchTime: Long?
    )

    fun createParams(
        dpi: Int,
        hotfixVersion: String?,
        apkNdkType: String,
        isInstallLaunch: Boolean,
        installLaunchTime: Long?
    ): StartUpParams = StartUpParams(dpi, hotfixVersion, apkNdkType, isInstallLaunch, installLaunchTime)

    // Persists the params as JSON so the start-up request can be retried later.
    fun reportParams(
        dpi: Int,
        hotfixVersion: String?,
        archType: String,
        isInstallLaunch: Boolean,
        installLaunchTime: Long?
    ) {
        /**
         * archType is stored in the apkNdkType field, and retryStartUp passes it back in the same
         * argument position.
         */
        val params = createParams(dpi, hotfixVersion, archType, isInstallLaunch, installLaunchTime)
        AppPrefs.setRetryParamsStartUp(Gson().toJson(params))
    }

    fun requestStartUp(
        dpi: Int,
        hotfixVersion: String?,
        archType: String,
        isInstallLaunch: Boolean,
        installLaunchTime: Long,
        callback: StartUpCallback
    ) {
        val response = ReaderApi.startUp(dpi, hotfixVersion, archType, isInstallLaunch, installLaunchTime)
        // A request counts as a success only with a non-null response, code 200 and a non-null
        // result; anything else goes to onFailure.
        if (
            response != null &&
            response.getCode() == 200 &&
            response.getResult() != null
        ) {
            AppPrefs.setPrivacyState(0)
            callback.onSuccess(response.getResult())
        } else {
            callback.onFailure()
            // Only failed install launches are saved for retry, so saved params always carry
            // isInstallLaunch as true.
            if (isInstallLaunch) {
                reportParams(dpi, hotfixVersion, archType, true, installLaunchTime)
            }
        }
    }

    fun retryStartUp(jsonStr: String) {
        // If the JSON is malformed, parseParams returns null and this returns without sending; the
        // stored value is left unchanged.
        val params = parseParams(jsonStr) ?: return
        val response = ReaderApi.startUp(
            params.dpi,
            params.hotfixVersion,
            params.apkNdkType,
            params.isInstallLaunch,
            params.installLaunchTime
        )
        // Unlike requestStartUp, a retry does not need a non-null result. On failure the stored
        // JSON remains for the next attempt.
        if (response != null && response.getCode() == 200) {
            AppPrefs.setPrivacyState(0)
            clearRetryParams()
        }
    }

    fun getRetryParams(): String = AppPrefs.getStartUpRetryParams()

    fun hasRetryParams(): Boolean = !TextUtils.isEmpty(getRetryParams())

    fun parseParams(jsonStr: String?): StartUpParams? {
        return try {
            Gson().fromJson(jsonStr, StartUpParams::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Storing an empty string is what makes hasRetryParams return false.
     */
    fun clearRetryParams() = AppPrefs.setRetryParamsStartUp("")

    fun getVersion(): String = "1"
}
