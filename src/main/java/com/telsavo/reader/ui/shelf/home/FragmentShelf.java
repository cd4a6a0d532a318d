/*
 * Hosts the shelf tab. onCreate builds one ShelfComponentHub, and the card and icon presenters are
 * constructed with that same hub. Lifecycle callbacks, EventBus events and sign-task responses
 * become ShelfState objects passed to the hub's onStateChanged. Most of these methods use
 * shelfController without a null check, so they need onCreate to have run first. Three flags track
 * visibility: isShelfVisible is set by onVisibleToUser and onInvisibleToUser, isVisibleToUser by
 * resume and pause, and isHiddenPage by onPageShow and onPageHide. onResume checks the last two of
 * these.
 */
package com.telsavo.reader.ui.shelf.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.OperationIcon;
import com.telsavo.reader.net.bean.ToSignTaskBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.ui.home.ActivityMain;

import app.event.ActivityIconEvent;
import app.event.BookCountEvent;
import app.event.GroupNameEvent;
import app.event.IndexEvent;
import app.event.ItemEvent;
import app.event.NetworkEvent;
import app.event.RefreshToSignEvent;
import app.event.TtsStateEvent;
import app.event.WelfareRefreshEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.shelf.LevelUpgradePopups;
import app.shelf.home.PushRemindHelper;
import app.shelf.home.ShelfComponentHub;
import app.shelf.home.ShelfCardHolder;
import app.shelf.home.ShelfDefaultState;
import app.shelf.home.ShelfEnabledEvent;
import app.shelf.home.ShelfState;
import app.shelf.home.SignTaskHandler;
import app.teenager.TeenagerManager;
import analytics.events.EventTracker;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util.unicode.Logger;
import shelf.sort.ShelfActionListener;
import app.bookshelf.ShelfManager;
import app.reader.shelf.BookGroupManager;
import app.reader.shelf.ShelfCardPresenter;
import app.reader.shelf.OperationIconPresenter;
import app.book.manager.DBInstance;
import app.activity.GrayscaleHelper;
import app.scancode.login.ScancodeLoginHandler;
import app.startup.ShelfSync;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public final class FragmentShelf extends BaseSlidingFragment implements ShelfActionListener {

    public OperationIconPresenter floatHelper;
    public ShelfCardPresenter bannerHelper;
    public final ScancodeLoginHandler refreshHelper = new ScancodeLoginHandler(this);
    public ShelfFilterView filterView;

    public boolean isShelfVisible;
    public boolean isVisibleToUser = true;
    public boolean isHiddenPage;
    public ShelfComponentHub shelfController;

    /**
     * Casts the host to ActivityMain, so it needs that activity and returns quietly when detached.
     */
    private void updateTabBadge() {
        int tabIndex = getShelfTabIndex();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ((ActivityMain) activity).switchFragment(tabIndex);
    }

    public boolean isPageVisible() {
        return isVisibleToUser;
    }

    public void onShelfDetached() {
    }

    @Override
    public void onInvisibleToUser() {
        // Leaving view always switches edit mode off through the hub.
        super.onInvisibleToUser();
        isShelfVisible = false;
        updateEditState(false);
        Logger.logError("书架不可见了");
    }

    @Override
    public void onVisibleToUser() {
        // Each time the shelf becomes visible it reports status, requests the shelf card and the
        // operation icon, checks push reminders, then shows or defers the level popup.
        super.onVisibleToUser();
        Logger.logError("书架可见了--");
        isShelfVisible = true;
        reportShelfStatus();
        stopSignBanner();
        refreshFloatHelper();
        PushRemindHelper.INSTANCE.checkRemindRecord();
        LevelUpgradePopups.showOrDefer(this, "bookshelf");
    }

    public void setSortIndex(int sortIndex) {
        ShelfState state = new ShelfState();
        state.setRetryCount(sortIndex);
        shelfController.onStateChanged(state);
    }

    public void refreshAllBooks() {
        ShelfState state = new ShelfState();
        state.setShowIcon(true);
        shelfController.onStateChanged(state);
    }

    public void updateEditState(boolean enabled) {
        // The only state sender here that checks shelfController for null, so it does nothing
        // before onCreate.
        ShelfEnabledEvent eventObj = new ShelfEnabledEvent();
        eventObj.setEnabled(enabled);
        if (shelfController != null) {
            shelfController.onStateChanged(eventObj);
        }
    }

    public void resetSelection() {
        ShelfState state = new ShelfState();
        state.setLoading(true);
        shelfController.onStateChanged(state);
    }

    public void showSignTask(ToSignTaskBean toSignTaskBean) {
        // Uses the ShelfCardHolder subtype with its red dot set, so the hub receives a card-holder
        // state that carries the sign task.
        ShelfState event = new ShelfCardHolder();
        event.setRedDot(true);
        event.setSignTask(toSignTaskBean);
        shelfController.onStateChanged(event);
    }

    public void onPageHide() {
        isHiddenPage = true;
    }

    public final void requestSignTask() {
        SimpleResponseCallback<ZHResponse<ToSignTaskBean>> callback = new SimpleResponseCallback<ZHResponse<ToSignTaskBean>>() {
            @Override
            public void onSuccess(@Nullable ZHResponse<ToSignTaskBean> response, int requestCode) {
                // The result is read only after isSuccess passes. The handler processes it before
                // it is shown, and errors are ignored.
                if (!isSuccess(response)) {
                    return;
                }

                SignTaskHandler handler = SignTaskHandler.INSTANCE;
                handler.handleSignTask(response.getResult());
                showSignTask(response.getResult());
            }

            @Override
            public void onError(@Nullable ZHResponse<ToSignTaskBean> response, int requestCode) {
            }
        };
        ReaderApi.getToSignTask(callback);
    }

    public void reportShelfStatus() {
        // The base class's context can be null while detached, and then nothing is reported. Cover
        // mode is sent as "1", list mode as "2", together with the book list size and the group
        // count.
        Context context = this.context;
        if (context == null) {
            return;
        }

        EventTracker.trackShelfView(context, getBookListSize(),
                AppPrefs.isShelfCoverMode() ? "1" : "2", getBookCount());
    }

    @Override
    public boolean handleBackPressed() {
        // The back press counts as handled while the hub reports pending work.
        return shelfController.hasPending();
    }

    public final void markShelfHidden() {
        this.isShelfVisible = false;
    }

    @Override
    public void onBookShelfRefresh() {
        onVisibleToUser();
    }

    public void setVisibleState(boolean isVisible) {
        isVisibleToUser = isVisible;
    }

    public void sendOperationIcon(OperationIcon operationIcon) {
        ShelfState event = new ShelfState();
        event.setOperationIcon(operationIcon);
        event.setIconReady(true);
        shelfController.onStateChanged(event);
    }

    public void onPageShow() {
        isHiddenPage = false;
    }

    public void showFilter() {
        if (filterView != null) {
            filterView.setVisibility(VISIBLE);
            filterView.updateTimeText();
        }
    }

    public void refreshLayout() {
        refreshHelper.startScan(this.context);
    }

    public void sendProgress(int score, int signDays) {
        ShelfState shelfEvent = new ShelfState();
        shelfEvent.setScore(score);
        shelfEvent.setSignDays(signDays);
        shelfController.onStateChanged(shelfEvent);
    }

    public final void resetFilter() {
        filterView.updateFilterColor();
        filterView.updateManageColor();
    }

    public void refreshShelf() {
        refreshShelfData(false);
    }

    public void onBookProgressUpdate(int bookId) {
        Logger.logError("书架 sun onProgress updateFragmentView(bookId)");
        ShelfState state = new ShelfState();
        state.setPendingCount(bookId);
        shelfController.onStateChanged(state);
    }

    public void refreshShelfData(boolean z) {
        // Does nothing until a ShelfManager instance exists.
        if (ShelfManager.getExistingInstance() == null) {
            return;
        }

        // The claimed flag takes the argument, and taskDone takes the global teenager mode.
        ShelfState state = new ShelfDefaultState();
        state.setClaimed(z);
        state.setTaskDone(TeenagerManager.isTeenagerMode());
        shelfController.onStateChanged(state);
        // resetFilter uses filterView without a null check, so this path needs onCreateView to
        // have run.
        resetFilter();
        Runnable updateTask = this::updateTabBadge;
        // The tab update touches the activity, so it runs inline on the main thread and is posted
        // there from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateTask.run();
        } else {
            new Handler(Looper.getMainLooper()).post(updateTask);
        }
    }

    @Override
    public void onBookShelfEdit() {
        onInvisibleToUser();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshShelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddShelfEvent(IndexEvent indexEvent) {
        refreshShelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hub is built first because both presenters take it in their constructors.
        shelfController = new ShelfComponentHub(this);
        bannerHelper = new ShelfCardPresenter(shelfController);
        floatHelper = new OperationIconPresenter(shelfController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hub gets the root view before the icon request below, so the presenter's result has
        // a view to reach.
        View rootView = createView(R.layout.shelf_layout_main, 3, container, true);
        shelfController.onViewCreated(rootView);
        rootView.setTag(0);
        GrayscaleHelper.applyGrayscale(rootView);
        filterView = (ShelfFilterView) rootView.findViewById(R.id.layout_filter);
        this.baseLayout.contentView.setBackgroundColor(ClickUtils.getColor(R.color.qd_white));
        floatHelper.requestOperationIcon();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ShelfManager singleton only if one exists, and unregisters the filter view.
        shelfController.onDestroy();
        if (ShelfManager.hasInstance()) {
            ShelfManager.getExistingInstance().releaseInstance();
        }
        if (filterView != null) {
            filterView.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing isShelfVisible here means onResume skips the push-reminder check until
        // onVisibleToUser runs again.
        markShelfHidden();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(ItemEvent loginEvent) {
        requestSignTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperationIcon(ActivityIconEvent iconEvent) {
        sendOperationIcon(iconEvent.getActivityIcon());
    }

    @Override
    public void onPause() {
        super.onPause();
        shelfController.onPause();
        setVisibleState(false);
    }

    /**
     * As a sticky subscriber it also receives the latest posted event of this type when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshToSignButton(RefreshToSignEvent refreshToSignEvent) {
        showSignTask(refreshToSignEvent.getBean());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadToSign(WelfareRefreshEvent welfareRefreshEvent) {
        requestSignTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hub resumes first. The shelf refreshes with claimed set to true unless the page is
        // hidden, then a loading state is sent, and push reminders are checked only while the
        // shelf is visible.
        shelfController.onResume();
        setVisibleState(true);
        if (!isHiddenPage) {
            refreshShelfData(true);
        }
        resetSelection();
        if (isShelfVisible) {
            PushRemindHelper.INSTANCE.checkRemindRecord();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeenagerChanged(NetworkEvent networkEvent) {
        // A connected event refreshes the shelf. Otherwise it requests the shelf card and the icon
        // and runs loadAd.
        if (networkEvent.isConnected()) {
            refreshShelf();
        } else {
            stopSignBanner();
            refreshFloatHelper();
            loadAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeZero(TtsStateEvent ttsStateEvent) {
        requestSignTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupEvent(GroupNameEvent groupNameEvent) {
        refreshShelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShelfEvent(BookCountEvent bookCountEvent) {
        refreshShelf();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final int getBookCount() {
        // Counts book groups, not books.
        List<?> bookGroups = BookGroupManager.Companion.getAllBookGroups();
        return bookGroups.size();
    }

    public final int getShelfTabIndex() {
        Context context = TelsaVoApp.mApp;
        DBInstance instance = DBInstance.getInstance(context);
        return instance.getLastReadBookId();
    }

    public final int getBookListSize() {
        // Returns 0 when there is no manager or its book list is null.
        ShelfManager shelfManager = ShelfManager.getExistingInstance();
        if (shelfManager == null) {
            return 0;
        }

        List<?> bookShelfItems = ShelfManager.getExistingInstance().getBooks();
        return bookShelfItems != null ? bookShelfItems.size() : 0;
    }

    public void loadAd() {
        ShelfSync syncHandler = new ShelfSync();
        // Uploads an empty list through ShelfSync, with no callback and the argument 3.
        syncHandler.uploadLocalShelf(new ArrayList<>(), null, 3);
    }

    public void stopSignBanner() {
        if (bannerHelper != null) {
            bannerHelper.requestShelfCard();
        }
    }

    public ShelfCardPresenter getSignHelper() {
        return bannerHelper;
    }

    public void refreshFloatHelper() {
        if (floatHelper != null) {
            floatHelper.requestOperationIcon();
        }
    }

    public void hideFilterView() {
        if (filterView != null) {
            filterView.setVisibility(GONE);
        }
    }
}
