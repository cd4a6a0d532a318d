/*
 * Runs the reward-ad flow: openAdFromUri or openAd fetch an AdConfig from ReaderApi, then either
 * preload a FullScreenAd (type 1) or load a RewardVideoAd and pass its events back to the caller.
 * When the video reports a transaction id, the reward info is fetched from the server before the
 * caller hears of it, and on completion or skip a delayed tip may be shown. Two pieces of state
 * are shared by every path: adMap, which holds ads still in use keyed by their config, and
 * activityRef, the main activity, which every callback re-reads and without which loading returns
 * silently. release, releaseInvalid and releaseAll prune or empty the map.
 */
package app.readtask.ui

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import analytics.events.EventTracker
import app.card.feed.ProtocolExecutor
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.reward.AdSdkImpl
import app.reward.BaseRewardAd
import app.reward.FullScreenAd
import app.reward.RewardVideoAd
import app.reward.callback.RewardResultCallback
import app.toast.ToastUtils
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.SafeHandler
import app.util4.StringUtils
import com.telsavo.adkit.model.AdConfig
import com.telsavo.adkit.model.RewardInfo
import com.telsavo.reader.R
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.system.TelsaVoApp
import java.lang.ref.WeakReference

/**
 * Requests reward ad configs, loads and shows reward ads, and reports their results.
 */
object RewardAdHelper {

    /**
     * Gates the verbose logs; the reuse message in loadAd is written whatever this holds.
     */
    private val DEBUG = false

    private val TAG = RewardAdHelper::class.java.simpleName

    /** 任务气泡显示延迟时间：800ms */
    private const val TASKTIPS_SHOW_DELAY = 800L

