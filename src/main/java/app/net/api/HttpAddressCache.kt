/*
 * Keeps a per-host address list in memory and mirrors it to a private SharedPreferences file as
 * one Gson JSON map, alongside a stored AdsBean and a start timestamp. putAddresses updates the
 * ConcurrentHashMap and then rewrites the whole snapshot, while restoreAddresses refills memory
 * from disk only while the in-memory map is empty. Every disk operation catches its own exceptions
 * and falls back to null or 0. When the application instance, and so prefs, is null, saves do
 * nothing and loads return null or 0.
 */
package app.net.api

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavo.reader.net.bean.AdsBean
import com.telsavo.reader.system.TelsaVoApp
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class HttpAddressCache {
    private val addressCache = ConcurrentHashMap<String, Array<String>>()
    private val httpsKey = "HTTPS_ADDRS"
    private val accountKey = "HTTP_ADDRESS_ACCOUNT"
    private val startTimeKey = "HTTP_ADDRESS_START_TIME"
    private val prefs: SharedPreferences? =
        TelsaVoApp.mApp?.getSharedPreferences("ZH_APP_HTTP_ADDR_CACHE", Context.MODE_PRIVATE)

    fun putAddresses(host: String?, addresses: Array<String>?) {
        // A null host, null array or empty array is ignored, so a host never maps to an empty
        // list.
        if (host != null && addresses != null && addresses.isNotEmpty()) {
            addressCache[host] = addresses
            saveAddresses()
        }
    }

    fun getAddresses(host: String?): Array<String>? {
        if (host == null) return null
        return addressCache[host]
    }

    fun restoreAddresses() {
        // Returning early keeps entries put since startup from being overwritten by older saved
        // ones.
        if (addressCache.isNotEmpty()) return
        val map = loadAddressMap() ?: return
        addressCache.putAll(map)
    }

    fun saveAddresses() {
        try {
            val editor = prefs?.edit()
            // An empty map is stored as an empty string, which loadAddressMap reads back as
            // nothing saved.
            val json = if (addressCache.isEmpty()) {
                ""
            } else {
                // Gson serialises a plain HashMap copy rather than the live concurrent map.
                val snapshot = HashMap<String, Array<String>>()
                snapshot.putAll(addressCache)
                Gson().toJson(snapshot)
            }
            editor?.putString(httpsKey, json)
            editor?.apply()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun loadAddressMap(): HashMap<String, Array<String>>? {
        try {
            val value = prefs?.getString(httpsKey, "") ?: return null
            if (value.isEmpty()) return null
            val type = object : TypeToken<HashMap<String, Array<String>>>() {}.type
            return Gson().fromJson(value, type)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Clears memory only; the saved JSON stays until the next saveAddresses, so a later
     * restoreAddresses brings the old entries back.
     */
    fun clearAddresses() {
        addressCache.clear()
    }

    fun saveAccount(bean: AdsBean?) {
        try {
            val editor = prefs?.edit()
            // A null bean is stored as an empty string, which loadAccount reads back as null.
            val json = if (bean == null) "" else Gson().toJson(bean) ?: ""
            editor?.putString(accountKey, json)
            editor?.apply()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun loadAccount(): AdsBean? {
        try {
            val value = prefs?.getString(accountKey, "") ?: return null
            if (value.isEmpty()) return null
            return Gson().fromJson(value, AdsBean::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    fun saveStartTime(time: Long) {
        try {
            val editor = prefs?.edit()
            editor?.putLong(startTimeKey, time)
            editor?.apply()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun loadStartTime(): Long {
        return try {
            // Gives 0 when nothing was saved, prefs is null or reading throws.
            prefs?.getLong(startTimeKey, 0) ?: 0
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }
}
