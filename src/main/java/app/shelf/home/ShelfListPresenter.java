/*
 * Drives the bookshelf list screen. It builds a pull-to-refresh RecyclerView with a vertical list
 * and a three-column grid, switches between them by the cover-mode preference, and refills the
 * adapter from grouped, sorted shelf items when a default state arrives. Adapter item callbacks
 * open books, menus, group dialogs and reminder toggles, while scroll callbacks post EventBus
 * events and show or hide the fragment's filter. Sync and cache work goes to the
 * ShelfSyncController made in the constructor, whose bus registration follows this presenter's
 * onViewCreated and onDestroy. The fragment is held weakly, and onViewCreated must run first
 * because it creates the views and adapter the other methods use.
 */
package app.shelf.home;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.shelf.group.BookShelfGroupActivity;
import com.telsavo.reader.ui.shelf.home.BookShelfAdapter;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;
import com.telsavo.reader.ui.shelf.home.ShelfHeadView;
import com.telsavo.reader.ui.shelf.itemdialog.ShelfGroupItemFragmentDialog;
import com.telsavo.reader.view.SwitchCompatState;

import app.book.manager.BookManager;
import app.event.ClickEvent;
import app.event.CountEvent;
import app.event.ExpandEvent;
import app.event.VisibilityEvent;
import app.exposure.ExposureDataManager;
import app.exposure.ListExposureTracker;
import app.shelf.BookShelfHelper;
import app.bookshelf.NotifyPrefs;
import app.bookshelf.ShelfManager;
import shelf.cache.ChapterIdCache;
import shelf.item.BookShelfItem;
import app.reader.shelf.BookGroupManager;
import app.reader.shelf.BookShelfBuilder;
import app.reader.shelf.RecommendWordCache;
import app.reader.shelf.ShelfBookActions;
import app.teenager.TeenagerManager;
import app.startup.ShelfSync;
import app.util4.AppPrefs;
import app.util4.DisplayUtils;
import app.util4.SafeHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架列表展示层：展示书架数据、处理 RecyclerView 滚动、点击和同步操作
 */
public class ShelfListPresenter implements ShelfComponent, BookShelfAdapter.ItemEventListener {

    // ========== 列表视图相关 ==========
    public PullToRefreshRecyclerView pullRefreshView;
    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    /**
     * Records which of the two managers is attached, so a state change calls setLayoutManager only
     * when the mode really differs.
     */
    public RecyclerView.LayoutManager currentLayoutManager;
    public BookShelfAdapter adapter;

    // ========== 业务相关 ==========
    public final Reference<FragmentShelf> shelfRef;       /* 书架 Fragment 引用 */
    public final ShelfSyncController syncController;      /* 控制器（同步/缓存） */
    public final ShelfHeadView headView;                  /* 顶部提示头部视图 */
    public final BookShelfBuilder bookGrouper;            /* 工具类（分组/排序） */
    public final ShelfBookActions bookActionHandler;      /* 书籍管理 */

    /**
     * Set by startQuickSwitch when a reminder toggle starts and cleared in onResume once the
     * result is reported; null means nothing is waiting.
     */
    public NotifyPrefs pendingAction;              /*push开关事件 */

    /**
     * Only wraps references and creates helpers; the views, adapter and layout managers stay null
     * until onViewCreated.
     */
    public ShelfListPresenter(FragmentShelf shelf, ShelfHeadView headView) {
        this.shelfRef = new WeakReference<>(shelf);
        this.syncController = new ShelfSyncController(shelf);
        this.headView = headView;
        this.bookActionHandler = new ShelfBookActions();
        this.bookGrouper = new BookShelfBuilder();
    }

