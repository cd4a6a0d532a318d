/*
 * Shows a dialog with a three-column grid of books fetched from the recommend-shelf endpoint, and
 * keeps one dialog in a static field. display() refreshes the existing dialog when the same,
 * unfinished activity asks again; otherwise it builds a new one, and in both cases it shows the
 * dialog again. The first time the dialog is created, onCreate inflates the layout, wires the grid
 * and close button in initViews, and then starts loading. When the dialog is reused,
 * updateActivity starts the load. The network callback turns each returned item into a BookInfo,
 * gives the list to the adapter and shows the content, or hides the content on any failure.
 */
package app.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookExtraInfoBean;
import com.telsavo.reader.net.bean.ShelfBannedRecommendBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.NoScrollGridView;

import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.rank.BookListAdapter;
import app.ui.base.CustomDialog;
import device.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that shows a grid of recommended books
 */
public class ShelfRecommendDialog extends CustomDialog implements View.OnClickListener {

    /**
     * Static state lets display() choose between reusing the dialog and creating a new one;
     * initViews also passes currentActivity to the grid adapter.
     */
    public static ShelfRecommendDialog instance;
    public static Activity currentActivity;

    public ShelfRecommendDialog(Activity activity, Book book) {
        super(activity, R.style.readerDialog);
        currentActivity = activity;
        setCanceledOnTouchOutside(true);
    }

    /**
     * The dialog is reused only when an instance exists and the stored activity is the very same
     * object and is not finishing; any other call replaces the static instance with a new dialog.
     */
    public static void display(Activity activity, Book book) {
        if (currentActivity != null && !currentActivity.isFinishing()
                && instance != null && currentActivity == activity) {
            instance.updateActivity(activity, book);
        } else {
            instance = new ShelfRecommendDialog(activity, book);
        }
        // Dismissing a dialog that is already showing before show() forces it to be shown again,
        // so the window sizing in show() runs again.
        if (instance.isShowing()) {
            instance.dismiss();
        }
        instance.show();
    }

    /**
     * The same list object is cleared, refilled and handed to the adapter on each successful load.
     */
    public List<BookExtraInfoBean.BookInfo> recommendedBooks = new ArrayList<>();
    public LinearLayout contentLayout;
    public NoScrollGridView gridView;
    public BookListAdapter adapter;
    public FilterImageButton closeButton;

    /**
     * Must run after createLayout, because findViewById only finds views once the content view is
     * set; onCreate keeps that order.
     */
    public final void initViews() {
        contentLayout = findViewById(R.id.content);
        gridView = findViewById(R.id.book_grid);
        adapter = new BookListAdapter(currentActivity);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
    }

    public final void updateActivity(Activity activity, Book book) {
        currentActivity = activity;
        loadRecommendedBooks();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout(R.layout.dialog_remove_book_recommend, 0);
        initViews();
        loadRecommendedBooks();
    }

    public final void loadRecommendedBooks() {
        ReaderApi.getRecommendShelf(new LegacyApiCallback<ZHResponse<List<ShelfBannedRecommendBean>>>() {

            @Override
            public void onError(Throwable e) {
                // On failure the whole content area is hidden instead of showing an empty grid.
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ZHResponse<List<ShelfBannedRecommendBean>> result) {
                try {
                    if (isSuccess(result)) {
                        List<ShelfBannedRecommendBean> recommendBooks = result.getResult();
                        // Clearing first stops repeated loads from piling up duplicates; a
                        // successful response with a null or empty list still clears the list and
                        // shows an empty grid.
                        recommendedBooks.clear();
                        List<ShelfBannedRecommendBean> books = recommendBooks;
                        if (books != null && books.size() > 0) {
                            for (ShelfBannedRecommendBean book : books) {
                                BookExtraInfoBean.BookInfo info = new BookExtraInfoBean.BookInfo();
                                info.setBookId(book.bookId);
                                info.setBookName(book.bookName);
                                info.setImageUrl(book.imageUrl);
                                recommendedBooks.add(info);
                            }
                        }
                        adapter.updateBooks(recommendedBooks);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A response that is not successful is handled like a network error by
                        // calling onError with null.
                        onError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(null);
                }
            }
        });
    }

    @Override
    public void show() {
        // Any exception from showing or sizing the window is printed and swallowed, so the caller
        // never sees it.
        try {
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is three quarters of the screen, truncated by the int cast; for example, a
            // 1080-pixel-wide screen gives 810.
            lp.width = (int) (DeviceInfo.getScreenWidth(getContext()) * 0.75);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
