/*
 * Shows the user's cloud bookshelf next to the local shelf. From it the user can open, add,
 * download or delete books, or push local-only books to the cloud. onCreate builds the views and
 * calls loadCloudShelf, which sends the local book ids to the server. bindCloudShelfData then
 * merges the reply into serverBookInfos and addTimeMap, which feed the adapter and the
 * unsynced-book counter. The int field mode (0 normal, 1 all selected, 2 none selected, 3 some
 * selected) changes on header clicks, back presses and adapter selection callbacks, and setMode
 * redraws headers, bars and the adapter view type from it. Every successful server-side change,
 * and every login event, ends by calling loadCloudShelf again.
 */
package com.telsavo.reader.ui.shelf.cloud;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ClientBookIdTime;
import com.telsavo.reader.net.bean.CloudAddOrDeleteBean;
import com.telsavo.reader.net.bean.CloudShelfBean;
import com.telsavo.reader.net.bean.ServerBookInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.FilterImageButton;

import com.telsavo.reader.db.BookDao;
import app.book.manager.ChapterQueries;
import app.reader.core.event.DownloadBooksEvent;
import app.reader.core.event.LoginEvent;
import app.event.CustomToastEvent;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.reader.page.BookOpener;
import app.login.LoginHelper;
import app.readtask.ui.TaskSyncHelper;
import com.telsavo.reader.account.UserManager;
import app.reader.core.ui.widget.dialog.loading.DialogHelper;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.toast.ToastUtil;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同步书架
 */
public class CloudShelfActivity extends BaseActivity implements CloudShelfAdapter.ActionListener, View.OnClickListener {
    
    /** {@linkplain ClientBookIdTime#getBookId()} : {@linkplain ClientBookIdTime#getAddShelfTime()} */
    public final Map<Integer, String> addTimeMap = new HashMap<>();
    /**
     * Backing list for the adapter, cleared and rebuilt on every bind and sorted newest add time
     * first. ShelfAddCallback reads it through getServerBookInfos.
     */
    public final List<ServerBookInfo> serverBookInfos = new ArrayList<>();
    /**
     * key：{@link Book#getBookId()}，value：{@link Book}
     */
    public final Map<Integer, Book> localBookMap = new HashMap<>();
    
    /**
     * Finishes the activity on click. It is visible only in mode 0.
     */
    public FilterImageButton backButton;
    public TextView titleText;
    /** - 左侧：退出批量管理；右侧：管理、全选、取消全选 */
    public Button cancelButton, manageButton;
    /** - 内容区域为空时，展示的视图 */
    public LinearLayout emptyView;
    /** - 记录模式：0 普通，1 全选，2 未选中，3 部分选中 */
    public int mode = 0;
    /** - 批量管理视图 */
    public LinearLayout manageLayout;
    /** <p>- 批量管理模式时的操作按钮</p> - 下载、删除 */
    public Button downloadButton, deleteButton;
    /** - 批量管理操作按钮区域视图 */
    public View manageBarView;
    /** - 展示同步书架中的书列表 */
    public RecyclerView recyclerView;
    /** - 本地未同步到云端的书籍数量 */
    public int localOnlyCount;
    /**
     * Footer that holds the unsynced count and the sync button. In mode 0 it shows only while
     * localOnlyCount is above zero, and every batch mode hides it.
     */
    public RelativeLayout bottomBar;
    /**
     * Shows localOnlyCount, or a sync status string while a sync request is running or after it
     * ends.
     */
    public TextView countText;
    /**
     * Pushes local-only books to the cloud. After a failed sync it is relabelled as a retry button
     * and shown again.
     */
    public Button syncRetryButton;
    /**
     * Set to null in onDestroy. ShelfAddCallback and bindCloudShelfData check for null before
     * touching it, so their late results skip the list update.
     */
    public CloudShelfAdapter adapter;
    /** - 批量管理模式 - 已选中的本书数量 */
    public String selectedCountText;
    
    /**
     * 处理加入书架的异步返回
     */
    public static class ShelfAddCallback implements BookDao.BookShelfCallback {
        
        /**
         * Held weakly so a pending shelf-add does not keep a finished activity alive. Both
         * callbacks return early once it has been cleared.
         */
        public final Reference<CloudShelfActivity> activityRef;
        
        /** - 添加的本书各字段信息。 */
        public final BookBean bookBean;
        
        /**
         * Keeps the book so onSuccess can record its add time under its id.
         */
        public ShelfAddCallback(CloudShelfActivity activity, BookBean bookBean) {
            this.activityRef = new WeakReference<>(activity);
            this.bookBean = bookBean;
        }
        
