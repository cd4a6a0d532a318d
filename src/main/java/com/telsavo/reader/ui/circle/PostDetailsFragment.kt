/*
 * Shows one circle post as a scrolling list with a comment input, acting as the view side of a
 * ThreadActionPresenter: the presenter loads data and calls back through the CircleCommentView
 * methods here, which push rows into a CircleListAdapter, scroll to positions, toggle the top-bar
 * author strip and open dialogs. Setup runs in a fixed order: onCreate copies the arguments into
 * an Intent for the presenter and reads the isDialog flag, then onViewCreated registers with
 * EventBus, builds views, insets and the RecyclerView, attaches the view to the presenter and
 * starts loading. EventBus events are forwarded to the presenter, and a reload queued by one event
 * runs on the next onResume. Dialog mode picks another layout, hides the info bar, drops book rows
 * and recolours backgrounds.
 */
package com.telsavo.reader.ui.circle

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CircleBean
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.ShareInitResponse
import com.telsavo.reader.ui.base.BaseActivity
import com.telsavo.reader.ui.base.BaseFragment
import com.telsavo.reader.ui.circle.adapter.CircleListAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CircleBookItemBean
import com.telsavo.reader.ui.circle.bean.ImageTextItemBeam
import com.telsavo.reader.ui.circle.bean.LikeFollowBean
import com.telsavo.reader.ui.circle.holder.BasePostHolder
import com.telsavo.reader.ui.circle.holder.PostAllReplyHolder
import com.telsavo.reader.ui.comment.input.BaseImiCommentInputView
import com.telsavo.reader.ui.friendscircle.dialog.CommentDetailDialogFragment
import com.telsavo.reader.ui.friendscircle.dialog.CommentShareDialogFragment
import com.telsavo.reader.ui.user.widget.AvatarFrameView
import com.telsavo.reader.view.FaceTextView
import com.telsavo.reader.view.LineDividerItemDecoration

import app.kit.android.view.ext.postAfterLayout

import app.event.HeadFrameChangedEvent
import app.event.IndexEvent
import app.event.ItemEvent
import app.event.LuckyEvent
import app.event.PageEvent
import app.event.EventHelper
import app.event.TimedCountEvent
import app.event.TimedDurationEvent
import app.event.TimestampedEvent
import app.event.UserGagEvent
import app.account.session.AccountServiceImpl
import app.circle.detail.ChapterItemStyler
import app.circle.detail.CircleActionDispatcher
import app.circle.detail.CircleDetailTracker
import app.circle.detail.ClickTrackable
import app.circle.detail.CircleViewParams
import app.circle.detail.ImageLoadHelper
import app.circle.detail.PostItemBinder
import app.circle.detail.WeakRunnable
import app.circle.feed.CircleCommentView
import app.circle.feed.ThreadActionPresenter
import app.reader.core.ui.circle.detail.ThreadRepository
import app.circle.post.listener.ItemSource
import app.circle.post.listener.PostActionListener
import reader.textcallback.PositionListener
import app.comment.mention.CommentDraft
import app.comment.mention.InputConfig
import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import comment.input.model.PagingState
import app.comment.item.CommentThemeColors
import app.login.LoginHelper
import app.startup.ChapterStateHelper
import app.ui.dialog2.ControlsListener
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DialogUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.shelf.dialog.DialogStateListener
import app.shelf.dialog.ListSelectDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.max

/**
 * View references stay null until initViews and setupRecyclerView run, so most methods use safe
 * calls and quietly do nothing before the view exists.
 */
class PostDetailsFragment : BaseFragment(), CircleCommentView {

    private var rootView: View? = null
    private var pullToRefreshView: PullToRefreshRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var backButton: ImageView? = null
    private var avatarView: AvatarFrameView? = null
    private var nameView: TextView? = null
    private var followView: TextView? = null
    private var menuButton: ImageView? = null
    private var favButton: ImageView? = null
    private var headerView: View? = null
    private var commentInputView: BaseImiCommentInputView? = null
    private var adapter: CircleListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Last visibility applied to the author strip; setHeaderVisible compares against it so scroll
     * events only touch the views when the state flips.
     */
    private var headerShown = false
    /**
     * Cached from ChapterStateHelper for the current thread's chapter and red packet ids, and
     * recomputed each time list rows are set.
     */
    private var threadKey = 0
    /**
     * Set by the EventHelper event while the page may be in the background; onResume consumes it
     * and reloads the detail once.
     */
    private var refreshPending = false
    /**
     * Returned by isDetailShowing; set by onBackPressed and cleared by setCircleItems and
     * dismissDialog.
     */
    private var showingError = false
    /**
     * Read from the isDialog argument in onCreate, so it is already set when onCreateView picks
     * the layout; it also drives row filtering, full-mode input, header height and backgrounds.
     */
    private var isDialog = false
    /**
     * Created with the fragment, so it outlives the view; setView in onViewCreated and clearView
     * in onDestroyView bracket the time it is attached to this view.
     */
    private val presenter: ThreadActionPresenter =
        ThreadActionPresenter(ThreadRepository(), AccountServiceImpl())

    /**
     * Replaced in initViews with the shared CommentThemeColors table; applyThemeBackground reads
     * key 5 from it as a background resource id.
     */
    private var themeColors = SparseIntArray()

