/*
 * Settings screen that edits stored preferences and shows or clears local cache folders.
 * refreshState runs on every onResume, so values changed in the sub-screens it opens show up on
 * return. Cache size is computed on a background thread, and the label is set back on the UI
 * thread. Clearing and sizing walk the same cacheDirs list, and both skip the same protected
 * backup files. Logout is refused while a shelf sync or shelf management is running, and otherwise
 * needs confirmation.
 */
package com.telsavo.reader.ui.user;

import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import account.AccountManager;
import com.telsavo.reader.service.ServiceHelper;
import com.telsavo.reader.service.ServiceManager;
import com.telsavo.reader.sync.SyncTask;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.utils.SettingsPrefs;
import app.toast.ToastUtils;
import com.telsavo.reader.utils.ThreadUtils;
import com.telsavo.reader.utils.StorageUtils;
import app.util4.DialogUtils;
import app.util4.FileUtils;
import com.telsavo.reader.view.dialog.CommonDialog;
import com.telsavo.reader.view.dialog.ConfirmDialog2;

import java.io.File;
import java.io.FileFilter;

public class ActivitySetting extends BaseActivity {

    private View contentView;
    private SwitchCompat lastReadSwitch, nightModeSwitch;
    private RelativeLayout updateAlertLayout, autoSubscribeLayout, readRateModeLayout, clearCacheLayout;
    private TextView updateAlertState, readRateModeState, cacheSizeText;
    private Button logoutButton, loginButton;

    /**
     * Paths relative to StorageUtils.rootDir. Both calculateCacheSize and clearCache iterate this
     * list, so adding a folder here makes it counted and clearable. "/backup/" is special-cased in
     * both places by its exact string.
     */
    private String[] cacheDirs = {
            "/backup/", "/zip/", "/cache/",
            "/tempImage/", "/cameraImage/", "/apk/"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = setContentLayout(R.layout.activity_setting, 9);
        setTitleBar("设置", R.drawable.pic_back, -1);

        initViews();
        bindListeners();
    }

    private void initViews() {
        lastReadSwitch = (SwitchCompat) findViewById(R.id.sc_last_read);
        nightModeSwitch = (SwitchCompat) findViewById(R.id.sc_night_mode);

        updateAlertLayout = (RelativeLayout) findViewById(R.id.rl_update_alert);
        autoSubscribeLayout = (RelativeLayout) findViewById(R.id.rl_auto_subscribe);
        readRateModeLayout = (RelativeLayout) findViewById(R.id.rl_reading_rate_mode);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);

