package common.kit.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts an activity from any context; a failed start is logged, not thrown.
 */
object ActivityStarter {

    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
