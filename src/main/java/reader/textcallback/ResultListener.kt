/*
 * Generic callback that either cancels or delivers one result of type T.
 */
package reader.textcallback

interface ResultListener<T> {
    fun onCancel()

    fun onResult(data: T)
}
