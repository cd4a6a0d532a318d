/*
 * Drives a horizontal suggestion list for mentions and topics as the presenter's ReplyListView,
 * switching between the list and an empty-tip layout. currentMatch is set by showBottomBar and
 * guards the show* callbacks through isCurrentMatch; it is read again when a row is tapped or more
 * items are requested. A show* call hands the match to confirmMatch, fills or appends the
 * MatchAdapter and settles the load-more state, then goes through updateContent. updateContent
 * sizes the list, swaps its decoration and toggles visibility, using values from the presenter's
 * getResWrapper object.
 */
package app.comment.input.panel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telsavo.reader.R
import com.telsavo.reader.ui.comment.adapter.MatchAdapter
import com.telsavo.reader.view.LineItemDecoration
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.comment.input.ReplyListView
import app.comment.input.CommentInputPresenter3
import comment.input.model.AtUserItem
import comment.input.model.BaseCommentItem
import comment.input.model.TopicItem
import app.comment.mention.MentionBean
import app.comment.mention.TagMatch
import app.comment.mention.TextMatch
import app.util4.ClickUtils
import java.util.ArrayList

class MatchPanel(view: View?, val presenterParams: CommentInputPresenter3): ReplyListView, View.OnClickListener {

    private val rootLayout: LinearLayout?
    private val headerView: View?
    private val footerView: View?
    private val emptyLayout: LinearLayout?
    private val titleText: TextView?
    private val recyclerView: RecyclerView?

    var adapter: MatchAdapter? = null

    /**
     * Set only by showBottomBar and cleared by clearRecent. While it is non-null, isCurrentMatch
     * can make the show* callbacks return early.
     */
    var currentMatch: TextMatch? = null
        private set

    /**
     * Placeholder rows built by getItems, reused while their count still matches getMaxPhotos.
     */
    private var cachedItems: List<BaseCommentItem>? = null

    /**
     * Created lazily by the two getters and kept, so that applyDecoration can compare decorations
     * by identity.
     */
    private var lineDecoration: RecyclerView.ItemDecoration? = null
    private var gridDecoration: RecyclerView.ItemDecoration? = null

    init {
        if (view != null) {
            rootLayout = view.findViewById(R.id.ll_panel_content)
            headerView = view.findViewById(R.id.view_header_line)

            emptyLayout = view.findViewById(R.id.ll_panel_empty)
            footerView = view.findViewById(R.id.view_footer_line)
            titleText = view.findViewById(R.id.tv_tip_title)
            recyclerView = view.findViewById(R.id.rv_at_match_list)
            initView()
        } else {
            rootLayout = null
            headerView = null
            footerView = null
            recyclerView = null
            emptyLayout = null
            titleText = null
        }
    }

    /**
     * Marks the load-more footer as failed. The rows and currentMatch stay as they are.
     */
    override fun showHeader(match: MentionBean) {
        if (isCurrentMatch(match)) return
        animateClear()
    }

    fun animateClear() {
        adapter?.loadMoreModule?.loadMoreFail()
    }

    /**
     * Ends loading without the end view, then clears currentMatch and hides the list.
     */
    override fun showFooter(match: MentionBean) {
        if (isCurrentMatch(match)) return
        animateOut()
        clearRecent()
    }

    fun animateOut() {
        adapter?.loadMoreModule?.loadMoreEnd(false)
    }

    /**
     * Replaces all rows. shouldScroll true keeps loading open with loadMoreComplete, and false
     * ends it. refreshState(true, true) then shows the list with line decoration and line sizes.
     */
    override fun showLoadMore(match: MentionBean, shouldScroll: Boolean, items: List<BaseCommentItem>) {
        if (isCurrentMatch(match)) return
        presenterParams.confirmMatch(match)
        adapter?.setList(items)
        if (shouldScroll) animateInsert() else animateOut()
        refreshState(true, true)
    }

    fun animateInsert() {
        adapter?.loadMoreModule?.loadMoreComplete()
    }

    override fun showMoreRecent(match: MentionBean, items: List<BaseCommentItem>, shouldScroll: Boolean) {
        if (isCurrentMatch(match)) return

        presenterParams.confirmMatch(match)
        // A missing adapter counts as zero rows, so the first batch replaces the rows and later
        // batches append.
        if ((adapter?.getItemCount() ?: 0) <= 0) {
            adapter?.setList(items)
        } else {
            adapter?.addData(items)
        }
        if (shouldScroll) animateInsert() else animateOut()
        refreshState(true, true)
    }

