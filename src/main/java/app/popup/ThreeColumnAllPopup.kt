/*
 * Three-column grid outside read mode, so the action button claims with read false and no book is
 * preselected; each page is one row of three books, with a margin of 37 scaled.
 */
package app.popup

import android.app.Activity
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows

/**
 * 3列
 */
class ThreeColumnAllPopup(activity: Activity, windows: OperationWindows?) : BookListPopup(activity, windows) {
    override val itemLayout: Int
        get() = R.layout.item_book_stay_3

    override val columns: Int
        get() = 3

    override val isReadMode: Boolean
        get() = false

    override val margin: Int
        get() = DisplayUtils.scaleIntByAppDensity(37)

    override val pageSize: Int
        get() = columns
}
