package app.comment.input

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import reader.textcallback.LoadListener
import reader.textcallback.PhotoListListener
import com.telsavo.reader.net.bean.PhotoModel

/**
 * 选择图片。
 */
interface PhotoPicker {
    /**
     * 从相册选择图片
     */
    fun openGallery(context: Context?, listener: PhotoListListener)

    /**
     * 拍照选择图片
     */
    fun openCamera(context: Context?, fragment: Fragment?, listener: PhotoListListener)

    /**
     * data is nullable, matching an Activity result that carries no Intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Uploads the photo for an input of the given type (CommentInputView.MODE_FIRST or MODE_SECOND);
     * thumb selects the smaller compressed size.
     */
    fun uploadPhoto(photoModel: PhotoModel, type: Int, thumb: Boolean, listener: LoadListener)

    /**
     * isCamera tells apart camera photos when looking up the index.
     */
    fun getPhotoIndex(photo: PhotoModel, isCamera: Boolean): Int

}
