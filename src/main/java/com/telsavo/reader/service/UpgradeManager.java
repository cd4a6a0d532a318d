/*
 * Drives the app-upgrade flow through UpgradeService. startUpgradeCheck sends action 1 and
 * downloadApk sends action 3 with a URL. The service reports back through onReceiveResult with
 * code 1 (check result), 2 (error), 3 (APK downloaded) or 4 (progress). The static upgrading flag,
 * shared by all instances, blocks a second check while one runs and is cleared on codes 1 to 3.
 * Outcomes go to four optional listeners set through the setters, and installFromStorage or
 * installApk hands a downloaded file to the system installer.
 */
package com.telsavo.reader.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.telsavo.reader.db.po.Upgrade;
import com.telsavo.reader.service.packService.ResultClient;
import com.telsavo.reader.utils.ApkInstall.AndroidOPermissionActivity;

import app.common.log.ProgressLogger;
import app.client.core.event.CheckUpdateEvent;
import app.util4.ActivityNavigator;
import app.util4.AppSettings;
import app.util4.ResourceUtils;
import app.common.reader.util.permission.PermissionHelper;
import com.telsavo.reader.utils.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.EventListener;

public class UpgradeManager extends ResultClient {

    public final Context context;
    public static final int[] resultCodes = { 1, 2, 3 };
    /**
     * Set by startUpgradeCheck and downloadApk, and cleared by result codes 1, 2 and 3; code 4
     * leaves it set.
     */
    public static volatile boolean upgrading;

    // 升级回调
    public UpgradeListener upgradeListener;
    // 升级错误回调
    public UpgradeErrorListener errorListener;
    public ApkDownloadListener downloadListener;
    public UpgradeProgressListener progressListener;

    public UpgradeManager(Context context) {
        super(new Handler(Looper.getMainLooper()), resultCodes);
        // Only the application context is kept, and the service intents and the installer are
        // started with it.
        this.context = context.getApplicationContext();
    }

