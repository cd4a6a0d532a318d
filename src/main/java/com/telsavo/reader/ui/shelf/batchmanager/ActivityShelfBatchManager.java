/*
 * Lets the user select several shelf books at once and then move them into or out of a group,
 * cache them or delete them. onCreate reads a group name and a preselected book id from the
 * intent, builds the title bar and views, then fills BookShelfBatchManagerAdapter with the whole
 * shelf or one group's books. The adapter owns the selection, and each item tap comes back through
 * onSelectionChanged, which refreshState turns into button counts, the select-all label and the
 * mask. Deleting and caching post the selected books as a BookListResultEvent on EventBus and
 * close the page.
 */
package com.telsavo.reader.ui.shelf.batchmanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.ui.base.BaseActivity;

import app.event.BookListResultEvent;
import app.reader.common.event.DestroyPageEvent;
import app.reader.core.ui.shelf.BookFeatureChecker;
import shelf.item.BookShelfItem;
import app.shelf.group.ShelfGroupManager;
import app.reader.shelf.BookShelfBuilder;
import app.reader.shelf.BookGroupManager;
import app.reader.core.util.stats.AnalyticsTracker;
import app.util4.AppSettings;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import com.telsavo.reader.view.dialog.ConfirmDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 批量管理
 */
public class ActivityShelfBatchManager extends BaseActivity implements BookShelfBatchManagerAdapter.OnSelectionChangedListener {
    /* 全选 */
    public boolean allSelected;

    /* 已选 */
    public TextView selectedCountText;
    /* 书架分组 */
    public String groupName;
    /* 标题 */
    public String title;
    /* 书籍id */
    public int bookId;
    /**
     * Created in initViews, so loadBooks and the click handlers depend on initViews having run
     * first.
     */
    public BookShelfBuilder bookHelper;
    public ShelfGroupManager groupManager;
    public BookShelfBatchManagerAdapter adapter;
    /* 分组 */
    public TextView groupButton;
    /* 缓存 */
    public TextView cacheButton;
    /* 删除 */
    public TextView deleteButton;

