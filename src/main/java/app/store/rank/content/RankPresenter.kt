/*
 * Drives the rank screen's tab groups. It resolves a gender from reading preferences or an
 * incoming intent, fills the shared RankBoardState with filter, board and tab-mark values from
 * that intent, and then requests sort options through RankModel. A weakly held callback returns
 * the options to onSortOptionsLoaded, which tells the RankSortView either to show them or to
 * dismiss loading. createFragments must run before selectTab because it stores the list that
 * selectTab indexes, and every RankBoardState entry is keyed by the current gender.
 */
package app.store.rank.content

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import app.home.task.ReadingPreferenceUtil
import app.util4.CategoryTracker
import app.util4.StringUtils
import com.telsavo.reader.net.bean.RankBoardInfo
import com.telsavo.reader.net.bean.RankBoardState
import com.telsavo.reader.net.bean.RankFilter
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.net.response.NetResultUtils
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.store.rank.RankBoardFragment
import java.lang.ref.WeakReference

class RankPresenter(rankBoardModel: RankModel) :
    BaseDataHolder<RankModel, RankSortView>(rankBoardModel) {

    /**
     * Integer gender code that keys every RankBoardState read and write, so it must be resolved
     * before those calls.
     */
    private var gender = 0
    var sortOptions: List<SortOption> = emptyList()

    fun handleIntent(context: Context?, intent: Intent?) {
        // 获取性别
        if (context != null) {
            gender = ReadingPreferenceUtil.getReadingIntPref(context, 0)
        }
        // 外部跳转设置初始化参数
        // 如果存在，赋值全局变量
        if (intent != null) {
            val intentGender = intent.getStringExtra("gender")
            if (intentGender != null) {
                // A gender extra overrides the preference value read above.
                gender = Integer.parseInt(intentGender)
            }
            val rankType = intent.getStringExtra("rankType")
            val rankFilterId = intent.getStringExtra("filterId")
            val rankFilterType = intent.getStringExtra("type")
            // A filter is set only when both id and type are present; otherwise any filter left by
            // an earlier intent is cleared.
            if (!rankFilterId.isNullOrEmpty() && !rankFilterType.isNullOrEmpty()) {
                RankBoardState.rankFilter =
                    RankFilter(
                        Integer.parseInt(rankFilterId),
                        "",
                        Integer.parseInt(rankFilterType)
                    )
            } else {
                RankBoardState.rankFilter = null
            }
            if (rankType != null) {
                // Example: rankType "5" stores RankBoardInfo(5, "", "") under the resolved gender,
                // and a non-numeric value becomes 0 through parseIntOrZero.
                RankBoardState.setRankBoardInfo(
                    gender,
                    RankBoardInfo(StringUtils.parseIntOrZero(rankType), "", "")
                )
            }
            val rankMarkId = intent.getStringExtra("rankMarkId")
            val rankMarkType = intent.getStringExtra("rankMarkType")
            // 保存一个标签
            saveTabMark(rankMarkId, rankMarkType)
        }
        getView()?.setGender(gender)
        getView()?.showErrorLayout()
        // 获取排行榜分组
        loadSortOptions()
    }

    /**
     * 获取排行榜分组
     */
    fun loadSortOptions() {
        getModel().fetchSortOptions(gender, RankSortCallback(this))
    }

    class RankSortCallback(
        presenter: RankPresenter
    ) : SimpleResponseCallback<ZHResponse<List<SortOption>>>() {
        /**
         * Weak reference so a pending request does not keep the presenter alive; results that
         * arrive after it is collected are dropped.
         */
        private val presenterRef = WeakReference(presenter)

        override fun onError(t: ZHResponse<List<SortOption>>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.getView()?.dismissLoading()
        }

        override fun onSuccess(t: ZHResponse<List<SortOption>>?, requestCode: Int) {
            val presenter = presenterRef.get() ?: return
            presenter.onSortOptionsLoaded(t)
        }
    }

    fun onSortOptionsLoaded(response: ZHResponse<List<SortOption>>?) {
        val sortOptions = response?.result
        // An OK response with an empty or null list also falls through to dismissLoading.
        if (NetResultUtils.isOkForResult(response) && sortOptions != null && sortOptions.isNotEmpty()) {
            // 内容UI可用，隐藏等待UI
            getView()?.hideContent()
            // 显示分组项
            getView()?.showSortOptions(sortOptions)
        } else {
            // 内容UI异常
            getView()?.dismissLoading()
        }
    }

    fun createFragments(sortOptions: List<SortOption>): List<Fragment> {
        // Kept so that selectTab can map a tab position back to its option.
        this.sortOptions = sortOptions
        return sortOptions.mapIndexed { index, sortOption ->
            RankBoardFragment.newInstance(gender, index, sortOption)
        }
    }

    fun selectTab(position: Int) {
        // position must lie within the list stored by createFragments, or the indexing below
        // throws.
        RankBoardState.setCurrentTabPosition(gender, position)
        saveTabMark(
            sortOptions[position].paramValue,
            sortOptions[position].type.toString()
        )
    }

    fun getGender(): Int {
        return gender
    }


    fun setGender(gender: Int) {
        this.gender = gender
    }

    fun saveTabMark(paramValue: String?, markType: String?) {
        // Example: ("12", "3") stores a SortOption with paramValue "12" and type 3 for the current
        // gender, while a null or empty argument leaves the stored mark unchanged.
        if (!paramValue.isNullOrEmpty() && !markType.isNullOrEmpty()) {
            val sortOption = SortOption("", paramValue)
            sortOption.type = StringUtils.parseIntOrZero(markType)
            RankBoardState.setTabMarkInfo(gender, sortOption)
        }
    }

    fun resetRankState(refresh: Boolean) {
        // The tracker flag and all shared rank state are reset every time, and the view is cleared
        // only when refresh is true.
        CategoryTracker.setTabHintShown(false)
        RankBoardState.clear()
        if (refresh) {
            clearView()
        }
    }

    fun restoreSelectedTab(sortOptionList: List<SortOption>?) {
        val rankType = RankBoardState.getRankBoardInfo(gender)?.rankType.toString()
        val paramValue = RankBoardState.getTabMarkInfo(gender)?.paramValue
        val type = RankBoardState.getTabMarkInfo(gender)?.type.toString()

        if (sortOptionList != null && sortOptionList.isNotEmpty()) {
            if (!TextUtils.isEmpty(paramValue) && !TextUtils.isEmpty(rankType) && !TextUtils.isEmpty(
                    type
                )
            ) {
                for (i in sortOptionList.indices) {
                    // Type is compared as text, and when several options match, the last matching
                    // index is stored. Example: stored mark ("7", 1) against options [("5", 1),
                    // ("7", 1)] sets position 1.
                    if (paramValue == sortOptionList[i].paramValue && type == sortOptionList[i].type.toString()) {
                        RankBoardState.setCurrentTabPosition(getGender(), i)
                    }
                }
            }
        }

    }
}
