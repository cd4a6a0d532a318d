/*
 * Decides when hostname lookups go through the DNSResolver library instead of the system resolver,
 * and runs that decision as a session. A session is started by startSession, either through
 * recover when the config is forced or counted failures reach the threshold, or through
 * recoverAfter when a persisted config is restored. A session is marked by the degraded flag, a
 * start time saved to HttpAddressCache and an initialised resolver. While degraded, resolveHost
 * serves addresses from HttpAddressCache or the resolver until the time window runs out, and then
 * reset ends the session. recover, recoverAfter and initResolver lock on this object; the other
 * members rely on volatile fields and the atomic counter.
 */
package app.net.api

import android.content.Context
import app.util4.TimeConstants
import analytics.events.EventTracker
import com.alibaba.pdns.DNSResolver
import com.telsavo.reader.net.bean.AdsBean
import com.telsavo.reader.system.TelsaVoApp
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

object DnsAdManager {
    /**
     * True while a session is running; most checks below branch on it first.
     */
    @Volatile
    private var degraded = false
    /**
     * Start of the current ten-minute failure window; 0 when none is open.
     */
    @Volatile
    private var lastFailTime = 0L
    private val adConfig = AdConfig2()
    private val failureCount = AtomicInteger(0)
    private val adStore = HttpAddressCache()
    /**
     * Set to 1 while initResolver runs, 2 if initialisation throws and 3 once it succeeds. Only 3
     * counts as ready, and 0 or 2 permits another attempt.
     */
    @Volatile
    private var dnsInitState = 0

    /**
     * Sets refreshing before recover(), so a forced config restored from the cache does not start
     * a session at once; isDnsAvailable then waits for five failures first.
     */
    fun initialize() {
        if (adConfig.isLoaded()) {
            return
        }
        adConfig.setRefreshing(true)
        refreshAdCache()
        recover()
    }

    /**
     * During a session, failures within 30 * millisPerSecond of its start are ignored. After that,
     * eight counted failures drop the cached addresses and reset the count without ending the
     * session.
     */
    fun recordFailure() {
        if (degraded) {
            if (adConfig.isRecent()) {
                return
            }
            failureCount.getAndIncrement()
            if (failureCount.get() >= 8) {
                resetCounters()
                adStore.clearAddresses()
            }
            return
        }
        if (adConfig.isActive()) {
            return
        }
        // The count grows only up to bean.ton, or restarts at 1 once the window has expired. With
        // bean.ton 3, three timeouts within ten minutes give counts 1, 2 and 3. The recover()
        // after the third then starts a session for an enabled, unforced config with a positive
        // delay.
        if (shouldCountFailure()) {
            if (failureCount.get() < adConfig.getTonValue()) {
                failureCount.getAndIncrement()
            }
        } else {
            failureCount.set(1)
        }
        recover()
    }

    /**
     * Tells recoverAfter whether it must not start a session. It is blocked while a session runs,
     * never blocked when forced, and otherwise blocked unless the config is enabled with a
     * positive delay.
     */
    fun isDnsBlocked(): Boolean {
        if (degraded) {
            return true
        }
        if (adConfig.isForced()) {
            return false
        } else if (!adConfig.isEnabled()) {
            return true
        } else {
            return adConfig.getDelayMillis() <= 0L
        }
    }

    /**
     * True means recover() leaves things alone. It is false, so a session starts, when the config
     * is forced and not refreshing (or refreshing with at least five failures), or when it is
     * enabled with a positive delay and the count has reached bean.ton.
     */
    fun isDnsAvailable(): Boolean {
        if (degraded) {
            return true
        }
        if (adConfig.isForced()) {
            if (adConfig.isRefreshing()) {
                return failureCount.get() < 5
            }
            return false
        } else if (!adConfig.isEnabled()) {
            return true
        } else {
            if (adConfig.getDelayMillis() <= 0L) {
                return true
            }
            return failureCount.get() < adConfig.getTonValue()
        }
    }

    /**
     * Lets a lookup through only during a session with a usable config and a ready resolver. When
     * the session's window has run out, the session is ended here on the next lookup.
     */
    fun shouldSkipHost(hostname: String?): Boolean {
        if (hostname == null) {
            return true
        }
        if (!degraded) {
            return true
        }
        if (adConfig.isActive()) {
            return true
        }
        if (isResolverNotReady()) {
            return true
        }
        if (adConfig.isFetchDue()) {
            reset()
            return true
        }
        return false
    }

    fun reportSessionEnd() {
        if (!degraded) {
            return
        }
        val app = TelsaVoApp.mApp
        if (app != null) {
            val appContext: Context? = app.applicationContext
            if (appContext != null) {
                EventTracker.trackAlidnsAction(appContext, "end", "")
            }
        }
    }

    @Synchronized
    fun recoverAfter(baseline: Long) {
        if (isDnsBlocked()) {
            return
        }
        startSession(true, baseline)
    }