    /**
     * Shown by refreshState whenever nothing is selected; its touch listener consumes every touch
     * that lands on it.
     */
    public View maskView;

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click rejected as too fast still reaches trackViewOnClick, as every exit path of this
        // method does, so each click is reported once.
        if (ActivityUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.btn_group: {//分组
                List<Book> selectedBooks = adapter.getSelectedBooks();
                // A null or empty group name means the whole shelf is shown, so the button adds
                // books to a group; inside a group it removes them. Adding is tracked as newGroup
                // when groups already exist and as addGroup when none do.
                if (TextUtils.isEmpty(groupName)) {
                    if (BookGroupManager.Companion.getAllBookGroups().size() > 0) {
                        trackEditAction("newGroup", groupName);
                    } else {
                        trackEditAction("addGroup", groupName);
                    }
                    groupManager.addBooksToGroup(selectedBooks, this, null);
                } else {
                    trackEditAction("removeGroup", groupName);
                    groupManager.removeFromGroup(selectedBooks, selectedBooks.size(), this, groupName);
                }
                break;
            }
            case R.id.btn_delete://删除
                if (adapter.getSelectedCount() == 0) {
                    showToast("您尚未选择删除的书籍");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The books are read again inside onConfirm, so the posted list is the selection
                // at the moment the user confirms.
                ConfirmDialogUtil.showConfirmDialog(this,
                        "确定要删除这" + adapter.getSelectedCount() + "本作品吗？",
                        "取消", "删除",
                        new ConfirmDialogListener() {
                            @Override
                            public void onConfirm(Dialog checkDialog) {
                                List<Book> selectedBooks = adapter.getSelectedBooks();
                                // The true flag marks a deletion; the cache path below posts the
                                // same event type with false.
                                BookListResultEvent event = new BookListResultEvent(true, selectedBooks);
                                EventBus.getDefault().post(event);
                                trackEditAction("delete", groupName);
                                // DestroyPageEvent goes to every subscriber on the bus,
                                // onDestroyPage below among them; finish() is also called
                                // directly.
                                EventBus.getDefault().post(new DestroyPageEvent());
                                finish();
                            }

                            @Override
                            public void onCancel(Dialog checkDialog) {
                                checkDialog.dismiss();
                            }
                        });
                break;
            case R.id.btn_cache:
                if (adapter.getSelectedCount() == 0) {
                    showToast("您尚未选择免费缓存的书籍");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Caching needs a selection and a network: no network shows a toast and stops,
                // mobile data asks for confirmation first, and any other connection posts at once.
                if (NetworkUtils.isNoNetwork(context)) {
                    showToast(getString(R.string.network_toast));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (NetworkUtils.isMobileNetwork(context)) {
                    ConfirmDialogUtil.showConfirmDialog(this,
                            "当前属于非wifi环境，是否使用流量缓存？",
                            "取消", "确定",
                            new ConfirmDialogListener() {
                                @Override
                                public void onConfirm(Dialog checkDialog) {
                                    List<Book> selectedBooks = adapter.getSelectedBooks();
                                    BookListResultEvent event = new BookListResultEvent(false, selectedBooks);
                                    EventBus.getDefault().post(event);
                                    trackEditAction("download", groupName);
                                    finish();
                                }

                                @Override
                                public void onCancel(Dialog checkDialog) {
                                    checkDialog.dismiss();
                                }
                            });
                } else {
                    List<Book> selectedBooks = adapter.getSelectedBooks();
                    BookListResultEvent event = new BookListResultEvent(false, selectedBooks);
                    EventBus.getDefault().post(event);
                    trackEditAction("download", groupName);
                    finish();
                }
                break;
            case R.id.header_title_button_right_button://全选
                // Updates the labels here because adapter.selectAll does not call the selection
                // listener. Example: with 12 items, a first tap shows 12 on both buttons and 已选12项
                // and hides the mask; a second tap shows 0 and shows the mask again.
                allSelected = !allSelected;
                String selectAllNum = allSelected ? String.valueOf(adapter.getItemCount()) : String.valueOf(0);
                cacheButton.setText(getString(R.string.manger_cache, Integer.parseInt(selectAllNum)));
                deleteButton.setText(getString(R.string.manger_delete, Integer.parseInt(selectAllNum)));
                selectedCountText.setText("已选" + Integer.parseInt(selectAllNum) + "项");
                getGroupName().setText(allSelected ? "取消全选" : "全选");
                maskView.setVisibility(allSelected ? View.GONE : View.VISIBLE);
                adapter.selectAll(allSelected);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passes -1 as the book id; the adapter preselects every item whose book id equals the id it
     * is given.
     */
    public static void startActivity(Context context, String groupName) {
        startActivity(context, -1, groupName);
    }

    public static void startActivity(Context context, int bookId, String groupName) {
        Intent intent = new Intent(context, ActivityShelfBatchManager.class);
        intent.putExtra("ExtrabookId", bookId);
        intent.putExtra("bookGroupName", groupName);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    @Override
    public void onSelectionChanged(boolean allSelected, int selectedCount) {
        // The arguments are ignored; refreshState reads the counts from the adapter itself.
        refreshState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_bookshelf_batch_manager, 9);
        // readIntent comes first because the title bar and loadBooks read groupName and bookId,
        // and initViews must precede loadBooks, which uses bookHelper, groupButton and the
        // adapter.
        readIntent();
        setupTitleBar();
        initViews();
        loadBooks();
        AnalyticsTracker.trackPageView(this, "editShelf", null);
    }

    /**
     * 收到此事件，销毁当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyPage(DestroyPageEvent event) {
        finish();
    }

    public void trackEditAction(String action, String groupName) {
        String activityName = "editShelf";//管理书架，不带分类
        HashMap<String, Object> properties = new HashMap<>();
        // Without a group the event is logged under editShelf with no properties; with one it is
        // logged under bookShelfMgrGroup and carries the group name.
        if (!TextUtils.isEmpty(groupName)) {
            activityName = "bookShelfMgrGroup";//管理书架，带分类
            properties.put("book_group_name", groupName);
        }
        AnalyticsTracker.trackEvent(this, action, activityName, "", properties);
    }

    public final void loadBooks() {
        // Any exception is swallowed, leaving the adapter with its earlier data (none on first
        // load) and skipping refreshState.
        try {
            List<BookShelfItem> listData;
            // Inside a group the shelf books are filtered to that group before items are built;
            // otherwise every shelf book is used, and the flag passed to buildBookItems differs
            // between the two cases.
            if (!TextUtils.isEmpty(groupName)) {
                groupButton.setText("移出分组");
                List<Book> mShelfBooks = BookFeatureChecker.instance.getShelfBooks();
                ArrayList<Book> books = bookHelper.filterGroupBooks(groupName, mShelfBooks);
                listData = bookHelper.buildBookItems(books, false);
            } else {
                List<Book> mShelfBooks = BookFeatureChecker.instance.getShelfBooks();
                listData = bookHelper.buildBookItems(mShelfBooks, true);
            }
            // Items are sorted before the adapter gets them, and bookId preselects matching items;
            // refreshState then brings the labels in line with that preselection.
            adapter.setData(bookHelper.sortShelfItems(listData), bookId);
            refreshState();
        } catch (Exception ignored) {
        }
    }

    public final void readIntent() {
        Intent intent = getIntent();
        // A missing book id becomes -1 and a missing group name stays null, which
        // TextUtils.isEmpty treats like an empty string.
        bookId = intent.getIntExtra("ExtrabookId", -1);
        groupName = intent.getStringExtra("bookGroupName");
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        cacheButton = findViewById(R.id.btn_cache);
        groupButton = findViewById(R.id.btn_group);
        deleteButton = findViewById(R.id.btn_delete);
        maskView = findViewById(R.id.mask_view);
        selectedCountText = findViewById(R.id.tv_selected_count);
        selectedCountText.setTypeface(null, Typeface.BOLD);
        // 遮罩拦截触摸事件
        maskView.setOnTouchListener((v, event) -> true);
        cacheButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The cache button is hidden while g.t.j.util.NetworkUtils reports Wi-Fi as connected.
        if (g.t.j.util.NetworkUtils.isWifiConnected(context)) {
            cacheButton.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        bookHelper = new BookShelfBuilder();
        groupManager = new ShelfGroupManager();

        adapter = new BookShelfBatchManagerAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager;
        // Reads the same setting the adapter uses for its view types, so grid items get a
        // three-column grid and list items a single column.
        if (AppSettings.isGridShelf()) {
            layoutManager = new GridLayoutManager(this, 3);
        } else {
            layoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressLint("SetTextI18n")
    public final void refreshState() {
        // Example: with 5 items and 2 selected, the buttons show 2, the text reads 已选2项, the right
        // button reads 全选 and the mask is hidden; with 0 selected the mask is shown.
        allSelected = adapter.isAllSelected();
        int selectedCount = adapter.getSelectedCount();
        getGroupName().setTypeface(null, Typeface.NORMAL);
        getGroupName().setText(allSelected ? "取消全选" : "全选");
        cacheButton.setText(getString(R.string.manger_cache, selectedCount));
        deleteButton.setText(getString(R.string.manger_delete, selectedCount));
        selectedCountText.setText("已选" + selectedCount + "项");
        if (selectedCount > 0) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题栏右侧的"全选"按钮，由 setupTitleBar 中的 setRightButton 生成
     */
    public final TextView getGroupName() {
        // Looks the button up in the title bar layout on each call, so it only finds it after
        // setupTitleBar has created it.
        return layout.findViewById(R.id.header_title_button_right_button);
    }

    public final void setupTitleBar() {
        if (TextUtils.isEmpty(groupName)) {
            title = "书架管理";
        } else {
            title = groupName;
        }
        setRightButton(title, R.drawable.ic_delete, "全选");
    }

}
