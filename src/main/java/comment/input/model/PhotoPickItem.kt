/*
 * Selectable photo entry pairing a PhotoModel with its index; selection starts off.
 */
package comment.input.model

import com.telsavo.reader.net.bean.PhotoModel

class PhotoPickItem(photoModelPrams: PhotoModel, index: Int) {

    val index: Int

    var selected: Boolean = false

    val photo: PhotoModel

    init {
        photo = photoModelPrams
        this.index = index
    }
}
