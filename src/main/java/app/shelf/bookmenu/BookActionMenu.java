/*
 * Builds the action menu shown for one shelf book as a list of rows (delete, move to group,
 * offline cache, pin, recommend ticket, month ticket, red packet, reward) and hands them to the
 * DialogListPresenter base through addItem and submitItems. The constructor starts up to four
 * network requests (book status, lucky-now, share init, unread count) and builds the rows in the
 * same pass, so the rows exist before any response arrives. Each successful response then calls
 * submitItems again to refresh the list. Row clicks pass a fast-click guard, and the ticket, red
 * packet and reward actions also check the bookStatus field set by the status request. Delete,
 * cache, pin and move close the menu via dismissMenu; the vote actions close it only when the vote
 * dialog opens.
 */
package app.shelf.bookmenu;

import androidx.fragment.app.DialogFragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookDownLoadResponse;
import com.telsavo.reader.net.bean.BookStatusResponse;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.redpacket.SendRedPacketActivity;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;

import app.download.DownloadManager;
import app.event.BookListResultEvent;
import app.event.BookCountEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.ReaderApi;
import app.ui.base.DialogParamBuilder;
import app.ui.dialog.list.DialogListPresenter;
import app.ui.dialog.list.DialogListView;
import app.ui.dialog.list.DialogListRow;
import app.ui.dialog.list.DialogItemFactory;
import app.startup.ShelfSync;
import app.reader.page.BookOpener;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.bookshelf.ShelfManager;
import app.shelf.group.ShelfGroupManager;
import app.shelf.home.BookShelfDeleteTask;
import app.login.LoginHelper;
import account.AccountManager;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;
import app.util4.ActivityNavigator;
import app.util4.BookStatusChecks;
import app.util4.DialogUtils;
import app.push.AppContextProvider;
import app.book.manager.BookManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a single book's menu. The book is fixed at construction, and the other public
 * fields are changed by network callbacks and read by the row builders and click handlers.
 */
public class BookActionMenu extends DialogListPresenter {

    /**
     * Server-reported status of the book. It starts at 1 and is reset to 1 by loadBookStatus, so
     * an offline or failed status request leaves the gated actions enabled. Only -1 and -2 block
     * actions, in showStatusErrorIfAny.
     */
    public int bookStatus = 1;
    public ShelfGroupManager groupManager;
    /**
     * Passed to every DialogItemFactory call so each row is built for the night or day theme
     * chosen by the caller.
     */
    public boolean nightMode;
    public final Book book;
    /**
     * Set to true only by onLuckyNowLoaded, after the lucky-now request reports a positive num. It
     * is passed as the flag argument when the red packet row is built.
     */
    public boolean hasLuckyNow;

    /**
     * The order matters. bookStatus is reset to 1 and the requests are sent before addButtons, and
     * a late response only resubmits rows that already exist. The boolean z becomes nightMode.
     */
    public BookActionMenu(DialogListView dialogListView, Book book, boolean z) {
        super(dialogListView);
        this.book = book;
        this.groupManager = new ShelfGroupManager();
        this.nightMode = z;
        loadBookStatus(book);
        loadLuckyNow();
        loadShareInit();
        addButtons();
        loadUnreadCount();
    }