    /**
     * Unlike the mention callbacks, this passes resetScroll false, which picks the grid decoration
     * and sizes. It also forwards shouldScroll as keepPosition to the height and margin lookups,
     * and it always ends loading.
     */
    override fun showRecent(match: TagMatch, items: List<BaseCommentItem>, shouldScroll: Boolean) {
        if (isCurrentMatch(match)) return
        presenterParams.confirmMatch(match)
        adapter?.setList(items)
        animateOut()
        updateContent(true, false, shouldScroll)
    }

    /**
     * Drops currentMatch and hides the list, unless isCurrentMatch returns true.
     */
    override fun showComment(match: TagMatch) {
        if (isCurrentMatch(match)) return
        clearRecent()
    }

    /**
     * Returns false when no currentMatch is held. Otherwise it returns what isDifferentMatch
     * reports for the incoming match against the held one, and callers return early on true.
     */
    fun isCurrentMatch(match: TextMatch?): Boolean {
        return currentMatch?.let {
            presenterParams.isDifferentMatch(match, it)
        } ?: false
    }

    /**
     * Zero before layout, or when the panel was built without a view.
     */
    override val height: Int
        get() = rootLayout?.getHeight() ?: 0

    /**
     * Hiding goes through refreshState(false, false), so the empty layout comes back only if
     * titleText still has text.
     */
    override fun clearRecent() {
        currentMatch = null
        updateVisibility(false)
    }

    fun updateVisibility(visible: Boolean) {
        refreshState(visible, false)
    }

    /**
     * Hides the list. Non-empty text shows the tip layout with footer styling; empty text blanks
     * the tip and hides it.
     */
    override fun showHint(logContent: String) {
        updateListVisible(false)
        if (logContent != null && !logContent.isEmpty()) {
            showTitle(true, logContent)
            return
        }
        showTitle(false, "")
    }

    override fun showError() {
        updateHeader()
    }

    /**
     * Fills the list with getItems placeholders, ends loading, then shows the list with line
     * sizing.
     */
    override fun scrollToEnd() {
        adapter?.setList(getItems())
        animateOut()
        refreshState(true, true)
    }

    override fun showNetworkError() {}

    override fun showContent() {}

    override fun showEmpty() {
        presenterParams.getResWrapper().applyTipTextStyle(titleText)
    }

    override fun showBottomBar(match: TextMatch) {
        currentMatch = match
    }


    /**
     * Example: with getMaxPhotos() at 3, the first call builds three AtUserItem(null, false) rows.
     * Later calls return that same list until the maximum changes, for instance to 4, which
     * rebuilds it.
     */
    fun getItems(): List<BaseCommentItem> {
        val cached = cachedItems
        if (cached != null && cached.size == presenterParams.getMaxPhotos()) return cached

        val total = presenterParams.getMaxPhotos()
        val list = ArrayList<BaseCommentItem>(total)
        var index = 0
        while (index < total) {
            list.add(AtUserItem(null, false))
            index += 1
        }
        cachedItems = list
        return list
    }

    /**
     * Comment mode hides the header line; otherwise the line is styled, then shown.
     */
    fun updateHeader() {
        presenterParams.getResWrapper().applyCoverStyle(rootLayout, presenterParams.isCommentMode())
        if (presenterParams.isCommentMode()) {
            headerView?.visibility = View.GONE
        } else {
            presenterParams.getResWrapper().applyPanelBackground(headerView)
            headerView?.visibility = View.VISIBLE
        }
    }

    fun refreshState(visible: Boolean, resetScroll: Boolean) {
        updateContent(visible, resetScroll, false)
    }

    fun updateListVisible(visible: Boolean) {
        recyclerView?.let { setListVisible(it, visible) }
    }

    /**
     * When visible is true, hides the tip, applies layout params and decoration, then shows the
     * list. When false, hides the list and shows the tip only if titleText has text.
     */
    fun updateContent(visible: Boolean, resetScroll: Boolean, keepPosition: Boolean) {
        if (visible) {
            hideTitle()
            
            recyclerView?.let {
                applyLayoutParams(it, resetScroll, keepPosition)
                setListVisible(it, true)
            }
            return
        }

        updateListVisible(false)
        updateTitleVisibility()
    }

    fun hideTitle() {
        setTitleVisible(false)
    }

    fun updateTitleVisibility() {
        val text = titleText?.text ?: ""

        if (TextUtils.isEmpty(text)) {
            setTitleVisible(false)
            return
        }
    
        setTitleVisible(true)
    }