    /**
     * Negative ids are ignored. Otherwise it waits for the next layout and, if the adapter still
     * has more than id items, schedules a scroll to that row that may first jump with an offset.
     */
    override fun updateCommentCount(id: Int, replyId: Int, needHighlight: Boolean) {
        if (id < 0) {
            return
        }
        val list = recyclerView ?: return
        list.postAfterLayout(
            WeakRunnable {
                if ((adapter?.itemCount ?: 0) > id) {
                    postScrollToItem(id, needHighlight, true)
                }
            },
        )
    }

    /**
     * Chooses how to reach row id from the number of children the layout manager has attached.
     * Example with id 5: 2 children and allowOffsetScroll jump with an offset, 4 children post a
     * delayed smooth scroll, 8 children smooth-scroll now. needHighlight travels into the
     * fromRefresh parameter of smoothScrollToPosition, so it decides whether keyboard state is
     * reapplied afterwards.
     */
    private fun scrollToPositionOrFallback(
        id: Int,
        allowOffsetScroll: Boolean,
        needHighlight: Boolean,
    ) {
        val count = layoutManager?.childCount ?: 0
        if (count < id + 1) {
            if (allowOffsetScroll && count <= 2) {
                recyclerView?.let {
                    scrollToPositionWithOffset(it, id, needHighlight)
                }
                return
            }
            scrollToPositionPosted(id, needHighlight)
        } else {
            smoothScrollToPosition(id, needHighlight)
        }
    }

    /**
     * Jumps to the row just above id so that id lands lower in the viewport, then posts a second
     * pass to settle on id. It returns early for id 0 or less, while presenter.isViewReady() is
     * true, when the adapter has no row at id - 1, or when the list uses another layout manager.
     */
    fun scrollToPositionWithOffset(listView: RecyclerView, id: Int, needHighlight: Boolean) {
        val target = id - 1
        if (target < 0) {
            return
        }
        if (presenter.isViewReady()) {
            return
        }
        if ((adapter?.itemCount ?: 0) <= target) {
            return
        }
        if (listView.layoutManager != layoutManager) {
            return
        }
        val insetHeight = presenter.createHelper(requireContext()).getTopInset()
        var offset = 0
        // Offset is list height minus top inset minus twice the gap, floored at 0; height 1800,
        // inset 200 and gap 24 give 1552, and a zero inset leaves offset 0.
        if (insetHeight > 0) {
            offset = max(
                0,
                listView.height - insetHeight - presenter.createHelper(requireContext()).getGapSize() * 2,
            )
        }
        layoutManager?.scrollToPositionWithOffset(target, offset)
        // The follow-up pass uses allowOffsetScroll false, so it cannot come back into this
        // method.
        postScrollToItem(id, needHighlight, false)
    }

    /**
     * Used when the target row is not yet attached; the smooth scroll runs only after the next
     * layout plus a delay of presenter.pageSize milliseconds.
     */
    fun scrollToPositionPosted(id: Int, needHighlight: Boolean) {
        val list = recyclerView ?: return
        list.postAfterLayout(
            WeakRunnable {
                list.postDelayed(
                    {
                        smoothScrollToPosition(id, needHighlight)
                    },
                    presenter.pageSize,
                )
            },
        )
    }


    /**
     * Runs on every scroll to decide whether the author strip in the top bar is shown. It is
     * hidden when the list is missing, its data is empty, another layout manager is in use, or the
     * first visible row cannot be resolved. For a post row it also stays hidden while the row's
     * top is at or below the list top or its top view has no height; every other case shows it.
     */
    private fun updateHeaderVisibility(view: RecyclerView?) {
        if (view == null) {
            setHeaderVisible(false)
            return
        }

        val list = adapter?.data
        val isEmpty = list != null && list.isEmpty()
        if (isEmpty || layoutManager == null || view.layoutManager != layoutManager) {
            setHeaderVisible(false)
            return
        }

        val offset = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (offset < 0) {
            setHeaderVisible(false)
            return
        }

        val child = layoutManager?.findViewByPosition(offset)
        if (child == null || child.layoutParams !is RecyclerView.LayoutParams) {
            setHeaderVisible(false)
            return
        }

        val holder = view.getChildViewHolder(child)
        if (holder == null) {
            setHeaderVisible(false)
            return
        }

        if (holder is BasePostHolder<*, *>) {
            val top = child.top
            if (top >= 0) {
                setHeaderVisible(false)
                return
            }
            val height = holder.getTopView()?.height ?: 0
            if (height <= 0) {
                setHeaderVisible(false)
                return
            }
            // Example: top -30 with a top view 120 high skips this branch yet still reaches the
            // final call and shows the strip.
            if (kotlin.math.abs(top) >= height) {
                setHeaderVisible(true)
                return
            }
        }
        setHeaderVisible(true)
    }

    override fun getActivity2(): Activity {
        return requireActivity()
    }

