/*
 * Maps a numeric popup type from 1 to 6 to a specific column-layout popup, each built from the
 * same activity and window data. Any other value returns null, so callers must be ready to show
 * nothing.
 */
package app.popup.action

import android.app.Activity
import app.popup.FourColumnReadPopup
import app.popup.SixBookReadPopup
import app.popup.ThreeColumnAllPopup
import app.popup.ThreeColumnReadPopup
import app.popup.TwoColumnAllPopup
import app.popup.TwoColumnReadPopup
import app.ui.base.CustomDialog
import com.telsavo.reader.net.bean.OperationWindows

class PopupFactory {

    companion object {

        /**
         * Each branch creates a new dialog; nothing is cached between calls.
         */
        fun create(type: Int, context: Activity, windows: OperationWindows?): CustomDialog? {
            return when (type) {
                1 -> ThreeColumnAllPopup(context, windows)
                2 -> ThreeColumnReadPopup(context, windows)
                3 -> TwoColumnAllPopup(context, windows)
                4 -> TwoColumnReadPopup(context, windows)
                5 -> FourColumnReadPopup(context, windows)
                6 -> SixBookReadPopup(context, windows)
                else -> null
            }
        }
    }
}
