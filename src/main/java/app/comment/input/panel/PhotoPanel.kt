/*
 * Runs the photo part of the comment input: a grid of photos to pick from, a horizontal strip of
 * the photos already chosen, and a header row with an arrow icon and count text. All of these are
 * found in the given view. Picking a photo adds it to the strip adapter and marks it in the grid
 * adapter, and updateStateAt undoes both steps and hides the strip once it is empty. The arrow's
 * checked state is stored only in the arrow image's tag: setArrowChecked writes it and
 * isArrowChecked reads it. Taps on the header row go to the presenter's onPhotoSelectClick. Tip
 * and count updates are ignored while the header row is not visible.
 */
package app.comment.input.panel

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comment.input.CommentInputPresenter3
import app.comment.input.PhotoSelectView
import comment.input.model.PhotoPickItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.PhotoModel
import com.telsavo.reader.ui.comment.adapter.CommentInpSelectedAdapter
import com.telsavo.reader.ui.comment.adapter.CommentInputPhotoAdapter
import com.telsavo.reader.view.GridItemDecoration
import com.telsavo.reader.view.LineItemDecoration

class PhotoPanel(view: View?, presenterParams: CommentInputPresenter3) : PhotoSelectView, View.OnClickListener {

    private val params: CommentInputPresenter3 = presenterParams
    private val selectedRecycler: RecyclerView?
    private val photoRecycler: RecyclerView?
    private var selectedAdapter: CommentInpSelectedAdapter? = null
    private var photoAdapter: CommentInputPhotoAdapter? = null
    private val photoLayout: LinearLayout?
    private val arrowImage: ImageView?
    private val countText: TextView?

    init {
        selectedRecycler = view?.findViewById(R.id.photo_sel_list)
        photoRecycler = view?.findViewById(R.id.photo_select_recycler)
        photoLayout = view?.findViewById(R.id.photo_layout)
        arrowImage = view?.findViewById(R.id.arrow_img)
        countText = view?.findViewById(R.id.photo_count_text)
        // The grid is set up before the strip, and the click listener is attached only when the
        // header row exists.
        initPhotoGrid()
        initSelectedList()
        photoLayout?.setOnClickListener(this)
    }

    fun initPhotoGrid() {
        photoRecycler?.let {
            // The span count comes from resWrapper, so the column count depends on the presenter's
            // resources.
            val mgr = GridLayoutManager(it.context, params.resWrapper.getPhotoSpanCount(), RecyclerView.VERTICAL, false)
            it.layoutManager = mgr
            val lineMargin = params.resWrapper.getPhotoSpanCount()
            val horMargin = params.resWrapper.getPhotoSpacing()
            it.addItemDecoration(GridItemDecoration(lineMargin, horMargin))
            val adapter = CommentInputPhotoAdapter(params)
            photoAdapter = adapter
            it.adapter = photoAdapter
        }
    }

    fun initSelectedList() {
        selectedRecycler?.let {
            val mgr = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            it.layoutManager = mgr
            // Gives a fixed 12dp gap between strip items, converted to pixels.
            val lineMargin = params.resWrapper.dpToPx(12)
            it.addItemDecoration(LineItemDecoration(lineMargin, RecyclerView.VERTICAL, 0))
            selectedAdapter = CommentInpSelectedAdapter(params)
            it.adapter = selectedAdapter
        }
    }

    override fun setPhotoVisible(visible: Boolean) {
        params.resWrapper.applyPanelState(photoRecycler, photoLayout, visible)
    }

    /**
     * The strip is shown first, then the photo is added to it and marked as selected in the grid.
     */
    override fun setPhotoState(photo: PhotoPickItem) {
        setSelectedListVisible(true)
        selectedAdapter?.addPhoto(photo)
        photoAdapter?.selectPhoto(photo)
    }

    override fun onStateChanged(photo: PhotoPickItem) {
        selectedAdapter?.refreshPhoto(photo)
    }

