/*
 * Shows the books of one shelf group as a vertical list or a three-column grid, and turns taps on
 * them into reading, detail, menu or reminder actions. The group name and an add-to-top flag come
 * in as intent extras written by startActivity. Each onResume asks the presenter to load the
 * group. showBooks then builds and sorts shelf items into the adapter, or closes the screen when
 * they cannot be shown. EventBus handlers rename the group, refresh one item or reload, and close
 * the screen on login. On destroy, the last loaded list decides whether the stored tip book id is
 * cleared.
 */
package com.telsavo.reader.ui.shelf.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.manager.BookManager
import app.event.BookCountEvent
import app.event.GroupNameEvent
import app.event.UserLoginEvent
import app.shelf.group.BookGroupModelImpl
import app.shelf.group.BookGroupPresenter
import app.shelf.group.BookGroupView
import app.shelf.group.GroupOptionsDialog
import app.shelf.group.ShelfGroupManager
import app.reader.shelf.BookGroupManager
import app.reader.shelf.BookShelfBuilder
import app.reader.shelf.RecommendWordCache
import app.reader.shelf.ShelfBookActions
import app.shelf.home.BookShelfTracker
import app.shelf.home.PushRemindHelper
import shelf.item.BookShelfItem
import app.util4.AppPrefs
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.shelf.home.BookShelfAdapter
import com.telsavo.reader.view.FilterImageButton
import com.telsavo.reader.view.SwitchCompatState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookShelfGroupActivity : BaseActivity(), BookGroupView, View.OnClickListener, BookShelfAdapter.ItemEventListener {

    private var bookRecyclerView: RecyclerView? = null
    private var bookAdapter: BookShelfAdapter? = null
    private var backButton: FilterImageButton? = null
    private var titleView: TextView? = null
    private var menuButton: FilterImageButton? = null

    private var bookActionHelper: ShelfBookActions? = null
    private var groupHelper: BookShelfBuilder? = null
    private var shelfHelper: ShelfGroupManager? = null
    /**
     * Holds the last list given to showBooks and stays null until the first load; onDestroy reads
     * it to check whether the tip book belongs to this group.
     */
    private var groupBooks: List<Book>? = null
    private var presenter = BookGroupPresenter(BookGroupModelImpl())
    /**
     * Replaced from the intent in onCreate, so it is null if the extra is missing; a
     * GroupNameEvent can rename it later. Tracking calls use "" in place of null.
     */
    private var groupName: String? = ""
    /**
     * Passed unchanged to GroupOptionsDialog when the menu button is tapped.
     */
    private var addToTop = false

    /**
     * A long press and a plain click (onItemClick below) do the same thing: they open the book's
     * item menu and log a group-management event.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        val item = bookAdapter?.getItem(position)
        val book = item?.book
        if (book != null) {
            bookActionHelper?.showItemMenu(this, book, null)
            BookShelfTracker.trackBookGroupMgr(groupName ?: "", book.bookId.toString())
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        val item = bookAdapter?.getItem(position)
        val book = item?.book
        if (book != null) {
            bookActionHelper?.showItemMenu(this, book, null)
            BookShelfTracker.trackBookGroupMgr(groupName ?: "", book.bookId.toString())
        }
    }

    /**
     * Banned books open their detail page instead of the reader. The click is then logged with its
     * position, whether bookFromType is 1, and "1" for cover mode or "2" for list mode.
     */
    override fun onItemSelect(view: View?, position: Int) {
        val item = bookAdapter?.getItem(position)
        val book = item?.book
        if (book != null) {
            if (book.isBanned) {
                bookActionHelper?.openBookDetail(this, book)
            } else {
                bookActionHelper?.openBookReader(this, book)
            }
            BookShelfTracker.trackBookGroupMgr(groupName ?: "", book.bookId.toString())
            RecommendWordCache.addBookWord(book)
            // The read point is zeroed before updateBook so the stored copy keeps the zero.
            book.bookReadPoint = 0
            BookManager.getInstance(TelsaVoApp.mApp).updateBook(book)
            BookShelfTracker.trackGroupBookClick(groupName ?: "", book.bookId.toString(), position, book.bookFromType == 1, if (AppPrefs.isShelfCoverMode()) "1" else "2", book)
        }
    }

    override fun onItemMoreClick(view: View?, position: Int) {
        val item = bookAdapter?.getItem(position)
        val book = item?.book
        if (book != null) {
            // The tapped view must be a SwitchCompatState, or this cast throws. The book's current
            // membership in the update list is passed so the toggle knows which state it starts
            // from.
            val switchCompat: SwitchCompatState = view as SwitchCompatState
            val selected: Boolean = AppPrefs.isBookInUpdateList(book.bookId.toLong())
            PushRemindHelper.toggleRemind(book.bookId.toLong(), switchCompat, mContext, selected, "bookSelf")
        }
    }

    /**
     * The check, drag, delete and swipe events do nothing on this screen.
     */
    override fun onItemCheck(view: View?, position: Int) {
    }

    override fun onItemDrag(view: View?, position: Int) {
    }

    override fun onItemDelete(view: View?, position: Int) {
    }

    override fun onItemSwipe(view: View?, position: Int) {
    }

    override fun showBooks(bookGroupData: List<Book>) {
        groupBooks = bookGroupData
        // result is set only once sorted items reach the adapter. If bookAdapter is null,
        // onGroupMissing runs. If groupHelper is null, the items list is empty and setData
        // receives null.
        var result: Unit? = null
        if (bookGroupData != null) {
            val items: List<BookShelfItem> = groupHelper?.buildBookItems(bookGroupData) ?: ArrayList<BookShelfItem>()
            val adapter: BookShelfAdapter? = bookAdapter
            if (adapter != null) {
                val s: List<BookShelfItem>? = groupHelper?.sortShelfItems(items)
                adapter.setData(s)
                result = Unit
            }
        }
        if (result == null) {
            onGroupMissing(groupName)
        }
    }

    override fun onClick(view: View?) {
        // Repeated fast taps are dropped before either button is handled.
        if (ClickUtils.isFastClick()) return
        when (view?.id) {
            R.id.title_left_button -> {
                finish()
            }
            R.id.title_right_menu -> {
                GroupOptionsDialog(this, groupName, addToTop).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView(R.layout.activity_bookgroup_manager, 9)

        // The extras are read before setLeftButton so that the group name becomes the title. Books
        // are not loaded here; onResume loads them, so the list refreshes each time the screen
        // returns to the foreground.
        groupName = intent.getStringExtra("bookGroupName")
        addToTop = intent.getBooleanExtra("bookGroupAddTop", false)
        setLeftButton(groupName, 2131231855, 2131231856)
        initViews()
        initRecyclerView()
        bookActionHelper = ShelfBookActions()
        groupHelper = BookShelfBuilder()
        shelfHelper = ShelfGroupManager()
        presenter.setView(this)
        BookShelfTracker.trackBookGroupMgrResult(groupName ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached first so no presenter callback reaches a destroyed screen. If the
        // stored tip book id is one of this group's books, it is reset to -1.
        presenter.clearView()
        val bookIds: List<Int>? = shelfHelper?.toBookIds(groupBooks)
        val tipBookId: Int = AppPrefs.getShowTipsBookId()
        if (bookIds != null && bookIds.contains(tipBookId)) {
            AppPrefs.setShowTipsBookId(-1)
        }
    }

    /**
     * Any login event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDestroyPage(event: UserLoginEvent?) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadBooks(groupName)
        PushRemindHelper.checkRemindRecord()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateGroupEvent(event: GroupNameEvent?) {
        // A null or empty name in the event closes the screen. Otherwise the stored name and the
        // title change, and the next loadBooks uses the new name.
        if (TextUtils.isEmpty(event?.groupName)) {
            finish()
        } else {
            groupName = event?.groupName
            titleView?.text = event?.groupName
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateShelfEvent(updateShelfEvent: BookCountEvent) {
        // A positive count is used as an adapter position, so a count of 3 calls
        // notifyBookChanged(3). Zero or a negative count reloads the whole group.
        if (updateShelfEvent.count > 0) {
            refreshBookItem(updateShelfEvent.count)
        } else {
            presenter.loadBooks(groupName)
        }
    }

    private fun refreshBookItem(position: Int) {
        bookAdapter?.notifyBookChanged(position)
    }

    private fun onGroupMissing(groupName: String?) {
        // With a null name nothing happens and the screen stays open. With any other name, the
        // group lookup runs and the screen finishes.
        if (groupName != null) {
            BookGroupManager.hasGroup(groupName)
            finish()
        }
    }

    private fun initViews() {
        this.bookRecyclerView = findViewById<RecyclerView>(R.id.rv_bookgroup)
        this.backButton = findViewById<FilterImageButton>(R.id.title_left_button)
        this.menuButton = findViewById<FilterImageButton>(R.id.title_right_menu)
        this.titleView = findViewById<TextView>(R.id.tv_mine_head_name)

        backButton?.setOnClickListener(this)
        menuButton?.setOnClickListener(this)
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // Both layout managers are built, and the adapter always gets the grid for span setup. The
        // cover-mode setting is read only here, so switching modes needs a new screen.
        val gridLayoutManager = GridLayoutManager(mContext, 3)

        bookAdapter = BookShelfAdapter(mContext, true)
        bookAdapter?.setItemListener(this@BookShelfGroupActivity)
        bookRecyclerView?.setAdapter(bookAdapter)
        bookAdapter?.setupGridSpan(gridLayoutManager)
        if (AppPrefs.isShelfCoverMode()) {
            bookRecyclerView?.setLayoutManager(gridLayoutManager)
        } else {
            bookRecyclerView?.setLayoutManager(linearLayoutManager)
        }
    }

    companion object {

        @JvmStatic
        fun startActivity(context: Context?, groupName: String?, addTop: Boolean) {
            // A null context returns without starting anything. The extra keys must match the ones
            // onCreate reads.
            context ?: return
            val intent = Intent(context, BookShelfGroupActivity::class.java)
            intent.putExtra("bookGroupName", groupName)
            intent.putExtra("bookGroupAddTop", addTop)
            context.startActivity(intent)
        }
    }

}
