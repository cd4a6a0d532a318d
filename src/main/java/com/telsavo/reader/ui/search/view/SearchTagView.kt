/*
 * Shows a tag or category search result: a highlighted title, an optional description and a
 * vertical book list. Both setData overloads run the same steps. They hide an empty description
 * and build a new BookItemAdapter that is told whether the description is shown. They move the
 * list's top margin, then bind the title, description and "more" views to open the result's href
 * through ProtocolExecutor and log an event.
 */
package com.telsavo.reader.ui.search.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchResultCategory
import com.telsavo.reader.net.bean.SearchResultTag
import com.telsavo.reader.ui.search.adapter.BookItemAdapter

import app.card.feed.ProtocolExecutor
import analytics.events.EventTracker
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.HtmlUtils

class SearchTagView(context: Context, attributeSet: AttributeSet?):ConstraintLayout(context,attributeSet) {
    private var rootView: View? = null
    private var titleView: TextView? = null       //title
    private var descriptionView: TextView? = null
    private var moreView:TextView? = null        //more
    private var booksView: RecyclerView? = null
    private var adapter: BookItemAdapter? = null

    /**
     * Sent as the label on every tracking event from this view.
     */
    private var moreLabel = "more"
    private val bookTagKey= "bookTag"
    private val categoryKey= "category"

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_tag_view, this)
        titleView = rootView?.findViewById(R.id.title_view)
        descriptionView = rootView?.findViewById(R.id.description_view)
        moreView = rootView?.findViewById(R.id.more_view)
        booksView = rootView?.findViewById(R.id.books_view)
    }

    /**
     * Despite the parameter name, this sets the top margin, scaled by app density. Views whose
     * params are not MarginLayoutParams are left unchanged. Reassigning layoutParams and calling
     * requestLayout make the new margin take effect.
     */
    private fun setTopMargin(marginBottom: Int, view: View?) {
        view?.run {
            layoutParams?.let {
                if (it is MarginLayoutParams) {
                    it.topMargin = DisplayUtils.scaleIntByAppDensity(marginBottom)
                    view.layoutParams = it
                    requestLayout()
                }
            }
        }
    }

    /**
     * Opens the link first, then records the click with the result's site as type and "bookTag" or
     * "category" as flag.
     */
    private fun openLink(url: String, type: String, flag: String){
        ProtocolExecutor.execute(
            context,
            url
        )
        EventTracker.trackSpecialSearchMenuClick(context,moreLabel,type,flag)
    }

    private fun bindClickListeners(link:String, type: String, flag: String) {
        // All three views share one handler, and each setData replaces the earlier handlers, so
        // taps always use the latest link. Null views are skipped.
        listOf(moreView,titleView,descriptionView).forEach {
             it?:return@forEach
            it.setOnClickListener {
                // Rapid repeat taps are dropped, so the link is not opened or tracked twice.
                if (ClickUtils.isFastClick()) {
                    return@setOnClickListener
                }
                openLink(link,type,flag)
            }
        }
    }

    fun setData(tag: SearchResultTag) {
        titleView?.text = HtmlUtils.fromHtml(tag.highlightMarkName)
        // True for both a null and an empty description.
        val isHidden = TextUtils.isEmpty(tag.description)
        descriptionView?.visibility =  if (isHidden) View.GONE else View.VISIBLE
        descriptionView?.text = tag.description

        // A new adapter is built on every call, so the whole book list is replaced rather than
        // updated.
        adapter = BookItemAdapter(tag.books,!isHidden )
        // Example: with no description the list sits 3 units below the title, with one it sits 6
        // units below, before density scaling.
        setTopMargin(if (isHidden) 3 else 6, booksView)
        booksView?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        booksView?.adapter = adapter


        bindClickListeners(tag.href,tag.site.toString(),bookTagKey)
    }

    /**
     * Same steps as the tag overload, using the category fields and the "category" flag.
     */
    fun setData(cate: SearchResultCategory) {
        titleView?.text = HtmlUtils.fromHtml(cate.highlightCateName)

        val isHidden = TextUtils.isEmpty(cate.description)
        descriptionView?.visibility =  if (isHidden) View.GONE else View.VISIBLE
        descriptionView?.text = cate.description

        adapter = BookItemAdapter(cate.books, !isHidden)
        setTopMargin(if (isHidden) 3 else 6, booksView)
        booksView?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        booksView?.adapter = adapter


        bindClickListeners(cate.href,cate.site.toString(),categoryKey)
    }
}