    override val isPhotoLimitReached: Boolean
        get() = photoRecycler?.visibility == View.VISIBLE

    /**
     * Null when the strip adapter is missing or, depending on the adapter, when nothing has been
     * chosen yet.
     */
    override fun getPhotoState(): PhotoPickItem? {
        return selectedAdapter?.getFirstPhoto()
    }

    override fun clearPhotos() {
    }

    override fun showContent() {
    }

    override fun showEmpty() {
        params.resWrapper.applyLayoutStyle(photoLayout, countText)
    }

    override fun showError() {
    }

    override fun showNetworkError() {
    }

    /**
     * toMutableList copies the list, so the adapter gets its own mutable list and the caller's
     * list is left untouched.
     */
    override fun showPhotos(list: List<PhotoModel>) {
        photoAdapter?.setPhotos(list.toMutableList())
    }

    /**
     * The upload header is always hidden here, whether the grid is being shown or hidden.
     */
    fun setPhotoLimitVisibility(visible: Boolean) {
        setUploadEnabled(false)
        photoRecycler?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun removePhoto(photoModel: PhotoModel) {
        photoAdapter?.addPhoto(photoModel)
    }

    /**
     * The item count is read after the removal, so removing the last chosen photo hides the strip.
     */
    override fun updateStateAt(state: PhotoPickItem, position: Int) {
        selectedAdapter?.removePhoto(state, position)
        val size = selectedAdapter?.itemCount ?: 0
        setSelectedListVisible(size > 0)
        state?.let {
            photoAdapter?.deselectPhoto(it)
        }
    }

    /**
     * The return exits the whole method, so neither the arrow nor the count changes while the
     * header is hidden; visible sets the arrow's checked state, not any view's visibility.
     */
    override fun setPhotoTip(visible: Boolean, photoSize: String) {
        photoLayout?.let {
            if (it.visibility != View.VISIBLE) {
                return
            }
            setArrowChecked(visible)
            setCountText(photoSize)
        }
    }

    /**
     * Visibility is only written when it actually changes.
     */
    override fun setUploadEnabled(enabled: Boolean) {
        photoLayout?.let {
            if (enabled) {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            } else {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        }
    }

    override fun setSelectAll(selectAll: Boolean) {
        setPhotoLimitVisibility(selectAll)
    }

    /**
     * Reports false whenever the arrow or the header row is missing, even if a tag was set
     * earlier.
     */
    override fun getArrowSel(): Boolean {
        if (arrowImage == null) {
            return false
        }
        if (photoLayout == null) {
            return false
        }
        return isArrowChecked()
    }

    /**
     * True only when at least one photo is chosen and the strip is currently shown.
     */
    override fun isSelecting(): Boolean {
        val size = selectedAdapter?.itemCount ?: 0
        return size > 0 && selectedRecycler?.visibility == View.VISIBLE
    }

    fun setSelectedListVisible(visible: Boolean) {
        selectedRecycler?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setArrowChecked(checked: Boolean) {
        arrowImage?.let {
            // The Boolean tag is the only record of the state; the icon is updated to match it.
            it.setTag(checked)
            params.resWrapper.updateCheckIcon(it, checked)
        }
    }

    /**
     * Any tag that is not a Boolean, including no tag at all, reads as unchecked.
     */
    fun isArrowChecked(): Boolean {
        // The checked state is kept in the arrow image's tag
        return arrowImage?.getTag() as? Boolean ?: false
    }

    /**
     * A null text clears the label; the update is skipped while the header row is hidden.
     */
    fun setCountText(text: String?) {
        photoLayout?.let {
            if (it.visibility != View.VISIBLE) {
                return
            }
            countText?.text = text
        }
    }

    /**
     * Only the header row's id triggers the presenter, but every click, even with a null view, is
     * passed to the analytics tracker after dispatch.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.photo_layout -> {
                params.onPhotoSelectClick()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
