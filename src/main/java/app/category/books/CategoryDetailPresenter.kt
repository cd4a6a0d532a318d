/*
 * Drives a category detail screen by holding the current gender, category, sort, filter and mark
 * selection, requesting filter config and related tags through the model, and pushing results to a
 * CategoryFilterView. readArguments seeds state from a Bundle, updateSortOptions aligns sortIndex
 * with cateFineId, and resetSelection derives cateFineId and fetchType back from sortIndex. Mark
 * and filter changes ask the view to refreshBooks, and postFilterEvent broadcasts the state over
 * EventBus. Responses return through two nested callbacks that hold the presenter weakly.
 */
package app.category.books

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.account.session.BaseDataHolder
import app.event.ParamsChangeEvent
import app.model2.StringListCallback
import app.net.api.SimpleResponseCallback
import com.telsavo.reader.net.bean.FilterConfigBean
import com.telsavo.reader.net.bean.FiltrateType
import com.telsavo.reader.net.bean.MarkCate
import com.telsavo.reader.net.bean.RelatedTagBean
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.bean.TopMark
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.store.detail.CategoryContentFragment
import com.telsavo.reader.ui.store.detail.CategoryMarkAdapter
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class CategoryDetailPresenter(categoryDetailModel: CategoryDetailModel) :
    BaseDataHolder<CategoryDetailModel, CategoryFilterView>(categoryDetailModel) {
    var topMarkList: List<TopMark> = ArrayList<TopMark>()
    private var requested = false
    var pageIndex: Int = 0
    var sortIndex: Int = 0
    var markCateList: List<MarkCate> =
        ArrayList<MarkCate>()
    var gender = "0"
    var cateFineId = "0"
    /**
     * Fixed id always sent by loadFilterConfig, independent of cateFineId.
     */
    private val defaultFilterId = "0"
    /**
     * Tag request mode: "1" while cateFineId is "0", otherwise "2" (see readArguments and
     * resetSelection).
     */
    var fetchType = "1"
    var totalWord = "0"
    var serialStatus = "9"
    var order = "_score"
    private var selectedMarks: MutableList<String> = ArrayList<String>()
    /**
     * paramValue of each sort option in list order, so a sortIndex maps back to its cateFineId.
     */
    private var sortParamValues: MutableList<String> = ArrayList<String>()
    var filterMap: HashMap<String, String> = HashMap<String, String>()
        private set
    var filterNameMap: HashMap<String, String> = HashMap<String, String>()
        private set
    /**
     * Comma-joined form of selectedMarks, sent in ParamsChangeEvent; empty when nothing is
     * selected.
     */
    private var selectedMarkNames = ""

    /**
     * Null adapters are ignored. On each selection the view's mark highlighting is cleared, the
     * new list is stored and books reload; unlike updateSelectedMarks, this path reloads even when
     * the list is unchanged.
     */
    fun bindMarkAdapter(adapter: CategoryMarkAdapter?) {
        if (adapter != null) {
            adapter.setSelectedListener(object : StringListCallback {
                override fun onStringsReady(selectedList: List<String>) {
                    this@CategoryDetailPresenter.getView()?.clearMarkSelection()
                    this@CategoryDetailPresenter.applySelectedMarks(selectedList)
                }
            })
        }
    }

    /**
     * Rebuilds sortParamValues and looks up cateFineId in them. Example: values ["a","b","c"] with
     * cateFineId "c" give sortIndex 2; an absent cateFineId resets sortIndex to 0 and cateFineId
     * to "0".
     */
    fun updateSortOptions(list: List<SortOption>) {
        sortParamValues.clear()
        for (option in list) {
            sortParamValues.add(option.paramValue)
        }
        if (sortParamValues.indexOf(cateFineId) == -1) {
            sortIndex = 0
            cateFineId = "0"
        } else {
            sortIndex = sortParamValues.indexOf(cateFineId)
        }
    }

    fun readArguments(bundle: Bundle?) {
        if (bundle != null) {
            // The companion counter is shared by every presenter instance, so reading arguments
            // resets it for all of them.
            sharedPageIndex = 0
            totalWord = bundle.getString("totalWord", "0")
            serialStatus = bundle.getString("serialStatus", "9")
            order = bundle.getString("order", "_score")
            gender = bundle.getString("gender", "0")
            cateFineId = bundle.getString("cateFineId", "0")
            // Seed filterMap with the three incoming values so a ParamsChangeEvent carries them
            // even before applyFilters runs.
            filterMap["totalWord"] = totalWord
            filterMap["serialStatus"] = serialStatus
            filterMap["order"] = order
            fetchType = if ("0" == cateFineId) "1" else "2"
        }
    }

    /**
     * One CategoryContentFragment per option, each given its list position, so fragment i matches
     * sortParamValues[i] when both come from the same list.
     */
    fun createSortFragments(list: List<SortOption>): List<Fragment> {
        val fragments: MutableList<Fragment> =
            ArrayList<Fragment>()
        var position = 0
        for (option in list) {
            fragments.add(
                CategoryContentFragment.newInstance(
                    cateFineId,
                    option.paramValue,
                    option.name,
                    gender,
                    totalWord,
                    serialStatus,
                    order,
                    position
                )
            )
            position++
        }
        return fragments
    }

    // Returns true only on the first call.
    fun claimFirstLoad(): Boolean {
        if (requested) {
            return false
        }
        requested = true
        return true
    }

    /**
     * Shows loading, then starts two independent requests whose responses may arrive in either
     * order; each updates a separate part of the view.
     */
    fun refresh() {
        getView()?.showLoading()
        loadFilterConfig()
        loadRelatedTags()
    }

    /**
     * The filter configuration is requested with defaultFilterId, so it does not follow changes to
     * cateFineId.
     */
    fun loadFilterConfig() {
        getModel().fetchFilterConfig(
            gender,
            defaultFilterId,
            FilterConfigCallback(this)
        )
    }

    fun loadRelatedTags() {
        getModel().fetchRelatedTags(
            gender,
            fetchType,
            cateFineId,
            RelatedTagCallback(this)
        )
    }

    /**
     * Marks each TopMark selected exactly when its markName is in selectedMarks. Example: selected
     * ["A"] over marks A and B sets A true and B false.
     */
    fun syncMarkSelection() {
        if (markCateList.isEmpty()) {
            return
        }
        for (markCate in markCateList) {
            if (markCate.markList.isEmpty()) {
                continue
            }
            for (topMark in markCate.markList) {
                topMark.isSelected = selectedMarks.contains(topMark.markName)
            }
        }
    }

    fun updateSelectedMarks(selectedList: List<String>): Boolean {
        // Compares contents in order, so the same names in another order count as a change; only a
        // change clears highlighting, reloads books and returns true.
        if (selectedList.toList() == selectedMarks.toList()) {
            return false
        }
        selectedMarks = selectedList.toMutableList()
        selectedMarkNames = if (selectedList.isEmpty()) "" else selectedMarks.joinToString(",")
        getView()?.clearMarkSelection()
        getView()?.refreshBooks()
        return true
    }

    /**
     * Stores the caller's map instances themselves, not copies, so later edits by the caller show
     * up here and in postFilterEvent.
     */
    fun applyFilters(
        filterMap: HashMap<String, String>,
        filterNameMap: HashMap<String, String>
    ) {
        this.filterMap = filterMap
        this.filterNameMap = filterNameMap
        getView()?.refreshBooks()
    }

    /**
     * Broadcasts the current category, filter maps and mark names on the default EventBus; the
     * maps are the live instances held here.
     */
    fun postFilterEvent() {
        EventBus.getDefault().post(
            ParamsChangeEvent(
                cateFineId,
                filterMap,
                filterNameMap,
                selectedMarkNames
            )
        )
    }

    /**
     * Clears mark choices and re-derives cateFineId from sortIndex, which must be a valid index as
     * updateSortOptions leaves it; with no sort options cateFineId is kept. fetchType is
     * recomputed afterwards.
     */
    fun resetSelection() {
        selectedMarkNames = ""
        selectedMarks.clear()
        if (!sortParamValues.isEmpty()) {
            cateFineId = sortParamValues.get(sortIndex)
        }
        fetchType = if ("0" == cateFineId) "1" else "2"
    }

    fun applySelectedMarks(selectedList: List<String>) {
        selectedMarks = selectedList.toMutableList()
        selectedMarkNames = selectedList.joinToString(",")
        getView()?.refreshBooks()
    }

    /**
     * A null response or any exception shows the empty state. Success is displayed only with a
     * category list, sort options and at least two filtrate types, since the first two fill the
     * two filtrate rows; a failure shows its message if present.
     */
    fun handleFilterConfig(response: ZHResponse<FilterConfigBean>?) {
        try {
            if (response == null) {
                getView()?.showEmpty()
                return
            }
            if (NetResultUtils.isOkForResult(response)) {
                val data = response.result
                if (data != null && data.categoryList != null && !data.categoryList!!.list.isEmpty() && !data.sortOptionList.isEmpty() && !data.filtrateTypeList.isEmpty() && data.filtrateTypeList.size > 1) {
                    getView()
                        ?.showCategories(data.categoryList!!.list)
                    getView()?.showSortOptions(data.sortOptionList)
                    getView()?.showFirstFiltrateOptions(data.filtrateTypeList.get(0).filtrateOptionList)
                    getView()
                        ?.showSecondFiltrateOptions(data.filtrateTypeList.get(1).filtrateOptionList)
                } else {
                    getView()
                        ?.showEmpty()
                }
            } else {
                if (response.message != null) {
                    getView()
                        ?.showMessage(response.message)
                }
            }
        } catch (e: Exception) {
            getView()
                ?.showEmpty()
            e.printStackTrace()
        }
    }

    /**
     * Like handleFilterConfig, but a result missing either the top marks or the mark categories
     * shows the empty-marks state instead of the full empty state.
     */
    fun handleRelatedTags(response: ZHResponse<RelatedTagBean>?) {
        try {
            if (response == null) {
                getView()?.showEmpty()
                return
            }
            if (NetResultUtils.isOkForResult(response)) {
                val bean = response.result
                if (bean == null) {
                    getView()?.showEmpty()
                } else if (!bean.topMarkList.isEmpty() && !bean.markCateList.isEmpty()) {
                    getView()?.showTopMarks(bean.topMarkList)
                    getView()?.showMarkCategories(bean.markCateList)
                } else {
                    getView()?.showEmptyMarks()
                }
            } else {
                if (response.message != null) {
                    getView()
                        ?.showMessage(response.message)
                }
            }
        } catch (e: Exception) {
            getView()
                ?.showEmpty()
            e.printStackTrace()
        }
    }

    /**
     * Holds the presenter weakly so a pending request does not keep it alive; if it has been
     * collected the response is dropped. Errors show the empty state.
     */
    class FilterConfigCallback(categoryDetailPresenter: CategoryDetailPresenter) :
        SimpleResponseCallback<ZHResponse<FilterConfigBean>>() {
        private val presenterRef: WeakReference<CategoryDetailPresenter>

        init {
            presenterRef = WeakReference<CategoryDetailPresenter>(categoryDetailPresenter)
        }

        override fun onSuccess(response: ZHResponse<FilterConfigBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.handleFilterConfig(response)
        }

        override fun onError(response: ZHResponse<FilterConfigBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.getView()?.showEmpty()
        }
    }

    class RelatedTagCallback(categoryDetailPresenter: CategoryDetailPresenter) :
        SimpleResponseCallback<ZHResponse<RelatedTagBean>>() {
        private val presenterRef: WeakReference<CategoryDetailPresenter>

        init {
            presenterRef = WeakReference<CategoryDetailPresenter>(categoryDetailPresenter)
        }

        override fun onSuccess(response: ZHResponse<RelatedTagBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.handleRelatedTags(response)
        }

        override fun onError(response: ZHResponse<RelatedTagBean>?, code: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.getView()?.showEmpty()
        }
    }

    companion object {
        /**
         * Number of marks currently selected across the mark adapters (at most 3).
         */
        var sharedPageIndex = 0
    }
}