    /**
     * At most one branch runs, in this order: a default state rebuilds the list, then a positive
     * pending count, then the icon flag, then a positive sign-day count.
     */
    @Override
    public void onStateChanged(ShelfState state) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        if (state instanceof ShelfDefaultState) {
            // This replaces the PULL_FROM_END mode set in onViewCreated: pulling from the top
            // starts onPullRefresh, and teenager mode turns pulling off.
            this.pullRefreshView.setMode(TeenagerManager.isTeenagerMode() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
            
            ShelfManager.getExistingInstance().reloadBooks();
            
            // Books are grouped with the group map before sorting, so the adapter receives the
            // final display order.
            ArrayList<BookShelfItem> bookShelfItems = bookGrouper.buildShelfItems(
                    BookShelfHelper.instance.getTempBooks(),
                    BookGroupManager.Companion.getGroupMap());
            List<BookShelfItem> sortItems = bookGrouper.sortShelfItems(bookShelfItems);
            
            this.adapter.setData(sortItems);
            // These two checks keep the attached manager in step with the preference: cover mode
            // uses the grid, otherwise the list, and nothing is reset when it already matches.
            if (AppPrefs.isShelfCoverMode()
                    && this.currentLayoutManager != this.gridLayoutManager) {
                this.recyclerView.setLayoutManager(this.gridLayoutManager);
                this.currentLayoutManager = this.gridLayoutManager;
            }
            if (!AppPrefs.isShelfCoverMode()
                    && this.currentLayoutManager != this.linearLayoutManager) {
                this.recyclerView.setLayoutManager(this.linearLayoutManager);
                this.currentLayoutManager = this.linearLayoutManager;
            }
            return;
        }

        // A positive pending count goes to the adapter as is, and the later branches are skipped.
        if (state.getPendingCount() > 0) {
            this.adapter.notifyBookChanged(state.getPendingCount());
            return;
        }

        // This branch only ends the refresh spinner; the null check covers a state arriving before
        // onViewCreated.
        if (state.isShowIcon()) {
            if (this.pullRefreshView != null) {
                this.pullRefreshView.onRefreshComplete();
            }
            return;
        }

        if (state.getSignDays() > 0) {
            // The score is passed as the flag and the sign days as the book id: a positive score
            // adds that id to the controller's pending list, and a negative one removes it.
            this.syncController.updateSelection(state.getScore(), state.getSignDays());
        }
    }

