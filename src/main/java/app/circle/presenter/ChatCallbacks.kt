/*
 * Declares what a chat screen supplies to its presenter: a context, a login-required check, and
 * message outputs for warnings, errors and follow, like, comment and report results.
 */
package app.circle.presenter

import android.content.Context

interface ChatCallbacks {
    fun getContext(): Context

    fun showWarning(message: String?)

    fun showErrorToast(message: String?)

    fun isLoginRequired(): Boolean

    fun showFollowResult(message: String?, success: Boolean)

    fun showLikeResult(message: String?, success: Boolean)

    fun showCommentResult(message: String?, success: Boolean)

    fun showReportResult(message: String?, success: Boolean)
}
