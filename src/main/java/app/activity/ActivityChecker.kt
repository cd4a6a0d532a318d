package app.activity

import android.app.Activity

/**
 * A fun interface, so a Kotlin lambda can be passed wherever a checker is expected.
 */
fun interface ActivityChecker {
    /**
     * @param activity `activity` object.
     * @return `true`: checker 检查通过，`false`：检查不通过
     */
    fun check(activity: Activity): Boolean
}
