/*
 * Read-mode grid with its own bsdk_window_light_2 layout: three columns and six books per page, so
 * each page fills two rows; the side margin is 37 scaled by app density.
 */
package app.popup

import android.app.Activity
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows

/**
 * 六格阅读模式
 */
class SixBookReadPopup(activity: Activity, windows: OperationWindows?) : BookListPopup(activity, windows) {
    override fun getLayoutId(): Int = R.layout.bsdk_window_light_2

    override val itemLayout: Int
        get() = R.layout.nf_item_book_regift

    override val columns: Int
        get() = 3

    override val isReadMode: Boolean
        get() = true

    override val margin: Int
        get() = DisplayUtils.scaleIntByAppDensity(37)

    override val pageSize: Int
        get() = 6
}
