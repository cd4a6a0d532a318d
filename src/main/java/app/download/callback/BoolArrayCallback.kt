/*
 * Reports an outcome as a success flag plus an optional array of boolean results.
 */
package app.download.callback

interface BoolArrayCallback {
    fun onResult(success: Boolean, results: BooleanArray?)
}
