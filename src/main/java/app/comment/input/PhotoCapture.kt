/*
 * Lets the user pick images from the device album or take a new one with the camera, then
 * compresses and uploads the chosen images while tracking each one's upload state. The album and
 * camera entry points both find the hosting activity and accept only BaseActivity or
 * BaseReadActivity hosts. They then request permissions, and the permission callbacks lead on to
 * the photo loader or to the capture intent. A camera capture stores its target file and listener
 * in fields that onActivityResult reads later, so the capture and its result must go through the
 * same instance. Uploads are keyed by the path of the cached compressed file, so repeated calls
 * for the same image and size variant share one entry in uploadTasks and reuse a finished URL.
 */
package app.comment.input

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.util.unicode.Logger
import app.util.callback.Worker2
import app.net.api.ProgressCallback
import app.net.api.ReaderApi
import reader.textcallback.LoadListener
import reader.textcallback.PhotoListListener
import comment.input.model.LabelItem
import app.util4.ActivityNavigator
import app.util4.BitmapUtils
import app.util4.ClickUtils
import app.util4.FileUtils
import app.util4.PermissionUtils
import app.util4.PhotoLoader
import app.util4.SafeHandler
import app.util4.ThreadPoolManager
import com.telsavo.reader.net.bean.AlbumModel
import com.telsavo.reader.net.bean.PhotoModel
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.base.BaseReadActivity
import com.telsavo.reader.ui.comment.input.CommentInputView
import com.telsavo.reader.ui.friendscircle.activity.PhotoSelectorActivity
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Picks photos from the camera or the album and uploads them, keeping the upload state per image.
 */
class PhotoCapture : PhotoPicker {

    /**
     * File the camera is asked to write into. It is set only after the capture intent is launched
     * and is cleared whenever a new album or camera flow starts, so onActivityResult acts on the
     * latest capture only.
     */
    private var captureFileRef: File? = null
    /**
     * First album returned by the loader; startCameraCapture uses its directory for new photos
     * instead of the default camera directory.
     */
    private var recentAlbum: AlbumModel? = null
    /**
     * Listener for the pending camera capture. It is nulled at the start of each camera flow, so a
     * result arriving without a fresh capture is ignored.
     */
    private var pickCallback: PhotoListListener? = null
    /**
     * Created on the first album open and reused afterwards.
     */
    private var albumPicker: PhotoLoader? = null
    /**
     * Set when the camera permission is requested and read by saveToGallery and by the rotation
     * step; it yields null once the activity has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Size argument given to BitmapUtils for full uploads; thumbImageSize serves thumbnail uploads
     * and also names the thumbnail cache-file suffix in resolveUploadPath.
     */
    private val rawImageSize = 2500
    private val thumbImageSize = 2800

    // Upload state per resolved image path; index: 0 started, 1 uploading, 2 failed, 3 done
    private val uploadTasks: MutableMap<String, LabelItem> = LinkedHashMap()
    private val jpgSuffix = ".jpg"
    private val timeStampFormat = "'IMG'_yyyyMMdd_HHmmss"
    private val fileProviderAuthority = "com.telsavo.reader.fileprovider"
    private val fileScheme = "file://"
    /**
     * onActivityResult handles only results carrying this code.
     */
    private val captureRequestCode = 228

