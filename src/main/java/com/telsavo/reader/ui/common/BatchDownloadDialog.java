/*
 * The constructor installs the dismiss listener. showDialog sends the request through
 * ZHRequestTask, and batchChapterHandler receives the reply, stores batchChapter and calls show.
 * Only after that do onCreate and the click handlers read batchChapter. downloadStarted is written
 * only by startDownload and read only by the dismiss listener.
 */
package com.telsavo.reader.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.BatchChapterBean;
import com.telsavo.reader.service.DirManager;

import app.toast.ToastUtils;
import app.util4.SafeHandler;

/**
 * 批量下载对话框（目录页）
 * showDialog first asks the server what downloading from the last read chapter on involves (the
 * caller shows loading meanwhile), then offers it. A book with nothing to buy is downloaded at
 * once; otherwise, and for choosing batches, ActivityBatchDownload opens with the data already
 * loaded. When the dialog closes, the result listener hears whether it ended without a download
 * started here (false: a download is running).
 */
public class BatchDownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * Tag passed to DirManager when a download starts from this dialog.
     */
    public static final String TAG = BatchDownloadDialog.class.getSimpleName();

    private final Activity activity;
    private final Book book;
    private BatchChapterBean batchChapter;
    private LoadingListener loadingListener;
    private DownloadResultListener resultListener;
    /**
     * Only startDownload sets it. The dismiss listener reports its negation, so opening the batch
     * screen and cancelling both report true.
     */
    private boolean downloadStarted = false;

    public BatchDownloadDialog(Activity activity, Book book) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.book = book;
        // The listener runs for every way the dialog closes: buttons, back, or touching outside
        // when that is allowed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultListener != null) {
                    resultListener.onResult(!downloadStarted);
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setDownloadResultListener(DownloadResultListener listener) {
        this.resultListener = listener;
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    public void showDialog() {
        if (loadingListener != null) {
            loadingListener.onShowLoading();
        }
        new ZHRequestTask(batchChapterHandler).exe(new ZHReq[]{
                ZHRequFactory.createBatchChapter(book.getBookId(), book.getlReadChapterId())});
    }

    /**
     * Loading is hidden first on every reply, successful or not. A finishing activity then gets
     * neither a toast nor the dialog.
     */
    private final SafeHandler batchChapterHandler = new SafeHandler(new SafeHandler.MessageCallback() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingListener != null) {
                loadingListener.onHideLoading();
            }
            if (activity.isFinishing()) {
                return;
            }
            // what 0 is a reply with code 200; any other reply shows its message and no dialog.
            batchChapter = msg.what == 0
                    ? (BatchChapterBean) msg.getData().getSerializable(ZHRequestTask.ZHREQUEST_RESULT) : null;
            if (batchChapter == null) {
                ToastUtils.show(activity, msg.getData().getString(ZHRequestTask.MESSAGE));
                return;
            }
            // show triggers onCreate on first display, and onCreate reads batchChapter. Within
            // this class, show is called only here, after the null check.
            show();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_download_dialog_layout);
        findViewById(R.id.batch_download_tv_btn).setOnClickListener(this);
        findViewById(R.id.batch_download_confirm_btn).setOnClickListener(this);
        findViewById(R.id.batch_download_cancel_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        if (hasNothingToBuy()) {
            title.setText(R.string.to_down_free);
        } else {
            title.setText("共" + batchChapter.getTotalNeedBuyCount() + "章需购买");
        }
    }

    private boolean hasNothingToBuy() {
        // A free book, or a need-to-buy count of zero or less, counts as nothing to buy. For
        // example, isFree false with a count of 5 leads to the batch screen.
        return batchChapter.isFree() || batchChapter.getTotalNeedBuyCount() <= 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The main button downloads at once when nothing needs buying; otherwise it acts like the
        // confirm button.
        if (id == R.id.batch_download_tv_btn) {
            if (hasNothingToBuy()) {
                startDownload();
            } else {
                openBatchScreen();
            }
        } else if (id == R.id.batch_download_confirm_btn) {
            openBatchScreen();
        } else if (id == R.id.batch_download_cancel_btn) {
            dismiss();
        }
    }

    private void startDownload() {
        ToastUtils.show(activity, activity.getString(R.string.to_down_free));
        DirManager.getInstance(activity).startDownload(book.getBookId(), (short) 3, TAG);
        // Set before dismiss so the dismiss listener reports false for a download started here.
        downloadStarted = true;
        dismiss();
    }

    private void openBatchScreen() {
        // The batch screen receives the data already loaded here, together with the last read
        // chapter id.
        activity.startActivity(ActivityBatchDownload.createIntent(activity, book, batchChapter, book.getlReadChapterId()));
        dismiss();
    }

    /**
     * Told to show loading when showDialog sends the request, and to hide it when any reply
     * arrives.
     */
    public interface LoadingListener {
        void onShowLoading();

        void onHideLoading();
    }

    public interface DownloadResultListener {
        /**
         * @param isDone true when the dialog closed without starting a download
         */
        void onResult(boolean isDone);
    }
}
