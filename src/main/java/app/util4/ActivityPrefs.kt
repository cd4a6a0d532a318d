/*
 * Keeps three activity-related values in the private "ACTIVITY_PREFER" preferences file. Reads are
 * synchronous, and writes are queued with apply(), so a read right after a write sees the new
 * value even if disk persistence happens later.
 */
package app.util4

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.telsavo.reader.system.TelsaVoApp
import kotlin.math.max

object ActivityPrefs {
    /**
     * Opened once, when the object is first accessed, from the application instance, so it does
     * not depend on any Activity context.
     */
    private val prefs: SharedPreferences = TelsaVoApp.mApp.getSharedPreferences("ACTIVITY_PREFER", Context.MODE_PRIVATE)


    private const val KEY_RECHARGE_COUNT_DOWN = "zhRechargeCountDown"

    private const val KEY_FAST_LOGIN_TIME = "zhFastLoginTime"

    private const val KEY_QM_ACTIVITY_INFO = "zhQmActivityInfo"

    /**
     * Missing or null values read back as "", and the setter also stores null as "", so callers
     * see "" rather than null here.
     */
    var rechargeCountDown: String?
        get() = prefs.getString(KEY_RECHARGE_COUNT_DOWN, "")

        set(value) {
            val editor = prefs.edit()
            editor?.putString(KEY_RECHARGE_COUNT_DOWN, value ?: "")
            editor?.apply()
        }

    /**
     * Negative values are clamped before storage, e.g. setting -5 stores 0, so the stored time is
     * never below the unset default of 0.
     */
    var fastLoginTime: Long
        get() = prefs.getLong(KEY_FAST_LOGIN_TIME, 0L)
        set(value) {
            val editor = prefs.edit()
            editor?.putLong(KEY_FAST_LOGIN_TIME, max(0L, value))
            editor?.apply()
        }

    fun getQmActivityInfo(): String? {
        return prefs.getString(KEY_QM_ACTIVITY_INFO, "")
    }


    @SuppressLint("UseKtx")
    fun setQmActivityInfo(info: String?) {
        // Unlike rechargeCountDown, null is passed straight to putString; the getter still falls
        // back to "" when no value is stored.
        prefs.edit().putString(KEY_QM_ACTIVITY_INFO, info).apply()
    }

}
