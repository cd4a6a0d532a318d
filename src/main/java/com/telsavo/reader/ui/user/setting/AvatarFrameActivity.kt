/*
 * Shows a grid of avatar frames the user can choose from, previews the chosen frame over the
 * user's avatar, and applies it through a server call. requestFrames pages through
 * ReaderApi.getHeadFrame using a cursor. FrameListCallback passes each response back through a
 * weak reference to onFrameListSuccess or onListLoadFailed, which feed handleFrameList to rebuild
 * or extend the frames list. A tap in ItemHolder moves selectedFrameId, and the confirm button
 * runs applyFrame, whose ApplyFrameCallback ends in onApplySuccess updating wearingFrameId,
 * userInfo and the activity result. Ids of zero or below all mean "no frame", and adapter
 * positions are laid out as header (only when frames is non-empty), then frames, then one footer.
 */
package com.telsavo.reader.ui.user.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.AccountManager
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.reader.switches.SwitchHelper.saveUserNameNotify
import app.util4.ActivityNavigator2
import app.util4.ClickUtils
import app.util4.ImageLoader
import app.util4.StringUtils
import analytics.events.EventTracker
import app.toast.ToastUtils
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.adhost.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.net.bean.HeadFrameItem
import com.telsavo.reader.net.bean.HeadFrameListResp
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.setting.CircleImageView
import java.lang.ref.WeakReference

class AvatarFrameActivity : BaseActivity() {

