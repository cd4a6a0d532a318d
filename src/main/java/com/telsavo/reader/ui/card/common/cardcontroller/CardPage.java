/*
 * Builds a scrolling card feed page: a RecyclerView inside a pull-to-refresh view, whose rows come
 * from a CardDataList through PageAdapter wrapped in HeaderAndFooterWrapper. Three presenters are
 * built around mainHandler and send their results back to it, and handleMessage dispatches on
 * msg.what to add or replace cards, toggle the footer, end the header refresh or replay a delayed
 * card event. The refreshing and loadingMore flags, plus loadingInProgress, gate paging: startLoad
 * restarts from the first page, loadMore picks the list or paged loader, and the scroll listener
 * calls loadMore near the end. createView must run before onViewCreated, because attachLoaders
 * only binds loaders that initLoaders already created and rootView is read there.
 */
package com.telsavo.reader.ui.card.common.cardcontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.card.bean.FeedParamsBean;
import com.telsavo.reader.ui.card.bean.RankCardShell;
import com.telsavo.reader.ui.card.module.BaseAutoBannerModule;
import com.telsavo.reader.ui.store.RefreshView;
import com.telsavo.reader.ui.zonghengvip.view.ZHVipBookTools;
import com.telsavo.reader.ui.zonghengvip.view.ZHVipCardWrapView;
import com.telsavo.reader.view.LoadMoreFooterLayout;

