/*
 * Reports show and click events for a bookshelf icon under the name "bookShelfActivityIcon". Both
 * methods build the same parameter map and add the icon's experiment fields only when type is "1".
 */
package app.bookshelf

import analytics.events.EventTracker
import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.system.TelsaVoApp
import java.util.HashMap

class OperationIconStats {

    /**
     * Does nothing for a null icon; otherwise sends a view event whose map always holds "type".
     */
    fun reportIconShow(icon: OperationIcon?, type: String) {
        if (icon == null) return
        val map = HashMap<String, Any?>(6)
        if ("1" == type) {
            map["experiment_id"] = icon.experimentId
            map["experiment_user_group_id"] = icon.experimentUserGroupId
            map["variable_id"] = icon.variableId
        }
        map["type"] = type
        EventTracker.trackView(
            TelsaVoApp.mApp,
            "bookShelfActivityIcon",
            null,
            map
        )
    }

    /**
     * Builds the same map as reportIconShow but sends it as a click event that also carries
     * viewName.
     */
    fun reportIconClick(icon: OperationIcon?, viewName: String?, type: String) {
        if (icon == null) return
        val map = HashMap<String, Any?>(6)
        if ("1" == type) {
            map["experiment_id"] = icon.experimentId
            map["experiment_user_group_id"] = icon.experimentUserGroupId
            map["variable_id"] = icon.variableId
        }
        map["type"] = type
        EventTracker.trackClick(
            TelsaVoApp.mApp,
            viewName,
            "bookShelfActivityIcon",
            null,
            map
        )
    }
}