    companion object {
        /**
         * Three columns per row; the END footer appears only once the list fills at least three
         * rows.
         */
        private const val FRAME_SPAN_COUNT = 3
        private const val FRAME_MIN_ROWS = 3

        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, AvatarFrameActivity::class.java)
            ActivityNavigator2.startActivity(context, intent)
        }

        @JvmStatic
        fun startActivityForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, AvatarFrameActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The adapter is an inner class that reads frames, footerType and the id fields directly, so
     * every change to them must be followed by a notify call.
     */
    private val adapter = FrameAdapter()
    /**
     * Backing list for the grid: cleared and refilled by the first page, appended to by later
     * pages.
     */
    private val frames = ArrayList<HeadFrameItem>()

    /**
     * Taken from the first page response and patched locally after a successful apply, so the
     * header can show the worn frame even when it is not in the loaded pages.
     */
    private var userInfo: HeadFrameListResp.UserInfo? = null
    private var avatarImage: CircleImageView? = null
    private var frameImage: ImageView? = null
    private var nameText: TextView? = null
    private var descText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var confirmButton: Button? = null
    /**
     * Assigned in initViews; the span lookup and loadMoreIfNeeded both use it, so initViews must
     * run before any scrolling or data arrives.
     */
    private lateinit var gridLayoutManager: GridLayoutManager

    private var wearingFrameId = 0L
    private var selectedFrameId = 0L
    /**
     * Set to true by the first tap and never cleared in this class, so a later first-page load
     * keeps the user's pick instead of resetting it to the worn frame.
     */
    private var keepSelection = false
    private var hasMore = false
    private var loading = false
    private var loadingMore = false
    /**
     * Together with lastObtainAt, this is the paging cursor sent with the next load-more request,
     * taken from the last item of the latest non-empty page.
     */
    private var lastFrameId = 0L
    private var lastObtainAt = ""
    private var footerType = FooterType.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createContentView(R.layout.kt_activity_avatar_frame, 9)
        setRightButton(StringUtils.getString(R.string.avatar_frame_title), R.drawable.bg_place_near_back, "")
        setTitleBarBackground(ContextCompat.getColor(this, R.color.white))
        // initViews has to run before refreshAvatar, which loads into the view it finds; initState
        // comes last because it shows the loading view and starts the network request.
        initViews()
        bindListeners()
        refreshAvatar()
        EventTracker.trackPageViewSimple(this, "frame", null)
        initState()
    }

    override fun onDestroy() {
        // Detaching the adapter and clearing both preview images releases the image loads tied to
        // this screen before it is torn down.
        recyclerView?.adapter = null
        clearImage(avatarImage)
        clearImage(frameImage)
        super.onDestroy()
    }

    private fun initViews() {
        avatarImage = findViewById(R.id.avatarFrame_avatar)
        frameImage = findViewById(R.id.avatarFrame_avatarFrame)
        nameText = findViewById(R.id.avatarFrame_name)
        descText = findViewById(R.id.avatarFrame_desc)
        recyclerView = findViewById(R.id.avatarFrame_content)
        confirmButton = findViewById(R.id.avatarFrame_apply)
        gridLayoutManager = GridLayoutManager(this, FRAME_SPAN_COUNT)
        // Frame cells take one column, while the header and footer span the full row width.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == ItemType.ITEM) 1 else gridLayoutManager.spanCount
            }
        }
        // Converts 8dp to pixels, for example a density of 3.0 gives 24px, used both between
        // columns and between rows.
        val spacing = (resources.displayMetrics.density * 8).toInt()
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.addItemDecoration(GridSpacingDecoration(FRAME_SPAN_COUNT, spacing, spacing))
        recyclerView?.adapter = adapter
        // Only a downward scroll (dy > 0) checks whether the next page should be fetched.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    loadMoreIfNeeded()
                }
            }
        })
        // With no data yet, selected and worn are both 0, so the button starts in its disabled
        // "current" state.
        updateConfirmButton()
    }

    private fun bindListeners() {
        confirmButton?.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            // A fast repeat tap is still reported for click tracking but skips applyFrame; the
            // early return keeps the tracking call at the end from running twice.
            R.id.avatarFrame_apply -> if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            } else {
                applyFrame()
            }
            R.id.bar_left -> finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Resets the cursor and asks for the first page with id 0 and an empty time.
     */
    private fun initState() {
        hasMore = false
        lastFrameId = 0L
        lastObtainAt = ""
        footerType = FooterType.NONE
        requestFrames(0, "", false)
    }

    /**
     * Every callback entry point checks this first, because responses can arrive after the page is
     * finishing.
     */
    private val isAlive: Boolean
        get() = ClickUtils.isPageValid(this)

    /**
     * The matching loading flag is cleared before anything else so a later request is not blocked.
     * Success needs a non-null response that the callback accepts and a non-null result. A failed
     * first page toasts and calls handleFrameList(null, false), which empties the grid and resets
     * the worn frame to 0. A failed later page keeps the loaded items and only recomputes the
     * footer.
     */
    fun onFrameListSuccess(
        loadMore: Boolean,
        response: ZHResponse<HeadFrameListResp>?,
        callback: FrameListCallback,
    ) {
        if (!isAlive) return
        if (loadMore) {
            loadingMore = false
        } else {
            loading = false
            hideLoadingView()
        }
        val data = response?.result
        if (response != null && callback.isSuccess(response) && data != null) {
            handleFrameList(data, loadMore)
            return
        }
        if (loadMore) {
            footerType = computeFooterType()
            notifyFooterChanged()
        } else {
            ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.avatar_frame_list_failed))
            handleFrameList(null, false)
        }
    }

    /**
     * Mirrors the failure branch of onFrameListSuccess for transport-level errors.
     */
    fun onListLoadFailed(loadMore: Boolean) {
        if (!isAlive) return
        if (loadMore) {
            loadingMore = false
            footerType = computeFooterType()
            notifyFooterChanged()
        } else {
            loading = false
            hideLoadingView()
            ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.avatar_frame_list_failed))
            handleFrameList(null, false)
        }
    }

    /**
     * A null response is treated as an empty list with hasNext false. On the first page the user
     * info, avatar and worn id are refreshed, the selection follows the worn frame unless the user
     * has already tapped, and the old items are dropped. notifyDataSetChanged is used because the
     * header row can appear or disappear, which shifts every position.
     */
    private fun handleFrameList(data: HeadFrameListResp?, loadMore: Boolean) {
        val list: List<HeadFrameItem> = data?.list ?: emptyList()
        if (!loadMore) {
            userInfo = data?.userInfo
            refreshAvatar()
            wearingFrameId = resolveCurrentFrameId(data, list)
            if (!keepSelection) {
                selectedFrameId = wearingFrameId
            }
            frames.clear()
        }
        if (list.isNotEmpty()) {
            frames.addAll(list)
        }
        updatePagingState(data?.hasNext == true, list)
        adapter.notifyDataSetChanged()
        updateHeader()
        updateConfirmButton()
    }

    /**
     * When the selection is not loaded, a bare item with only its id stands in, so the texts are
     * blank and the frame image is hidden. The frame image shows only for a positive id with a
     * non-empty URL.
     */
    private fun updateHeader() {
        val item = findSelectedItem() ?: buildDefaultItem(selectedFrameId)
        nameText?.text = item.title.orEmpty()
        descText?.text = getSubtitleOrEmpty(item)
        val iv = frameImage ?: return
        val frameUrl = item.avatarFrameUrl
        if (isZeroId(item.frameId) || frameUrl.isNullOrEmpty()) {
            iv.visibility = View.GONE
            clearImage(iv)
        } else {
            iv.visibility = View.VISIBLE
            loadFrameImage(iv, frameUrl)
        }
    }

    /**
     * There are three states, checked in this order. The selection equal to the worn frame gives a
     * disabled "current" button. An expired item gives a disabled re-obtain button. Anything else
     * is enabled. Because the worn check comes first, an expired worn frame still reads as
     * "current".
     */
    private fun updateConfirmButton() {
        val button = confirmButton ?: return
        val item = findSelectedItem() ?: buildDefaultItem(selectedFrameId)
        val disableColor = ContextCompat.getColor(this, R.color.C_9F9F9F)
        val enableColor = ContextCompat.getColor(this, R.color.white)
        if (selectedFrameId == wearingFrameId) {
            button.isEnabled = false
            button.text = getString(R.string.avatar_frame_current)
            button.setTextColor(disableColor)
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_avatar_frame_disable)
            return
        }
        if (item.isExpired) {
            button.isEnabled = false
            button.text = getString(R.string.avatar_frame_reobtain)
            button.setTextColor(disableColor)
            button.background = ContextCompat.getDrawable(this, R.drawable.bg_avatar_frame_disable)
            return
        }
        button.isEnabled = true
        button.text = getString(R.string.avatar_frame_apply)
        button.setTextColor(enableColor)
        button.background = ContextCompat.getDrawable(this, R.drawable.bg_avatar_frame_enable)
    }

    /**
     * Returns silently when the choice is already worn, and stops with a toast if the item is not
     * among the loaded frames or has expired. The loading view shown here is hidden in
     * onApplySuccess or onApplyError.
     */
    private fun applyFrame() {
        val frameId = normalizeId(selectedFrameId)
        if (frameId == wearingFrameId) {
            return
        }
        val selected = findSelectedItem()
        if (selected == null || selected.isExpired) {
            ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.avatar_frame_need_reobtain))
            return
        }
        showLoadingView()
        ReaderApi.changeFrame(frameId, ApplyFrameCallback(this, frameId, selected))
    }

    /**
     * On success the list is not reloaded. The worn id and a userInfo copy (created if absent) are
     * patched from the item captured at request time, the URL is saved and put in the activity
     * result, and both the old and new worn cells are redrawn so the wearing tag moves. On failure
     * the server message is shown, or a generic one when the response is null.
     */
    fun onApplySuccess(frameId: Long, item: HeadFrameItem, response: ZHResponse<String>?, callback: ApplyFrameCallback) {
        if (!isAlive) return
        hideLoadingView()
        if (response != null && callback.isSuccess(response)) {
            ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.avatar_frame_apply_success))
            val oldId = wearingFrameId
            wearingFrameId = frameId
            val info = userInfo ?: HeadFrameListResp.UserInfo()
            info.frameId = frameId
            info.avatarFrameUrl = item.avatarFrameUrl
            info.title = item.title
            info.subtitle = item.subtitle
            userInfo = info
            saveUserNameNotify(item.avatarFrameUrl)
            setResultFrameUrl(item.avatarFrameUrl)
            updateHeader()
            notifyFramesChanged(oldId, wearingFrameId)
            updateConfirmButton()
        } else {
            val msg = response?.message ?: StringUtils.getString(R.string.operation_failed)
            ToastUtils.showLongWithAppContext(msg)
        }
    }

    fun onApplyError() {
        if (!isAlive) return
        hideLoadingView()
        ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.operation_failed))
    }

    /**
     * A load-more is skipped while another is in flight or when the last page said there is
     * nothing more, and it shows the LOADING footer. A first-page load uses the full-screen
     * loading view, and its loading flag keeps loadMoreIfNeeded idle.
     */
    private fun requestFrames(cursorId: Long, cursorTime: String, loadMore: Boolean) {
        if (loadMore) {
            if (loadingMore || !hasMore) return
            loadingMore = true
            footerType = FooterType.LOADING
            notifyFooterChanged()
        } else {
            loading = true
            showLoadingView()
        }
        ReaderApi.getHeadFrame(cursorId, cursorTime, FrameListCallback(this, loadMore))
    }

    /**
     * The cursor advances only on a non-empty page, so an empty page leaves the previous cursor in
     * place. The footer stays LOADING only if a load-more request is still marked as in flight.
     */
    private fun updatePagingState(hasNext: Boolean, list: List<HeadFrameItem>) {
        hasMore = hasNext
        if (list.isNotEmpty()) {
            val last = list[list.size - 1]
            lastFrameId = last.frameId
            lastObtainAt = last.obtainAt ?: ""
        }
        footerType = if (loadingMore) FooterType.LOADING else computeFooterType()
    }

    /**
     * Count minus two is the position of the last frame. For example, 5 frames give a count of 7
     * (header, 5 frames, footer), so the next page is fetched once position 5 is visible.
     */
    private fun loadMoreIfNeeded() {
        if (loading || loadingMore || !hasMore) return
        val lastVisible = gridLayoutManager.findLastVisibleItemPosition()
        if (lastVisible >= adapter.getItemCount() - 2) {
            requestFrames(lastFrameId, lastObtainAt, true)
        }
    }

    /**
     * Short lists show no end marker. For example, 7 frames make 3 rows, which gives END once
     * hasMore is false, while 6 frames make 2 rows, which gives NONE.
     */
    private fun computeFooterType(): Int {
        return if (!hasMore && hasEnoughFrames()) FooterType.END else FooterType.NONE
    }

    private fun hasEnoughFrames(): Boolean {
        if (frames.isEmpty()) return false
        // Ceiling division: (7 + 2) / 3 = 3 rows.
        val rows = (frames.size + FRAME_SPAN_COUNT - 1) / FRAME_SPAN_COUNT
        return rows >= FRAME_MIN_ROWS
    }

    /**
     * The footer always sits at headerCount + frames.size, for example position 0 with no frames
     * and position 5 with 4 frames.
     */
    private fun notifyFooterChanged() {
        val footerPos = footerPosition()
        if (adapter.getItemCount() > 0 && footerPos >= 0) {
            adapter.notifyItemChanged(footerPos)
        }
    }

    /**
     * The set removes duplicates so a cell is notified once even when both ids match it, and ids
     * not in the loaded list are skipped.
     */
    private fun notifyFramesChanged(vararg frameIds: Long) {
        val positions = LinkedHashSet<Int>()
        for (id in frameIds) {
            val pos = indexOfFrame(id)
            if (pos != -1) {
                positions.add(pos)
            }
        }
        for (pos in positions) {
            adapter.notifyItemChanged(pos)
        }
    }

    /**
     * Prefers the frame id from the user info, then the first item flagged as worn, and otherwise
     * 0 for no frame.
     */
    private fun resolveCurrentFrameId(data: HeadFrameListResp?, list: List<HeadFrameItem>): Long {
        val frameIdFromUser = data?.userInfo?.frameId
        if (frameIdFromUser != null) {
            return normalizeId(frameIdFromUser)
        }
        for (item in list) {
            if (item.isWearing) {
                return normalizeId(item.frameId)
            }
        }
        return 0L
    }

    /**
     * When the selection is the worn frame, the item is built from userInfo, so it resolves even
     * if that frame is not in the loaded pages. Otherwise the loaded frames are scanned, and null
     * means the choice is not loaded.
     */
    private fun findSelectedItem(): HeadFrameItem? {
        if (selectedFrameId == wearingFrameId) {
            val info = itemFromUserInfo(userInfo)
            if (info != null) {
                return info
            }
        }
        for (item in frames) {
            if (sameFrame(item.frameId, selectedFrameId)) {
                return item
            }
        }
        return null
    }

    /**
     * Builds a separate item, so later changes to it do not touch userInfo.
     */
    private fun itemFromUserInfo(info: HeadFrameListResp.UserInfo?): HeadFrameItem? {
        if (info == null) return null
        val item = HeadFrameItem()
        item.frameId = normalizeId(info.frameId)
        item.title = info.title
        item.subtitle = info.subtitle
        item.avatarFrameUrl = info.avatarFrameUrl
        item.status = 1
        return item
    }

    /**
     * Only the id is set, so title, subtitle and URL stay at the item's defaults.
     */
    private fun buildDefaultItem(frameId: Long): HeadFrameItem {
        val item = HeadFrameItem()
        item.frameId = normalizeId(frameId)
        return item
    }

    private fun getSubtitleOrEmpty(item: HeadFrameItem?): String {
        return item?.subtitle ?: ""
    }

    private fun sameFrame(a: Long, b: Long): Boolean {
        return normalizeId(a) == normalizeId(b)
    }

    /**
     * Collapses every id of zero or below to 0, so for example -1 and 0 compare equal in
     * sameFrame.
     */
    private fun normalizeId(value: Long): Long {
        return if (value <= 0L) 0L else value
    }

    private fun isZeroId(frameId: Long): Boolean {
        return frameId <= 0L
    }

    /**
     * Returns an adapter position, shifted past the header: frames index 2 maps to position 3, and
     * -1 means not loaded.
     */
    private fun indexOfFrame(frameId: Long): Int {
        for (i in frames.indices) {
            if (sameFrame(frames[i]!!.frameId, frameId)) {
                return headerCount() + i
            }
        }
        return -1
    }

    /**
     * The header row exists only while there are frames, so an empty list shows just the footer.
     */
    private fun headerCount(): Int {
        return if (frames.isEmpty()) 0 else 1
    }

    private fun footerPosition(): Int {
        return headerCount() + frames.size
    }

    private fun refreshAvatar() {
        loadAvatarImage(avatarImage, currentAvatarUrl())
    }

    /**
     * The avatar comes from the signed-in account, not from the frame list response.
     */
    private fun currentAvatarUrl(): String? {
        val account = AccountManager.getInstance().account
        return account?.avatarUrl
    }

    /**
     * The previous load is cleared first so a recycled view never shows an older image, and an
     * empty URL falls back to the default avatar drawable.
     */
    private fun loadAvatarImage(view: ImageView?, url: String?) {
        if (view == null) return
        clearImage(view)
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.avatar_def)
            return
        }
        ImageLoader.getInstance().loadPlaceholder(this, url, view)
    }

    private fun loadFrameImage(view: ImageView?, url: String?) {
        if (url.isNullOrEmpty()) {
            clearImage(view)
            return
        }
        clearImage(view)
        ImageLoader.getInstance().loadBitmapToView(this, view, url, null)
    }

    /**
     * Glide.with throws when the view's activity is already destroyed, which can happen during
     * onDestroy, so the error is swallowed and the drawable is cleared either way.
     */
    private fun clearImage(view: ImageView?) {
        if (view == null) return
        try {
            Glide.with(view).clear(view)
        } catch (ignored: Throwable) {
        }
        view.setImageDrawable(null)
    }

    /**
     * A null URL is sent back as an empty string.
     */
    private fun setResultFrameUrl(url: String?) {
        val data = Intent()
        data.putExtra("result_avatar_frame_url", url ?: "")
        setResult(RESULT_OK, data)
    }

    /**
     * The values FooterHolder switches on: NONE hides the text, LOADING shows the loading label,
     * and END shows the no-more label.
     */
    object FooterType {
        const val NONE = 0
        const val LOADING = 1
        const val END = 2
    }

    /**
     * ITEM is the only type that takes a single column and gets spacing offsets.
     */
    object ItemType {
        const val HEADER = 1
        const val FOOTER = 2
        const val ITEM = 0
    }

    /**
     * Holds the activity weakly so a pending request does not keep a closed page alive; a
     * collected activity just drops the response. The callback passes itself along so the activity
     * can call isSuccess on it.
     */
    class FrameListCallback(
        activity: AvatarFrameActivity,
        private val loadMore: Boolean,
    ) : SimpleResponseCallback<ZHResponse<HeadFrameListResp>>() {

        private val activityRef = WeakReference(activity)

        override fun onSuccess(response: ZHResponse<HeadFrameListResp>?, errType: Int) {
            activityRef.get()?.onFrameListSuccess(loadMore, response, this)
        }

        override fun onError(response: ZHResponse<HeadFrameListResp>?, errType: Int) {
            activityRef.get()?.onListLoadFailed(loadMore)
        }
    }

    /**
     * The frame id and item are fixed when the request starts, so taps made while it is pending do
     * not change what gets recorded as worn.
     */
    class ApplyFrameCallback(
        activity: AvatarFrameActivity,
        private val frameId: Long,
        private val item: HeadFrameItem,
    ) : SimpleResponseCallback<ZHResponse<String>>() {

        private val activityRef = WeakReference(activity)

        override fun onSuccess(response: ZHResponse<String>?, errType: Int) {
            activityRef.get()?.onApplySuccess(frameId, item, response, this)
        }

        override fun onError(response: ZHResponse<String>?, errType: Int) {
            activityRef.get()?.onApplyError()
        }
    }

    /**
     * The item count is the header (0 or 1), plus the frames, plus one footer that is always
     * present.
     */
    private inner class FrameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return frames.size + 1 + headerCount()
        }

        override fun getItemViewType(position: Int): Int {
            // The footer is checked first because with no frames footerPosition() is 0 and the
            // header count is 0.
            if (position == footerPosition()) {
                return ItemType.FOOTER
            }
            if (position < headerCount()) {
                return ItemType.HEADER
            }
            return ItemType.ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                ItemType.HEADER -> HeaderHolder(inflater.inflate(R.layout.kt_item_avatar_frame_header, parent, false))
                ItemType.FOOTER -> FooterHolder(inflater.inflate(R.layout.kt_item_avatar_frame_footer, parent, false))
                else -> ItemHolder(inflater.inflate(R.layout.kt_item_avatar_frame_list, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is HeaderHolder -> holder.bind()
                is FooterHolder -> holder.bind()
                is ItemHolder -> {
                    // Removes the header offset to index into frames.
                    val item = frames[position - headerCount()]
                    holder.bind(item)
                }
            }
        }
    }

    private inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_avatar_frame_header)

        fun bind() {
            titleView.setText(R.string.avatar_frame_header_title)
        }
    }

    private inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val footerView: TextView = itemView.findViewById(R.id.tv_avatar_frame_footer)

        fun bind() {
            when (footerType) {
                FooterType.LOADING -> {
                    footerView.visibility = View.VISIBLE
                    footerView.setText(R.string.loading)
                }
                FooterType.END -> {
                    footerView.visibility = View.VISIBLE
                    footerView.setText(R.string.avatar_frame_no_more)
                }
                else -> {
                    footerView.visibility = View.GONE
                    footerView.text = ""
                }
            }
        }
    }

    private inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View = itemView.findViewById(R.id.ll_item_root)
        private val avatarView: CircleImageView = itemView.findViewById(R.id.iv_item_avatar)
        private val frameView: ImageView = itemView.findViewById(R.id.iv_item_frame)
        private val nameView: TextView = itemView.findViewById(R.id.tv_item_name)
        private val descView: TextView = itemView.findViewById(R.id.tv_item_desc)
        private val wearingTag: TextView = itemView.findViewById(R.id.tv_item_wearing_tag)

        /**
         * Three visuals apply. An id of zero or below is the "no frame" option and shows the
         * user's own avatar. A missing URL shows neither image. Otherwise the frame image is
         * shown. The background picks one of four drawables from the worn and selected states.
         */
        fun bind(item: HeadFrameItem) {
            nameView.text = item.title.orEmpty()
            descView.text = getSubtitleOrEmpty(item)

            rootView.alpha = 1f
            if (isZeroId(item.frameId)) {
                avatarView.visibility = View.VISIBLE
                loadAvatarImage(avatarView, currentAvatarUrl())
                frameView.visibility = View.GONE
                clearImage(frameView)
            } else if (TextUtils.isEmpty(item.avatarFrameUrl)) {
                avatarView.visibility = View.GONE
                clearImage(avatarView)
                frameView.visibility = View.GONE
                clearImage(frameView)
            } else {
                avatarView.visibility = View.GONE
                clearImage(avatarView)
                frameView.visibility = View.VISIBLE
                loadFrameImage(frameView, item.avatarFrameUrl)
            }

            val isWearing = sameFrame(item.frameId, wearingFrameId)
            wearingTag.visibility = if (isWearing) View.VISIBLE else View.GONE

            val isSelected = sameFrame(item.frameId, selectedFrameId)
            val bg =
                if (isWearing && isSelected) R.drawable.bg_avatar_frame_item_both
                else if (isWearing) R.drawable.bg_avatar_frame_item_wearing
                else if (isSelected) R.drawable.bg_avatar_frame_item_selected
                else R.drawable.bg_avatar_frame_item_neutral
            rootView.setBackgroundResource(bg)

            // The listener is set again on every bind so it captures this row's item. Tapping the
            // current selection only records the click. Otherwise the selection moves,
            // keepSelection is set, and the header, both affected cells and the button are
            // refreshed.
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                if (sameFrame(selectedFrameId, item.frameId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return@OnClickListener
                }
                val oldSelected = selectedFrameId
                keepSelection = true
                selectedFrameId = normalizeId(item.frameId)
                updateHeader()
                notifyFramesChanged(oldSelected, selectedFrameId)
                updateConfirmButton()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
        }
    }

    /**
     * Spreads the spacing so every column keeps the same width. For example, with a spacing of 24
     * and 3 columns, the left/right offsets are 0/16 for column 0, 8/8 for column 1, and 16/0 for
     * column 2, so each cell loses 16px in total.
     */
    class GridSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val topSpacing: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val adapter = parent.adapter
            if (adapter == null || adapter.getItemViewType(position) != ItemType.ITEM) {
                outRect.set(0, 0, 0, 0)
                return
            }
            // Subtracts the single header at position 0; frame cells only exist while that header
            // is present.
            val itemPos = position - 1
            val column = itemPos % spanCount
            outRect.left = spacing * column / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Top spacing starts from the second row, so the first row sits directly under the
            // header.
            if (itemPos >= spanCount) {
                outRect.top = topSpacing
            }
        }
    }
}