        /**
         * On success, stamps the current time as this book's add time in addTimeMap, then hands
         * the unchanged list and the updated map back to the adapter.
         */
        @Override
        public void onSuccess(Bundle bundle) {
            CloudShelfActivity activity = activityRef.get();
            if (null == activity && null != bookBean) {
                return;
            }
            if (null != activity) {
                activity.hideProgress();
                if (null != getAdapter(activity)) {
                    // The fixed-width fields of this pattern make plain string order match time
                    // order.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String timeFormat = format.format(System.currentTimeMillis());
                    getAddTimeMap(activity).put(bookBean.getBookId(), timeFormat);
                    getAdapter(activity).setData(getServerBookInfos(activity), getAddTimeMap(activity));
                }
            }
        }
        
        @Override
        public void onFailure(Bundle bundle) {
            // Failure only hides the progress indicator; the adapter data is left as it was.
            BaseActivity activity = activityRef.get();
            if (null == activity) return;
            
            activity.hideProgress();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before initViews looks up views, and
        // initViews creates the adapter that setMode and bindCloudShelfData use, so loadCloudShelf
        // has to come last.
        super.onCreate(savedInstanceState);
        
        setContentLayout(R.layout.activity_cloud_shelf, 9);
        setTitleRes(2131492922);
        // Builds the not-logged-in status page. Its button goes through onRightButtonClick to the
        // login flow.
        initStatusView(R.drawable.no_pic_default_collect, getString(R.string.cloud_shelf_guide),
                getString(R.string.confirm), this::onRightButtonClick);

        initViews();
        bindClickListeners();
        loadCloudShelf();

        // Records a page view under the name "cloudShelf".
        AnalyticsTracker.trackPage(this, "cloudShelf", null);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy. Network callbacks that arrive later and go through the
        // null checks leave the list alone.
        adapter = null;
        super.onDestroy();
    }
    
    /**
     * Delivered on the main thread. Any login state change reloads the whole page, including after
     * a login started by checkLogin or the status button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // 登录状态变化后重新加载页面
        loadCloudShelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCustomToast(CustomToastEvent event) {
        // Only toasts tagged with the subscriber string that addSingleBookToShelf passes to
        // scheduleAddBookShelf are shown here; toasts meant for other screens are ignored.
        if ("subscriber_cloud_shelf".equals(event.getSubscriber())) {
            ToastUtil.showCustom(getSupportFragmentManager(), event.getMsg(), event.getIcon());
        }
    }

    /**
     * 状态页（未登录引导）：图标、文案与按钮
     */
    public final void initStatusView(int icon, String title, String buttonTitle, View.OnClickListener listener) {
        // layout comes from BaseActivity and owns the empty, loading and error states.
        layout.setEmptyView(icon, title, buttonTitle, listener);
    }

    /**
     * 未登录时展示状态页
     */
    public final void showNotLoginView() {
        // Reached when the shelf request comes back unauthorized, through handleNotLoggedIn.
        showDefaultLayout();
    }

    /**
     * 状态页按钮：去登录（服务端已判定未登录），登录后由 onLoginEvent 重新加载
     */
    public final void onStatusButtonClick() {
        // Starts the login flow; once it completes, onLoginEvent reloads the shelf.
        LoginHelper.getInstance().loginDefault(this);
    }

    /**
     * 已登录返回 true；未登录时拉起登录并返回 false
     */
    public final boolean checkLogin() {
        // Guard for the download, delete and sync buttons. When it returns false the login flow
        // has already been started, and the click does nothing more.
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        LoginHelper.getInstance().loginDefault(this);
        return false;
    }