    @Override
    public void onResume() {
        // The pending action is kept for a later resume unless both conditions below hold.
        NotifyPrefs myBookNoticeStatus = pendingAction;
        if (myBookNoticeStatus != null && myBookNoticeStatus.isPending()) { //通知已开启时上报开启结果并清除记录
            int notifyType = myBookNoticeStatus.getNotifyType();
            // The id stored when the dialog opened must equal the pending book id, and
            // notifications must now be enabled; only then is the result reported and the stored
            // id reset.
            if (AppPrefs.getHasOpenDialogByBookId() == notifyType && PushRemindHelper.INSTANCE.isNotificationEnabled()) {
                 AppPrefs.setHasOpenDialogByBookId(0L);   //重置为0
                 PushRemindHelper.INSTANCE.trackBookRemindClick(notifyType, "on"  , "bookSelf" );
                pendingAction = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view) {
        // Registered on the default bus so the ClickEvent and CountEvent handlers below receive
        // posts.
        EventBus.getDefault().register(this);

        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        // Besides bus registration, this attaches the controller to ShelfManager and starts a
        // reload and sync.
        syncController.registerBus();

        this.pullRefreshView = view.findViewById(2131298529);
        this.pullRefreshView.setPullToRefreshOverScrollEnabled(true);
        // A temporary mode; the first default state sets the final one in onStateChanged.
        this.pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        recyclerView = pullRefreshView.getRefreshableView();
        // With clipping off, items can draw into the bottom padding set by updatePadding, so the
        // last row can scroll clear of it.
        recyclerView.setClipToPadding(false);

        this.adapter = new BookShelfAdapter(shelf.getContext(), true);
        this.adapter.setItemListener(this);
        this.recyclerView.setAdapter(this.adapter);

        // Change animations are turned off so that items rebound through notifyBookChanged update
        // in place without the default cross-fade.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) this.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        this.linearLayoutManager = new LinearLayoutManager(shelf.getContext());
        this.linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        // The grid has three columns, and setupGridSpan lets the adapter choose span sizes, for
        // example for the header.
        this.gridLayoutManager = new GridLayoutManager(shelf.getContext(), 3);
        this.adapter.setupGridSpan(this.gridLayoutManager);

        if (AppPrefs.isShelfCoverMode()) {
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
            this.currentLayoutManager = this.gridLayoutManager;
        } else {
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
            this.currentLayoutManager = this.linearLayoutManager;
        }

        // Must follow setAdapter, since the header is handed to this adapter.
        attachHeadView(adapter);

        pullRefreshView.setOnRefreshListener(refreshView -> onPullRefresh(refreshView));

        addScrollListener();

        updatePadding();
    }

    @Override
    public void onDestroy() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        syncController.unregisterBus();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean hasPending() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return false;
        return syncController.cancelCacheOrSync(shelf);
    }

    @Override
    public void onPause() {
        // 空实现
    }

    /**
     * 下拉刷新 - 同步全部书籍
     */
    private void onPullRefresh(PullToRefreshBase refreshView) {
        // When a book-notice date is stored, the tip book id is reset before syncing.
        if (!TextUtils.isEmpty(AppPrefs.getShowBookNoticeDate())) {
            AppPrefs.setShowTipsBookId(-1);
        }

        if (ShelfManager.getExistingInstance() != null) {
            ShelfManager.getExistingInstance().syncShelf();
        }

        // dismissHeadMenu asks the sign helper to request the shelf card again.
        dismissHeadMenu();

        requestSync();
    }

    /**
     * The filter is hidden in teenager mode, when pullRefreshView.isRefreshing() is true, and at the exact
     * top. It is shown once the first item has scrolled up until at most 42dp of it remains.
     * Example: a 300px item at density 3 (126px) shows it once its top is at or below -174.
     */
    public final void updateScrollState(RecyclerView recyclerView) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        // The filter stays hidden while a refresh runs, so it does not appear as the list is
        // dragged.
        if (TeenagerManager.isTeenagerMode() || pullRefreshView.isRefreshing()) {
            shelf.hideFilterView();
            return;
        }

        if (firstVisiblePosition(recyclerView) == 0) {
            View firstVisibleItem = currentLayoutManager.getChildAt(0);
            int coverHeight = DisplayUtils.scaleIntByAppDensity(42);
            boolean scrolledPastHead = firstVisibleItem != null
                    && firstVisibleItem.getTop() <= -(firstVisibleItem.getHeight() - coverHeight);
            // The exact-top check comes first because short items would otherwise pass
            // scrolledPastHead at rest: a 100px item at density 3 gives a threshold of
            // -(100-126)=26, so a top of 0 would show the filter.
            if (firstVisibleItem.getTop() == 0) {
                shelf.hideFilterView();
            } else if (scrolledPastHead) {
                shelf.showFilter();
            } else {
                shelf.hideFilterView();
            }
        } else {
            shelf.showFilter();
        }
    }

    /**
     * Used after an idle scroll to post a VisibilityEvent: true only when position 0 is the first
     * visible item and ListExposureTracker finds that child mostly inside the RecyclerView's top
     * and bottom.
     */
    public final boolean isFirstItemVisible() {
        if (recyclerView == null || currentLayoutManager == null) {
            return false;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        // The cast holds for both managers, because GridLayoutManager extends LinearLayoutManager.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        if (firstVisibleItemPosition != 0) {
            return false;
        }
        // The position is 0 here, so this is the first attached child.
        View firstVisibleItemView = currentLayoutManager.getChildAt(firstVisibleItemPosition);
        return ListExposureTracker.Companion.isMostlyVisible(
                firstVisibleItemView, recyclerView.getTop(), recyclerView.getBottom());
    }

    /**
     * Banned books open the detail page instead of the reader. In both cases the click is then
     * recorded, tracked with entry type 1 in cover mode and 2 in list mode, and reported as an
     * exposure.
     */
    @Override
    public void onItemSelect(View view, int position) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        Book book = getBookAt(position);
        if (book == null) return;

        if (book.isBanned()) {
            bookActionHandler.openBookDetail(shelf.getActivity(), book);
        } else {
            bookActionHandler.openBookReader(shelf.context, book);
        }

        // The read point is zeroed and saved through BookManager before tracking.
        book.setBookReadPoint(0);
        BookManager.getInstance(TelsaVoApp.mApp).updateBook(book);

        RecommendWordCache.Companion.addBookWord(book);

        String entryType = AppPrefs.isShelfCoverMode() ? "1" : "2";
        BookShelfTracker.BookShelfEvents.trackBookClick(shelf.context, book, entryType);

