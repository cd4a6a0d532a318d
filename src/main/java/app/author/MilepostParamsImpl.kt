/*
 * PagingController with a fixed page index of 0. getPageSize returns the
 * author_face_milepost_bottom_item layout id, which MilepostPresenter reads through getLayoutId.
 */
package app.author

import app.util4.UiHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Author

class MilepostParamsImpl : PagingController {
    override fun getPageIndex(): Int {
        return 0
    }

    override fun getPageSize(): Int {
        return R.layout.author_face_milepost_bottom_item
    }

    override fun attachView(view: EncyclopediaListView): Boolean {
        if (view != null) {
            val author: Author? = view.getAuthor()
            // The view counts only when its author passes UiHelper.isGodAuthor. A missing author
            // gives false.
            if (author != null) {
                return UiHelper.isGodAuthor(author)
            }
        }
        return false
    }
}