    /**
     * Binds views from two sources: list, comment input and header come from the inflated view,
     * while back, avatar, name, favourite, follow and menu controls come from rootView, which
     * onViewCreated sets from getContentLayout before calling this. Pull gestures start disabled,
     * and the listener routes any refresh to presenter.reloadDetail.
     */
    fun initViews(view: View) {
        // applyTheme runs before the colours are read so themeColors holds the current table.
        CommentThemeColors.applyTheme()
        themeColors = CommentThemeColors.themeColors

        pullToRefreshView = view.findViewById(R.id.vd)
        recyclerView = pullToRefreshView?.refreshableView
        pullToRefreshView?.setPullToRefreshOverScrollEnabled(true)
        pullToRefreshView?.mode = PullToRefreshBase.Mode.DISABLED
        pullToRefreshView?.setOnRefreshListener {
            presenter.reloadDetail()
        }

        val infoBar = rootView
        backButton = infoBar?.findViewById(R.id.a6b)
        avatarView = infoBar?.findViewById(R.id.gp)
        nameView = infoBar?.findViewById(R.id.cko)
        favButton = infoBar?.findViewById(R.id.a6d)
        followView = infoBar?.findViewById(R.id.ckm)
        menuButton = rootView?.findViewById<ImageView>(R.id.a6c);
        commentInputView = view.findViewById(R.id.hh)
        // Full mode is used only outside dialog mode.
        commentInputView?.setFullMode(!isDialog)
        headerView = view.findViewById(R.id.cno)

        applyTopBarTitle()
        setClickListeners()
        setupCommentInput()
        // The author strip starts hidden and is revealed by updateHeaderVisibility while
        // scrolling.
        applyHeaderVisibility(false)
    }

    /**
     * Receives the presenter's rows, replaces the adapter list and then recomputes threadKey from
     * the thread detail.
     */
    override fun setCircleItems(list: List<BaseCircleItemBean<*>?>?) {
        // In dialog mode the book rows are left out before the list reaches the adapter.
        val rows = list?.filterNotNull()?.filter { !(isDialog && it is CircleBookItemBean) }

        hideEmpty()
        showingError = false
        // RecyclerView throws IllegalStateException if adapter data changes while it computes
        // layout, so the batch is posted to run after the pass rather than applied mid-pass. The
        // empty state and the error flag are still reset first.
        if (isRecyclerComputingLayout()) {
            // The deferred call passes the unfiltered list, so the dialog filter runs again when
            // it executes.
            recyclerView?.post { setCircleItems(list) }
            return
        }

        adapter?.setList(rows)

        // Runs after the rows are set so threadKey matches the thread the presenter currently
        // holds.
        updateThreadKey()
    }

    override fun updateLikeState(id: Long, liked: Boolean) {
        adapter?.updateLikeState(id, liked)
    }

    override fun updateFavState(id: Long, favorited: Boolean) {
        adapter?.updateFavState(id, favorited)
    }

    override fun onLoadComplete() {
        this.showEmpty2()
    }

    fun applyTopBarTitle() {
        presenter.createHelper(requireContext())
            .getFontHeightGapTitle(nameView, followView)
    }

    /**
     * Puts the given title into the top-bar name label; a null title leaves the label empty.
     */
    override fun showToast(title: String?) {
        nameView?.text = title
    }

    /**
     * Builds text for the post from the first row that is image-text or a post. An image-text row
     * joins each item's content, each followed by CRLF, so items a and b give a, CRLF, b, CRLF; a
     * null or empty item list gives an empty string. A post row prefers the content shown by an
     * attached BasePostHolder and otherwise renders it off-screen through extractContent.
     */
    override fun getCircleName(): String {
        val list = adapter?.data.orEmpty()
        if (list.isEmpty()) {
            return ""
        }

        for (bean in list) {
            if (bean is ImageTextItemBeam) {
                val imageText = bean.imageTextList
                if (imageText.isNullOrEmpty()) {
                    return ""
                }
                val builder = StringBuilder()
                for (text in imageText) {
                    builder.append(text.getContent() ?: "").append("\r\n")
                }
                return builder.toString()
            }
            if (bean is BasePostItemBean) {
                val listView = recyclerView ?: return extractContent(bean)
                val count = listView.childCount
                if (count <= 0) {
                    return extractContent(bean)
                }

                for (i in 0 until count) {
                    val child = listView.getChildAt(i) ?: continue
                    // getChildViewHolder only accepts the list's own direct children, so any other
                    // view is skipped.
                    if (child.parent !== listView) {
                        continue
                    }
                    val holder = listView.getChildViewHolder(child) ?: continue
                    if (holder is BasePostHolder<*, *>) {
                        // The first attached BasePostHolder supplies the displayed text, which
                        // getRealContent turns into this bean's content.
                        return bean.getRealContent(holder.getDisplayedContent())
                    }
                }

                return extractContent(bean)
            }
        }

        // A list with no image-text or post row yields an empty string.
        return ""
    }


    /**
     * Reports false when no list exists, so setCircleItems then applies rows directly.
     */
    fun isRecyclerComputingLayout(): Boolean {
        val view = recyclerView ?: return false
        return view.isComputingLayout
    }

    /**
     * Lets the helper style the follow label for the refreshing flag, then hides it while
     * refreshing; when not refreshing its visibility is left untouched here.
     */
    override fun setRefreshing(refreshing: Boolean) {
        presenter.createHelper(requireContext())
            .applyFollowText(followView, refreshing)
        if (refreshing) {
            followView?.visibility = View.GONE
        }
    }

    /**
     * Negative or out-of-range index, or no adapter, returns null instead of throwing.
     */
    override fun getCircleItem(index: Int): BaseCircleItemBean<*>? {
        if (index < 0) {
            return null
        }

        val list = adapter?.data ?: return null
        if (index >= list.size) {
            return null
        }

        return list[index]
    }

