/*
 * Four-column read-mode grid using item_book_stay_4, with a side margin of 10 scaled by app
 * density. pageSize equals columns, so each page is one row of four books.
 */
package app.popup

import android.app.Activity
import app.util4.DisplayUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows

/**
 * 4列阅读模式
 */
class FourColumnReadPopup(activity: Activity, windows: OperationWindows?) : BookListPopup(activity, windows) {
    override val itemLayout: Int
        get() = R.layout.item_book_stay_4

    override val columns: Int
        get() = 4

    override val isReadMode: Boolean
        get() = true

    override val margin: Int
        get() = DisplayUtils.scaleIntByAppDensity(10)

    override val pageSize: Int
        get() = columns
}