    @SensorsDataInstrumented
    private void onRightButtonClick(View v) {
        // Handles the status page button, then records the click.
        onStatusButtonClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * 初始化页面视图
     */
    public final void initViews() {
        titleText = findViewById(R.id.tv_common_header_title);
        backButton = findViewById(R.id.btn_common_header_showbooks);
        cancelButton = findViewById(R.id.btn_common_header_edit);
        manageButton = findViewById(R.id.btn_common_header_scan);
        emptyView = findViewById(R.id.layout_pagestatus_empty);

        ImageView imageView = findViewById(R.id.iv_empty_status_image);
        TextView msgView = findViewById(R.id.tv_default_empty_message);
        imageView.setImageResource(R.drawable.no_pic_default_collect);
        // Placeholder shown by bindCloudShelfData when both server lists come back empty.
        msgView.setText("暂无收藏");

        manageLayout = findViewById(R.id.layout_common_manage);
        downloadButton = findViewById(R.id.btn_cloud_shelf_bar_download);
        deleteButton = findViewById(R.id.btn_cloud_shelf_bar_delete);
        manageBarView = findViewById(R.id.layout_cloud_manage);
        bottomBar = findViewById(R.id.layout_cloud_shelf_footer);
        countText = findViewById(R.id.tv_cloud_shelf_bar_book_count);
        syncRetryButton = findViewById(R.id.btn_cloud_shelf_bar_new_book);
        recyclerView = findViewById(R.id.rv_cloud_shelf_content);
        // 列表内容
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CloudShelfAdapter(this);
        // The activity is the adapter's listener, so item taps and selection changes come back
        // through onItemClick, onBookOption, onBookDetail and onSelectionChanged.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // 默认普通模式
        mode = 0;
        // setMode(0) calls into the adapter and also writes selectedCountText as "0", so the
        // adapter must exist before this line.
        setMode(0);
    }
    
    /**
     * 书架请求成功时，展示内容视图
     */
    public static void reloadLocalBooks(CloudShelfActivity activity) {
        // Only switches the page to its content view; the book data is bound afterwards by
        // bindCloudShelfData.
        activity.showContentView();
    }
    
    /**
     * 绑定单击事件
     */
    public final void bindClickListeners() {
        // All six controls share the onClick switch, which tells them apart by view id.
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        syncRetryButton.setOnClickListener(this);
    }
    
    @Override
    public void onItemClick(BookBean bookBean) {
        // Books with zero chapters are stopped here with a toast. Otherwise the book opens from
        // its first chapter, and the empty callbacks mean an open failure gives no feedback on
        // this screen.
        if (isUnpublished(bookBean)) {
            return;
        }
        BookOpener.openBookFromStart(this,
                Book.castBookBeanToBook(bookBean), true, "CloudShelfActivity -> onReadNowClick", new BookOpener.BookOpenCallback() {
                    @Override
                    public void success() { }

                    @Override
                    public void onOpenFailed() { }
                });
    }
    
    @Override
    public void onBookOption(BookBean bookBean) {
        if (isUnpublished(bookBean)) {
            return;
        }
        // Adds the tapped cloud book to the local shelf.
        addSingleBookToShelf(bookBean);
    }
    
    @Override
    public void onBookDetail(BookBean bookBean) {
        if (isUnpublished(bookBean)) {
            return;
        }
        // Opens the book's cover page by id.
        BookCoverActivity.startActivity(this, bookBean.getBookId());
    }
    
    @Override
    public void onSelectionChanged(boolean hasUpload, boolean isAllSelected, int selectedNum) {
        // Maps adapter selection to a mode. hasUpload false gives 0, all selected gives 1, none
        // gives 2, and anything else gives 3 and stores the count. For example, 2 of 5 selected
        // gives mode 3 with selectedCountText "2", so setMode(3) labels the buttons "删除(2)" and
        // "下载(2)". The count must be stored before setMode, because mode 3 reads it.
        if (hasUpload) {
            if (isAllSelected) {
                /* 全选模式：1 */
                mode = 1;
            } else if (selectedNum == 0) {
                /* 取消全选模式：2 */
                mode = 2;
            } else {
                /* 批量管理中：3 */
                mode = 3;
                selectedCountText = String.valueOf(selectedNum);
            }
        } else {
            mode = 0;
        }
        setMode(mode);
    }
    
    @Override
    public void onBackPressed() {
        // In any batch mode, back returns to mode 0 and clears the selection through setMode(0);
        // only in mode 0 does it leave the screen.
        switch (mode) {
            case 0:
                super.onBackPressed();
                break;
            case 3:
            case 2:
            case 1:
                mode = 0;
                setMode(0);
                break;
            default:
                break;
        }
    }
    
    @SensorsDataInstrumented
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_common_header_showbooks:
                finish();
                break;
            case R.id.layout_pagestatus_reloading:
                loadCloudShelf();
                break;
            case R.id.btn_cloud_shelf_bar_download:
                // The repeat-click check runs first, so a rapid second tap is dropped before it
                // can trigger the login check.
                if (!ActivityUtils.isRepeatClick() && checkLogin()) {
                    downloadSelectedBooks();
                }
                break;
            case R.id.btn_cloud_shelf_bar_delete:
                if (!ActivityUtils.isRepeatClick() && checkLogin()) {
                    confirmDeleteFromShelf();
                }
                break;
            case R.id.btn_common_header_edit:
                mode = 0;
                setMode(0);
                break;
            case R.id.btn_common_header_scan:
                // Toggles selection. With no books it shows a tip instead. From mode 0 or 1 it
                // goes to 2 (nothing selected); from 2 or 3 it goes to 1 (select all). For
                // example, with 2 of 5 selected (mode 3), a tap gives mode 1, and setMode(1)
                // selects all 5.
                if (serverBookInfos.size() > 0) {
                    if (mode == 0 ||
                        mode == 1) {
                        /*
                         * - 普通模式、全选模式：进入未选中状态
                         */
                        mode = 2;
                    } else if (mode == 2 ||
                               mode == 3) {
                        /*
                         * - 未选中、部分选中：全选
                         */
                        mode = 1;
                    }
                    setMode(mode);
                } else {
                    showToast(getString(R.string.cloud_tips_for_manage));
                }
                break;
            case R.id.btn_cloud_shelf_bar_new_book:
                if (!ActivityUtils.isRepeatClick() && checkLogin()) {
                    syncLocalBooksToCloud();
                }
                break;
            default:
                break;
        }
        // Click tracking runs after every branch, the default included.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * 检查本书是否已经发布，未发布时不做任何操作
     */
    public boolean isUnpublished(BookBean bookBean) {
        // A book counts as unpublished only when its chapter count is 0; a null book is treated as
        // published.
        if (null != bookBean && bookBean.getChapterCount() == 0) {
            ToastUtil.show("作品未发布");
            return true;
        }
        return false;
    }
    
