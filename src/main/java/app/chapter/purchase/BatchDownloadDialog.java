/*
 * Bottom sheet offering three actions for a book: cancel, open the chapter selector through
 * ChapterBatchDownloader, or download the whole book. The whole-book path checks the network,
 * registers the book with BookManager when it is neither on the shelf nor in the local database,
 * then adds it to the shelf unless isAddedToShelf is set. It then posts shelf events, queues the
 * download and dismisses. On creation the views are wired and themed when the host is the reader
 * activity, and a discount rule is requested to fill the title.
 */
package app.chapter.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.DiscountRuleBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.ActivityRead;

import analytics.events.EventTracker;
import app.book.manager.BookManager;
import app.download.DownloadManager;
import app.download.DownloadManager2;
import app.event.LevelEvent;
import app.event.SelectionEvent;
import app.event.ToggleEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.shelf.BookShelfHelper;
import app.toast.ToastUtils;
import app.ui.base.CustomDialog;
import app.util4.AppPrefs;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BatchDownloadDialog extends CustomDialog implements View.OnClickListener {
    public static String BATCH_DOWNLOAD_TAG = "batch_download";
    public final Activity activity;
    public final Book book;
    public final int bookId;
    public final String source;
    public SparseIntArray colorResIds;
    public View rootView;
    /**
     * True when the host activity is not ActivityRead. It chooses the window feature in onCreate
     * and makes applyTheme return without theming.
     */
    public final boolean notFromReader;
    /**
     * Set by the caller when the shelf step is already done; addToShelfThenDownload then skips the
     * shelf add and its three events.
     */
    public boolean isAddedToShelf = false;

    /**
     * The color table is built here, before onCreate, so applyTheme can read it when the views are
     * set up.
     */
    public BatchDownloadDialog(Activity activity, Book book, String source) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.notFromReader = !(activity instanceof ActivityRead);
        this.book = book;
        this.source = source;
        this.bookId = book.getBookId();
        setCanceledOnTouchOutside(true);
        initColors();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside the reader the no-title feature is passed; inside it, 0 is passed as the
        // feature.
        createLayout(R.layout.batch_download_dialog_layout, notFromReader ? Window.FEATURE_NO_TITLE : 0);
        initViews();
    }

    /**
     * Key 0 holds the root background, 2 the download buttons' text colors, 3 the title and cancel
     * text, 4 the discount title text and 5 the line views; key 1 is not used. The night resources
     * are chosen when AppPrefs.isAppDayNightMode() returns true.
     */
    public final void initColors() {
        boolean isDayMode = AppPrefs.isAppDayNightMode();
        colorResIds = new SparseIntArray();
        if (isDayMode) {
            colorResIds.put(0, R.drawable.dialog_bg_batch_download_night);
            colorResIds.put(2, R.color.txt_color_blue11_night);
            colorResIds.put(3, R.color.txt_color_white_night);
            colorResIds.put(4, R.color.txt_color_gray_night);
            colorResIds.put(5, R.color.bg_color_gray12_night);
        } else {
            colorResIds.put(0, R.drawable.dialog_bg_batch_download);
            colorResIds.put(2, R.color.txt_color_blue11);
            colorResIds.put(3, R.color.txt_color_black01);
            colorResIds.put(4, R.color.txt_color_gray10);
            colorResIds.put(5, R.color.bg_color_gray12);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.batch_download_cancel_btn:
                dismiss();
                break;
            case R.id.batch_download_confirm_btn:
                // The third tracking argument tells this choice (1) apart from the whole-book
                // button (0).
                EventTracker.trackSelectChapterClick(activity, source, 1);
                ChapterBatchDownloader controller = new ChapterBatchDownloader(activity, book, source, false);
                controller.start();
                dismiss();
                break;
            case R.id.batch_download_tv_btn:
                EventTracker.trackSelectChapterClick(activity, source, 0);
                if (!checkNetwork()) {
                    return;
                }
                // A book that is neither on the shelf nor in the local database is first
                // registered through BookManager, and DialogShelfCallback continues to
                // addToShelfThenDownload on success. Otherwise the shelf and download step runs at
                // once.
                if (!isBookOnShelf(bookId) && !hasBookInDb(bookId)) {
                    addBookToShelf();
                } else {
                    addToShelfThenDownload();
                }
                break;
        }
    }

    public final boolean hasBookInDb(int bookId) {
        Book book = BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId);
        return book != null;
    }

    public final boolean isBookOnShelf(int bookId) {
        return BookShelfHelper.instance.isBookInShelf(bookId);
    }

    /**
     * The network is checked again here because this is also reached from DialogShelfCallback,
     * after the first check. The job for this book is fetched or created with dismissAfter false
     * before the load task is requested; then ToggleEvent(false) is posted and the dialog closes.
     */
    public final void downloadBook() {
        if (!checkNetwork()) {
            return;
        }

        showToast(activity.getResources().getString(R.string.start_download_job));
        DownloadManager2.getInstance().getOrCreateJob(bookId, 0).setDismissAfter(false);
        DownloadManager.getInstance(activity).startLoadTaskWithAction(bookId, (short) 3);
        EventBus.getDefault().post(new ToggleEvent(false));
        dismiss();
    }

    /**
     * Shows the network error toast and returns false when offline; every caller stops on false.
     */
    public final boolean checkNetwork() {
        if (!NetworkUtils.isConnected(activity)) {
            showToast(activity.getResources().getString(R.string.network_error2));
            return false;
        }
        return true;
    }
    /**
     * Holds the dialog weakly so the pending request does not keep it alive. When the dialog is
     * gone, the result is ignored.
     */
    public static class DialogShelfCallback implements BookManager.Listener {
        public final Reference<BatchDownloadDialog> dialogRef;

        public DialogShelfCallback(BatchDownloadDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSuccess(Bundle success) {
            BatchDownloadDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            confirmAddToShelf(dialog);
        }

        @Override
        public void onFailure(Bundle failure) {
            BatchDownloadDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.showToastById(R.string.add_shelf_failed);
        }
    }
    private static void confirmAddToShelf(BatchDownloadDialog dialog) {
        dialog.addToShelfThenDownload();
    }

    /**
     * Reached from the download button or from DialogShelfCallback on success. The shelf add and
     * the ToggleEvent, SelectionEvent and LevelEvent posts are skipped when isAddedToShelf is
     * true. downloadBook runs either way, though it may still stop when offline.
     */
    public final void addToShelfThenDownload() {
        if (!isAddedToShelf()) {
            BookShelfHelper.instance.addToShelf(book.getBookId());
            EventBus.getDefault().post(new ToggleEvent(true));
            EventBus.getDefault().post(new SelectionEvent(book.getBookId()));
            EventBus.getDefault().post(new LevelEvent(book.getBookId()));
        }
        this.downloadBook();
    }

    public boolean isAddedToShelf() {
        return isAddedToShelf;
    }

    public void setAddedToShelf(boolean addedToShelf) {
        isAddedToShelf = addedToShelf;
    }

    /**
     * Avoids showing the dialog into a missing or finishing activity.
     */
    public void showIfAlive() {
        if (activity != null && !activity.isFinishing()) {
            this.show();
        }
    }

    /**
     * The window settings are applied after super.show, pinning the sheet to the bottom at full
     * screen width with the custom animation. Any exception from showing is caught and only
     * printed, so the dialog may simply not appear.
     */
    @Override
    public void show() {
        try {
            super.show();
            Window window = this.getWindow();
            if (null != window) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogAnimation_Custom);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ScreenUtils.getScreenWidth(activity);
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the book through BookManager with the same arguments as
     * BatchDownloadController.addBookToShelf apart from the tag text. The result arrives in
     * DialogShelfCallback.
     */
    public final void addBookToShelf() {
        BookManager.getInstance(TelsaVoApp.mApp).startDownloadAndReport((short) 1, book, " BatchDownloadDialog -> toAddShelf", false, new DialogShelfCallback(this), true);
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * All three buttons share this dialog as click listener, and onClick tells them apart by id.
     * The discount request is sent each time onCreate runs.
     */
    public final void initViews() {
        rootView = findViewById(R.id.batch_download_root_layout);
        TextView downloadBtn = findViewById(R.id.batch_download_tv_btn);
        downloadBtn.setOnClickListener(this);
        TextView confirmBtn = findViewById(R.id.batch_download_confirm_btn);
        confirmBtn.setOnClickListener(this);
        TextView cancelBtn = findViewById(R.id.batch_download_cancel_btn);
        cancelBtn.setOnClickListener(this);
        applyTheme();

        ReaderApi.getDiscountRule(bookId, discountRuleBeanCallback);
    }

    /**
     * A field initializer, so it exists before onCreate calls initViews. The title is shown and
     * filled only when the response succeeds and carries a non-empty lowest text; every other
     * outcome, errors included, leaves the title as the layout set it.
     */
    public final LegacyApiCallback<ZHResponse<DiscountRuleBean>> discountRuleBeanCallback = new LegacyApiCallback<ZHResponse<DiscountRuleBean>>() {
        @Override
        public void onSuccess(ZHResponse<DiscountRuleBean> discountRuleBeanZHResponse) {
            if (isSuccess(discountRuleBeanZHResponse)) {
                if (discountRuleBeanZHResponse.getResult() != null) {
                    DiscountRuleBean result = discountRuleBeanZHResponse.getResult();
                    if (TextUtils.isEmpty(result.lowest)) {
                        return;
                    }
                    BatchDownloadDialog.this.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
                    ((TextView) BatchDownloadDialog.this.findViewById(R.id.dialog_title)).setText(result.lowest);
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }
    };

    @SuppressLint("UseCompatLoadingForColorStateLists")
    public final void applyTheme() {
        // Theming applies only inside ActivityRead; elsewhere the layout's own colors stay.
        if (notFromReader) {
            return;
        }
        rootView.setBackgroundResource(colorResIds.get(0));
        ((TextView) rootView.findViewById(R.id.pay_tv_title)).setTextColor(getColor3(colorResIds.get(3)));
        ((TextView) rootView.findViewById(R.id.batch_download_cancel_btn)).setTextColor(getColor3(colorResIds.get(3)));
        rootView.findViewById(R.id.line1).setBackgroundResource(colorResIds.get(5));
        rootView.findViewById(R.id.batch_download_v).setBackgroundResource(colorResIds.get(5));
        rootView.findViewById(R.id.line3).setBackgroundResource(colorResIds.get(5));
        ((TextView) rootView.findViewById(R.id.batch_download_tv_btn)).setTextColor(activity.getResources().
                getColorStateList(colorResIds.get(2)));
        ((TextView) rootView.findViewById(2131300627)).setTextColor(activity.getResources().
                getColorStateList(colorResIds.get(2)));
        ((TextView) rootView.findViewById(R.id.dialog_title)).setTextColor(getColor3(colorResIds.get(4)));
    }

    /**
     * Turns a color resource id into its color value through the host activity's resources.
     */
    public final int getColor3(@ColorRes int resId) {
        return activity.getResources().getColor(resId);
    }

    public void showToastById(int rid) {
        showToast(activity.getResources().getString(rid));
    }

    public void showToast(String msg) {
        ToastUtils.showLong(activity, msg);
    }
}
