/*
 * Base for the grid gift popups: the subclass supplies column count, item layout, side margin and
 * page size, and onCreate builds the grid from them. The window's items get per-window flags and
 * are wrapped in a PagedList. Every read of displayBooks calls nextPage, once at creation and once
 * per change-button tap. Book taps go through BookItemCallback into the shared presenter, storing
 * bookData and read so onLoginEvent can replay the claim.
 */
package app.popup

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.ItemEvent
import app.popup.action.PagedList
import app.popup.action.PopupTracker
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.net.bean.PopupBookData
import com.telsavo.reader.view.adapter.BookItemAdapter
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 带有书籍列表展示的基类弹窗，供多列风格复用
 */
abstract class BookListPopup(activity: Activity, windows: OperationWindows?) :
    BookPopupDialog(activity, windows) {

    private var recyclerView: RecyclerView? = null
    private var changeButton: ImageView? = null
    private var bookPager: PagedList<PopupBookData>? = null
    private var adapter: BookItemAdapter? = null

    abstract val itemLayout: Int
    abstract val columns: Int
    abstract val margin: Int
    abstract val pageSize: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate has built the layout, so the lookups find their views;
        // applyMargin comes last because it edits the RecyclerView's layout params.
        initRecycler()
        initChangeButton()
        applyMargin()
    }

    fun initRecycler() {
        recyclerView = findViewById(R.id.rv_stay_book)
        adapter = BookItemAdapter(activity, itemLayout)
        // Flags are set on every item before paging, so all pages carry them; with no windows or
        // itemList, bookPager stays null and displayBooks gives null.
        windows?.itemList?.let { items ->
            items.forEach { applyWindowFlags(it, windows) }
            bookPager = PagedList(items, pageSize)
        }
        adapter?.updateItems(displayBooks, isReadMode, false)
        recyclerView?.adapter = adapter
        val layoutManager = GridLayoutManager(context, columns)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = null
        bindAdapterCallback()
    }

    fun initChangeButton() {
        changeButton = findViewById(R.id.iv_change)
        changeButton?.setOnClickListener { onChangeClicked(it) }
        // Example: with pageSize 3, four items show the button, while three or fewer hide it,
        // since one page holds them all.
        windows?.itemList?.let { items ->
            changeButton?.visibility = if (items.size <= pageSize) View.GONE else View.VISIBLE
        }
    }

    fun clearSelection() {
        windows?.itemList?.forEach { it.isSelected = false }
    }

    fun onChangeClicked(v: View?) {
        if (ClickUtils.isFastClick()) return
        // Clearing every item first keeps a book picked on the old page from staying selected when
        // the next page loads.
        clearSelection()
        adapter?.updateItems(displayBooks, isReadMode, true)
        PopupTracker.trackClick("change", windows, "")
    }

    val displayBooks: List<PopupBookData>?
        get() {
            val books = bookPager?.nextPage()
            // popType 6 marks a random-draw window; in read mode, except for that type, the first
            // book of the page comes preselected.
            val isRandom = windows != null && windows.popType == 6
            if (isReadMode && !isRandom && !books.isNullOrEmpty()) {
                books[0].isSelected = true
            }
            return books
        }

    fun applyWindowFlags(book: PopupBookData, windows: OperationWindows?) {
        book.readNowImg = windows?.readNowImg
        book.isRandomBook = windows != null && 6 == windows.popType
        book.lotteryCoverImg = windows?.lotteryCoverImg
        // Only items whose bookId equals targetId become random results; onRandomBookClick claims
        // the first such item.
        book.isRandomResult = windows != null && book.bookId == windows.targetId
    }

    fun applyMargin() {
        setListMargin(margin)
    }

    open fun setListMargin(margin: Int) {
        val params = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
        recyclerView?.layoutParams = params
    }

    /**
     * Routes adapter events: a selection stores the book in bookData, a book tap also sets read
     * and claims it with read true, and the draw button claims the random result with read false.
     */
    private class BookItemCallback(
        private val reference: WeakReference<BookListPopup>,
        private val popup: BookListPopup
    ) : BookItemAdapter.BookItemListener {

        override fun onRandomBookClick() {
            val selected = popup.windows?.itemList?.firstOrNull { it.isRandomResult }
            popup.presenter?.claim(false, selected, popup.isReadMode)
            PopupTracker.trackClick("draw", popup.windows, "")
        }

        override fun onBookSelected(data: PopupBookData?) {
            reference.get()?.bookData = data
        }

        override fun onBookClick(data: PopupBookData) {
            reference.get()?.let { holder ->
                holder.bookData = data
                holder.read = true
                popup.presenter?.claim(true, data, popup.isReadMode)
                PopupTracker.trackClick("read", popup.windows, data?.bookId.toString())
            }
        }
    }

    fun bindAdapterCallback() {
        val ref = WeakReference<BookListPopup>(this)
        adapter?.setListener(BookItemCallback(ref, this))
    }

    // Random-draw popups stay open after login
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: ItemEvent?) {
        if (event == null) return
        if (windows?.popType == 6) return
        // Replays the claim with the read flag and book stored by earlier taps, then dismisses,
        // which unregisters from EventBus.
        presenter?.claim(read, bookData, isReadMode)
        dismiss()
    }
}
