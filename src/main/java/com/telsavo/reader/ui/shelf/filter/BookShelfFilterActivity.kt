/*
 * Shows the shelf books held in BookShelfHelper.tempBooks as a list or a grid and lets the user
 * narrow them by word count, serial status and order. onCreate builds the helpers and the
 * presenter and asks for the option lists. The BookFilterView callbacks fill the filter view with
 * those options. When a choice is made, onFilterChosen filters tempBooks through the presenter,
 * keeps the result in allBooks, and shows either the sorted items or the empty view. onResume and
 * shelf count events rebuild the adapter from allBooks.
 */
package com.telsavo.reader.ui.shelf.filter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.shelf.home.BookShelfAdapter
import com.telsavo.reader.ui.store.view.FilterView
import com.telsavo.reader.view.FilterImageButton
import app.event.BookCountEvent
import app.shelf.BookShelfHelper
import app.book.manager.BookManager
import app.reader.shelf.BookShelfBuilder
import app.reader.shelf.RecommendWordCache
import app.reader.shelf.ShelfBookActions
import shelf.item.BookShelfItem
import app.shelf.home.BookShelfTracker
import app.shelf.home.ShelfItemListeners
import app.util4.AppPrefs
import app.util4.ClickUtils
import shelf.filter.BookShelfFilterPresenter
import shelf.filter.BookFilterView
import shelf.filter.BookFilterRepository
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookShelfFilterActivity :
    BaseActivity(),
    BookFilterView,
    BookShelfAdapter.ItemEventListener,
    View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: BookShelfAdapter? = null
    private var presenter: BookShelfFilterPresenter? = null

    private var filterView: BookShelfFilterView? = null
    private var filterButton: FilterImageButton? = null
    private var emptyView: TextView? = null
    private var titleView: TextView? = null

    private var bookNavigator: ShelfBookActions? = null
    private var bookFilterHelper: BookShelfBuilder? = null

    /**
     * Shelf items built from allBooks. They are rebuilt each time the list is loaded or filtered,
     * and they are kept unsorted.
     */
    private var filteredBooks: ArrayList<BookShelfItem>? = null
    /**
     * Starts as tempBooks and is replaced by each filter result, so onResume and loadBooks show
     * the last filtered set again rather than the whole shelf.
     */
    private var allBooks: List<Book>? = null
    /**
     * Display names of the current choices, sent to the tracker. It stays null until the filter
     * view reports, and an empty map is sent in its place.
     */
    private var filterNameMap: HashMap<String, String>? = null


    companion object {
        /**
         * No extras are passed. The screen reads its books from BookShelfHelper.tempBooks, which
         * needs to be filled before this is called.
         */
        fun startActivity(context: Context?) {
            if (context == null) return

            val intent = Intent(context, BookShelfFilterActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * A long click and a plain click both open the item menu. A position with no item, or an item
     * with no book, is ignored.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        adapter?.getItem(position)?.book?.let { book ->
            bookNavigator?.showItemMenu(this, book, null)
        }
    }

    private fun refreshBookItem(position: Int) {
        adapter?.notifyBookChanged(position)
    }



    private fun initFilterView() {
        filterView?.setFilterChooseListener(object : FilterView.OnFilterChooseListener {
            // Resets every filter to "all"
            override fun onFilterReady(
                filterMap: HashMap<String, String>,
                filterNameMap: HashMap<String, String>
            ) {
                // Unlike onFilterChosen, this only resets the maps. The filter is not rerun, so the
                // shown list stays as it was.
                filterMap["totalWord"] = "0"
                filterMap["serialStatus"] = "0"
                filterMap["order"] = "\u5168\u90e8"
                filterNameMap["totalWord"] = "\u5168\u90e8"
                filterNameMap["serialStatus"] = "\u5168\u90e8"
                filterNameMap["order"] = "\u5168\u90e8"
                // Storing the reset names means that onItemSelect tracking has names even before
                // the user picks anything.
                this@BookShelfFilterActivity.filterNameMap = filterNameMap
            }

            override fun onFilterChosen(
                filterMap: HashMap<String, String>,
                filterNameMap: HashMap<String, String>
            ) {
                this@BookShelfFilterActivity.filterNameMap = filterNameMap
                // Each choice filters the shared tempBooks and not allBooks, so it starts again
                // from the full shelf rather than narrowing the previous result. If the presenter
                // is null, only filterNameMap changes.
                this@BookShelfFilterActivity.presenter?.applyFilters(
                    filterMap,
                    BookShelfHelper.tempBooks
                )?.also { list ->
                    allBooks = list
                    filteredBooks = bookFilterHelper?.buildBookItems(list)
                    // A null filteredBooks, as happens without a helper, makes this comparison
                    // false. It is then tracked as 1 like a non-empty result, and the empty view
                    // is hidden.
                    if (filteredBooks?.size == 0) {
                        emptyView?.visibility = View.VISIBLE
                        BookShelfTracker.trackFilterResult(
                            this@BookShelfFilterActivity.filterNameMap ?: HashMap(),
                            0
                        )
                    } else {
                        emptyView?.visibility = View.GONE
                        BookShelfTracker.trackFilterResult(
                            this@BookShelfFilterActivity.filterNameMap ?: HashMap(),
                            1
                        )
                    }
                    filteredBooks?.also {
                        adapter?.setData(bookFilterHelper?.sortShelfItems(it))
                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Both managers are built up front, and grid spans are set even in list mode.
        // AppPrefs.isShelfCoverMode() picks the one used.
        val gridLayoutManager = GridLayoutManager(context, 3)
        adapter = BookShelfAdapter(context, false)
        adapter?.setItemListener(this)
        recyclerView?.adapter = adapter
        adapter?.setupGridSpan(gridLayoutManager)
        if (AppPrefs.isShelfCoverMode()) {
            recyclerView?.layoutManager = gridLayoutManager
        } else {
            recyclerView?.layoutManager = linearLayoutManager
        }
        // Only filteredBooks is prepared here. The adapter first gets its data in loadBooks,
        // called from onResume, which runs after onCreate.
        allBooks = BookShelfHelper.tempBooks
        if (allBooks != null) {
            filteredBooks = bookFilterHelper?.buildBookItems(allBooks!!)
        }
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.recycler_view)
        filterView = findViewById(R.id.book_filter_view)
        filterButton = findViewById(R.id.book_filter_btn)
        emptyView = findViewById(R.id.empty_frame_layout)
        titleView = findViewById(R.id.title_frame_title)
        titleView?.setTypeface(Typeface.DEFAULT_BOLD)
        filterButton?.setOnClickListener(this)
        initFilterView()
    }

    /**
     * With allBooks null the adapter keeps its current data. Otherwise the items are rebuilt and
     * passed on sorted.
     */
    private fun loadBooks() {
        allBooks?.also {
            filteredBooks = bookFilterHelper?.buildBookItems(it)
            filteredBooks?.also { books ->
                adapter?.setData(bookFilterHelper?.sortShelfItems(books))
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        adapter?.getItem(position)?.book?.let { book ->
            bookNavigator?.showItemMenu(this, book, null)
        }
    }

    override fun showTagOptions(list: List<SortOption>) {
        // A single tag option means the order filter is not set up at all.
        if (list.size == 1) {
            return
        }
        filterView?.setupFilter("order", list, "", "0", "")
    }

    override fun showReadProgressOptions(list: List<SortOption>) {
        filterView?.setupFilter("totalWord", list, "", "0", "")
    }

    override fun showSerialStatusOptions(list: List<SortOption>) {
        filterView?.setupFilter("serialStatus", list, "", "0", "")
    }

    /**
     * Fast repeat taps are dropped by ClickUtils. The filter button closes this screen.
     */
    override fun onClick(v: View?) {
        if (ClickUtils.isFastDoubleClick()) return
        if (v?.id == R.id.book_filter_btn) {
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        createContentView(R.layout.activity_book_filter, 9)
        setRightButton(context.getString(R.string.t_reader_finish), R.drawable.ic_shelf_edit, "")

        initViews()
        bookNavigator = ShelfBookActions()
        bookFilterHelper = BookShelfBuilder()
        presenter = BookShelfFilterPresenter(BookFilterRepository())
        presenter?.setView(this)
        // The option callbacks only touch filterView, which initViews has already looked up at
        // this point.
        presenter?.loadSortOptions()
        presenter?.loadStatusOptions()
        presenter?.refreshFilterOptions(BookShelfHelper.tempBooks, AppPrefs.isHaveRequestBookKeyWords())
        // Each creation records an unfiltered view, with empty names and a result of 1.
        BookShelfTracker.trackFilterResult(HashMap(), 1)
        // This must come after bookFilterHelper is created. Otherwise buildBookItems is skipped
        // through the null helper and filteredBooks stays null.
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        loadBooks()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateShelfEvent(updateShelfEvent: BookCountEvent) {
        // A positive count is used as the adapter position of the single row to redraw. Zero or a
        // negative count reloads the whole list from allBooks.
        if (updateShelfEvent.count > 0) {
            refreshBookItem(updateShelfEvent.count)
        } else {
            loadBooks()
        }
    }

    /**
     * Banned books open the detail page instead of the reader. In both cases the book is added to
     * the word cache, its bookReadPoint is set to 0 and saved, and the tap is tracked. The
     * tracking data is the filter names, the position, whether bookFromType is 1, and "1" for
     * cover mode or "2" for list mode.
     */
    override fun onItemSelect(view: View?, position: Int) {
        adapter?.getItem(position)?.book?.let { book ->
            if (book.isBanned) {
                bookNavigator?.openBookDetail(this, book)
            } else {
                bookNavigator?.openBookReader(this, book)
            }
            RecommendWordCache.addBookWord(book)
            book.bookReadPoint = 0
            BookManager.getInstance(TelsaVoApp.mApp).updateBook(book)
            BookShelfTracker.trackFilterClick(
                filterNameMap ?: HashMap(),
                book.bookId.toString(),
                position,
                book.bookFromType == 1,
                if (AppPrefs.isShelfCoverMode()) "1" else "2",
                book
            )
        }
    }

    /**
     * The adapter's check, delete, drag and swipe events are forwarded to ShelfItemListeners
     * handlers that carry other names. onItemMoreClick does nothing.
     */
    override fun onItemCheck(view: View?, position: Int) {
        ShelfItemListeners.onItemChildClick(this, view, position)
    }

    override fun onItemMoreClick(view: View?, position: Int) {

    }

    override fun onItemDelete(view: View?, position: Int) {
        ShelfItemListeners.onItemLongClick(this, view, position)
    }

    override fun onItemDrag(view: View?, position: Int) {
        ShelfItemListeners.onItemChildLongClick(this, view, position)
    }

    override fun onItemSwipe(view: View?, position: Int) {
        ShelfItemListeners.onItemClick(this, view, position)
    }
}
