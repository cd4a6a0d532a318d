/*
 * Shows the guide's pager of recommended books, built by GuidePageAdapter over EndPageManager's
 * recommend list, and handles what its cards request. Shelf toggles from a card arrive at
 * itemListener: a book not yet shelved is added in the background, and a shelved one goes through
 * a confirm dialog that removes it and refreshes that card. setCurrentIndex stores the index that
 * an action 2 reload uses and may jump the pager. Page changes log exposure, and detaching
 * unregisters from EventBus and, for a signed-in account, deletes shelf books through
 * EndPageManager.
 */
package com.telsavo.reader.ui.shelf.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.read.endPage.ReadEndPage
import com.telsavo.reader.ui.read.endPage.ReadEndPageAdapter

import app.book.manager.BookManager
import app.event.BookCountEvent
import app.ui.base.DialogParamBuilder
import app.shelf.BookShelfHelper
import app.shelf.ShelfUtils
import app.readtask.ui.TaskSyncHelper
import app.shelf.home.BookShelfDeleteTask
import app.shelf.home.BookShelfTracker
import app.reader.endpage.deleteShelfBooks
import app.reader.endpage.indexOfBook
import app.reader.endpage.reloadReadEndPages
import g.t.o.t.p.tagspan.EndPageManager
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.DialogUtils
import account.AccountManager
import org.greenrobot.eventbus.EventBus

class GuidePageView(context: Context, attrs: AttributeSet?) :
    ReadEndPage(context, attrs) {

    /**
     * Set only by setCurrentIndex and read when onActionClick reloads pages; starts at 0.
     */
    private var currentIndex: Int = 0
    var backgroundView: View? = null

    init {
        findViewById<View>(R.id.tv_tab_1)
        backgroundView = this.findViewById<View>(R.id.view_tab_guide_background)
        backgroundView?.setBackgroundColor(ClickUtils.getColor(R.color.app_main_bg))
    }

    override fun createAdapter(): ReadEndPageAdapter {
        // The adapter gets getSafeRecommendList, while setCurrentIndex and onPageChanged read
        // getRecommendList and handle a null result.
        return GuidePageAdapter(EndPageManager.getSafeRecommendList(), itemListener)
    }

    /**
     * A getter rather than a stored field, so each read builds a new listener and it is usable
     * even if createAdapter runs during the superclass constructor.
     */
    private val itemListener: ReadEndPageAdapter.ItemClickListener
        get() = object : ReadEndPageAdapter.ItemClickListener {
            override fun onItemEvent(bookId: Int, position: Int) {
                if (BookShelfHelper.isBookInShelf(bookId)) {
                    showRemoveShelfDialog(bookId, position)
                } else {
                    // Adding shows the loading state, schedules the task sync with a guide source
                    // tag, then adds the book in the background.
                    showLoading()
                    TaskSyncHelper.scheduleAddBookShelf(bookId, "subscriber_shelf_guide")
                    ShelfUtils.addBookToShelfInBackground(bookId, 0, true)
                }
            }

            override fun onActionClick(action: Int) {
                // Only action 2 reloads the pages, around the index last given to setCurrentIndex.
                if (action == 2) {
                    EndPageManager.reloadReadEndPages(currentIndex)
                }
            }
        }

    @SuppressLint("MissingSuperCall")
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        // Shelf books are deleted through EndPageManager only when the account is valid.
        if (AccountManager.getInstance().hasValidAccount()) {
            EndPageManager.deleteShelfBooks()
        }
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        val list = EndPageManager.getRecommendList()
        if (list != null) {
            val pos = indexOfBook(list, index)
            // Only a position above 0 moves the pager, without animation; 0 or below leaves it
            // where it is.
            if (pos > 0) {
                viewPager?.setCurrentItem(pos, false)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_guide_page
    }

    override fun onPageChanged(position: Int) {
        // Returns early if the list, the entry or its book id is null; only ids above 0 are
        // logged, with the position passed as a string.
        val bookId = EndPageManager.getRecommendList()?.get(position)?.bookId?:return
        if (bookId > 0) {
            BookShelfTracker.trackIntroductionExposure(bookId.toString(), position.toString())
        }
    }

    fun getViewPagerAdapter(): ReadEndPageAdapter? {
        return readEndPageAdapter
    }

    override fun applyStatusBarColor() {

    }

    @SuppressLint("NotifyDataSetChanged")
    fun showRemoveShelfDialog(bookId: Int, position: Int) {

        val param = DialogParamBuilder.create()
        param.setTitle("提示")
        param.setMessage("确认移出书架")
        param.setNegativeButton("取消")
        // Confirming removes the book, posts BookCountEvent, rebinds this card so its shelf label
        // updates, shows a toast and closes the dialog; cancel adds nothing.
        param.setPositiveButton("确认").positiveListener =
            DialogParamBuilder.DialogButtonListener { body ->
                removeFromShelf(bookId)
                EventBus.getDefault().post(BookCountEvent())
                val adapter = getViewPagerAdapter()
                adapter?.notifyItemChanged(position)
                ToastUtils.showLongWithAppContext("书籍已移出书架")
                body.dismiss()
            }

        // Requires the view's context to be an Activity.
        DialogUtils.showMessageDialog(context as Activity, param)

    }



    /**
     * With no locally stored book nothing happens; otherwise the shelf flag is cleared and the
     * delete task runs for that one book with the current login state, which needs the context to
     * be a BaseActivity.
     */
    fun removeFromShelf(bookId: Int) {
        val isUserHasLoggedIn = AccountManager.getInstance().hasValidAccount()
        val book: Book? =
            BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)
        if (book != null) {
            book.setIsAddShelf(false)
            BookShelfDeleteTask(context as BaseActivity, listOf(book), isUserHasLoggedIn).execute()
        }
    }
}
