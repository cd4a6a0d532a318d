/*
 * Shows a menu for one book, built from a Book passed as a serialized argument; with no book the
 * dialog dismisses itself before any view is set up. onSetupViews fills in the cover, name and
 * author, sets up the reminder switch, listen button and topic row, then creates a BookActionMenu
 * presenter that calls back into showItems, refreshView and setSelection. A switch click marks
 * listenHelper pending, and onResume later subscribes the book and calls setNotifyOn once
 * notifications are enabled for the id stored in AppPrefs. The topic row shows how many circle
 * posts arrived since the count last saved for the book.
 */
package com.telsavo.reader.ui.shelf.itemdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.multiple.CommonMultipleDialogFragment;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.book.manager.BookManager;
import app.event.BookCountEvent;
import app.event.PositionEvent;
import app.ui.dialog.list.DialogListHelper;
import app.ui.dialog.list.DialogListRow;
import app.ui.dialog.list.DialogListView;
import app.reader.page.ChapterCacheManager;
import app.bookshelf.NotifyPrefs;
import app.shelf.bookmenu.BookActionMenu;
import app.shelf.home.PushRemindHelper;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util4.StringUtils;
import analytics.events.EventTracker;
import app.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShelfItemMenuFragmentDialog extends CommonMultipleDialogFragment implements DialogListView {


    public Book book;
    public BookActionMenu presenter;
    public TextView countText;
    public ImageView topicIcon;
    public RelativeLayout topicLayout;
    public SwitchCompat listenSwitch;
    /**
     * Created and marked pending by each reminder switch click, then consumed and cleared in
     * onResume; null means nothing is waiting.
     */
    public NotifyPrefs listenHelper;

    public static ShelfItemMenuFragmentDialog newInstance(Book book) {
        ShelfItemMenuFragmentDialog fragment = new ShelfItemMenuFragmentDialog();
        Bundle bundle = new Bundle();
        // The key must match the one readArguments reads, or book stays null and the dialog
        // dismisses.
        bundle.putSerializable("bookBean", book);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        book = (Book) args.getSerializable("bookBean");
    }

    @Override
    public void onSetupViews(View view) {
        if (book == null) {
            dismiss();
            return;
        }
        // Views are set up before the presenter is built, so the fields setSelection writes to are
        // already assigned when the presenter calls back.
        setupBookInfo(view);
        setupViews(view);
        this.presenter = new BookActionMenu(this, book, isThemeEnabled());
        PushRemindHelper.INSTANCE.trackUpdateNotifyShow(book.getBookId(),
                "bookSelfPopup");

        trackBookOp(book.getBookId() + "");
    }

    public void trackBookOp(String bookId) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("book_id", bookId);
        EventTracker.trackView(TelsaVoApp.mApp, "singleBookOp",
                "", properties);
    }

    public final void setupBookInfo(View view) {
        View coverLayout = view.findViewById(R.id.cover_layout);
        coverLayout.setVisibility(View.VISIBLE);
        coverLayout.setOnClickListener(this::onCoverClick);

        ImageView cover = view.findViewById(R.id.android_book_detail_book_cover);
        TextView name = view.findViewById(R.id.android_book_detail_book_name);
        TextView author = view.findViewById(R.id.android_book_detail_book_author);

        ImageLoader.getInstance().loadRoundedImageNoListener(getContext(), cover, book.getCoverUrl(), 4);
        name.setText(book.getName());
        author.setText(book.getAuthor());
    }

    public final void setupViews(View view) {
        view.findViewById(R.id.region_button).setVisibility(View.VISIBLE);

        hideCircleView(view);

        setupListenSwitch(view);

        setupListenView(view);

        setupTopicViews(view);
    }

    public final void hideCircleView(View view) {
        ((LinearLayout)view.findViewById(R.id.ll_book_posts_check)).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same pending-subscription check as in the shelf row: the stored id is cleared to 0 only
        // once notifications are on, so the subscribe runs once.
        if (AppPrefs.getHasOpenDialogByBookId() == book.getBookId()
                && PushRemindHelper.INSTANCE.isNotificationEnabled()) {
            AppPrefs.setHasOpenDialogByBookId(0L);
            PushRemindHelper.INSTANCE.subscribeBook(book.getBookId());
            listenSwitch.setChecked(true);

            // setNotifyOn runs only if a switch click in this dialog left the helper pending, and
            // the helper is dropped afterwards so a later resume does not repeat it.
            if ((listenHelper != null) && listenHelper.isPending()) {
                listenHelper.setNotifyOn(book.getBookId(), "bookSelfPopup");
                listenHelper = null;
            }
        }

    }

    /**
     * Runs on the main thread for each PositionEvent and hands its position to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareTagEvent(PositionEvent event) {
        presenter.onLuckyCountChanged(event.getPosition());
    }

    public final void setupTopicViews(View view) {
        topicLayout = view.findViewById(R.id.item_dialog_topic_layout);
        topicLayout.setVisibility(View.VISIBLE);
        countText = view.findViewById(R.id.item_dialog_topic_count);
        topicIcon = view.findViewById(R.id.item_dialog_topic_icon);
    }

    public final void setupListenSwitch(View view) {
        ((TextView)view.findViewById(R.id.tv_listen_book_intro)).setText(getString(R.string.daojishi_finish_tip));
        listenSwitch = view.findViewById(R.id.shelf_item_dialog_listen_switch);
        // Starts checked only when notifications are open and the book is in the reminder list.
        listenSwitch.setChecked(PushRemindHelper.INSTANCE.isNotifyOpenAndInList(book.getBookId()));
        listenSwitch.setOnClickListener(this::onListenSwitchClick);
    }


    public final void openBookDetail() {
        BookCoverActivity.startActivity(getActivity(), book.getBookId());
        EventTracker.trackShelfBookOpClick(getActivity(), "detail", book.getBookId() + "");
        dismiss();
    }

    /**
     * 收听
     */
    public final void setupListenView(View view) {
        TextView listenText = view.findViewById(R.id.home_item_footer_listen_button);
        listenText.setVisibility(View.VISIBLE);
        listenText.setOnClickListener(this::onListenClick);
    }


    @Override
    public void showItems(List<DialogListRow> items) {
        updateItems(items);
    }

    @Override
    public void refreshView() {
        // When no adapter is set yet, nothing is refreshed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The menu's selection is the book's circle post count, shown in the topic row.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void setSelection(int circleNumber) {

        DialogListHelper.bindView(this, circleNumber);

        // The stored copy from BookManager, not the argument copy, supplies the last saved circle
        // count; calcPostCount treats a null copy as no new posts.
        Book b = BookManager.getInstance(TelsaVoApp.mApp).getBook(book.getBookId());

        long postCount = calcPostCount(circleNumber, b);

        // Only a positive difference shows the count and icon and makes the click save the new
        // count. Zero or a negative difference hides both, and the click then only opens the
        // circle.
        if (postCount > 0) {
            String countText = StringUtils.formatShortCount(postCount);
            this.countText.setText("共" + countText + "帖子");
            this.topicIcon.setVisibility(View.VISIBLE);
            topicLayout.setOnClickListener(v -> onTopicWithCircleClick(b, circleNumber, v));
        } else {
            this.countText.setVisibility(View.GONE);
            this.topicIcon.setVisibility(View.GONE);
            topicLayout.setOnClickListener(this::onTopicClick);
        }
    }

    /**
     * Returns new posts as the current count minus the count saved on the book. For example, 120
     * now and 100 saved gives 20, which is shown through formatShortCount; a null book gives 0.
     */
    public long calcPostCount(int circleNumber, Book book) {
        if (book == null) {
            return 0;
        }
        return circleNumber - book.getCircleNumber();
    }

    @SensorsDataInstrumented
    private void onCoverClick(View v) {
        openBookDetail();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onListenClick(View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // If the chapter cache reports the book busy, only a toast is shown; otherwise the
        // presenter opens the book with the flag set to true. Both paths log the click and dismiss
        // the dialog.
        if(ChapterCacheManager.obtain().isBookBusy(book.getBookId())){
            ToastUtils.showLongWithAppContext("听书已开启");
        }else {
            presenter.openBook((Activity) context, book, true);
        }

        EventTracker.trackShelfBookOpClick(TelsaVoApp.mApp, "listenBook",
                book.getBookId() + "");
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onListenSwitchClick(View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The helper is marked pending before the toggle, so a following onResume can complete the
        // reminder if notifications get enabled in the meantime.
        createListenHelper();
        // The current reminder state given to toggleRemind requires both the global update
        // notification and this book's membership in the update list.
        boolean hasRemind = AppPrefs.isOpenedUpdatedNotification()
                && AppPrefs.isBookInUpdateList(book.getBookId());

        PushRemindHelper.INSTANCE.toggleRemind(book.getBookId(),
                listenSwitch, context,
                hasRemind,
                "bookSelfPopup");
        // A BookCountEvent is posted on every non-fast click, whatever toggleRemind did.
        EventBus.getDefault().post(new BookCountEvent());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void createListenHelper() {
        listenHelper = new NotifyPrefs();
        listenHelper.markPending();
    }


    @SensorsDataInstrumented
    private void onTopicWithCircleClick(Book b, int circleNumber, View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // After the circle opens, the current count is saved on the stored copy, so the next
        // setSelection with the same count computes 0 and hides it.
        presenter.openCircle(context, this.book);
        b.setCircleNumber(circleNumber);
        BookManager.getInstance(TelsaVoApp.mApp).updateBook(b);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTopicClick(View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        presenter.openCircle(context, this.book);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
