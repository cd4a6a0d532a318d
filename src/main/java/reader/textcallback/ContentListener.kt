/*
 * Callback receiving a text message, or notice that content has loaded.
 */
package reader.textcallback

interface ContentListener {
    fun onMessage(message: String)

    fun onLoaded()
}