    /**
     * Returns whether a scroll to position was scheduled. It refuses when the adapter has no such
     * row, or when that row is the all-replies header already at or above the list top; with isPop
     * it also refuses while the header top is above the list bottom minus the tab height. Example:
     * bottom 1600 and tab height 100 give 1500, so a header top of 1400 refuses and 1550 scrolls.
     */
    override fun onItemChecked(position: Int, isPop: Boolean): Boolean {
        if ((adapter?.itemCount ?: 0) <= position) {
            return false
        }

        // runCatching turns any exception from the lookup into a null holder, which skips the
        // header checks.
        val holder = kotlin.runCatching {
            recyclerView?.findViewHolderForAdapterPosition(position)
        }.getOrNull()
        if (holder is PostAllReplyHolder) {
            val headerView = holder.itemView
            if (headerView.top <= 0) {
                return false
            }

            if (isPop) {
                val topOffset = (recyclerView?.bottom ?: 0) - holder.getTabHeight()
                if (headerView.top < topOffset) {
                    return false
                }
            }
        }

        postScrollToItem(position, false, true)
        return true
    }

    /**
     * An attached row is scrolled by its current top so it lands at the list top, e.g. a top of
     * 420 scrolls by 420; an unattached row is jumped to with zero offset. A missing row still
     * reapplies keyboard state when fromRefresh is set.
     */
    fun smoothScrollToPosition(id: Int, fromRefresh: Boolean) {
        if (presenter.isViewReady()) {
            return
        }
        if ((adapter?.itemCount ?: 0) <= id) {
            if (fromRefresh) {
                applyKeyboardState(false)
            }
            return
        }
        val holder = kotlin.runCatching {
            recyclerView?.findViewHolderForAdapterPosition(id)
        }.getOrNull()
        if (holder != null) {
            recyclerView?.smoothScrollBy(0, holder.itemView.top)
        } else {
            layoutManager?.scrollToPositionWithOffset(id, 0)
        }
        // applyKeyboardState(false) posts without delay, so the presenter gets the keyboard type
        // after this scroll has been queued.
        if (fromRefresh) applyKeyboardState(
            false,
        )
    }

    /**
     * Defers scrollToPositionOrFallback to a posted callback, so the child count it reads is taken
     * after the current message finishes.
     */
    fun postScrollToItem(id: Int, needHighlight: Boolean, allowOffsetScroll: Boolean) {
        recyclerView?.post(
            WeakRunnable {
                scrollToPositionOrFallback(id, allowOffsetScroll, needHighlight)
            },
        )
    }

    /**
     * Starts the login flow through LoginHelper, passing message together with fixed arguments.
     */
    override fun showMessage(message: String) {
        LoginHelper.getInstance().loginWithParams(
            requireActivity(),
            1,
            true,
            message,
            null,
            null,
        )
    }

    fun showLoading() {
        val text = presenter.createHelper(requireContext())
            .getStringRes(2131821032)
        showLayoutMessage(text, -1)
    }


    /**
     * When presenter.checkLockedAndToast() returns true the config is dropped; otherwise it is
     * applied exactly as in removeItem.
     */
    override fun addItem(commentInputPrams: InputConfig) {
        if (presenter.checkLockedAndToast()) {
            return
        }
        removeItem(commentInputPrams)
    }

    /**
     * Sets the config's submitted flag from the thread before handing it to the input view: false
     * for a chapter thread with no red packet, true otherwise, and false in dialog mode. Example:
     * chapterId 12 with redPacketId 0 gives false, redPacketId 3 gives true. Without a loaded
     * detail or thread the flag is left as it was.
     */
    override fun removeItem(commentInputPrams: InputConfig?) {
        val detail = presenter.getThreadDetail()
        var submitted = true
        val thread = detail?.getThread()
        if (detail != null && thread != null) {
            if (thread.getRedPacketId() <= 0L && thread.getChapterId() > 0L) {
                submitted = false
            }
            commentInputPrams?.setSubmitted(submitted)
            if (this.isDialog) {
                commentInputPrams?.setSubmitted(false)
            }
        }
        commentInputPrams?.let { commentInputView?.applyInputConfig(it) }
    }

    /**
     * The color argument is used as the frame url of the top-bar avatar.
     */
    override fun showDialog(url: String?, color: String) {
        val frame = color
        loadAvatar(avatarView, url, frame)
    }

    override fun showMenu(updateData: ClickTrackable) {
        adapter?.applyUpdateData(updateData)
    }

    override fun updateCommentStatus(id: Int, commentId: Long) {
        adapter?.updateCommentStatus(id, commentId)
    }

    /**
     * Passes true when fewer than three rows are attached, which delays the keyboard-state update
     * by presenter.pageSize; with three or more it is posted immediately.
     */
    override fun showNetError() {
        val count = layoutManager?.childCount ?: 0
        applyKeyboardState(count < 3)
    }

    override fun setListener(listener: PagingState) {
        commentInputView?.bind(listener)
    }


    override fun onTerminate() {
        showNetworkError()
    }

