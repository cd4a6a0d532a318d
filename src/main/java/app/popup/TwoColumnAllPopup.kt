/*
 * Two-column grid outside read mode using item_book_stay_3; each page is a single row of two
 * books, and the wider side margin of 50 is scaled by app density.
 */
package app.popup

import android.app.Activity
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows

/**
 * 2列
 */
class TwoColumnAllPopup(activity: Activity, windows: OperationWindows?) : BookListPopup(activity, windows) {
    override val itemLayout: Int
        get() = R.layout.item_book_stay_3

    override val columns: Int
        get() = 2

    override val isReadMode: Boolean
        get() = false

    override val margin: Int
        get() = DisplayUtils.scaleIntByAppDensity(50)

    override val pageSize: Int
        get() = columns
}
