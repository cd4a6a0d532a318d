/*
 * Shows the user's reading-history list and lets them switch into a batch mode where entries can
 * be selected, downloaded or deleted. onCreate builds the presenter, content area and title bar,
 * then runs initViews, bindListeners and reloadData in that order, because the listeners and the
 * mode switch use the views and adapter that initViews creates. The presenter sends pages back
 * through the ReadTrackView callbacks (showFirstPage, appendPage, showEnd, setHasMore), which feed
 * the ReadTrackAdapter. Selection changes flow from adapter item taps into adapterListener, which
 * maps them to one of four mode ints and calls switchMode to restyle the title bar, bottom bar and
 * item layout. mode and selectedCount are the page state that these methods share.
 */
package com.telsavo.reader.ui.shelf.track;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.ReadTrackBean;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.FilterImageButton;

import app.event.ItemEvent;
import app.event.CustomToastEvent;
import app.reader.page.BookOpener;
import app.readtrack.ReadTrackView;
import app.readtrack.ReadTrackPresenter;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.util4.ActivityNavigator2;
import app.util4.DialogUtils;
import app.util5.NetworkUtils;
import app.shelf.dialog.DialogStateCallback;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Read Track screen (Activity).
 *
 * <p>“阅读记录” 页面。</p>
 *
 * <p>Activity 包含：</p>
 *
 * <ul>
 *     <li>查看：</li>
 *     <li>批量管理：是否全选、选择的数量，以及批量操作的操作按钮（下载、删除）</li>
 * </ul>
 */
public class ActivityReadTrack extends BaseActivity implements View.OnClickListener, ReadTrackView {
    /** 顶部返回按钮 */
    public FilterImageButton backButton;
    /** 顶部的“取消” 按钮 */
    public Button cancelButton;
    /** 顶部的 “批量管理” 按钮 */
    public Button multiSelectButton;
    /** 顶部标题 */
    public TextView titleView;
    /** “下载”、“删除” 操作区域 */
    public LinearLayout bottomBar;
    /**
     * Bottom bar actions; their labels carry the selected count in parentheses and turn grey when
     * that count is zero.
     */
    public Button downloadButton;
    public Button deleteButton;
    /** 与底部操作区域一同显示的分隔线 */
    public View bottomLine;
    /** <p>阅读记录列表的 Adapter</p> */
    public ReadTrackAdapter adapter;

    /** Presenter */
    public ReadTrackPresenter presenter;

    //<editor-fold desc="页面内状态">
    /** 当前页面的 Mode。分为四种：
     * <ol>
     *     <li>{@link #MODE_VIEW}：查看</li>
     *     <li>{@link #MODE_SELECT_ALL}：批量管理，全选</li>
     *     <li>{@link #MODE_SELECT_EMPTY}：批量管理，没有选择任何书籍</li>
     *     <li>{@link #MODE_SELECT_PART}：批量管理，选择了部分书籍</li>
     * </ol>
     * */
    public int mode = MODE_VIEW;
    /**
     * Only MODE_VIEW uses the single-item layout; the other three modes all use the batch layout
     * and differ in the select-all label and in how the count is computed.
     */
    private static final int MODE_VIEW = 0;
    private static final int MODE_SELECT_ALL = 1;
    private static final int MODE_SELECT_EMPTY = 2;
    private static final int MODE_SELECT_PART = 3;
    /** 当批量管理时，页面上展示的选择的书籍的数量 */
    public String selectedCount;
    //</editor-fold>

