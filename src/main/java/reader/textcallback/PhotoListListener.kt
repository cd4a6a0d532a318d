/*
 * Callback for a photo list load's lifecycle and its loaded PhotoModel items.
 */
package reader.textcallback

import com.telsavo.reader.net.bean.PhotoModel

interface PhotoListListener {
    fun onStart()
    fun onFinish()
    fun onEmpty()
    fun onRetry()
    fun onCancel()
    fun onError()
    fun onPhotosLoaded(photos: List<PhotoModel>)
}
