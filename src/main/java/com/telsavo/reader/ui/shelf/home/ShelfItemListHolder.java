/*
 * Binds one shelf row for a Book and wires its clicks. bindData accepts any item, but only a Book
 * goes on to bindBook, which sets the download progress, hides the read button for teenager books,
 * sets the reminder switch from PushRemindHelper, finishes a reminder subscription left pending
 * for this book, and shows the bottom tip bar only for the book id saved in AppPrefs. Clicks on
 * the row, read button and switch go to the adapter's ItemEventListener with the position captured
 * at bind time, and the remove button clears the saved tip id.
 */
package com.telsavo.reader.ui.shelf.home;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.view.BookProgressView;
import com.telsavo.reader.view.FilterImageButton;

import app.shelf.home.PushRemindHelper;
import app.util4.AppPrefs;
import app.util4.ClickUtils;

public class ShelfItemListHolder extends BookItemListHolder {

    public final FilterImageButton filterButton;

    public final BookProgressView progressView;

    public final SwitchCompat listenSwitch;
    public final View removeButton;
    public final RelativeLayout bottomLayout;
    public final View bottomDivider;

    public ShelfItemListHolder(Context context, View itemView) {

        super(context, itemView);

        filterButton = itemView.findViewById(R.id.read_btn);

        progressView = itemView.findViewById(R.id.btv_read_progress);

        listenSwitch = itemView.findViewById(R.id.shelf_listening_switch);

        removeButton = itemView.findViewById(R.id.shelf_actions);

        bottomLayout = itemView.findViewById(R.id.shelf_recommend_layout);

        bottomDivider = itemView.findViewById(R.id.shelf_bottom_divider_long);
    }

    @Override
    public void bindData(@NonNull Object item) {
        super.bindData(item);
        if (item instanceof Book) {
            Book book = (Book) item;
            bindBook(book, getBookStatus(book));
        }
    }

    public void bindBook(Book book, int status) {
        super.bindBook(book);

        updateProgress(status);

        updateFilterVisibility(book);

        updateSwitchState(book.getBookId());

        // restoreCheckedState runs after updateSwitchState, so when it subscribes the book, its
        // setChecked(true) is the last write and is not replaced by the state read before the
        // subscription.
        restoreCheckedState(book.getBookId());

        updateBottomVisibility(book.getBookId());
    }

    /**
     * Maps the status to a progress look: -400 shows failure, 0 shows waiting, 1 to 99 shows a
     * loading bar at that value (status 45 shows 45), and anything else, such as 100 or -1, hides
     * the view.
     */
    public final void updateProgress(int status) {
        if (status == -400) {
            progressView.setStateFailed();
        } else if (status == 0) {
            progressView.setStateWaiting();
        } else if (status > 0 && status < 100) {
            progressView.setStateLoading(status);
        } else {
            progressView.hide();
        }
    }

    public final void updateFilterVisibility(Book book) {
        filterButton.setVisibility(book.isTeenager() ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks the switch only when PushRemindHelper reports notifications open and this book in its
     * list.
     */
    public final void updateSwitchState(long bookId) {
        boolean enabled = PushRemindHelper.INSTANCE.isNotifyOpenAndInList(bookId);
        listenSwitch.setChecked(enabled);
    }

    public final void restoreCheckedState(long bookId) {
        // The stored id marks a book whose reminder was left pending. It is reset to 0 only once
        // notifications are enabled, so an id still waiting on permission keeps matching on later
        // binds, and the subscription happens once.
        if (AppPrefs.getHasOpenDialogByBookId() == bookId) {
            PushRemindHelper helper = PushRemindHelper.INSTANCE;
            if (helper.isNotificationEnabled()) {
                AppPrefs.setHasOpenDialogByBookId(0L);
                helper.subscribeBook(bookId);
                listenSwitch.setChecked(true);
            }
        }
    }

    public void hideBottomViews() {
        bottomLayout.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
    }

    public void updateBottomVisibility(int bookId) {
        // Only the row whose id equals the saved tip id shows the bar, and each such bind also
        // logs a show event tagged with the shelf source.
        if (bookId == AppPrefs.getShowTipsBookId()) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);

            PushRemindHelper.INSTANCE.trackUpdateNotifyShow(bookId,
                    "bookSelf");
        } else {
            bottomLayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindClickListener(int position, @NonNull BookShelfAdapter.ItemEventListener itemEventListener) {
        super.bindClickListener(position, itemEventListener);
        // Each lambda captures the position passed here, so the holder must be rebound before the
        // listeners see a new position.
        itemView.setOnClickListener(v -> handleItemClick(itemEventListener, position, v));
        filterButton.setOnClickListener(v -> handleButtonClick(itemEventListener, position, v));
        listenSwitch.setOnClickListener(v -> handleSwitchClick(itemEventListener, position, v));
        removeButton.setOnClickListener(v -> handleRemoveClick(v));
    }

    @SensorsDataInstrumented
    private void handleItemClick(@NonNull BookShelfAdapter.ItemEventListener eventListener,
                                         int position,
                                         View v) {
        // A click inside the fast-click window does nothing, but it is still reported to the
        // analytics click tracker.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        eventListener.onItemSelect(itemView, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleButtonClick(@NonNull BookShelfAdapter.ItemEventListener eventListener,
                                   int position,
                                   View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        eventListener.onItemClick(itemView, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleSwitchClick(@NonNull BookShelfAdapter.ItemEventListener eventListener,
                                   int position,
                                   View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Unlike the other handlers, this one passes the switch view rather than itemView to the
        // listener.
        eventListener.onItemMoreClick(listenSwitch, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void handleRemoveClick(View v) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // -1 matches no book id, so no row shows the bar after its next bind. Here only this row's
        // bar and divider are hidden at once.
        AppPrefs.setShowTipsBookId(-1);
        hideBottomViews();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
