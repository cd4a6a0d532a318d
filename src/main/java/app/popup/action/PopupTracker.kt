/*
 * Turns an operation window into analytics properties for click and exposure events. Both events
 * carry the pop, experiment, user-group and variable ids, a fixed page_type of "limitFree", and
 * pop_type; a null window or field is sent as an empty string. Clicks also add book_id and go
 * through EventTracker.trackClick under "popGroup", while exposures go through trackView.
 */
package app.popup.action

import analytics.events.EventTracker
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.system.TelsaVoApp
import java.util.HashMap

class PopupTracker {

    companion object {

        fun trackClick(clickName: String, windows: OperationWindows?, bookId: String?) {
            val props = HashMap<String, Any>()
            props["pop_id"] = windows?.popId ?: ""
            props["experiment_id"] = windows?.experimentId ?: ""
            props["experiment_user_group_id"] = windows?.experimentUserGroupId ?: ""
            props["variable_id"] = windows?.variableId ?: ""
            props["page_type"] = "limitFree"
            // pop_type is read at call time, so the 7 that PopupDialog assigns before its exposure
            // call appears here.
            props["pop_type"] = windows?.popType ?: ""
            props["book_id"] = bookId ?: ""
            // The click name, such as "close" or "getRead", is passed as the event name, with
            // "popGroup" as its group.
            EventTracker.trackClick(TelsaVoApp.mApp, clickName, "popGroup", "", props)
        }

        fun trackExposure(windows: OperationWindows?) {
            val props = HashMap<String, Any>()
            props["pop_id"] = windows?.popId ?: ""
            props["experiment_id"] = windows?.experimentId ?: ""
            props["experiment_user_group_id"] = windows?.experimentUserGroupId ?: ""
            props["variable_id"] = windows?.variableId ?: ""
            props["page_type"] = "limitFree"
            props["pop_type"] = windows?.popType ?: ""
            EventTracker.trackView(TelsaVoApp.mApp, "popGroup", null, props)
        }
    }
}
