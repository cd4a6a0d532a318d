/*
 * Callback receiving a single address string, which may be null.
 */
package app.comment.input

/**
 * 地址回调。
 */
interface UrlListener {
    fun onUrl(url: String?)
}
