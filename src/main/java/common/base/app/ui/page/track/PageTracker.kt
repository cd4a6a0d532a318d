package common.base.app.ui.page.track

import android.app.Activity

/**
 * Keeps the name of the page in front and of the one before it (the referrer).
 */
object PageTracker {

    var currentPage: String? = null
        private set
    var referrerPage: String? = null
        private set

    fun onResume(activity: Activity) {
        val name = activity.javaClass.simpleName
        if (name != currentPage) {
            referrerPage = currentPage
            currentPage = name
        }
    }
}