import app.util.unicode.Logger;
import app.exposure.ExposureTrackerController;
import app.card.callback.ResultCallback;
import app.card.feed.AttachListener;
import app.card.feed.BookListCache;
import app.card.feed.CardCollection;
import app.card.feed.CardData;
import app.card.feed.CardDataList;
import app.card.feed.CardPropelEvent;
import app.card.feed.CardViewHolder;
import app.card.feed.CardVisibilityTracker;
import app.card.feed.CompositeView;
import app.card.feed.Identification;
import app.card.feed.IdentificationRegistry;
import app.card.feed.PositionCallback;
import app.card.feed.VisibilityController;
import app.card.feed.VisibilityListener;
import app.card.feed2.CardModulePresenter;
import app.card.feed2.CardView2;
import app.card.feed2.FeedPresenter;
import app.card.feed2.FeedView;
import app.card.feed2.NewCardPresenter;
import app.card.feed2.VipCardAnimator;
import app.util4.SafeHandler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class CardPage extends CompositeView implements CardView2, FeedView {

    /**
     * Delay applied to the what=9 messages from sendDelayedEvent; when one fires, the handler
     * calls onCardAttached with the event's params.
     */
    public static final Long DELAY_MS = 300L;
    public final String pageKey;
    public final Context pageContext;
    /**
     * Single CardDataList shared by the adapter (count, card, view type), by CardModulePresenter
     * and by lifecycleListeners; it is never reassigned, so every holder sees the same cards.
     */
    public final CardCollection dataSource;
    /**
     * Starts true, so the page counts as refreshing, and isBusy() as true, until a loader calls
     * setHasMore(false).
     */
    public final AtomicBoolean refreshing = new AtomicBoolean(true);
    /**
     * Set through setLastPage and reset to false by startLoad; when it is true and refreshing is
     * false, loadMore switches from listLoader to pagedLoader.
     */
    public final AtomicBoolean loadingMore = new AtomicBoolean(false);
    public final CardVisibilityTracker exposureTracker;
    /**
     * Its constructor flag is true only when pageKey equals "android_free"; it is activated in
     * onResume, deactivated in onPause and onDestroy, and handed to banner modules on bind.
     */
    public final VisibilityController reportTracker;
    /**
     * Filled by registerLifecycleListeners in the constructor; dispatchPageKey passes pageKey to
     * each entry during release.
     */
    public final List<ResultCallback> lifecycleListeners;
    public final AttachListener refreshController;
    public RefreshView refreshView;
    public RecyclerView recyclerView;
    public HeaderAndFooterWrapper headerAdapter;
    public ZHVipCardWrapView cardWrapView;
    public ZHVipBookTools bookTools;
    public NewCardPresenter listLoader;
    public FeedPresenter pagedLoader;
    public CardFeedState feedState;
    public CardModulePresenter bookCardLoader;
    public LoadMoreFooterLayout footerLayout;
    /**
     * Cursor passed to listLoader; startLoad resets both values to 0 and setCursor updates them,
     * keeping the old value for any null argument.
     */
    public int pageOffset = 0;
    public int pageSize = 0;
    /**
     * Bound to the main looper, so loader results reach dataSource and the views on the UI thread.
     * The codes handled are 1 card list, 2 empty check, 3 footer loading, 4 footer hide, 5 end of
     * refresh, 6 active state, 7 changed positions and 9 delayed card event; every other code is
     * ignored.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        Object object = msg.obj;
                        if (object == null) {
                            return;
                        }
                        // The generic cast is unchecked, so only a non-List obj throws here; that
                        // ClassCastException is caught below, which still clears
                        // loadingInProgress.
                        List<CardData<?>> data = (List<CardData<?>>) object;
                        // arg1 == 8 replaces the current cards instead of appending
                        if (msg.arg1 == 8) {
                            dataSource.clearCards();
                            clearRankCache();
                        }
                        // After a replace, the list holds exactly the new cards; for example, arg1
                        // 8 with 5 incoming cards leaves a size of 5 whatever was shown before.
                        dataSource.addCards(data);

                        // An empty result disables pull-to-refresh and reports the page as not
                        // visible. loadingInProgress is cleared before loadMoreIfAtBottom, because
                        // loadMore returns early while it is still true.
                        if (dataSource.getSize() <= 0) {
                            disableRefreshIfEmpty();
                            loadingInProgress = false;
                        } else {
                            refreshAdapter();
                            loadingInProgress = false;
                            // When the cards do not fill the screen, no scroll event follows, so
                            // this check is the only way the next page gets requested.
                            loadMoreIfAtBottom();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingInProgress = false;
                    }
                    break;
                case 7:
                    if (msg.obj instanceof List) {
                        List<Object> objects = (List<Object>) msg.obj;
                        if (!objects.isEmpty()) {
                            // Only a non-empty list whose first element is an Integer is
                            // forwarded; the other elements are not type-checked.
                            if (objects.get(0) instanceof Integer) {
                                List<Integer> positions = (List<Integer>) msg.obj;
                                postChangedPositions(positions);
                            }
                        }
                    }
                    break;
                case 2:
                    disableRefreshIfEmpty();
                    break;
                case 3:
                    showFooter();
                    break;
                case 4:
                    if (footerLayout.getVisibility() == View.VISIBLE) {
                        hideFooter();
                    }
                    break;
                case 5:
                    // Ends the header spinner if it is still showing, tells refreshController
                    // onDetached (the counterpart of onAttached in startLoad) and turns
                    // pull-to-refresh back on.
                    if (refreshView.isRefreshingState()) {
                        refreshView.resetRefresh();
                    }
                    refreshController.onDetached();
                    refreshView.setRefreshEnable(true);
                    break;
                case 6:
                    if (loadCallback != null) {
                        loadCallback.onActiveChanged((Boolean) msg.obj);
                    }
                    break;
                case 9:
                    // Messages with this code come from sendDelayedEvent and carry the original
                    // event, whose params drive onCardAttached.
                    if (msg.obj instanceof CardPropelEvent) {
                        CardPropelEvent propelEvent = (CardPropelEvent) msg.obj;
                        onCardAttached(propelEvent.getParams());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by the most recently bound BaseAutoBannerModule; the scroll listener passes it the first
     * visible position on every scroll.
     */
    public PositionCallback positionListener;
    /**
     * Volatile flag guarding against overlapping loads. startLoad and loadMore set it, handler
     * case 1 clears it, and setSuccess assigns whatever value the loader passes.
     */
    public volatile boolean loadingInProgress;
    public ExposureTrackerController exposureMonitor;
    public VipCardAnimator footerHelper;
    public LayoutInflater inflater;
    public VisibilityListener loadCallback;

    /**
     * Only builds data and trackers and registers lifecycle listeners; recyclerView, refreshView
     * and the loaders stay null until createView and onViewCreated.
     */
    public CardPage(Context context, String pageKey, AttachListener controller) {
        super(context);
        this.pageContext = context;
        this.pageKey = pageKey;
        this.refreshController = controller;
        this.dataSource = new CardDataList();
        this.lifecycleListeners = new ArrayList<>();
        this.exposureTracker = new CardVisibilityTracker();
        this.reportTracker = new VisibilityController("android_free".equals(pageKey));
        registerLifecycleListeners();
    }

    /**
     * Skips only while the first page (offset 0) is already loading; during a later page load it
     * proceeds, and startLoad resets the cursor to 0. The exposure tracker and the registry entry
     * for pageKey are cleared before reloading.
     */
    private void refreshFromHeader() {
        if (loadingInProgress && pageOffset == 0) {
            return;
        }
        exposureTracker.reset();
        IdentificationRegistry.INSTANCE.onResult(pageKey);
        startLoad();
    }

    /**
     * Each position is passed to notifyItemChangedAt, which adds the header count, and null
     * entries are skipped. Notifying is skipped while RecyclerView is computing layout, when it
     * would throw; exposureMonitor is refreshed either way, and any exception is printed and
     * swallowed.
     */
    private void notifyChangedPositions(List<Integer> positions) {
        try {
            if (headerAdapter != null && !recyclerView.isComputingLayout()) {
                for (Integer pos : positions) {
                    if (pos != null) {
                        headerAdapter.notifyItemChangedAt(pos);
                    }
                }
            }
            exposureMonitor.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard as notifyChangedPositions, but for a full data-set change.
     */
    private void notifyAdapterChanged() {
        try {
            if (headerAdapter != null && !recyclerView.isComputingLayout()) {
                headerAdapter.notifyDataSetChanged();
            }
            exposureMonitor.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while a load is running. It shows the header spinner, then runs startLoad 500 ms
     * later through WeakPageTask, so the pending task does not keep the page reachable.
     */
    public void scrollToTopAndRefresh() {
        if (loadingInProgress) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        refreshView.startRefresh();
        SafeHandler.postToMainThreadDelayed(new WeakPageTask(this), 500L);
    }

    @Override
    public void onDestroy() {
        reportTracker.deactivate();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        reportTracker.activate();
        super.onResume();
    }

    @Override
    public void onPause() {
        reportTracker.deactivate();
        super.onPause();
    }

    /**
     * Pending handler messages are removed first, so no queued loader result or delayed event
     * reaches the page afterwards. releaseWrapHelper dereferences footerHelper without a null
     * check, so this must run only once, after onViewCreated.
     */
    @Override
    public void release() {
        super.release();
        mainHandler.removeCallbacksAndMessages(null);
        dispatchPageKey();
        refreshAdapter();
        releaseLoaders();
        clearRankCache();
        releaseWrapHelper();
    }

    /**
     * Returns true while either refreshing or loadingMore is set, the same condition the scroll
     * listener uses before calling loadMore.
     */
    @Override
    public boolean canLoadMore() {
        return isBusy();
    }

    /**
     * Posting to the RecyclerView queue defers notifyDataSetChanged past any layout pass in
     * progress; recyclerView must already exist, so this can only be used after onViewCreated.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        recyclerView.post(() -> {
            notifyAdapterChanged();
        });
    }

    public void refreshAdapterIfIdle() {
        if (!recyclerView.isComputingLayout()) {
            refreshAdapter();
        }
    }

    /**
     * Hides the report tracker and releases exposure tracking; onPageShown reverses both.
     */
    public void onPageHidden() {
        reportTracker.hide();
        unregisterExposure();
    }

    public void onPageShown() {
        reportTracker.show();
        registerExposure();
    }

    public void setReportEnabled(boolean enabled) {
        reportTracker.refreshIfVisible(enabled);
    }

    public void setLoadCallback(VisibilityListener visibilityListener) {
        this.loadCallback = visibilityListener;
    }

    public void setFlingListener(RecyclerView.OnFlingListener listener) {
        recyclerView.setOnFlingListener(listener);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void removeScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.removeOnScrollListener(listener);
    }

    /**
     * Appends to the data only; the adapter is not notified, so callers must call refreshAdapter
     * to show the card.
     */
    public void addCard(CardData<?> card) {
        dataSource.addCards(java.util.Collections.<CardData<?>>singletonList(card));
    }

    /**
     * The first call creates the state and later calls overwrite its fields in place, so
     * pagedLoader keeps receiving the same object; a null params throws.
     */
    public final void updateFeedParams(FeedParamsBean params) {
        if (feedState == null) {
            feedState = new CardFeedState(params.getCardId(),
                    params.getCommonFeedCardIndex(),
                    params.getInfixFeedCardIndex());
        } else {
            feedState.update(params);
        }
    }

    public final void postChangedPositions(List<Integer> positions) {
        recyclerView.post(() -> notifyChangedPositions(positions));
    }

    /**
     * Returns the given container as the page view without inflating anything. The tracker's
     * layout manager is cleared until onViewCreated sets the real one, and the loaders are created
     * here.
     */
    @Override
    public View createView(LayoutInflater inflater, @NonNull ViewGroup container, boolean attachToRoot) {
        this.inflater = inflater;
        this.rootView = container;
        exposureTracker.setLayoutManager(null);
        initLoaders();
        return container;
    }

    /**
     * Lets isLastItemVisible ignore the load-more footer, so only a card can count as the last
     * visible item.
     */
    public final boolean isNotFooterView(View view) {
        return !(view instanceof LoadMoreFooterLayout);
    }

    /**
     * Each call adds a new footer view with the next key (200000 on the first call, 200001 on the
     * second), so it is meant to run once per adapter.
     */
    public final void resetFooter() {
        initFooter();
        hideFooter();
    }

    public final void initFooter() {
        if (headerAdapter != null) {
            footerLayout = new LoadMoreFooterLayout(pageContext);
            headerAdapter.addFooterView(footerLayout);
        }
    }

    /**
     * Called on every scroll, so the VIP card animation follows the list position for this
     * pageKey.
     */
    public final void bindWrapHelper() {
        if (footerHelper != null) {
            footerHelper.updateVipCardAnimation(recyclerView, pageKey);
        }
    }

    /**
     * All three presenters post to mainHandler; only CardModulePresenter also receives dataSource.
     * They are not linked to the page until attachLoaders runs.
     */
    public final void initLoaders() {
        listLoader = new NewCardPresenter(mainHandler);
        pagedLoader = new FeedPresenter(mainHandler);
        bookCardLoader = new CardModulePresenter(mainHandler, dataSource);
    }

    /**
     * Clears each presenter's page reference so results arriving after release have no page to
     * reach.
     */
    public final void releaseLoaders() {
        if (listLoader != null) {
            listLoader.clearValue();
        }
        if (pagedLoader != null) {
            pagedLoader.clearValue();
        }
        if (bookCardLoader != null) {
            bookCardLoader.clearValue();
        }
    }

    public final void attachLoaders() {
        if (listLoader != null) {
            listLoader.setValue(this);
        }
        if (pagedLoader != null) {
            pagedLoader.setValue(this);
        }
        if (bookCardLoader != null) {
            bookCardLoader.setValue(this);
        }
    }

    /**
     * Resets the cursor and scroll position and sets refreshing true and loadingMore false, so the
     * first page always comes from listLoader. With no cards yet, it notifies refreshController
     * and disables pull-to-refresh until handler case 5 turns it back on.
     */
    public void startLoad() {
        loadingInProgress = true;
        applyPagingOffsets(0, 0);
        if (dataSource != null) {
            dataSource.resetPosition();
        }
        refreshing.set(true);
        loadingMore.set(false);
        if (listLoader != null && dataSource != null) {
            listLoader.loadPageAsync(pageKey, pageOffset, pageSize, dataSource.getScrollPosition());
        }
        if (dataSource == null || dataSource.getSize() == 0) {
            refreshController.onAttached();
            refreshView.setRefreshEnable(false);
        }
        hideFooter();
    }

    /**
     * Shows the footer without starting its loading animation; handler case 3 (showFooter) does
     * that.
     */
    public void loadMore() {
        if (loadingInProgress) {
            return;
        }
        loadingInProgress = true;
        makeFooterVisible();

        // Once the first feed is exhausted, further pages come from the paged feed loader
        if (!isRefreshing2() && isLoadingMore()) {
            if (pagedLoader != null && feedState != null && dataSource != null) {
                pagedLoader.loadPageAsync(pageKey, feedState, dataSource.getScrollPosition());
            }
            return;
        }
        // Otherwise the next page comes from listLoader at the current cursor, which setCursor
        // advances.
        if (listLoader != null && dataSource != null) {
            listLoader.loadPageAsync(pageKey, pageOffset, pageSize, dataSource.getScrollPosition());
        }
    }

    /**
     * Chains a further load only while the flags allow it and the last card sits above the list's
     * bottom edge.
     */
    public final void loadMoreIfAtBottom() {
        if (isBusy() && isLastItemVisible()) {
            loadMore();
        }
    }

    public final void showFooter() {
        if (footerLayout != null) {
            footerLayout.setVisibility(View.VISIBLE);
            footerLayout.showLoading();
        }
    }

    public final void hideFooter() {
        if (footerLayout != null) {
            footerLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void makeFooterVisible() {
        if (footerLayout != null) {
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when at least one card exists; otherwise it reports the page as not visible and
     * blocks pull-to-refresh.
     */
    public final void disableRefreshIfEmpty() {
        if (dataSource == null || dataSource.getSize() == 0) {
            if (loadCallback != null) {
                loadCallback.onVisibleChanged(false);
            }
            refreshView.setRefreshEnable(false);
        }
    }

    /**
     * RankCardShell.INSTANCE is a shared singleton, so clearing it also removes cached ranks that
     * handleCardEvent looks up on other pages.
     */
    public final void clearRankCache() {
        RankCardShell cache = RankCardShell.INSTANCE;
        if (cache.getCacheData() != null) {
            cache.getCacheData().clear();
        }
    }

    @Override
    public void setCursor(Integer offset, Integer size) {
        applyPagingOffsets(offset, size);
    }

    @Override
    public void setSuccess(boolean success) {
        loadingInProgress = success;
    }

    public final void applyPagingOffsets(Integer offset, Integer size) {
        if (offset != null) {
            pageOffset = offset;
        }
        if (size != null) {
            pageSize = size;
        }
    }

    /**
     * The flag set here is loadingMore, whatever the parameter name says; true together with
     * refreshing false routes loadMore to pagedLoader.
     */
    @Override
    public void setLastPage(boolean fromNet) {
        loadingMore.set(fromNet);
    }

    /**
     * Writes the refreshing flag; false is what lets loadMore leave listLoader.
     */
    @Override
    public void setHasMore(boolean refreshing) {
        this.refreshing.set(refreshing);
    }

    @NonNull
    @Override
    public CardCollection getItems() {
        return dataSource;
    }

    @Override
    public void setFeedParams(@NonNull FeedParamsBean params) {
        updateFeedParams(params);
    }

    /**
     * Maps actions: 1 loads card data, 3 refreshes cached modules, 4 schedules a delayed attach, 5
     * serves a card from cache or loads it, 6 scrolls to top and refreshes. Actions 1 and 5
     * release exposure tracking first, and any other action or a null event returns false.
     */
    public boolean handleEvent(CardPropelEvent eventBus) {
        if (eventBus == null) {
            return false;
        }
        if (eventBus.getAction() == 1) {
            exposureMonitor.releaseTracker();
            loadCardData(eventBus.getParams());
            return true;
        }else if (eventBus.getAction() == 3) {
            onCardDetached(eventBus.getParams());
            return true;
        }else if (eventBus.getAction() == 4) {
            sendDelayedEvent(eventBus);
            return true;
        }else if (eventBus.getAction() == 5) {
            exposureMonitor.releaseTracker();
            handleCardEvent(eventBus);
            return true;
        }else if (eventBus.getAction() == 6) {
            scrollToTopAndRefresh();
            return true;
        }
        return false;
    }

    @Override
    public boolean isRefreshing() {
        return isRefreshing2();
    }

    /**
     * The cache key joins id and index, defaulting each to 0 when it is absent or not an Integer;
     * for example, dataId 12 and dataIndex 3 give "12,3". A cache hit is applied at once. A miss
     * schedules the delayed attach event and then requests the card with error toasts on.
     */
    public final void handleCardEvent(CardPropelEvent eventBus) {
        Map<String, Object> params = eventBus.getParams();
        if (params == null) {
            return;
        }
        Object identification = params.get("identification");
        Object dateType = params.get("dateTYpe");
        Object dataId = params.get("dataId");
        Object dataIndex = params.get("dataIndex");
        Object filterType = params.get("filterType");
        Object filterId = params.get("filterId");
        int id = dataId instanceof Integer ? (Integer) dataId : 0;
        int index = dataIndex instanceof Integer ? (Integer) dataIndex : 0;
        String cacheKey = id + "," + index;
        if (identification instanceof Identification && dateType instanceof Integer) {
            // Type 4 caches a list of cards, every other type a single card
            if ((Integer) dateType != 4) {
                if (RankCardShell.INSTANCE.isFromCache(cacheKey)) {
                    Identification cached = (Identification) identification;
                    CardData<?> cachedBook = (CardData<?>) RankCardShell.INSTANCE.get(cacheKey);
                    bookCardLoader.applyBookListData(cached, (CardData) cachedBook);
                } else {
                    sendDelayedEvent(eventBus);
                    int action = (int) dateType;
                    bookCardLoader.loadCardPage((Identification) identification, action, id, index, filterType != null ? (Integer) filterType : null, filterId != null ? (Integer) filterId : null, true);
                }
            } else {
                if (RankCardShell.INSTANCE.isFromCache(cacheKey)) {
                    Identification cached = (Identification) identification;
                    List<CardData<?>> cachedList = (List<CardData<?>>) RankCardShell.INSTANCE.get(cacheKey);
                    bookCardLoader.applyCommonBookModels(cached, (List) cachedList);
                } else {
                    sendDelayedEvent(eventBus);
                    bookCardLoader.loadCardPage((Identification) identification, 4, id, index, filterType != null ? (Integer) filterType : null, filterId != null ? (Integer) filterId : null, true);
                }
            }
        }
    }

    /**
     * Gives every registered listener this page's key; release calls it before the loaders are
     * cleared.
     */
    public final void dispatchPageKey() {
        for (ResultCallback lifecycleward : lifecycleListeners) {
            lifecycleward.onResult(pageKey);
        }
    }

    /**
     * Message.obtain takes a pooled message; release's removeCallbacksAndMessages drops it if it
     * has not yet fired.
     */
    public final void sendDelayedEvent(CardPropelEvent eventBus) {
        Message message = Message.obtain();
        message.obj = eventBus;
        message.what = 9;
        mainHandler.sendMessageDelayed(message, DELAY_MS);
    }

    /**
     * Unlike handleCardEvent, absent dataId or dataIndex are passed as null, not 0, and no filters
     * are sent. needErr defaults to true when absent.
     */
    public final void loadCardData(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        Object identification = params.get("identification");
        Object dateType = params.get("dateTYpe");
        Object dataId = params.get("dataId");
        Object dataIndex = params.get("dataIndex");
        Object needErr = params.get("needErr");
        if (identification instanceof Identification && dateType instanceof Integer) {
            boolean needToast = needErr == null || (boolean) needErr;
            bookCardLoader.loadCardPage((Identification) identification, (int) dateType, dataId != null ? (Integer) dataId : null, dataIndex != null ? (Integer) dataIndex : null, null, null, needToast);
        }
    }

    /**
     * Only acts when params carry an Identification; refreshCachedModules gets just that
     * identification.
     */
    public final void onCardDetached(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        Object identification = params.get("identification");
        if (identification instanceof Identification) {
            bookCardLoader.refreshCachedModules((Identification) identification);
        }
    }

    /**
     * Reached through handler case 9, 300 ms after sendDelayedEvent; an absent attachPosition is
     * passed as null.
     */
    public final void onCardAttached(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        Object identification = params.get("identification");
        Object position = params.get("attachPosition");
        if (identification instanceof Identification) {
            bookCardLoader.updateModules((Identification) identification, position != null ? (Integer) position : null);
        }
    }

    /**
     * Nulls the animator after resetting it, so a second call throws.
     */
    public final void releaseWrapHelper() {
        footerHelper.reset();
        footerHelper = null;
    }

    public final boolean isLoadingMore() {
        return loadingMore.get();
    }

    public final boolean isRefreshing2() {
        return refreshing.get();
    }

    public final boolean isBusy() {
        return isRefreshing2() || isLoadingMore();
    }

    /**
     * Uses the last attached child; the result is true only when that child's bottom is strictly
     * less than the RecyclerView's bottom and the child is not the footer.
     */
    public final boolean isLastItemVisible() {
        if (recyclerView != null) {
            int count = recyclerView.getChildCount();
            if (count > 0) {
                View view = recyclerView.getChildAt(count - 1);
                return view != null && view.getBottom() < recyclerView.getBottom() && isNotFooterView(view);
            }
        }
        return false;
    }

    /**
     * dataSource is registered first, then the two shared singletons; dispatchPageKey visits them
     * in that order.
     */
    public final void registerLifecycleListeners() {
        lifecycleListeners.add(dataSource);
        lifecycleListeners.add(BookListCache.INSTANCE);
        lifecycleListeners.add(IdentificationRegistry.INSTANCE);
    }

    /**
     * Everything here depends on rootView, which createView set; the ordered steps below build
     * adapters before the footer, and the footer before the loaders are attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        cardWrapView = rootView.findViewById(R.id.anim_main);
        bookTools = rootView.findViewById(R.id.vip_tools_main);
        refreshView = rootView.findViewById(R.id.refresh_rank_view);
        refreshView.setOnHeaderViewRefreshListener(this::refreshFromHeader);
        recyclerView = refreshView.findViewById(R.id.rank_visible_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(pageContext);
        // Prefetch is off, so only laid-out items become children, which isLastItemVisible and the
        // exposure ranges rely on.
        layoutManager.setItemPrefetchEnabled(false);
        layoutManager.setInitialPrefetchItemCount(0);
        exposureTracker.setLayoutManager(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 10 recycled holders for this one view type instead of the pool default of 5.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1320491409, 10);
        PageAdapter adapter = new PageAdapter(this);
        headerAdapter = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A value of -1 means not yet looked up; the exposure step below fetches it only
                // when the preload branch did not.
                int lastVisibleItemPosition = -1;
                RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
                if (layoutManager1 != null) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager1).findFirstVisibleItemPosition();
                    if(positionListener != null){
                        positionListener.onPositionChanged(firstVisibleItemPosition);
                    }
                    // Preload the next page when scrolling down within four items of the end
                    if (isBusy() && dy > 0) {
                        lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        // The count includes headers and footers; for example, 20 cards plus 1
                        // footer give 21 items, so loading starts once position 17 or later is
                        // visible.
                        if (lastVisibleItemPosition >= (headerAdapter.getItemCount() - 4)) {
                            loadMore();
                        }
                    }
                    // Exposure is tracked only when there are cards; the footer alone does not
                    // count.
                    if (HeaderAndFooterWrapper.getInnerCountOf(headerAdapter) > 0) {
                        if (lastVisibleItemPosition < 0) {
                            lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        }
                        exposureTracker.onVisibleRangeChanged(recyclerView, firstVisibleItemPosition, lastVisibleItemPosition);
                    }
                    bindWrapHelper();
                }
            }
        });
        resetFooter();
        // With change animations off, notifyItemChanged rebinds rows in place instead of
        // cross-fading.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        attachLoaders();
        initFooterHelper();
        // Created last, so notify calls that run before this point throw inside their try blocks
        // and are swallowed.
        exposureMonitor = new ExposureTrackerController(recyclerView);
    }

    public final void initFooterHelper() {
        footerHelper = new VipCardAnimator(cardWrapView, bookTools);
    }

    /**
     * Logs the page key before refreshing; unregisterExposure mirrors this with releaseTracker.
     */
    public void registerExposure() {
        if (exposureMonitor != null) {
            Logger.logError("当前注册监听的页面是---" + pageKey);
            exposureMonitor.refresh();
        }
    }

    public void unregisterExposure() {
        if (exposureMonitor != null) {
            Logger.logError("当前注册监听取消的页面是---" + pageKey);
            exposureMonitor.releaseTracker();
        }
    }

    /**
     * Holds the page weakly, so a delayed refresh does nothing if the page has already been
     * collected.
     */
    public static class WeakPageTask implements Runnable {
        public final Reference<CardPage> pageRef;

        public WeakPageTask(CardPage page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void run() {
            CardPage pagedView = pageRef.get();
            if (pagedView != null) {
                pagedView.startLoad();
            }
        }
    }

    /**
     * Positions run in order: headers, then inner cards, then footers. Each position is translated
     * by subtracting the header count before it reaches innerAdapter.
     */
    public static class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
        public final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
        public final RecyclerView.Adapter innerAdapter;

        public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
            this.innerAdapter = adapter;
        }

        /**
         * Static accessor that the scroll listener uses to test whether any cards exist.
         */
        public static int getInnerCountOf(HeaderAndFooterWrapper adapter) {
            return adapter.getInnerCount();
        }

        // Footer view types start at 200000 so they never collide with card view types
        public void addFooterView(View view) {
            footerViews.put(200000 + footerViews.size(), view);
        }

        public int getFooterCount() {
            return footerViews.size();
        }

        public final int getHeaderCount() {
            return headerViews.size();
        }

        public final int getInnerCount() {
            return innerAdapter.getItemCount();
        }

        public final boolean isHeaderPosition(int position) {
            return position < getHeaderCount();
        }

        /**
         * For example, with 0 headers and 20 cards, position 20 and above are footer positions.
         */
        public final boolean isFooterPosition(int position) {
            int innerCount = getInnerCount();
            return position >= (getHeaderCount() + innerCount);
        }

        public void notifyItemChangedAt(int position) {
            notifyItemChanged(position + getHeaderCount());
        }

        /**
         * Footer types are read by index into footerViews; for example, with 0 headers and 20
         * cards, position 20 returns footerViews.keyAt(0), which is 200000.
         */
        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return headerViews.keyAt(position);
            } else if (isFooterPosition(position)) {
                int innerCount = getInnerCount();
                return footerViews.keyAt(position - getHeaderCount() - innerCount);
            }
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A view type found among the header or footer keys gets a holder around the stored
            // view; every other type is created by innerAdapter.
            if (headerViews.get(viewType) != null) {
                return new HeaderAndFootViewHolder(headerViews.get(viewType));
            } else if (footerViews.get(viewType) != null) {
                return new HeaderAndFootViewHolder(footerViews.get(viewType));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        /**
         * Header and footer rows are static views, so nothing is bound for them.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (isHeaderPosition(position)) {
                return;
            }
            if (isFooterPosition(position)) {
                return;
            }
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }

        @Override
        public int getItemCount() {
            return getHeaderCount() + getFooterCount() + getInnerCount();
        }
    }

    public static class HeaderAndFootViewHolder extends RecyclerView.ViewHolder {

        public HeaderAndFootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner (non-static) class, so it reads the enclosing page's pageContext, inflater and
     * reportTracker and writes positionListener.
     */
    public class PageAdapter extends RecyclerView.Adapter {

        public final CardPage page;

        public PageAdapter(CardPage pagedView) {
            this.page = pagedView;
        }

        public CardData<?> getItem(int position) {
            return page.getItems().getCard(position);
        }

        @Override
        public int getItemCount() {
            return page.getItems().getSize();
        }

        @Override
        public int getItemViewType(int position) {
            // The card's item id from the collection serves as its view type, so cards sharing an
            // id share recycled holders.
            return page.getItems().getItemId(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CardViewHolder holder = new CardViewHolder(pageContext);
            page.addChild(holder);
            holder.setParentModule(page);
            MyViewHolder helper = new MyViewHolder(holder.createView(inflater, parent, false));
            helper.cardView = holder;
            return helper;
        }

        /**
         * After binding, it stops if the content view or its tag is missing. A
         * BaseAutoBannerModule tag is bound to reportTracker and becomes positionListener, so the
         * last bound banner receives scroll positions.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CardData<?> item = getItem(position);
            CardViewHolder cardView = ((MyViewHolder) holder).cardView;
            if (cardView == null) {
                return;
            }
            cardView.onBind(item);
            View itemView = cardView.getContentView();
            if (itemView == null) {
                return;
            }
            Object itemHolder = itemView.getTag();
            if (itemHolder == null) {
                return;
            }
            if (Objects.equals(item.getId(), "item_single_recommend_book_a")) {
                // Raising translationZ draws this row above its siblings.
                holder.itemView.setTranslationZ(10.0F);
            }
            if (itemHolder instanceof BaseAutoBannerModule) {
                try {
                    BaseAutoBannerModule module = (BaseAutoBannerModule) itemHolder;
                    module.bindPlayerState(reportTracker);
                    positionListener = module.getPageChangeListener();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public CardViewHolder cardView;

            public MyViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Feed cursor handed to pagedLoader on each paged load; updateFeedParams mutates it in place
     * rather than replacing it.
     */
    public static class CardFeedState {
        public String cardId;
        public int commonFeedCardIndex;
        public int infixFeedCardIndex;

        public CardFeedState(String cardId, int commonFeedCardIndex, int infixFeedCardIndex) {
            this.cardId = cardId;
            this.commonFeedCardIndex = commonFeedCardIndex;
            this.infixFeedCardIndex = infixFeedCardIndex;
        }

        public String getCardId() {
            return cardId;
        }

        public int getCommonFeedCardIndex() {
            return commonFeedCardIndex;
        }

        public int getInfixFeedCardIndex() {
            return infixFeedCardIndex;
        }

        public void update(FeedParamsBean params) {
            this.cardId = params.getCardId();
            this.commonFeedCardIndex = params.getCommonFeedCardIndex();
            this.infixFeedCardIndex = params.getInfixFeedCardIndex();
        }
    }
}