    /**
     * Opens the comment detail dialog with the presenter's current flags for data and routes each
     * action back to the presenter. Every flag callback ignores isOn and asks the presenter to
     * toggle, so the presenter's own state decides the new value.
     */
    override fun refreshComment(id: Int, data: CommentBean?, isHot: Boolean) {
        CommentDetailDialogFragment.show(
            activity,
            id,
            presenter.isFavorited(data),
            presenter.isSpeakForbidden(data),
            presenter.isRecommended(data),
            presenter.isSticky(data),
            presenter.isLocked(data),
            isHot,
            object : ControlsListener {
                override fun onFlagOneChanged(isOn: Boolean) {
                    presenter.toggleSticky()
                }

                override fun onActionOne() {
                    presenter.copyContent()
                }

                override fun onActionTwo() {
                    presenter.openReplyInput()
                }

                override fun onFlagTwoChanged(isOn: Boolean) {
                    presenter.toggleRecommended()
                }

                override fun onActionThree() {
                    presenter.onCommentClick()
                }

                override fun onFlagThreeChanged(isOn: Boolean) {
                    presenter.toggleFavorite()
                }

                override fun onFlagFourChanged(isOn: Boolean) {
                    presenter.toggleLock()
                }

                override fun onFlagFiveChanged(isOn: Boolean) {
                    presenter.toggleSpeakForbid()
                }
            },
        )
    }

    /**
     * Stamps the forum's book id onto commentBean in place, or 0 when no detail or forum is
     * loaded, before opening the share dialog.
     */
    override fun showShareDialog(commentBean: CommentBean, response: ShareInitResponse?) {
        val detail = presenter.getThreadDetail()
        val forum: CircleBean? = detail?.getForum()
        commentBean.setBookId(
            if (detail != null && forum != null) forum.getBookId() else 0L,
        )
        CommentShareDialogFragment.newInstanceWithFlag(commentBean, response, true)
            .showDialog(parentFragmentManager)
    }

    override fun onFollowChanged(bookId: Long) {
        presenter.updatePostNum(bookId)
    }

    override fun onCommentDeleted(id: Long) {
        adapter?.updateItemById(id)
    }

    /**
     * Both branches report the comment input's keyboard type to the presenter from a posted
     * callback; the true case first waits presenter.pageSize milliseconds. Nothing is reported if
     * the input view is gone when the callback runs.
     */
    fun applyKeyboardState(isRefreshing: Boolean) {
        if (isRefreshing) {
            recyclerView?.postDelayed({
                commentInputView?.let {
                    presenter.changeStatus(it.getKeyBoardShowType())
                }
            }, presenter.pageSize)
        } else {
            recyclerView?.post {
                commentInputView?.let {
                    presenter.changeStatus(it.getKeyBoardShowType())
                }
            }
        }
    }

    fun loadAvatar(icon: AvatarFrameView?, avatarUrl: String?, frameUrl: String?) {
        if (icon == null) {
            return
        }
        icon.loadUrl(avatarUrl, frameUrl)
    }

    /**
     * Sets the flag read by isDetailShowing and shows the empty state; dismissDialog clears the
     * flag again.
     */
    override fun onBackPressed() {
        showingError = true
        showEmpty2()
    }

    override fun isDetailShowing(): Boolean {
        return showingError
    }

