/*
 * Three-column read-mode grid that reuses the item_book_stay_4 layout. pageSize equals columns, so
 * each page is one row of three books, with the first preselected unless popType is 6; the margin
 * is 37 scaled.
 */
package app.popup

import android.app.Activity
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows

/**
 * 3列阅读模式
 */
class ThreeColumnReadPopup(activity: Activity, windows: OperationWindows?) : BookListPopup(activity, windows) {
    override val itemLayout: Int
        get() = R.layout.item_book_stay_4

    override val columns: Int
        get() = 3

    override val isReadMode: Boolean
        get() = true

    override val margin: Int
        get() = DisplayUtils.scaleIntByAppDensity(37)

    override val pageSize: Int
        get() = columns
}
