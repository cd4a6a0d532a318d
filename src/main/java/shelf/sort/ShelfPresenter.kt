/*
 * Connects the shelf header to its actions. loadSortOptions hands the model's options to the view,
 * and openSearch starts the search screen and then logs the click. showShelfMenu opens the
 * view-mode dialog with the saved cover-mode preference and logs the menu tap. No state is kept
 * between calls.
 */
package shelf.sort

import android.content.Context
import androidx.fragment.app.FragmentActivity
import analytics.events.EventTracker
import app.account.session.BaseDataHolder
import app.bookshelf.ShelfViewModeDialog
import app.shelf.home.BookShelfTracker
import app.shelf.home.ShelfMenuHandler
import app.util4.AppPrefs
import com.telsavo.reader.ui.search.SearchBookActivity
import com.telsavo.reader.ui.shelf.home.FragmentShelf

/**
 * 书架 Presenter：加载排序选项、跳转搜索页、弹出书架菜单。
 */
class ShelfPresenter(homeModel: ShelfSortProvider) : BaseDataHolder<ShelfSortProvider, ShelfSortView>(homeModel) {

    /** 取排序选项，非空时交给 [view] 展示。 */
    fun loadSortOptions() {
        // An empty list leaves the view untouched rather than clearing it.
        model.getSortOptions()?.takeIf { it.isNotEmpty() }?.let { view?.showSortOptions(it) }
    }

    /** 跳转搜索页并上报点击埋点。 */
    fun openSearch(context: Context) {
        SearchBookActivity.startActivity(context)
        EventTracker.trackClickEvent(context, "bookShelfSearch", "bookShelf", "button")
    }

    /**
     * 弹出书架布局菜单并上报菜单埋点。
     */
    fun showShelfMenu(activity: FragmentActivity, fragmentShelf: FragmentShelf) {
        val menuHandler = ShelfMenuHandler(fragmentShelf)
        ShelfViewModeDialog(activity, AppPrefs.isShelfCoverMode(), menuHandler).reshow()
        BookShelfTracker.trackShelfClickSimple("bookShelfMenu")
    }
}
