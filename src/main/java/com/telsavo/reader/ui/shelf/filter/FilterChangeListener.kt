/*
 * Writes a chosen SortOption under its flag key into the owning view's maps: paramValue goes into
 * filterMap and name goes into filterNameMap. It then hands both maps to the view's
 * chooseListener. Because the maps belong to the view, the activity's onFilterChosen sees every
 * earlier selection together with the new one.
 */
package com.telsavo.reader.ui.shelf.filter

import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.store.view.FilterView

class FilterChangeListener(
    private val flag: String,
    private val view: BookShelfFilterView
) : FilterView.OnFilterItemListener {
    override fun onItemSelected(searchBean: SortOption) {
        when (flag) {
            "totalWord" -> {
                view.filterMap["totalWord"] = searchBean.paramValue
                view.filterNameMap["totalWord"] = searchBean.name
            }
            "serialStatus" -> {
                view.filterMap["serialStatus"] = searchBean.paramValue
                view.filterNameMap["serialStatus"] = searchBean.name
            }
            "order" -> {
                view.filterMap["order"] = searchBean.paramValue
                view.filterNameMap["order"] = searchBean.name
            }
        }
        // An unknown flag changes no map, but onFilterChosen still fires with the existing selections.
        view.chooseListener?.onFilterChosen(view.filterMap, view.filterNameMap)
    }
}
