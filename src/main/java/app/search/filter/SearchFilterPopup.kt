/*
 * Shows a full-screen popup of search filter groups whose options the user selects. showFilters
 * marks options from the caller's previous choices, binds the list to SearchFilterAdapter and
 * wires the reset and confirm buttons. Confirm collects the selected options into a
 * paramName-to-paramValue map, passes it to the listener and closes the popup. Selection lives on
 * the option objects, so the caller's list is changed in place, and the listener must be set
 * before the buttons are tapped or results are dropped.
 */
package app.search.filter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.BottomSheetHolder
import app.util4.ColorDrawableUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchInitFiltrateType
import com.telsavo.reader.ui.search.adapter.BottomSpacingDecoration
import com.telsavo.reader.ui.search.adapter.SearchFilterAdapter

class SearchFilterPopup(
    val context: Context
) : PopupWindow(context), BottomSheetHolder.DismissListener {
    /**
     * BottomSheetHolder inflates the sheet with this popup as its dismiss listener, so closing the
     * sheet calls onDismiss2, which closes the popup too.
     */
    private val popupView: View = BottomSheetHolder().let {
        it.setListener(this)
        it.inflateSheet(context, R.layout.layout_search_filter_popup)
    }

    private val topView: View = popupView.findViewById(R.id.top_view)
    private val resetTv: TextView = popupView.findViewById(R.id.tv_mark_reset)
    private val confirmTv: TextView = popupView.findViewById(R.id.tv_mark_confirm)
    private val recyclerView: RecyclerView = popupView.findViewById(R.id.rv_content)
    /**
     * One map is reused across clicks: each reset or confirm clears it, and the listener receives
     * this same instance rather than a copy.
     */
    private val filterData = HashMap<String, String>()

    private var onFilterSelectListener: OnFilterSelectListener? = null
    private var filterAdapter: SearchFilterAdapter? = null

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(ColorDrawableUtils.getColor6(R.color.transparent_bg_color)))
        isOutsideTouchable = true
        isFocusable = true
        setContentView(popupView)

        // Tapping top_view closes the popup without reporting anything to the listener.
        topView.setOnClickListener { dismiss() }
    }

    override fun onDismiss2() {
        dismiss()
    }

    fun showFilters(filterList: List<SearchInitFiltrateType>?, choseMap: HashMap<String, String>) {
        // A null list does nothing, leaving any earlier adapter and button handlers in place.
        if (filterList == null) return

        applySelection(filterList, choseMap)

        filterAdapter = SearchFilterAdapter(filterList)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = filterAdapter
        val spacing = context.resources.getDimensionPixelSize(R.dimen.dp_46)
        recyclerView.addItemDecoration(BottomSpacingDecoration(spacing))

        resetTv.setOnClickListener {
            // Reset clears every selection and reports an empty map immediately but keeps the
            // popup open.
            recyclerView.scrollToPosition(0)
            filterData.clear()
            onFilterSelectListener?.onFilterSelected(filterData)
            for (filterType in filterList) {
                if (filterType == null) return@setOnClickListener
                filterType.filtrateOptionList.forEach {
                    it.isSelected = false
                }
            }
            filterAdapter?.refresh()
        }

        confirmTv.setOnClickListener {
            filterData.clear()
            // Keys are group paramNames, so if two options in one group are selected the later one
            // wins, e.g. sort=hot then sort=new leaves sort=new.
            for (filterType in filterList) {
                if (filterType == null) return@setOnClickListener
                filterType.filtrateOptionList.forEach { filterOption ->
                    if (filterOption.isSelected) {
                        val paramName = filterType.paramName
                        val paramValue = filterOption.paramValue
                        filterData[paramName] = paramValue
                    }
                }
            }
            onFilterSelectListener?.onFilterSelected(filterData)
            dismiss()
        }
    }

    fun applySelection(filterList: List<SearchInitFiltrateType>?, choseMap: HashMap<String, String>) {
        if (filterList != null) {
            for (filterType in filterList) {
                if (filterType == null) continue
                val options = filterType.filtrateOptionList
                if (options == null) continue
                for (option in options) {
                    // An option is selected only when its group's stored value equals its
                    // paramValue, e.g. {sort=hot} selects the "hot" option in the sort group and
                    // clears all others there.
                    option.isSelected = (choseMap[filterType.paramName] == option.paramValue)
                }
            }
        }
    }

    fun setOnFilterSelectListener(onFilterSelectListener: OnFilterSelectListener) {
        this.onFilterSelectListener = onFilterSelectListener
    }

    interface OnFilterSelectListener {
        fun onFilterSelected(filterData: HashMap<String, String>)
    }
}
