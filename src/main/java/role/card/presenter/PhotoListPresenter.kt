/*
 * Opens a photo preview and fills a list view from stored tags. openPhotoPreview puts the photos
 * into the shared WeakListHolder before starting PhotoActivity. loadPhotos reads model.tags and
 * shows either the list or onEmptyData.
 */
package role.card.presenter

import android.content.Context
import android.content.Intent
import app.account.session.BaseDataHolder
import app.util4.ClickUtils
import app.util4.WeakListHolder
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity

class PhotoListPresenter(iPhotoListModel: TagListSource) : BaseDataHolder<TagListSource, RoleListView>(iPhotoListModel) {

    fun parseIntent(intent: Intent?) {

    }

    // 点击图片预览
    fun openPhotoPreview(
        context: Context?,
        photos: List<String>?,
        position: Int
    ) {
        if (ClickUtils.isFastClick()) {
            return
        }
        // A fast repeat click, an empty list, or a position at or past the end opens nothing.
        if (photos.isNullOrEmpty() || position >= photos.size) {
            return
        }
        context?.let {
            // 向全局缓存数据
            WeakListHolder.setList(photos)
            PhotoActivity.startActivity(it, position)
        }
    }

    fun loadPhotos() {
        val list = model.tags
        if (list.isEmpty()) {
            val view = view
            view?.onEmptyData()
            return
        }
        val view = view
        view?.showRoleList(list)
    }
}
