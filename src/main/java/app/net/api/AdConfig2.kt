/*
 * Keeps the switches, time window, failure threshold and credentials read from an AdsBean, plus
 * the start time of the current resolver session, for DnsAdManager to query. loadFromBean turns
 * bean fields into state: the delay becomes milliseconds, bean.st and bean.std set the enabled and
 * forced flags, and the three credential strings are decrypted with a fixed key. applyBean and
 * onBeanUpdated both mark the config loaded, but only onBeanUpdated accepts a null bean and clears
 * refreshing. Time checks copy lastFetchTime into a local once, so each check works on one value.
 */
package app.net.api

import android.util.Base64
import app.util4.TimeConstants
import com.telsavo.reader.net.bean.AdsBean
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

class AdConfig2 {
    private var enabled = false
    private var forced = false
    @Volatile
    private var lastFetchTime: Long = 0L
    private var appId: String? = null
    private var accessKeyId: String? = null
    private var accessKeySecret: String? = null
    private var delayMillis: Long = 0L
    /**
     * Failure-count threshold copied from bean.ton; DnsAdManager compares its failure count
     * against it.
     */
    private var tonValue = 0
    private var loaded = false
    private var refreshing = false

    /**
     * Returns true only when neither flag is set; DnsAdManager then ignores failures and lets
     * lookups skip the resolver.
     */
    fun isActive(): Boolean {
        return !enabled && !forced
    }

    fun getAccessKeyId(): String? {
        return accessKeyId
    }

    fun getAccessKeySecret(): String? {
        return accessKeySecret
    }

    fun getAppId(): String? {
        return appId
    }

    fun getDelayMillis(): Long {
        return delayMillis
    }

    fun getTonValue(): Int {
        return tonValue
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Returns an empty string for null or empty input and for an empty plaintext. Bad input or a
     * wrong key surfaces as one of the declared exceptions, which loadFromBean catches.
     */
    fun decrypt(data: String?): String {
        if (data == null || data.isEmpty()) {
            return ""
        }
        val basicAesInfo = byteArrayOf(65, 69, 83)
        val aesPassword = "PLACEHOLDER_KEY1".toByteArray(Charsets.UTF_8)
        val charset = Charsets.UTF_8
        // The key spec and the cipher share the algorithm name built from the byte array, with the
        // fixed UTF-8 bytes as the key.
        val keySpec = SecretKeySpec(aesPassword, String(basicAesInfo, charset))
        val cipher = Cipher.getInstance(String(basicAesInfo, charset))
        cipher.init(2, keySpec)
        val decrypted: ByteArray? = cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
        var result = ""
        if (decrypted != null && decrypted.size > 0) {
            result = String(decrypted, charset)
        }
        return result
    }

    fun getLastFetchTime(): Long {
        return lastFetchTime
    }

    fun isRefreshing(): Boolean {
        return refreshing
    }

    /**
     * A forced session never becomes due. Otherwise it is due when no start time or no positive
     * delay is set, or when more than delayMillis has passed. With lastFetchTime 10000,
     * delayMillis 5000 and now 16000, 6000 > 5000 gives true.
     */
    fun isFetchDue(): Boolean {
        if (forced) {
            return false
        }
        val last = lastFetchTime
        val delay = delayMillis
        if (last > 0L && delay > 0L) {
            return System.currentTimeMillis() - last > delay
        }
        return true
    }

    fun isForced(): Boolean {
        return forced
    }

    /**
     * True when no start time is recorded or the session started at most 30 * millisPerSecond ago;
     * DnsAdManager ignores failures during that span.
     */
    fun isRecent(): Boolean {
        val last = lastFetchTime
        if (last <= 0L) {
            return true
        }
        return System.currentTimeMillis() - last <= 30L * TimeConstants.millisPerSecond
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * Clears only the timing state; the loaded flag and the values taken from the bean stay.
     */
    fun reset() {
        lastFetchTime = 0L
        refreshing = false
    }

    /**
     * Marks the config loaded even for a null bean, in which case loadFromBean clears every value.
     */
    fun onBeanUpdated(bean: AdsBean?) {
        loaded = true
        refreshing = false
        loadFromBean(bean)
    }

    fun setRefreshing(state: Boolean) {
        refreshing = state
    }

    /**
     * A null bean is ignored, so a missing cached bean leaves the config unloaded and a later bean
     * can still be applied.
     */
    fun applyBean(bean: AdsBean?) {
        if (bean == null) {
            return
        }
        loaded = true
        loadFromBean(bean)
    }

    /**
     * Zero or a negative time stands for now.
     */
    fun setLastFetchTime(time: Long) {
        if (time > 0L) {
            lastFetchTime = time
        } else {
            lastFetchTime = System.currentTimeMillis()
        }
    }

    fun loadFromBean(bean: AdsBean?) {
        if (bean != null) {
            // A negative bean.aliDKT is clamped to 0; bean.aliDKT = 5 gives 5 * millisPerSecond.
            delayMillis = Math.max(TimeConstants.millisPerSecond * bean.aliDKT, 0L)
            tonValue = bean.ton
            // Forced can only be set when bean.st is 1; any other bean.st turns both flags off.
            if (bean.st == 1) {
                forced = bean.std == 1
                enabled = true
            } else {
                forced = false
                enabled = false
            }
            try {
                appId = decrypt(bean.aid)
                accessKeyId = decrypt(bean.akid)
                accessKeySecret = decrypt(bean.aks)
            } catch (th: Throwable) {
                th.printStackTrace()
                appId = ""
                accessKeyId = ""
                accessKeySecret = ""
            }
        } else {
            delayMillis = 0L
            enabled = false
            forced = false
            appId = ""
            accessKeyId = ""
            accessKeySecret = ""
            tonValue = 0
        }
    }
}
