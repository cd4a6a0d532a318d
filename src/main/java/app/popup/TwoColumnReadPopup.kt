/*
 * Two-column read-mode grid: each page is one row of two books, the first preselected unless
 * popType is 6, with item_book_stay_4 items and a margin of 50 scaled.
 */
package app.popup

import android.app.Activity
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows

/**
 * 2列阅读模式
 */
class TwoColumnReadPopup(activity: Activity, windows: OperationWindows?) : BookListPopup(activity, windows) {
    override val itemLayout: Int
        get() = R.layout.item_book_stay_4

    override val columns: Int
        get() = 2

    override val isReadMode: Boolean
        get() = true

    override val margin: Int
        get() = DisplayUtils.scaleIntByAppDensity(50)

    override val pageSize: Int
        get() = columns
}