    /**
     * Null until the first putToMap, then a LinkedHashMap; because it is keyed by AdConfig, a
     * request whose config the map finds equal reuses the stored ad instead of building a new one.
     */
    private var adMap: MutableMap<AdConfig, BaseRewardAd>? = null
    /**
     * Weak reference to the main activity; loadAd and preloadAd need it set, and callbacks drop
     * their results once it is cleared or no longer alive.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Schedules the tip only when config and info are both present, the type is not 1, the
     * config's notHasTips flag is false and the description is non-empty; otherwise it returns
     * without a trace. Any exception from posting is printed and swallowed.
     */
    private fun scheduleTaskTips(type: Int, config: AdConfig?, info: RewardInfo?) {
        if (DEBUG) {
            Log.i(TAG, "delayTaskTips  (" + type + ',' + config?.getAppId() + ',' + config?.getAdId() + ',' + (info != null) + ')')
        }
        if (config == null || info == null) {
            return
        }
        // type 1 only opens the ad config without loading an ad
        if (type == 1) {
            return
        }
        if (config.getNotHasTips()) {
            return
        }
        val desc = info.getDesc()
        if (TextUtils.isEmpty(desc)) {
            return
        }
        try {
            // The 800 ms delay means showTaskTips picks up whichever activity is current when it
            // runs, not the one current now.
            SafeHandler.postToMainThreadDelayed(Runnable { showTaskTips(type, config, info) }, TASKTIPS_SHOW_DELAY)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Falls back to a long toast of the description when there is no current activity, it fails
     * isActivityAlive, or it is not a FragmentActivity, because the dialog needs a
     * supportFragmentManager; null description or icon become empty strings for the dialog.
     */
    private fun showTaskTips(type: Int, config: AdConfig, info: RewardInfo) {
        try {
            val activity: Activity? = TelsaVoApp.mTelsaVoApp?.currentActivity
            if (DEBUG) {
                Log.i(TAG, "delayTaskTips delay  (" + type + ',' + config.getAppId() + ',' + config.getAdId() + ',' + activity?.javaClass?.simpleName + ')')
            }
            if (activity == null || !ClickUtils.isActivityAlive(activity) || activity !is FragmentActivity) {
                val desc = info.getDesc()
                ToastUtils.showLongWithAppContext(desc)
                return
            }
            ToastUtils.showDialogCancelable(
                activity.supportFragmentManager,
                info.getDesc() ?: "",
                info.getIcon() ?: "",
                false,
            )
        } catch (th2: Throwable) {
            th2.printStackTrace()
        }
    }

    /**
     * The first call creates the map; later calls prune dead entries before inserting, and an ad
     * stored under the same config is replaced.
     */
    private fun putToMap(ad: BaseRewardAd) {
        val map = adMap
        if (map != null) {
            releaseInvalid()
            map[ad.adConfig] = ad
            return
        }
        val newMap = LinkedHashMap<AdConfig, BaseRewardAd>()
        newMap[ad.adConfig] = ad
        adMap = newMap
    }

    /**
     * Passing null clears the reference, after which loadAd and preloadAd return without doing
     * anything.
     */
    fun setActivityRef(activity: Activity?) {
        if (activity == null) {
            activityRef = null
            return
        }
        activityRef = WeakReference(activity)
    }

    fun buildOpenUrl(openUrl: String?, type: Int, hasTips: Boolean, bid: String, biz: String, poi: String): String {
        if (openUrl == null || TextUtils.isEmpty(openUrl)) {
            return "zh://?id=46&" + buildQuery(type, hasTips, bid, biz, poi)
        }
        if (ProtocolExecutor.isZhScheme(openUrl)) {
            try {
                val uri = Uri.parse(openUrl) ?: return openUrl
                // A missing or non-numeric id parses to 0, so such URLs are left as they are.
                if (StringUtils.parseIntOrDefault(uri.getQueryParameter("id"), 0) == 46) {
                    return StringUtils.appendAmpersand(openUrl) + buildQuery(type, hasTips, bid, biz, poi)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }
        return openUrl
    }

    /**
     * Values are concatenated as given, with hasTips written as 1 or 0.
     */
    private fun buildQuery(type: Int, hasTips: Boolean, bid: String, biz: String, poi: String): String {
        return "bid=" + bid + "&biz=" + biz + "&poi=" + poi + "&adloadtype=" + type + "&tipstype=" + (if (hasTips) 1 else 0)
    }

    /**
     * A zero or negative stored id is sent as "0".
     */
    private fun getUserId(): String {
        val userId = AppPrefs.getUserId()
        if (userId <= 0) {
            return "0"
        }
        return userId.toString()
    }

    /**
     * Needs a live main activity; without one it returns without calling the callback, so the
     * caller hears nothing. A null config reports -1. A missing or finished stored ad is replaced
     * by a new RewardVideoAd that is stored, wired and loaded; otherwise the stored ad is reused
     * without calling load here.
     */
    private fun loadAd(config: AdConfig?, activity: WeakReference<Activity>?, callback: RewardResultCallback?) {
        if (DEBUG) {
            Log.i(TAG, "loadAd (" + (config?.getAppId() ?: "") + ',' + (config?.getAdId() ?: "") + ',' + config?.getRewardExtra() + ',' + (config?.getNotHasTips() ?: false) + ',' + adMap?.size + ',' + (activity?.get()?.javaClass?.simpleName ?: "") + ')')
        }
        val mainRef = activityRef ?: return
        val mainActivity = mainRef.get()
        if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
            return
        }
        if (config == null) {
            callback?.onError(-1)
            return
        }
        val oldAd = adMap?.get(config)
        if (oldAd == null || oldAd.isFinished) {
            val newAd = RewardVideoAd(mainRef, activity, config)
            putToMap(newAd)
            if (DEBUG) {
                Log.i(TAG, "loadAd new (" + config.getAppId() + ',' + config.getAdId() + ',' + adMap?.size + ')')
            }
            // Error, complete and skip are terminal: each finishes the ad and prunes the map
            // before forwarding, while onTransId only forwards because the ad is still playing.
            newAd.setListener(object : RewardResultCallback {
                override fun onError(code: Int) {
                    if (DEBUG) {
                        Log.e(TAG, "loadAd fail (" + config.getAppId() + ',' + config.getAdId() + ",code=" + code + ')')
                    }
                    removeFromMap(newAd)
                    callback?.onError(code)
                }

                override fun onTransId(transId: String?) {
                    if (DEBUG) {
                        Log.i(TAG, "loadAd succ (" + config.getAppId() + ',' + config.getAdId() + ',' + transId + ')')
                    }
                    callback?.onTransId(transId)
                }

                override fun onComplete() {
                    if (DEBUG) {
                        Log.i(TAG, "loadAd complete (" + config.getAppId() + ',' + config.getAdId() + ')')
                    }
                    removeFromMap(newAd)
                    callback?.onComplete()
                }

                override fun onSkippedVideo() {
                    if (DEBUG) {
                        Log.i(TAG, "loadAd skippedVideo (" + config.getAppId() + ',' + config.getAdId() + ')')
                    }
                    removeFromMap(newAd)
                    callback?.onSkippedVideo()
                }
            })
            newAd.load()
            return
        }
        if (DEBUG && activity != null && activity.get() != null && activity.get() != oldAd.fallbackActivity) {
            Log.i(TAG, "loadAd old activity (" + config.getAppId() + ',' + config.getAdId() + ',' + activity.get()?.javaClass?.simpleName + ',' + (oldAd.fallbackActivity?.javaClass?.simpleName ?: "") + ')')
        }
        Log.i(TAG, "loadAd old (" + config.getAppId() + "," + config.getAdId() + ")")
        // If the opener reference is null or cleared, the fallback reference wraps null.
        oldAd.setFallbackActivity(WeakReference(activity?.get()))
        // Replacing the listener means a caller that reused this ad earlier stops receiving its
        // events.
        oldAd.setListener(object : RewardResultCallback {
            override fun onError(code: Int) {
                if (DEBUG) {
                    Log.e(TAG, "loadAd old fail (" + config.getAppId() + ',' + config.getAdId() + ",code=" + code + ')')
                }
                removeFromMap(oldAd)
                callback?.onError(code)
            }

            override fun onTransId(transId: String?) {
                if (DEBUG) {
                    Log.i(TAG, "loadAd old succ (" + config.getAppId() + ',' + config.getAdId() + ',' + transId + ')')
                }
                callback?.onTransId(transId)
            }

            override fun onComplete() {
                if (DEBUG) {
                    Log.i(TAG, "loadAd old complete (" + config.getAppId() + ',' + config.getAdId() + ')')
                }
                removeFromMap(oldAd)
                callback?.onComplete()
            }

            override fun onSkippedVideo() {
                if (DEBUG) {
                    Log.e(TAG, "loadAd old skippedVideo (" + config.getAppId() + ',' + config.getAdId() + ')')
                }
                removeFromMap(oldAd)
                callback?.onSkippedVideo()
            }
        })
    }

    /**
     * type 1 only preloads and never calls the callback; hasTips true suppresses every failure
     * toast. Example: openAd(1, true, ...) shows no toast and reports no error on any failure, and
     * on success goes to preloadAd.
     */
    fun openAd(type: Int, hasTips: Boolean, bid: String, biz: String, poi: String, activity: Activity?, callback: RewardResultCallback?) {
        if (DEBUG) {
            Log.i(TAG, "open (" + type + ',' + hasTips + ',' + bid + ',' + biz + ',' + poi + ')')
        }
        val loadAd = type != 1
        val showLoading = !hasTips
        // Each branch checks the main activity first, so results that arrive after it is gone
        // produce no toast and no callback.
        ReaderApi.getAdConfig(bid, biz, poi, object : SimpleResponseCallback<ZHResponse<AdConfig?>>() {
            override fun onError(response: ZHResponse<AdConfig?>?, errCode: Int) {
                val mainActivity = activityRef?.get()
                if (DEBUG) {
                    Log.e(TAG, "open fail (" + type + ',' + bid + ',' + biz + ',' + poi + ',' + mainActivity?.javaClass?.simpleName + "," + response?.getCode() + ')')
                }
                if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
                    return
                }
                if (showLoading) {
                    val message: String = StringUtils.getTrimmedString(TelsaVoApp.mApp, R.string.toast_loadAd_fail)
                    ToastUtils.showLongWithAppContext(message)
                }
                if (loadAd) {
                    callback?.onError(-1)
                }
            }

            override fun onSuccess(response: ZHResponse<AdConfig?>?, errCode: Int) {
                val mainActivity = activityRef?.get()
                if (DEBUG) {
                    Log.i(TAG, "open succ (" + type + ',' + bid + ',' + biz + ',' + poi + ',' + mainActivity?.javaClass?.simpleName + "," + response?.getCode() + ')')
                }
                if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
                    return
                }
                if (!isSuccess(response)) {
                    if (showLoading) {
                        val message: String = StringUtils.getTrimmedString(TelsaVoApp.mApp, R.string.toast_loadAd_fail)
                        ToastUtils.showLongWithAppContext(message)
                    }
                    if (loadAd) {
                        callback?.onError(-1)
                    }
                    return
                }
                // The user id is set before validation; a missing config or empty appId is handled
                // like a failed request.
                val config = response?.getResult()
                config?.setUserId(getUserId())
                if (DEBUG) {
                    Log.i(TAG, "open succ (" + type + ',' + bid + ',' + biz + ',' + poi + ',' + config?.getAppId() + ',' + config?.getAdId() + ')')
                }
                if (config == null || TextUtils.isEmpty(config.getAppId())) {
                    if (showLoading) {
                        val message: String = StringUtils.getTrimmedString(TelsaVoApp.mApp, R.string.toast_loadAd_fail)
                        ToastUtils.showLongWithAppContext(message)
                    }
                    if (loadAd) {
                        callback?.onError(-1)
                    }
                    return
                }
                // The flag stores hasTips as given, and scheduleTaskTips returns early when it is
                // true, so hasTips true also means no delayed tip.
                config.setNotHasTips(hasTips)
                // Weak reference to the opening activity, passed as the ad's fallback so release
                // can match ads to it.
                val openerRef = WeakReference<Activity>(activity)
                if (!loadAd) {
                    preloadAd(config, openerRef)
                    return
                }
                loadAd(config, openerRef, object : RewardResultCallback {
                    // Holds the reward info from the latest successful server check, kept only
                    // when showLoading is true, and read on complete or skip to schedule the tip.
                    private var rewardInfo: RewardInfo? = null

                    override fun onError(code: Int) {
                        val mainActivity = activityRef?.get()
                        if (DEBUG) {
                            Log.e(TAG, "open loadAd fail (" + type + ',' + bid + ',' + biz + ',' + poi + ",code=" + code + ',' + mainActivity?.javaClass?.simpleName + ')')
                        }
                        if (mainActivity != null && ClickUtils.isActivityAlive(mainActivity)) {
                            if (loadAd) {
                                callback?.onError(code)
                            }
                        }
                        // The failure is reported to EventTracker even when the activity is gone.
                        reportEvent(config, bid, biz, poi, code)
                    }

                    // The caller receives onTransId only after the server returns reward info with
                    // a non-empty reward name; otherwise it gets onError(-1). Clearing rewardInfo
                    // first keeps an earlier result from producing a tip for this reward.
                    override fun onTransId(transId: String?) {
                        if (DEBUG) {
                            Log.i(TAG, "open loadAd rewardarrived (" + type + ',' + bid + ',' + biz + ',' + poi + ',' + transId + ')')
                        }
                        rewardInfo = null
                        ReaderApi.getRewardInfo(bid, biz, poi, transId, object : SimpleResponseCallback<ZHResponse<RewardInfo?>>() {
                            override fun onError(response: ZHResponse<RewardInfo?>?, errCode: Int) {
                                val mainActivity = activityRef?.get()
                                rewardInfo = null
                                if (DEBUG) {
                                    Log.i(TAG, "dealTask fail (" + bid + ',' + biz + ',' + poi + ',' + transId + ',' + config.getAppId() + ',' + config.getAdId() + ',' + activity?.javaClass?.simpleName + ',' + response?.getCode() + ')')
                                }
                                if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
                                    return
                                }
                                if (showLoading) {
                                    // The server's message is preferred; a null or empty one falls
                                    // back to the generic load-failure string.
                                    val msg: String? = response?.getMessage()
                                    if (msg == null || msg.isEmpty()) {
                                        ToastUtils.showLongWithAppContext(StringUtils.getTrimmedString(TelsaVoApp.mApp, R.string.toast_loadAd_fail))
                                    } else {
                                        ToastUtils.showLongWithAppContext(msg)
                                    }
                                }
                                if (loadAd) {
                                    callback?.onError(-1)
                                }
                            }

                            override fun onSuccess(response: ZHResponse<RewardInfo?>?, errCode: Int) {
                                if (!isSuccess(response)) {
                                    rewardInfo = null
                                    // This onError is the response callback's own, so a failed
                                    // check shares the toast and -1 path above.
                                    onError(response, errCode)
                                    return
                                }
                                val info = response?.getResult()
                                // Set before the reward name is checked; the onError below clears
                                // it again when the name is empty.
                                rewardInfo = if (showLoading) info else null
                                if (info == null || TextUtils.isEmpty(info.getRewardName())) {
                                    onError(response, errCode)
                                    return
                                }
                                val mainActivity = activityRef?.get()
                                if (DEBUG) {
                                    Log.i(TAG, "dealTask succ (" + bid + ',' + biz + ',' + poi + ',' + transId + ',' + config.getAppId() + ',' + config.getAdId() + ',' + mainActivity?.javaClass?.simpleName + ')')
                                }
                                // With the activity gone, the info is dropped so that no tip
                                // follows.
                                if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
                                    rewardInfo = null
                                } else if (loadAd) {
                                    callback?.onTransId(transId)
                                }
                            }
                        })
                    }

                    override fun onComplete() {
                        val mainActivity = activityRef?.get()
                        if (DEBUG) {
                            Log.i(TAG, "open loadAd complete (" + type + ',' + bid + ',' + biz + ',' + poi + ',' + mainActivity?.javaClass?.simpleName + ')')
                        }
                        if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
                            return
                        }
                        // A tip appears only if getRewardInfo succeeded before this event; if the
                        // server answers later, rewardInfo is still null here and no tip is
                        // scheduled.
                        scheduleTaskTips(type, config, rewardInfo)
                        if (loadAd) {
                            callback?.onComplete()
                        }
                    }

                    override fun onSkippedVideo() {
                        val mainActivity = activityRef?.get()
                        if (DEBUG) {
                            Log.i(TAG, "open loadAd skippedvideo (" + type + ',' + bid + ',' + biz + ',' + poi + ',' + mainActivity?.javaClass?.simpleName + ')')
                        }
                        if (mainActivity == null || !ClickUtils.isActivityAlive(mainActivity)) {
                            return
                        }
                        scheduleTaskTips(type, config, rewardInfo)
                        if (loadAd) {
                            callback?.onSkippedVideo()
                        }
                    }
                })
            }
        })
    }

    fun openAdFromUri(uri: Uri?, activity: Activity?, callback: RewardResultCallback?) {
        var bid = ""
        var biz = ""
        var poi = ""
        var adloadtype = 0
        var tipstype = 0
        if (uri == null) {
            callback?.onError(-1)
            return
        }
        try {
            bid = uri.getQueryParameter("bid") ?: ""
            biz = uri.getQueryParameter("biz") ?: ""
            poi = uri.getQueryParameter("poi") ?: ""
            adloadtype = StringUtils.parseIntOrDefault(uri.getQueryParameter("adloadtype"), 0)
            tipstype = StringUtils.parseIntOrDefault(uri.getQueryParameter("tipstype"), 0)
            if (adloadtype == 1) {
                tipstype = 1
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            callback?.onError(-1)
            return
        }
        // Any adloadtype other than 1, including 0 from a missing value, goes through the full
        // load path.
        openAd(adloadtype, tipstype == 1, bid, biz, poi, activity, callback)
    }

    /**
     * The FullScreenAd is not stored in adMap, so release and releaseInvalid never see it; a null
     * config or unset activityRef ends the call silently.
     */
    private fun preloadAd(config: AdConfig?, activity: WeakReference<Activity>?) {
        if (DEBUG) {
            Log.i(TAG, "preloadAd (" + (config?.getAppId() ?: "") + ',' + (config?.getAdId() ?: "") + ',' + config?.getRewardExtra() + ',' + (config?.getNotHasTips() ?: false) + ')')
        }
        if (config == null) {
            return
        }
        val mainRef = activityRef ?: return
        FullScreenAd(mainRef, activity, config).load()
        if (DEBUG) {
            Log.i(TAG, "preloadAd loadAd (" + config.getAppId() + ',' + config.getAdId() + ')')
        }
    }

    /**
     * Removes null entries, finished ads and ads with no activity, plus any ad whose fallback
     * activity is this activity or of the same class, so another instance of that class also loses
     * its ads. A null activity does nothing.
     */
    fun release(activity: Activity?) {
        if (DEBUG) {
            Log.i(TAG, "release (" + adMap?.size + ',' + (activity?.javaClass?.simpleName ?: "") + ')')
        }
        activity ?: return
        val map = adMap
        if (map == null || map.isEmpty()) {
            return
        }
        try {
            val iter = map.entries.iterator()
            while (iter.hasNext()) {
                val baseRewardAd = iter.next().value
                if (baseRewardAd == null) {
                    iter.remove()
                } else if (baseRewardAd.isFinished || baseRewardAd.activity == null) {
                    iter.remove()
                    // Each entry is removed through the iterator before finish is called, so the
                    // map is never changed while the loop runs.
                    baseRewardAd.finish()
                } else {
                    val adActivity = baseRewardAd.fallbackActivity
                    if (adActivity != null && (adActivity == activity || adActivity.javaClass == activity.javaClass)) {
                        iter.remove()
                        baseRewardAd.finish()
                    }
                }
            }
            if (DEBUG) {
                Log.i(TAG, "release end (" + adMap?.size + ')')
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Nulling the map makes the next putToMap create a fresh one; the entries are cleared without
     * calling finish on them.
     */
    fun releaseAll() {
        AdSdkImpl.releaseAll()
        val map = adMap
        adMap = null
        if (map != null && !map.isEmpty()) {
            map.clear()
        }
    }

    /**
     * Applies only the first two rules of release, keeping ads that are unfinished and still have
     * an activity; exceptions are printed and the pass stops.
     */
    private fun releaseInvalid() {
        if (DEBUG) {
            Log.i(TAG, "releaseInValid (" + adMap?.size + ')')
        }
        val map = adMap
        if (map == null || map.isEmpty()) {
            return
        }
        try {
            val iter = map.entries.iterator()
            while (iter.hasNext()) {
                val baseRewardAd = iter.next().value
                if (baseRewardAd == null) {
                    iter.remove()
                } else if (baseRewardAd.isFinished || baseRewardAd.activity == null) {
                    iter.remove()
                    baseRewardAd.finish()
                }
            }
            if (DEBUG) {
                Log.i(TAG, "releaseInValid end (" + adMap?.size + ')')
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Nothing is removed by key here: the entry goes only if releaseInvalid then finds the ad
     * finished or without an activity.
     */
    private fun removeFromMap(ad: BaseRewardAd) {
        if (DEBUG) {
            Log.i(TAG, "removeFromMap (" + ad.adConfig.getAppId() + "," + ad.adConfig.getAdId() + ")")
        }
        ad.finish()
        releaseInvalid()
    }

    /**
     * A missing config reports "0" for both ids and a null code reports 0; the location is joined
     * as "bid/biz/poi", for example "7/a/x".
     */
    private fun reportEvent(config: AdConfig?, bid: String, biz: String, poi: String, errcode: Int?) {
        val appId = config?.getAppId() ?: "0"
        val adId = config?.getAdId() ?: "0"
        EventTracker.trackRewardAdFail(
            appId, adId, errcode ?: 0,
            bid + '/' + biz + '/' + poi,
        )
    }
}