    /**
     * Decoration is applied before sizing. setLayoutParams runs only when something changed, which
     * avoids an extra layout pass. A negative top margin from getListTopMargin leaves the current
     * margin alone. Params without margins get only a height, and that lookup always passes false
     * for keepPosition.
     */
    fun applyLayoutParams(view: RecyclerView, resetScroll: Boolean, keepPosition: Boolean) {
        val lp: ViewGroup.LayoutParams? = view.layoutParams
        applyDecoration(view, resetScroll)
        if (lp is ViewGroup.MarginLayoutParams) {
            val targetHeight =  presenterParams.getResWrapper().getListHeight(resetScroll, keepPosition)
            val targetMargin = presenterParams.getResWrapper().getListTopMargin(resetScroll, keepPosition)
            var dirty = false

            if (lp.height != targetHeight) {
                lp.height = targetHeight
                dirty = true
            }

            if (targetMargin >= 0 && lp.topMargin != targetMargin) {
                lp.topMargin = targetMargin
                dirty = true
            }

            if (dirty) {
                view.setLayoutParams(lp)
            }
        } else if (lp != null) {
            val targetHeight = presenterParams.getResWrapper().getListHeight(resetScroll, false)
            if (lp.height != targetHeight) {
                lp.height = targetHeight
                view.setLayoutParams(lp)
            }
        }
    }


    /**
     * Both getters build a horizontal LineItemDecoration once, differing only in colour, and
     * return the same instance afterwards.
     */
    fun getLineDecoration(): RecyclerView.ItemDecoration {
        return lineDecoration ?: run {
            LineItemDecoration(presenterParams.getResWrapper().getLineDecorationColor(), RecyclerView.HORIZONTAL, 0).also { lineDecoration = it }
        }
    }

    fun getGridDecoration(): RecyclerView.ItemDecoration {
        return gridDecoration ?: run {
            LineItemDecoration(presenterParams.getResWrapper().getGridDecorationColor(), RecyclerView.HORIZONTAL, 0).also { gridDecoration = it }
        }
    }

    fun applyDecoration(view: RecyclerView, resetScroll: Boolean) {
        // A single decoration that is already the wanted instance is left in place. Otherwise
        // every decoration is removed from the last index down, even if one of several matches. A
        // throw during removal is printed, and the new decoration is still added.
        val decoration = if (resetScroll) getLineDecoration() else getGridDecoration()
        val count = view.itemDecorationCount
        if (count > 0) {
            try {
                if (count == 1) {
                    val current = view.getItemDecorationAt(0)
                    if (current == decoration) {
                        return
                    }
                }
                var index = count - 1
                while (index >= 0) {
                    view.removeItemDecorationAt(index)
                    index--
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        view.addItemDecoration(decoration)
    }


    fun initView() {
        val rv = recyclerView ?: return
        rv.setLayoutManager(LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false))
        // Sizes the list and sets the line decoration before any data arrives.
        applyDefaultLayout(rv, true)
        adapter = MatchAdapter(presenterParams)

        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapterParmas: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Taps faster than chatInterval are dropped. AtUserItem rows go to toggleMatch and
                // TopicItem rows go to toggleGridMatch, both against currentMatch. The row is
                // redrawn as selected only when the toggle returns true, and other item types are
                // ignored.
                if (ClickUtils.isClickTooFast(presenterParams.chatInterval)) return
                val item = adapter?.getItemAt(position)
                if (item is AtUserItem) {
                    if (presenterParams.isNotTopItem(item)) return
                    if (presenterParams.toggleMatch(currentMatch, item)) {
                        adapter?.updateSelectedItem(position, item)
                    }
                } else if (item is TopicItem) {
                    if (presenterParams.isNotTopItem(item)) return
                    if (presenterParams.toggleGridMatch(currentMatch, item)) {
                        adapter?.updateSelectedItem(position, item)
                    }
                }
            }
        })
        adapter?.loadMoreModule?.setOnLoadMoreListener {
                // Loading more needs a held match that isMatchDifferent does not reject. The cast
                // below requires isMatchType to accept only MentionBean instances.
                val match = currentMatch ?: return@setOnLoadMoreListener
                if (presenterParams.isMatchDifferent(match)) return@setOnLoadMoreListener

                if (presenterParams.isMatchType(match)) {
                    presenterParams.addAtMatch(match as MentionBean)
                }
            }
        rv.setAdapter(adapter)
    }

    fun applyDefaultLayout(view: RecyclerView, resetScroll: Boolean) {
        applyLayoutParams(view, resetScroll, false)
    }

    fun setListVisible(view: RecyclerView, visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    fun setTitleVisible(visible: Boolean) {
        if (visible) {
            emptyLayout?.visibility = View.VISIBLE
        } else {
            emptyLayout?.visibility = View.GONE
        }
    }
    
    /**
     * Both branches set the text; only the visible branch applies the footer line background.
     */
    fun showTitle(logContent: Boolean, empty: String?) {
        if (logContent) {
            titleText?.text = empty
            presenterParams.getResWrapper().applyFooterLineBackground(footerView)
            setTitleVisible(true)
        } else {
            titleText?.text = empty
            setTitleVisible(false)
        }
    }

    override fun onClick(v: View?) { }
}