    @Synchronized
    fun recover() {
        if (isDnsAvailable()) {
            return
        }
        startSession(false, 0L)
    }

    /**
     * Returns null whenever the lookup is skipped, nothing is found or anything throws, so the
     * caller can fall back to the system resolver.
     */
    fun resolveHost(hostname: String?): List<InetAddress>? {
        if (shouldSkipHost(hostname)) {
            return null
        }
        try {
            var ips: Array<String>? = adStore.getAddresses(hostname)
            var fromResolver = false
            if (ips == null || ips.isEmpty()) {
                ips = DNSResolver.getInstance().getIPsV4ByHost(hostname)
                if (ips != null && ips.size > 0) {
                    val app = TelsaVoApp.mApp
                    if (app != null) {
                        val appContext: Context? = app.applicationContext
                        if (appContext != null) {
                            EventTracker.trackAlidnsAction(appContext, "refresh", hostname)
                        }
                    }
                }
                // Set even when the resolver returned nothing; the empty check below then returns
                // null before anything is cached.
                fromResolver = true
            }
            if (ips == null || ips.isEmpty()) {
                return null
            }
            val addresses: MutableList<InetAddress> = ArrayList(ips.size)
            for (ip in ips) {
                // For an IP literal, getByName only parses the text; an entry that throws discards
                // the whole result.
                val addr = InetAddress.getByName(ip)
                addresses.add(addr)
            }
            if (!addresses.isEmpty()) {
                // Only addresses fetched from the resolver are cached again.
                if (fromResolver) {
                    adStore.putAddresses(hostname, ips)
                }
                return addresses
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        return null
    }

    /**
     * Resumes a session whose start time was saved earlier, provided no config is loaded yet and
     * no session is running.
     */
    fun prefetch() {
        if (degraded) {
            return
        }
        if (adConfig.isLoaded()) {
            return
        }
        val baseline = adStore.loadStartTime()
        checkAndApplyAds(baseline)
    }

    @Synchronized
    fun initResolver(context: Context?, appId: String?, id: String?, secret: String?) {
        if (context == null) {
            return
        }
        if (appId == null || appId.isEmpty()) {
            return
        }
        if (id == null || id.isEmpty()) {
            return
        }
        if (secret == null || secret.isEmpty()) {
            return
        }
        if (dnsInitState == 1 || dnsInitState == 3) {
            return
        }
        dnsInitState = 1
        try {
            DNSResolver.Init(context, appId, id, secret)
            // The library's own cache is off; resolveHost keeps addresses in HttpAddressCache
            // instead.
            DNSResolver.setEnableCache(false)
        } catch (th: Throwable) {
            th.printStackTrace()
            // Leaving state 2 here lets a later call try again.
            dnsInitState = 2
            return
        }
        dnsInitState = 3
    }

    fun loadEncryptedConfig() {
        var appId: String? = adConfig.getAppId()
        if (appId == null) {
            appId = ""
        }
        var id: String? = adConfig.getAccessKeyId()
        if (id == null) {
            id = ""
        }
        var secret: String? = adConfig.getAccessKeySecret()
        if (secret == null) {
            secret = ""
        }
        // Credentials from the loaded config take priority over the built-in encrypted ones.
        if (!appId.isEmpty() && !id.isEmpty() && !secret.isEmpty()) {
            val app = TelsaVoApp.mApp
            initResolver(if (app == null) null else app.applicationContext, appId, id, secret)
            return
        }
        var decryptedAppId = ""
        var decryptedIdRaw = ""
        var decryptedSecretRaw = ""
        try {
            val appIdBytes: ByteArray
            val idBytes: ByteArray
            val secretBytes: ByteArray
            // ReaderApi.isHostEnabled() picks which built-in set of encrypted credentials is
            // decrypted.
            if (ReaderApi.isHostEnabled()) {
                appIdBytes = "ENCRYPTED_APP_ID_PLACEHOLDER".toByteArray(Charsets.UTF_8)
                idBytes = "ENCRYPTED_ACCESS_KEY_ID_PLACEHOLDER_1".toByteArray(Charsets.UTF_8)
                secretBytes = "ENCRYPTED_ACCESS_KEY_SECRET_PLACEHOLDER_1".toByteArray(Charsets.UTF_8)
            } else {
                appIdBytes = "ENCRYPTED_APP_ID_PLACEHOLDER".toByteArray(Charsets.UTF_8)
                idBytes = "ENCRYPTED_ACCESS_KEY_ID_PLACEHOLDER_2".toByteArray(Charsets.UTF_8)
                secretBytes = "ENCRYPTED_ACCESS_KEY_SECRET_PLACEHOLDER_2".toByteArray(Charsets.UTF_8)
            }
            decryptedAppId = adConfig.decrypt(String(appIdBytes, Charsets.UTF_8))
            decryptedIdRaw = adConfig.decrypt(String(idBytes, Charsets.UTF_8))
            decryptedSecretRaw = adConfig.decrypt(String(secretBytes, Charsets.UTF_8))
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        val app2 = TelsaVoApp.mApp
        initResolver(if (app2 == null) null else app2.applicationContext, decryptedAppId, decryptedIdRaw, decryptedSecretRaw)
    }

    /**
     * Loads persisted addresses and, unless a config is already loaded, the persisted bean; a null
     * bean leaves the config unloaded.
     */
    fun refreshAdCache() {
        adStore.restoreAddresses()
        if (!adConfig.isLoaded()) {
            try {
                val bean: AdsBean? = adStore.loadAccount()
                adConfig.applyBean(bean)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
    }

    /**
     * Restores a persisted session only for a bean with bean.st 1, and a bean with bean.std 1
     * starts a fresh session now. Otherwise the saved baseline must lie in the past and within the
     * delay. With rawDelay 600000 and a baseline 200000 ms ago, the session resumes with its old
     * start time and expires about 400000 ms later.
     */
    fun checkAndApplyAds(baseline: Long) {
        if (adConfig.isLoaded()) {
            return
        }
        try {
            val bean: AdsBean? = adStore.loadAccount()
            if (bean == null) {
                return
            }
            if (bean.st != 1) {
                return
            }
            if (bean.std == 1) {
                adConfig.applyBean(bean)
                recoverAfter(0L)
                return
            } else if (baseline <= 0L) {
                return
            } else {
                val rawDelay = Math.max(TimeConstants.millisPerSecond * bean.aliDKT, 0L)
                if (rawDelay <= 0L) {
                    return
                }
                val now = System.currentTimeMillis()
                if (baseline > now) {
                    return
                }
                if (now - baseline >= rawDelay) {
                    return
                }
                adConfig.applyBean(bean)
                recoverAfter(baseline)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun isResolverNotReady(): Boolean {
        return dnsInitState != 3
    }

    /**
     * Ends a session and persists that: addresses are saved empty and the saved start time becomes
     * 0, so prefetch will not resume it. reportSessionEnd runs first because it does nothing once
     * degraded is false.
     */
    fun reset() {
        reportSessionEnd()
        degraded = false
        resetCounters()
        adConfig.reset()
        adStore.clearAddresses()
        adStore.saveAddresses()
        adStore.saveStartTime(0L)
    }

    fun resetCounters() {
        failureCount.set(0)
        lastFailTime = 0L
    }

    /**
     * Applies and persists a freshly fetched bean. Because onBeanUpdated clears refreshing, a
     * forced config now starts a session in recover() without waiting for failures. A null bean,
     * or one neither forced nor enabled, ends any running session.
     */
    fun applyAdConfig(bean: AdsBean?) {
        adConfig.onBeanUpdated(bean)
        adStore.saveAccount(bean)
        if (adConfig.isForced()) {
            if (degraded) {
                return
            }
            recover()
            return
        }
        if (adConfig.isEnabled()) {
            if (degraded) {
                return
            }
            recover()
            return
        }
        if (degraded) {
            reset()
        }
    }

    // Failures older than ten minutes restart the count.
    fun shouldCountFailure(): Boolean {
        // The window runs from the first counted failure, not the latest, because failures inside
        // it do not move lastFailTime.
        if (failureCount.get() > 0) {
            if (lastFailTime <= 0L) {
                lastFailTime = System.currentTimeMillis()
                return true
            } else if (System.currentTimeMillis() - lastFailTime > 600000L) {
                lastFailTime = System.currentTimeMillis()
                return false
            } else {
                return true
            }
        }
        lastFailTime = System.currentTimeMillis()
        return true
    }

    /**
     * Without a baseline, or with baseline 0, the start time is now; it is saved so prefetch can
     * read it back.
     */
    fun updateTimers(hasBase: Boolean, baseline: Long) {
        if (hasBase) {
            adConfig.setLastFetchTime(baseline)
        } else {
            adConfig.setLastFetchTime(0L)
        }
        adStore.saveStartTime(adConfig.getLastFetchTime())
    }

    /**
     * Counters restart so the eight-failure rule in recordFailure counts from the session start;
     * the resolver is initialised only if it is not ready yet.
     */
    fun startSession(hasBase: Boolean, baseline: Long) {
        degraded = true
        adConfig.setRefreshing(false)
        resetCounters()
        updateTimers(hasBase, baseline)
        refreshAdCache()
        if (isResolverNotReady()) {
            loadEncryptedConfig()
        }
        val app = TelsaVoApp.mApp
        if (app != null) {
            val appContext: Context? = app.applicationContext
            if (appContext != null) {
                EventTracker.trackAlidnsAction(appContext, "start", "")
            }
        }
    }
}
