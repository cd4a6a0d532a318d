/*
 * Sets up the tab pages of a work's detail screen from the launching Intent. loadFromIntent first
 * parses the book id, a showType bit mask and the preferred focus. loadTabs then builds a milepost
 * fragment, a baike fragment or both, with matching titles, and hands them to the view. With
 * neither flag set, the view shows its empty state.
 */
package role.card.presenter

import android.content.Intent
import android.os.Bundle
import app.account.session.BaseDataHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.BaikeFragment
import com.telsavo.reader.ui.user.author.MilepostFragment
import com.telsavo.reader.ui.user.author.works.WorksBaikeFragment
import com.telsavo.reader.ui.user.author.works.WorksMilepostFragment
import androidx.fragment.app.Fragment

/**
 * 作品详情页
 *
 */
class WorksBaikePresenter : BaseDataHolder<WorksBaikeModel, RoleTabView> {
    /**
     * 作品id
     */
    private var bookId: Long = -1

    /**
     * 里程碑
     */
    private var showMilepost = false

    /**
     * 百科
     */
    private var showBaike = false

    /**
     * 默认选中百科页
     */
    private var initFocusOnBaike = false
    constructor(iWorksBaikeModel: WorksBaikeModel) : super(iWorksBaikeModel) {
    }

    private fun parseIntent(intent: Intent?) {
        intent?.let {
            bookId = it.getLongExtra("bookId", -1)
            // Only an initFocusType of 1 prefers the baike tab; any other value keeps the first
            // tab.
            initFocusOnBaike = it.getIntExtra("initFocusType", 0) == 1
            val showType = it.getIntExtra("showType", 0)
            if (showType == 0) {
                showMilepost = false
                showBaike = false
            } else {
                // Bit 0x01 enables milepost and bit 0x02 enables baike. showType 3 gives both
                // tabs, and 2 gives baike alone.
                showMilepost = (showType and 0x01) == 1
                showBaike = (showType and 0x02) == 2
            }
        }
    }

    private fun loadTabs(bookId: Long) {
        // Nothing is built while no view is attached.
        view?.let {
            val context = it.context
            val models: MutableList<Fragment> = ArrayList()
            var currentTab = 0
            val titles: Array<String?>
            // With both tabs, milepost sits at index 0 and baike at index 1, which the focus
            // choice below relies on.
            if (showBaike && showMilepost) {
                titles = arrayOfNulls(2)
                titles[0] = context?.getString(R.string.milepost_tab_title) ?: ""
                titles[1] = context?.getString(R.string.baike_tab_title) ?: ""
                models.add(createMilepostFragment(bookId))
                models.add(createBaikeFragment(bookId))
            } else if (showMilepost) {
                titles = arrayOfNulls(1)
                titles[0] = context?.getString(R.string.milepost_tab_title) ?: ""
                models.add(createMilepostFragment(bookId))
            } else if (showBaike) {
                titles = arrayOfNulls(1)
                titles[0] = context?.getString(R.string.baike_tab_title) ?: ""
                models.add(createBaikeFragment(bookId))
            } else {
                it.showEmpty()
                return
            }
            // A single tab always opens at index 0.
            if (models.size > 1) {
                currentTab = if (initFocusOnBaike) 1 else 0
            }
            // Every title slot was filled with a non-null string above, so requireNoNulls
            // succeeds.
            it.setupPages(titles.requireNoNulls(), models, currentTab)
        }
    }

    private fun createBaikeFragment(authorId: Long): BaikeFragment {
        val baikeFragment: BaikeFragment = WorksBaikeFragment()
        val args = Bundle()
        // The book id is stored in the fragment arguments under the key authorId.
        args.putLong("authorId", authorId)
        baikeFragment.arguments = args
        return baikeFragment
    }

    private fun createMilepostFragment(authorId: Long): MilepostFragment {
        val milepostFragment: MilepostFragment = WorksMilepostFragment()
        val args = Bundle()
        args.putLong("authorId", authorId)
        milepostFragment.arguments = args
        return milepostFragment
    }

    /**
     * Activity通过Intent进行的初始化
     */
    public fun loadFromIntent(intent: Intent?) {
        // Must come first, because loadTabs reads the flags and id that parseIntent sets.
        parseIntent(intent)
        loadTabs(bookId)
    }
}
