/*
 * Manages book update alerts: one global switch plus a list of shelf books that have their own
 * alert flag. The list is rebuilt from BookShelfHelper's temp books, filtered by
 * SettingsPrefs.hasUpdateAlert. Turning the switch on or off registers or unregisters the device
 * for push, then stores the flag. The adapter calls back into this activity to remove one book's
 * alert after confirmation, or to open its cover page.
 */
package com.telsavo.reader.ui.user;

import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.ZHHttpClient;
import com.telsavo.reader.pushservice.PushUtils;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import app.shelf.BookShelfHelper;
import com.telsavo.reader.utils.SettingsPrefs;
import app.util4.DialogUtils;
import app.shelf.dialog.ConfirmDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own switch listener and adapter callback target. Both are wired in
 * bindListeners.
 */
public class ActivityUpdateAlert extends BaseActivity implements CompoundButton.OnCheckedChangeListener, UpdateAlertAdapter.OnBookActionListener {

    private SwitchCompat updateAlertSwitch;
    private ListView updateListView;
    private UpdateAlertAdapter updateAdapter;
    private TextView emptyText;
    private LinearLayout hasUpdateLayout;

    /**
     * One list instance is cleared and refilled on each refresh instead of being replaced.
     */
    private List<Book> updateBooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_update_alert, 9);
        setTitleBar("更新提醒", R.drawable.pic_back, -1);

        initViews();
        bindListeners();
        refreshUpdateList();
    }


    private void initViews() {
        updateAlertSwitch = (SwitchCompat) findViewById(R.id.sc_update_alert);
        updateListView = (ListView) findViewById(R.id.lv_update_alert);
        emptyText = (TextView) findViewById(R.id.tv_no_update_list);
        hasUpdateLayout = (LinearLayout) findViewById(R.id.ll_has_update_list);
        updateAdapter = new UpdateAlertAdapter(this);
        updateListView.setAdapter(updateAdapter);
    }

    private void bindListeners() {
        updateAlertSwitch.setOnCheckedChangeListener(this);
        updateAdapter.setOnBookActionListener(this);
    }

    /**
     * Refills updateBooks and syncs the switch to the stored global flag. The switch listener is
     * already bound when this first runs, so setChecked fires onCheckedChanged whenever the stored
     * value differs from the switch's state, which triggers the matching push request. Any
     * exception is only printed, so the views keep their previous state.
     */
    private void refreshUpdateList() {
        try {
            if (updateBooks == null) {
                updateBooks = new ArrayList<>();
            } else {
                updateBooks.clear();
            }
            List<Book> books = BookShelfHelper.instance.getTempBooks();
            for (Book book : books) {
                if (SettingsPrefs.hasUpdateAlert(book.getBookId())) {
                    updateBooks.add(book);
                }
            }
            updateAlertSwitch.setChecked(SettingsPrefs.isUpdateAlertOn());
            // A non-empty list shows the list layout and hides the empty label; an empty one does
            // the reverse. The adapter is only handed books when there are some.
            if (updateBooks != null && updateBooks.size() > 0) {
                hasUpdateLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                updateAdapter.setBooks(updateBooks);
            } else {
                hasUpdateLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Without a device id, neither request is sent, but the flag below is still saved. When
        // turned off, the device is unbound with an HTTP POST of deviceId and pushPlatform, and
        // both results are ignored. When turned on, a bind request is queued on ZHRequestTask.
        final int platform = PushUtils.getPushPlatform(context.getApplicationContext());
        String deviceId = PushUtils.getDeviceId(context.getApplicationContext());
        if (!checked && !TextUtils.isEmpty(deviceId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("deviceId", deviceId);
            params.put("pushPlatform", String.valueOf(platform));
            ZHHttpClient.post("https://api1.reader.example/api/push/unBindBaiduPush", params, this, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {

                }
            });
        } else if (!TextUtils.isEmpty(deviceId)) {
            ZHReq bdPush = ZHRequFactory.createBindBDPush(deviceId, platform);
            ZHRequestTask task = new ZHRequestTask(new Handler());
            task.exe(new ZHReq[]{bdPush});
        }
        // The flag is stored whatever the network outcome. notifyDataSetChanged then redraws the
        // rows.
        SettingsPrefs.setUpdateAlertOn(checked);
        updateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fib_title_left:
                finish();
                break;
        }
    }

    @Override
    public void confirmCancelUpdate(final Book book) {
        DialogUtils.showConfirmDialog(this, "确定取消本书的更新提醒？", "取消", "删除",
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                        SettingsPrefs.removeUpdateAlert(book.getBookId());
                        refreshUpdateList();
                    }
                });
    }

    @Override
    public void openBookCover(Book book) {
        // Opens the cover page by book id only.
        BookCoverActivity.start(ActivityUpdateAlert.this, book.getBookId());
    }
}