    /**
     * 请求书架数据
     */
    public final void loadCloudShelf() {
        // The loading view goes up first. When offline, the network error view replaces it and no
        // request is sent.
        showLoadingView();
        if (NetworkUtils.isOffline(this)) {
            showNetworkError();
        } else {
            StringBuilder builder = new StringBuilder();
            // Refreshes the localBookMap field; the returned map is not needed here.
            getLocalBookMap();
            for (Integer bookId : localBookMap.keySet()) {
                builder.append(bookId).append(",");
            }
            String builderString = builder.toString();
            // Trims the trailing comma. Local ids 12 and 40 give "12,40" (in hash map order), and
            // an empty shelf sends "".
            if (0 != builderString.length()) {
                builderString = builderString.substring(0, builderString.length() - 1);
            }
            AccountApi.getCloudShelf(builderString, new ResponseCallback<ZHResponse<CloudShelfBean>>() {
                @Override
                public void onFailure(ZHResponse<CloudShelfBean> response, int id) {
                    onCloudShelfError(CloudShelfActivity.this);
                }
                
                @Override
                public void onResponse(ZHResponse<CloudShelfBean> response, int id) {
                    // On success the content view is shown before the data is bound. An
                    // unauthorized reply shows the not-logged-in page, and any other reply goes to
                    // the base class error handler.
                    if (isSuccess(response)) {
                        reloadLocalBooks(CloudShelfActivity.this);
                        bindCloudShelfBean(CloudShelfActivity.this, response.getResult());
                    } else if (isUnauthorized(response)) {
                        handleNotLoggedIn(CloudShelfActivity.this);
                    } else {
                        handleError(null);
                    }
                }
            });
        }
    }
    
    /**
     * 将书架结果绑定至ui显示
     */
    public static void bindCloudShelfBean(CloudShelfActivity activity, CloudShelfBean bean) {
        activity.bindCloudShelfData(bean);
    }
    
