/*
 * Callback contract for user messages, loading state and titled dialogs.
 */
package app.circle.feed

interface CircleActionListener {
    fun showMessage(msg: String)

    fun setLoading(isRefresh: Boolean)

    fun showDialog(title: String, content: String)
}
