/*
 * Wires a horizontal strip of recent emojis and a paged emoji grid, both found in the given view,
 * to adapters built from the presenter. The presenter's resWrapper sizes the strip, and the
 * presenter itself is handed to both adapters. Recent emojis go to the strip adapter and page
 * lists go to the pager adapter. If the root view is null or either child is missing, the calls
 * that touch that widget do nothing, because every access goes through a safe call.
 */
package app.comment.input.panel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.comment.input.CommentInputPresenter3
import app.comment.input.EmojiPanelView
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji
import com.telsavo.reader.ui.comment.adapter.CommentInputFaceAdapter
import com.telsavo.reader.ui.comment.adapter.FaceViewPagerAdapter
import com.telsavo.reader.view.LineItemDecoration

class FacePanel(view: View?, presenterParams: CommentInputPresenter3) : EmojiPanelView {

    /**
     * Shared with both adapters and used for all sizing and panel-state calls, so it must be ready
     * before init runs.
     */
    private val params: CommentInputPresenter3 = presenterParams
    private val emojiRecycler: RecyclerView?
    private val facePager: ViewPager?
    private var emojiAdapter: CommentInputFaceAdapter? = null
    private var pagerAdapter: FaceViewPagerAdapter? = null

    /**
     * The view fields are assigned before the init functions run, because those functions read
     * them.
     */
    init {
        emojiRecycler = view?.findViewById(R.id.face_recycler)
        facePager = view?.findViewById(R.id.face_pager)
        initFacePager()
        initEmojiRecycler()
    }

    fun initEmojiRecycler() {
        emojiRecycler?.let {
            val mgr = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            it.layoutManager = mgr
            // A non-positive value skips both the height override and the spacing decoration, so
            // the strip keeps its layout height and has no item gaps.
            val calculateItemWidth =
                    params.resWrapper.calculateItemWidth(true)
            if (calculateItemWidth > 0) {
                // The params are assigned back to the view so that the new height is applied.
                val layoutParams: ViewGroup.LayoutParams? = it.layoutParams
                if (layoutParams != null) {
                    layoutParams.height = calculateItemWidth
                    it.layoutParams = layoutParams
                }
                val lineMargin =
                        params.resWrapper.getItemMargin(true)
                it.addItemDecoration(LineItemDecoration(lineMargin, RecyclerView.HORIZONTAL, 0))
            }
            // The adapter is built even when sizing was skipped, so the strip still shows items.
            emojiAdapter = CommentInputFaceAdapter(params, true)
            it.adapter = emojiAdapter
        }
    }

    fun initFacePager() {
        facePager?.let {
            // The pager starts with no pages (null) until updatePagerData supplies them.
            pagerAdapter = FaceViewPagerAdapter(null, params)
            it.adapter = pagerAdapter
        }
    }

    fun setFacePagerVisibility(visible: Boolean) {
        facePager?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setEmojiListVisible(visible: Boolean) {
        emojiRecycler?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A null list is passed straight to the adapter.
     */
    fun updatePagerData(list: List<List<ChatEmoji>>?) {
        pagerAdapter?.setFacePages(list)
    }

    override fun showContent() {

    }

    override fun showEmpty() {

    }

    override fun showError() {

    }

    override fun showNetworkError() {
    }

    override fun showEmojiPages(list: List<List<ChatEmoji>>) {
        updatePagerData(list)
    }

    /**
     * Replaces the strip's items, then makes sure the strip is shown.
     */
    override fun showRecent(list: List<ChatEmoji>) {
        emojiAdapter?.setEmojis(list)
        setEmojiListVisible(true)
    }

    override fun setSelectedPage(index: Int) {
        emojiAdapter?.refreshItemsUpTo(index)
    }

    override fun scrollToTop() {

    }

    /**
     * Gives an empty list when the strip or its adapter was never created.
     */
    override fun getRecentEmojis(): List<ChatEmoji> {
        return emojiAdapter?.getEmojis() ?: emptyList()
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        setFacePagerVisibility(enabled)
    }

    override fun isEmojiEmpty(): Boolean {
        return facePager?.visibility == View.VISIBLE
    }

    override fun refreshEmojis() {
        setEmojiListVisible(false)
    }

    override fun setEmojiEnabled(enabled: Boolean) {
        params.resWrapper.applyPanelState(facePager, null, enabled)
    }
}