    public final void bindCloudShelfData(CloudShelfBean bean) {
        // Both collections start empty on every bind, so a reload never leaves stale rows or times
        // behind.
        addTimeMap.clear();
        serverBookInfos.clear();
        
        final List<ClientBookIdTime> clientBookIdTimes = bean.getClientBookIdTimes();
        List<ServerBookInfo> infoList = bean.getServerBookInfos();
        // When both server lists are empty the placeholder replaces the list, and the adapter
        // still receives the cleared collections below.
        if (clientBookIdTimes.size() == 0 && infoList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            serverBookInfos.addAll(infoList);
            // 云端记录中已在本地的书，用本地书籍信息补充到列表
            for (ClientBookIdTime addTime : clientBookIdTimes) {
                // Server ids are longs and are narrowed to int to match the map keys. Records with
                // no matching local shelf book add no row here.
                Book book = localBookMap.get((int) addTime.getBookId());
                if (null == book) continue;

                BookBean bookBean = BookBean.fromBook(book);
                String serverAddShelfTime = addTime.getAddShelfTime();
                int serverReadChapterId = book.getlReadChapterId();
                // The row carries the local book's last read chapter id and the text that
                // ChapterQueries returns for that chapter.
                String serverCachePath = ChapterQueries.getChapterText(book.getBookId(), serverReadChapterId);
                ServerBookInfo item =
                        new ServerBookInfo(bookBean, serverAddShelfTime, serverReadChapterId, serverCachePath);
                serverBookInfos.add(item);
            }
            // 云端时间从近到远
            Collections.sort(serverBookInfos, (o1, o2) -> o2.getAddShelfTime().compareTo(o1.getAddShelfTime()));
            // Records the server add time for every record, including ones skipped above because
            // the book is not on the local shelf.
            for (ClientBookIdTime addTime : clientBookIdTimes) {
                addTimeMap.put((int) addTime.getBookId(), addTime.getAddShelfTime());
            }
        }
        
        if (null != adapter) {
            adapter.setData(serverBookInfos, addTimeMap);
        }
        // Runs in both branches, so the unsynced count and footer are refreshed even when the
        // cloud shelf is empty.
        updateCountView(clientBookIdTimes);
    }
    
    /**
     * 获取最新的本地书籍Map
     * @return - key：{@link Book#getBookId()}，value：{@link Book}
     */
    public final Map<Integer, Book> getLocalBookMap() {
        // Reads the shelf only once the user manager is initialised. Banned books are left out,
        // and entries are added or overwritten by book id; nothing is removed here.
        if (UserManager.isInitialized()) {
            for (Book book : UserManager.getInstance().getShelfBooks()) {
                if (!book.isBanned()) {
                    localBookMap.put(book.getBookId(), book);
                }
            }
        }
        return localBookMap;
    }
    
    /**
     * 展示本地未同步到云端的书籍数量。
     * @param serverList 云端书架记录
     */
    public final void updateCountView(List<ClientBookIdTime> serverList) {
        // Counts local books without a matching server record. Local {1,2,3} against server
        // {2,3,9} gives 3 - 2 = 1, so the footer shows "1" along with its sync button.
        localOnlyCount = localBookMap.size();
        for (Integer id : localBookMap.keySet()) {
            for (ClientBookIdTime idTime : serverList) {
                long serverBookId = idTime.getBookId();
                if (id == serverBookId) {
                    localOnlyCount--;
                }
            }
        }
        if (localOnlyCount > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            syncRetryButton.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            syncRetryButton.setVisibility(View.GONE);
        }
        countText.setText(String.valueOf(localOnlyCount));
    }
    