    /**
     * Each click handler reports the tap on every return path, including a tap that is ignored as
     * too fast. This way each tap reaches the instrumented tracker once.
     */
    @SensorsDataInstrumented
    private void onDeleteClick(Book book, View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        deleteBook(view.getContext(), book);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCacheClick(Book book, View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        downloadBook(view.getContext(), book);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMonthTicketClick(Book book, View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // A book with status -1 or -2 gets a toast and the menu closes without opening the vote
        // flow. The same gate is used by the recommend, red packet and reward handlers.
        if (showStatusErrorIfAny()) {
            dismissMenu();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        sendMonthTicket(view.getContext(), book);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMoveToGroupClick(Book book, View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // addBooksToGroup takes a list, so the single book is wrapped. The view's context is cast
        // to AppCompatActivity, which means the menu must be hosted by one.
        List<Book> books = new ArrayList<>();
        books.add(book);
        Activity activity = (Activity) view.getContext();
        groupManager.addBooksToGroup(books, (AppCompatActivity) activity, null);
        EventTracker.trackShelfBookOpClick(activity, "moveToGroup", book.getBookId() + "");
        dismissMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRecommendTicketClick(View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (showStatusErrorIfAny()) {
            dismissMenu();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        sendRecommendTicket(view.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRedPacketClick(View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (showStatusErrorIfAny()) {
            dismissMenu();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        sendRedPacket(view.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRewardClick(View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (showStatusErrorIfAny()) {
            dismissMenu();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        sendReward(view.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTopClick(Book book, View view) {
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        topBook(view.getContext(), book);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Without a book no rows are added and submitItems is never reached. Rows are added in a fixed
     * order that sets their display order. The month ticket and reward rows may be left out, so
     * there are six to eight rows.
     */
    public final void addButtons() {
        if(book == null) {
            return;
        }
        addDeleteButton(book);
        addMoveToGroupButton(book);
        addCacheButton(book);
        addTopButton(book);
        addRecommendTicketButton(book);
        addMonthTicketButton(book);
        addRedPacketButton(book);
        addRewardButton(book);
        submitItems();
    }

    public final void addDeleteButton(final Book book) {
        DialogListRow row = DialogItemFactory.toListItem(DialogItemFactory.createDeleteItem(), nightMode);
        row.setClickListener(v -> onDeleteClick(book, v));
        addItem(row);
    }

    public final void addMoveToGroupButton(final Book book) {
        DialogListRow row = DialogItemFactory.toListItem(DialogItemFactory.createMoveToGroupItem(), nightMode);
        row.setClickListener(v -> onMoveToGroupClick(book, v));
        addItem(row);
    }

    public final void addCacheButton(final Book book) {
        // The offline row's flag comes from DownloadManager at build time, so the row shows
        // whether this book was downloading when the menu opened.
        DialogListRow row = DialogItemFactory.buildListItem(DialogItemFactory.createOfflineItem(), DownloadManager.getInstance(TelsaVoApp.mApp).isBookDownloading(book.getBookId()), nightMode);
        row.setClickListener(v -> onCacheClick(book, v));
        addItem(row);
    }

    public final void addTopButton(final Book book) {
        // A positive addTopTime means the book is pinned. topBook stores -1 when unpinning, so any
        // value of zero or less counts as not pinned.
        boolean z = book.getAddTopTime() > 0;
        DialogListRow row = DialogItemFactory.buildListItem(DialogItemFactory.createPinTopItem(), z, nightMode);
        row.setClickListener(v -> onTopClick(book, v));
        addItem(row);
    }

    public final void addRecommendTicketButton(final Book book) {
        DialogListRow row = DialogItemFactory.toListItem(DialogItemFactory.createRecommendTicketItem(), nightMode);
        row.setClickListener(v -> onRecommendTicketClick(v));
        addItem(row);
    }

    public final void addMonthTicketButton(final Book book) {
        // The month ticket row needs two things: the book's authorization value must pass
        // isFinishedStatus, and its site value must not be a non-zero flag. If either check fails
        // the row is left out entirely instead of being disabled.
        if (!isAuthorized()) {
            return;
        }
        if (BookStatusChecks.isNonZeroFlag(book.getSite())) {
            return;
        }
        DialogListRow row = DialogItemFactory.toListItem(DialogItemFactory.createMonthlyTicketItem(), nightMode);
        row.setClickListener(v -> onMonthTicketClick(book, v));
        addItem(row);
    }

    public final void addRedPacketButton(final Book book) {
        DialogListRow row = DialogItemFactory.buildListItem(DialogItemFactory.createRedPacketItem(), hasLuckyNow, nightMode);
        row.setClickListener(v -> onRedPacketClick(v));
        addItem(row);
    }

    public final void addRewardButton(final Book book) {
        // The reward row uses the same authorization check as the month ticket row but ignores the
        // site value.
        if (!isAuthorized()) {
            return;
        }
        DialogListRow row = DialogItemFactory.toListItem(DialogItemFactory.createSquareItem(), nightMode);
        row.setClickListener(v -> onRewardClick(v));
        addItem(row);
    }

    /**
     * Closes the menu dialog this presenter fills.
     */
    public final void dismissMenu() {
        // The presenter's view is a DialogFragment only when the menu is shown as one; otherwise
        // nothing happens. dismissAllowingStateLoss lets this run from network callbacks after the
        // host has saved its state, which avoids IllegalStateException.
        Object view = getView();
        if (view instanceof DialogFragment) {
            ((DialogFragment) view).dismissAllowingStateLoss();
        }
    }

    public final boolean isAuthorized() {
        // Reads the authorization value from the book captured at construction, not from a fresh
        // database copy.
        return BookStatusChecks.isFinishedStatus(book.getAuthorization());
    }

    public final boolean showStatusErrorIfAny() {
        // Example: a status of 1 returns false and the action goes ahead. A status of -1 shows the
        // first message, -2 shows the second, and both return true so the caller stops.
        int i = bookStatus;
        if (i != -1 && i != -2)
            return false;
        ToastUtils.showLong(TelsaVoApp.mApp, i == -1 ? "书籍不存在" : "书籍已解约");
        return true;
    }

    public final void topBook(Context context, Book book) {
        dismissMenu();
        // The book is loaded again by id from BookManager, so the toggle and the save act on the
        // stored record and not on the menu's possibly stale copy.
        Book book2 = BookManager.getInstance(TelsaVoApp.mApp).getBook(book.getBookId());
        // Example: a stored addTopTime of 0 pins the book with the current time in milliseconds. A
        // later call sees that positive time, stores -1, and sets addBookShelfTime to now, so the
        // book sorts as newly added instead of at its old place.
        if (book2.getAddTopTime() > 0) {
            book2.setAddTopTime(-1L);
            book2.setAddBookShelfTime(System.currentTimeMillis());
            EventTracker.trackShelfBookOpClick(context, "topOff", book.getBookId() + "");
        } else {
            book2.setAddTopTime(System.currentTimeMillis());
            EventTracker.trackShelfBookOpClick(context, "top", book.getBookId() + "");
        }
        // The book is saved locally first. BookCountEvent then tells subscribers to refresh, and
        // ShelfSync uploads this single record with mode 2.
        BookManager.getInstance(TelsaVoApp.mApp).updateBook(book2);
        org.greenrobot.eventbus.EventBus.getDefault().post(new BookCountEvent());
        new ShelfSync().uploadSingleBook(book2, 2);
    }

    public void openCircle(Context context, Book book) {
        dismissMenu();
        Intent intent = new Intent(context, CirCleDetailActivity.class);
        // The id is put as a long extra under "bookId", so the receiving activity must read it as
        // a long.
        intent.putExtra("bookId", (long) book.getBookId());
        ActivityNavigator.INSTANCE.startActivity(context, intent);
        EventTracker.trackShelfBookOpClick(context, "quanzi", book.getBookId() + "");
    }

    public final void deleteBook(final Context context, final Book book) {
        // The menu closes before the download check, so the tip toast or the confirm dialog
        // appears with the menu already gone.
        dismissMenu();
        if (DownloadManager.getInstance(TelsaVoApp.mApp).isBookDownloading(book.getBookId()))
            Toast.makeText(context, context.getString(R.string.deleteBookShelfTips), Toast.LENGTH_SHORT).show();
        else {
            // While a download is running, deletion is refused with a toast. Otherwise the user
            // must confirm, and all removal work runs in the positive listener.
            DialogParamBuilder builder = DialogParamBuilder.create();
            builder.setTitle("确定删除作品《" + book.getName() + "》？");
            builder.setNegativeButton("取消");
            builder.setPositiveButton("删除");
            builder.setPositiveListener(dialog -> {
                dialog.dismiss();
                // The download state is checked again at confirm time, because a download may have
                // started while the dialog was open.
                if (DownloadManager.getInstance(TelsaVoApp.mApp).isBookDownloading(book.getBookId())) {
                    ShelfManager.getExistingInstance().deleteBook(book);
                }
                AppPrefs.removeUpdateBook(book.getBookId());
                ReaderApi.postRegId(AppContextProvider.getRegId(TelsaVoApp.mApp));
                // The shelf delete task runs only when the context is a BaseActivity. Any
                // exception from building or starting the task is printed, so the steps below
                // still run.
                try {
                    List<Book> bookList = new ArrayList<>();
                    bookList.add(book);
                    boolean hasValidAccount = AccountManager.getInstance().hasValidAccount();
                    if (context instanceof BaseActivity) {
                        new BookShelfDeleteTask((BaseActivity) context, bookList, hasValidAccount).execute();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Outside the main activity, the hosting screen closes after the delete, because
                // the book it shows has left the shelf.
                if (!(context instanceof ActivityMain)) {
                    ((Activity) context).finish();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new BookCountEvent());
                EventTracker.trackShelfBookOpClick(context, "delete", book.getBookId() + "");
            });
            DialogUtils.showMessageDialogOrToast(context, builder);
        }
    }

    public final void downloadBook(final Context context, final Book book) {
        // The finally block closes the menu on every branch, including when an exception is
        // caught. The server response arrives later, after the menu is gone.
        try {
            if (DownloadManager.getInstance(TelsaVoApp.mApp).isBookDownloading(book.getBookId())) {
                ShelfManager.getExistingInstance().deleteBook(book);
            } else if (NetworkUtils.isConnected(context)) {
                ReaderApi.getBookDownload(String.valueOf(book.getBookId()), new SimpleResponseCallback<ZHResponse<BookDownLoadResponse>>() {
                    @Override
                    public void onError(@Nullable ZHResponse<BookDownLoadResponse> bookDownLoadResponseZHResponse, int i) {}

                    @Override
                    public void onSuccess(@Nullable ZHResponse<BookDownLoadResponse> bookDownLoadResponse, int i) {
                        if (isSuccess(bookDownLoadResponse) && bookDownLoadResponse.getResult() != null) {
                            // A downloadStatus of 1 means caching may start: the book is announced
                            // through BookListResultEvent with false, then cached and tracked. Any
                            // other status shows the server message if it has one, and nothing
                            // happens for an empty message.
                            if (bookDownLoadResponse.getResult().getDownloadStatus() == 1) {
                                List<Book> bookList = new ArrayList<>();
                                bookList.add(book);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new BookListResultEvent(false, bookList));
                                BookActionMenu.this.cacheBook(context, book);
                                EventTracker.trackShelfBookOpClick(context, "cache", book.getBookId() + "");
                            } else if (!TextUtils.isEmpty(bookDownLoadResponse.getResult().getMessage())) {
                                ToastUtils.showShort(context, bookDownLoadResponse.getResult().getMessage());
                            }
                        }
                    }
                });
            } else {
                ToastUtils.showShort(TelsaVoApp.mApp, context.getString(R.string.no_net));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dismissMenu();
        }
    }

    public final void sendRedPacket(Context context) {
        // The number passed selects the action in checkLoginAndSend: 1 is red packet, 2 is
        // recommend ticket, 3 is month ticket and 4 is reward.
        checkLoginAndSend(context, 1);
        EventTracker.trackShelfBookOpClick(context, "redPacket", book.getBookId() + "");
    }

    public final void sendMonthTicket(Context context, Book book) {
        checkLoginAndSend(context, 3);
        // Unlike the sibling methods, the tracking call here is given the application context
        // rather than the caller's context.
        EventTracker.trackShelfBookOpClick(TelsaVoApp.mApp, "monthticket", book.getBookId() + "");
    }

    public final void sendRecommendTicket(Context context) {
        checkLoginAndSend(context, 2);
        EventTracker.trackShelfBookOpClick(context, "recommendticket", book.getBookId() + "");
    }

    public final void sendReward(Context context) {
        checkLoginAndSend(context, 4);
        EventTracker.trackShelfBookOpClick(context, "reward", book.getBookId() + "");
    }

    public final void showVoteDialog(Context context, int voteType) {
        // A non-Activity context returns early and leaves the menu open, because the vote dialog
        // builder needs an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        dismissMenu();
        VoteDialogBuilder builder = VoteDialog.newBuilder((Activity) context);
        // The dialog gets the book's id, site and authorization together with the vote type.
        // Source 0 and cancelable true are fixed for this menu.
        builder.setBookId(book.getBookId());
        builder.setSite(book.getSite());
        builder.setAuthorization(book.getAuthorization());
        builder.setVoteType(voteType);
        builder.setSource(0);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * voteType selects the action. 1 opens the red packet screen. 2 (recommend), 3 (month) and 4
     * (reward) open the vote dialog with that vote type. Without a valid account, the user is
     * logged out and sent to login instead.
     */
    public final void checkLoginAndSend(Context context, int voteType) {
        // Any exception from the login or launch steps is printed and swallowed, so the voting
        // click below is tracked whether or not the action started.
        try {
            if (!AccountManager.getInstance().hasValidAccount()) {
                Toast.makeText(context, context.getResources().getString(R.string.not_login_tip), Toast.LENGTH_SHORT).show();
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(context);
            } else if (voteType == 1) {
                // The red packet screen starts from the application context with -1 as its last
                // argument, and the menu stays open.
                SendRedPacketActivity.start(TelsaVoApp.mApp, book.getBookId(), -1L);
            } else {
                showVoteDialog(context, voteType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (book != null) {
            EventTracker.trackVotingClick(context, book.getBookId() + "", book.getName());
        }
    }

    public void cacheBook(Context context, Book book) {
        // Connectivity is checked again here because cacheBook runs from the download response,
        // which can arrive long after downloadBook checked it. getExistingInstance can return
        // null, and then nothing is cached.
        if (NetworkUtils.isConnected(context)) {
            ShelfManager shelfManager = ShelfManager.getExistingInstance();
            if (shelfManager != null) {
                shelfManager.downloadBook(book);
            }
        } else {
            Toast.makeText(TelsaVoApp.mApp, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
        }
    }

    public void openBook(Activity activity, Book book, boolean z) {
        // The reader opens at the book's last read chapter id. The flag z is passed through
        // unchanged.
        BookOpener.startReaderFlagged(activity, book.getBookId(), book.getlReadChapterId(), z);
    }

    /**
     * Static, and holds the menu only through a WeakReference, so a pending request does not keep
     * a closed menu reachable. A response for a menu that was collected is dropped.
     */
    public static class LuckyNowCallback extends SimpleResponseCallback<ZHResponse<LuckyNowBean>> {
        public final WeakReference<BookActionMenu> menuRef;

        public LuckyNowCallback(BookActionMenu presenter) {
            this.menuRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<LuckyNowBean> luckyNowBeanZHResponse, int code) {
            // Only a successful response with a result whose num is above zero counts. Everything
            // else goes to onError, which does nothing, so hasLuckyNow stays false.
            if (isSuccess(luckyNowBeanZHResponse) && luckyNowBeanZHResponse.getResult() != null
                    && luckyNowBeanZHResponse.getResult().num > 0) {
                BookActionMenu bookMoreDialog = menuRef.get();
                if (bookMoreDialog == null) {
                    return;
                }
                bookMoreDialog.onLuckyNowLoaded(luckyNowBeanZHResponse.getResult());
            } else {
                onError(luckyNowBeanZHResponse, code);
            }
        }

        @Override
        public void onError(@Nullable ZHResponse<LuckyNowBean> luckyNowBeanZHResponse, int code) {
        }
    }

    public final void loadLuckyNow() {
        // Unlike the share and unread requests, this one is sent without a connectivity check. The
        // second argument is null.
        ReaderApi.getLuckyNow(String.valueOf(book.getBookId()), null, new LuckyNowCallback(this));
    }

    public static class ShareInitCallback extends SimpleResponseCallback<ZHResponse<ShareInitResponse>> {
        public final WeakReference<BookActionMenu> menuRef;

        public ShareInitCallback(BookActionMenu bookMoreDialog) {
            this.menuRef = new WeakReference<>(bookMoreDialog);
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<ShareInitResponse> response, int errorCode) {
            // Any successful response is passed on, even one with a null result. onShareInitLoaded
            // ignores the value and only resubmits the rows.
            if (isSuccess(response)) {
                BookActionMenu bookMoreDialog = menuRef.get();
                if (bookMoreDialog == null) {
                    return;
                }
                bookMoreDialog.onShareInitLoaded(response.getResult());
            } else {
                onError(response, errorCode);
            }
        }

        @Override
        public void onError(@Nullable ZHResponse<ShareInitResponse> response, int errorCode) {
        }
    }

    public final void loadShareInit() {
        if (NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            ReaderApi.postShareInit("book",
                    String.valueOf(book.getBookId()), new ShareInitCallback(this));
        }
    }

    public static class UnreadCountCallback extends SimpleResponseCallback<ZHResponse<Integer>> {
        public final WeakReference<BookActionMenu> menuRef;

        public UnreadCountCallback(BookActionMenu bookMoreDialog) {
            this.menuRef = new WeakReference<>(bookMoreDialog);
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<Integer> response, int errorCode) {
            // A failed response is dropped. On success the Integer result is passed to showIndex
            // on the base presenter, which receives whatever the server returned.
            if (!isSuccess(response)) {
                return;
            }
            DialogListPresenter bookMoreDialog = menuRef.get();
            if (bookMoreDialog == null) {
                return;
            }
            bookMoreDialog.showIndex(response.getResult());
        }

        @Override
        public void onError(@Nullable ZHResponse<Integer> response, int errorCode) {
        }
    }

    public final void loadUnreadCount() {
        if (NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            ReaderApi.getFilterCount(String.valueOf(book.getBookId()), new UnreadCountCallback(this));
        }
    }

    public final void loadBookStatus(Book book) {
        // 默认成功
        this.bookStatus = 1;
        // Offline, the status stays at the default 1 and no request is made.
        if(!NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            return;
        }
        ReaderApi.getBookStatusAsync(String.valueOf(book.getBookId()), new SimpleResponseCallback<ZHResponse<BookStatusResponse>>() {
            @Override
            public void onError(@Nullable ZHResponse<BookStatusResponse> bookStatusResponseZHResponse, int code) {

            }

            @Override
            public void onSuccess(@Nullable ZHResponse<BookStatusResponse> bookStatusResponseZHResponse, int code) {
                if(bookStatusResponseZHResponse == null) {
                    return;
                }
                try {
                    // Only code 200 updates the status. A null result throws NullPointerException
                    // on getStatus; the catch below prints it and bookStatus keeps its previous
                    // value.
                    if (bookStatusResponseZHResponse.getCode() == 200) {
                        BookStatusResponse result = bookStatusResponseZHResponse.getResult();
                        bookStatus = result.getStatus();
                        submitItems();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    public void onLuckyNowLoaded(LuckyNowBean bean) {
        // The flag is set before submitItems, so anything built during the resubmit sees the new
        // value.
        hasLuckyNow = true;
        submitItems();
    }

    public void onShareInitLoaded(ShareInitResponse response) {
        submitItems();
    }

    /**
     * The count is not stored. The method only resubmits the current rows.
     */
    public void onLuckyCountChanged(int luckyCount) {
        submitItems();
    }
}