    /**
     * Renders the post's content into a throwaway FaceTextView limited to the helper's max text
     * width and reads back its real content, giving text even when no holder is attached. Any
     * exception while binding yields an empty string.
     */
    fun extractContent(data: BasePostItemBean): String {
        val contentHelper = presenter.createHelper(requireContext())
        val binder = PostItemBinder(contentHelper)
        return try {
            val textView = FaceTextView(requireContext())
            textView.applyMaxTextWidth(contentHelper.getMaxTextWidth())
            binder.bindContent(textView, data, true)
            data.getRealContent(textView.realContent ?: "")
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * Shows a choice dialog built from the presenter's menu texts; the chosen index goes to
     * onShareTypeClick after the dialog is dismissed.
     */
    override fun showEmpty() {
        val actions = presenter.getMenuTexts(requireActivity())
        DialogUtils.showChoiceDialog(
            activity,
            presenter.createHelper(requireContext())
                .getStringRes(2131821653),
            actions,
            object : ListSelectDialog.ListItemListener {
                override fun onItemChosen(
                    listSelectDialog: ListSelectDialog?,
                    adapterView: AdapterView<*>?,
                    view: View?,
                    variable: Int,
                    id: Long,
                ) {
                    listSelectDialog?.dismiss()
                    presenter.onShareTypeClick(variable)
                }
            },
        )
    }

    override fun showProgress() {
        finishRefresh()
    }

    /**
     * Shows a confirm dialog; presenter.reportThread runs from the listener's onShow callback,
     * while onDismiss only closes the dialog.
     */
    override fun hideProgress() {
        val deleteMessage = presenter.createHelper(requireContext())
            .getStringRes(2131821059)
        val title = presenter.createHelper(requireContext())
            .getStringRes(2131821045)
        val positive = presenter.createHelper(requireContext())
            .getStringRes(2131821046)
        DialogUtils.showConfirm(
            requireContext(),
            deleteMessage,
            title,
            positive,
            object : DialogStateListener {
                override fun onShow(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.reportThread()
                }

                override fun onDismiss(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            },
        )
    }

    /**
     * Ends the hosting activity instead of reloading.
     */
    override fun refreshData() {
        requireActivity().finish()
    }

    /**
     * Same confirm pattern as hideProgress with other strings, with presenter.delete running from
     * onShow.
     */
    override fun onRefreshComplete() {
        val h = presenter.createHelper(requireContext())
        val deleteMessage = h
            .getStringRes(2131821055)
        val title = h
            .getStringRes(2131821045)
        val positive = h
            .getStringRes(2131821087)
        DialogUtils.showConfirm(
            requireContext(),
            deleteMessage,
            title,
            positive,
            object : DialogStateListener {
                override fun onShow(dialog: Dialog?) {
                    dialog?.dismiss()
                    presenter.delete()
                }

                override fun onDismiss(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            },
        )
    }

    fun finishRefresh() {
        pullToRefreshView?.onRefreshComplete()
    }

    /**
     * Copies the fragment arguments into a fresh Intent so the presenter can read them as extras;
     * null arguments become an empty Bundle, leaving isDialog false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent().apply {
            putExtras(arguments ?: Bundle())
        }
        presenter.readIntentExtras(intent)
        isDialog = intent.getBooleanExtra("isDialog", false)
        presenter.setClickReplyPostFlag(isDialog)
    }

    /**
     * The layout id depends on isDialog, which onCreate has already set; 3 and true pass unchanged
     * to createView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        if (this.isDialog) {
            return createView(2131493178, 3, container, true)
        }
        return createView(2131493177, 3, container, true)
    }

    /**
     * Order matters here: rootView must be set before initViews reads the info bar from it,
     * initViews must precede applyWindowInsets and setupRecyclerView that use its views, and the
     * presenter gets the view before loadDetails so its callbacks have a target.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // runCatching swallows a failed registration, such as EventBus rejecting a subscriber that
        // is already registered.
        kotlin.runCatching {
            EventBus.getDefault().register(this)
        }

        initToolbar()

        rootView = getContentLayout()
        rootView?.visibility = if (isDialog) View.GONE else View.VISIBLE
        initViews(view)
        applyWindowInsets()
        setupRecyclerView(recyclerView)
        presenter.setView(this)
        loadDetails()
        applyThemeBackground(view)
    }

    /**
     * Requests the full thread and the share setup; both results come back through the view
     * callbacks.
     */
    fun loadDetails() {
        presenter.refreshAll()
        presenter.loadShareInit()
    }

    /**
     * Each control routes to onClick, which dispatches by view id.
     */
    fun setClickListeners() {
        backButton?.setOnClickListener(this)
        avatarView?.setOnClickListener(this)
        nameView?.setOnClickListener(this)
        favButton?.setOnClickListener(this)
        followView?.setOnClickListener(this)
        menuButton?.setOnClickListener(this)
    }

    /**
     * Maps each input position change to one presenter action: a hide type calls onUpvoteClick, a
     * keyboard type opens the reply editor with the current keyboard type, and anything else goes
     * to changeStatus.
     */
    fun setupCommentInput() {
        val v = commentInputView ?: return
        v.setOnCommentInputShowListener(object : PositionListener {
            override fun onPositionChanged(position: Int) {
                val view = commentInputView
                if (view != null && view.isHideType(position)) {
                    presenter.onUpvoteClick()
                } else if (commentInputView?.isKeyboardType(position) == true) {
                    presenter.openReplyEditor(commentInputView?.getKeyBoardShowType() ?: 0)
                } else {
                    presenter.changeStatus(position)
                }
            }
        })
    }

    /**
     * These callbacks forward to the adapter's all-reply helper and do nothing when the adapter or
     * helper is null.
     */
    override fun onPageSelected(position: Int) {
        adapter?.allReplyHelper?.onPageSelected(position)
    }

    override fun onSpanSelected(span: CommentDraft) {
        adapter?.allReplyHelper?.onSpanSelected(span)
    }

    override fun onRefresh() {
        adapter?.allReplyHelper?.onRefresh()
    }

    override fun onItemClicked(item: CommentPublishData) {
        adapter?.allReplyHelper?.onItemClicked(item)
    }

    override fun onItemSelected(inputViewListener: CommentPublishArgs) {
        adapter?.allReplyHelper?.onItemSelected(inputViewListener)
    }

    /**
     * Clears the error flag; the network error view is hidden unless this is a dialog with
     * day-night mode on.
     */
    override fun dismissDialog() {
        showingError = false
        if (!this.isDialog || !AppPrefs.isAppDayNightMode()) {
            hideNetworkError()
        }
    }

    fun getThreadKey(): Int {
        return threadKey
    }

    /**
     * A missing detail or thread falls back to 0 for both ids.
     */
    fun updateThreadKey() {
        val chapterId = presenter.getThreadDetail()?.getThread()?.getChapterId() ?: 0L
        val redPacketId = presenter.getThreadDetail()?.getThread()?.getRedPacketId() ?: 0L
        threadKey = ChapterStateHelper.getChapterState(chapterId, redPacketId)
    }

    /**
     * Only dialog mode recolours; the list, input, bottom bar and top bar all take the same theme
     * resource.
     */
    fun applyThemeBackground(view: View) {
        if (!this.isDialog) {
            return
        }
        recyclerView?.setBackgroundResource(themeColors.get(5))
        commentInputView?.setBackgroundResource(themeColors.get(5))
        getBottomBarLayout()?.setBackgroundResource(themeColors.get(5))
        getTopBarLayout()?.setBackgroundResource(themeColors.get(5))
    }

    /**
     * Only records that a reload is needed; onResume performs it, so several events before
     * resuming lead to one reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserTitleEvent(event: EventHelper?) {
        refreshPending = true
    }

    /**
     * Each subscriber from here on ignores null events and forwards the rest to a matching
     * presenter handler on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLuckyGrabEvent(event: LuckyEvent?) {
        if (event == null) {
            return
        }
        presenter.onTimedStatusChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: ItemEvent?) {
        if (event == null) {
            return
        }
        presenter.onLoginEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserAttentionEvent(event: TimedCountEvent?) {
        if (event == null) {
            return
        }
        presenter.onUserFollowedStatusChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddShelfEvent(event: IndexEvent?) {
        if (event == null) {
            return
        }
        presenter.onCommentAddedEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateVoteComment(event: TimestampedEvent?) {
        if (event == null) {
            return
        }
        presenter.onCommentCountChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCircleAttentionEvent(event: TimedDurationEvent?) {
        if (event == null) {
            return
        }
        presenter.onForumEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserGagEvent(event: UserGagEvent?) {
        if (event == null) {
            return
        }
        presenter.onUserGaggedStatusChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOperateCommentEvent(event: PageEvent?) {
        if (event == null) {
            return
        }
        presenter.onPageEvent(event)
    }

    /**
     * Events without a positive user id are ignored. When the post author matches, the thread's
     * frame url is updated in place and the top-bar avatar reloaded; the adapter is told either
     * way so rows by that user can refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHeadFrameChanged(event: HeadFrameChangedEvent?) {
        if (event == null || event.userId <= 0) {
            return
        }
        val thread = presenter.getThreadDetail()?.getThread()
        if (thread != null && thread.getUserId() == event.userId) {
            thread.setAvatarFrameUrl(event.avatarFrameUrl)
            loadAvatar(
                avatarView,
                thread.getUserImgUrl().orEmpty(),
                event.avatarFrameUrl,
            )
        }
        adapter?.updateAvatarFrame(event.userId, event.avatarFrameUrl)
    }

    /**
     * The flag is cleared before reloading so one pending event leads to one reload.
     */
    override fun onResume() {
        super.onResume()
        if (refreshPending) {
            refreshPending = false
            presenter.reloadDetail()
        }
    }

    /**
     * Detaches the view from the presenter, then unregisters from EventBus inside runCatching,
     * matching the guarded register.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.clearView()
        kotlin.runCatching {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Null views and fast repeated clicks return early but are still tracked; otherwise the click
     * is dispatched by id to a presenter action, back finishes the activity, and tracking runs at
     * the end.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null || ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        if (v.id == R.id.a6b) {
            activity?.finish()
        } else if (v.id == R.id.a6c) {
            presenter.onMoreClick()
        } else if (v.id == R.id.du) {
            presenter.refreshAll()
        } else if (v.id == R.id.gp) {
            presenter.onAvatarClick()
        } else if (v.id == R.id.cko) {
            presenter.onPersonalHomeMenuClick()
        } else if (v.id == R.id.a6d) {
            presenter.share()
        } else if (v.id == R.id.ckm) {
            presenter.onFollowShuyouClick()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Sets the title layout and two toolbar buttons with strings from a ChapterItemStyler; the
     * resource ids go unchanged to the base class.
     */
    fun initToolbar() {
        setTitle(2131493537)
        val base = ChapterItemStyler(requireContext())
        showDialogWithOneButton(
            2131232095,
            base.getStringRes(2131821647),
            "",
            null,
            null,
        )
        showDialogWithListener(
            2131231313,
            base.getStringRes(2131821062),
            base.getStringRes(2131820925),
            null,
            null,
        )
    }

    /**
     * Paints the info bar and the activity's a1j view with one colour, pads the info bar by the
     * status bar height on API 23 and later, then measures it to size the header offset. That
     * height becomes the top margin of both the header and the pull-to-refresh list, with top
     * padding used when the layout params carry no margins.
     */
    fun applyWindowInsets() {
        val statusBarColor = ColorDrawableUtils.getColorFromContext(
            requireContext(),
            2131100552,
        )
        rootView?.setBackgroundColor(statusBarColor)
        val baseActivity = activity as? BaseActivity
        baseActivity?.findViewById<View>(R.id.a1j)?.setBackgroundColor(statusBarColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView?.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        }
        // measure(0, 0) uses UNSPECIFIED specs, so getHeaderHeight has a measured height before
        // the first layout.
        rootView?.measure(0, 0)
        val height = getHeaderHeight()
        setTopMargin(height)

        val params = pullToRefreshView?.layoutParams
        var handled = false
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(0, height, 0, 0)
            pullToRefreshView?.layoutParams = params
            handled = true
        }
        if (!handled) {
            pullToRefreshView?.setPadding(0, height, 0, 0)
        }
    }

    /**
     * Builds the list: a vertical LinearLayoutManager stored in the field, a divider chosen by
     * dialog and day-night mode, and a CircleListAdapter configured through CircleViewParams. The
     * scroll listener drives updateHeaderVisibility.
     */
    fun setupRecyclerView(recyclerView: RecyclerView?) {
        // Cleared first so the field stays null when recyclerView is null.
        layoutManager = null
        recyclerView?.apply {
            // Blocking descendant focus keeps focusable views inside rows from taking focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false).also {
                this@PostDetailsFragment.layoutManager = it
            }
            val dividerResId = if (isDialog && AppPrefs.isAppDayNightMode()) {
                2131231411
            } else {
                2131231410
            }
            val decoration =
                presenter.createHelper(requireContext())
                    .getDrawable(dividerResId)
            addItemDecoration(LineDividerItemDecoration(LinearLayoutManager.VERTICAL, decoration, false))

            val circleHelper =
                presenter.createHelper(requireContext())

            val viewParams = CircleViewParams(
                requireContext(),
                circleHelper,
                presenter.loginParams,
                presenter.getEventBus(),
                CircleDetailTracker(requireContext()).also {
                    // The same tracker is registered with the presenter as its listener.
                    presenter.setListener(it)
                },
                ImageLoadHelper(),
                PostItemBinder(circleHelper),
                CircleActionDispatcher(presenter.getEventBus()),
                1,
                isDialog,
            ).apply {
                setRootView(headerView)
                setHeaderSlot(PostActionCallbackImpl())
                // itemCount reports the comment input's height in pixels, or 0 without an input;
                // itemId returns presenter.pageSize when onItemChecked schedules a scroll to row
                // 2, otherwise 0, so reading itemId can itself schedule a scroll.
                setPopup(object : ItemSource {
                    override fun setSelectedIndex(index: Int) {
                        presenter.setInitFocusType(index)
                    }

                    override val itemCount: Int
                        get() {
                            return commentInputView?.height ?: 0
                        }

                    override val itemId: Long
                        get() {
                            return if (onItemChecked(2, false)) {
                                presenter.pageSize
                            } else {
                                0L
                            }
                        }
                })
            }

            setAdapter(
                CircleListAdapter(viewParams, childFragmentManager).also {
                    this@PostDetailsFragment.adapter = it
                },
            )
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    updateHeaderVisibility(recyclerView)
                }
            })
        }
    }

    /**
     * Records the state and shows or hides avatar, name and follow label together; the follow
     * label is shown only when presenter.isFollowingAuthor is true.
     */
    fun applyHeaderVisibility(visible: Boolean) {
        headerShown = visible
        if (visible) {
            avatarView?.visibility = View.VISIBLE
            followView?.visibility = if (presenter.isFollowingAuthor) {
                View.VISIBLE
            } else {
                View.GONE
            }
            nameView?.visibility = View.VISIBLE
        } else {
            avatarView?.visibility = View.GONE
            followView?.visibility = View.GONE
            nameView?.visibility = View.GONE
        }
    }

    /**
     * Skips view updates when the requested state already holds.
     */
    fun setHeaderVisible(visible: Boolean) {
        if (headerShown == visible) {
            return
        }
        applyHeaderVisibility(visible)
    }

    /**
     * Prefers a top margin on the header and falls back to top padding when its params have no
     * margins.
     */
    fun setTopMargin(height: Int) {
        val positiveOffset = height
        val params = headerView?.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(0, positiveOffset, 0, 0)
            headerView?.layoutParams = params
        } else {
            headerView?.setPadding(0, positiveOffset, 0, 0)
        }
    }

    /**
     * Dialog mode returns 0 because the info bar is hidden. Otherwise it tries the laid-out
     * height, then the measured height, then a positive fixed layout height; if none is positive
     * it returns 48 scaled by DisplayUtils.scaleIntToPx plus the status bar height on API 23 and
     * later, so 144 with a 72 status bar gives 216.
     */
    fun getHeaderHeight(): Int {
        if (this.isDialog) {
            return 0
        }
        val width = rootView
        if (width == null) {
            // Without a root view the status bar height is not added.
            return DisplayUtils.scaleIntToPx(activity, 48)
        }
        var height = width.height
        if (height <= 0) {
            height = width.measuredHeight
        }
        if (height <= 0 && width.layoutParams != null && width.layoutParams.height > 0) {
            height = width.layoutParams.height
        }
        if (height > 0) {
            return height
        }
        var fallback = DisplayUtils.scaleIntToPx(activity, 48)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fallback += ScreenUtils.getStatusBarHeight()
        }
        return fallback
    }

    // The detail page does not react to these post actions.
    class PostActionCallbackImpl : PostActionListener {
        override fun onLikeFollowClick(data: BaseCircleItemBean<*>, likeFollowBean: LikeFollowBean?) {
        }

        override fun onMoreClick(data: BaseCircleItemBean<*>) {
        }

        override fun onHighlightChanged(data: BaseCircleItemBean<*>, checked: Boolean) {
        }

        override fun onCommentClick(data: BaseCircleItemBean<*>) {
        }
    }

    /**
     * Arguments set here are what onCreate reads, including the isDialog flag.
     */
    companion object {
        fun newInstance(args: Bundle): PostDetailsFragment {
            return PostDetailsFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Shows a layout message with a helper string; -1 is passed unchanged to showLayoutMessage.
     */
    override fun onLoadFinished() {
        showLayoutMessage(
            presenter.createHelper(requireContext())
                .getStringRes(2131821647),
            -1,
        )
    }
}