    /** 顶部的重试按钮点击的回调 */
    @SensorsDataInstrumented
    private void onRetryClick(View v) {
        // Reloads first, then reports the click to the auto-track helper.
        reloadData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Start ActivityReadTrack.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivityReadTrack.class);
        ActivityNavigator2.INSTANCE.startActivity(context, intent);
    }

    /**
     * 重新加载数据
     */
    public final void reloadData() {
        // The loading view is shown before the network check; when offline it is dismissed at once
        // and no request reaches the presenter, so the list keeps whatever it already showed.
        showLoadingView();
        Context context = this.context;
        if (NetworkUtils.isDisconnected(context)) {
            dismissLoading();
        } else {
            presenter.refresh();
        }
    }

    /**
     * <p>初始化页面视图</p>
     *
     * <p>这里有几个点：</p>
     * <ul>
     *     <li>{@link #backButton}：返回按钮</li>
     *     <li>{@link #multiSelectButton}</li>
     *     <li>{@link #cancelButton}：批量管理取消按钮</li>
     * </ul>
     *
     */
    public final void initViews() {
        // The inherited context field is set to this activity; reloadData, refreshSelectionText,
        // updateSelection and the event tracking all read it, so initViews must run before them.
        context = ActivityReadTrack.this;
        titleView = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        // The title-bar ids are reused: title_vip_discount_button serves as the batch Cancel
        // button and title_vip_prefer_button as the Manage / Select all toggle, and onClick
        // switches on these same ids.
        cancelButton = findViewById(R.id.title_vip_discount_button);
        multiSelectButton = findViewById(R.id.title_vip_prefer_button);
        bottomBar = findViewById(R.id.action_bar);
        downloadButton = findViewById(R.id.download_button);
        deleteButton = findViewById(R.id.delete_button);
        bottomLine = findViewById(R.id.bottom_separator);

        // 绑定列表
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before switchMode runs below, since switchMode calls
        // adapter.setViewType and updateSelection.
        adapter = new ReadTrackAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // 初始未批量展示
        mode = MODE_VIEW;
        // Applies the view-mode layout, so the bottom bar starts hidden and every selection starts
        // cleared.
        switchMode(MODE_VIEW);
    }



    /**
     * <p>UI 重点转换的地方。</p>
     * <p>目前的点只有 2 个：</p>
     * <ul>
     *     <li>查看、批量管理页面切换</li>
     *     <li>批量管理下，展示的操作按钮和选择数量的显示</li>
     * </ul>
     */
    public final void switchMode(int mode) {
        // Callers set the mode field themselves before calling; any value other than the four
        // constants changes nothing. MODE_SELECT_ALL and MODE_SELECT_EMPTY reset the whole
        // selection through updateSelection, while MODE_SELECT_PART keeps the adapter's selection
        // and only redraws the count from selectedCount.
        switch (mode) {
            case MODE_VIEW:
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                multiSelectButton.setText(R.string.manage);
                titleView.setText("阅读记录");
                bottomBar.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                // Leaving batch mode clears every selection, so the next batch session starts with
                // nothing selected.
                updateSelection(false);
                adapter.setViewType(ReadTrackAdapter.VIEW_TYPE_CONTENT_SINGLE);
                break;
            case MODE_SELECT_ALL:
                backButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                // With everything selected the toggle offers Deselect all; the other batch modes
                // show Select all.
                multiSelectButton.setText(R.string.deselect_all);
                titleView.setText("批量管理");
                bottomBar.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                updateSelection(true);
                adapter.setViewType(ReadTrackAdapter.VIEW_TYPE_CONTENT_BATCH);
                break;
            case MODE_SELECT_EMPTY:
                backButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                multiSelectButton.setText(R.string.select_all);
                titleView.setText("批量管理");
                bottomBar.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                updateSelection(false);
                adapter.setViewType(ReadTrackAdapter.VIEW_TYPE_CONTENT_BATCH);
                break;
            case MODE_SELECT_PART:
                backButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                multiSelectButton.setText(R.string.select_all);
                titleView.setText("批量管理");
                bottomBar.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                // selectedCount must already hold the number set by adapterListener; calling
                // updateSelection here would overwrite the user's partial choice.
                refreshSelectionText();
                adapter.setViewType(ReadTrackAdapter.VIEW_TYPE_CONTENT_BATCH);
                break;
        }
    }

    /**
     * Must run after initViews, because the buttons and adapter are null until then. All five
     * buttons share this activity's onClick, which dispatches on view id.
     */
    public final void bindListeners() {
        adapter.setLoadMoreListener(loadMoreListener);
        adapter.setListener(adapterListener);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        multiSelectButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
    }

    /**
     * Adapter load-more callback; passes on whether the user scrolled so the presenter can fetch
     * the next page.
     */
    public final BaseLoadMoreRecyclerAdapter.OnLoadMoreListener loadMoreListener = this::loadMore;

    private void loadMore(boolean userScrolled) {
        presenter.loadNextPage(userScrolled);
    }

    public ReadTrackAdapter.ReadTrackListener adapterListener = new ReadTrackAdapter.ReadTrackListener() {
        @Override
        public void onSelectionChanged(boolean batchMode, boolean allSelected, int selectedNum) {
            // Maps the adapter's report to a mode: in batch mode 3 of 5 items selected gives
            // MODE_SELECT_PART with selectedCount "3", while 5 of 5 gives MODE_SELECT_ALL.
            // selectedCount is written only in the partial case, because the all and empty modes
            // recompute it in updateSelection.
            if (batchMode) {
                if (allSelected) {
                    mode = MODE_SELECT_ALL;
                } else if (selectedNum == 0) {
                    mode = MODE_SELECT_EMPTY;
                } else {
                    mode = MODE_SELECT_PART;
                    selectedCount = String.valueOf(selectedNum);
                }
            } else {
                mode = MODE_VIEW;
            }

            switchMode(mode);
        }

        @Override
        public void onReadNowClick(ReadTrackBean bean) {
            // Converts the track's book info into a Book so BookOpener can open it from the start,
            // then records the click event.
            Book book = Book.castBookBeanToBook(bean.getBookInfo());
            BookOpener.openBookFromStart(ActivityReadTrack.this, book, true, "ActivityReadTrack -> onReadNowClick", new BookOpener.BookOpenCallback() {
                @Override
                public void onOpenFailed() {

                }

                @Override
                public void success() {

                }
            });
            EventTracker.trackClickEvent(context, "read","readHistory" , "button");
        }

        @Override
        public void onAddShelfClick(ReadTrackBean bean) {
            // After the presenter adds the book, onBookAdded refreshes the adapter's shelf map so
            // the row's in-shelf state updates.
            presenter.addBookToShelf(bean.getBookInfo());
            EventTracker.trackClickEvent(context, "addShelfing","readHistory" , "button");
        }

        @Override
        public void onBookClick(long bookId) {
            // The long id is narrowed to int, matching the int keys of the adapter's shelf map;
            // ids above Integer.MAX_VALUE would wrap.
            BookCoverActivity.startActivity(context, (int) bookId);
            EventTracker.trackClickEvent(context, "bookDetail","readHistory" , "button");
        }
    };

    @SuppressLint("SetTextI18n")
    public final void refreshSelectionText() {
        // selectedCount must hold a decimal integer string, since parseInt throws
        // NumberFormatException on null or non-numeric text. Zero greys both buttons, anything
        // else darkens them, and both labels show the count, e.g. 删除(3).
        if (Integer.parseInt(selectedCount) == 0) {
            deleteButton.setTextColor(ContextCompat.getColor(context, R.color.c_cccccc));
            downloadButton.setTextColor(ContextCompat.getColor(context, R.color.c_cccccc));
        } else {
            deleteButton.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
            downloadButton.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        }
        deleteButton.setText("删除" + "(" + selectedCount + ")");
        downloadButton.setText("下载" + "(" + selectedCount + ")");
    }

    @SuppressLint("SetTextI18n")
    public final void updateSelection(boolean selectAll) {
        // The count becomes the full data size when selecting all and 0 otherwise; the buttons are
        // styled as in refreshSelectionText, then every adapter item is marked, which also redraws
        // the list.
        selectedCount = String.valueOf(selectAll ? adapter.getDataCount() : 0);
        if (Integer.parseInt(selectedCount) == 0) {
            deleteButton.setTextColor(ContextCompat.getColor(context, R.color.c_cccccc));
            downloadButton.setTextColor(ContextCompat.getColor(context, R.color.c_cccccc));
        } else {
            deleteButton.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
            downloadButton.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        }
        deleteButton.setText("删除" + "(" + selectedCount + ")");
        downloadButton.setText("下载" + "(" + selectedCount + ")");
        adapter.selectAll(selectAll);
    }

    @Override
    public void hideContent() {
        throw null;
    }

    @Override
    public void showDefaultLayout() {
        super.showDefaultLayout();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void showErrorLayout() {
        super.showErrorLayout();
    }

    //<editor-fold desc="ReadTrackView">
    @Override
    public Boolean getHasMore() {
        return this.isFinishing();
    }

    @Override
    public void showEnd() {
        // Called by the presenter when no further page exists; the footer switches to its no-more
        // state.
        adapter.showFooterNoMore();
    }

    @Override
    public void showFirstPage(List<ReadTrackBean> books) {
        // setData also reloads the shelf map and resets every selection to false.
        adapter.setData(books);
    }

    @Override
    public void onBookAdded() {
        // Rebuilds the shelf map and redraws, so books just added show as already on the shelf.
        adapter.refreshData();
    }

    @Override
    public void showRetry2() {
        // An empty first page: the empty state onCreate wrote (暂无阅读记录), not the blank error view
        showEmptyView();
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {
        // In any batch mode Back leaves batch mode instead of closing the screen; only MODE_VIEW
        // finishes. downloadSelected and deleteSelected call this to exit batch mode after acting.
        switch (mode) {
            case MODE_VIEW:
                super.onBackPressed();
                break;
            case MODE_SELECT_ALL:
            case MODE_SELECT_EMPTY:
            case MODE_SELECT_PART:
                mode = MODE_VIEW;
                switchMode(MODE_VIEW);
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.www_retry:
                reloadData();
                break;
            // 批量管理取消
            case R.id.title_vip_discount_button:
                mode = MODE_VIEW;
                switchMode(MODE_VIEW);
                break;
            // 批量管理、全选切换
            case R.id.title_vip_prefer_button:
                // With an empty list the toggle only shows a toast. Otherwise it goes from view or
                // all-selected to empty selection, and from empty or partial to all-selected, so
                // pressing Manage enters batch mode with nothing selected.
                if (adapter.getDataCount() > 0) {
                    if (mode == MODE_VIEW || mode == MODE_SELECT_ALL) {
                        mode = MODE_SELECT_EMPTY;
                    } else if (mode == MODE_SELECT_EMPTY || mode == MODE_SELECT_PART) {
                        mode = MODE_SELECT_ALL;
                    }

                    switchMode(mode);
                } else {
                    showToast2(getString(R.string.no_books));
                }
                break;
            // 下载按钮
            case R.id.download_button:
                // Proceeds only when checkNoNetwork returns false and isClickAllowed returns true.
                if (!checkNoNetwork() && isClickAllowed()) {
                    downloadSelected();
                }
                break;
            // 删除按钮
            case R.id.delete_button:
                if (!checkNoNetwork() && isClickAllowed()) {
                    deleteSelected();
                }
                break;
            default:
                break;
        }

        // Every click, whatever the branch, is reported to the auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public final void downloadSelected() {
        // An empty selection shows a hint and stops. Otherwise the presenter is called before
        // onBackPressed, because leaving batch mode clears every selection through
        // switchMode(MODE_VIEW).
        if (adapter.getSelectedCount() == 0) {
            showToast2(getString(R.string.select_at_least_one));
            return;
        }
        presenter.postAddableBooks();
        onBackPressed();
        hideLoadingView();
        EventTracker.trackBookShelfBatchOpClick(context, "download", "readHistory");
    }


    public final void deleteSelected() {
        // Nothing selected shows a hint and skips the confirmation dialog.
        if (adapter.getSelectedItems().size() == 0) {
            showToast2(getString(R.string.no_books_to_delete));
            return;
        }

        DialogUtils.showMessageDialogWithButtons(this, "删除阅读记录作品",
            "删除后，将不可恢复找回，确定删除？", "取消", "删除", new DialogStateCallback() {
                @Override
                public void onShow(Dialog dialog) {
                    // The selected items are read here, before onBackPressed clears the selection
                    // by returning to MODE_VIEW.
                    presenter.deleteReadRecords(adapter.getSelectedItems());
                    onBackPressed();
                    dialog.dismiss();
                    EventTracker.trackBookShelfBatchOpClick(context, "delete", "readHistory");
                }

                @Override
                public void onDismiss(Dialog dialog) {
                    dialog.dismiss();
                }
            });
    }

    //<editor-fold desc="注册页面 UI">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created first, since reloadData at the end of onCreate calls
        // presenter.refresh.
        presenter = new ReadTrackPresenter(this);

        // loading
        createContentView(R.layout.activity_read_track, 9);
        // 标题栏
        setTitleRes(R.layout.shelf_track_title);

        addTitleButtonWithText(R.drawable.retry_button_selector, getString(R.string.read_track_title), null, null, null);
        // Wires the title retry button to onRetryClick.
        addTitleButton(R.drawable.retry_button_selector, getString(R.string.str_reload),
                getString(R.string.sensorsdata_network_exception_retry),
                view -> onRetryClick(view));

        // initViews, then bindListeners, then reloadData: the listeners and the first load need
        // the views and adapter in place.
        initViews();
        bindListeners();

        reloadData();
        EventTracker.trackPageViewSimple(this, "readHistory",null);
    }
    //</editor-fold>

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //<editor-fold desc="重要的监听">
    // @formatter:off
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(ItemEvent event) {
        // 登录事件，自动刷新数据
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent event) {
        // Only toasts addressed to this screen's subscriber key are shown, and they appear as a
        // dialog.
        if ("subscriber_read_track".equals(event.getSubscriber())) {
            ToastUtils.showDialog(getSupportFragmentManager(), event.getMsg(), event.getIcon());
        }
    }
    // @formatter:on

    @Override
    public void appendPage(List<ReadTrackBean> books) {
        // The adapter keeps existing selections and adds unselected entries for the new rows.
        adapter.appendData(books);
    }

    @Override
    public Map<Integer, Book> getShelfBookMap() {
        // Rebuilds the shelf map from ShelfManager on each call and returns the adapter's own map
        // instance.
        return adapter.loadBookMap();
    }

    @Override
    public List<ReadTrackBean> getTrackList() {
        // Returns a new list of the currently selected items in list order.
        return adapter.getSelectedItems();
    }

    @Override
    public void setHasMore() {
        // The footer returns to its idle state while more pages remain.
        adapter.showFooterIdle();
    }

}
