/*
 * Connects the MobPush SDK to the app. initPush registers a receiver whose callbacks pass opened
 * notifications, received notifications and custom messages to AppContextProvider; when the SDK
 * supplies no context, they fall back to TelsaVoApp.mApp. requestRegistrationId asks the SDK for a
 * registration id asynchronously, and its callback hands the id to saveRegistrationId, which
 * stores it as a preference and then reports it to ReaderApi and AppContextProvider.
 * setDeviceToken passes a user-supplied token to the SDK. initPush and setDeviceToken catch any
 * Throwable and only print it.
 */
package app.push2

import android.content.Context
import app.push.AppContextProvider
import app.net.api.ReaderApi
import app.util.unicode.Logger
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCallback
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver
import com.telsavo.reader.system.TelsaVoApp
import org.json.JSONObject
import java.util.HashMap

object MobPushHelper {
    /**
     * Receives the id asynchronously from MobPush.getRegistrationId. A null or empty id is dropped
     * later by saveRegistrationId.
     */
    private class RegistrationCallback : MobPushCallback<String?> {
        override fun onCallback(regId: String?) {
            Logger.logErrorChunked("MobPushHelper", "getRegistrationId = $regId")
            saveRegistrationId(regId)
        }
    }

    private class PushReceiver : MobPushReceiver {
        override fun onNotifyMessageOpenedReceive(context: Context?, message: MobPushNotifyMessage?) {
            Logger.logErrorChunked("MobPushHelper", "onNotifyMessageOpenedReceive = $message")
            // Uses the SDK's context when one is given and the application instance otherwise;
            // with neither, the message is dropped without any log beyond the line above. A null
            // title or content becomes an empty string, and the extras are sent as a JSON string
            // that is empty when absent.
            val app = context ?: TelsaVoApp.mApp ?: return
            AppContextProvider.showNotification(
                app,
                message?.title ?: "",
                message?.content ?: "",
                extrasJson(message)
            )
        }

        override fun onTagsCallback(context: Context?, tags: Array<String>?, operation: Int, errorCode: Int) {}

        override fun onAliasCallback(context: Context?, alias: String?, operation: Int, errorCode: Int) {}

        override fun onNotifyMessageReceive(context: Context?, message: MobPushNotifyMessage?) {
            Logger.logErrorChunked("MobPushHelper", "onNotifyMessageReceive = $message")
            val app = context ?: TelsaVoApp.mApp ?: return
            // Only the content is passed on; the title and extras of a received but unopened
            // notification are not used here.
            AppContextProvider.onNotifyMessage(app, message?.content ?: "")
        }

        override fun onCustomMessageReceive(context: Context?, message: MobPushCustomMessage?) {
            Logger.logErrorChunked("MobPushHelper", "onCustomMessageReceive = $message")
            val app = context ?: TelsaVoApp.mApp ?: return
            AppContextProvider.onCustomMessage(app, message?.content ?: "")
        }
    }

    /**
     * Stores the id under the mob_reg_id preference, then reads
     * AppContextProvider.getRegistrationId back for both the server post and the sync. Those two
     * therefore get whatever that getter returns, not regId itself.
     */
    fun saveRegistrationId(regId: String?) {
        if (regId.isNullOrEmpty()) {
            return
        }
        // Without the application instance nothing is stored or sent, and nothing here retries
        // later.
        val app = TelsaVoApp.mApp ?: return
        AppContextProvider.putPreference(app, "mob_reg_id", regId)
        ReaderApi.postRegId(AppContextProvider.getRegistrationId(app))
        AppContextProvider.syncRegistrationId(app, AppContextProvider.getRegistrationId(app))
    }

    /**
     * A null or empty token is ignored. platform is passed through unchecked, and the log line
     * runs only if the SDK call did not throw.
     */
    fun setDeviceToken(token: String?, platform: String?) {
        if (token.isNullOrEmpty()) {
            return
        }
        try {
            MobPush.setDeviceTokenByUser(platform, token)
            Logger.logErrorChunked("MobPushHelper", "setDeviceTokenByUser platform=$platform token=$token")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun registerReceiver() {
        // Each call adds a fresh PushReceiver instance to the SDK.
        MobPush.addPushReceiver(PushReceiver())
    }

    fun requestRegistrationId() {
        MobPush.getRegistrationId(RegistrationCallback())
    }

    fun extrasToJson(message: MobPushNotifyMessage?): String {
        // A null message or null extras map yields an empty string. JSONObject(map) turns each
        // entry into a string field, so a map {a=1} becomes {"a":"1"}.
        val map: HashMap<String, String> = message?.extrasMap ?: return ""
        return try {
            JSONObject(map).toString()
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    private fun extrasJson(message: MobPushNotifyMessage?): String {
        return extrasToJson(message)
    }

    fun initPush() {
        try {
            registerReceiver()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Takes ids obtained outside requestRegistrationId and applies the same rules as
     * saveRegistrationId.
     */
    fun handleRegistrationId(registrationId: String?) {
        saveRegistrationId(registrationId)
    }
}