    /**
     * 请求同步本地书架到云端
     */
    public final void syncLocalBooksToCloud() {
        // Progress shows before the check; when there is nothing to sync it is hidden again in the
        // else branch.
        showProgress();
        DialogHelper.show(this);
        Set<Integer> cursorBookIds = addTimeMap.keySet();
        StringBuilder builder = new StringBuilder();
        for (Integer bookId : localBookMap.keySet()) {
            // Skips ids already known to the cloud through addTimeMap. Local {1,2,3} with
            // addTimeMap {2,3} builds "1,", which is trimmed to "1" before sending.
            String next = cursorBookIds.contains(bookId) ? "" : bookId + ",";
            builder.append(next);
        }
        String coverBookIds = builder.toString();
        if (!TextUtils.isEmpty(coverBookIds)) {
            // While the request runs, the footer shows the syncing text and hides the button so
            // the sync cannot be started twice.
            countText.setText(getString(R.string.cloud_book_syncing));
            syncRetryButton.setVisibility(View.GONE);
            AccountApi.syncBooksToCloud(coverBookIds.substring(0, coverBookIds.length() - 1),
                    new ResponseCallback<ZHResponse<CloudAddOrDeleteBean>>() {
                        @Override
                        public void onFailure(ZHResponse<CloudAddOrDeleteBean> response, int id) {
                            // On failure the footer gets back its unsynced text, and the button
                            // returns labelled as a retry.
                            CloudShelfActivity.this.hideProgress();
                            CloudShelfActivity.this.showToast("向云端同步图书失败，请稍后重试");
                            getCountText(CloudShelfActivity.this).setText(getString(R.string.cloud_no_book_sync));
                            getSyncRetryButton(CloudShelfActivity.this).setText("重试");
                            getSyncRetryButton(CloudShelfActivity.this).setVisibility(View.VISIBLE);
                        }
                        
                        @Override
                        public void onResponse(ZHResponse<CloudAddOrDeleteBean> response, int id) {
                            if (isSuccess(response)) {
                                CloudShelfActivity.this.hideProgress();
                                CloudAddOrDeleteBean result = response.getResult();
                                // Builds the result toast. 3 succeeded and 1 failed gives
                                // "3本书同步成功\n1本书同步失败". When both counts are 0 the generic success
                                // string is shown instead.
                                int succSize = result.getSuccBookList().size();
                                int failSize = result.getFailBookList().size();
                                StringBuilder builder0 = new StringBuilder();
                                builder0.append(succSize > 0 ? succSize + "本书同步成功" : "");
                                builder0.append(succSize > 0 && failSize > 0 ? "\n" : "");
                                builder0.append(failSize > 0 ? failSize + "本书同步失败" : "");
                                CloudShelfActivity.this.showToast(TextUtils.isEmpty(builder0.toString()) ?
                                        getString(R.string.cloud_book_sync_succ) :
                                        builder0.toString());
                                // The server's message is shown only when some books failed and a
                                // message is present.
                                if (result.getFailBookList().size() > 0 && !TextUtils.isEmpty(result.getErrMsg())) {
                                    CloudShelfActivity.this.showToast(result.getErrMsg());
                                }
                                // Marks the footer as synced; the reload that follows recounts it
                                // through updateCountView.
                                getCountText(CloudShelfActivity.this).setText(getString(R.string.cloud_book_sync_succ));
                                getSyncRetryButton(CloudShelfActivity.this).setVisibility(View.GONE);
                                // 刷新最新的云端书架列表
                                reloadCloudShelf(CloudShelfActivity.this);
                            } else {
                                // Any reply other than a success goes to the base class error
                                // handler.
                                handleError(null);
                            }
                        }
                    });
        } else {
            hideProgress();
            // Nothing was left to sync, so this reports success without a request.
            showToast(getString(R.string.cloud_book_sync_succ));
        }
    }
    
    /**
     * 下载所选书籍
     */
    public final void downloadSelectedBooks() {
        // With nothing selected, a toast is shown and no progress or event is started.
        if (adapter.getSelectedCount() == 0) {
            showToast(getString(R.string.no_select_book));
            return;
        }

        showProgress();
        DialogHelper.show(this);

        // 仅下载本地书架中还没有的书
        getLocalBookMap();
        // Only selected books missing from the freshly read local shelf are queued; ones already
        // stored locally are dropped, and the list may end up empty.
        List<BookBean> bookIds = new ArrayList<>();
        for (ServerBookInfo info : adapter.getSelectedBooks()) {
            BookBean bookInfo = info.getBookInfo();
            if (!localBookMap.containsKey(bookInfo.getBookId())) {
                bookIds.add(bookInfo);
            }
        }
        // The download is handed off through the event bus, and the activity finishes right after,
        // so the download carries on outside this screen.
        EventBus.getDefault().post(new DownloadBooksEvent(bookIds));
        finish();

        hideProgress();

        // Records the download action under "cloudShelf".
        AnalyticsTracker.trackEvent(this, "download", "cloudShelf");
    }
    
