/*
 * Receives one nullable string result.
 */
package app.card.callback

/**
 * 处理回调
 */
interface ResultCallback {

    fun onResult(result: String?)

}
