/*
 * Shows a centred prompt asking whether to keep the current book on the shelf. Confirming adds the
 * book, posts a cloud action and finishes a reading or catalogue host. Declining finishes only a
 * reading host and uploads the read record. Both paths send analytics events after their main
 * work. Both click handlers dismiss the dialog before that work, so it is gone before the host
 * activity finishes. Only the confirm path sets the added flag, so isAdded lets a caller tell the
 * two outcomes apart after dismissal.
 */
package reader.charge.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.catalog.ActivityCatalogue;

import app.book.manager.BookManager;
import app.net.api.ReaderApi;
import app.ui.base.CustomDialog;
import app.watermark2.ReadRecordManager;
import app.shelf.BookShelfHelper;
import analytics.events.EventTracker;

/**
 * "加入书架"提示弹窗。
 * 用户点击加入或取消后执行对应操作，
 * 可通过 {@link #isAdded()} 获取是否已加入。
 */
public class AddShelfDialog extends CustomDialog {

    /**
     * Kept to reach the host; addToShelf and removeFromShelf check its runtime type to decide
     * which activity to finish.
     */
    public final Context context;

    public final int bookId;

    /**
     * Set only by onConfirmClick, so calling addToShelf directly leaves isAdded false.
     */
    public boolean added = false;

    public AddShelfDialog(Context context, int bookId) {
        super(context, R.style.common_dialog_display_style);
        this.context = context;
        this.bookId = bookId;
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        dismiss();
        // Set before addToShelf runs, so it stays true even when the add fails and addToShelf
        // returns false.
        added = true;
        addToShelf(true, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        // The dialog is dismissed before the reading host may be finished by removeFromShelf.
        dismiss();
        removeFromShelf();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing, for example when the window is no longer attached, is
        // printed and swallowed, so the click handlers still go on to the shelf work.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入书架。
     *
     * @param finishContext 加入后是否关闭宿主 Activity
     * @param trackClick 是否上报书架加入点击埋点
     */
    public boolean addToShelf(boolean finishContext, boolean trackClick) {
        // Everything sits in one try block. If the shelf insert or the cloud post throws, the host
        // is not finished, no events are sent and false is returned. True comes back only when
        // every step, including the tracking calls, completes.
        try {
            BookShelfHelper.instance.addToShelf(bookId);
            ReaderApi.postCloudAction(String.valueOf(bookId));
            if (finishContext) {
                // Only these two activity types are finished; any other context stays open.
                if (context instanceof ActivityRead) {
                    ((ActivityRead) context).finish();
                } else if (context instanceof ActivityCatalogue) {
                    ((ActivityCatalogue) context).finish();
                }
            }
            // A book missing from the local store gives an empty title; the events are still sent.
            Book book = BookManager.getInstance(context).getBook(bookId);
            String title = book != null ? book.getName() : "";
            // trackClick only gates the read-box click event; the two add-shelf events below are
            // always sent.
            if (trackClick) EventTracker.trackReadBoxAddShelfClick(context);
            EventTracker.trackAddShelfingClick(context, bookId + "", title);
            EventTracker.trackAddShelf(context, bookId + "", title);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 不加入书架，关闭阅读页并上报阅读记录 */
    public void removeFromShelf() {
        Book book = BookManager.getInstance(context).getBook(bookId);
        String bookName = book != null ? book.getName() : "";
        // The isFinishing check avoids finishing twice. Unlike addToShelf, a catalogue host is not
        // finished here. There is no try block, so an exception from the lookup or the upload
        // reaches the click handler.
        if (context instanceof ActivityRead && !((ActivityRead) context).isFinishing()) {
            ((ActivityRead) context).finish();
        }
        ReadRecordManager.getInstance().uploadRecord(bookId);
        EventTracker.trackReadBoxNoAddShelfClick(context);
        EventTracker.trackCancelAddShelf(context, String.valueOf(bookId), bookName);
    }

    public boolean isAdded() {
        return added;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout(2131493066, 1);

        TextView panelTitle = (TextView) findViewById(R.id.tv_title);
        TextView panelSubtitle = (TextView) findViewById(R.id.dark);
        // The confirm role goes to the view with id tv_cancel and the cancel role to btn_quit; the
        // texts and listeners set below decide each role, not the id names.
        TextView confirmBtn = (TextView) findViewById(R.id.tv_cancel);
        TextView cancelBtn = (TextView) findViewById(R.id.btn_quit);

        View container = findViewById(R.id.ll_layout_delete);
        container.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        confirmBtn.setText("加入书架");
        cancelBtn.setText("不用了");
        panelTitle.setText("喜欢就把本书加入书架吧");
        panelSubtitle.setText("加入书架能更方便您下次阅读和追书");
        // 消费容器上的触摸事件
        container.setOnTouchListener((v, ev) -> true);
        confirmBtn.setOnClickListener(v -> onConfirmClick(v));

        cancelBtn.setOnClickListener(v -> onCancelClick(v));
    }

    @Override
    public void show() {
        try {
            // The window attributes are set after super.show, and a failure while showing is
            // printed rather than thrown to the caller.
            super.show();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.x = 0;
                params.y = 0;
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