        updateAlertState = (TextView) findViewById(R.id.tv_update_alert_state);
        readRateModeState = (TextView) findViewById(R.id.tv_reading_rate_mode_state);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);

        logoutButton = (Button) findViewById(R.id.btn_logout);
        loginButton = (Button) findViewById(R.id.btn_login);
    }

    private void bindListeners() {
        updateAlertLayout.setOnClickListener(this);
        autoSubscribeLayout.setOnClickListener(this);
        readRateModeLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        lastReadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SettingsPrefs.setOpenLastRead(checked);
            }
        });
        // Listeners are bound in onCreate, before refreshState runs in onResume. So setChecked
        // there fires this listener whenever the stored value differs from the switch's current
        // state, and the mode is written and applied again.
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    SettingsPrefs.setNightMode(1);
                    switchToNightMode();
                } else {
                    SettingsPrefs.setNightMode(0);
                    switchToDayMode();
                }
            }
        });
    }

    /**
     * Reloads every displayed value from SettingsPrefs and the account state, then starts a new
     * cache-size pass.
     */
    private void refreshState() {
        lastReadSwitch.setChecked(SettingsPrefs.isOpenLastRead());
        nightModeSwitch.setChecked(SettingsPrefs.isNightMode());
        readRateModeState.setText(SettingsPrefs.isUnreadNumberMode() ? "未读章节数量" : "已读百分比");
        updateAlertState.setText(SettingsPrefs.isUpdateAlertOn() ? "已开启" : "已关闭");
        // Exactly one of the logout and login buttons is visible, depending on whether a valid
        // account exists.
        if (AccountManager.getInstance().hasValidAccount()) {
            logoutButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
        calculateCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * The whole sum runs on a ThreadUtils worker, because walking folders can be slow. Any
     * exception is swallowed, which leaves the previous label text unchanged.
     */
    private void calculateCacheSize() {
        ThreadUtils.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    long totalSize = 0;
                    for (String cacheDir : cacheDirs) {
                        // In the backup folder, files whose names start with "book_" and the file
                        // "data.db" are excluded. This is the same filter clearCache uses, so the
                        // size shown matches what clearing can remove.
                        if (cacheDir.equals("/backup/")) {
                            File[] backups = new File(StorageUtils.rootDir + cacheDir).listFiles(new FileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    return !file.getName().startsWith("book_") && !file.getName().equals("data.db");
                                }
                            });
                            // listFiles returns null when the folder is missing or is not a
                            // directory, so that case adds nothing.
                            if (backups != null && backups.length > 0) {
                                for (File file : backups) {
                                    totalSize += FileUtils.getFileSize(file);
                                }
                            }
                        } else {
                            totalSize += FileUtils.getFileSize(new File(StorageUtils.rootDir + cacheDir));
                        }
                    }

                    // A total of zero shows the "cleared" label instead of a formatted size such
                    // as 0 B.
                    final String sizeText = totalSize > 0 ? FileUtils.formatSize(totalSize) : "已清空";
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            cacheSizeText.setText(sizeText);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and the cases below run afterwards.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fib_title_left:
                finish();
                break;

            case R.id.rl_update_alert:
                // 更新提醒
                openActivity(ActivityUpdateAlert.class);
                break;

            case R.id.rl_auto_subscribe:
                openAutoSubscribe();
                break;

            case R.id.rl_reading_rate_mode:
                openReadRateMode();
                break;

            case R.id.rl_clear_cache:
                clearCache();
                break;

            case R.id.btn_login:
                toLogin();
                break;

            case R.id.btn_logout:
                logout();
                break;
        }
    }

    // 自动购买下一章/更新自动购买
    private void openAutoSubscribe() {
        // Auto-purchase lists need a logged-in account. Without one, the user is sent to login and
        // the pager is not opened.
        if (!AccountManager.getInstance().hasValidAccount()) {
            toLogin();
            return;
        }
        openActivity(ActivityAutoSubscribePager.class);
    }


    // 阅读进度显示
    private void openReadRateMode() {
        openActivity(ActivitySettingReadRateMode.class);
    }

    // 退出登录
    private void logout() {
        // The first guard refuses logout while a sync task is running. The second refuses it while
        // the shelf is being managed. Each shows an alert and returns without logging out.
        SyncTask syncTask = ServiceManager.getInstance().getSyncTask();
        if (syncTask != null && syncTask.isRunning()) {
            DialogUtils.showAlertDialog(this, getResources().getString(R.string.sync_shelf_tip),
                    "确定", new ConfirmDialog2.OnConfirmListener() {
                        @Override
                        public void onConfirm(ConfirmDialog2 confirmDialog2) {
                            confirmDialog2.dismiss();
                        }
                    });
            return;
        }
        ServiceHelper serviceHelper = ServiceHelper.getInstance(getApplicationContext());
        if (serviceHelper.isShelfManaging()) {
            DialogUtils.showAlertDialog(this, getResources().getString(R.string.manage_shelf_tip),
                    "确定", new ConfirmDialog2.OnConfirmListener() {
                        @Override
                        public void onConfirm(ConfirmDialog2 confirmDialog2) {
                            confirmDialog2.dismiss();
                        }
                    });
            return;
        }
        // Only the positive button logs out. It then closes this screen, so the login state shown
        // here is never left stale.
        DialogUtils.showCommonDialog(this, "提醒", "确定退出当前账号吗？", "取消", "确定",
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onNegative(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(CommonDialog dialog) {
                        // 注销登录
                        AccountManager.getInstance().logout();
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Asks for confirmation, then deletes on a worker thread.
     */
    private void clearCache() {
        DialogUtils.showCommonDialog(this, "提示", "确定清除缓存？", "取消", "确定",
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onNegative(CommonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(CommonDialog dialog) {
                        dialog.dismiss();

                        ThreadUtils.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // i accumulates whatever FileUtils.deleteFile returns, plus 1
                                    // for each plain file deleted directly. The toast and the new
                                    // size calculation happen only when i > 0, so a run that
                                    // deletes nothing shows no message and leaves the size label
                                    // as it was.
                                    int i = 0;
                                    for (String cacheDir : cacheDirs) {
                                        File cache = new File(StorageUtils.rootDir + cacheDir);
                                        if (cache.exists()) {
                                            // Same protection as calculateCacheSize: "book_*"
                                            // files and "data.db" in the backup folder survive
                                            // clearing.
                                            if (cacheDir.equals("/backup/")) {
                                                File[] backups = cache.listFiles(new FileFilter() {
                                                    @Override
                                                    public boolean accept(File file) {
                                                        return !file.getName().startsWith("book_")
                                                                && !file.getName().equals("data.db");
                                                    }
                                                });
                                                if (backups != null && backups.length > 0) {
                                                    for (File file : backups) {
                                                        i += FileUtils.deleteFile(file);
                                                    }
                                                }
                                            } else {
                                                // For a directory, only its children are deleted and
                                                // the folder itself stays, so later writes still
                                                // find it. A plain file at the path is deleted
                                                // outright.
                                                if (cache.isDirectory()) {
                                                    if (cache.listFiles() != null && cache.listFiles().length > 0) {
                                                        for (File file : cache.listFiles()) {
                                                            i += FileUtils.deleteFile(file);
                                                        }
                                                    }
                                                } else {
                                                    if (cache.delete()) {
                                                        i++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (i > 0) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                ToastUtils.show(ActivitySetting.this, "清除缓存成功");
                                                // Runs on the UI thread after deletion, so this
                                                // starts a fresh background size pass that will
                                                // normally show the "cleared" label.
                                                calculateCacheSize();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });
    }

}
