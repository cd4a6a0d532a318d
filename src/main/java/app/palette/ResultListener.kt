/*
 * Callback that receives a single, possibly null, result.
 */
package app.palette

interface ResultListener<T> {
    fun onResult(result: T?)
}