    public static void installApk(final Context context, File file) {
        final Intent installIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.telsavo.reader.fileprovider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        ActivityNavigator.INSTANCE.startActivity(context, installIntent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
        // Code 1: the check result. No Upgrade parcel means no update. A result that is not an
        // upgrade and lacks check-up URL or version sends action 2 without a receiver, reports
        // onCheckSkipped, clears the stored flag and returns. Otherwise the URLs are stored,
        // CheckUpdateEvent is posted, and the listener hears onUpgradeFound(force true) for a
        // forced upgrade, (false) for a popup one, or onNoUpdate, for example when only check-up
        // data is present.
        case 1:
            upgrading = false;
            if (upgradeListener != null) {
                upgradeListener.onUpgradeReset();
            }
            // The bundle needs this app's class loader to unparcel the Upgrade class.
            resultData.setClassLoader(getClass().getClassLoader());
            Upgrade upInfo = resultData.getParcelable("upgrade");

            if (upInfo == null) {
                if (upgradeListener != null) {
                    upgradeListener.onNoUpdate();
                }
                break;
            }
            if (!upInfo.isUpgrade() && !hasCheckUpInfo(upInfo)) {
                try {
                    context.startService(buildServiceIntent(
                            2, false));
                    if (upgradeListener != null) {
                        upgradeListener.onCheckSkipped();
                    }
                    AppSettings.setHasUpgrade(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            AppSettings.setUpgradeUrl(upInfo.getUrl());
            if (hasCheckUpInfo(upInfo)) {
                AppSettings.setCheckUpUrl(upInfo.getCheckUpUrl());
            }

            EventBus.getDefault().post(new CheckUpdateEvent());

            if (upgradeListener != null) {
                if (upInfo.isUpgrade() && upInfo.isForceUpgrade()) {
                    upgradeListener.onUpgradeFound(upInfo, true);
                } else if (upInfo.isUpgrade() && upInfo.isPopup()) {
                    upgradeListener.onUpgradeFound(upInfo, false);
                } else {
                    upgradeListener.onNoUpdate();
                }
            }
            break;
        case 2:
            upgrading = false;
            if (upgradeListener != null) {
                upgradeListener.onUpgradeReset();
            }
            if (errorListener != null) {
                errorListener.onError(resultData.getInt("error"));
            }
            break;
        case 3:
            upgrading = false;
            if (upgradeListener != null) {
                upgradeListener.onUpgradeReset();
            }
            if (downloadListener != null) {
                downloadListener
                        .onApkDownloaded(resultData.getString("apkPath"));
            }
            break;
        case 4:
            if (progressListener != null) {
                progressListener.onDownloadProgress(resultData.getInt("total"),
                        resultData.getInt("read"));
            }
            break;
        // Any code outside 1 to 4 throws on the thread delivering results.
        default:
            throw new IllegalStateException("Unexpected value: " + resultCode);
        }
    }

    /**
     * An empty URL is only logged. Otherwise upgrading is set without the check that
     * startUpgradeCheck makes, and the service gets action 3 with this manager as receiver.
     */
    public void downloadApk(String downloadUrl) {
        if (ResourceUtils.isEmpty(downloadUrl)) {
            ProgressLogger.d( "DownloadFile : empty remote url");
            return;
        }
        upgrading = true;
        Intent intent = buildServiceIntent(3, true);
        intent.putExtra("url", downloadUrl);
        context.startService(intent);
    }

    public final boolean hasCheckUpInfo(Upgrade up) {
        return !TextUtils.isEmpty(up.getCheckUpUrl())
                && !TextUtils.isEmpty(up.getCheckUpVersion());
    }

    /**
     * Without a receiver the service cannot report back here; the skip request in code 1 is sent
     * that way.
     */
    public final Intent buildServiceIntent(int action, boolean hasReceiver) {
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("action", action);
        if (hasReceiver) {
            intent.putExtra("receiver", this);
        }
        return intent;
    }

    public void setUpgradeListener(UpgradeListener listener) {
        upgradeListener = listener;
    }

    public void setErrorListener(UpgradeErrorListener listener) {
        errorListener = listener;
    }

    public void setDownloadListener(ApkDownloadListener listener) {
        downloadListener = listener;
    }

    public void setProgressListener(UpgradeProgressListener listener) {
        progressListener = listener;
    }

    /**
     * The class lock makes check-and-set of upgrading atomic across instances. Returns false when
     * a check or download is already running, or when the check could not be started.
     */
    public boolean startUpgradeCheck() {
        synchronized (UpgradeManager.class) {
            if (upgrading) {
                return false;
            }
            upgrading = true;
            try {
                context.startService(buildServiceIntent(1,
                        true));
                if (upgradeListener != null) {
                    upgradeListener.onCheckStarted();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                upgrading = false;
                return false;
            }
            return true;
        }
    }

    /**
     * An empty path throws. From Android O, if the app may not yet request package installs,
     * installation waits for AndroidOPermissionActivity to report through the callback set here:
     * granted installs the file, denied shows a toast.
     */
    public void installFromStorage(final String storagePath) {
        if (ResourceUtils.isEmpty(storagePath)) {
            throw new RuntimeException("empty storage url");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                // The callback is stored in a static field before the activity starts, so a later
                // call replaces an earlier pending one.
                AndroidOPermissionActivity.permissionCallback = new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        installApk(context, new File(storagePath));
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.show(context, "授权失败，无法安装应用");
                    }
                };
                Intent intent = new Intent(context, AndroidOPermissionActivity.class);
                ActivityNavigator.INSTANCE.startActivity(context, intent);
            } else {
                installApk(context, new File(storagePath));
            }
        } else {
            installApk(context, new File(storagePath));
        }
    }

    public interface UpgradeProgressListener extends EventListener {

        void onDownloadProgress(int total, int read);

    }

    public interface UpgradeListener extends EventListener {

        void onUpgradeFound(Upgrade up, boolean isForceUpgrade);

        void onCheckStarted();

        void onCheckSkipped();

        void onUpgradeReset();

        void onNoUpdate();

    }

    public interface UpgradeErrorListener extends EventListener {

        void onError(int error);

    }

    public interface ApkDownloadListener extends EventListener {
        void onApkDownloaded(String apkPath);
    }
}