    /**
     * Redraws the screen for a mode without writing the mode field, so callers must set that field
     * themselves. Mode 0 shows the back button, hides the batch bars, clears the selection and
     * uses view type 100. Modes 1 to 3 hide back and the footer, show the batch bars and use view
     * type 101. Mode 1 selects all, 2 clears the selection, and 3 keeps it and only relabels the
     * buttons.
     */
    public final void setMode(int mode) {
        switch (mode) {
            case 0:
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                manageButton.setText(R.string.general_manage);
                titleText.setText("我的收藏");
                if (localOnlyCount > 0) {
                    /* 若有本地书籍未同步到云端，保留尾部显示 */
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                manageLayout.setVisibility(View.GONE);
                manageBarView.setVisibility(View.GONE);
                updateDownloadButtonState(false);
                adapter.setViewType(100);
                break;
            case 1:
                backButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                manageButton.setText(R.string.cancel_select_all);
                titleText.setText("批量管理");
                bottomBar.setVisibility(View.GONE);
                manageLayout.setVisibility(View.VISIBLE);
                manageBarView.setVisibility(View.VISIBLE);
                updateDownloadButtonState(true);
                adapter.setViewType(101);
                break;
            case 2:
                backButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                manageButton.setText(R.string.select_all);
                titleText.setText("批量管理");
                bottomBar.setVisibility(View.GONE);
                manageLayout.setVisibility(View.VISIBLE);
                manageBarView.setVisibility(View.VISIBLE);
                updateDownloadButtonState(false);
                adapter.setViewType(101);
                break;
            case 3:
                backButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                manageButton.setText(R.string.select_all);
                titleText.setText("批量管理");
                bottomBar.setVisibility(View.GONE);
                manageLayout.setVisibility(View.VISIBLE);
                manageBarView.setVisibility(View.VISIBLE);
                updateDeleteButtonState();
                adapter.setViewType(101);
                break;
            default:
                break;
        }
    }
    
    /**
     * 全选或取消全选，并更新下载和删除按钮的文本
     */
    @SuppressLint("SetTextI18n")
    public final void updateDownloadButtonState(boolean selectAll) {
        // Selecting all uses the adapter's item count, so 7 items gives "删除(7)" and "下载(7)";
        // clearing gives "0".
        selectedCountText = String.valueOf(selectAll ? adapter.getItemCount() : 0);
        
        // A count of 0 greys both buttons, and any other count turns them white.
        if (Integer.parseInt(selectedCountText) == 0) {
            deleteButton.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            downloadButton.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
        } else {
            deleteButton.setTextColor(ContextCompat.getColor(mContext, R.color.white_DEFAULT));
            downloadButton.setTextColor(ContextCompat.getColor(mContext, R.color.white_DEFAULT));
        }
        
        deleteButton.setText("删除(" + selectedCountText + ")");
        downloadButton.setText("下载(" + selectedCountText + ")");
        // Applies the selection to the adapter after the labels are set.
        adapter.selectAll(selectAll);
    }
    
    /**
     * 更新下载和删除按钮的文本
     */
    @SuppressLint("SetTextI18n")
    public final void updateDeleteButtonState() {
        // selectedCountText is always numeric here: setMode(0) in initViews writes "0", and
        // onSelectionChanged writes the count before calling setMode(3).
        int selectNum = Integer.parseInt(selectedCountText);
        
        if (selectNum == 0) {
            deleteButton.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            downloadButton.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
        } else {
            deleteButton.setTextColor(ContextCompat.getColor(mContext, R.color.white_DEFAULT));
            downloadButton.setTextColor(ContextCompat.getColor(mContext, R.color.white_DEFAULT));
        }
        
        deleteButton.setText("删除(" + selectedCountText + ")");
        downloadButton.setText("下载(" + selectedCountText + ")");
    }
    
    /**
     * 请求删除云端书架
     */
    public final void confirmDeleteFromShelf() {
        // Declared final so the dialog listener below can append the ids to it.
        final StringBuilder idBuilder = new StringBuilder();
        final List<ServerBookInfo> list = adapter.getSelectedBooks();
        // With nothing selected, a toast is shown and no dialog opens.
        if (list.size() == 0) {
            showToast(getString(R.string.no_select_book_default));
            return;
        }
        // 1、删除图书列表
        ConfirmDialogUtil.showConfirmDialog(this,
                "删除我的收藏作品",
                "删除后，云端记录也会删除，确定删除？",
                "取消",
                "删除",
                new ConfirmDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                showProgress();
                DialogHelper.show(dialog.getOwnerActivity());
                // The selection is read again when the user confirms, not when the dialog opens.
                List<ServerBookInfo> list0 = getAdapter(CloudShelfActivity.this).getSelectedBooks();
                for (ServerBookInfo info : list0) {
                    BookBean bookBeans = info.getBookInfo();
                    idBuilder.append(bookBeans.getBookId()).append(",");
                }
                String remove = idBuilder.toString();
                // Trims the trailing comma, so selected ids 4 and 8 give "4,8".
                remove = remove.length() - 1 > 0 ? remove.substring(0, remove.length() - 1) : "";
                // Asynchronous: the lines after this call leave batch mode and close the dialog
                // before the reply comes; the reply then reloads the shelf.
                AccountApi.deleteCloudBooks(remove, new ResponseCallback<ZHResponse<CloudAddOrDeleteBean>>() {
                    @Override
                    public void onFailure(ZHResponse<CloudAddOrDeleteBean> response, int id) {
                        CloudShelfActivity.this.hideProgress();
                        CloudShelfActivity.this.showToast("云端记录删除失败，请稍后再试...");
                    }

                    @Override
                    public void onResponse(ZHResponse<CloudAddOrDeleteBean> response, int id) {
                        if (isSuccess(response)) {
                            CloudAddOrDeleteBean result = response.getResult();
                            // Reports only how many books were deleted; a failure message is added
                            // only when the server sends one.
                            CloudShelfActivity.this.showToast(result.getSuccBookList().size() + "本书从云端已删除");
                            if (result.getFailBookList().size() > 0 && !TextUtils.isEmpty(result.getErrMsg())) {
                                CloudShelfActivity.this.showToast(result.getErrMsg());
                            }
                            // 刷新最新的云端书架列表
                            reloadCloudShelf(CloudShelfActivity.this);
                            CloudShelfActivity.this.hideProgress();
                        } else {
                            // Any reply other than a success goes to the base class error handler.
                            handleError(null);
                        }
                    }
                });
                // 2. 退出批量管理
                onBackPressed();
                // 3. 窗口消失
                dialog.dismiss();
                // Records the delete action under "cloudShelf".
                AnalyticsTracker.trackEvent(dialog.getContext(), "delete", "cloudShelf");
            }
            
            @Override
            public void onCancel(Dialog dialog) {
                // Cancel only closes the dialog; the selection and the mode stay as they were.
                dialog.dismiss();
            }
            
        });
    }
    