    private fun saveToGallery(file: File) {
        var appContext: Context? = null
        activityRef?.get()?.let { appContext = it.applicationContext }
        appContext?.also { ctx ->
            ThreadPoolManager.executeParallel {
                try {
                    MediaStore.Images.Media.insertImage(ctx.contentResolver, file.absolutePath, file.name, null)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                SafeHandler.runOnMainThread {
                    try {
                        ctx.sendBroadcast(
                            Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.parse(fileScheme + file.absolutePath)
                            )
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private fun showAlbumPicker(context: Context?, listener: PhotoListListener) {
        context ?: return
        clearCaptureFile()
        val picker = albumPicker ?: PhotoLoader(context).also { albumPicker = it }
        picker.loadAllPhotos(PhotoSelectedListener(listener))
        // Runs alongside the photo load and only fetches albums while no recent album path is
        // known yet.
        listenRecentAlbum(picker)
    }

    /**
     * Rejects modes other than the two CommentInputView modes, and empty paths. A finished task
     * with a URL reports success without uploading, a started or uploading task reports
     * onUploading, and any other state clears the URL and uploads again. For example, a task at
     * index 2 is reset to 0 and re-uploaded, and a second call made while it is at 0 only gets
     * onUploading.
     */
    override fun uploadPhoto(photoModel: PhotoModel, type: Int, thumb: Boolean, listener: LoadListener) {
        if (type != CommentInputView.MODE_FIRST && type != CommentInputView.MODE_SECOND) {
            listener.onError()
            return
        }
        if (TextUtils.isEmpty(photoModel.originalPath)) {
            listener.onError()
            return
        }
        // An empty key also comes back from resolveUploadPath when no cached file is found, so
        // both cases end in onError.
        val key = resolveUploadPath(photoModel.originalPath, thumb) ?: ""
        if (TextUtils.isEmpty(key)) {
            listener.onError()
            return
        }
        var task = uploadTasks[key]
        if (task != null) {
            val url = task.url
            if (task.index == 3 && !TextUtils.isEmpty(url)) {
                listener.onSuccess(url!!)
                return
            }
            if (task.index == 1) {
                listener.onUploading()
                return
            }
            if (task.index == 0) {
                listener.onUploading()
                return
            }
            task.url = null
        } else {
            task = LabelItem()
            uploadTasks[key] = task
        }
        // Marked as started before the background work begins, so a repeat call in the meantime
        // returns onUploading instead of launching a second upload.
        task.index = 0
        startUpload(photoModel, task, type, key, thumb, listener)
    }

    /**
     * Picks the size by variant; startUpload treats a null file as an error.
     */
    private fun compressPhoto(model: PhotoModel, thumb: Boolean): File? {
        val size = if (thumb) thumbImageSize else rawImageSize
        return BitmapUtils.getCompressedFile(model.originalPath, size, thumb)
    }

    private fun startUpload(
        model: PhotoModel,
        task: LabelItem,
        size: Int,
        key: String,
        thumb: Boolean,
        listener: LoadListener
    ) {
        // Compression runs on a pool thread; the network call and every task update then happen on
        // the main thread.
        ThreadPoolManager.executeParallel {
            val file = compressPhoto(model, thumb)
            SafeHandler.runOnMainThread {
                // Uploads only when the compressed file sits at the same path used as the map key,
                // keeping the entry tied to the uploaded file; otherwise the task is marked
                // failed. The mode passed to uploadPhoto arrives here as size and is forwarded to
                // the API unchanged.
                if (file != null && key == file.absolutePath) {
                    ReaderApi.uploadThreadImage(file, size, object : ProgressCallback<ZHResponse<String>>() {
                        override fun onError(e: Throwable?) {
                            task.index = 2
                            task.url = null
                            listener.onUploadFailed()
                        }

                        // Any progress report moves the task to uploading.
                        override fun onProgress(progress: Long, total: Long) {
                            task.index = 1
                        }

                        override fun onSuccess(response: ZHResponse<String>?) {
                            // Counts as success only when isSuccess accepts the response and the
                            // result string is non-empty. Every other outcome marks the task
                            // failed with no URL, so the next uploadPhoto call retries.
                            if (response != null && isSuccess(response)) {
                                val result = response.result
                                if (!TextUtils.isEmpty(result)) {
                                    task.index = 3
                                    task.url = result
                                    listener.onSuccess(result!!)
                                    return
                                }
                            }
                            task.index = 2
                            task.url = null
                            listener.onUploadFailed()
                        }
                    })
                } else {
                    task.index = 2
                    listener.onError()
                }
            }
        }
    }

    /**
     * Stores the first album only when the loaded list holds more than one album; a null or
     * single-entry list leaves recentAlbum unchanged.
     */
    private fun listenRecentAlbum(picker: PhotoLoader) {
        if (TextUtils.isEmpty(recentAlbum?.recent)) {
            picker.loadAlbums(object : PhotoSelectorActivity.AlbumLoadCallback {
                override fun onAlbumsLoaded(list: MutableList<AlbumModel>?) {
                    list?.takeIf { it.size > 1 }?.let {
                        recentAlbum = it[0]
                    }
                }
            })
        }
    }

    /**
     * GIF sources are keyed by their original path, so "x/a.gif" maps to "x/a.gif". Other sources
     * use BitmapUtils' cached file, with the suffix "2800" for the thumbnail variant. Returns null
     * for an empty path and "" when no cached file is given.
     */
    private fun resolveUploadPath(originalPath: String, thumb: Boolean): String? {
        if (TextUtils.isEmpty(originalPath)) return null
        val ext = BitmapUtils.getExtension(originalPath)
        if (ext != null && ext.endsWith("gif")) return originalPath
        val file = if (thumb) {
            BitmapUtils.getCachedFileWithSuffix(originalPath, thumbImageSize.toString())
        } else {
            BitmapUtils.getCachedFile(originalPath)
        }
        return file?.absolutePath ?: ""
    }

    /**
     * A null context gives onError; a missing or invalid activity, or any other host type, gives
     * onFinish. Only the two base activity types go on to the permission request.
     */
    override fun openGallery(context: Context?, listener: PhotoListListener) {
        if (context == null) {
            listener.onError()
            return
        }
        val activity = ActivityNavigator.findActivity(context)
        if (activity == null) {
            listener.onFinish()
            return
        }
        if (!ClickUtils.isActivityValid(activity)) {
            listener.onFinish()
            return
        }
        if (activity is BaseActivity || activity is BaseReadActivity) {
            checkAlbumPermission(activity, listener)
        } else {
            listener.onFinish()
        }
    }

    /**
     * Drops any pending camera listener and capture file first, so an earlier unfinished capture
     * cannot deliver its result to this caller.
     */
    override fun openCamera(context: Context?, fragment: Fragment?, listener: PhotoListListener) {
        pickCallback = null
        clearCaptureFile()
        context ?: run { listener.onError(); return }
        val activity = ActivityNavigator.findActivity(context) ?: run { listener.onFinish(); return }
        if (!ClickUtils.isActivityValid(activity)) {
            listener.onFinish()
            return
        }
        if (activity is BaseActivity || activity is BaseReadActivity) {
            checkCameraPermission(activity, fragment, listener)
        } else {
            listener.onFinish()
        }
    }

    /**
     * Needs the matching code, RESULT_OK, a pending listener and a capture file. The data intent
     * is not read because the camera wrote to the EXTRA_OUTPUT file. The image is rotated when
     * BitmapUtils reports a non-zero degree and the activity is still alive, then added to the
     * gallery and delivered as a single PhotoModel. Any exception goes to onError.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        if (requestCode != captureRequestCode || resultCode != Activity.RESULT_OK) return
        val callback = pickCallback ?: return
        captureFileRef?.let { file ->
            try {
                val activity = activityRef?.get()
                if (BitmapUtils.readPictureDegree(file.absolutePath) != 0 && activity != null) {
                    BitmapUtils.rotatePictureFile(activity, file.absolutePath)
                }
                saveToGallery(file)
                val model = PhotoModel(Uri.fromFile(file).path, false, 0, "")
                callback.onPhotosLoaded(listOf(model))
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.onError()
            }
        }
    }

    /**
     * Returns -1 when the path cannot be resolved or no upload was ever started for that variant;
     * otherwise it returns the stored state index.
     */
    override fun getPhotoIndex(photoModel: PhotoModel, thumb: Boolean): Int {
        val key = resolveUploadPath(photoModel.originalPath, thumb) ?: return -1
        val task = uploadTasks[key] ?: return -1
        return task.index
    }

    private fun startCameraCapture(activity: Activity, fragment: Fragment?, listener: PhotoListListener) {
        pickCallback = null
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val album = recentAlbum
        clearCaptureFile()
        // Uses the recent album's directory when it has a path and is not the selector's special
        // recent album; otherwise the camera image directory.
        val target: File = if (album != null && !TextUtils.isEmpty(album.recent) &&
            (album.name ?: "") != PhotoSelectorActivity.recentAlbumName
        ) {
            File(BitmapUtils.getDirectory(album.recent), buildFileName())
        } else {
            File(FileUtils.getCameraImageDir(), buildFileName())
        }
        var captureUri: Uri = Uri.fromFile(target)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captureUri = FileProvider.getUriForFile(activity, fileProviderAuthority, target)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
        if (fragment != null) {
            fragment.startActivityForResult(intent, captureRequestCode)
        } else {
            activity.startActivityForResult(intent, captureRequestCode)
        }
        // Stored only after the launch call. If launching throws, checkCameraPermission reports
        // onError and both fields stay null from the clearing above.
        captureFileRef = target
        pickCallback = listener
    }

    /**
     * Produces "IMG_" plus the date and time to the second, then ".jpg"; if formatting throws, it
     * falls back to the epoch milliseconds.
     */
    private fun buildFileName(): String {
        val now = System.currentTimeMillis()
        val date = Date(now)
        return try {
            val fmt = SimpleDateFormat(timeStampFormat, Locale.CHINA)
            fmt.format(date) + jpgSuffix
        } catch (e: Throwable) {
            e.printStackTrace()
            now.toString() + jpgSuffix
        }
    }

    private fun isSdCardMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Keeps the activity weakly before the request so onActivityResult can later rotate the image.
     * The abort callback starts the capture and reports any exception through onError; reset leads
     * to onEmpty and release to onRetry.
     */
    private fun checkCameraPermission(activity: Activity, fragment: Fragment?, listener: PhotoListListener) {
        activityRef = WeakReference(activity)
        PermissionUtils.requestCameraPermission(
            activity,
            object : Worker2() {
                override fun abort() {
                    try {
                        startCameraCapture(activity, fragment, listener)
                    } catch (e: Exception) {
                        Logger.logError("e = " + e.message)
                        listener.onError()
                    }
                }

                override fun reset() {
                    super.reset()
                    listener.onEmpty()
                }

                override fun release() {
                    super.release()
                    listener.onRetry()
                }
            })
    }

    /**
     * Asks for camera and storage together, and shows the album only while external storage is
     * mounted, otherwise calling onCancel. The picker receives the application context rather than
     * the activity.
     */
    private fun checkAlbumPermission(activity: Activity, listener: PhotoListListener) {
        val appContext = activity.applicationContext
        PermissionUtils.requestCameraAndStoragePermission(
            activity,
            object : Worker2() {
                override fun abort() {
                    if (isSdCardMounted()) {
                        showAlbumPicker(appContext, listener)
                    } else {
                        listener.onCancel()
                    }
                }

                override fun reset() {
                    super.reset()
                    listener.onEmpty()
                }

                override fun release() {
                    super.release()
                    listener.onRetry()
                }
            })
    }

    private fun clearCaptureFile() {
        captureFileRef = null
    }

    /**
     * Forwards a non-empty list to the listener; a null or empty result calls onStart instead.
     */
    private class PhotoSelectedListener(private val listener: PhotoListListener) : PhotoSelectorActivity.PhotoLoadCallback {
        override fun onPhotosLoaded(list: List<PhotoModel>?) {
            if (!list.isNullOrEmpty()) {
                listener.onPhotosLoaded(list)
            } else {
                listener.onStart()
            }
        }
    }
}
