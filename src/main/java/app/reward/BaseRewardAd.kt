/*
 * Holds the state shared by a reward or full-screen ad: its activity references, config, type code
 * and the shown and dismissed flags. It forwards results to one RewardResultCallback. Subclasses
 * drive loading, and their step callbacks call markShown, finish and the dispatch methods, each of
 * which hands the event to the listener on the main thread.
 */
package app.reward

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.reward.callback.RewardResultCallback
import com.telsavo.adkit.model.AdConfig
import java.lang.ref.WeakReference

abstract class BaseRewardAd(
    val activityReference: WeakReference<Activity>,
    private var fallbackActivityRef: WeakReference<Activity>?,
    val adConfig: AdConfig,
    val type: Int
) {
    /**
     * Either branch yields AdSdkProvider.sdk, so adPlatform does not change the executor.
     */
    val executor = if (adConfig.adPlatform == "AGENCY_CSJ") AdSdkProvider.sdk else AdSdkProvider.sdk
    private var listener: RewardResultCallback? = null
    var shown = false
    var dismissed = false

    abstract fun release()

    fun finish() {
        dismissed = true
        release()
    }

    /**
     * True once markShown or finish has run; neither flag is reset anywhere in this class.
     */
    val isFinished: Boolean
        get() = shown || dismissed

    fun markShown() {
        shown = true
    }

    val activity: Activity?
        get() = activityReference.get()

    val fallbackActivity: Activity?
        get() = fallbackActivityRef?.get()

    fun setFallbackActivity(ref: WeakReference<Activity>?) {
        fallbackActivityRef = ref
    }

    fun setListener(l: RewardResultCallback?) {
        listener = l
    }

    fun dispatchComplete() {
        // The listener is read before posting, so the event goes to the listener set at dispatch
        // time, and it is dropped when none is set.
        val l = listener ?: return
        runOnMain {
            l.onComplete()
        }
    }

    fun dispatchFailure(code: Int) {
        val l = listener ?: return
        runOnMain {
            l.onError(code)
        }
    }

    fun dispatchReward(transId: String?) {
        val l = listener ?: return
        runOnMain {
            l.onTransId(transId)
        }
    }

    fun dispatchSkipped() {
        val l = listener ?: return
        runOnMain {
            l.onSkippedVideo()
        }
    }

    /**
     * Runs inline when already on the main looper, and also when no main looper exists; otherwise
     * it posts, so the callback runs later.
     */
    fun runOnMain(runnable: Runnable) {
        val mainLooper = Looper.getMainLooper()
        val myLooper = Looper.myLooper()
        if (myLooper != null && myLooper == mainLooper) {
            runnable.run()
            return
        }
        if (mainLooper == null) {
            runnable.run()
            return
        }
        Handler(mainLooper).post(runnable)
    }
}
