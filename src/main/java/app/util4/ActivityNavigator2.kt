/*
 * Starts an activity from the best available context, preferring a live Activity and falling back
 * to the application context with a new task.
 */
package app.util4

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.telsavo.reader.system.TelsaVoApp

object ActivityNavigator2 {
    @SuppressLint("RestrictedApi")
    fun startActivity(context: Context?, intent: Intent?) {
        var resolvedContext = context
        // The direct launch runs only when context is an Activity that ClickUtils reports alive
        // and intent is non-null; any other case goes to the fallback.
        if (resolvedContext == null || resolvedContext !is Activity || !ClickUtils.isActivityAlive(
                resolvedContext
            ) || intent == null
        ) {
            resolvedContext = ClickUtils.getContext(context)
            if (resolvedContext is Activity && intent != null) {
                resolvedContext.startActivity(intent)
                return
            }
            val application = TelsaVoApp.mApp
            if (intent == null) {
                return
            }
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the
            // flag is added only for the application fallback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
            return
        }
        resolvedContext.startActivity(intent)
    }
}