    /**
     * 书架详情列表适配器
     */
    public static CloudShelfAdapter getAdapter(CloudShelfActivity activity) {
        // Static accessors let the static callback class and anonymous callbacks reach the
        // activity's state.
        return activity.adapter;
    }
    
    /**
     * 书架详情列表
     */
    public static List<ServerBookInfo> getServerBookInfos(CloudShelfActivity activity) {
        return activity.serverBookInfos;
    }
    
    /**
     * 获取记录的书云端加入时间
     */
    public static Map<Integer, String> getAddTimeMap(CloudShelfActivity activity) {
        return activity.addTimeMap;
    }
    
    /**
     * 同步书籍文本展示视图
     */
    public static TextView getCountText(CloudShelfActivity activity) {
        return activity.countText;
    }
    
    /**
     * 云端同步按钮
     */
    public static Button getSyncRetryButton(CloudShelfActivity activity) {
        return activity.syncRetryButton;
    }
    
    /**
     * 加载云端数据时未登录的处理
     */
    public static void handleNotLoggedIn(CloudShelfActivity activity) {
        // Shows the not-logged-in status page.
        activity.showNotLoginView();
    }
    
    /**
     * 请求云端书架失败时的处理
     */
    public static void onCloudShelfError(CloudShelfActivity activity) {
        // A failed shelf request shows the network error view, the same one used when offline.
        activity.showNetworkError();
    }
    
    /**
     * 重新加载云端数据
     */
    public static void reloadCloudShelf(CloudShelfActivity activity) {
        // Runs the full loading path again, including the offline check and the local shelf
        // refresh.
        activity.loadCloudShelf();
    }
    
    /**
     * 添加单本书至书架
     */
    public final void addSingleBookToShelf(BookBean book) {
        // Progress shows first. When offline it is hidden again and a no-network toast is shown.
        showProgress();
        DialogHelper.show(this);
        if (NetworkUtils.isOffline(this)) {
            hideProgress();
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            // Reads the local shelf again so books added since the last load are seen.
            Set<Integer> set = getLocalBookMap().keySet();
            DirManager dirManager = DirManager.getInstance(this);
            // If the book is already downloading, the progress indicator is hidden with no
            // message.
            if (!dirManager.isDownloading(book.getBookId())) {
                if (!set.contains(book.getBookId())) {
                    // Schedules the add task with the subscriber tag that onShowCustomToast
                    // filters for.
                    TaskSyncHelper.INSTANCE.scheduleAddBookShelf(book.getBookId(), "subscriber_cloud_shelf");
                    ShelfAddCallback callback = new ShelfAddCallback(this, book);
                    // Adds the book to the local shelf; ShelfAddCallback then hides the progress
                    // and stamps the book's add time.
                    BookDao.getInstance(TelsaVoApp.mApp)
                            .addToShelf((short) 1, Book.castBookBeanToBook(book),
                                    " CloudShelfActivity -> addSingleBookShelf ", callback);
                } else {
                    // The book is already on the local shelf, so the user is told so and nothing
                    // is added.
                    hideProgress();
                    Toast.makeText(this, "该本书已存于本地，赶快去瞅瞅", Toast.LENGTH_SHORT).show();
                }
            } else {
                hideProgress();
            }
        }
    }
}