        // Only books whose from-type is 1 are reported; reportBookSource returns early for others.
        reportBookSource(book);
    }

    @Override
    public void onItemCheck(View view, int position) {
        showGroupDialog(position);
    }

    /**
     * The position is ignored; the host activity must be ActivityMain, which is switched to its
     * store tab and the shelf click is tracked.
     */
    @Override
    public void onItemSwipe(View view, int position) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        if (shelf.getActivity() != null) {
            ((ActivityMain) shelf.getActivity()).showBookStoreTab("");
            BookShelfTracker.BookShelfEvents.trackShelfClick("addBook");
        }
    }

    /**
     * Opens the same item menu as onItemClick, but is blocked in teenager mode.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }

        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) {
            return;
        }

        Book book = getBookAt(position);
        if (book == null) return;

        bookActionHandler.showItemMenu((BaseActivity) shelf.getActivity(), book, shelf);
    }

    /**
     * Unlike a long click, this opens the menu in teenager mode too.
     */
    @Override
    public void onItemClick(View view, int position) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) {
            return;
        }

        Book book = getBookAt(position);
        if (book == null) return;

        bookActionHandler.showItemMenu((BaseActivity) shelf.getActivity(), book, shelf);
    }

    /**
     * The current state is read from the update list before startQuickSwitch marks the book
     * pending, so onResume can report the result once permission is granted.
     */
    @Override
    public void onItemMoreClick(View view, int position) {
        BaseFragment monitor = shelfRef.get();
        if (monitor == null) return;
        
        Book book = getBookAt(position);
        if (book == null) return;

        // The clicked view must be the SwitchCompatState toggle, which toggleRemind receives.
        SwitchCompatState cb = (SwitchCompatState) view;
        boolean isChecked = AppPrefs.isBookInUpdateList(book.getBookId());
        startQuickSwitch(book.getBookId());
        PushRemindHelper.INSTANCE.toggleRemind(book.getBookId(), cb,
                monitor.context, isChecked, "bookSelf");
    }

    /**
     * Opens BookShelfGroupActivity for the item's group name, telling it whether the item has been
     * read (last read time above 0).
     */
    @Override
    public void onItemDelete(View view, int position) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        
        BookShelfItem shelfItem = adapter.getItem(position);
        boolean hasProgress = shelfItem.getLastReadTime() > 0;
        BookShelfGroupActivity.Companion.startActivity(shelf.context, shelfItem.getGroupName(), hasProgress);
    }

    @Override
    public void onItemDrag(View view, int position) {
        showGroupDialog(position);
    }

    /**
     * Every ClickEvent starts a shelf sync when a ShelfManager instance exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivilegeFreeChange(ClickEvent event) {
        if (ShelfManager.getExistingInstance() != null) {
            ShelfManager.getExistingInstance().syncShelf();
        }
    }

    /**
     * Acts only when the shelf is visible, the event count is 0 and no refresh is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastClickStore(CountEvent visible) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        if (shelf.isShelfVisible && visible.count == 0 && !pullRefreshView.isRefreshing()) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            final int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            // A position of 0, or -1 when no item is fully visible, starts refreshing at once;
            // otherwise the list scrolls to the top and a one-shot listener starts refreshing when
            // position 0 is fully visible.
            if (pos <= 0) {
                pullRefreshView.setRefreshing(true);
            } else {
                recyclerView.smoothScrollToPosition(0);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        LinearLayoutManager layoutManager =
                                (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            getPullView(ShelfListPresenter.this).setRefreshing(true);
                            // The listener removes itself so that later scrolls don't start
                            // refreshes again.
                            recyclerView.removeOnScrollListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs 400 ms after the list goes idle; the filter is shown if the list has left position 0 by
     * then.
     */
    private void checkAutoLoad(RecyclerView recyclerView) {
        if (firstVisiblePosition(recyclerView) > 0) {
            showBatchBar();
        }
    }

    /**
     * When a scroll ends, a VisibilityEvent is posted and a delayed check runs; any other state
     * change posts an ExpandEvent, and each scroll step updates the filter.
     */
    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean visible = isListAtTop(ShelfListPresenter.this);
                    EventBus.getDefault().post(new VisibilityEvent(visible));
                    postScrollCheck(recyclerView);
                } else {
                    EventBus.getDefault().post(new ExpandEvent());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled(ShelfListPresenter.this, recyclerView);
            }
        });
    }

    /**
     * Starts a new ShelfSync upload with an empty list on each call; no instance is kept.
     */
    public void requestSync() {
        new ShelfSync().uploadLocalShelf(new ArrayList<>(), null, 3);
    }

    public void dismissHeadMenu() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;

        if (shelf.getSignHelper() != null) {
            shelf.getSignHelper().requestShelfCard();
        }
    }

    /**
     * 将书架头部提示视图添加到列表顶部
     */
    public final void attachHeadView(BookShelfAdapter adapter) {
        // No header is added in teenager mode, or when there is no header view.
        if (adapter == null) return;
        if (TeenagerManager.isTeenagerMode()) return;
        if (headView == null) return;

        View headerView = headView.getHeadView(recyclerView);
        if (headerView == null) return;

        // A view can have only one parent, and adding one that still has a parent throws, so the
        // header is detached first.
        ViewParent parent = headerView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(headerView);
        }
        adapter.setHeaderView(headerView);
    }

    /**
     * Opens the group dialog for the item at the position; a null adapter or item does nothing.
     */
    public final void showGroupDialog(int position) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        
        if (adapter != null) {
            BookShelfItem shelfItem = adapter.getItem(position);
            if (shelfItem != null) {
                boolean hasHistory = shelfItem.getLastReadTime() > 0;
                ShelfGroupItemFragmentDialog dialog =
                        ShelfGroupItemFragmentDialog.newInstance(shelfItem.getGroupName(), hasHistory);
                dialog.showDialog(shelf.getFragmentManager());
            }
        }
    }

    public final void reportBookSource(Book book) {
        if (book.getBookFromType() != 1) return;
        HashMap<Integer, String> idMap = ChapterIdCache.INSTANCE.loadChapterIdMap();
        // The chapter id is null when the book is not in the cached map; containsKey passes that
        // case separately.
        String chapterId = idMap.get(book.getBookId());
        final boolean contain = idMap.containsKey(book.getBookId());
        ExposureDataManager.Companion.recordExposure(contain, book.getBookId(), chapterId);
    }

    /**
     * These static helpers forward to instance members and are called from the anonymous listeners
     * in this class.
     */
    public static boolean isListAtTop(ShelfListPresenter presenter) {
        return presenter.isFirstItemVisible();
    }

    public static void onListScrolled(ShelfListPresenter presenter, RecyclerView recyclerView) {
        presenter.updateScrollState(recyclerView);
    }

    public static PullToRefreshRecyclerView getPullView(ShelfListPresenter presenter) {
        return presenter.pullRefreshView;
    }

    /**
     * A null view gives 0, the same as being at the first position, so checkAutoLoad shows nothing
     * and updateScrollState takes its top branch.
     */
    public int firstVisiblePosition(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
    }

    /**
     * 启动书架通知权限开关事件
     */
    public final void startQuickSwitch(int bookId) {
        // Replaces any earlier pending action, storing the book id as the notify type.
        pendingAction =new NotifyPrefs();
        pendingAction.setNotifyType(bookId);
        pendingAction.markPending();
    }

    public Book getBookAt(int position) {
        if (this.adapter == null) return null;
        BookShelfItem shelfItem = this.adapter.getItem(position);
        return shelfItem != null ? shelfItem.getBook() : null;
    }

    public final void updatePadding () {
        // Adds 30 units of bottom padding, converted to pixels through DisplayUtils.
        this.recyclerView.setPadding(0, 0, 0, DisplayUtils.scaleIntToPx(TelsaVoApp.mApp, 30));
    }

    public void postScrollCheck(RecyclerView recyclerView) {
        // Delays the auto-load check by 400 ms on the main thread.
        SafeHandler.postToMainThreadDelayed(() -> checkAutoLoad(recyclerView), 400L);
    }

    /**
     * Shows the fragment's filter bar when the fragment still exists.
     */
    public void showBatchBar() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        shelf.showFilter();
    }
}
