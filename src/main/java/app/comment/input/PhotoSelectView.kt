/*
 * View contract for the photo picker: shows, removes and clears photos, reports whether the upload
 * limit is reached, and holds PhotoPickItem state that callers read, set or report as changed,
 * whole or for one position. Loading states come from StateView.
 */
package app.comment.input

import comment.input.model.PhotoPickItem
import com.telsavo.reader.net.bean.PhotoModel

/**
 * 图片选择视图类。
 *
 */
interface PhotoSelectView : StateView {

    fun getPhotoState(): PhotoPickItem?

    /**
     * 是否已经到达可上传的图片上限。
     */
    val isPhotoLimitReached: Boolean

    /**
     * 设置发布按钮是否可用。
     */
    fun setUploadEnabled(enable: Boolean)

    /**
     * 设置是否可见。
     */
    fun setPhotoVisible(visible: Boolean)

    /**
     * 清除所有照片。
     */
    fun clearPhotos()

    /**
     * 是否全选
     */
    fun setSelectAll(selectAll: Boolean)

    fun setPhotoState(item: PhotoPickItem)

    fun onStateChanged(item: PhotoPickItem)

    /**
     * 展示多张图片。
     *
     * @param images 要显示的图片列表。
     */
    fun showPhotos(images: List<PhotoModel>)

    /**
     * 移除照片。
     */
    fun removePhoto(photo: PhotoModel)

    /**
     * 显示或隐藏图片提示。
     */
    fun setPhotoTip(visible: Boolean, photoSize: String)

    fun updateStateAt(item: PhotoPickItem, position: Int)

    fun isSelecting(): Boolean

    fun getArrowSel(): Boolean
}
