/*
 * Callback for load start, cancel, error and success, and for upload states.
 */
package reader.textcallback

interface LoadListener {
    fun onStart()

    fun onCancel()

    fun onError()

    fun onSuccess(content: String?)

    fun onUploading()

    fun onUploadFailed()
}
