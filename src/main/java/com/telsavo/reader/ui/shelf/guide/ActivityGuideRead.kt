/*
 * Shows a paged list of read-end pages for one book id inside a GuidePageView. onCreate stores the
 * id from the intent and asks EndPageManager to load the pages. Results arrive as a
 * GuidePageEvent, which either shows the error layout or refreshes the list and then moves the
 * pager back to the book. An IndexEvent redraws a single page. A CustomToastEvent is shown only
 * when it is tagged for this screen. onDestroy resets EndPageManager's state.
 */
package com.telsavo.reader.ui.shelf.guide

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.event.CustomToastEvent
import app.event.GuidePageEvent
import app.event.IndexEvent
import g.t.o.t.p.tagspan.EndPageManager
import app.reader.endpage.indexOfBook
import app.reader.endpage.loadReadEndPages
import app.util4.ClickUtils
import app.toast.ToastUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.view.FilterImageButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityGuideRead : BaseActivity(), View.OnClickListener {

    private var guidePageView: GuidePageView? = null
    private var backButton: FilterImageButton? = null
    private var titleView: TextView? = null
    private var emptyView: View? = null
    /**
     * The book id is 0 when the extra is absent. It is used both for loading and for restoring the
     * pager position.
     */
    private var bookId = 0
    override fun onClick(v: View?) {
        if (ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.title_left_button -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView(R.layout.activity_read_end_page, 9)
        val manager = EndPageManager
        setRightButton(manager.getDefaultTitle(), R.drawable.reader_icon_more_nor3, "")
        guidePageView = findViewById<GuidePageView>(R.id.view_read_end_page)
        bookId = intent.getIntExtra("bookId", 0)
        manager.loadReadEndPages(bookId)
        initViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChange(guidePageEvent: GuidePageEvent) {
        // A true showLoading flag is handled as a failure and shows the error layout. Otherwise
        // the content is refreshed, and restoreIndex is posted to the pager so it runs after this
        // handler returns.
        guidePageView?.hideLoading()
        if (guidePageEvent.showLoading) {
            showErrorLayout()
        } else {
            hideContent()
            layout?.setTitleText(EndPageManager.getDefaultTitle())
            guidePageView?.refreshList()
            guidePageView?.viewPager?.post { restoreIndex() }
        }
    }

    private fun restoreIndex() {
        // This passes the book id, not a list position.
        guidePageView?.setCurrentIndex(bookId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddShelfEvent(event: IndexEvent?) {
        // Returns early when there is no view or adapter data. event.index is looked up among the
        // current items, and only that item is redrawn.
        val bookItems: List<ReadEndPageBean> = guidePageView?.getViewPagerAdapter()?.getData() ?: return
        val index: Int? = if (event == null) null else indexOfBook(bookItems, event.index)
        guidePageView?.getViewPagerAdapter()?.notifyItemChanged(index!!)
        guidePageView?.hideLoading()
    }

    private fun initViews() {
        backButton = findViewById<FilterImageButton>(R.id.title_left_button)
        titleView = findViewById<TextView>(R.id.tv_mine_head_name)
        emptyView = findViewById<View>(R.id.view_read_end_page_empty)
        emptyView?.visibility = View.GONE
        titleView?.setTypeface(null, Typeface.BOLD)
        backButton?.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears EndPageManager, an object shared by onCreate, the event handlers and the title
        // text.
        EndPageManager.reset()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowCustomToast(event: CustomToastEvent) {
        // Events tagged for other subscribers are ignored.
        if (event.subscriber == "subscriber_shelf_guide") {
            ToastUtils.showDialog(supportFragmentManager, event.msg, event.icon)
        }
    }

    companion object {

        @JvmStatic
        fun startActivity(context: Context?, bookId: Int) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, ActivityGuideRead::class.java)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }
}
